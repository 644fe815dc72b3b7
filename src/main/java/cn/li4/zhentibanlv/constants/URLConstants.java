/*
 * Two relative path strings, one for login and one for sending an SMS.
 */
package cn.li4.zhentibanlv.constants;

public class URLConstants {

    /**
     * 登录
     */
    public static final String URL_LOGIN = "Login/newCheck";

    /**
     * 获取短信验证码
     */
    public static final String URL_GET_SMS = "Sms/sms_send";
}
