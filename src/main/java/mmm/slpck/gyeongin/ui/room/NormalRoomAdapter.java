/*
 * Renders one row per reading room: a progress bar of used against total seats, the two counts,
 * the room name, and a line with the remaining seats. Rows are recycled, and a ViewHolder kept in
 * each row's tag avoids repeating the view lookups.
 */
package mmm.slpck.gyeongin.ui.room;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.NormalRoomData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;
import mmm.slpck.gyeongin.util.Utils;

public class NormalRoomAdapter extends BaseListAdapter<NormalRoomData.Item> {

    public NormalRoomAdapter(Context context) {
        super(context, new ArrayList<NormalRoomData.Item>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a new row only when there is no recycled view; otherwise the holder stored in
        // the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_normal_room, parent, false);
            holder = new ViewHolder();
            holder.pb_room = (ProgressBar) convertView.findViewById(R.id.pb_room);
            holder.tv_use_seat_num = (TextView) convertView.findViewById(R.id.tv_use_seat_num);
            holder.tv_total_seat_num = (TextView) convertView.findViewById(R.id.tv_total_seat_num);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_descr = (TextView) convertView.findViewById(R.id.tv_descr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NormalRoomData.Item item = getItem(position);

        String totalSeatText = item.getTotalSeat();
        String useSeatText = item.getUseSeat();
        // Counts arrive as strings; they are converted to numbers for the bar and the remaining
        // count, while the raw strings are shown as text.
        int total = Utils.convertStrToInt(totalSeatText);
        int use = Utils.convertStrToInt(useSeatText);
        holder.pb_room.setMax(total);
        holder.pb_room.setProgress(use);

        holder.tv_use_seat_num.setText(useSeatText);
        holder.tv_total_seat_num.setText("/" + totalSeatText);
        holder.tv_title.setText(item.getRoomName());

        int descrColor;
        // For example, 120 total and 95 used gives 25, shown through the remain_seat format; 0 or
        // less (used at or above total) shows no_remain_seat in the lighter color.
        int remainingSeat = total - use;
        if (remainingSeat <= 0) {
            descrColor = ContextCompat.getColor(getContext(), R.color.color_cccccc);
            holder.tv_descr.setText(R.string.no_remain_seat);
        } else {
            descrColor = ContextCompat.getColor(getContext(), R.color.color_8f8f8f);
            String remainSeatText = String.format(getContext().getString(R.string.remain_seat), remainingSeat);
            holder.tv_descr.setText(remainSeatText);
        }
        // The color is set on every bind because a recycled row keeps the color of its previous
        // room.
        holder.tv_descr.setTextColor(descrColor);
        return convertView;
    }

    /**
     * Caches the five child views of a row so they are looked up only once.
     */
    private class ViewHolder {
        ProgressBar pb_room;
        TextView tv_use_seat_num, tv_total_seat_num, tv_title, tv_descr;
    }
}
