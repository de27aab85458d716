/*
 * Robolectric tests cover the library and floor pickers, signed in as 20240001.
 * PickLibraryActivity is started with a gb code and an optional TYPE extra. Each row is tapped
 * through tap and the activity Host.follow returns is checked, together with the extras it was
 * given. The paths covered are the preferred-seat walk down to a floor, the DICA and law-library
 * rows, a TYPE that leads nowhere, and group mode with its separate list.
 */
package mmm.slpck.gyeongin.ui.room;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.setting.PreferNormalRoomActivity;
import mmm.slpck.gyeongin.ui.setting.PreferSeatTicketingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The library and floor pickers: fixed rows through LibraryAdapter, each opening the screen the code names. */
@RunWith(RobolectricTestRunner.class)
public class PickLibraryTest {

    @Before
    public void setUp() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
    }

    /** Preferred-seat mode: 열람실 배정 → 중앙도서관 → 3층 → PreferNormalRoomActivity with the floor. */
    @Test
    public void preferredSeatModeWalksLibraryAndFloor() {
        // TYPE PreferNormalRoom makes row taps lead to preferred-seat screens.
        Activity pick = start("S", "PreferNormalRoom");
        assertEquals("[열람실 배정, DICA플라자 배정]", rows(pick));
        Activity library = tap(pick, 0);
        assertEquals(PickSeatRoomLibraryActivity.class, library.getClass());
        assertEquals("[중앙도서관, 법학전문도서관]", rows(library));
        Activity floor = tap(library, 0);
        assertEquals(PickSeatRoomCentralLibraryFloorActivity.class, floor.getClass());
        assertEquals("[1층, 2층, 3층, 4층, 5층, 6층, 별관 B1층]", rows(floor));
        // Row 2 is 3층, which must arrive as libGB C3.
        Activity rooms = tap(floor, 2);
        assertEquals(PreferNormalRoomActivity.class, rooms.getClass());
        assertEquals("C3", rooms.getIntent().getStringExtra("libGB"));
    }

    /** The other branches: DICA goes straight to the map of room 9; without TYPE a row opens the room list; L1. */
    @Test
    public void otherRowsOpenTheirScreens() {
        // Row 1 is DICA, which skips the library and floor steps.
        Activity dica = tap(start("S", "PreferNormalRoom"), 1);
        assertEquals(PreferSeatTicketingActivity.class, dica.getClass());
        assertEquals("9", dica.getIntent().getStringExtra("room_no"));
        assertEquals("W", dica.getIntent().getStringExtra("room_gb"));

        // Without TYPE, row 0 opens the plain room list with the gb code passed through as libGB.
        Activity rooms = tap(start("S", null), 0);
        assertEquals(NormalRoomActivity.class, rooms.getClass());
        assertEquals("S", rooms.getIntent().getStringExtra("libGB"));

        Activity law = tap(Host.start(new Intent(RuntimeEnvironment.getApplication(), PickSeatRoomLibraryActivity.class)
                .putExtra("gb", "S").putExtra("TYPE", "PreferNormalRoom")), 1);
        assertEquals(PreferNormalRoomActivity.class, law.getClass());
        assertEquals("L1", law.getIntent().getStringExtra("libGB"));

        // a TYPE other than PreferNormalRoom: the tap leads nowhere
        Activity other = start("S", "S");
        // Nothing is started for this TYPE, and the test expects Host.follow to return the same
        // activity.
        assertSame(other, tap(other, 0));
    }

    /** Group mode (gb=G): the rows stand in the group list, which is shown, and a row opens GroupRoomActivity. */
    @Test
    public void groupModeRowOpensGroupRooms() {
        Activity pick = start("G", null);
        // Group mode uses a second list id; tap and rows read list_view and would not see these
        // rows.
        ListView group = (ListView) pick.findViewById(R.id.list_view_group);
        assertEquals(2, group.getCount());
        group.performItemClick(null, 0, 0);
        assertEquals(GroupRoomActivity.class, Host.follow(pick).getClass());
    }

    private static Activity start(String gb, String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PickLibraryActivity.class).putExtra("gb", gb);
        // TYPE is only added when given, so the screen sees the extra as missing rather than null.
        if (type != null) {
            i.putExtra("TYPE", type);
        }
        return Host.start(i);
    }

    private static Activity tap(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // The view argument is null; the handlers only use the position.
        list.performItemClick(null, position, 0);
        return Host.follow(a);
    }

    private static String rows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.list_view);
        StringBuilder b = new StringBuilder("[");
        // Each row is inflated fresh through getView and its titles are joined like List.toString,
        // for example "[1층, 2층]".
        for (int i = 0; i < list.getCount(); i++) {
            b.append(i == 0 ? "" : ", ")
                    .append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText());
        }
        return b.append("]").toString();
    }
}
