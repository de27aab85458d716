package mmm.slpck.gyeongin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import mmm.slpck.gyeongin.preference.Preference;
import server.LibraryServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host: starts the replacement server, points the app at it, starts
 * activities as the system would (following each startActivity the app makes) and lets the main
 * looper run while the network threads answer.
 */
public final class Host {

    /**
     * The one replacement server started from here; server() stops it before starting the next, so
     * tests never leave an earlier one listening.
     */
    private static LibraryServer server;

    private Host() {
    }

    /** Starts a fresh replacement server from its data file and points the app's addresses at it. */
    public static LibraryServer server() {
        // Each call begins from the data file as written, so what an earlier test changed on the
        // server does not carry over.
        if (server != null) {
            server.stop();
        }
        try {
            // Port 0 lets the system choose a free port; the port actually bound is read back
            // through port() below.
            server = LibraryServer.start(0, Paths.get("stubs/server/data.txt"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // This has to come after start, because the port is only known once the server is bound.
        System.setProperty("app.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Stores a user of the data file as LoginActivity does after a login the server accepted. */
    public static void signIn(String userId, String userName, String campusGb) {
        Preference pref = Preference.getInstance(RuntimeEnvironment.getApplication());
        pref.setUserId(userId);
        pref.setUserNm(userName);
        pref.setRequestUserId(userId);
        pref.setCampusGb(campusGb);
    }

    /** Points the app at a port where nothing listens. */
    public static void noServer() {
        System.setProperty("app.server", "http://127.0.0.1:9");
    }

    /** Starts the activity of the intent, then follows the screens it opens until none is left. */
    public static Activity start(Intent intent) {
        return follow(open(intent));
    }

    /** Lets the app settle, then starts each activity it asked for; returns the newest screen. */
    public static Activity follow(Activity current) {
        // At most 20 screens are followed, so screens that keep opening one another cannot loop
        // for ever.
        for (int i = 0; i < 20; i++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only explicit intents for this app's own classes can be built here; implicit ones
            // and other packages end the chain.
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return current;
            }
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // opened only once.
            current = open(next);
        }
        return current;
    }

    /**
     * Opens a screen as a device does: onCreate to onResume and the window's first layout run as
     * one step, so no reply that arrives meanwhile is handled before the screen is laid out.
     */
    private static Activity open(Intent intent) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // The barrier holds back ordinary messages, such as replies posted by network threads,
        // until setup has run through onResume and the first layout.
        int barrier = queue.postSyncBarrier();
        try {
            return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        } finally {
            // This runs in finally so that a failing setup does not leave the main queue blocked
            // for the rest of the test.
            queue.removeSyncBarrier(barrier);
        }
    }

    /** Runs the main looper for about two seconds of app time while the network threads work. */
    public static void settle() {
        // Each round moves the looper clock on by 100 ms and gives the network threads 30 ms of
        // real time: 30 rounds are 3 s of looper time and about 0.9 s of wall time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // This runs whatever was posted during the last sleep, without moving the clock any
        // further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the JavaScript bridge as a WebView does, from a thread of its own, then runs what it posted to the main looper. */
    public static void fromWebView(Runnable call) throws Exception {
        // Wrapping the call in a FutureTask makes an exception thrown on the other thread come
        // back from get() on the test thread.
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Thread(task).start();
        // get() waits for the thread to finish, so everything the call posted is already queued
        // before idle() runs.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's class and the texts a user sees on it. */
    public static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " " + texts;
    }

    /** Draws the screen into a PNG file. */
    public static void snapshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Both sizes are at least 1 because a bitmap cannot be 0 wide or high, which is what a
        // window that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // Views that are not visible are skipped together with their children, so only text a user
        // could see is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name a component; follow() only passes on intents that do.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
