/*
 * Deprecated response model for books a user has on loan now: a total count as text and a list of
 * items. Each item carries the lending library code and name, loan type, book ids, bibliographic
 * fields, loan and due dates, and whether and why renewal is possible, all as strings. Dates keep
 * whatever separator they arrive with, unlike MyLibHistoryData, whose setters turn slashes into
 * dots.
 */
package mmm.slpck.gyeongin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Deprecated, so each use gives a compiler warning; it still works as a plain holder.
 */
@Deprecated
public class MyLendingData extends ResultData {

    /**
     * Count as text; nothing here keeps it equal to list.size().
     */
    private String totalCount = "";/* Data 수 */
    /**
     * setList keeps the caller's list object, so later changes to that list show through getList.
     */
    private List<Item> list = new ArrayList<>();

    public String getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<Item> getList() {
        return list;
    }
    public void setList(List<Item> list) {
        this.list = list;
    }

    public static class Item extends ResultItem {
        private String lendLoc = "";        /* 대출처(도서관) 코드 */
        private String lendLocName = "";    /* 대출처(도서관) 명 */
        private String lendType = "";       /* 대출유형 */
        private String regNo = "";          /* 등록번호 */
        private String recn = "";           /* 서지번호 */
        private String bookTitle = "";      /* 도서명 */
        private String author = "";         /* 저작자명 */
        private String publisher = "";      /* 발행자명 */
        private String pubYear = "";        /* 발행년도 */
        /**
         * Loan and due dates are stored exactly as set, so any formatting or date comparison is
         * left to the caller.
         */
        private String loanDt = "";         /* 대출일자 */
        private String dueDate = "";        /* 반납예정일 */
        /**
         * The renewal flag is a string, not a boolean; an item that was never set reads as an
         * empty string, which callers must treat as its own case.
         */
        private String renewCheck = "";     /* 대출연장 가능 여부 */
        private String renewMessage = "";   /* 대출가능메시지 */
        /**
         * mrno has no comment and is only stored and returned.
         */
        private String mrno = "";

        public String getLendLoc() {
            return lendLoc;
        }

        public void setLendLoc(String lendLoc) {
            this.lendLoc = lendLoc;
        }

        public String getLendLocName() {
            return lendLocName;
        }

        public void setLendLocName(String lendLocName) {
            this.lendLocName = lendLocName;
        }

        public String getLendType() {
            return lendType;
        }

        public void setLendType(String lendType) {
            this.lendType = lendType;
        }

        public String getRegNo() {
            return regNo;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }

        public String getRecn() {
            return recn;
        }

        public void setRecn(String recn) {
            this.recn = recn;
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

        public String getLoanDt() {
            return loanDt;
        }

        public void setLoanDt(String loanDt) {
            this.loanDt = loanDt;
        }

        public String getDueDate() {
            return dueDate;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public String getRenewCheck() {
            return renewCheck;
        }

        public void setRenewCheck(String renewCheck) {
            this.renewCheck = renewCheck;
        }

        public String getRenewMessage() {
            return renewMessage;
        }

        public void setRenewMessage(String renewMessage) {
            this.renewMessage = renewMessage;
        }

        public String getMrno() {
            return mrno;
        }

        public void setMrno(String mrno) {
            this.mrno = mrno;
        }
    }
}
