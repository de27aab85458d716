package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /memoList.php and /groupMemoContentList.php reply, one page of memos. The counts are text
 * ("" until set), and the list starts empty, never null.
 */
public class MemoData extends ResultData {

    /**
     * Text as sent, "" until set. Parse it before doing arithmetic.
     */
    private String totCnt = "";       /* 전체 메모 수 */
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
     * One memo. The delete button shows when userId is the logged-in user's id.
     */
    public static class Item extends ResultItem {
        /**
         * Stored only; there is no getter, and the same holds for groupId.
         */
        private String groupMemoSeq = "";   /* 그룹 식별번호 */
        private String memoId = "";         /* 메모 식별번호 */
        private String groupId = "";        /* 그룹 아이디 */
        private String contents = "";       /* 메모 내용 */
        /**
         * The delete button is decided by this id, not by delYN.
         */
        private String userId = "";         /* 작성자 아이디 */
        private String userNm = "";         /* 작성자 이름 */
        private String memoDt = "";         /* 작성일 */
        /**
         * There is no getter, so this flag does not affect the delete button.
         */
        private String delYN = "";          /* 삭제 여부 */

        public void setGroupMemoSeq(String groupMemoSeq) {
            this.groupMemoSeq = groupMemoSeq;
        }

        public String getMemoId() {
            return memoId;
        }

        public void setMemoId(String memoId) {
            this.memoId = memoId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserNm() {
            return userNm;
        }

        public void setUserNm(String userNm) {
            this.userNm = userNm;
        }

        public String getMemoDt() {
            return memoDt;
        }

        public void setMemoDt(String memoDt) {
            this.memoDt = memoDt;
        }

        public void setDelYN(String delYN) {
            this.delYN = delYN;
        }
    }
}
