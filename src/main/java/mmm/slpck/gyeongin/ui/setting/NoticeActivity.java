/*
 * Shows the notice board as a web page in a WebView with JavaScript, zoom and wide viewport turned
 * on. The cache is bypassed, so each visit loads the page fresh. The screen needs no list data of
 * its own.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseListActivity;

/**
 * 공지사항
 */
public class NoticeActivity extends BaseListActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true); //자바 스크립트 사용 유무
        webView.getSettings().setBuiltInZoomControls(true); //줌컨트롤 사용 유무
        webView.getSettings().setSupportZoom(true); //줌 사용유무
        webView.getSettings().setLoadWithOverviewMode(true); //화면맞춤 사용유무
        webView.getSettings().setUseWideViewPort(true); // html의 viewport메타 태그 지원유무

        //캐시모드 정의
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //인코딩방식 정의
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.loadUrl("https://lib.example/bbs/list/1");
    }

    /**
     * Left empty because the content comes entirely from the WebView page, so the base list hook
     * has nothing to request.
     */
    @Override
    protected void requestList() {

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.notice_title);
        }
    }

}
