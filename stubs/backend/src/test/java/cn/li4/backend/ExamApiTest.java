package cn.li4.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExamApiTest extends ServerTestBase {
    @Before
    public void signIn() throws Exception {
        session = login("13800000001");
    }

    @Test
    public void answersAreScoredAgainstTheKeys() throws Exception {
        // 1011's key is B (option 1): a wrong A with auto_wrong goes into the wrong-question book
        assertEquals(0, post("Answer_Notes/add", "pz_id", "101", "xtm_id", "1011", "option", "0", "auto_wrong", "1")
                .getAsJsonObject("data").get("right").getAsInt());
        post("Datas2/backtm_new", "id", "102");
        assertEquals(1, post("Tmlist/gxst").getAsJsonArray("data").get(0).getAsJsonObject().get("done").getAsInt());   // 101 answered, 102 only opened
        JsonObject tm = post("Datas2/backtm_new", "id", "101").getAsJsonObject("data").getAsJsonArray("tm").get(0).getAsJsonObject();
        assertEquals("0", tm.get("user_answer").getAsString());
        assertEquals(2, tm.get("collect").getAsInt());
        assertEquals(1, post("Answer_Notes/add", "pz_id", "101", "xtm_id", "1011", "option", "1").getAsJsonObject("data").get("right").getAsInt());
        assertEquals(0, post("Answer_Notes/add", "pz_id", "101", "xtm_id", "1021", "option", "1").get("success").getAsInt());

        JsonObject sheet = post("Dtk/getdtk", "pid", "12", "years", "2021").getAsJsonObject("data");
        JsonObject cloze = sheet.getAsJsonObject("WXTK").getAsJsonArray("info").get(0).getAsJsonObject();
        assertEquals("完形填空", cloze.getAsJsonObject("pz").get("title").getAsString());
        JsonObject reading = sheet.getAsJsonObject("FYYD").getAsJsonArray("info").get(0).getAsJsonObject();
        assertEquals("阅读理解 Text 1", reading.getAsJsonObject("pz").get("title").getAsString());
        assertEquals("1", reading.getAsJsonArray("tmlist").get(0).getAsJsonObject().get("useranswer").getAsString());

        post("Answer_Notes/delete", "pz_id", "101");
        assertTrue(post("Datas2/backtm_new", "id", "101").getAsJsonObject("data").getAsJsonArray("tm").get(0).getAsJsonObject().get("user_answer").isJsonNull());
    }

    @Test
    public void marksAndNotesComeBackWithThePaper() throws Exception {
        post("Userstunote/adddNotes", "pzid", "101", "marktypes", "1", "tagtexts", "101_0_0_Reading_1##^^##101_0_1_keeps_1");
        assertEquals(0, post("Userstunote/modNote", "pzid", "101", "marktype", "4", "tagtext", "x", "duan", "1段1句", "content", " ", "title", "").get("success").getAsInt());
        post("Userstunote/modNote", "pzid", "101", "marktype", "4", "tagtext", "101_0_3_mind_1&,&", "duan", "1段1句", "content", "记住", "title", "");
        JsonArray marks = post("Datas2/backtm_new", "id", "101").getAsJsonObject("data").getAsJsonArray("marklist");
        assertEquals(3, marks.size());
        assertEquals(4, marks.get(2).getAsJsonObject().get("marktype").getAsInt());
        JsonArray notes = post("Userstunote/getNoteList", "pzid", "101", "marktype", "4").getAsJsonArray("data");
        assertEquals(1, notes.size());
        post("Userstunote/delNotes", "ids", "1,2,");
        assertEquals(1, post("Datas2/backtm_new", "id", "101").getAsJsonObject("data").getAsJsonArray("marklist").size());
    }

    @Test
    public void wordLookUpUsesThePassageWordsThenAllWordsThenSentences() throws Exception {
        JsonObject small = post("Words/findWordWarehouse", "word", "Reading", "pz_id", "101", "library", "small", "auto", "1");
        assertEquals("reading", small.getAsJsonObject("data").getAsJsonObject("word").getAsJsonObject("word").get("word").getAsString());
        assertEquals(2, small.getAsJsonObject("data").get("auto_collect").getAsInt());
        assertEquals(0, post("Words/findWordWarehouse", "word", "habits", "pz_id", "101", "library", "small").get("success").getAsInt());
        assertEquals(1, post("Words/findWordWarehouse", "word", "habits", "pz_id", "101", "library", "big").get("success").getAsInt());
        JsonObject fanyi = post("Youdao/fanyi", "word", "Reading keeps the mind young.");
        assertEquals("阅读让头脑保持年轻。", JsonParser.parseString(fanyi.get("data").getAsString()).getAsJsonObject().get("translation").getAsString());
        assertEquals(0, post("Youdao/fanyi", "word", "zzz").get("success").getAsInt());
        // the looked-up word was put into the new-word book; adding it again takes it out
        assertEquals(1, post("Datas2/backtm_new", "id", "101").getAsJsonObject("data").getAsJsonArray("wordcollet").size());
        assertEquals(1, post("Myshengciben/add", "word_id", "1", "pz_id", "101").getAsJsonObject("data").get("collect").getAsInt());
    }

    @Test
    public void keySentencesCarryTheirAnalysisTagsAndCollectState() throws Exception {
        JsonObject key = post("Datas2/difficultWords", "id", "101", "type", "ju", "page", "1").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("People who read every day learn new words and think more clearly.", key.get("econt").getAsString());
        assertEquals(1010102, key.get("id").getAsInt());
        // by place the sentence is data itself; by id it sits under data.datas; tag and collect are on top either way
        JsonObject byPlace = post("Datas2/findJuZi", "pid", "101", "duanluo", "1", "juxu", "2");
        assertTrue(byPlace.getAsJsonObject("data").get("jiexi").getAsString().contains("定语从句"));
        assertEquals("定语从句", byPlace.getAsJsonArray("tag").get(0).getAsString());
        assertEquals(2, post("Datas2/collectionJuzi", "pid", "101", "duanluo", "1", "juxu", "2").getAsJsonObject("data").get("collect").getAsInt());
        JsonObject byId = post("Datas2/cnjshow", "id", "1010102");
        assertEquals(2, byId.get("collect").getAsInt());
        assertEquals(2, byId.getAsJsonObject("data").getAsJsonObject("datas").get("juxu").getAsInt());
        assertEquals(0, post("Datas2/findJuZi", "pid", "101", "duanluo", "1", "juxu", "9").get("success").getAsInt());

        JsonObject tagged = post("Datas2/cnj_tag1", "tag", "定语从句").getAsJsonObject("data");
        assertEquals(1, tagged.getAsJsonArray("list").size());
        assertEquals("阅读理解", tagged.getAsJsonArray("list").get(0).getAsJsonObject().get("types").getAsString());
        JsonObject papers = post("Tmlist/getPzListByTag", "tag", "主旨", "page", "1", "pages", "10", "pid", "12").getAsJsonObject("data");
        assertEquals(7, papers.getAsJsonObject("data").getAsJsonArray("data").size());   // the 考研英语一 papers tagged 主旨
    }

    @Test
    public void oneClickCollectTakesAPassageOrAWholeBook() throws Exception {
        // a passage id: its own key words only; a book id lists the key words of all its passages
        post("Datas2/addjuziorWords", "id", "111", "type", "ci");
        JsonArray words = post("Datas2/difficultWords", "id", "12", "type", "ci", "page", "1").getAsJsonObject("data").getAsJsonArray("data");
        assertEquals(6, words.size());
        int collected = 0;
        for (int i = 0; i < words.size(); i++) collected += words.get(i).getAsJsonObject().get("collect").getAsInt() - 1;
        assertEquals(1, collected);
        assertEquals(0, post("Datas2/addjuziorWords", "id", "99", "type", "ci").get("success").getAsInt());
        // one key word of the book's list goes under its own passage
        post("Myshengciben/add", "word_id", "3", "pz_id", "12");
        assertEquals(1, post("Datas2/backtm_new", "id", "101").getAsJsonObject("data").getAsJsonArray("wordcollet").size());
        // type juzi collects the key sentences instead
        post("Datas2/addjuziorWords", "id", "13", "type", "juzi");
        assertEquals(2, post("Datas2/difficultWords", "id", "13", "type", "ju", "page", "1").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("collect").getAsInt());
    }
}
