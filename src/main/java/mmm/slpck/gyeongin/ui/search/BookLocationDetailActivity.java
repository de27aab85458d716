/*
 * Shows the book's map page full screen. It takes the barcode and an optional accepted position QR
 * from the extras, loads the same page as BookLocationActivity with the same WebView settings, and
 * closes when the close image is tapped.
 */
package mmm.slpck.gyeongin.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.network.RestApi;
import mmm.slpck.gyeongin.ui.common.BaseActivity;

public class BookLocationDetailActivity extends BaseActivity {

    WebView libraryWebView;

    /**
     * Both come from the extras. barcodeNO goes into the URL exactly as given; myLocationQR is
     * encoded with Uri.encode.
     */
    String barcodeNO;
    String myLocationQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_location_detail);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                barcodeNO = extras.getString("barcodeNO");
                myLocationQR = extras.getString("myLocationQR");
            }
        }

        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });

        // initWebView must come first, because refreshWebview uses the WebView it looks up.
        initWebView();
        refreshWebview();
    }

    private void initWebView() {
        libraryWebView = (WebView) findViewById(R.id.libraryWebView);

        libraryWebView.getSettings().setJavaScriptEnabled(true);
        libraryWebView.getSettings().setBuiltInZoomControls(true);        //화면 확대 축소 가능
        libraryWebView.getSettings().setSupportZoom(true);
        libraryWebView.getSettings().setLoadWithOverviewMode(true);
        libraryWebView.getSettings().setUseWideViewPort(true);
        libraryWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        libraryWebView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    private void refreshWebview() {

        // The position parameter is added only for a non-empty QR, so a missing or empty extra
        // gives the map without a position.
        if (myLocationQR != null && myLocationQR.length() > 0) {
            libraryWebView.loadUrl(RestApi.getUrl("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeNO + "&myLocationQR=" + Uri.encode(myLocationQR));
        } else {
            libraryWebView.loadUrl(RestApi.getUrl("/bookLocationInfoMobile.php") + "?barcodeNO=" + barcodeNO);
        }
    }
}
