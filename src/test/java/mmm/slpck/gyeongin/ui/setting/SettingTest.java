/*
 * Exercises SettingActivity against the server Host sets up: logout, the notice row and the push
 * check boxes. Each test signs in, opens the screen with Host.start, clicks a row and, where a new
 * screen opens, takes it with Host.follow. The push test compares the boxes with what PushApi
 * stores for the user and with the local Preference copy, showing that the server's values replace
 * the local ones each time the screen opens.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.login.LoginActivity;
import server.AccountApi;
import server.LibraryServer;
import server.PushApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logout, the library's notice page and push settings: SettingActivity against the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Used both to build the intents and to reach the same Preference instance the app reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity openSettings() {
        return Host.start(new Intent(app, SettingActivity.class));
    }

    private static boolean checked(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void logoutClearsThePushKeyAndOpensLogin() {
        LibraryServer server = Host.server();
        // A push key is put on the server account first, so the logout below has one to clear.
        server.area(AccountApi.class).find("20240001").pushKey = "token-1";
        Host.signIn("20240001", "김민준", "K");
        Preference pref = Preference.getInstance(app);
        // Auto-login and the token are set locally so that logout's reset of each can be seen.
        pref.setAutoLoginStatus(true);
        pref.setRegisterPushToken("token-1");

        Activity settings = openSettings();
        settings.findViewById(R.id.tv_logout).performClick();
        Activity screen = Host.follow(settings);

        assertEquals(LoginActivity.class, screen.getClass());
        // Logout leaves an empty string on the server, not null, and the same for the local user
        // id and token.
        assertEquals("", server.area(AccountApi.class).find("20240001").pushKey);
        assertFalse(pref.isAutoLoginStatus());
        assertEquals("", pref.getUserId());
        assertEquals("", pref.getRegisterPushToken());
    }

    @Test
    public void noticeRowOpensTheLibraryNoticePage() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
        Activity settings = openSettings();
        settings.findViewById(R.id.rl_notice_setting).performClick();
        Activity screen = Host.follow(settings);

        assertEquals(NoticeActivity.class, screen.getClass());
        WebView web = screen.findViewById(R.id.webView);
        // The notice row loads the library's board list page into the screen's WebView.
        assertEquals("https://lib.example/bbs/list/1", shadowOf(web).getLastLoadedUrl());
    }

    /** Each toggle is stored on the server (the notice box too), so the next visit shows the same boxes. */
    @Test
    public void pushTogglesAreStoredAndComeBack() {
        LibraryServer server = Host.server();
        Host.signIn("20240001", "김민준", "K");
        PushApi push = server.area(PushApi.class);

        Activity settings = openSettings();
        // data.txt: 20240001 has the notice push (P003) off, the others on
        assertTrue(checked(settings, R.id.cb_prefer_seat_push));
        assertTrue(checked(settings, R.id.cb_cancel_seat_push));
        assertFalse(checked(settings, R.id.cb_notice_push));
        // "All" is on even with the notice box off: it follows only the two seat boxes.
        assertTrue(checked(settings, R.id.cb_push_all));

        // The row, not the box, is clicked; each click sends a request, so settle runs before the
        // next click and before reading PushApi.
        settings.findViewById(R.id.rl_cb_notice_push).performClick();
        Host.settle();
        settings.findViewById(R.id.rl_cb_prefer_seat_push).performClick();
        Host.settle();
        // The two clicks turned P003 (notice) on and P002 off, so P002 is the preferred-seat push;
        // P001 was not touched and stays on.
        assertTrue(push.uses("20240001", "P003"));
        assertFalse(push.uses("20240001", "P002"));
        assertTrue(push.uses("20240001", "P001"));
        // With the preferred-seat box now off, "all" turns off too.
        assertFalse(checked(settings, R.id.cb_push_all));
        settings.finish();

        // the next visit, with a local copy that says otherwise: the server's values win
        Preference pref = Preference.getInstance(app);
        // The local copy is set opposite to the server on purpose; opening the screen again shows
        // the server's values and rewrites these two preferences.
        pref.setPreferSeatPushSetting(true);
        pref.setNormalNoticePushSetting(false);
        Activity again = openSettings();
        assertFalse(checked(again, R.id.cb_prefer_seat_push));
        assertTrue(checked(again, R.id.cb_cancel_seat_push));
        assertTrue(checked(again, R.id.cb_notice_push));
        assertFalse(checked(again, R.id.cb_push_all));
        assertFalse(pref.isPreferSeatPushSetting());
        assertTrue(pref.isNormalNoticePushSetting());

        // "all" switches both seat boxes together
        again.findViewById(R.id.rl_cb_push_all).performClick();
        Host.settle();
        assertTrue(checked(again, R.id.cb_prefer_seat_push));
        assertTrue(push.uses("20240001", "P002"));
        assertTrue(push.uses("20240001", "P003"));
    }
}
