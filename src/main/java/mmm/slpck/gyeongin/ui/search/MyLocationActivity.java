/*
 * Opens a barcode capture screen from the journeyapps scanner library and adds the app's action
 * bar on top of it, titled my_book_location. Any action bar click closes the screen. The activity
 * registers as a network response listener in onCreate and removes itself in onDestroy. Both
 * response callbacks only return early when finishing and act on no request type. The click
 * handler has only a default case.
 */
package mmm.slpck.gyeongin.ui.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.journeyapps.barcodescanner.CaptureActivity;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.ui.common.ActionBarView;

public class MyLocationActivity extends CaptureActivity implements View.OnClickListener, ResponseListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full width and wrap-content height. addContentView places the bar over the layout set by
        // super.onCreate instead of replacing it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ActionBarView actionBar = new ActionBarView(this);
        actionBar.setTitleMode(ActionBarView.ActionBarMode.CLOSE_TITLE_ID, R.string.my_book_location);
        addContentView(actionBar, params);

        actionBar.setActionBarListener(new ActionBarView.OnActionBarListener() {
            @Override
            public void onActionBarClick(int id) {
                // The button id is not checked, so any action bar event finishes the screen.
                finish();
            }
        });

        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onResponseSuccess(String type, String response) {
        if (isFinishing()) return;
    }

    @Override
    public void onResponseError(String type, VolleyError error) {
        if (isFinishing()) return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
