/*
 * Part of the stand-in backend server (stubs/backend), not of the app: vocabulary — the word books
 * (词书) and the new-word book (生词本) with their learning states and colours, the daily word count,
 * reciting sessions, word details, exports to xlsx/doc/txt files, and the daily sentence (每日一句).
 *
 * Per-user state lives on the user record:
 *   cs_id    the current word book (HomeApi reads it too)
 *   wordnum  the daily word count (20 unless set): the plan screen sets it without a book, for whichever is studied
 *   csword   {cs_id: {word_id: {state, color, day}}}  a book's words; a word not in it is Unlearn, no colour
 *   shengci  [{id, word_id, ..., day, state, color}]  the new-word book (cs_id 0; ExamApi adds to it)
 *   recite   {id, cs_id, recitetype, queue[word_id], num}  the reciting session
 *   exports  {id: file name}                       files made by Myshengciben/export
 *   studied  [daysentence id]                      daily sentences marked studied
 * States are the app's wordfrom values: Unlearn (not learned), UnReviewed (to review), Remembe (known);
 * All is every word. A row's id is the seed word's id in both books.
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import cn.li4.backend.StubServer.FileReply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static cn.li4.backend.Json.bag;
import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.list;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class WordsApi implements StubServer.Area {
    static final String[] STATES = {"All", "UnReviewed", "Unlearn", "Remembe"};

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Reciteword2023/getcsstatus", this::bookStates);
        routes.user("Reciteword2023/changecurrcs", this::changeBook);
        routes.user("Reciteword2023/getReciteword2num", c -> ok(obj("wordnum", wordNum(c))));
        routes.user("Reciteword2023/setReciteword2num", this::setWordNum);
        routes.user("Reciteword2023/getmycishuwords", this::bookWords);
        routes.user("Reciteword2023/getscbwfdate", this::newWordsOfDay);
        routes.user("Reciteword2023/setwordColor", this::setColor);
        routes.user("Reciteword2023/moveciword", this::move);
        routes.user("Reciteword2023/recite", this::recite);
        routes.user("Reciteword2023/nextWord", this::nextWord);
        routes.user("Reciteword2023/getWordDetails", this::wordDetails);
        routes.user("Reciteword2023/findnextorup", this::nextOrPrevious);
        routes.user("Myshengciben/delete", this::deleteNewWords);
        routes.user("Myshengciben/export", this::export);
        routes.user("Myshengciben/down_export", this::downExport);
        routes.user("search/word_detail", this::search);
        routes.user("Daysentence/getlastsentence", this::lastSentence);
        routes.user("Daysentence/getsentence", c -> sentence(c, find(c.store.table("daysentences"), "id", c.param("id"))));
        routes.user("Daysentence/getsentencedays", this::sentenceDays);
        routes.user("Daysentence/setisstuday", this::setStudied);
    }

    // ---- word books ----

    private static String currentBook(Call c) {
        return c.user.has("cs_id") ? str(c.user, "cs_id") : str(c.store.table("wordbooks").get(0).getAsJsonObject(), "id");
    }

    private Object bookStates(Call c) {
        JsonArray cslist = new JsonArray();
        String current = currentBook(c);
        for (JsonElement e : c.store.table("wordbooks")) {
            JsonObject book = e.getAsJsonObject();
            Map<String, Integer> counts = counts(entries(c, str(book, "id")));
            cslist.add(obj("id", num(book, "id"), "name", str(book, "name"), "desc", str(book, "desc"),
                    "status", str(book, "id").equals(current) ? 1 : 0, "unlearnNum", counts.get("Unlearn"),
                    "unreviewNum", counts.get("UnReviewed"), "rememberNum", counts.get("Remembe")));
        }
        return ok(obj("cslist", cslist));
    }

    private Object changeBook(Call c) {
        if (find(c.store.table("wordbooks"), "id", c.param("cs_id")) == null) return Json.fail("词书不存在");
        c.user.addProperty("cs_id", c.param("cs_id"));
        return ok(null);
    }

    private static int wordNum(Call c) {
        return c.user.has("wordnum") ? num(c.user, "wordnum") : 20;
    }

    private Object setWordNum(Call c) {
        int n = num(obj("n", c.param("wordnum")), "n");
        if (n <= 0) return Json.fail("请选择每日背词数量");
        c.user.addProperty("wordnum", n);
        return ok(null);
    }

    /**
     * The words of a book (cs_id 0: the new-word book) in book order, each a copy of its entry with
     * the seed word's id, word, cixing and its state, colour and day.
     */
    static List<JsonObject> entries(Call c, String csId) {
        List<JsonObject> rows = new ArrayList<>();
        if (csId.equals("0") || csId.isEmpty()) {
            for (JsonElement e : list(c.user, "shengci")) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject word = find(c.store.table("words"), "id", str(entry, "word_id"));
                if (word != null) rows.add(row(word, entry));
            }
            return rows;
        }
        JsonObject book = find(c.store.table("wordbooks"), "id", csId);
        if (book == null) return rows;
        JsonObject states = bag(bag(c.user, "csword"), csId);
        for (JsonElement id : list(book, "words")) {
            JsonObject word = find(c.store.table("words"), "id", id.getAsString());
            if (word != null) rows.add(row(word, states.has(id.getAsString()) ? states.getAsJsonObject(id.getAsString()) : new JsonObject()));
        }
        return rows;
    }

    private static JsonObject row(JsonObject word, JsonObject entry) {
        return obj("id", num(word, "id"), "word", str(word, "word"), "cixing", meanings(word),
                "color", str(entry, "color"), "state", str(entry, "state").isEmpty() ? "Unlearn" : str(entry, "state"),
                "date_time", str(entry, "day").isEmpty() ? LocalDate.now().toString() : str(entry, "day"));
    }

    /** "n. 阅读；v. 学习" from the seed word's meanings. */
    private static String meanings(JsonObject word) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement x : list(word, "cx")) {
            sb.append(sb.length() > 0 ? "；" : "").append(str(x.getAsJsonObject(), "cx")).append(' ').append(str(x.getAsJsonObject(), "cy"));
        }
        return sb.toString();
    }

    /** The state record of a word in a book, made when missing. */
    private static JsonObject entry(Call c, String csId, String wordId) {
        if (csId.equals("0") || csId.isEmpty()) return find(list(c.user, "shengci"), "word_id", wordId);
        JsonObject book = find(c.store.table("wordbooks"), "id", csId);
        if (book == null || !List.of(list(book, "words").toString().replaceAll("[\\[\\]]", "").split(",")).contains(wordId)) return null;
        return bag(bag(bag(c.user, "csword"), csId), wordId);
    }

    private static Map<String, Integer> counts(List<JsonObject> rows) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String s : STATES) counts.put(s, 0);
        for (JsonObject row : rows) {
            counts.merge("All", 1, Integer::sum);
            counts.merge(str(row, "state"), 1, Integer::sum);
        }
        return counts;
    }

    /**
     * The rows of a book that match the state (wordfrom), colour, search text and, for the new-word
     * book, wordptype (1 today, 2 the last 7 days, 3 older), in the order asked for.
     */
    private static List<JsonObject> filter(Call c, List<JsonObject> rows, String wordFrom, String color, String search,
                                           String order, String wordptype) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (JsonObject row : rows) {
            if (!wordFrom.isEmpty() && !wordFrom.equals("All") && !str(row, "state").equals(wordFrom)) continue;
            if (!color.isEmpty() && !str(row, "color").equals(color)) continue;
            if (!search.isEmpty() && !str(row, "word").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) continue;
            if (!wordptype.isEmpty()) {
                LocalDate day = LocalDate.parse(str(row, "date_time"));
                boolean keep = switch (wordptype) {
                    case "1" -> day.equals(today);
                    case "2" -> day.isAfter(today.minusDays(7));
                    default -> !day.isAfter(today.minusDays(7));
                };
                if (!keep) continue;
            }
            out.add(row);
        }
        if (order.equals("2")) out.sort(Comparator.comparing(r -> str(r, "word").toLowerCase(Locale.ROOT)));
        if (order.equals("desc")) out.sort(Comparator.comparing((JsonObject r) -> str(r, "date_time")).reversed());
        if (order.equals("asc")) out.sort(Comparator.comparing(r -> str(r, "date_time")));
        return out;
    }

    /**
     * A word book: rows paged by page/pages (1-based, 20 a page; the detail screen steps with pages 1).
     * The new-word book (cs_id 0): groups by day
     * {date_time, words[]}. Both with info, the count of each state.
     */
    private Object bookWords(Call c) {
        String csId = c.param("cs_id");
        List<JsonObject> all = entries(c, csId);
        String order = c.param("order").isEmpty() ? c.param("ordertype") : c.param("order");
        List<JsonObject> rows = filter(c, all, c.param("wordfrom"), c.param("color"), c.param("word"), order, c.param("wordptype"));
        JsonArray data = new JsonArray();
        if (csId.equals("0")) {
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject row : rows) days.computeIfAbsent(str(row, "date_time"), d -> new JsonArray()).add(row);
            for (Map.Entry<String, JsonArray> day : days.entrySet()) data.add(obj("date_time", day.getKey(), "words", day.getValue()));
        } else {
            int pages = c.param("pages").isEmpty() ? 20 : Math.max(1, num(obj("p", c.param("pages")), "p"));
            int page = c.param("page").isEmpty() ? 1 : num(obj("p", c.param("page")), "p");
            for (int i = Math.max(0, (page - 1) * pages); page > 0 && i < Math.min(rows.size(), page * pages); i++) data.add(rows.get(i));
        }
        JsonObject info = new JsonObject();
        counts(all).forEach(info::addProperty);
        return ok(obj("info", info, "data", data));
    }

    private Object newWordsOfDay(Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject row : entries(c, "0")) if (str(row, "date_time").equals(c.param("date_time"))) data.add(row);
        return ok(data);
    }

    private Object setColor(Call c) {
        for (String id : c.param("ids").split(",")) {
            JsonObject entry = entry(c, c.param("cs_id"), id.trim());
            if (entry != null) entry.addProperty("color", c.param("color"));
        }
        return ok(null);
    }

    /** Moves the words (ids; all of the state fromstatus when none are given) to movvetostatus. */
    private Object move(Call c) {
        String to = c.param("movvetostatus");
        if (!List.of(STATES).contains(to) || to.equals("All")) return Json.fail("参数错误");
        List<String> ids = new ArrayList<>();
        if (c.param("ids").isEmpty()) {
            for (JsonObject row : entries(c, c.param("cs_id"))) {
                if (c.param("fromstatus").equals("All") || str(row, "state").equals(c.param("fromstatus"))) ids.add(str(row, "id"));
            }
        } else {
            ids.addAll(List.of(c.param("ids").split(",")));
        }
        for (String id : ids) {
            JsonObject entry = entry(c, c.param("cs_id"), id.trim());
            if (entry != null) entry.addProperty("state", to);
        }
        return ok(null);
    }

    private Object deleteNewWords(Call c) {
        List<String> ids = List.of(c.param("ids").split(","));
        list(c.user, "shengci").asList().removeIf(e -> ids.contains(str(e.getAsJsonObject(), "word_id")));
        return ok(null);
    }

    // ---- reciting ----

    /**
     * Starts a session over the book's words of the state recitetype: the chosen ids, else those of
     * the colour wordlistcolor, wordnum of them (the daily count when not given), in book
     * order or shuffled (ordertype 2).
     */
    private Object recite(Call c) {
        String csId = c.param("cs_id");
        List<JsonObject> rows;
        if (!c.param("ids").isEmpty()) {
            List<String> ids = List.of(c.param("ids").split(","));
            rows = new ArrayList<>();
            for (JsonObject row : entries(c, csId)) if (ids.contains(str(row, "id"))) rows.add(row);
        } else {
            rows = filter(c, entries(c, csId), c.param("recitetype"), c.param("wordlistcolor"), "", c.param("wordlistordertype"), "");
        }
        if (c.param("ordertype").equals("2")) Collections.shuffle(rows, new Random());
        int wordNum = c.param("wordnum").isEmpty() ? wordNum(c) : num(obj("n", c.param("wordnum")), "n");
        if (c.param("ids").isEmpty() && wordNum > 0 && rows.size() > wordNum) rows = rows.subList(0, wordNum);
        if (rows.isEmpty()) return Json.fail("您已全部答完");
        JsonArray queue = new JsonArray();
        for (JsonObject row : rows) queue.add(num(row, "id"));
        JsonObject session = obj("id", num(bag(c.user, "recite"), "id") + 1, "cs_id", csId, "queue", queue, "num", 0);
        c.user.add("recite", session);
        return card(c, session);
    }

    /**
     * Answers the current word: type 0 (认识) moves it to Remembe, 1 (模糊) and 2 (不认识) to
     * UnReviewed, then goes on to the next word of the session.
     */
    private Object nextWord(Call c) {
        JsonObject session = bag(c.user, "recite");
        if (!str(session, "id").equals(c.param("csrecite_word_id"))) return Json.fail("背词已结束，请重新开始");
        JsonObject entry = entry(c, str(session, "cs_id"), c.param("word_id"));
        if (entry != null) entry.addProperty("state", c.param("type").equals("0") ? "Remembe" : "UnReviewed");
        session.addProperty("num", num(session, "num") + 1);
        return card(c, session);
    }

    private static Object card(Call c, JsonObject session) {
        JsonArray queue = list(session, "queue");
        int at = num(session, "num");
        if (at >= queue.size()) return Json.fail("您已全部答完");
        String wordId = queue.get(at).getAsString();
        JsonObject entry = entry(c, str(session, "cs_id"), wordId);
        return ok(obj("word_id", Integer.parseInt(wordId), "csrecite_word_id", num(session, "id"), "num", at + 1,
                "count", queue.size(), "word", detail(c, find(c.store.table("words"), "id", wordId), entry)));
    }

    /** The word card the reciting and word-book detail screens read. */
    static JsonObject detail(Call c, JsonObject word, JsonObject entry) {
        JsonArray cx = list(word, "cx");
        JsonArray lj = list(word, "lj");
        JsonObject first = lj.isEmpty() ? new JsonObject() : lj.get(0).getAsJsonObject();
        JsonArray details = new JsonArray();
        for (JsonElement x : cx) {
            details.add(obj("cx", str(x.getAsJsonObject(), "cx"), "cy", str(x.getAsJsonObject(), "cy"),
                    "title", str(x.getAsJsonObject(), "cx") + str(x.getAsJsonObject(), "cy"), "content", new JsonArray()));
        }
        JsonArray csinfo = new JsonArray();
        for (JsonElement book : c.store.table("wordbooks")) {
            JsonObject b = book.getAsJsonObject();
            if (list(b, "words").contains(word.get("id"))) csinfo.add(obj("title", str(b, "name"), "content", new JsonArray()));
        }
        return obj("word", str(word, "word"), "yinbiao", str(word, "yinbiao"), "kong", str(word, "kong"),
                "color", entry == null ? "" : str(entry, "color"),
                "word_form", obj("word_form", str(first, "lj"), "cxs", cx, "jyc", str(word, "jyc"), "cgcz", str(word, "cgcz")),
                "form", str(first, "lj"), "zform", str(first, "ljfy"), "csinfo", csinfo, "lj", lj, "cx_details", details);
    }

    private Object wordDetails(Call c) {
        JsonObject word = find(c.store.table("words"), "id", c.param("id"));
        if (word == null) return Json.fail("单词不存在");
        return ok(detail(c, word, entry(c, c.param("cs_id"), c.param("id"))));
    }

    /** The word before (UP) or after (DOWN) word_id among the rows the list screen shows. */
    private Object nextOrPrevious(Call c) {
        String order = c.param("order").isEmpty() ? c.param("ordertype") : c.param("order");
        List<JsonObject> rows = filter(c, entries(c, c.param("cs_id")), c.param("wordfrom"), c.param("color"), c.param("word"), order, "");
        for (int i = 0; i < rows.size(); i++) {
            if (!str(rows.get(i), "id").equals(c.param("word_id"))) continue;
            int to = c.param("find_type").equals("UP") ? i - 1 : i + 1;
            if (to < 0 || to >= rows.size()) return Json.fail(to < 0 ? "已经是第一个了" : "已经是最后一个了");
            String id = str(rows.get(to), "id");
            return ok(obj("data", detail(c, find(c.store.table("words"), "id", id), entry(c, c.param("cs_id"), id)),
                    "condition", obj("word_id", Integer.parseInt(id))));
        }
        return Json.fail("单词不存在");
    }

    /** Dictionary look-up of every seed word (by wordid, else by the word or its plain inflections). */
    private Object search(Call c) {
        String text = (c.param("ckdyv").isEmpty() ? c.param("word") : c.param("ckdyv")).trim().toLowerCase(Locale.ROOT);
        JsonObject found = c.param("wordid").isEmpty() ? null : find(c.store.table("words"), "id", c.param("wordid"));
        for (JsonElement e : c.store.table("words")) {
            if (found != null) break;
            JsonObject w = e.getAsJsonObject();
            for (String end : new String[]{"", "s", "es", "ed", "d", "ing", "ly"}) {
                if (text.equals(str(w, "word").toLowerCase(Locale.ROOT) + end)) found = w;
            }
        }
        if (found == null) return Json.fail("词库中没有该单词");
        JsonObject word = obj("id", num(found, "id"), "word", str(found, "word"), "yinbiao", str(found, "yinbiao"),
                "kong", str(found, "kong"), "jyc", str(found, "jyc"), "cgcz", str(found, "cgcz"));
        JsonArray tags = new JsonArray();
        for (JsonElement t : list(found, "tag")) tags.add(obj("title", t.getAsString()));
        boolean collected = find(list(c.user, "shengci"), "word_id", num(found, "id")) != null;
        return ok(obj("collect", collected ? 2 : 1, "word", obj("word", word, "cx", list(found, "cx"), "lj", list(found, "lj")), "tags", tags));
    }

    // ---- exports ----

    /**
     * Makes the export file of the new-word book's words (wordids, else those of the state wordfrom
     * and wordptype qx): ctype is four 0/1 flags for the columns 单词, 音标, 释义, 例句; ftype is
     * xlsx, doc (RTF, which Word opens) or txt. Answers the file's id at top level.
     */
    private Object export(Call c) throws IOException {
        String ftype = c.param("ftype");
        if (!List.of("xlsx", "doc", "txt").contains(ftype)) return Json.fail("请选择导出格式");
        List<JsonObject> rows = entries(c, "0");
        if (!c.param("wordids").isEmpty()) {
            List<String> ids = List.of(c.param("wordids").split(","));
            rows.removeIf(r -> !ids.contains(str(r, "id")));
        } else {
            rows = filter(c, rows, c.param("wordfrom"), "", "", "", c.param("qx"));
        }
        if (rows.isEmpty()) return Json.fail("没有可导出的单词");
        String[] flags = (c.param("ctype").isEmpty() ? "1,0,0,0" : c.param("ctype")).split(",");
        List<List<String>> table = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject word = find(c.store.table("words"), "id", str(row, "id"));
            JsonArray lj = list(word, "lj");
            String[] columns = {str(word, "word"), str(word, "yinbiao"), meanings(word),
                    lj.isEmpty() ? "" : str(lj.get(0).getAsJsonObject(), "lj") + " " + str(lj.get(0).getAsJsonObject(), "ljfy")};
            List<String> line = new ArrayList<>();
            for (int i = 0; i < columns.length; i++) if (i < flags.length && flags[i].trim().equals("1")) line.add(columns[i]);
            table.add(line);
        }
        byte[] file = switch (ftype) {
            case "xlsx" -> xlsx(table);
            case "doc" -> rtf(table);
            default -> String.join("\n", table.stream().map(l -> String.join("\t", l)).toList()).getBytes(StandardCharsets.UTF_8);
        };
        JsonObject exports = bag(c.user, "exports");
        int id = exports.size() + 1;
        String name = "words_" + str(c.user, "userid") + "_" + id + "." + ftype;
        c.store.files.put(name, file);
        exports.addProperty(String.valueOf(id), name);
        JsonObject reply = ok(null);
        reply.addProperty("id", id);
        return reply;
    }

    private Object downExport(Call c) {
        String name = str(bag(c.user, "exports"), c.param("id"));
        byte[] file = c.store.files.get(name);
        if (file == null) return Json.fail("导出文件不存在");
        return new FileReply(file, switch (c.param("ftype")) {
            case "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "doc" -> "application/msword";
            default -> "text/plain; charset=utf-8";
        });
    }

    /** A one-sheet workbook with inline strings. */
    static byte[] xlsx(List<List<String>> table) throws IOException {
        StringBuilder rows = new StringBuilder();
        for (int r = 0; r < table.size(); r++) {
            rows.append("<row r=\"").append(r + 1).append("\">");
            for (int col = 0; col < table.get(r).size(); col++) {
                rows.append("<c r=\"").append((char) ('A' + col)).append(r + 1).append("\" t=\"inlineStr\"><is><t>")
                        .append(xml(table.get(r).get(col))).append("</t></is></c>");
            }
            rows.append("</row>");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            String ns = "http://schemas.openxmlformats.org/";
            zipEntry(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"" + ns + "package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
                    + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>");
            zipEntry(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"" + ns + "package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"" + ns + "officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
            zipEntry(zip, "xl/workbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><workbook xmlns=\"" + ns + "spreadsheetml/2006/main\" xmlns:r=\""
                    + ns + "officeDocument/2006/relationships\"><sheets><sheet name=\"生词本\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>");
            zipEntry(zip, "xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"" + ns + "package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"" + ns + "officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>");
            zipEntry(zip, "xl/worksheets/sheet1.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><worksheet xmlns=\"" + ns + "spreadsheetml/2006/main\"><sheetData>"
                    + rows + "</sheetData></worksheet>");
        }
        return out.toByteArray();
    }

    private static void zipEntry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An RTF document, one paragraph a word, the columns tab-separated; non-ASCII as \\uN escapes. */
    static byte[] rtf(List<List<String>> table) {
        StringBuilder sb = new StringBuilder("{\\rtf1\\ansi\\deff0\n");
        for (List<String> line : table) {
            for (char ch : String.join("\t", line).toCharArray()) {
                if (ch == '\t') sb.append("\\tab ");
                else if (ch == '\\' || ch == '{' || ch == '}') sb.append('\\').append(ch);
                else if (ch < 128) sb.append(ch);
                else sb.append("\\u").append((int) (short) ch).append('?');
            }
            sb.append("\\par\n");
        }
        return sb.append('}').toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- the daily sentence ----

    /** Today's sentence: the one of the highest day number (xday). */
    private Object lastSentence(Call c) {
        JsonObject last = null;
        for (JsonElement e : c.store.table("daysentences")) {
            JsonObject s = e.getAsJsonObject();
            if (last == null || num(s, "xday") > num(last, "xday")) last = s;
        }
        return sentence(c, last);
    }

    private static Object sentence(Call c, JsonObject s) {
        if (s == null) return Json.fail("暂无每日一句");
        JsonObject info = s.deepCopy();
        for (String key : new String[]{"structimg", "jztaginfo", "djzword", "djzanalysis"}) info.remove(key);
        boolean collected = false;
        for (JsonElement e : list(c.user, "collect")) {
            JsonObject col = e.getAsJsonObject();
            collected |= num(col, "types") == 1 && num(col, "pzid") == num(s, "pzid") && num(col, "duanluo") == num(s, "duanluo")
                    && num(col, "juxu") == num(s, "juxu");
        }
        return ok(obj("juziinfo", info, "collectjz", collected ? 1 : 0, "structimg", str(s, "structimg"),
                "taginfo", obj("jztaginfo", list(s, "jztaginfo")), "djzword", list(s, "djzword"), "djzanalysis", list(s, "djzanalysis")));
    }

    /** The days that have a sentence, the newest first, with whether the user has studied it. */
    private Object sentenceDays(Call c) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement e : c.store.table("daysentences")) {
            JsonObject s = e.getAsJsonObject();
            days.add(obj("id", num(s, "id"), "xday", num(s, "xday"), "isstudy", list(c.user, "studied").contains(s.get("id")) ? 1 : 0));
        }
        days.sort(Comparator.comparing((JsonObject d) -> num(d, "xday")).reversed());
        return ok(days);
    }

    private Object setStudied(Call c) {
        JsonObject s = find(c.store.table("daysentences"), "id", c.param("id"));
        if (s == null) return Json.fail("每日一句不存在");
        if (!list(c.user, "studied").contains(s.get("id"))) list(c.user, "studied").add(s.get("id"));
        return ok(null);
    }
}
