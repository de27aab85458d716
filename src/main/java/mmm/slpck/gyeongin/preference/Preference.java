package mmm.slpck.gyeongin.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in the SharedPreferences file "gyeongin_preference" (one key per
 * value, named as the value). Text values default to "" (the campus to "K"), push settings to on,
 * everything else to off or 0.
 */
public class Preference {

    /**
     * Renaming the file starts from an empty one, which loses the login and all settings.
     */
    private static final String PREF_NAME = "gyeongin_preference";

    /**
     * These key strings are what sits on the device. Renaming one leaves its stored value behind,
     * and its getter falls back to the default.
     */
    private static final String USER_ID = "userId";
    private static final String REQUEST_USER_ID = "requestUserId";
    private static final String USER_NM = "userNm";
    private static final String USER_PWD = "userPwd";
    private static final String LOGIN_GB = "loginGb";
    private static final String AUTO_LOGIN_STATUS = "autoLoginStatus";
    private static final String REGISTER_PUSH_TOKEN = "registerPushToken";
    private static final String CAMPUS_GB = "campusGb";
    private static final String IDCARD_SMART_OPEN_TIME = "idcardSmartOpenTime";
    private static final String IDCARD_SMART_OPEN_SETTING = "idcardSmartOpenSetting";
    private static final String PREFER_SEAT_PUSH_SETTING = "preferSeatPushSetting";
    private static final String RETURN_SEAT_PUSH_SETTING = "returnSeatPushSetting";
    private static final String NORMAL_NOTICE_PUSH_SETTING = "normalNoticePushSetting";
    private static final String MAX_TEXTURE = "maxTexture";
    private static final String TODAY_STUDY_TIME = "todayStudyTime";

    private final SharedPreferences mPref;

    /**
     * The application context gives the same settings file whichever activity, service or receiver
     * asks.
     */
    private Preference(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light view of the application's settings file. The file itself is cached by the
     * application context, so every view sees the same values at once.
     */
    public static Preference getInstance(Context context) {
        return new Preference(context);
    }

    private String getString(String key, String defValue) {
        String value = mPref.getString(key, defValue);
        // Keeps every text getter non-null whatever is stored, so callers can compare without a
        // null check.
        return value == null ? defValue : value;
    }

    private void putString(String key, String value) {
        // apply() returns at once and writes to disk in the background. Getters see the new value
        // immediately, but a process killed right after may lose it.
        mPref.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    /** 로그인 사용자 아이디 ("" = 로그아웃) */
    public String getUserId() {
        return getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        putString(USER_ID, userId);
    }

    /** 요청용 사용자 아이디 (신분증, 자동 로그인) */
    public String getRequestUserId() {
        return getString(REQUEST_USER_ID, "");
    }

    public void setRequestUserId(String requestUserId) {
        putString(REQUEST_USER_ID, requestUserId);
    }

    public String getUserNm() {
        return getString(USER_NM, "");
    }

    public void setUserNm(String userNm) {
        putString(USER_NM, userNm);
    }

    /** 암호화된 비밀번호 (자동 로그인) */
    public String getUserPwd() {
        return getString(USER_PWD, "");
    }

    public void setUserPwd(String userPwd) {
        putString(USER_PWD, userPwd);
    }

    public String getLoginGb() {
        return getString(LOGIN_GB, "");
    }

    public void setLoginGb(String loginGb) {
        putString(LOGIN_GB, loginGb);
    }

    /**
     * Each key must be read with the type it was written with; SharedPreferences throws
     * ClassCastException on a mismatch.
     */
    public boolean isAutoLoginStatus() {
        return mPref.getBoolean(AUTO_LOGIN_STATUS, false);
    }

    public void setAutoLoginStatus(boolean autoLoginStatus) {
        putBoolean(AUTO_LOGIN_STATUS, autoLoginStatus);
    }

    /** 서버에 등록된 푸시 토큰 */
    public String getRegisterPushToken() {
        return getString(REGISTER_PUSH_TOKEN, "");
    }

    public void setRegisterPushToken(String registerPushToken) {
        putString(REGISTER_PUSH_TOKEN, registerPushToken);
    }

    /**
     * The campus code, "K" or "I"; "K" (the first campus) until one is stored, never null.
     */
    public String getCampusGb() {
        return getString(CAMPUS_GB, "K");
    }

    public void setCampusGb(String campusGb) {
        putString(CAMPUS_GB, campusGb);
    }

    /**
     * The time in ms of the last smart-open check, 0 when there was none.
     */
    public long getIdcardSmartOpenTime() {
        return mPref.getLong(IDCARD_SMART_OPEN_TIME, 0L);
    }

    public void setIdcardSmartOpenTime(long idcardSmartOpenTime) {
        mPref.edit().putLong(IDCARD_SMART_OPEN_TIME, idcardSmartOpenTime).apply();
    }

    public boolean isIdcardSmartOpenSetting() {
        return mPref.getBoolean(IDCARD_SMART_OPEN_SETTING, false);
    }

    public void setIdcardSmartOpenSetting(boolean idcardSmartOpenSetting) {
        putBoolean(IDCARD_SMART_OPEN_SETTING, idcardSmartOpenSetting);
    }

    public boolean isPreferSeatPushSetting() {
        // The push settings default to true, so a user who never opened the settings gets all
        // three pushes.
        return mPref.getBoolean(PREFER_SEAT_PUSH_SETTING, true);
    }

    public void setPreferSeatPushSetting(boolean preferSeatPushSetting) {
        putBoolean(PREFER_SEAT_PUSH_SETTING, preferSeatPushSetting);
    }

    public boolean isReturnSeatPushSetting() {
        return mPref.getBoolean(RETURN_SEAT_PUSH_SETTING, true);
    }

    public void setReturnSeatPushSetting(boolean returnSeatPushSetting) {
        putBoolean(RETURN_SEAT_PUSH_SETTING, returnSeatPushSetting);
    }

    public boolean isNormalNoticePushSetting() {
        return mPref.getBoolean(NORMAL_NOTICE_PUSH_SETTING, true);
    }

    public void setNormalNoticePushSetting(boolean normalNoticePushSetting) {
        putBoolean(NORMAL_NOTICE_PUSH_SETTING, normalNoticePushSetting);
    }

    /**
     * The largest OpenGL texture side in px; 0 means unknown.
     */
    public int getMaxTexture() {
        // Read as an int, so the key must only ever be written with putInt.
        return mPref.getInt(MAX_TEXTURE, 0);
    }

    /**
     * Today's study time "h:mm:ss" (studyTm of /todayAct.php); "" until stored.
     */
    public String getTodayStudyTime() {
        return getString(TODAY_STUDY_TIME, "");
    }

    public void setTodayStudyTime(String todayStudyTime) {
        putString(TODAY_STUDY_TIME, todayStudyTime);
    }
}
