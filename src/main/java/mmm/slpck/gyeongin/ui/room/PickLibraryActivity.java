/*
 * Shows a fixed two-entry list of assignment areas, built from parallel name and code arrays, and
 * routes a tap based on the "gb" and "TYPE" extras. With gb "G", the group list view is used and
 * taps open GroupRoomActivity. Otherwise taps open NormalRoomActivity, or, when TYPE is
 * "PreferNormalRoom", a preferred-seat screen started for a result. A RESULT_OK from that flow is
 * passed back to this activity's caller, and this activity finishes.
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
import mmm.slpck.gyeongin.ui.setting.PreferSeatTicketingActivity;
import mmm.slpck.gyeongin.util.CLog;

/**
 * 열람실 선택 Activity
 */
public class PickLibraryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LibraryAdapter mAdapter;
    private List<LibraryData.Item> list;
    private ListView listView, listViewGroup;
    private LinearLayout lv_holder;
    private Bundle mBundle;
    /**
     * type starts as "" but is overwritten with null when the extras have no "TYPE"; onItemClick
     * tests it with TextUtils.isEmpty, so null is handled there.
     */
    private String roomGB, type = "";

    /**
     * Parallel to libraryGbList: the name at index i pairs with the code at the same index, so
     * both arrays must stay the same length.
     */
    String[] libraryNameList = {"열람실 배정", "DICA플라자 배정"};
    String[] libraryGbList = {"S", "D"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_library);

        mBundle = new Bundle();
        Intent intent = getIntent();
        if (intent != null) {
            // mBundle becomes the intent extras, which can be null; roomGB and type are read only
            // when extras exist.
            mBundle = intent.getExtras();
            if (mBundle != null) {
                roomGB = mBundle.getString("gb");
                type = mBundle.getString("TYPE");
            }
        }

        lv_holder = (LinearLayout) findViewById(R.id.v_roomGroup);
        listViewGroup = (ListView) findViewById(R.id.list_view_group);
        listView = (ListView) findViewById(R.id.list_view);

        // Callers must pass a "gb" extra, because roomGB is dereferenced here and below without a
        // null check.
        if (roomGB.equals("G")) {
            lv_holder.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            listViewGroup.setOnItemClickListener(this);
        } else {
            listView.setVisibility(View.VISIBLE);
            lv_holder.setVisibility(View.GONE);
            listView.setOnItemClickListener(this);
        }

        // The adapter is attached to whichever list was made visible, the same one that got the
        // click listener.
        mAdapter = new LibraryAdapter(this);
        (roomGB.equals("G") ? listViewGroup : listView).setAdapter(mAdapter);

        populateList();

        // The list is built before it is given to the adapter, so adapter position i matches list
        // index i in onItemClick.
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
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.pick_library_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();

        // The position indexes list directly, because neither list view has a header.
        bundle.putString("libGB", list.get(position).getLibGB());
        bundle.putString("libName", list.get(position).getLibName());

        // With an empty gb, a tap does nothing.
        if (!TextUtils.isEmpty(roomGB)) {
            if (roomGB.equals("G")) { //그룹룸
                goPage(GroupRoomActivity.class, bundle);
            } else {
                // A TYPE other than "PreferNormalRoom" leads to no navigation at all.
                if (!TextUtils.isEmpty(type)) { //선호좌석 정보
                    if (type.equals("PreferNormalRoom")) {

                        // The "D" entry opens the preferred-seat screen directly with room_no "9"
                        // and room_gb "W". Other entries go to PickSeatRoomLibraryActivity with a
                        // new bundle that carries only TYPE, not libGB or libName.
                        if (list.get(position).getLibGB().equals("D")) {
                            //dica 열람실 선호좌석은 좌석선택하지 않음
                            Bundle dicaBundle = new Bundle();
                            dicaBundle.putString("room_no", "9");
                            dicaBundle.putString("room_gb", "W");
                            goPageForResult(PreferSeatTicketingActivity.class, dicaBundle, Constants.REQUEST_PREFER_SEAT);
                        } else {
                            bundle = new Bundle();
                            bundle.putString("TYPE", "PreferNormalRoom");
                            goPageForResult(PickSeatRoomLibraryActivity.class, bundle, Constants.REQUEST_PREFER_SEAT);
                        }
                    }
                } else {
                    // Plain flow: the room list screen gets the chosen libGB and libName.
                    goPage(NormalRoomActivity.class, bundle);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);

        // Passing RESULT_OK up lets each screen in the preferred-seat chain close back to the one
        // that started it.
        switch (requestCode) {
            case Constants.REQUEST_PREFER_SEAT:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
