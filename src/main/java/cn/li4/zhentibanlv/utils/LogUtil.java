/*
 * Static helpers send info or error messages to the Android log, under the fixed tag or a tag the
 * caller gives, and drop every message when isDebug is false.
 */
package cn.li4.zhentibanlv.utils;

import android.util.Log;

public class LogUtil {

    private static String TAG = "ztbl";
    private static boolean isDebug = true;

    public static void log(String log) {
        if (!isDebug) return;
        Log.i(TAG, log);
    }

    public static void logE(String log) {
        if (!isDebug) return;
        Log.e(TAG, log);
    }

    public static void logTag(String tag,String log) {
        if (!isDebug) return;
        Log.i(tag, log);
    }
}
