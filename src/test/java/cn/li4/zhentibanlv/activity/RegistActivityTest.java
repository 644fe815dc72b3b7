/*
 * Drives the registration and password-reset screens through their views under Robolectric. Each
 * test types a phone number, asks for an SMS code, copies the code the StubServer store recorded
 * for that phone into the SMS field, and taps the buttons. Results arrive asynchronously, so each
 * test waits for them to show up in a toast, a dialog or the store's user record before asserting.
 * Each test builds its own activity controller and destroys it at the end.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, and reset a forgotten password, with the SMS code the server sent. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest extends AppTestBase {

    /**
     * The phone both registration tests type; the refusal test expects the store to hold no user
     * for it after its failed attempt.
     */
    private static final String NEW_PHONE = "13900000123";

    @Test
    public void registerWithTheSmsCode() {
        ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = controller.get();
        ((EditText) regist.findViewById(R.id.et_phone)).setText(NEW_PHONE);
        regist.findViewById(R.id.btn_get_sms).performClick();
        // The code request is answered asynchronously, so the test waits until the store holds a
        // code for this phone before copying it into the SMS field.
        waitUntil(() -> StubServer.store().smsCodeSentTo(NEW_PHONE, "1") != null);
        ((EditText) regist.findViewById(R.id.et_psw)).setText("abcdef");
        ((EditText) regist.findViewById(R.id.et_sms)).setText(StubServer.store().smsCodeSentTo(NEW_PHONE, "1"));

        // The agreement must be ticked first.
        regist.findViewById(R.id.btn_login).performClick();
        assertEquals("请先同意隐私政策与用户协议！", ShadowToast.getTextOfLatestToast());
        // Ticking the agreement image is what lets the same btn_login click go on past the toast.
        regist.findViewById(R.id.img_check).performClick();
        regist.findViewById(R.id.btn_login).performClick();
        // Success is only known once the server replies, so the latest toast is polled rather than
        // read at once.
        waitUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored user keeps the password exactly as typed, under pwd.
        assertEquals("abcdef", StubServer.store().userByPhone(NEW_PHONE).get("pwd").getAsString());
        controller.destroy();
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = controller.get();
        ((EditText) regist.findViewById(R.id.et_phone)).setText(NEW_PHONE);
        regist.findViewById(R.id.btn_get_sms).performClick();
        waitUntil(() -> StubServer.store().smsCodeSentTo(NEW_PHONE, "1") != null);
        ((EditText) regist.findViewById(R.id.et_psw)).setText("abcdef");
        ((EditText) regist.findViewById(R.id.et_sms)).setText("000000".equals(StubServer.store().smsCodeSentTo(NEW_PHONE, "1")) ? "111111" : "000000");
        regist.findViewById(R.id.img_check).performClick();
        regist.findViewById(R.id.btn_login).performClick();
        // The refusal comes back as a TipDialog, whose message view carries the error text.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("验证码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // A refused code must leave no user behind in the store.
        assertNull(StubServer.store().userByPhone(NEW_PHONE));
        controller.destroy();
    }

    @Test
    public void resetAForgottenPassword() {
        // The reset screen is its own activity, with the same view ids as registration plus a
        // second password field, which is filled with the same value.
        ActivityController<ResetPswActivity> controller = Robolectric.buildActivity(ResetPswActivity.class).setup();
        ResetPswActivity reset = controller.get();
        ((EditText) reset.findViewById(R.id.et_phone)).setText("13800000001");
        reset.findViewById(R.id.btn_get_sms).performClick();
        waitUntil(() -> StubServer.store().smsCodeSentTo("13800000001", "2") != null);
        ((EditText) reset.findViewById(R.id.et_psw)).setText("654321");
        ((EditText) reset.findViewById(R.id.et_psw_again)).setText("654321");
        ((EditText) reset.findViewById(R.id.et_sms)).setText(StubServer.store().smsCodeSentTo("13800000001", "2"));
        reset.findViewById(R.id.img_check).performClick();
        reset.findViewById(R.id.btn_confirm).performClick();
        // Success is checked only in the store: the test waits until the existing user's pwd
        // becomes the new password.
        waitUntil(() -> "654321".equals(StubServer.store().userByPhone("13800000001").get("pwd").getAsString()));
        controller.destroy();
    }
}
