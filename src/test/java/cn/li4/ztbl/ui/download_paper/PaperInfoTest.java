/*
 * Covers the Kotlin paper screens. PaperSearchAct searches on Enter and hides its history behind
 * the result count. PaperDownloadInfoAct loads a paper by key_id; its download ends in an
 * ACTION_VIEW intent for the PDF saved in the external cache. An unknown key_id ends in a failure
 * toast.
 */
package cn.li4.ztbl.ui.download_paper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.ZtblApplication;
import cn.li4.zhentibanlv.activity.DownloadListActivity;
import cn.li4.ztbl.ShangAnTestBase;
import cn.li4.ztbl.ui.download_paper.act.PaperDownloadInfoAct;
import cn.li4.ztbl.ui.download_paper.act.PaperSearchAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Past-paper PDFs on the Kotlin screens: search, the paper's details and its PDF download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZtblApplication.class)
public class PaperInfoTest extends ShangAnTestBase {

    @Test
    public void searchFindsPapersByName() throws Exception {
        PaperSearchAct search = Robolectric.buildActivity(PaperSearchAct.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        // the box takes the focus (and the keyboard) a moment after the screen opens, before a user types
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        input.setText("英语二");
        // Only the key-down of Enter is sent, so the screen is expected to search on that event
        // alone.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = search.findViewById(R.id.rv_content);
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        // The count text only has to contain 1, which leaves its wording free.
        assertTrue(((TextView) search.findViewById(R.id.tv_paper_count)).getText().toString().contains("1"));
        // the results' count in sight, the history out of the way
        assertOnScreen(search.findViewById(R.id.tv_paper_count));
        assertFalse(search.findViewById(R.id.parent_search).isShown());
    }

    @Test
    public void openAPaperAndDownloadItsPdf() throws Exception {
        Intent intent = new Intent(app, PaperDownloadInfoAct.class).putExtra("key_id", 3);
        PaperDownloadInfoAct info = Robolectric.buildActivity(PaperDownloadInfoAct.class, intent).setup().get();
        TextView name = info.findViewById(R.id.tv_paper_name);
        // The paper name appearing is the sign that key_id 3's details have loaded.
        waitUntil(() -> name.getText().toString().equals("2022年考研英语一真题"));

        assertOnScreen(info.findViewById(R.id.action_download));
        info.findViewById(R.id.action_download).performClick();
        // The download finishes asynchronously, so the test waits until a started activity has
        // been recorded before taking it.
        waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent view = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file name is the paper name plus .pdf. ISO-8859-1 maps each byte to one char, so the
        // %PDF check works on the raw bytes.
        File pdf = new File(info.getExternalCacheDir(), "2022年考研英语一真题.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void anUnknownPaperSaysSo() throws Exception {
        // 99 is a key_id the server has no paper for.
        Intent intent = new Intent(app, PaperDownloadInfoAct.class).putExtra("key_id", 99);
        Robolectric.buildActivity(PaperDownloadInfoAct.class, intent).setup();
        waitUntil(() -> "试卷信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
