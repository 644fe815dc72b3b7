package cn.li4.ztbl;

import android.app.Application;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.li4.backend.StubServer;
import cn.li4.lib_base.util.SpManager;
import cn.li4.zhentibanlv.utils.StorageUtil;

import static org.junit.Assert.assertTrue;

/** The stand-in server in-process, the app pointed at it, user 13800000001 signed in. */
public abstract class ShangAnTestBase {

    protected Application app;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the roots it resolved in a static map; this test's app has other directories
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        System.setProperty("ztbl.server", "http://127.0.0.1:" + StubServer.start(0));
        app = RuntimeEnvironment.getApplication();
        String[] session = StubServer.store().openSession(StubServer.store().userByPhone("13800000001"));
        StorageUtil.put(app, "session_key", session[0]);
        StorageUtil.put(app, "user_token", session[1]);
        SpManager.INSTANCE.init(app);
        SpManager.INSTANCE.putString("session_key", session[0]);
        SpManager.INSTANCE.putString("user_token", session[1]);
    }

    @After
    public void stopServer() {
        System.clearProperty("ztbl.server");
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (the replies come on other threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
