/*
 * Drives one LoginActivity through both login modes against StubServer and checks which user the
 * server ties to the stored session after each login. After each successful login the test waits
 * for the MainActivity intent and then consumes it, so the next wait can only match a newer start.
 * The password half reuses the same screen after the code login, so it also checks that switching
 * mode swaps which input field is shown.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and SMS code, and with phone and password; a wrong password shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gets the user id by asking the server who owns the stored session_key and user_token pair,
     * so it always reflects the latest login.
     */
    private String loggedInUserId() {
        return StubServer.store().sessionUser(StorageUtil.get(context, "session_key"),
                StorageUtil.get(context, "user_token")).get("userid").getAsString();
    }

    private void waitForMain(LoginActivity login) {
        waitUntil(() -> {
            // peek leaves the intent queued, so the condition can be checked again and again
            // without losing it.
            Intent next = shadowOf(login).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        // Removing the intent here keeps the second login's wait from matching the first login's
        // start.
        shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void logInWithSmsCodeAndWithPassword() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // Code login comes first: only the code field is shown.
        assertTrue(login.findViewById(R.id.et_sms).isShown());
        assertFalse(login.findViewById(R.id.et_psw).isShown());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
        login.findViewById(R.id.btn_get_sms).performClick();
        // The code is read back from the server's record only once the send request has reached
        // it.
        waitUntil(() -> StubServer.store().smsCodeSentTo("13800000002", "4") != null);
        ((EditText) login.findViewById(R.id.et_sms)).setText(StubServer.store().smsCodeSentTo("13800000002", "4"));
        login.findViewById(R.id.btn_login).performClick();
        waitForMain(login);
        assertEquals("10002", loggedInUserId());
        assertEquals("false", StorageUtil.get(context, "is_youke"));

        login.findViewById(R.id.btn_switch_login_type).performClick();
        assertTrue(login.findViewById(R.id.et_psw).isShown());
        assertFalse(login.findViewById(R.id.et_sms).isShown());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_psw)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The server refuses the wrong password, and the test waits for its message to appear as a
        // toast.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_psw)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitForMain(login);
        assertEquals("10001", loggedInUserId());
        controller.destroy();
    }
}
