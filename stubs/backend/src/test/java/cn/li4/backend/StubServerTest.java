package cn.li4.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

public class StubServerTest extends ServerTestBase {
    private String[] login(String phone, String pwd) throws Exception {
        JsonObject reply = post("Login/newCheck", "username", phone, "pwd", pwd, "code", "", "mode", "1");
        assertEquals(reply.toString(), 1, reply.get("success").getAsInt());
        return sessionOf(reply);
    }

    @Test
    public void loginChecksTheStoredPassword() throws Exception {
        assertEquals(0, post("Login/newCheck", "username", "13800000001", "pwd", "wrong", "mode", "1").get("success").getAsInt());
        assertEquals(0, post("Login/newCheck", "username", "13800000002", "pwd", "", "mode", "1").get("success").getAsInt());
        String[] session = login("13800000001", "123456");
        assertEquals("13800000001", post("User/index", session).getAsJsonObject("data").get("phone").getAsString());
    }

    @Test
    public void smsCodeIsCheckedAndUsedUpOnUse() throws Exception {
        String phone = "13900000009";
        assertEquals(0, post("Reg/reg", "phone", phone, "pwd", "secret1", "code", "123456").get("success").getAsInt());
        assertEquals(1, post("Sms/sms_send", "phone", phone, "type", "1").get("success").getAsInt());
        String code = StubServer.store().smsCodeSentTo(phone, "1");
        assertEquals(1, post("Reg/reg", "phone", phone, "pwd", "secret1", "code", code).get("success").getAsInt());
        assertEquals(0, post("Reg/reg", "phone", phone, "pwd", "secret1", "code", code).get("success").getAsInt());
        login(phone, "secret1");
        // an SMS login code is kept for login only, and only once
        post("Sms/sms_send", "phone", phone, "type", "4");
        code = StubServer.store().smsCodeSentTo(phone, "4");
        assertEquals(0, post("Forget/savepwd", "phone", phone, "pwd", "secret2", "code", code).get("success").getAsInt());
        assertEquals(1, post("Login/newCheck", "username", phone, "code", code, "mode", "4").get("success").getAsInt());
        assertEquals(0, post("Login/newCheck", "username", phone, "code", code, "mode", "4").get("success").getAsInt());
    }

    @Test
    public void unknownSessionAnswersSessionKeyZero() throws Exception {
        JsonObject reply = post("User/index", "session_key", "nope", "user_token", "nope");
        assertEquals(0, reply.get("success").getAsInt());
        assertEquals(0, reply.get("session_key").getAsInt());
        String[] guest = {"session_key", "", "user_token", ""};
        JsonObject yk = post("Login/yk_login").getAsJsonObject("data");
        guest[1] = yk.get("session_key").getAsString();
        guest[3] = yk.get("user_token").getAsString();
        assertEquals(1, post("User/index", guest).get("success").getAsInt());
        // Retrofit sends the session in a JSON body
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/mobilev4.php/Innermsg/getUserMsg"))
                .header("Content-Type", "application/json; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString("{\"session_key\":\"" + guest[1] + "\",\"user_token\":\"x\"}")).build();
        reply = JsonParser.parseString(client.send(request, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
        assertEquals(0, reply.getAsJsonObject("olddata").get("session_key").getAsInt());
    }

    @Test
    public void whatIsStoredIsReadBack() throws Exception {
        String[] session = login("13800000001", "123456");
        post("User/save", session, "nickname", "阿李");
        post("Personinfo/setkyinfo", session, "userstatus", "2", "kytestyear", "2030");
        assertEquals("阿李", post("User/index", session).getAsJsonObject("data").get("nickname").getAsString());
        assertEquals("在职", post("Personinfo/getkyinfo", session).getAsJsonObject("userstatus").get("name").getAsString());
        assertEquals(2031, post("Index/index", session).getAsJsonObject("data").get("year").getAsInt());
        assertEquals(0, post("User/index", session).getAsJsonObject("data").get("days").getAsInt());
        grantVip("10001", "2", 30);
        assertEquals(30, post("User/index", session).getAsJsonObject("data").get("days").getAsInt());
        // an avatar upload is served back from the URL the profile now names
        String boundary = "b0undary";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"session_key\"\r\n\r\n" + session[1]
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"user_token\"\r\n\r\n" + session[3]
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"headimg\"; filename=\"a.png\"\r\n"
                + "Content-Type: image/png\r\n\r\nPNGDATA\r\n--" + boundary + "--\r\n";
        client.send(HttpRequest.newBuilder(URI.create(base + "/mobilev2.php/User/save"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        String url = post("User/index", session).getAsJsonObject("data").get("headimg").getAsString();
        assertArrayEquals("PNGDATA".getBytes(), client.send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofByteArray()).body());
    }
}
