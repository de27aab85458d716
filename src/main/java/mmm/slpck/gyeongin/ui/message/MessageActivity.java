/*
 * Shows a paged list of received messages, filtered by one of two categories picked from a list
 * dialog. The activity registers for network responses before its first request and unregisters in
 * onDestroy. Each request sends the category code and page, and the /pushList.php reply replaces
 * rows on page 1 or appends them on later pages. Switching category cancels the pending request
 * and restarts from page 1.
 */
package mmm.slpck.gyeongin.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MessageData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseListActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.ListDialog;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.Utils;

public class MessageActivity extends BaseListActivity implements ResponseListener, View.OnClickListener {
    /**
     * Codes sent to the server, parallel to CATEGORY_TITLES: index 0 is the all-category entry,
     * index 1 the study-room one.
     */
    private static final String[] CATEGORY_GB = {"A", "G"};
    /**
     * Static and filled from string resources in setupCategory on each onCreate; the dialog lists
     * titles in this order, so the chosen index maps to the same CATEGORY_GB entry.
     */
    private static final String[] CATEGORY_TITLES = new String[2];
    private TextView tvCategory;
    /**
     * Starts at 0, so the first load uses code "A".
     */
    private int mCategoryIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        tvCategory = findViewById(R.id.tv_category);
        ListView listView = findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));
        setupFooterView(listView);
        addScrollListener(listView);
        setAdapter(listView, new MessageAdapter(this));
        findViewById(R.id.btn_category).setOnClickListener(this);
        // Titles must be filled before requestList, which writes CATEGORY_TITLES[mCategoryIndex]
        // into the category label.
        setupCategory();
        // Registered before the first request so its response is not missed.
        NetworkController.getInstance().addResponseListener(this);
        showLoading();
        requestList();
    }

    private void setupCategory() {
        CATEGORY_TITLES[0] = getString(R.string.all_category);
        CATEGORY_TITLES[1] = getString(R.string.study_room);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.message);
        }
    }

    @Override
    protected void requestList() {
        // The label is refreshed on every request, so it follows a category change.
        tvCategory.setText(CATEGORY_TITLES[mCategoryIndex]);
        NetworkController.getInstance().getMessage(CATEGORY_GB[mCategoryIndex], mPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_category) {
            List<ListDialog.Item> itemList = new ArrayList<>();
            for(String category : CATEGORY_TITLES) {
                itemList.add(new ListDialog.Item(category, true));
            }
            DialogFactory.newListDialog(this, getString(R.string.category), itemList, new OnDialogEventListener() {
                @Override
                public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                    // 2: an item of the list dialog was selected; data holds its index
                    if(buttonId == DialogConstant.BUTTON_CENTER) {
                        // A reply still on its way for the old category is dropped, then page is
                        // reset before the index changes so the new category starts from its first
                        // page; the page-1 response replaces the old rows.
                        NetworkController.getInstance().cancel("/pushList.php");
                        mPage = 1;
                        showLoading();
                        mCategoryIndex = (Integer)data;
                        requestList();
                    }
                }
            }).show();
        }
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        if(isFinishing())
            return;

        if("/pushList.php".equals(url)) {
            MessageData data = XmlParser.getParsingData(url, response, MessageData.class);
            // Result code "0" means success; any other code shows the error dialog without
            // touching rows or page.
            if("0".equals(data.getResultCd())) {
                mTotalCnt = Utils.convertStrToInt(data.getTotCnt());
                List<MessageData.Item> list = data.getList();
                // Page 1 replaces rows, even when it comes back empty (a category with no
                // messages), later pages append; mPage stays unchanged on an empty page.
                if(list != null && !list.isEmpty()) {
                    if(mPage == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addList(list);
                    mPage++;
                } else {
                    if(mPage == 1) {
                        mTotalCnt = 0;
                        mAdapter.clear();
                    }
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            // The empty view shows only while mPage is still 1, meaning no page has brought rows;
            // for example, a first page with 10 rows moves mPage to 2 and hides it.
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if(isFinishing())
            return;

        // Only the message list URL is handled; other responses sent to listeners are ignored.
        if("/pushList.php".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        }
    }
}
