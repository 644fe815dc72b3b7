/*
 * Opens MainActivity, switches to the 上岸 tab through its bottom-bar button, and finds the NbFrag
 * among the fragments. It then checks the countdown text, the milestones, the news list and a tool
 * button. Started activities are read through nextStarted.
 */
package cn.li4.ztbl.ui.tab_nb;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.ZtblApplication;
import cn.li4.zhentibanlv.activity.MainActivity;
import cn.li4.zhentibanlv.activity.WebViewActivity;
import cn.li4.zhentibanlv.activity.ZixunActivity;
import cn.li4.ztbl.ShangAnTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 上岸 tab: the countdown, the milestones, the articles of the first class, an official site. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZtblApplication.class)
public class ShangAnTabJobTest extends ShangAnTestBase {

    /** The next activity the screen started of this class, skipping others (the first-run guide). */
    private static Intent nextStarted(ShadowActivity screen, Class<?> cls) {
        // Each getNextStartedActivity call consumes one recorded start, so skipped intents are
        // lost to later lookups. If none matches, the test fails.
        for (Intent i = screen.getNextStartedActivity(); i != null; i = screen.getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    @Test
    public void theShangAnTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bv_tab_nb).performClick();
        // The fragment is added after the click and its view later still, so the test polls for
        // both.
        waitUntil(() -> tab(main) != null && tab(main).getView() != null);
        View page = tab(main).getView();

        TextView days = page.findViewById(R.id.tv_days);
        waitUntil(() -> !days.getText().toString().isEmpty());
        assertTrue(((TextView) page.findViewById(R.id.tv_year)).getText().toString().startsWith("距离"));

        // five milestones and the end image
        RecyclerView milestones = page.findViewById(R.id.rv_milestone);
        // Besides the item count, at least one laid-out child is needed before the first milestone
        // can be clicked.
        waitUntil(() -> milestones.getAdapter().getItemCount() == 6 && milestones.getChildCount() > 0);
        milestones.getChildAt(0).performClick();
        // The first milestone is expected to open ZixunActivity with id 2.
        assertEquals(2, nextStarted(shadowOf(main), ZixunActivity.class).getIntExtra("id", 0));

        // the first class (考研资讯) has one article
        RecyclerView news = page.findViewById(R.id.rv_news);
        waitUntil(() -> news.getAdapter().getItemCount() == 1);

        // the class tabs lie above the bottom bar, the tools on screen
        assertOnScreen(page.findViewById(R.id.tab_nb));
        assertOnScreen(page.findViewById(R.id.ctv_tool_sajy));
        page.findViewById(R.id.ctv_tool_sajy).performClick();
        // The tool must open WebViewActivity with this fixed url extra, compared exactly.
        assertEquals("https://yz.chsi.com.cn/wap/sch", nextStarted(shadowOf(main), WebViewActivity.class).getStringExtra("url"));
    }

    /**
     * Finds the tab by its type because the fragment manager also holds other fragments; returns
     * null until the NbFrag has been added.
     */
    private static Fragment tab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NbFrag) return f;
        }
        return null;
    }
}
