package cn.li4.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListenApiTest extends ServerTestBase {
    @Before
    public void signIn() throws Exception {
        session = login("13800000001");
    }

    @Test
    public void theAudioIsServedWithItsPassageAndTimedSentences() throws Exception {
        JsonObject audio = post("Ting/get_info", "audio_id", "2").getAsJsonObject("data").getAsJsonObject("audio");
        assertEquals("4", audio.get("sec").getAsString());
        HttpResponse<byte[]> file = client.send(HttpRequest.newBuilder(URI.create(audio.get("mp3").getAsString())).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, file.statusCode());
        assertEquals("RIFF", new String(file.body(), 0, 4, StandardCharsets.US_ASCII));
        assertEquals(8000 * 4 + 44, file.body().length);

        JsonArray passages = post("Ting/pianzhang_list", "audio_id", "2").getAsJsonArray("data");
        assertEquals(1, passages.size());
        assertEquals(141, passages.get(0).getAsJsonObject().get("id").getAsInt());
        JsonObject paragraph = post("Ting/get_ju_list", "audio_id", "2").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(141, paragraph.get("pid").getAsInt());
        JsonObject second = paragraph.getAsJsonArray("data").get(1).getAsJsonObject();
        assertEquals("2.0", second.get("s").getAsString());
        assertEquals(1410102, second.get("id").getAsInt());

        assertEquals(0, post("Ting/get_info", "audio_id", "9").get("success").getAsInt());
    }

    @Test
    public void questionsCarryTheKeyAndTheUsersAnswerWordsAndNotes() throws Exception {
        JsonObject tm = post("Ting2023/get_ti_list", "audio_id", "1").getAsJsonArray("data").get(0).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1, tm.getAsJsonObject("daan").get("zhengque").getAsInt());
        JsonArray options = tm.getAsJsonObject("daan").getAsJsonObject("xx").getAsJsonArray("conts");
        assertEquals(4, options.size());
        assertEquals("Next", options.get(0).getAsJsonObject().getAsJsonArray("daanconts").get(0).getAsJsonObject().get("name").getAsString());
        assertFalse(tm.has("zimu"));

        post("Answer_Notes/add", "pz_id", "131", "xtm_id", "1311", "option", "2");
        post("Myshengciben/add", "word_id", "6", "pz_id", "131", "duan_id", "1", "juxu", "1", "windex", "3", "option", "T");
        post("Userstunote/modNote", "pzid", "131", "marktype", "4", "tagtext", "131_0_3_library_T&,&", "duan", "1段1句",
                "content", "图书馆", "title", "");
        post("Myshengciben/add", "word_id", "2", "pz_id", "141");

        tm = post("Ting2023/get_ti_list", "audio_id", "1").getAsJsonArray("data").get(0).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("2", tm.get("zimu").getAsString());
        JsonObject info = post("Ting2023/get_ti_listinfo", "audio_id", "1").getAsJsonObject("data");
        JsonArray words = info.getAsJsonObject("collectwords").getAsJsonArray("data");
        assertEquals(1, words.size());
        assertEquals("library", words.get(0).getAsJsonObject().get("word").getAsString());
        assertTrue(words.get(0).getAsJsonObject().has("ciyi"));
        JsonArray notes = info.getAsJsonObject("MarkList").getAsJsonArray("data");
        assertEquals(1, notes.size());
        assertEquals(4, notes.get(0).getAsJsonObject().get("marktype").getAsInt());
        assertEquals(0, post("Ting2023/get_ti_listinfo", "audio_id", "2").getAsJsonObject("data")
                .getAsJsonObject("MarkList").getAsJsonArray("data").size());
    }
}
