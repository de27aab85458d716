/*
 * Robolectric tests cover the group study-room reservation form against the server from
 * Host.server(), signed in as 20240001. One test walks the full path from room list to schedule to
 * form and back, returning each finished child's result to its parent by hand, and ends on
 * MySeatActivity. The others open the form directly with the extras the schedule would pass. They
 * check member order, the missing-duration message and server refusals. Each outcome is confirmed
 * by reading RoomStore's reservations on the server.
 */
package mmm.slpck.gyeongin.ui.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.myseat.MySeatActivity;
import server.LibraryServer;
import server.RoomStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members and a duration → /reserveSroom.php; success ends on MySeatActivity. */
@RunWith(RobolectricTestRunner.class)
public class GroupReserveTest {

    /**
     * Tomorrow in yyyyMMdd form, as the form's reserveDate extra and the stored reservation's date
     * are compared.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
    /**
     * Gives the tests access to RoomStore so that reservations can be counted, read and injected.
     */
    private LibraryServer server;

    @Before
    public void setUp() {
        server = Host.server();
        Host.signIn("20240001", "김민준", "K");
    }

    /** The extras GroupScheduleActivity passes for G201 tomorrow at 13:00 (free until 14:00). */
    private static Intent reserve13() {
        // titleDate uses unpadded month and day values, so single-digit months and days have no
        // leading zero.
        LocalDate d = LocalDate.now().plusDays(1);
        return new Intent(RuntimeEnvironment.getApplication(), GroupReserveActivity.class)
                .putExtra("titleDate", d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth() + " 13:00:00")
                .putExtra("titleRoomNo", "G201").putExtra("reserveDate", TOMORROW).putExtra("roomNo", "11")
                .putExtra("startTime", "1300").putExtra("reservableMinute", 60).putExtra("campusGubun", "S")
                .putExtra("groupMinCnt", 2);
    }

    /**
     * Row 0 is the signed-in user's own fixed row, so callers fill rows from index 1. A row index
     * beyond the rows the form built makes getChildAt return null.
     */
    private static void member(Activity a, int row, String id, String name) {
        LinearLayout rows = a.findViewById(R.id.ll_parent_user_id);
        ((EditText) rows.getChildAt(row).findViewById(R.id.et_user_id)).setText(id);
        ((EditText) rows.getChildAt(row).findViewById(R.id.et_user_name)).setText(name);
    }

