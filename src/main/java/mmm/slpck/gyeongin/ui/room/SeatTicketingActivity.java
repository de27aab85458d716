/*
 * Shows a web seat map for one reading room and books the seat the user picks in it. loadWebUrl
 * builds the map URL from the room_no and room_gb extras, and the page calls back into
 * JavascriptSeatInterface under the name "mobile". Choosing a seat asks for confirmation, then
 * requestSeatTicketing sends the booking through the shared NetworkController, whose reply arrives
 * in onResponseSuccess or onResponseError via the listener registered in onCreate and removed in
 * onDestroy. Success returns RESULT_OK and closes the screen; failures and page messages show a
 * dialog that reloads the map when dismissed.
 */
package mmm.slpck.gyeongin.ui.room;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.network.RestApi;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.BaseDialog;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.CLog;

public class SeatTicketingActivity extends BaseActivity implements ResponseListener {

	private WebView webView;
	private BaseDialog mWebLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat_ticketing);

		// initWebView must run first because loadWebUrl calls webView.loadUrl.
		initWebView();
		loadWebUrl();

		NetworkController.getInstance().addResponseListener(this);
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new CustomWebViewClient());
		// "mobile" is the JavaScript object name the page uses to reach the bridge methods, e.g.
		// mobile.setSeat(name, no, seat).
		webView.addJavascriptInterface(new JavascriptSeatInterface(), "mobile");

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true); //줌인 줌아웃을 사용
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true); // html컨텐츠가 웹뷰보다 클때 스크린 크기에 맞가 조정합니다.
		webSettings.setUseWideViewPort(true); // html의 viewport 메타태그 지원 및 layout 사용여부 결정합니다.
		// Caching is disabled so each load and reload fetches the page from the network rather
		// than a cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");
	}

	private void loadWebUrl() {
		Intent intent = getIntent();

		String roomNo = "";
		String targetUrl = null;

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				roomNo = bundle.getString("room_no");
				String room_gb = bundle.getString("room_gb");

				targetUrl = RestApi.getUrlPa("/seatMap.php");
				// With room_no "5" and room_gb "C", the query ?roomNo=5&searchGB=C is appended to
				// the URL returned by getUrlPa.
				targetUrl = targetUrl + "?roomNo=" + roomNo;
				targetUrl = targetUrl + "&searchGB=" + room_gb;
			}
		}

		// targetUrl stays null only when there are no extras; finish() does not return early, so
		// the log line below still runs.
		if (TextUtils.isEmpty(targetUrl)) {
			CLog.error("Invalid url");
			finish();
		} else {
			webView.loadUrl(targetUrl);
		}
		Log.i("MyTag", "URL: " + targetUrl);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (mActionbar != null) {
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.seat_ticketing);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			// Reloads on every resume, including the first one right after onCreate, so the map is
			// refreshed after returning from another screen.
			webView.reload();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkController.getInstance().removeResponseListener(this);
	}

	/**
	 * 좌석 발권
	 *
	 * @param roomNo 열람실 번호
	 * @param seatNo 좌석번호
	 */
	private void requestSeatTicketing(String roomNo, String seatNo) {
		showLoading();
		NetworkController.getInstance().setSeatTicketing(roomNo, seatNo);
	}

	@Override
	public void onResponseSuccess(String requestUrl, String bodyString) {
		if (isFinishing())
			return;

		// Only the booking URL is handled; replies for other requests through the shared
		// controller are ignored. A result code of "0" means the seat was assigned.
		if ("/assignSeat.php".equals(requestUrl)) {
			ResultData data = XmlParser.getParsingData(requestUrl, bodyString, ResultData.class);
			hideLoading();
			if ("0".equals(data.getResultCd())) { // 발권 완료
				showCompleteTicketing(data.getResultMsg());
			} else { // 발권 실패
				showOneBtnDialogForWebRefresh(getResultErrorMsg(data.getResultMsg()));
			}
		}
	}

	@Override
	public void onResponseError(String requestUrl, VolleyError error) {
		if (isFinishing())
			return;

		if ("/assignSeat.php".equals(requestUrl)) { // 좌석 발권
			// hideLoading clears the spinner that requestSeatTicketing showed before the call.
			showOneBtnDialog(R.string.error_connect_network);
			hideLoading();
		}
	}

	protected void showWebLoading() {
		// The loading dialog is created once and reused for every page start.
		if (mWebLoading == null) {
			mWebLoading = DialogFactory.newLoadingDialog(this, false);
		}

		mWebLoading.show();
	}

	protected void hideWebLoading() {
		if (mWebLoading != null) {
			mWebLoading.dismiss();
		}
	}

	/**
	 * 1버튼 다이얼로그 표시
	 *
	 * @param msg 메세지
	 */
	private void showOneBtnDialogForWebRefresh(String msg) {
		DialogFactory.newOneButtonDialog(this, msg, new OnDialogEventListener() {

			@Override
			public void onDialogButtonClick(int tagId, int buttonId, Object data) {
				if (webView != null) {
					// Posting the reload to the WebView's queue lets the dialog callback finish
					// before the page reloads.
					webView.post(new Runnable() {

						@Override
						public void run() {
							webView.reload();
						}
					});
				}
			}
		}).show();
	}
	
	private void showCompleteTicketing(String msg) {
		DialogFactory.newOneButtonDialog(this, msg, new OnDialogEventListener() {

			@Override
			public void onDialogButtonClick(int tagId, int buttonId, Object data) {
				// RESULT_OK tells an activity that started this one for a result that a seat was
				// booked.
				setResult(RESULT_OK);
				finish();
			}
		}).show();
	}

	private class CustomWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showWebLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideWebLoading();
		}
	}

	/**
	 * Bridge methods are called from a WebView background thread; each runs its body on the UI thread.
	 */
	public final class JavascriptSeatInterface {
		JavascriptSeatInterface() {}

		/**
		 * 좌석 선택 시 이벤트
		 *
		 * @param roomName 열람실명
		 * @param roomNo 열람실번호
		 * @param seatNo 좌석번호
		 */
		@JavascriptInterface
		public void setSeat(String roomName, final String roomNo, final String seatNo) {
			// The confirmation dialog is built on the UI thread; confirming it starts the booking,
			// and the outcome is handled in onResponseSuccess or onResponseError.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			CLog.debug("setSeat() 열람실명 : " + roomName + " 열람실번호 : " + roomNo + " 좌석번호 : " + seatNo);

			// The format string takes the room name first, then the seat number.
			String msg = String.format(getString(R.string.would_you_seat_ticketing), roomName, seatNo);
			showTwoBtnDialog(msg, new OnDialogEventListener() {
				@Override
				public void onDialogButtonClick(int tagId, int buttonId, Object data) {
					// Only button id 3 sends the request. Any other button just closes the
					// dialog.
					if (buttonId == DialogConstant.BUTTON_RIGHT) {
						requestSeatTicketing(roomNo, seatNo);
					}
				}
			});
				}
			});
		}

		/**
		 * 학습실 좌석 선택 시 전달된 메세지 표시
		 *
		 * @param str 메세지
		 */
		@JavascriptInterface
		public void setSeatLearn(String str) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			CLog.debug("setSeatLearn() param : " + str);
			// The page's text is shown unchanged; dismissing it reloads the map.
			showOneBtnDialogForWebRefresh(str);
				}
			});
		}

		/**
		 * DVD 좌석 선택 시 전달된 메세지 표시
		 *
		 * @param str 메세지
		 */
		@JavascriptInterface
		public void setSeatDVD(String str) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			CLog.debug("setSeatDVD() param : " + str);
			showOneBtnDialogForWebRefresh(str);

				}
			});
		}

		@JavascriptInterface
		public void setSeatFail() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			CLog.debug("setSeatFail()");
			// Shows the already-ticketed message, then reloads the map when dismissed.
			showOneBtnDialogForWebRefresh(getString(R.string.already_ticketing_seat));

				}
			});
		}
	}

}
