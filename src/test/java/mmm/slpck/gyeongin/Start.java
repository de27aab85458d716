package mmm.slpck.gyeongin;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import mmm.slpck.gyeongin.ui.main.IntroActivity;
import server.AccountApi;
import server.LibraryServer;

/**
 * The start: runs the app in Robolectric against the replacement server, from its launcher
 * activity or from -Dactivity=class with -Dextras=key=value;key=value, and prints the screen it
 * lands on (also written to target/start.png). Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        LibraryServer server = Host.server();
        // When no user of the data file matches the -Duser property, nothing is stored and the app
        // starts as it would for a signed-out user.
        AccountApi.User user = server.area(AccountApi.class).find(System.getProperty("user", ""));
        if (user != null) {
            Host.signIn(user.id, user.name, user.campus);
        }
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), System.getProperty("activity", IntroActivity.class.getName()));
        // Splitting an empty -Dextras gives one empty piece, and the contains check skips it. A
        // value is split at its first '=', so "a=b=c" gives key "a" and value "b=c". Every extra
        // is put as a String.
        for (String pair : System.getProperty("extras", "").split(";")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity screen = Host.start(intent);
        System.out.println("Landed on: " + Host.describe(screen));
        // -Dpng overrides the path of the picture.
        File png = new File(System.getProperty("png", "target/start.png"));
        Host.snapshot(screen, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
