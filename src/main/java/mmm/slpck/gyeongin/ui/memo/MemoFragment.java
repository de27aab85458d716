/*
 * Shows one type of memo list, optionally limited to a group and filtered by a search keyword,
 * loaded page by page through NetworkController. The fragment registers as a response listener in
 * onCreate and unregisters in onDestroy. It handles only responses whose URL is a group path or
 * ends with its own memo type. A load starts from onRefresh, from becoming visible, or after a
 * successful delete. Page 1 replaces the rows, later pages append, and mPage advances only when a
 * page brings rows. Deleting asks for confirmation and then reloads from page 1.
 */
package mmm.slpck.gyeongin.ui.memo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MemoData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.BaseListFragment;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.CLog;
import mmm.slpck.gyeongin.util.Utils;

public class MemoFragment extends BaseListFragment implements ResponseListener, MemoAdapter.OnMemoListener {
    /**
     * Memo type read from the arguments; sent with each list request and used as the suffix a
     * memoList or delMemo URL must end with to be handled here.
     */
    private String mMemoType;
    /**
     * Current search text; empty means no filter. It also picks which empty-view message is shown.
     */
    private String mKeyword = "";
    private TextView tvEmptyMsg;
    /**
     * A non-empty group id switches list and delete requests to their group variants.
     */
    private String mGroupId = "";

    /**
     * Arguments are required: onCreate and onCreateView read them without a null check.
     */
    public static Fragment newInstance(Bundle args) {
        MemoFragment fragment = new MemoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMemoType = getArguments().getString("key_memo_type");
        mGroupId = getArguments().getString("key_group_id", "");
        CLog.debug("mMemoType : " + mMemoType);
        CLog.debug("mGroupId : " + mGroupId);
        // Registered here and removed only in onDestroy, so responses can arrive while no activity
        // is attached; the callbacks check getActivity() first for that reason.
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_memo, container, false);
        ListView listView = rootView.findViewById(R.id.list_view);
        setEmptyView(rootView.findViewById(R.id.v_empty));
        tvEmptyMsg = rootView.findViewById(R.id.tv_search_empty_msg);
        setupFooterView(inflater, listView);
        addScrollListener(listView);
        // The adapter flag is true only for memo type "F".
        setAdapter(listView, new MemoAdapter(getContext(), this, "F".equals(mMemoType)));

        // NormalBoardActivity sets this flag, so the first page loads as soon as the view exists.
        if(getArguments().getBoolean("key_init_request", false))
            onRefresh("");

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getActivity() == null || getActivity().isFinishing())
            return;

        CLog.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);
        // Each time the page becomes visible the list reloads from page 1 with the current
        // keyword; existing rows stay until the page-1 response clears them.
        if(isVisibleToUser) {
            mPage = 1;
            showLoading();
            requestList();
        }
    }

    @Override
    protected void showEmptyView(boolean isEmpty) {
        super.showEmptyView(isEmpty);
        if(!isEmpty) {
            return;
        }

        // No keyword means nothing has been written yet; with a keyword, it is formatted into the
        // no-result text and passed through Utils.fromHtml.
        if(TextUtils.isEmpty(mKeyword)) {
            tvEmptyMsg.setText(R.string.no_write_memo);
        } else {
            String text = String.format(getString(R.string.no_search_result), mKeyword);
            tvEmptyMsg.setText(Utils.fromHtml(text));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    /**
     * Unlike setUserVisibleHint, this clears the rows at once so old results are not shown while
     * the new search loads; keyword "" gives the unfiltered list.
     */
    public void onRefresh(String keyword) {
        CLog.debug("[" + mMemoType + "]onRefresh()");
        mPage = 1;
        mAdapter.clear();
        showLoading();
        mKeyword = keyword;
        requestList();
    }

    /**
     * Stores the keyword without sending a request; it takes effect on the next requestList.
     */
    public void setSearchKeyword(String keyword) {
        mKeyword = keyword;
    }

    @Override
    protected void requestList() {
        hideKeyboard();
        // The group id decides the endpoint; mPage is 1 for reloads, or the next page after a
        // successful load.
        if(!TextUtils.isEmpty(mGroupId)) {
            NetworkController.getInstance().getGroupMemoList(mMemoType, mGroupId, mKeyword, mPage);
        } else {
            NetworkController.getInstance().getMemoList(mMemoType, mKeyword, mPage);
        }
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        if(getActivity() == null || getActivity().isFinishing())
            return;

        // Example: with type "F", a URL that starts with /memoList.php and ends in "F" is handled
        // here, while one ending in another type is left for the fragment of that type.
        if(url.equals("/groupMemoContentList.php")
                || (url.startsWith("/memoList.php") && url.endsWith(mMemoType))) {
            MemoData data = XmlParser.getParsingData(url, response, MemoData.class);
            // "0" is the success code; any other code shows the network error dialog and leaves
            // rows and page unchanged.
            if("0".equals(data.getResultCd())) {
                mTotalCnt = Utils.convertStrToInt(data.getTotCnt());
                List<MemoData.Item> list = data.getList();
                if(list != null && !list.isEmpty()) {
                    if(mPage == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addList(list);
                    ((MemoAdapter)mAdapter).setSearchKeyword(mKeyword);
                    mPage++;
                } else {
                    if(mPage == 1) {
                        mTotalCnt = 0;
                        // A reload after deleting the last row must not keep showing it.
                        mAdapter.clear();
                    }
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            // The empty view shows only when page 1 brought no rows, since a filled page moves
            // mPage to at least 2. Example: a first load with 5 rows moves mPage from 1 to 2 and
            // hides it; an empty first load keeps mPage at 1 and shows it.
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        } else if(url.equals("/delGroupMemo.php")
                || (url.startsWith("/delMemo.php") && url.endsWith(mMemoType))) {
            ResultData data = XmlParser.getParsingData(url, response, ResultData.class);
            // A successful delete reloads page 1; loading stays visible until the list response
            // hides it.
            if("0".equals(data.getResultCd())) {
                mPage = 1;
                requestList();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if(getActivity() == null || getActivity().isFinishing())
            return;

        // Matches the same URLs as onResponseSuccess; a failed delete only shows the dialog and
        // hides loading.
        if(url.equals("/groupMemoContentList.php")
                || url.equals("/delGroupMemo.php")
                || (url.startsWith("/memoList.php") && url.endsWith(mMemoType))
                || (url.startsWith("/delMemo.php") && url.endsWith(mMemoType))) {
            showOneBtnDialog(R.string.error_connect_network);
            // A failed list (group, or this fragment's type-suffixed URL) updates the empty view.
            if(url.equals("/groupMemoContentList.php")
                    || (url.startsWith("/memoList.php") && url.endsWith(mMemoType))) {
                showEmptyView(mPage == 1);
            }
            showMore(false);
            hideLoading();
        }
    }

    @Override
    public void onDelete(String idx) {
        showTwoBtnDialog(R.string.delete_review, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                // 3: confirm button of the two-button dialog
                if(buttonId == DialogConstant.BUTTON_RIGHT) {
                    showLoading();
                    // Group memos are deleted by group id; other memos go to deleteMemo with the
                    // memo type.
                    if(!TextUtils.isEmpty(mGroupId)) {
                        NetworkController.getInstance().deleteGroupMemo(mGroupId, idx);
                    } else {
                        NetworkController.getInstance().deleteMemo(mMemoType, mGroupId, idx);
                    }
                }
            }
        });
    }

    @Override
    public void onSendMsg(String mbrIdx) {

    }
}
