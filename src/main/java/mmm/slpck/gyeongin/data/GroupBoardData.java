package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /groupMemoList.php reply, one page of group boards. The counts are text ("" until set), and
 * the list starts empty, never null.
 */
public class GroupBoardData extends ResultData {

    /**
     * Text as sent, "" until set. Parse it before doing arithmetic.
     */
    private String totCnt = "";       /* 전체 그룹 수 */
    /**
     * Stored only; there is no getter.
     */
    private String page = "";
    /**
     * There is no setter, so items are added through getList(), which returns this list itself.
     */
    private List<Item> list = new ArrayList<>();

    public String getTotCnt() {
        return totCnt;
    }

    public void setTotCnt(String totCnt) {
        this.totCnt = totCnt;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * One group board. The list row shows its "new" mark when delYN is "Y".
     */
    public static class Item extends ResultItem {
        private String groupMemoSeq = "";   /* 그룹 식별번호 */
        private String groupMemoName = "";  /* 그룹 이름 */
        /**
         * The field is named delYN, but on this reply it carries the new-post flag.
         */
        private String delYN = "";          /* 새 글 표시 여부 */

        public String getGroupMemoSeq() {
            return groupMemoSeq;
        }

        public void setGroupMemoSeq(String groupMemoSeq) {
            this.groupMemoSeq = groupMemoSeq;
        }

        public String getGroupMemoName() {
            return groupMemoName;
        }

        public void setGroupMemoName(String groupMemoName) {
            this.groupMemoName = groupMemoName;
        }

        public String getDelYN() {
            return delYN;
        }

        public void setDelYN(String delYN) {
            this.delYN = delYN;
        }
    }
}
