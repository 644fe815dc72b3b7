package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.LinearLayout;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.ZtblApplication;
import cn.li4.zhentibanlv.utils.CommentAppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The settings screen is bound by AnnotationUtils (layout, views, click handlers) and its switches
 * are what CommentAppUtil's readers read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZtblApplication.class)
public class SettingActivityTest {

    @Test
    public void switchesAreBoundAndReadBackByTheSettingsReaders() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // AppLifecycleCallback keeps the application's top activity.
        assertSame(activity, ZtblApplication.getApplication().getTopActivity());
        assertEquals(15, CommentAppUtil.fontSize(activity));
        assertTrue(CommentAppUtil.autoPlay(activity));

        activity.findViewById(R.id.btn_big).performClick();
        assertEquals(18, CommentAppUtil.fontSize(activity));

        // Nothing stored yet: the first tap stores "true", the second turns auto play off.
        activity.findViewById(R.id.follow_my_reply_toggle_btn2).performClick();
        activity.findViewById(R.id.follow_my_reply_toggle_btn2).performClick();
        assertFalse(CommentAppUtil.autoPlay(activity));
        LinearLayout autoPlaySwitch = activity.findViewById(R.id.todo_switch_btn2);
        assertEquals(Gravity.LEFT, autoPlaySwitch.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
