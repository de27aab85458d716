/*
 * Shows the list of reading rooms under a header of up to three preferred-seat buttons, and lets
 * the user open seat selection for a room or ask for one of the preferred seats to be assigned.
 * onResume shows a loading indicator and sends two requests through the shared NetworkController
 * singleton, one for preferred seats and one for seat status. Responses come back to
 * onResponseSuccess and onResponseError, where the request path picks the branch. The activity
 * registers as a response listener in onCreate and unregisters in onDestroy. isShowingWebView is
 * set while SeatTicketingActivity is open and blocks handling of /assignSeat.php responses until
 * onActivityResult clears it.
 */
package mmm.slpck.gyeongin.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.data.NormalRoomData;
import mmm.slpck.gyeongin.data.PreferSeatData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.ui.myseat.MySeatActivity;
import mmm.slpck.gyeongin.util.CLog;

/**
 * 일반 열람실 Activity
 */
public class NormalRoomActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Holds the room rows shown below the header; its contents are replaced only when a
     * seat-status response carries a non-empty list.
     */
    private NormalRoomAdapter mAdapter;
    private View fabMy;
    private String mLibGB;
    private Bundle mBundle;
    /**
     * True from a room tap until onActivityResult gets REQUEST_MY_SEAT; while true,
     * /assignSeat.php responses are ignored.
     */
    private boolean isShowingWebView;

    private View vPreferSeat, vNoPreferSeat;
    // 선호좌석 리스트
    private List<Button> mPreferSeatButtons = new ArrayList<>();
    /**
     * Preferred seats from the last successful /mySelSeat.php response; index i belongs to
     * mPreferSeatButtons index i through that button's tag.
     */
    private List<PreferSeatData.Item> mPreferSeatItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_room);
        isShowingWebView = false;

        fabMy = findViewById(R.id.fab_my);
        ListView list_view = (ListView) findViewById(R.id.list_view);

        // The header is inflated with no parent and added as a list header, so it takes list
        // position 0; onItemClick gets null for that row and its instanceof check skips it.
        View listHeader = getLayoutInflater().inflate(R.layout.header_reading_room, null, false);
        vPreferSeat = listHeader.findViewById(R.id.ll_prefer_seats);
        vNoPreferSeat = listHeader.findViewById(R.id.tv_no_seat);
        // The order of these adds fixes each button's index: 0, 1 and 2 for the first, second and
        // third button.
        mPreferSeatButtons.add((Button) listHeader.findViewById(R.id.btn_prefer_seat_1));
        mPreferSeatButtons.add((Button) listHeader.findViewById(R.id.btn_prefer_seat_2));
        mPreferSeatButtons.add((Button) listHeader.findViewById(R.id.btn_prefer_seat_3));
        // The header is added before setAdapter, which older platform versions require.
        list_view.addHeaderView(listHeader);
        list_view.setAdapter(mAdapter = new NormalRoomAdapter(this));
        list_view.setOnItemClickListener(this);
        fabMy.setOnClickListener(this);
        setupPreferSeatClickListener();
        // The listener stays registered until onDestroy, so responses are still delivered while
        // the screen is paused or stopped.
        NetworkController.getInstance().addResponseListener(this);
        // Buttons start hidden until the preferred-seat response fills them.
        initPreferSeatViews();
    }

    private void setupPreferSeatClickListener() {
        // Each button's tag is its index into mPreferSeatItems; for example, the second button
        // gets tag 1 and opens the dialog for mPreferSeatItems.get(1).
        int position = 0;
        for (Button button : mPreferSeatButtons) {
            button.setTag(position);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button is made visible only for an index that exists in the current list,
                    // so the tag read here selects an existing item.
                    int position = (int) v.getTag();
                    PreferSeatData.Item item = mPreferSeatItems.get(position);
                    showSeatTicketing(item.getRoomNm(), item.getRoomNo(), item.getSeatNo());
                }
            });
            position++;
        }
    }

    /**
     * Puts the header back in the "seats shown" state with all three buttons hidden; it runs
     * before each refill, so a button left over from a longer earlier list does not stay visible.
     */
    private void initPreferSeatViews() {
        vPreferSeat.setVisibility(View.VISIBLE);
        vNoPreferSeat.setVisibility(View.GONE);
        for (Button button : mPreferSeatButtons) {
            button.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps the button row for the "no preferred seat" text.
     */
    private void setEmptyPreferSeat() {
        vPreferSeat.setVisibility(View.GONE);
        vNoPreferSeat.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.normal_reading_room);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading indicator is hidden in the response handlers; each request branch calls
        // hideLoading.
        showLoading();
        requestList();
    }

    private void requestList() {
        NetworkController.getInstance().getPreferSeat();
        NetworkController.getInstance().getSeatStatusList(mLibGB);
    }

    /**
     * Shows loading before the request; the reply is handled in the /assignSeat.php branch of
     * onResponseSuccess.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Only room rows pass this check; the header row gives null.
        if (item != null && item instanceof NormalRoomData.Item) {
            NormalRoomData.Item roomItem = (NormalRoomData.Item) item;
            Bundle bundle = new Bundle();
            bundle.putString("room_no", roomItem.getRoomNo());
            // room_gb is always "S" from this screen; the chosen room number goes with it to
            // SeatTicketingActivity.
            bundle.putString("room_gb", "S");
            goPageForResult(SeatTicketingActivity.class, bundle, Constants.REQUEST_MY_SEAT);
            // The flag is set right after launching, so assignment responses that arrive while the
            // seat screen is open are not handled here.
            isShowingWebView = true;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fab_my) {
            goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }

    /**
     * 남아있는 선호좌석중 좌석배정 연동을 위한 다이얼로그를 보여준다.
     */
    private void showSeatTicketing(String roomName, final String seatRoomNo, final String seatNo) {
        CLog.debug("setSeat() 열람실명 : " + roomName + " 열람실번호 : " + seatRoomNo + " 좌석번호 : " + seatNo);

        // The dialog text is filled with the room name and the seat number.
        String msg = String.format(getString(R.string.would_you_seat_ticketing), roomName, seatNo);
        showTwoBtnDialog(msg, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                // Only the callback whose buttonId is 3 sends the assignment; any other buttonId
                // does nothing.
                if (buttonId == DialogConstant.BUTTON_RIGHT) {
                    requestSeatTicketing(seatRoomNo, seatNo);
                }
            }
        });
    }

    @Override
    public void onResponseSuccess(String pathName, String responseText) {
        // Drops responses that arrive after the activity has started finishing, so no dialog is
        // shown on a closing screen.
        if (isFinishing()) {
            return;
        }

        if ("/seatStatusList.php".equals(pathName)) {
            NormalRoomData listData = XmlParser.getParsingData(pathName, responseText, NormalRoomData.class);
            // Result code "0" means success; any other code shows the network error dialog.
            if ("0".equals(listData.getResultCd())) {
                List<NormalRoomData.Item> list = listData.getList();
                Log.i("MyTag", "list.size: " + list.size());
                // An empty or missing list leaves the previous rows on screen.
                if (list != null && !list.isEmpty()) {
                    mAdapter.clear();
                    mAdapter.addList(list);
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            hideLoading();
        } else if ("/mySelSeat.php".equals(pathName)) { // 선호좌석 리스트 조회
            PreferSeatData listData = XmlParser.getParsingData(pathName, responseText, PreferSeatData.class);
            if ("0".equals(listData.getResultCd())) {
                // Replaces the stored list that the button click handlers index into.
                mPreferSeatItems = listData.getList();
                // Reset first so that only buttons filled below end up visible.
                initPreferSeatViews();
                Log.i("MyTag", "list.mPreferSeatItems: " + mPreferSeatItems);
                Log.i("MyTag", "list.mPreferSeatItems.isEmpty(): " + mPreferSeatItems.isEmpty());
                if (mPreferSeatItems == null || mPreferSeatItems.isEmpty()) {
                    setEmptyPreferSeat();
                } else {
                    int position = 0;
                    for (PreferSeatData.Item item : mPreferSeatItems) {
                        // At most as many items as there are buttons (three) are shown; with five
                        // items, the fourth and fifth are skipped.
                        if (mPreferSeatButtons.size() > position) {
                            Button button = mPreferSeatButtons.get(position);
                            button.setVisibility(View.VISIBLE);
                            button.setText(item.getRoomNm() + "\n" + String.format(getString(R.string.no_num), item.getSeatNo()));
                            // A button is enabled only when isAssign is "Y"; a disabled button
                            // still shows its room and seat text.
                            boolean isEnabled = "Y".equals(item.getIsAssign());
                            button.setEnabled(isEnabled);
                            position++;
                        }
                    }
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                setEmptyPreferSeat();
            }
            hideLoading();
        } else if ("/assignSeat.php".equals(pathName)) { // 좌석배정 결과 조회
            if (!isShowingWebView) { // WebView로 좌석배정이 진행중인 경우, 처리를 동작하지 않는다.
                ResultData data = XmlParser.getParsingData(pathName, responseText, ResultData.class);
                // On success, a dialog leads to MySeatActivity. On failure, the error message is
                // shown and both lists are requested again, so the header and rows show current
                // seat availability.
                if ("0".equals(data.getResultCd())) {
                    showCompleteReserve(data.getResultMsg());
                    hideLoading();
                } else {
                    showOneBtnDialog(getResultErrorMsg(data.getResultMsg()));
                    requestList();
                }
            }
        }
    }

    @Override
    public void onResponseError(String pathName, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        // Only these three paths are handled; errors for any other path are ignored.
        if ("/assignSeat.php".equals(pathName)
                || "/seatStatusList.php".equals(pathName)
                || "/mySelSeat.php".equals(pathName)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
            // A failed preferred-seat request also switches the header to its empty state.
            if ("/mySelSeat.php".equals(pathName)) {
                setEmptyPreferSeat();
            }
        }
    }

    @Override
    protected void addIdCardPage() {
        fabMy.setVisibility(View.GONE);  // hide the floating action button
        super.addIdCardPage();
    }

    @Override
    protected void removeIdCardPage() {
        fabMy.setVisibility(View.VISIBLE);  // show the floating action button
        super.removeIdCardPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        // Only REQUEST_MY_SEAT is handled; the flag is cleared whatever the result, so later
        // assignment responses are handled again.
        switch (requestCode) {
            case Constants.REQUEST_MY_SEAT:
                isShowingWebView = false;
                // RESULT_OK from the seat screen moves on to MySeatActivity and closes this one.
                if (resultCode == RESULT_OK) {
                    goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    finish();
                }
                break;
        }
    }

    private void showCompleteReserve(String msg) {
        // Any button on this dialog goes to MySeatActivity and finishes this activity.
        DialogFactory.newOneButtonDialog(this, msg, new OnDialogEventListener() {

            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                finish();
            }
        }).show();
    }

}
