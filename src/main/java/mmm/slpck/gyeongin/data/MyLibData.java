/*
 * Deprecated model for a user's library summary: current and total loan counts, member status and
 * four category name and value pairs for loan history, all kept as strings. It holds no list,
 * unlike the other models here, and each field starts as an empty string.
 */
package mmm.slpck.gyeongin.data;

@Deprecated
public class MyLibData extends ResultData {

    /**
     * Counts held as text; the default is an empty string, not "0", so parse with that case in
     * mind.
     */
    private String loanCnt = "";            /* 대출 도서 수 */
    private String myStatus = "";           /* 회원 상태 */
    private String totLoanCnt = "";         /* 총 대출 도서 수 */
    /**
     * Names and values pair up by number: cate1Nm goes with cate1Val, and so on up to 4; set both
     * of a pair together or labels and values no longer match.
     */
    private String cate1Nm = "";            /* 대출 이력 분류 1 (Name) */
    private String cate2Nm = "";            /* 대출 이력 분류 2 (Name) */
    private String cate3Nm = "";            /* 대출 이력 분류 3 (Name) */
    private String cate4Nm = "";            /* 대출 이력 분류 4 (Name) */
    private String cate1Val = "";           /* 대출 이력 분류 1 (Value) */
    private String cate2Val = "";           /* 대출 이력 분류 2 (Value) */
    private String cate3Val = "";           /* 대출 이력 분류 3 (Value) */
    private String cate4Val = "";           /* 대출 이력 분류 4 (Value) */

    /**
     * An explicit no-argument constructor that does nothing beyond the field initialisers, so a
     * new instance has every field empty.
     */
    public MyLibData() {
    }

    public String getLoanCnt() {
        return loanCnt;
    }

    public void setLoanCnt(String loanCnt) {
        this.loanCnt = loanCnt;
    }

    public String getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(String myStatus) {
        this.myStatus = myStatus;
    }

    public String getTotLoanCnt() {
        return totLoanCnt;
    }

    public void setTotLoanCnt(String totLoanCnt) {
        this.totLoanCnt = totLoanCnt;
    }

    public String getCate1Nm() {
        return cate1Nm;
    }

    public void setCate1Nm(String cate1Nm) {
        this.cate1Nm = cate1Nm;
    }

    public String getCate2Nm() {
        return cate2Nm;
    }

    public void setCate2Nm(String cate2Nm) {
        this.cate2Nm = cate2Nm;
    }

    public String getCate3Nm() {
        return cate3Nm;
    }

    public void setCate3Nm(String cate3Nm) {
        this.cate3Nm = cate3Nm;
    }

    public String getCate4Nm() {
        return cate4Nm;
    }

    public void setCate4Nm(String cate4Nm) {
        this.cate4Nm = cate4Nm;
    }

    public String getCate1Val() {
        return cate1Val;
    }

    public void setCate1Val(String cate1Val) {
        this.cate1Val = cate1Val;
    }

    public String getCate2Val() {
        return cate2Val;
    }

    public void setCate2Val(String cate2Val) {
        this.cate2Val = cate2Val;
    }

    public String getCate3Val() {
        return cate3Val;
    }

    public void setCate3Val(String cate3Val) {
        this.cate3Val = cate3Val;
    }

    public String getCate4Val() {
        return cate4Val;
    }

    public void setCate4Val(String cate4Val) {
        this.cate4Val = cate4Val;
    }
}
