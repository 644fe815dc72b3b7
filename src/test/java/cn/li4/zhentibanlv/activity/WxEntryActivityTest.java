package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: without the WeChat app no answer comes; WeChat's answer screen says WeChat is missing and nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class WxEntryActivityTest {

    @Test
    public void weChatMissingIsReported() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("您还未安装微信客户端", ((TextView) entry.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(entry.isFinishing());
    }
}
