/*
 * Thin wrappers over Toast.makeText that show a message at once, as a short toast, a short toast
 * near the top, or a long toast.
 */
package cn.li4.zhentibanlv.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastTop(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The y offset is 50 pixels below the top edge.
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    public static void toastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
