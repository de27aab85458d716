/*
 * Provides a reusable top bar whose child views, inflated from R.layout.view_action_bar, are shown
 * or hidden according to an ActionBarMode. Callers pick a mode and title through setTitleMode or
 * setMode, and can optionally recolor the panel. Taps on the side buttons, refresh and home icons
 * pass through a shared 500 ms debounce and reach a single OnActionBarListener as one of the
 * integer ACTION_ constants. Visibility changes accumulate across mode switches, because each mode
 * updates only some of the views.
 */
package mmm.slpck.gyeongin.ui.common;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mmm.slpck.gyeongin.R;

public class ActionBarView extends RelativeLayout implements View.OnClickListener {
    /**
     * Event codes handed to OnActionBarListener.onActionBarClick; the left and right codes each
     * cover both the icon button and the text label on that side.
     */
    public static final int ACTION_EVENT_LEFT = 0;
    public static final int ACTION_EVENT_RIGHT = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_HOME = 3;

    public enum ActionBarMode {
        LOGO_ID,
        BACK_TITLE_ID,
        CANCEL_TITLE_COMPLETE,
        CLOSE_TITLE_ID,
        MAIN_LOGO,
        ID_CARD,
    }

    /**
     * Minimum gap in milliseconds, measured with SystemClock.elapsedRealtime, between two accepted
     * clicks.
     */
    private final int SHORTTIME_CLICK_INTERVAL = 500;
    public interface OnActionBarListener{
        void onActionBarClick(int id);
    }

    private View mainPanel;
    private TextView tvTitle;
    private View ivLogo;
    private View ivHome;
    private View btnLeft;
    private View btnRight;
    private TextView tvLeft;
    private TextView tvRight;
    private View ivRefresh;
    private TextView tvRefreshCaption;
    private View ivMessage;
    private OnActionBarListener listener;
    private long mLastClickTime = 0;
    /**
     * Defaults to LOGO_ID, but init never applies a mode, so until setMode or setTitleMode runs,
     * getMode reports LOGO_ID while the views keep whatever visibility the inflated layout gives
     * them.
     */
    private ActionBarMode mode = ActionBarMode.LOGO_ID;

    public ActionBarView(Context context) {
        super(context);
        init();
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // With attachToRoot true the layout's children are added to this view and the returned
        // view is this view itself, so the lookups below search this view's own children.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_action_bar, this, true);

        mainPanel = view.findViewById(R.id.rl_actionbar);
        tvTitle = view.findViewById(R.id.tv_actionbar_title);
        ivLogo = view.findViewById(R.id.iv_actionbar_logo);
        btnLeft = view.findViewById(R.id.btn_actionbar_left);
        btnRight = view.findViewById(R.id.btn_actionbar_right);
        tvLeft = view.findViewById(R.id.tv_actionbar_left);
        tvRight = view.findViewById(R.id.tv_actionbar_right);
        ivRefresh = view.findViewById(R.id.iv_refresh);
        tvRefreshCaption = view.findViewById(R.id.tv_actionbar_idcard_caption);
        ivMessage = view.findViewById(R.id.iv_message);
        ivHome = view.findViewById(R.id.iv_home);

        // Every clickable child shares this one listener, so onClick tells them apart by view id
        // and one debounce timestamp covers all of them.
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivHome.setOnClickListener(this);
    }

    public void setTitleMode(ActionBarMode mode, int titleResId) {
        setTitleMode(mode, titleResId, -1);
    }

    public void setTitleMode(ActionBarMode mode, String title) {
        setTitleMode(mode, title,-1);
    }

    /**
     * A colorResId of 0 or below, such as the -1 the two-argument overloads pass, leaves the
     * panel's current background untouched.
     */
    public void setTitleMode(ActionBarMode mode, int titleResId, int colorResId) {
        setModeIcon(mode);
        setTitle(titleResId);
        if(colorResId > 0){
            setPanelBackgroundColor(colorResId);
        }
    }

    public void setTitleMode(ActionBarMode mode, String title, int colorResId) {
        setModeIcon(mode);
        setTitle(title);
        if(colorResId > 0){
            setPanelBackgroundColor(colorResId);
        }
    }

    public void setMode(ActionBarMode mode) {
        setModeIcon(mode);
    }

    public ActionBarMode getMode() {
        return mode;
    }

