package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The /myBookList.php reply, one page of the user's saved books. The counts are text ("" until
 * set), and the list starts empty, never null.
 */
public class MyBookData extends ResultData {

    /**
     * Text as sent, "" until set. Parse it before doing arithmetic.
     */
    private String totCnt = "";       /* 전체 도서 수 */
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
     * One saved book. bookId is the id the detail and delete requests send back.
     */
    public static class Item extends ResultItem {
        private String bookId = "";     /* 도서 식별번호 */
        private String bookTitle = "";  /* 서명 */
        private String author = "";     /* 저자 */
        private String publisher = "";  /* 출판사 */
        /**
         * Kept as text and not checked as a year.
         */
        private String pubYear = "";    /* 출판년도 */
        /**
         * Stored only; there is no getter.
         */
        private String markNo = "";     /* 청구기호 */

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getPubYear() {
            return pubYear;
        }

        public void setPubYear(String pubYear) {
            this.pubYear = pubYear;
        }

        public void setMarkNo(String markNo) {
            this.markNo = markNo;
        }
    }
}
