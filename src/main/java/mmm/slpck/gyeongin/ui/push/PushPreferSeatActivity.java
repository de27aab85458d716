/*
 * Runs when a push arrives and offers to reserve one of the user's preferred seats. It fetches the
 * preferred seats and lists them in a dialog, marking each as reservable or not. After the user
 * confirms the chosen seat, it sends the reservation request. Success shows the server message and
 * then moves to MySeatActivity. An empty list, a cancel, or any error ends the activity.
 * mPreferSeatItems is filled by the list response and read by the list dialog's click, which uses
 * the clicked row index to pick the seat.
 */
package mmm.slpck.gyeongin.ui.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.PreferSeatData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.ListDialog;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.ui.myseat.MySeatActivity;
import mmm.slpck.gyeongin.util.CLog;

/**
 * 푸시 캐치 후 선호좌석 예약 처리
 */
public class PushPreferSeatActivity extends BaseActivity implements ResponseListener {

	// 선호좌석 리스트
	private List<PreferSeatData.Item> mPreferSeatItems = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// NOT_TOUCH_MODAL passes touches outside this window to the windows behind it.
		// WATCH_OUTSIDE_TOUCH still reports such touches to this activity as ACTION_OUTSIDE.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		setContentView(R.layout.activity_push_prefer_seat);

		// The listener is registered before the first request, so the preferred seat reply is
		// delivered here.
		NetworkController.getInstance().addResponseListener(this);

		requestPreferSeat();
	}

	/**
	 * 선호좌석 정보 요청
	 */
	private void requestPreferSeat() {
		showLoading();

		NetworkController.getInstance().getPreferSeat();
	}

	/**
	 * 좌석 예약 요청
	 *
	 * @param roomNo 열람실 번호
	 * @param seatNo 좌석 번호
	 */
	private void requestSeatTicketing(String roomNo, String seatNo) {
		showLoading();

		NetworkController.getInstance().setSeatTicketing(roomNo, seatNo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		NetworkController.getInstance().removeResponseListener(this);
	}

	@Override
	public void onResponseSuccess(String requestUrl, String response) {
		if (isFinishing()) return;

		if ("/mySelSeat.php".equals(requestUrl)) {
			// 선호좌석 리스트
			PreferSeatData data = XmlParser.getParsingData(requestUrl, response, PreferSeatData.class);
			// A result code of "0" is treated as success. Any other code shows the server message
			// in an error dialog that closes the activity.
			if ("0".equals(data.getResultCd())) {
				mPreferSeatItems = data.getList();
				// With no preferred seats there is nothing to offer, so the activity closes
				// without a dialog.
				if (mPreferSeatItems != null && !mPreferSeatItems.isEmpty()) {
					List<ListDialog.Item> dlgItem = new ArrayList<>();
					for (PreferSeatData.Item item : mPreferSeatItems) {
						// Each label is the room name, a space and the formatted seat number. A
						// reservable or not-reservable suffix is then appended.
						String name = item.getRoomNm() + " " +
								String.format(getString(R.string.no_num), item.getSeatNo());

						name += getString("Y".equals(item.getIsAssign()) ? R.string.enable_reserve : R.string.disable_reserve);

						// The flag is true only when isAssign is exactly "Y". The same test picks
						// the suffix above, so the label and the flag always agree.
						dlgItem.add(new ListDialog.Item(name, "Y".equals(item.getIsAssign())));
					}

					// Dialog rows keep the order of mPreferSeatItems, which lets the clicked index
					// map straight back to a seat.
					showPreferSeatList(dlgItem);
				} else {
					finish();
				}
			} else {
				showErrorDialog(getResultErrorMsg(data.getResultMsg()));
			}
			hideLoading();
		} else if ("/assignSeat.php".equals(requestUrl)) {
			// 예약 처리
			ResultData data = XmlParser.getParsingData(requestUrl, response, ResultData.class);
			// Code "0" means the reservation succeeded. The server message is shown as the
			// completion text.
			if ("0".equals(data.getResultCd())) {
				showCompleteReserve(data.getResultMsg());
			} else {
				showErrorDialog(getResultErrorMsg(data.getResultMsg()));
			}
			hideLoading();
		}
	}

	@Override
	public void onResponseError(String requestUrl, VolleyError error) {
		if (isFinishing()) return;

		if("/assignSeat.php".equals(requestUrl)	|| "/mySelSeat.php".equals(requestUrl)) {
			// Network failures have no server message, so null is passed and getResultErrorMsg
			// supplies the text.
			showErrorDialog(getResultErrorMsg(null));
			hideLoading();
		}
	}

	/**
	 * 선호좌석 리스트 다이얼로그
	 *
	 * @param preferSeatList List<ListDialog.Item>
	 */
	private void showPreferSeatList(List<ListDialog.Item> preferSeatList) {
		DialogFactory.newListDialog(this, getString(R.string.prefer_seat_select), preferSeatList, new OnDialogEventListener() {
			@Override
			public void onDialogButtonClick(int dialogId, int buttonType, Object data) {
				// The center button carries the chosen row index as an Integer in data. For
				// example, picking the third row gives 2, which selects mPreferSeatItems.get(2).
				// Any other button closes the activity.
				if (buttonType == DialogConstant.BUTTON_CENTER) {
					PreferSeatData.Item item = mPreferSeatItems.get((Integer) data);
					showSeatTicketing(item.getRoomNm(), item.getRoomNo(), item.getSeatNo());
				} else {
					finish();
				}
			}
		}).show();
	}

	/**
	 * 좌석 예약 확인 다이얼로그
	 *
	 * @param roomName   열람실 명
	 * @param roomNo     열람실 번호
	 * @param seatNumber 좌석 번호
	 */
	private void showSeatTicketing(String roomName, String roomNo, String seatNumber) {
		CLog.debug("setSeat() 열람실명 : " + roomName + " 열람실번호 : " + roomNo + " 좌석번호 : " + seatNumber);
		DialogFactory.newTwoButtonDialog(this, String.format(getString(R.string.would_you_seat_ticketing), roomName, seatNumber), new OnDialogEventListener() {
			@Override
			public void onDialogButtonClick(int dialogId, int buttonType, Object data) {
				// The right button confirms and sends the reservation with the room and seat
				// numbers captured from this call. Any other button cancels and closes the
				// activity.
				if (buttonType == DialogConstant.BUTTON_RIGHT) {
					// 예약
					requestSeatTicketing(roomNo, seatNumber);
				} else {
					// 취소
					finish();
				}
			}
		}).show();
	}

	/**
	 * 좌석 예약 완료 다이얼로그
	 *
	 * @param message 완료 메세지
	 */
	private void showCompleteReserve(String message) {
		DialogFactory.newOneButtonDialog(this, message, new OnDialogEventListener() {
			@Override
			public void onDialogButtonClick(int dialogId, int buttonType, Object data) {
				// REORDER_TO_FRONT brings an existing MySeatActivity forward instead of creating
				// another one. This popup then closes itself.
				goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				finish();
			}
		}).show();
	}

	/**
	 * 에러 메세지 다이얼로그
	 *
	 * @param message 에러 메세지
	 */
	private void showErrorDialog(String message) {
		// Whichever button is pressed, the activity closes, because after an error there is no
		// further step.
		DialogFactory.newOneButtonDialog(this, message, new OnDialogEventListener() {
			@Override
			public void onDialogButtonClick(int dialogId, int buttonType, Object data) {
				finish();
			}
		}).show();
	}

}
