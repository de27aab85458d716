/*
 * Behaves like InputBoxDialog but inflates its own layout. The constructor message reaches
 * ButtonDialog's message text, and onCreate only delegates.
 */
package mmm.slpck.gyeongin.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import mmm.slpck.gyeongin.R;

/**
 * inputbox dialog
 */
public class InputMsgDialog extends InputBoxDialog {
    public InputMsgDialog(Context context, int tagId, String title, String message, int leftButtonResId, int rightButtonResId, OnDialogEventListener listener) {
        super(context, tagId, title, message, leftButtonResId, rightButtonResId, listener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_input_msg;
    }
}