    public void showActionBar(boolean show){
        mainPanel.setVisibility(show ? VISIBLE : GONE);
    }

    public void setActionBarListener(OnActionBarListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A click rejected by the debounce is dropped before its id is read, so a quick tap on a
        // different button is lost too.
        if(!isButtonClickable()){
            return;
        }
        switch (view.getId()) {
            case R.id.btn_actionbar_left:
            case R.id.tv_actionbar_left:
                setActionEvent(ACTION_EVENT_LEFT);
                break;

            case R.id.btn_actionbar_right:
            case R.id.tv_actionbar_right:
                setActionEvent(ACTION_EVENT_RIGHT);
                break;
            case R.id.iv_refresh:
                setActionEvent(ACTION_REFRESH);
                break;
            case R.id.iv_home:
                setActionEvent(ACTION_HOME);
                break;
        }
    }

    /**
     * With no listener set, events are simply discarded.
     */
    private void setActionEvent(int actionEventId) {
        if(listener != null){
            listener.onActionBarClick(actionEventId);
        }
    }

    /**
     * Each mode sets only the views it lists, and any view it leaves out keeps the visibility from
     * the previous mode, so the result depends on call order. For example, LOGO_ID after
     * CANCEL_TITLE_COMPLETE still shows tvLeft and tvRight, and the centered title gravity set by
     * two modes is not reset by the others.
     */
    private void setModeIcon(ActionBarMode mode){
        switch (mode){
            case LOGO_ID:
                ivLogo.setVisibility(VISIBLE);
                btnLeft.setVisibility(GONE);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                ivMessage.setVisibility(GONE);
                break;
            case BACK_TITLE_ID:
                ivLogo.setVisibility(GONE);
                btnLeft.setVisibility(VISIBLE);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                ivMessage.setVisibility(GONE);
                ivHome.setVisibility(VISIBLE);
                btnRight.setVisibility(GONE);
                break;
            case CANCEL_TITLE_COMPLETE:
                ivLogo.setVisibility(GONE);
                btnLeft.setVisibility(GONE);
                btnRight.setVisibility(GONE);
                tvLeft.setVisibility(VISIBLE);
                tvRight.setVisibility(VISIBLE);
                tvTitle.setGravity(Gravity.CENTER);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                ivMessage.setVisibility(GONE);
                break;
            case CLOSE_TITLE_ID:
                ivLogo.setVisibility(GONE);
                btnLeft.setVisibility(VISIBLE);
                ivMessage.setVisibility(GONE);
                // INVISIBLE, unlike GONE, hides the button but keeps its space in the
                // RelativeLayout.
                btnRight.setVisibility(INVISIBLE);
                tvRight.setVisibility(GONE);
                tvTitle.setGravity(Gravity.CENTER);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                break;
            case MAIN_LOGO:
                ivLogo.setVisibility(VISIBLE);
                btnLeft.setVisibility(GONE);
                btnRight.setVisibility(GONE);
                ivRefresh.setVisibility(GONE);
                tvRefreshCaption.setVisibility(GONE);
                ivMessage.setVisibility(VISIBLE);
                break;
            case ID_CARD:
                ivLogo.setVisibility(GONE);
                btnLeft.setVisibility(VISIBLE);
                btnRight.setVisibility(GONE);
                tvRefreshCaption.setVisibility(VISIBLE);
                ivRefresh.setVisibility(VISIBLE);
                ivMessage.setVisibility(GONE);
                break;
        }

        // Recorded after the views are switched, so getMode names the mode whose visibility rules
        // were applied last.
        this.mode = mode;
    }

    public void setTitle(int titleResId) {
        // Ids of 0 or below leave the current title unchanged; the String overload has no such
        // guard and sets whatever it receives.
        if(titleResId > 0){
            tvTitle.setText(getResources().getString(titleResId));
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    private void setPanelBackgroundColor(int colorResId){
        mainPanel.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    // Ignores clicks that follow the previous one too closely
    private boolean isButtonClickable(){
        // The first click always passes because mLastClickTime starts at 0. A rejected click does
        // not move mLastClickTime: after a click accepted at 1000 ms, taps at 1300 and 1450 ms are
        // ignored (gaps 300 and 450) and a tap at 1600 ms passes (gap 600).
        if (mLastClickTime > 0 && (SystemClock.elapsedRealtime() - mLastClickTime < SHORTTIME_CLICK_INTERVAL)){
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
}
