package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: WeChat login reaches the SDK, and the SDK's answer screen reports that WeChat is missing. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    @Test
    public void weChatLoginReportsThatWeChatIsMissing() {
        Context context = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wx_login).performClick();
        assertEquals("login", StorageUtil.get(context, "wxLoginAct"));
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // No WeChat app answers; the SDK's answer screen says so and closes, and nobody logs in.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", StorageUtil.get(context, "session_key"));
    }
}
