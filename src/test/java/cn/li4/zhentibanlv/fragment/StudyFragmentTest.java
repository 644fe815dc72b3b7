package cn.li4.zhentibanlv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import cn.li4.backend.Json;
import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.activity.NoteDetailActivity;
import cn.li4.zhentibanlv.activity.NoteListActivity;
import cn.li4.zhentibanlv.activity.NoteSearchListActivity;
import cn.li4.zhentibanlv.activity.PointWordSentenceActivity;
import cn.li4.zhentibanlv.activity.PzListActivity;
import cn.li4.zhentibanlv.activity.SearchActivity;
import cn.li4.zhentibanlv.activity.SentenceDetailActivity;
import cn.li4.zhentibanlv.activity.WrongSubjectListActivity;
import cn.li4.zhentibanlv.utils.ExamUtils;

/**
 * My notes, wrong questions and collections, and search, started where the
 * program starts them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest extends AppTestBase {
    private FragmentActivity host;
    private View tab;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        user = signIn(host, StubServer.store().userById("10002"));
        StudyFragment fragment = new StudyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        tab = fragment.getView();
    }

    /** Taps the tab's entry and starts the screen it asked for. */
    private <T extends android.app.Activity> T open(int entry, Class<T> screen) {
        tab.findViewById(entry).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void myNotesOpenAPassageAndSearch() throws Exception {
        NoteListActivity notes = open(R.id.btn_my_note, NoteListActivity.class);
        ListView passages = notes.findViewById(R.id.list_view);
        waitUntil(() -> passages.getCount() >= 2);
        shadowOf(passages).performItemClick(1);
        Intent detail = shadowOf(notes).getNextStartedActivity();
        assertEquals(111, detail.getIntExtra("pid", 0));
        NoteDetailActivity page = Robolectric.buildActivity(NoteDetailActivity.class, detail).setup().get();
        ListView groups = page.findViewById(R.id.list_view);
        // the passage text and question 1; the empty last group is dropped
        waitUntil(() -> groups.getCount() == 2);
        // the passage card that leads back to the paper, and a group's header, show what they are
        waitUntil(() -> groups.getChildCount() == 2);
        assertOnScreen(page.findViewById(R.id.layout_pz));
        assertEquals("原文", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertOnScreen(groups.getChildAt(0).findViewById(R.id.layout_title));

        NoteSearchListActivity search = Robolectric.buildActivity(NoteSearchListActivity.class).setup().get();
        EditText key = search.findViewById(R.id.et_search);
        key.setText("clearly");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.list_view);
        waitUntil(() -> found.getAdapter().getCount() == 1);
        // the first hit lies below the search box, not under it
        waitUntil(() -> found.getChildCount() == 1);
        int[] box = new int[2], row = new int[2];
        key.getLocationOnScreen(box);
        found.getChildAt(0).getLocationOnScreen(row);
        assertTrue(row[1] >= box[1] + key.getHeight());
        // back to the question: the paper of the note opens with its book, year and suit
        shadowOf(found).performItemClick(0);
        Intent[] exam = new Intent[1];
        waitUntil(() -> (exam[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ExamPhoneActivity.class.getName(), exam[0].getComponent().getClassName());
        assertEquals(121, exam[0].getIntExtra("pzId", 0));
        assertEquals("13", exam[0].getStringExtra("pid"));
        assertEquals("2022", exam[0].getStringExtra("year"));
    }

    @Test
    public void wrongBookFilterDeleteAndCollectedPassages() throws Exception {
        WrongSubjectListActivity wrong = open(R.id.btn_wrong_subject, WrongSubjectListActivity.class);
        ListView days = wrong.findViewById(R.id.list_view);
        waitUntil(() -> days.getCount() == 2);
        // delete the question of the newest day (open) while the other day is folded: its day goes
        ListView newest = days.getAdapter().getView(0, null, days).findViewById(R.id.list_view);
        newest.getAdapter().getView(0, null, newest).findViewById(R.id.btn_delete).performClick();
        waitUntil(() -> days.getCount() == 1);
        wrong.findViewById(R.id.a2_select).performClick();
        View cloze = wrong.findViewById(R.id.a2_item_2);
        waitUntil(() -> cloze.getHeight() > 0); // the next layout pass
        assertOnScreen(cloze);
        assertEquals("完形填空", ((TextView) cloze).getText().toString());
        cloze.performClick();
        waitUntil(() -> days.getCount() == 1 && ((JSONObject) days.getAdapter().getItem(0)).has("data"));
        // batch delete of the whole (first) day
        wrong.findViewById(R.id.a8_patch).performClick();
        View day = days.getAdapter().getView(0, null, days);
        day.findViewById(R.id.btn_select_day).performClick();
        wrong.findViewById(R.id.a2b3_delete).performClick();
        waitUntil(() -> Json.list(user, "wrong").size() == 1);
        waitUntil(() -> days.getCount() == 0);

        PzListActivity passages = open(R.id.btn_pz_collect, PzListActivity.class);
        ListView pz = passages.findViewById(R.id.list_view);
        waitUntil(() -> pz.getCount() == 1);
    }

    @Test
    public void searchAWordAndOpenASentence() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("read");
        ListView tips = search.findViewById(R.id.list_search_tip);
        waitUntil(() -> tips.getCount() > 0);
        assertEquals("reading", ((TextView) tips.getAdapter().getView(0, null, tips).findViewById(R.id.tv)).getText().toString());
        shadowOf(tips).performItemClick(0);
        ListView sentences = search.findViewById(R.id.list_more);
        waitUntil(() -> sentences.getAdapter().getCount() > 0);
        sentences.getAdapter().getView(0, null, sentences).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(SentenceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Datas2/findJuZi", detail.getStringExtra("url"));

        // a search that finds nothing says so
        ((EditText) search.findViewById(R.id.et_search)).setText("zzqq");
        waitUntil(() -> tips.getCount() == 0);   // its (empty) suggestions have come, as a user sees before tapping search
        search.findViewById(R.id.btn_search_article).performClick();
        View none = search.findViewById(R.id.layout_no_result);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertOnScreen(none);
    }

    @Test
    public void keyWordsOfTheBookLastOpenedAreCollectedAtOnce() throws Exception {
        // a paper of 考研英语一 (book 12) was opened: the exam keeps its book as "pid"
        ExamUtils.saveParams(host, "12", "2021", "", "");
        PointWordSentenceActivity keys = open(R.id.btn_point_word_sentence, PointWordSentenceActivity.class);
        ListView words = keys.findViewById(R.id.list_view_point_word);
        // the six key words of the book's passages and the footer
        waitUntil(() -> words.getCount() == 7);
        assertEquals("reading", ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.tv_word)).getText().toString());
        keys.findViewById(R.id.btn_collect).performClick();
        // the three not yet in the new-word book join it, each with its own passage
        waitUntil(() -> Json.list(user, "shengci").size() == 6);
        assertEquals(101, Json.num(Json.find(Json.list(user, "shengci"), "word_id", 2), "pz_id"));
        // the list reloads: "mind" now shows as collected
        waitUntil(() -> words.getCount() == 7 && ((JSONObject) words.getItemAtPosition(1)).optInt("collect") == 2);
    }
}
