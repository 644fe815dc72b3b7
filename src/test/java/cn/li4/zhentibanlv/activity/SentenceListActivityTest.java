/*
 * Checks the collected-sentence list for a signed-in user. Export is refused until the server
 * grants VIP days and the app's local storage holds matching vipInfo and bookType; after that, a
 * share chooser carries a text file of the sentences. The chapter-type filter narrows the list of
 * days, and batch management deletes a selected day. Assertions read the exports and collect lists
 * from the user object signIn returned, so they see what the screen's requests changed.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.li4.backend.Json;
import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;

/** Collected sentences: export for VIP users only, filter by chapter type, batch delete of a day. */
@RunWith(RobolectricTestRunner.class)
public class SentenceListActivityTest extends AppTestBase {
    /**
     * The signed-in user's record; its exports and collect lists are read after the screen's
     * requests.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = signIn(app, StubServer.store().userById("10002"));
    }

    @After
    public void forgetFileProviderRoots() throws Exception {
        clearFileProviderRoots(); // the next test's app has other directories
    }

    @Test
    public void collectedSentencesExportFilterAndDelete() throws Exception {
        SentenceListActivity screen = Robolectric.buildActivity(SentenceListActivity.class).setup().get();
        ListView days = screen.findViewById(R.id.list_view);
        // The list shows one row per day, and this user starts with two days of collected
        // sentences.
        waitUntil(() -> days.getCount() == 2);

        // not a VIP: a tip and no export
        screen.findViewById(R.id.btn_export).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        // A refused export must send nothing, so the user's exports list stays empty.
        assertTrue(Json.list(user, "exports").isEmpty());

        // This changes only the server side; the screen decides from its local storage, hence the
        // two StorageUtil writes that follow.
        grantVip("10002", "2", 30);
        // as the app keeps it from User/index: days left per membership type, 2 考研 for a 考研 book
        StorageUtil.put(screen, "vipInfo", "{\"2\": 30}");
        StorageUtil.put(screen, "bookType", "1");
        screen.findViewById(R.id.btn_export).performClick();
        Intent[] share = new Intent[1];
        // The chooser is started asynchronously; the one-slot array lets the lambda hand the
        // started intent back, since a lambda cannot assign a local variable.
        waitUntil(() -> (share[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The started intent is a chooser that wraps the actual send intent in EXTRA_INTENT.
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", send.getType());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The shared Uri's last segment names the file the app wrote under its external Documents
        // directory, so the test reads it there as UTF-8.
        String text = new String(Files.readAllBytes(new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                file.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("People who read every day") && text.contains("Reading keeps the mind young."));

        // Opening the type filter shows its options; the third is checked on screen and by label
        // before it is tapped.
        screen.findViewById(R.id.layout_select2).performClick();
        View reading = screen.findViewById(R.id.txt_filter3);
        waitUntil(() -> reading.getHeight() > 0); // the next layout pass
        assertOnScreen(reading);
        assertEquals("阅读理解", text(screen, R.id.txt_filter3));
        screen.findViewById(R.id.txt_filter3).performClick();
        // Filtering to that chapter type leaves one day.
        waitUntil(() -> days.getCount() == 1);
        screen.findViewById(R.id.btn_patch_manage).performClick();
        // The row is built from the adapter rather than taken from the list's children, so its
        // select button can be reached without waiting for layout.
        View day = days.getAdapter().getView(0, null, days);
        day.findViewById(R.id.btn_select_day).performClick();
        screen.findViewById(R.id.btn_patch_delete).performClick();
        waitUntil(() -> days.getCount() == 0);
        // Deleting the filtered day leaves two entries in the user's collect list.
        assertEquals(2, Json.list(user, "collect").size());
        // Nothing was started after the export chooser, so the filter and delete steps open no
        // other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
