/*
 * Shows the member's mobile ID card. It fetches the card from the server through the shared
 * NetworkController and fills in the name, number and department. The returned QR payload is drawn
 * as a bitmap off the main thread, and a countdown bar fetches a fresh card when the QR validity
 * runs out. Each request cancels the running countdown first, and each success reply starts a new
 * one. While the screen is shown, the system brightness is forced to full in manual mode, and the
 * values read before the first change are written back in onPause.
 */
package mmm.slpck.gyeongin.ui.idcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Timer;
import java.util.TimerTask;

import mmm.slpck.gyeongin.MyApplication;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.custom.CustomQRCodeWriter;
import mmm.slpck.gyeongin.data.IdCardData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;

/**
 * Registered as a NetworkController response listener from onCreate to onDestroy. Replies for
 * other paths reach it too, so both callbacks filter on the method string.
 */
public class IdCard extends BaseActivity implements View.OnClickListener, ResponseListener {
	private Context mContext;
	private ImageView mBack;
	private String mReal_ID = null;
	private TextView mUser_NM;
	private TextView mUser_No;
	private TextView mUser_Pat;
	private TextView mQr_Use_Tm;
	private ProgressBar mQrUsePB;
	private ImageView mUser_QR;
	private TextView idCardType;
	private SharedPreferences preference = null;
	private ProgressDialog loagindDialog;

	private boolean isWidget;

