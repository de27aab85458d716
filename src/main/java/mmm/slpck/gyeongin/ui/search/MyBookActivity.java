/*
 * Shows the user's saved books as a paged list and lets rows be deleted. onCreate registers this
 * screen as a response listener and requests page 1 right away. List responses are parsed from XML
 * by XmlParser, appended to the adapter, and advance mPage. A row's delete button reaches
 * onDelete, which sends the delete request. A successful delete response resets mPage to 1 and
 * reloads, and the page-1 branch then replaces the rows. Row taps open BookDetailActivity with the
 * book's fields.
 */
package mmm.slpck.gyeongin.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MyBookData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseListActivity;
import mmm.slpck.gyeongin.util.Utils;

public class MyBookActivity extends BaseListActivity implements ResponseListener, MyBookAdapter.OnMyBookListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book);

        ListView listView = (ListView) findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));
        setupFooterView(listView);
        addScrollListener(listView);
        setAdapter(listView, new MyBookAdapter(this, this));

        NetworkController.getInstance().addResponseListener(this);

        // The loading indicator shown here is hidden by whichever response handler runs for the
        // list request.
        showLoading();
        requestList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.my_book_list);
    }

    @Override
    protected void requestList() {
        NetworkController.getInstance().getMyBookList(mPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String type, String response) {
        if (isFinishing()) return;
        if ("/myBookList.php".equals(type)) {
            MyBookData result = XmlParser.getParsingData(type, response, MyBookData.class);

            // Result code "0" means success. Any other code shows the network error dialog and
            // leaves the rows as they were. The total is converted from its string form by
            // Utils.convertStrToInt.
            if ("0".equals(result.getResultCd())) {
                mTotalCnt = Utils.convertStrToInt(result.getTotCnt());

                List<MyBookData.Item> itemList = result.getList();
                // The old list is cleared whenever page 1 comes back, even empty. The reload after
                // a delete then replaces the rows rather than appending to them.
                if (mPage == 1) mAdapter.clear();
                if (itemList != null && !itemList.isEmpty()) {
                    mAdapter.addList(itemList);
                    mPage++;
                }
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            // Example: a delete removes the last saved book, so the page-1 reload clears the
            // adapter and gets no items. mPage stays 1 and the empty view shows.
            showEmptyView(mPage == 1);
            hideLoading();
            showMore(false);
        } else if ("/regMyBook.php".equals(type)) {
            ResultData data = XmlParser.getParsingData(type, response, ResultData.class);
            if ("0".equals(data.getResultCd())) {
                showToast(R.string.delete_complete);
                // The page is reset before requestList so the reload fetches page 1, and that
                // branch clears the old rows.
                mPage = 1;
                // Loading stays visible through the reload and is hidden by the list response that
                // follows.
                showLoading();
                requestList();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
                // A failed delete only hides loading, so the list keeps its current rows.
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String type, VolleyError error) {
        if (isFinishing()) return;
        if ("/myBookList.php".equals(type) || "/regMyBook.php".equals(type)) {
            showOneBtnDialog(R.string.error_connect_network);
            // The empty view is reconsidered only for list failures. A failed delete leaves the
            // list as it was.
            if ("/myBookList.php".equals(type)) {
                showEmptyView(mPage == 1);
            }
            hideLoading();
            showMore(false);
        }
    }

    @Override
    public void onDelete(String bookId) {
        // Loading stays visible until the delete response or error handler hides it, or until the
        // reload it triggers finishes.
        showLoading();
        NetworkController.getInstance().deleteMyBook(bookId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header view is added to this list, so the row position indexes the adapter directly.
        MyBookData.Item book = (MyBookData.Item)mAdapter.getItem(position);
        if (book != null) {
            Bundle b = new Bundle();
            b.putString("bookTitle", book.getBookTitle());
            b.putString("author", book.getAuthor());
            b.putString("publisher", book.getPublisher());
            // The id is converted to a string by appending "".
            b.putString("bookId", book.getBookId()+"");
            b.putString("position", "position");
            b.putString("callNumber", "CallNumber()");

            goPage(BookDetailActivity.class, b);
        }
    }
}
