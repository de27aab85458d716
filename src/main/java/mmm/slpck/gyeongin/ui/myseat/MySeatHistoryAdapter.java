/*
 * Binds a list of seat-history items into RecyclerView rows drawn as a vertical timeline,
 * optionally followed by one footer row used as a loading indicator. The footer flag changes the
 * item count, the footer position and the last real-row position together, so getItemCount,
 * getItemViewType and getLastPosition have to stay consistent with each other. Rows with status
 * "5" show a cancel button when a listener is set, and a click routes the item to the listener
 * method matching its room type. Items are appended with addValues and emptied with clear, and
 * each of these triggers a full refresh.
 */
package mmm.slpck.gyeongin.ui.myseat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.MySeatHistoryData;

public class MySeatHistoryAdapter extends RecyclerView.Adapter<MySeatHistoryAdapter.ViewHolder> {
    /**
     * The two view types are returned by getItemViewType, used by onCreateViewHolder to pick the
     * layout, and stored in each holder's holderId.
     */
    private static final int TYPE_NORMAL = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private List<MySeatHistoryData.Item> mValues = new ArrayList<>();
    /**
     * Starts true, so a new adapter with no items still reports one row (the footer) at position
     * 0.
     */
    private boolean isShowFooter = true;
    private Context context;
    /**
     * May be null; when it is, onBindViewHolder hides every cancel button.
     */
    public MySeatHistoryAdapterListener listener = null;

    public MySeatHistoryAdapter(Context context, MySeatHistoryAdapterListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the footer type gets the footer layout; any other view type gets the history row
        // layout.
        int resourceId = (viewType == TYPE_FOOTER) ? R.layout.footer_show_more : R.layout.row_my_seat_history;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(resourceId, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Branches on the holder's own type instead of the position, because the footer and normal
        // holders fill different fields and leave the others null.
        if(holder.holderId == TYPE_NORMAL) {
            // The position indexes mValues directly because the footer, when shown, is always
            // after the last value.
            final MySeatHistoryData.Item item = mValues.get(position);

            holder.tv_date.setText(item.getUseDt());
            holder.tv_time.setText(item.getStartTm() + "~" + item.getEndTm());

            // Room type "R" shows the seat number through the no_num format string; every other
            // type shows the status name in the second line instead.
            if("R".equals(item.getRoomGb())){
                holder.tv_contents_1.setText(item.getRoomNm());

                String no = context.getString(R.string.no_num);
                holder.tv_contents_2.setText(String.format(no, item.getSeatNo()));
            } else {
                holder.tv_contents_1.setText(item.getRoomNm());
                holder.tv_contents_2.setText(item.getStatNm());
            }

            holder.iv_time_dot.setBackgroundResource(R.drawable.img_time_dot_group);

            // The connector line above is hidden on the first row and the one below on the last
            // real row. For example, with 3 items and the footer shown, getItemCount is 4 and
            // getLastPosition is 2, so row 2 hides its down line.
            if(position == 0){
                holder.v_up_line.setVisibility(View.GONE);
            } else {
                holder.v_up_line.setVisibility(View.VISIBLE);
            }

            if(position == getLastPosition()){
                holder.v_down_line.setVisibility(View.GONE);
            } else {
                holder.v_down_line.setVisibility(View.VISIBLE);
            }

            // Visibility is set on every path because holders are recycled; otherwise a holder
            // reused from a status "5" row would keep its cancel button.
            if(listener != null){
                if("5".equals(item.getStatus())){
                    holder.ll_cancel_carrel.setVisibility(View.VISIBLE);
                    holder.ll_cancel_carrel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null){
                                // Types other than "G" and "C" make the click do nothing.
                                if("G".equals(item.getRoomGb())){
                                    listener.cancelGroupRoom(item);
                                } else if("C".equals(item.getRoomGb())){
                                    listener.cancelCarrlRoom(item);
                                }
                            }
                        }
                    });
                } else {
                    holder.ll_cancel_carrel.setVisibility(View.GONE);
                }
            } else {
                holder.ll_cancel_carrel.setVisibility(View.GONE);
            }

        } else if(holder.holderId == TYPE_FOOTER) {
            // Footer rows only exist while isShowFooter is true, so this normally sets VISIBLE.
            holder.v_footer.setVisibility(isShowFooter ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isPositionFooter(position))
            return TYPE_FOOTER;

        return TYPE_NORMAL;
    }

    private boolean isPositionFooter(int position) {
        // Footer occupies the final position only while shown: with 5 values the count is 6 and
        // position 5 is the footer.
        return isShowFooter && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return isShowFooter ? mValues.size() + 1 : mValues.size();
    }

    public int getLastPosition(){
        // Index of the last real row. With the footer shown it is count minus 2, otherwise count
        // minus 1; an empty list gives -1 either way, so no row matches.
        return isShowFooter ? getItemCount() - 2 : getItemCount() - 1;
    }

    public int getValueCount() {
        return mValues.size();
    }

    public MySeatHistoryData.Item getValueAt(int position) {
        return mValues.get(position);
    }

    /**
     * Appends rather than replaces, so callers clear first when loading the first page again.
     */
    public void addValues(List<MySeatHistoryData.Item> list){
        mValues.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        mValues.clear();
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter){
        // Notifies only on an actual change, so repeated calls with the same value do not rebind
        // the whole list.
        if(isShowFooter != showFooter){
            isShowFooter = showFooter;
            notifyDataSetChanged();
        }
    }

    /**
     * Only the views of the holder's own type are looked up. Footer holders leave the row fields
     * null and normal holders leave v_footer null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View v_footer;
        public TextView tv_date, tv_time, tv_contents_1, tv_contents_2;
        public ImageView iv_time_dot;
        public View v_up_line, v_down_line, ll_cancel_carrel;
        public int holderId;

        public ViewHolder(View v, int viewType) {
            super(v);

            if(viewType == TYPE_NORMAL){
                tv_date = (TextView)v.findViewById(R.id.tv_date);
                tv_time = (TextView)v.findViewById(R.id.tv_time);
                tv_contents_1 = (TextView)v.findViewById(R.id.tv_contents_1);
                tv_contents_2 = (TextView)v.findViewById(R.id.tv_contents_2);
                iv_time_dot = (ImageView) v.findViewById(R.id.iv_time_dot);
                v_up_line = v.findViewById(R.id.v_up_line);
                v_down_line = v.findViewById(R.id.v_down_line);
                ll_cancel_carrel = v.findViewById(R.id.ll_cancel_carrel);
                holderId = TYPE_NORMAL;

            } else if(viewType == TYPE_FOOTER) {
                v_footer = v;
                holderId = TYPE_FOOTER;
            }
        }
    }

    /**
     * Implemented by the host; the adapter calls one method per click, chosen by the item's room
     * type ("G" or "C").
     */
    public interface MySeatHistoryAdapterListener {
        void cancelGroupRoom(MySeatHistoryData.Item item);
        void cancelCarrlRoom(MySeatHistoryData.Item item);
    }
}
