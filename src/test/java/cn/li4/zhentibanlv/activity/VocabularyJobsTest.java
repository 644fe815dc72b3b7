package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;

/**
 * Vocabulary jobs on the screens already in the build, against the stand-in server: reciting a
 * word book (job 24) and today's sentence (job 26).
 */
@RunWith(RobolectricTestRunner.class)
public class VocabularyJobsTest {
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        System.setProperty("ztbl.server", "http://127.0.0.1:" + StubServer.start(0));
        user = StubServer.store().userByPhone("13800000001");
        String[] session = StubServer.store().openSession(user);
        StorageUtil.put(RuntimeEnvironment.getApplication(), "session_key", session[0]);
        StorageUtil.put(RuntimeEnvironment.getApplication(), "user_token", session[1]);
    }

    @After
    public void tearDown() {
        System.clearProperty("ztbl.server");
        StubServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The extras WordOtherListActivity gives after RememberWordDialog: book 1, unlearned words, 2 of them in order. */
    @Test
    public void job24RecitingTwoWordsOfMyBookMovesThemOnAndEnds() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RememberWordActivity.class);
        intent.putExtra("cs_id", "1");
        intent.putExtra("recitetype", "Unlearn");
        intent.putExtra("wordnum", "2");
        intent.putExtra("ordertype", "1");
        intent.putExtra("wordlistcolor", "");
        intent.putExtra("wordlistordertype", "1");
        RememberWordActivity recite = Robolectric.buildActivity(RememberWordActivity.class, intent).setup().get();
        waitFor(() -> text(recite, R.id.tv_num).equals("1/2"));

        recite.findViewById(R.id.btn_next1).performClick();
        waitFor(() -> text(recite, R.id.tv_num).equals("2/2"));
        recite.findViewById(R.id.btn_next3).performClick();
        waitFor(() -> recite.findViewById(R.id.tv_num).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, recite.findViewById(R.id.layout_finish).getVisibility());

        JsonObject book = user.getAsJsonObject("csword").getAsJsonObject("1");
        assertEquals("Remembe", book.getAsJsonObject("1").get("state").getAsString());
        assertEquals("UnReviewed", book.getAsJsonObject("2").get("state").getAsString());
    }

    @Test
    public void job26TodaysSentenceIsReadMarkedStudiedAndOpenedForSharing() throws Exception {
        EveryDayActivity today = Robolectric.buildActivity(EveryDayActivity.class).setup().get();
        waitFor(() -> text(today, R.id.tv_sentence_content).equals("Practice makes it easier.(4 words)"));
        assertEquals("DAY 3 START!", text(today, R.id.txt_day_num));

        today.findViewById(R.id.btn_analysis).performClick();
        waitFor(() -> user.has("studied") && user.getAsJsonArray("studied").size() == 1);
        assertEquals(3, user.getAsJsonArray("studied").get(0).getAsInt());

        today.findViewById(R.id.btn_share).performClick();
        Intent shareIntent = Shadows.shadowOf(today).getNextStartedActivity();
        assertEquals(EveryDayShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        EveryDayShareActivity share = Robolectric.buildActivity(EveryDayShareActivity.class, shareIntent).setup().get();
        waitFor(() -> text(share, R.id.tv_sentence_content).startsWith("Practice makes it easier."));
    }
}
