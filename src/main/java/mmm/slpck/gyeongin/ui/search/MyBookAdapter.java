/*
 * Binds saved books to row_my_book rows. Each row has a title, a description of author, publisher
 * and publication year joined by loan_divider and rendered as HTML, and a delete button. Row views
 * are recycled through a ViewHolder kept in the view tag. The delete button's listener is set
 * again on each bind so it always refers to the book the row currently shows. Deletes are reported
 * through OnMyBookListener, which MyBookActivity implements.
 */
package mmm.slpck.gyeongin.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MyBookData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;
import mmm.slpck.gyeongin.util.Utils;

public class MyBookAdapter extends BaseListAdapter<MyBookData.Item> {
    /**
     * May be null, in which case tapping delete does nothing.
     */
    private OnMyBookListener listener;

    public MyBookAdapter(Context context, OnMyBookListener listener) {
        super(context, new ArrayList<MyBookData.Item>());
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_my_book, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
            viewHolder.btn_delete = convertView.findViewById(R.id.btn_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The item is used without a null check, unlike the search adapter.
        final MyBookData.Item item = getItem(position);
        viewHolder.tv_title.setText(item.getBookTitle());
        String divider = getContext().getString(R.string.loan_divider);
        String descr = item.getAuthor() + divider + item.getPublisher() + divider + item.getPubYear();
        viewHolder.tv_descr.setText(Utils.fromHtml(descr));
        // A fresh listener is attached on every bind. A recycled row must send the id of its
        // current item, not the one it showed before.
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(item.getBookId());
                }
            }
        });

        return convertView;
    }

    private class ViewHolder  {
        TextView tv_title;
        TextView tv_descr;
        View btn_delete;
    }

    /**
     * Receives the book id from getBookId of the row whose delete button was tapped.
     */
    public interface OnMyBookListener {
        public void onDelete(String bookId);
    }
}
