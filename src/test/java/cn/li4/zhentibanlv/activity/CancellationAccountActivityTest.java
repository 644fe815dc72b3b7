/*
 * Deletes the signed-in account through the two-step screen: a reason first, then an agreement
 * checkbox and a last warning dialog. A two-character reason is tried first and yields a dialog
 * instead of step 2; after that, confirm does nothing until the checkbox is tapped. The end is
 * checked three ways: the server no longer knows the phone, the stored session key is empty, and
 * the success screen was started.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Delete the account — a reason of at least 5 characters, the agreement, the last warning. */
@RunWith(RobolectricTestRunner.class)
public class CancellationAccountActivityTest extends AppTestBase {

    @Test
    public void deleteTheAccount() {
        Context context = RuntimeEnvironment.getApplication();
        loggedIn(context, "13800000001");
        CancellationAccountActivity activity = Robolectric.buildActivity(CancellationAccountActivity.class).setup().get();

        // Step 1 shows the reason and its counter; the step-2 confirm button waits.
        assertEquals("0/500", text(activity, R.id.tv_cancellation_reason_length));
        // The confirm button exists in the layout but is hidden during step 1, so isShown is false
        // rather than the lookup failing.
        assertFalse(activity.findViewById(R.id.btn_confirm).isShown());
        ((EditText) activity.findViewById(R.id.et_cancellation_reason)).setText("不用");
        activity.findViewById(R.id.btn_next).performClick();
        // 不用 is two characters, under the five the rule needs, so next shows this warning and
        // stays on step 1.
        assertEquals("您输入的注销原因小于5字\n请继续填写",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // Closing it keeps this warning from counting as showing in the check after the first
        // confirm.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.et_cancellation_reason)).setText("不再需要这个账号");
        // 不再需要这个账号 has eight characters, so step 1's reason field hides and the confirm button
        // shows.
        activity.findViewById(R.id.btn_next).performClick();
        assertTrue(activity.findViewById(R.id.btn_confirm).isShown());
        assertFalse(activity.findViewById(R.id.et_cancellation_reason).isShown());
        activity.findViewById(R.id.btn_confirm).performClick();
        // With the agreement still unticked, confirm opens no new dialog: the latest is either
        // none or the dismissed warning.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.checkbox_uncheck).performClick();
        // After checkbox_uncheck ticks the agreement, the same confirm opens the last warning.
        activity.findViewById(R.id.btn_confirm).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.yes).performClick();

        // The screen finishes only after the deletion reply is handled, so the checks below see
        // the server and storage as that reply left them.
        waitUntil(activity::isFinishing);
        assertNull(StubServer.store().userByPhone("13800000001"));
        // An empty session key means the app no longer holds a sign-in.
        assertEquals("", StorageUtil.get(context, "session_key"));
        assertEquals(CancellationSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
