/*
 * Runs RememberWordActivity, EveryDayActivity, EveryDayShareActivity and ChangePlanActivity under
 * Robolectric for a user signed in from StubServer's store, then checks screen text and that
 * user's JSON record. reciteTwoWords builds the reciting screen from intent extras and waits for
 * card 1 of 2; two tests start from it. The spelling test first grants VIP and saves spelling mode
 * on the plan screen, and only then opens reciting.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;

/**
 * The vocabulary screens already in the build, against the stand-in server: reciting a
 * word book and today's sentence.
 */
@RunWith(RobolectricTestRunner.class)
public class VocabularyJobsTest extends AppTestBase {
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        // The record is read after UI actions ("csword", "studied"), so the assertions rely on
        // this object reflecting what the app's requests changed.
        user = signIn(app, StubServer.store().userByPhone("13800000001"));
    }

    /** Reciting two words of my book: each answer moves on, and the last one ends the round. */
    @Test
    public void recitingTwoWordsOfMyBookMovesThemOnAndEnds() throws Exception {
        RememberWordActivity recite = reciteTwoWords();

        // a tap on the card shows the meaning and the three answers
        recite.findViewById(R.id.scroll_view_inner).performClick();
        // The answer buttons are checked only after the card tap, so waiting on isShown confirms
        // the tap revealed them.
        waitUntil(() -> recite.findViewById(R.id.btn_next1).isShown());
        assertOnScreen(recite.findViewById(R.id.btn_next3));
        assertEquals("认识", text(recite, R.id.btn_next1));
        assertEquals("模糊", text(recite, R.id.btn_next2));
        assertEquals("不认识", text(recite, R.id.btn_next3));
        recite.findViewById(R.id.btn_next1).performClick();
        // Answering "认识" on card 1 moves the counter from "1/2" to "2/2".
        waitUntil(() -> text(recite, R.id.tv_num).equals("2/2"));
        recite.findViewById(R.id.btn_next3).performClick();
        // Answering the last card ends the round: the counter goes GONE and the finish layout
        // shows.
        waitUntil(() -> recite.findViewById(R.id.tv_num).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, recite.findViewById(R.id.layout_finish).getVisibility());

        // "csword" is keyed by book id, then word id; word 1 answered 认识 becomes "Remembe", word 2
        // answered 不认识 becomes "UnReviewed".
        JsonObject book = user.getAsJsonObject("csword").getAsJsonObject("1");
        assertEquals("Remembe", book.getAsJsonObject("1").get("state").getAsString());
        assertEquals("UnReviewed", book.getAsJsonObject("2").get("state").getAsString());
    }

    @Test
    public void todaysSentenceIsReadMarkedStudiedAndOpenedForSharing() throws Exception {
        EveryDayActivity today = Robolectric.buildActivity(EveryDayActivity.class).setup().get();
        // The suffix counts the sentence's words: Practice, makes, it, easier gives "(4 words)".
        waitUntil(() -> text(today, R.id.tv_sentence_content).equals("Practice makes it easier.(4 words)"));
        assertEquals("DAY 3 START!", text(today, R.id.txt_day_num));

        today.findViewById(R.id.btn_analysis).performClick();
        // One tap on analysis must add exactly one entry to "studied", and its value 3 matches
        // "DAY 3".
        waitUntil(() -> user.has("studied") && user.getAsJsonArray("studied").size() == 1);
        assertEquals(3, user.getAsJsonArray("studied").get(0).getAsInt());

        today.findViewById(R.id.btn_share).performClick();
        Intent shareIntent = Shadows.shadowOf(today).getNextStartedActivity();
        assertEquals(EveryDayShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        // The share screen is built from the captured intent, so it receives exactly the extras
        // EveryDayActivity sent.
        EveryDayShareActivity share = Robolectric.buildActivity(EveryDayShareActivity.class, shareIntent).setup().get();
        waitUntil(() -> text(share, R.id.tv_sentence_content).startsWith("Practice makes it easier."));
        // the image the share buttons save is the sentence card, sentence included
        View card = share.findViewById(R.id.share_view);
        View sentence = share.findViewById(R.id.tv_sentence_content);
        // Because the sentence is a direct child of the card, its getBottom and getRight are in
        // the card's coordinates, which makes the size comparisons below meaningful.
        assertSame(card, sentence.getParent());
        // Measurement happens during layout, so the test waits until the card is measured taller
        // than the sentence's bottom edge.
        waitUntil(() -> card.getMeasuredHeight() > sentence.getBottom());
        Bitmap image = share.createBitmap(card);
        // A bitmap taller than the sentence's bottom and at least as wide as its right edge
        // contains the whole sentence.
        assertTrue(image.getHeight() > sentence.getBottom() && image.getWidth() >= sentence.getRight());
        assertOnScreen(share.findViewById(R.id.share3));
        assertEquals("保存图片", text(share, R.id.share3));
    }

    /** Spelling mode, chosen on the plan screen: a misspelt second word is told once and cleared, not once per card shown. */
    @Test
    public void spellingTheSecondWordWrongIsToldOnce() throws Exception {
        // spelling mode is for VIP users
        grantVip(user.get("userid").getAsString(), "2", 30);
        // The local "isVip" flag is a string, set alongside the server-side grant.
        StorageUtil.put(app, "isVip", "true"); // as login stores User/index's days
        // cs_id goes in as an int here, while reciteTwoWords passes the string "1".
        Intent planIntent = new Intent(RuntimeEnvironment.getApplication(), ChangePlanActivity.class).putExtra("cs_id", 1);
        ChangePlanActivity plan = Robolectric.buildActivity(ChangePlanActivity.class, planIntent).setup().get();
        plan.findViewById(R.id.setting2_img).performClick();
        plan.findViewById(R.id.btn_save_plan).performClick();
        // settle runs before reciting opens so the saved mode is in place when
        // RememberWordActivity reads its plan.
        settle();

        RememberWordActivity recite = reciteTwoWords();
        recite.findViewById(R.id.scroll_view_inner).performClick();
        // Card 1 is answered "认识" so that the spelling check runs on the second word.
        recite.findViewById(R.id.btn_next1).performClick();
        waitUntil(() -> text(recite, R.id.tv_num).equals("2/2"));

        // The listener is added only on card 2, so told holds only the messages shown for the
        // second word.
        List<String> told = new ArrayList<>();
        ((TextView) recite.findViewById(R.id.toast)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires on each setText, so the list size counts how often a message
                // was shown.
                told.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        EditText spelling = recite.findViewById(R.id.tv_word_edit);
        // Fills in as many "#" as tv_word_text has characters, e.g. "#####" for five; the length
        // matches but the letters are wrong.
        spelling.setText("#".repeat(text(recite, R.id.tv_word_text).length()));
        // A single entry means the error was told once rather than repeated on every redraw of the
        // card.
        assertEquals(Arrays.asList("单词拼写错误"), told);
        assertEquals("", spelling.getText().toString());
    }

    /** Reciting opened with the extras WordOtherListActivity gives after RememberWordDialog: book 1, unlearned words, 2 of them in order. */
    private RememberWordActivity reciteTwoWords() {
        // All extras are strings; wordnum "2" is why the counter reads "1/2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RememberWordActivity.class);
        intent.putExtra("cs_id", "1");
        intent.putExtra("recitetype", "Unlearn");
        intent.putExtra("wordnum", "2");
        intent.putExtra("ordertype", "1");
        intent.putExtra("wordlistcolor", "");
        intent.putExtra("wordlistordertype", "1");
        RememberWordActivity recite = Robolectric.buildActivity(RememberWordActivity.class, intent).setup().get();
        waitUntil(() -> text(recite, R.id.tv_num).equals("1/2"));
        return recite;
    }
}
