package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.ZtblApplication;
import cn.li4.zhentibanlv.utils.CommentAppUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The reading settings are stored and read back by the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsAreStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // AppLifecycleCallback keeps the application's top activity.
        assertSame(setting, ZtblApplication.getApplication().getTopActivity());
        assertTrue(CommentAppUtil.autoPlay(context));

        // One tap turns off a switch that is on by default.
        setting.findViewById(R.id.follow_my_reply_toggle_btn2).performClick();
        setting.findViewById(R.id.follow_my_reply_toggle_btn3).performClick();
        setting.findViewById(R.id.follow_my_reply_toggle_btn6).performClick();
        setting.findViewById(R.id.follow_my_reply_toggle_btn1).performClick();
        setting.findViewById(R.id.follow_my_reply_toggle_btn4).performClick();
        setting.findViewById(R.id.btn_big).performClick();

        assertFalse(CommentAppUtil.autoPlay(context));
        assertFalse(CommentAppUtil.translateFlag(context));
        assertFalse(CommentAppUtil.isPointWordLight(context));
        assertEquals(18, CommentAppUtil.fontSize(context));
        Map<String, String> params = new HashMap<>();
        CommentAppUtil.autoCollect(params, context);
        CommentAppUtil.autoWrongParams(params, context);
        assertEquals("1", params.get("auto"));
        assertEquals("1", params.get("auto_wrong"));

        // Opened again, the screen shows what was stored.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(Gravity.LEFT, ((LinearLayout) again.findViewById(R.id.todo_switch_btn2)).getGravity() & Gravity.LEFT);
        assertEquals(Gravity.RIGHT, ((LinearLayout) again.findViewById(R.id.todo_switch_btn1)).getGravity() & Gravity.RIGHT);
        // The knob a user sees sits right on the switch that is on, left on the one that is off.
        ShadowLooper.idleMainLooper();
        View on = ((LinearLayout) again.findViewById(R.id.todo_switch_btn1)).getChildAt(0);
        View off = ((LinearLayout) again.findViewById(R.id.todo_switch_btn2)).getChildAt(0);
        assertTrue(on.getLeft() > off.getLeft());
    }
}
