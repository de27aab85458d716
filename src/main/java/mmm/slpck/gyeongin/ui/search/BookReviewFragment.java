/*
 * Lists a book's reviews page by page and lets the user write, edit and delete them. Loading
 * starts when the tab becomes visible or, if the key_review_tab argument is set, as soon as the
 * view is created; each reload resets mPage to 1. Requests go through the shared
 * NetworkController. Its responses reach this fragment through the listener registered in onCreate
 * and are told apart by URL. Writing and editing happen in ReviewWriteActivity; an OK result from
 * it reloads the list, and so does a successful delete.
 */
package mmm.slpck.gyeongin.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.data.BookReviewData;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.ui.common.BaseListFragment;
import mmm.slpck.gyeongin.ui.dialog.DialogConstant;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.util.CLog;
import mmm.slpck.gyeongin.util.Utils;

/**
 * 책 독서 감상 화면
 */
public class BookReviewFragment extends BaseListFragment implements ResponseListener, View.OnClickListener, BookReviewAdapter.OnReviewListener {

	/**
	 * Book id from the arguments, set in onCreateView; the list request and a new review both use
	 * it.
	 */
	private String mBookId;

	/**
	 * The arguments must carry bookId; key_review_tab is optional.
	 */
	public static Fragment newInstance(Bundle args) {
		Fragment fragment = new BookReviewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		NetworkController.getInstance().addResponseListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_review, container, false);

		final ListView listView = (ListView) view.findViewById(R.id.list_view);
		setEmptyView(view.findViewById(R.id.v_empty));

		View headerView = setupHeaderView(inflater, listView, R.layout.header_btn_view);
		// The header button opens the write screen for a new review, handled in onClick.
		headerView.findViewById(R.id.tv_btn).setOnClickListener(this);
		
		setupFooterView(inflater, listView);
		addScrollListener(listView);
		
		BookReviewAdapter adapter = new BookReviewAdapter(getContext(), this);
		setAdapter(listView, adapter);

		mBookId = getArguments().getString("bookId");

        // When the fragment is opened on this tab, it loads at once without waiting for
        // setUserVisibleHint.
        boolean isClickAction = getArguments().getBoolean("key_review_tab", false);
        if(isClickAction) {
            showLoading();
            requestList();
        }

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Each time the tab becomes visible, the list reloads from page 1; nothing is sent while
		// the fragment has no activity.
		if (getActivity() != null && !getActivity().isFinishing()) {

			CLog.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);
			if (isVisibleToUser) {
				mPage = 1;
				showLoading();
				requestList();
			}
		}
	}
	
	/**
	 * Sends the current mPage. The page advances only in onResponseSuccess, and only when the page
	 * came back with items.
	 */
	protected void requestList() {
		NetworkController.getInstance().getReviewList(mBookId, mPage);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		NetworkController.getInstance().removeResponseListener(this);
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if(id == R.id.tv_btn) {
			Bundle b = new Bundle();
			// For a new review, key_review_id carries the book id, while onEdit puts the review id
			// under the same key; key_write_type tells the two cases apart.
			b.putString("key_review_id", mBookId);
			b.putString("key_write_type", "value_write_review");
			goPageForResult(ReviewWriteActivity.class, b, Constants.REQUEST_WRITE_REVIEW);
		}
	}

	@SuppressWarnings({"unused", "unchecked"})
	@Override
	public void onResponseSuccess(String url, String response) {
		
		if (getActivity() == null || getActivity().isFinishing()) return;
		
		if("/bookReviewList.php".equals(url)) {
			
			BookReviewData data = XmlParser.getParsingData(url, response, BookReviewData.class);
			if("0".equals(data.getResultCd())) {
				// The server's total count, converted to a number by Utils.convertStrToInt.
				mTotalCnt = Utils.convertStrToInt(data.getTotCnt());
				List<BookReviewData.Item> list = data.getList();
				// Page 1 replaces the adapter contents, even when it comes back empty; later
				// pages are appended for the scroll-to-load footer.
				if(mPage == 1) mAdapter.clear();
				if(list != null && !list.isEmpty()) {
					mAdapter.addList(list);
					
					// mPage moves on only after a non-empty page, so the next request asks for the
					// following page. For example, page 1 with three items leaves mPage at 2, and
					// the empty view below is hidden.
					mPage++;
				}
			} else {
				showOneBtnDialog(R.string.error_connect_network);
			}

			// The empty view shows only while mPage is still 1: page 1 came back empty or with a
			// failed result code.
			showEmptyView(mPage == 1);
			hideLoading();
			showMore(false);
		} else if("/delBookReview.php".equals(url)) {
			
			ResultData data = XmlParser.getParsingData(url, response, ResultData.class);
			if("0".equals(data.getResultCd())) {
				// After a delete the list reloads from page 1. The loading shown by onDelete stays
				// up until the list response hides it.
				mPage = 1;
				requestList();
			} else {
				showOneBtnDialog(R.string.error_connect_network);
				hideLoading();
			}
		}
	}

	@Override
	public void onResponseError(String url, VolleyError error) {
		
		if (getActivity() == null || getActivity().isFinishing()) return;
		
		if("/bookReviewList.php".equals(url) || "/delBookReview.php".equals(url)) {
			showOneBtnDialog(R.string.error_connect_network);
            // Only a list error touches the empty view; a delete error just shows the dialog and
            // ends the loading.
            if("/bookReviewList.php".equals(url)) {
                showEmptyView(mPage == 1);
            }
			hideLoading();
			showMore(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		CLog.debug("onActivityResult requestCode : " + requestCode + " , resultCode : " + resultCode);
		// Only an OK result from the write screen reloads the list; a cancelled write keeps the
		// current list.
		if(requestCode == Constants.REQUEST_WRITE_REVIEW && resultCode == Activity.RESULT_OK) {
			mPage = 1;
			showLoading();
			requestList();
		}
	}
	
	@Override
	public void onEdit(final BookReviewData.Item item) {

		// Opens the write screen in edit mode with the review's id and text, and only when the
		// right dialog button is pressed.
		showTwoBtnDialog(R.string.edit_review, new OnDialogEventListener() {
			
			@Override
			public void onDialogButtonClick(int tagId, int which, Object data) {
				
				if(which == DialogConstant.BUTTON_RIGHT) {
					Bundle b = new Bundle();
					b.putString("key_review_id", item.getReviewId());
					b.putString("key_review_text", item.getReview());
					b.putString("key_write_type", "value_edit_review");
					goPageForResult(ReviewWriteActivity.class, b, Constants.REQUEST_WRITE_REVIEW);
				}
			}
		});
	}

	@Override
	public void onDelete(final BookReviewData.Item item) {

		// Asks for confirmation first. Only the right button sends the delete, whose response is
		// handled under /delBookReview.php.
		showTwoBtnDialog(R.string.delete_review, new OnDialogEventListener() {
			
			@Override
			public void onDialogButtonClick(int tagId, int which, Object data) {
				
				if(which == DialogConstant.BUTTON_RIGHT) {
					showLoading();
					NetworkController.getInstance().deleteReview(item.getReviewId());
				}
			}
		});
	}
}
