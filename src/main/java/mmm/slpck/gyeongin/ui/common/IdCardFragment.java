/*
 * Shows the signed-in user's mobile ID card with a QR code and holds the screen at full brightness
 * while it is visible. The fragment registers with the shared NetworkController, asks for the
 * card, and on a matching response fills the text fields, loads the photo with Glide and draws the
 * QR code in a background task. The loading view stays up from the request until the QR task
 * finishes or an error dialog is shown. The original brightness level and mode are read once, then
 * written back on pause and destroy. The widget flag chooses the layout and what the close button
 * does.
 */
package mmm.slpck.gyeongin.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.custom.CustomQRCodeWriter;
import mmm.slpck.gyeongin.data.IdCardData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.util.CLog;

public class IdCardFragment extends Fragment implements ResponseListener, View.OnClickListener {
    private static final String IS_WIDGET_TYPE = "is_widget_type";

    private TextView  cardType;
    private TextView  tvName;
    private TextView  tvStudentId;
    private TextView  tvDepartment;
    private TextView  tvStudentLevel;
    private ImageView ivPhoto;
    private ImageView ivQrCode;
    private View      vLoading;
    /**
     * -1 means the original value has not been read yet; setBrightness fills these once, and any
     * later negative argument skips that write.
     */
    private int       prevBright     = -1;
    private int       prevAutoBright = -1;

    private boolean isWidget;

    public static Fragment newInstance(boolean isWidget) {
        Fragment fragment = new IdCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_WIDGET_TYPE, isWidget);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is only non-null when the fragment is built through newInstance, which is
        // why that factory is the way to create it.
        isWidget = getArguments().getBoolean(IS_WIDGET_TYPE, false);
        CLog.debug("is_widget_type : " + isWidget);

        // The listener stays registered until onDestroy, and it receives responses for every
        // request the controller makes, so each callback filters on the URL.
        NetworkController.getInstance().addResponseListener(this);

