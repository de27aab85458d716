/*
 * Runs a three-request login chain. Once the id and password pass an emptiness check, it asks the
 * server for a per-user key, sends the password encrypted with that key, and then registers the
 * device's Firebase push token only if the token differs from the last one stored. Responses
 * arrive through the shared NetworkController listener and are dispatched by URL path, so each
 * step is started from the previous step's success callback. Fields carry state between steps: the
 * form values, mSecKey from the key response, userId and userNm from the login response, and
 * requestPushToken. At the end the preferences are written and MainActivity opens with the launch
 * extras.
 */
package mmm.slpck.gyeongin.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.LoginData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.data.UserKeyData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.ListDialog;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.ui.main.MainActivity;
import mmm.slpck.gyeongin.util.Utils;

/**
 * 로그인 페이지
 */
public class LoginActivity extends BaseActivity implements ResponseListener, View.OnClickListener {

    /** 캠퍼스 리스트 텍스트 */
    private static final String[] campusList = { "경기캠퍼스", "인천캠퍼스" };
    /** 캠퍼스 구분값 */
    private static final String[] campusGbList = { "K", "I" };

    /** 아이디 */
    private EditText etLoginId;
    /** 비밀번호 */
    private EditText etLoginPwd;
    /** 자동로그인 사용 체크 */
    private CheckBox cbAutoLogin;
    /** 캠퍼스 선택 텍스트 */
    private TextView tvCampus;

    /** 보안키 */
    private String mSecKey;
    /** 로그인 아이디 */
    private String requestId;
    /** 로그인 비빌번호 */
    private String requestPwd;
    /** 로그인 구분 */
    private String requestGb;
    /** 사용자 아이디 */
    private String userId;
    /** 사용자명 */
    private String userNm;

    /** 등록할 푸시토큰 */
    private String requestPushToken;

    /** 선택한 라디오 버튼 ID임 */
    private int radioBtnId;
    /** 선택한 캠퍼스 배열의 인덱스 */
    private int index = 0;

    /** 푸시 공통 데이터 */
    private Bundle pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Pan mode shifts the window so the focused input stays visible above the soft keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        etLoginId = (EditText) findViewById(R.id.et_login_id);
        etLoginPwd = (EditText) findViewById(R.id.et_login_pwd);
        cbAutoLogin = (CheckBox) findViewById(R.id.cb_auto_login);

        View vIdRemove = findViewById(R.id.btn_id_remove);
        View vPwdRemove = findViewById(R.id.btn_pwd_remove);
        tvCampus = (TextView) findViewById(R.id.tv_campus_btn);
        tvCampus.setTextColor(getResources().getColor(R.color.color_a5ffb6));

