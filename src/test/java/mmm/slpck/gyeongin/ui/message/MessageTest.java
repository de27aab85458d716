/*
 * Drives the message list screen through Robolectric against the LibraryServer from Host.server().
 * Each test signs a user in, starts MessageActivity, waits with Host.settle() and then reads the
 * ListView rows, the category label and the empty view. Category changes go through the button's
 * dialog list. A reply is only on screen after the settle that follows the click.
 */
package mmm.slpck.gyeongin.ui.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import server.LibraryServer;
import server.PushApi;

import static org.junit.Assert.assertEquals;

/** MessageActivity — /pushList.php by category, 100 rows a page. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts data rows only. While more pages remain the list carries a footer view that getCount
     * includes, so 100 messages plus a footer give a getCount of 101, and this returns 100.
     */
    private static int rows(ListView lv) {
        return lv.getCount() - lv.getFooterViewsCount();
    }

    /**
     * Builds the row view fresh from the adapter instead of reading an on-screen child. That way
     * any position can be read, even one scrolled out of view such as 124.
     */
    private static String title(ListView lv, int position) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void categoriesListTheUsersMessages() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
        Activity screen = Host.start(new Intent(app, MessageActivity.class));
        ListView lv = screen.findViewById(R.id.list_view);

        // The user starts with five messages under the all category, newest first.
        assertEquals(5, rows(lv));
        assertEquals("스터디룸 G202 예약이 취소되었습니다.", title(lv, 0));
        assertEquals(app.getString(R.string.all_category), ((TextView) screen.findViewById(R.id.tv_category)).getText().toString());

        screen.findViewById(R.id.btn_category).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Host.settle();

        assertEquals(2, rows(lv));
        assertEquals("스터디룸 G201 예약(14:00~16:00) 10분 전입니다.", title(lv, 1));
        assertEquals(app.getString(R.string.study_room), ((TextView) screen.findViewById(R.id.tv_category)).getText().toString());

        // all, then study rooms again before the first reply is back: only the study-room rows
        pick(screen, 0);
        pick(screen, 1);
        Host.settle();
        assertEquals(2, rows(lv));
    }

    /**
     * Opens the category dialog and clicks the item at that position without waiting, so callers
     * settle when they want the reply applied.
     */
    private static void pick(Activity screen, int category) {
        screen.findViewById(R.id.btn_category).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, category, category);
    }

    /** Past 100 rows, reaching the end of the list loads the next page; after the last page nothing more. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        LibraryServer server = Host.server();
        // Adds 120 more messages for the same user. i / 24 and i % 24 spread them over five days
        // of 24 hours; for example i = 25 gives day 02 at 01:00, so every row has its own time.
        for (int i = 0; i < 120; i++) {
            server.area(PushApi.class).add("20240001", "S", String.format("2024.02.%02d %02d:00", 1 + i / 24, i % 24), "알림 " + i);
        }
        Host.signIn("20240001", "김민준", "K");
        // a finger scrolls the list: touch mode, as on a phone (no key selection following the footer)
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Activity screen = Host.start(new Intent(app, MessageActivity.class));
        ListView lv = screen.findViewById(R.id.list_view);
        // The first page holds 100 of the 125 rows.
        assertEquals(100, rows(lv));

        // The last position is the footer, and selecting it is what reaches the end of the list
        // and asks for the second page.
        lv.setSelection(lv.getCount() - 1);
        Host.settle();
        // The second page adds the last 25 rows. The first message added, i = 0, sorts to the very
        // end at position 124.
        assertEquals(125, rows(lv));
        assertEquals("알림 0", title(lv, 124));

        // Reaching the end again loads nothing: the count stays 125 and the footer is gone.
        lv.setSelection(lv.getCount() - 1);
        Host.settle();
        assertEquals(125, rows(lv));
        assertEquals(0, lv.getFooterViewsCount());
    }

    /** A user with no messages sees the empty view; so does a category with none, without the other's rows. */
    @Test
    public void noMessagesShowsEmptyView() {
        Host.server();
        Host.signIn("P1001", "박지훈", "K");
        Activity screen = Host.start(new Intent(app, MessageActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_empty).getVisibility());
        assertEquals(0, rows(screen.findViewById(R.id.list_view)));

        // This user has a single message, none in category 1, so switching to it must clear that
        // row and show the empty view.
        Host.signIn("20240002", "이서연", "I");
        screen = Host.start(new Intent(app, MessageActivity.class));
        assertEquals(1, rows(screen.findViewById(R.id.list_view)));
        pick(screen, 1);
        Host.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_empty).getVisibility());
        assertEquals(0, rows(screen.findViewById(R.id.list_view)));
    }
}
