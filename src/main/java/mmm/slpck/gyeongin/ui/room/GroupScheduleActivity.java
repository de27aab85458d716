/*
 * Shows a paged grid of group study rooms against time slots for one day and starts a reservation
 * when a free cell is tapped. Each date change calls requestGroupMap, which asks the shared
 * NetworkController for the room map. The reply comes back through onResponseSuccess, which fills
 * the room titles and the adapter rows, and builds the day strip only from the first successful
 * reply. mRoomNoPage lives here and is copied into the adapter through setRoomNoIndexs, so the
 * title row and the row cells page together. A RESULT_OK from the reservation screen closes this
 * screen with RESULT_OK as well.
 */
package mmm.slpck.gyeongin.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.data.GroupRoomMapData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.util.CLog;

public class GroupScheduleActivity extends BaseActivity implements ResponseListener, View.OnClickListener, GroupScheduleAdapter.OnReserveListener {
    /**
     * Number of room columns per page; the title row and every adapter row create exactly this
     * many cells.
     */
    private final static int ROOM_CNT = 3;
    private final static int DAY_CNT = 7;

    private GroupScheduleAdapter mAdapter;
    /**
     * Zero-based room page; page p shows room indices p*3 to p*3+2. Starts at 0 and moves only
     * through the arrow buttons.
     */
    private int mRoomNoPage;

    private View btn_back, btn_next;
    /**
     * Index into mDayViewList and mDateList of the chosen day. setupDayView resets it to 0.
     */
    private int mDateSelectedPosition;
    private List<View> mDayViewList = new ArrayList<>();
    private List<View> mRoomTitleViewList = new ArrayList<>();
    /**
     * Runs parallel to mDayViewList. Holds year-month-day text without zero padding and is used
     * only for the reservation title.
     */
    private List<String> mDateList = new ArrayList<>();
    /**
     * Room names split from the server's comma-separated roomName. Index i matches the i-th
     * TimeInfo in each time row.
     */
    private List<String> roomNoList = new ArrayList<>();

    private String mRoomGB;
    private String minCnt;
    private String mSroomNoArr;

