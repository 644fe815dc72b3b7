/*
 * Drives MainActivity under Robolectric against StubServer and checks what start-up leaves behind:
 * the session keys written through StorageUtil, the next activity it starts, and the update dialog
 * built from the server's appversions table. Each test builds a fresh MainActivity with setup(),
 * which runs its creation lifecycle, then waits for the asynchronous replies before reading
 * storage or the latest dialog. Tests that change the seed edit the JsonObject from
 * StubServer.store() in place, before the activity is built, because the start-up requests read
 * those rows.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.DownloadDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.utils.StorageUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first start gets a guest session; the guide comes once after a real login; a forced update is offered. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends AppTestBase {

    /**
     * The Robolectric application context, so StorageUtil values written by one activity are read
     * by the next one built in the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartGetsAGuestSession() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The guest session arrives in a network reply after setup() returns, so storage is read
        // only once session_key is non-empty.
        waitUntil(() -> !StorageUtil.get(context, "session_key").isEmpty());
        assertEquals("true", StorageUtil.get(context, "is_youke"));
        // Asks the server which user owns the stored session key and token pair, so the guest flag
        // is checked on the server side, not only in local storage.
        JsonObject guest = StubServer.store().sessionUser(StorageUtil.get(context, "session_key"), StorageUtil.get(context, "user_token"));
        assertTrue(guest.get("guest").getAsBoolean());
        Intent next = shadowOf(main).getNextStartedActivity();
        // No started activity at all also passes; only GuideActivity is ruled out for a guest.
        assertTrue(next == null || !next.getComponent().getClassName().equals(GuideActivity.class.getName()));
    }

    @Test
    public void aTabTappedBeforeTheGuestSessionDoesNothing() throws Exception {
        // Stopping the server before the activity is built makes its guest login request fail.
        StubServer.stop();   // no network at the first start: the guest login fails
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // After the failed login, session_key stays the empty string.
        assertEquals("", StorageUtil.get(context, "session_key"));
        // The test passes as long as these clicks throw nothing: switching tabs with no session
        // must not crash.
        main.findViewById(R.id.bv_tab2).performClick();
        main.findViewById(R.id.bv_tab1).performClick();
    }

    @Test
    public void theGuideComesOnceAfterARealLogin() {
        loggedIn(context, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a real user's session stored, the first intent MainActivity starts is
        // GuideActivity.
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // Running GuideActivity through setup() is what writes is_guide, which the second start
        // below reads.
        Robolectric.buildActivity(GuideActivity.class, guide).setup();
        assertEquals("true", StorageUtil.get(context, "is_guide"));

        // The same user logs in again, now with is_guide set, so this start must not launch the
        // guide again.
        loggedIn(context, "13800000001");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertTrue(next == null || !next.getComponent().getClassName().equals(GuideActivity.class.getName()));
    }

    @Test
    public void aForcedUpdateIsOffered() throws Exception {
        JsonObject android = StubServer.store().table("appversions").get(0).getAsJsonObject();
        // the seed's newest version is this build
        assertEquals(android.get("ver").getAsInt(), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        // Setting ver to 99, above this build's versionCode, together with force_update 1, makes
        // the start-up check offer a forced update.
        android.addProperty("ver", 99);
        android.addProperty("force_update", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().startsWith("重要版本更新"));
        // The dialog is wide enough to read the message whole.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // The width is in pixels, so 240dp is scaled by density; at density 2.0 the message must
        // be at least 480 px wide.
        assertTrue(message.getWidth() >= 240 * message.getResources().getDisplayMetrics().density);
    }

    @Test
    public void aForcedUpdateWhoseDownloadFailsClosesItsProgress() throws Exception {
        JsonObject android = StubServer.store().table("appversions").get(0).getAsJsonObject();
        android.addProperty("ver", 99);
        android.addProperty("force_update", 1);
        // The ztbl.server property gives the server's base URL, and dl_path names a file the
        // server does not have.
        android.addProperty("dl_path", System.getProperty("ztbl.server") + "/files/missing.apk");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        // Tapping yes on the TipDialog starts the download and shows a DownloadDialog as the
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog is held in progress so the wait below checks that same dialog closing, not
        // whatever dialog is latest then.
        assertTrue(progress instanceof DownloadDialog && progress.isShowing());
        // the file is not there: the progress, which cannot be closed by hand, closes
        waitUntil(() -> !progress.isShowing());
    }
}
