/*
 * Exercises OkHttpRequestUtil and OkHttpDownloadUtil against the StubServer address held in the
 * ztbl.server system property. A guest login stores the session_key and user_token that later
 * calls carry. Each reply is a JSON envelope with success, msg and data, and await fills an
 * AtomicReference from the callback. One test uploads a file and then downloads it through both
 * utilities. Another expects an unknown path and a stopped server to each come back as success 0.
 */
package cn.li4.zhentibanlv.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import cn.li4.backend.StubServer;
import cn.li4.lib_base.config.UrlConfig;
import cn.li4.zhentibanlv.AppTestBase;

/**
 * The network layer against the stand-in server: credentials, the envelope on the UI thread, the
 * ztbl.server rewrite, upload and downloads, failures.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestUtilTest extends AppTestBase {

    private String server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The property is read for every test because baseUrl is compared with it, and one test
        // clears it.
        server = System.getProperty("ztbl.server");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the callback has answered. */
    private static JSONObject await(AtomicReference<JSONObject> ref) {
        waitUntil(() -> ref.get() != null);
        return ref.get();
    }

    private JSONObject post(String path) throws Exception {
        return post(activity, path, new HashMap<String, String>());
    }

    /**
     * Saves the guest session under session_key and user_token. The first test shows that before
     * this call, User/index answers with session_key 0, and after it, with success 1.
     */
    private void guestLogin() throws Exception {
        JSONObject data = post("Login/yk_login").getJSONObject("data");
        StorageUtil.put(activity, "session_key", data.getString("session_key"));
        StorageUtil.put(activity, "user_token", data.getString("user_token"));
    }

    @Test
    public void formPostSendsTheStoredCredentialsAndAnswersOnTheUiThread() throws Exception {
        assertEquals(server + "/mobilev2.php/", OkHttpRequestUtil.baseUrl());
        assertEquals(0, post("User/index").getInt("session_key"));

        guestLogin();
        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        OkHttpRequestUtil.getInstance().formPost(activity, "User/index", new HashMap<String, String>(), json -> {
            // Records which looper the callback ran on, so the assertion below proves the reply
            // was delivered on the main thread.
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            result.set(json);
        });
        JSONObject json = await(result);
        assertEquals(1, json.getInt("success"));
        assertFalse(json.getJSONObject("data").getString("userid").isEmpty());
        assertTrue(onMain.get());

        // Once the property is cleared, baseUrl must fall back to UrlConfig.BASE_URL.
        System.clearProperty("ztbl.server");
        assertEquals(UrlConfig.BASE_URL, OkHttpRequestUtil.baseUrl());
    }

    @Test
    public void anUploadedFileDownloadsAgainAndIsAnsweredWithItsPath() throws Exception {
        guestLogin();
        File image = File.createTempFile("head", ".png");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(image.toPath(), bytes);
        AtomicReference<JSONObject> upload = new AtomicReference<>();
        // Sends the file as the headimg part of User/save; the reply's data.image is the URL the
        // file is stored under.
        OkHttpRequestUtil.getInstance().formFilePost(activity, "User/save", image.getPath(), "headimg", upload::set);
        String url = await(upload).getJSONObject("data").getString("image");

        AtomicReference<JSONObject> download = new AtomicReference<>();
        OkHttpRequestUtil.getInstance().download(activity, url, download::set);
        File saved = new File(await(download).getString("path"));
        // The saved file takes its name from the URL's last path segment, so a URL ending in
        // /x/y.png is saved as y.png.
        assertEquals(url.substring(url.lastIndexOf('/') + 1), saved.getName());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        AtomicReference<JSONObject> apk = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        OkHttpDownloadUtil.getInstance().download(activity, url,
                (current, total, finished) -> done.set(done.get() || finished), apk::set);
        assertArrayEquals(bytes, Files.readAllBytes(new File(await(apk).getString("path")).toPath()));
        assertTrue(done.get());
    }

    @Test
    public void httpAndNetworkErrorsReachTheCallbackAsAFailedEnvelope() throws Exception {
        JSONObject notFound = post("No/such_path");
        assertEquals(0, notFound.getInt("success"));
        assertFalse(notFound.getString("msg").isEmpty());

        // With the server stopped the request fails at the network level, and that failure must
        // also reach the callback as success 0.
        StubServer.stop();
        assertEquals(0, post("Login/yk_login").getInt("success"));
    }
}
