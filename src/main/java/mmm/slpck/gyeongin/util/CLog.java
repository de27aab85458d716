package mmm.slpck.gyeongin.util;

import android.util.Log;

/**
 * Static logger over android.util.Log, all under one tag. A null message is logged as "null".
 */
public class CLog {

    private static final String TAG = "gyeongin";

    public static void debug(String msg) {
        // String.valueOf keeps null from reaching Log, which needs a non-null message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warning(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
