package mmm.slpck.gyeongin.data;

/**
 * The /idCard.php reply: the card holder and the QR payload. Text fields start as "". The QR
 * countdown arrives as text and is kept as an int number of seconds.
 */
public class IdCardData extends ResultData {

    private String userId = "";       /* 사용자 아이디(학번) */
    private String userType = "";     /* 사용자 구분 (S, P, N, J) */
    private String userNm = "";       /* 사용자 이름 */
    private String deptNm = "";       /* 소속 */
    private String patNm = "";        /* 신분 */
    /**
     * Seconds as an int. It is 0 when unset or when the text did not parse.
     */
    private int countDn = 0;          /* QR 유효시간(초) */
    /**
     * Stored only; there is no getter.
     */
    private String idcardType = "";   /* 신분증 구분 */
    /**
     * Passing "" to CustomQRCodeWriter.encode throws IllegalArgumentException.
     */
    private String qr = "";           /* QR 코드 내용 */
    private String photoUrl = "";     /* 사진 주소 */

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserNm() {
        return userNm;
    }

    public void setUserNm(String userNm) {
        this.userNm = userNm;
    }

    public String getDeptNm() {
        return deptNm;
    }

    public void setDeptNm(String deptNm) {
        this.deptNm = deptNm;
    }

    public String getPatNm() {
        return patNm;
    }

    public void setPatNm(String patNm) {
        this.patNm = patNm;
    }

    public int getCountDn() {
        return countDn;
    }

    /**
     * Takes the countDn text as the parser reads it. Surrounding blanks are ignored; text that is
     * not a whole number (including null) gives 0.
     */
    public void setCountDn(String countDn) {
        try {
            // For example, " 30 " gives 30, while "30s" and "" give 0.
            this.countDn = Integer.parseInt(countDn.trim());
        } catch (RuntimeException e) {
            // Catching RuntimeException covers both NumberFormatException and the
            // NullPointerException that trim() throws on null.
            this.countDn = 0;
        }
    }

    public void setIdcardType(String idcardType) {
        this.idcardType = idcardType;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
