package cn.li4.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the vocabulary screens rest on: word books and their counts, reciting, the new-word book and its exports, daily sentences. */
public class WordsApiTest extends ServerTestBase {
    @Before
    public void openUserSession() {
        session = openSession("10002");
    }

    private JsonObject info(String csId) throws Exception {
        return post("Reciteword2023/getmycishuwords", "cs_id", csId, "wordfrom", "All").getAsJsonObject("data").getAsJsonObject("info");
    }

    private static int status(JsonArray books, int i) {
        return books.get(i).getAsJsonObject().get("status").getAsInt();
    }

    @Test
    public void theChosenBookAndItsDailyCountAreKept() throws Exception {
        assertEquals(0, post("Reciteword2023/changecurrcs", "cs_id", "9").get("success").getAsInt());
        assertEquals(1, post("Reciteword2023/changecurrcs", "cs_id", "2").get("success").getAsInt());
        JsonArray books = post("Reciteword2023/getcsstatus").getAsJsonObject("data").getAsJsonArray("cslist");
        assertEquals(0, books.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(1, books.get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(3, books.get(1).getAsJsonObject().get("unlearnNum").getAsInt());

        Json.find(StubServer.store().table("wordbooks"), "id", 1).addProperty("price", "19.90");
        JsonArray open = post("Reciteword2023/getchangecslist").getAsJsonArray("data");
        assertEquals("[0, 1, 1]", List.of(status(open, 0), status(open, 1), status(open, 2)).toString());
        grantVip("10002", "2", 30);
        assertEquals(1, status(post("Reciteword2023/getchangecslist").getAsJsonArray("data"), 0));

        assertEquals(20, post("Reciteword2023/getReciteword2num", "cs_id", "2").getAsJsonObject("data").get("wordnum").getAsInt());
        assertEquals(0, post("Reciteword2023/setReciteword2num", "wordnum", "0").get("success").getAsInt());
        post("Reciteword2023/setReciteword2num", "wordnum", "2");
        assertEquals(2, post("Reciteword2023/getReciteword2num", "cs_id", "0").getAsJsonObject("data").get("wordnum").getAsInt());
        JsonObject first = post("Reciteword2023/recite", "cs_id", "2", "recitetype", "Unlearn").getAsJsonObject("data");
        assertEquals(2, first.get("count").getAsInt());
    }

    @Test
    public void recitingMovesEachAnsweredWordAndEndsWhenNoneAreLeft() throws Exception {
        JsonObject card = post("Reciteword2023/recite", "cs_id", "2", "recitetype", "Unlearn", "wordnum", "5", "ordertype", "1").getAsJsonObject("data");
        assertEquals(3, card.get("count").getAsInt());
        assertEquals("library", card.getAsJsonObject("word").get("word").getAsString());
        String session = card.get("csrecite_word_id").getAsString();
        for (String type : new String[]{"0", "1"}) {
            card = post("Reciteword2023/nextWord", "type", type, "word_id", card.get("word_id").getAsString(), "csrecite_word_id", session).getAsJsonObject("data");
        }
        JsonObject last = post("Reciteword2023/nextWord", "type", "2", "word_id", card.get("word_id").getAsString(), "csrecite_word_id", session);
        assertEquals("您已全部答完", last.get("msg").getAsString());
        JsonObject counts = info("2");
        assertEquals(1, counts.get("Remembe").getAsInt());
        assertEquals(2, counts.get("UnReviewed").getAsInt());
        assertEquals(0, counts.get("Unlearn").getAsInt());
        assertEquals("您已全部答完", post("Reciteword2023/recite", "cs_id", "2", "recitetype", "Unlearn").get("msg").getAsString());
        assertEquals(0, post("Reciteword2023/nextWord", "type", "0", "word_id", "6", "csrecite_word_id", "99").get("success").getAsInt());

        JsonObject page2 = post("Reciteword2023/getmycishuwords", "cs_id", "2", "wordfrom", "All", "ordertype", "1", "page", "2", "pages", "1").getAsJsonObject("data");
        assertEquals(7, page2.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(0, post("Reciteword2023/getmycishuwords", "cs_id", "2", "wordfrom", "All", "page", "0", "pages", "1").getAsJsonObject("data").getAsJsonArray("data").size());
        post("Reciteword2023/moveciword", "cs_id", "2", "fromstatus", "UnReviewed", "movvetostatus", "Unlearn");
        assertEquals(2, info("2").get("Unlearn").getAsInt());
        JsonObject chosen = post("Reciteword2023/recite", "cs_id", "0", "recitetype", "All", "ids", "4,5").getAsJsonObject("data");
        assertEquals(2, chosen.get("count").getAsInt());
        assertEquals("habit", chosen.getAsJsonObject("word").get("word").getAsString());
    }

    @Test
    public void theNewWordBookIsGroupedByDayColouredMovedAndDeleted() throws Exception {
        JsonArray days = post("Reciteword2023/getmycishuwords", "cs_id", "0", "wordfrom", "All", "order", "desc").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals("2023-12-02", days.get(0).getAsJsonObject().get("date_time").getAsString());
        assertEquals(2, days.get(0).getAsJsonObject().getAsJsonArray("words").size());
        assertEquals(2, post("Reciteword2023/getscbwfdate", "date_time", "2023-12-02").getAsJsonArray("data").size());

        post("Reciteword2023/setwordColor", "cs_id", "0", "ids", "4,5", "color", "#FF3D53", "wordfrom", "All");
        JsonArray red = post("Reciteword2023/getmycishuwords", "cs_id", "0", "wordfrom", "All", "color", "#FF3D53").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(1, red.size());
        post("Reciteword2023/moveciword", "cs_id", "0", "fromstatus", "All", "ids", "5", "movvetostatus", "Remembe");
        assertEquals(1, info("0").get("Remembe").getAsInt());
        post("Myshengciben/delete", "ids", "1,5", "wordfrom", "All");
        assertEquals(1, info("0").get("All").getAsInt());
        assertEquals(0, info("0").get("Remembe").getAsInt());
        assertEquals(2, post("search/word_detail", "word", "habits", "library", "big").getAsJsonObject("data").get("collect").getAsInt());
    }

    @Test
    public void anExportHasTheChosenColumnsInTheChosenFileType() throws Exception {
        assertEquals(0, post("Myshengciben/export", "ftype", "pdf", "ctype", "1,0,0,0").get("success").getAsInt());
        JsonObject txt = post("Myshengciben/export", "ftype", "txt", "ctype", "1,0,1,0", "wordfrom", "All", "qx", "", "wordids", "4");
        String text = new String(send("Myshengciben/down_export", "ftype", "txt", "id", txt.get("id").getAsString()).body(), StandardCharsets.UTF_8);
        assertEquals("habit\tn. 习惯", text);

        JsonObject xlsx = post("Myshengciben/export", "ftype", "xlsx", "ctype", "1,1,0,0", "wordfrom", "All", "qx", "", "wordids", "");
        byte[] book = send("Myshengciben/down_export", "ftype", "xlsx", "id", xlsx.get("id").getAsString()).body();
        String sheet = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(book))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().equals("xl/worksheets/sheet1.xml")) sheet = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertTrue(sheet.contains("<t>reading</t>") && sheet.contains("<t>/ˈhæbɪt/</t>") && sheet.contains("<row r=\"3\">"));

        JsonObject doc = post("Myshengciben/export", "ftype", "doc", "ctype", "1,0,1,0", "wordids", "1");
        String rtf = new String(send("Myshengciben/down_export", "ftype", "doc", "id", doc.get("id").getAsString()).body(), StandardCharsets.US_ASCII);
        assertTrue(rtf.startsWith("{\\rtf1") && rtf.contains("reading\\tab n. \\u-27131?\\u-29701?\\par"));
        assertEquals(0, post("Myshengciben/down_export", "ftype", "txt", "id", "9").get("success").getAsInt());
    }

    @Test
    public void theDailySentenceIsTheNewestDayAndStudiedDaysAreMarked() throws Exception {
        assertEquals(3, post("Daysentence/getlastsentence").getAsJsonObject("data").getAsJsonObject("juziinfo").get("xday").getAsInt());
        assertEquals(0, post("Daysentence/setisstuday", "id", "7").get("success").getAsInt());
        post("Daysentence/setisstuday", "id", "2");
        JsonArray days = post("Daysentence/getsentencedays").getAsJsonArray("data");
        assertEquals(3, days.get(0).getAsJsonObject().get("xday").getAsInt());
        assertEquals(0, days.get(0).getAsJsonObject().get("isstudy").getAsInt());
        assertEquals(1, days.get(1).getAsJsonObject().get("isstudy").getAsInt());
        assertEquals("Good habits start small.", post("Daysentence/getsentence", "id", "2").getAsJsonObject("data").getAsJsonObject("juziinfo").get("econt").getAsString());
    }
}
