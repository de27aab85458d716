/*
 * Shows a popup that fetches QR text from the server and draws it as an image. onResume sets full
 * brightness and calls requestIdCard, which shows loading and asks NetworkController for the data;
 * this activity is registered as a response listener in onCreate and removed in onDestroy. A
 * "/idCard.php" reply with result code "0" starts QrCodeTask, which builds the bitmap off the UI
 * thread and hides loading when done, while any other result or an error shows a dialog and hides
 * loading. Tapping refresh repeats the request, and tapping the code or any other clickable view
 * closes the popup.
 */
package mmm.slpck.gyeongin.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Timer;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.custom.CustomQRCodeWriter;
import mmm.slpck.gyeongin.data.IdCardData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;

public class WidgetActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
    private Context mContext = null;

    private boolean mAutoLoginCheck = false;           // 자동로그인

    private static String mReal_ID = null;              // 요청한 ID
    private static String mReal_PWD = null;             // 요청한 PWD

    private String mDialogText = null;
    private static SharedPreferences preference;

    private ImageView mQRCode   = null;

    private ImageView mRefreshBtn   = null;

    private Timer timer = null;

    String phone_no = "";
    String auth_key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // Touches outside the popup go to the windows behind it instead of being blocked.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // 창 바깥의 터치 이벤트 수신
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // 화면 캡처 방지
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Added here and removed in onDestroy, so replies reach this activity for its whole
        // lifetime.
        NetworkController.getInstance().addResponseListener(this); // 응답 리스너 추가

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_popup);
        mContext = this;

        mRefreshBtn = (ImageView)findViewById(R.id.popup_refresh_btn);
        mRefreshBtn.setOnClickListener(this);

        mQRCode = (ImageView)findViewById(R.id.iv_qr);
        mQRCode.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Raises the screen brightness to maximum while this window is showing.
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(layout);

        // Requesting on every resume gets fresh data each time the popup comes back to the
        // foreground.
        requestIdCard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkController.getInstance().removeResponseListener(this); // 응답 리스너 제거
    }

    public void requestIdCard() {
        // 로딩바 출력
        showLoading();

        // Network 컨트롤러 요청
        NetworkController.getInstance().getIdCard();
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        //통신의 실질적인 결과 처리

        // Activity 종료시 리턴
        if(isFinishing()) return;

        // Only replies for this URL are handled; all others are ignored.
        if("/idCard.php".equals(url)) {
            IdCardData xmlData = XmlParser.getParsingData(url, response, IdCardData.class);

            // On success loading stays visible; QrCodeTask.onPostExecute hides it once the bitmap
            // is ready.
            if("0".equals(xmlData.getResultCd())) {
                generateQrCode(xmlData.getQr());
            }else{
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        // Error 처리
        // Activity 종료시 리턴
        if(isFinishing()) {
            return;
        }

        if("/idCard.php".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    private void generateQrCode(String qrCode) {
        new QrCodeTask().execute(qrCode);
    }

    @Override
    public void onClick(View view) {
        // The QR view has no case of its own and falls into default, so tapping the code closes
        // the popup like any other view.
        switch (view.getId()) {
            case R.id.popup_refresh_btn:
                requestIdCard();
                break;

            case R.id.iv_qr:
            default:
                finish();
                break;
        }
    }

    private class QrCodeTask extends AsyncTask<Object, Void, Bitmap> {
        private int width;
        private int height;

        @Override
        protected void onPreExecute() {
            // The view size is read on the UI thread before the background step and becomes the
            // bitmap size; it is 0 if the view has not been laid out yet.
            width = mQRCode.getWidth();
            height = mQRCode.getHeight();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // 종료 조건
            if(isFinishing()) return null;

            String contents = (String)params[0];
            Bitmap bitmap = null;

            CustomQRCodeWriter writer = new CustomQRCodeWriter();

            try {
                // Encodes at the view's pixel size, then copies every matrix cell into the bitmap
                // one pixel at a time, black for set and white for clear.
                BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                    }
                }

            } catch (WriterException e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // 종료 조건
            if(isFinishing()) return;

            // A null bitmap keeps the previous image, but loading is still hidden so the popup is
            // not left showing the loading indicator.
            if (bitmap != null) {
                mQRCode.setImageBitmap(bitmap);
                mQRCode.invalidate();
            }

            hideLoading();
        }
    }
}
