/*
 * Exercises LoginActivity against the Host server by filling the id and password fields, clicking
 * login and following to the next screen, then reading what Preference stored. One test ticks
 * auto-login and picks the second campus from the picker dialog before logging in. Another walks
 * through empty-field checks, a refused password and a login without auto-login. A third clears
 * the app.server system property to look at the URL RestApi builds, then restores it, because
 * system properties are shared by the whole JVM.
 */
package mmm.slpck.gyeongin.ui.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.network.RestApi;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.main.MainActivity;
import mmm.slpck.gyeongin.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** LoginActivity against the server's /userKey.php and /mLogin.php. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets both fields before clicking, so each click reads the pair given here.
     */
    private static void submit(Activity login, String id, String pwd) {
        ((EditText) login.findViewById(R.id.et_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void goodLoginWithAutoLoginStoresUserAndOpensHome() {
        Host.server();
        Activity login = Host.start(new Intent(app, LoginActivity.class));
        // Auto-login is ticked before submitting, which is what makes the password get stored
        // below.
        login.findViewById(R.id.rl_cb_auto_login).performClick();
        login.findViewById(R.id.ll_campus_btn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        assertEquals("인천캠퍼스", ((TextView) login.findViewById(R.id.tv_campus_btn)).getText().toString());

        submit(login, "20240001", "pass1234");
        // A granted login leads to MainActivity, which shows the campus chosen on the login
        // screen.
        Activity home = Host.follow(login);

        assertEquals(MainActivity.class, home.getClass());
        assertEquals("인천캠퍼스", ((TextView) home.findViewById(R.id.tv_campus_main_btn)).getText().toString());
        Preference pref = Preference.getInstance(app);
        assertEquals("20240001", pref.getUserId());
        assertEquals("김민준", pref.getUserNm());
        assertEquals("I", pref.getCampusGb());
        assertTrue(pref.isAutoLoginStatus());
        // what IntroActivity will send later: the password under the user's key from /userKey.php
        assertEquals(Utils.encodeAES256("pass1234", "Qm9uP6tF2hH0eN3g"), pref.getUserPwd());
    }

    /** Without the replacement server the login (like every seat-server request) goes out over https. */
    @Test
    public void seatServerAddressIsHttps() {
        // clearProperty returns the previous value, or null, kept so the finally block can put it
        // back.
        String server = System.clearProperty("app.server");
        try {
            assertTrue(RestApi.getUrl(RestApi.LOGIN).startsWith("https://"));
        } finally {
            // Only a non-null value is restored, since System.setProperty throws on a null value.
            if (server != null) {
                System.setProperty("app.server", server);
            }
        }
    }

    /** Empty fields: the app's own messages; a wrong password: the server's; unticked: no password kept. */
    @Test
    public void refusalsAndLoginWithoutAutoLogin() {
        Host.server();
        Activity login = Host.start(new Intent(app, LoginActivity.class));

        // Each empty field gets the app's own message, and the other field is filled so only one
        // check trips.
        submit(login, "", "pass1234");
        assertEquals(app.getString(R.string.no_input_id), dialogMessage());
        submit(login, "20240001", "");
        assertEquals(app.getString(R.string.no_input_pwd), dialogMessage());

        submit(login, "20240001", "wrong");
        // A refused login starts no screen, so follow hands back the login screen itself.
        assertEquals(login, Host.follow(login));
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", dialogMessage());
        // Nothing is stored on refusal: the user id is still the empty string.
        assertEquals("", Preference.getInstance(app).getUserId());

        // A second account without auto-login, and with the campus picker untouched.
        submit(login, "20240002", "pass5678");
        assertEquals(MainActivity.class, Host.follow(login).getClass());
        Preference pref = Preference.getInstance(app);
        assertEquals("20240002", pref.getUserId());
        assertEquals("K", pref.getCampusGb());
        assertFalse(pref.isAutoLoginStatus());
        // Without auto-login the password is stored as the empty string.
        assertEquals("", pref.getUserPwd());
    }
}
