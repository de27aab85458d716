/*
 * Checks how the token-refresh service talks to the replacement server, with a data-file user
 * signed in and a registered token stored in Preference. Each test seeds the token, runs one
 * refresh and reads both the push key the server stored and the token remembered locally.
 */
package mmm.slpck.gyeongin.gcm;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.preference.Preference;
import server.AccountApi;
import server.LibraryServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    private LibraryServer server;
    private Preference pref;

    @Before
    public void setUp() {
        server = Host.server();
        Host.signIn("20240001", "김민준", "K");
        pref = Preference.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A logged-in user's changed token is stored on the server and remembered as registered. */
    @Test
    public void changedTokenIsStoredOnServer() {
        // A value unlike the Firebase token, so this refresh counts as a change.
        pref.setRegisterPushToken("old-token");
        refresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, server.area(AccountApi.class).find("20240001").pushKey);
        assertEquals(token, pref.getRegisterPushToken());
    }

    /** Nothing is sent when no user is logged in, nor when the token is the one already registered. */
    @Test
    public void nothingSentWhenLoggedOutOrUnchanged() {
        pref.setRegisterPushToken("old-token");
        // An empty user id stands for logged out, so the remembered token must stay "old-token".
        pref.setUserId("");
        refresh();
        assertEquals("old-token", pref.getRegisterPushToken());

        pref.setUserId("20240001");
        // The remembered token now equals the current one, so the server's push key stays ""
        // because nothing was sent.
        pref.setRegisterPushToken(FirebaseInstanceId.getInstance().getToken());
        refresh();
        assertEquals("", server.area(AccountApi.class).find("20240001").pushKey);
    }

    private static void refresh() {
        // onTokenRefresh is called directly, as Firebase would call it. Settling afterwards gives
        // the network reply time to arrive and be handled before any assertion.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        Host.settle();
    }
}
