/*
 * Deprecated model for a user's loan history: a total count as text and a list of items with
 * library, loan type, book ids, loan and return dates, loan status and bibliographic fields. It is
 * the only model here whose setters change their input: setPubYear, setLoanDt and setReturnDt turn
 * each slash into a dot, so "x/y/z" is stored as "x.y.z".
 */
package mmm.slpck.gyeongin.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MyLibHistoryData extends ResultData {

    /**
     * Count as text; nothing here ties it to list.size().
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

    public static class Item extends ResultItem {
        private String lendLoc = "";        /* 대출처(도서관)코드 */
        private String lendLocName = "";    /* 대출처명 */
        private String lendType = "";       /* 대출 형태 */
        private String regNo = "";          /* 등록번호 */
        private String recn = "";           /* 서지번호 */
        private String bookTitle = "";      /* 도서명 */
        private String loanDt = "";         /* 대출일자 */
        private String returnDt = "";       /* 반납일자 */
        /**
         * Status and the fields below it are kept as given, apart from the three date-like setters
         * further down.
         */
        private String lendstatus = "";     /* 대출상태 */
        private String mrno = "";
        private String author = "";
        private String publisher = "";
        private String pubYear = "";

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

        public String getLendstatus() {
            return lendstatus;
        }

        public void setLendstatus(String lendstatus) {
            this.lendstatus = lendstatus;
        }

        public String getMrno() {
            return mrno;
        }

        public void setMrno(String mrno) {
            this.mrno = mrno;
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
            // TextUtils.isEmpty is true for both null and "", so those pass through unchanged;
            // replaceAll takes a regex, but a lone slash has no special meaning there, so each
            // slash becomes a dot.
            this.pubYear = !TextUtils.isEmpty(pubYear) ? pubYear.replaceAll("/", ".") : pubYear;
        }

        public String getLoanDt() {
            return loanDt;
        }

        public void setLoanDt(String loanDt) {
            // Same rewrite as setPubYear; getLoanDt only ever returns the dotted form, so the
            // original separator cannot be recovered.
            this.loanDt = !TextUtils.isEmpty(loanDt) ? loanDt.replaceAll("/", ".") : loanDt;
        }

        public String getReturnDt() {
            return returnDt;
        }

        public void setReturnDt(String returnDt) {
            // A value without slashes, such as one already using dots, is stored as is, and a null
            // stays null.
            this.returnDt = !TextUtils.isEmpty(returnDt) ? returnDt.replaceAll("/", ".") : returnDt;
        }
    }
}
