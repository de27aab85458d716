/*
 * Runs MySeatActivity against the LibraryServer: the card pager built from the user's seat,
 * group-room and carrel bookings, the confirm and extend actions that need a Bluetooth beacon
 * scan, and the history tab with paging. Tests act through the two-button dialog each action
 * opens, then read the result dialog's message and the server's SeatApi and RoomStore records.
 * Beacon tests call devicesOn() before the screen starts, press the action, and then call scan(),
 * which puts Beacons.scanResult values in range while the scan runs. post() changes server state
 * as another screen would, before the screen loads or before a pause and resume.
 */
package mmm.slpck.gyeongin.ui.myseat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import devices.Beacons;
import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.TabPagerAdapter;
import mmm.slpck.gyeongin.ui.dialog.ButtonDialog;
import mmm.slpck.gyeongin.ui.dialog.LoadingDialog;
import server.LibraryServer;
import server.RoomStore;
import server.SeatApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MySeatActivity's cards and actions, the beacon check, and the history tab. */
@RunWith(RobolectricTestRunner.class)
public class MySeatActivityTest {

    private static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0"; // data.txt beacons
    private LibraryServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    /** Cards from the server's state; return an in-use seat, then cancel a fresh assignment. */
    @Test
    public void cardsReturnSeatAndCancelReservation() throws Exception {
        Host.signIn("20240002", "이서연", "I");
        // Built through an ActivityController instead of Host.start, so the test can later pause
        // and resume the same screen.
        ActivityController<MySeatActivity> c = Robolectric.buildActivity(MySeatActivity.class).setup();
        Host.settle();
        MySeatActivity a = c.get();
        // This user starts with a seat, a group room and a carrel, named by their card fragment
        // classes.
        assertEquals("[Normal, Group, Carrel]", cards(a));
        View normal = card(a, 0).getView();
        assertEquals("제1열람실", text(normal, R.id.tv_reading_room));
        assertEquals("25번", text(normal, R.id.tv_seat_no));
        // The seat already shows one extension.
        assertEquals("1", text(normal, R.id.tv_extension_cnt_1));

        // Returning removes the seat on the server and its Normal card from the pager.
        click(normal, R.id.btn_repayment);
        assertEquals("제1열람실 25번 좌석이 반납되었습니다.", message());
        assertNull(seats().seatOf("20240002"));
        assertEquals("[Group, Carrel]", cards(a));

        // A new seat is assigned on the server while the screen is open. Pausing and resuming
        // makes the screen show it as the first card again.
        post("assignSeat.php", "userID=20240002&roomNo=1&seatNo=30");
        c.pause().resume();
        Host.settle();
        normal = card(a, 0).getView();
        // A freshly assigned seat shows wrapper_5, the block whose cancel button is clicked next.
        assertEquals(View.VISIBLE, normal.findViewById(R.id.wrapper_5).getVisibility());
        click(normal, R.id.btn_reservation_cancel);
        assertEquals("제1열람실 30번 좌석 배정이 취소되었습니다.", message());
        assertNull(seats().seatOf("20240002"));
        assertEquals("[Group, Carrel]", cards(a));
    }

    /** Confirm a reservation, then extend the seat, each through a beacon scan and /chkBeacon.php. */
    @Test
    public void confirmAndExtendThroughBeaconScan() throws Exception {
        // The seat is assigned before sign-in and start, so the first card is a reserved seat
        // waiting for confirmation.
        post("assignSeat.php", "userID=P1001&roomNo=1&seatNo=30");
        Host.signIn("P1001", "박지훈", "K");
        devicesOn();
        Activity a = start();
        assertTrue(seats().seatOf("P1001").reserved);

        // Uses press, not click, because the scan must run before settling, which scan() does.
        press(card(a, 0).getView(), R.id.btn_reservation_confirm);
        // Two beacons are in range during the scan, and the confirmation clears the seat's
        // reserved flag.
        scan(Beacons.scanResult(UUID, 20, 1, -70), Beacons.scanResult(UUID, 10, 2, -60));
        assertFalse(seats().seatOf("P1001").reserved);
        assertTrue(message(), message().startsWith("제1열람실 30번 좌석 이용이 확인되었습니다."));

        View normal = card(a, 0).getView();
        // Once confirmed, the card shows wrapper_7 with the extension button.
        assertEquals(View.VISIBLE, normal.findViewById(R.id.wrapper_7).getVisibility());
        press(normal, R.id.btn_extension);
        scan(Beacons.scanResult(UUID, 10, 1, -65));
        // The extension count goes from 0 to 1, and the message ends with the count out of three.
        assertEquals(1, seats().seatOf("P1001").contCnt);
        assertTrue(message(), message().endsWith("(연장 1/3회)"));
        assertEquals("1", text(card(a, 0).getView(), R.id.tv_extension_cnt_1));
    }

