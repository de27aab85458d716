/*
 * Base for paged list screens. The subclass sets an adapter, optional header, "show more" footer
 * and empty view, and implements requestList. The scroll listener asks for the next page when the
 * last row is visible. This happens only when no load is in progress (isRefresh), paging has moved
 * past the first page (mPage > 1), and mTotalCnt is still above the adapter's count. showMore both
 * toggles the footer and sets isRefresh, so subclasses call showMore(false) when a page arrives.
 */
package mmm.slpck.gyeongin.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import mmm.slpck.gyeongin.R;

public abstract class BaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected BaseListAdapter mAdapter;

    protected View vEmpty;
    protected View vShowMore;
    /**
     * The scroll listener loads only while this is above 1, so subclasses must advance it after
     * the first page.
     */
    protected int mPage = 1;
    protected int mTotalCnt;
    protected boolean isRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void requestList();

    protected View setupHeaderView(ListView lv, int rid){
        View header = getLayoutInflater().inflate(rid,null,false);
        lv.addHeaderView(header);
        return header;
    }

    protected void setupFooterView(ListView lv){
        View footer = getLayoutInflater().inflate(R.layout.footer_show_more,null,false);
        vShowMore = footer;
        lv.addFooterView(footer);

        // The footer starts hidden, and isRefresh starts false, so scrolling may trigger the first
        // load.
        showMore(false);
    }

    protected void setAdapter(ListView lv, BaseListAdapter adapter){
        mAdapter = adapter;
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    protected void setEmptyView(View v){
        vEmpty = v;
    }

    protected void showEmptyView(boolean isShow){
        if(vEmpty != null){
            vEmpty.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing by default, and subclasses override it. Header views count toward position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void addScrollListener(final ListView lv){
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(mAdapter == null) return;

                // True when the last row is on screen. Example: rows 40 to 44 visible out of 45
                // gives 40 + 5 == 45.
                if(firstVisibleItem + visibleItemCount == totalItemCount) { // 스크롤 끝도달체크
                    if(!isRefresh) {
                        if(mPage > 1) {
                            // Example: with mTotalCnt 45 and 20 rows loaded, the next page is
                            // requested. Once all 45 are loaded, the footer is removed instead.
                            if (mTotalCnt > mAdapter.getCount()) {
                                addFooterView(lv);
                                showMore(true);
                                requestList();
                            } else {
                                removeFooterView(lv);
                            }
                        }
                    }
                }
            }
        });
    }

    protected void showMore(boolean isShow){
        if(vShowMore != null){
            vShowMore.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        // Doubles as the in-flight flag that blocks further requests from the scroll listener.
        isRefresh = isShow;
    }

    private void addFooterView(final ListView lv){
        // The change is deferred until after the current onScroll call returns. The footer count
        // check keeps vShowMore from being added twice.
        new Handler().post(new Runnable() {
            public void run() {
                if(lv != null){
                    if(lv.getFooterViewsCount() == 0){
                        lv.addFooterView(vShowMore);
                    }
                }
            }
        });
    }

    private void removeFooterView(final ListView lv){
        new Handler().post(new Runnable() {
            public void run() {
                if(lv != null){
                    // Only removes when a footer exists, so repeated end-of-list scrolls are
                    // harmless.
                    if(lv.getFooterViewsCount() > 0){
                        lv.removeFooterView(vShowMore);
                    }
                }
            }
        });
    }

}