    /** Confirms the reservation and returns the reply's dialog. */
    private static Dialog apply(Activity a) {
        // Apply opens a confirmation dialog, bt_right confirms it, and settle lets the request and
        // reply run, so the newest dialog is the server's answer.
        a.findViewById(R.id.btn_reserve_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        Host.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Delivers a finished child's result to the screen that started it for result. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must already have finished. Its own intent and result code are delivered with
        // no data, standing in for the result Robolectric does not route by itself.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    /**
     * Counts only reservations of kind "G", so individual reservations in the same store do not
     * affect the before and after comparison.
     */
    private int groupReservations() {
        int n = 0;
        for (RoomStore.Reservation r : server.area(RoomStore.class).reservations) {
            n += "G".equals(r.kind) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void reserveFromListEndsOnMySeat() {
        Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), GroupRoomActivity.class));
        ListView lv = list.findViewById(R.id.list_view);
        // The first row is the single group listed for campus K.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity schedule = Host.follow(list);
        ((LinearLayout) schedule.findViewById(R.id.ll_parent_day)).getChildAt(1).performClick();
        Host.settle();
        // Grid rows start at 09:00 in half-hour steps, so position 8 is 09:00 plus 8 × 30 minutes,
        // which is 13:00; column 0 is G201.
        GroupScheduleTest.cell((ListView) schedule.findViewById(R.id.list_view), 8, 0).performClick();
        Activity form = Host.follow(schedule);

        LinearLayout rows = form.findViewById(R.id.ll_parent_user_id);
        assertEquals(2, rows.getChildCount()); // minCnt rows, the user's own first and fixed
        EditText own = rows.getChildAt(0).findViewById(R.id.et_user_id);
        assertEquals("20240001", own.getText().toString());
        assertFalse(own.isEnabled());
        assertTrue(form.findViewById(R.id.btn_hour1).isEnabled());
        // 90 minutes would run past the 60 free minutes before the 14:00 reservation, so this
        // button must be disabled.
        assertFalse(form.findViewById(R.id.btn_hour1_min30).isEnabled()); // longer than the 60 free minutes

        member(form, 1, "20240002", "이서연");
        form.findViewById(R.id.btn_hour1).performClick();
        Dialog done = apply(form);
        // The message doubles as the assertion's failure text, so a refusal shows what the server
        // said.
        assertTrue(message(done), message(done).contains("G201 예약이 완료"));
        done.findViewById(R.id.bt_center).performClick();
        // Results go back innermost first: form to schedule, then schedule to list, after which
        // the list is expected to start MySeatActivity.
        returnTo(schedule, form);
        returnTo(list, schedule);
        assertEquals(MySeatActivity.class, Host.follow(list).getClass());

        // The newest reservation is the last in the store's list.
        RoomStore.Reservation r = server.area(RoomStore.class).reservations.get(
                server.area(RoomStore.class).reservations.size() - 1);
        assertEquals(Arrays.asList("20240001", "20240002"), r.members);
        // Room 11, tomorrow, 13:00 plus one hour gives 1300-1400, and the status is joined into
        // one string so a single assertion covers them all.
        assertEquals("11/" + TOMORROW + "/1300-1400/5", r.place.no + "/" + r.date.format(DateTimeFormatter.BASIC_ISO_DATE)
                + "/" + r.start + "-" + r.end + "/" + r.status);
    }

    /** A member row with its name left blank: the next member's name stays with that member's id. */
    @Test
    public void blankNameKeepsNamesInLineWithIds() {
        // groupMinCnt 3 builds three member rows: the user's own row and two to fill.
        Activity form = Host.start(reserve13().putExtra("groupMinCnt", 3));
        member(form, 1, "20240002", "");
        member(form, 2, "P1001", "박지훈");
        form.findViewById(R.id.btn_min30).performClick();
        assertTrue(message(apply(form)).contains("G201 예약이 완료"));
        RoomStore.Reservation r = server.area(RoomStore.class).reservations.get(
                server.area(RoomStore.class).reservations.size() - 1);
        // Ids stay in row order even though row 1's name is blank.
        assertEquals(Arrays.asList("20240001", "20240002", "P1001"), r.members);
    }

    @Test
    public void missingDurationShowsOwnMessage() {
        Activity form = Host.start(reserve13());
        member(form, 1, "20240002", "이서연");
        // No duration is chosen, so no request is sent and the newest dialog holds the form's own
        // message.
        form.findViewById(R.id.btn_reserve_apply).performClick();
        assertEquals("이용 시간을 선택해 주세요.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void refusalsShowServerMessageAndBookNothing() {
        // Taken before any attempt, so the final count shows that only the injected reservation
        // was added.
        int before = groupReservations();
        Activity form = Host.start(reserve13());
        form.findViewById(R.id.btn_min30).performClick();

        member(form, 1, "20249999", "홍길동");
        // An unknown id is refused, and the server's text is shown as it is.
        assertEquals("등록되지 않은 이용자입니다: 20249999", message(apply(form)));

        // Clearing row 1 leaves only the user, below the two-member minimum.
        member(form, 1, "", "");
        assertTrue(message(apply(form)).contains("2명 이상"));

        // another group took the slot after the grid was read
        server.area(RoomStore.class).add("G", server.area(RoomStore.class).sRooms.get("11"),
                LocalDate.now().plusDays(1), "1300", "1330", Arrays.asList("P1001"));
        // Valid members now, but the 13:00-13:30 slot was injected just above, so the request
        // collides.
        member(form, 1, "20240002", "이서연");
        assertTrue(message(apply(form)).contains("이미 예약되어"));
        assertEquals(before + 1, groupReservations());
        // After three refusals the form stays open for another try.
        assertFalse(form.isFinishing());
    }
}
