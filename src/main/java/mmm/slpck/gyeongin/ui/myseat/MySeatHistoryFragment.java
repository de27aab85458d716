/*
 * Shows one room type's seat history as a paged list, requesting pages through NetworkController
 * and appending them to MySeatHistoryAdapter. Each instance registers as a response listener in
 * onCreate and unregisters in onDestroy, and keeps only responses whose URL starts with the
 * history path and ends with its own type. mPage holds the next page to request: becoming visible
 * resets it to 1 and requests, each successful non-empty response advances it, and scrolling to
 * the end requests more while mTotalCnt exceeds the loaded count. isRefresh, set through showMore,
 * stops a second request from being sent before a response arrives.
 */
package mmm.slpck.gyeongin.ui.myseat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MySeatHistoryData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.BaseFragment;
import mmm.slpck.gyeongin.util.CLog;
import mmm.slpck.gyeongin.util.Utils;

public class MySeatHistoryFragment extends BaseFragment implements ResponseListener {
    private MySeatHistoryAdapter mAdapter;
    private RecyclerView recyclerView;
    private View vEmpty;

    private int mPage = 1;
    private String mHistoryType; //R : 열람실, G : 스터디(그룹) , C : 스터디(카랑)
    /**
     * Kept only in this field, not in the argument bundle; when it is null the adapter shows no
     * cancel buttons.
     */
    private MySeatHistoryAdapter.MySeatHistoryAdapterListener listener;

    /**
     * Server total from totCnt, compared with the adapter's value count to decide whether more
     * pages remain.
     */
    private int mTotalCnt;
    private boolean isRefresh;

    public static Fragment newInstance(String roomGb, MySeatHistoryAdapter.MySeatHistoryAdapterListener listener){
        MySeatHistoryFragment fragment = new MySeatHistoryFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("key_history_type", roomGb);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is used both as the request parameter and as the URL suffix that filters
        // responses.
        mHistoryType = getArguments().getString("key_history_type");
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_seat_history, container, false);

        recyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MySeatHistoryAdapter(getContext(), listener);
        recyclerView.setAdapter(mAdapter);
        vEmpty = v.findViewById(R.id.v_empty);

        addScrollListener(recyclerView);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called when no activity is attached, so nothing is requested or scrolled
        // then.
        if(getActivity() == null || getActivity().isFinishing())
            return;

        CLog.debug("[" + mHistoryType + "]isVisibleToUser : " + isVisibleToUser);
        if(isVisibleToUser){
            // Every time the fragment becomes visible the list reloads from page 1; the first-page
            // response clears the old rows before adding the new ones.
            mPage = 1;
            requestMySeatHistory();

        } else {
            // When hidden, the list scrolls back to the top, so it starts at the top the next time
            // it is shown.
            recyclerView.scrollToPosition(0);
        }
    }

    private void showEmptyView(boolean isEmpty){
        vEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void requestMySeatHistory(){
        CLog.debug("[" + mHistoryType + "]requestMySeatHistory()");
        NetworkController.getInstance().getMySeatHistory(mPage, mHistoryType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        if(getActivity() == null || getActivity().isFinishing())
            return;

        // Requests for different room types share the path, so the suffix picks this fragment's
        // responses: a fragment of type "G" only accepts URLs ending in "G".
        if(url.startsWith("/mySeatHist.php") && url.endsWith(mHistoryType)) {
            MySeatHistoryData historyData = XmlParser.getParsingData(url, response, MySeatHistoryData.class);
            boolean isSuccess = "0".equals(historyData.getResultCd());

            if(isSuccess) {
                mTotalCnt = Utils.convertStrToInt(historyData.getTotCnt());
                List<MySeatHistoryData.Item> list = historyData.getList();
                if(list != null && !list.isEmpty()) {
                    for(MySeatHistoryData.Item one : list){
                        // Each item is stamped with the fragment's type because the adapter
                        // chooses row text and the cancel action from roomGb.
                        one.setRoomGb(mHistoryType);
                    }

                    // Old rows are cleared only when a first page arrives with items, so they stay
                    // on screen until they are replaced.
                    if(mPage == 1){
                        mAdapter.clear();
                    }

                    mAdapter.addValues(list);
                    // Only pages with items advance the page counter.
                    mPage++;
                }

            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }

            // mPage still being 1 means no page has returned items yet, so the empty view is
            // shown; the first non-empty page moves it to 2 and hides the empty view.
            showEmptyView(mPage == 1);
            hideLoading();
            // Hides the footer and clears isRefresh, so the next scroll to the end can request
            // another page.
            showMore(false);
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if(getActivity() == null || getActivity().isFinishing())
            return;

        // Same filter as the success path; after the dialog it resets the same view and loading
        // state.
        if(url.startsWith("/mySeatHist.php") && url.endsWith(mHistoryType)){
            showOneBtnDialog(R.string.error_connect_network);

            showEmptyView(mPage == 1);
            hideLoading();
            showMore(false);
        }
    }

    private void addScrollListener(RecyclerView recyclerView){
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            private int visibleItemCount;
            private int totalItemCount;
            private int pastVisiblesItems;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                visibleItemCount = lm.getChildCount();
                totalItemCount = lm.getItemCount();
                pastVisiblesItems = lm.findFirstVisibleItemPosition();

                // The end is reached when the first visible index plus the visible count reaches
                // the total, footer included: with 20 items plus the footer the total is 21, and
                // first index 14 with 7 visible gives 21, so this triggers.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (!isRefresh) { // 서버 응답 전에 다시 요청하지 않도록
                        // For example, with totCnt 45 and 40 loaded, another page is requested; at
                        // 45 of 45 the footer is removed instead.
                        if(mTotalCnt > mAdapter.getValueCount()) {
                            //스크롤이 끝에 위치 했을때 ProgressBar 추가시켜준다.
                            showMore(true);
                            requestMySeatHistory();

                        } else {
                            showMore(false);
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
    }

    private void showMore(boolean show) {
        //로딩바 업데이트 noti
        if(mAdapter != null)
            mAdapter.setShowFooter(show);

        // isRefresh follows the footer, so true means a page request is waiting for its response.
        isRefresh = show;
    }

    /**
     * Called from outside this fragment to reload from page 1; unlike the visibility path, it
     * clears the rows immediately instead of waiting for the response. The type is read again from
     * the arguments if it is still empty.
     */
    public void onRefresh(){
        if(TextUtils.isEmpty(mHistoryType)){
            mHistoryType = getArguments().getString("key_history_type");
        }

        mPage = 1;

        if(mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        requestMySeatHistory();
    }
}
