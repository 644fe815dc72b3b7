package cn.li4.zhentibanlv;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.li4.backend.Json;
import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The app tests' base: each test has the stand-in server in-process and the app pointed at it (ztbl.server);
 * the sign-ins, waits and view searches the tests share. The network layer calls back on the UI thread, so
 * the main looper is run while waiting.
 */
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void startServer() throws Exception {
        Glide.tearDown();   // Glide keeps the first test's application, whose context a later test can no longer use
        // an earlier test's timer can leave EventBus's main-thread poster waiting for a message that the cleared looper dropped
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        System.setProperty("ztbl.server", "http://127.0.0.1:" + StubServer.start(0));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        // replies still on their way land in this test's looper, which is cleared, and not in the next test's
        Dispatcher calls = calls();
        for (int i = 0; i < 200 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        Glide.tearDown();   // and Glide's loads end here too
        System.clearProperty("ztbl.server");
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (the replies come on other threads), 20 s at the most. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper until the network layer has no call on its way and their replies are handled, 2 s at the most. */
    public static void settle() throws Exception {
        Dispatcher calls = calls();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (calls.runningCallsCount() == 0) {
                ShadowLooper.idleMainLooper();   // a reply posted after the run above
                if (calls.runningCallsCount() == 0) return;
            }
            Thread.sleep(10);
        }
    }

    private static Dispatcher calls() throws Exception {
        Field client = OkHttpRequestUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(OkHttpRequestUtil.getInstance())).dispatcher();
    }

    /** A session of this user, stored where the network layer reads it. */
    public static JsonObject signIn(Context context, JsonObject user) {
        String[] session = StubServer.store().openSession(user);
        StorageUtil.put(context, "session_key", session[0]);
        StorageUtil.put(context, "user_token", session[1]);
        return user;
    }

    /**
     * Gives the user VIP days of one membership type ("2" 考研, "4" 四六级) in the server's state. Only
     * tests do this: no request leads there, billing stays unpaid for every client.
     */
    public static void grantVip(String userid, String type, int days) {
        Json.bag(StubServer.store().userById(userid), "vip").addProperty(type, days);
    }

    /** A session of the seed user with this phone, stored as a login stores it. */
    public static JsonObject loggedIn(Context context, String phone) {
        JsonObject user = signIn(context, StubServer.store().userByPhone(phone));
        StorageUtil.put(context, "is_youke", "false");
        StorageUtil.put(context, "userId", user.get("userid").getAsString());
        return user;
    }

    /** A guest session from Login/yk_login, stored as the first start stores it; the server's guest user. */
    public static JsonObject guestLogin(Activity host) throws Exception {
        JSONObject data = post(host, "Login/yk_login", new HashMap<>()).getJSONObject("data");
        StorageUtil.put(host, "session_key", data.getString("session_key"));
        StorageUtil.put(host, "user_token", data.getString("user_token"));
        return StubServer.store().sessionUser(data.getString("session_key"), data.getString("user_token"));
    }

    /** The server's answer to a form post through the app's network layer. */
    public static JSONObject post(Activity host, String path, Map<String, String> params) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        OkHttpRequestUtil.getInstance().formPost(host, path, params, reply::set);
        waitUntil(() -> reply.get() != null);
        return reply.get();
    }

    /** FileProvider keeps the roots it resolved in a static map; another test's app has other directories. */
    public static void clearFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The first visible view of this type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view is shown, has a size, and lies inside its window: a user can see and tap it. */
    public static void assertOnScreen(View view) {
        View window = view.getRootView();
        int[] at = new int[2];
        int[] win = new int[2];
        view.getLocationOnScreen(at);
        window.getLocationOnScreen(win);
        String where = (view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId())) + " at " + at[0] + "," + at[1]
                + " " + view.getWidth() + "x" + view.getHeight() + " in " + window.getWidth() + "x" + window.getHeight();
        assertTrue(where + " is not shown", view.isShown());
        assertTrue(where + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(where + " lies outside the window", at[0] >= win[0] && at[1] >= win[1]
                && at[0] + view.getWidth() <= win[0] + window.getWidth() && at[1] + view.getHeight() <= win[1] + window.getHeight());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
