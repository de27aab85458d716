/*
 * List adapter for a book's reviews. Each row shows the review text and a line made of the
 * writer's name and write date. Rows whose delYN is "Y" also show edit and delete buttons, which
 * hand that row's item to the OnReviewListener supplied by the owning screen. Row views are
 * recycled, and a ViewHolder kept in the view tag saves repeated lookups.
 */
package mmm.slpck.gyeongin.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.BookReviewData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;
import mmm.slpck.gyeongin.util.Utils;

/**
 * 책 독서 후기 아답터
 */
public class BookReviewAdapter extends BaseListAdapter<BookReviewData.Item> {

	/**
	 * May be null, in which case the edit and delete buttons do nothing.
	 */
	private OnReviewListener listener;
	
	public BookReviewAdapter(Context context, OnReviewListener listener) {
		// Starts with an empty list; the owner fills it later through the base adapter.
		super(context, new ArrayList<BookReviewData.Item>());
		this.listener = listener;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    	ViewHolder holder = null;
    	
    	if(convertView == null) {
    		convertView = inflater.inflate(R.layout.row_book_review, parent, false);
    		holder = new ViewHolder();
    		holder.tv_review = (TextView)convertView.findViewById(R.id.tv_review);
    		holder.tv_descr = (TextView)convertView.findViewById(R.id.tv_descr);
    		holder.ll_group_edit = convertView.findViewById(R.id.ll_group_edit);
    		holder.btn_review_edit = convertView.findViewById(R.id.btn_review_edit);
    		holder.btn_review_delete = convertView.findViewById(R.id.btn_review_delete);
    		convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    	}
    	
    	final BookReviewData.Item item = getItem(position);
    	
    	holder.tv_review.setText(item.getReview());

    	final String divider = getContext().getString(R.string.loan_divider);
        // Name and date are joined with the loan_divider string, and the result is rendered
        // through Utils.fromHtml.
        String descr = item.getUserNm() + divider + item.getWriteDt();
    	holder.tv_descr.setText(Utils.fromHtml(descr));
    	
    	if("Y".equals(item.getDelYN())) {
    		holder.ll_group_edit.setVisibility(View.VISIBLE);
    		
    		// Listeners are set again on every bind because a recycled row may last have shown
    		// another item; each one captures this row's item.
    		holder.btn_review_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onEdit(item);
				}
			});
    		
    		holder.btn_review_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.onDelete(item);
				}
			});
    	} else {
    		// Hiding the group is needed for recycled rows that last showed an editable review.
    		holder.ll_group_edit.setVisibility(View.GONE);
    	}

        return convertView;
    }

    private class ViewHolder {
    	
    	TextView tv_review;
    	TextView tv_descr;
    	View ll_group_edit;
    	View btn_review_edit;
    	View btn_review_delete;
    }

    public interface OnReviewListener {
    	void onEdit(BookReviewData.Item item);
    	void onDelete(BookReviewData.Item item);
    }
}
