/*
 * Main screen showing the user's current reading-room seat and group study-room booking, with
 * buttons that open the other screens. In onResume the activity registers itself as the
 * NetworkController response listener and requests the seat status; onPause unregisters it, so
 * responses are handled only while the screen is in the foreground. onResponseSuccess routes each
 * reply by its request path: a status reply fills the seat and study-room panels or shows their
 * empty views, while a cancel, extend or return reply re-requests the status. The selected campus
 * is stored in Preference and read back on every resume.
 */
package mmm.slpck.gyeongin.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MySeatData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.ListDialog;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.ui.message.MessageActivity;
import mmm.slpck.gyeongin.ui.myseat.MySeatActivity;
import mmm.slpck.gyeongin.ui.notice.NoticeList;
import mmm.slpck.gyeongin.ui.room.GroupRoomActivity;
import mmm.slpck.gyeongin.ui.setting.HelpActivity;
import mmm.slpck.gyeongin.ui.setting.SettingActivity;

public class MainActivity extends BaseActivity implements ResponseListener, View.OnClickListener {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    protected long closeTime;

    private TextView tvUseTime, tvStatus,
            tvSeatNo, tvReadingRoomUseTime, tvExtenCnt, tvCampus, tvExten, tvLimitExtenCnt;
    private TextView tvVisitNum;
    private TextView tvLoanNum;
    private View btnCancel;
    private TextView tvGroupNo;

    /**
     * Action rows for the reading-room seat; fillInReadingRoomInfo and showEmptyReadingRoomInfo
     * decide which of them are shown.
     */
    private LinearLayout llCancelSeatRoom, llSeatReturn, llSeatExtend;

    /**
     * Room and seat of the displayed reading-room seat, overwritten by each status response that
     * has seat data.
     */
    private String roomNo, seatNo;

    private TextView tvStudyTime;

    private RelativeLayout rlSeatStatus, rlGroupStatus;
    private TextView tvSeatStatusEmpty, tvGroupStatusEmpty;

    /**
     * Reservation fields of the displayed study-room booking, overwritten by each status response
     * that has booking data.
     */
    private String sRoomReserveNO;
    private String sRoomMainChk;
    private DecoView arcViewHour, arcViewMin;
    private SeriesItem seriesItemHour, seriesItemMin;

