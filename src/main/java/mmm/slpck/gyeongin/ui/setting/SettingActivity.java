/*
 * Settings screen for push notification categories, the smart open option, links to other setting
 * screens, the app version, and logout. On creation, the checkboxes are first filled from local
 * Preference values, then the server's push settings are requested; that response overwrites the
 * boxes and saves them locally. Each click on a push row toggles the box, updates the "all" box,
 * and sends the full set of checked push IDs. If the server accepts it the state is saved to
 * Preference; otherwise the boxes are reset from Preference. Logout sends an empty push key and
 * clears local login data only after the server returns success. Responses come through the
 * NetworkController listener, which is added in onCreate and removed in onDestroy.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.MyApplication;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.AppSettingData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.service.iBeaconScanService;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.ui.login.LoginActivity;
import mmm.slpck.gyeongin.util.Utils;

public class SettingActivity extends BaseActivity implements ResponseListener, View.OnClickListener {

    /**
     * Placed between push IDs in the value sent by setPushSettings, never before the first one.
     */
    private static final String PREFIX_PUSH_ID = "|";
    /**
     * Request code handed to requestPermissions in checkPermission.
     */
    private static final int REQUEST_CODE_PERMISSTION = 500;

    private CheckBox cbPushAll;
    private CheckBox cbPreferSeatPush;
    private CheckBox cbReturnSeatPush;
    private CheckBox cbNoticePush;
    private CheckBox cbSmartOpen;

    /**
     * Holds only the prefer-seat and return-seat boxes. The notice box is left out, so the "all"
     * box reflects and sets only those two.
     */
    private List<CheckBox> mCheckBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        cbPushAll = (CheckBox) findViewById(R.id.cb_push_all);
        cbPreferSeatPush = (CheckBox) findViewById(R.id.cb_prefer_seat_push);
        cbReturnSeatPush = (CheckBox) findViewById(R.id.cb_cancel_seat_push);
        cbNoticePush = (CheckBox) findViewById(R.id.cb_notice_push);
        cbSmartOpen = (CheckBox) findViewById(R.id.cb_smart_open);

        mCheckBoxes.add(cbPreferSeatPush);
        mCheckBoxes.add(cbReturnSeatPush);

        findViewById(R.id.rl_cb_push_all).setOnClickListener(this);
        findViewById(R.id.rl_cb_prefer_seat_push).setOnClickListener(this);
        findViewById(R.id.rl_cb_return_seat_push).setOnClickListener(this);
        findViewById(R.id.rl_cb_notice_push).setOnClickListener(this);
        findViewById(R.id.rl_cb_smart_open).setOnClickListener(this);
        findViewById(R.id.rl_prefer_seat_setting).setOnClickListener(this);
        findViewById(R.id.rl_notice_setting).setOnClickListener(this);
        findViewById(R.id.rl_help).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);

        // Shows the last saved values right away. The server values from getAppSettings replace
        // them when the response arrives.
        initCheckSetting();
        ((TextView) findViewById(R.id.tv_version)).setText(Utils.getAppVersion(getApplicationContext()));

        NetworkController.getInstance().addResponseListener(this);

        getAppSettings();
    }

    /**
     * Only reads Preference into the boxes; it does not write anything. This lets it serve as the
     * rollback after a failed push setting update.
     */
    private void initCheckSetting() {
        Preference pref = Preference.getInstance(getApplicationContext());
        cbPreferSeatPush.setChecked(pref.isPreferSeatPushSetting());
        cbReturnSeatPush.setChecked(pref.isReturnSeatPushSetting());
        cbNoticePush.setChecked(pref.isNormalNoticePushSetting());
        cbSmartOpen.setChecked(pref.isIdcardSmartOpenSetting());
        changeCheckPushAll();
    }

    /**
     * Called only after the server has confirmed or sent the push settings, so Preference always
     * holds the last server-agreed state.
     */
    private void saveCheckSetting() {
        Preference pref = Preference.getInstance(getApplicationContext());
        pref.setPreferSeatPushSetting(cbPreferSeatPush.isChecked());
        pref.setReturnSeatPushSetting(cbReturnSeatPush.isChecked());
        // Smart open is not written here but when its own row is clicked.
        pref.setNormalNoticePushSetting(cbNoticePush.isChecked());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.setting);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getAppSettings() {
        showLoading();
        NetworkController.getInstance().getAppSettings();
    }

    private void setPushSettings() {
        showLoading();
        // The ID of each checked box is sent: P002 (prefer seat), P001 (return seat) and P003
        // (notice); with nothing checked an empty string is sent.
        String pushValue = "";

        // For example, with all three boxes checked the value is built as "P002", then
        // "P002|P001", then "P002|P001|P003". With only notice checked it is "P003".
        if (cbPreferSeatPush.isChecked()) {
            pushValue = pushValue + addPrefixPushId(pushValue) + "P002";
        }

        if (cbReturnSeatPush.isChecked()) {
            pushValue = pushValue + addPrefixPushId(pushValue) + "P001";
        }

        if (cbNoticePush.isChecked()) {
            pushValue = pushValue + addPrefixPushId(pushValue) + "P003";
        }
        NetworkController.getInstance().setAppSetting(pushValue);
    }

    private String addPrefixPushId(String pushValue) {
        // Returns the separator only when an ID is already present. This keeps the first ID
        // without a leading "|".
        return TextUtils.isEmpty(pushValue) ? "" : PREFIX_PUSH_ID;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cb_push_all: {
                // The "all" box is toggled first, and its new state is then copied into the two
                // boxes in mCheckBoxes. The notice box does not change.
                cbPushAll.setChecked(!cbPushAll.isChecked());
                changeCheckPushItem();
                setPushSettings();
                break;
            }
            case R.id.rl_cb_prefer_seat_push: {
                // Each single toggle recalculates the "all" box. Turning one seat box off clears
                // "all", and turning both on sets it.
                setCheckPushItem(cbPreferSeatPush);
                setPushSettings();
                break;
            }
            case R.id.rl_cb_return_seat_push: {
                setCheckPushItem(cbReturnSeatPush);
                setPushSettings();
                break;
            }
            case R.id.rl_cb_notice_push: {
                setCheckPushItem(cbNoticePush);
                setPushSettings();
                break;
            }
            case R.id.rl_cb_smart_open: {
                // Local only: on starts the gate beacon scan unless it already runs, off stops it.
                cbSmartOpen.setChecked(!cbSmartOpen.isChecked());
                Preference.getInstance(getApplicationContext()).setIdcardSmartOpenSetting(cbSmartOpen.isChecked());
                Intent service = new Intent(this, iBeaconScanService.class);
                if (!cbSmartOpen.isChecked()) {
                    stopService(service);
                } else if (!MyApplication.isServiceRunningCheck()) {
                    startService(service);
                }
                break;
            }
            case R.id.rl_prefer_seat_setting: {
                goPage(PreferSeatActivity.class);
                break;
            }
            case R.id.rl_notice_setting: {
                goPage(NoticeActivity.class);
                break;
            }
            case R.id.rl_help: {
                goPage(HelpActivity.class);
                break;
            }
            case R.id.tv_logout: {
                logout();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The server is asked to clear the push key for this user. Local login data is cleared only
     * when the "/pushKeyInsert.php" response reports success.
     */
    private void logout() {
        showLoading();
        String userId = Preference.getInstance(getApplicationContext()).getUserId();
        NetworkController.getInstance().registerPushKey(userId, "");
    }

    private void setCheckPushItem(CheckBox cb) {
        cb.setChecked(!cb.isChecked());
        changeCheckPushAll();
    }

    private void changeCheckPushItem() {
        for (CheckBox cb : mCheckBoxes) {
            cb.setChecked(cbPushAll.isChecked());
        }
    }

    private void changeCheckPushAll() {
        // Starts as true and becomes false at the first unchecked box. With prefer checked and
        // return unchecked, the "all" box ends up unchecked.
        boolean isCheckAll = true;
        for (CheckBox cb : mCheckBoxes) {
            if (!cb.isChecked()) {
                isCheckAll = false;
                break;
            }
        }
        cbPushAll.setChecked(isCheckAll);
    }

    @Override
    public void onResponseSuccess(String path, String response) {
        if (isFinishing()) {
            return;
        }

        if ("/pushSettingList.php".equals(path)) {
            AppSettingData appSettingData = XmlParser.getParsingData(path, response, AppSettingData.class);
            // Items whose IDs are not P001, P002 or P003 are ignored, and any of the three IDs
            // missing from the list leaves its box unchecked. An empty or null list changes
            // nothing and saves nothing.
            if ("0".equals(appSettingData.getResultCd())) {
                List<AppSettingData.Item> list = appSettingData.getList();
                if (list != null && !list.isEmpty()) {
                    boolean isCheckPreferSeat = false;
                    boolean isCheckReturnSeat = false;
                    boolean isCheckCommonNotice = false;

                    for (AppSettingData.Item item : list) {
                        switch (item.getPushID()) {
                            case "P001":
                                // The comparison ignores case, so "y" also counts as on. Any other
                                // value, including null, counts as off.
                                isCheckReturnSeat = "Y".equalsIgnoreCase(item.getPushUse());
                                break;
                            case "P002":
                                isCheckPreferSeat = "Y".equalsIgnoreCase(item.getPushUse());
                                break;
                            case "P003":
                                isCheckCommonNotice = "Y".equalsIgnoreCase(item.getPushUse());
                                break;
                        }
                    }

                    cbPreferSeatPush.setChecked(isCheckPreferSeat);
                    cbReturnSeatPush.setChecked(isCheckReturnSeat);
                    cbNoticePush.setChecked(isCheckCommonNotice);

                    changeCheckPushAll();
                    // The server's values become the new local state, so a later failed update
                    // rolls back to them.
                    saveCheckSetting();
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            hideLoading();
        } else if (path.startsWith("/pushSetting.php")) {
            ResultData resultData = XmlParser.getParsingData(path, response, ResultData.class);
            if ("0".equals(resultData.getResultCd())) {
                saveCheckSetting();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                // Rolls the boxes back to the saved state, because the server did not accept the
                // change.
                initCheckSetting();
            }
            hideLoading();
        } else if ("/pushKeyInsert.php".equals(path)) {
            ResultData resultData = XmlParser.getParsingData(path, response, ResultData.class);
            hideLoading();
            if ("0".equals(resultData.getResultCd())) {
                Preference pref = Preference.getInstance(getApplicationContext());
                pref.setAutoLoginStatus(false);
                pref.setUserId("");
                pref.setRegisterPushToken("");
                // NEW_TASK together with CLEAR_TASK removes this screen and the rest of the back
                // stack, so Back from login cannot return to a logged-in screen.
                goPage(LoginActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
        }
    }

    @Override
    public void onResponseError(String path, VolleyError volleyError) {
        if (isFinishing()) {
            return;
        }

        // For a failed push setting update, the boxes are also reset from Preference so they match
        // what is saved.
        if ("/pushSettingList.php".equals(path) || path.startsWith("/pushSetting.php") || "/pushKeyInsert.php".equals(path)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
            if (path.startsWith("/pushSetting.php")) {
                initCheckSetting();
            }
        }
    }

    /**
     * 해당 권한들을 가지고 있는 지 체크
     */
    protected boolean checkPermission(String[] permissions) {
        // A null array is rejected. An empty array has nothing to check and is treated as all
        // granted.
        if (permissions == null) {
            throw new IllegalArgumentException();
        }

        boolean isAllGranted = true;
        // Below Android M, permissions are granted at install time, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (!isAllGranted) {
                String permission = permissions[0]; // 가장 최상단 권한만을 대상으로.
                // If a rationale should be shown, a dialog offers to open this app's system
                // settings page. Otherwise the system permission request is started.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    DialogFactory.newTwoButtonDialog(SettingActivity.this
                            , getString(R.string.common_check_permission_location)
                            , R.string.cancel, R.string.confirm, new OnDialogEventListener() {
                        @Override
                        public void onDialogButtonClick(int id, int which, Object obj) {
                            if (which == DialogConstant.BUTTON_RIGHT) {
                                // 권한 설정 화면으로 이동
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        , Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        }
                    }).show();
                } else {
                    // 권한 요청
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSTION);
                }
                // Returns false whenever any permission is missing, even after the dialog or
                // request has been started. The caller has to check again later.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
