package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Find a paper by exam book, year or question type and open it. */
@RunWith(RobolectricTestRunner.class)
public class ExamNavActivityTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // Each test runs signed in as this seed user, stored as a login stores it.
        loggedIn(app, "13800000001");
    }

    @Test
    public void findAPaperByYearAndByTypeAndOpenIt() {
        // Home's first book card opens the book with pid "12".
        ExamNavActivity nav = Robolectric.buildActivity(ExamNavActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamNavActivity.class).putExtra("pid", "12")).setup().get();
        // The title follows the pid given in the intent: book 12 is 考研英语一.
        assertEquals("考研英语一", ((TextView) nav.findViewById(R.id.tv_title)).getText().toString());

        // By year: the newest year comes first; choosing 2021 lists its papers, a paper opens on a phone.
        ListView years = nav.findViewById(R.id.list_view1);
        // The adapter can still be null before the first reply, so both are checked; the server
        // has three years for this book.
        waitUntil(() -> years.getAdapter() != null && years.getAdapter().getCount() == 3);
        // populateItems lays out the rows so getChildAt returns a view; without it the list has no
        // children to read.
        shadowOf(years).populateItems();
        assertEquals("2023", ((TextView) years.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        // With three years and the newest first, position 2 is the oldest, 2021, as the year extra
        // below confirms.
        shadowOf(years).performItemClick(2);
        ListView papers = nav.findViewById(R.id.list_view2);
        assertEquals(5, papers.getAdapter().getCount());
        shadowOf(papers).performItemClick(0);
        Intent exam = shadowOf(nav).getNextStartedActivity();
        // With no width qualifier the test runs at phone size, so the paper opens on the phone
        // exam screen.
        assertEquals(ExamPhoneActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(101, exam.getIntExtra("pzId", 0));
        assertEquals("2021", exam.getStringExtra("year"));
        assertEquals("12", exam.getStringExtra("pid"));

        // By type: the 阅读理解 row opens its paper list.
        assertOnScreen(nav.findViewById(R.id.swtich2));
        nav.findViewById(R.id.swtich2).performClick();
        // The type list appears only after the switch, so waitForView waits until a ListView with
        // an adapter sits under that id.
        ListView types = (ListView) waitForView(nav, R.id.list_view);
        // Row 1 is 阅读理解; its intent carries the book as bookId rather than pid.
        shadowOf(types).performItemClick(1);
        Intent type = shadowOf(nav).getNextStartedActivity();
        assertEquals(ExamTypeActivity.class.getName(), type.getComponent().getClassName());
        assertEquals("12", type.getStringExtra("bookId"));

        // Building the type screen from the recorded intent passes bookId 12 on to it.
        ExamTypeActivity list = Robolectric.buildActivity(ExamTypeActivity.class, type).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // One paper in the type, none of them done, gives 0/1.
        assertEquals("刷题进度：0/1", ((TextView) list.findViewById(R.id.tv_progress)).getText().toString());
        shadowOf(rows).performItemClick(0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ExamPhoneActivity.class.getName(), opened.getComponent().getClassName());
        // Paper 101 is reached both by year and by type.
        assertEquals(101, opened.getIntExtra("pzId", 0));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void cetPapersAreGroupedBySittingAndOpenOnAPadListeningApart() {
        // Book 14 is a CET book, whose papers are grouped by sitting, month and suit, not listed
        // flat.
        ExamNavActivity nav = Robolectric.buildActivity(ExamNavActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamNavActivity.class).putExtra("pid", "14")).setup().get();
        ListView sittings = nav.findViewById(R.id.list_view2);
        // The server returns a single sitting for the year shown first.
        waitUntil(() -> sittings.getAdapter() != null && sittings.getAdapter().getCount() == 1);
        assertOnScreen(nav.findViewById(R.id.list_view1));   // the years beside the sittings
        assertOnScreen(sittings);
        shadowOf(sittings).populateItems();
        android.view.View sitting = sittings.getChildAt(0);
        // The header joins month and suit; both come back as extras on the papers opened below.
        assertEquals("12月第1套", ((TextView) sitting.findViewById(R.id.tv)).getText().toString());
        // The first sitting starts open; its header closes it.
        ListView papers = sitting.findViewById(R.id.list_view);
        assertEquals(android.view.View.VISIBLE, papers.getVisibility());
        // The nested list holds the sitting's three sections.
        assertEquals(3, papers.getAdapter().getCount());

        // The listening section goes to ExamListenActivity with its audioId, the next section to
        // the pad exam screen with month and suit.
        shadowOf(papers).performItemClick(0);
        Intent listening = shadowOf(nav).getNextStartedActivity();
        assertEquals(ExamListenActivity.class.getName(), listening.getComponent().getClassName());
        assertEquals("1", listening.getStringExtra("audioId"));
        assertEquals(131, listening.getIntExtra("pzId", 0));
        shadowOf(papers).performItemClick(1);
        Intent translation = shadowOf(nav).getNextStartedActivity();
        assertEquals(ExamPadActivity.class.getName(), translation.getComponent().getClassName());
        assertEquals(132, translation.getIntExtra("pzId", 0));
        assertEquals("12", translation.getStringExtra("month"));
        assertEquals("1", translation.getStringExtra("suit"));

        // A tap on the header closes the first sitting; the rows are laid out again so child 0
        // shows the new state.
        sitting.findViewById(R.id.layout_nav).performClick();
        shadowOf(sittings).populateItems();
        assertEquals(android.view.View.GONE, sittings.getChildAt(0).findViewById(R.id.list_view).getVisibility());
    }

    @Test
    public void newTypesFilterBySubclassAndByWhatIsDone() {
        // The test edits the server's user directly: an empty answer object under paper 112 is
        // enough for it to count as done.
        JsonObject user = StubServer.store().userById("10001");
        if (!user.has("answers")) user.add("answers", new JsonObject());
        user.getAsJsonObject("answers").add("112", new JsonObject());
        // txid 3 with bookId 12 lists that book's new-type papers; the server returns three of
        // them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagNewTypeActivity.class)
                .putExtra("txid", 3).putExtra("bookId", "12");
        TagNewTypeActivity list = Robolectric.buildActivity(TagNewTypeActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() == 3);

        // Filter 4 is the third kind of new type: only paper 113. The title opens the filters.
        list.findViewById(R.id.tv_title).performClick();
        // Idling the looper lets the filter panel finish showing before its position is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertOnScreen(list.findViewById(R.id.tv_filter4));
        list.findViewById(R.id.tv_filter4).performClick();
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        assertEquals(113, shadowOf(list).getNextStartedActivity().getIntExtra("pzId", 0));

        // Back to all kinds, then only the papers already done.
        list.findViewById(R.id.tv_filter1).performClick();
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertOnScreen(list.findViewById(R.id.tab2));
        // tab2 keeps only papers the user has answers for, here 112 from the setup above.
        list.findViewById(R.id.tab2).performClick();
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        assertEquals(112, shadowOf(list).getNextStartedActivity().getIntExtra("pzId", 0));
    }

    /**
     * Returns the view under this id once it is a ListView with an adapter, as the caller's cast
     * and item clicks need; before that the id may point to nothing.
     */
    private static android.view.View waitForView(android.app.Activity activity, int id) {
        waitUntil(() -> activity.findViewById(id) instanceof ListView
                && ((ListView) activity.findViewById(id)).getAdapter() != null);
        return activity.findViewById(id);
    }
}