    private String campGB;
    /**
     * Parallel to campusGbList: position i in the dialog list maps to the code stored in
     * Preference at the same position.
     */
    private static final String[] campusList = {"경기캠퍼스", "인천캠퍼스"};
    private static final String[] campusGbList = {"K", "I"};
    /**
     * Position of the current campus in campusList, kept in step by onResume and the campus
     * dialog.
     */
    private int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.ll_noti).setOnClickListener(this);
        findViewById(R.id.ll_info).setOnClickListener(this);
        findViewById(R.id.ll_group_study_room).setOnClickListener(this);
        findViewById(R.id.ll_message).setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);
        findViewById(R.id.ll_my_seat).setOnClickListener(this);

        tvCampus = (TextView) findViewById(R.id.tv_campus_main_btn);
        tvCampus.setTextColor(getResources().getColor(R.color.color_a5ffb6));
        findViewById(R.id.ll_campus_main_btn).setOnClickListener(this);

        rlSeatStatus = (RelativeLayout) findViewById(R.id.rl_seat_status);
        tvSeatStatusEmpty = (TextView) findViewById(R.id.tv_seat_status_empty);
        tvSeatNo = (TextView) findViewById(R.id.tv_seat_no);
        tvReadingRoomUseTime = (TextView) findViewById(R.id.tv_reading_room_use_time);
        tvExten = (TextView) findViewById(R.id.tv_exten);
        tvExtenCnt = (TextView) findViewById(R.id.tv_exten_cnt);
        tvLimitExtenCnt = (TextView) findViewById(R.id.tv_limit_exten_cnt);
        llSeatReturn = (LinearLayout) findViewById(R.id.ll_seat_return);
        llSeatExtend = (LinearLayout) findViewById(R.id.ll_seat_extend);
        llCancelSeatRoom = (LinearLayout) findViewById(R.id.ll_cancel_seat_room);
        rlGroupStatus = (RelativeLayout) findViewById(R.id.rl_group_status);
        tvGroupStatusEmpty = (TextView) findViewById(R.id.tv_group_status_empty);
        tvGroupNo = (TextView) findViewById(R.id.tv_group_no);
        tvUseTime = (TextView) findViewById(R.id.tv_use_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        btnCancel = findViewById(R.id.btn_cancel);

        // A launch intent that carries a push extra goes straight on to the message screen.
        checkPushData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers the case where a new push intent reaches this already running activity instead of
        // creating a new one.
        checkPushData(intent);
    }

    /**
     * Fills the reading-room panel from one status item. When "libDataEmpty" is "Y", the empty
     * text replaces the panel, but the fields below are still written. The button set is chosen in
     * priority order: a reservation ("reserveYn" = "Y") shows only the cancel row; otherwise an
     * "issueGB" of "S" shows the return and extend rows; any other value shows no action rows.
     */
    private void fillInReadingRoomInfo(Bundle roomInfoBundle) {

        roomNo = roomInfoBundle.getString("roomNo");
        String roomName = roomInfoBundle.getString("roomNm");
        seatNo = roomInfoBundle.getString("seatNo");
        String startTime = roomInfoBundle.getString("startTm");
        String endTime = roomInfoBundle.getString("endTm");
        String leftTime = roomInfoBundle.getString("remTm");
        String extenLimit = roomInfoBundle.getString("contCnt");
        String extenLimitTime = roomInfoBundle.getString("inLimitTm");
        String outYn = roomInfoBundle.getString("outYn");
        String status = roomInfoBundle.getString("status");
        String location = roomInfoBundle.getString("location");
        String reservation = roomInfoBundle.getString("reserveYn");
        String reservationTime = roomInfoBundle.getString("reserveTm");
        String noData = roomInfoBundle.getString("libDataEmpty");
        String issueGb = roomInfoBundle.getString("issueGB");

        Log.i("MyTag", "reserveYN: " + reservation);

        tvSeatStatusEmpty.setVisibility("Y".equals(noData) ? View.VISIBLE : View.GONE);
        rlSeatStatus.setVisibility("Y".equals(noData) ? View.GONE : View.VISIBLE);

        tvSeatNo.setText(String.format(getString(R.string.no_num), seatNo));
        // Start and end are joined as received, so a null value appears as the text "null".
        tvReadingRoomUseTime.setText(startTime + "~" + endTime);

        boolean hasExtenLimit = false;

        // "contCnt" comes as "<used>/<limit>"
        if (!TextUtils.isEmpty(extenLimit)) {
            // For example "1 / 3" splits into "1 " and " 3". The first part loses its spaces to
            // give "1", and " 3" is passed to the limit string unchanged. A value without a slash
            // gives one part, so the extension views are hidden.
            String[] args = extenLimit.split("/");
            if (args.length >= 2) {
                hasExtenLimit = true;
                String extenCntStr = args[0].replaceAll(" ", "");

                if (extenCntStr != null) {
                    tvExtenCnt.setText(extenCntStr);
                }

                String limitStr = args[1];
                if (limitStr != null) {
                    tvLimitExtenCnt.setText(getString(R.string.extension_limit_num, limitStr));
                }
            }
        }
        // The branches below can override this: the "S" branch makes the three views visible
        // again. The reservation branch leaves them as set here.
        if (!hasExtenLimit) {
            tvExten.setVisibility(View.GONE);
            tvExtenCnt.setVisibility(View.GONE);
            tvLimitExtenCnt.setVisibility(View.GONE);
        }

        if ("Y".equals(reservation)) {
            llSeatReturn.setVisibility(View.GONE);
            llSeatExtend.setVisibility(View.GONE);
            llCancelSeatRoom.setVisibility(View.VISIBLE);
        } else if ("S".equals(issueGb)) {
            llSeatReturn.setVisibility(View.VISIBLE);
            llSeatExtend.setVisibility(View.VISIBLE);
            llCancelSeatRoom.setVisibility(View.GONE);
            tvExten.setVisibility(View.VISIBLE);
            tvExtenCnt.setVisibility(View.VISIBLE);
            tvLimitExtenCnt.setVisibility(View.VISIBLE);
            // Each align method removes the other's rule, so a later response that takes the other
            // branch leaves only one of the centre and right-align rules set.
            alignUseTimeCenter();
        } else {
            llSeatReturn.setVisibility(View.GONE);
            llSeatExtend.setVisibility(View.GONE);
            llCancelSeatRoom.setVisibility(View.GONE);
            tvExten.setVisibility(View.GONE);
            tvExtenCnt.setVisibility(View.GONE);
            tvLimitExtenCnt.setVisibility(View.GONE);
            alignUseTimeRight();
        }
    }

    /**
     * Centres the use-time text with no margins. The right-align rule has to be removed first,
     * because RelativeLayout keeps every rule that has been added to the params.
     */
    private void alignUseTimeCenter() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvReadingRoomUseTime.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        // Setting the params again makes the view request a new layout with the changed rules.
        tvReadingRoomUseTime.setLayoutParams(layoutParams);

    }

    private void alignUseTimeRight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvReadingRoomUseTime.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 10dp converted to pixels for the current screen density, so the gap is the same physical
        // size on every display.
        layoutParams.setMargins(0, 0, (int) dipToPixels(10), 0);
        tvReadingRoomUseTime.setLayoutParams(layoutParams);
    }

    /**
     * Any non-empty "pushGB" extra opens the message screen. The value itself is not inspected,
     * and a null intent or an intent without extras is ignored.
     */
    private void checkPushData(Intent intent) {

        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                if (!TextUtils.isEmpty(extras.getString("pushGB"))) {
                    goPage(MessageActivity.class);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // mActionbar comes from BaseActivity and may be absent, so the mode is set only when it
        // exists.
        if (mActionbar != null) {
            mActionbar.setMode(ActionBarView.ActionBarMode.MAIN_LOGO);
        }
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume and removed in onPause, so responses from requests
        // started on this screen arrive only while it is resumed.
        NetworkController.getInstance().addResponseListener(this);

        super.onResume();
        campGB = Preference.getInstance(getApplicationContext()).getCampusGb();
        // Any code other than "K" selects the second campus. This is where a choice saved from the
        // campus dialog is applied to the label's colour.
        if (campGB.equals("K")) {
            index = 0;
            tvCampus.setText(campusList[0]);
            tvCampus.setTextColor(getResources().getColor(R.color.color_23be77));
        } else {
            index = 1;
            tvCampus.setText(campusList[1]);
            tvCampus.setTextColor(getResources().getColor(R.color.color_23be77));
        }
        // The seat and study-room booking are fetched on every resume, so changes made on other
        // screens show up on return.
        requestMySeatStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {

        NetworkController.getInstance().removeResponseListener(this);

        super.onPause();
    }

    /**
     * Shows the loading indicator; the matching response or error handler hides it.
     */
    private void requestMySeatStatus() {
        showLoading();
        NetworkController.getInstance().getMySeatStatus();
    }

    @Override
    public void onClick(View v) {

        // Drops the click when BaseActivity reports that buttons are not clickable.
        if (!isButtonClickable()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_noti:
                goPage(NoticeList.class);
                break;
            case R.id.ll_info:
                goPage(HelpActivity.class);
                break;
            case R.id.ll_setting:
                goPage(SettingActivity.class);
                break;
            case R.id.ll_my_seat:
                goPage(MySeatActivity.class);
                break;
            case R.id.ll_group_study_room:
                Bundle bundle = new Bundle();
                // The study-room screen is opened with "groupFloor" set to "S".
                bundle.putString("groupFloor", "S");
                goPage(GroupRoomActivity.class, bundle);
                break;
            case R.id.ll_message:
                goPage(MessageActivity.class);
                break;

            case R.id.ll_campus_main_btn:
                List<ListDialog.Item> list = new ArrayList<>();
                // Items are added in campusList order, so the position the dialog returns indexes
                // campusList and campusGbList directly.
                for (String campusName : campusList) {
                    list.add(new ListDialog.Item(campusName, true));
                }

                DialogFactory.newListDialog(this, getString(R.string.choose_campus), list, new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int dialogType, int dialogButton, Object object) {
                        // Only the centre button carries a selection; its object is the chosen
                        // position, cast to Integer. The choice is saved to Preference, and the
                        // label's colour is next updated in onResume.
                        if (DialogConstant.BUTTON_CENTER == dialogButton) {
                            int num = (Integer) object;

                            index = num;
                            tvCampus.setText(campusList[num]);
                            Preference.getInstance(getApplicationContext()).setCampusGb(campusGbList[num]);

                        }
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Public entry for returning a seat; the outcome arrives in onResponseSuccess or
     * onResponseError.
     */
    public void requestReturnSeat(String roomNo, String seatNo) {
        showLoading();
        NetworkController.getInstance().setReturnSeat(roomNo, seatNo);
    }

    /**
     * Public entry for extending a seat; the outcome arrives in onResponseSuccess or
     * onResponseError.
     */
    public void requestContinuationSeat(String roomNo, String seatNo) {
        showLoading();
        NetworkController.getInstance().setContinuationSeat(roomNo, seatNo);
    }

    @Override
    public void onResponseSuccess(String requestUrl, String response) {
        // Responses that arrive while the activity is finishing are ignored, so its views are not
        // updated.
        if (isFinishing()) {
            return;
        }

        if ("/mySeatStatus.php".equals(requestUrl)) {

            MySeatData data = XmlParser.getParsingData(requestUrl, response, MySeatData.class);

            // Only result code "0" is treated as valid data; any other code shows the network
            // error dialog.
            if ("0".equals(data.getResultCd())) {

                List<MySeatData.NormalItem> normalItemList = data.getLibraryList();
                List<MySeatData.GroupItem> groupItemList = data.getStudyRoomList();
                boolean noLibrary = true;
                if (normalItemList != null && !normalItemList.isEmpty()) {
                    // With one item, the panel is filled only if that item is not empty. With
                    // several items, only the first is shown and its emptiness is not checked. For
                    // example, a list of [empty] shows the empty view, while [empty, full] fills
                    // the panel from the empty first item.
                    if (normalItemList.size() == 1) {
                        noLibrary = true;
                        for (MySeatData.NormalItem normal : normalItemList) {
                            if (!normal.isEmpty()) {
                                noLibrary = false;
                                Bundle bundle = normal.getBundle();
                                fillInReadingRoomInfo(bundle);
                            }
                        }
                    } else {
                        noLibrary = false;
                        Bundle bundle = normalItemList.get(0).getBundle();
                        fillInReadingRoomInfo(bundle);
                    }
                }
                if (noLibrary) {
                    showEmptyReadingRoomInfo();
                }

                boolean noStudyRoom = true;
                if (groupItemList != null && !groupItemList.isEmpty()) {
                    // Same selection as for the seat list: a single item must be non-empty, and
                    // with several items the first is used.
                    if (groupItemList.size() == 1) {
                        noStudyRoom = true;
                        for (MySeatData.GroupItem group : groupItemList) {
                            if (!group.isEmpty()) {
                                noStudyRoom = false;
                                Bundle bundle = group.getBundle();
                                fillInGroupInfo(bundle);
                            }
                        }
                    } else {
                        noStudyRoom = false;
                        Bundle bundle = groupItemList.get(0).getBundle();
                        fillInGroupInfo(bundle);
                    }
                }
                if (noStudyRoom) {
                    showEmptyGroupInfo();
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }

            // The status branch always hides the indicator, including after the refresh that
            // follows a successful action.
            hideLoading();
        } else if ("/cancelSroom.php".equals(requestUrl)) {

            ResultData data = XmlParser.getParsingData(requestUrl, response, ResultData.class);
            if ("0".equals(data.getResultCd())) {
                // The refresh is started before the dialog, and the loading indicator is left on
                // until the refreshed status response hides it. Code "1" shows the server's
                // message through getResultErrorMsg; other codes show the generic network error.
                requestMySeatStatus();
                showOneBtnDialog(data.getResultMsg());
            } else if ("1".equals(data.getResultCd())) {
                showOneBtnDialog(getResultErrorMsg(data.getResultMsg()));
                hideLoading();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        } else if ("/contSeat.php".equals(requestUrl)) {

            ResultData data = XmlParser.getParsingData(requestUrl, response, ResultData.class);
            // Handled the same way as cancellation: code "0" refreshes the status, code "1" shows
            // the server's message, and other codes show the network error.
            if ("0".equals(data.getResultCd())) {
                requestMySeatStatus();
                showOneBtnDialog(data.getResultMsg());
            } else if ("1".equals(data.getResultCd())) {
                showOneBtnDialog(getResultErrorMsg(data.getResultMsg()));
                hideLoading();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        } else if ("/returnSeat.php".equals(requestUrl)) {
            ResultData data = XmlParser.getParsingData(requestUrl, response, ResultData.class);
            // Only code "0" is treated as success here; every other code, "1" included, shows the
            // generic network error.
            if ("0".equals(data.getResultCd())) {
                requestMySeatStatus();
                showOneBtnDialog(data.getResultMsg());
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        }
    }

    /**
     * INVISIBLE keeps the cancel button's space in the layout, which GONE would release.
     */
    private void showEmptyGroupInfo() {
        Log.i("MyTag", "showEmptyGroupInfo");
        tvGroupStatusEmpty.setVisibility(View.VISIBLE);
        rlGroupStatus.setVisibility(View.GONE);
        btnCancel.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides all three seat action rows, so buttons from an earlier response are not left showing.
     */
    private void showEmptyReadingRoomInfo() {
        Log.i("MyTag", "showEmptyReadingRoomInfo");

        rlSeatStatus.setVisibility(View.GONE);
        tvSeatStatusEmpty.setVisibility(View.VISIBLE);

        llSeatReturn.setVisibility(View.GONE);
        llSeatExtend.setVisibility(View.GONE);
        llCancelSeatRoom.setVisibility(View.GONE);
    }

    /**
     * Fills the study-room panel from one status item and keeps the reservation number and
     * main-check value in fields. "sRoomDataEmpty" = "Y" swaps the panel for the empty text in the
     * same way as the seat panel.
     */
    private void fillInGroupInfo(Bundle bundle) {

        sRoomReserveNO = bundle.getString("sRoomReserveNO");
        sRoomMainChk = bundle.getString("sRoomMainChk");
        String roomName = bundle.getString("sRoomNm");
        String location = bundle.getString("sRoomLoc");
        String date = bundle.getString("sRoomUseDt");
        String startTime = bundle.getString("sRoomUseStm");
        String endTime = bundle.getString("sRoomUseEtm");
        String status = bundle.getString("sRoomStat");
        String statusName = bundle.getString("sRoomStatNm");
        String noData = bundle.getString("sRoomDataEmpty");

        tvGroupStatusEmpty.setVisibility("Y".equals(noData) ? View.VISIBLE : View.GONE);
        rlGroupStatus.setVisibility("Y".equals(noData) ? View.GONE : View.VISIBLE);

        tvGroupNo.setText(roomName);
        tvUseTime.setText(startTime + "~" + endTime);
        tvStatus.setText(statusName);
        // The cancel button is shown only for status "5"; otherwise it is made INVISIBLE, so it
        // keeps its layout space.
        btnCancel.setVisibility("5".equals(status) ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void onResponseError(String requestUrl, VolleyError error) {
        if (isFinishing()) {
            return;
        }
        Log.i("MyTag", "Main.onResponseError");
        showOneBtnDialog(R.string.error_connect_network);
        hideLoading();
    }

    @Override
    public void onActionBarClick(int clickId) {

    }

    /**
     * An open ID-card page is closed first. Otherwise two presses within 1500 ms exit: a first
     * press at 10000 and a second at 11200 (1200 ms apart) finish the activity, while a second
     * press at 11600 (1600 ms apart) restarts the window and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (getIdCardFragment() != null) {
            removeIdCardPage();
        } else {
            if ((closeTime == 0) || (System.currentTimeMillis() - closeTime > 1500L)) {
                setCloseTime();
            } else {
                finish();
            }
        }
    }

    private void setCloseTime() {
        closeTime = System.currentTimeMillis();
        Toast.makeText(this, getString(R.string.confirm_finish), Toast.LENGTH_SHORT).show();
    }


    /**
     * Public entry for cancelling by room number; the result is handled in the response callbacks.
     */
    public void requestCancelSeat(String roomNo) {
        showLoading();
        NetworkController.getInstance().setCancelSeat(roomNo);
    }

    /**
     * Converts density-independent pixels to pixels: at a density of 2.0, 10dp becomes 20px.
     */
    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
