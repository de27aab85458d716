package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /bookReviewList.php reply, one page of reviews. The counts are text ("" until set), and the
 * list starts empty, never null.
 */
public class BookReviewData extends ResultData {

    /**
     * Text as sent. Callers that need a number must parse it, and "" means it was never set.
     */
    private String totCnt = "";       /* 전체 리뷰 수 */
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
     * One review. delYN "Y" marks the user's own review, which may be edited or deleted.
     */
    public static class Item extends ResultItem {
        private String reviewId = "";   /* 리뷰 식별번호 */
        private String review = "";     /* 리뷰 내용 */
        private String userNm = "";     /* 작성자 이름 */
        /**
         * There is a setter but no getter, so ownership is told by delYN, not by comparing ids.
         */
        private String userId = "";     /* 작성자 아이디 */
        private String writeDt = "";    /* 작성일 */
        /**
         * Kept as the raw "Y"/"N" text. Only "Y" unlocks editing and deleting.
         */
        private String delYN = "";      /* 수정/삭제 가능 여부 */

        public String getReviewId() {
            return reviewId;
        }

        public void setReviewId(String reviewId) {
            this.reviewId = reviewId;
        }

        public String getReview() {
            return review;
        }

        public void setReview(String review) {
            this.review = review;
        }

        public String getUserNm() {
            return userNm;
        }

        public void setUserNm(String userNm) {
            this.userNm = userNm;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getWriteDt() {
            return writeDt;
        }

        public void setWriteDt(String writeDt) {
            this.writeDt = writeDt;
        }

        public String getDelYN() {
            return delYN;
        }

        public void setDelYN(String delYN) {
            this.delYN = delYN;
        }
    }
}
