/*
 * Part of the stand-in backend server (stubs/backend), not of the app: the server's state, all in
 * memory, seeded from seed.json on each start. Every area reads and changes it through here.
 */
package cn.li4.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Store {
    /** The seed data (users, books, papers, words, sentences, goods, articles, messages, banners ...). */
    public final JsonObject seed;
    /** Files the server serves under /files/ (generated audio, uploads). */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store() {
        seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        files.put("listen1.wav", tone(2));
    }

    public JsonArray table(String name) {
        return Json.list(seed, name);
    }

    public JsonObject userById(String userid) {
        return Json.find(table("users"), "userid", userid);
    }

    public JsonObject userByPhone(String phone) {
        return phone.isEmpty() ? null : Json.find(table("users"), "phone", phone);
    }

    public JsonObject addUser(String phone, String pwd, String nickname) {
        int id = 10000;
        for (JsonElement u : table("users")) id = Math.max(id, Json.num(u.getAsJsonObject(), "userid") + 1);
        JsonObject user = Json.obj("userid", String.valueOf(id), "phone", phone, "pwd", pwd, "nickname", nickname,
                "headimg", "", "weichatid", "", "vip", new JsonObject());
        table("users").add(user);
        return user;
    }

    public void removeUser(JsonObject user) {
        table("users").remove(user);
        sessions.values().removeIf(s -> s[0].equals(Json.str(user, "userid")));
    }

    /** Opens a session for the user: {session_key, user_token}. */
    public String[] openSession(JsonObject user) {
        String[] session = {Json.str(user, "userid"), token()};
        String key = token();
        sessions.put(key, session);
        return new String[]{key, session[1]};
    }

    /** The user of a session, or null when the key is unknown or the token does not match it. */
    public JsonObject sessionUser(String sessionKey, String userToken) {
        String[] session = sessions.get(sessionKey);
        return session == null || !session[1].equals(userToken) ? null : userById(session[0]);
    }

    /** Keeps a new SMS code for this phone and purpose (the type the app sends) and returns it. */
    public String newSmsCode(String phone, String type) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone + "#" + type, code);
        return code;
    }

    /** Whether the code is the one last sent to this phone for this purpose; a right code is used up. */
    public boolean useSmsCode(String phone, String type, String code) {
        return !code.isEmpty() && smsCodes.remove(phone + "#" + type, code);
    }

    /** The code last sent to the phone for the purpose, as the phone would show it. For tests only. */
    public String smsCodeSentTo(String phone, String type) {
        return smsCodes.get(phone + "#" + type);
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A WAV file of a plain 440 Hz tone, 8 kHz 8-bit mono, as the listening papers' audio. */
    static byte[] tone(int seconds) {
        int n = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }
}
