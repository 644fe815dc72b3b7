/*
 * Opens each profile-editing activity on its own for a logged-in user and checks that the change
 * reaches the server's record for that user. setUp keeps the JsonObject that loggedIn returns, and
 * the assertions read nickname, pwd and phone from it after each save. Each save is answered over
 * the network, so the test waits for the activity to finish or for the success toast before
 * asserting.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The profile screens UserInfoActivity opens save the name, password and phone. */
@RunWith(RobolectricTestRunner.class)
public class ModifyProfileTest extends AppTestBase {

    /**
     * The server's record of the logged-in user; saved fields are read from it.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = loggedIn(app, "13800000001");
        // UserInfoActivity caches the profile it shows.
        StorageUtil.put(app, "ztbl_userinfo", "{\"nickname\":\"小李\",\"phone\":\"13800000001\"}");
    }

    @Test
    public void nameAndPasswordAreSaved() {
        Activity name = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        // The field is filled from the cached ztbl_userinfo JSON that setUp writes.
        assertEquals("小李", ((EditText) name.findViewById(R.id.et_username)).getText().toString());
        ((EditText) name.findViewById(R.id.et_username)).setText("新名字");
        name.findViewById(R.id.btn_confirm).performClick();
        // The test waits for the activity to finish before reading the saved nickname from the
        // server record.
        waitUntil(name::isFinishing);
        assertEquals("新名字", user.get("nickname").getAsString());

        Activity psw = Robolectric.buildActivity(ModifyPswActivity.class).setup().get();
        ((EditText) psw.findViewById(R.id.et_psw)).setText("abc123");
        ((EditText) psw.findViewById(R.id.et_psw_again)).setText("abc124");
        psw.findViewById(R.id.btn_confirm).performClick();
        // The toast is read without waiting, so mismatched passwords are refused on the spot,
        // before any request is made.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) psw.findViewById(R.id.et_psw_again)).setText("abc123");
        psw.findViewById(R.id.btn_confirm).performClick();
        waitUntil(psw::isFinishing);
        assertEquals("abc123", user.get("pwd").getAsString());
    }

    @Test
    public void phoneIsChangedWithTheSmsCode() {
        ActivityController<ModifyBindPhoneActivity> controller = Robolectric.buildActivity(ModifyBindPhoneActivity.class).setup();
        Activity phone = controller.get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13900000456");
        phone.findViewById(R.id.btn_get_sms).performClick();
        waitUntil(() -> StubServer.store().smsCodeSentTo("13900000456", "10") != null);
        ((EditText) phone.findViewById(R.id.et_sms)).setText("999999");
        phone.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) phone.findViewById(R.id.et_sms)).setText(StubServer.store().smsCodeSentTo("13900000456", "10"));
        phone.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "手机号绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // The binding is checked on the server record, not only from the success toast.
        assertEquals("13900000456", user.get("phone").getAsString());
        controller.destroy();
    }
}
