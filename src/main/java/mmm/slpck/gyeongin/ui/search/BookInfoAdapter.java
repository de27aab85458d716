/*
 * Binds a book's holding rows into a list, one ListItem per row, and recycles row views through a
 * ViewHolder stored as the row's tag. Each bind sets barcode, call number, a combined
 * branch/location label, an optional preservation number and a status. The status comes from
 * circulationState, or falls back to itemState when there is none, and it decides the status color
 * and whether the due-date row shows. The per-row location button hands its item to an
 * OnBookInfoListener, which BookInfoFragment implements to open the location screen.
 */
package mmm.slpck.gyeongin.ui.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.json.BookSearchDetailData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;

/**
 * 도서 정보 리스트 아답터
 */
public class BookInfoAdapter extends BaseListAdapter<BookSearchDetailData.ListItem> {

    /**
     * Called on every location-button tap; it is not null-checked here.
     */
    private OnBookInfoListener listener;
    private Context context;

    public BookInfoAdapter(Context context, OnBookInfoListener listener) {
        super(context, new ArrayList<BookSearchDetailData.ListItem>());
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A recycled row keeps its old views, so every branch below sets text and visibility
        // explicitly to avoid showing a previous item's values.
        if (row == null) {
            row = inflater.inflate(R.layout.row_book_info, parent, false);

            holder = new ViewHolder();
            holder.tv_barcode = (TextView) row.findViewById(R.id.tv_barcode);
            holder.tv_location = (TextView) row.findViewById(R.id.tv_location);
            holder.tv_mark_no = (TextView) row.findViewById(R.id.tv_mark_no);
            holder.tv_status = (TextView) row.findViewById(R.id.tv_status);
            holder.tv_repayment_day = (TextView) row.findViewById(R.id.tv_repayment_day);
            holder.ll_repayment_day = row.findViewById(R.id.ll_repayment_day);
            holder.btn_location = (ImageButton) row.findViewById(R.id.btn_location);
            holder.tv_preservation_no = (TextView) row.findViewById(R.id.tv_preservation_no);
            holder.ll_preservation_no = row.findViewById(R.id.ll_preservation_no);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final BookSearchDetailData.ListItem item = getItem(position);
        holder.tv_barcode.setText(item.barcode);
        // A single space is added only when both parts exist, e.g. branch "Main" plus location
        // "Stacks" gives "Main Stacks", and location alone gives "Stacks".
        String location = "";
        if (item.branch != null) location += item.branch.name;
        if (item.location != null) {
            location += location.length() > 0 ? " " : "";
            location += item.location.name;
        }
        holder.tv_location.setText(location);
        holder.tv_mark_no.setText(item.callNo);
        // Hidden first so a recycled row never keeps a previous item's due-date row visible.
        holder.ll_repayment_day.setVisibility(View.GONE);

        // The preservation row appears only for a non-null, non-empty value.
        if (item.preservationNo != null && !item.preservationNo.equals("")) {
            holder.ll_preservation_no.setVisibility(View.VISIBLE);
            holder.tv_preservation_no.setText(item.preservationNo);
        } else {
            holder.ll_preservation_no.setVisibility(View.GONE);
        }

        // Only the exact state name "대출가능" hides the due date and uses color_23be77; any other
        // circulation state name shows the due-date row in color_ef561a.
        if (item.circulationState != null) {
            if ("대출가능".equals(item.circulationState.name)) {
                holder.ll_repayment_day.setVisibility(View.GONE);
                holder.tv_status.setTextColor(ContextCompat.getColor(holder.tv_status.getContext(), R.color.color_23be77));
            } else {
                holder.ll_repayment_day.setVisibility(View.VISIBLE);
                holder.tv_status.setTextColor(ContextCompat.getColor(holder.tv_status.getContext(), R.color.color_ef561a));
            }
            holder.tv_status.setText(item.circulationState.name);

        } else {
            holder.ll_repayment_day.setVisibility(View.GONE);

            // Without a circulation state, a non-empty itemState name is shown in color_ef561a;
            // otherwise the status text is blanked.
            if (item.itemState != null) {
                if (item.itemState.name != null && !item.itemState.name.equals("")) {
                    holder.tv_status.setText(item.itemState.name);
                    holder.tv_status.setTextColor(ContextCompat.getColor(holder.tv_status.getContext(), R.color.color_ef561a));
                } else {
                    holder.tv_status.setText("");
                }
            } else {
                holder.tv_status.setText("");
            }
        }

        if(item.dueDate != null){
            // Keeps only the text before the first space, e.g. a date followed by a time shows
            // just the date part.
            String[] returnDate = item.dueDate.split(" ");
            holder.tv_repayment_day.setText(returnDate[0]);
        }else{
            holder.tv_repayment_day.setText("");
        }

        // A fresh listener is set on each bind so the button refers to this position's item, not
        // the one the recycled row held before.
        holder.btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShowLocation(item);
            }
        });

        return row;
    }

    private class ViewHolder {
        TextView tv_barcode;
        TextView tv_location;
        View ll_preservation_no;
        TextView tv_mark_no;
        TextView tv_status;
        TextView tv_repayment_day;
        View ll_repayment_day;
        TextView tv_preservation_no;
        ImageButton btn_location;
    }

    /**
     * Implemented by BookInfoFragment, which opens the location screen for the tapped holding.
     */
    public interface OnBookInfoListener {
        void onShowLocation(BookSearchDetailData.ListItem item);
    }
}
