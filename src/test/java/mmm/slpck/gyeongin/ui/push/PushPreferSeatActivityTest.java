/*
 * Robolectric tests cover the preferred-seat push screen against the server from Host.server().
 * Each test signs in first. A push with sequence P002 is routed through PushDummyActivity, and the
 * tests then work the dialog chain: seat list, confirmation, then the reply dialog, read through
 * ShadowDialog.getLatestDialog after Host.settle. After each flow the seat state is read back from
 * the server's SeatApi area.
 */
package mmm.slpck.gyeongin.ui.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.dialog.ListDialog;
import mmm.slpck.gyeongin.ui.myseat.MySeatActivity;
import server.LibraryServer;
import server.SeatApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushPreferSeatActivityTest {

    /**
     * Kept so that tests can query the seat assignments and the base URL after the UI has acted.
     */
    private LibraryServer server;

    @Before
    public void setUp() {
        server = Host.server();
        // Signs in as user 20240001 on campus K; noPreferredSeatsClosesScreen switches to another
        // user afterwards.
        Host.signIn("20240001", "김민준", "K");
    }

    /** The preferred-seat push (P002) → preferred seats → pick → confirm → seat assigned → MySeatActivity. */
    @Test
    public void preferSeatPushAssignsPickedSeat() {
        Activity screen = openPreferSeatPush();
        assertEquals(PushPreferSeatActivity.class, screen.getClass());
        // The list dialog is the newest one right after the screen opens. Its rows are
        // ListDialog.Item objects whose contents join room, seat number and availability.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals("제1열람실 15번 (배정 가능)", ((ListDialog.Item) rows.getAdapter().getItem(0)).getContents());
        assertEquals("제1열람실 5번 (배정 불가)", ((ListDialog.Item) rows.getAdapter().getItem(1)).getContents());

        // The view argument is null because only the position reaches the click listener here;
        // position 0 is seat 15, the available one.
        rows.performItemClick(null, 0, 0);
        assertEquals("제1열람실 15번 좌석을 배정하시겠습니까?", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        // Lets the assignment request and its reply run, so the latest dialog is the reply and not
        // the confirmation.
        Host.settle();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("제1열람실 15번 좌석이 배정되었습니다."));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_center).performClick();

        // Dismissing the success dialog is expected to start MySeatActivity, and the server must
        // then hold seat 15 for this user.
        assertEquals(MySeatActivity.class, Host.follow(screen).getClass());
        assertEquals(15, server.area(SeatApi.class).seatOf("20240001").seatNo);
    }

    /** A seat taken between the list and the confirmation: the server's refusal is shown, then the screen closes. */
    @Test
    public void seatTakenMeanwhileShowsServerMessage() throws Exception {
        Activity screen = openPreferSeatPush();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // A direct HTTP request assigns seat 15 of room 1 to user P1001 after the list was shown.
        // The seat is therefore already taken when this user confirms it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/mobile/MA/assignSeat.php?userID=P1001&roomNo=1&seatNo=15").openConnection();
        // A 200 only shows that the request was answered; the seat conflict itself is proven by
        // the message below.
        assertEquals(200, c.getResponseCode());

        rows.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        Host.settle();
        assertEquals("제1열람실 15번 좌석은 이미 사용 중입니다. 다른 좌석을 선택해 주세요.", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_center).performClick();
        assertTrue(screen.isFinishing());
        // The refused confirmation must leave this user with no seat at all.
        assertNull(server.area(SeatApi.class).seatOf("20240001"));
    }

    /** A user with no preferred seats: the screen closes without a dialog. */
    @Test
    public void noPreferredSeatsClosesScreen() {
        // Signing in again replaces the user set in setUp with one the test treats as having no
        // preferred seats.
        Host.signIn("P1001", "박지훈", "K");
        // Starts the screen directly rather than through PushDummyActivity; no push extras are
        // needed for this path.
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), PushPreferSeatActivity.class));
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds the P002 push for PushDummyActivity. preferSeatPushAssignsPickedSeat checks that the
     * activity Host.start returns is PushPreferSeatActivity.
     */
    private static Activity openPreferSeatPush() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushDummyActivity.class)
                .putExtra("pushSeq", "P002").putExtra("pushGB", "S").putExtra("msg", "선호 좌석이 비었습니다.");
        return Host.start(push);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }
}
