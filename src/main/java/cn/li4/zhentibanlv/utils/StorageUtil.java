/*
 * Wraps one private SharedPreferences file named "ztbl" as a string key-value store. put and
 * remove write synchronously with commit, so the change is stored when they return. remove stores
 * an empty string rather than deleting the key, so the two-argument get returns "" whether a key
 * was removed or never set.
 */
package cn.li4.zhentibanlv.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageUtil {
    public static void put(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ztbl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();//同步；editor.apply()异步
    }

    public static String get(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ztbl", Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, "");//没找到数据返回""
        return value;
    }

    /**
     * default_value is returned only when the key is absent; after remove the stored "" comes back
     * instead.
     */
    public static String get(Context context, String key, String default_value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ztbl", Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(key, default_value);//没找到数据返回default_value
        return value;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ztbl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, "");
        editor.commit();//同步；editor.apply()异步
    }
}
