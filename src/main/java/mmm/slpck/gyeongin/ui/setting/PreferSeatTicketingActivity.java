/*
 * Shows a seat map web page for the room given in the intent extras "room_no" and "room_gb", and
 * lets that page choose a seat through a JavaScript bridge registered as "mobile". When the page
 * calls setSeat, the room and seat numbers go to NetworkController. The activity is registered as
 * a response listener from onCreate to onDestroy, and it acts only on responses for path
 * "/insertMySelSeat.php". Result code "0" returns RESULT_OK and closes the screen. Any other
 * result, a message from the page, or a fail call shows a one-button dialog whose button reloads
 * the page. Page loads use their own loading dialog, separate from the one shown during the
 * request.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.network.RestApi;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.BaseDialog;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.CLog;

public class PreferSeatTicketingActivity extends BaseActivity implements ResponseListener {

    private WebView webView;
    /**
     * Created on the first page start and reused after that. It is kept apart from
     * showLoading/hideLoading so that page loading and the seat request do not close each other's
     * indicator.
     */
    private BaseDialog mWebLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefer_seat_ticketing);

        // initWebView must run first, because loadWebUrl uses webView.
        initWebView();
        loadWebUrl();

        NetworkController.getInstance().addResponseListener(this);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new CustomWebViewClient());

        // 웹 페이지에서 호출하는 자바스크립트 브릿지 설정
        webView.addJavascriptInterface(new JavascriptSeatInterface(), "mobile");

        // The wide viewport and overview mode fit the page to the screen width, and LOAD_NO_CACHE
        // makes every load and reload fetch the seat map again.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    /**
     * For example, roomNo "3" and roomGb "A" give the RestApi base plus
     * "/seatMap.php?roomNo=3&searchGB=A". With no intent or no extras, url stays null and the
     * activity finishes.
     */
    private void loadWebUrl() {
        String url = null;
        String roomNo = "";
        String roomGb = "";
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                roomNo = bundle.getString("room_no");
                roomGb = bundle.getString("room_gb");

                url = RestApi.getUrlPa("/seatMap.php");
                url += "?roomNo=" + roomNo;
                url += "&searchGB=" + roomGb;
            }
        }

        if (TextUtils.isEmpty(url)) {
            CLog.error("Invalid url");
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.prefer_seat_select);
        }
    }

    /**
     * This reload also runs on the first resume right after onCreate, so every return to this
     * screen shows the current seat map.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this);
    }

    /**
     * The loading indicator stays up until the server response arrives in onResponseSuccess or
     * onResponseError, and each of those hides it.
     */
    private void requestSeatTicketing(String roomNo, String seatNo) {
        showLoading();
        NetworkController.getInstance().setPreferSeat(roomNo, seatNo);
    }

    @Override
    public void onResponseSuccess(String path, String response) {
        // A response can arrive after the activity has started finishing; it is ignored then, so
        // no dialog or result is set on a closing screen.
        if (isFinishing()) {
            return;
        }

        if ("/insertMySelSeat.php".equals(path)) {
            ResultData resultData = XmlParser.getParsingData(path, response, ResultData.class);
            hideLoading();
            // Result code "0" means the seat was registered. The caller gets RESULT_OK only in
            // this case.
            if ("0".equals(resultData.getResultCd())) {
                setResult(RESULT_OK);
                finish();
            } else {
                showOneBtnDialogForWebRefresh(getResultErrorMsg(resultData.getResultMsg()));
            }
        }
    }

    @Override
    public void onResponseError(String path, VolleyError volleyError) {
        if (isFinishing()) {
            return;
        }

        if ("/insertMySelSeat.php".equals(path)) {
            // A network failure only shows an error and does not reload the page, so the map the
            // user saw stays as it was.
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    protected void showWebLoading() {
        if (mWebLoading == null) {
            mWebLoading = DialogFactory.newLoadingDialog(this, false);
        }
        mWebLoading.show();
    }

    protected void hideWebLoading() {
        if (mWebLoading != null) {
            mWebLoading.dismiss();
        }
    }

    /**
     * Every page start, including the reloads from onResume and from the dialogs, shows the web
     * loading dialog, and every page finish hides it.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showWebLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideWebLoading();
        }
    }

    /**
     * Bridge methods run on a WebView background thread; each runs its body on the UI thread.
     */
    public final class JavascriptSeatInterface {
        JavascriptSeatInterface() {}

        // 자바스크립트 브릿지 클래스는 @JavascriptInterface 어노테이션이 필요하다.
        @JavascriptInterface
        public void setSeat(String roomName, String roomNo, String seatNo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            CLog.debug("setSeat() 열람실명 : " + roomName + " 열람실번호 : " + roomNo + " 좌석번호 : " + seatNo);
            // roomName is only logged; roomNo and seatNo are passed on exactly as the page sent
            // them.
            requestSeatTicketing(roomNo, seatNo);
                }
            });
        }

        @JavascriptInterface
        public void setSeatLearn(String param) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            CLog.debug("setSeatLearn() param : " + param);
            // The page's text is shown as the dialog message without any change.
            showOneBtnDialogForWebRefresh(param);
                }
            });
        }

        @JavascriptInterface
        public void setSeatFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            CLog.debug("setSeatFail()");
            showOneBtnDialogForWebRefresh(getString(R.string.already_ticketing_seat));
                }
            });
        }
    }

    /**
     * When the button is pressed the page reloads, so after a failed or refused choice the map
     * shows the current seat state again.
     */
    private void showOneBtnDialogForWebRefresh(String msg) {
        DialogFactory.newOneButtonDialog(this, msg, new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int id, int which, Object obj) {
                if (webView != null) {
                    webView.reload();
                }
            }
        }).show();
    }
}
