/*
 * Displays one help image, loaded with Glide from the URL in the "imgUrl" extra and scaled to the
 * full screen width inside a LinearLayout, and titles the action bar with "helpTitle". The
 * activity is Glide's RequestListener, and those callbacks either hide the loading indicator or
 * show an error dialog that closes the screen. It also handles "/help.php" network replies.
 * hideLoading is overridden with a countdown, so the base indicator hides only once the counter
 * drops to zero or below. onDestroy clears every image view it created from Glide.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.HelpData;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;

/**
 * 도움말 보기 액티비티
 */
public class HelpDetailActivity extends BaseActivity implements ResponseListener, RequestListener<String, Bitmap> {

    private ArrayList<ImageView> mImageViewList;
    private String imageUrl;
    private String actionBarTitle;
    private LinearLayout mHelpImageLayout;
    private int mImageListSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);

        mHelpImageLayout = (LinearLayout) findViewById(R.id.help_image_layout);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                imageUrl = bundle.getString("imgUrl", getString(R.string.help));
                actionBarTitle = bundle.getString("helpTitle", getString(R.string.help));
            }
        }

        showHelpImage();
    }

    @Override
    protected void hideLoading() {
        // The counter starts at zero and is only lowered in this class, so the first call already
        // reaches the base hideLoading.
        mImageListSize--;
        if (mImageListSize <= 0) {
            super.hideLoading();
        }
    }


    private int getWidthPx() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 도움말 이미지 보여주기
     */
    private void showHelpImage() {
        // Without the layout no image view is created and no load starts.
        if (mHelpImageLayout != null) {
            mImageViewList = new ArrayList<>();

            //
            // 이미지뷰를 추가하고 화면 너비에 맞춰 이미지 로딩
            //
            mHelpImageLayout.removeAllViews();
            // The view is added to the layout before loading so it already has layout params when
            // onResourceReady resizes it.
            final ImageView imageView = getScrollableImageView();
            mHelpImageLayout.addView(imageView);
            // Kept in the list so onDestroy can clear its Glide request.
            mImageViewList.add(imageView);
            // Passing this activity as listener lets onException and onResourceReady below handle
            // failure and completion. Both return false, so Glide still delivers the bitmap to the
            // target.
            Glide.with(this)
                    .load(imageUrl)
                    .asBitmap()
                    .listener(this)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            int widthPx = getWidthPx();
                            // Height follows the bitmap's aspect ratio: on a 1080px wide screen a
                            // 540x2000 bitmap gives scaleFactor 2.0 and a view of 1080 by 4000
                            // pixels.
                            double scaleFactor = widthPx / (double) bitmap.getWidth();
                            imageView.getLayoutParams().width = widthPx;
                            imageView.getLayoutParams().height = (int) (scaleFactor * bitmap.getHeight());
                            imageView.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    /**
     * 도움말 이미지를 담을 이미지뷰 생성
     */
    private ImageView getScrollableImageView() {
        ImageView iv = new ImageView(this);
        // FIT_XY stretches the bitmap to exactly the width and height set in onResourceReady.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setAdjustViewBounds(true);
        return iv;
    }

    /**
     * 텍스쳐/비트맵/이미지로 사용할 수 있는 이미지는 device 와 open gl 간의 max 사이즈 값으로 제한을 두고 있다.
     */
    private void scaleBitmapForValid(Bitmap bitmap) {
        if (bitmap != null) {

            int widthPx = getWidthPx();
            // Same width fitting as onResourceReady, done before the texture limit is applied.
            double scaleFactor = widthPx / (double) bitmap.getWidth();
            int heightPx = (int) (scaleFactor * bitmap.getHeight());

            //
            // 이미지를 open gl의 texture로 사용하기 위한 크기체크 로직
            //
            int openglMaxTexture = Preference.getInstance(getApplicationContext()).getMaxTexture();
            // A stored limit of zero or less skips both checks. Each check divides both sides by
            // the same ratio, keeping the aspect. With limit 4096 and a 1080x6000 target, scale is
            // 6000/4096 and the result is 737x4096; the width check then sees 737 and does
            // nothing.
            if (openglMaxTexture > 0) {
                if (heightPx > openglMaxTexture) {
                    double scale = heightPx / (double) openglMaxTexture;
                    heightPx = (int) (heightPx / scale);
                    widthPx = (int) (widthPx / scale);
                }
                if (widthPx > openglMaxTexture) {
                    double scale = widthPx / (double) openglMaxTexture;
                    heightPx = (int) (heightPx / scale);
                    widthPx = (int) (widthPx / scale);
                }
            }

            Bitmap.createScaledBitmap(bitmap, widthPx, heightPx, false);
        }
    }

    /**
     * 에러처리메시지
     */
    private void showErrorDialog() {
        // Pressing the single button closes this screen.
        DialogFactory.newOneButtonDialog(this, getString(R.string.error_connect_network), new OnDialogEventListener() {
            @Override
            public void onDialogButtonClick(int tagId, int buttonId, Object data) {
                finish();
            }
        }).show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mActionbar != null) {
            mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, actionBarTitle);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy cancels pending loads and lets Glide release the bitmaps
        // bound to these views.
        if (mImageViewList != null) {
            for (ImageView iv : mImageViewList) {
                Glide.clear(iv);
            }
        }

        super.onDestroy();
    }

    @Override
    public void onResponseSuccess(String url, String response) {
        if (isFinishing()) {
            return;
        }

        // A success code with items leaves the screen as it is. An empty list or any other code
        // hides loading and shows the closing error dialog.
        if ("/help.php".equals(url)) {
            HelpData helpData = XmlParser.getParsingData(url, response, HelpData.class);

            if ("0".equals(helpData.getResultCd())) {
                List<HelpData.Item> list = helpData.getList();
                if (list == null || list.isEmpty()) {
                    hideLoading();
                    showErrorDialog();
                }
            } else {
                hideLoading();
                showErrorDialog();
            }
        }
    }

    @Override
    public void onResponseError(String url, VolleyError error) {
        if (isFinishing()) {
            return;
        }

        if ("/help.php".equals(url)) {
            hideLoading();
            showErrorDialog();
        }
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        Log.i("MyTag", "onResponseSuccess.6");
        hideLoading();
        showErrorDialog();
        // Returning false lets Glide go on to its default failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Counts one finished load toward the hideLoading countdown. Returning false keeps
        // delivery to the SimpleTarget above.
        hideLoading();
        return false;
    }
}
