/*
 * Follows a push from delivery to the screen it leads to. receive builds a data payload, hands it
 * to MyFirebaseMessagingService and returns the newest notification the shadow NotificationManager
 * holds. tap fires that notification's PendingIntent and lets Host.follow start each screen of the
 * app's package in turn. Before this, the test stores an auto-login user with an encrypted
 * password, so the Intro screen can log in by itself and pass on through Main to the message list.
 */
package mmm.slpck.gyeongin.gcm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.message.MessageActivity;
import mmm.slpck.gyeongin.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** A push while the app is closed → notification → tap → Intro (auto-login) → Main → message list. */
    @Test
    public void tappedPushOpensMessageListThroughIntro() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
        Preference pref = Preference.getInstance(RuntimeEnvironment.getApplication());
        pref.setAutoLoginStatus(true);
        // The password is stored encrypted, in the form the auto-login step reads back.
        pref.setUserPwd(Utils.encodeAES256("pass1234", "Qm9uP6tF2hH0eN3g"));

        Notification n = receive("P003", "G", "스터디룸 G201 예약 10분 전입니다.");
        assertEquals("경인 도서관", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("스터디룸 G201 예약 10분 전입니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Activity screen = tap(n);
        assertEquals(MessageActivity.class, screen.getClass());
        // The expected text is not the pushed message, so it has to come from the list the screen
        // loaded from the server.
        assertTrue(Host.describe(screen), Host.describe(screen).contains("도서관에 입장하였습니다."));
    }

    /** Delivers a push as Google's service would and returns the notification it posted. */
    private static Notification receive(String pushSeq, String pushGB, String msg) {
        Map<String, String> data = new HashMap<>();
        data.put("pushSeq", pushSeq);
        data.put("pushGB", pushGB);
        data.put("msg", msg);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("/topics/library", data));
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last entry is the notification this push posted, even if earlier ones exist. An
        // empty list would throw here.
        return all.get(all.size() - 1);
    }

    /** Taps the notification: its PendingIntent starts the app's screens, which the host follows. */
    private static Activity tap(Notification n) {
        try {
            n.contentIntent.send();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // No screen is open yet, so null is the starting point. follow returns null only if the
        // PendingIntent started nothing in the app's package.
        return Host.follow(null);
    }
}
