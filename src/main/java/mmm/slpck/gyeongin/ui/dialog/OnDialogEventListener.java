/*
 * One callback for every dialog, carrying its tag id, a BUTTON_ constant and optional data.
 */
package mmm.slpck.gyeongin.ui.dialog;

public interface OnDialogEventListener {

    void onDialogButtonClick(int tagId, int buttonId, Object data);
}
