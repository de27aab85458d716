/*
 * Loads and lists the holdings of the book named by the "bookId" argument. The request goes out
 * when the view is created, unless the screen opened on the review tab, and again each time this
 * page becomes visible. The JSON response is parsed by hand: success, code and message are read
 * first, then every array under "data" is merged into one list of items. That list refills the
 * adapter, or the empty view shows instead. The fragment is registered with NetworkController from
 * onCreate to onDestroy. Row location taps pack one holding's fields into a bundle for
 * BookLocationActivity.
 */
package mmm.slpck.gyeongin.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.json.BookSearchDetailData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.ui.common.BaseFragment;
import mmm.slpck.gyeongin.util.CLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 도서 소장중인 도서관 정보
 */
public class BookInfoFragment extends BaseFragment implements ResponseListener, BookInfoAdapter.OnBookInfoListener {

    private BookInfoAdapter mAdapter;
    private View vEmpty;

    /**
     * The bundle is the activity's extras; the keys read here are "bookId", "bookTitle" and
     * "key_review_tab".
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment f = new BookInfoFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and removed in onDestroy, so responses are still received while
        // only the view is torn down.
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_book_info, container, false);
        vEmpty = view.findViewById(R.id.v_empty);
        final ListView listView = (ListView) view.findViewById(R.id.list_view);
        // A new adapter is made for each created view; the response handler fills whichever one
        // mAdapter holds.
        listView.setAdapter(mAdapter = new BookInfoAdapter(getContext(), this));

        // When the screen opens on the review tab, this request is skipped; setUserVisibleHint
        // sends it once the info page becomes visible.
        if (!getArguments().getBoolean("key_review_tab", false)) {
            requestBookInfo();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Sends nothing while not attached to an activity or while it is finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;

        CLog.debug("setUserVisibleHint() " + "isVisibleToUser : " + isVisibleToUser);
        // Each time the page becomes visible, a fresh request refetches the holdings.
        if(isVisibleToUser){
            requestBookInfo();
        }
    }

    private void showEmptyView(boolean isShow) {
        vEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Loading is hidden by either response handler for the detail action.
     */
    private void requestBookInfo() {
        showLoading();
        NetworkController.getInstance().getBookDetail(getArguments().getString("bookId"));
    }

    private void setBookLendStatus(String bookLendStatus) {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                BookSearchDetailData.ListItem item = mAdapter.getItem(i);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String action, String response) {

        if (getActivity() == null || getActivity().isFinishing()) return;

        // Only the detail request's action is handled; other callbacks from the shared controller
        // are ignored.
        if ("http://203.0.113.10:8081/test/ContentsDetail.asp".equals(action)) {

            BookSearchDetailData result = new BookSearchDetailData();

            JSONObject json = null;

            // If the body is not JSON or lacks any of the three fields, the exception is printed
            // and the fields not yet set stay as constructed.
            try {
                json = new JSONObject(response);
                result.success = json.getBoolean("success");
                result.code = json.getString("code");
                result.message = json.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failure partway through keeps the items already added, because the list is
            // attached to result before parsing.
            if (json != null) {
                try {
                    result.data = new BookSearchDetailData.Data();
                    result.data.list = new ArrayList<>();

                    // "data" holds one array of items per key; all are merged into one list
                    JSONObject jsonRoot = json.getJSONObject("data");
                    // Every key's array is appended, e.g. {"A":[x],"B":[y,z]} yields three items
                    // in one list.
                    Iterator<String> keys = jsonRoot.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray jsonList = jsonRoot.getJSONArray(key);
                        for (int idx = 0; idx < jsonList.length(); idx++) {
                            BookSearchDetailData.ListItem listItem = new Gson().fromJson(jsonList.get(idx).toString(), BookSearchDetailData.ListItem.class);
                            result.data.list.add(listItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // On failure only a dialog is shown; the adapter and empty view keep their previous
            // state.
            if (!result.success) {
                showOneBtnDialog(R.string.error_connect_network);
            } else {
                // The empty view shows when data is null or the list is empty; the adapter is
                // cleared only when data is non-null.
                boolean isShowEmpty = true;
                if (result.data != null) {
                    mAdapter.clear();
                    List<BookSearchDetailData.ListItem> list = result.data.list;
                    if (list != null && !list.isEmpty()) {
                        isShowEmpty = false;
                        mAdapter.addList(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                showEmptyView(isShowEmpty);
            }
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String action, VolleyError error) {

        if (getActivity() == null || getActivity().isFinishing()) return;

        // Same action filter as the success path; the dialog and hideLoading close out the request
        // started by requestBookInfo.
        if ("http://203.0.113.10:8081/test/ContentsDetail.asp".equals(action)) {
            setBookLendStatus(getString(R.string.lend_request_fail));
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }

    }

    @Override
    public void onShowLocation(BookSearchDetailData.ListItem item) {
        // Built the same way as the adapter's row label, so the location screen shows identical
        // text.
        Bundle b = new Bundle();
        String location = "";
        if (item.branch != null) location += item.branch.name;
        if (item.location != null) {
            location += location.length() > 0 ? " " : "";
            location += item.location.name;
        }
        b.putString("bookTitle", getArguments().getString("bookTitle"));
        b.putString("barcode", item.barcode);
        b.putString("location", location);
        b.putString("callNo", item.callNo);
        // Missing states are sent as empty strings, and dueDate is sent unsplit and only with a
        // circulation state.
        if(item.itemState != null)
            b.putString("itemState", item.itemState.name);
        else b.putString("itemState", "");
        if(item.circulationState != null) {
            b.putString("circulationState", item.circulationState.name);
            b.putString("dueDate", item.dueDate);
        } else {
            b.putString("circulationState", "");
            b.putString("dueDate", "");
        }
        // Put only when non-empty, so the receiving screen sees the key absent otherwise.
        if(item.preservationNo != null && !item.preservationNo.equals("")) b.putString("preservationNo", item.preservationNo);
        goPage(BookLocationActivity.class, b);
    }
}
