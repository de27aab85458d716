/*
 * Drives the NFC loan flow from the loan screen through BookNfcActivity, with ShadowNfcV standing
 * in for the tag hardware and NfcVTag built from raw tag data. Each test signs in through Host,
 * presses the loan button, taps a tag, then answers dialogs through ShadowDialog's latest dialog.
 * It checks the dialog texts, the LibraryServer's copy and loan records (read through its BookApi
 * and LoanApi areas) and the AFI byte left on the tag. Because only the latest dialog is read,
 * every dialog check must come right after the step that opened that dialog.
 */
package mmm.slpck.gyeongin.ui.loan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import devices.NfcVTag;
import devices.ShadowNfcV;
import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import server.BookApi;
import server.LibraryServer;
import server.LoanApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NFC loan from BookLoanActivity through BookNfcActivity, the tag being {@link NfcVTag}. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNfcV.class)
public class BookLoanTest {

    /**
     * Set in setUp before each test; the asserts read lending state from it rather than from the
     * screen.
     */
    private LibraryServer server;

    @Before
    public void setUp() {
        server = Host.server();
        Host.signIn("20240001", "김민준", "K");
    }

    /** Opens the loan screen and presses its button: the NFC screen. */
    private Activity nfcScreen() {
        Activity loan = Host.start(new Intent(RuntimeEnvironment.getApplication(), BookLoanActivity.class));
        loan.findViewById(R.id.btn_book_loan).performClick();
        // Returns whatever Host.follow gives for the loan screen: BookNfcActivity when phone NFC
        // is on, and with NFC off the screen that shows the settings dialog.
        return Host.follow(loan);
    }

    private static String dialogText() {
        // Reads only the dialog shown last, so it must be called before any other dialog appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    private static void press(int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(buttonId).performClick();
        // Settles after the click so the asserts after press see what the button led to, such as
        // the next dialog or the server's change.
        Host.settle();
    }

    @Test
    public void tagLoanLendsTheCopyAndSwitchesTheTagOff() throws Exception {
        NfcVTag.phoneNfc(true);
        Activity nfc = nfcScreen();
        assertEquals(BookNfcActivity.class, nfc.getClass());

        // This tag's data leads to copy EM000102, whose title the confirm dialog must name.
        NfcVTag tag = NfcVTag.fromData("8A3F210C500104E0");
        tag.tapOn(nfc);
        Host.settle();
        BookApi.Copy copy = server.area(BookApi.class).copy("EM000102");
        assertEquals(String.format(nfc.getString(R.string.would_you_book_loan), copy.book.title), dialogText());
        // Tapping only asks: the copy is still unlent until the right button confirms.
        assertNull(copy.lentTo);

        // Confirming lends the copy to the signed-in id 20240001 and appends a loan record.
        press(R.id.bt_right);
        assertEquals("20240001", copy.lentTo);
        // The newest loan is the last list element: with n loans it reads index n - 1.
        LoanApi.Loan loan = server.area(LoanApi.class).loans.get(server.area(LoanApi.class).loans.size() - 1);
        assertEquals("EM000102", loan.copy.barcode);
        // /tagInfo.php's command went to the tag: Write AFI C2 addressed to this UID
        assertEquals(0xC2, tag.afi);
        assertEquals(nfc.getString(R.string.book_loan_complete), dialogText());
        // The centre button closes the completion dialog, and that also finishes the NFC screen.
        press(R.id.bt_center);
        assertTrue(nfc.isFinishing());
    }

    @Test
    public void refusedLoanShowsServerMessageAndNfcOffAsksForSettings() throws Exception {
        NfcVTag.phoneNfc(true);
        Activity nfc = nfcScreen();
        NfcVTag lent = NfcVTag.fromData("5B12C47A500104E0");
        lent.tapOn(nfc);
        Host.settle();
        // Confirming a copy that is already lent gets a refusal whose server text is shown as is,
        // with the title in quotes.
        press(R.id.bt_right);
        BookApi.Copy copy = server.area(BookApi.class).copy("EM000181");
        assertEquals("'" + copy.book.title + "'은(는) 이미 대출 중인 자료입니다.", dialogText());
        assertEquals("P1001", copy.lentTo);
        // A refused loan leaves the tag at 0x07, where a granted one moves it to 0xC2.
        assertEquals(0x07, lent.afi);
        // Dismissing the refusal does not finish the screen.
        press(R.id.bt_center);
        // the screen takes the next tag
        NfcVTag.fromData("8A3F210C500104E0").tapOn(nfc);
        Host.settle();
        assertTrue(dialogText().contains(server.area(BookApi.class).copy("EM000102").book.title));

        // With phone NFC off, a new NFC screen opens the nfc_setting_on dialog instead of waiting
        // for a tag; its right button starts the system NFC settings and keeps the screen open.
        NfcVTag.phoneNfc(false);
        Activity off = nfcScreen();
        assertEquals(off.getString(R.string.nfc_setting_on), dialogText());
        press(R.id.bt_right);
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(off).getNextStartedActivity().getAction());
        assertFalse(off.isFinishing());
    }
}