	/**
	 * -1 means not yet captured. setBrightness fills these from the system only while they are -1,
	 * so later calls keep the original values for onPause to restore. A failed read leaves -1,
	 * which setBrightness treats as "do not change".
	 */
	private int prevBright = -1, prevAutoBright = -1;
	/**
	 * qrTime is the validity in seconds from the server. pbTime counts the remaining 100 ms ticks
	 * (seconds times 10) and is volatile because the timer thread decrements it while runnables
	 * posted to the main thread read it.
	 */
	private int qrTime = 0;
	private volatile int pbTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.id_card);
		mContext = this;

		// 모바일 회원증 스크린캡쳐 금지
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		preference = getSharedPreferences("preferences", MODE_PRIVATE);
		mReal_ID = preference.getString("REAL_ID", "");

		mUser_NM = (TextView) findViewById(R.id.user_name);
		mUser_No = (TextView) findViewById(R.id.user_no);
		mUser_Pat = (TextView) findViewById(R.id.pat_name);
		mQr_Use_Tm = (TextView) findViewById(R.id.qr_count_dn);

		mQrUsePB = (ProgressBar)findViewById(R.id.pb_idcard);

		findViewById(R.id.popup_card_close_btn).setOnClickListener(this);

		NetworkController.getInstance().addResponseListener(this);

		// From Android 6.0, writing system settings needs a user grant. Without it, the system
		// page for this package is opened and brightness is left alone; onResume sets it once the
		// grant exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(MyApplication.getContext())) {
				setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			} else {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} else {
			setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}

		mUser_QR = (ImageView) findViewById(R.id.user_qr);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Without this the timer thread keeps ticking in the background and, on reaching zero,
		// would start a card request.
		if (timerTask != null) {
			timerTask.cancel();
			timer.cancel();
		}

		// Writes back the brightness and mode captured before the first change; a value still at
		// -1 is skipped.
		setBrightness(prevBright, prevAutoBright);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mActionbar != null) {
			mActionbar.setTitleMode(ActionBarView.ActionBarMode.ID_CARD, R.string.mobile_usercard);
		}
	}

	/**
	 * (메인 상단) 액션바 클릭 이벤트 리스너
	 *
	 * @param id
	 *            클릭 버튼의 id
	 */
	@Override
	public void onActionBarClick(int id) {
		switch (id) {
		case ActionBarView.ACTION_EVENT_LEFT:
			finish();
			break;
		// Refresh cancels the countdown and fetches a new card, which also replaces the QR code.
		case ActionBarView.ACTION_REFRESH:
			requestIdCard();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(MyApplication.getContext())) {
				setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} else {
			setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		// Every return to the foreground fetches a fresh card, so the QR code and countdown
		// restart.
		requestIdCard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkController.getInstance().removeResponseListener(this);
	}

	/**
	 * Stops the countdown before asking, so an old timer cannot fire a second request. The reply
	 * comes back to onResponseSuccess or onResponseError with the method /idCard.php.
	 */
	public void requestIdCard() {
		if (timerTask != null) {
			timerTask.cancel();
			timer.cancel();
		}

		NetworkController.getInstance().getIdCard();
	}


	/**
	 * 화면 밝기 조절
	 *
	 * @param brightness
	 *            변경할 백라이트 밝기 값(음수면 변경하지 않음)
	 * @param autoBrightness
	 *            변경하고자 하는 자동 백라이트 밝기 값(0 : 끔 / 1 : 킴, 음수면 변경하지 않음)
	 */

	private void setBrightness(int brightness, int autoBrightness) {
		// Read or write failures, such as a missing write grant, are only printed, and the
		// remaining steps still run.
		if (prevBright == -1) {
			try {
				prevBright = android.provider.Settings.System.getInt(MyApplication.getContext().getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (prevAutoBright == -1) {
			try {
				prevAutoBright = Settings.System.getInt(MyApplication.getContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (autoBrightness >= 0) {
			try {
				Settings.System.putInt(MyApplication.getContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, autoBrightness);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (brightness >= 0) {
			try {
				Settings.System.putInt(MyApplication.getContext().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, brightness);

				// Besides the system setting, this window's own brightness is set so the change
				// shows on this screen at once.
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				// Window brightness is a 0 to 1 float, so the 0 to 255 setting value is scaled.
				layoutParams.screenBrightness = brightness / 255f;
				getWindow().setAttributes(layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResponseSuccess(String method, String result) {

		// Replies can arrive after finish() because the listener is removed only in onDestroy;
		// they are ignored then.
		if (isFinishing()) {
			return;
		}

		if ("/idCard.php".equals(method)) {
			IdCardData user_data = XmlParser.getParsingData(method, result, IdCardData.class);

			// Result code "0" is success. Any other code shows the network error dialog and leaves
			// the previous card and countdown as they were.
			if ("0".equals(user_data.getResultCd())) {

				mUser_NM.setText(user_data.getUserNm());
				mUser_No.setText(user_data.getUserId());
				mUser_Pat.setText(user_data.getDeptNm());

				qrTime = user_data.getCountDn();
				// For example, a countdown of 90 gives 900 ticks, so the bar runs 90 s at one tick
				// per 100 ms.
				pbTime = qrTime*10;
				setQrUseTimeTxt();

				generateQrCode(user_data.getQr());
			} else {

				showOneBtnDialog(R.string.error_connect_network);
			}
		}
	}

	private Timer timer = null;
	private TimerTask timerTask = null;

	private void setQrUseTimeTxt() {
		try {
			// The handler is bound to the calling thread's looper. The timer thread posts through
			// it so that view updates and the next request run there rather than on the timer
			// thread.
			final Handler handler = new Handler();
			// An earlier countdown still runs when two requests were in flight, so it is cancelled
			// before the new one starts.
			if (timerTask != null) {
				timerTask.cancel();
				timer.cancel();
			}
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// When the ticks run out, the task cancels itself and posts a new card
					// request; requestIdCard then also cancels the Timer.
					if (pbTime < 1) {
						cancel();
						handler.post(new Runnable() {
							@Override
							public void run() {
								requestIdCard();
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {

								// Minutes are shown from 60 s on: 90 s reads 1분 30초.
								int min = (pbTime/10)/60;
								int sec = (pbTime/10)%60;

								// The maximum is set again on every tick from qrTime, so a new
								// card's range applies from its first tick.
								mQrUsePB.setMax(qrTime*10);
								mQrUsePB.setProgress(pbTime);

								mQr_Use_Tm.setText((min > 0 ? min + "분 " : "") + sec + "초 남았습니다.");
							}
						});
					}
					pbTime--;
				}
			};
			timer = new Timer();
			// The first tick runs at once, then one runs every 100 ms, each taking one tick off
			// pbTime.
			timer.schedule(timerTask, 0, 100);
		} catch (Exception e) {
			Log.i("bok", "e : " + e.getMessage());
		}
	}

	/**
	 * The string passed in is the QR payload from the server; it is only encoded.
	 */
	private void generateQrCode(String qrData) {
		new QrCodeTask().execute(qrData);
	}

	/**
	 * The size is read from the ImageView on the main thread, encoding and per-pixel drawing run
	 * in the background, and the bitmap is set back on the main thread. If encoding or bitmap
	 * creation throws, for instance while the view still has zero size, null is returned and the
	 * old image stays.
	 */
	private class QrCodeTask extends AsyncTask<Object, Void, Bitmap> {
		private int width;
		private int height;

		@Override
		protected void onPreExecute() {
			width = mUser_QR.getWidth();
			height = mUser_QR.getHeight();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			if (isFinishing()) {
				return null;
			}
			String content = (String) params[0];
			final CustomQRCodeWriter writer = new CustomQRCodeWriter();
			Bitmap bitmap = null;
			try {
				BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height);
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				for (int i = 0; i < width; i++) {
					for (int j = 0; j < height; j++) {
						// A set BitMatrix cell becomes a black pixel and any other cell white,
						// with i as the column and j as the row.
						bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
					}
				}
			} catch (WriterException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (isFinishing()) {
				return;
			}

			if (result != null) {
				mUser_QR.setImageBitmap(result);
				mUser_QR.invalidate();
			}
		}

	}

	@Override
	public void onResponseError(String method, VolleyError e) {

		if (isFinishing()) {
			return;
		}

		// A failed card request shows the network error dialog; the countdown was already
		// cancelled by requestIdCard.
		if ("/idCard.php".equals(method)) {
			// idCard.php 연결
			showOneBtnDialog(R.string.error_connect_network);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(loagindDialog != null) {
				loagindDialog.dismiss();
			}
			// Back dismisses the loading dialog if one exists, then closes the card screen.
			finish();
		}
		// Only Back is consumed; volume and other keys keep working.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.popup_card_close_btn:
			finish();
			break;
		}
	}
}
