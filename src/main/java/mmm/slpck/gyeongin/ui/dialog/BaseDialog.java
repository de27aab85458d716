/*
 * Base for the app's dialogs: each subclass names its layout through getContentLayoutId, and
 * onCreate styles the window by tag id, inflates that layout, applies cancelability and registers
 * the dialog as its own cancel listener. A cancel is reported to the listener as BUTTON_CANCEL
 * with the dialog's tag id. Callers can therefore handle every dialog through one callback keyed
 * by tag id. Subclasses call super.onCreate first so that the views exist before they look them
 * up.
 */
package mmm.slpck.gyeongin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import mmm.slpck.gyeongin.R;

public abstract class BaseDialog extends Dialog implements DialogConstant, DialogInterface.OnCancelListener {

    /**
     * Defaults to true and only the four-argument constructor changes it; the value takes effect
     * in onCreate, not at construction.
     */
    private boolean mCancelable = true;
    protected OnDialogEventListener mListener;
    protected int mTagId;
    private Object mTag;

    /**
     * Uses the default theme and leaves the tag id at 0 with no listener, so a cancel is reported
     * to no one.
     */
    public BaseDialog(Context context) {
        super(context);
    }

    protected BaseDialog(Context context, int tagId, OnDialogEventListener listener) {
        super(context, R.style.DialogTheme);
        mTagId = tagId;
        mListener = listener;
    }

    protected BaseDialog(Context context, int tagId, OnDialogEventListener listener, boolean cancelable) {
        super(context, R.style.DialogTheme);
        mTagId = tagId;
        mListener = listener;
        mCancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A loading dialog gets a transparent window and a colored status bar; every other tag
        // gets translucent status and navigation bars over a dimmed background.
        if (mTagId == TAG_ID_LOADING) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // statusbar
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.color_802245));
            }
            // window
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // statusbar
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            // window
            getWindow().setBackgroundDrawableResource(R.color.black_opacity_65);
        }
        // Window flags and background are set first, then the subclass layout is inflated.
        setContentView(getContentLayoutId());

        // Runs when the dialog is first created on show, so it overrides any setCancelable call
        // made on the instance before that.
        setCancelable(mCancelable);
        setOnCancelListener(this);
    }

    public void setTag(Object object) {
        mTag = object;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel event carries null data, unlike button events that may carry text or a
        // position.
        if (mListener != null) {
            mListener.onDialogButtonClick(mTagId, BUTTON_CANCEL, null);
        }
    }

    protected abstract int getContentLayoutId();

}
