/*
 * Manages up to three preferred seats shown in fixed slots, each with an add and a remove button.
 * The "/mySelSeat.php" reply resets every slot and fills the slots in order from the returned
 * list. Those items are kept in mPreferSeatItems so a remove button can find its seat by slot
 * index. Add opens PreferNormalRoomActivity for a result. On RESULT_OK, or after a successful
 * "/insertMySelSeat.php" reply, the list is requested again so the slots match the server. The
 * activity registers with the shared NetworkController in onCreate and unregisters in onDestroy.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.data.PreferSeatData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.util.CLog;

public class PreferSeatActivity extends BaseActivity implements ResponseListener {

    /**
     * Slot views in screen order; slot i here matches item i in mPreferSeatItems.
     */
    private List<PreferSeatView> mPreferSeatViews = new ArrayList<>();
    /**
     * Replaced by each successful list reply. It can become null if the reply carries no list,
     * which the remove listener checks.
     */
    private List<PreferSeatData.Item> mPreferSeatItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_seat);

        // 선호 좌석 1
        mPreferSeatViews.add(new PreferSeatView(R.id.ll_seat_1, R.id.btn_remove_1, R.id.btn_add_1, R.id.tv_seat_1));

        // 선호 좌석 2
        mPreferSeatViews.add(new PreferSeatView(R.id.ll_seat_2, R.id.btn_remove_2, R.id.btn_add_2, R.id.tv_seat_2));

        // 선호 좌석 3
        mPreferSeatViews.add(new PreferSeatView(R.id.ll_seat_3, R.id.btn_remove_3, R.id.btn_add_3, R.id.tv_seat_3));

        // The loop index is the slot position each remove button uses to pick its item.
        int index = 0;
        for (PreferSeatView preferSeatView : mPreferSeatViews) {
            preferSeatView.setRemoveClickListener(index);
            preferSeatView.setAddClickListener();
            preferSeatView.setDisable();
            index++;
        }

        NetworkController.getInstance().addResponseListener(this);

        // Shown here because requestPreferSeat does not show it itself; onActivityResult likewise
        // shows it before calling again.
        showLoading();
        requestPreferSeat();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.prefer_seat_setting);
        }
    }

    /**
     * 선호 좌석 요청
     */
    private void requestPreferSeat() {
        NetworkController.getInstance().getPreferSeat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    private void initPreferSeatViews() {
        for (PreferSeatView preferSeatView : mPreferSeatViews) {
            preferSeatView.setDisable();
        }
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        if (isFinishing()) {
            return;
        }

        if ("/mySelSeat.php".equals(url)) {
            PreferSeatData preferSeatData = XmlParser.getParsingData(url, response, PreferSeatData.class);
            if ("0".equals(preferSeatData.getResultCd())) {
                // Resetting first makes slots past the new list's length fall back to the
                // placeholder. With two items, slots 1 and 2 show seats and slot 3 shows the
                // select prompt.
                initPreferSeatViews();
                mPreferSeatItems = preferSeatData.getList();
                if (mPreferSeatItems != null && !mPreferSeatItems.isEmpty()) {
                    int index = 0;
                    for (PreferSeatData.Item item : mPreferSeatItems) {
                        // Items past the third have no slot and are not shown.
                        if (index < mPreferSeatViews.size()) {
                            // Built as room name, a space, the seat number and the num string.
                            String seatText = item.getRoomNm() + " " + item.getSeatNo() + getString(R.string.num);
                            mPreferSeatViews.get(index++).setEnable(seatText);
                        }
                    }
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            hideLoading();

        } else if ("/insertMySelSeat.php".equals(url)) {
            ResultData resultData = XmlParser.getParsingData(url, response, ResultData.class);
            if ("0".equals(resultData.getResultCd())) {
                // Loading stays shown until the reloaded "/mySelSeat.php" reply hides it.
                requestPreferSeat();
            } else {
                // The server's message goes through getResultErrorMsg before it is shown.
                showOneBtnDialog(getResultErrorMsg(resultData.getResultMsg()));
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if ("/mySelSeat.php".equals(url) || "/insertMySelSeat.php".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        // The add button opens the room list with this same request code.
        if (requestCode == Constants.REQUEST_PREFER_SEAT) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading();
                requestPreferSeat();
            }
        }
    }

    /**
     * 좌석지정 주머니 뷰
     */
    public class PreferSeatView {

        private View viewSeat;
        private View btnRemove;
        private View btnAdd;
        private TextView tvSeat;

        /**
         * Looks up views in the enclosing activity's layout, so it must be built after
         * setContentView.
         */
        public PreferSeatView(int idLl, int idRemove, int idAdd, int idSeat) {
            viewSeat = findViewById(idLl);
            btnRemove = findViewById(idRemove);
            btnAdd = findViewById(idAdd);
            tvSeat = (TextView) findViewById(idSeat);
        }

        public void setEnable(String text) {
            setEnableView(true, text);
        }

        public void setDisable() {
            setEnableView(false, getString(R.string.select_prefer_seat));
        }

        /**
         * Enabled slots show the remove button and hide add, and disabled slots do the opposite,
         * so one of the two is visible at a time.
         */
        private void setEnableView(boolean enable, String text) {
            viewSeat.setEnabled(enable);
            btnRemove.setVisibility(enable ? View.VISIBLE : View.GONE);
            btnAdd.setVisibility(enable ? View.GONE : View.VISIBLE);
            tvSeat.setText(text);
        }

        /**
         * 삭제 클릭 리스너 등록
         *
         * @param position 선호 좌석 순번
         */
        public void setRemoveClickListener(final int position) {
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check skips slots whose item list is null or shorter than the
                    // position, for example after a reply without a list.
                    if (mPreferSeatItems != null && mPreferSeatItems.size() > position) {
                        showLoading();
                        PreferSeatData.Item item = mPreferSeatItems.get(position);
                        // Asks the server to delete the room and seat held by this slot's item.
                        NetworkController.getInstance().deletePreferSeat(item.getRoomNo(), item.getSeatNo());
                    }
                }
            });
        }

        public void setAddClickListener() {
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("gb", "L");
                    bundle.putString("TYPE", "PreferNormalRoom");
                    // Starts the room list for a result. A RESULT_OK coming back through
                    // PreferNormalRoomActivity triggers the reload in onActivityResult.
                    goPageForResult(PreferNormalRoomActivity.class, null, Constants.REQUEST_PREFER_SEAT);
                }
            });
        }
    }
}
