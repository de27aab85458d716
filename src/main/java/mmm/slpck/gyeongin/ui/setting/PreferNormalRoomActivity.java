/*
 * Lists reading rooms where a seat can be chosen, taken from the "/seatStatusList.php" reply, and
 * passes the tapped room to PreferSeatTicketingActivity for a result. When that activity returns
 * RESULT_OK, this one also returns RESULT_OK and finishes. The result then chains back to the
 * screen that opened it, such as PreferSeatActivity, which reloads its preferred seats. It
 * registers with the shared NetworkController in onCreate and unregisters in onDestroy.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.data.NormalRoomData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.util.CLog;

/**
 * 좌석지정 가능한 자료실 목록 액티비티
 */
public class PreferNormalRoomActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {

    private PreferNormalRoomAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_normal_room);

        ListView lv = (ListView) findViewById(R.id.list_view);
        lv.setAdapter(mAdapter = new PreferNormalRoomAdapter(this));
        lv.setOnItemClickListener(this);

        NetworkController.getInstance().addResponseListener(this);

        requestNormalRoomList();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.prefer_seat_select);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 자료실 좌석 현황 목록 요청
     */
    private void requestNormalRoomList() {
        showLoading();
        // The "S" argument is passed to the request as is; the reply is handled under
        // "/seatStatusList.php".
        NetworkController.getInstance().getSeatStatusList("S");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the room straight from the adapter by position, so the adapter has to hold that
        // position.
        NormalRoomData.Item item = mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("room_no", item.getRoomNo());
        // The room number and the fixed "W" value are the extras PreferSeatTicketingActivity
        // receives.
        bundle.putString("room_gb", "W");
        // Uses the same request code that PreferSeatActivity checks, so one RESULT_OK can travel
        // back through both screens.
        goPageForResult(PreferSeatTicketingActivity.class, bundle, Constants.REQUEST_PREFER_SEAT);
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        if (isFinishing()) {
            return;
        }

        if ("/seatStatusList.php".equals(url)) {
            NormalRoomData normalRoomData = XmlParser.getParsingData(url, response, NormalRoomData.class);
            if ("0".equals(normalRoomData.getResultCd())) {
                List<NormalRoomData.Item> list = normalRoomData.getList();
                // An empty or missing list leaves the adapter's current rows in place and shows no
                // dialog.
                if (list != null && !list.isEmpty()) {
                    mAdapter.clear();
                    mAdapter.addList(list);
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            // Loading is hidden for any "/seatStatusList.php" reply, success or not.
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if ("/seatStatusList.php".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        if (requestCode == Constants.REQUEST_PREFER_SEAT) {
            if (resultCode == Activity.RESULT_OK) {
                // Any other result code, such as a cancel, keeps this list open for another
                // choice.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
