package cn.li4.zhentibanlv.utils;

import android.content.Context;
import android.provider.Settings;

import cn.li4.lib_base.util.Utils;

/**
 * Device class and unit conversions. A device counts as a pad when its smallest screen width is
 * at least 600dp, whatever way it is held.
 */
public class DensityUtil {

    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscapeOrientation(Context context) {
        return ScreenOrientationUtil.isLandscapeOrientation(context);
    }

    //系统关闭了自动旋转（方向锁定）
    public static boolean isScreenOrientationLocked() {
        return Settings.System.getInt(Utils.getApp().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static float sp2px(Context context, int sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    //行高：两倍字号
    public static int lineHeight(Context context) {
        return dpToPx(context, CommentAppUtil.fontSize(context) * 2);
    }
}
