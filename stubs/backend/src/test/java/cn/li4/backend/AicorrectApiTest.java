package cn.li4.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Test;

import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the writing and translation correction screens rest on, and the records kept per user. */
public class AicorrectApiTest extends ServerTestBase {
    @Test
    public void marksMisspeltRepeatedAndLowerCaseWords() {
        Set<String> dictionary = Set.of("letter", "friend", "study", "plan");
        List<AicorrectApi.Mark> marks = AicorrectApi.marks("I write a leter to my my friend. my plan is good.", dictionary);
        assertEquals(3, marks.size());
        assertEquals("leter", marks.get(0).wrong());
        assertEquals("letter", marks.get(0).fix());
        assertEquals("my", marks.get(1).fix());
        assertEquals("My", marks.get(2).fix());
        // unknown words far from every dictionary word are not marked
        assertNull(AicorrectApi.nearWord("holiday", dictionary));
        assertEquals("study", AicorrectApi.nearWord("sutdy", dictionary));
    }

    @Test
    public void scoresGrowWithLengthAccuracyAndCoverage() {
        String longer = "I study every day. I read books and write notes. My plan works well for me.";
        assertEquals(0, AicorrectApi.essayScore("", 100, 0, 20));
        assertTrue(AicorrectApi.essayScore(longer, 30, 0, 20) > AicorrectApi.essayScore("I study.", 30, 0, 20));
        assertTrue(AicorrectApi.essayScore(longer, 30, 0, 20) > AicorrectApi.essayScore(longer, 30, 3, 20));
        assertEquals(20, AicorrectApi.essayScore("Alpha beta gamma delta.", 4, 0, 20));
        assertEquals(5, AicorrectApi.grade(20, 20));
        assertEquals(1, AicorrectApi.grade(1, 20));
        assertEquals(100, AicorrectApi.askedWords("Write a letter of about 100 words."));

        String reference = "Chinese tea culture has a long history.";
        assertEquals(15, AicorrectApi.translationScore(reference, reference, 0, 15));
        assertEquals(14, AicorrectApi.translationScore(reference, reference, 1, 15));
        assertTrue(AicorrectApi.translationScore("Tea is old.", reference, 0, 15) < 15);
        assertEquals(10, AicorrectApi.translationScore("学习语言需要时间。", "学习语言需要时间。", 0, 10));
        assertEquals(0, AicorrectApi.translationScore("", "学习语言需要时间。", 0, 10));
    }

    @Test
    public void anEssayIsCorrectedAndKeptForItsUser() throws Exception {
        String[] session = login("13800000001");
        assertTrue(post("Aicorrect/getlist", session, "pzid", "103").getAsJsonObject("data").get("info").isJsonNull());
        post("Aicorrect/correct", session, "pzid", "103", "composition", "Dear Li, I will reed every day.",
                "tmms", "Write a letter of about 100 words to a friend about your study plan.");
        JsonArray info = post("Aicorrect/getlist", session, "pzid", "103").getAsJsonObject("data").getAsJsonArray("info");
        assertEquals(1, info.size());
        JsonObject record = info.get(0).getAsJsonObject();
        assertEquals(1, record.get("states").getAsInt());
        assertEquals(2, record.get("zwlx").getAsInt());

        JsonObject detail = post("Aicorrect/pginfo", session, "id", record.get("id").getAsString()).getAsJsonObject("data");
        String cjjc = detail.getAsJsonObject("info").get("cjjc").getAsString();
        assertTrue(cjjc, cjjc.contains("【错误内容】reed") && cjjc.contains("【修改后】read"));
        assertEquals(10, detail.get("zfen").getAsInt());
        assertTrue(detail.getAsJsonObject("info").get("defen").getAsInt() < 10);
    }

    @Test
    public void theExamEssayScoreMarksSentencesAndRefusesChinese() throws Exception {
        String[] session = login("13800000001");
        JsonObject result = JsonParser.parseString(post("Youdao/getAnswer", session, "text", "I will reed every day. I will read.", "grade", "default")
                .get("data").getAsString()).getAsJsonObject().getAsJsonObject("Result");
        JsonArray sentences = result.getAsJsonObject("essayFeedback").getAsJsonArray("sentsFeedback");
        assertEquals("I will read every day.", sentences.get(0).getAsJsonObject().get("correctedSent").getAsString());
        assertEquals("无错误", sentences.get(1).getAsJsonObject().get("sentFeedback").getAsString());
        assertTrue(result.getAsJsonObject("majorScore").get("WordScore").getAsDouble() < 100);
        assertTrue(JsonParser.parseString(post("Youdao/getAnswer", session, "text", "我每天读书。", "grade", "default")
                .get("data").getAsString()).getAsJsonObject().get("Result") == null);
    }

    @Test
    public void aTranslationIsScoredAgainstItsReferenceAndCanBeDeleted() throws Exception {
        String[] session = login("13800000001");
        post("Aicorrect/translateCorrect", session, "pzid", "132", "tmid", "1321", "answer", "Chinese tea culture has a long histroy.");
        JsonArray results = JsonParser.parseString(post("Aicorrect/getTranslateResult", session, "pzid", "132")
                .get("data").toString()).getAsJsonArray();
        assertEquals(1, results.size());
        JsonObject result = results.get(0).getAsJsonObject();
        assertEquals(1321, result.get("zwlx").getAsInt());
        // 6 of the 7 reference words (round(15 * 6 / 7) = 13), less 1 for the misspelt "histroy"
        assertEquals("12", result.get("defen").getAsString());
        assertTrue(result.get("cjjc").toString().contains("history"));

        post("Aicorrect/delTranslate", session, "pzid", "132", "tmid", "1321");
        assertEquals(0, post("Aicorrect/getTranslateResult", session, "pzid", "132").getAsJsonArray("data").size());
    }
}
