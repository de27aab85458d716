/*
 * Builds a dialog with an optional title, a message or photo, and one to three buttons, all from
 * one layout. The nine-argument constructor stores the values, and the shorter ones delegate to it
 * and then set TYPE_BUTTON, passing -1 for unused button text ids. onCreate hides the title panel
 * when there is no title, shows the message as an image URL for the photo tag, wires each button
 * that has a text id and then hides the buttons the chosen count leaves out. A click dismisses the
 * dialog and reports left, center or right to the listener.
 */
package mmm.slpck.gyeongin.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.util.Utils;

/**
 * 버튼 형식을 선택가능하게 구성
 */
public class ButtonDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Stays THREE_BUTTON only through the nine-argument constructor; every shorter constructor
     * overwrites it after delegating.
     */
    private int TYPE_BUTTON = THREE_BUTTON;
    private final String title;
    private final String message;
    private final int leftButtonResId;
    private final int centerButtonResId;
    private final int rightButtonResId;
    protected Button centerButton;
    protected Button rightButton;
    protected TextView messageText;
    private Context context;
    protected static final int ONE_BUTTON = 1;
    protected static final int TWO_BUTTON = 2;
    protected static final int THREE_BUTTON = 3;

    public ButtonDialog(Context context, int tagId, String title, String message, int leftButtonResId, int centerButtonResId, int rightButtonResId, OnDialogEventListener listener, boolean cancelable) {
        super(context, tagId, listener, cancelable);
        this.context = context;
        this.title = title;
        // The photo branch calls trim on this stored value, so it must not be null when the tag is
        // TAG_ID_PHOTO.
        this.message = Utils.getString(message);
        this.leftButtonResId = leftButtonResId;
        this.centerButtonResId = centerButtonResId;
        this.rightButtonResId = rightButtonResId;
    }

    public ButtonDialog(Context context, int tagId, String title, String message, int centerButtonResId, OnDialogEventListener listener) {
        // -1 marks the left and right buttons as unused, so onCreate gives them no text and no
        // click listener.
        this(context, tagId, title, message, -1, centerButtonResId, -1, listener, true);
        TYPE_BUTTON = ONE_BUTTON;
    }

    public ButtonDialog(Context context, int tagId, String title, String message, int centerButtonResId, OnDialogEventListener listener, boolean cancelable) {
        this(context, tagId, title, message, -1, centerButtonResId, -1, listener, cancelable);
        TYPE_BUTTON = ONE_BUTTON;
    }

    public ButtonDialog(Context context, int tagId, String title, String message, int leftButtonResId, int rightButtonResId, OnDialogEventListener listener) {
        this(context, tagId, title, message, leftButtonResId, -1, rightButtonResId, listener, true);
        TYPE_BUTTON = TWO_BUTTON;
    }

    public ButtonDialog(Context context, int tagId, String title, String message, int leftButtonResId, int rightButtonResId, OnDialogEventListener listener, boolean cancelable) {
        this(context, tagId, title, message, leftButtonResId, -1, rightButtonResId, listener, cancelable);
        TYPE_BUTTON = TWO_BUTTON;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // photo
        ImageView photoImage = (ImageView) findViewById(R.id.iv_photo);

        // title
        TextView titleText = (TextView) findViewById(R.id.tv_title);

        // message
        messageText = (TextView) findViewById(R.id.tv_message);

        // buttons
        Button leftButton = (Button) findViewById(R.id.bt_left);
        centerButton = (Button) findViewById(R.id.bt_center);
        rightButton = (Button) findViewById(R.id.bt_right);
        View centerLeftButtonDivider = findViewById(R.id.bt_center_left_divider);
        View centerRightButtonDivider = findViewById(R.id.bt_center_right_divider);


        // A null or empty title hides the whole title panel instead of leaving a blank header.
        if (TextUtils.isEmpty(title)) {
            findViewById(R.id.ll_title_panel).setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }

        // For the photo tag the message holds an image URL, which Glide loads into the image view
        // while the text view is hidden.
        if (mTagId == TAG_ID_PHOTO) {

            Log.i("MyTag", "photo url: " + message.trim());

            Glide.with(context)
                    .load(message.trim())
                    .into(photoImage);

            photoImage.setVisibility(View.VISIBLE);

            if(messageText != null) {
                Log.i("MyTag", "A.1");

                messageText.setVisibility(View.GONE);
            }

        } else {

            // findViewById returns null when a subclass layout lacks a view, so these views are
            // null-checked before use.
            if (messageText != null) {
                messageText.setText(message);
                messageText.setVerticalScrollBarEnabled(true);
                messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            if (photoImage != null) {
                photoImage.setVisibility(View.GONE);
            }
        }


        // A button whose text id is -1 keeps the layout's text and gets no listener, so tapping it
        // reports nothing.
        if (leftButtonResId != -1) {
            leftButton.setText(leftButtonResId);
            leftButton.setOnClickListener(this);
        }
        if (centerButtonResId != -1) {
            centerButton.setText(centerButtonResId);
            centerButton.setOnClickListener(this);
        }
        if (rightButtonResId != -1) {
            rightButton.setText(rightButtonResId);
            rightButton.setOnClickListener(this);
        }

        // Example: the six-argument constructor sets TWO_BUTTON, so the center button and its left
        // divider are hidden and the right button takes the OK text color.
        switch (TYPE_BUTTON) {
            case ONE_BUTTON:
                centerButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.sel_text_ok_dialog));
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                centerLeftButtonDivider.setVisibility(View.GONE);
                centerRightButtonDivider.setVisibility(View.GONE);
                break;
            case TWO_BUTTON:
                rightButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.sel_text_ok_dialog));
                centerButton.setVisibility(View.GONE);
                centerLeftButtonDivider.setVisibility(View.GONE);
                break;
            // Three buttons keep every view visible, with the colors from the layout.
            case THREE_BUTTON:
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener sees the dialog already closed; dismiss does
        // not trigger onCancel, so no BUTTON_CANCEL follows.
        dismiss();
        switch (v.getId()) {
            case R.id.bt_left:
                if (mListener != null)
                    mListener.onDialogButtonClick(mTagId, BUTTON_LEFT, null);
                break;
            case R.id.bt_center:
                if (mListener != null)
                    mListener.onDialogButtonClick(mTagId, BUTTON_CENTER, null);
                break;
            case R.id.bt_right:
                if (mListener != null)
                    mListener.onDialogButtonClick(mTagId, BUTTON_RIGHT, null);
                break;
        }

    }

    /**
     * messageText is only assigned in onCreate, so calling this before the dialog is shown does
     * nothing.
     */
    public void setMessage(CharSequence message) {
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_button;
    }
}
