package cn.li4.zhentibanlv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cn.li4.lib_base.config.UrlConfig;

/**
 * The network layer against a small in-test HTTP server: credentials, the envelope on the UI
 * thread, the ztbl.server rewrite, downloads and failures.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestUtilTest {

    private HttpServer server;
    private final Map<String, String> lastForm = new HashMap<>();
    private final AtomicReference<String> lastPath = new AtomicReference<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lastPath.set(exchange.getRequestURI().getPath());
            lastForm.clear();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    lastForm.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath();
            byte[] answer;
            int code = 200;
            if (path.endsWith("/broken")) {
                code = 500;
                answer = "oops".getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("down_export") || path.endsWith(".mp3")) {
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                answer = "FILE".getBytes(StandardCharsets.UTF_8);
            } else {
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                answer = "{\"success\":1,\"msg\":\"ok\",\"data\":{\"userid\":\"7\"}}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.setProperty("ztbl.server", "http://127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageUtil.put(activity, "session_key", "sk1");
        StorageUtil.put(activity, "user_token", "tk1");
    }

    @After
    public void tearDown() {
        System.clearProperty("ztbl.server");
        server.stop(0);
    }

    /** Runs the main looper until the callback has answered. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no callback", ref.get());
        return ref.get();
    }

    @Test
    public void formPostGoesToTheServerWithCredentialsAndAnswersOnTheUiThread() throws Exception {
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/mobilev2.php/",
                OkHttpRequestUtil.baseUrl());
        Map<String, String> params = new HashMap<>();
        params.put("word", "apple");
        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        OkHttpRequestUtil.getInstance().formPost(activity, "User/index", params, json -> {
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            result.set(json);
        });

        JSONObject json = await(result);
        assertEquals(1, json.getInt("success"));
        assertEquals("7", json.getJSONObject("data").getString("userid"));
        assertTrue(onMain.get());
        assertEquals("/mobilev2.php/User/index", lastPath.get());
        assertEquals("apple", lastForm.get("word"));
        assertEquals("sk1", lastForm.get("session_key"));
        assertEquals("tk1", lastForm.get("user_token"));

        System.clearProperty("ztbl.server");
        assertEquals(UrlConfig.BASE_URL, OkHttpRequestUtil.baseUrl());
    }

    @Test
    public void downloadsAreSavedAndAnsweredWithTheirPath() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/audio/apple.mp3";
        AtomicReference<JSONObject> sound = new AtomicReference<>();
        OkHttpRequestUtil.getInstance().download(activity, url, sound::set);
        File file = new File(await(sound).getString("path"));
        assertEquals("apple.mp3", file.getName());
        assertEquals("FILE", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        Map<String, String> params = new HashMap<>();
        params.put("id", "3");
        AtomicReference<JSONObject> word = new AtomicReference<>();
        OkHttpRequestUtil.getInstance().downloadWord(activity, "Myshengciben/down_export", params, "xlsx", word::set);
        File export = new File(await(word).getString("path"));
        assertTrue(export.getName().endsWith(".xlsx"));
        assertTrue(export.isFile());
        assertEquals("sk1", lastForm.get("session_key"));

        AtomicReference<JSONObject> apk = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        OkHttpDownloadUtil.getInstance().download(activity, url,
                (current, total, finished) -> done.set(done.get() || finished), apk::set);
        assertTrue(new File(await(apk).getString("path")).isFile());
        assertTrue(done.get());
    }

    @Test
    public void httpAndNetworkErrorsReachTheCallbackAsAFailedEnvelope() throws Exception {
        AtomicReference<JSONObject> http = new AtomicReference<>();
        OkHttpRequestUtil.getInstance().formPost(activity, "Sys/broken", new HashMap<>(), http::set);
        assertEquals(0, await(http).getInt("success"));
        assertFalse(http.get().getString("msg").isEmpty());

        server.stop(0);
        AtomicReference<JSONObject> network = new AtomicReference<>();
        OkHttpRequestUtil.getInstance().formPost(activity, "User/index", new HashMap<>(), network::set);
        assertEquals(0, await(network).getInt("success"));
    }
}
