/*
 * Reads the screen size from the context's display metrics and converts between dp and pixels with
 * its density; setEditTextInputAble switches an EditText between editable and read-only.
 */
package cn.li4.zhentibanlv.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.EditText;

/**
 * Screen sizes and conversions for the splash ad and the translation views.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dip(Context context, int px) {
        // No rounding: 45px at density 3 gives 15.0, and 44px gives about 14.67.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10.3dp at
        // density 3 is 30.9, plus 0.5 is 31.4, giving 31.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //可输入 / 只读
    public static void setEditTextInputAble(EditText editText, boolean able) {
        // Focusable and focusable-in-touch-mode both change, or taps could still focus a read-only
        // field; focus is then requested or cleared to match.
        editText.setFocusable(able);
        editText.setFocusableInTouchMode(able);
        editText.setCursorVisible(able);
        if (able) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }
}
