/*
 * String and int constants shared across screens: intent extra keys, campus, library, room and
 * memo codes, push ids and kinds, activity request codes, login kinds and a widget action. Several
 * code values repeat across groups ("G", "C", "K", "L"), so a value only has meaning together with
 * the key or field it is read from.
 */
package mmm.slpck.gyeongin.common;

public class Constants {

    /************************************/
    /* intent put, get
    /************************************/
    public static final String CAMPUS_GB = "campusGubun";
    /**
     * Room number held as a string, so compare it with equals against other strings, not as an
     * int.
     */
    public static final String DICA_PLAZA_ROOM_NO = "9";
    /**
     * CAMPUS_GYEONGGI shares "K" with SCIETECH below, so the two cannot be told apart by value
     * alone.
     */
    public static final String CAMPUS_GYEONGGI = "K";
    public static final String CAMPUS_INCHON = "I";

    public static final String LIBRARY_GB_CENTRAL = "C";        // 중앙도서관
    public static final String LIBRARY_GB_LAW = "L1";           // 법학도서관

    /**
     * Extra key strings must match exactly where an Intent is filled and where it is read;
     * changing one here changes it for both sides at once.
     */
    public static final String ROOM_GB = "gb";
    public static final String KEY_MSG = "key_msg";
    public static final String BEACON_SCAN_TIME = "beaconScanTm";
    public static final String KEY_IS_REQUEST = "key_init_request";

    public final static String TYPE = "TYPE";
    public final static String KEY_TITLE = "key_title";
    public final static String KEY_REVIEW_ID = "key_review_id";
    public final static String KEY_REVIEW_TEXT = "key_review_text";
    public final static String KEY_LIBRARY_NAME = "libName";
    public final static String KEY_LIBRARY_FLOOR = "groupFloor";
    public final static String KEY_GROUP_ID = "key_group_id";
    public final static String KEY_GROUP_MIN_CNT = "groupMinCnt";
    public final static String KEY_GROUP_SROOM_ARR = "groupSroomArray";

    public final static String SEAT_EXTEND = "seatExtend";
    public final static String SEAT_CONFIRM = "seatConfirm";

    public final static String KEY_BTN_TYPE = "key_btn_type";
    public final static String KEY_MEMO_TYPE = "key_memo_type";
    public final static String KEY_REVIEW_TAB = "key_review_tab";
    public final static String KEY_HISTORY_TYPE = "key_history_type";
    public final static String KEY_WRITE_TYPE = "key_write_type";

    public static final String KEY_LIBRARY_GB = "libGB";

    public static final String KEY_PUSH_SEQ = "pushSeq";
    public static final String KEY_PUSH_GB = "pushGB";
    public static final String KEY_PUSH_MSG = "msg";


    /**
     * Push ids must stay distinct from each other, since code that compares them with equals would
     * treat a repeated id as the same kind.
     */
    public static final String ID_PUSH_RETURN_SEAT = "P001"; // 좌석반납 퓨시 id
    public static final String ID_PUSH_PREFER_SEAT = "P002"; // 선호도 좌석 퓨시 id
    public static final String ID_PUSH_NORMAL_NOTICE = "P003"; // 일반 안내 공지 퓨시 id
    public final static String PUSH_GB_SEAT = "S"; // 푸시 메시지 구분
    public final static String PUSH_GB_GATE = "GATE"; // 푸시 메시지 구분
    /**
     * PUSH_GB_GROUP shares "G" with VALUE_STUDY_ROOM and VALUE_GROUP_MEMO, so compare it only
     * against push kind values.
     */
    public final static String PUSH_GB_GROUP = "G"; // 푸시 메시지 구분


    /************************************/
    /* Request Code
    /************************************/
    public static final int REQUEST_WRITE_REVIEW = 1;
    public static final int REQUEST_WRITE_MEMO = 2;
    public static final int REQUEST_MY_SEAT = 3;
    public static final int REQUEST_MY_SEAT_DETAIL = 4;
    /**
     * REQUEST_NFC_LOAN takes 6 while 5 belongs to REQUEST_PREFER_SEAT below; a new request code
     * must avoid 1 to 6, because an activity result is matched back to its request by this number
     * alone.
     */
    public static final int REQUEST_NFC_LOAN = 6;

    // 좌석 처리 요청 코드
    public static final int REQUEST_PREFER_SEAT = 5;


    /************************************/
    /* Type Code
    /************************************/

    public static final String VALUE_WRITE_REVIEW = "value_write_review";
    public static final String VALUE_WRITE_MEMO = "value_write_memo";
    public static final String VALUE_EDIT_REVIEW = "value_edit_review";


    // 강의실
    public static final String VALUE_STUDY_ROOM = "G";
    // 열람실
    public static final String VALUE_READING_ROOM = "R";
    // 캐럴
    public static final String VALUE_CARREL_ROOM = "C";

    /**
     * VALUE_GROUP_MEMO is "G" like VALUE_STUDY_ROOM, and VALUE_LOST_MEMO is "L" like
     * LOGIN_GB_LIBRARY, so the field a value comes from decides which is meant.
     */
    public static final String VALUE_NORMAL_MEMO = "N";
    public static final String VALUE_GROUP_MEMO = "G";
    public static final String VALUE_FIND_MEMO = "F";
    public static final String VALUE_LOST_MEMO = "L";

    // 좌석 정렬 key
    public static final String HYUNGSOL = "H";
    public static final String SCIETECH = "K";
    public static final String CHUNGANG_SHIN = "S";
    /**
     * The four sort keys are distinct letters within this group, which keeps them usable as keys
     * for one sort.
     */
    public static final String CHUNGANG_GU = "O";

    /* Login */
    public static final String LOGIN_GB_LIBRARY = "L";
    public static final String LOGIN_GB_PORTAL = "P";

    public static final int BEACON_SCAN_TIME_MAX = 10;

    /**
     * The same string must be used where the widget intent is sent and where it is filtered, or
     * the event is not delivered.
     */
    public static final String ACTION_ID_CARD_WIDGET = "mmm.slpck.jjnu.action.ID_CARD_WIDGET";
}
