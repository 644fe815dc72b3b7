package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.dialog.AnswerPhoneDialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailDialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailTranslateDialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailWxtkDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.dialog.WordDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.view.CollectWordView;
import cn.li4.zhentibanlv.view.SubjectView;
import cn.li4.zhentibanlv.view.SubjectViewTranslate;
import cn.li4.zhentibanlv.view.SubjectViewWxtk;
import cn.li4.zhentibanlv.view.SubjectViewYdlj;

/** Answering and the answer sheet, words, notes, the drawing board and sharing on the phone exam screen (portrait), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class ExamPhoneJobsTest extends AppTestBase {
    private Activity host;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        user = guestLogin(host);
        StorageUtil.put(host, "exam_guide", "true");
        StorageUtil.put(host, "point_word_dialog_101", "true");
    }

    /** Text 1 of 2021 考研英语一 with the extras CommentAppUtil.goExam gives. */
    private ExamPhoneActivity openPaper() throws Exception {
        return openPaper(101, "12", "2021");
    }

    /** A paper of suit 1 with the extras CommentAppUtil.goExam gives. */
    private ExamPhoneActivity openPaper(int pzId, String pid, String year) throws Exception {
        Intent intent = new Intent(host, ExamPhoneActivity.class).putExtra("pzId", pzId).putExtra("pid", pid)
                .putExtra("year", year).putExtra("suit", "1").putExtra("month", "0");
        ExamPhoneActivity phone = Robolectric.buildActivity(ExamPhoneActivity.class, intent).setup().visible().get();
        waitUntil(() -> !phone.mSubjectList.isEmpty());
        return phone;
    }

    /** Taps the answer tab and waits for that tab's own load of the paper, which replaces the one read mode loaded. */
    private static void answerMode(ExamPhoneActivity phone) {
        org.json.JSONObject loaded = phone.mSubjectList.get(0);
        tap(phone.findViewById(R.id.layout_exam_tab2));
        waitUntil(() -> !phone.mSubjectList.isEmpty() && phone.mSubjectList.get(0) != loaded);
    }

    /** Taps a control as a user does: it must be laid out inside the window first (scrolled to, in a scrolling panel). */
    private static void tap(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertOnScreen(view);
        view.performClick();
    }

    /** Answer in answer mode, the answer sheet, then the analysis of the question. */
    @Test
    public void answerThenSeeTheAnalysis() throws Exception {
        ExamPhoneActivity phone = openPaper();
        answerMode(phone);
        waitUntil(() -> find(phone.getWindow().getDecorView(), SubjectViewYdlj.class) != null);
        tap(find(phone.getWindow().getDecorView(), SubjectViewYdlj.class).findViewById(R.id.btn_option2));
        waitUntil(() -> user.getAsJsonObject("answers") != null && user.getAsJsonObject("answers").has("101"));
        assertEquals("1", user.getAsJsonObject("answers").getAsJsonObject("101").get("1011").getAsString());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);   // the passage's one question is answered
        ShadowDialog.getLatestDialog().dismiss();

        tap(phone.findViewById(R.id.btn_answer_sheet));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AnswerPhoneDialog);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertOnScreen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_total_score));   // the score lies in the sheet
        ShadowDialog.getLatestDialog().dismiss();

        grantVip(user.get("userid").getAsString(), "2", 30);
        StorageUtil.put(phone, "vipInfo", "{\"2\":30}");
        tap(phone.findViewById(R.id.layout_exam_tab1));
        waitUntil(() -> find(phone.getWindow().getDecorView(), SubjectView.class) != null);
        tap(find(phone.getWindow().getDecorView(), SubjectView.class).findViewById(R.id.btn_check));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SubjectDetailDialog);
        assertEquals("正确答案：B", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_option)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_tab2));   // 解析: the answer shows in the card
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_option));
    }

    /** The cloze paper answered after switching to answer mode (which reloads it); the answer sheet counts both. */
    @Test
    public void theAnswerSheetCountsTheClozeAnswers() throws Exception {
        ExamPhoneActivity phone = openPaper(102, "12", "2021");
        answerMode(phone);
        android.view.ViewGroup subjects = phone.findViewById(R.id.layout_type2_right_inner);
        assertEquals(2, subjects.getChildCount());
        subjects.getChildAt(0).findViewById(R.id.btn_option1).performClick();   // A, right
        subjects.getChildAt(1).findViewById(R.id.btn_option1).performClick();   // A, wrong
        // both replies have come when the paper the sheet reads holds both answers
        waitUntil(() -> !phone.mSubjectList.get(0).isNull("user_answer") && !phone.mSubjectList.get(1).isNull("user_answer"));
        assertEquals(2, user.getAsJsonObject("answers").getAsJsonObject("102").size());

        phone.findViewById(R.id.btn_answer_sheet).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof AnswerPhoneDialog);
        assertEquals("正确率：1", ((TextView) sheet.findViewById(R.id.tv_right_num)).getText().toString());
        assertTrue(((TextView) sheet.findViewById(R.id.tv_total_score)).getText().toString().contains("0.50分/1.00分"));
    }

    /** A sentence of the 英语一 translation (46-50) answered and saved comes back in read mode; 查看 shows its reference. */
    @Test
    public void translateASentenceOfThePassage() throws Exception {
        ExamPhoneActivity phone = openPaper(104, "12", "2021");
        answerMode(phone);
        assertEquals("50.", ((TextView) phone.findViewById(R.id.tv_translate_no5)).getText().toString());
        android.widget.EditText first = phone.findViewById(R.id.et_translate1);
        first.setText("学习语言要花时间，练习使它更容易。");
        tap(phone.findViewById(R.id.btn_save_translate1));
        waitUntil(() -> user.getAsJsonObject("tmnotes").has("104"));
        assertEquals("学习语言要花时间，练习使它更容易。", user.getAsJsonObject("tmnotes").getAsJsonObject("104").get("1041").getAsString());

        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);   // the save returns to read mode
        // read mode reloads the paper: the sentence view that shows the answer is the one of the reloaded paper
        waitUntil(() -> {
            SubjectViewTranslate shown = find(phone.findViewById(R.id.layout_exam), SubjectViewTranslate.class);
            return shown != null && ((TextView) shown.findViewById(R.id.tv_fy)).getText().toString().equals("学习语言要花时间，练习使它更容易。");
        });
        SubjectViewTranslate sentence = find(phone.findViewById(R.id.layout_exam), SubjectViewTranslate.class);
        grantVip(user.get("userid").getAsString(), "2", 30);
        StorageUtil.put(phone, "vipInfo", "{\"2\":30}");
        tap(sentence.findViewById(R.id.btn_check));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SubjectDetailTranslateDialog);
        android.app.Dialog analysis = ShadowDialog.getLatestDialog();
        assertEquals("学习语言需要时间。练习让它变得容易。", ((TextView) analysis.findViewById(R.id.tv_tm_ana_translate)).getText().toString());
        assertEquals("50.00%", ((TextView) analysis.findViewById(R.id.tv_tm_err_num)).getText().toString());
    }

    /** A tap on a word of the passage opens its word panel. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the passage places its words as it draws
    public void lookUpAWordOfThePassage() throws Exception {
        ExamPhoneActivity phone = openPaper();
        TextSelectView text = passage(phone);
        Word keeps = wordAt(text, 1);
        touch(text, MotionEvent.ACTION_DOWN, keeps, 0);
        touch(text, MotionEvent.ACTION_UP, keeps, 50);
        draw(text);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WordDialog);
    }

    /** A long press on a word of the passage brings the selection popup; its note button opens the note. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noteFromTheSelectionPopup() throws Exception {
        ExamPhoneActivity phone = openPaper();
        TextSelectView text = passage(phone);
        touch(text, MotionEvent.ACTION_DOWN, wordAt(text, 1), 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));   // held past the long-press time
        draw(text);
        assertOnScreen(phone.findViewById(R.id.btn_copy));
        assertOnScreen(phone.findViewById(R.id.btn_report_err));
        tap(phone.findViewById(R.id.btn_add_note));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddNoteDialog);
    }

    /** A note on a word of option B in the analysis is kept as a note on option B of question 1. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noteOnAnOptionOfTheAnalysis() throws Exception {
        grantVip(user.get("userid").getAsString(), "2", 30);
        StorageUtil.put(host, "vipInfo", "{\"2\":30}");
        ExamPhoneActivity phone = openPaper();
        waitUntil(() -> find(phone.getWindow().getDecorView(), SubjectView.class) != null);
        tap(find(phone.getWindow().getDecorView(), SubjectView.class).findViewById(R.id.btn_check));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SubjectDetailDialog);
        android.app.Dialog analysis = ShadowDialog.getLatestDialog();
        TextSelectView optionB = analysis.findViewById(R.id.tv_option2);   // "B. Reading"
        waitUntil(() -> optionB.getHeight() > 0);   // filled once the dialog is laid out
        draw(optionB);
        touch(optionB, MotionEvent.ACTION_DOWN, wordAt(optionB, 1), 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));   // held past the long-press time
        draw(optionB);
        tap(analysis.findViewById(R.id.btn_add_note));
        android.app.Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof AddNoteDialog);
        ((android.widget.EditText) note.findViewById(R.id.et_add_note)).setText("读书");
        note.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> user.has("notes") && user.getAsJsonArray("notes").size() == 1);
        JsonObject kept = user.getAsJsonArray("notes").get(0).getAsJsonObject();
        assertEquals("101_0_1_Reading_B&,&", kept.get("tagtext").getAsString());
        assertEquals("1题B选项", kept.get("duan").getAsString());
    }

    /** 划线 on a word of the cloze analysis underlines it; 划线 on it again takes the line off. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lineTwiceInTheClozeAnalysisTakesTheLineOff() throws Exception {
        grantVip(user.get("userid").getAsString(), "2", 30);
        StorageUtil.put(host, "vipInfo", "{\"2\":30}");
        ExamPhoneActivity phone = openPaper(102, "12", "2021");
        waitUntil(() -> find(phone.getWindow().getDecorView(), SubjectViewWxtk.class) != null);
        tap(find(phone.getWindow().getDecorView(), SubjectViewWxtk.class).findViewById(R.id.btn_check));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SubjectDetailWxtkDialog);
        android.app.Dialog analysis = ShadowDialog.getLatestDialog();
        TextSelectView optionB = analysis.findViewById(R.id.tv_option2);   // "B. walk"
        waitUntil(() -> optionB.getHeight() > 0);
        for (int lines : new int[]{1, 0}) {
            draw(optionB);
            touch(optionB, MotionEvent.ACTION_DOWN, wordAt(optionB, 1), 0);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));   // held past the long-press time
            draw(optionB);
            tap(analysis.findViewById(R.id.btn_add_line));
            settle();   // the paper reloads with its marks
            assertEquals(lines, user.has("notes") ? user.getAsJsonArray("notes").size() : 0);
        }
    }

    /** The first line of the passage, laid out and drawn once so that its words have their places. */
    private static TextSelectView passage(ExamPhoneActivity phone) {
        waitUntil(() -> find(phone.findViewById(R.id.layout_exam), TextSelectView.class) != null);
        TextSelectView text = find(phone.findViewById(R.id.layout_exam), TextSelectView.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertOnScreen(text);
        draw(text);
        return text;
    }

    @SuppressWarnings("unchecked")
    private static Word wordAt(TextSelectView text, int index) throws Exception {
        Field lines = TextSelectView.class.getDeclaredField("mLinesData");
        lines.setAccessible(true);
        return ((List<WordLine>) lines.get(text)).get(0).wordsData.get(index);
    }

    private static void touch(View view, int action, Word word, long after) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + after, action,
                (word.topLeftPosition.x + word.bottomRightPosition.x) / 2f, (word.topLeftPosition.y + word.bottomRightPosition.y) / 2f, 0));
    }

    /** A drawing pass, which the passage view needs to act on a touch (Robolectric draws no frames by itself). */
    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    /** Strokes drawn with a finger can be undone, redone and cleared, and the paper keeps them when the board closes and the paper is left. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the board's strokes are read back from its bitmap
    public void drawOnThePaper() throws Exception {
        StorageUtil.put(host, "no_more_tip_draw_board", "true");
        ExamPhoneActivity phone = openPaper();
        ImageView board = openBoard(phone);
        stroke(board, 100);
        stroke(board, 200);
        tap(phone.findViewById(R.id.btn_draw_board_pre));
        assertTrue(inked(board, 100) && !inked(board, 200));
        tap(phone.findViewById(R.id.btn_draw_board_next));
        assertTrue(inked(board, 100) && inked(board, 200));
        tap(phone.findViewById(R.id.btn_draw_board_clear));
        assertTrue(!inked(board, 100) && !inked(board, 200));
        stroke(board, 100);
        stroke(board, 200);
        tap(phone.findViewById(R.id.btn_draw_board_on_off));
        tap(phone.findViewById(R.id.btn_title_back));   // leaving with the board closed keeps what 关闭画板 stored
        assertTrue(StorageUtil.get(host, "draw_boar_1_101", "").contains("x1:250"));

        ImageView again = openBoard(openPaper());
        assertTrue(inked(again, 100) && inked(again, 200));
    }

    /** An undo after a clear and a redo brings the cleared strokes back once each, and once each they are kept. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undoAfterAClearAndARedoKeepsEachStrokeOnce() throws Exception {
        StorageUtil.put(host, "no_more_tip_draw_board", "true");
        ExamPhoneActivity phone = openPaper();
        ImageView board = openBoard(phone);
        stroke(board, 100);
        stroke(board, 200);
        tap(phone.findViewById(R.id.btn_draw_board_clear));
        tap(phone.findViewById(R.id.btn_draw_board_next));
        tap(phone.findViewById(R.id.btn_draw_board_pre));
        tap(phone.findViewById(R.id.btn_draw_board_on_off));
        assertEquals(2, StorageUtil.get(host, "draw_boar_1_101", "").split("x1:250", -1).length - 1);
    }

    /** A second finger on the board scrolls the paper instead of drawing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoFingersOnTheBoardScrollThePaper() throws Exception {
        StorageUtil.put(host, "no_more_tip_draw_board", "true");
        ExamPhoneActivity phone = openPaper();
        ImageView board = openBoard(phone);
        View paper = phone.findViewById(R.id.scroll_view_left);
        scrollWithTwoFingers(board, 400, 300);
        assertTrue(paper.getScrollY() > 0);
        assertTrue(!inked(board, 350));
    }

    /** Two fingers put down on the board at height from and moved up to height to, in steps of 25. */
    private static void scrollWithTwoFingers(View board, int from, int to) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, from, 0));
        board.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        for (int y = from - 25; y >= to; y -= 25) board.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, y));
        board.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 150, to, 0));
    }

    /** Two fingers at x 150 and 250, both at height y. */
    private static MotionEvent twoFingers(long t, int action, int y) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 150 + i * 100;
            at[i].y = y;
        }
        return MotionEvent.obtain(t, t + 100, action, 2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    private static ImageView openBoard(ExamPhoneActivity phone) {
        tap(phone.findViewById(R.id.btn_draw_board));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // the board sizes its bitmap once laid out
        ImageView board = phone.findViewById(R.id.img_draw_board);
        assertOnScreen(board);
        return board;
    }

    /** A finger drawn across the board from x 50 to 250 at height y. */
    private static void stroke(View board, int y) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++) board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50 + i * 50, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, y, 0));
    }

    private static boolean inked(ImageView board, int y) {
        return Color.alpha(((BitmapDrawable) board.getDrawable()).getBitmap().getPixel(150, y)) != 0;
    }

    /** The share screen saves the paper as an image and the server makes it a PDF. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // MediaStore.insertImage decodes the saved PNG
    public void exportThePaperAsPdf() throws Exception {
        ExamPhoneActivity phone = openPaper();
        tap(phone.findViewById(R.id.btn_share_exam));
        Intent next = Shadows.shadowOf(phone).getNextStartedActivity();
        assertEquals(ExamShareActivity.class.getName(), next.getComponent().getClassName());
        ExamShareActivity share = Robolectric.buildActivity(ExamShareActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        tap(share.findViewById(R.id.btn_save));
        String name = "paper_" + user.get("userid").getAsString() + "_101.pdf";
        waitUntil(() -> StubServer.store().files.containsKey(name));
        assertTrue(new String(StubServer.store().files.get(name), 0, 8, StandardCharsets.ISO_8859_1).startsWith("%PDF-1.4"));
    }

    /** The share page numbers the notes of each paragraph on their own. */
    @Test
    public void theSharePageNumbersTheNotesOfEachParagraph() throws Exception {
        for (String duan : new String[]{"2段1句", "1段1句", "2段2句"}) {
            Map<String, String> params = new HashMap<>();
            params.put("pzid", "101");
            params.put("marktype", "4");
            params.put("tagtext", "101_0_3_mind_1&,&");
            params.put("duan", duan);
            params.put("content", "记住");
            params.put("title", "");
            assertEquals(1, post(host, "Userstunote/modNote", params).getInt("success"));
        }
        ExamPhoneActivity phone = openPaper();
        tap(phone.findViewById(R.id.btn_share_exam));
        ExamShareActivity share = Robolectric.buildActivity(ExamShareActivity.class,
                Shadows.shadowOf(phone).getNextStartedActivity()).setup().visible().get();
        List<String> titles = new ArrayList<>();
        waitUntil(() -> {
            titles.clear();
            noteTitles(share.findViewById(R.id.layout_read_note), titles);
            return titles.size() == 3;
        });
        titles.sort(null);
        assertEquals(List.of("笔记 1-1", "笔记 2-1", "笔记 2-2"), titles);
    }

    private static void noteTitles(View view, List<String> titles) {
        if (view instanceof CollectWordView) {
            titles.add(((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) noteTitles(((ViewGroup) view).getChildAt(i), titles);
        }
    }

    /** Sharing a 快速阅读 paper (121): its share page fills its ten statement slots from the paper's questions. */
    @Test
    @SuppressWarnings("unchecked")
    public void shareAParagraphMatchingPaper() throws Exception {
        ExamPhoneActivity phone = openPaper(121, "13", "2022");
        tap(phone.findViewById(R.id.btn_share_exam));
        Intent next = Shadows.shadowOf(phone).getNextStartedActivity();
        assertEquals(ExamShare462Activity.class.getName(), next.getComponent().getClassName());
        ExamShare462Activity share = Robolectric.buildActivity(ExamShare462Activity.class, next).setup().get();
        Field lines = TextSelectView.class.getDeclaredField("mLinesData");
        lines.setAccessible(true);
        TextSelectView last = share.findViewById(R.id.tv_tigan_462_10);
        waitUntil(() -> {
            try {
                return !((List<?>) lines.get(last)).isEmpty();   // filled once the passage is built on the page's width
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        StringBuilder text = new StringBuilder();
        for (WordLine line : (List<WordLine>) lines.get(last)) {
            for (Word word : line.wordsData) text.append(word.text).append(' ');
        }
        assertEquals("10.People who read every day think more clearly.", text.toString().trim());
    }

    /** The title-bar back on the 汉译英 paper (132) keeps the typed translation, as the back key does, before it closes. */
    @Test
    public void titleBackOnTheChineseToEnglishPaperKeepsTheTranslation() throws Exception {
        // as openPaper opens it, but its editor lists no questions to wait for
        ExamPhoneActivity phone = Robolectric.buildActivity(ExamPhoneActivity.class, new Intent(host, ExamPhoneActivity.class).putExtra("pzId", 132)
                .putExtra("pid", "14").putExtra("year", "2023").putExtra("suit", "1").putExtra("month", "0")).setup().visible().get();
        waitUntil(() -> phone.findViewById(R.id.layout_subject_c_2_e).getVisibility() == View.VISIBLE);
        settle();   // the saved translation loads into the field first
        ((android.widget.EditText) phone.findViewById(R.id.et_c_2_e)).setText("Chinese tea culture has a long history.");
        tap(phone.findViewById(R.id.btn_title_back));
        waitUntil(() -> user.getAsJsonObject("tmnotes").getAsJsonObject("132").has(""));   // the paper's note, under no question
        assertEquals("Chinese tea culture has a long history.", user.getAsJsonObject("tmnotes").getAsJsonObject("132").get("").getAsString());
        waitUntil(phone::isFinishing);
    }


    /** Undo then redo on the right board of a 快速阅读 paper (121), after two fingers scrolled its panel, redraw the stroke where it sits on the panel. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undoAndRedoOnTheScrolledRightBoardKeepTheStrokeInPlace() throws Exception {
        StorageUtil.put(host, "no_more_tip_draw_board", "true");
        ExamPhoneActivity phone = openPaper(121, "13", "2022");
        answerMode(phone);
        openBoard(phone);
        ImageView right = phone.findViewById(R.id.img_draw_board1);
        stroke(right, 200);
        scrollWithTwoFingers(right, 250, 150);
        assertEquals(100, phone.findViewById(R.id.layout_subject_462_right).getScrollY());
        tap(phone.findViewById(R.id.btn_draw_board_pre));
        tap(phone.findViewById(R.id.btn_draw_board_next));
        assertTrue(inked(right, 100) && !inked(right, 200));
    }


    /** Timed in answer mode, stopped and restarted: the clock counts again from zero. */
    @Test
    public void aRestartedClockCountsFromZero() throws Exception {
        ExamPhoneActivity phone = openPaper();
        answerMode(phone);
        TextView time = phone.findViewById(R.id.tv_time);
        tap(phone.findViewById(R.id.btn_pause_start));
        waitUntil(() -> time.getText().toString().equals("00:00:02"));   // the timer ticks at once, then every second
        tap(phone.findViewById(R.id.btn_stop));
        tap(phone.findViewById(R.id.btn_restart));
        assertEquals("00:00:00", time.getText().toString());
        tap(phone.findViewById(R.id.btn_pause_start));
        waitUntil(() -> !time.getText().toString().equals("00:00:00"));
        assertEquals("00:00:01", time.getText().toString());
        tap(phone.findViewById(R.id.btn_stop));
    }


    /** The word panel of a word without phonetics, then of one with them: the second shows its voice button. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWordPanelShowsTheVoiceButtonAfterAWordWithoutPhonetics() throws Exception {
        StubServer.store().table("words").get(0).getAsJsonObject().addProperty("yinbiao", "");   // reading
        grantVip(user.get("userid").getAsString(), "2", 30);
        StorageUtil.put(host, "vipInfo", "{\"2\":30}");
        ExamPhoneActivity phone = openPaper();
        for (int index : new int[]{0, 3}) {   // Reading, mind
            TextSelectView text = passage(phone);
            touch(text, MotionEvent.ACTION_DOWN, wordAt(text, index), 0);
            touch(text, MotionEvent.ACTION_UP, wordAt(text, index), 50);
            draw(text);
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WordDialog && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.real_layout).getVisibility() == View.VISIBLE);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_detail));
            settle();
            assertEquals(index == 3, phone.findViewById(R.id.btn_play_voice).isShown());
        }
    }
}
