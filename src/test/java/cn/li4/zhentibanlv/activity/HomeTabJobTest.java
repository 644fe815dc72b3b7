package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.fragment.HomeFragment;
import cn.li4.zhentibanlv.fragment.HomePadFragment;
import cn.li4.zhentibanlv.fragment.StudyFragment;
import cn.li4.zhentibanlv.utils.StorageUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

/** See the day at a glance on the launcher's home tab (portrait: HomeFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        JsonObject user = loggedIn(context, "13800000001");
        StorageUtil.put(context, "is_guide", "true");
        JsonArray signins = new JsonArray();
        signins.add(LocalDate.now().minusDays(1).toString());
        signins.add(LocalDate.now().toString());
        user.add("signins", signins);
        // Every message read except the first notice.
        JsonArray read = new JsonArray();
        for (JsonElement message : StubServer.store().table("messages")) {
            if (message.getAsJsonObject().get("id").getAsInt() != 1) read.add(message.getAsJsonObject().get("id"));
        }
        user.add("msgread", read);
        // Today's plan: two tasks, one done (status 3).
        JsonArray plans = new JsonArray();
        plans.add(task(1, 3));
        plans.add(task(2, 1));
        user.add("plans", plans);
        // A word book that costs money is not open to this user (no VIP).
        StubServer.store().table("wordbooks").get(1).getAsJsonObject().addProperty("price", "9.90");
    }

    @Test
    public void homeShowsStreakPlanCountdownMessagesBannersBooksAndWordBooks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView books = main.findViewById(R.id.rv_shuati);
        RecyclerView wordBooks = main.findViewById(R.id.rv_beidanci);
        Banner<?, ?> banner = main.findViewById(R.id.banner);
        // each of these comes in its own reply, the banners too
        waitUntil(() -> books.getAdapter() != null && wordBooks.getAdapter() != null && banner.getAdapter() != null
                && text(main, R.id.tv_unread_num).equals("1") && !text(main, R.id.tv_days).isEmpty()
                && text(main, R.id.tv_sign_in_count).startsWith("累计打卡") && text(main, R.id.tv_plan_count).equals("2"));

        assertEquals("累计打卡2天", text(main, R.id.tv_sign_in_count));
        assertEquals("1", text(main, R.id.tv_plan_done_count));
        assertTrue(text(main, R.id.tv_year).matches("距离\\d{4}考研"));
        assertTrue(Integer.parseInt(text(main, R.id.tv_days)) >= 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_unread_num).getVisibility());
        // the counts and the entrances lie on the first screen, each entrance named after its place
        assertOnScreen(main.findViewById(R.id.tv_days));
        assertOnScreen(main.findViewById(R.id.tv_plan_done_count));
        assertOnScreen(main.findViewById(R.id.tv_unread_num));
        assertOnScreen(main.findViewById(R.id.tv_entrance_xsc));
        assertEquals("新手村", text(main, R.id.tv_entrance_xsc));
        assertEquals(1, ((Banner<?, ?>) main.findViewById(R.id.banner)).getRealCount());
        // The four exam books, and the word books open to the user (not the one for sale).
        assertEquals(4, books.getAdapter().getItemCount());
        assertEquals(StubServer.store().table("wordbooks").size() - 1, wordBooks.getAdapter().getItemCount());

        // A book card opens that book's papers.
        books.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        books.layout(0, 0, 1000, 2000);
        books.getChildAt(1).performClick();
        Intent nav = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamNavActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("13", nav.getStringExtra("pid"));
    }

    /** On a pad in landscape (HomePadFragment): the day's counts and the five entrances, each named after its place. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void padHomeNamesItsEntrancesBesideTheDay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> text(main, R.id.tv_plan_count).equals("2") && !text(main, R.id.tv_days).isEmpty());
        assertTrue(shown(main, HomePadFragment.class));
        assertOnScreen(main.findViewById(R.id.tv_days));
        assertOnScreen(main.findViewById(R.id.tv_plan_done_count));
        int[] entrances = {R.id.tv_entrance_xsc, R.id.tv_entrance_bkmj, R.id.tv_entrance_hzjl, R.id.tv_entrance_zlk, R.id.tv_entrance_ztxz};
        String[] places = {"新手村", "备考秘籍", "互助交流", "资料库", "真题下载"};
        for (int i = 0; i < entrances.length; i++) {
            assertOnScreen(main.findViewById(entrances[i]));
            assertEquals(places[i], text(main, entrances[i]));
        }
    }

    /** The bottom tabs answer a finger each time: 学习, back to 首页, 学习 again (every tab switch of the home, study-tab and word-book tests). */
    @Test
    public void theTabsAnswerEachTouch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main, R.id.bv_tab_study);
        waitUntil(() -> shown(main, StudyFragment.class) && !shown(main, HomeFragment.class));
        touch(main, R.id.bv_tab1);
        waitUntil(() -> shown(main, HomeFragment.class) && !shown(main, StudyFragment.class));
        touch(main, R.id.bv_tab_study);
        waitUntil(() -> shown(main, StudyFragment.class) && !shown(main, HomeFragment.class));
    }

    /** A finger's touch, down and up, in the middle of the view, dispatched to the window as Android does. */
    private static void touch(MainActivity main, int id) {
        View view = main.findViewById(id);
        assertOnScreen(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean shown(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) return fragment.isVisible();
        }
        return false;
    }

    private static JsonObject task(int id, int status) {
        JsonObject task = new JsonObject();
        task.addProperty("id", id);
        task.addProperty("day", LocalDate.now().toString());
        task.addProperty("status", status);
        return task;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
