/*
 * One Robolectric test covers the group study-room list for a user signed in on campus K. It
 * checks that only that campus's group is listed and that tapping the photo opens a dialog with a
 * title and an image. Tapping the row must start GroupScheduleActivity with the campus code, the
 * comma-joined room numbers and the minimum member count as extras.
 */
package mmm.slpck.gyeongin.ui.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The study-room groups of the stored campus, the photo popup, a row opens the schedule. */
@RunWith(RobolectricTestRunner.class)
public class GroupRoomTest {

    @Before
    public void setUp() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
    }

    @Test
    public void listShowsCampusGroupsPhotoAndOpensSchedule() {
        Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), GroupRoomActivity.class));
        ListView lv = list.findViewById(R.id.list_view);
        assertEquals(1, lv.getCount()); // campus K only; the I group is not listed
        TextView title = lv.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("중앙도서관 2층 그룹스터디실", title.getText().toString());

        lv.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        // Lets the photo tap's pending work run before the newest dialog is read.
        Host.settle();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertEquals("6인실", ((TextView) photo.findViewById(R.id.tv_title)).getText().toString());
        // A non-null drawable shows that an image was actually set on the popup, not just the
        // empty view.
        assertNotNull(((ImageView) photo.findViewById(R.id.iv_photo)).getDrawable());

        // The popup is closed first so that the row click reaches the list.
        photo.dismiss();
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity schedule = Host.follow(list);
        assertEquals(GroupScheduleActivity.class, schedule.getClass());
        // The schedule receives campus code "S" although the user signed in on campus K.
        assertEquals("S", schedule.getIntent().getStringExtra("campusGubun"));
        assertEquals("11,12,13", schedule.getIntent().getStringExtra("groupSroomArray"));
        // the minimum member count (2), not the seat count (6)
        assertEquals("2", schedule.getIntent().getStringExtra("groupMinCnt"));
    }
}
