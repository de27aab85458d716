/*
 * Runs the my-seat screen: a card pager of current library seat, group study room and carrel
 * reservations with indicator dots, plus a tab pager with group study room history. Each onResume
 * requests seat status and refreshes history. onResponseSuccess dispatches on the request tag,
 * rebuilds the cards from the parsed status, and requests status again after a successful return,
 * cancel, extension or confirmation. Card fragments and the history adapter call the public
 * request methods, which show loading before sending. Confirmation and extension first run a
 * beacon scan: the action is stored in confirmType, and only a "0" result from "/chkBeacon.php"
 * sends the real request.
 */
package mmm.slpck.gyeongin.ui.myseat;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MySeatData;
import mmm.slpck.gyeongin.data.MySeatHistoryData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseBeaconActivity;
import mmm.slpck.gyeongin.ui.common.TabPagerAdapter;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.CLog;

/**
 * 나의 좌석 정보를 확인 할 수 있는 화면
 *
 */
public class MySeatActivity extends BaseBeaconActivity implements ResponseListener, MySeatHistoryAdapter.MySeatHistoryAdapterListener, BaseBeaconActivity.OnSendBeaconDataListener{

    private ViewPager cardViewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter cardAdapter;
    private TabPagerAdapter tabAdapter;
    private LinearLayout vNavigation;
    /**
     * Holds one indicator per card in pager order, so a list index equals a page position; it
     * stays empty when there is one card or none.
     */
    private List<ImageView> navigationList = new ArrayList<>();

