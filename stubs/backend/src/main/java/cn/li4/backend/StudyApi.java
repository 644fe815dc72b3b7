/*
 * Part of the stand-in backend server (stubs/backend), not of the app: the Study tab's stores —
 * my notes (lists and search), the wrong-question book, collected sentences and passages with
 * their export file — and search over the seed papers and words.
 *
 * Per-user state lives on the user record:
 *   notes   [{id, pzid, marktype, tagtext, duan, content, title, day}]  (marktype "4" = a note)
 *   wrong   [{id, tmid, day}]                                           (the wrong-question book)
 *   collect [{id, types, pzid, duanluo, juxu, day}]  (types 1 = a sentence of passage pzid, 2 = a passage)
 * A sentence is paragraph duanluo, sentence juxu of a passage; its id is pzid*10000 + duanluo*100 + juxu.
 * The filter qx groups the books: 2 考研 (12, 13), 4 四级 (14), 6 六级 (15).
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.list;
import static cn.li4.backend.Json.nextId;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class StudyApi implements StubServer.Area {
    private static final int PAGE = 10;

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Userstunote/getMynotes", this::myNotes);
        routes.user("Userstunote/getNoteListGroup", this::noteGroups);
        routes.user("Userstunote/searchMynotes", this::searchNotes);
        routes.user("Wrong_words/add", this::toggleWrong);
        routes.user("Wrongtm2023/getWrongTMDayList", c -> ok(dayList(c, "wrong", c.param("type"), "sday", "data")));
        routes.user("Wrongtm2023/getWrongTMByDay", c -> ok(obj("data", dayItems(c, "wrong", c.param("type"), c.param("sday")))));
        routes.user("Wrongtm2023/delete", c -> delete(c, "wrong"));
        routes.user("Collect2023/addcollect", this::toggleCollect);
        routes.user("Collect2023/getCollectJuziDayList", c -> ok(obj("list", dayList(c, "collect", c.param("topic_type"), "daytime", "juzidata"))));
        routes.user("Collect2023/getCollectJuziByDay", c -> ok(obj("juzidata", dayItems(c, "collect", c.param("topic_type"), c.param("daytime")))));
        routes.user("Collect2023/delete", c -> delete(c, "collect"));
        routes.user("Collect2023/export", this::export);
        routes.user("Collect2023/down_export", this::downExport);
        routes.user("search/tip", this::tips);
        routes.user("search/option_ju", this::sentenceOptions);
        routes.user("search/list_ju", this::sentenceList);
        routes.user("search/select_ti", this::subjectOptions);
        routes.user("search/list_ti", this::subjectList);
        routes.user("search2/list_ju", this::wordSentences);
    }

    // ---- notes ----

    private static List<JsonObject> notes(Call c, String pzid) {
        List<JsonObject> notes = new ArrayList<>();
        for (JsonElement e : list(c.user, "notes")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "marktype").equals("4") && (pzid == null || str(n, "pzid").equals(pzid))) notes.add(n);
        }
        return notes;
    }

    /** The text the note quotes: the word of each "pid_段_序号_单词_类型" item of its tagtext. */
    static String quoted(String tagtext) {
        StringBuilder text = new StringBuilder();
        for (String item : tagtext.split("&,&")) {
            if (item.isEmpty()) continue;
            String[] parts = item.split("_");
            if (text.length() > 0) text.append(' ');
            text.append(parts.length >= 5 ? parts[3] : item);
        }
        return text.toString();
    }

    private static JsonObject noteRow(Call c, JsonObject n) {
        JsonObject row = n.deepCopy();
        row.addProperty("pz_id", num(n, "pzid"));
        row.addProperty("makktext", quoted(str(n, "tagtext")));
        JsonObject paper = paper(c, num(n, "pzid"));
        if (!row.has("title") || str(row, "title").isEmpty()) row.addProperty("title", paper == null ? "" : paperTitle(paper));
        return row;
    }

    /** The passages that have notes, newest note first, paged (page, pages). */
    private Object myNotes(Call c) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        List<JsonObject> all = notes(c, null);
        for (int i = all.size() - 1; i >= 0; i--) counts.merge(num(all.get(i), "pzid"), 1, Integer::sum);
        JsonArray rows = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JsonObject paper = paper(c, e.getKey());
            if (paper == null) continue;
            rows.add(obj("pz_id", e.getKey(), "notecount", e.getValue(), "pz_title", paperTitle(paper),
                    "usetimes", 0, "userdonstatus", 0, "userdonrate", 0, "pz_image", ""));
        }
        return ok(obj("data", page(rows, param(c, "page"), param(c, "pages"))));
    }

    /** The notes of one passage grouped by where they sit: the passage text, each question, then the rest (maybe empty). */
    private Object noteGroups(Call c) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        groups.put("原文", new JsonArray());
        JsonArray rest = new JsonArray();
        TreeSet<Integer> questions = new TreeSet<>();
        List<JsonObject> notes = notes(c, c.param("pzid"));
        for (JsonObject n : notes) {
            String duan = str(n, "duan");
            if (duan.contains("题")) questions.add(leadingNumber(duan));
        }
        for (int q : questions) groups.put("第" + q + "题", new JsonArray());
        for (JsonObject n : notes) {
            String duan = str(n, "duan");
            JsonObject row = noteRow(c, n);
            if (duan.contains("题")) groups.get("第" + leadingNumber(duan) + "题").add(row);
            else if (duan.contains("段")) groups.get("原文").add(row);
            else rest.add(row);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            if (g.getValue().size() > 0) out.add(obj("markpostype", g.getKey(), "data", g.getValue()));
        }
        out.add(obj("markpostype", "其他", "data", rest));
        return ok(out);
    }

    /** My notes whose content, quoted text or title holds stext, paged. */
    private Object searchNotes(Call c) {
        String key = c.param("stext").toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        List<JsonObject> notes = notes(c, null);
        for (int i = notes.size() - 1; i >= 0; i--) {
            JsonObject row = noteRow(c, notes.get(i));
            String text = (str(row, "content") + "\n" + str(row, "makktext") + "\n" + str(row, "title")).toLowerCase(Locale.ROOT);
            if (!key.isEmpty() && text.contains(key)) rows.add(row);
        }
        return ok(obj("data", page(rows, param(c, "page"), param(c, "pages"))));
    }

    // ---- the wrong-question book and collections ----

    /** Adds the question (id) to the wrong-question book, or takes it out when it is there: collect 2 in, 1 out. */
    private Object toggleWrong(Call c) {
        int tmid = param(c, "id");
        if (question(c, tmid) == null) return Json.fail("题目不存在");
        JsonArray wrong = list(c.user, "wrong");
        JsonObject entry = find(wrong, "tmid", tmid);
        if (entry != null) {
            wrong.remove(entry);
            return ok(obj("collect", 1));
        }
        wrong.add(obj("id", nextId(wrong), "tmid", tmid, "day", LocalDate.now().toString()));
        return ok(obj("collect", 2));
    }

    /** Collects a sentence (types 1 by its id) or a passage (types 3 by its id), or drops it when collected: state 2 in, 1 out. */
    private Object toggleCollect(Call c) {
        int id = param(c, "id");
        JsonObject entry;
        if (c.param("types").equals("3")) {
            if (paper(c, id) == null) return Json.fail("篇章不存在");
            entry = obj("types", 2, "pzid", id, "duanluo", 0, "juxu", 0);
        } else {
            if (sentence(c, id / 10000, id / 100 % 100, id % 100) == null) return Json.fail("句子不存在");
            entry = obj("types", 1, "pzid", id / 10000, "duanluo", id / 100 % 100, "juxu", id % 100);
        }
        JsonArray collect = list(c.user, "collect");
        for (JsonElement e : collect) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "types") == num(entry, "types") && num(o, "pzid") == num(entry, "pzid")
                    && num(o, "duanluo") == num(entry, "duanluo") && num(o, "juxu") == num(entry, "juxu")) {
                collect.remove(o);
                return ok(obj("state", 1));
            }
        }
        entry.addProperty("id", nextId(collect));
        entry.addProperty("day", LocalDate.now().toString());
        collect.add(entry);
        return ok(obj("state", 2));
    }

    /** The user's entries of a store that pass the filters: types (collections), chapter type, qx; ordered by day. */
    private List<JsonObject> entries(Call c, String store, String chapterType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(c.user, store)) {
            JsonObject entry = e.getAsJsonObject();
            if (store.equals("collect") && !str(entry, "types").equals(c.param("types"))) continue;
            JsonObject paper = paper(c, store.equals("wrong") ? paperIdOf(c, num(entry, "tmid")) : num(entry, "pzid"));
            if (paper == null) continue;
            if (!chapterType.isEmpty() && !str(paper, "newtypes").equals(chapterType)) continue;
            if (!c.param("qx").isEmpty() && !qxOf(num(paper, "pid")).equals(c.param("qx"))) continue;
            out.add(entry);
        }
        Comparator<JsonObject> byDay = Comparator.comparing((JsonObject o) -> str(o, "day")).thenComparing(o -> num(o, "id"));
        out.sort(c.param("order").equals("asc") ? byDay : byDay.reversed());
        return out;
    }

    /** The days that have entries, each {showday, <dayKey>}; the first day carries its entries under itemsKey. */
    private JsonArray dayList(Call c, String store, String chapterType, String dayKey, String itemsKey) {
        JsonArray days = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject entry : entries(c, store, chapterType)) {
            String day = str(entry, "day");
            if (!seen.add(day)) continue;
            JsonObject group = obj("showday", showDay(day), dayKey, day);
            if (days.size() == 0) group.add(itemsKey, dayItems(c, store, chapterType, day));
            days.add(group);
        }
        return days;
    }

    private JsonArray dayItems(Call c, String store, String chapterType, String day) {
        JsonArray items = new JsonArray();
        for (JsonObject entry : entries(c, store, chapterType)) {
            if (!str(entry, "day").equals(day)) continue;
            items.add(store.equals("wrong") ? wrongRow(c, entry) : obj("id", num(entry, "id"), "cont", collectRow(c, entry)));
        }
        return items;
    }

    private static JsonObject wrongRow(Call c, JsonObject entry) {
        JsonObject tm = question(c, num(entry, "tmid"));
        JsonObject paper = paper(c, num(tm, "pzid"));
        JsonArray options = new JsonArray();
        if (tm.get("daan") instanceof JsonObject daan) for (JsonElement x : list(daan, "xx")) options.add(optionText(x.getAsJsonObject()));
        String tigan = str(tm, "tigan");
        return obj("id", num(entry, "id"), "pz_id", num(paper, "id"), "pz_years", num(paper, "years"), "pz_ptitle", str(paper, "pidname"),
                "pz_title", str(paper, "title"), "xtm_num", num(tm, "num"), "xtm_tigan", tigan.isEmpty() ? null : tigan,
                "xtm_daan", options, "audio_id", num(paper, "audio_id"), "tag", list(paper, "tag"),
                "pid", num(paper, "pid"), "years", num(paper, "years"), "suit", num(paper, "suit"), "month", num(paper, "month"));
    }

    private static JsonObject collectRow(Call c, JsonObject entry) {
        JsonObject paper = paper(c, num(entry, "pzid"));
        JsonObject row = obj("years", num(paper, "years"), "ptitle", str(paper, "pidname"), "title", str(paper, "title"),
                "pid", num(paper, "id"), "tag", list(paper, "tag"));
        if (num(entry, "types") == 2) {
            row.addProperty("id", num(paper, "id"));
            row.addProperty("juzi", firstSentence(paper));
            row.addProperty("banner", "");
            row.addProperty("avg", paper.has("ndz") ? paper.get("ndz").getAsDouble() : 0);
        } else {
            JsonObject s = sentence(c, num(entry, "pzid"), num(entry, "duanluo"), num(entry, "juxu"));
            row.addProperty("duanluo", num(entry, "duanluo"));
            row.addProperty("juxu", num(entry, "juxu"));
            row.addProperty("econt", s == null ? "" : str(s, "econt"));
            row.addProperty("zcont", s == null ? "" : str(s, "zcont"));
        }
        return row;
    }

    /** Removes the entries whose ids are listed ("12,30,"). */
    private Object delete(Call c, String store) {
        Set<String> ids = new HashSet<>(List.of(c.param("ids").split(",")));
        list(c.user, store).asList().removeIf(e -> ids.contains(str(e.getAsJsonObject(), "id")));
        return ok(new JsonObject());
    }

    /** Prepares a text file of the collected sentences that pass the filters (or only the listed ids). */
    private Object export(Call c) {
        Set<String> ids = new HashSet<>(List.of(c.param("ids").split(",")));
        ids.remove("");
        StringBuilder text = new StringBuilder();
        for (JsonObject entry : entries(c, "collect", c.param("topic_type"))) {
            if (!ids.isEmpty() && !ids.contains(str(entry, "id"))) continue;
            JsonObject row = collectRow(c, entry);
            text.append("【").append(num(row, "years")).append("】").append(str(row, "ptitle")).append(' ').append(str(row, "title"))
                    .append(" P").append(num(row, "duanluo")).append(" -S").append(num(row, "juxu")).append('\n')
                    .append(str(row, "econt")).append('\n').append(str(row, "zcont")).append("\n\n");
        }
        JsonArray exports = list(c.user, "exports");
        int id = nextId(exports);
        exports.add(obj("id", id, "text", text.toString()));
        return ok(obj("downloadid", id));
    }

    private Object downExport(Call c) {
        JsonObject export = find(list(c.user, "exports"), "id", c.param("id"));
        if (export == null) return Json.fail("文件不存在");
        return new StubServer.FileReply(str(export, "text").getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8",
                "sentences_" + str(export, "id") + ".txt");
    }

    // ---- search ----

    /** Suggestions: words that start with the text (ci), paper tags that hold it (tag), else a sentence search (ju). */
    private Object tips(Call c) {
        String key = c.param("txt").trim().toLowerCase(Locale.ROOT);
        JsonArray tips = new JsonArray();
        if (key.isEmpty()) return ok(tips);
        for (JsonElement w : c.store.table("words")) {
            String word = str(w.getAsJsonObject(), "word");
            if (word.toLowerCase(Locale.ROOT).startsWith(key)) tips.add(obj("txt", word, "type", "ci"));
        }
        Set<String> tags = new TreeSet<>();
        for (JsonElement p : c.store.table("papers")) {
            for (JsonElement t : list(p.getAsJsonObject(), "tag")) if (t.getAsString().toLowerCase(Locale.ROOT).contains(key)) tags.add(t.getAsString());
        }
        for (String tag : tags) tips.add(obj("txt", tag, "type", "tag"));
        if (tips.size() == 0 && !sentences(c, key, "ju", 0).isEmpty()) tips.add(obj("txt", c.param("txt").trim(), "type", "ju"));
        return ok(tips);
    }

    /** The sentences that match: a word (ci) or text (ju) in the sentence, or a tag (tag, zndjztag) of its passage; bookId 0 = every book. */
    private static List<JsonObject> sentences(Call c, String key, String type, int bookId) {
        List<JsonObject> out = new ArrayList<>();
        if (key.isEmpty()) return out;
        for (JsonElement p : c.store.table("papers")) {
            JsonObject paper = p.getAsJsonObject();
            if (bookId != 0 && num(paper, "pid") != bookId) continue;
            boolean tagged = false;
            for (JsonElement t : list(paper, "tag")) tagged |= t.getAsString().toLowerCase(Locale.ROOT).equals(key);
            for (JsonObject s : sentencesOf(paper)) {
                String text = str(s, "econt").toLowerCase(Locale.ROOT);
                boolean hit = switch (type) {
                    case "tag", "zndjztag" -> tagged;
                    case "ci" -> (" " + text.replaceAll("[^a-z']+", " ") + " ").contains(" " + key + " ");
                    default -> text.contains(key);
                };
                if (hit) out.add(s);
            }
        }
        return out;
    }

    /** The books that the matching sentences come from, as the filter tags of the sentence search. */
    private Object sentenceOptions(Call c) {
        Set<Integer> books = new TreeSet<>();
        for (JsonObject s : sentences(c, c.param("txt").trim().toLowerCase(Locale.ROOT), c.param("type"), 0)) books.add(num(s, "book"));
        JsonArray options = new JsonArray();
        for (int book : books) options.add(obj("id", book, "title", str(find(c.store.table("books"), "id", book), "title")));
        return ok(options);
    }

    private Object sentenceList(Call c) {
        JsonArray rows = new JsonArray();
        for (JsonObject s : sentences(c, c.param("txt").trim().toLowerCase(Locale.ROOT), c.param("type"), param(c, "type_id"))) rows.add(s);
        return ok(obj("data", page(rows, param(c, "page"), PAGE)));
    }

    /** Example sentences of a word (search2/list_ju). */
    private Object wordSentences(Call c) {
        JsonArray rows = new JsonArray();
        for (JsonObject s : sentences(c, c.param("txt").trim().toLowerCase(Locale.ROOT), "ci", 0)) {
            rows.add(obj("econt", str(s, "econt"), "zcont", str(s, "zcont"), "title", str(s, "title")));
        }
        return ok(obj("data", rows));
    }

    /** The question-search selectors: ("","") the chapter types, (type,"") their years, (type,year) the passages. */
    private Object subjectOptions(Call c) {
        Map<String, String> options = new LinkedHashMap<>();
        List<JsonObject> papers = new ArrayList<>();
        for (JsonElement p : c.store.table("papers")) if (p.getAsJsonObject().getAsJsonArray("tm") != null) papers.add(p.getAsJsonObject());
        papers.sort(Comparator.comparing((JsonObject p) -> num(p, "newtypes")).thenComparing(p -> -num(p, "years")).thenComparing(p -> num(p, "id")));
        for (JsonObject p : papers) {
            String type = str(p, "newtypes");
            if (c.param("type").isEmpty()) {
                options.put(type, ExamApi.TYPE_NAMES[num(p, "newtypes")]);
            } else if (type.equals(c.param("type")) && c.param("year").isEmpty()) {
                options.put(str(p, "years"), str(p, "years") + "年");
            } else if (type.equals(c.param("type")) && str(p, "years").equals(c.param("year"))) {
                options.put(str(p, "id"), paperTitle(p));
            }
        }
        JsonArray out = new JsonArray();
        options.forEach((val, name) -> out.add(obj("val", Integer.parseInt(val), "name", name)));
        return ok(out);
    }

    /** Questions by chapter type, year, passage (pid) and text in the stem or options, paged. */
    private Object subjectList(Call c) {
        String key = c.param("txt").trim().toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (JsonElement p : c.store.table("papers")) {
            JsonObject paper = p.getAsJsonObject();
            if (!c.param("type").isEmpty() && !str(paper, "newtypes").equals(c.param("type"))) continue;
            if (!c.param("year").isEmpty() && !str(paper, "years").equals(c.param("year"))) continue;
            if (!c.param("pid").isEmpty() && !str(paper, "id").equals(c.param("pid"))) continue;
            for (JsonElement t : list(paper, "tm")) {
                JsonObject tm = t.getAsJsonObject();
                JsonArray options = new JsonArray();
                StringBuilder text = new StringBuilder(str(tm, "tigan"));
                if (tm.get("daan") instanceof JsonObject daan) {
                    for (JsonElement x : list(daan, "xx")) {
                        String subject = optionText(x.getAsJsonObject());
                        int dot = subject.indexOf(". ");
                        JsonArray option = new JsonArray();
                        option.add(obj("pos", dot > 0 ? subject.substring(0, dot) : "", "name", dot > 0 ? subject.substring(dot + 2) : subject));
                        options.add(option);
                        text.append('\n').append(subject);
                    }
                }
                if (!key.isEmpty() && !text.toString().toLowerCase(Locale.ROOT).contains(key)) continue;
                String tigan = str(tm, "tigan");
                rows.add(obj("id", num(tm, "id"), "title", paperTitle(paper) + " 第" + num(tm, "num") + "题", "tigan", tigan.isEmpty() ? null : tigan,
                        "tag", String.join(" ", strings(list(paper, "tag"))), "xuanxiang", options, "types", num(paper, "newtypes"),
                        "audio_id", num(paper, "audio_id"), "pid", num(paper, "id"), "years", num(paper, "years"), "qx", num(paper, "pid"),
                        "suit", num(paper, "suit"), "month", num(paper, "month"),
                        "collect", find(list(c.user, "wrong"), "tmid", num(tm, "id")) != null ? 1 : 0));
            }
        }
        return ok(obj("data", page(rows, param(c, "page"), PAGE)));
    }

    // ---- the seed papers ----

    static JsonObject paper(Call c, int id) {
        return find(c.store.table("papers"), "id", id);
    }

    private static String paperTitle(JsonObject paper) {
        return str(paper, "source") + " " + str(paper, "title");
    }

    static JsonObject question(Call c, int tmid) {
        for (JsonElement p : c.store.table("papers")) {
            JsonObject tm = find(list(p.getAsJsonObject(), "tm"), "id", tmid);
            if (tm != null) return tm;
        }
        return null;
    }

    private static int paperIdOf(Call c, int tmid) {
        JsonObject tm = question(c, tmid);
        return tm == null ? 0 : num(tm, "pzid");
    }

    /** The sentences of a passage: {id, pid, book, duanluo, juxu, econt, zcont, title, tag_arr}. */
    static List<JsonObject> sentencesOf(JsonObject paper) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement d : list(paper, "conts")) {
            JsonObject para = d.getAsJsonObject();
            Map<Integer, StringBuilder> texts = new LinkedHashMap<>();
            JsonElement econt = para.get("econt");
            JsonArray words = econt instanceof JsonArray a ? a : econt instanceof JsonObject o ? list(o, "cont") : new JsonArray();
            for (JsonElement w : words) {
                JsonObject word = w.getAsJsonObject();
                StringBuilder text = texts.computeIfAbsent(num(word, "juxu"), k -> new StringBuilder());
                if (text.length() > 0 && num(word, "word_type") != 0) text.append(' ');
                text.append(str(word, "name"));
            }
            for (Map.Entry<Integer, StringBuilder> s : texts.entrySet()) {
                int duanluo = num(para, "duanluo");
                out.add(obj("id", num(paper, "id") * 10000 + duanluo * 100 + s.getKey(), "pid", num(paper, "id"), "book", num(paper, "pid"),
                        "duanluo", duanluo, "juxu", s.getKey(), "econt", s.getValue().toString(), "zcont", str(para, "zcont"),
                        "title", paperTitle(paper), "tag_arr", list(paper, "tag")));
            }
        }
        return out;
    }

    static JsonObject sentence(Call c, int pzid, int duanluo, int juxu) {
        JsonObject paper = paper(c, pzid);
        if (paper == null) return null;
        for (JsonObject s : sentencesOf(paper)) if (num(s, "duanluo") == duanluo && num(s, "juxu") == juxu) return s;
        return null;
    }

    private static String firstSentence(JsonObject paper) {
        List<JsonObject> all = sentencesOf(paper);
        return all.isEmpty() ? "" : str(all.get(0), "econt");
    }

    // ---- small helpers ----

    /** An option as "A. text": the seed keeps the letter in the text, or apart as name. */
    private static String optionText(JsonObject option) {
        String name = str(option, "name");
        return name.isEmpty() ? str(option, "subject") : name + ". " + str(option, "subject");
    }

    private static String qxOf(int book) {
        return book == 12 || book == 13 ? "2" : book == 14 ? "4" : book == 15 ? "6" : "";
    }

    private static String showDay(String day) {
        LocalDate date = LocalDate.parse(day);
        if (date.equals(LocalDate.now())) return "今天";
        return date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日";
    }

    private static int leadingNumber(String text) {
        int n = 0;
        for (char ch : text.toCharArray()) {
            if (ch < '0' || ch > '9') break;
            n = n * 10 + (ch - '0');
        }
        return n;
    }

    private static int param(Call c, String key) {
        try {
            return Integer.parseInt(c.param(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsString());
        return out;
    }

    /** Page n (from 1) of size rows; size 0 or page 0 give everything. */
    private static JsonArray page(JsonArray rows, int page, int size) {
        if (size <= 0 || page <= 0) return rows;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) out.add(rows.get(i));
        return out;
    }
}
