/*
 * Shows one notice in full. onCreate reads the notice id from the intent extras, registers this
 * activity with the shared NetworkController, and requests the detail. A response for the detail
 * URL fills the title, the reformatted date and the HTML body, which goes into a zoomable WebView.
 * The listener is added in onCreate and removed in onDestroy, and a failed request shows a
 * one-button network error dialog.
 */
package mmm.slpck.gyeongin.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.NotiInfoData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.ActionBarView;
import mmm.slpck.gyeongin.ui.common.BaseActivity;

public class NoticeDetailView extends BaseActivity implements ResponseListener{
    private Context mContext = null;
    
    private TextView mTitle;	// 제목
    private TextView mRegDate;	// 작성일자
    private WebView mContent = null; // 내용
    
    private String mSeq;
    private String mGubun = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
                
        setContentView(R.layout.noti_detail_view);
        
        mContext = this;
        
        float density = getResources().getDisplayMetrics().density;
        
        Intent intent = getIntent();
        // The launching intent must carry extras with "content_id"; NoticeList puts both this key
        // and "gubun".
        mSeq = intent.getExtras().getString("content_id");
        mGubun = intent.getExtras().getString("gubun");
        
		//디스플레이 사이즈 비율에 따라 글자 크기 자동 적용
        mTitle = (TextView) findViewById(R.id.noti_title);
		// Scales the WebView's default font from the title's pixel size. For example, a 36px title
		// at density 2 gives 36*0.4/(0.45*2) = 16, which is truncated to 16 below.
		float factTitle = mTitle.getTextSize() * 0.4f / (0.45f * density);
        
        mRegDate = (TextView) findViewById(R.id.noti_reg_date);
        
        mContent = (WebView)findViewById(R.id.noti_contens);
        mContent.getSettings().setSupportZoom(true);
        mContent.getSettings().setBuiltInZoomControls(true);
        mContent.getSettings().setDefaultFontSize((int)factTitle);
        mContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The listener is registered before getDetailView sends the request, so the reply reaches
        // this activity.
        NetworkController.getInstance().addResponseListener(this);
        
        getDetailView();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	if(mActionbar!=null)
    		mActionbar.setTitleMode(ActionBarView.ActionBarMode.BACK_TITLE_ID, R.string.notice_title);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	NetworkController.getInstance().removeResponseListener(this);
    }
    
    private void getDetailView() {
    	showLoading();
		NetworkController.getInstance().getNotice(mSeq);
	}
    
	@Override
	public void onResponseSuccess(String requestUrl, String response) {
		// The NetworkController delivers every response to every registered listener. Replies
		// after finishing are dropped, and only the detail URL is handled.
		if(isFinishing()) return;
		hideLoading();
		
		if("/noticeDetailView.php".equals(requestUrl)) {
			NotiInfoData data = XmlParser.getParsingData(requestUrl, response, NotiInfoData.class);
			
			if(data == null) showOneBtnDialog(R.string.error_connect_network);
			else {
				// A parsed result with a null title leaves the screen empty. The loading indicator
				// has already been hidden.
				if(data.getNotiTitle() != null) {
					// Image paths starting with /upload become absolute URLs, because the page is
					// loaded with a null base URL and relative paths would not resolve.
					String strContent = data.getNotiContent().replace("src=\"/upload", "src=\"https://files.library.example/upload");
					
					mTitle.setText(data.getNotiTitle());
			        // Converts an eight-digit yyyyMMdd value into the dot-separated yyyy.MM.dd
			        // form.
			        mRegDate.setText(formattedDate(data.getNotiRegDate(), "yyyyMMdd", "yyyy.MM.dd"));
			        mContent.loadDataWithBaseURL(null, strContent, "text/html; charset=utf-8", "utf-8", null);
				}
			}
		}
	}

	@Override
	public void onResponseError(String requestUrl, VolleyError error) {
		if(isFinishing()) return;
		
		if("/noticeDetailView.php".equals(requestUrl)) {
			showOneBtnDialog(R.string.error_connect_network);
			hideLoading();
		}
	}
	/**
	 * Parses dateStr with the read pattern and formats it with the write pattern, both in the
	 * default locale. If parsing throws, the current time is formatted instead, so an unreadable
	 * date shows today's date.
	 */
	public String formattedDate(String dateStr, String strReadFormat, String strWriteFormat) {
        SimpleDateFormat readFormat = new SimpleDateFormat(strReadFormat);
        SimpleDateFormat wantFormat = new SimpleDateFormat(strWriteFormat);

        Date date = null;
        String formattedDate = "";

        try {
            date = readFormat.parse(dateStr);
        } catch (ParseException e) {
            date = new Date();
        }

        formattedDate = wantFormat.format(date);

        return formattedDate;
    }
}
