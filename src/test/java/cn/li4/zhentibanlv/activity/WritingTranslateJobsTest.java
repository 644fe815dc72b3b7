package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.AiTranslateScoreCriteriaDialog;
import cn.li4.zhentibanlv.dialog.CjjcDialog;
import cn.li4.zhentibanlv.dialog.WritingDialog;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.view.translate.TranslateAnswerPadView;

/** Translate and get a scored result, and write an essay and read its correction, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WritingTranslateJobsTest extends AppTestBase {
    private Activity host;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer.store().userByPhone("13800000001").addProperty("pwd", "123456");
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("pwd", "123456");
        params.put("mode", "1");
        JSONObject login = post(host, "Login/newCheck", params);
        String key = login.getString("session_key"), token = login.getString("user_token");
        StorageUtil.put(host, "session_key", key);
        StorageUtil.put(host, "user_token", token);
        user = StubServer.store().sessionUser(key, token);
        // correction is a VIP feature: the member as the login would have stored it
        grantVip("10001", "2", 30);
        grantVip("10001", "4", 30);
        StorageUtil.put(host, "vipInfo", user.get("vip").toString());
        StorageUtil.put(host, "exam_guide", "true");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) { // the translation result is polled every 3 s
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); // the screens post some work with a delay
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static TextView textIn(ViewGroup flex, String text) {
        for (int i = 0; i < flex.getChildCount(); i++) {
            TextView t = find(flex.getChildAt(i), TextView.class);
            if (t != null && t.getText().toString().contains(text)) return t;
        }
        return null;
    }

    private WriteTestPhoneActivity openWriting2021() throws InterruptedException {
        return openWriting2021(WriteTestPhoneActivity.class);
    }

    /** The writing screen (phone or pad) with 2021's first essay question shown. */
    private <T extends Activity> T openWriting2021(Class<T> type) throws InterruptedException {
        T screen = Robolectric.buildActivity(type).setup().visible().get();
        ViewGroup years = screen.findViewById(R.id.flex_layout2);
        waitFor(() -> textIn(years, "2021") != null);
        textIn(years, "2021").performClick();
        TextView tigan = screen.findViewById(R.id.tv_writing_tigan);
        waitFor(() -> tigan.getText().toString().contains("Write a letter"));
        return screen;
    }

    /** Home's 作文批改 → 2021 英语一小作文 → write, submit, open the corrected result, tap a marked error. */
    @Test
    public void writeAnEssayAndReadItsCorrection() throws Exception {
        WriteTestPhoneActivity screen = openWriting2021();
        // the essay types keep their names on one line, and the submit button is on screen
        TextView type = textIn(screen.findViewById(R.id.flex_layout1), "英语二大作文");
        assertEquals(1, type.getLineCount());
        assertOnScreen(screen.findViewById(R.id.btn_save_writing));
        StringBuilder essay = new StringBuilder("Dear Li, I will reed every day.");
        while (essay.toString().split(" ").length < 110) essay.append(" I am writing to tell you about my plan.");
        ((EditText) screen.findViewById(R.id.et_writing)).setText(essay.toString());
        screen.findViewById(R.id.btn_save_writing).performClick();
        waitFor(() -> user.has("aicorrect") && user.getAsJsonArray("aicorrect").size() == 1);
        // the list is asked for alongside the correction, not after it: the page is left and opened again
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof WritingDialog);
        notice.findViewById(R.id.btn_confirm).performClick();
        assertTrue(screen.isFinishing());

        screen = openWriting2021();
        ListView records = screen.findViewById(R.id.list_writing_result);
        waitFor(() -> records.getAdapter().getCount() == 1);

        records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WriteResultPhoneActivity.class.getName(), next.getComponent().getClassName());
        WriteResultPhoneActivity result = Robolectric.buildActivity(WriteResultPhoneActivity.class, next).setup().visible().get();
        TextView essayShown = result.findViewById(R.id.tab_content);
        waitFor(() -> essayShown.getText().toString().contains("reed"));
        assertEquals("满分10分", ((TextView) result.findViewById(R.id.tv_zfen)).getText().toString());
        // the task of the essay is one tap away, under its own word
        assertOnScreen(result.findViewById(R.id.btn_check_standard));
        assertEquals("查看题目", ((TextView) result.findViewById(R.id.btn_check_standard)).getText().toString());

        ClickableSpan[] marked = ((Spanned) essayShown.getText()).getSpans(0, essayShown.length(), ClickableSpan.class);
        assertEquals(1, marked.length);
        marked[0].onClick(essayShown);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof CjjcDialog);
        assertTrue(((TextView) error.findViewById(R.id.tv3)).getText().toString().contains("read"));
    }

    /** On the pad, the essay sent for correction is kept as the note of its question. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aPadEssayIsKeptAsItsQuestionsNote() throws Exception {
        WriteTestPadActivity screen = openWriting2021(WriteTestPadActivity.class);
        StringBuilder essay = new StringBuilder("Dear Li, I will reed every day.");
        while (essay.toString().split(" ").length < 110) essay.append(" I am writing to tell you about my plan.");
        ((EditText) screen.findViewById(R.id.et_writing)).setText(essay.toString());
        screen.findViewById(R.id.btn_save_writing).performClick();
        waitFor(() -> user.has("aicorrect") && user.getAsJsonArray("aicorrect").size() == 1);
        settle();
        assertTrue(user.has("tmnotes") && user.get("tmnotes").toString().contains("Dear Li, I will reed every day."));
    }

    /** An essay's correction result: its tabs open whether or not the record's text carries a 【翻译】 part. */
    @Test
    public void theCorrectionsTabsOpen() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", "");
        params.put("composition", "I will reed every day.");
        params.put("tmms", "");
        String id = String.valueOf(post(host, "Aicorrect/correct", params).getJSONObject("data").getInt("id"));
        Intent intent = new Intent(host, WriteResultPhoneActivity.class).putExtra("id", id).putExtra("title", "作文");
        WriteResultPhoneActivity result = Robolectric.buildActivity(WriteResultPhoneActivity.class, intent).setup().visible().get();
        TextView content = result.findViewById(R.id.tab_content);
        waitFor(() -> content.getText().toString().contains("reed"));

        result.findViewById(R.id.tab2).performClick();
        result.findViewById(R.id.tab3).performClick();
        assertTrue(content.getText().toString().contains("I will read every day."));
    }

    /** A 四级 translation on the pad, sent to AI correction, comes back scored with its criteria. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void translateAndGetAScoredResult() throws Exception {
        ExamPadActivity pad = openPadTranslation();
        TranslateAnswerPadView answer = find(pad.getWindow().getDecorView(), TranslateAnswerPadView.class);

        StringBuilder text = new StringBuilder("Chinese tea culture has a long histroy.");
        while (text.toString().split(" ").length < 60) text.append(" People drink tea every day.");
        assertOnScreen(answer.getAnswerEditView());
        assertOnScreen(answer.findViewById(R.id.view_ai_button));
        answer.getAnswerEditView().setText(text.toString());
        assertTrue(answer.onAiViewClick());
        // a refresh of the results may lay the answer view out anew: the one on screen shows the result
        TranslateAnswerPadView[] shown = new TranslateAnswerPadView[1];
        waitFor(() -> (shown[0] = find(pad.getWindow().getDecorView(), TranslateAnswerPadView.class)) != null
                && shown[0].getCurrentAiResult() != null && shown[0].getCurrentAiResult().getStates() == 1);
        // 6 of the 7 words of the reference, less 1 for the misspelt word
        assertEquals("12", shown[0].getCurrentAiResult().getDefen());
        assertTrue(shown[0].getCurrentAiResult().getFormatResult().contains("history"));

        assertOnScreen(shown[0].getTvAnswerScoreCriteria());
        shown[0].getTvAnswerScoreCriteria().performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AiTranslateScoreCriteriaDialog);
    }

    /** When the network drops as the translation is sent to AI correction, the answer is given back to send again. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aTranslationSentWhileOfflineCanBeSentAgain() throws Exception {
        ExamPadActivity pad = openPadTranslation();
        TranslateAnswerPadView answer = find(pad.getWindow().getDecorView(), TranslateAnswerPadView.class);
        StringBuilder text = new StringBuilder("Chinese tea culture has a long history.");
        while (text.toString().split(" ").length < 60) text.append(" People drink tea every day.");
        answer.getAnswerEditView().setText(text.toString());

        StubServer.stop();   // the network drops
        assertTrue(answer.onAiViewClick());
        TranslateAnswerPadView[] shown = new TranslateAnswerPadView[1];
        waitFor(() -> (shown[0] = find(pad.getWindow().getDecorView(), TranslateAnswerPadView.class)) != null
                && shown[0].getCurrentAiResult() == null);
        assertTrue(shown[0].canSubmitAiTranslate());
        assertOnScreen(shown[0].findViewById(R.id.view_ai_button));
    }

    /** The 四级 translation of 2023 (paper 132) on the pad, as the year list opens it, bound to its question. */
    private ExamPadActivity openPadTranslation() throws Exception {
        Intent intent = new Intent(host, ExamPadActivity.class).putExtra("pzId", 132).putExtra("pid", "14").putExtra("year", "2023");
        ExamPadActivity pad = Robolectric.buildActivity(ExamPadActivity.class, intent).setup().visible().get();
        waitFor(() -> pad.getData() != null && find(pad.getWindow().getDecorView(), TranslateAnswerPadView.class) != null);
        settle();   // the view is bound to its question when the saved answer's reply comes
        return pad;
    }
}
