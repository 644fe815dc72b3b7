package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.dialog.AnswerPhoneDialog1;
import cn.li4.zhentibanlv.dialog.NoteListDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.view.SubjectViewYdlj;
import cn.li4.zhentibanlv.view.paint.DrawingBoardView;

/** Answering and scoring, key sentences, words, notes and the drawing board on the pad exam screen (landscape), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ExamPadJobsTest extends AppTestBase {
    private Activity host;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        user = guestLogin(host);
        // the first-run guide and the key-word prompt are shown once; they were seen before
        StorageUtil.put(host, "exam_guide", "true");
        StorageUtil.put(host, "point_word_dialog_101", "true");
    }

    /** Text 1 of 2021 考研英语一 as the year list opens it. */
    private ExamPadActivity openPaper() throws Exception {
        return openPaper(101, "12", "2021");
    }

    /** The answer sheet as the pad opens it (the answer-sheet button, then the dialog's go-to-sheet button), and its total. */
    private static String scoreOnTheAnswerSheet(ExamPadActivity pad) throws Exception {
        assertOnScreen(pad.findViewById(R.id.btn_answer_sheet));
        pad.findViewById(R.id.btn_answer_sheet).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AnswerPhoneDialog1);
        ShadowLooper.idleMainLooper();
        assertOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.btn_go_answer_sheet));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go_answer_sheet).performClick();
        Intent next = Shadows.shadowOf(pad).getNextStartedActivity();
        AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, next).setup().get();
        return ((TextView) sheet.findViewById(R.id.txt_score)).getText().toString();
    }

    /** Answer in answer mode, then the answer sheet scores it. */
    @Test
    public void answerAndSeeTheScore() throws Exception {
        ExamPadActivity pad = openPaper();
        JSONObject read = pad.getData();
        pad.findViewById(R.id.layout_exam_tab2).performClick();
        waitUntil(() -> pad.getData() != read);   // answer mode reloads the paper
        View optionB = find(pad.getWindow().getDecorView(), SubjectViewYdlj.class).findViewById(R.id.btn_option2);
        assertOnScreen(optionB);
        optionB.performClick();
        waitUntil(() -> user.getAsJsonObject("answers").has("101"));
        assertEquals("1", user.getAsJsonObject("answers").getAsJsonObject("101").get("1011").getAsString());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);   // the passage's one question is answered
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals("总得分2.0/60", scoreOnTheAnswerSheet(pad));
    }

    /** Clearing the answer sheet takes a kept answer off the paper, which reloads. */
    @Test
    public void clearTheAnswerSheet() throws Exception {
        keepAnswer("101", "1011", "1");
        ExamPadActivity pad = openPaper();
        assertEquals("1", pad.getData().getJSONArray("tm").getJSONObject(0).get("user_answer").toString());
        pad.findViewById(R.id.btn_answer_sheet).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AnswerPhoneDialog1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go_answer_sheet).performClick();
        AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, Shadows.shadowOf(pad).getNextStartedActivity()).setup().get();
        sheet.findViewById(R.id.btn_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitUntil(() -> !user.getAsJsonObject("answers").has("101")
                && pad.getData().optJSONArray("tm").optJSONObject(0).isNull("user_answer"));
    }

    /** The key sentences, then one sentence's analysis. */
    @Test
    public void keySentenceAnalysis() throws Exception {
        ExamPadActivity pad = openPaper();
        assertOnScreen(pad.findViewById(R.id.btn_open_point_sentence));
        pad.findViewById(R.id.btn_open_point_sentence).performClick();
        ListView list = pad.findViewById(R.id.list_view_point_sentence);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        TextView analysis = pad.findViewById(R.id.tv_sentence_more);
        waitUntil(() -> analysis.getText().toString().contains("定语从句"));
        assertEquals("People who read every day learn new words and think more clearly.",
                ((TextView) pad.findViewById(R.id.layout_sentence_econt)).getText().toString());
        ShadowLooper.idleMainLooper();
        assertOnScreen(analysis);
    }

    /** A note on selected words comes back as a mark of the paper and in its note list. */
    @Test
    public void noteOnSelectedWords() throws Exception {
        ExamPadActivity pad = openPaper();
        TextSelectView text = pad.getTextSelectViewList().get(0);
        Field lines = TextSelectView.class.getDeclaredField("mLinesData");
        lines.setAccessible(true);
        List<Word> words = new ArrayList<>(((List<WordLine>) lines.get(text)).get(0).wordsData.subList(1, 3));
        pad.examLeftView.examLeftContentView.mSelectWords = words;   // as a drag over "Reading keeps" leaves it
        pad.getPopOperationView().findViewById(R.id.btn_add_note).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddNoteDialog);
        ShadowLooper.idleMainLooper();
        assertOnScreen(dialog.findViewById(R.id.et_add_note));
        assertOnScreen(dialog.findViewById(R.id.btn_confirm));
        ((EditText) dialog.findViewById(R.id.et_add_note)).setText("记住这句");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> user.has("notes") && user.getAsJsonArray("notes").size() == 1);
        assertEquals("101_0_0_Reading_1&,&101_0_1_keeps_1&,&", user.getAsJsonArray("notes").get(0).getAsJsonObject().get("tagtext").getAsString());
        waitUntil(() -> pad.getData().optJSONArray("marklist").length() == 1);
        pad.openNoteList();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoteListDialog);
    }

    /** Strokes drawn on the open board are kept for the paper when it closes. */
    @Test
    public void drawOnThePaper() throws Exception {
        ExamPadActivity pad = openPaper();
        assertOnScreen(pad.findViewById(R.id.btn_draw_board));
        pad.findViewById(R.id.btn_draw_board).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pad.getDrawingBoardController().isOpen());
        assertOnScreen(pad.findViewById(R.id.btn_draw_board_off));
        DrawingBoardView board = pad.findViewById(R.id.draw_left_view);
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100 + i * 10, 300 + i * 5, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, 350, 0));
        pad.findViewById(R.id.btn_draw_board_off).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(StorageUtil.get(host, "draw_boar_2101", "").contains("100"));
    }

    /** Tap a word of the passage, see its meaning, put it into the new-word book. */
    @Test
    public void lookUpAWordAndKeepIt() throws Exception {
        // collecting is for VIPs of the 考研 books (bookType 1, vip type 2); the app caches the vip info it is given at sign-in
        grantVip(user.get("userid").getAsString(), "2", 30);
        StorageUtil.put(host, "vipInfo", user.get("vip").toString());
        ExamPadActivity pad = openPaper();
        TextSelectView text = pad.getTextSelectViewList().get(0);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, text.getWidth()), Math.max(1, text.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        text.draw(canvas);   // lays the words out
        Field lines = TextSelectView.class.getDeclaredField("mLinesData");
        lines.setAccessible(true);
        Word reading = ((List<WordLine>) lines.get(text)).get(0).wordsData.get(1);
        float x = reading.topLeftPosition.x + reading.width / 2;
        float y = (reading.topLeftPosition.y + reading.bottomLeftPosition.y) / 2f;
        long t = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        text.draw(canvas);   // the tap is handled on the next draw
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof cn.li4.zhentibanlv.dialog.WordPadDialog);
        Dialog word = ShadowDialog.getLatestDialog();
        TextView shown = word.findViewById(R.id.tv_word);
        waitUntil(() -> shown.getText().toString().equals("reading"));
        ShadowLooper.idleMainLooper();
        assertOnScreen(word.findViewById(R.id.img_collect));
        word.findViewById(R.id.img_collect).performClick();
        waitUntil(() -> user.has("shengci") && user.getAsJsonArray("shengci").size() == 1);
        assertEquals(1, user.getAsJsonArray("shengci").get(0).getAsJsonObject().get("word_id").getAsInt());
    }

    /** In the notes view, the key words opened a second time close back to the notes. */
    @Test
    public void keyWordsCloseAgainInTheNotesView() throws Exception {
        ExamPadActivity pad = openPaper();
        pad.examRightView.switchRightViewBtn.performClick();   // the notes view
        View words = pad.examRightView.examRightPointWordView;
        for (int i = 0; i < 2; i++) {
            pad.findViewById(R.id.btn_open_point_word).performClick();
            assertEquals(View.VISIBLE, words.getVisibility());
            pad.findViewById(R.id.btn_close_point_word_list).performClick();
        }
        assertEquals(View.GONE, words.getVisibility());
        assertEquals(View.VISIBLE, pad.examRightView.examRightWordAndNoteView.getVisibility());
    }

    /** New type: answering the last open question of the passage offers the read mode. */
    @Test
    public void answeringTheLastQuestionOffersTheReadMode() throws Exception {
        keepAnswer("114", "1142", "1");
        ExamPadActivity pad = openPaper(114, "13", "2022");
        JSONObject read = pad.getData();
        pad.findViewById(R.id.layout_exam_tab2).performClick();
        waitUntil(() -> pad.getData() != read && pad.findViewById(R.id.layout_subject_new_type1).isShown());
        pad.findViewById(R.id.btn_option_new_type1).performClick();   // 41, the one still open
        waitUntil(() -> user.getAsJsonObject("answers").getAsJsonObject("114").has("1141"));
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("去精读吧！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /** The user's answer to question id of passage pzId, as the server keeps it before the paper opens. */
    private void keepAnswer(String pzId, String id, String answer) {
        JsonObject kept = new JsonObject();
        kept.addProperty(id, answer);
        user.add("answers", new JsonObject());
        user.getAsJsonObject("answers").add(pzId, kept);
    }

    /** A paper (pid 12 = 考研英语一, 13 = 考研英语二) as the year list opens it. */
    private ExamPadActivity openPaper(int pzId, String pid, String year) throws Exception {
        StorageUtil.put(host, "point_word_dialog_" + pzId, "true");
        Intent intent = new Intent(host, ExamPadActivity.class).putExtra("pzId", pzId).putExtra("pid", pid).putExtra("year", year);
        ExamPadActivity pad = Robolectric.buildActivity(ExamPadActivity.class, intent).setup().visible().get();
        waitUntil(() -> pad.getData() != null);
        return pad;
    }

    /** New type: heading 41 of 2022 考研英语二 answered on the pad is kept and scored on the answer sheet. */
    @Test
    public void answerANewTypeQuestionAndSeeTheScore() throws Exception {
        ExamPadActivity pad = openPaper(114, "13", "2022");
        JSONObject read = pad.getData();
        pad.findViewById(R.id.layout_exam_tab2).performClick();
        waitUntil(() -> pad.getData() != read && pad.findViewById(R.id.layout_subject_new_type1).isShown());
        pad.findViewById(R.id.btn_option_new_type1).performClick();
        waitUntil(() -> user.getAsJsonObject("answers") != null && user.getAsJsonObject("answers").has("114"));
        assertEquals("0", user.getAsJsonObject("answers").getAsJsonObject("114").get("1141").getAsString());

        assertEquals("总得分2.0/60", scoreOnTheAnswerSheet(pad));
    }

    /** Each new type (2 matching, 3 gaps, 4 headings, 5 order, 6 true/false) opens and shows its first question in its own answer panel. */
    @Test
    public void everyNewTypeOpensInAnswerMode() throws Exception {
        Object[][] papers = {
                {112, "12", R.id.tv_tigan_new_type1, "41.Anna ______"},
                {113, "12", R.id.tv_tigan_new_type1, "41.题备选项"},
                {114, "13", R.id.tv_tigan_new_type1, "41.题备选项"},
                {115, "13", R.id.tv_tigan_new_type_right5, "Which paragraph comes first?"},
                {116, "13", R.id.tv_option_new_type_right6_1, "Good habits start small."}};
        for (Object[] paper : papers) {
            ExamPadActivity pad = openPaper((int) paper[0], (String) paper[1], "2022");
            JSONObject read = pad.getData();
            pad.findViewById(R.id.layout_exam_tab2).performClick();
            TextView stem = pad.findViewById((int) paper[2]);
            waitUntil(() -> pad.getData() != read && stem.isShown() && stem.getText().toString().equals(paper[3]));
        }
    }

    /** A word kept from option E of a question (new type 111, 选词填空 122) shows as kept on option E of the question list, not on D, and below the 选词填空 passage. */
    @Test
    public void aWordKeptFromOptionEShowsOnOptionE() throws Exception {
        Object[][] papers = {{111, "12", "2021", "1111"}, {122, "13", "2022", "1221"}};
        for (int i = 0; i < papers.length; i++) {
            Object[] paper = papers[i];
            keepWord(i + 1, (int) paper[0], (String) paper[3], 0);   // option E's first word
            ExamPadActivity pad = openPaper((int) paper[0], (String) paper[1], (String) paper[2]);
            android.view.ViewGroup questions = pad.examRightView.examRightSubjectListView.subjectList;
            waitUntil(() -> questions.getChildCount() > 0);   // built once the list has its width
            assertTrue("option E of " + paper[0], word(questions.getChildAt(0).findViewById(R.id.tv_option_5), 0).isCollect);
            assertTrue("option D of " + paper[0], !word(questions.getChildAt(0).findViewById(R.id.tv_option_4), 0).isCollect);
        }
        keepWord(3, 122, "1221", 1);   // "happy" of "E. happy" below the passage
        TextSelectView below = openPaper(122, "13", "2022").findViewById(R.id.tv_option_461_5);
        waitUntil(() -> below.getHeight() > 0);   // filled once the view has its width
        assertTrue("option E below the passage", word(below, 1).isCollect);
    }

    /** The word kept as the word panel of a question's option E sends it. */
    private void keepWord(int wordId, int pzId, String tmId, int index) throws Exception {
        java.util.Map<String, String> kept = new java.util.HashMap<>();
        kept.put("word_id", String.valueOf(wordId));
        kept.put("pz_id", String.valueOf(pzId));
        kept.put("xtm_id", tmId);
        kept.put("windex", String.valueOf(index));
        kept.put("option", "E");
        assertEquals(1, post(host, "Myshengciben/add", kept).getInt("success"));
    }

    @SuppressWarnings("unchecked")
    private static Word word(TextSelectView text, int index) throws Exception {
        Field lines = TextSelectView.class.getDeclaredField("mLinesData");
        lines.setAccessible(true);
        return ((List<WordLine>) lines.get(text)).get(0).wordsData.get(index);
    }
}
