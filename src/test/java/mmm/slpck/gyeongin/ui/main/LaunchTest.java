/*
 * Starts IntroActivity through Host and checks where launch ends. It ends on home after a granted
 * auto-login, on the login screen when the stored password is refused or auto-login is off, and in
 * the update dialog when the installed version is older than the server's. autoLogin leaves
 * Preference as LoginActivity would, with the password encoded under the same key LoginTest
 * checks. Push-key checks read the account on the server through AccountApi, where a token is set
 * only after a granted auto-login and is otherwise the empty string.
 */
package mmm.slpck.gyeongin.ui.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.login.LoginActivity;
import mmm.slpck.gyeongin.util.Utils;
import server.AccountApi;
import server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IntroActivity's version check, auto-login and push-key registration. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A user who ticked auto-login earlier: the password as LoginActivity stored it (data.txt key). */
    private Preference autoLogin(String password) {
        Host.signIn("20240001", "김민준", "K");
        Preference pref = Preference.getInstance(app);
        pref.setAutoLoginStatus(true);
        // Only the plain password differs between calls; a wrong one is still encoded, so the
        // refusal comes from the server.
        pref.setUserPwd(Utils.encodeAES256(password, "Qm9uP6tF2hH0eN3g"));
        return pref;
    }

    @Test
    public void autoLoginRegistersThePushKeyAndEndsOnHome() {
        LibraryServer server = Host.server();
        Preference pref = autoLogin("pass1234");

        Activity screen = Host.start(new Intent(app, IntroActivity.class));

        assertEquals(MainActivity.class, screen.getClass());
        // The token must match both the account on the server and the copy kept locally.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, server.area(AccountApi.class).find("20240001").pushKey);
        assertEquals(token, pref.getRegisterPushToken());
    }

    /** A stored password the server refuses, or auto-login off, ends on the login screen. */
    @Test
    public void refusedOrNoAutoLoginEndsOnLogin() {
        LibraryServer server = Host.server();
        // The encoded password is well formed but wrong, so the server refuses it and launch falls
        // back to login without sending a push key.
        Preference pref = autoLogin("old-password");
        assertEquals(LoginActivity.class, Host.start(new Intent(app, IntroActivity.class)).getClass());
        assertEquals("", server.area(AccountApi.class).find("20240001").pushKey);

        autoLogin("pass1234");
        // The password is valid here, but with the status off launch ignores it.
        pref.setAutoLoginStatus(false);
        assertEquals(LoginActivity.class, Host.start(new Intent(app, IntroActivity.class)).getClass());
        assertEquals("", server.area(AccountApi.class).find("20240001").pushKey);
    }

    /** An app older than the server's version gets the update dialog and no auto-login; confirm opens the store. */
    @Test
    public void olderVersionShowsUpdateDialog() {
        LibraryServer server = Host.server();
        autoLogin("pass1234");
        // Lowers the installed versionName so the version check finds the server's version newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.3";

        Activity screen = Host.start(new Intent(app, IntroActivity.class));

        // Launch stays on IntroActivity behind the update dialog.
        assertEquals(IntroActivity.class, screen.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_version_descr),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The version check stops launch before auto-login, so no push key reaches the server.
        assertEquals("", server.area(AccountApi.class).find("20240001").pushKey);

        dialog.findViewById(R.id.bt_right).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=mmm.slpck.gyeongin", market.getDataString());
        // The store intent is implicit (a market URI, no component), and confirming also finishes
        // the intro screen.
        assertNull(market.getComponent());
        assertTrue(screen.isFinishing());
    }
}
