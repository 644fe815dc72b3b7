/*
 * Checks two WeChat flows under Robolectric. In the first, a tap on the login screen's WeChat
 * button stores "login" under wxLoginAct and starts an activity in WeChat's package. With no
 * WeChat app present, WXEntryActivity then shows a toast, finishes, and no session is stored. In
 * the second, a signed-in user with an empty phone binds a number through BindPhoneActivity, using
 * the SMS code that StubServer records. Only the second test starts the server.
 */
package cn.li4.zhentibanlv.activity;

import static cn.li4.zhentibanlv.AppTestBase.signIn;
import static cn.li4.zhentibanlv.AppTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.wxapi.WXEntryActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WeChat login reaches the SDK, and the SDK's answer screen reports that WeChat is missing; a WeChat account binds a phone. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    @Test
    public void weChatLoginReportsThatWeChatIsMissing() {
        Context context = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wx_login).performClick();
        // The button stores which flow asked for WeChat before WeChat is started, so the value is
        // already there when the intent is read.
        assertEquals("login", StorageUtil.get(context, "wxLoginAct"));
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // No WeChat app answers; the SDK's answer screen says so and closes, and nobody logs in.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Nothing was started after the toast, and no session key was written, so no login
        // happened.
        assertEquals("", StorageUtil.get(context, "session_key"));
    }

    @Test
    public void aWeChatAccountBindsAPhone() throws Exception {
        // Port 0 lets the server choose any free port, and start returns that port. The property
        // must be set before the screens build their requests.
        System.setProperty("ztbl.server", "http://127.0.0.1:" + StubServer.start(0));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The test keeps this JsonObject and reads its phone at the end. So the bind must
            // update this same record in the store.
            JsonObject weChatUser = signIn(context, StubServer.store().addUser("", "", "微信用户"));
            ActivityController<BindPhoneActivity> controller = Robolectric.buildActivity(BindPhoneActivity.class).setup();
            BindPhoneActivity bind = controller.get();
            ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000789");
            bind.findViewById(R.id.btn_get_sms).performClick();
            // The SMS request is answered asynchronously, so the test polls until the store holds
            // a code for this phone and the type "3".
            waitUntil(() -> StubServer.store().smsCodeSentTo("13900000789", "3") != null);
            ((EditText) bind.findViewById(R.id.et_psw)).setText("abcdef");
            ((EditText) bind.findViewById(R.id.et_sms)).setText(StubServer.store().smsCodeSentTo("13900000789", "3"));
            bind.findViewById(R.id.img_check).performClick();
            bind.findViewById(R.id.btn_login).performClick();
            waitUntil(() -> "手机号绑定成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("13900000789", weChatUser.get("phone").getAsString());
            controller.destroy();
        } finally {
            // The server is stopped in finally, so a failed assertion doesn't leave it running for
            // later tests.
            StubServer.stop();
        }
    }
}
