package mmm.slpck.gyeongin.data;

/**
 * The XML form of the /GetBookInfo.asp reply. The fields are only stored; the loan screen reads
 * that reply as JSON instead.
 */
public class BookInfoData extends ResultData {

    /**
     * None of these fields has a getter, so nothing set here is read back from this class.
     */
    private String locCode = "";      /* 소장위치코드 */
    private String userID = "";       /* 사용자 아이디 */
    private String regNo = "";        /* 등록번호 */
    private String title = "";        /* 서명 */
    /**
     * Kept as the server's text, not converted to a boolean.
     */
    private String lendCheck = "";    /* 대출가능 여부 */

    public void setLocCode(String locCode) {
        this.locCode = locCode;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLendCheck(String lendCheck) {
        this.lendCheck = lendCheck;
    }
}
