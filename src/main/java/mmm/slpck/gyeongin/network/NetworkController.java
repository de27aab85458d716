/*
 * Builds and sends the app's server calls through one shared controller. Each public method fills
 * a fresh RequestParams with form fields, chooses the HTTP method and a URL from RestApi, and
 * passes all three with a label string to the inherited executeRequest. The controller is created
 * lazily by getInstance and needs init(context) before any call that reads a stored user id,
 * because mPreference stays null until then and such a call would throw a NullPointerException.
 * clear drops the shared instance, so the next getInstance builds a new controller that must be
 * initialised again.
 */
package mmm.slpck.gyeongin.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;

import mmm.slpck.gyeongin.preference.Preference;

public class NetworkController extends VolleyManager {

	/**
	 * Shared instance: created on the first getInstance and set back to null by clear.
	 */
	private static NetworkController mInstance;
	/**
	 * Lock for getInstance, so two threads can't both see null and each build a controller.
	 */
	private static final Object mLock = new Object();
	/**
	 * Rows per page sent with the paged list calls; getBookSearch sends its own fixed max of 20
	 * instead.
	 */
	private static final int DEFAULT_ROWS = 100;

	/**
	 * Returns the shared controller, creating it on first use; a new one can't make user-specific
	 * calls until init has run.
	 */
	public static NetworkController getInstance() {
		synchronized (mLock) {
			if (mInstance == null) {
				mInstance = new NetworkController();
			}

			return mInstance;
		}
	}

	/**
	 * Source of the stored user ids; it is assigned only in init, so it is null on a fresh
	 * instance.
	 */
	private Preference mPreference;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private NetworkController() {

	}

	@Override
	public void init(Context context) {
		// Parent setup runs first, and then the preferences handle is bound to the same context.
		super.init(context);

		mPreference = Preference.getInstance(context);
	}

	@Override
	public void clear() {
		super.clear();

		// After this, getInstance returns a new controller whose mPreference is null until init is
		// called again.
		mInstance = null;
	}

	/**
	 * Reads Preference on every call, so a newly stored id is used by the next request without
	 * re-initialising.
	 */
	private String getUserId() {
		return mPreference.getUserId();
	}
	
	/**
	 * Second id kept by Preference; in this class only getIdCard sends it in place of getUserId.
	 */
	private String getRequestUserId() {
		return mPreference.getRequestUserId();
	}

	/**
	 * The id is taken as an argument rather than read from Preference, so this works before any id
	 * has been stored.
	 */
	public void getUserKey(String userId) {
		RequestParams params = new RequestParams();
		params.addBody("userID", userId);

		// The fourth argument is the label handed to executeRequest; in most calls it equals the
		// path given to getUrl.
		executeRequest(Request.Method.POST, RestApi.getUrl("/userKey.php"), params,
				"/userKey.php");
	}

	/**
	 * Every field comes from the arguments or a fixed value; nothing is read from Preference, so
	 * init only has to have bound the base class.
	 */
	public void login(String userId, String password, String deviceId) {
		RequestParams params = new RequestParams();
		params.addBody("userID", userId);
		params.addBody("pwd", password);
		params.addBody("deviceGB", "A");

		executeRequest(Request.Method.POST, RestApi.getUrl("/mLogin.php"), params,
				"/mLogin.php");
	}

	public void checkBeacon(String beaconId) {
		RequestParams params = new RequestParams();
		params.addBody("beacon_id", beaconId);
		params.addBody("userID", getUserId());

		executeRequest(Request.Method.POST, RestApi.getUrl("/chkBeacon.php"), params,
				"/chkBeacon.php");
	}

	public void getTodayActivation() {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());