    /**
     * Set once the day strip is built, so replies for later date taps do not add a second strip.
     */
    boolean IsDayViewSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_schedule);

        // room title view
        setupRoomTitleView((LinearLayout) findViewById(R.id.ll_parent_room_title));

        // buttons
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);

        IsDayViewSet = false;

        // list view
        mAdapter = new GroupScheduleAdapter(this, ROOM_CNT, this);
        ListView mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);

        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // These extras go unchanged into every map request and the reservation screen. groupMinCnt
        // must hold digits, because onSelectedReserve parses it.
        Bundle argument = getIntent().getExtras();
        if(argument != null)
        {
            mRoomGB = argument.getString("campusGubun");
            minCnt = argument.getString("groupMinCnt");
            mSroomNoArr = argument.getString("groupSroomArray");
        }

        // Registered before the first request so its reply is delivered here; removed again in
        // onDestroy.
        NetworkController.getInstance().addResponseListener(this);

        // The first request uses today's date in yyyyMMdd form. The dates on the day strip come
        // from the server's reply, not from this call.
        requestGroupMap(getDayText(Calendar.getInstance()));
    }

    /**
     * Adds one view per DateInfo and marks the first one selected. Each view keeps its list
     * position and its yyyyMMdd date as tags, and tapping it reselects it and requests that date.
     */
    private void setupDayView(LinearLayout dayLayout, List<GroupRoomMapData.DateInfo> list) {
        IsDayViewSet = true;

        mDateList.clear();
        mDayViewList.clear();

        Calendar cal = Calendar.getInstance();
        mDateSelectedPosition = 0;
        for(int i = 0; i < list.size(); i++ ) {
            View dayView = LayoutInflater.from(this).inflate(R.layout.view_reserve_day, dayLayout, false);
            TextView tvWeekDay = (TextView) dayView.findViewById(R.id.tv_week_day);
            TextView tvMonthDay = (TextView) dayView.findViewById(R.id.tv_month_day);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // If a date fails to parse, cal keeps its previous value, so that view repeats the
            // earlier date (or today for the first item).
            try {
                cal.setTime(sdf.parse(list.get(i).getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Calendar.MONTH is zero-based, hence the +1.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);

            tvWeekDay.setText(list.get(i).getWeekday());
            tvMonthDay.setText(String.valueOf(day));
            dayView.setSelected(i == mDateSelectedPosition ? true: false);

            dayView.setTag(R.id.position, i);
            // Re-formatted from the parsed calendar into the same yyyyMMdd form requestGroupMap
            // sends.
            dayView.setTag(R.id.date, getDayText(cal));
            dayLayout.addView(dayView);
            mDayViewList.add(dayView);
            mDateList.add(cal.get(Calendar.YEAR) + "-" + month+ "-" + day);
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the selection flags change here. The views are not rebuilt, because
                    // IsDayViewSet stops the reply from recreating the strip.
                    mDateSelectedPosition = (int) v.getTag(R.id.position);
                    int idx = 0;
                    for (View dayEach : mDayViewList) {
                        dayEach.setSelected(idx == mDateSelectedPosition ? true : false);
                        idx++;
                    }
                    requestGroupMap(v.getTag(R.id.date).toString());
                }
            });
        }
    }

    private void setRoomName(String roomName)
    {
        // A null or empty name keeps the previous room list and arrows. mRoomNoPage is not reset,
        // so the current page stays when a new date's rooms arrive.
        if (TextUtils.isEmpty(roomName) == false ){
            // The regex also trims spaces around commas, so "A , B" yields "A" and "B".
            roomNoList = Arrays.asList(roomName.split("\\s*,\\s*"));
            setEnabledArrowBtn();
            changeRoomNoTitle();
        }
    }

    private void setupRoomTitleView(LinearLayout roomTitleLayout) {

        mRoomTitleViewList.clear();
        for(int i = 0; i < ROOM_CNT; i++) {
            View roomTitleView = LayoutInflater.from(this).inflate(R.layout.view_reserve_room_title, roomTitleLayout, false);
            // A spacer goes before every title after the first (title, spacer, title, spacer,
            // title), the same arrangement the adapter uses, so the columns line up.
            if (i > 0) {
                View roomSpaceView = LayoutInflater.from(this).inflate(R.layout.view_reserve_room_space, roomTitleLayout, false);
                roomTitleLayout.addView(roomSpaceView);
            }
            roomTitleLayout.addView(roomTitleView);
            mRoomTitleViewList.add(roomTitleView);
        }
    }

    private void setEnabledArrowBtn() {
        // Back is enabled above page 0. Next is enabled while rooms remain past this page: with 7
        // rooms, page 1 gives (1+1)*3=6 < 7 so Next stays on, and page 2 gives 9 > 7 so it turns
        // off.
        btn_back.setEnabled(mRoomNoPage > 0);
        btn_next.setEnabled(roomNoList.size() > (mRoomNoPage + 1) * ROOM_CNT);
    }

    private void changeRoomNoTitle() {
        int roomNoFrom = 0;
        int roomListSize = roomNoList.size();
        for (View roomTitleView : mRoomTitleViewList) {
            // Absolute room index for this title cell: page * ROOM_CNT + column.
            int roomPosition = mRoomNoPage * ROOM_CNT + roomNoFrom;
            View roomNoLayout = roomTitleView.findViewById(R.id.rl_room_no);
            TextView roomNoTextView = (TextView) roomTitleView.findViewById(R.id.tv_room_no);

            if (roomListSize > roomPosition) {
                roomNoLayout.setVisibility(View.VISIBLE);
                roomNoTextView.setText(roomNoList.get(roomPosition));
            } else {
                // INVISIBLE rather than GONE, so the empty cell keeps its width and the columns
                // stay aligned with the row cells.
                roomNoLayout.setVisibility(View.INVISIBLE);
            }
            roomNoFrom++;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        String title = getString(R.string.group_study_room);
        Bundle argument = getIntent().getExtras();
        if(argument != null) {
            // A "key_title" extra, when present, replaces the default screen title.
            String argTitle = argument.getString("key_title");
            if (argTitle != null)
                title = argTitle;
        }
        if(mActionbar != null)
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, title);
    }

    private void requestGroupMap(String reserveDate) {
        // hideLoading is called only from the two response callbacks, and only for this request's
        // url.
        showLoading();

        NetworkController.getInstance().getStudyRoomMap(mRoomGB, reserveDate, mSroomNoArr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onSelectedReserve(String time, int roomPos, String startTime, String roomNo, int reservableMinute) {

        Log.i("MyTag", "roomPos : " + roomPos + "startTime : " + startTime + "roomNo : " + roomNo + "reservableMinute : " + reservableMinute);

        Bundle data = new Bundle();
        // time arrives as "HH:mm", so appending ":00" gives a full clock time after the selected
        // day's text.
        data.putString("titleDate", getSelectedDate() + " " + time + ":00");
        data.putString("titleRoomNo", roomNoList.get(roomPos));
        // The reserve date is read from the selected day view's yyyyMMdd tag, not from mDateList.
        data.putString("reserveDate", mDayViewList.get(mDateSelectedPosition).getTag(R.id.date).toString());
        data.putString("roomNo", roomNo);
        data.putString("startTime", startTime);
        data.putInt("reservableMinute", reservableMinute);
        data.putString("campusGubun", mRoomGB);
        // Integer.parseInt throws if the groupMinCnt extra was absent or not numeric.
        data.putInt("groupMinCnt", Integer.parseInt(minCnt));

        // The outcome is handled in onActivityResult under the same request code.
        goPageForResult(GroupReserveActivity.class, data, Constants.REQUEST_MY_SEAT);
    }

    private String getDayText(Calendar cal) {
        // Same yyyyMMdd pattern that setupDayView uses to parse the server's dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(cal.getTime());
    }

    private String getSelectedDate() {
        // Scans the selected flags instead of reading mDateSelectedPosition, and returns "" if no
        // day view is selected yet.
        String date = "";
        int idx = 0;
        for (View dayEach : mDayViewList) {
            if (dayEach.isSelected()) {
                date = mDateList.get(idx);
                break;
            }
            idx++;
        }
        return date;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The arrows' enabled state, set by setEnabledArrowBtn, keeps mRoomNoPage in range. The
        // page must change in both the titles and the adapter so each column shows the same room.
        if (id == R.id.btn_back || id == R.id.btn_next) {
            if (v.getId() == R.id.btn_back) {
                mRoomNoPage--;
            } else {
                mRoomNoPage++;
            }
            changeRoomNoTitle();
            setEnabledArrowBtn();
            mAdapter.setRoomNoIndexs(mRoomNoPage);
        }
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        // The shared controller can still deliver replies after finish() has been called, so such
        // replies are dropped.
        if(isFinishing())
            return;

        // Replies for any other url are ignored entirely, including hideLoading.
        if ("/studyRoomMap.php".equals(url)) {
            GroupRoomMapData data = XmlParser.getParsingData(url, response, GroupRoomMapData.class);

            // A result code of "0" is treated as success. Any other code shows the network error
            // dialog.
            if("0".equals(data.getResultCd())) {
                Log.i("MyTag", "selectDay: " + data.getSelectDay());
                List<GroupRoomMapData.DateInfo> dateList = data.getDateList();
                for(int i= 0; i < dateList.size(); i++) {
                    Log.i("MyTag", "dateList.date: : " + dateList.get(i).getDate());
                    Log.i("MyTag", "dateList.weekday: : " + dateList.get(i).getWeekday());

                }

                // Only the first successful reply builds the day strip.
                if (!IsDayViewSet) {
                    setupDayView((LinearLayout) findViewById(R.id.ll_parent_day), dateList);
                }

                setRoomName(data.getRoomName());

                // A null time list leaves the previous rows in the adapter.
                if(data.getTimeList() != null) {
                    mAdapter.clear();
                    mAdapter.addList(data.getTimeList());
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            // Runs after both the success and the error-code branch.
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if(isFinishing())
            return;

        if ("/studyRoomMap.php".equals(url)) {
            // A transport error for this url shows the same dialog as a failed result code.
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        // A completed reservation is passed back to this screen's caller, and this screen closes.
        if (requestCode == Constants.REQUEST_MY_SEAT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private String getWeekStr(int weekday) {
        // A weekday outside SUNDAY..SATURDAY leaves the id at 0, and getString(0) then throws.
        int weekResId = 0;
        switch (weekday) {
            case Calendar.SUNDAY:
                weekResId = R.string.sunday;
                break;
            case Calendar.MONDAY:
                weekResId = R.string.monday;
                break;
            case Calendar.TUESDAY:
                weekResId = R.string.tuesday;
                break;
            case Calendar.WEDNESDAY:
                weekResId = R.string.wednesday;
                break;
            case Calendar.THURSDAY:
                weekResId = R.string.thursday;
                break;
            case Calendar.FRIDAY:
                weekResId = R.string.friday;
                break;
            case Calendar.SATURDAY:
                weekResId = R.string.saturday;
                break;
        }
        return getString(weekResId);
    }
}
