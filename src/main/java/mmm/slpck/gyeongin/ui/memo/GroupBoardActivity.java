/*
 * Shows a paged list of group boards from the server, lets the user create a group through an
 * input dialog, and opens a chosen group's memos. onCreate builds the list with a header button
 * and a footer, registers with the shared NetworkController, shows loading and requests the page
 * held in mPage. Results come back through onResponseSuccess and onResponseError, which pick their
 * work by URL path. A list response appends a page and advances mPage. A successful create resets
 * mPage to 1 and asks again, so the next list response clears the adapter first.
 */
package mmm.slpck.gyeongin.ui.memo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.GroupBoardData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseListActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.Utils;

public class GroupBoardActivity extends BaseListActivity implements ResponseListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_board);
        ListView lv = findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));
        View headerView = setupHeaderView(lv, R.layout.header_btn_view);
        TextView tvBtn = headerView.findViewById(R.id.tv_btn);
        tvBtn.setText(R.string.create_group_board);
        tvBtn.setOnClickListener(this);
        setupFooterView(lv);
        addScrollListener(lv);
        setAdapter(lv, new GroupBoardAdapter(this));
        // The controller calls every registered listener, so both response handlers must filter by
        // URL; this registration is undone in onDestroy.
        NetworkController.getInstance().addResponseListener(this);
        showLoading();
        requestList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.group_board);
        }
    }

    @Override
    protected void requestList() {
        NetworkController.getInstance().getGroupBoardList(mPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared controller from calling back into this destroyed
        // activity.
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn: {
                // Only the right button creates a group, and loading stays visible until the
                // create response or the list request that follows it.
                DialogFactory.newInputBoxDialog(this, getString(R.string.create_group_board_popup), new OnDialogEventListener() {
                    @Override
                    public void onDialogButtonClick(int tagId, int which, Object data) {
                        if (which == DialogConstant.BUTTON_RIGHT) {
                            showLoading();
                            // String.valueOf turns null data into the text "null" rather than
                            // throwing.
                            String groupName = String.valueOf(data);
                            NetworkController.getInstance().makeGroup(groupName);
                        }
                    }
                }).show();
                break;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the normal board screen in group mode "G", with the group's name as title and its
        // sequence as the group id.
        GroupBoardData.Item item = (GroupBoardData.Item) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("key_memo_type", "G");
        bundle.putString("key_title", item.getGroupMemoName());
        bundle.putString("key_group_id", item.getGroupMemoSeq());
        goPage(NormalBoardActivity.class, bundle);
    }

    @Override
    public void onResponseSuccess(String url, String data) {
        // A response can arrive after the activity starts finishing, and then all UI work is
        // skipped.
        if (isFinishing()) {
            return;
        }

        if ("/groupMemoList.php".equals(url)) {
            GroupBoardData result = XmlParser.getParsingData(url, data, GroupBoardData.class);
            // "0" is the success code; any other code shows the generic network error and leaves
            // the list as it was.
            if ("0".equals(result.getResultCd())) {
                mTotalCnt = Utils.convertStrToInt(result.getTotCnt());
                List<GroupBoardData.Item> list = result.getList();
                if (list != null && !list.isEmpty()) {
                    // Page 1 replaces the rows, so the reload after creating a group does not
                    // append duplicates.
                    if (mPage == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addList(list);
                    // mPage advances only when a non-empty page arrived; if the first request
                    // returns nothing, mPage stays 1 and the empty view is shown.
                    ++mPage;
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        } else if ("/groupCreateMemo.php".equals(url)) {
            ResultData result = XmlParser.getParsingData(url, data, ResultData.class);
            if ("0".equals(result.getResultCd())) {
                // Going back to page 1 makes the list response that follows rebuild the list, and
                // that response hides the loading.
                mPage = 1;
                requestList();
            } else {
                // There is no follow-up request on failure, so loading is hidden here along with
                // the server's message.
                showOneBtnDialog(getResultErrorMsg(result.getResultMsg()));
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }
        // Both requests show the same error and hide loading, but only the list request also
        // updates the empty view and the more footer.
        if ("/groupMemoList.php".equals(url) ||
                "/groupCreateMemo.php".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
            if ("/groupMemoList.php".equals(url)) {
                showEmptyView(mPage == 1);
                showMore(false);
            }
        }
    }
}
