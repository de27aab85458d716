/*
 * Entry screen for borrowing a book. Its one button opens the NFC tag screen for a result, and the
 * returned result is only logged.
 */
package mmm.slpck.gyeongin.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.util.CLog;

public class BookLoanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_loan);

        findViewById(R.id.btn_book_loan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code marks this return in onActivityResult; no extras are passed.
                goPageForResult(BookNfcActivity.class, null, Constants.REQUEST_NFC_LOAN);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_loan);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only logs the codes; nothing on this screen changes after the NFC screen closes.
    	CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
    }

}
