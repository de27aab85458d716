/*
 * Checks MainActivity's home screen, built with Robolectric's ActivityController. The tests cover
 * tiles starting their screens, the campus picker storing and showing the campus, and the seat
 * block following the server's seat state. They also cover a pushGB extra routing to messages and
 * back having to be pressed twice within a time window to exit. The controller's lifecycle calls
 * are how a test makes home come back, which makes it reread Preference or fetch the seat status
 * again. Clicks are spaced on the main looper's virtual clock for the tap throttle, while the
 * back-press test sleeps in real time.
 */
package mmm.slpck.gyeongin.ui.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.message.MessageActivity;
import mmm.slpck.gyeongin.ui.myseat.MySeatActivity;
import mmm.slpck.gyeongin.ui.notice.NoticeList;
import mmm.slpck.gyeongin.ui.room.GroupRoomActivity;
import mmm.slpck.gyeongin.ui.setting.HelpActivity;
import mmm.slpck.gyeongin.ui.setting.SettingActivity;
import server.SeatApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's tiles, campus picker, push extra and back-twice exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances only Robolectric's main-looper clock, so it cannot move anything measured with the
     * wall clock.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String campusLabel(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_campus_main_btn)).getText().toString();
    }

    @Test
    public void tilesOpenTheirScreensAndCampusIsStoredAndShown() {
        Host.signIn("20240001", "김민준", "K");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // Campus code K from signIn shows as 경기캠퍼스.
        assertEquals("경기캠퍼스", campusLabel(home));

        // tiles and screens are parallel arrays: tile i must start screens[i], so reorder both
        // together.
        int[] tiles = {R.id.ll_noti, R.id.ll_info, R.id.ll_setting, R.id.ll_my_seat, R.id.ll_group_study_room, R.id.ll_message};
        Class<?>[] screens = {NoticeList.class, HelpActivity.class, SettingActivity.class, MySeatActivity.class,
                GroupRoomActivity.class, MessageActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            wait(600); // past the tap throttle
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the oldest queued start, so each pass sees only the
            // start its own click made.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        wait(600);
        home.findViewById(R.id.ll_campus_main_btn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        assertEquals("I", Preference.getInstance(app).getCampusGb());
        assertEquals("인천캠퍼스", campusLabel(home));

        // a choice stored elsewhere (the login screen) shows when home comes back
        Preference.getInstance(app).setCampusGb("K");
        // The full stop-restart cycle makes home reread the K written behind its back.
        controller.pause().stop().restart().start().resume();
        assertEquals("경기캠퍼스", campusLabel(home));
    }

    /** The user's seat and study-room booking (/mySeatStatus.php), fetched again when home comes back. */
    @Test
    public void seatAndGroupBookingShownAndRefreshed() {
        // SeatApi is taken before signIn so the test can change seats on the server directly
        // later.
        SeatApi seats = Host.server().area(SeatApi.class);
        Host.signIn("20240002", "이서연", "I");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Settles before reading so the seat status fetched on start is already shown.
        Host.settle();
        MainActivity home = controller.get();
        // For user 20240002 the server holds seat 25 with one extension and room booking G201, so
        // the extend row and cancel button show.
        assertEquals("25번", text(home, R.id.tv_seat_no));
        assertEquals("1", text(home, R.id.tv_exten_cnt));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_seat_extend).getVisibility());
        assertEquals("G201", text(home, R.id.tv_group_no));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_cancel).getVisibility());

        // Releases the seat on the server only; home shows the old seat until it resumes.
        seats.release(seats.seatOf("20240002"), "반납");
        // Pause and resume alone are enough to fetch the seat status again.
        controller.pause().resume();
        Host.settle();
        // With no seat, the empty message shows and the seat block is removed from the layout
        // (GONE).
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_seat_status_empty).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_seat_status).getVisibility());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pushExtraOpensMessages() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
        // pushGB G sends the start on to MessageActivity, which is what Host.start ends on.
        Intent intent = new Intent(app, MainActivity.class).putExtra("pushGB", "G");
        assertEquals(MessageActivity.class, Host.start(intent).getClass());
    }

    /** The second back press exits only within 1500 ms of the first; a later one starts a new window. */
    @Test
    public void backTwiceExits() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the confirm_finish toast and opens the 1500 ms window.
        home.onBackPressed();
        assertEquals(app.getString(R.string.confirm_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 1600 ms puts the next press outside the window, so it only opens a new window; the third
        // press falls inside that window and exits.
        Thread.sleep(1600); // MainActivity measures with the wall clock
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
