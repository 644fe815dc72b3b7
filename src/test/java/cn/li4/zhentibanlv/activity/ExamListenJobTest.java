package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.service.AudioPlaybackService;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.view.SubjectViewListen;
import cn.li4.zhentibanlv.view.SubjectViewListenOption;

/**
 * Listening on the pad listening screen (and the phone one), against the stand-in server: the audio plays from a chosen
 * point at a chosen speed, a question is answered, a sentence is kept in the 精听 list and a note
 * is written on the passage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ExamListenJobTest extends AppTestBase {
    private Activity host;
    private JsonObject user;
    private AudioPlaybackService service;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        user = guestLogin(host);
        // the screen binds the audio service; Robolectric hands it this one
        service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlaybackService.class),
                new ComponentName(app, AudioPlaybackService.class), service.onBind(null));
    }

    @Test
    public void practiseAListeningPaper() throws Exception {
        ExamListenActivity listen = openAndAnswer(ExamListenActivity.class);

        // read mode, play, then 1.25x from the start of the first sentence (0.5 s)
        tap(listen.findViewById(R.id.tv_exam_tab2));
        // the sentence times come with the audio bar, after the paper and its audio info
        waitUntil(() -> ((ViewGroup) listen.findViewById(R.id.audio_items)).getChildCount() > 0);
        tap(listen.findViewById(R.id.img_start_pause));
        waitUntil(() -> service.getPosition() >= 0 && isPlaying());
        tap(listen.findViewById(R.id.btn_speed));
        assertEquals("1.25x", ((TextView) listen.findViewById(R.id.btn_speed)).getText().toString());
        tap(listen.findViewById(R.id.view_next));
        ShadowLooper.idleMainLooper();
        assertTrue(service.getPosition() >= 500);

        // the sentence playing goes into the 精听 list, kept per paper
        waitUntil(() -> {
            tap(listen.findViewById(R.id.btn_listen_point));
            return StorageUtil.get(listen, "listen_sentence_141", "").contains("1410101");
        });

        // a note on the first two words of the sentence (word 0 is the sentence's number)
        waitUntil(() -> find(listen.findViewById(R.id.layout_exam), TextSelectView.class) != null);
        TextSelectView text = find(listen.findViewById(R.id.layout_exam), TextSelectView.class);
        Field lines = TextSelectView.class.getDeclaredField("mLinesData");
        lines.setAccessible(true);
        List<Word> words = new ArrayList<>(((List<WordLine>) lines.get(text)).get(0).wordsData.subList(1, 3));
        Field selected = ExamListenActivity.class.getDeclaredField("mSelectWords");
        selected.setAccessible(true);
        selected.set(listen, words);   // as a drag over "The meeting" leaves it
        listen.findViewById(R.id.btn_add_note).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddNoteDialog);
        ((EditText) dialog.findViewById(R.id.et_add_note)).setText("开会时间");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> user.has("notes") && user.getAsJsonArray("notes").size() == 1);
        JsonObject note = user.getAsJsonArray("notes").get(0).getAsJsonObject();
        assertEquals("141", note.get("pzid").getAsString());
        assertEquals("开会时间", note.get("content").getAsString());
    }

    /** Listening to a passage of one sentence: read mode follows it while it plays, and it goes into the 精听 list. */
    @Test
    public void practiseAOneSentencePassage() throws Exception {
        StubServer.store().table("audio").get(1).getAsJsonObject().getAsJsonArray("ju").remove(1);
        Intent intent = new Intent(host, ExamListenActivity.class).putExtra("pzId", 141).putExtra("audioId", "2")
                .putExtra("pid", "15").putExtra("year", "2023").putExtra("suit", "1").putExtra("month", "12");
        ExamListenActivity listen = Robolectric.buildActivity(ExamListenActivity.class, intent).setup().visible().get();
        waitUntil(() -> ((ViewGroup) listen.findViewById(R.id.audio_items)).getChildCount() > 0);
        tap(listen.findViewById(R.id.tv_exam_tab2));
        waitUntil(() -> find(listen.findViewById(R.id.layout_exam), TextSelectView.class) != null);
        tap(listen.findViewById(R.id.img_start_pause));
        waitUntil(() -> {
            tap(listen.findViewById(R.id.btn_listen_point));
            return StorageUtil.get(listen, "listen_sentence_141", "").contains("1410101");
        });
    }

    /** Listening on a phone: the questions show in answer mode, and under the sentences in read mode. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void practiseOnAPhone() throws Exception {
        ExamListenPhoneActivity listen = openAndAnswer(ExamListenPhoneActivity.class);

        // the first load ends with the audio timeline; in read mode it would build the sentences a second time
        waitUntil(() -> ((ViewGroup) listen.findViewById(R.id.audio_items)).getChildCount() > 0);
        tap(listen.findViewById(R.id.layout_exam_tab2));
        waitUntil(() -> find(listen.findViewById(R.id.layout_ana), SubjectViewListenOption.class) != null
                && find(listen.findViewById(R.id.layout_exam), TextSelectView.class) != null);
        seen(find(listen.findViewById(R.id.layout_exam), TextSelectView.class));
        SubjectViewListenOption question = find(listen.findViewById(R.id.layout_ana), SubjectViewListenOption.class);
        seen(find(question, TextSelectView.class));
        assertFalse(question.findViewById(R.id.tv_ana).isShown());   // 查看解析 unfolds the analysis
        tap(question.findViewById(R.id.btn_check_ana));
        seen(question.findViewById(R.id.tv_ana));
    }

    /** Opens the 2023 CET-6 listening section on this screen as the year list does, and answers B, the key of question 1. */
    private <T extends Activity> T openAndAnswer(Class<T> screen) {
        Intent intent = new Intent(host, screen).putExtra("pzId", 141).putExtra("audioId", "2")
                .putExtra("pid", "15").putExtra("year", "2023").putExtra("suit", "1").putExtra("month", "12");
        T listen = Robolectric.buildActivity(screen, intent).setup().visible().get();
        View root = listen.getWindow().getDecorView();
        waitUntil(() -> find(root, SubjectViewListen.class) != null);
        tap(find(root, SubjectViewListen.class).findViewById(R.id.btn_option2));
        waitUntil(() -> user.has("answers") && user.getAsJsonObject("answers").has("141"));
        assertEquals("1", user.getAsJsonObject("answers").getAsJsonObject("141").get("1411").getAsString());
        return listen;
    }

    /** Scrolls to a view as a user does and checks that it then lies inside the window. */
    private static void seen(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertOnScreen(view);
    }

    private static void tap(View view) {
        seen(view);
        view.performClick();
    }

    private boolean isPlaying() {
        try {
            Field player = AudioPlaybackService.class.getDeclaredField("mediaPlayer");
            player.setAccessible(true);
            Object mp = player.get(service);
            return mp != null && ((android.media.MediaPlayer) mp).isPlaying();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
