/*
 * Hosts a MineFragment in a plain FragmentActivity rather than MainActivity, then clicks its views
 * to check the dialogs and intents they produce. setUp stores a logged-in session before the
 * fragment is created, and commitNow attaches it at once, so each test can use getView() right
 * away. The update check reads the server's appversions table anew on every click, which lets one
 * test see both answers.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.fragment.MineFragment;
import cn.li4.zhentibanlv.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** From the Mine tab: the update check, the header that opens the profile, and logging out back to a fresh start. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The activity whose started intents the tests read through its shadow.
     */
    private FragmentActivity host;
    private MineFragment mine;

    @Before
    public void setUp() throws Exception {
        loggedIn(context, "13800000001");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mine = new MineFragment();
        // commitNow attaches the fragment at once, so getView() is non-null when each test begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
    }

    @Test
    public void theUpdateCheckOffersTheServersNewerVersion() {
        // the seed's newest version is this build
        mine.getView().findViewById(R.id.layout_update).performClick();
        // Before any edit, the seeded version matches this build, so the check answers that this
        // is the latest version.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().equals("当前已经是最新版本"));
        // After ver is set to 2, the same click must now offer a newer version.
        StubServer.store().table("appversions").get(0).getAsJsonObject().addProperty("ver", 2);
        mine.getView().findViewById(R.id.layout_update).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().equals("有新版本，是否进行更新？"));
    }

    @Test
    public void theHeaderOpensTheProfile() {
        View header = mine.getView().findViewById(R.id.layout_userinfo);
        // Running the main looper's pending tasks lets layout finish, so the header has a place on
        // screen before it is checked.
        ShadowLooper.idleMainLooper();
        assertOnScreen(header);
        header.performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutStartsAgain() {
        mine.getView().findViewById(R.id.btn_logout).performClick();
        // session_key is read without waiting, so logging out must clear it at once; it also
        // starts MainActivity from the host.
        assertEquals("", StorageUtil.get(context, "session_key"));
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
