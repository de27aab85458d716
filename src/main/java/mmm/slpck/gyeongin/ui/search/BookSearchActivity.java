/*
 * Searches books by keyword and shows the results as a paged list, with a result-count header and
 * an empty-state message. A search starts from the button or the keyboard's search action. It
 * resets the page to 1, clears the adapter and asks NetworkController for the first page. Results
 * come back through onResponseSuccess or onResponseError, filtered by request type. Each non-empty
 * page is appended and advances mPage, so the next requestList call from the base class fetches
 * the following page. Tapping a row opens BookDetailActivity with that book's fields in a Bundle.
 */
package mmm.slpck.gyeongin.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.json.BookSearchData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseListActivity;
import mmm.slpck.gyeongin.util.Utils;

public class BookSearchActivity extends BaseListActivity implements ResponseListener, View.OnClickListener {
    private EditText etSearch;
    private TextView tvSearchResult, tvEmptyMsg;
    /**
     * Keyword of the last submitted search. requestList reuses it for later pages, so editing the
     * box without searching does not change what the next pages fetch.
     */
    private String mKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_search);

        View btnSearchRemove = findViewById(R.id.btn_search_remove);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvEmptyMsg = (TextView) findViewById(R.id.tv_search_empty_msg);
        ListView listView = (ListView) findViewById(R.id.list_view);
        setEmptyView(findViewById(R.id.v_empty));
        View header = setupHeaderView(listView, R.layout.header_search_result);
        // The header's count text stays as it is until a non-empty page arrives, and searchAction
        // hides it for each new search.
        tvSearchResult = (TextView) header.findViewById(R.id.tv_search_result);
        setupFooterView(listView);
        addScrollListener(listView);
        setAdapter(listView, new BookSearchAdapter(this));
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.iv_my_book).setOnClickListener(this);
        btnSearchRemove.setOnClickListener(this);
        addTextChangeListener(etSearch, btnSearchRemove);
        setEditorActionListener(etSearch);

        // Focus goes to the search box, but no request is sent until the user actually searches.
        etSearch.requestFocus();

        // Registration is paired with the removal in onDestroy. Responses for other request types
        // reach this listener too and are skipped by the type checks.
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_search);
    }

    @Override
    protected void showEmptyView(boolean show) {
        super.showEmptyView(show);
        if (show) {
            // empty text
            String msg = String.format(getString(R.string.no_search_result),  mKeyword);
            tvEmptyMsg.setText(Utils.fromHtml(msg));
        }
        tvSearchResult.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                searchAction();
                break;
            case R.id.btn_search_remove:
                // Clearing the text also fires the watcher, which hides this remove button again.
                etSearch.setText("");
                break;
            case R.id.iv_my_book:
                goPage(MyBookActivity.class);
                break;
        }
    }

    /**
     * Whitespace-only input is ignored: for "  " the trimmed length is 0, so nothing is sent.
     * Accepted text is stored untrimmed. The adapter is cleared before the request so new results
     * replace the old ones instead of being appended after them.
     */
    private void searchAction () {
        etSearch.clearFocus();
        String text = etSearch.getText().toString();
        if (!TextUtils.isEmpty(text) && text.trim().length() > 0) {
            mKeyword = text;
            mPage = 1;
            mAdapter.clear();
            tvSearchResult.setVisibility(View.GONE);
            showLoading();
            requestList();
        }
    }

    @Override
    protected void requestList() {
        // The keyboard is hidden on every page request, including the ones made for later pages.
        hideKeyboard();
        NetworkController.getInstance().getBookSearch(mKeyword, mPage);
    }

    private void addTextChangeListener(EditText edt, final View btnRemove) {
        // 검색바 textwatcher

        edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remove button shows once any character is typed and hides when the box is
                // empty again. A null button is skipped.
                if (btnRemove != null) btnRemove.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    private void setEditorActionListener (EditText et) {
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a search and is consumed with true. Other
                // actions return false, so the default editor handling still runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchAction();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard();
        // The item is read through parent rather than mAdapter, so the position also counts the
        // header row. A null item is skipped.
        BookSearchData.ListItem book = (BookSearchData.ListItem) parent.getItemAtPosition(position);
        if (book != null) {
            Bundle b = new Bundle();
            b.putString("bookTitle", book.titleStatement);
            b.putString("author", book.author);
            b.putString("publisher", book.publication);
            // The numeric id is turned into a string by appending "".
            b.putString("bookId", book.id+"");
            b.putString("position", "position");
            b.putString("callNumber", "CallNumber()");

            goPage(BookDetailActivity.class, b);
        }
    }

    @Override
    public void onResponseSuccess(String type, String response) {
        if (isFinishing()) return;
        if ("http://203.0.113.10:8081/test/ContentsSearch.asp".equals(type)) {
            Gson gson = new Gson();
            // The body is parsed with Gson. A null result skips the list update but still runs the
            // shared tail below.
            BookSearchData data = gson.fromJson(response, BookSearchData.class);

            if (data != null) {
                if (data.success) {
                    if (data.data != null) {
                        mTotalCnt = data.data.totalCount;
                        List<BookSearchData.ListItem> itemList = data.data.list;
                        // A page counts only when it has at least one item. Then the total count
                        // is shown in the header, the items are appended, and mPage moves on.
                        if (itemList != null && !itemList.isEmpty()) {
                            String result = String.format(getString(R.string.book_search_result_num),  mTotalCnt + "");
                            tvSearchResult.setText(result);
                            tvSearchResult.setVisibility(View.VISIBLE);
                            mAdapter.addList(itemList);
                            mPage++;
                        }
                    }
                } else {
                    // A response with success set to false shows the network error dialog and
                    // leaves the list unchanged.
                    showOneBtnDialog(R.string.error_connect_network);
                }
            }
            // mPage is still 1 only if no page has been appended since the search. Example: the
            // first search returns an empty list, mPage stays 1, and the empty view shows. After
            // one page has been added, mPage is 2, and a later empty page keeps the list visible.
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String type, VolleyError error) {
        if (isFinishing()) return;
        if ("http://203.0.113.10:8081/test/ContentsSearch.asp".equals(type)) {
            // Failures end the same way as successes: the empty view is decided by mPage, and the
            // footer and loading indicator are removed.
            showOneBtnDialog(R.string.error_connect_network);
            showEmptyView(mPage == 1);
            showMore(false);
            hideLoading();
        }
    }
}
