/*
 * A two-button dialog with a text field. While the field has text, a clear control is shown, and
 * tapping it empties the field. The left button dismisses and reports BUTTON_LEFT, while the right
 * button dismisses and reports the text only when it holds something besides whitespace. onClick
 * replaces ButtonDialog's version, so this class decides when to dismiss, and it hides the
 * keyboard first.
 */
package mmm.slpck.gyeongin.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import mmm.slpck.gyeongin.R;

/**
 * inputbox dialog
 */
public class InputBoxDialog extends ButtonDialog {

	private EditText editText;
	private View btnRemove;

	public InputBoxDialog(Context context, int tagId, String title, int leftButtonResId, int rightButtonResId, OnDialogEventListener listener) {
		super(context, tagId, title, null, leftButtonResId, rightButtonResId, listener);
	}

	public InputBoxDialog(Context context, int tagId, String title, String message, int leftButtonResId, int rightButtonResId, OnDialogEventListener listener) {
		super(context, tagId, title, message, leftButtonResId, rightButtonResId, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		editText = (EditText) findViewById(R.id.et_input);
		btnRemove = findViewById(R.id.btn_remove);

		// The watcher and the clear action are wired only when the layout contains the remove
		// view.
		if (btnRemove != null) {
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (btnRemove != null) {
						// Runs only on changes, so the clear control's initial visibility comes
						// from the layout.
						btnRemove.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			btnRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (editText != null) {
						editText.setText("");
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.bt_left:
				hideKeyboard();
				dismiss();
				if (mListener != null)
					mListener.onDialogButtonClick(mTagId, BUTTON_LEFT, null);
				break;
			case R.id.bt_right:
				String text = editText.getText().toString();

				// Example: "   " trims to empty, so the method returns without dismissing or
				// clearing and the dialog stays open.
				if (TextUtils.isEmpty(text) || text.trim().length() == 0 ) {
					return;
				}

				// The keyboard is hidden through the field's window token, then the dialog closes
				// and the untrimmed text is passed to the listener.
				hideKeyboard();
				dismiss();
				if (mListener != null)
					mListener.onDialogButtonClick(mTagId, BUTTON_RIGHT, text);
				break;
		}

		// Reached after the left button or an accepted right click, so a dialog shown again starts
		// with an empty field.
		setEditText("");


	}

	public void setEditText(String defaultText) {
		if (editText != null) {
			editText.setText(defaultText);
		}
	}

	private void hideKeyboard() {
		// Does nothing before onCreate, because the field is not assigned until then.
		if (getContext() == null || editText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.dialog_input_box;
	}
}
