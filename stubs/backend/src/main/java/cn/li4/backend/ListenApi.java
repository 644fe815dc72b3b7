/*
 * Part of the stand-in backend server (stubs/backend), not of the app: the listening papers
 * (Ting/*, Ting2023/*). An audio is a seed record of table audio {id, title, sec, mp3, ju[]}; its
 * passages are the papers whose audio_id names it, and each sentence ju {s, e, econt, zcont} (start
 * and end in seconds) belongs to passage pzid, or to the first passage when it names none. The
 * audio file is generated (a plain tone as long as sec) and served under /files/<mp3>.
 *
 * Answers, the wrong-question book (wrong), the new-word book (shengci) and the marks and notes
 * (notes) are the ones ExamApi stores on the user record; this area reads them per passage.
 * A sentence's id is pzid*10000 + 100 + its 1-based order, as ExamApi numbers sentences.
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.li4.backend.Json.bag;
import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.list;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class ListenApi implements StubServer.Area {

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Ting/get_info", this::info);
        routes.user("Ting/pianzhang_list", this::passages);
        routes.user("Ting/get_ju_list", this::sentences);
        routes.user("Ting2023/get_ti_list", this::questions);
        routes.user("Ting2023/get_ti_listinfo", this::wordsAndNotes);
    }

    /** The audio: its length in seconds and the URL of its file. */
    private Object info(Call c) {
        JsonObject audio = audio(c);
        if (audio == null) return Json.fail("音频不存在");
        String file = str(audio, "mp3");
        int seconds = (int) Math.ceil(Double.parseDouble(str(audio, "sec")));
        c.store.files.computeIfAbsent(file, name -> Store.tone(seconds));
        return ok(obj("audio", obj("id", num(audio, "id"), "title", str(audio, "title"), "sec", str(audio, "sec"), "mp3", c.fileUrl(file))));
    }

    private Object passages(Call c) {
        JsonObject audio = audio(c);
        if (audio == null) return Json.fail("音频不存在");
        JsonArray out = new JsonArray();
        for (JsonObject p : passagesOf(c, audio).keySet()) {
            out.add(obj("id", num(p, "id"), "sub_title", str(p, "title"), "audio_id", num(audio, "id")));
        }
        return ok(out);
    }

    /** Per passage (pid) its sentences with start s and end e in seconds, text and translation. */
    private Object sentences(Call c) {
        JsonObject audio = audio(c);
        if (audio == null) return Json.fail("音频不存在");
        JsonArray out = new JsonArray();
        for (Map.Entry<JsonObject, List<JsonObject>> e : passagesOf(c, audio).entrySet()) {
            JsonObject p = e.getKey();
            JsonArray data = new JsonArray();
            int order = 0;
            for (JsonObject ju : e.getValue()) {
                order++;
                data.add(obj("id", num(p, "id") * 10000 + 100 + order, "s", str(ju, "s"), "e", str(ju, "e"),
                        "econt", str(ju, "econt"), "zcont", str(ju, "zcont"), "title", str(p, "title")));
            }
            out.add(obj("pid", num(p, "id"), "data", data));
        }
        return ok(out);
    }

    /**
     * Per passage its questions: the options as words (daanconts) with their translation, the key
     * (daan.zhengque, 1-based), the user's answer (zimu, absent when unanswered) and collect 2 when
     * the question is in the wrong-question book.
     */
    private Object questions(Call c) {
        JsonObject audio = audio(c);
        if (audio == null) return Json.fail("音频不存在");
        JsonArray out = new JsonArray();
        for (JsonObject p : passagesOf(c, audio).keySet()) {
            JsonArray tms = new JsonArray();
            JsonElement given = bag(c.user, "answers").get(str(p, "id"));
            JsonObject answers = given instanceof JsonObject o ? o : new JsonObject();
            for (JsonElement e : list(p, "tm")) {
                JsonObject tm = e.getAsJsonObject();
                JsonArray conts = new JsonArray();
                JsonObject daan = bag(tm, "daan");
                for (JsonElement x : list(daan, "xx")) {
                    JsonObject option = x.getAsJsonObject();
                    JsonArray words = new JsonArray();
                    for (String word : str(option, "subject").replaceFirst("^[A-D]\\.\\s*", "").split("\\s+")) {
                        if (!word.isEmpty()) words.add(obj("name", word));
                    }
                    conts.add(obj("daanconts", words, "daanzcont", str(option, "fanyi")));
                }
                int key = ExamApi.isRight(tm, 0) ? 1 : ExamApi.isRight(tm, 1) ? 2 : ExamApi.isRight(tm, 2) ? 3 : ExamApi.isRight(tm, 3) ? 4 : 0;
                JsonObject q = obj("id", num(tm, "id"), "pzid", num(p, "id"), "num", num(tm, "num"), "title", str(p, "title"),
                        "tigan", str(tm, "tigan"), "jiexi", str(tm, "jiexi"),
                        "daan", obj("zhengque", key, "xx", obj("conts", conts)),
                        "collect", find(list(c.user, "wrong"), "tmid", str(tm, "id")) == null ? 1 : 2);
                if (answers.has(str(tm, "id"))) q.addProperty("zimu", str(answers, str(tm, "id")));
                tms.add(q);
            }
            out.add(tms);
        }
        return ok(out);
    }

    /** The user's new words and marks/notes on the audio's passages. */
    private Object wordsAndNotes(Call c) {
        JsonObject audio = audio(c);
        if (audio == null) return Json.fail("音频不存在");
        List<String> ids = new ArrayList<>();
        for (JsonObject p : passagesOf(c, audio).keySet()) ids.add(str(p, "id"));
        JsonArray words = new JsonArray();
        for (JsonElement e : list(c.user, "shengci")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject word = find(c.store.table("words"), "id", str(entry, "word_id"));
            if (!ids.contains(str(entry, "pz_id")) || word == null) continue;
            JsonArray cx = list(word, "cx");
            JsonObject out = entry.deepCopy();
            out.addProperty("word", str(word, "word"));
            out.addProperty("yinbiao", str(word, "yinbiao"));
            out.addProperty("cixing", cx.isEmpty() ? str(word, "cixing") : str(cx.get(0).getAsJsonObject(), "cx"));
            out.addProperty("ciyi", cx.isEmpty() ? "" : str(cx.get(0).getAsJsonObject(), "cy"));
            words.add(out);
        }
        JsonArray marks = new JsonArray();
        for (JsonElement e : list(c.user, "notes")) {
            if (ids.contains(str(e.getAsJsonObject(), "pzid"))) marks.add(e.deepCopy());
        }
        return ok(obj("collectwords", obj("data", words), "MarkList", obj("data", marks)));
    }

    private static JsonObject audio(Call c) {
        String id = c.param("audio_id");
        return id.isEmpty() ? null : find(c.store.table("audio"), "id", id);
    }

    /** The audio's passages in id order, each with its sentences; a passage without sentences is left out. */
    static Map<JsonObject, List<JsonObject>> passagesOf(Call c, JsonObject audio) {
        List<JsonObject> papers = new ArrayList<>();
        for (JsonElement e : c.store.table("papers")) {
            if (str(e.getAsJsonObject(), "audio_id").equals(str(audio, "id"))) papers.add(e.getAsJsonObject());
        }
        papers.sort((a, b) -> num(a, "id") - num(b, "id"));
        Map<JsonObject, List<JsonObject>> out = new LinkedHashMap<>();
        if (papers.isEmpty()) return out;
        for (JsonObject p : papers) out.put(p, new ArrayList<>());
        for (JsonElement e : list(audio, "ju")) {
            JsonObject ju = e.getAsJsonObject();
            for (JsonObject p : papers) {
                if (ju.has("pzid") ? str(p, "id").equals(str(ju, "pzid")) : p == papers.get(0)) out.get(p).add(ju);
            }
        }
        out.values().removeIf(List::isEmpty);
        return out;
    }
}
