package mmm.slpck.gyeongin.network;

/**
 * REST API Url Address
 */
public class RestApi {
    /**
     * The base URLs end without a slash and every path constant below starts with one, so the
     * getUrl methods join them by plain concatenation.
     */
    public static final String LIBRARY_URL = "https://library.school.example";
    public static final String APP_SERVER_REAL = "https://seat.campus.example/mobile/MA";
    public static final String APP_SERVER_REAL_SY = "https://library.school.example/mobile/MA";
    public static final String APP_SERVER_REAL_PA = "https://library.school.example/mobile/PA";
    /**
     * No getUrl variant uses this base. It reaches requests only through SEARCH_BOOK and
     * SEARCH_BOOK_INFO, which embed it.
     */
    public static final String APP_SERVER_REAL_TEST = "http://203.0.113.20:8081/test";
    public static final String APP_SERVER_OPEN_API_REAL = "http://203.0.113.10:8011/test";

    // 학교 데이터 API
    public static final String GET_LIBRARY_NAME = "/libList.php"; // 도서관 리스트 가져오기
    public static final String RETURN_SEAT = "/returnSeat.php"; // 자리 반납
    public static final String SEAT_STATUS_LIST = "/seatStatusList.php"; // 좌석 현황 리스트
    public static final String CHECK_BEACON = "/chkBeacon.php"; // 비콘 체크
    public static final String SEAT_CONFIRM = "/confirmSeat.php"; // 자리 확인
    public static final String DELETE_MEMO = "/delMemo.php"; // 메모 삭제
    public static final String MY_LOAN_HISTORY = "/GetBookLendHistory.asp"; // 대출 이력 조회
    public static final String GET_BOOK_INFO = "/GetBookInfo.asp"; // 사용자가 대출중인 정보를 확인
    public static final String MY_LENDING_LIST = "/GetBookLendInfo.asp"; // 조회한 대출 목록을 반환
    public static final String NFC_BOOK_RENT = "/RunCharge.asp"; // NFC 대출
    public static final String BOOK_LOAN_EXT = "/LoanExtension.asp"; // 대출 연장
    public static final String BOOK_LOCATION_INFO_MOBILE = "/bookLocationInfoMobile.php"; // 모바일 도서 위치 정보
    public static final String BOOK_MY_LOCATION_CHECK = "/bookMyLocationCheck.php"; // 내가 빌린 책의 위치
    public static final String GET_GROUP_FLOOR = "/studyRoomFloorList.php"; // 그룹 스터디룸 층 리스트
    public static final String RESERVE_SROOM = "/reserveSroom.php"; // 그룹 스터디룸 예약
    public static final String INSERT_MY_SELECT_SEAT = "/insertMySelSeat.php"; // 마이 스튜디 추가 가능좌석을 하나씩 추가
    public static final String BOOK_REVIEW_LIST = "/bookReviewList.php"; // 도서리뷰 리스트 가져오기
    public static final String WRITE_BOOK_REVIEW = "/writeBookReview.php"; // 리뷰 추가하기
    public static final String DELETE_BOOK_REVIEW = "/delBookReview.php"; // 리뷰 삭제
    public static final String UPDATE_BOOK_REVIEW = "/updateBookReview.php"; // 리뷰 편집


    // 플랫폼 API
    public static final String WRITE_GROUP_MEMO = "/writeGroupMemo.php";
    public static final String GROUP_MEMO_LIST = "/groupMemoList.php";
    public static final String GROUP_CREATE_MEMO = "/groupCreateMemo.php";
    public static final String DEL_GROUP_MEMO = "/delGroupMemo.php";

