/*
 * Shared helpers for the app's support-library fragments. It keeps one lazily created loading
 * dialog and one message dialog, replacing any earlier dialog before showing another. It builds
 * activity intents with optional extras and flags, shows toasts, hides the keyboard, and throttles
 * rapid button taps. onDestroy dismisses both dialogs so none outlives the fragment.
 */
package mmm.slpck.gyeongin.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.dialog.BaseDialog;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;

public abstract class BaseFragment extends Fragment {

    private BaseDialog mLoading;
    private BaseDialog dialog;

    public BaseFragment(){}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();



        // Both hide methods check for null, so this is harmless when no dialog was ever shown.
        hideLoading();
        hideDialog();

    }

    protected void showLoading(){
        if(mLoading == null){
            // Created once and reused by later calls. It is built from the context at first use.
            mLoading = DialogFactory.newLoadingDialog(getContext(), false);

        }
        mLoading.show();
    }

    protected void hideLoading(){
        if(mLoading != null){
            mLoading.dismiss();
        }
    }

    protected void showOneBtnDialog(int rid){showOneBtnDialog(getString(rid));}
    protected void showOneBtnDialog(String msg){
        // Only one message dialog is tracked, so the previous one is dismissed before the field is
        // overwritten.
        hideDialog();
        dialog = DialogFactory.newOneButtonDialog(getActivity(), msg,null);
        dialog.show();
    }

    protected void showTwoBtnDialog(int rid, OnDialogEventListener listener){
        hideDialog();
        dialog = DialogFactory.newTwoButtonDialog(getActivity(), getActivity().getString(rid), listener);
        dialog.show();
    }

    private void hideDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    protected void goPage(Class<?> cls){
        goPage(cls,null,-1);
    }

    protected void goPage(Class<?> cls, Bundle bundle){
        goPage(cls, bundle,-1);
    }

    protected void goPage(Class<?> cls, Bundle bundle, int flag){
        final Intent intent = new Intent(getContext(), cls);
        // -1 means "no flags", and the shorter overloads pass it.
        if(flag != -1){
            intent.addFlags(flag);
        }
        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivity(intent);

    }

    protected void goPageForResult(Class<?> cls, Bundle bundle, int requestCode){

        // This overload adds no intent flags. Use the four-argument one to pass flags.
        final Intent intent = new Intent(getContext(), cls);

        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void goPageForResult(Class<?> cls, Bundle bundle, int requestCode, int flag){
        final Intent intent = new Intent(getContext(), cls);
        if(flag != -1){
            intent.addFlags(flag);
        }
        if(bundle != null){
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(int rid){
        Toast.makeText(getContext(),rid,Toast.LENGTH_SHORT).show();
    }

    protected void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    protected String getResultErrorMsg(String msg){
        // A null or empty server message falls back to the generic network error string.
        return TextUtils.isEmpty(msg) ? getString(R.string.error_connect_network) : msg;
    }

    private long mLastClickTime = 0;
    private final int SHORTTIME_CLICK_INTERVAL = 500;
    /**
     * Rejects a tap within 500 ms of the last accepted one. Rejected taps do not move
     * mLastClickTime. Example: taps accepted at 1000 ms, rejected at 1300, accepted at 1600. The
     * first tap passes because the time starts at 0.
     */
    protected boolean isButtonClickable() {
        if (mLastClickTime > 0 && SystemClock.elapsedRealtime() - mLastClickTime < SHORTTIME_CLICK_INTERVAL) {
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }


}