    /**
     * Saved by requestContinuationSeat and read only after the beacon check succeeds, when
     * seatExtend sends them.
     */
    private String roomNo;
    private String seatNo;
    /**
     * Either "seatConfirm" or "seatExtend"; it stays null until one of the two methods that start
     * a scan runs.
     */
    private String confirmType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myseat);
        vNavigation = (LinearLayout) findViewById(R.id.rl_navigation);

        cardViewPager = (ViewPager) findViewById(R.id.card_pager);
        // The card adapter and indicators are created before any status arrives; addCardFragment
        // fills them later.
        setupCardViewPager(cardViewPager);
        cardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selects only the dot at the new position, so moving to page 2 of four cards
                // selects the third dot and clears the rest.
                if (null != navigationList) {
                    int j = 0;
                    for (ImageView view : navigationList) {
                        view.setSelected(j == position);
                        j++;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager listViewPager = (ViewPager) findViewById(R.id.tab_pager);
        setupListViewPager(listViewPager);

        // Tab titles come from the titles given to tabAdapter.addFragment.
        tabLayout.setupWithViewPager(listViewPager);

        // Registered here and removed in onDestroy, so network responses reach this activity only
        // while it exists. The inherited listener field gets this activity, which implements
        // OnSendBeaconDataListener.
        NetworkController.getInstance().addResponseListener(this);
        listener = this;
    }

    private void requestMySeatStatus() {
        showLoading();
        NetworkController.getInstance().getMySeatStatus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(null != mActionbar){
            //BACK 액션바 제목모드로 변경
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.my_seat);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run each time the screen comes back to the foreground, so cards and history are
        // reloaded whenever the screen is shown again.
        requestMySeatStatus();
        setRefreshHistory();

    }

    private void setupCardViewPager(ViewPager viewPager) {
        cardAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(cardAdapter);
        int count = cardAdapter.getCount();
        addNavigationView(count);
    }

    /**
     * Replaces every card. Clearing and notifying first drops the old pages, and a null or empty
     * list yields a single EmptyCardFragment. Then the indicators are rebuilt and the pager
     * returns to the first card. Does nothing if called before setupCardViewPager.
     */
    private void addCardFragment(List<Fragment> fragmentList) {
        if (null == cardAdapter) {
            return;
        }
        cardAdapter.clear();
        cardAdapter.notifyDataSetChanged();
        if(null == fragmentList || fragmentList.isEmpty()) {
            cardAdapter.addFragment(EmptyCardFragment.newInstance(null));
        } else {
            for (Fragment f : fragmentList) {
                cardAdapter.addFragment(f);
            }
        }

        cardAdapter.notifyDataSetChanged();
        addNavigationView(cardAdapter.getCount());
        cardViewPager.setCurrentItem(0);
    }

    /**
     * Rebuilds the dots from scratch: with count 3 it adds three with the first selected, and with
     * count 0 or 1 it adds none.
     */
    private void addNavigationView(int count) {
        navigationList.clear();
        vNavigation.removeAllViews();
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                View navigation = LayoutInflater.from(this).inflate(R.layout.view_navigation, null);
                ImageView ivNavigation = (ImageView) navigation.findViewById(R.id.iv_navigation);
                ivNavigation.setSelected((i == 0));
                vNavigation.addView(navigation);
                navigationList.add(ivNavigation);
            }
        }
    }

    private void setupListViewPager(ViewPager viewPager){
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // History has a single tab, created with type "G" and this activity, which implements
        // MySeatHistoryAdapterListener through cancelCarrlRoom and cancelGroupRoom.
        tabAdapter.addFragment(MySeatHistoryFragment.newInstance("G", this), getString(R.string.group_study_room));
        viewPager.setAdapter(tabAdapter);
        // Keeps every tab page alive offscreen.
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String tag, String data) {
        Log.i("JEJU", "onResponseSuccess");
        // Responses that arrive while the activity is closing are dropped.
        if(isFinishing()){
            return;
        }
        Log.i("JEJU","tag : " + tag);
        if ("/mySeatStatus.php".equals(tag)) {
            hideLoading();
            MySeatData mySeatData = XmlParser.getParsingData(tag, data, MySeatData.class);
            // Only result "0" rebuilds the cards; other codes show the network error and keep the
            // current cards.
            if ("0".equals(mySeatData.getResultCd())) {
                List<Fragment> fragmentList = new ArrayList<Fragment>();
                List<MySeatData.NormalItem> libraryList = mySeatData.getLibraryList();
                List<MySeatData.GroupItem> gSroomList = mySeatData.getStudyRoomList();
                List<MySeatData.GroupItem> carrelList = mySeatData.getCarrelRoomList();
                // Cards are added in the order library seats, group rooms, carrels, skipping items
                // whose isEmpty() is true. For example, one seat and two carrels give three cards
                // and three dots.
                if (null != libraryList && !libraryList.isEmpty()) {
                    for (MySeatData.NormalItem item : libraryList) {
                        if (!item.isEmpty()) {
                            Fragment normalCardFragment = NormalCardFragment.newInstance(item.getBundle());
                            fragmentList.add(normalCardFragment);
                        }
                    }
                }
                if (null != gSroomList && !gSroomList.isEmpty()) {
                    for (MySeatData.GroupItem item : gSroomList) {
                        if (!item.isEmpty()) {
                            Fragment groupCardFragment = GroupCardFragment.newInstance(item.getBundle());
                            fragmentList.add(groupCardFragment);
                        }
                    }
                }
                if (null != carrelList && !carrelList.isEmpty()) {
                    for (MySeatData.GroupItem item : carrelList) {
                        if (!item.isEmpty()) {
                            Fragment carrelCardFragment = CarrelCardFragment.newInstance(item.getBundle());
                            fragmentList.add(carrelCardFragment);
                        }
                    }
                }
                addCardFragment(fragmentList);
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            hideLoading();
        } else if ("/returnSeat.php".equals(tag) || "/returnCarrel.php".equals(tag) || "/returnSroom.php".equals(tag)) {
            ResultData resultData = XmlParser.getParsingData(tag, data, ResultData.class);
            String resultCd = resultData.getResultCd();
            if ("0".equals(resultCd)) {
                requestMySeatStatus();
                setRefreshHistory();
                showOneBtnDialog(resultData.getResultMsg());
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        } else if ("/contSeat.php".equals(tag)) {
            ResultData resultData = XmlParser.getParsingData(tag, data, ResultData.class);
            String resultCd = resultData.getResultCd();
            if ("0".equals(resultCd)) {
                requestMySeatStatus();
                showOneBtnDialog(resultData.getResultMsg());
            } else if ("1".equals(resultCd)) {
                showOneBtnDialog(getResultErrorMsg(resultData.getResultMsg()));
                hideLoading();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        } else if ("/cancelSroom.php".equals(tag) || "/cancelCarrel.php".equals(tag)) {
            ResultData resultData = XmlParser.getParsingData(tag, data, ResultData.class);
            String resultCd = resultData.getResultCd();
            if ("0".equals(resultCd)) {
                requestMySeatStatus();
                setRefreshHistory();
                showOneBtnDialog(resultData.getResultMsg());
            } else if ("1".equals(resultCd)) {
                showOneBtnDialog(getResultErrorMsg(resultData.getResultMsg()));
                hideLoading();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        } else if("/chkBeacon.php".equals(tag)){
            ResultData resultData = XmlParser.getParsingData(tag, data, ResultData.class);
            String resultCd = resultData.getResultCd();
            Log.i("JEJU","CHECK_BEACON Result : "+ resultCd);

            // A "0" result continues with the action recorded in confirmType; any other code shows
            // the server message and nothing more is sent.
            if("0".equals(resultCd)){
                Log.i("JEJU","confirmType : "+ confirmType);
                // confirmType is set by requestSeatReservationConfirm or requestContinuationSeat,
                // the two requests that start the beacon scan.
                if(confirmType.equals("seatConfirm")){
                    seatConfirm();
                } else if(confirmType.equals("seatExtend")){
                    seatExtend(roomNo, seatNo);
                }
            } else {
                showOneBtnDialog(resultData.getResultMsg());
                hideLoading();
            }

            hideLoading();
        } else if("/confirmSeat.php".equals(tag)){
            ResultData resultData = XmlParser.getParsingData(tag, data, ResultData.class);
            String resultCd = resultData.getResultCd();
            // Confirmation shows the server message for every result code, reloading status and
            // history only on "0".
            if ("0".equals(resultCd)) {
                requestMySeatStatus();
                setRefreshHistory();
                showOneBtnDialog(resultData.getResultMsg());
            } else{
                showOneBtnDialog(resultData.getResultMsg());
                hideLoading();
            }
            hideLoading();
        }
        // Runs for every tag, including tags no branch handles, so the loading indicator is hidden
        // when this method returns.
        hideLoading();
    }

    @Override
    public void onResponseError(String tag, VolleyError error) {
        if(isFinishing()){
            return;
        }
        // Every action request that fails gets the same generic dialog.
        if ("/returnSeat.php".equals(tag) || "/contSeat.php".equals(tag)
                || "/cancelSroom.php".equals(tag) || "/cancelCarrel.php".equals(tag) || "/chkBeacon.php".equals(tag)
                || "/confirmSeat.php".equals(tag) || "/returnSroom.php".equals(tag) || "/returnCarrel.php".equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        } else if ("/mySeatStatus.php".equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
            // A failed status request also replaces the cards with the single empty card, so no
            // stale reservation stays on screen.
            addCardFragment(null);
        }
    }
    
    @Override
    public void cancelCarrlRoom(final MySeatHistoryData.Item info) {
        // Called from the history list; confirming with the right button cancels the carrel by the
        // item's reservation number.
        showTwoBtnDialog(R.string.would_you_reservation_cancel_3, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                if(DialogConstant.BUTTON_RIGHT == buttonId){
                    requestCancelCarrel(info.getsRoomRerveNoj());
                }
            }
        });
    }

    @Override
    public void cancelGroupRoom(final MySeatHistoryData.Item info) {
        // Main holders ("Y") get the first cancel message. The right button sends
        // requestCancelSeat, as GroupCardFragment does for group rooms.
        showTwoBtnDialog("Y".equals(info.getsRooomMainChkj()) ? R.string.would_you_reservation_cancel_1 : R.string.would_you_reservation_cancel_2,new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                if(DialogConstant.BUTTON_RIGHT == buttonId){
                    requestCancelSeat(info.getsRoomRerveNoj());
                }
            }
        });
    }

    /**
     * 열람실 좌석 반납 신청
     */
    public void requestReturnSeat(String roomNo, String seatNo) {
        // Loading is shown here and hidden in onResponseSuccess or onResponseError once the server
        // answers.
        showLoading();
        NetworkController.getInstance().setReturnSeat(roomNo, seatNo);
    }

    /**
     * 캐럴실 좌석 반납 신청
     */
    public void requestReturnCarrel(String reserveNo) {
        showLoading();
        NetworkController.getInstance().reqReturnCarrel(reserveNo);
    }

    /**
     * 열람실 연장 신청 정보 저장
     */
    public void requestContinuationSeat(String roomNo, String seatNo, int regCnt) {
        // Sends nothing yet: regCnt is only logged, the room and seat are saved for seatExtend,
        // and the request waits for a "0" answer to the beacon check.
        showLoading();
        CLog.info("regCnt : "+ regCnt);
        this.roomNo = roomNo;
        this.seatNo = seatNo;

        confirmType = "seatExtend";
        searchForBeacons();
    }

    /**
     * 스터디룸 반납 신청
     */
    public void requestReturnGroup(String reserveNo) {
        showLoading();
        NetworkController.getInstance().reqReturnGroup(reserveNo);
    }

    /**
     * 좌석 사용 예약 취소 신청
     */
    public void requestCancelSeat(String reserveNo) {
        showLoading();
        // Also used to cancel group study rooms, from GroupCardFragment and cancelGroupRoom.
        NetworkController.getInstance().setCancelSeat(reserveNo);
    }

    /**
     * 캐럴 사용 예약 취소 신청
     */
    public void requestCancelCarrel(String reserveNo) {
        showLoading();
        NetworkController.getInstance().reqCancelCarrel(reserveNo);
    }

    private void setRefreshHistory() {
        // Refreshes only the history fragment of the selected tab; with one tab this is the group
        // study room history.
        int position = tabLayout.getSelectedTabPosition();
        Fragment fragment = tabAdapter.getItem(position);
        if(null != fragment && fragment instanceof MySeatHistoryFragment){
            ((MySeatHistoryFragment) fragment).onRefresh();
        }
    }

    /**
     * Records the confirm type and starts the beacon scan; seatConfirm is sent by the beacon branch
     * of onResponseSuccess on result "0".
     */
    public void requestSeatReservationConfirm() {
        confirmType = "seatConfirm";
        searchForBeacons();
    }

    @Override
    public void requestSendBeaconInfo(String beaconIds) {
        // Sends the scanned beacon ids for checking; the answer is handled by the "/chkBeacon.php"
        // branch of onResponseSuccess.
        NetworkController.getInstance().checkBeacon(beaconIds);
    }
    
    private void seatConfirm(){
        // Reached only after the beacon check returns "0"; shows loading again before sending.
        showLoading();
        NetworkController.getInstance().seatConfirm();
    }

    private void seatExtend(String roomNo, String seatNo){
        // Sends the extension with the room and seat saved by requestContinuationSeat.
        showLoading();
        NetworkController.getInstance().setContinuationSeat(roomNo, seatNo);
    }
}
