/*
 * Robolectric tests cover the group study-room schedule: day tabs, room title columns paged three
 * at a time, and a half-hour grid of room status cells. The static helpers schedule, cell and text
 * are shared with GroupReserveTest. cell scrolls a grid position into view before reading it,
 * because ListView only holds views for visible rows. One test feeds a hand-built studyRoomMap
 * reply straight into onResponseSuccess to check that a shorter later time slot limits the free
 * minutes passed on to the reservation form.
 */
package mmm.slpck.gyeongin.ui.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Days, room columns three a page and the half-hour grid computed from the server's reservations. */
@RunWith(RobolectricTestRunner.class)
public class GroupScheduleTest {

    @Before
    public void setUp() {
        Host.server();
    }

    /** The extras GroupRoomActivity's row passes. */
    static Intent schedule(String roomGB, String rooms) {
        return new Intent(RuntimeEnvironment.getApplication(), GroupScheduleActivity.class)
                .putExtra("key_title", "스터디룸").putExtra("campusGubun", roomGB)
                .putExtra("groupMinCnt", "2").putExtra("groupSroomArray", rooms);
    }

    /** The status text of a room column in the grid row at position (scrolled into view). */
    static TextView cell(ListView lv, int position, int column) {
        lv.setSelection(position);
        // Lets the list lay out after the scroll before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt indexes only the visible rows, so the adapter position is shifted by the
        // first visible one; for position 25 with 20 first visible, child 5.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        ViewGroup status = row.findViewById(R.id.ll_parent_status);
        // Spacer views alternate with the cells, so column c sits at child 2c; column 1 is child
        // 2.
        return status.getChildAt(column * 2).findViewById(R.id.tv_status); // spacers between the cells
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsReservationsAndDayTapOpensReserveWithFreeMinutes() {
        Host.signIn("20240001", "김민준", "K");
        Activity screen = Host.start(schedule("S", "11,12,13"));
        LinearLayout days = screen.findViewById(R.id.ll_parent_day);
        // Seven day tabs, today first.
        assertEquals(7, days.getChildCount());
        LinearLayout titles = screen.findViewById(R.id.ll_parent_room_title);
        assertEquals("G201", ((TextView) titles.getChildAt(0).findViewById(R.id.tv_room_no)).getText().toString());
        // Title views alternate with spacers as well, so child 4 is the third column, G203.
        assertEquals("G203", ((TextView) titles.getChildAt(4).findViewById(R.id.tv_room_no)).getText().toString());
        // Three rooms fit on one page, so there is no next page.
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
        ListView lv = screen.findViewById(R.id.list_view);
        // Half-hour rows from 09:00 to 21:30: 12.5 hours gives 25 steps, plus the first row, so
        // 26.
        assertEquals(26, lv.getCount()); // 09:00 .. 21:30
        // Position 25 is the last row, 21:30; column 1 is G202.
        assertEquals("사용중", cell(lv, 25, 1).getText().toString()); // G202 is in use all day today

        days.getChildAt(1).performClick(); // tomorrow: G201 reserved 14:00-16:00
        Host.settle();
        assertTrue(days.getChildAt(1).isSelected());
        // Position 10 is 09:00 plus 10 × 30 minutes, which is 14:00, inside G201's 14:00-16:00
        // reservation.
        assertEquals("예약중", cell(lv, 10, 0).getText().toString());
        assertEquals("예약가능", cell(lv, 10, 1).getText().toString());
        TextView at13 = cell(lv, 8, 0);
        // Climbs from the status text up to its grid row to read that row's time label.
        assertEquals("13:00", ((TextView) ((View) at13.getParent().getParent().getParent()).findViewById(R.id.tv_time)).getText().toString());
        at13.performClick();

        Activity reserve = Host.follow(screen);
        assertEquals(GroupReserveActivity.class, reserve.getClass());
        Intent in = reserve.getIntent();
        // 13:00 and 13:30 are free and 14:00 is reserved, so two half-hour slots give 60 minutes.
        assertEquals(60, in.getIntExtra("reservableMinute", 0)); // 13:00 and 13:30, then the reservation
        assertEquals("11", in.getStringExtra("roomNo"));
        assertEquals("1300", in.getStringExtra("startTime"));
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE), in.getStringExtra("reserveDate"));
        assertEquals(2, in.getIntExtra("groupMinCnt", 0));
    }

    /** A later slot with fewer rooms (one closes early): the grid draws, and the free run ends at it. */
    @Test
    public void shorterLaterSlotEndsTheFreeRun() {
        Host.signIn("20240001", "김민준", "K");
        // The cast exposes onResponseSuccess, which replaces the grid with the reply built below.
        GroupScheduleActivity screen = (GroupScheduleActivity) Host.start(schedule("S", "11,12,13"));
        // Status 0 marks a room free for a slot.
        String free = "<time_info><time_room_no>%s</time_room_no><time_status>0</time_status></time_info>";
        // The 21:00-21:30 slot lists rooms 11, 12 and 13, but the 21:30-22:00 slot lists only room
        // 11.
        screen.onResponseSuccess("/studyRoomMap.php", "<result><resultCode>0</resultCode><roomName>G201,G202,G203</roomName>"
                + "<time_list><timePeriod>21002130</timePeriod>" + String.format(free + free + free, "11", "12", "13") + "</time_list>"
                + "<time_list><timePeriod>21302200</timePeriod>" + String.format(free, "11") + "</time_list></result>");
        ListView lv = screen.findViewById(R.id.list_view);
        // Column 1 at 21:00 is room 12, which is missing from the next slot, so its free run stops
        // after 30 minutes.
        cell(lv, 0, 1).performClick();
        assertEquals(30, Host.follow(screen).getIntent().getIntExtra("reservableMinute", 0));
        // Room 12 has no cell in the 21:30 row, so that cell's container is hidden rather than
        // drawn.
        assertEquals(View.INVISIBLE, ((View) cell(lv, 1, 1).getParent()).getVisibility());
    }

    @Test
    public void roomsPageThreeAtATime() {
        Host.signIn("20240002", "이서연", "I");
        // Four rooms give two pages: three rooms, then one.
        Activity screen = Host.start(schedule("I", "21,22,23,24"));
        LinearLayout titles = screen.findViewById(R.id.ll_parent_room_title);
        View back = screen.findViewById(R.id.btn_back);
        View next = screen.findViewById(R.id.btn_next);
        assertFalse(back.isEnabled());
        assertTrue(next.isEnabled());

        next.performClick();
        // Lets the page change finish before the titles are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S104", ((TextView) titles.getChildAt(0).findViewById(R.id.tv_room_no)).getText().toString());
        // The second page holds one room, so the second title column, at index 2 after its spacer,
        // is hidden.
        assertEquals(View.INVISIBLE, titles.getChildAt(2).getVisibility());
        assertTrue(back.isEnabled());
        assertFalse(next.isEnabled());
        ListView lv = screen.findViewById(R.id.list_view);
        // The grid hides that empty column too.
        assertEquals(View.INVISIBLE, ((View) cell(lv, 0, 1).getParent()).getVisibility());

        back.performClick();
        assertEquals("S101", ((TextView) titles.getChildAt(0).findViewById(R.id.tv_room_no)).getText().toString());
    }
}
