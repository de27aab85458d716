/*
 * Binds group board items to row_memo_board rows, showing each group's name and a marker image. A
 * row is inflated only when the list offers no recycled view, and its child views are cached in a
 * ViewHolder kept in the view's tag.
 */
package mmm.slpck.gyeongin.ui.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.GroupBoardData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;

public class GroupBoardAdapter extends BaseListAdapter<GroupBoardData.Item> {

    public GroupBoardAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_memo_board, parent, false);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.iv_new = convertView.findViewById(R.id.iv_new);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so findViewById is not repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        GroupBoardData.Item item = getItem(position);
        holder.tv_title.setText(item.getGroupMemoName());
        // The marker shows only when getDelYN is exactly "Y"; any other value, null included,
        // hides it. It is set on every bind because rows are recycled.
        holder.iv_new.setVisibility("Y".equals(item.getDelYN()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_title;
        ImageView iv_new;
    }
}
