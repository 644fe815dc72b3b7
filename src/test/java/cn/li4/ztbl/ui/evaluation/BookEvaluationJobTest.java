/*
 * Runs the study-book screens against StubServer's store. BookListAct lists a tag's books.
 * BookInfoAct shows details, one review and a PDF preview link, and on its second tab starts
 * BookEvaluateAct for a result. A rated, written review must finish with RESULT_OK and add a
 * bookreviews row. Further tests cover a refused empty review, a missing first tag, and the back
 * button of a TitleBar under a themed context.
 */
package cn.li4.ztbl.ui.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.li4.backend.StubServer;
import cn.li4.lib_base.widget.TitleBar;
import cn.li4.lib_base.widget.ratingbar.RatingBar;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.ZtblApplication;
import cn.li4.ztbl.ShangAnTestBase;
import cn.li4.ztbl.data.BookData;
import cn.li4.ztbl.ui.pdfview.PdfViewAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse the study books by tag, open one with its details, reviews and PDF preview, write a review. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZtblApplication.class)
public class BookEvaluationJobTest extends ShangAnTestBase {

    /**
     * Counts bookreviews rows by their bookid field: 1 before any review is written in these
     * tests, 2 after one is saved.
     */
    private int reviewsOfBook1() {
        int n = 0;
        for (JsonElement e : StubServer.store().table("bookreviews")) {
            if (e.getAsJsonObject().get("bookid").getAsInt() == 1) n++;
        }
        return n;
    }

    @Test
    public void browseOpenAndReviewABook() throws Exception {
        BookListAct list = Robolectric.buildActivity(BookListAct.class).setup().get();
        RecyclerView books = list.findViewById(R.id.rv_content);
        // the first tag, 词汇, has two books
        waitUntil(() -> books.getChildCount() == 2);
        books.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BookInfoAct.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("key_id", 0));

        BookInfoAct info = Robolectric.buildActivity(BookInfoAct.class, open).setup().get();
        RecyclerView reviews = info.findViewById(R.id.rv_content);
        // The null checks keep the wait from throwing while the list or its adapter is still
        // absent.
        waitUntil(() -> reviews != null && reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) info.findViewById(R.id.tv_zuozhe)).getText().toString().endsWith("李老师"));
        info.findViewById(R.id.pdfView).performClick();
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(PdfViewAct.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("key_url").endsWith("/files/book1.pdf"));
        ((SlidingTabLayout) info.findViewById(R.id.tab_book)).setCurrentTab(1);
        info.findViewById(R.id.action_btn).performClick();
        ShadowActivity.IntentForResult evaluate = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(BookEvaluateAct.class.getName(), evaluate.intent.getComponent().getClassName());

        BookEvaluateAct write = Robolectric.buildActivity(BookEvaluateAct.class, evaluate.intent).setup().get();
        assertEquals("详细信息: 按词频排列的考研核心词汇。", ((TextView) write.findViewById(R.id.tv_book_jieshao)).getText().toString());
        ((RatingBar) write.findViewById(R.id.rb_zhdf)).setSelectedNumber(5);
        ((EditText) write.findViewById(R.id.et_input)).setText("例句好记");
        assertOnScreen(write.findViewById(R.id.action_commit));
        write.findViewById(R.id.action_commit).performClick();
        // The commit goes to the server, so the test waits until the screen finishes before
        // reading its result code.
        waitUntil(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // Two reviews of book 1: the existing one plus the one just written.
        assertEquals(2, reviewsOfBook1());
    }

    @Test
    public void theListOpensWhenNoTagIsTheOneItAsksForFirst() throws Exception {
        // the list first asks for 词汇's books; this server has no such tag
        StubServer.store().table("booktags").remove(0);
        // The list must still open, show the two remaining tags, and keep the tab bar on screen
        // after 200 ms of idle time.
        BookListAct list = Robolectric.buildActivity(BookListAct.class).setup().get();
        CommonTabLayout tabs = list.findViewById(R.id.tab_book);
        waitUntil(() -> tabs.getTabCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOnScreen(tabs);
    }

    @Test
    public void backOnATitleBarUnderAThemedContextClosesTheScreen() throws Exception {
        BookListAct list = Robolectric.buildActivity(BookListAct.class).setup().get();
        // a title bar inflated under a view with its own theme gets a wrapper, not the Activity
        TitleBar bar = new TitleBar(new ContextThemeWrapper(list, list.getTheme()));
        // Back must finish the list even though the bar's own context is the wrapper and not the
        // Activity.
        bar.findViewById(R.id.fl_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aReviewWithoutTextIsRefusedAndTheScreenStays() throws Exception {
        Intent intent = new Intent(app, BookEvaluateAct.class);
        // A BookData holding only id and title is enough to open the screen; no rating or text is
        // set before commit.
        BookData book = new com.google.gson.Gson().fromJson("{\"id\":1,\"title\":\"考研词汇一本通\"}", BookData.class);
        intent.putExtra("key_serializable", book);
        BookEvaluateAct write = Robolectric.buildActivity(BookEvaluateAct.class, intent).setup().get();
        write.findViewById(R.id.action_commit).performClick();
        // The refusal appears as a toast, and the screen must stay open with the review count
        // still 1.
        waitUntil(() -> "请填写评价内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
        assertEquals(1, reviewsOfBook1());
    }
}
