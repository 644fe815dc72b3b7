/*
 * Validates a phone number; on failure it shows the caller's label plus an error message and
 * returns false.
 */
package cn.li4.zhentibanlv.utils;

import android.content.Context;
import android.text.TextUtils;

public class ValuesCheckUtil {
    public static boolean isPhoneValid(Context context, String phone, String prompt) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast(context, prompt + "不能为空！");
            return false;
        }
        // matches() needs the whole string to fit: eleven digits, starting with 1 and then a digit
        // from 3 to 9; "12812345678" fails.
        boolean matches = phone.matches("[1][3456789]\\d{9}");
        //判断是不是电话号码
        if (!matches) {
            ToastUtil.toast(context, prompt + "格式错误！");
            return false;
        }
        return true;
    }
}
