/*
 * Launches IntroActivity with Host.noServer, so the version check fails and, with auto-login off,
 * start ends on LoginActivity with both input fields and the default campus label 경기캠퍼스.
 */
package mmm.slpck.gyeongin.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.ui.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** With no server reachable the version check fails, auto-login is off: the login screen. */
    @Test
    public void launchWithoutServerLandsOnLogin() {
        Host.noServer();
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class));

        assertEquals(LoginActivity.class, screen.getClass());
        assertNotNull(screen.findViewById(R.id.et_login_id));
        assertNotNull(screen.findViewById(R.id.et_login_pwd));
        assertEquals("경기캠퍼스", ((TextView) screen.findViewById(R.id.tv_campus_btn)).getText().toString());
    }
}
