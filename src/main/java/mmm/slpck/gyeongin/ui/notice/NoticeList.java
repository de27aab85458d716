/*
 * Shows the notice list. The screen registers with the shared NetworkController in onCreate and
 * fetches the list on every resume. Each matching response builds a fresh adapter over the parsed
 * items. Tapping a row opens NoticeDetailView with that notice's number and category. The listener
 * is removed in onDestroy.
 */
package mmm.slpck.gyeongin.ui.notice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.Event_NotiData;
import mmm.slpck.gyeongin.data.NotiInfoNew;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;

public class NoticeList extends BaseActivity implements AdapterView.OnItemClickListener, ResponseListener {
    private Context mContext = null;
    private ListView mNotiList  = null;
    private ArrayList<NotiInfoNew> mNotiInfo;
    private NotiListAdapter mNotiAdapter = null;
    private SharedPreferences preference = null;
    
    private ProgressDialog loagindDialog; // 로딩다이얼로그
    private String mDialogText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.noti_list);
        
        mContext = this;

        mNotiList = (ListView)findViewById(R.id.noti_list);
        mNotiList.setOnItemClickListener(this);
        // Fast scrolling is enabled for long lists. The divider is removed, so row spacing comes
        // from the row layout.
        mNotiList.setFastScrollEnabled(true);
        mNotiList.setDivider(null);
        
        NetworkController.getInstance().addResponseListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate reloads the list each time the user comes
        // back, for example from a detail screen.
        getNotiData();  
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	if(mActionbar!=null)
    		mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.notice_title);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	NetworkController.getInstance().removeResponseListener(this);
    }
    
    private void getNotiData() {
    	showLoading();
		NetworkController.getInstance().getNoticeList(); // 공지사항 로드
	}
    
    @Override
	public void onResponseSuccess(String requestUrl, String response) {
		if (isFinishing()) return;

		// Other screens' requests also reach this listener, so only the notice list URL is
		// handled.
		if ("/noticeList.php".equals(requestUrl)) {
			hideLoading();

			Event_NotiData data = XmlParser.getParsingData(requestUrl, response, Event_NotiData.class);

			if (data == null) {
				showOneBtnDialog(R.string.error_connect_network);
			} 
			else {
				// The same list object is handed to the adapter, so a clicked position indexes the
				// matching item in mNotiInfo.
				mNotiInfo = data.getList();
				// A new adapter is created for every response, replacing the one from the previous
				// resume.
				mNotiAdapter = new NotiListAdapter(mContext , R.layout.noti_list_adapter, mNotiInfo);
	            mNotiList.setAdapter(mNotiAdapter);
			}
		}
	}
    
    @Override
	public void onResponseError(String requestUrl, VolleyError error) {
		if (isFinishing()) return;

		if ("/noticeList.php".equals(requestUrl)) {
			showOneBtnDialog(R.string.error_connect_network);

			hideLoading();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent intent = new Intent(NoticeList.this, NoticeDetailView.class);
		// CLEAR_TOP removes activities above an existing NoticeDetailView in the task instead of
		// stacking another on top of them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Rows exist only after an adapter is set, so mNotiInfo is always filled by the time a
		// click arrives.
		intent.putExtra("content_id", mNotiInfo.get(index).getNotiNo());
		intent.putExtra("gubun", mNotiInfo.get(index).getNotiGB());
		startActivity(intent);
	}
}
