/*
 * Runs a timed Bluetooth beacon scan for an activity and hands the nearby beacons to a listener as
 * one "|"-joined id string. searchForBeacons turns Bluetooth on and checks the location
 * permission. Once granted, mainLoop makes sure GPS and Bluetooth are on, scans for getScanTime()
 * milliseconds, then stops and reads the collected beacons. On API 26 and up, results go through a
 * broadcast PendingIntent and are read back as JSON from shared preferences. Below that, onLeScan
 * merges each sighting into beaconList directly. A pass with no usable beacon shows a dialog that
 * closes the activity.
 */
package mmm.slpck.gyeongin.ui.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.data.beaconObject;
import mmm.slpck.gyeongin.network.RestApi;
import mmm.slpck.gyeongin.service.iBeaconClass;
import mmm.slpck.gyeongin.ui.dialog.DialogFactory;
import mmm.slpck.gyeongin.ui.dialog.OnDialogEventListener;
import mmm.slpck.gyeongin.ui.room.confirm.MyBeaconScanResultsReceiver;

/**
 * Subclasses must set listener before a scan pass ends with beacons, because the stop step calls
 * it without a null check.
 */
public class BaseBeaconActivity extends BaseActivity {


    //객실비콘을 위함
    public interface OnSendBeaconDataListener {
        /**
         * Receives ids built by arrayToString, for example "A12|B34" for two beacons.
         */
        public void requestSendBeaconInfo(String beaconIds);
    }

    /**
     * Called once per finished pass that found at least one beacon with a uuid.
     */
    protected OnSendBeaconDataListener listener;

    private BluetoothAdapter mBluetoothAdapter;
    private LocationManager mgr;
    private Handler mHandler;
    private Context mContext;

    /**
     * Holds the beacons of the current pass only. mainLoop replaces it with a new list before each
     * scan, and addToBeaconList relies on it being non-null.
     */
    ArrayList<beaconObject> beaconList;

    /**
     * Legacy scan path, used below API 26. Each advertisement that iBeaconClass can parse is
     * merged into beaconList, and other packets are dropped.
     */
    private BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            //=============================== 비콘추가 작업 ===========================================
            String tmpLog = "ScanRecord:";

            int tmpScanLen = scanRecord.length;
            for (int i = 0; i < tmpScanLen; ++i) {
                tmpLog += String.format("%02x ", scanRecord[i]);
            }

