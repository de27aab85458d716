/*
 * Binds book search results to row_book_search rows. Recycled row views are reused through a
 * ViewHolder kept in the view's tag. Each row shows the title, then the author and publication
 * joined by the loan_divider string and rendered as HTML. It also shows the first branch volume
 * when the item has one.
 */
package mmm.slpck.gyeongin.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.json.BookSearchData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;
import mmm.slpck.gyeongin.util.Utils;

public class BookSearchAdapter extends BaseListAdapter<BookSearchData.ListItem> {

    public BookSearchAdapter(Context context) {
        // Starts with an empty list, which the activity fills page by page through addList.
        super(context, new ArrayList<BookSearchData.ListItem>());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its three text views are cached in the holder. A recycled row
        // gets its holder back from the tag instead of repeating the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_book_search, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
            viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BookSearchData.ListItem item = getItem(position);
        // A null item leaves the row showing whatever it held before.
        if (item != null) {
            viewHolder.tv_title.setText(item.titleStatement);
            String divider = getContext().getString(R.string.loan_divider);
            String descr = item.author + divider + item.publication;
            viewHolder.tv_descr.setText(Utils.fromHtml(descr));
            if (item.branchVolumes != null && item.branchVolumes.size() > 0) {
                // Only the first entry of branchVolumes is shown, even when there are several.
                viewHolder.tv_remark.setText(item.branchVolumes.get(0).volume);
            } else {
                // The remark is cleared explicitly so a recycled row does not keep the previous
                // book's volume text.
                viewHolder.tv_remark.setText("");
            }
        }
        return convertView;
    }


    private boolean isAbleLoan(BookSearchData.ListItem item) {
        return true;
    }


    private class ViewHolder {
        TextView tv_title;
        TextView tv_descr;
        TextView tv_remark;
    }
}
