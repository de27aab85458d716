/*
 * Shows one book's detail screen, filled from the launching intent's extras: it sets the title and
 * an author/publisher line, then hosts a two-tab pager whose info and review fragments both get
 * the same extras bundle as their arguments. When "key_review_tab" is set, the screen opens on the
 * review tab. Tapping the register row sends an add-my-book request through the shared
 * NetworkController singleton. The result comes back through this activity's listener callbacks,
 * filtered by action, so the listener must stay registered until onDestroy.
 */
package mmm.slpck.gyeongin.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.common.TabPagerAdapter;
import mmm.slpck.gyeongin.ui.common.TabViewPager;
import mmm.slpck.gyeongin.util.Utils;

/**
 * 도서 상세
 */
public class BookDetailActivity extends BaseActivity
        implements ResponseListener, View.OnClickListener {

    /**
     * Overwritten from the "bookId" extra when extras exist; onClick sends whatever value this
     * holds at tap time.
     */
    String bookId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabViewPager tabPager = (TabViewPager) findViewById(R.id.pager);

        final TextView tvBookTitle = (TextView) findViewById(R.id.tv_title);
        final TextView tvBookDescr = (TextView) findViewById(R.id.tv_descr);
        final View llMyReg = findViewById(R.id.ll_my_reg);

        Intent itn = getIntent();
        // Fallback passed to the fragments when there is no launching intent at all; otherwise
        // getExtras replaces it.
        Bundle bundle = new Bundle();
        boolean isReviewTab = false;
        if (itn != null) {
            bundle = itn.getExtras();
            if (bundle != null) {
                bookId = bundle.getString("bookId");
                tvBookTitle.setText(bundle.getString("bookTitle"));
                String divider = getString(R.string.loan_divider);
                // If either extra is absent, Java string concatenation writes "null" in its place
                // before the HTML conversion.
                tvBookDescr.setText(Utils.fromHtml(bundle.getString("author") + divider + bundle.getString("publisher")));
                isReviewTab = bundle.getBoolean("key_review_tab", false);
            }
        }

        setupViewPager(tabPager, bundle);
        tabLayout.setupWithViewPager(tabPager);
        // Index 1 is the review page because setupViewPager adds info first and review second;
        // setupWithViewPager must run first so that tab exists.
        if (isReviewTab) {
            tabLayout.getTabAt(1).select();
        }

        llMyReg.setOnClickListener(this);

        // Callbacks arrive keyed by action string, so both handlers below ignore every action
        // except "/regMyBook.php".
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_detail_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String action, String response) {

        // Drops late responses once the activity is finishing, so no toast or dialog targets a
        // closing screen.
        if (isFinishing()) return;

        if ("/regMyBook.php".equals(action)) {
            ResultData result = XmlParser.getParsingData(action, response, ResultData.class);
            // Result code "0" means saved; any other code shows the server message via
            // getResultErrorMsg in a one-button dialog.
            if ("0".equals(result.getResultCd())) {
                showToast(R.string.save_my_book);
            } else {
                showOneBtnDialog(getResultErrorMsg(result.getResultMsg()));
            }
            // Hides the loading shown in onClick; the error handler does the same, so either
            // outcome ends it.
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String action, VolleyError error) {

        if (isFinishing()) return;

        if ("/regMyBook.php".equals(action)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    /**
     * The order of addFragment calls sets the tab indices that onCreate relies on.
     */
    private void setupViewPager(ViewPager viewPager, Bundle bundle) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(BookInfoFragment.newInstance(bundle), getString(R.string.book_info));
        adapter.addFragment(BookReviewFragment.newInstance(bundle), getString(R.string.one_line_review));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_my_reg: {
                // The loading overlay stays up until a success or error callback for
                // "/regMyBook.php" hides it.
                showLoading();
                NetworkController.getInstance().addMyBook(bookId);
                break;
            }
        }

    }
}
