/*
 * Part of the stand-in backend server (stubs/backend), not of the app: finding a paper — the papers
 * of an exam book by year and its question types (Tmlist/tmindex), and the papers of one question
 * type, filtered and paged (Tmlist/getTmlistByTx). Progress comes from the user's answers.
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class PaperListApi implements StubServer.Area {

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Tmlist/tmindex", this::bookIndex);
        routes.user("Tmlist/getTmlistByTx", this::papersOfType);
    }

    /**
     * The book's papers by year (oldest first; the app shows them newest first) and its question
     * types with the user's progress. 考研 books (12, 13) list a year's papers directly; CET books
     * group them by sitting (month and suit).
     */
    private Object bookIndex(Call c) {
        int pid = num(obj("pid", c.param("pid")), "pid");
        Map<Integer, List<JsonObject>> byYear = new TreeMap<>();
        for (JsonObject paper : papers(c)) {
            if (num(paper, "pid") == pid) byYear.computeIfAbsent(num(paper, "years"), y -> new ArrayList<>()).add(paper);
        }
        JsonArray yearList = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> year : byYear.entrySet()) {
            JsonArray data = new JsonArray();
            if (pid == 12 || pid == 13) {
                for (JsonObject paper : year.getValue()) data.add(item(paper));
            } else {
                Map<Integer, JsonArray> bySitting = new TreeMap<>();
                for (JsonObject paper : year.getValue()) {
                    bySitting.computeIfAbsent(num(paper, "month") * 100 + num(paper, "suit"), k -> new JsonArray()).add(item(paper));
                }
                for (Map.Entry<Integer, JsonArray> sitting : bySitting.entrySet()) {
                    int month = sitting.getKey() / 100;
                    String label = (month > 0 ? month + "月" : "") + "第" + sitting.getKey() % 100 + "套";
                    data.add(obj("suit", label, "data", sitting.getValue()));
                }
            }
            yearList.add(obj("year", year.getKey(), "data", data));
        }
        JsonArray txList = new JsonArray();
        for (JsonElement e : c.store.table("questiontypes")) {
            JsonObject type = e.getAsJsonObject();
            if (num(type, "pid") != pid) continue;
            List<JsonObject> ofType = papersOf(c, type);
            txList.add(obj("id", num(type, "id"), "name", str(type, "name"), "newtypes", num(type, "newtypes"),
                    "userdone", doneCount(c, ofType), "total", ofType.size()));
        }
        return ok(obj("yearlist", yearList, "txlist", txList));
    }

    /**
     * One page of a question type's papers. subclassid narrows to one kind of 新题型; chtag "1" keeps
     * the papers the user has answered, "2" those not answered yet. Page 0 is the first page too.
     */
    private Object papersOfType(Call c) {
        JsonObject type = find(c.store.table("questiontypes"), "id", c.param("txid"));
        if (type == null) return Json.fail("题型不存在");
        List<JsonObject> ofType = papersOf(c, type);
        JsonObject answers = Json.bag(c.user, "answers");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject paper : ofType) {
            if (!c.param("subclassid").isEmpty() && !str(paper, "subclass").equals(c.param("subclassid"))) continue;
            boolean done = answers.has(str(paper, "id"));
            if (c.param("chtag").equals("1") && !done || c.param("chtag").equals("2") && done) continue;
            matching.add(paper);
        }
        int size = c.param("pages").isEmpty() ? 10 : Math.max(1, Integer.parseInt(c.param("pages")));
        int page = c.param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(c.param("page")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            JsonObject paper = matching.get(i);
            JsonObject row = item(paper);
            row.addProperty("pidname", str(paper, "pidname"));
            row.add("ndz", paper.get("ndz"));
            row.addProperty("isdoneusernum", doneByUsers(c, str(paper, "id")));
            row.addProperty("currentuserisdone", answers.has(str(paper, "id")) ? 1 : 0);
            rows.add(row);
        }
        JsonObject txData = obj("name", str(type, "name"), "fenzhi", str(type, "fenzhi"), "answertime", str(type, "answertime"),
                "content", str(type, "content"), "userdone", doneCount(c, ofType), "total", ofType.size());
        return ok(obj("tmlist", obj("data", rows, "total", matching.size(), "page", page), "txdata", txData,
                "taginfo", type.get("taginfo")));
    }

    /**
     * A paper as the lists show it. Only CET papers (held in a month, several sets a sitting) carry
     * suit and month; a listening paper carries its passage (audio) as data[0].
     */
    private static JsonObject item(JsonObject paper) {
        JsonObject item = obj("id", num(paper, "id"), "title", str(paper, "title"), "newtypes", num(paper, "newtypes"),
                "years", num(paper, "years"), "pid", num(paper, "pid"), "audio_id", num(paper, "audio_id"));
        if (num(paper, "month") > 0) {
            item.addProperty("suit", num(paper, "suit"));
            item.addProperty("month", num(paper, "month"));
        }
        if (num(paper, "newtypes") == 5) {
            JsonArray passages = new JsonArray();
            passages.add(obj("id", num(paper, "id"), "title", str(paper, "title"), "audio_id", num(paper, "audio_id")));
            item.add("data", passages);
        }
        return item;
    }

    private static List<JsonObject> papers(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.store.table("papers")) list.add(e.getAsJsonObject());
        return list;
    }

    /** The papers of a question type: its book's papers of its chapter type (newtypes). */
    private static List<JsonObject> papersOf(Call c, JsonObject type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject paper : papers(c)) {
            if (num(paper, "pid") == num(type, "pid") && num(paper, "newtypes") == num(type, "newtypes")) list.add(paper);
        }
        return list;
    }

    private static int doneCount(Call c, List<JsonObject> papers) {
        JsonObject answers = Json.bag(c.user, "answers");
        int done = 0;
        for (JsonObject paper : papers) if (answers.has(str(paper, "id"))) done++;
        return done;
    }

    /** How many users have answered the paper. */
    private static int doneByUsers(Call c, String paperId) {
        int n = 0;
        for (JsonElement u : c.store.table("users")) {
            if (Json.bag(u.getAsJsonObject(), "answers").has(paperId)) n++;
        }
        return n;
    }
}
