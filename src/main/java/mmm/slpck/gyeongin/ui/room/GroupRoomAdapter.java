package mmm.slpck.gyeongin.ui.room;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.GroupRoomData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;

/**
 * Rows show a group study room's title and capacity. The photo icon asks the listener for the
 * room's photo popup; a tap elsewhere on the row is the list's item click (the schedule).
 */
public class GroupRoomAdapter extends BaseListAdapter<GroupRoomData.Item> {

    private GroupRoomAdapterListener listener;

    public GroupRoomAdapter(Context context, GroupRoomAdapterListener listener) {
        // Each adapter owns its own list, filled only through addList and clear.
        super(context, new ArrayList<GroupRoomData.Item>());
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row. Recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_group_room, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final because the click listener below captures it.
        final GroupRoomData.Item item = getItem(position);
        holder.tv_title.setText(item.getMainTitle());
        // The seat count fills the placeholder of the group_study_room_title string.
        holder.tv_descr.setText(getContext().getString(R.string.group_study_room_title, item.getSeatCnt()));
        // Set on every bind so a recycled row opens the photo of the room it now shows.
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; then a tap on the icon does nothing.
                if (listener != null) {
                    listener.showGroupPhotoPopup(item);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tv_title, tv_descr;
        ImageView iv_photo;
    }

    public interface GroupRoomAdapterListener {
        void showGroupPhotoPopup(GroupRoomData.Item item);
    }
}
