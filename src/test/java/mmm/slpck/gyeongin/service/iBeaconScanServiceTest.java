/*
 * Exercises smart open end to end. The setting row turns the preference on and starts
 * iBeaconScanService, and the started service registers an LE scan callback. A beacon result
 * injected through Beacons is then checked with the server, and a gate beacon leads to a widget
 * redraw broadcast. setUp gives each test a fresh server and a signed-in user. inBackground sets
 * the process list the system reports, seen delivers one beacon and settles the looper so the
 * reply is handled, and widgetBroadcasts keeps only the ID card widget action.
 */
package mmm.slpck.gyeongin.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import devices.Beacons;
import mmm.slpck.gyeongin.Host;
import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.common.Constants;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.setting.SettingActivity;
import mmm.slpck.gyeongin.ui.widget.WidgetProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smart-open row, iBeaconScanService's LE scan, /beaconCheck.php and the widget broadcast. */
@RunWith(RobolectricTestRunner.class)
public class iBeaconScanServiceTest {

    /** The gate beacon of the data file (location G). */
    private static final String GATE = "1d1cd38f-1d7b-4507-8735-4f39c9226e2a";

    private Application app;
    private Preference pref;

    @Before
    public void setUp() {
        Host.server();
        Host.signIn("20240001", "김민준", "K");
        app = RuntimeEnvironment.getApplication();
        pref = Preference.getInstance(app);
    }

    /** This app's process as the system lists it: no screen shown (service importance) or in the foreground. */
    private void inBackground(boolean background) {
        // Only this package is listed, so a lookup of the app's process finds this single entry.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // IMPORTANCE_SERVICE stands for no screen shown, and FOREGROUND for a visible screen.
        p.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    private void seen(String uuid) {
        // Settling after the scan result lets the /beaconCheck.php reply come back and be handled.
        Beacons.inRange(app, Beacons.scanResult(uuid, 1, 1, -60));
        Host.settle();
    }

    private List<Intent> widgetBroadcasts() {
        List<Intent> sent = new ArrayList<>();
        // The shadow records every broadcast sent during the test, so counts add up across the
        // steps of one test.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (Constants.ACTION_ID_CARD_WIDGET.equals(i.getAction())) {
                sent.add(i);
            }
        }
        return sent;
    }

    @Test
    public void smartOpenRowStartsTheScanAndAGateBeaconRedrawsTheWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(WidgetProvider.class, R.layout.widget_idcard_entry);
        // With views recreated on every update, a redraw yields a new View object, which the later
        // identity check can detect.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        View drawn = widgets.getViewFor(widget);

        Activity setting = Host.start(new Intent(app, SettingActivity.class));
        CheckBox box = setting.findViewById(R.id.cb_smart_open);
        // The click goes to the row, not to the check box, and the row toggles the box.
        setting.findViewById(R.id.rl_cb_smart_open).performClick();
        assertTrue(box.isChecked());
        assertTrue(pref.isIdcardSmartOpenSetting());
        // This takes the start request the row click recorded, and the same intent is used to
        // build the service below.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(iBeaconScanService.class.getName(), start.getComponent().getClassName());

        ServiceController<iBeaconScanService> service = Robolectric.buildService(iBeaconScanService.class, start).create().startCommand(0, 1);
        // Exactly one callback means the service began a single scan.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());

        inBackground(true);
        // The time is taken before the beacon is seen, so the stamp written during the check must
        // be at or after it.
        long before = System.currentTimeMillis();
        seen(GATE);
        assertTrue(pref.getIdcardSmartOpenTime() >= before);
        assertEquals(1, widgetBroadcasts().size());
        // The widget ids travel under the restored-action key, and the one widget created above
        // must be the only id.
        assertArrayEquals(new int[] {widget}, widgetBroadcasts().get(0).getIntArrayExtra("android.appwidget.action.APPWIDGET_RESTORED"));
        assertNotSame(drawn, widgets.getViewFor(widget));

        // off: the row stops the service and its scan ends
        setting.findViewById(R.id.rl_cb_smart_open).performClick();
        assertFalse(box.isChecked());
        assertFalse(pref.isIdcardSmartOpenSetting());
        // The row asked for a stop, but the service is only torn down when the controller destroys
        // it. After that, no scan callback is left.
        assertEquals(iBeaconScanService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void gateIsCheckedForAGateBeaconOncePerMinute() {
        // Started without an intent, directly from the controller.
        Robolectric.buildService(iBeaconScanService.class).create().startCommand(0, 1);

        // another beacon: the server refuses it, nothing is stamped or sent
        inBackground(true);
        seen("e2c56db5-dffb-48d2-b060-d0f5a71096e0");
        // 0 means the check time was never stamped.
        assertEquals(0, pref.getIdcardSmartOpenTime());
        assertTrue(widgetBroadcasts().isEmpty());

        // a check 30 s ago: not again within the minute
        long recent = System.currentTimeMillis() - 30000;
        // 30 s ago is inside the one-minute window, so no request is made and the stamp stays as
        // it was.
        pref.setIdcardSmartOpenTime(recent);
        seen(GATE);
        assertEquals(recent, pref.getIdcardSmartOpenTime());

        // 61 s ago: asked again
        long old = System.currentTimeMillis() - 61000;
        // 61 s ago is past the window, so the gate is checked again and restamped. The broadcast
        // count is 1 because the refused beacon sent none.
        pref.setIdcardSmartOpenTime(old);
        seen(GATE);
        assertTrue(pref.getIdcardSmartOpenTime() > old);
        assertEquals(1, widgetBroadcasts().size());

        // a screen of the app is shown: asked as well
        inBackground(false);
        // The stamp is reset so the window does not block. A foreground app is checked too, and
        // the count reaches 2 since broadcasts add up.
        pref.setIdcardSmartOpenTime(old);
        seen(GATE);
        assertTrue(pref.getIdcardSmartOpenTime() > old);
        assertEquals(2, widgetBroadcasts().size());
    }

    @Test
    public void rowStartsNoSecondScanWhileTheServiceRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, iBeaconScanService.class);
        // The activity manager reports the service as already running, so turning the row on must
        // not start a second one.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        Activity setting = Host.start(new Intent(app, SettingActivity.class));
        setting.findViewById(R.id.rl_cb_smart_open).performClick();
        assertTrue(pref.isIdcardSmartOpenSetting());
        // null means no service start was recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
