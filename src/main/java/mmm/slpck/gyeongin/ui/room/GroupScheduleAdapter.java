/*
 * Adapter that draws one schedule row per time slot, each with mRoomCnt status cells showing the
 * rooms of the current page. For every reservable cell it counts how many minutes the same room
 * stays free from that slot onward, at 30 per row, and passes this with the room data to
 * OnReserveListener when the cell is tapped. setRoomNoIndexs moves the page and redraws the rows.
 */
package mmm.slpck.gyeongin.ui.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.GroupRoomMapData;
import mmm.slpck.gyeongin.ui.common.BaseListAdapter;

public class GroupScheduleAdapter extends BaseListAdapter<GroupRoomMapData.TimeList> {

    /**
     * Cells per row. It is fixed for the adapter's life, so recycled rows always have the right
     * number of cells.
     */
    private final int mRoomCnt;

    private OnReserveListener listener;

    /**
     * Same page meaning as in the activity; it must be kept equal to it through setRoomNoIndexs.
     */
    private int mRoomNoPage;

    public GroupScheduleAdapter(Context context, int roomCnt, OnReserveListener listener) {
        super(context, new ArrayList<GroupRoomMapData.TimeList>());

        mRoomCnt = roomCnt;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;

        // A new row builds its cells and spacers once and stores them in the ViewHolder. Recycled
        // rows reuse them and only rebind their contents.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_group_schedule, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) rowView.findViewById(R.id.tv_time);

            holder.ll_parent_status = (LinearLayout) rowView.findViewById(R.id.ll_parent_status);

            holder.mRoomStatusViewList.clear();
            for (int i = 0; i < mRoomCnt; i++) {
                View roomStatusView = inflater.inflate(R.layout.view_reserve_room_status, holder.ll_parent_status, false);
                if (i > 0) {
                    View roomSpaceView = inflater.inflate(R.layout.view_reserve_room_space, holder.ll_parent_status, false);
                    holder.ll_parent_status.addView(roomSpaceView);
                }
                holder.ll_parent_status.addView(roomStatusView);
                holder.mRoomStatusViewList.add(roomStatusView);
            }
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        GroupRoomMapData.TimeList item = getItem(position);

        final String time = getTimeText(item.getTimePeriod());
        // The first four characters of the period, e.g. "0930" from a period starting "0930", or
        // "" if it is shorter.
        final String startTimeString = (item.getTimePeriod() != null && item.getTimePeriod().length() >= 4)? item.getTimePeriod().substring(0,4) : "";

        holder.tv_time.setText(time);

        List<GroupRoomMapData.TimeInfo> roomNoList = item.getTimeInfoList();
        int roomNoListSize = roomNoList.size();

        for (int i = 0; i < holder.mRoomStatusViewList.size(); i++) {
            View roomStatusView = holder.mRoomStatusViewList.get(i);

            // Converts column i to the absolute room index used in the TimeInfo list.
            final int roomPosition = getRoomPosition(i);
            final View rl_group_status = roomStatusView.findViewById(R.id.rl_status);
            final TextView tv_status = (TextView) roomStatusView.findViewById(R.id.tv_status);

            // A row with fewer entries than the room position hides the cell instead of binding
            // it.
            if (roomNoListSize > roomPosition) {
                String status = roomNoList.get(roomPosition).getTimeStatus(); // 예약가능 여부
                rl_group_status.setVisibility(View.VISIBLE);

                tv_status.setText(getReserveStr(status));
                // Only status "0" enables the label.
                tv_status.setEnabled(isAbleReserve(status));
                final String strRoomNo = roomNoList.get(roomPosition).getTimeRoomNo();
                int unitTime =  0;

                // Counts forward from this row while the same column stays reservable, adding 30
                // per row and stopping at the first blocked row or at the end. Rows 4 to 6 free
                // and row 7 blocked gives 90 for row 4; a blocked row gives 0.
                for(int j = position; j < getCount(); j++) {
                    if (isAbleReserve(j, i)) {
                        unitTime += 30;
                    } else {
                        break;
                    }
                }
                // A final copy so the anonymous listener can capture it.
                final int finalUnitTime = unitTime;
                tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the absolute room position, not the column index.
                            listener.onSelectedReserve(time, roomPosition, startTimeString, strRoomNo, finalUnitTime);
                        }
                    }
                });
            } else {
                rl_group_status.setVisibility(View.INVISIBLE);
            }
        }
        return rowView;
    }

    private int getRoomPosition(int i) {
        return mRoomNoPage * mRoomCnt + i;
    }

    private boolean isAbleReserve(String status) {
        // Only the exact string "0" counts as reservable; null and any other value do not.
        return TextUtils.equals("0", status);
    }

    /**
     * roomNo here is a column index and is turned into the absolute room index before lookup. A
     * slot with no entry for that room is not reservable.
     */
    private boolean isAbleReserve(int position, int roomNo) {
        GroupRoomMapData.TimeList item = getItem(position);
        if (item != null) {
            roomNo = getRoomPosition(roomNo);
            List<GroupRoomMapData.TimeInfo> roomNoList = item.getTimeInfoList();
            return roomNoList.size() > roomNo && isAbleReserve(roomNoList.get(roomNo).getTimeStatus());
        }
        return false;
    }


    private String getTimeText(String timeBetween) {
        // "0930" becomes "09:30". A null, empty or shorter value gives "".
        String time = "";
        if (!TextUtils.isEmpty(timeBetween) && timeBetween.length() >= 4) {
            time = timeBetween.substring(0, 2) + ":";
            time += timeBetween.substring(2, 4);
        }

        return time;
    }

    private String getReserveStr(String status) {
        int statusResId = 0; // EMPTY
        // Codes 0, 5, 7 and 10 map to labels. Any other number, non-digit text or an empty value
        // gives "".
        if (!TextUtils.isEmpty(status) && TextUtils.isDigitsOnly(status)) {
            int statusInt = Integer.parseInt(status);
            switch (statusInt) {
                case 0:
                    statusResId = R.string.reserve_able;
                    break;
                case 5:
                    statusResId = R.string.reserve_while;
                    break;
                case 7:
                    statusResId = R.string.reserve_using;
                    break;
                case 10:
                    statusResId = R.string.reserve_disable;
                    break;

            }
        }
        return statusResId == 0? "":getContext().getString(statusResId);
    }

    public void setRoomNoIndexs(int page) {
        mRoomNoPage = page;
        // Rebinds the visible rows so their cells show the new page's rooms.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tv_time;
        LinearLayout ll_parent_status;
        List<View> mRoomStatusViewList = new ArrayList<>();
    }
    /**
     * selectedPosition is an absolute index into the room list, and unitTime is the free span in
     * minutes counted from the tapped slot.
     */
    public interface OnReserveListener {
        void onSelectedReserve(String time, int selectedPosition, String startTime, String roomNo, int unitTime);
    }

}