    /** Refusals: a beacon of another room gets the server's message; no beacon at all ends the screen. */
    @Test
    public void beaconOfAnotherRoomOrNoneIsRefused() throws Exception {
        Host.signIn("20240002", "이서연", "I");
        devicesOn();
        Activity a = start();

        press(card(a, 0).getView(), R.id.btn_extension);
        // The beacon seen does not satisfy the server's room check, so the server refuses with its
        // own message and the count stays 1.
        scan(Beacons.scanResult(UUID, 30, 1, -60));
        assertEquals("제1열람실의 비콘이 확인되지 않았습니다. 열람실 안에서 다시 시도해 주세요.", message());
        assertEquals(1, seats().seatOf("20240002").contCnt);

        press(card(a, 0).getView(), R.id.btn_extension);
        // A scan with no beacon gives the connection-failure dialog. Its center button ends the
        // screen, and no extension is recorded.
        scan();
        assertEquals("비콘 연결 실패", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_center).performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, seats().seatOf("20240002").contCnt);
    }

    /** A screen closed while its scan runs gets no result: the scan ends with no dialog. */
    @Test
    public void screenClosedDuringScanGetsNoResult() {
        Host.signIn("20240002", "이서연", "I");
        devicesOn();
        ActivityController<MySeatActivity> c = Robolectric.buildActivity(MySeatActivity.class).setup();
        Host.settle();
        press(card(c.get(), 0).getView(), R.id.btn_extension);
        // Half a second lets the scan start before the screen is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        c.pause().stop().destroy();
        Host.settle();
        assertNull(message());
        // No button dialog shows and no Bluetooth LE scan stays registered, so destroying the
        // screen stops the scan and drops its result.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    /** Group-room and carrel cards: cancel a reservation (5), return one in use (7). */
    @Test
    public void groupRoomAndCarrelCancelAndReturn() {
        Host.signIn("20240001", "김민준", "K");
        Activity a = start();
        assertEquals("[Group, Group, Carrel, Carrel]", cards(a));
        // Card 0 is today's group room, which is in use.
        View g78 = card(a, 0).getView(); // today, in use
        assertEquals("G202", text(g78, R.id.tv_room_no));
        assertEquals("사용 중", text(g78, R.id.tv_status));

        click(g78, R.id.btn_reservation_return);
        assertEquals("스터디룸 G202 반납이 완료되었습니다.", message());
        // Checks the reservation's status code after each action: a return leaves "8", a cancel
        // leaves "9".
        assertEquals("8", room("G", "78").status);
        click(card(a, 0).getView(), R.id.btn_reservation_cancel); // 77, tomorrow
        assertEquals("스터디룸 G201 예약이 취소되었습니다.", message());
        assertEquals("9", room("G", "77").status);
        assertEquals("[Carrel, Carrel]", cards(a));

        click(card(a, 0).getView(), R.id.btn_reservation_return); // carrel 92, in use today
        assertEquals("캐럴 1 반납이 완료되었습니다.", message());
        assertEquals("8", room("C", "92").status);
        click(card(a, 0).getView(), R.id.btn_reservation_cancel); // carrel 90, the day after tomorrow
        assertEquals("캐럴 1 예약이 취소되었습니다.", message());
        assertEquals("9", room("C", "90").status);
        // Once every booking is returned or cancelled, a single Empty card is left.
        assertEquals("[Empty]", cards(a));
    }

    /** A carrel return that cannot reach the server shows the error and takes the spinner down. */
    @Test
    public void failedCarrelReturnHidesSpinner() {
        Host.signIn("20240002", "이서연", "I");
        Activity a = start();
        // The server is cut off only after the screen has loaded, so only the return request
        // fails.
        Host.noServer();
        click(card(a, 2).getView(), R.id.btn_reservation_return);
        assertEquals(a.getString(R.string.error_connect_network), message());
        // Checks every dialog shown, so a loading spinner left open behind the error fails the
        // test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadingDialog && d.isShowing());
        }
        // The carrel keeps status "7" because the return never reached the server.
        assertEquals("7", room("C", "91").status);
    }

    /** The group-room history, newest first; cancelling the reserved row cancels it on the server. */
    @Test
    public void historyListsAndCancelsReservedRow() {
        Host.signIn("20240001", "김민준", "K");
        Activity a = start();
        RecyclerView list = history(a);
        // Four group-room rows, with tomorrow's reservation first and its date written with dots
        // instead of dashes.
        assertEquals(4, rows(list));
        View first = list.getChildAt(0);
        assertEquals(LocalDate.now().plusDays(1).toString().replace('-', '.'), text(first, R.id.tv_date));
        assertEquals("14:00~16:00", text(first, R.id.tv_time));
        assertEquals("예약", text(first, R.id.tv_contents_2));
        // Only the reserved row offers cancelling; the second row hides the option.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ll_cancel_carrel).getVisibility());

        click(first, R.id.ll_cancel_carrel);
        assertEquals("스터디룸 G201 예약이 취소되었습니다.", message());
        assertEquals("9", room("G", "77").status);
        // Reads the list again after the cancel; the first row now shows the cancelled label and
        // no cancel button.
        list = history(a);
        assertEquals("취소", text(list.getChildAt(0), R.id.tv_contents_2));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ll_cancel_carrel).getVisibility());
    }

    /** Paging: 100 rows a page; scrolling to the end while totCnt is larger loads the next page. */
    @Test
    public void historyLoadsNextPageAtTheEnd() {
        RoomStore store = server.area(RoomStore.class);
        for (int i = 0; i < 101; i++) {
            // Adds 101 past bookings of one room, 10 to 110 days back, to the user's own 4, giving
            // 105 rows: 100 on page one and 5 on page two.
            store.add("G", store.sRooms.get("13"), LocalDate.now().minusDays(10 + i), "1000", "1100", List.of("20240001"));
        }
        Host.signIn("20240001", "김민준", "K");
        Activity a = start();
        RecyclerView list = history(a);
        assertEquals(100, rows(list));
        // Scrolling to position 99, the last row of page one, triggers the second page.
        list.scrollToPosition(99);
        Host.settle();
        assertEquals(105, rows(list));
    }

    // ---- helpers ----

    private static Activity start() {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), MySeatActivity.class));
    }

    private SeatApi seats() {
        return server.area(SeatApi.class);
    }

    private RoomStore.Reservation room(String kind, String no) {
        return server.area(RoomStore.class).find(kind, no);
    }

    /** GPS on, location permission granted, Bluetooth on. */
    private static void devicesOn() {
        // Turns on location with the GPS provider, grants fine location and enables the Bluetooth
        // adapter through Robolectric shadows, all before a beacon action is pressed.
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Lets the scan (started by a press) start, puts the beacons in range while it runs, then lets it end and the requests answer. */
    private static void scan(ScanResult... inRange) {
        // Half a second of main-looper time lets the scan begin before the beacons appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Beacons.inRange(RuntimeEnvironment.getApplication(), inRange);
        Host.settle();
        Host.settle();
    }

    /** Clicks a view, confirms the two-button dialog it opens ("예"), and waits for the replies. */
    private static void click(View root, int id) {
        press(root, id);
        Host.settle();
    }

    /** Clicks a view and confirms the two-button dialog it opens ("예"). */
    private static void press(View root, int id) {
        root.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
    }

    /** The message of the button dialog on screen. */
    private static String message() {
        // Walks the shown dialogs from newest to oldest and reads the first ButtonDialog still
        // showing, so a dismissed dialog is never read. Returns null when none is open.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof ButtonDialog && shown.get(i).isShowing()) {
                return text(shown.get(i).getWindow().getDecorView(), R.id.tv_message);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String cards(Activity a) {
        TabPagerAdapter adapter = (TabPagerAdapter) ((ViewPager) a.findViewById(R.id.card_pager)).getAdapter();
        List<String> kinds = new ArrayList<>();
        for (Fragment f : adapter.getItems()) {
            // The class name minus its CardFragment suffix, so a class named NormalCardFragment is
            // listed as Normal.
            kinds.add(f.getClass().getSimpleName().replace("CardFragment", ""));
        }
        return kinds.toString();
    }

    /** The card at position i, brought on screen. */
    private static Fragment card(Activity a, int i) {
        ViewPager pager = a.findViewById(R.id.card_pager);
        // Jumps to the card without animation and idles the looper, so the fragment's view exists
        // before getView() is called.
        pager.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static RecyclerView history(Activity a) {
        ViewPager tabs = a.findViewById(R.id.tab_pager);
        // Tab 0 of the lower pager is the history list. Its fragment's view must already exist, or
        // getView() gives nothing to search.
        return ((TabPagerAdapter) tabs.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
    }

    /** History rows loaded (the footer row excluded). */
    private static int rows(RecyclerView list) {
        return ((MySeatHistoryAdapter) list.getAdapter()).getValueCount();
    }

    /** Sends a form to the replacement server as another screen of the app would. */
    private void post(String path, String form) throws Exception {
        // Uses the same base path as the app's requests, with a form-encoded UTF-8 body.
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/mobile/MA/" + path).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any reply without resultCode 0 fails at once, so a refused setup step is not mistaken
        // for a failure of the screen later.
        assertTrue(body, body.contains("<resultCode>0</resultCode>"));
    }
}
