/*
 * Exercises the reading-room screens under Robolectric against a LibraryServer reached over HTTP,
 * with a user signed in before each test. Tests start activities through Host, read views and
 * dialogs, and call the page's JavaScript bridge directly to play the seat clicks the served HTML
 * would make. The seats helper fetches the page the WebView last loaded and pulls the setSeat
 * arguments out of it, so seat numbers in assertions come from the server's data. After each step
 * that reaches the server, Host.settle runs before the next dialog is read, and outcomes are
 * checked on screen and through the server's SeatApi area.
 */
package mmm.slpck.gyeongin.ui.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.myseat.MySeatActivity;
import server.LibraryServer;
import server.SeatApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading rooms and the seat map, and the header's preferred seats. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRoomTest {

    /**
     * Set per test in setUp; used to query the server's seat state after the app has acted.
     */
    private LibraryServer server;

    @Before
    public void setUp() {
        // Every test here relies on this server and on the signed-in user below; the refusal test
        // later signs in a second user over this one.
        server = Host.server();
        Host.signIn("20240001", "김민준", "K");
    }

    /** Room list → seat map page → bridge setSeat on a free seat → assigned → MySeatActivity. */
    @Test
    public void assignFreeSeatFromMap() throws Exception {
        NormalRoomActivity rooms = (NormalRoomActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), NormalRoomActivity.class));
        ListView list = (ListView) rooms.findViewById(R.id.list_view);
        // Four rooms plus one more row; position 1, not 0, holds the first reading room, as the
        // following assertions check.
        assertEquals(1 + 4, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("제1열람실", text(row, R.id.tv_title));
        assertEquals("15", text(row, R.id.tv_use_seat_num));
        assertEquals("/40", text(row, R.id.tv_total_seat_num));
        // Remaining seats are total minus used: 40 - 15 = 25, matching the two rows above.
        assertEquals("잔여 25석", text(row, R.id.tv_descr));

        // Clicking the room row starts SeatTicketingActivity, which Host.follow returns and the
        // next line checks.
        list.performItemClick(row, 1, 0);
        Activity map = Host.follow(rooms);
        assertEquals(SeatTicketingActivity.class, map.getClass());
        WebView web = (WebView) map.findViewById(R.id.web_view);
        // The first free seat in page order; each entry is [room name, room number, seat number]
        // as passed to setSeat.
        String[] seat = seats(shadowOf(web).getLastLoadedUrl(), "free").get(0);
        assertEquals("제1열람실", seat[0]);
        assertEquals("13", seat[2]);

        // Calls the bridge as the seat's onclick would, instead of running the page's JavaScript.
        Host.fromWebView(() -> bridge(web).setSeat(seat[0], seat[1], seat[2]));
        assertEquals("제1열람실 13번 좌석을 배정하시겠습니까?", message());
        // bt_right confirms; the assignment goes to the server, so the result message is only read
        // after settling.
        click(R.id.bt_right);
        Host.settle();
        assertTrue(message().startsWith("제1열람실 13번 좌석이 배정되었습니다."));
        // bt_center dismisses the success dialog, and the map activity finishes with a result.
        click(R.id.bt_center);
        assertTrue(map.isFinishing());

        // Hands the map's result code back to the room list, which reacts by opening
        // MySeatActivity.
        shadowOf(rooms).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), null);
        assertEquals(MySeatActivity.class, Host.follow(rooms).getClass());
        // Checks the server side: the user now holds room 1, seat 13, marked reserved.
        SeatApi.Seat mine = server.area(SeatApi.class).seatOf("20240001");
        assertEquals("1", mine.room.no);
        assertEquals(13, mine.seatNo);
        assertTrue(mine.reserved);
    }

    /** The header shows the three preferred seats (taken one disabled); confirming assigns it. */
    @Test
    public void assignPreferredSeatFromHeader() {
        NormalRoomActivity rooms = (NormalRoomActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), NormalRoomActivity.class));
        Button first = (Button) rooms.findViewById(R.id.btn_prefer_seat_1);
        Button second = (Button) rooms.findViewById(R.id.btn_prefer_seat_2);
        Button third = (Button) rooms.findViewById(R.id.btn_prefer_seat_3);
        assertEquals("제1열람실\n15번", first.getText().toString());
        assertTrue(first.isEnabled());
        assertEquals("제1열람실\n5번", second.getText().toString());
        assertFalse(second.isEnabled());
        assertEquals("제2열람실\n8번", third.getText().toString());
        assertTrue(third.isEnabled());

        third.performClick();
        assertEquals("제2열람실 8번 좌석을 배정하시겠습니까?", message());
        click(R.id.bt_right);
        Host.settle();
        assertTrue(message().startsWith("제2열람실 8번 좌석이 배정되었습니다."));
        click(R.id.bt_center);
        assertEquals(MySeatActivity.class, Host.follow(rooms).getClass());
        assertEquals(8, server.area(SeatApi.class).seatOf("20240001").seatNo);
    }

    /** The server refuses a seat taken after the page loaded and a user who already holds one; its message is shown. */
    @Test
    public void refusedAssignmentsShowServerMessage() throws Exception {
        // Opens the seat map for room 2 directly, skipping the room list.
        Activity map = Host.start(mapIntent("2"));
        WebView web = (WebView) map.findViewById(R.id.web_view);
        List<String[]> free = seats(shadowOf(web).getLastLoadedUrl(), "free");
        // another user takes the first free seat before this one confirms it
        assertTrue(fetch(server.base() + "/mobile/MA/assignSeat.php?userID=P1001&roomNo=2&seatNo=" + free.get(0)[2])
                .contains("<resultCode>0</resultCode>"));
        // Tries the seat the other user took after the page was loaded, so the page still shows it
        // as free.
        Host.fromWebView(() -> bridge(web).setSeat(free.get(0)[0], free.get(0)[1], free.get(0)[2]));
        click(R.id.bt_right);
        Host.settle();
        assertEquals("제2열람실 6번 좌석은 이미 사용 중입니다. 다른 좌석을 선택해 주세요.", message());
        // A refused assignment leaves the signed-in user with no seat on the server.
        assertNull(server.area(SeatApi.class).seatOf("20240001"));

        // a user who already holds a seat (data: 20240002 in 제1열람실 25번)
        Host.signIn("20240002", "이서연", "I");
        // Uses the second free seat so the only reason for refusal is the seat this user already
        // holds.
        Host.fromWebView(() -> bridge(web).setSeat(free.get(1)[0], free.get(1)[1], free.get(1)[2]));
        click(R.id.bt_right);
        Host.settle();
        assertEquals("이미 배정된 좌석(제1열람실 25번)이 있습니다. 반납 후 다시 신청해 주세요.", message());
        // The server keeps the existing seat unchanged after refusing.
        assertEquals(25, server.area(SeatApi.class).seatOf("20240002").seatNo);
        // A refusal leaves the map open so another seat can be chosen.
        assertFalse(map.isFinishing());
    }

    /** A used seat on the map calls setSeatFail: the app's own "already assigned" message. */
    @Test
    public void usedSeatOnMapShowsAlreadyAssigned() throws Exception {
        Activity map = Host.start(mapIntent("1"));
        WebView web = (WebView) map.findViewById(R.id.web_view);
        String html = fetch(shadowOf(web).getLastLoadedUrl());
        // A used seat's element calls setSeatFail instead of setSeat, which is why seats() never
        // returns it.
        assertTrue(html.contains("id=\"seat-1\" class=\"seat used\"") && html.contains("onclick=\"mobile.setSeatFail();"));
        // The app answers setSeatFail with its own message, not one from the server.
        Host.fromWebView(() -> bridge(web).setSeatFail());
        assertEquals("이미 배정된 좌석입니다.", message());
        // a learning-room or DVD seat's message from the page
        Host.fromWebView(() -> bridge(web).setSeatLearn("학습실 좌석입니다."));
        assertEquals("학습실 좌석입니다.", message());
        Host.fromWebView(() -> bridge(web).setSeatDVD("DVD 좌석입니다."));
        assertEquals("DVD 좌석입니다.", message());
    }

    /**
     * Builds the map screen's intent; the room number is passed as a string extra alongside
     * room_gb.
     */
    private static Intent mapIntent(String roomNo) {
        return new Intent(RuntimeEnvironment.getApplication(), SeatTicketingActivity.class)
                .putExtra("room_no", roomNo).putExtra("room_gb", "S");
    }

    /**
     * The interface is registered under the name "mobile", the same name the page's onclick
     * handlers call.
     */
    private static SeatTicketingActivity.JavascriptSeatInterface bridge(WebView web) {
        return (SeatTicketingActivity.JavascriptSeatInterface) shadowOf(web).getJavascriptInterface("mobile");
    }

    /** The seats of the served page with the given class, each [roomName, roomNo, seatNo] of its setSeat call. */
    static List<String[]> seats(String url, String kind) throws Exception {
        // The class must come before onclick within one tag, since [^>]* stops at the tag's end;
        // e.g. class="seat free" onclick="mobile.setSeat('R','1','13')" gives [R, 1, 13]. kind
        // goes into the pattern unescaped.
        Matcher m = Pattern.compile("class=\"seat " + kind + "\"[^>]*onclick=\"mobile\\.setSeat\\('([^']*)','([^']*)','([^']*)'\\)")
                .matcher(fetch(url));
        List<String[]> out = new ArrayList<>();
        while (m.find()) {
            out.add(new String[] {m.group(1), m.group(2), m.group(3)});
        }
        // Empty when the page has no seat of that kind.
        return out;
    }

    static String fetch(String url) throws Exception {
        // A plain HTTP GET to the server, outside the app; an error status makes getInputStream
        // throw.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // Decodes the whole body as UTF-8 so the Korean room names compare equal.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    static String message() {
        // Reads the message of whichever dialog was shown last, so it must be called after the
        // dialog it checks appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    static void click(int buttonId) {
        // Clicks a button of the last shown dialog; bt_right confirms and bt_center dismisses in
        // these tests.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(buttonId).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
