package mmm.slpck.gyeongin.ui.room.confirm;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.data.beaconObject;
import mmm.slpck.gyeongin.service.iBeaconClass;

/**
 * 비콘 스캔 결과 수신 (API 26 이상)
 *
 * BaseBeaconActivity starts a PendingIntent scan aimed here. Each delivery's iBeacons are merged
 * into the Gson list under "beaconList" in the "preferences" file, where the activity reads them
 * back when the scan time is over: one entry per uuid, major and minor, a repeat only refreshes
 * the rssi, and an rssi of 127 (invalid) is never stored.
 */
public class MyBeaconScanResultsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each delivery is a batch. An empty or missing batch leaves the stored list untouched.
        List<ScanResult> results = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
        if (results == null || results.isEmpty()) {
            return;
        }

        // "preferences" is a different file from Preference's "gyeongin_preference"; the reader
        // must open this one.
        SharedPreferences settings = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<beaconObject>>() {
        }.getType();
        // "" until the first delivery has been stored.
        String json = settings.getString("beaconList", "");
        ArrayList<beaconObject> beaconList = new ArrayList<beaconObject>();
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the element type, so entries come back as beaconObject rather
            // than maps.
            beaconList = gson.fromJson(json, type);
        }

        for (ScanResult result : results) {
            // Results without advertisement data have no bytes to parse.
            if (result.getScanRecord() == null) {
                continue;
            }
            iBeaconClass.iBeacon iBeacon = iBeaconClass.fromScanData(result.getDevice(), result.getRssi(),
                    result.getScanRecord().getBytes());
            if (iBeacon == null || iBeacon.rssi == 127) { // 127 신호 아예 제외
                continue;
            }
            beaconObject found = null;
            // There is no break, but a new entry is added only when nothing matches, so each uuid,
            // major and minor appears at most once.
            for (beaconObject item : beaconList) {
                if (iBeacon.proximityUuid.equals(item.getProximityUuid())
                        && item.getMajor() == iBeacon.major && item.getMinor() == iBeacon.minor) {
                    found = item;
                }
            }
            if (found == null) {
                found = new beaconObject();
                found.setProximityUuid(iBeacon.proximityUuid);
                found.setMajor(iBeacon.major);
                found.setMinor(iBeacon.minor);
                beaconList.add(found);
            }
            // Runs for new and old entries alike, so each entry holds the rssi last delivered.
            found.setRssi(iBeacon.rssi);
        }

        // One write per delivery, made after the whole batch is merged.
        settings.edit().putString("beaconList", gson.toJson(beaconList, type)).apply();
    }
}
