/*
 * Opens BeginnerAct, waits until each of its two lists shows one article, and checks both titles.
 * It then clicks the first article and builds ZiXunInfoAct from the intent that click started,
 * checking the article's title and its source line.
 */
package cn.li4.ztbl.ui.beginner;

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
import cn.li4.ztbl.ShangAnTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Kotlin beginner guide (新手上路): its Hilt-injected ZiXunVm groups 新手村's articles under the
 * 刷题攻略 and 发光的你 classes; an article opens in ZiXunInfoAct.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZtblApplication.class)
public class BeginnerGuideTest extends ShangAnTestBase {

    @Test
    public void theGuidesOfBothClassesAndOneOpened() throws Exception {
        BeginnerAct guide = Robolectric.buildActivity(BeginnerAct.class).setup().get();
        RecyclerView intro = guide.findViewById(R.id.rv_content1);
        RecyclerView encourage = guide.findViewById(R.id.rv_content2);
        // Both lists are filled from server replies, so the test polls their child counts instead
        // of reading them straight after setup.
        waitUntil(() -> intro.getChildCount() == 1 && encourage.getChildCount() == 1);
        assertEquals("真题要刷几遍", ((TextView) intro.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("二战上岸的学姐", ((TextView) encourage.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString());

        intro.getChildAt(0).performClick();
        Intent open = shadowOf(guide).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds the article screen from
        // that intent by hand.
        ZiXunInfoAct article = Robolectric.buildActivity(ZiXunInfoAct.class, open).setup().get();
        assertEquals("真题要刷几遍", ((TextView) article.findViewById(R.id.tv_info_title)).getText().toString());
        assertEquals("来源：真题伴侣", ((TextView) article.findViewById(R.id.tv_info_source)).getText().toString());
    }
}
