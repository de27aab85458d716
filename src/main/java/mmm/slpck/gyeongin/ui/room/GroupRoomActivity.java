/*
 * Lists the group study rooms for the campus stored in Preference and leads into booking one.
 * onCreate registers with the shared NetworkController and requests the list, and the reply fills
 * the adapter. Tapping a row opens GroupScheduleActivity for a result, passing that room's
 * details. When that screen returns RESULT_OK, this one opens MySeatActivity and finishes. The
 * floating button opens MySeatActivity directly and is hidden while the id-card page is shown.
 */
package mmm.slpck.gyeongin.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.data.GroupRoomData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.myseat.MySeatActivity;
import mmm.slpck.gyeongin.util.CLog;

public class GroupRoomActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener,
        View.OnClickListener, GroupRoomAdapter.GroupRoomAdapterListener {
    /**
     * Campus code read once in onCreate and sent with the list request.
     */
    private String campGB;
    private GroupRoomAdapter mAdapter;
    private View fabMy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_room);
        Preference pref = Preference.getInstance(getApplicationContext());
        campGB = pref.getCampusGb();
        fabMy = findViewById(R.id.fab_my);
        ListView lvGroupRoom = findViewById(R.id.list_view);
        // The activity is also the adapter's listener, so photo taps in a row come back to
        // showGroupPhotoPopup.
        mAdapter = new GroupRoomAdapter(this, this);
        lvGroupRoom.setAdapter(mAdapter);
        lvGroupRoom.setOnItemClickListener(this);
        fabMy.setOnClickListener(this);
        // Registered before the request is sent so its reply reaches this activity; removed in
        // onDestroy.
        NetworkController.getInstance().addResponseListener(this);
        requestGroupRoomList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.group_study_room);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestGroupRoomList() {
        showLoading();
        NetworkController.getInstance().getStudyRoom(campGB);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupRoomData.Item item = mAdapter.getItem(position);
        Bundle args = new Bundle();
        args.putString("key_title", item.getMainTitle());
        args.putString("campusGubun", item.getRoomGB());
        // The minimum member count is passed as a String under "groupMinCnt".
        args.putString("groupMinCnt", item.getMinCnt());
        args.putString("groupSroomArray", item.getSroomNo());
        // The request code is matched in onActivityResult to decide whether to move on to
        // MySeatActivity.
        goPageForResult(GroupScheduleActivity.class, args, Constants.REQUEST_MY_SEAT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_my:
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MySeatActivity instance
                // forward instead of stacking a new one.
                goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                break;
        }
    }

    @Override
    public void onResponseSuccess(String tag, String response) {
        if (isFinishing()) return;
        if ("/studyRoomList.php".equals(tag)) {
            GroupRoomData data = XmlParser.getParsingData(tag, response, GroupRoomData.class);
            List<GroupRoomData.Item> list = data.getList();
            // A missing or empty list is reported with the network error dialog, and the rows
            // already shown are kept.
            if (list == null || list.isEmpty()) {
                showOneBtnDialog(R.string.error_connect_network);
            } else {
                mAdapter.clear();
                mAdapter.addList(list);
            }
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String tag, VolleyError volleyError) {
        if (isFinishing()) return;
        if ("/studyRoomList.php".equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    @Override
    protected void addIdCardPage() {
        // The floating button is hidden while the id-card page is on top, and removeIdCardPage
        // shows it again.
        fabMy.setVisibility(View.GONE);
        super.addIdCardPage();
    }

    @Override
    protected void removeIdCardPage() {
        fabMy.setVisibility(View.VISIBLE);
        super.removeIdCardPage();
    }

    @Override
    public void showGroupPhotoPopup(GroupRoomData.Item item) {
        showPhotoDialog(getString(R.string.group_study_room_title, item.getSeatCnt()), item.getPhotoUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        // Any other outcome, such as backing out of the schedule screen, leaves this list open.
        if (requestCode == Constants.REQUEST_MY_SEAT && resultCode == RESULT_OK) {
            goPage(MySeatActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            finish();
        }
    }
}
