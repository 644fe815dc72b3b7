package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.AnswerPhoneDialog1;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.view.ExamRightAnaSubjectView;

/**
 * Taking a paper on a tablet, from the screens that start it, against the
 * stand-in server (ztbl.server), and the answer sheet's scoring rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ExamPadScoringAndAnalysisTest extends AppTestBase {
    private Activity host;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        // the words' sound: any source plays (there is no dictionary voice here)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        user = guestLogin(host);
    }

    private JSONObject post(String path, Map<String, String> params) {
        return post(host, path, params);
    }

    private void answer(String pz, String tm, int option) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("pz_id", pz);
        params.put("xtm_id", tm);
        params.put("option", String.valueOf(option));
        assertEquals(1, post("Answer_Notes/add", params).getInt("success"));
    }

    /** The score: the answer sheet of the suit, scored by 考研 rules (cloze 0.5, reading and new types 2 each). */
    @Test
    public void answerSheetScoresTheSuitAgainstTheKeys() throws Exception {
        answer("101", "1011", 1);   // B, right
        answer("102", "1021", 0);   // A, right
        answer("102", "1022", 0);   // A, wrong (B)
        AnswerSheetActivity sheetScreen = openAnswerSheet("12", "2021");
        assertEquals("总得分2.5/60", ((TextView) sheetScreen.findViewById(R.id.txt_score)).getText().toString());
        assertEquals("2021年研究生入学统一考试试题（考研英语一）", ((TextView) sheetScreen.findViewById(R.id.title)).getText().toString());
    }

    /** The score: a passage of a type the 考研 rules do not score (快速阅读) counts 0, not the previous passage's 2. */
    @Test
    public void answerSheetScoresAnUnscoredTypeAsZero() throws Exception {
        answer("114", "1141", 0);   // 新题型, A, right
        answer("121", "1211", 0);   // 快速阅读, A, right
        AnswerSheetActivity sheetScreen = openAnswerSheet("13", "2022");
        assertEquals("总得分2.0/60", ((TextView) sheetScreen.findViewById(R.id.txt_score)).getText().toString());
    }

    private AnswerSheetActivity openAnswerSheet(String pid, String year) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("years", year);
        JSONObject sheet = post("Dtk/getdtk", params).getJSONObject("data");
        // as ExamPadActivity.openAnswerSheetDialog hands it on: the first cloze passage, then the others
        JSONArray list = new JSONArray().put(sheet.getJSONObject("WXTK").getJSONArray("info").getJSONObject(0));
        JSONArray others = sheet.getJSONObject("FYYD").getJSONArray("info");
        for (int i = 0; i < others.length(); i++) list.put(others.getJSONObject(i));

        Intent intent = new Intent(host, AnswerSheetActivity.class).putExtra("list", list.toString());
        return Robolectric.buildActivity(AnswerSheetActivity.class, intent).setup().get();
    }

    private WordDetailPreNextActivity openKeyWord() throws Exception {
        // as the key-word list (PointWordAdapter) opens it on a phone-sized screen
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "article");
        params.put("library", "big");
        params.put("pz_id", "101");
        params.put("duan", "1");
        params.put("ju", "1");
        params.put("ckdyv", "reading");
        params.put("word", "reading");
        params.put("auto", "0");
        JSONArray list = new JSONArray().put(new JSONObject().put("word", "reading").put("ckdyv", "reading"));
        Intent intent = new Intent(host, WordDetailPreNextActivity.class)
                .putExtra("param", (Serializable) params).putExtra("list", list.toString()).putExtra("index", 0);
        WordDetailPreNextActivity screen = Robolectric.buildActivity(WordDetailPreNextActivity.class, intent).setup().get();
        TextView word = screen.findViewById(R.id.tv_word_text);
        waitUntil(() -> word.getText().toString().equals("reading"));
        return screen;
    }

    /** A word's detail, then into the new-word book and out again. */
    @Test
    public void keyWordGoesIntoTheNewWordBook() throws Exception {
        WordDetailPreNextActivity screen = openKeyWord();
        screen.findViewById(R.id.img_collect_word).performClick();
        waitUntil(() -> user.has("shengci") && user.getAsJsonArray("shengci").size() == 1);
        JsonObject entry = user.getAsJsonArray("shengci").get(0).getAsJsonObject();
        assertEquals(1, entry.get("word_id").getAsInt());
        assertEquals(101, entry.get("pz_id").getAsInt());
        screen.findViewById(R.id.img_collect_word).performClick();
        waitUntil(() -> user.getAsJsonArray("shengci").size() == 0);
    }

    /** Report an error in a word; a report without a note is refused on the screen. */
    @Test
    public void wordErrorIsReported() throws Exception {
        WordDetailPreNextActivity screen = openKeyWord();
        screen.findViewById(R.id.btn_report_err_word).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ShadowLooper.idleMainLooper();
        assertOnScreen(dialog.findViewById(R.id.btn_report_err1));
        assertOnScreen(dialog.findViewById(R.id.btn_confirm));
        dialog.findViewById(R.id.btn_report_err1).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写报错备注", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_err1)).setText("释义不全");
        dialog.findViewById(R.id.btn_confirm).performClick();
        JsonArray reports = StubServer.store().table("wordfback");
        waitUntil(() -> reports.size() == 1 && "报错成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject report = reports.get(0).getAsJsonObject();
        assertEquals("1", report.get("wordid").getAsString());
        assertEquals("释义不全", report.get("usernote").getAsString());
        waitUntil(() -> "报错成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A paper as the year lists open it on a tablet (the CET list adds suit and month). */
    private ExamPadActivity openPaper(int pz, String book, String year, String month) throws Exception {
        StorageUtil.put(host, "exam_guide", "true");
        StorageUtil.put(host, "point_word_dialog_" + pz, "true");
        Intent intent = new Intent(host, ExamPadActivity.class).putExtra("pzId", pz).putExtra("pid", book).putExtra("year", year);
        if (month != null) intent.putExtra("suit", "1").putExtra("month", month);
        ExamPadActivity pad = Robolectric.buildActivity(ExamPadActivity.class, intent).setup().visible().get();
        waitUntil(() -> pad.getData() != null);
        return pad;
    }

    /** A tab of the header; each reloads the paper. */
    private static void switchTab(ExamPadActivity pad, int tab) throws Exception {
        JSONObject before = pad.getData();
        pad.findViewById(tab).performClick();
        waitUntil(() -> pad.getData() != before);
    }

    private AnswerSheetActivity answerSheet(ExamPadActivity pad) throws Exception {
        pad.findViewById(R.id.btn_answer_sheet).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AnswerPhoneDialog1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go_answer_sheet).performClick();
        return Robolectric.buildActivity(AnswerSheetActivity.class, Shadows.shadowOf(pad).getNextStartedActivity()).setup().get();
    }

    /** The cloze paper: a blank answered in answer mode is kept and scored on the answer sheet. */
    @Test
    public void clozeBlankIsKeptAndScored() throws Exception {
        ExamPadActivity pad = openPaper(102, "12", "2021", null);
        switchTab(pad, R.id.layout_exam_tab2);
        pad.examRightView.examRightAnswerSubjectView.mLayoutAnswerModeRightInner.getChildAt(0).findViewById(R.id.btn_option1).performClick();
        waitUntil(() -> user.has("answers") && user.getAsJsonObject("answers").has("102"));
        assertEquals("0", user.getAsJsonObject("answers").getAsJsonObject("102").get("1021").getAsString());
        assertEquals("总得分0.5/60", ((TextView) answerSheet(pad).findViewById(R.id.txt_score)).getText().toString());
    }

    /** 选词填空 (122) lists its bank of fifteen words with their meanings; 快速阅读 (121) is answered by the letters of its paragraphs. */
    @Test
    public void wordBankAndMatchingPapersOpen() throws Exception {
        ExamPadActivity bank = openPaper(122, "13", "2022", null);
        waitUntil(() -> bank.findViewById(R.id.tv_fy_15) != null);
        assertEquals("温暖的", ((TextView) bank.findViewById(R.id.tv_fy_15)).getText().toString());

        ExamPadActivity matching = openPaper(121, "13", "2022", null);
        switchTab(matching, R.id.layout_exam_tab2);
        GridView letters = matching.examRightView.examRightAnswerSubjectView.mLayoutAnswerModeRight462Inner.getChildAt(0).findViewById(R.id.option_gridview);
        assertEquals("B", ((TextView) letters.getAdapter().getView(1, null, letters).findViewById(R.id.btn_option)).getText().toString());
    }

    /** The 英语四级 answer sheet opens from a paper of the suit, starts with its 选词填空 and scores by section (A: 3.55 an item, of 248.5). */
    @Test
    public void cetAnswerSheetScoresBySection() throws Exception {
        ExamPadActivity pad = openPaper(133, "14", "2023", "12");
        switchTab(pad, R.id.layout_exam_tab2);
        pad.findViewById(R.id.btn_option_461_1).performClick();   // A for blank 26, right
        waitUntil(() -> user.has("answers") && user.getAsJsonObject("answers").has("133"));
        AnswerSheetActivity sheet = answerSheet(pad);
        assertEquals("2023年12月1套英语四级考试", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        assertEquals("总得分3.55/248.5", ((TextView) sheet.findViewById(R.id.txt_score)).getText().toString());
    }

    /** The analysis: a question answered wrong in answer mode; in read mode 查看解析 shows its analysis, its tag lists the questions of the tag. */
    @Test
    public void analysisOfAnAnsweredQuestion() throws Exception {
        // the analysis is for VIPs of the 考研 books (bookType 1, vip type 2)
        grantVip(user.get("userid").getAsString(), "2", 30);
        StorageUtil.put(host, "vipInfo", user.get("vip").toString());
        ExamPadActivity pad = openPaper(101, "12", "2021", null);
        switchTab(pad, R.id.layout_exam_tab2);
        pad.examRightView.examRightAnswerSubjectView.mLayoutAnswerModeRightInner.getChildAt(0).findViewById(R.id.btn_option1).performClick();   // A, wrong
        waitUntil(() -> user.has("answers") && user.getAsJsonObject("answers").has("101"));
        switchTab(pad, R.id.layout_exam_tab1);
        ViewGroup listed = pad.examRightView.examRightSubjectListView.subjectList;
        waitUntil(() -> listed.getChildCount() > 0);
        ShadowLooper.idleMainLooper();
        assertOnScreen(listed.getChildAt(0).findViewById(R.id.btn_check));
        listed.getChildAt(0).findViewById(R.id.btn_check).performClick();

        ExamRightAnaSubjectView analysis = pad.examRightView.examRightAnaSubjectView;
        assertEquals(View.VISIBLE, analysis.getVisibility());
        ShadowLooper.idleMainLooper();
        assertOnScreen(analysis.findViewById(R.id.tv_right_option));
        assertEquals("正确答案：B", ((TextView) analysis.findViewById(R.id.tv_right_option)).getText().toString());
        assertEquals("100%", ((TextView) analysis.findViewById(R.id.tv_tm_err_num)).getText().toString());   // the one answer given is wrong
        assertEquals("主旨题：找全文反复说的观点，首句即是。", ((TextView) analysis.findViewById(R.id.tv_right_content)).getText().toString().trim());
        assertEquals("无中生有", ((TextView) analysis.findViewById(R.id.tv_false_reason1)).getText().toString());

        analysis.findViewById(R.id.tv_tm_tag).performClick();
        TagSubjectActivity tag = Robolectric.buildActivity(TagSubjectActivity.class, Shadows.shadowOf(pad).getNextStartedActivity()).setup().get();
        ListView questions = tag.findViewById(R.id.list_view);
        waitUntil(() -> questions.getAdapter().getCount() == 1);
        assertEquals("你的正确率：0/1", ((TextView) tag.findViewById(R.id.tv_progress)).getText().toString());
    }

    /** 新题型 2 (matching, 112): a tap on the number of a person in the table opens that question's analysis. */
    @Test
    public void aTapOnAMatchingQuestionNumberOpensItsAnalysis() throws Exception {
        ExamPadActivity pad = openPaper(112, "12", "2022", null);
        TextSelectView ben = pad.findViewById(R.id.tv_subject_nt2_2);   // "42 Ben"
        waitUntil(() -> ben.getWidth() > 0 && ben.getHeight() > 0);   // filled once the table has its width
        Canvas canvas = new Canvas(Bitmap.createBitmap(ben.getWidth(), ben.getHeight(), Bitmap.Config.ARGB_8888));
        ben.draw(canvas);   // lays the words out
        Field lines = TextSelectView.class.getDeclaredField("mLinesData");
        lines.setAccessible(true);
        Word number = ((List<WordLine>) lines.get(ben)).get(0).wordsData.get(0);
        assertEquals("42", number.text);
        tapWord(ben, number, canvas);
        ExamRightAnaSubjectView analysis = pad.examRightView.examRightAnaSubjectView;
        assertEquals(View.VISIBLE, analysis.getVisibility());
        assertEquals("42题 答案选项", ((TextView) analysis.findViewById(R.id.tv_tm_ana_tigan_new_type1)).getText().toString());
    }

    /** Taps the middle of a laid-out word; the view handles the tap on its next draw. */
    private static void tapWord(TextSelectView text, Word word, Canvas canvas) {
        float x = word.topLeftPosition.x + word.width / 2;
        float y = (word.topLeftPosition.y + word.bottomLeftPosition.y) / 2f;
        long t = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        text.draw(canvas);
        ShadowLooper.idleMainLooper();
    }

    /** Structure and tags: a paragraph's flag opens the passage structure at that paragraph; the passage's tag lists its papers, a key sentence's tag its sentences. */
    @Test
    public void passageStructureAndTags() throws Exception {
        ExamPadActivity pad = openPaper(101, "12", "2021", null);
        TextSelectView text = pad.getTextSelectViewList().get(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, text.getWidth()), Math.max(1, text.getHeight()), Bitmap.Config.ARGB_8888));
        text.draw(canvas);   // lays the words out
        Field lines = TextSelectView.class.getDeclaredField("mLinesData");
        lines.setAccessible(true);
        Word flag = null;
        for (WordLine line : (List<WordLine>) lines.get(text)) for (Word w : line.wordsData) if (w.wordType == 20) flag = w;
        tapWord(text, flag, canvas);
        View structure = pad.examRightView.examRightPzAnaView;
        assertEquals(View.VISIBLE, structure.getVisibility());
        ListView paragraphs = structure.findViewById(R.id.pz_list_view);
        View first = paragraphs.getAdapter().getView(0, null, paragraphs);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_content).getVisibility());   // opened at the tapped paragraph
        assertEquals("提出观点：阅读让头脑保持年轻，再说明每天阅读的好处。", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the passage's tags are laid out 100 ms after the data
        ViewGroup tags = pad.findViewById(R.id.layout_tags);
        assertEquals(1, tags.getChildCount());
        ((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, Shadows.shadowOf(pad).getNextStartedActivity()).setup().get();
        ListView papers = tag.findViewById(R.id.list_view);
        waitUntil(() -> papers.getAdapter() != null && papers.getAdapter().getCount() > 0);
        assertEquals("主旨题问全文或段落的中心思想。", ((TextView) tag.findViewById(R.id.tv_tag_info)).getText().toString());

        // a key sentence's tag lists the sentences of the tag
        pad.findViewById(R.id.btn_open_point_sentence).performClick();
        ListView sentences = pad.findViewById(R.id.list_view_point_sentence);
        waitUntil(() -> sentences.getAdapter() != null && sentences.getAdapter().getCount() == 1);
        sentences.getAdapter().getView(0, null, sentences).performClick();
        ViewGroup sentenceTags = pad.findViewById(R.id.layout_tags_sentence);
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return sentenceTags.getChildCount() == 1;
        });
        ((ViewGroup) sentenceTags.getChildAt(0)).getChildAt(0).performClick();
        TagSentenceActivity sentenceTag = Robolectric.buildActivity(TagSentenceActivity.class, Shadows.shadowOf(pad).getNextStartedActivity()).setup().get();
        TextView info = sentenceTag.findViewById(R.id.tv_tag_info);
        waitUntil(() -> info.getText().toString().equals("定语从句修饰名词，由关系代词引导。"));
        assertOnScreen(info);
    }

    /** The analysis of the other branches (new type, 快速阅读, 选词填空, translation): in read mode 查看解析 shows the answer and its analysis. */
    @Test
    public void analysisOfEachPaperType() throws Exception {
        grantVip(user.get("userid").getAsString(), "2", 30);
        StorageUtil.put(host, "vipInfo", user.get("vip").toString());
        Object[][] papers = {   // paper, book, year, the view of the answer, the answer, the analysis
                {111, "12", "2021", R.id.tv_tm_ana_right_option, "[A] Good habits start small.", "第1段讲好习惯从小处开始，A 项总起全段。"},
                {121, "13", "2022", R.id.tv_right_option, "正确答案：A", "题干句出自 A 段：who 引导的定语从句修饰 People。"},
                {122, "13", "2022", R.id.tv_right_option, "正确答案：A", "见第一段。"},
                {104, "12", "2021", R.id.tv_tm_ana_translate_answer, "学习语言需要时间。练习让它变得容易。", "学习语言需要时间。练习让它变得容易。"},
        };
        for (Object[] p : papers) {
            ExamPadActivity pad = openPaper((int) p[0], (String) p[1], (String) p[2], null);
            ViewGroup questions = pad.examRightView.examRightSubjectListView.subjectList;
            waitUntil(() -> questions.getChildCount() > 0);   // built once the list has its width
            questions.getChildAt(0).findViewById(R.id.btn_check).performClick();
            ExamRightAnaSubjectView analysis = pad.examRightView.examRightAnaSubjectView;
            assertEquals(View.VISIBLE, analysis.getVisibility());
            assertEquals(p[4], ((TextView) analysis.findViewById((int) p[3])).getText().toString());
            assertEquals(p[5], ((TextView) analysis.findViewById(R.id.tv_right_content)).getText().toString().trim());
        }
    }
}
