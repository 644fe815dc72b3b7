/*
 * Part of the stand-in backend server (stubs/backend), not of the app: AI correction of essays and
 * translations (Aicorrect/*). The correction and the score are computed from the submitted text by
 * plain rules: length against the asked length, spelling against the words of the seed data,
 * repeated words, sentences that start in lower case, and for a translation the share of the
 * reference answer's words (or characters, for a Chinese reference) the answer holds.
 * Records are kept per user in memory ("aicorrect" and "aitranslate" of the user). A translation is
 * reported once as being corrected (states 2), as the app's poll expects, and as done from then on.
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static cn.li4.backend.Json.fail;
import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.list;
import static cn.li4.backend.Json.nextId;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class AicorrectApi implements StubServer.Area {

    private static final Pattern WORD = Pattern.compile("[A-Za-z]+(?:'[A-Za-z]+)?");
    private static final Pattern SENTENCE = Pattern.compile("[^.!?]+[.!?]*");
    private static final Pattern ASKED = Pattern.compile("(\\d+)\\s*words");

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Aicorrect/correct", this::correct);
        routes.user("Aicorrect/recorrect", this::recorrect);
        routes.user("Aicorrect/getlist", this::essays);
        routes.user("Aicorrect/pginfo", this::essay);
        routes.user("Aicorrect/translateCorrect", this::translate);
        routes.user("Aicorrect/getTranslateResult", this::translations);
        routes.user("Aicorrect/delTranslate", this::deleteTranslation);
        routes.user("Youdao/getAnswer", this::essayScoreOfExam);
    }

    /** One marked error: the sentence, the wrong text, the fix and why. */
    record Mark(String sentence, String wrong, String fix, String why) {
    }

    /**
     * The words of every English text of the seed but the users' own (their essays are kept there),
     * lower case: the dictionary spelling is checked against.
     */
    static Set<String> dictionary(JsonObject seed) {
        Set<String> words = new HashSet<>();
        for (var entry : seed.entrySet()) if (!entry.getKey().equals("users")) collect(entry.getValue(), words);
        return words;
    }

    private static void collect(JsonElement e, Set<String> words) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collect(x, words);
        } else if (e.isJsonObject()) {
            for (var entry : e.getAsJsonObject().entrySet()) collect(entry.getValue(), words);
        } else if (e.getAsJsonPrimitive().isString()) {
            Matcher m = WORD.matcher(e.getAsString());
            while (m.find()) words.add(m.group().toLowerCase(Locale.ROOT));
        }
    }

    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        Matcher m = WORD.matcher(text);
        while (m.find()) out.add(m.group());
        return out;
    }

    static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        Matcher m = SENTENCE.matcher(text);
        while (m.find()) if (!m.group().trim().isEmpty()) out.add(m.group().trim());
        return out;
    }

    /** The dictionary word one edit (change, insert, delete or swap of letters) away (the first in alphabetical order), or null. */
    static String nearWord(String word, Set<String> dictionary) {
        String w = word.toLowerCase(Locale.ROOT);
        if (w.length() < 4 || dictionary.contains(w)) return null;
        String near = null;
        for (String d : dictionary) {
            if (Math.abs(d.length() - w.length()) <= 1 && d.length() >= 4 && oneEdit(w, d) && (near == null || d.compareTo(near) < 0)) near = d;
        }
        return near;
    }

    private static boolean oneEdit(String a, String b) {
        if (a.length() == b.length()) {
            int diff = -1, count = 0;
            for (int i = 0; i < a.length(); i++) {
                if (a.charAt(i) != b.charAt(i)) {
                    if (count++ == 0) diff = i;
                }
            }
            if (count == 1) return true;
            return count == 2 && diff + 1 < a.length() && a.charAt(diff) == b.charAt(diff + 1) && a.charAt(diff + 1) == b.charAt(diff);
        }
        String s = a.length() < b.length() ? a : b, l = a.length() < b.length() ? b : a;
        int i = 0;
        while (i < s.length() && s.charAt(i) == l.charAt(i)) i++;
        return s.substring(i).equals(l.substring(i + 1));
    }

    /** The marked errors of a text: misspelt words, a word written twice in a row, a sentence in lower case. */
    static List<Mark> marks(String text, Set<String> dictionary) {
        List<Mark> marks = new ArrayList<>();
        for (String sentence : sentences(text)) {
            List<String> words = words(sentence);
            if (!words.isEmpty() && Character.isLowerCase(sentence.charAt(0))) {
                String first = words.get(0);
                marks.add(new Mark(sentence, first, Character.toUpperCase(first.charAt(0)) + first.substring(1), "句首单词首字母应大写。"));
            }
            for (int i = 0; i < words.size(); i++) {
                String w = words.get(i);
                String near = nearWord(w, dictionary);
                if (near != null) marks.add(new Mark(sentence, w, near, "拼写错误，应为 " + near + "。"));
                if (i > 0 && w.equalsIgnoreCase(words.get(i - 1))) {
                    marks.add(new Mark(sentence, w + " " + w, w, "单词 " + w + " 重复，删去一个。"));
                }
            }
        }
        return marks;
    }

    /** The asked length of the task ("about 100 words"), or 150. */
    static int askedWords(String task) {
        Matcher m = ASKED.matcher(task);
        return m.find() ? Integer.parseInt(m.group(1)) : 150;
    }

    /**
     * The score of an essay out of total: half for length (up to the asked length), three tenths for
     * accuracy (marked errors per sentence), a fifth for variety (distinct words per word).
     */
    static int essayScore(String text, int asked, int errors, int total) {
        List<String> words = words(text);
        if (words.isEmpty()) return 0;
        Set<String> distinct = new HashSet<>();
        for (String w : words) distinct.add(w.toLowerCase(Locale.ROOT));
        double length = Math.min(1.0, words.size() / (double) asked);
        double accuracy = Math.max(0.0, 1.0 - errors / (double) Math.max(1, sentences(text).size()));
        double variety = distinct.size() / (double) words.size();
        return (int) Math.round(total * (0.5 * length + 0.3 * accuracy + 0.2 * variety));
    }

    /** The grade 1..5 of a score (0 for an empty essay). */
    static int grade(int score, int total) {
        return score <= 0 ? 0 : Math.max(1, (int) Math.ceil(score * 5.0 / total));
    }

    /**
     * The score of a translation out of total: the share of the reference's words (English) or
     * characters (Chinese) found in the answer, less one point per spelling mark.
     */
    static int translationScore(String answer, String reference, int spellingErrors, int total) {
        Set<String> want = new LinkedHashSet<>();
        Set<String> have = new HashSet<>();
        if (words(reference).isEmpty()) {
            for (char ch : reference.toCharArray()) if (Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN) want.add(String.valueOf(ch));
            for (char ch : answer.toCharArray()) have.add(String.valueOf(ch));
        } else {
            for (String w : words(reference)) want.add(w.toLowerCase(Locale.ROOT));
            for (String w : words(answer)) have.add(w.toLowerCase(Locale.ROOT));
        }
        if (want.isEmpty()) return 0;
        int found = 0;
        for (String w : want) if (have.contains(w)) found++;
        return Math.max(0, (int) Math.round(total * found / (double) want.size()) - spellingErrors);
    }

    private static String cjjc(List<Mark> marks) {
        StringBuilder sb = new StringBuilder();
        for (Mark m : marks) {
            sb.append("【原句】").append(m.sentence()).append('\n')
                    .append("【错误内容】").append(m.wrong()).append('\n')
                    .append("【修改后】").append(m.fix()).append('\n')
                    .append("【修改解析】").append(m.why()).append('\n');
        }
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- essays ----

    /** Total and type of an essay task: 考研 Part A 小作文 10, Part B 大作文 20; 四六级 and free essays 作文 15/20. */
    private static int[] totalAndType(JsonObject paper) {
        if (paper == null) return new int[]{20, 0};
        String title = str(paper, "title");
        if (title.contains("Part A")) return new int[]{10, 2};
        if (title.contains("Part B")) return new int[]{20, 1};
        int book = num(paper, "pid");
        return new int[]{book == 14 || book == 15 ? 15 : 20, 0};
    }

    private static void grade(Call c, JsonObject record) {
        String text = str(record, "zwnr");
        JsonObject paper = find(c.store.table("papers"), "id", str(record, "pzid"));
        int[] tt = totalAndType(paper);
        int asked = askedWords(str(record, "tmms"));
        List<Mark> marks = marks(text, dictionary(c.store.seed));
        List<String> words = words(text);
        int score = essayScore(text, asked, marks.size(), tt[0]);
        int spelling = 0, repeated = 0;
        for (Mark m : marks) {
            if (m.why().startsWith("拼写")) spelling++;
            if (m.why().contains("重复")) repeated++;
        }
        String corrected = text;
        for (Mark m : marks) corrected = corrected.replace(m.wrong(), m.fix());
        record.addProperty("zfen", tt[0]);
        record.addProperty("zwlx", tt[1]);
        record.addProperty("defen", score);
        record.addProperty("dangwei", grade(score, tt[0]));
        record.addProperty("zwrs", String.valueOf(words.size()));
        record.addProperty("yywd", "拼写错误 " + spelling + " 处，重复用词 " + repeated + " 处。");
        record.addProperty("jgwd", "共 " + sentences(text).size() + " 句。");
        record.addProperty("nrwd", "共 " + words.size() + " 词，要求约 " + asked + " 词" + (words.size() < asked ? "，篇幅不足。" : "，篇幅达到要求。"));
        record.addProperty("cjjc", cjjc(marks));
        record.addProperty("gdsc", corrected);
        record.addProperty("states", text.trim().isEmpty() ? 3 : 1);
    }

    private Object correct(Call c) {
        JsonArray records = list(c.user, "aicorrect");
        String pzid = c.param("pzid");
        JsonObject paper = find(c.store.table("papers"), "id", pzid);
        JsonObject record = obj("id", nextId(records), "pzid", pzid, "add_time", now(),
                "zwnr", c.param("composition"), "tmms", c.param("tmms"),
                "years", paper == null ? 0 : num(paper, "years"), "ptitle", paper == null ? "" : str(paper, "title"));
        grade(c, record);
        records.add(record);
        return ok(obj("id", num(record, "id")));
    }

    private Object recorrect(Call c) {
        JsonObject record = find(list(c.user, "aicorrect"), "id", c.param("id"));
        if (record == null) return fail("批改记录不存在");
        record.addProperty("add_time", now());
        grade(c, record);
        return ok(obj("id", num(record, "id")));
    }

    private Object essays(Call c) {
        JsonArray info = new JsonArray();
        JsonArray records = list(c.user, "aicorrect");
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject r = records.get(i).getAsJsonObject();
            if (str(r, "pzid").equals(c.param("pzid"))) info.add(r);
        }
        JsonObject paper = find(c.store.table("papers"), "id", c.param("pzid"));
        return ok(obj("info", info.isEmpty() ? JsonNull.INSTANCE : info, "zfen", totalAndType(paper)[0]));
    }

    private Object essay(Call c) {
        JsonObject record = find(list(c.user, "aicorrect"), "id", c.param("id"));
        if (record == null) return fail("批改记录不存在");
        return ok(obj("info", record, "zfen", num(record, "zfen")));
    }

    /**
     * The essay score of the exam screen (the Youdao form): data is the JSON text of {Result: total
     * out of 100, advice, the four part scores, one feedback per sentence}; a text with other than
     * ASCII characters (Chinese, Chinese punctuation) gets no Result.
     */
    private Object essayScoreOfExam(Call c) {
        String text = c.param("text");
        if (!text.chars().allMatch(ch -> ch < 128)) return ok(obj("errorCode", "1001").toString());
        Set<String> dictionary = dictionary(c.store.seed);
        List<Mark> marks = marks(text, dictionary);
        List<String> words = words(text);
        List<String> sentences = sentences(text);
        int spelling = 0;
        for (Mark m : marks) if (m.why().startsWith("拼写")) spelling++;
        Set<String> distinct = new HashSet<>();
        for (String w : words) distinct.add(w.toLowerCase(Locale.ROOT));
        int asked = 120;
        JsonArray feedback = new JsonArray();
        for (String sentence : sentences) {
            String corrected = sentence;
            StringBuilder why = new StringBuilder();
            for (Mark m : marks(sentence, dictionary)) {
                corrected = corrected.replace(m.wrong(), m.fix());
                why.append(m.why());
            }
            feedback.add(obj("rawSegSent", sentence, "correctedSent", corrected, "sentFeedback", why.length() == 0 ? "无错误" : why.toString()));
        }
        double n = Math.max(1, words.size());
        JsonObject major = obj("WordScore", Math.round(1000.0 * (1 - spelling / n)) / 10.0,
                "GrammarScore", Math.round(1000.0 * Math.max(0, 1 - (marks.size() - spelling) / (double) Math.max(1, sentences.size()))) / 10.0,
                "StructureScore", Math.round(1000.0 * Math.min(1.0, words.size() / (double) asked)) / 10.0,
                "topicScore", Math.round(1000.0 * distinct.size() / n) / 10.0);
        int total = essayScore(text, asked, marks.size(), 100);
        String advice = "共 " + words.size() + " 词（建议约 " + asked + " 词），标出错误 " + marks.size() + " 处。";
        return ok(obj("Result", obj("totalScore", total, "essayAdvice", advice, "majorScore", major,
                "essayFeedback", obj("sentsFeedback", feedback))).toString());
    }

    // ---- translations ----

    private Object translate(Call c) {
        String pzid = c.param("pzid");
        String tmid = c.param("tmid");
        JsonObject paper = find(c.store.table("papers"), "id", pzid);
        if (paper == null) return fail("题目不存在");
        StringBuilder reference = new StringBuilder();
        String stem = "";
        for (JsonElement e : list(paper, "tm")) {
            JsonObject tm = e.getAsJsonObject();
            if (!tmid.isEmpty() && !str(tm, "id").equals(tmid)) continue;
            reference.append(str(tm, "zhengque")).append(' ');
            stem = str(tm, "tigan");
        }
        String answer = c.param("answer");
        int book = num(paper, "pid");
        int total = book == 14 || book == 15 ? 15 : 10;
        List<Mark> marks = new ArrayList<>();
        for (Mark m : marks(answer, dictionary(c.store.seed))) if (m.why().startsWith("拼写")) marks.add(m);
        int score = translationScore(answer, reference.toString().trim(), marks.size(), total);
        List<String> comments = new ArrayList<>();
        comments.add("得分 " + score + "/" + total + "：按参考译文的要点覆盖计分，拼写错误每处扣 1 分。");
        for (Mark m : marks) comments.add("【错误内容】" + m.wrong() + " 【修改后】" + m.fix() + " " + m.why());
        comments.add("参考译文：" + reference.toString().trim());

        JsonArray records = list(c.user, "aitranslate");
        int zwlx = tmid.isEmpty() ? 4 : Integer.parseInt(tmid);
        records.remove(findTranslation(records, pzid, zwlx));
        records.add(obj("id", nextId(records), "pzid", num(paper, "id"), "user_id", num(c.user, "userid"), "pid", book,
                "zwlx", zwlx, "tmms", stem, "zwnr", answer, "cjjc", comments, "defen", String.valueOf(score),
                "states", answer.trim().isEmpty() ? 3 : 2));
        return ok(obj());
    }

    private static JsonObject findTranslation(JsonArray records, String pzid, int zwlx) {
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "pzid").equals(pzid) && num(r, "zwlx") == zwlx) return r;
        }
        return null;
    }

    private Object translations(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(c.user, "aitranslate")) {
            if (!str(e.getAsJsonObject(), "pzid").equals(c.param("pzid"))) continue;
            out.add(e.deepCopy());
            if (num(e.getAsJsonObject(), "states") == 2) e.getAsJsonObject().addProperty("states", 1);
        }
        return ok(out);
    }

    private Object deleteTranslation(Call c) {
        String tmid = c.param("tmid");
        JsonArray records = list(c.user, "aitranslate");
        records.remove(findTranslation(records, c.param("pzid"), tmid.isEmpty() ? 4 : Integer.parseInt(tmid)));
        return ok(obj());
    }
}
