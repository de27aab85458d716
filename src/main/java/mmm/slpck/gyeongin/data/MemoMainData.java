package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /memoMain.php reply: one item per board that has news, named by its group id. The list
 * starts empty, never null.
 */
public class MemoMainData extends ResultData {

    /**
     * There is no setter, so items are added through getList(), which returns this list itself.
     */
    private List<Item> list = new ArrayList<>();

    public List<Item> getList() {
        return list;
    }

    /**
     * A board. Server items carry only groupId (from the groupId or memoGB tag), groupNm, newCnt
     * and newYN; memoGb stays "". The board menu's own rows are built with the three-argument
     * constructor, and MemoBoardAdapter lights a row's "new" mark from the server item whose
     * groupId equals the row's getMemoGb().
     */
    public static class Item extends ResultItem {
        /**
         * Stays "" for server items. Only the three-argument constructor sets it, to the same code
         * as groupId.
         */
        private String memoGb = "";     /* 메뉴 행의 서버 게시판 코드 */
        private String groupId = "";    /* 게시판 코드 (N: 일반, L: 분실물, G: 그룹) */
        private String groupNm = "";    /* 게시판 이름 */
        /**
         * Kept as text and not parsed here.
         */
        private String newCnt = "";     /* 새 글 수 */
        private String newYN = "";      /* 새 글 여부 */

        /**
         * Used for server items. Every field stays "" until it is set.
         */
        public Item() {
        }

        /**
         * A menu row. memoType is the memo type the row's screen lists ("F" for the lost-and-found
         * row, whose screen lists both "L" and "F"); it is not kept. groupId is the code the
         * server names the board by in /memoMain.php (N, L, G), and it is what getMemoGb()
         * returns, so each board the server names lights its own row, the lost-and-found row by
         * the server's "L".
         */
        public Item(String memoType, String groupId, String groupNm) {
            // A row's memoGb and groupId hold the same code, so getMemoGb() matches the groupId of
            // the server item for that board.
            this.memoGb = groupId;
            this.groupId = groupId;
            this.groupNm = groupNm;
        }

        public String getMemoGb() {
            return memoGb;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupNm() {
            return groupNm;
        }

        public void setGroupNm(String groupNm) {
            this.groupNm = groupNm;
        }

        public String getNewCnt() {
            return newCnt;
        }

        public void setNewCnt(String newCnt) {
            this.newCnt = newCnt;
        }

        public String getNewYN() {
            return newYN;
        }

        public void setNewYN(String newYN) {
            this.newYN = newYN;
        }
    }
}
