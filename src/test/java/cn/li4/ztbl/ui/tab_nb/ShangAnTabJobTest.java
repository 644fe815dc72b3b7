package cn.li4.ztbl.ui.tab_nb;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.ZtblApplication;
import cn.li4.zhentibanlv.activity.MainActivity;
import cn.li4.zhentibanlv.activity.WebViewActivity;
import cn.li4.zhentibanlv.activity.ZixunActivity;
import cn.li4.ztbl.ShangAnTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 31: the 上岸 tab: the countdown, the milestones, the articles of the first class, an official site. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZtblApplication.class)
public class ShangAnTabJobTest extends ShangAnTestBase {

    @Test
    public void theShangAnTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bv_tab_nb).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_days) != null
                && !((TextView) main.findViewById(R.id.tv_days)).getText().toString().isEmpty());
        assertEquals(true, ((TextView) main.findViewById(R.id.tv_year)).getText().toString().startsWith("距离"));

        // five milestones and the end image
        RecyclerView milestones = main.findViewById(R.id.rv_milestone);
        waitUntil(() -> milestones.getAdapter().getItemCount() == 6 && milestones.getChildCount() > 0);
        milestones.getChildAt(0).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ZixunActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("id", 0));

        // the first class (考研资讯) has one article
        RecyclerView news = main.findViewById(R.id.rv_news);
        waitUntil(() -> news.getAdapter().getItemCount() == 1);

        main.findViewById(R.id.ctv_tool_sajy).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("https://yz.chsi.com.cn/wap/sch", site.getStringExtra("url"));
    }
}
