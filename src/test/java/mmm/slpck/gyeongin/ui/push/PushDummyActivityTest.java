/*
 * One Robolectric test covers a push that arrives while the app is already running. MainActivity
 * is set up, the queue of started intents is drained, and then PushDummyActivity is created with
 * push extras and marked as not its task's root. The test checks that the dummy finishes and
 * forwards the push to MainActivity with CLEAR_TOP and SINGLE_TOP. Delivering that intent to
 * MainActivity must then start MessageActivity.
 */
package mmm.slpck.gyeongin.ui.push;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.ui.main.MainActivity;
import mmm.slpck.gyeongin.ui.message.MessageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushDummyActivityTest {

    /** App running (the dummy is not its task's root): the push goes straight to the running MainActivity. */
    @Test
    public void runningAppGetsPushInMainActivity() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // getNextStartedActivity pops one intent per call, so the loop empties the queue; the next
        // intent read is then the one the push starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // nothing started before the push counts
        }

        Intent push = new Intent(app, PushDummyActivity.class)
                .putExtra("pushSeq", "P001").putExtra("pushGB", "S").putExtra("msg", "좌석 이용 시간이 30분 남았습니다.");
        ActivityController<PushDummyActivity> dummy = Robolectric.buildActivity(PushDummyActivity.class, push);
        // Must be set before setup(), so that onCreate already sees the dummy as not being the
        // task root.
        shadowOf(dummy.get()).setIsTaskRoot(false);
        dummy.setup();
        assertTrue(dummy.get().isFinishing());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Strict equality, so any extra flag on the forwarded intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertEquals("S", next.getStringExtra("pushGB"));
        // newIntent hands the forwarded intent to the existing MainActivity instead of creating a
        // new one, as SINGLE_TOP would.
        main.newIntent(next);
        assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
