package mmm.slpck.gyeongin.ui.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.LibraryData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;

/**
 * Rows show one library or floor name each, in the order they were added and with no header, so
 * the pick screens can index their own list with the tapped position.
 */
public class LibraryAdapter extends BaseListAdapter<LibraryData.Item> {

    public LibraryAdapter(Context context) {
        // Its own list: position i is the i-th item added since the last clear.
        super(context, new ArrayList<LibraryData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the layout is recycled. The title view is found again on every bind, so recycled
        // rows still get the right name.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_dialog_list, parent, false);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText(getItem(position).getLibName());
        return convertView;
    }
}
