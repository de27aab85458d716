/*
 * Shows a floor picker with seven fixed entries built from parallel name and code arrays. A tap
 * opens NormalRoomActivity with the floor code and name. When the TYPE extra is
 * "PreferNormalRoom", it opens PreferNormalRoomActivity for a result instead. A RESULT_OK from
 * there is passed back to this activity's caller, and this activity finishes. The "gb" extra is
 * read but does not change the layout or the routing.
 */
package mmm.slpck.gyeongin.ui.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.data.LibraryData;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.setting.PreferNormalRoomActivity;
import mmm.slpck.gyeongin.util.CLog;

/**
 * 중앙도서관 층선택
 */
public class PickSeatRoomCentralLibraryFloorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LibraryAdapter mAdapter;
    private List<LibraryData.Item> list;
    private ListView listView, listViewGroup;
    private LinearLayout lv_holder;
    private Bundle mBundle;
    /**
     * type is null when the extras have no "TYPE"; the click handler's isEmpty check covers that.
     */
    private String roomGB, type = "";

    /**
     * Parallel to libraryGbList: index 0 pairs the name "1층" with the code "C1", and the two
     * arrays must keep equal length.
     */
    String[] libraryNameList = {"1층", "2층", "3층", "4층", "5층", "6층", "별관 B1층"};
    String[] libraryGbList = {"C1", "C2", "C3", "C4", "C5", "C6", "CB"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_library);

        mBundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            mBundle = intent.getExtras();
            if (mBundle != null) {
                roomGB = mBundle.getString("gb");
                type = mBundle.getString("TYPE");
            }
        }
        lv_holder = (LinearLayout) findViewById(R.id.v_roomGroup);
        listViewGroup = (ListView) findViewById(R.id.list_view_group);
        listView = (ListView) findViewById(R.id.list_view);

        // The plain list is always used here and the group container is always hidden, whatever gb
        // holds.
        listView.setVisibility(View.VISIBLE);
        lv_holder.setVisibility(View.GONE);
        listView.setOnItemClickListener(this);

        mAdapter = new LibraryAdapter(this);
        listView.setAdapter(mAdapter);

        populateList();

        mAdapter.addList(list);
    }

    private void populateList() {
        list = new ArrayList<LibraryData.Item>();
        for (int i = 0; i < libraryNameList.length; i++) {
            LibraryData.Item item = new LibraryData.Item();
            item.setLibName(libraryNameList[i]);
            item.setLibGB(libraryGbList[i]);
            list.add(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.pick_floor_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();

        // The tapped row's code and name go to the next screen; for example, the first row sends
        // libGB "C1".
        bundle.putString("libGB", list.get(position).getLibGB());
        bundle.putString("libName", list.get(position).getLibName());

        // TextUtils.isEmpty guards against a null type before the equals check.
        if (!TextUtils.isEmpty(type) && type.equals("PreferNormalRoom")) { //선호좌석
            goPageForResult(PreferNormalRoomActivity.class, bundle, Constants.REQUEST_PREFER_SEAT);
        } else {
            goPage(NormalRoomActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        switch (requestCode) {
            case Constants.REQUEST_PREFER_SEAT:
                // RESULT_OK from the preferred-seat screen is passed back, so the caller that
                // started this picker can also close.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
