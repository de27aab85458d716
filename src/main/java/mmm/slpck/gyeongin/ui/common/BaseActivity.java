/*
 * Gives app screens shared behavior for the top bar, dialogs, navigation and small UI helpers. In
 * onStart it finds the ActionBarView with id R.id.action_bar and registers itself as the listener.
 * Left closes the screen, right opens IdCard, and home restarts MainActivity as a fresh task. It
 * keeps one message-dialog slot, where each new dialog dismisses the previous one, plus a lazily
 * built loading dialog, and dismisses both in onDestroy. The goPage helpers build explicit Intents
 * with optional extras and flags.
 */
package mmm.slpck.gyeongin.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.dialog.BaseDialog;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.ui.idcard.IdCard;
import mmm.slpck.gyeongin.ui.main.MainActivity;

public abstract class BaseActivity extends AppCompatActivity implements ActionBarView.OnActionBarListener {
    /**
     * Debounce state separate from any ActionBarView's own, so clicks counted by one do not affect
     * the other.
     */
    private final int SHORTTIME_CLICK_INTERVAL = 500;
    private long mLastClickTime = 0;


    private BaseDialog dialog;
    private BaseDialog mLoading;
    protected ActionBarView mActionbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looking the bar up here runs after onCreate, so a subclass's content view is already
        // set; screens without an R.id.action_bar view get no listener and every lookup repeats on
        // each start.
        mActionbar = findViewById(R.id.action_bar);
        if(mActionbar != null){
            mActionbar.setActionBarListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing both dialogs here keeps them from outliving the activity's window.
        super.onDestroy();
        hideLoading();
        hideDialog();
    }

    @Override
    public void onActionBarClick(int id) {
        switch (id){
            case ActionBarView.ACTION_EVENT_LEFT:
                finish();
                break;
            case ActionBarView.ACTION_EVENT_RIGHT:
                addIdCardPage();
                break;
            case ActionBarView.ACTION_HOME:
                goMain();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a fragment sits in R.id.fl_id_card, back is routed to removeIdCardPage instead of
        // the default handling.
        if(getIdCardFragment() != null){
            removeIdCardPage();
        } else {
            super.onBackPressed();
        }
    }

    protected void goMain(){
        // NEW_TASK together with CLEAR_TASK empties the existing task, so MainActivity becomes its
        // only activity; finish also ends this one explicitly.
        goPage(MainActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    protected Fragment getIdCardFragment(){
        return getSupportFragmentManager().findFragmentById(R.id.fl_id_card);
    }

    protected void addIdCardPage(){
        goPage(IdCard.class);
    }

    protected void removeIdCardPage(){

    }

    private void setStatusBarColor(int colorResId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), colorResId));
        }
    }

    protected void showLoading() {
        // Built once and reused for later calls; repeated showLoading calls show the same
        // instance.
        if (mLoading == null) {
            mLoading = DialogFactory.newLoadingDialog(this, false);
        }
        mLoading.show();
    }

    protected void hideLoading(){
        if(mLoading != null){
            mLoading.dismiss();
        }
    }

    protected void showPhotoDialog(String title, String content){
        // Only one message dialog is tracked, so the previous one is dismissed before the
        // reference is replaced.
        hideDialog();
        dialog = DialogFactory.newPhotoDialog(this, title, content, null);
        dialog.show();
    }

    protected void showOneBtnDialog(int msgId){
        showOneBtnDialog(getString(msgId));
    }

    protected void showOneBtnDialog(String content){
        hideDialog();
        dialog = DialogFactory.newOneButtonDialog(this, content, null);
        dialog.show();
    }

    protected void showOneBtnDialog(String content, OnDialogEventListener callback){
        hideDialog();
        dialog = DialogFactory.newOneButtonDialog(this, content, callback);
        dialog.show();
    }

    protected void showTwoBtnDialog(int msgId, OnDialogEventListener callback){
        showTwoBtnDialog(getString(msgId), callback);
    }

    protected void showTwoBtnDialog(String content, OnDialogEventListener callback){
        hideDialog();
        dialog = DialogFactory.newTwoButtonDialog(this, content, callback);
        dialog.show();
    }

    private void hideDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    protected void goPage(Class<?> cls){
        goPage(cls, null, -1);
    }

    protected void goPage(Class<?> cls, Bundle extras){
        goPage(cls, extras, -1);
    }

    protected void goPage(Class<?> cls, Bundle extras, int flag){
        Intent intent = new Intent(this, cls);
        // -1 is the marker for no flags, used by the two shorter overloads.
        if(flag != -1){
            intent.addFlags(flag);
        }

        if(extras != null){
            intent.putExtras(extras);
        }
        startActivity(intent);
    }


    protected void goPageForResult(Class<?> cls, Bundle extras, int requestCode){
        Intent intent = new Intent(this, cls);
        if(extras != null){
            intent.putExtras(extras);
        }

        startActivityForResult(intent, requestCode);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor root's window token hides the keyboard regardless of which view
        // currently holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    protected void showToast(int msgId){
        // Resource-id toasts use LENGTH_SHORT, while the String overload below uses LENGTH_LONG.
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();;
    }

    protected String getResultErrorMsg(String errorMessage){
        // A null or empty server message is replaced by the generic network error text, so callers
        // always get something to display.
        return TextUtils.isEmpty(errorMessage) ? getString(R.string.error_connect_network) : errorMessage;
    }

    // Ignores clicks that follow the previous one too closely
    protected boolean isButtonClickable(){
        // Same rule as ActionBarView: the first call passes, and rejected calls within 500 ms of
        // the last accepted one do not reset the timestamp.
        if (mLastClickTime > 0 && (SystemClock.elapsedRealtime() - mLastClickTime < SHORTTIME_CLICK_INTERVAL)){
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
}
