package cn.li4.zhentibanlv.event;

import java.util.Map;

/**
 * WeChat sign-in finished: userInfo holds the WeChat profile (openid, nickname, headimg).
 */
public class WxLoginEvent {
    private final Map<String, String> userInfo;

    public WxLoginEvent(Map<String, String> userInfo) {
        this.userInfo = userInfo;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }
}
