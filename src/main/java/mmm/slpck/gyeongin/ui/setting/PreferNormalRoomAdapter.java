package mmm.slpck.gyeongin.ui.setting;

import android.content.Context;

import mmm.slpck.gyeongin.ui.room.NormalRoomAdapter;

/**
 * Reading rooms to pick a preferred seat in. The rows are the reading-room rows of the seat
 * screen (row_normal_room: name, used/total seats and the free count).
 */
public class PreferNormalRoomAdapter extends NormalRoomAdapter {

    public PreferNormalRoomAdapter(Context context) {
        // Adds nothing to NormalRoomAdapter, so any change there changes these rows too.
        super(context);
    }
}
