package cn.li4.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the Study tab's screens rest on: day groups and filters, toggles, delete, export, search. */
public class StudyApiTest extends ServerTestBase {
    @Before
    public void openUserSession() {
        session = openSession("10002");
    }

    @Test
    public void wrongBookGroupsByDayFiltersAndToggles() throws Exception {
        JsonArray days = post("Wrongtm2023/getWrongTMDayList", "type", "", "order", "desc", "qx", "").getAsJsonArray("data");
        assertEquals("2026-03-05", days.get(0).getAsJsonObject().get("sday").getAsString());
        assertEquals(1, days.get(0).getAsJsonObject().getAsJsonArray("data").size());
        assertTrue(!days.get(1).getAsJsonObject().has("data"));
        JsonArray day = post("Wrongtm2023/getWrongTMByDay", "sday", "2026-03-02", "type", "2", "qx", "2").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(1, day.size());
        assertEquals(102, day.get(0).getAsJsonObject().get("pz_id").getAsInt());
        // 六级 (qx 6) holds only the listening question
        assertEquals(1, post("Wrongtm2023/getWrongTMDayList", "type", "", "order", "asc", "qx", "6").getAsJsonArray("data").size());
        // adding toggles: in (2), out (1); a deleted entry is gone
        assertEquals(2, post("Wrong_words/add", "id", "1121", "types", "1").getAsJsonObject("data").get("collect").getAsInt());
        assertEquals(1, post("Wrong_words/add", "id", "1121", "types", "1").getAsJsonObject("data").get("collect").getAsInt());
        post("Wrongtm2023/delete", "ids", "1,2,");
        assertEquals(1, post("Wrongtm2023/getWrongTMDayList", "type", "", "order", "desc", "qx", "").getAsJsonArray("data").size());
    }

    @Test
    public void collectionsListByKindAndExportTheChosenSentences() throws Exception {
        JsonArray sentences = post("Collect2023/getCollectJuziDayList", "types", "1", "topic_type", "", "order", "desc", "qx", "")
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(2, sentences.size());
        JsonObject first = sentences.get(0).getAsJsonObject().getAsJsonArray("juzidata").get(0).getAsJsonObject();
        assertEquals("Reading keeps the mind young.", first.getAsJsonObject("cont").get("econt").getAsString());
        JsonArray passages = post("Collect2023/getCollectJuziDayList", "types", "2", "topic_type", "6", "order", "desc", "qx", "2")
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(1, passages.size());
        int id = post("Collect2023/export", "types", "1", "topic_type", "", "order", "desc", "qx", "", "ids", "1,")
                .getAsJsonObject("data").get("downloadid").getAsInt();
        String file = text("Collect2023/down_export", "id", String.valueOf(id));
        assertTrue(file, file.contains("People who read every day learn new words and think more clearly."));
        assertTrue(file, !file.contains("Reading keeps"));
        // collecting again drops it
        assertEquals(1, post("Collect2023/addcollect", "id", "1010102", "types", "1").getAsJsonObject("data").get("state").getAsInt());
        assertEquals(2, post("Collect2023/addcollect", "id", "102", "types", "3").getAsJsonObject("data").get("state").getAsInt());
    }

    @Test
    public void notesGroupPerQuestionAndSearch() throws Exception {
        JsonArray passages = post("Userstunote/getMynotes", "page", "1", "pages", "20").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(121, passages.get(0).getAsJsonObject().get("pz_id").getAsInt());
        assertEquals(2, passages.get(1).getAsJsonObject().get("notecount").getAsInt());
        JsonArray groups = post("Userstunote/getNoteListGroup", "pzid", "111", "marktype", "4").getAsJsonArray("data");
        assertEquals("原文", groups.get(0).getAsJsonObject().get("markpostype").getAsString());
        assertEquals("第41题", groups.get(1).getAsJsonObject().get("markpostype").getAsString());
        assertEquals(0, groups.get(2).getAsJsonObject().getAsJsonArray("data").size());
        JsonArray found = post("Userstunote/searchMynotes", "stext", "CLEARLY", "page", "1", "pages", "20").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(1, found.size());
        assertEquals("clearly", found.get(0).getAsJsonObject().get("makktext").getAsString());
    }

    @Test
    public void searchFindsWordsSentencesAndQuestions() throws Exception {
        JsonArray tips = post("search/tip", "txt", "read").getAsJsonArray("data");
        assertEquals("ci", tips.get(0).getAsJsonObject().get("type").getAsString());
        JsonArray options = post("search/option_ju", "txt", "reading", "type", "ci").getAsJsonArray("data");
        int book = options.get(0).getAsJsonObject().get("id").getAsInt();
        JsonArray sentences = post("search/list_ju", "txt", "reading", "type", "ci", "type_id", String.valueOf(book), "page", "1")
                .getAsJsonObject("data").getAsJsonArray("data");
        assertTrue(sentences.size() > 0);
        for (int i = 0; i < sentences.size(); i++) assertTrue(sentences.get(i).getAsJsonObject().get("econt").getAsString().contains("Reading"));
        JsonArray types = post("search/select_ti", "type", "", "year", "").getAsJsonArray("data");
        assertEquals(1, types.get(0).getAsJsonObject().get("val").getAsInt());
        JsonArray questions = post("search/list_ti", "type", "1", "year", "", "pid", "", "txt", "mind", "page", "1")
                .getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(1, questions.size());
        assertEquals(12, questions.get(0).getAsJsonObject().get("qx").getAsInt());
        assertEquals(0, questions.get(0).getAsJsonObject().get("collect").getAsInt());
        // 1 marks a question in the wrong-question book
        questions = post("search/list_ti", "type", "9", "year", "2021", "pid", "", "txt", "", "page", "1").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(1111, questions.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, questions.get(0).getAsJsonObject().get("collect").getAsInt());
    }
}
