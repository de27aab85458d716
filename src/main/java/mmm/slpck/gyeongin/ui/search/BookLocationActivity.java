/*
 * Shows where a library book sits. The screen fills its details from the launching intent's
 * extras, then asks the server for the book's shelf location by barcode. On success it shows the
 * shelf text, an optional column diagram and a map page in a WebView. Responses arrive through the
 * shared NetworkController listener, which onCreate registers and onDestroy removes, and they are
 * told apart by URL path. The user can scan a QR code for their own position; the scan is sent for
 * checking, and only an accepted code is added to the map URL and passed on to
 * BookLocationDetailActivity.
 */
package mmm.slpck.gyeongin.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.BookLocationInfoData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.network.RestApi;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.common.LibraryColumnView;

public class BookLocationActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

    WebView libraryWebView;
    Button btnDetail;
    ImageButton btnMapDetail;
    Button btnMyLocation;

    TextView tv_barcode;
    TextView tv_location;
    TextView tv_mark_no;
    TextView tv_status;
    TextView tv_repayment_day;
    View ll_repayment_day;
    TextView tv_preservation_no;
    View ll_preservation_no;

    TextView locationInfo;
    LinearLayout mapView;
    LinearLayout emptyView;
    TextView emptyTextView;
    LibraryColumnView columnView;

    String bookId = "";
    /**
     * True while the column diagram replaces the map; only the detail button flips it.
     */
    boolean isShowColumn = false;

    /**
     * The last position QR the server accepted, empty until then; refreshWebview and the
     * map-detail button read it.
     */
    String qrContent = "";
    // A scanned QR waiting for the server's check; it becomes qrContent only once accepted.
    String checkingQr = "";
    /**
     * Map name from the first location item, sent with the QR check; a check sent before the
     * location response arrives carries it empty.
     */
    String mapName = "";
    String preservationNo = "";

    /**
     * The last parsed location response; it stays null until the first one arrives.
     */
    BookLocationInfoData bookLocationInfoData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_location);

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_barcode = (TextView)findViewById(R.id.tv_barcode);
        tv_location = (TextView)findViewById(R.id.tv_location);
        tv_mark_no = (TextView)findViewById(R.id.tv_mark_no);
        tv_status = (TextView)findViewById(R.id.tv_status);
        tv_repayment_day = (TextView)findViewById(R.id.tv_repayment_day);
        ll_repayment_day = findViewById(R.id.ll_repayment_day);
        tv_preservation_no = (TextView)findViewById(R.id.tv_preservation_no);
        ll_preservation_no = findViewById(R.id.ll_preservation_no);
        locationInfo = (TextView)findViewById(R.id.locationInfo);
        mapView = (LinearLayout)findViewById(R.id.mapView);
        emptyView = (LinearLayout)findViewById(R.id.emptyView);
        emptyTextView = (TextView)findViewById(R.id.emptyTextView);
        columnView = (LibraryColumnView)findViewById(R.id.libraryColumnView);
        btnMapDetail = (ImageButton)findViewById(R.id.btn_detail_map);
        btnMyLocation = (Button)findViewById(R.id.btn_my_location);
        btnDetail = (Button)findViewById(R.id.btn_detail);

        // All displayed details come from the extras. Without them the labels keep their layout
        // text, and the location request uses whatever the barcode label holds.
        Intent intent = getIntent();

        if (intent != null) {

            Bundle extras = intent.getExtras();
            if (extras != null) {

                tv_title.setText(extras.getString("bookTitle"));
                tv_barcode.setText(extras.getString("barcode"));
                tv_location.setText(extras.getString("location"));
                tv_mark_no.setText(extras.getString("callNo"));

                preservationNo = extras.getString("preservationNo");
                // The preservation row is shown only for a non-null, non-empty value.
                if (preservationNo != null && !preservationNo.equals("")) {
                    ll_preservation_no.setVisibility(View.VISIBLE);
                    tv_preservation_no.setText(preservationNo);
                } else {
                    ll_preservation_no.setVisibility(View.GONE);
                }


                String status = extras.getString("circulationState");
                tv_status.setText(status);

                tv_repayment_day.setText(extras.getString("dueDate"));


                // An empty circulationState hides the due-date row and falls back to itemState,
                // shown in color_ef561a; when itemState is empty too, the status stays blank.
                if (TextUtils.isEmpty(status)) {
                    ll_repayment_day.setVisibility(View.GONE);


                    String itemState = extras.getString("itemState");
                    if (itemState != null && !itemState.equals("")) {

                        tv_status.setText(itemState);
                        tv_status.setTextColor(ContextCompat.getColor(this.tv_status.getContext(), R.color.color_ef561a));
                    }
                }
                else {
                    // Only this one status value hides the due-date row and uses color_23be77; any
                    // other non-empty status shows the due date in color_ef561a.
                    if ("대출가능".equals(status)) {
                        ll_repayment_day.setVisibility(View.GONE);
                        tv_status.setTextColor(ContextCompat.getColor(this.tv_status.getContext(), R.color.color_23be77));
                    }
                    else {
                        ll_repayment_day.setVisibility(View.VISIBLE);
                        tv_status.setTextColor(ContextCompat.getColor(this.tv_status.getContext(), R.color.color_ef561a));
                    }
                }
            }
        }

        btnMapDetail.setOnClickListener(this);
        btnMyLocation.setOnClickListener(this);
        btnDetail.setOnClickListener(this);

        // Registered before the first request is sent, so the location response has a listener to
        // reach.
        NetworkController.getInstance().addResponseListener(this);

        // Must run before any response can call refreshWebview, which needs the libraryWebView
        // this looks up.
        initWebView();

        // Reads the barcode back from tv_barcode, so it depends on the extras having been applied
        // above.
        requestBookLocationInfo();
    }

    /**
     * Enables JavaScript and zoom and fits the wide page to the screen. Caching is turned off, so
     * each load fetches the page again.
     */
    private void initWebView() {
        libraryWebView = (WebView)findViewById(R.id.libraryWebView);

        libraryWebView.getSettings().setJavaScriptEnabled(true);
        libraryWebView.getSettings().setBuiltInZoomControls(true);		//화면 확대 축소 가능
        libraryWebView.getSettings().setSupportZoom(true);
        libraryWebView.getSettings().setLoadWithOverviewMode(true);
        libraryWebView.getSettings().setUseWideViewPort(true);
        libraryWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        libraryWebView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    /**
     * Loads the map page for the barcode and adds the accepted QR when there is one. Uri.encode
     * escapes the QR, so "A 1" becomes "A%201", while the barcode goes in exactly as the label
     * shows it.
     */
    private void refreshWebview() {

        if (qrContent != null && qrContent.length() > 0) {
            libraryWebView.loadUrl(RestApi.getUrl("/bookLocationInfoMobile.php") + "?barcodeNO=" + tv_barcode.getText().toString() + "&myLocationQR=" + Uri.encode(qrContent));
        } else {
            libraryWebView.loadUrl(RestApi.getUrl("/bookLocationInfoMobile.php") + "?barcodeNO=" + tv_barcode.getText().toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // mActionbar comes from BaseActivity; the title mode is set only when it exists.
        if(mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.book_detail_info);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NetworkController.getInstance().removeResponseListener(this);
    }

    /**
     * Shows the loading indicator; the response or error callback hides it.
     */
    private void requestBookLocationInfo() {

        showLoading();
        NetworkController.getInstance().requestBookLocationInfo(tv_barcode.getText().toString());
    }


    /**
     * Sends the scanned code with the current mapName; the answer comes back to onResponseSuccess
     * under /bookMyLocationCheck.php.
     */
    private void requestBookMyLocationCheck() {

        showLoading();
        NetworkController.getInstance().requestBookMyLocationCheck(checkingQr, mapName);
    }

    @Override
    public void onResponseSuccess(String url, String response) {

        // hideLoading runs for every response delivered here, before the finishing check and
        // before the URL is matched.
        hideLoading();

        if (isFinishing()) {
            return;
        }

        // Responses are matched by URL path; any other path is ignored.
        if ("/bookLocationInfo.php".equals(url)) {

            bookLocationInfoData = XmlParser.getParsingData(url, response, BookLocationInfoData.class);

            // Result code "0" means success; any other code shows the server's message in the
            // empty view.
            if ("0".equals(bookLocationInfoData.getResultCd())) {

                // Only the first item is used. An empty list shows the empty view with its layout
                // text.
                if(bookLocationInfoData.getList().size() > 0) {

                    mapView.setVisibility(View.VISIBLE);
                    BookLocationInfoData.Item item = bookLocationInfoData.getList().get(0);
                    mapName = item.getMapName();
                    locationInfo.setText(item.getShelfInfo());

                    // The column diagram is offered only when columnUseYN is "Y". bookColumnNo
                    // counts from 1 and is turned into a 0-based index, so totalColumnCnt "5" and
                    // bookColumnNo "3" give setColumnData(5, 2). Both values must be numeric,
                    // since Integer.parseInt throws otherwise.
                    if("Y".equals(item.getColumnUseYN())) {
                        btnDetail.setVisibility(View.VISIBLE);
                        columnView.setColumnData(Integer.parseInt(item.getTotalColumnCnt()), Integer.parseInt(item.getBookColumnNo()) - 1);
                    } else {
                        btnDetail.setVisibility(View.INVISIBLE);
                    }

                    // The map is shown and loaded only after a successful, non-empty result. A QR
                    // accepted later reloads it with the position.
                    libraryWebView.setVisibility(View.VISIBLE);
                    refreshWebview();

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyTextView.setText(bookLocationInfoData.getResultMsg());
            }

        } else if ("/bookMyLocationCheck.php".equals(url)) {

            ResultData parsingData = XmlParser.getParsingData(url, response, ResultData.class);
            if ("0".equals(parsingData.getResultCd())) {

                // The checked code becomes the accepted one, and the map reloads with it.
                qrContent = checkingQr;
                refreshWebview();

            } else {
                // A rejected QR is dropped, so later map loads and the detail screen keep the last
                // accepted position, if any.
                checkingQr = "";
                showOneBtnDialog(parsingData.getResultMsg());
            }

        }
    }

    /**
     * A failed request ends the loading and shows the network error; an unchecked QR is dropped.
     */
    @Override
    public void onResponseError(String url, VolleyError error) {

        if (isFinishing()) {
            return;
        }

        if ("/bookLocationInfo.php".equals(url) || "/bookMyLocationCheck.php".equals(url)) {
            hideLoading();
            checkingQr = "";
            showOneBtnDialog(R.string.error_connect_network);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_detail:

                // Flips between map and column diagram. When the diagram is on, the WebView and
                // the map-detail button are hidden and columnView is shown, and the button label
                // swaps between its two fixed texts.
                isShowColumn = !isShowColumn;

                btnDetail.setText(isShowColumn ? "서가보기" : "상세보기");

                libraryWebView.setVisibility(isShowColumn ? View.GONE : View.VISIBLE);
                btnMapDetail.setVisibility(isShowColumn ? View.GONE : View.VISIBLE);
                columnView.setVisibility(isShowColumn ? View.VISIBLE : View.GONE);

                break;

            case R.id.btn_detail_map:

                Bundle bundle = new Bundle();
                bundle.putString("barcodeNO", tv_barcode.getText().toString());
                // qrContent holds only an accepted scan and may be empty, in which case the detail
                // screen shows the map without a position.
                bundle.putString("myLocationQR", qrContent);

                goPage(BookLocationDetailActivity.class, bundle);
                break;

            case R.id.btn_my_location:

                // Starts the scanner with MyLocationActivity as the capture screen and a locked
                // orientation; the scan result comes back through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(MyLocationActivity.class);
                integrator.setOrientationLocked(true);    //용회방향 고정 (portrait)
                integrator.initiateScan();
                break;

        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Every activity result goes through the zxing parser, which gives null for other requests;
        // a cancelled scan has no content and keeps the accepted position. The check request is
        // sent only for non-empty content.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result == null) {
            return;
        }

        Log.e("QR", "result.getContents() : " + result.getContents());


        // Kept in checkingQr, not qrContent, until the server accepts it.
        checkingQr = result.getContents();

        if(!TextUtils.isEmpty(checkingQr)) {
            requestBookMyLocationCheck();
        }
    }
}
