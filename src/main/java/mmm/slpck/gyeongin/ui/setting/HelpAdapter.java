/*
 * Shows each help page's name in one row_dialog_list row, in the order the base class's addList
 * appended them.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.HelpData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;

/**
 * Rows show each help page's name; the tapped row's item is what HelpActivity opens.
 */
public class HelpAdapter extends BaseListAdapter<HelpData.Item> {

    public HelpAdapter(Context context) {
        // Starts from a new empty list owned by this adapter, so clear and addList change only its
        // rows.
        super(context, new ArrayList<HelpData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its title text is set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_dialog_list, parent, false);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText(getItem(position).getHelpName());
        return convertView;
    }
}
