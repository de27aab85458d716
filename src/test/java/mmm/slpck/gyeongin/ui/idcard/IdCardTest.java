package mmm.slpck.gyeongin.ui.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.common.IdCardFragment;
import server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mobile ID card (IdCard) against /idCard.php: card texts, the drawn QR, the countdown and its renewal. */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

    private LibraryServer shortCard;

    @Before
    public void setUp() throws Exception {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
        // The data file's QR lives 30 s; the same server from a copy where it lives 2 s, so the expiry comes soon.
        Path data = Files.createTempFile("idcard", ".txt");
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.txt")), StandardCharsets.UTF_8);
        // (?m) makes ^ and $ match at each line, so only whole lines of the form idCard|<digits>
        // are rewritten; all other lines stay as they are.
        Files.write(data, text.replaceAll("(?m)^idCard\\|\\d+$", "idCard|2").getBytes(StandardCharsets.UTF_8));
        data.toFile().deleteOnExit();
        // This server runs next to the one Host started; only this one is stopped in tearDown.
        shortCard = LibraryServer.start(0, data);
        // This must come after Host.server(), which sets the same property to its own server.
        System.setProperty("app.server", shortCard.base());
    }

    @After
    public void tearDown() {
        shortCard.stop();
    }

    /** The text of the QR code the image view shows (zxing reads it back), null if none is drawn. */
    public static String qr(ImageView view) throws Exception {
        // A missing drawable gives null, so callers can wait until a QR is drawn.
        if (view.getDrawable() == null) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // zxing throws NotFoundException when no QR code can be read from the pixels.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** Lets the countdown run until a QR other than {@code old} is drawn. */
    private static String nextQr(ImageView view, String old) throws Exception {
        String now = qr(view);
        // There are at most 8 settles of 3 s of looper time each, which covers several expiries of
        // a 2 s card.
        for (int i = 0; i < 8 && (now == null || now.equals(old)); i++) {
            Host.settle();
            now = qr(view);
        }
        return now;
    }

    @Test
    public void cardShowsQrCountsDownAndRenewsAtZeroAndOnRefresh() throws Exception {
        Activity card = Host.start(new Intent(RuntimeEnvironment.getApplication(), IdCard.class));
        assertEquals(IdCard.class, card.getClass());
        assertEquals("김민준", ((TextView) card.findViewById(R.id.user_name)).getText().toString());
        assertEquals("20240001", ((TextView) card.findViewById(R.id.user_no)).getText().toString());
        assertEquals("컴퓨터공학과", ((TextView) card.findViewById(R.id.pat_name)).getText().toString());
        ProgressBar bar = card.findViewById(R.id.pb_idcard);
        // A 2 s card at 100 ms ticks gives 20 steps.
        assertEquals(20, bar.getMax());
        // Counting down from 2 s, the text shows 2, 1 or 0.
        assertTrue(((TextView) card.findViewById(R.id.qr_count_dn)).getText().toString().matches("[0-2]초 남았습니다."));

        // the first card's QR is drawn: the screen is laid out before its reply is handled
        ImageView qrView = card.findViewById(R.id.user_qr);
        String first = qr(qrView);
        // Every QR text begins with the user id and a colon.
        assertTrue(first, first != null && first.startsWith("20240001:"));

        // at zero the card is asked for again and the new QR is drawn
        String renewed = nextQr(qrView, first);
        assertNotEquals(first, renewed);
        assertTrue(renewed.startsWith("20240001:"));

        // the action bar's refresh asks at once: the next card the server issued
        // (looked at in short steps: the refreshed card's own 2 s countdown must not renew it first)
        card.findViewById(R.id.iv_refresh).performClick();
        String refreshed = renewed;
        // There are at most 200 steps of 10 ms, about 2 s of wall time; idle() runs due messages
        // without moving the clock, so the countdown cannot expire meanwhile.
        for (int i = 0; i < 200 && renewed.equals(refreshed); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            refreshed = qr(qrView);
        }
        // The third colon-separated field counts the cards issued, so a refresh gives the next
        // one: ...:7 becomes ...:8.
        assertEquals(Integer.parseInt(renewed.split(":")[2]) + 1, Integer.parseInt(refreshed.split(":")[2]));

        card.findViewById(R.id.popup_card_close_btn).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void refusedCardShowsTheNetworkError() {
        // This user is not in the data file, so the server refuses the card.
        Host.signIn("29999999", "없는사람", "K");
        Activity card = Host.start(new Intent(RuntimeEnvironment.getApplication(), IdCard.class));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(card.getString(R.string.error_connect_network),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // The name stays empty because no card was shown.
        assertEquals("", ((TextView) card.findViewById(R.id.user_name)).getText().toString());
    }

    /** A refresh while the card is still being asked for: both replies come, one countdown of 100 ms ticks runs on. */
    @Test
    public void twoRepliesInFlightLeaveOneCountdown() throws Exception {
        Host.server(); // the data file's 30 s card: 2 s of one countdown take about 20 ticks, two take 40
        IdCard card = (IdCard) Host.start(new Intent(RuntimeEnvironment.getApplication(), IdCard.class));
        // Both requests are sent before either reply arrives.
        card.requestIdCard();
        card.requestIdCard();
        Host.settle();
        ProgressBar bar = card.findViewById(R.id.pb_idcard);
        int before = bar.getProgress();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // The limit of 25 leaves slack over the 20 ticks one countdown takes, and stays well below
        // the 40 that two would take.
        assertTrue(before + " -> " + bar.getProgress(), before - bar.getProgress() <= 25);
    }

    /** The ID card page inside a screen: full window brightness while it shows, the user's level (102 of 255) when it pauses and after it is closed. */
    @Test
    public void cardPageGivesTheWindowBackTheUsersBrightness() {
        // 102 of 255 is 0.4 as window brightness.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager pages = host.get().getSupportFragmentManager();
        pages.beginTransaction().add(android.R.id.content, IdCardFragment.newInstance(false), "card").commitNow();
        assertEquals(1f, host.get().getWindow().getAttributes().screenBrightness, 0.01f);
        host.pause();
        // Pausing gives the window back the user's level.
        assertEquals(0.4f, host.get().getWindow().getAttributes().screenBrightness, 0.01f);
        host.resume();
        assertEquals(1f, host.get().getWindow().getAttributes().screenBrightness, 0.01f);
        pages.beginTransaction().remove(pages.findFragmentByTag("card")).commitNow();
        // Removing the page restores the user's level as well.
        assertEquals(0.4f, host.get().getWindow().getAttributes().screenBrightness, 0.01f);
    }
}
