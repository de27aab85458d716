/*
 * Runs a continuous Bluetooth LE scan and turns each advertisement into an iBeacon; when one is
 * found, it asks the server about that beacon's proximity UUID. A request is sent only if the
 * app's own process is at foreground or service importance, and at least a minute has passed since
 * the stored open time. The service registers with the shared NetworkController in onCreate and
 * removes itself in onDestroy. A "/beaconCheck.php" reply with result code "0" stores the current
 * time, which blocks further requests for a minute, and broadcasts an update to WidgetProvider.
 */
package mmm.slpck.gyeongin.service;

import android.app.ActivityManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.Date;
import java.util.List;

import mmm.slpck.gyeongin.MyApplication;
import mmm.slpck.gyeongin.data.ResultData;
import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.network.ResponseListener;
import mmm.slpck.gyeongin.parser.XmlParser;
import mmm.slpck.gyeongin.preference.Preference;
import mmm.slpck.gyeongin.ui.widget.WidgetProvider;

public class iBeaconScanService extends Service implements ResponseListener {
	private static final long SCAN_PERIOD = 2000;		// 2초
	/**
	 * After reaching 50, the next callback resets scanCount to 0, so it cycles through 51 values.
	 */
	private static final long SCAN_MAX_COUNT = 50;
	/**
	 * In milliseconds, compared against the difference of two Date.getTime() values in
	 * dateCompare.
	 */
	private static final long ONE_MINUTE = 60000;		// 일분
	
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The callback acts only while both mScanning and mServiceOn are true; onDestroy clears both,
     * so callbacks arriving after shutdown are ignored.
     */
    private boolean mScanning;
    private Handler mHandler;
    private boolean mServiceOn;
    private int scanCount = 0;
    private boolean check = false;
    
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    
    @Override
    public void onCreate() {
		super.onCreate();
		
		mHandler = new Handler();
		// The controller delivers responses to every registered listener, so onResponseSuccess and
		// onResponseError filter by request path.
		NetworkController.getInstance().addResponseListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon service : Stop");
		mServiceOn = false;
		// Stopping needs the same callback instance that startLeScan received, and the adapter
		// fetched in onStartCommand.
		scanLeDevice(false);
		NetworkController.getInstance().removeResponseListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon service : Start");
		mServiceOn = true;
		// Each start command fetches the adapter again and starts a scan with the same callback
		// object.
		final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
		scanLeDevice(true);
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand and restarts the scan.
		return START_STICKY;
	}
	
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}
    
    // Scan Callback
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon ???");
			
			if(mScanning && mServiceOn) {
				iBeaconClass.iBeacon bleBeacon = iBeaconClass.fromScanData(device, rssi, scanRecord);
				
				
				if(bleBeacon != null) {
					Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon Uuid = " + bleBeacon.proximityUuid);
					Log.d("iBeacon LOG", "[iBeacon LOG] iBeacon Address = " + bleBeacon.bluetoothAddress);
                    
					 // application is started
				     if(getAppState() && dateCompare()) {
				    	 NetworkController.getInstance().requestBeaconCheck(bleBeacon.proximityUuid, "G");
				     }
						 
				}

				if(scanCount == SCAN_MAX_COUNT) {
					scanCount = 0;
				}
				else {
					scanCount++;
				}
			}
		}
	};
	
	// 날짜 비교 - 일분 이내인지 아닌지 비교
	private boolean dateCompare() {
		// This time is written only in onResponseSuccess, after a successful check.
		long originDate = Preference.getInstance(getApplicationContext()).getIdcardSmartOpenTime();
		long currentDate = new Date().getTime();
		
		if(originDate == 0) {
			return true;
		}
		else {
			// A gap of exactly 60000 ms still returns false.
			if((currentDate - originDate) > ONE_MINUTE) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	// check application is started
	private boolean getAppState() {
		boolean isOnTop = false;
		
		// Any exception during the process lookup is printed and leaves the result false.
		try {       
	        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
	        for(int i = 0; i < pids.size(); i++) {
	            ActivityManager.RunningAppProcessInfo info = pids.get(i);
	            
	            Log.i("iBeacon LOG", "[iBeacon LOG] PackageName : " + info.processName);
	            Log.i("iBeacon LOG", "[iBeacon LOG] importance : " + info.importance);
	            
	            if(info.processName.equals(getPackageName())) {                       
	                // Only the process whose name equals the package name is matched, in the
	                // foreground or at service importance; any other importance leaves the result false.
	                if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
	                        || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
	                    isOnTop = true;
	                    break;
	                }
	            }
	        }           
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
		
		return isOnTop;
	}
	
	@Override
	public void onResponseSuccess(String request, String response) {
		if("/beaconCheck.php".equals(request)) {
			ResultData result = XmlParser.getParsingData(request, response, ResultData.class);
			
			// Only result code "0" counts as success; other codes change nothing, so the next
			// advertisement may request again.
			if("0".equals(result.getResultCd())) {
				Preference preference = Preference.getInstance(getApplicationContext());
				// Storing now restarts the one-minute window that dateCompare enforces.
				preference.setIdcardSmartOpenTime(new Date().getTime());
				
				Context context = MyApplication.getContext();
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				
				Intent intent = new Intent("mmm.slpck.jjnu.action.ID_CARD_WIDGET");
				intent.setClass(context, WidgetProvider.class);
				// The intent is addressed explicitly to WidgetProvider and carries all of its
				// current widget ids under this extra key.
				intent.putExtra("android.appwidget.action.APPWIDGET_RESTORED", appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
				context.sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onResponseError(String request, VolleyError error) {
		// Errors are ignored and the open time is not updated, so a later advertisement triggers a
		// new request.
		if("/beaconCheck.php".equals(request)) {
			
		}
	}
}