            // Only a non-null result is logged and merged, so the list holds parsed beacons only.
            iBeaconClass.iBeacon tmpiBeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
            if (tmpiBeacon != null) {
                Log.i("MyTag", "[iBeacon LOG] iBeacon Uuid = " + tmpiBeacon.proximityUuid);
                Log.i("MyTag", "[iBeacon LOG] iBeacon Major = " + tmpiBeacon.major);
                Log.i("MyTag", "[iBeacon LOG] iBeacon Minor = " + tmpiBeacon.minor);
                Log.i("MyTag", "[iBeacon LOG] iBeacon Address = " + tmpiBeacon.bluetoothAddress);
                Log.i("MyTag", "[iBeacon LOG] iBeacon RSSI = " + tmpiBeacon.rssi);
                Log.i("MyTag", "[iBeacon LOG] iBeacon Distance = " + tmpiBeacon.distance);
                addToBeaconList(tmpiBeacon);
            }
        }
    };



    //======================================================================================================================
    //     - BEACON SCAN AFTER LOCATION
    //======================================================================================================================
    // Main Beacon Loop
    Runnable mainLoop = new Runnable() {

        @Override
        public void run() {
            Log.i("MyTag","MainLoop");

            // Loading stays visible for the whole scan window. It is hidden only when GPS must be
            // turned on, or when the pass ends without beacons.
            showLoading();

            // GPS ON
            if (!mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // The pass stops here. enableGPS re-posts mainLoop when the settings check
                // succeeds, and onActivityResult re-posts it after the user accepts the resolution
                // dialog.
                hideLoading();

                enableGPS();
                Log.i("MyTag","GPS OFF");

            }else{

                // BT ON
                if (!mBluetoothAdapter.isEnabled()) {

                    // 블루투스 비활성화 인 경우
                    showToast("블루투스 비활성화되어 있습니다. 스캔 다시 시작합니다...");

                    // enable() may not take effect at once, so the whole pass is retried after
                    // 1000 ms. The Bluetooth check runs again before any scan starts.
                    mBluetoothAdapter.enable();
                    postDelayed(this, 1000);

                    return ;
                }

                // With the default of 3 stored under "beaconScanTm", the scan runs for 3000 ms.
                int mBluetoothScanInterval = getScanTime();

                beaconList  = new ArrayList<beaconObject>(); // 새로운 비콘을 위해 리스트 초기화

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Clears the stored JSON so that the read in the stop step cannot pick up a
                    // list left over from an earlier pass.
                    editor.putString("beaconList", "");
                    editor.apply();

                    ScanSettings scanSettings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                            .build();

                    // Only advertisements that match getScanFilter are delivered to
                    // MyBeaconScanResultsReceiver.
                    List<ScanFilter> scanFilters = getScanFilter();
                    Intent intent = new Intent(mContext, MyBeaconScanResultsReceiver.class);
                    intent.putExtra("o-scan", true);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, pendingIntent);

                } else {
                    // 블루투스 비콘 스캔 시작
                    mBluetoothAdapter.startLeScan(mScanCallback);
                }

                // Ends the scan after the interval and turns the collected beacons into the
                // listener call or the failure dialog. This runnable is not removed in onDestroy,
                // which is why the isDestroyed check below exists.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            // PendingIntent matching ignores extras, so the intent from
                            // getScanCallbackIntent identifies the same registration that mainLoop
                            // started.
                            mBluetoothAdapter.getBluetoothLeScanner().stopScan(getScanCallbackIntent());

                        } else {
                            // 블루투스 비콘 스캔 종료
                            Log.i("MyTag1","stopLeScan");
                            mBluetoothAdapter.stopLeScan(mScanCallback);
                        }

                        // 테스트
                        Log.i("MyTag1","##===========================================");
                        for (int i = 0; i < beaconList.size(); i++) {
                            Log.i("MyTag1","rssi:"+beaconList.get(i).getRssi());
                            Log.i("MyTag1","uuid:"+beaconList.get(i).getProximityUuid());
                            Log.i("MyTag1","major:"+beaconList.get(i).getMajor());
                            Log.i("MyTag1","minor:"+beaconList.get(i).getMinor());
                        }
                        Log.i("MyTag1","##===========================================");

                        // The scan is stopped above either way; a screen closed meanwhile gets no
                        // result and no dialog.
                        if (isDestroyed()) {
                            return;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On this path beaconList is whatever JSON sits under "beaconList"
                            // when the timer fires. An empty value gives an empty list.
                            beaconList = getArrayListFromPreferences("beaconList", mContext);
                        }

                        if (beaconList.size() <= 0) {
                            Log.i("MyTag","beaconList: empty");
                        }

                        // Stored in a field so the value outlives this runnable. An empty result
                        // happens both with no beacons and with only uuid-less ones.
                        beaconIds = arrayToString(beaconList);

                        if (!TextUtils.isEmpty(beaconIds)) {
                            listener.requestSendBeaconInfo(beaconIds);
                        }else{
                            hideLoading();
                            dialogOneBtnFinish("비콘 연결 실패");
                        }
                    }
                }, mBluetoothScanInterval);
            }
        }
    };

    /**
     * Last id string built by the stop step of mainLoop.
     */
    private String beaconIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All of these fields are used by mainLoop and the scan callbacks, so searchForBeacons
        // must not run before onCreate. The Handler binds to the main thread's looper, so every
        // posted pass runs on the UI thread.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // 장치들의 Bluetooth adapter를 얻습니다.
        mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);// GPS 체크
        mHandler = new Handler();
        mContext = this;

    }

    @Override
    protected void onDestroy() {
        // A loop pass still waiting would start a scan and show loading on the closed screen.
        mHandler.removeCallbacks(mainLoop);
        super.onDestroy();
    }

    /**
     * Entry point for subclasses. It turns Bluetooth on, then starts the permission check, which
     * leads into mainLoop.
     */
    public void searchForBeacons(){

        Toast.makeText(this, R.string.beacon_scanning, Toast.LENGTH_LONG).show();

        // 블루투스 켬
        mBluetoothAdapter.enable();

        checkLocationPermission();
    }


    /**
     * Joins beacons as uuid+major+minor with "|" between them, for example uuid "A", major 1,
     * minor 2 gives "A12". Items without a uuid are skipped and not counted.
     */
    private String arrayToString(ArrayList<beaconObject> beaconList){

        // pos counts only the beacons actually written, so the "|" separator never leads. Two
        // beacons "A",1,2 and "B",3,4 give "A12|B34".
        String beacons = "";
        int pos = 0;
        for(beaconObject item : beaconList){

            if( !TextUtils.isEmpty( item.getProximityUuid()) ){

                String uuid = item.getProximityUuid() + intToString(item.getMajor()) + intToString(item.getMinor());

                beacons += (pos == 0 ? uuid : "|" + uuid);
                pos++;
            }
        }
        return beacons;
    }



    /**
     * Zero becomes an empty string. For example, uuid "A" with major 0 and minor 5 gives "A5".
     */
    private String intToString(int value){

        if(value == 0){
            return "";
        }else{
            return String.valueOf(value);
        }
    }

    /**
     * Posts only on API 18 and up. On older versions nothing is scheduled, so mainLoop never
     * starts or retries there.
     */
    private void postDelayed(Runnable r, int delay){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mHandler.postDelayed(r, delay);
        }
    }

    /**
     * Asks Play services whether current location settings satisfy a high-accuracy request.
     * setAlwaysShow(true) requests the resolution dialog without a "never" option.
     */
    public void enableGPS(){

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                Log.i("MyTag","onSuccess");
                // Settings are already fine, so the loop restarts after 100 ms and passes the GPS
                // check this time.
                postDelayed(mainLoop, 100);

            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only resolvable failures show the dialog. Its result comes back in
                // onActivityResult under REQUEST_CHECK_SETTINGS, and other failures leave the loop
                // stopped.
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult((Activity) mContext,
                                RestApi.REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }



    /**
     * Both request branches use request code 1, which onRequestPermissionsResult handles. Below
     * API 23, the permission is granted at install, so the loop starts directly.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M Permission check

            if (this.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i("MyTag","checkSelfPermission");
                if (this.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    this.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    this.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            } else {
                // '위치' permission has been granted
                postDelayed(mainLoop, 100);
            }
        }
        else{
            postDelayed(mainLoop, 100);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.i("MyTag", "requestCode : " + requestCode);
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and shows the settings hint instead of scanning.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //The User had granted permission to use '위치'
                    Log.i("MyTag", "permission LoopStart");
                    postDelayed(mainLoop, 100);

                } else {
                    //The User had Denied permission to use '위치'
                    showOneBtnDialog("설정 > 애플리케이션 > 권한의 '위치' 활성화시켜주십시오.");
                }
                return;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RestApi.REQUEST_CHECK_SETTINGS:
                if(resultCode == Activity.RESULT_OK) {
                    // Marks this activity's own result as OK for its caller, then restarts the
                    // loop now that location is on.
                    setResult(RESULT_OK);
                    Log.i("MyTag","REQUEST_CHECK_SETTINGS");
                    postDelayed(mainLoop, 100);
                }
                break;
        }
    }

    //=============================== 비콘추가 작업 ===========================================

    PendingIntent getScanCallbackIntent() {
        // Same target component and request code 0 as the intent in mainLoop, so stopScan finds
        // that registration.
        Intent intent = new Intent(this, MyBeaconScanResultsReceiver.class);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //Scan filter 설정
    public List<ScanFilter> getScanFilter() {
        ScanFilter scanFilter;
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Matches manufacturer-specific data under id 76 with an empty pattern, so the payload
        // itself is not compared.
        builder.setManufacturerData(76, new byte[0]);
        scanFilter = builder.build();
        List<ScanFilter> filters = new ArrayList<ScanFilter>();
        filters.add(scanFilter);
        return filters;
    }

    /**
     * Merges one sighting, keyed by uuid, major and minor. A known key only has its rssi updated,
     * and the loop does not break, so every matching entry is updated. A new key is appended. A
     * reading with rssi 127 never updates or adds an entry.
     */
    public void addToBeaconList(iBeaconClass.iBeacon iBeacon) {

        if (beaconList.size() > 0) {
            boolean chkDupl = false;

            for (int i = 0; i < beaconList.size(); i++) {

                if (beaconList.get(i).getProximityUuid().equals(iBeacon.proximityUuid) &&
                        beaconList.get(i).getMajor() == iBeacon.major &&
                        beaconList.get(i).getMinor() == iBeacon.minor) {

                    if(iBeacon.rssi != 127){ // 127 신호 아예 제외
                        beaconList.get(i).setRssi(iBeacon.rssi);
                    }

                    Log.i("MyTag", "A.1.1");
                    chkDupl = true;
                }
            }

            if (!chkDupl) {
                beaconObject newBeaconObj = new beaconObject();
                newBeaconObj.setRssi(iBeacon.rssi);
                newBeaconObj.setProximityUuid(iBeacon.proximityUuid);
                newBeaconObj.setMajor(iBeacon.major);
                newBeaconObj.setMinor(iBeacon.minor);
                if(iBeacon.rssi != 127){ // 127 신호 아예 제외
                    beaconList.add(newBeaconObj);
                }
            }
        } else {

            beaconObject newBeaconObj = new beaconObject();
            newBeaconObj.setRssi(iBeacon.rssi);
            newBeaconObj.setProximityUuid(iBeacon.proximityUuid);
            newBeaconObj.setMajor(iBeacon.major);
            newBeaconObj.setMinor(iBeacon.minor);

            if(iBeacon.rssi != 127){ // 127 신호 아예 제외
                beaconList.add(newBeaconObj);
            }
        }
    }

    private ArrayList<beaconObject> getArrayListFromPreferences(String key, Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("preferences",
                Context.MODE_PRIVATE);
        // Missing key and empty value both fall through to the new empty list. Otherwise Gson
        // builds beaconObject items from the JSON array.
        String jsonArrayValue = sharedPref.getString(key, "");
        Type type = new TypeToken<ArrayList<beaconObject>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<beaconObject> beaconArrayList = new ArrayList<beaconObject>();
        if (!TextUtils.isEmpty(jsonArrayValue)) {
            beaconArrayList = gson.fromJson(jsonArrayValue, type);
        }
        return beaconArrayList;
    }

    private int getScanTime(){

        SharedPreferences pref = getSharedPreferences("preferences", MODE_PRIVATE);
        // Value is stored in seconds and returned in milliseconds.
        int scanTime = pref.getInt("beaconScanTm", 3);

        return scanTime * 1000;
    }





    private void dialogOneBtnFinish(String msg){

        // Any button in the dialog closes the activity, ending the beacon flow for this screen.
        DialogFactory.newOneButtonDialog(this, msg,new OnDialogEventListener() {

            @Override
            public void onDialogButtonClick(int id, int which, Object obj) {

                finish();

            }
        }).show();
    }



}
