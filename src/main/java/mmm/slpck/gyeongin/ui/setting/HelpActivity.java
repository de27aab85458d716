/*
 * Shows a list of help topics fetched from the server and opens the chosen topic's image. onCreate
 * sets up the adapter and click listener, registers with the shared NetworkController and starts
 * the request. The "/help.php" reply fills the adapter, and onDestroy unregisters so later replies
 * no longer reach this screen. A click passes the item's title and image URL under the keys
 * "helpTitle" and "imgUrl", which HelpDetailActivity reads.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.HelpData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;

/**
 * 도움말 목록 액티비티
 */
public class HelpActivity extends BaseActivity implements ResponseListener, AdapterView.OnItemClickListener {

    private HelpAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ListView lv = (ListView) findViewById(R.id.list_view);
        // The field is assigned here because onItemClick and the response handler read items back
        // through it.
        lv.setAdapter(mAdapter = new HelpAdapter(this));
        lv.setOnItemClickListener(this);

        // Registering before the request is sent keeps its reply from being missed.
        NetworkController.getInstance().addResponseListener(this);

        requestList();
    }

    /**
     * 도움말 목록 요청
     */
    private void requestList() {
        // The loading indicator stays up until one of the response handlers hides it.
        showLoading();
        NetworkController.getInstance().getHelpDetail(1);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.help);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object == null) {
            return;
        }
        // Only help items open a detail page; any other object the list returns is ignored.
        if (object instanceof HelpData.Item) {
            Bundle bundle = new Bundle();
            bundle.putString("helpTitle", mAdapter.getItem(position).getHelpName());
            bundle.putString("imgUrl", mAdapter.getItem(position).getImageUrl());
            goPage(HelpDetailActivity.class, bundle);
        }
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        if (isFinishing()) {
            return;
        }

        // Replies are matched by path, so responses to other requests are skipped here.
        if ("/help.php".equals(url)) {
            HelpData helpData = XmlParser.getParsingData(url, response, HelpData.class);
            if ("0".equals(helpData.getResultCd())) {
                List<HelpData.Item> list = helpData.getList();
                // A success code with no items is handled the same way as a network error.
                if (list == null || list.isEmpty()) {
                    hideLoading();
                    showOneBtnDialog(R.string.error_connect_network);
                } else {
                    mAdapter.clear();
                    mAdapter.addList(list);
                    hideLoading();
                }
            } else {
                hideLoading();
                showOneBtnDialog(R.string.error_connect_network);
            }
        }
        // Runs for every reply that gets past the finishing check, whatever its path.
        hideLoading();
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if ("/help.php".equals(url)) {
            hideLoading();
        }
    }
}
