/*
 * Shows the booking form for one group-room slot and sends the group reservation. onCreate reads
 * the slot from the launching intent's extras and builds one id/name row per required member; the
 * first row holds the signed-in user and is locked. It then enables only the duration buttons that
 * fit within the reservable minutes. Picking a duration selects it and shows the computed end
 * time. The apply button checks that a duration is chosen, asks for confirmation, then sends ids,
 * names, slot values and minutes through the shared NetworkController. The reply arrives in
 * onResponseSuccess or onResponseError (registered in onCreate, removed in onDestroy); on success
 * the screen returns RESULT_OK and closes.
 */
package mmm.slpck.gyeongin.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.BookSearchData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.CLog;

public class GroupReserveActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    /**
     * Slot start in "yyyy-MM-dd HH:mm:ss" form; getEndTime parses it again on every duration
     * click, so it must keep that format.
     */
    private String mStartTime;
    /**
     * Upper bound in minutes for the chosen duration; it stays 0 when the intent has no extras,
     * which leaves every duration button disabled.
     */
    private int mReservableMinute;
    private String mRoomNo;
    private TextView tvReserve;
    /**
     * The id and name lists run in parallel with one entry per member row in the same order, so
     * index i of each belongs to the same row; getUserNames depends on that.
     */
    private List<EditText> mUserIdEtList = new ArrayList<>();
    private List<EditText> mUserNameEtList = new ArrayList<>();
    /**
     * Holds the six duration buttons; their selected state is the only record of which duration
     * was chosen.
     */
    private List<View> mUseTimeBtnList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_reserve);
        tvReserve = findViewById(R.id.tv_reserve);
        final TextView tvReserveConfirm = findViewById(R.id.tv_reserve_confirm);
        LinearLayout llParentUserId = findViewById(R.id.ll_parent_user_id);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The "title..." extras feed only the heading; requestReserve reads separate
                // extras ("reserveDate", "roomNo", "startTime") for the actual request.
                mStartTime = extras.getString("titleDate");
                mRoomNo = extras.getString("titleRoomNo");
                mReservableMinute = extras.getInt("reservableMinute");

                CLog.debug("start time : " + mStartTime);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.setTime(formatter.parse(mStartTime));
                    // Calendar.MONTH is zero-based, hence the +1; the heading ends in an unpadded
                    // 24-hour time such as 9:05.
                    String title = String.format(getString(R.string.month_day), String.valueOf(tempCal.get(Calendar.MONTH) + 1), String.valueOf(tempCal.get(Calendar.DAY_OF_MONTH)));
                    tvReserve.setText(title + " " + mRoomNo + " " + getTimeFromCalendar(tempCal));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Defaults to a single row when the extra is missing; a count of 0 would build no
                // rows at all.
                int count = extras.getInt("groupMinCnt", 1);
                setupUserIdView(llParentUserId, count);
            }
        }
        // Runs after the extras are read because isReservable compares each button against
        // mReservableMinute.
        setupUseTimeBtn(tvReserveConfirm);
        findViewById(R.id.btn_reserve_apply).setOnClickListener(this);
        // Registers on the shared controller so the reservation reply reaches onResponseSuccess or
        // onResponseError.
        NetworkController.getInstance().addResponseListener(this);
    }

    private void setupUserIdView(LinearLayout llParentUserId, int count) {
        // Clearing first keeps both lists matched to exactly the rows added in this call.
        mUserIdEtList.clear();
        mUserNameEtList.clear();
        Preference pref = Preference.getInstance(getApplicationContext());
        String userId = pref.getRequestUserId();
        String userName = pref.getUserNm();
        for (int i = 0; i < count; i++) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.view_reserve_user_id_name, llParentUserId, false);
            final EditText etUserId = rootView.findViewById(R.id.et_user_id);
            final EditText etUserName = rootView.findViewById(R.id.et_user_name);
            View ivUserId = rootView.findViewById(R.id.iv_user);
            final View btnUserIdRemove = rootView.findViewById(R.id.btn_user_id_remove);
            View ivUserName = rootView.findViewById(R.id.iv_user_name);
            final View btnUserNameRemove = rootView.findViewById(R.id.btn_user_name_remove);
            // The first row always carries the id and name from Preference and is disabled so they
            // cannot be typed over.
            if (i == 0) {
                etUserId.setText(userId);
                etUserId.setEnabled(false);
                etUserId.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_009e96));
                ivUserId.setSelected(true);

                etUserName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_009e96));
                etUserName.setText(userName);
                ivUserName.setSelected(true);
                etUserName.setEnabled(false);
            }

            // The watchers are attached only after the first row has been filled, so that initial
            // setText does not run them.
            addTextChangeListener(etUserId, btnUserIdRemove);
            addTextChangeListener(etUserName, btnUserNameRemove);
            llParentUserId.addView(rootView);
            mUserIdEtList.add(etUserId);
            mUserNameEtList.add(etUserName);

            // Each remove button clears only its own row's field; the empty text then hides the
            // button again through its watcher.
            btnUserIdRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (etUserId != null) {
                        etUserId.setText("");
                    }
                }
            });

            btnUserNameRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (etUserName != null) {
                        etUserName.setText("");
                    }
                }
            });
        }
    }

    private void setupUseTimeBtn(final TextView tvReserveConfirm) {
        mUseTimeBtnList.clear();
        mUseTimeBtnList.add(findViewById(R.id.btn_min30));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour1));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour1_min30));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour2));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour2_min30));
        mUseTimeBtnList.add(findViewById(R.id.btn_hour3));

        for (View button : mUseTimeBtnList) {
            // Example: with 90 reservable minutes, the 30, 60 and 90 buttons are enabled and the
            // 120, 150 and 180 buttons are disabled.
            button.setEnabled(isReservable(button));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selects the clicked button and clears the others, so at most one duration is
                    // selected when getSelectedUseTimeMin looks for it.
                    if (view.isEnabled()) {
                        view.setSelected(true);
                    }
                    for (View buttonView : mUseTimeBtnList) {
                        if (view.isEnabled() && view.getId() != buttonView.getId()) {
                            buttonView.setSelected(false);
                        }
                    }
                    // The confirm line repeats the heading and adds the end time, e.g. a 13:30
                    // start with the 90-minute button ends in "13:30 ~ 15:00".
                    tvReserveConfirm.setText(tvReserve.getText() + " ~ " + getEndTime(view.getId()));
                }
            });
        }
    }

    private boolean isReservable(View view) {
        return mReservableMinute >= getUseTimeMin(view);
    }

    /**
     * Recomputes the end from mStartTime on every call. It returns "" if parsing fails, and an
     * unknown id leaves the start time unchanged.
     */
    private String getEndTime(int id) {
        String endTime = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(formatter.parse(mStartTime));

            switch (id) {
                case R.id.btn_min30:
                    tempCal.add(Calendar.MINUTE, 30);
                    break;
                case R.id.btn_hour1:
                    // Calendar.add with HOUR moves the time by whole hours and carries into the
                    // next day when it passes midnight.
                    tempCal.add(Calendar.HOUR, 1);
                    break;
                case R.id.btn_hour1_min30:
                    tempCal.add(Calendar.HOUR, 1);
                    tempCal.add(Calendar.MINUTE, 30);
                    break;
                case R.id.btn_hour2:
                    tempCal.add(Calendar.HOUR, 2);
                    break;
                case R.id.btn_hour2_min30:
                    tempCal.add(Calendar.HOUR, 2);
                    tempCal.add(Calendar.MINUTE, 30);
                    break;
                case R.id.btn_hour3:
                    tempCal.add(Calendar.HOUR, 3);
                    break;
            }
            endTime = getTimeFromCalendar(tempCal);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endTime;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mActionbar may be null here, so the title is set only when it exists.
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.reserve_now);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton controller from calling back into this destroyed
        // activity.
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reserve_apply:
                applyReserveAction();
                break;
        }
    }

    private void applyReserveAction() {
        hideKeyboard();
        // Without a selected duration no request is sent; the dialog asks the user to pick one.
        if (!isSelectedUseTime()) {
            showOneBtnDialog(R.string.please_select_use_time);
        } else {
            showTwoBtnDialog(R.string.would_you_reserve, new OnDialogEventListener() {
                @Override
                public void onDialogButtonClick(int dialogId, int which, Object data) {
                    // Only the right button sends the request; any other button just closes the
                    // dialog.
                    if (which == DialogConstant.BUTTON_RIGHT) {
                        requestReserve();
                    }
                }
            });
        }
    }

    private void requestReserve() {
        // The loading indicator is hidden again in the response callbacks.
        showLoading();
        String reserveDate = getIntent().getStringExtra("reserveDate");
        String roomNo = getIntent().getStringExtra("roomNo");
        String startTime = getIntent().getStringExtra("startTime");
        // The duration goes out as a string of minutes, e.g. "90" for the 1h30 button.
        NetworkController.getInstance().applyReserveGroup(getUserIds(), getUserNames(), reserveDate,
                roomNo, startTime, getSelectedUseTimeMin());
    }

    private boolean isSelectedUseTime() {
        for (View view : mUseTimeBtnList) {
            if (view.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each duration button to its length in minutes; a null or unknown view gives 0.
     */
    private int getUseTimeMin(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.btn_min30:
                    return 30;
                case R.id.btn_hour1:
                    return 60;
                case R.id.btn_hour1_min30:
                    return 90;
                case R.id.btn_hour2:
                    return 120;
                case R.id.btn_hour2_min30:
                    return 150;
                case R.id.btn_hour3:
                    return 180;
                default:
                    return 0;
            }
        }
        return 0;
    }

    private String getSelectedUseTimeMin() {
        for (View view : mUseTimeBtnList) {
            if (view.isSelected()) {
                return String.valueOf(getUseTimeMin(view));
            }
        }
        // Returns null when nothing is selected; applyReserveAction checks that a selection exists
        // before the request is made.
        return null;
    }

    private boolean isInputUserId() {
        for (EditText et : mUserIdEtList) {
            if (et.isEnabled() && !TextUtils.isEmpty(et.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins non-empty ids with "|" and skips empty rows. The separator depends on the row index,
     * so ids "a", "" and "c" give "a|c".
     */
    private String getUserIds() {
        String userId = "";
        int index = 0;
        for (EditText et : mUserIdEtList) {
            if (!TextUtils.isEmpty(et.getText())) {
                userId += index == 0 ? et.getText() : "|" + et.getText();
            }
            index++;
        }
        return userId;
    }

    /**
     * Names use the same joining as getUserIds and skip the same rows, those with no id, so the
     * names stay in line with the ids; a blank name keeps its place as an empty entry.
     */
    private String getUserNames() {
        String userNames = "";
        int index = 0;
        for (EditText et : mUserNameEtList) {
            if (!TextUtils.isEmpty(mUserIdEtList.get(index).getText())) {
                userNames += index == 0 ? et.getText() : "|" + et.getText();
            }
            index++;
        }
        return userNames;
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        // Replies that arrive while the activity is finishing are dropped.
        if (isFinishing()) return;
        // The shared controller delivers replies for all endpoints, so only the reservation
        // endpoint's tag is handled here.
        if ("/reserveSroom.php".equals(tag)) {
            BookSearchData data = XmlParser.getParsingData(tag, response, BookSearchData.class);
            // A result code of "0" counts as success, and its message is shown in the closing
            // dialog; any other code shows the text from getResultErrorMsg.
            if ("0".equals(data.getResultCd())) {
                showCompleteReserve(data.getResultMsg());
            } else {
                showOneBtnDialog(getResultErrorMsg(data.getResultMsg()));
            }
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError volleyError) {
        if (isFinishing()) return;
        if ("/reserveSroom.php".equals(tag)) {
            // On a network failure the form stays open with its input, so the user can try again.
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    private void addTextChangeListener(final EditText editText, final View button) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (button != null) {
                    // The remove button is visible only while its field has text.
                    button.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private String convertFormat(int value) {
        String valueStr = String.valueOf(value);
        // Pads to two digits: 5 becomes "05", while 45 stays "45".
        return valueStr.length() == 1 ? "0" + valueStr : valueStr;
    }

    private String getTimeFromCalendar(Calendar cal) {
        // Hour is 24-hour and unpadded, minute is padded: 9:05, 13:30.
        return cal.get(Calendar.HOUR_OF_DAY) + ":" + convertFormat(cal.get(Calendar.MINUTE));
    }

    private void showCompleteReserve(String message) {
        DialogFactory.newOneButtonDialog(this, message, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int dialogId, int which, Object data) {
                // RESULT_OK is set only after the user dismisses the message, so the launching
                // screen learns the booking succeeded.
                setResult(RESULT_OK);
                finish();
            }
        }).show();
    }
}
