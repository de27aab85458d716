/*
 * Hosts two tabs of memo lists, a MemoFragment of type "L" and one of type "F", under a shared
 * search box and a write button. Searching, clearing the search, and a successful write all end in
 * refreshTab, which reloads the visible tab with the keyword and only hands it to the other tab.
 * The write button opens ReviewWriteActivity for a result, tagged with the memo type of the tab
 * selected at that moment. The button is hidden while the id card page is shown and shown again
 * when it is removed.
 */
package mmm.slpck.gyeongin.ui.memo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.common.TabPagerAdapter;
import mmm.slpck.gyeongin.ui.common.TabViewPager;
import mmm.slpck.gyeongin.ui.search.ReviewWriteActivity;
import mmm.slpck.gyeongin.util.CLog;

public class LostBoardActivity extends BaseActivity implements View.OnClickListener{

    private EditText etSearch;
    private TabLayout tabLayout;
    private View fabWrite;
    private TabPagerAdapter tabAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_board);
        etSearch = findViewById(R.id.et_search);
        fabWrite = findViewById(R.id.fab_write);
        View btnSearchRemove = findViewById(R.id.btn_search_remove);
        tabLayout = findViewById(R.id.tab_layout);
        TabViewPager viewPager = findViewById(R.id.pager);
        // The pager gets its adapter in setupViewPager first, so the tab layout has pages to build
        // tabs from when it is attached.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.btn_search).setOnClickListener(this);
        btnSearchRemove.setOnClickListener(this);
        fabWrite.setOnClickListener(this);
        // The clear button is visible only while the search box holds text.
        addTextChangeListener(etSearch, btnSearchRemove);
        setEditorActionListener(etSearch);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.lost_board);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls fixes tab positions: 0 is "L" and 1 is "F". The write
        // button and refreshTab both rely on these positions.
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());

        Bundle fLostBundle = new Bundle();
        fLostBundle.putString("key_memo_type", "L");
        // only the first tab requests its list as soon as it is created
        fLostBundle.putBoolean("key_init_request", true);
        tabAdapter.addFragment(MemoFragment.newInstance(fLostBundle), getString(R.string.please_find));

        Bundle fComeBundle = new Bundle();
        fComeBundle.putString("key_memo_type", "F");
        tabAdapter.addFragment(MemoFragment.newInstance(fComeBundle), getString(R.string.come_find));

        viewPager.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_search:
                searchAction();
                break;
            case R.id.btn_search_remove:
                // Clearing the box also resets both tabs to an empty keyword, and the visible one
                // reloads.
                etSearch.setText("");
                refreshTab("");
                break;
            case R.id.fab_write: {
                Bundle bundle = new Bundle();
                bundle.putString("key_write_type", "value_write_memo");
                // Position 0 maps to "L" and any other position to "F", matching the order in
                // which setupViewPager adds the tabs.
                bundle.putString("key_memo_type", getSelectedTabPosition() == 0 ? "L" : "F");
                goPageForResult(ReviewWriteActivity.class, bundle, Constants.REQUEST_WRITE_MEMO);
                break;
            }
            default:
                break;
        }
    }

    private void searchAction() {
        String keyword = etSearch.getText().toString();
        // A keyword of only spaces is ignored; for example "  " trims to length 0, so no refresh
        // happens and the current list stays.
        if (!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
            refreshTab(keyword);
        }
    }

    private void refreshTab(String keyword) {
        // Takes focus out of the search box before the lists change.
        etSearch.clearFocus();
        int selected = getSelectedTabPosition();
        if (tabAdapter != null) {
            int position = 0;
            // position is advanced for every entry, including null or non-MemoFragment ones, so it
            // stays equal to the tab index. Only the selected tab reloads through onRefresh; the
            // other one just receives the keyword through setSearchKeyword.
            for (Fragment f : tabAdapter.getItems()) {
                if (f != null && f instanceof MemoFragment) {
                    if (position == selected) {
                        ((MemoFragment) f).onRefresh(keyword);
                    } else {
                        ((MemoFragment) f).setSearchKeyword(keyword);
                    }
                }
                ++position;
            }
        }
    }

    private int getSelectedTabPosition() {
        // Falls back to the first tab when the tab layout is not set.
        return tabLayout != null ? tabLayout.getSelectedTabPosition() : 0;
    }

    private void addTextChangeListener(EditText et, final View btnRemove) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (btnRemove != null) {
                    btnRemove.setVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setEditorActionListener(EditText et) {
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's search action runs the same path as the search button and is
                // consumed; any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    LostBoardActivity.this.searchAction();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    // id card 처리
    protected void addIdCardPage() {
        // The write button is hidden while the id card page is shown, before the base class adds
        // that page.
        fabWrite.setVisibility(View.GONE);
        super.addIdCardPage();
    }

    @Override
    // id card 처리
    protected void removeIdCardPage() {
        // The write button comes back before the base class removes the id card page.
        fabWrite.setVisibility(View.VISIBLE);
        super.removeIdCardPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        // Only a successful write for REQUEST_WRITE_MEMO clears the search and reloads the
        // selected tab with no keyword. The other tab only has its keyword reset.
        if (requestCode == Constants.REQUEST_WRITE_MEMO && resultCode == Activity.RESULT_OK) {
            etSearch.setText("");
            refreshTab("");
        }
    }
}