        // Settings.System.canWrite exists from API 23; older versions get no check, and
        // setBrightness catches any failure on its own.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(getContext());
            if(canWrite) {
                setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the system screen where the user can grant settings-write access;
                // brightness is not changed now, and onResume retries once the user returns.
                startActivity(intent);
            }

        } else {
            setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so brightness is raised after the user comes back with
        // permission granted; without permission nothing is changed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(getContext());
            if(canWrite) {
                setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }

        } else {
            setBrightness(255, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Passes the saved originals back; if reading them failed they are still -1 and both
        // writes are skipped.
        setBrightness(prevBright, prevAutoBright);
    }


    private void setBrightness(int screenBright, int autoBright) {
        // The original is read only on the first call, so later calls that pass 255 do not
        // overwrite the value restored on pause.
        if(prevBright == -1) {
            try {
                prevBright = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(prevAutoBright == -1) {
            try {
                prevAutoBright = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // The mode is written before the level, so the manual mode requested by callers is already
        // set when 255 is applied.
        if(autoBright >= 0) {
            try {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, autoBright);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // The settings write and the window attribute share one try, so if the settings write
        // throws the window keeps its current brightness too.
        if(screenBright >= 0) {
            try {
                Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, screenBright);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                // Window brightness is a 0 to 1 float, so the 0 to 255 setting value is scaled.
                lp.screenBrightness = screenBright / 255f;
                getActivity().getWindow().setAttributes(lp);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are expected to contain every id looked up below, since the fields are used
        // later without null checks.
        View v = inflater.inflate((isWidget) ? R.layout.fragment_widget_idcard : R.layout.fragment_idcard, container, false);

        cardType = (TextView) v.findViewById(R.id.cardType);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvStudentId = (TextView) v.findViewById(R.id.tv_student_id);
        tvDepartment = (TextView) v.findViewById(R.id.tv_department);
        tvStudentLevel = (TextView) v.findViewById(R.id.tv_student_level);
        ivPhoto = (ImageView) v.findViewById(R.id.iv_photo);
        ivQrCode = (ImageView) v.findViewById(R.id.iv_qr_code);
        vLoading = v.findViewById(R.id.loading);

        v.findViewById(R.id.iv_close).setOnClickListener(this);
        v.findViewById(R.id.iv_refresh).setOnClickListener(this);

        // The request starts only after vLoading is found, because requestIdCard shows it at once;
        // a recreated view sends a fresh request.
        requestIdCard();
        return v;
    }


    protected void showLoading() {
        vLoading.setVisibility(View.VISIBLE);
    }


    protected void hideLoading() {
        vLoading.setVisibility(View.GONE);
    }


    protected void showOneBtnDialog(int msgId) {
        DialogFactory.newOneButtonDialog(getContext(), getString(msgId), null).show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Writes prevBright back, scaled to 0 to 1 for the window; if it was never read (-1) the
        // putInt call, being given an out-of-range value, may throw and is caught below.
        try {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, prevBright);

            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.screenBrightness = prevBright / 255f;
            getActivity().getWindow().setAttributes(lp);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Unregistering here matches the registration in onCreate, so the singleton no longer
        // calls into this fragment.
        NetworkController.getInstance().removeResponseListener(this);

        // Clearing cancels any pending photo load so a late result is not delivered to this view.
        Glide.clear(ivPhoto);
        ivPhoto.setImageDrawable(null);
        ivQrCode.setImageDrawable(null);

        hideLoading();
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // 닫기
            case R.id.iv_close:
                // As a widget the host activity is closed; otherwise a BaseActivity host removes
                // the card page, and any other host leaves the click without effect.
                if(isWidget) {
                    getActivity().finish();
                } else if(getContext() != null && getContext() instanceof BaseActivity){
                    BaseActivity activity = (BaseActivity) getContext();
                    activity.removeIdCardPage();
                }
                break;
            // 재요청
            case R.id.iv_refresh:
                requestIdCard();
                break;
        }
    }


    public void requestIdCard() {
        showLoading();
        NetworkController.getInstance().getIdCard();
    }


    @Override
    public void onResponseSuccess(String url, String response) {
        // Responses can arrive after the activity has gone, since the listener lives on a shared
        // controller, so late results are dropped.
        if(getActivity() == null || getActivity().isFinishing()) return;

        if("/idCard.php".equals(url)) {
            IdCardData data = XmlParser.getParsingData(url, response, IdCardData.class);

            // A result code of "0" means success; any other code shows the network error dialog.
            // An unmatched user type leaves cardType with the layout's own text.
            if("0".equals(data.getResultCd())) {
                if("S".equals(data.getUserType())) {
                    cardType.setText("모바일 학생증");
                } else if("P".equals(data.getUserType())) {
                    cardType.setText("모바일 교직원증");
                } else if("N".equals(data.getUserType())){
                    cardType.setText("일반 학생증");
                } else if("J".equals(data.getUserType())){
                    cardType.setText("특별 학생증");
                }

                tvName.setText(data.getUserNm());
                tvStudentId.setText(data.getUserId());
                tvDepartment.setText(data.getDeptNm());
                tvStudentLevel.setText(data.getPatNm());

                Glide.with(this)
                     .load(data.getPhotoUrl())
                     .fitCenter()
                     .error(R.drawable.img_photo_default_rect)
                     .into(ivPhoto);
                // Raising the photo draws it above overlapping siblings in the same parent.
                ivPhoto.bringToFront();

                // The loading view stays visible here; QrCodeTask hides it when it finishes,
                // whether or not a bitmap was made.
                generateQrCode(data.getQr());

            } else {
                showOneBtnDialog(R.string.error_connect_network);
                hideLoading();
            }
        }
    }


    @Override
    public void onResponseError(String url, VolleyError error) {
        if(getActivity() == null || getActivity().isFinishing()) return;

        if("/idCard.php".equals(url)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }


    private void generateQrCode(String qrData) {
        new QrCodeTask().execute(qrData);
    }


    /**
     * Takes the QR text as its only parameter and returns a bitmap the size of ivQrCode, or null
     * on any failure.
     */
    private class QrCodeTask extends AsyncTask<Object, Void, Bitmap> {

        private int width;
        private int height;

        @Override
        protected void onPreExecute() {
            // The size is read on the UI thread before the background step. If the view is not
            // laid out yet this is 0, encoding or bitmap creation then throws, the catch returns
            // null, and only the loading view is hidden.
            width  = ivQrCode.getWidth();
            height = ivQrCode.getHeight();
        }


        @Override
        protected Bitmap doInBackground(Object... params) {
            if(getActivity() == null || getActivity().isFinishing())
                return null;

            String contents = (String) params[0];
            CustomQRCodeWriter writer = new CustomQRCodeWriter();
            Bitmap bitmap = null;

            try {
                // Each matrix cell maps to one pixel, set cell black and clear cell white; a 300
                // by 300 view takes 90,000 setPixel calls.
                BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height);

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for(int x = 0; x < width; x++) {
                    for(int y = 0; y < height; y++) {
                        bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }

            } catch(WriterException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if(getActivity() == null || getActivity().isFinishing())
                return;

            // On a null bitmap the previous QR image stays in place, but the loading view is still
            // hidden.
            if(bitmap != null) {
                ivQrCode.setImageBitmap(bitmap);
                ivQrCode.invalidate();
            }
            hideLoading();
        }

    }


}
