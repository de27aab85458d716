/*
 * Lists the user's loan history for the current year in a ListView, parsed from an XML reply.
 * BaseListActivity supplies the adapter, footer, scroll listener, empty view and the mPage and
 * mTotalCnt state. This class sends the request through requestList and fills the rows when the
 * tagged reply comes back. The activity listens on the shared NetworkController from onCreate to
 * onDestroy, and tapping a row opens BookDetailActivity for that book.
 */
package mmm.slpck.gyeongin.ui.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MyLibHistoryData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseListActivity;
import mmm.slpck.gyeongin.ui.search.BookDetailActivity;
import mmm.slpck.gyeongin.util.Utils;

public class LoanHistoryActivity extends BaseListActivity implements ResponseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_history);

        ListView listView = (ListView) findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));

        setupFooterView(listView);

        addScrollListener(listView);
        setAdapter(listView, new LoanHistoryAdapter(this));
        // Registered before the first request so its reply reaches this activity.
        NetworkController.getInstance().addResponseListener(this);

        showLoading();
        requestList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipped while the base class has no action bar; otherwise the title is set on every
        // start.
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_loan_history);
        }
    }

    /**
     * Always asks for the current year with no page argument, so any repeat call fetches the same
     * full list again.
     */
    @Override
    protected void requestList() {
        String year = Utils.getCurrentYear() + "";
        NetworkController.getInstance().getMyLoanHistory(year);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    /**
     * Passes the row's book fields to BookDetailActivity, with its registration number under the
     * bookId key.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyLibHistoryData.Item item = (MyLibHistoryData.Item) mAdapter.getItem(position);

        Bundle bundle = new Bundle();
        bundle.putString("bookTitle", item.getBookTitle());
        bundle.putString("author", item.getAuthor());
        bundle.putString("publisher", item.getPublisher());
        bundle.putString("pubYear", item.getPubYear());
        bundle.putString("bookId", item.getRegNo());

        goPage(BookDetailActivity.class, bundle);
    }

    /**
     * Only a result code of OK counts as success; any other code shows the connection error dialog
     * and keeps the rows already shown.
     */
    @Override
    public void onResponseSuccess(String tag, String response) {
        if (isFinishing()) {
            return;
        }

        if ("/GetBookLendHistory.asp".equals(tag)) {
            MyLibHistoryData resultData = XmlParser.getParsingData(tag, response, MyLibHistoryData.class);
            if ("OK".equals(resultData.getResultCd()) == true) {
                // mTotalCnt takes the server's total even when the list is empty.
                mTotalCnt = Utils.convertStrToInt(resultData.getTotCnt());
                List<MyLibHistoryData.Item> list = resultData.getList();
                if (list != null && !list.isEmpty()) {
                    // The request names no page, so each reply is the year's whole list and
                    // replaces the existing rows. mPage only advances when a response brings rows.
                    mAdapter.clear();
                    mAdapter.addList(list);
                    mPage++;
                }

            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            // The empty view shows while mPage is 1, and load-more is switched off because no
            // further page is ever requested.
            showEmptyView(mPage == 1 ? true : false);
            showMore(false);
            hideLoading();
        }

    }

    /**
     * On a network error the rows already shown stay, and the empty view follows the same mPage
     * rule as a successful reply.
     */
    @Override
    public void onResponseError(String tag, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if ("/GetBookLendHistory.asp".equals(tag)) {
            showOneBtnDialog(R.string.error_connect_network);
            showEmptyView(mPage == 1 ? true : false);
            showMore(false);
            hideLoading();
        }
    }
}
