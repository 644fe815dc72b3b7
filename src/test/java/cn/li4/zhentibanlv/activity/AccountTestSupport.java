package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.utils.StorageUtil;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

/**
 * The in-process stand-in server for the account tests, and waiting for its answers: the network
 * layer calls back on the UI thread, so the main looper is run while waiting.
 */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    static void startServer() throws Exception {
        System.setProperty("ztbl.server", "http://127.0.0.1:" + StubServer.start(0));
    }

    static void stopServer() {
        StubServer.stop();
    }

    /** A session of the seed user with this phone, stored as a login stores it. */
    static JsonObject loggedIn(Context context, String phone) {
        JsonObject user = StubServer.store().userByPhone(phone);
        String[] session = StubServer.store().openSession(user);
        StorageUtil.put(context, "is_youke", "false");
        StorageUtil.put(context, "session_key", session[0]);
        StorageUtil.put(context, "user_token", session[1]);
        StorageUtil.put(context, "userId", user.get("userid").getAsString());
        return user;
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
