/*
 * Binds loan-history items to ListView rows, reusing each row's views through a ViewHolder kept in
 * the row's tag. Each row shows the title, an author, publisher and year line and the
 * loan-to-return span. Its review button opens BookDetailActivity on the review tab for that item.
 */
package mmm.slpck.gyeongin.ui.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MyLibHistoryData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;
import mmm.slpck.gyeongin.ui.search.BookDetailActivity;
import mmm.slpck.gyeongin.util.Utils;

public class LoanHistoryAdapter extends BaseListAdapter<MyLibHistoryData.Item> {

    public LoanHistoryAdapter(Context context) {
        // Starts with an empty list, which the owning activity fills through the base class.
        super(context, new ArrayList<MyLibHistoryData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and its views looked up; a recycled row gets its holder back
        // from the tag, so the ids are searched once per row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_my_loan_history, parent, false);
            holder = new ViewHolder();

            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
            holder.tv_loan_day = (TextView) convertView.findViewById(R.id.tv_loan_day);
            holder.btn_review = convertView.findViewById(R.id.btn_review);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyLibHistoryData.Item item = getItem(position);
        holder.tv_title.setText(item.getBookTitle());

        String divider = getContext().getString(R.string.loan_divider);
        // The three fields are joined by the loan_divider string and rendered as HTML, so markup
        // in the fields or the divider is applied rather than shown; e.g. author A, publisher P
        // and year Y give A, divider, P, divider, Y.
        String descr = item.getAuthor() + divider + item.getPublisher() + divider + item.getPubYear();
        holder.tv_descr.setText(Utils.fromHtml(descr));

        // Loan date, a tilde, then return date; e.g. dates D1 and D2 give D1~D2.
        String loanDay = item.getLoanDt() + "~" + item.getReturnDt();
        holder.tv_loan_day.setText(loanDay);
        // A new listener is set on every bind, so a recycled row's button opens the item now at
        // this position.
        holder.btn_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BookDetailActivity.class);
                Bundle bundle = new Bundle();
                // Same book keys as the row tap in LoanHistoryActivity, plus key_review_tab set to
                // true.
                bundle.putBoolean("key_review_tab", true);
                bundle.putString("bookTitle", item.getBookTitle());
                bundle.putString("author", item.getAuthor());
                bundle.putString("publisher", item.getPublisher());
                bundle.putString("pubYear", item.getPubYear());
                bundle.putString("bookId", item.getRegNo());
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tv_title, tv_descr, tv_loan_day;
        View btn_review;
    }
}
