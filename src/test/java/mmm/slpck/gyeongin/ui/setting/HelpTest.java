/*
 * Checks the help screens: the list loads three items from the server, a row opens
 * HelpDetailActivity, and its image is fetched and sized to the screen width. A second test gives
 * the detail screen an image address with nothing behind it and checks that the error dialog's
 * button closes the screen.
 */
package mmm.slpck.gyeongin.ui.setting;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import server.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** HelpActivity (/help.php) → HelpDetailActivity, the item's image from the server via Glide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

    /**
     * Used both to build intents and to read the error string and the screen width.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowOpensItsImage() {
        // Called for its effect; the returned server is not needed here.
        Host.server();
        Activity help = Host.start(new Intent(app, HelpActivity.class));

        ListView lv = help.findViewById(R.id.list_view);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("좌석 배정 방법", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_title)).getText().toString());

        lv.performItemClick(null, 0, 0);
        Activity detail = Host.follow(help);

        assertEquals(HelpDetailActivity.class, detail.getClass());
        // The downloaded image is the first child of help_image_layout.
        ImageView image = (ImageView) ((LinearLayout) detail.findViewById(R.id.help_image_layout)).getChildAt(0);
        assertNotNull(image.getDrawable());
        // the server's 120x160 picture, fitted to the screen width
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, image.getLayoutParams().width);
        // Height keeps the 120x160 ratio; multiplying before dividing matters: for a width of 320,
        // 320 * 160 / 120 = 426.
        assertEquals(width * 160 / 120, image.getLayoutParams().height);
    }

    /** An address that gives no image: the code's error dialog, whose button closes the screen. */
    @Test
    public void failedImageShowsErrorDialog() {
        LibraryServer server = Host.server();
        Intent intent = new Intent(app, HelpDetailActivity.class)
                .putExtra("helpTitle", "없는 그림").putExtra("imgUrl", server.base() + "/mobile/MA/image.php?name=no.such");
        Activity detail = Host.start(intent);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_connect_network),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // bt_center both dismisses the dialog and finishes the screen.
        dialog.findViewById(R.id.bt_center).performClick();
        assertTrue(detail.isFinishing());
    }
}
