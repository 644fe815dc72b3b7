/*
 * Stand-in for the app's own backend server, which cannot be had (README: "The stand-in server").
 * JDK HTTP server only. Serves /mobilev2.php/<Controller>/<action> (form posts, multipart uploads)
 * and /mobilev4.php/... (Retrofit JSON bodies) in the envelope the app reads, and /files/<name>.
 * State lives in memory (Store), seeded from seed.json. Run it alone with --port N, or in-process
 * with StubServer.start(0).
 */
package cn.li4.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    /** The areas of the backend: each area class is added here, one line each. */
    static final List<Area> AREAS = List.of(
            new AccountApi(),
            new HomeApi(),
            new StudyApi(),
            new ShopApi(),
            new MsgApi(),
            new ExamApi(),
            new WordsApi(),
            new ListenApi(),
            new PaperListApi(),
            new StudyInfoApi(),
            new AicorrectApi(),
            new PlanApi(),
            new ShareApi());

    /** An area registers its paths ("Controller/action", case as the app sends it). */
    public interface Area {
        void register(Routes routes);
    }

    /** A handler returns the whole reply (see Json.ok / Json.fail) or a FileReply. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A file sent as the body of the reply (downloads, exports); a name goes out as Content-Disposition. */
    public record FileReply(byte[] body, String contentType, String name) {
        public FileReply(byte[] body, String contentType) {
            this(body, contentType, null);
        }
    }

    public static final class Routes {
        private final Map<String, Handler> open = new HashMap<>();
        private final Map<String, Handler> user = new HashMap<>();

        /** A path that needs no session (login, register, static content). */
        public void open(String path, Handler handler) {
            add(open, path, handler);
        }

        /** A path that needs a known session; an unknown one is answered with session_key 0. */
        public void user(String path, Handler handler) {
            add(user, path, handler);
        }

        private void add(Map<String, Handler> map, String path, Handler handler) {
            if (open.containsKey(path) || user.containsKey(path)) throw new IllegalStateException("path registered twice: " + path);
            map.put(path, handler);
        }
    }

    /** One request: its fields (form, JSON body and query together), uploaded files and user. */
    public static final class Call {
        public final Store store;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        /** The session's user, or null on an open path. */
        public final JsonObject user;
        private final String base;

        Call(Store store, Map<String, String> params, Map<String, byte[]> files, JsonObject user, String base) {
            this.store = store;
            this.params = params;
            this.files = files;
            this.user = user;
            this.base = base;
        }

        /** A field of the request, "" when absent. */
        public String param(String key) {
            return params.getOrDefault(key, "");
        }

        /** The absolute URL of a file this server serves under /files/. */
        public String fileUrl(String name) {
            return base + "/files/" + name;
        }
    }

    private static StubServer running;

    /** The state of the running server, for tests (e.g. smsCodeSentTo). */
    public final Store store = new Store();
    private final Routes routes = new Routes();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        for (Area area : AREAS) area.register(routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the port (0: any free one) with fresh seeded state; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new StubServer(port);
        return running.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    /** The running server's state. */
    public static synchronized Store store() {
        return running.store;
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        String url = "http://127.0.0.1:" + start(port);
        System.out.println("stand-in backend on " + url + "  (point the app at it with -Dztbl.server=" + url + ")");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Object reply;
            if (path.startsWith("/files/")) {
                byte[] file = store.files.get(path.substring(7));
                reply = file == null ? null : new FileReply(file, path.endsWith(".wav") ? "audio/wav" : "application/octet-stream");
            } else {
                int at = path.indexOf(".php/");
                reply = at < 0 ? null : dispatch(exchange, path.substring(at + 5), path.startsWith("/mobilev4.php/"));
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof FileReply file) {
                if (file.name() != null) exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.name() + "\"");
                send(exchange, 200, file.contentType(), file.body());
            } else {
                send(exchange, 200, "application/json; charset=utf-8", Json.GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object dispatch(HttpExchange exchange, String route, boolean v4) throws Exception {
        Handler open = routes.open.get(route);
        Handler user = routes.user.get(route);
        if (open == null && user == null) return null;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        } else if (type.contains("json") && body.length > 0) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        synchronized (store) {
            JsonObject who = store.sessionUser(params.getOrDefault("session_key", ""), params.getOrDefault("user_token", ""));
            if (open == null && who == null) {
                JsonObject reply = Json.obj("success", 0, "msg", "请重新登录", "session_key", 0, "login", 0);
                if (v4) reply.add("olddata", Json.obj("login", 0, "success", 0, "session_key", 0, "msg", 0));
                return reply;
            }
            try {
                return (open != null ? open : user).handle(new Call(store, params, files, open != null ? null : who, base));
            } catch (Exception e) {
                e.printStackTrace();
                return Json.fail("参数错误");
            }
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: fields into params, file parts into files (by field name). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            int at = head.indexOf("name=\"");
            if (at < 0) continue;
            String name = head.substring(at + 6, head.indexOf('"', at + 6));
            if (head.contains("filename=")) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