		executeRequest(Request.Method.POST, RestApi.getUrl("/todayAct.php"),
				params, "/todayAct.php");
	}

	public void seatConfirm() {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());

		executeRequest(Request.Method.POST, RestApi.getUrl("/confirmSeat.php"), params,
				"/confirmSeat.php");
	}
	
	/**
	 * Sends the same fixed deviceGB value as login, with the user id supplied by the caller.
	 */
	public void registerPushKey(String userId, String pushKey) {
		RequestParams params = new RequestParams();
		params.addBody("userID", userId);
		params.addBody("deviceGB", "A");
		params.addBody("pushKey", pushKey);
		
		executeRequest(Request.Method.POST, RestApi.getUrl("/pushKeyInsert.php"), params, "/pushKeyInsert.php");
	}
	
	/**
	 * Sends getRequestUserId; getIdCardTest below uses the same endpoint and label but sends
	 * getUserId, so the two responses arrive under one label.
	 */
	public void getIdCard() {
		RequestParams params = new RequestParams();
		params.addBody("userID", getRequestUserId());

		executeRequest(Request.Method.POST, RestApi.getUrl("/idCard.php"), params,
				"/idCard.php");
	}
	
	public void getIdCardTest() {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());

		executeRequest(Request.Method.POST, RestApi.getUrl("/idCard.php"), params,
				"/idCard.php");
	}

	public void getMyPageStudy() {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());

		executeRequest(Request.Method.POST, RestApi.getUrl("/myPageStudy.php"), params,
				"/myPageStudy.php");
	}

	/**
	 * Deprecated and empty: calling it sends no request.
	 */
	@Deprecated
	public void getMyPageLib() {

	}


	@Deprecated
	public void checkLendAble(String bookId) {
	}


	public void getMyLendingList() {
		RequestParams params = new RequestParams();
		params.addBody("user_id", getUserId());
		// GET to a fixed server address built with RestApi.server rather than getUrl; the user id
		// travels in the body map under user_id.
		executeRequest(Request.Method.GET, RestApi.server("http://203.0.113.10:8081/test/GetBookLendInfo.asp"), params,
				"/GetBookLendInfo.asp");
	}

	public void getMyLoanHistory(String year) {
		RequestParams params = new RequestParams();
		params.addBody("user_id", getUserId());
		// TextUtils.isEmpty is true for both null and "", so in either case the year field is left
		// out completely.
		if (!TextUtils.isEmpty(year)) {
			params.addBody("year", year);
		}
		executeRequest(Request.Method.GET, RestApi.server("http://203.0.113.10:8081/test/GetBookLendHistory.asp"), params,
				"/GetBookLendHistory.asp");
	}

	public void getBookDetail(String contentsId) {
		RequestParams params = new RequestParams();
		params.addBody("ContentsId", contentsId);
		// Unlike most calls, the label here is the full address given to RestApi.server, not a
		// short path.
		executeRequest(Request.Method.POST, RestApi.server("http://203.0.113.10:8081/test/ContentsDetail.asp"), params,
				"http://203.0.113.10:8081/test/ContentsDetail.asp");
	}

	/**
	 * Paged call: page is sent as given and rows as DEFAULT_ROWS, so page 2 asks for the second
	 * block of 100 rows.
	 */
	public void getReviewList(String bookId, int page) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("bookID", bookId);
		params.addBody("page", String.valueOf(page));
		params.addBody("rows", String.valueOf(DEFAULT_ROWS));
		
		executeRequest(Request.Method.POST, RestApi.getUrl("/bookReviewList.php"), params,
				"/bookReviewList.php");
	}

	public void getBookLoanExtend(String bookId) {

		RequestParams params = new RequestParams();
		// Only the book id is sent, under the key BookId; no user id is added.
		params.addBody("BookId", bookId);
		executeRequest(Request.Method.GET, RestApi.server("http://203.0.113.10:8081/test/LoanExtension.asp"), params,
				"/LoanExtension.asp");
	}

	public void writeReview(String bookId, String review) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("bookID", bookId);
		params.addBody("review", review);

		executeRequest(Request.Method.POST, RestApi.getUrl("/writeBookReview.php"), params,
				"/writeBookReview.php");
	}

	public void editReview(String seqId, String review) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("seqID", seqId);
		params.addBody("review", review);

		executeRequest(Request.Method.POST, RestApi.getUrl("/updateBookReview.php"), params,
				"/updateBookReview.php");
	}

	public void deleteReview(String seqId) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("seqID", seqId);

		executeRequest(Request.Method.POST, RestApi.getUrl("/delBookReview.php"), params,
				"/delBookReview.php");
	}

	public void getMySeatStatus() {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());

		executeRequest(Request.Method.POST, RestApi.getUrl("/mySeatStatus.php"), params,
				"/mySeatStatus.php");
	}

	public void getMySeatHistory(int page, String roomGb) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("roomGB", roomGb);
		params.addBody("page", String.valueOf(page));
		params.addBody("rows", String.valueOf(DEFAULT_ROWS));

		// The label gets "_" and roomGb appended, e.g. roomGb "2" gives "/mySeatHist.php_2", so
		// requests for different rooms carry different labels.
		executeRequest(Request.Method.POST, RestApi.getUrl("/mySeatHist.php"), params,
				"/mySeatHist.php" + "_" + roomGb);
	}

	/**
	 * Sends the same three fields as setReturnSeat and setSeatTicketing; only the endpoint
	 * differs.
	 */
	public void setContinuationSeat(String roomNo, String seatNo) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("roomNo", roomNo);
		params.addBody("seatNo", seatNo);

		executeRequest(Request.Method.POST, RestApi.getUrl("/contSeat.php"), params,
				"/contSeat.php");
	}

	public void setReturnSeat(String roomNo, String seatNo) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("roomNo", roomNo);
		params.addBody("seatNo", seatNo);

		executeRequest(Request.Method.POST, RestApi.getUrl("/returnSeat.php"), params,
				"/returnSeat.php");
	}

	public void setCancelSeat(String reserveNo) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("reserveNo", reserveNo);

		executeRequest(Request.Method.POST, RestApi.getUrl("/cancelSroom.php"), params,
				"/cancelSroom.php");
	}


	public void getBookSearch(String keyword, int page) {
		RequestParams params = new RequestParams();

		// The keyword goes under the key all, and no user id is sent.
		params.addBody("all", keyword);
		params.addBody("max", "20");
		// offset is page minus one written as text: page 1 sends "0", page 3 sends "2", and page 0
		// would send "-1".
		params.addBody("offset", "" + (page - 1));

		executeRequest(Request.Method.GET, RestApi.server("http://203.0.113.10:8081/test/ContentsSearch.asp"), params,
				"http://203.0.113.10:8081/test/ContentsSearch.asp");
	}


	public void getMyBookList(int page) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("page", String.valueOf(page));
		params.addBody("rows", String.valueOf(DEFAULT_ROWS));

		executeRequest(Request.Method.POST, RestApi.getUrl("/myBookList.php"), params,
				"/myBookList.php");
	}

	public void deleteMyBook(String bookId) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("bookID", bookId);
		// deleteMyBook and addMyBook post to the same endpoint with the same label and differ only
		// in the crud value.
		params.addBody("crud", "D");

		executeRequest(Request.Method.POST, RestApi.getUrl("/regMyBook.php"), params,
				"/regMyBook.php");
	}

	public void addMyBook(String bookId) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("bookID", bookId);
		params.addBody("crud", "I");

		executeRequest(Request.Method.POST, RestApi.getUrl("/regMyBook.php"), params,
				"/regMyBook.php");
	}


	public void getBookInfo(String bookId) {
		RequestParams params = new RequestParams();
		params.addBody("book_id", bookId);

		// Built with getOpenApiUrl, a third URL builder, and sent as GET like the other calls to
		// that server.
		executeRequest(Request.Method.GET, RestApi.getOpenApiUrl("/GetBookInfo.asp"), params,
				"/GetBookInfo.asp");
	}
	
	public void setNfcBookLoan(String bookId) {
		RequestParams params = new RequestParams();
		// Uses the key user_id, matching the other calls to the same server, rather than userID.
		params.addBody("user_id", getUserId());
		params.addBody("book_id", bookId);

		executeRequest(Request.Method.GET, RestApi.getOpenApiUrl("/RunCharge.asp"), params,
				"/RunCharge.asp");
	}

	public void getSeatStatusList(String roomNo) {
		RequestParams params = new RequestParams();

		executeRequest(Request.Method.POST, RestApi.getUrl("/seatStatusList.php"), params,
				"/seatStatusList.php");
	}

	public void getStudyRoom(String campGb) {
		RequestParams params = new RequestParams();
		params.addBody("campGB", campGb);

		executeRequest(Request.Method.POST, RestApi.getUrl("/studyRoomList.php"), params,
				"/studyRoomList.php");
	}

	/**
	 * Posts an empty field map.
	 */
	public void getStudyRoomFloors() {

		RequestParams params = new RequestParams();

		executeRequest(Request.Method.POST, RestApi.getUrl("/studyRoomFloorList.php"), params,
				"/studyRoomFloorList.php");
	}

	public void getStudyRoomMap(String roomGb, String reserveDate, String sRoomArrNo) {
		RequestParams params = new RequestParams();
		params.addBody("reserveDate", reserveDate);
		// All three fields come from the caller; no user id is sent.
		params.addBody("roomGB", roomGb);
		params.addBody("sRoomArrNo", sRoomArrNo);

		executeRequest(Request.Method.POST, RestApi.getUrl("/studyRoomMap.php"), params,
				"/studyRoomMap.php");
	}


	public void setSeatTicketing(String roomNo, String seatNo) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("roomNo", roomNo);
		params.addBody("seatNo", seatNo);

		executeRequest(Request.Method.POST, RestApi.getUrl("/assignSeat.php"), params,
				"/assignSeat.php");
	}


	/**
	 * Every field comes from the caller, the user id included, and nothing is read from
	 * Preference.
	 */
	public void applyReserveGroup(String userId, String userName, String reserveDate, String roomNo, String startTime,
			String useTime) {
		RequestParams params = new RequestParams();
		params.addBody("userID", userId);
		params.addBody("userName", userName);
		params.addBody("reserveDate", reserveDate);
		params.addBody("roomNo", roomNo);
		params.addBody("startTime", startTime);
		params.addBody("useTime", useTime);

		executeRequest(Request.Method.POST, RestApi.getUrl("/reserveSroom.php"), params,
				"/reserveSroom.php");
	}

	public void getMessage(String pushGB, int page) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("pushGB", pushGB);
		// The key here is "Page" with a capital P, while the other paged calls use "page".
		params.addBody("Page", String.valueOf(page));
		params.addBody("rows", String.valueOf(DEFAULT_ROWS));

		executeRequest(Request.Method.POST, RestApi.getUrl("/pushList.php"), params, "/pushList.php");
	}

	public void getGroupBoardList(int page) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("page", String.valueOf(page));
		params.addBody("rows", String.valueOf(DEFAULT_ROWS));

		executeRequest(Request.Method.POST, RestApi.getUrl("/groupMemoList.php"), params,
				"/groupMemoList.php");
	}

	public void getMemoMain() {
		// Even with no body fields, the new RequestParams still carries its default form-encoded
		// Content-Type header.
		RequestParams params = new RequestParams();

		executeRequest(Request.Method.POST, RestApi.getUrl("/memoMain.php"), params,
				"/memoMain.php");
	}

	public void getLibraryName(String libGb) {
		RequestParams params = new RequestParams();
		params.addBody("libGB", libGb);

		executeRequest(Request.Method.POST, RestApi.getUrl("/libList.php"), params,
				"/libList.php");
	}

	public void getMemoList(String memoGb, String keyword, int page) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("memoGB", memoGb);
		params.addBody("keyword", keyword);
		params.addBody("page", String.valueOf(page));
		params.addBody("rows", String.valueOf(DEFAULT_ROWS));

		// As in getMySeatHistory, the label gets "_" plus memoGb, e.g. memoGb "1" gives
		// "/memoList.php_1".
		executeRequest(Request.Method.POST, RestApi.getUrl("/memoList.php"), params,
				"/memoList.php" + "_" + memoGb);
	}

	public void getGroupMemoList(String groupId, String groupMemoSeq, String keyword, int page) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("groupMemoSeq", groupMemoSeq);
		params.addBody("page", String.valueOf(page));
		params.addBody("rows", String.valueOf(DEFAULT_ROWS));
		// The map is a HashMap, so the order of these puts has no effect on what is sent.
		params.addBody("keyword", keyword);

		executeRequest(Request.Method.POST, RestApi.getUrl("/groupMemoContentList.php"), params,
				"/groupMemoContentList.php");
	}

	public void writeMemo(String memoGb, String groupId, String memoId, String contents) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("memoGB", memoGb);
		// groupId and memoId are each added only when non-null and non-empty, so callers pass null
		// or "" to leave either one out.
		if (!TextUtils.isEmpty(groupId))
			params.addBody("groupId", groupId);
		if (!TextUtils.isEmpty(memoId))
			params.addBody("memoId", memoId);
		params.addBody("contents", contents);

		executeRequest(Request.Method.POST, RestApi.getUrl("/writeMemo.php"), params,
				"/writeMemo.php");
	}

	public void writeGroupMemo(String groupMemoSeq, String contents) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("groupMemoSeq", groupMemoSeq);
		params.addBody("contents", contents);

		executeRequest(Request.Method.POST, RestApi.getUrl("/writeGroupMemo.php"), params,
				"/writeGroupMemo.php");
	}

	public void deleteMemo(String memoGb, String groupId, String seqID) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("memoGB", memoGb);
		if (!TextUtils.isEmpty(groupId))
			params.addBody("groupId", groupId);
		params.addBody("seqID", seqID);

		// The label carries memoGb in the same way as getMemoList, so deletes for different memoGb
		// values can be told apart.
		executeRequest(Request.Method.POST, RestApi.getUrl("/delMemo.php"), params,
				"/delMemo.php" + "_" + memoGb);
	}

	public void deleteGroupMemo(String groupMemoSeq, String seqID) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("groupMemoSeq", groupMemoSeq);
		params.addBody("seqID", seqID);

		executeRequest(Request.Method.POST, RestApi.getUrl("/delGroupMemo.php"), params,
				"/delGroupMemo.php");
	}

	public void makeGroup(String groupMemoName) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("groupMemoName", groupMemoName);

		executeRequest(Request.Method.POST, RestApi.getUrl("/groupCreateMemo.php"), params,
				"/groupCreateMemo.php");
	}


	public void getAppSettings() {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());

		executeRequest(Request.Method.POST, RestApi.getUrl("/pushSettingList.php"), params,
				"/pushSettingList.php");
	}

	public void setAppSetting(String pushId) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		// With a null or empty pushId only userID is posted.
		if (!TextUtils.isEmpty(pushId)) {
			params.addBody("pushID", pushId);
		}

		executeRequest(Request.Method.POST, RestApi.getUrl("/pushSetting.php"), params,
				"/pushSetting.php");
	}


	public void getPreferSeat() {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		executeRequest(Request.Method.POST, RestApi.getUrl("/mySelSeat.php"), params,
				"/mySelSeat.php");
	}

	public void setPreferSeat(String roomNo, String seatNo) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("roomNo", roomNo);
		params.addBody("seatNo", seatNo);
		// setPreferSeat and deletePreferSeat share the endpoint and label and differ only in the
		// crud value.
		params.addBody("crud", "I");

		executeRequest(Request.Method.POST, RestApi.getUrl("/insertMySelSeat.php"), params,
				"/insertMySelSeat.php");
	}

	public void deletePreferSeat(String roomNo, String seatNo) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("roomNo", roomNo);
		params.addBody("seatNo", seatNo);
		params.addBody("crud", "D");

		executeRequest(Request.Method.POST, RestApi.getUrl("/insertMySelSeat.php"), params,
				"/insertMySelSeat.php");
	}

	public void getNoticeList() {
		RequestParams params = new RequestParams();
		// Posts no fields, not even a user id, so it does not need init to have bound Preference.
		executeRequest(Request.Method.POST, RestApi.getUrl("/noticeList.php"), params,
				"/noticeList.php");
	}

	public void getNotice(String noticeId) {
		RequestParams params = new RequestParams();
		params.addBody("noticeId", noticeId);
		executeRequest(Request.Method.POST, RestApi.getUrl("/noticeDetailView.php"), params,
				"/noticeDetailView.php");
	}

	public void getHelpDetail(int helpGB) {
		RequestParams params = new RequestParams();
		// helpGB is sent as decimal text, e.g. 3 becomes "3".
		params.addBody("helpGB", String.valueOf(helpGB));
		executeRequest(Request.Method.POST, RestApi.getUrl("/help.php"), params, "/help.php");
	}

	public void checkUpdateVersion(String currentVersion) {
		RequestParams params = new RequestParams();
		params.addBody("appVersion", currentVersion);
		// Sends the caller's version string with the same fixed deviceGB value as login.
		params.addBody("deviceGB", "A");
		executeRequest(Request.Method.POST, RestApi.getUrl("/versionCheck.php"), params,
				"/versionCheck.php");
	}
	public void setNfcTagOff(String tagId) {
		RequestParams params = new RequestParams();
		params.addBody("tagID", tagId);
		// tagInfo is always the literal "OFF"; no method in this class sends any other tagInfo
		// value.
		params.addBody("tagInfo", "OFF");
		executeRequest(Request.Method.POST, RestApi.getUrl("/tagInfo.php"), params,
				"/tagInfo.php");
	}

	
	
	
	public void pushSendTest(String msg) {
		RequestParams params = new RequestParams();
		// Posts the given message text together with the stored user id.
		params.addBody("userID", getUserId());
		params.addBody("pushMsg", msg);
		executeRequest(Request.Method.POST, RestApi.getUrl("/pushSendTest.php"), params,
				"/pushSendTest.php");
	}

	/**
	 * Deprecated and empty: no request is sent, whatever the arguments are.
	 */
	@Deprecated
	public void sendMsg(String reserveDate, String userName, String userPwd, String destPhone) {
	}

	public void getCarrelList(String date) {
		RequestParams params = new RequestParams();
		// The date string goes under reserveDate, the same key that reqReserveCarrel uses.
		params.addBody("reserveDate", date);

		executeRequest(Request.Method.POST, RestApi.getUrl("/carrelList.php"), params,
				"/carrelList.php");
	}

	/**
	 * Reserves with the stored user id; getCarrelList takes the same kind of date string.
	 */
	public void reqReserveCarrel(String roomNo, String date) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("roomNo", roomNo);
		params.addBody("reserveDate", date);
		executeRequest(Request.Method.POST, RestApi.getUrl("/reserveCarrel.php"), params,
				"/reserveCarrel.php");
	}

	public void reqCancelCarrel(String reserveNo) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("reserveNo", reserveNo);

		executeRequest(Request.Method.POST, RestApi.getUrl("/cancelCarrel.php"), params,
				"/cancelCarrel.php");
	}


	public void requestBookLocationInfo(String barcodeNo) {
		RequestParams params = new RequestParams();
		params.addBody("barcodeNO", barcodeNo);
		// Sends deviceGB "M", not the "A" that login and checkUpdateVersion send.
		params.addBody("deviceGB", "M");

		executeRequest(Request.Method.POST, RestApi.getUrl("/bookLocationInfo.php"), params,
				"/bookLocationInfo.php");
	}

	public void requestBookMyLocationCheck(String myLoc, String mapName) {
		RequestParams params = new RequestParams();
		params.addBody("myLocationQR", myLoc);
		params.addBody("mapName", mapName);

		executeRequest(Request.Method.POST, RestApi.getUrl("/bookMyLocationCheck.php"), params,
				"/bookMyLocationCheck.php");
	}

	public void reqReturnCarrel(String reserveNo) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("reserveNo", reserveNo);

		executeRequest(Request.Method.POST, RestApi.getUrl("/returnCarrel.php"), params,
				"/returnCarrel.php");
	}

	/**
	 * Sends the barcode field of requestBookLocationInfo together with the location field of
	 * requestBookMyLocationCheck, with no deviceGB field.
	 */
	public void requestBookLocationInfoMobile(
			String barcodeNo, String myLoc) {
		RequestParams params = new RequestParams();
		params.addBody("barcodeNO", barcodeNo);
		params.addBody("myLocationQR", myLoc);

		executeRequest(Request.Method.POST,
				RestApi.getUrl("/bookLocationInfoMobile.php"),
				params, "/bookLocationInfo.php");
	}

	public void requestBeaconCheck(String beaconId, String location) {
		RequestParams params = new RequestParams();
		params.addBody("beaconID", beaconId);
		params.addBody("location", location);

		// One of the few GET calls built with getUrl; its fields still go into the RequestParams
		// body like the POST calls.
		executeRequest(Request.Method.GET,
				RestApi.getUrl("/beaconCheck.php"),
				params, "/beaconCheck.php");
	}

	/**
	 * Cancel, return and reserve calls all identify the booking by reserveNo together with the
	 * stored user id.
	 */
	public void reqReturnGroup(String reserveNo) {
		RequestParams params = new RequestParams();
		params.addBody("userID", getUserId());
		params.addBody("reserveNo", reserveNo);
		executeRequest(Request.Method.POST, RestApi.getUrl("/returnSroom.php"), params,
				"/returnSroom.php");
	}
}
