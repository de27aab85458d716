package mmm.slpck.gyeongin.data;

/**
 * The /mLogin.php reply: the logged-in user's id and name, "" until set.
 */
public class LoginData extends ResultData {

    /**
     * Both fields stay "" unless their setters are called.
     */
    private String userId = "";       /* 사용자 아이디 */
    private String userName = "";     /* 사용자 이름 */

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
