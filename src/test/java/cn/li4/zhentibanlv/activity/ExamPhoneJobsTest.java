package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

import java.nio.charset.StandardCharsets;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.AnswerPhoneDialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailDialog;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.view.SubjectView;
import cn.li4.zhentibanlv.view.SubjectViewYdlj;

/** Part 8's jobs 10 and 20 on the phone exam screen (portrait), against the stand-in server. */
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
        Intent intent = new Intent(host, ExamPhoneActivity.class).putExtra("pzId", 101).putExtra("pid", "12")
                .putExtra("year", "2021").putExtra("suit", "1").putExtra("month", "0");
        ExamPhoneActivity phone = Robolectric.buildActivity(ExamPhoneActivity.class, intent).setup().visible().get();
        waitUntil(() -> !phone.mSubjectList.isEmpty());
        return phone;
    }

    /** Job 10: answer in answer mode, the answer sheet, then the analysis of the question. */
    @Test
    public void answerThenSeeTheAnalysis() throws Exception {
        ExamPhoneActivity phone = openPaper();
        phone.findViewById(R.id.layout_exam_tab2).performClick();
        waitUntil(() -> find(phone.getWindow().getDecorView(), SubjectViewYdlj.class) != null);
        find(phone.getWindow().getDecorView(), SubjectViewYdlj.class).findViewById(R.id.btn_option2).performClick();
        waitUntil(() -> user.getAsJsonObject("answers") != null && user.getAsJsonObject("answers").has("101"));
        assertEquals("1", user.getAsJsonObject("answers").getAsJsonObject("101").get("1011").getAsString());

        phone.findViewById(R.id.btn_answer_sheet).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AnswerPhoneDialog);
        ShadowDialog.getLatestDialog().dismiss();

        grantVip(user.get("userid").getAsString(), "2", 30);
        StorageUtil.put(phone, "vipInfo", "{\"2\":30}");
        phone.findViewById(R.id.layout_exam_tab1).performClick();
        waitUntil(() -> find(phone.getWindow().getDecorView(), SubjectView.class) != null);
        find(phone.getWindow().getDecorView(), SubjectView.class).findViewById(R.id.btn_check).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SubjectDetailDialog);
        assertEquals("正确答案：B", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_option)).getText().toString());
    }

    /** Job 10: the cloze paper answered after switching to answer mode (which reloads it); the answer sheet counts both. */
    @Test
    public void theAnswerSheetCountsTheClozeAnswers() throws Exception {
        Intent intent = new Intent(host, ExamPhoneActivity.class).putExtra("pzId", 102).putExtra("pid", "12")
                .putExtra("year", "2021").putExtra("suit", "1").putExtra("month", "0");
        ExamPhoneActivity phone = Robolectric.buildActivity(ExamPhoneActivity.class, intent).setup().visible().get();
        waitUntil(() -> !phone.mSubjectList.isEmpty());
        org.json.JSONObject loaded = phone.mSubjectList.get(0);
        phone.findViewById(R.id.layout_exam_tab2).performClick();
        waitUntil(() -> !phone.mSubjectList.isEmpty() && phone.mSubjectList.get(0) != loaded);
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

    /** Job 20: the share screen saves the paper as an image and the server makes it a PDF. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // MediaStore.insertImage decodes the saved PNG
    public void exportThePaperAsPdf() throws Exception {
        ExamPhoneActivity phone = openPaper();
        phone.findViewById(R.id.btn_share_exam).performClick();
        Intent next = Shadows.shadowOf(phone).getNextStartedActivity();
        assertEquals(ExamShareActivity.class.getName(), next.getComponent().getClassName());
        ExamShareActivity share = Robolectric.buildActivity(ExamShareActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        share.findViewById(R.id.btn_save).performClick();
        String name = "paper_" + user.get("userid").getAsString() + "_101.pdf";
        waitUntil(() -> StubServer.store().files.containsKey(name));
        assertTrue(new String(StubServer.store().files.get(name), 0, 8, StandardCharsets.ISO_8859_1).startsWith("%PDF-1.4"));
    }
}
