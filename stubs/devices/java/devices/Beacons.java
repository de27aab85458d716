// 기기 대역: BLE iBeacon(실제 비콘은 여기서 쓸 수 없음). Robolectric 의 블루투스 섀도 위에서 비콘 광고를 흉내 낸다.
package devices;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * iBeacons in radio range, for tests under Robolectric: {@link #advertisement} gives the bytes an
 * iBeacon sends (flags, then Apple manufacturer data 4C 00 02 15 + UUID + major + minor + tx power),
 * {@link #scanResult} wraps them in the ScanResult a scanner reports, and {@link #inRange} hands
 * results to every scan running on the default adapter as the system would: legacy
 * LeScanCallbacks, BluetoothLeScanner callbacks, and PendingIntent scans (an explicit broadcast
 * with BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT), each only when the scan's filters match.
 */
public final class Beacons {

    private Beacons() {
    }

    /** Advertisement bytes of an iBeacon (tx power -59 dBm at one metre). */
    public static byte[] advertisement(String uuid, int major, int minor) {
        UUID u = UUID.fromString(uuid);
        byte[] b = new byte[30];
        int i = 0;
        b[i++] = 0x02; b[i++] = 0x01; b[i++] = 0x06;                 // flags
        b[i++] = 0x1A; b[i++] = (byte) 0xFF;                         // 26 bytes of manufacturer data
        b[i++] = 0x4C; b[i++] = 0x00; b[i++] = 0x02; b[i++] = 0x15;  // Apple, iBeacon
        for (int k = 7; k >= 0; k--) {
            b[i++] = (byte) (u.getMostSignificantBits() >>> (8 * k));
        }
        for (int k = 7; k >= 0; k--) {
            b[i++] = (byte) (u.getLeastSignificantBits() >>> (8 * k));
        }
        b[i++] = (byte) (major >> 8); b[i++] = (byte) major;
        b[i++] = (byte) (minor >> 8); b[i++] = (byte) minor;
        b[i] = (byte) -59;
        return b;
    }

    /** What a scanner reports for that iBeacon, seen at rssi dBm. */
    public static ScanResult scanResult(String uuid, int major, int minor, int rssi) {
        String address = String.format(Locale.US, "C0:FF:EE:%02X:%02X:%02X", major & 0xff, (minor >> 8) & 0xff, minor & 0xff);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                ScanRecord.parseFromBytes(advertisement(uuid, major, minor)), rssi, SystemClock.elapsedRealtimeNanos());
    }

    /** Hands the results to every scan now running on the default adapter. */
    public static void inRange(Context context, ScanResult... results) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Every legacy callback gets every result. Service UUIDs given to startLeScan are not
        // checked here, though Android checks them.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            for (ScanResult r : results) {
                callback.onLeScan(r.getDevice(), r.getRssi(), r.getScanRecord().getBytes());
            }
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            ArrayList<ScanResult> seen = new ArrayList<>();
            for (ScanResult r : results) {
                if (matches(scan.scanFilters(), r)) {
                    seen.add(r);
                }
            }
            if (seen.isEmpty()) {
                continue;
            }
            PendingIntent pendingIntent = scan.pendingIntent();
            ScanCallback callback = scan.scanCallback();
            if (pendingIntent != null) {
                Intent fillIn = new Intent();
                fillIn.putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                fillIn.putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, seen);
                try {
                    pendingIntent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
            } else if (callback != null) {
                for (ScanResult r : seen) {
                    // Always one onScanResult per result, even when the scan's settings set a
                    // report delay, where Android batches into onBatchScanResults.
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
                }
            }
        }
    }

    private static boolean matches(List<ScanFilter> filters, ScanResult r) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter f : filters) {
            if (f.matches(r)) {
                return true;
            }
        }
        return false;
    }
}
