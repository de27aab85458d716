/*
 * Shows the loading layout with no listener, so a cancel is reported to no one. With
 * TAG_ID_LOADING, BaseDialog gives it a transparent window.
 */
package mmm.slpck.gyeongin.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import mmm.slpck.gyeongin.R;

/**
 * loading dialog
 */
public class LoadingDialog extends BaseDialog {

	public LoadingDialog(Context context,int tagId, boolean cancelable) {
		super(context, tagId, null, cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.dialog_loading;
	}
}
