/*
 * Static helpers that choose the dialog class, tag id and default button texts, so callers never
 * call the constructors directly. Each helper only constructs the dialog; the caller still calls
 * show. One-button variants put the confirm text on the center button, while two-button variants
 * put no on the left and yes on the right. The overloads taking message_TAG_ID let a caller tell
 * its dialogs apart inside a shared listener.
 */
package mmm.slpck.gyeongin.ui.dialog;

import android.content.Context;

import java.util.List;

import mmm.slpck.gyeongin.R;

public class DialogFactory {


    /**
     * photo dialog
     *
     * @param title
     * @param photoUrl
     * @param listener
     */
    public static BaseDialog newPhotoDialog(Context context, String title, String photoUrl, OnDialogEventListener listener) {
        // The URL travels as the message, and TAG_ID_PHOTO makes ButtonDialog load it as an image.
        return new ButtonDialog(context, DialogConstant.TAG_ID_PHOTO, title, photoUrl, R.string.confirm, listener);
    }


    /**
     * 버튼 하나 달린 다이얼로그
     *
     * @param message  : 타이틀 없는 메세지
     * @param listener
     */
    public static BaseDialog newOneButtonDialog(Context context, String message, OnDialogEventListener listener) {
        // A null title makes ButtonDialog hide the title panel.
        return new ButtonDialog(context, DialogConstant.TAG_ID_ONE_BUTTON, null, message, R.string.confirm, listener);
    }

    public static BaseDialog newOneButtonDialog(Context context, String message, OnDialogEventListener listener, int message_TAG_ID) {
        // A caller tag equal to TAG_ID_PHOTO or TAG_ID_LOADING also triggers the photo handling or
        // loading style in the base classes.
        return new ButtonDialog(context, message_TAG_ID, null, message, R.string.confirm, listener);
    }

    /**
     * 버튼 하나 달린 다이얼로그
     *
     * @param message  : 타이틀 없는 메세지
     * @param listener
     */
    public static BaseDialog newOneButtonDialog(Context context, String message, OnDialogEventListener listener, boolean cancelable) {
        return new ButtonDialog(context, DialogConstant.TAG_ID_ONE_BUTTON, null, message, R.string.confirm, listener, cancelable);
    }

    public static BaseDialog newOneButtonDialog(Context context, String message, OnDialogEventListener listener, boolean cancelable, int message_TAG_ID) {
        return new ButtonDialog(context, message_TAG_ID, null, message, R.string.confirm, listener, cancelable);
    }

    public static BaseDialog newTwoButtonDialog(Context context, String message, OnDialogEventListener listener, int message_TAG_ID) {
        // Yes is reported as BUTTON_RIGHT and no as BUTTON_LEFT.
        return new ButtonDialog(context, message_TAG_ID, null, message, R.string.no, R.string.yes, listener);
    }

    /**
     * 버튼 두개 달린 다이얼로그 기본은 취소 확인
     *
     * @param message  : 타이틀 없는 메세지
     * @param listener
     */
    public static BaseDialog newTwoButtonDialog(Context context, String message, OnDialogEventListener listener) {
        return new ButtonDialog(context, DialogConstant.TAG_ID_TWO_BUTTON, null, message, R.string.no, R.string.yes, listener);
    }

    public static BaseDialog newTwoButtonDialog(Context context, String message, OnDialogEventListener listener, boolean cancelable) {
        return new ButtonDialog(context, DialogConstant.TAG_ID_TWO_BUTTON, null, message, R.string.no, R.string.yes, listener, cancelable);
    }

    public static BaseDialog newTwoButtonDialog(Context context, String message, int no, int yes, OnDialogEventListener listener) {
        // no and yes are string resource ids; passing -1 leaves that button without text or a
        // listener.
        return new ButtonDialog(context, DialogConstant.TAG_ID_TWO_BUTTON, null, message, no, yes, listener);
    }

    public static BaseDialog newTwoButtonDialog(Context context, String message, int no, int yes, OnDialogEventListener listener, boolean cancelable) {
        return new ButtonDialog(context, DialogConstant.TAG_ID_TWO_BUTTON, null, message, no, yes, listener, cancelable);
    }

    /**
     * loading Dialog, cancelable true
     *
     * @param context
     */
    public static BaseDialog newLoadingDialog(Context context) {
        // No listener is passed, so cancelling the loading dialog notifies no one.
        return new LoadingDialog(context, DialogConstant.TAG_ID_LOADING, true);
    }

    /**
     * loading Dialog
     *
     * @param context
     * @param cancelable
     */
    public static BaseDialog newLoadingDialog(Context context, boolean cancelable) {
        return new LoadingDialog(context, DialogConstant.TAG_ID_LOADING, cancelable);
    }

    /**
     * list dialog
     *
     * @param title
     * @param items
     * @param listener
     */
    public static BaseDialog newListDialog(Context context, String title, List<ListDialog.Item> items, OnDialogEventListener listener) {
        // The list dialog is always cancelable, because ListDialog uses the base constructor that
        // keeps the default.
        return new ListDialog(context, DialogConstant.TAG_ID_LIST, title, items, listener);
    }

    /**
     * inputbox
     *
     * @param title
     * @param listener
     */
    public static BaseDialog newInputBoxDialog(Context context, String title, OnDialogEventListener listener) {
        // Left cancels; right adds and reports the entered text as the event data.
        return new InputBoxDialog(context, DialogConstant.TAG_ID_INPUT_TEXT, title, R.string.cancel, R.string.add, listener);
    }

    public static BaseDialog newInputMsgDialog(Context context, String title, String message, OnDialogEventListener listener) {
        // Shares TAG_ID_INPUT_TEXT with the input box, so a shared listener cannot tell the two
        // apart by tag alone.
        return new InputMsgDialog(context, DialogConstant.TAG_ID_INPUT_TEXT, title, message, R.string.cancel, R.string.send, listener);
    }

}
