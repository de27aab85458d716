/*
 * Splash screen that runs startup checks in sequence: a version check, then either an automatic
 * login with stored credentials or the login screen, then push token registration if the token
 * changed. Each step starts from the previous step's network callback, dispatched by URL, and
 * errors fall through to the next step rather than stopping startup. Every navigation goes through
 * goNext, which waits until at least MIN_STAY_TIME milliseconds have passed since onCreate and
 * forwards the launch extras to the next screen.
 */
package mmm.slpck.gyeongin.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.LoginData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.ui.login.LoginActivity;
import mmm.slpck.gyeongin.util.CLog;
import mmm.slpck.gyeongin.util.Utils;

/**
 * App Intro
 */
public class IntroActivity extends BaseActivity implements ResponseListener {

	/** 최소 대기시간 */
	private static final int MIN_STAY_TIME = 2000;

	/** 앱 실행 시간 */
	private long startTime;

	/** 푸시 공통 데이터 */
	private Bundle pushData;

	/** 다음 페이지 이동 예약 (onDestroy 에서 취소) */
	private final Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		NetworkController.getInstance().addResponseListener(this);

		// The start time is taken before the first request, so network time counts toward the
		// minimum stay.
		startTime = System.currentTimeMillis();
		checkUpdateVersion();

		Intent intent = getIntent();
		CLog.debug("intent : " + intent);
        if (intent != null) {
			pushData = intent.getExtras();
			CLog.debug("pushData : " + pushData);
			if (pushData != null) {
				for (String key : pushData.keySet()) {
					CLog.debug("key : " + key);
					CLog.debug("data : " + pushData.get(key));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkController.getInstance().removeResponseListener(this);
		// Pending goNext runnables are removed, so a destroyed intro never starts the next page.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 업데이트 버전 체크
	 */
	private void checkUpdateVersion() {

		String appVersion	= Utils.getAppVersion(getApplicationContext());
		NetworkController.getInstance().checkUpdateVersion(appVersion);
	}

	/**
	 * 자동 로그인
	 */
	private void checkAutoLogin() {
		Preference pref = Preference.getInstance(getApplicationContext());
		if (pref.isAutoLoginStatus()) {
			// The password is sent exactly as LoginActivity stored it, already encrypted, without
			// requesting a new key.
			NetworkController.getInstance().login(pref.getRequestUserId(), pref.getUserPwd(), pref.getLoginGb());
		} else {
			goNext(LoginActivity.class);
		}
	}

	/**
	 * 원격 푸시 정보 서버 등록 확인
	 */
	private void checkRegisterPushKey() {
		Preference pref = Preference.getInstance(getApplicationContext());
		String requestToken = FirebaseInstanceId.getInstance().getToken();
		String registeredToken = pref.getRegisterPushToken();

		// An empty token or one already registered skips registration and goes straight to
		// MainActivity.
		if (TextUtils.isEmpty(requestToken) || TextUtils.equals(requestToken, registeredToken)) {
			goNext(MainActivity.class);
		} else {
			// Registration uses the user id saved at the last manual login.
			NetworkController.getInstance().registerPushKey(pref.getUserId(), requestToken);
		}
	}

	/**
	 * 최소 대기시간 후 다음 페이지 이동
	 * @param toCls 다음 페이지
	 */
	protected void goNext(final Class<?> toCls) {

		long workTime = System.currentTimeMillis() - startTime;
		long delayTime = 0;

		// Example: if 500 ms have passed, the delay is 1500 ms; after 2500 ms the delay is 0 and
		// the page opens immediately.
		if (workTime < MIN_STAY_TIME) {
			delayTime = MIN_STAY_TIME - workTime;
		}
		CLog.debug("delayTime : " + delayTime);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goPage(toCls, pushData);
				finish();
			}
		}, delayTime);
	}

	@Override
	public void onResponseSuccess(String url, String responseData) {

		if (isFinishing()) {
			return;
		}

		if ("/versionCheck.php".equals(url)) {
			// Only code "1" forces the update popup; any other code continues to the login check.
			if ("1".equals(XmlParser.getParsingData(url, responseData, ResultData.class).getResultCd())) {
				showUpdatePopup();
			} else {
				checkAutoLogin();
			}

		} else if ("/mLogin.php".equals(url)) {
            if ("0".equals(XmlParser.getParsingData(url, responseData, LoginData.class).getResultCd())) {
            	checkRegisterPushKey();
            } else {
				goNext(LoginActivity.class);
			}
		} else if ("/pushKeyInsert.php".equals(url)) {
			if ("0".equals(XmlParser.getParsingData(url, responseData, ResultData.class).getResultCd())) {
				// The current token is re-read and stored only when the server accepted it, so a
				// failed registration is retried on the next launch.
				String pushKey = FirebaseInstanceId.getInstance().getToken();
				Preference.getInstance(getApplicationContext()).setRegisterPushToken(pushKey);
			}
			goNext(MainActivity.class);
		}
	}

	@Override
	public void onResponseError(String url, VolleyError error) {
		if (isFinishing()) {
			return;
		}


		// A failed version check does not block startup; it proceeds to the login check.
		if ("/versionCheck.php".equals(url)) {
			checkAutoLogin();
		} else if ("/mLogin.php".equals(url)) {
			goNext(LoginActivity.class);
		} else if ("/pushKeyInsert.php".equals(url)) {
			goNext(MainActivity.class);
		}
	}

	/**
	 * 업데이트 팝업
	 */
	private void showUpdatePopup() {
		DialogFactory.newTwoButtonDialog(this, getString(R.string.update_version_descr), R.string.cancel, R.string.confirm, new OnDialogEventListener() {
			@Override
			public void onDialogButtonClick(int tagId, int buttonId, Object object) {
				// Button 3 opens the store; the intro closes on either button, so declining
				// the update also exits the app.
				if (buttonId == DialogConstant.BUTTON_RIGHT) {
					goToDownloadMarket();
				}
				finish();
			}
		}, false).show();
	}

	/**
	 * 앱 구글 플레이로 이동함
	 */
	private void goToDownloadMarket(){
		String marketUrl = "market://details?id=" + getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
		startActivity(intent);
	}
}
