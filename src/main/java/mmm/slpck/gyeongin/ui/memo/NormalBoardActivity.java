/*
 * Hosts one MemoFragment with a search box and a write button. onCreate copies the intent extras
 * into a bundle, marks it for an immediate first load, and adds the fragment only when none is
 * restored. Searching, clearing the search and returning from a successful write all go through
 * refresh, which calls MemoFragment.onRefresh. The write button hands the same bundle, tagged as a
 * memo write, to ReviewWriteActivity.
 */
package mmm.slpck.gyeongin.ui.memo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import mmm.slpck.gyeongin.ui.search.ReviewWriteActivity;
import mmm.slpck.gyeongin.util.CLog;

public class NormalBoardActivity extends BaseActivity implements View.OnClickListener {

    private String mActionBarTitle;
    /**
     * Declared as Fragment but cast to MemoFragment in refresh.
     */
    private Fragment fragment;
    private View fabWrite;
    private EditText etSearch;
    /**
     * The intent extras, or an empty bundle, plus key_init_request; passed to the fragment as
     * arguments and later to the write screen.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_board);
        etSearch = findViewById(R.id.et_search);
        fabWrite = findViewById(R.id.fab_write);
        View btnSearchRemove = findViewById(R.id.btn_search_remove);
        findViewById(R.id.btn_search).setOnClickListener(this);
        btnSearchRemove.setOnClickListener(this);
        fabWrite.setOnClickListener(this);

        addTextChangeListener(etSearch, btnSearchRemove);
        setEditorActionListener(etSearch);
        // Starts empty so the putBoolean below still works when the intent carries no extras.
        mBundle = new Bundle();
        Intent intent = getIntent();
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                mBundle = extras;
                mActionBarTitle = mBundle.getString("key_title");
            }
        }
        // Makes MemoFragment load page 1 from onCreateView without waiting for a search.
        mBundle.putBoolean("key_init_request", true);
        // A recreated screen gets its fragment back from the saved state; only a new one adds it.
        fragment = getSupportFragmentManager().findFragmentById(R.id.fl_memo_list);
        if(fragment == null) {
            fragment = MemoFragment.newInstance(mBundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_memo_list, fragment);
            // Allows the commit even after state is saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title comes from key_title and stays null when no extras were passed.
        if(mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, mActionBarTitle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_search:
            searchAction();
            break;
        // Clearing the box also drops the filter and reloads the full list.
        case R.id.btn_search_remove:
            etSearch.setText("");
            refresh("");
            break;
        case R.id.fab_write:
            // key_write_type is added to the same bundle, so the write screen also receives the
            // original extras.
            mBundle.putString("key_write_type", "value_write_memo");
            goPageForResult(ReviewWriteActivity.class, mBundle, Constants.REQUEST_WRITE_MEMO);
            break;
        default:
            break;
        }
    }

    private void searchAction() {
        String keyword = etSearch.getText().toString();
        // Whitespace-only text is ignored; otherwise the keyword is sent untrimmed, so " abc "
        // searches for " abc ".
        if(!TextUtils.isEmpty(keyword) && keyword.trim().length() > 0) {
            refresh(keyword);
        }
    }

    private void refresh(String keyword) {
        // Focus is cleared before reloading; a null fragment makes the reload a no-op.
        etSearch.clearFocus();
        if(fragment != null) {
            ((MemoFragment)fragment).onRefresh(keyword);
        }
    }

    private void addTextChangeListener(EditText et, final View btnRemove) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(btnRemove != null) {
                    // The remove button shows only while the box has text.
                    btnRemove.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setEditorActionListener(EditText et) {
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                switch (actionId) {
                // The keyboard search key acts like the search button and returns true to consume
                // the event; other actions return false and keep their default handling.
                case EditorInfo.IME_ACTION_SEARCH :
                    searchAction();
                    result = true;
                    break;
                default :
                    break;
                }
                return result;
            }
        });
    }

    @Override
    protected void addIdCardPage() {
        // The write button is hidden while the ID card page is shown and comes back when that page
        // is removed.
        fabWrite.setVisibility(View.GONE);
        super.addIdCardPage();
    }

    @Override
    protected void removeIdCardPage() {
        fabWrite.setVisibility(View.VISIBLE);
        super.removeIdCardPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
        // A saved memo clears the search and reloads page 1 so it appears in the unfiltered list;
        // a cancelled write changes nothing.
        if(requestCode == Constants.REQUEST_WRITE_MEMO && resultCode == RESULT_OK) {
            etSearch.setText("");
            refresh("");
        }
    }
}
