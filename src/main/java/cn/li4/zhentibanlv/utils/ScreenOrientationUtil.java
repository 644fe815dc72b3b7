/*
 * Both checks compare the orientation in the context's current resource configuration with one
 * constant, so both return false when the orientation is undefined.
 */
package cn.li4.zhentibanlv.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenOrientationUtil {
    public static boolean isLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortraitOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
