/*
 * Application subclass that stores itself in a static field so getContext() can return it, sets up
 * the NetworkController singleton when the app is created and clears it on terminate, and checks
 * whether the beacon scan service is among the running services.
 */
package mmm.slpck.gyeongin;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import mmm.slpck.gyeongin.network.NetworkController;
import mmm.slpck.gyeongin.util.CLog;

public class MyApplication extends MultiDexApplication {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getContext() and isServiceRunningCheck() have a context; before
        // onCreate runs, getContext() returns null and the service check throws.
        appContext = this;

        CLog.info("onCreate()");

        NetworkController.getInstance().init(getApplicationContext());


    }

    /**
     * application context
     */
    public static Context getContext(){
        return appContext;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        CLog.info("onTerminate()");

        NetworkController.getInstance().clear();


    }



    /**
     * Service Running Check
     */
    public static boolean isServiceRunningCheck() {
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matched by exact class name string, so moving or renaming the service class makes
            // this check return false.
            if ("mmm.slpck.gyeongin.service.iBeaconScanService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