        vIdRemove.setOnClickListener(this);
        vPwdRemove.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.rl_cb_auto_login).setOnClickListener(this);
        findViewById(R.id.ll_campus_btn).setOnClickListener(this);

        // Each clear button is shown only while its field has text, so it starts hidden and
        // appears on the first typed character.
        addTextChangeListener(etLoginId, vIdRemove);
        addTextChangeListener(etLoginPwd, vPwdRemove);

        // Until onDestroy removes it, this activity receives the responses the controller
        // delivers, which is why the callbacks filter by URL and check isFinishing.
        NetworkController.getInstance().addResponseListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The extras are kept only to be forwarded to MainActivity in finishLogin.
            pushData = intent.getExtras();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // A newer intent replaces the stored extras, so the latest push data is forwarded; an
            // intent without extras leaves pushData null.
            pushData = intent.getExtras();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_id_remove:
                etLoginId.setText("");
                break;
            case R.id.btn_pwd_remove:
                etLoginPwd.setText("");
                break;
            case R.id.btn_login:
                checkLoginValidate();
                break;
            case R.id.rl_cb_auto_login:
                // Clicking the surrounding row toggles the checkbox, so the whole row acts as the
                // control.
                cbAutoLogin.setChecked(!cbAutoLogin.isChecked());
                break;
            case R.id.ll_campus_btn:

                List<ListDialog.Item> list = new ArrayList<ListDialog.Item>();
                for (String campusName : campusList) {
                    list.add(new ListDialog.Item(campusName, true));
                }

                DialogFactory.newListDialog(this, getString(R.string.choose_campus), list, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int buttonId, Object object) {
                        // Only button 2 is treated as a selection; the returned object is
                        // used as the index into campusList, so the dialog items must keep the
                        // same order as campusList and campusGbList.
                        if (buttonId == DialogConstant.BUTTON_CENTER) {
                            // The chosen index persists in the field and is mapped through
                            // campusGbList when saving, e.g. picking the second item gives "I"; if
                            // nothing is ever chosen, index 0 yields "K".
                            index = (Integer) object;
                            tvCampus.setText(campusList[index]);
                        }
                    }
                }).show();

                break;
            default:
                break;
        }
    }

    private void addTextChangeListener(EditText editText, final View view) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (view != null) {
                    // A null view is skipped; otherwise, e.g. deleting the last character makes
                    // length 0 and hides the button.
                    view.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * 로그인 입력 정보 Validator
     */
    private void checkLoginValidate() {
        String id = etLoginId.getText().toString();
        String pwd = etLoginPwd.getText().toString();

        // Checks run id first, so with both fields empty only the id message appears; only
        // emptiness is tested, so whitespace-only input passes.
        if (TextUtils.isEmpty(id)) {
            showOneBtnDialog(R.string.no_input_id);
        } else if (TextUtils.isEmpty(pwd)) {
            showOneBtnDialog(R.string.no_input_pwd);
        } else {
            requestId = id;
            requestPwd = pwd;

            // The stored id and password are reused later by requestLogin and saveAutoLoginInfo,
            // after the key response arrives.
            requestSeqKey();
        }
    }

    /**
     * 암호화 시드키 요청
     */
    private void requestSeqKey() {
        // The loading indicator stays up across the whole chain and is hidden by the response
        // handlers.
        showLoading();
        NetworkController.getInstance().getUserKey(requestId);
    }

    /**
     * 로그인 - 암호화 키 설정후 아이디 정보 서버 검증 요청
     */
    private void requestLogin() {
        // mSecKey must already hold the key from the /userKey.php response; this is only called
        // from that success branch.
        String encPwd = Utils.encodeAES256(requestPwd, mSecKey);
        NetworkController.getInstance().login(requestId, encPwd, requestGb);
    }

    /**
     * 로그인 정보 저장 후 메인 화면으로 이동
     */
    private void finishLogin() {
        // Preferences are written before MainActivity starts, so the next screen reads the new
        // user data.
        saveAutoLoginInfo();
        goPage(MainActivity.class, pushData);
        finish();
    }

    /**
     * 원격 푸시 정보 서버 등록
     */
    private void requestRegisterPushKey() {

        // 푸시 정보를 수신할 수 있도록 등록 요청
        Preference pref = Preference.getInstance(getApplicationContext());

        requestPushToken = FirebaseInstanceId.getInstance().getToken();
        Log.i("JEJU", "requestPushToken : " + requestPushToken);

        Log.i("JEJU", "userId : " + userId);

        String registeredToken = pref.getRegisterPushToken();

        // Registration is skipped when there is no token yet or when it equals the stored one,
        // e.g. an unchanged token on a repeat login goes straight to finishLogin.
        if (TextUtils.isEmpty(requestPushToken) || TextUtils.equals(requestPushToken, registeredToken)) {
            finishLogin();
        } else {
            // The outcome returns through the /pushKeyInsert.php branch of the response handlers.
            NetworkController.getInstance().registerPushKey(requestId, requestPushToken);
        }
    }

    @Override
    public void onResponseSuccess(String url, String responseData) {

        // Responses that arrive after the activity started finishing are dropped, so no dialog or
        // navigation runs on a closing screen.
        if (isFinishing()) {
            return;
        }

        if ("/userKey.php".equals(url)) {
            UserKeyData userKeyData = XmlParser.getParsingData(url, responseData, UserKeyData.class);
            // Result code "0" is the success value for every endpoint handled here; any other code
            // shows a network error and stops the chain.
            if ("0".equals(userKeyData.getResultCd())) {
                mSecKey = userKeyData.getSecKey();
                requestLogin();

            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        } else if ("/mLogin.php".equals(url)) {
            LoginData data = XmlParser.getParsingData(url, responseData, LoginData.class);

            if ("0".equals(data.getResultCd())) {
                userNm = data.getUserName();
                userId = data.getUserId();
                requestRegisterPushKey();
            } else {
                // On a rejected login the server's own message is shown, and the user can retry
                // from the form.
                showOneBtnDialog(data.getResultMsg());
                hideLoading();
            }

        } else if ("/pushKeyInsert.php".equals(url)) {
            if ("0".equals(XmlParser.getParsingData(url, responseData, ResultData.class).getResultCd())) {
                // The token is stored only on success, so a failed registration is retried on the
                // next login; login finishes either way.
                Preference.getInstance(getApplicationContext()).setRegisterPushToken(requestPushToken);
            }
            finishLogin();
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        // Key and login failures stop the chain with an error dialog, while a push registration
        // failure still lets the user in.
        if ("/userKey.php".equals(url) || "/mLogin.php".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
        } else if ("/pushKeyInsert.php".equals(url)) {
            finishLogin();
        }

        hideLoading();
    }

    /**
     * 자동 로그인 여부를 간편 로그인을 위해 저장함
     */
    private void saveAutoLoginInfo() {
        boolean isAutoLogin = ((CheckBox) findViewById(R.id.cb_auto_login)).isChecked();
        Preference pref = Preference.getInstance(getApplicationContext());
        pref.setAutoLoginStatus(isAutoLogin);
        pref.setUserId(userId);
        pref.setUserNm(userNm);
        pref.setRequestUserId(requestId);
        pref.setCampusGb(campusGbList[index]);

        // The password is saved, encrypted with the session key, only for auto login;
        // IntroActivity sends this stored value to the server as is.
        if (isAutoLogin) {
            pref.setUserPwd(Utils.encodeAES256(requestPwd, mSecKey));
            pref.setLoginGb(requestGb);
        }
    }
}
