/*
 * Holds one shared Gson instance, created once when the class loads.
 */
package cn.li4.zhentibanlv.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static Gson mGson;

    static {
        mGson = new Gson();
    }

    public static Gson getGson() {
        return mGson;
    }
}