    public static final String GROUP_MEMO_CONTENT_LIST = "/groupMemoContentList.php";
    public static final String LOGIN = "/mLogin.php"; // 로그인
    public static final String SEAR_MAP = "/seatMap.php"; // 좌석리스트 정보 가져오기
    public static final String RESERVE_CARREL = "/reserveCarrel.php"; // 캐럴 예약
    public static final String NOTICE_LIST = "/noticeList.php"; // 공지 사항 리스트 가져오기
    public static final String NOTICE = "/noticeDetailView.php";
    public static final String USER_KEY = "/userKey.php";
    public static final String BOOK_LOCATION_INFO = "/bookLocationInfo.php";
    public static final String TODAY_ACT = "/todayAct.php"; //오늘의 활동 가져오기
    public static final String MY_PAGE_STUDY = "/myPageStudy.php"; // 마이페이지 최대좌석예약횟수 가져오기
    public static final String VERSION_CHECK = "/versionCheck.php"; // 버전체크
    public static final String CANCEL_CARREL = "/cancelCarrel.php"; // 캐럴 예약 취소
    public static final String RETURN_CARREL = "/returnCarrel.php"; // 캐럴 반납
    public static final String PUSH_KEY_INSERT = "/pushKeyInsert.php"; // 푸시 등록
    public static final String MY_BOOK_LIST = "/myBookList.php";
    public static final String CONTINUATION_SEAT = "/contSeat.php";
    public static final String ASSIGN_SEAT = "/assignSeat.php";
    public static final String MY_SEAT_STATUS = "/mySeatStatus.php";
    public static final String MY_SEAT_HISTORY = "/mySeatHist.php";
    public static final String MY_SELECT_SEAT = "/mySelSeat.php";
    public static final String SROOM_MAP = "/studyRoomMap.php";
    public static final String MEMO_LIST = "/memoList.php";
    public static final String MEMO_MAIN = "/memoMain.php";
    public static final String WRITE_MEMO = "/writeMemo.php";
    public static final String MY_BOOK_REG = "/regMyBook.php"; // 나의 도서 등록

    /**
     * These two are full URLs, not paths. Passing them to getUrl or its siblings would put a
     * second base in front of them.
     */
    public static final String SEARCH_BOOK = APP_SERVER_REAL_TEST + "/ContentsSearch.asp";
    public static final String SEARCH_BOOK_INFO = APP_SERVER_REAL_TEST + "/ContentsDetail.asp"; // 도서 검색 정보

    public static final String RETURN_GROUP = "/returnSroom.php"; // 그룹 스터디룸 반납
    public static final String HELP_DETAIL = "/help.php";
    public static final String CARREL_LIST = "/carrelList.php"; // 캐럴 예약 정보 가져오기
    public static final String ID_CARD = "/idCard.php";
    public static final String BEACON_CHECK = "/beaconCheck.php"; // 카드 비콘 체크 및 입장 처리
    public static final String SROOM_LIST = "/studyRoomList.php"; // 그룹스터디룸 리스트 가져오기
    /**
     * Same path as RESERVE_SROOM, so both constants resolve to the same endpoint.
     */
    public static final String RESERVE_SROOM_NAME = "/reserveSroom.php"; // 스터디룸 예약
    public static final String CANCEL_SROOM = "/cancelSroom.php"; // 스터디룸 캔슬
    public static final String PUSH_LIST = "/pushList.php"; // 푸시알림 리스트 가져오기
    public static final String SET_TAG_OFF = "/tagInfo.php";

    public static final String PUSH_SETTING_LIST = "/pushSettingList.php"; // 푸시 알림 정보
    public static final String PUSH_SETTING = "/pushSetting.php"; // 푸시 알림 등록
    public static final String PUSH_SEND_TEST = "/pushSendTest.php"; // 푸시 알림 테스트

    public static final int REQUEST_CHECK_SETTINGS = 1; // LOCATION

    // 시스템 속성 "app.server"(예: http://127.0.0.1:54321)가 있으면 URL의 scheme://host[:port]를 그 값으로 바꾼다
    public static String server(String url) {
        String base = System.getProperty("app.server");
        return base == null || base.isEmpty() ? url : base + url.replaceFirst("^[A-Za-z]+://[^/]+", "");
    }

    /**
     * params is an endpoint path, optionally with a query string. For example, getUrl(LOGIN) gives
     * APP_SERVER_REAL + "/mLogin.php", then passes it through server().
     */
    public static String getUrl(String params) {
        return server(APP_SERVER_REAL + params);
    }

    public static String getUrlS(String params) {
        return server(APP_SERVER_REAL_SY + params);
    }

    public static String getUrlPa(String params) {
        return server(APP_SERVER_REAL_PA + params);
    }

    public static String getOpenApiUrl(String params) {
        return server(APP_SERVER_OPEN_API_REAL + params);
    }

}
