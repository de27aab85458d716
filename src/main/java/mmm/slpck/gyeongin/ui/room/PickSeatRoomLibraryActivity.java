/*
 * Lets the user choose between two libraries and routes to the matching seat-room screen. onCreate
 * reads the optional TYPE extra, builds the fixed library list with populateList and hands it to
 * LibraryAdapter; onItemClick then branches on the tapped item's GB code. When TYPE is
 * "PreferNormalRoom" the next screen is opened for a result, and onActivityResult passes a
 * RESULT_OK back up the chain by finishing this screen too.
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

public class PickSeatRoomLibraryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Bundle mBundle;
	private LibraryAdapter mAdapter;
	private ListView listView;
	private ListView listViewGroup;
	private LinearLayout lv_holder;
    private List<LibraryData.Item> list;

    /**
     * Parallel arrays: entry i of the names pairs with entry i of the GB codes, so both must keep
     * the same length, since populateList indexes the codes by the names' length.
     */
    String[] libraryNameList = {"중앙도서관", "법학전문도서관"};
    String[] libraryGbList = {"C", "L1"};


    private String roomGB;

	private String type = "";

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
				// If extras exist without TYPE, type becomes null, which is why onItemClick checks
				// TextUtils.isEmpty before equals; with no extras at all, type keeps its empty
				// default.
				type = mBundle.getString("TYPE");
			}
		}

		lv_holder = (LinearLayout) findViewById(R.id.v_roomGroup);
		listViewGroup = (ListView) findViewById(R.id.list_view_group);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setVisibility(View.VISIBLE);
		// Only the flat list is used here; the group list holder stays hidden.
		lv_holder.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		mAdapter = new LibraryAdapter(this);
		listView.setAdapter(mAdapter);
		
		// Must run before addList, since list is null until populateList builds it.
		populateList();
		mAdapter.addList(list);

	}
    private void populateList() {
        list = new ArrayList<LibraryData.Item>();
        for (int i = 0; i < libraryNameList.length; i++)
        {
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle libraryBundle = new Bundle();
		// libraryBundle carries libGB and libName, but only the "L1" branch passes it on.
		libraryBundle.putString("libGB", list.get(position).getLibGB());
	    libraryBundle.putString("libName", list.get(position).getLibName());
	    
		// "C" opens the central library floor picker, which gets only the TYPE marker or an empty
		// bundle, not libGB or libName; a code matching neither branch does nothing.
		if (list.get(position).getLibGB().equals("C")) {
			Bundle bundle = new Bundle();
			
			if (!TextUtils.isEmpty(type) && type.equals("PreferNormalRoom")) {
				Bundle preferBundle = new Bundle();
				preferBundle.putString("TYPE", "PreferNormalRoom");
				goPageForResult(PickSeatRoomCentralLibraryFloorActivity.class, preferBundle, Constants.REQUEST_PREFER_SEAT);
			} else {
				goPage(PickSeatRoomCentralLibraryFloorActivity.class, bundle);
			}
			

		} else if (list.get(position).getLibGB().equals("L1")) {
			
			if (!TextUtils.isEmpty(type) && type.equals("PreferNormalRoom")) {
				
				goPageForResult(PreferNormalRoomActivity.class, libraryBundle, Constants.REQUEST_PREFER_SEAT);
			} else {
				goPage(NormalRoomActivity.class, libraryBundle);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
		if (requestCode == Constants.REQUEST_PREFER_SEAT) {
			// A RESULT_OK from the preference flow is forwarded so the screen that started this
			// one also sees success; any other result leaves this screen open.
			if (resultCode == RESULT_OK) {
				// 자리 배치 받기 후 결과값 받음
				setResult(RESULT_OK);
				finish();
			}
		}
	}

}
