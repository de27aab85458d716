/*
 * Walks the preferred-seat screens in Robolectric against the server Host sets up, with a user
 * signed in before each test. The first test reads the three slots, removes one, then adds seats
 * through the room list and WebView seat map, and again through PickLibraryActivity; the second
 * checks what the server refuses. No tap on the map page is simulated: seat() fetches the page the
 * WebView last loaded and takes a seat's setSeat arguments out of its HTML, and bridge() hands
 * them to the activity's JavaScript interface. Results of finished screens are passed back to
 * their callers by hand.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.room.PickLibraryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preferred seats: PreferSeatActivity → PreferNormalRoomActivity → PreferSeatTicketingActivity. */
@RunWith(RobolectricTestRunner.class)
public class PreferSeatTest {

    @Before
    public void setUp() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
    }

    /** Three slots from the server; remove one (crud D), add one by room list and seat map (crud I). */
    @Test
    public void removeThenAddPreferredSeat() throws Exception {
        Activity slots = Host.start(new Intent(RuntimeEnvironment.getApplication(), PreferSeatActivity.class));
        assertEquals("제1열람실 15번", text(slots, R.id.tv_seat_1));
        assertEquals("제1열람실 5번", text(slots, R.id.tv_seat_2));
        assertEquals("제2열람실 8번", text(slots, R.id.tv_seat_3));

        // Removing the middle slot moves the third seat up to slot 2 and leaves slot 3 showing the
        // empty-slot prompt, which is why the add button used next is slot 3's.
        slots.findViewById(R.id.btn_remove_2).performClick();
        Host.settle();
        assertEquals("제2열람실 8번", text(slots, R.id.tv_seat_2));
        assertEquals("선호좌석을 선택해 주세요.", text(slots, R.id.tv_seat_3));

        slots.findViewById(R.id.btn_add_3).performClick();
        Activity rooms = Host.follow(slots);
        assertEquals(PreferNormalRoomActivity.class, rooms.getClass());
        ListView list = (ListView) rooms.findViewById(R.id.list_view);
        // Four rooms are listed, and position 2's title is checked before the click, so the map
        // opened next is the 노트북열람실 one.
        assertEquals(4, list.getCount());
        assertEquals("노트북열람실", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_title)).getText().toString());
        list.performItemClick(null, 2, 0);
        Activity map = Host.follow(rooms);
        assertEquals(PreferSeatTicketingActivity.class, map.getClass());

        // searchGB=W: every seat, even a used one, can be picked as a preferred seat
        WebView web = (WebView) map.findViewById(R.id.web_view);
        // Seat 4 is taken from the HTML the map's WebView loaded; seat[0] is the room name, so the
        // assert below confirms the right room's page was served.
        String[] seat = seat(shadowOf(web).getLastLoadedUrl(), 4);
        assertEquals("노트북열람실", seat[0]);
        Host.fromWebView(() -> bridge(web).setSeat(seat[0], seat[1], seat[2]));
        Host.settle();
        assertTrue(map.isFinishing());

        // Robolectric does not deliver a finished activity's result to its caller, so the test
        // hands it on: receiveResult matches the request by the started intent, so map's result
        // goes to rooms, which then finishes, and rooms' result goes to slots, which after settle
        // shows the new seat.
        shadowOf(rooms).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), null);
        assertTrue(rooms.isFinishing());
        shadowOf(slots).receiveResult(rooms.getIntent(), shadowOf(rooms).getResultCode(), null);
        Host.settle();
        assertEquals("노트북열람실 4번", text(slots, R.id.tv_seat_3));

        // DICA플라자 from PickLibraryActivity: room 9's map opens at once, a picked seat is stored the same way
        slots.findViewById(R.id.btn_remove_1).performClick();
        Host.settle();
        // No result is passed back from this picker, so the stored seat is checked below by
        // opening a new slots screen instead.
        Activity pick = Host.start(new Intent(RuntimeEnvironment.getApplication(), PickLibraryActivity.class)
                .putExtra("gb", "S").putExtra("TYPE", "PreferNormalRoom"));
        ((ListView) pick.findViewById(R.id.list_view)).performItemClick(null, 1, 0);
        WebView dicaWeb = (WebView) Host.follow(pick).findViewById(R.id.web_view);
        String[] dicaSeat = seat(shadowOf(dicaWeb).getLastLoadedUrl(), 7);
        Host.fromWebView(() -> bridge(dicaWeb).setSeat(dicaSeat[0], dicaSeat[1], dicaSeat[2]));
        Host.settle();
        // Slot 1 was removed above, so the two remaining seats move up and the newly stored
        // DICA플라자 seat lands in slot 3.
        assertEquals("DICA플라자 7번", text(Host.start(new Intent(RuntimeEnvironment.getApplication(), PreferSeatActivity.class)), R.id.tv_seat_3));
    }

    /** The server keeps one entry per seat and three per user; the map stays open with its message. */
    @Test
    public void duplicateAndFourthSeatRefused() throws Exception {
        // The map is opened directly with room 1 and gb W, skipping the room list.
        Activity map = Host.start(new Intent(RuntimeEnvironment.getApplication(), PreferSeatTicketingActivity.class)
                .putExtra("room_no", "1").putExtra("room_gb", "W"));
        WebView web = (WebView) map.findViewById(R.id.web_view);
        // Seat 15 of room 1 is already slot 1 of this user (see the first test), so the server
        // refuses it as a duplicate.
        String[] seat15 = seat(shadowOf(web).getLastLoadedUrl(), 15);
        Host.fromWebView(() -> bridge(web).setSeat(seat15[0], seat15[1], seat15[2]));
        Host.settle();
        assertEquals("이미 선호 좌석으로 등록된 좌석입니다.", message());

        // The user still holds three seats, so a new seat 16 is refused as a fourth, and the map
        // stays open.
        String[] seat16 = seat(shadowOf(web).getLastLoadedUrl(), 16);
        Host.fromWebView(() -> bridge(web).setSeat(seat16[0], seat16[1], seat16[2]));
        Host.settle();
        assertEquals("선호 좌석은 3개까지 등록할 수 있습니다.", message());
        assertFalse(map.isFinishing());

        // the page's own messages, a learning-room seat's and a taken seat's, come through the bridge too
        Host.fromWebView(() -> bridge(web).setSeatLearn("학습실 좌석입니다."));
        assertEquals("학습실 좌석입니다.", message());
        Host.fromWebView(() -> bridge(web).setSeatFail());
        assertEquals("이미 배정된 좌석입니다.", message());
    }

    private static PreferSeatTicketingActivity.JavascriptSeatInterface bridge(WebView web) {
        // The page's onclick calls mobile.setSeat, so the interface registered under "mobile" is
        // the one the activity gave the page; the cast fails if it is another object.
        return (PreferSeatTicketingActivity.JavascriptSeatInterface) shadowOf(web).getJavascriptInterface("mobile");
    }

    /** [roomName, roomNo, seatNo] of the setSeat call of seat n on the served page. */
    private static String[] seat(String url, int n) throws Exception {
        String html;
        // The whole page is read and decoded as UTF-8 so Korean room names in it compare equal to
        // the expected strings.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            html = out.toString(StandardCharsets.UTF_8.name());
        }
        // [^>]* keeps the match inside one tag, so id must come before onclick; the closing quote
        // after n stops n=1 from matching seat-15. For a tag with id="seat-4" and
        // onclick="mobile.setSeat('A','3','4')" the groups are A, 3 and 4.
        Matcher m = Pattern.compile("id=\"seat-" + n + "\"[^>]*onclick=\"mobile\\.setSeat\\('([^']*)','([^']*)','([^']*)'\\)").matcher(html);
        // Failing here gives an assertion error rather than an IllegalStateException from group()
        // when no seat n is on the page.
        assertTrue(m.find());
        return new String[] {m.group(1), m.group(2), m.group(3)};
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
