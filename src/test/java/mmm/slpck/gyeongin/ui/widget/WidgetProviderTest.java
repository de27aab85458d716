/*
 * Checks the ID card home-screen widget through Robolectric's ShadowAppWidgetManager. A placed
 * widget shows widget_idcard_entry, and its click starts WidgetActivity, whose QR image is decoded
 * with IdCardTest.qr. A widget broadcast that lists widget ids must redraw only those. The last
 * test recreates the popup while the server refuses the card and checks that every dialog still
 * showing belongs to the live instance.
 */
package mmm.slpck.gyeongin.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.ui.common.WidgetActivity;

import static mmm.slpck.gyeongin.ui.idcard.IdCardTest.qr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ID card widget on the home screen and its QR popup (WidgetActivity, /idCard.php). */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    /**
     * Set again in each setUp from the application's AppWidgetManager.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void placedWidgetOpensTheQrPopup() throws Exception {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_idcard_entry);
        View widget = widgets.getViewFor(id);
        ViewGroup entry = widget.findViewById(R.id.ll_widget_idcard);
        // Child 1 of the entry layout is its text label.
        assertEquals("모바일 학생증", ((TextView) entry.getChildAt(1)).getText().toString());
        entry.performClick();
        // The click fires the widget's pending intent; Robolectric only records the started
        // intent, so Host.start launches it below.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), opened.getComponent().getClassName());

        Activity popup = Host.start(opened);
        assertEquals(WidgetActivity.class, popup.getClass());
        // refresh asks again; the popup shows a later card than the first the server issued
        popup.findViewById(R.id.popup_refresh_btn).performClick();
        Host.settle();
        ImageView qrView = popup.findViewById(R.id.iv_qr);
        String shown = qr(qrView);
        assertTrue(shown, shown.startsWith("20240001:"));
        // The decoded text is colon-separated with the user id first; for "20240001:x:2" field 2
        // is 2, the lowest count a card fetched after the refresh may have.
        assertTrue(shown, Integer.parseInt(shown.split(":")[2]) >= 2);

        // Tapping the QR image closes the popup.
        qrView.performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void widgetBroadcastRedrawsOnlyTheWidgetsItNames() {
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget_idcard_entry, 2);
        // Each update then builds new View objects, so assertSame and assertNotSame below tell
        // which widget was redrawn.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        View first = widgets.getViewFor(ids[0]);
        View second = widgets.getViewFor(ids[1]);

        Intent intent = new Intent(Constants.ACTION_ID_CARD_WIDGET);
        // The class is set so the broadcast reaches WidgetProvider directly.
        intent.setClass(RuntimeEnvironment.getApplication(), WidgetProvider.class);
        // Only ids[1] is listed, so ids[0]'s view must stay the same object.
        intent.putExtra("android.appwidget.action.APPWIDGET_RESTORED", new int[] {ids[1]});
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Host.settle();

        assertSame(first, widgets.getViewFor(ids[0]));
        assertNotSame(second, widgets.getViewFor(ids[1]));
        // the redrawn widget still opens the popup
        widgets.getViewFor(ids[1]).findViewById(R.id.ll_widget_idcard).performClick();
        assertEquals(WidgetActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The popup turned with the device while the server refuses the card: the destroyed one answers no later reply. */
    @Test
    public void turnedPopupLeavesRepliesToTheNewOne() {
        // Signs in again as an account the server refuses, replacing the user from setUp.
        Host.signIn("29999999", "없는사람", "K");
        // setup() creates, starts and resumes the popup; settle lets its card request come back
        // before the device is turned.
        ActivityController<WidgetActivity> popup = Robolectric.buildActivity(WidgetActivity.class).setup();
        Host.settle();
        popup.recreate();
        Host.settle();
        // Dialogs wrap their activity in another context, so the base context is compared; a
        // dialog still showing from the destroyed instance fails the assert.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                assertSame(popup.get(), ((ContextWrapper) shown.getContext()).getBaseContext());
            }
        }
    }
}
