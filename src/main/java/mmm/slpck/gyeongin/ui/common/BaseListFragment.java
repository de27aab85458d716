/*
 * Base for list screens that load rows one page at a time. A subclass supplies requestList, builds
 * its ListView with the header, footer and adapter helpers, and calls addScrollListener so that
 * reaching the bottom fetches the next page. The isRefresh flag, set and cleared through showMore,
 * stops a second request from starting while one is pending. The footer row is added or dropped on
 * a later pass of the UI message queue, depending on whether the adapter already holds mTotalCnt
 * rows.
 */
package mmm.slpck.gyeongin.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import mmm.slpck.gyeongin.R;

public abstract class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * mPage starts at 1 and this class never changes it, yet the scroll listener refuses to load
     * while it is 1, so a subclass must advance it after its first page arrives.
     */
    protected int mPage     = 1;
    protected int mTotalCnt = 0;
    protected BaseListAdapter mAdapter;
    protected View    vShowMore;
    protected View    vEmpty;

    protected boolean isRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    protected abstract void requestList();

    protected View setupHeaderView(LayoutInflater inflater, ListView listView, int layoutRes) {
        View headerView = inflater.inflate(layoutRes, null, false);
        listView.addHeaderView(headerView);
        return headerView;
    }


    protected void setupFooterView(LayoutInflater inflater, ListView listView) {
        vShowMore = inflater.inflate(R.layout.footer_show_more, null, false);
        listView.addFooterView(vShowMore);
    }


    /**
     * Also registers this fragment for row clicks; onItemClick is empty here, so a subclass
     * overrides it, keeping in mind that ListView positions count header views.
     */
    protected void setAdapter(ListView listView, BaseListAdapter adapter) {
        mAdapter = adapter;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    protected void setEmptyView(View v) {
        vEmpty = v;
    }


    protected void showEmptyView(boolean show) {
        if(vEmpty != null)
            vEmpty.setVisibility((show) ? View.VISIBLE : View.GONE);
    }


    protected void addScrollListener(final ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(mAdapter == null) return;

                // The bottom is reached when the visible range ends at the last item, e.g. first
                // 10 plus 5 visible equals a total of 15; header and footer views are included in
                // that total.
                if((firstVisibleItem + visibleItemCount) == totalItemCount && !isRefresh && mPage > 1) {

                    // More rows exist only while the server total exceeds what the adapter holds,
                    // e.g. 20 against 15 requests another page, while 20 against 20 drops the
                    // footer instead.
                    if(mTotalCnt > mAdapter.getCount()) {
                        addFooterView(listView);
                        showMore(true);
                        requestList();

                    } else {
                        removeFooterView(listView);
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    protected void showMore(boolean isShow) {
        if(vShowMore != null)
            vShowMore.setVisibility((isShow) ? View.VISIBLE : View.GONE);

        // isRefresh follows the footer's visibility, so a subclass calling showMore(false) after
        // its response is what allows the next page request.
        this.isRefresh = isShow;
    }


    private void addFooterView(final ListView listView) {
        // The Handler is created on the thread running onScroll, so the footer change runs after
        // the current scroll callback has returned rather than inside it.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override

            public void run() {
                // The count check keeps vShowMore from being added a second time, since
                // setupFooterView may already have attached it.
                if(listView != null && listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(vShowMore);
                }
            }
        });
    }


    private void removeFooterView(final ListView listVew) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listVew != null && listVew.getFooterViewsCount() > 0) {
                    listVew.removeFooterView(vShowMore);
                }
            }
        });
    }
}
