/*
 * Binds each message item to a reusable row that shows the message text as its title and its push
 * date beneath it.
 */
package mmm.slpck.gyeongin.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MessageData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;

public class MessageAdapter extends BaseListAdapter<MessageData.Item> {

    public MessageAdapter(Context context) {
        super(context, new ArrayList<MessageData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its two TextViews are looked up once, then kept in the tag;
        // recycled rows reuse the stored holder.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.row_message, parent, false);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_descr = convertView.findViewById(R.id.tv_descr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        MessageData.Item item = getItem(position);
        holder.tv_title.setText(item.getMsg());
        holder.tv_descr.setText(item.getPushDt());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_title;
        TextView tv_descr;
    }
}
