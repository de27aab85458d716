/*
 * Edits text for one of three post kinds, chosen by the key_write_type extra: a new review, an
 * edit of an existing review, or a memo. onCreate reads the target id and any prefilled text from
 * the extras. onStart picks the title, and the complete button sends the text to the
 * NetworkController call that matches the kind. A result code "0" for any of the four write
 * request types sets RESULT_OK and finishes. Cancel and the back key ask for confirmation before
 * discarding non-empty text.
 */
package mmm.slpck.gyeongin.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.VolleyError;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;

public class ReviewWriteActivity extends BaseActivity implements ResponseListener {
    private EditText etReview;
    /**
     * Target id: the review id for reviews, or the group id for memos. It defaults to "" when the
     * extra is missing.
     */
    private String mId = "";
    private String mWriteType = "";
    /**
     * Memo kind. "G" sends a group memo, and any other value is passed to writeMemo as is.
     */
    private String mMemoGb = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_write);

        etReview = (EditText) findViewById(R.id.et_review);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing key_memo_type keeps "" so the memo branch in requestWrite stays
                // null-safe.
                mMemoGb = bundle.getString("key_memo_type", "");
                // This can be null when the extra is missing. Every comparison puts the literal
                // first, so null simply matches no branch.
                mWriteType = bundle.getString("key_write_type");
                mMemoGb = bundle.getString("key_memo_type", "");

                if ("value_write_review".equals(mWriteType)) {
                    mId = bundle.getString("key_review_id", "");
                    // Reviews are limited to 120 lines, and memos to 200.
                    etReview.setMaxLines(120);
                } else if ("value_edit_review".equals(mWriteType)) {
                    String text = bundle.getString("key_review_text");
                    mId = bundle.getString("key_review_id", "");
                    etReview.setMaxLines(120);
                    // In edit mode the box starts with the existing review text from
                    // key_review_text.
                    etReview.setText(text);
                } else if ("value_write_memo".equals(mWriteType)) {
                    mId = bundle.getString("key_group_id", "");
                    etReview.setMaxLines(200);
                }
            }
        }

        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            // write_contents is the fallback title, used for memos and any unrecognised write
            // type.
            int resId = R.string.write_contents;
            if ("value_write_review".equals(mWriteType)) {
                resId = R.string.review_write_title;
            } else if ("value_edit_review".equals(mWriteType)) {
                resId = R.string.review_edit_title;
            }
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.CANCEL_TITLE_COMPLETE, resId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onActionBarClick(int buttonId) {
        // 0: left (cancel), 1: right (complete)
        switch (buttonId) {
            case ActionBarView.ACTION_EVENT_LEFT:
                cancelWrite();
                break;
            case ActionBarView.ACTION_EVENT_RIGHT:
                requestWrite();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        cancelWrite();
    }


    /**
     * Empty text finishes at once. Otherwise a two-button dialog with a message for the post kind
     * appears. Only the right button finishes, and any other button keeps the screen open. The
     * text is not trimmed, so a single space still triggers the dialog.
     */
    private void cancelWrite() {
        hideKeyboard();
        String text = etReview.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            int msgId = R.string.cancel_memo_write;
            if ("value_write_review".equals(mWriteType)) {
                msgId = R.string.cancel_review_write;
            } else if ("value_edit_review".equals(mWriteType)) {
                msgId = R.string.cancel_review_edit;
            }
            showTwoBtnDialog(msgId, new OnDialogEventListener() {
                @Override
                public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                    if (buttonId == DialogConstant.BUTTON_RIGHT) {
                        finish();
                    }
                }
            });
        } else finish();
    }

    private void requestWrite() {
        String text = etReview.getText().toString();
        // Empty text sends nothing. Whitespace-only text is sent as is.
        if (!TextUtils.isEmpty(text)) {
            showLoading();
            hideKeyboard();
            if ("value_write_review".equals(mWriteType)) {
                NetworkController.getInstance().writeReview(mId, text);
            } else if ("value_edit_review".equals(mWriteType)) {
                NetworkController.getInstance().editReview(mId, text);
            } else if ("value_write_memo".equals(mWriteType)) {
                // For example, mMemoGb "G" calls writeGroupMemo with the group id. Any other memo
                // kind calls writeMemo with the kind, the id and an empty third argument.
                if (mMemoGb.equals("G")) NetworkController.getInstance().writeGroupMemo(mId, text);
                else NetworkController.getInstance().writeMemo(mMemoGb, mId, "", text);
            }
        }
    }

    @Override
    public void onResponseSuccess(String type, String response) {
        if (isFinishing()) return;
        if ("/writeGroupMemo.php".equals(type) ||
            "/updateBookReview.php".equals(type) ||
            "/writeBookReview.php".equals(type) ||
            "/writeMemo.php".equals(type)) {
            ResultData data = XmlParser.getParsingData(type, response, ResultData.class);
            // On success the caller gets RESULT_OK. On failure the dialog shows and the screen
            // stays open with its text, so the user can try again.
            if ("0".equals(data.getResultCd())) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }
            // Loading is hidden after either outcome, even though success has already called
            // finish.
            hideLoading();
        }
    }

    @Override
    public void onResponseError(String type, VolleyError error) {
        if (isFinishing()) return;

        if ("/writeGroupMemo.php".equals(type) ||
            "/updateBookReview.php".equals(type) ||
            "/writeBookReview.php".equals(type) ||
            "/writeMemo.php".equals(type)) {
            // A failed request keeps the screen and its text, and only shows the error and hides
            // loading.
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }
}
