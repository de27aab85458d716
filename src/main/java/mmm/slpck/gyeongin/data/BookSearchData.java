/*
 * Deprecated response model for a book search: a total count as text and a list of items, each
 * with bibliographic and holding fields plus lend and reserve counts, all as strings. Fields
 * default to empty strings and the list to an empty ArrayList, so getters return non-null values
 * unless a setter was given null.
 */
package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Deprecated, so each use gives a compiler warning; the class still works as a plain holder.
 */
@Deprecated
public class BookSearchData extends ResultData {

    /**
     * Nothing here keeps this count equal to list.size(), so do not assume it matches the number
     * of items held.
     */
    private String totCnt = "";/* 조회 게시물 수 */
    private List<Item> list = new ArrayList<>();

    public String getTotCnt() {
        return totCnt;
    }
    public void setTotCnt(String totCnt) {
        this.totCnt = totCnt;
    }

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    /**
     * Setters store the value as given with no conversion, unlike MyLibHistoryData.Item, which
     * rewrites date separators.
     */
    public static class Item extends ResultItem {
        private String recn = "";       /* 서지번호 */
        private String regNo = "";      /* 등록번호 */
        private String bookTitle = "";  /* 도서명 */
        private String author = "";     /* 저자명 */
        private String publisher = "";  /* 출판사 */
        private String pubYear = "";    /* 출판년도 */
        private String loc = "";        /* 소장처명 */
        private String position = "";   /* 소장위치명 */
        private String callNumber = "";       /* 청구기호(list) */
        /**
         * lendCount and reserveCount are counts held as strings, empty by default, so check for an
         * empty string before parsing.
         */
        private String lendCount = "";
        private String reserveCount = "";

        public String getBookTitle() {
            return bookTitle;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public String getRecn() {
            return recn;
        }

        public void setRecn(String recn) {
            this.recn = recn;
        }

        public String getRegNo() {
            return regNo;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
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

        public String getLoc() {
            return loc;
        }

        public void setLoc(String loc) {
            this.loc = loc;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getCallNumber() {
            return callNumber;
        }

        public void setCallNumber(String callNumber) {
            this.callNumber = callNumber;
        }

        public String getLendCount() {
            return lendCount;
        }

        public void setLendCount(String lendCount) {
            this.lendCount = lendCount;
        }

        public String getReserveCount() {
            return reserveCount;
        }

        public void setReserveCount(String reserveCount) {
            this.reserveCount = reserveCount;
        }
    }
}
