/*
 * Binds board menu items to row_memo_board rows with a title and a new marker, and merges server
 * new-memo data into the items already in the list. Rows use a cached ViewHolder, and
 * refreshNewMark redraws them after the merge.
 */
package mmm.slpck.gyeongin.ui.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MemoMainData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;

public class MemoBoardAdapter extends BaseListAdapter<MemoMainData.Item> {

    public MemoBoardAdapter(Context context) {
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
            holder = (ViewHolder) convertView.getTag();
        }

        MemoMainData.Item item = getItem(position);
        holder.tv_title.setText(item.getGroupNm());
        // Shown only when getNewYN is exactly "Y"; it is set on every bind because rows are
        // recycled.
        holder.iv_new.setVisibility("Y".equals(item.getNewYN()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * For each server item, scans the rows for the first whose memo gb equals the server group id
     * and copies the new count and flag onto it. Server items without a match are ignored, and
     * unmatched rows keep their values. For example, a server item with group id "G" and flag "Y"
     * turns on the marker for the row whose memo gb is "G".
     */
    public void refreshNewMark(List<MemoMainData.Item> list) {
        if(list != null && !list.isEmpty()) {
            for(MemoMainData.Item src : list) {
                for (int i = 0; i < getCount(); i++) {
                    MemoMainData.Item item = getItem(i);
                    if (item.getMemoGb().equals(src.getGroupId())) {
                        item.setNewCnt(src.getNewCnt());
                        item.setNewYN(src.getNewYN());
                        break;
                    }
                }
            }
        }
        // Runs even for a null or empty list, so the rows are always redrawn.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tv_title;
        ImageView iv_new;
    }
}
