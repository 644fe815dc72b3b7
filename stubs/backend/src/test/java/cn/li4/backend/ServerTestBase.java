package cn.li4.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.StringJoiner;

/** What the stand-in server's tests share: a fresh server per test, form posts to mobilev2.php, signing in. */
public abstract class ServerTestBase {
    protected final HttpClient client = HttpClient.newHttpClient();
    protected String base;
    /** When set, every post sends this session (session_key, user_token as form pairs) first. */
    protected String[] session;

    @Before
    public void start() throws Exception {
        base = "http://127.0.0.1:" + StubServer.start(0);
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Posts the form (key, value, key, value …) to mobilev2.php/path and answers the reply as bytes. */
    protected HttpResponse<byte[]> send(String path, String... keysAndValues) throws Exception {
        String[] all = session == null ? keysAndValues : join(session, keysAndValues);
        StringJoiner form = new StringJoiner("&");
        for (int i = 0; i < all.length; i += 2) form.add(all[i] + "=" + URLEncoder.encode(all[i + 1], StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/mobilev2.php/" + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
        return client.send(request, HttpResponse.BodyHandlers.ofByteArray());
    }

    protected String text(String path, String... keysAndValues) throws Exception {
        return new String(send(path, keysAndValues).body(), StandardCharsets.UTF_8);
    }

    protected JsonObject post(String path, String... keysAndValues) throws Exception {
        return JsonParser.parseString(text(path, keysAndValues)).getAsJsonObject();
    }

    /** Posts as the user whose session is given. */
    protected JsonObject post(String path, String[] user, String... more) throws Exception {
        return post(path, join(user, more));
    }

    /** Gives the user the password 123456 and signs in with it (mode 1); answers the session. */
    protected String[] login(String phone) throws Exception {
        StubServer.store().userByPhone(phone).addProperty("pwd", "123456");
        return sessionOf(post("Login/newCheck", "username", phone, "pwd", "123456", "code", "", "mode", "1"));
    }

    protected static String[] sessionOf(JsonObject reply) {
        return new String[]{"session_key", reply.get("session_key").getAsString(), "user_token", reply.get("user_token").getAsString()};
    }

    /** A session opened in the store for the user, without signing in. */
    protected static String[] openSession(String userid) {
        String[] open = StubServer.store().openSession(StubServer.store().userById(userid));
        return new String[]{"session_key", open[0], "user_token", open[1]};
    }

    /**
     * Gives the user VIP days of one membership type ("2" 考研, "4" 四六级) in the server's state. Only
     * tests do this: no request leads there, billing stays unpaid for every client.
     */
    public static void grantVip(String userid, String type, int days) {
        Json.bag(StubServer.store().userById(userid), "vip").addProperty(type, days);
    }

    private static String[] join(String[] first, String[] more) {
        String[] all = Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }
}
