/*
 * Part of the stand-in backend server (stubs/backend), not of the app: taking a paper — the paper
 * data (Datas2/backtm_new), the suit's navigation and answer sheet, answers scored against the
 * keys, ratings, written answers, marks and notes, key words and sentences, word look-up in the
 * seed words (the Youdao paths too: no outside service), the new-word book, error reports and tags.
 *
 * Per-user state lives on the user record:
 *   answers  {pz_id: {xtm_id: option}}  option is the 0-based index of the chosen option (home reads the keys)
 *   notes    [{id, pzid, marktype, tagtext, duan, content, title, day}]  marktype 1 = an underline, 4 = a note
 *   wrong    [{id, tmid, day}]        a wrong answer goes in when the app sends auto_wrong=1
 *   collect  [{id, types, pzid, duanluo, juxu, day}]  types 1 = a sentence (Datas2/collectionJuzi)
 *   shengci  [{id, word_id, pz_id, xtm_id, windex, option, duan_id, juxu, day}]  the new-word book
 *   tmnotes  {pz_id: {xtm_id: text}}  written answers (writing, translation)
 *   pznote   {pzid: text}             the free note of a passage
 *   dafen    {pzid: 1..5}             the user's rating of a passage
 * Reports go to the seed table wordfback; writing aids are the seed tables mblist and sclist. A
 * sentence is paragraph duanluo, sentence juxu of a passage; its id is pzid*10000 + duanluo*100 + juxu.
 * Seed table juzi adds the analysis of key sentences, seed table tags the tags' descriptions.
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

import static cn.li4.backend.Json.bag;
import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.list;
import static cn.li4.backend.Json.nextId;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class ExamApi implements StubServer.Area {
    private static final int PAGE = 10;
    /** Chapter types answered by choosing options: reading, cloze, listening, 快速阅读 (lettered paragraphs), 选词填空 (a bank of fifteen words), new types. */
    private static final List<Integer> OPTION_TYPES = List.of(1, 2, 5, 6, 7, 9);
    static final String[] TYPE_NAMES = {"", "阅读理解", "完形填空", "写作", "翻译", "听力", "快速阅读", "选词填空", "中译英", "新题型"};

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Datas2/backtm_new", this::paperData);
        routes.user("Datas2/getTestBySuit", this::suitNav);
        routes.user("Dtk/getdtk", this::answerSheet);
        routes.user("Answer_Notes/add", this::answer);
        routes.user("Answer_Notes/delete", this::clearAnswers);
        routes.user("Datas/dafen", this::rate);
        routes.user("Usertmnote/addTMNote", this::saveWritten);
        routes.user("Usertmnote/getTMNote", this::written);
        routes.user("Usernote/addUserNote", c -> {
            bag(c.user, "pznote").addProperty(c.param("pzid"), c.param("note"));
            return ok(null);
        });
        routes.user("Usernote/findUserNote", c -> ok(obj("note", str(bag(c.user, "pznote"), c.param("pzid")))));
        routes.user("Userstunote/adddNotes", this::addMarks);
        routes.user("Userstunote/modNote", this::saveNote);
        routes.user("Userstunote/delNotes", this::deleteNotes);
        routes.user("Userstunote/getNoteList", this::noteList);
        routes.user("Datas2/difficultWords", this::keyItems);
        routes.user("Words2/getPzZncWord", this::paperWords);
        routes.user("Datas2/addjuziorWords", this::collectAllKeyWords);
        routes.user("Datas2/cnjshow", this::sentenceById);
        routes.user("Datas2/findJuZi", this::sentenceByPlace);
        routes.user("Datas2/collectionJuzi", this::collectSentence);
        routes.user("Datas2/cnj_tag1", this::sentencesByTag);
        routes.user("Tmlist/getPzListByTag", this::papersByTag);
        routes.user("Tmlist/getTmlistByTag", this::questionsByTag);
        routes.user("Words/findWordWarehouse", this::lookUp);
        routes.user("Myshengciben/add", this::toggleNewWord);
        routes.user("Myshengciben/addwords", this::addNewWords);
        routes.user("Myshengciben/deletewordsbypz", this::deleteNewWords);
        routes.user("Youdao/fanyi", this::translate);
        routes.user("Youdao2/sound", this::sound);
        routes.user("Wordfback/addwordfback", this::report);
        routes.user("Datas2/getmblist", c -> writingAids(c, "mblist"));
        routes.user("Datas2/getsclist", c -> writingAids(c, "sclist"));
    }

    // ---- the paper ----

    private Object paperData(Call c) {
        JsonObject paper = paper(c, c.param("id"));
        if (paper == null) return Json.fail("篇章不存在");
        String pz = str(paper, "id");
        JsonObject data = paper.deepCopy();
        JsonObject info = bag(data, "pzinfo");
        info.addProperty("id", num(paper, "id"));
        info.addProperty("pid", num(paper, "pid"));
        // the passage picture the exam header shows (the app reads the first banner): a plain one when the seed has none
        if (list(data, "banner").isEmpty()) list(data, "banner").add(obj("imgurl", picture(c)));
        // a paragraph's own juxu (-3 sets it right-aligned, as a letter's signature): its first sentence's where the seed has none
        for (JsonElement e : list(data, "conts")) {
            JsonObject paragraph = e.getAsJsonObject();
            JsonArray tokens = tokens(paragraph);
            if (!paragraph.has("juxu")) paragraph.addProperty("juxu", tokens.isEmpty() ? 1 : num(tokens.get(0).getAsJsonObject(), "juxu"));
        }
        JsonObject answers = answersOf(c.user, pz);
        JsonElement written = bag(c.user, "tmnotes").get(pz);
        for (JsonElement e : list(data, "tm")) {
            JsonObject tm = e.getAsJsonObject();
            String option = str(answers, str(tm, "id"));
            // a written answer (a translated sentence) where no option was chosen, as the exam screens read it back
            if (option.isEmpty() && written instanceof JsonObject w) option = str(w, str(tm, "id"));
            tm.add("user_answer", option.isEmpty() ? JsonNull.INSTANCE : Json.tree(option));
            tm.addProperty("collect", find(list(c.user, "wrong"), "tmid", str(tm, "id")) == null ? 1 : 2);
            tm.addProperty("usererrorrate", errorRate(c, pz, tm));
            // the options' translations joined by "&" where the seed gives them per option
            if (!tm.has("daanfy") && tm.get("daan") instanceof JsonObject daan) {
                StringJoiner fy = new StringJoiner("&");
                for (JsonElement x : list(daan, "xx")) fy.add(str(x.getAsJsonObject(), "fanyi"));
                tm.addProperty("daanfy", fy.toString());
            }
        }
        JsonArray marks = new JsonArray();
        for (JsonElement e : list(c.user, "notes")) if (str(e.getAsJsonObject(), "pzid").equals(pz)) marks.add(e.deepCopy());
        data.add("marklist", marks);
        JsonArray words = new JsonArray();
        for (JsonElement e : list(c.user, "shengci")) if (str(e.getAsJsonObject(), "pz_id").equals(pz)) words.add(e.deepCopy());
        data.add("wordcollet", words);
        data.addProperty("collect", passageCollected(c, pz) ? 2 : 1);
        JsonObject own = bag(c.user, "dafen");
        data.add("dafen", own.has(pz) ? own.get(pz) : JsonNull.INSTANCE);
        double sum = 0;
        int count = 0;
        for (JsonElement u : c.store.table("users")) {
            JsonObject rated = bag(u.getAsJsonObject(), "dafen");
            if (rated.has(pz)) {
                sum += rated.get(pz).getAsInt();
                count++;
            }
        }
        data.addProperty("avg", count > 0 ? Math.round(sum / count * 10) / 10.0 : 0);
        return ok(data);
    }

    /** 易错率: the share in percent of the users' stored answers to the question that are wrong (0 when nobody answered). */
    private static int errorRate(Call c, String pz, JsonObject tm) {
        int answered = 0;
        int wrong = 0;
        for (JsonElement u : c.store.table("users")) {
            String option = str(answersOf(u.getAsJsonObject(), pz), str(tm, "id"));
            if (option.isEmpty()) continue;
            answered++;
            if (!isRight(tm, Integer.parseInt(option))) wrong++;
        }
        return answered == 0 ? 0 : Math.round(wrong * 100f / answered);
    }

    /** A plain solid PNG served under /files/. */
    private static String picture(Call c) {
        c.store.files.computeIfAbsent("passage.png", n -> {
            BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x4A90E2));
            g.fillRect(0, 0, 64, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return c.fileUrl("passage.png");
    }

    /** The papers of one book and year (and suit and month when sent), in order, for the navigation. */
    private Object suitNav(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject p : suit(c, c.param("pid"), c.param("year"), c.param("suit"), c.param("month"))) {
            list.add(obj("id", num(p, "id"), "title", str(p, "title"), "cinum", str(p, "cinum"), "newtypes", num(p, "newtypes"),
                    "subclass", num(p, "subclass"), "audio_id", num(p, "audio_id"), "years", num(p, "years")));
        }
        String total = c.param("year") + "年" + bookName(c, c.param("pid")) + " 共" + list.size() + "篇";
        return ok(obj("data", list, "totaltext", total));
    }

    /** The answer sheet: cloze passages (完形填空, 选词填空) under WXTK, the other option passages under FYYD, each with its questions. */
    private Object answerSheet(Call c) {
        JsonArray cloze = new JsonArray();
        JsonArray other = new JsonArray();
        for (JsonObject p : suit(c, c.param("pid"), c.param("years"), c.param("suit"), c.param("month"))) {
            int type = num(p, "newtypes");
            if (!OPTION_TYPES.contains(type)) continue;
            JsonObject answers = answersOf(c.user, str(p, "id"));
            JsonArray tms = new JsonArray();
            for (JsonElement e : list(p, "tm")) {
                JsonObject tm = e.getAsJsonObject();
                tms.add(obj("id", num(tm, "id"), "num", num(tm, "num"), "useranswer", str(answers, str(tm, "id")),
                        "zhengque", str(tm, "zhengque")));
            }
            String title = str(p, "title");
            if (!title.contains(TYPE_NAMES[type]) && !title.contains("Section")) title = TYPE_NAMES[type] + " " + title;
            JsonObject pz = obj("id", num(p, "id"), "pid", num(p, "pid"), "years", num(p, "years"), "suit", num(p, "suit"),
                    "month", num(p, "month"), "ptitle", str(p, "pidname"), "title", title);
            (type == 2 || type == 7 ? cloze : other).add(obj("pz", pz, "tmlist", tms));
        }
        return ok(obj("WXTK", obj("info", cloze), "FYYD", obj("info", other)));
    }

    /** Keeps the chosen option; a wrong one goes into the wrong-question book when auto_wrong is 1. */
    private Object answer(Call c) {
        JsonObject paper = paper(c, c.param("pz_id"));
        JsonObject tm = paper == null ? null : find(list(paper, "tm"), "id", c.param("xtm_id"));
        if (tm == null) return Json.fail("题目不存在");
        int option;
        try {
            option = Integer.parseInt(c.param("option").trim());
        } catch (NumberFormatException e) {
            return Json.fail("请选择答案");
        }
        bag(bag(c.user, "answers"), str(paper, "id")).addProperty(str(tm, "id"), String.valueOf(option));
        boolean right = isRight(tm, option);
        JsonArray wrong = list(c.user, "wrong");
        if (!right && c.param("auto_wrong").equals("1") && find(wrong, "tmid", str(tm, "id")) == null) {
            wrong.add(obj("id", nextId(wrong), "tmid", num(tm, "id"), "day", LocalDate.now().toString()));
        }
        return ok(obj("right", right ? 1 : 0));
    }

    /** The key: the option letter in tm.zhengque (A = option 0), else the 1-based index in daan.zhengque. */
    static boolean isRight(JsonObject tm, int option) {
        String key = str(tm, "zhengque").trim();
        if (key.length() == 1 && Character.isLetter(key.charAt(0))) return Character.toUpperCase(key.charAt(0)) - 'A' == option;
        return tm.get("daan") instanceof JsonObject daan && num(daan, "zhengque") == option + 1;
    }

    private Object clearAnswers(Call c) {
        bag(c.user, "answers").remove(c.param("pz_id"));
        return ok(null);
    }

    private Object rate(Call c) {
        int score = intOr0(c.param("num"));
        if (paper(c, c.param("id")) == null) return Json.fail("篇章不存在");
        if (score < 1 || score > 5) return Json.fail("请选择1-5分");
        bag(c.user, "dafen").addProperty(c.param("id"), score);
        return ok(null);
    }

    private Object saveWritten(Call c) {
        if (paper(c, c.param("pz_id")) == null) return Json.fail("篇章不存在");
        bag(bag(c.user, "tmnotes"), c.param("pz_id")).addProperty(c.param("xtm_id"), c.param("content"));
        return ok(null);
    }

    private Object written(Call c) {
        return ok(obj("content", str(bag(bag(c.user, "tmnotes"), c.param("pz_id")), c.param("xtm_id"))));
    }

    // ---- marks and notes ----

    /** One underline (marktype 1) per word; the words come joined by "##^^##". */
    private Object addMarks(Call c) {
        if (paper(c, c.param("pzid")) == null) return Json.fail("篇章不存在");
        JsonArray notes = list(c.user, "notes");
        for (String tag : c.param("tagtexts").split("##\\^\\^##")) {
            if (tag.isEmpty()) continue;
            notes.add(obj("id", nextId(notes), "pzid", c.param("pzid"), "marktype", intOr0(c.param("marktypes")),
                    "tagtext", tag, "duan", "", "content", "", "title", "", "day", LocalDate.now().toString()));
        }
        return ok(null);
    }

    /** A new note, or with id the change of that note. */
    private Object saveNote(Call c) {
        if (c.param("content").trim().isEmpty()) return Json.fail("请输入笔记内容");
        JsonArray notes = list(c.user, "notes");
        JsonObject note = c.param("id").isEmpty() ? null : find(notes, "id", c.param("id"));
        if (!c.param("id").isEmpty() && note == null) return Json.fail("笔记不存在");
        if (note == null) {
            if (paper(c, c.param("pzid")) == null) return Json.fail("篇章不存在");
            note = obj("id", nextId(notes), "pzid", c.param("pzid"), "day", LocalDate.now().toString());
            notes.add(note);
        }
        note.addProperty("marktype", intOr0(c.param("marktype")));
        for (String key : new String[]{"tagtext", "duan", "content", "title"}) note.addProperty(key, c.param(key));
        return ok(null);
    }

    private Object deleteNotes(Call c) {
        List<String> ids = List.of(c.param("ids").split(","));
        list(c.user, "notes").asList().removeIf(e -> ids.contains(str(e.getAsJsonObject(), "id")));
        return ok(null);
    }

    private Object noteList(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(c.user, "notes")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "pzid").equals(c.param("pzid")) && str(n, "marktype").equals(c.param("marktype"))) out.add(n.deepCopy());
        }
        return ok(out);
    }

    // ---- key words and sentences ----

    /** Key words (type ci: the seed words of the passages) or key sentences (type ju: seed juzi), paged by 10. */
    private Object keyItems(Call c) {
        List<String> pzs = passageIds(c, c.param("id"));
        JsonArray rows = new JsonArray();
        if (c.param("type").equals("ju")) {
            for (JsonElement e : c.store.table("juzi")) {
                JsonObject j = e.getAsJsonObject();
                if (!pzs.contains(str(j, "pzid"))) continue;
                JsonObject s = sentence(c, num(j, "pzid"), num(j, "duanluo"), num(j, "juxu"));
                if (s != null) rows.add(s);
            }
        } else {
            for (JsonElement e : c.store.table("words")) {
                JsonObject w = e.getAsJsonObject();
                if (!pzs.contains(str(w, "pid"))) continue;
                int[] at = place(paper(c, str(w, "pid")), str(w, "word"));
                JsonArray cx = list(w, "cx");
                String meaning = cx.isEmpty() ? "" : str(cx.get(0).getAsJsonObject(), "cx") + " " + str(cx.get(0).getAsJsonObject(), "cy");
                rows.add(obj("id", num(w, "id"), "word", str(w, "word"), "ckdyv", str(w, "ckdyv"), "yinbiao", str(w, "yinbiao"),
                        "cx", meaning, "duanluo", at[0], "juxu", at[1], "collect", newWord(c, num(w, "id")) == null ? 1 : 2));
            }
        }
        int page = Math.max(1, intOr0(c.param("page")));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) slice.add(rows.get(i));
        return ok(obj("data", slice));
    }

    /** The key words of a passage, for highlighting. */
    private Object paperWords(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.store.table("words")) {
            if (str(e.getAsJsonObject(), "pid").equals(c.param("pid"))) out.add(obj("word", obj("word", e.getAsJsonObject().deepCopy())));
        }
        return ok(out);
    }

    /** Puts every key word of the passages into the new-word book, or (type juzi) collects every key sentence. */
    private Object collectAllKeyWords(Call c) {
        List<String> pzs = passageIds(c, c.param("id"));
        if (pzs.isEmpty()) return Json.fail("篇章不存在");
        if (c.param("type").equals("juzi")) {
            JsonArray collect = list(c.user, "collect");
            for (JsonElement e : c.store.table("juzi")) {
                JsonObject j = e.getAsJsonObject();
                JsonObject s = pzs.contains(str(j, "pzid")) ? sentence(c, num(j, "pzid"), num(j, "duanluo"), num(j, "juxu")) : null;
                if (s != null && num(s, "collect") == 1) addCollectedSentence(collect, num(j, "pzid"), num(j, "duanluo"), num(j, "juxu"));
            }
            return ok(null);
        }
        for (JsonElement e : c.store.table("words")) {
            JsonObject w = e.getAsJsonObject();
            if (pzs.contains(str(w, "pid")) && newWord(c, num(w, "id")) == null) {
                int[] at = place(paper(c, str(w, "pid")), str(w, "word"));
                addNewWord(c, num(w, "id"), str(w, "pid"), "0", "0", "T", String.valueOf(at[0]), String.valueOf(at[1]));
            }
        }
        return ok(null);
    }

    /** The passage that id names, or every passage of the exam book it names (the Study tab sends the book's pid). */
    private static List<String> passageIds(Call c, String id) {
        String key = paper(c, id) == null ? "pid" : "id";
        List<String> out = new ArrayList<>();
        for (JsonElement e : c.store.table("papers")) {
            if (str(e.getAsJsonObject(), key).equals(id)) out.add(str(e.getAsJsonObject(), "id"));
        }
        return out;
    }

    private Object sentenceById(Call c) {
        int id = intOr0(c.param("id"));
        JsonObject s = sentence(c, id / 10000, id / 100 % 100, id % 100);
        if (s == null) return Json.fail("句子不存在");
        return sentenceReply(c, s, true);
    }

    private Object sentenceByPlace(Call c) {
        JsonObject s = sentence(c, intOr0(c.param("pid")), intOr0(c.param("duanluo")), intOr0(c.param("juxu")));
        if (s == null) return Json.fail("句子不存在");
        return sentenceReply(c, s, false);
    }

    /** The sentence under data (or data.datas for a look-up by id), tag and collect both at the top and under data. */
    private Object sentenceReply(Call c, JsonObject s, boolean nested) {
        JsonArray tags = list(s, "tag");
        JsonObject data = nested ? obj("datas", s) : s.deepCopy();
        data.add("tag", tags.deepCopy());
        data.addProperty("collect", num(s, "collect"));
        JsonObject reply = ok(data);
        reply.add("tag", tags.deepCopy());
        reply.addProperty("collect", num(s, "collect"));
        return reply;
    }

    /** Collects the sentence or drops it when collected: collect 2 in, 1 out. */
    private Object collectSentence(Call c) {
        int pz = intOr0(c.param("pid"));
        int duan = intOr0(c.param("duanluo"));
        int ju = intOr0(c.param("juxu"));
        if (sentence(c, pz, duan, ju) == null) return Json.fail("句子不存在");
        JsonArray collect = list(c.user, "collect");
        for (JsonElement e : collect) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "types") == 1 && num(o, "pzid") == pz && num(o, "duanluo") == duan && num(o, "juxu") == ju) {
                collect.remove(o);
                return ok(obj("collect", 1));
            }
        }
        addCollectedSentence(collect, pz, duan, ju);
        return ok(obj("collect", 2));
    }

    private static void addCollectedSentence(JsonArray collect, int pz, int duan, int ju) {
        collect.add(obj("id", nextId(collect), "types", 1, "pzid", pz, "duanluo", duan, "juxu", ju, "day", LocalDate.now().toString()));
    }

    // ---- tags ----

    private Object sentencesByTag(Call c) {
        String tag = c.param("tag");
        JsonArray rows = new JsonArray();
        for (JsonElement e : c.store.table("juzi")) {
            JsonObject j = e.getAsJsonObject();
            if (!list(j, "tag").contains(Json.tree(tag))) continue;
            JsonObject s = sentence(c, num(j, "pzid"), num(j, "duanluo"), num(j, "juxu"));
            JsonObject p = paper(c, str(j, "pzid"));
            if (s == null) continue;
            s.addProperty("years", num(p, "years"));
            s.addProperty("types", TYPE_NAMES[num(p, "newtypes")]);
            s.addProperty("ptitle", str(p, "pidname"));
            rows.add(s);
        }
        JsonObject info = find(c.store.table("tags"), "tag", tag);
        return ok(obj("list", rows, "tagexinfo", obj("testrate", rows.size() == 0 ? 0 : 1.0, "ndz", info == null ? 0 : info.get("ndz").getAsDouble(),
                "juzitotal", rows.size()), "taginfo", info == null ? null : obj("content", str(info, "content"), "urltype", str(info, "urltype"), "url", str(info, "url"))));
    }

    private Object papersByTag(Call c) {
        String tag = c.param("tag");
        JsonArray rows = new JsonArray();
        int total = 0;
        int recent = 0;
        int done = 0;
        for (JsonElement e : c.store.table("papers")) {
            JsonObject p = e.getAsJsonObject();
            if (!list(p, "tag").contains(Json.tree(tag)) || (!c.param("pid").isEmpty() && !str(p, "pid").equals(c.param("pid")))) continue;
            boolean isDone = bag(c.user, "answers").has(str(p, "id"));
            int doneBy = 0;
            for (JsonElement u : c.store.table("users")) if (bag(u.getAsJsonObject(), "answers").has(str(p, "id"))) doneBy++;
            total += list(p, "tm").size();
            if (num(p, "years") >= LocalDate.now().getYear() - 3) recent++;
            done += answersOf(c.user, str(p, "id")).size();   // 刷题进度: answered questions of all tagged questions
            rows.add(obj("id", num(p, "id"), "banner", "", "years", num(p, "years"), "pidname", str(p, "pidname"), "title", str(p, "title"),
                    "ndz", (int) Math.round(p.get("ndz").getAsDouble() * 10), "isdoneusernum", doneBy, "currentuserisdone", isDone ? 1 : 0,
                    "newtypes", num(p, "newtypes"), "audio_id", num(p, "audio_id"), "pid", num(p, "pid")));
        }
        JsonObject info = find(c.store.table("tags"), "tag", tag);
        int pages = Math.max(1, intOr0(c.param("pages")));
        int page = Math.max(1, intOr0(c.param("page")));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * pages; i < Math.min(rows.size(), page * pages); i++) slice.add(rows.get(i));
        return ok(obj("data", obj("data", slice, "current_page", page, "last_page", Math.max(1, (rows.size() + pages - 1) / pages)),
                "tagexinfo", obj("year3testnum", recent, "avgndz", info == null ? "0" : str(info, "ndz"), "currentuserisdonenumm", done, "totaltmnum", total),
                "taginfo", tagInfo(info)));
    }

    private Object questionsByTag(Call c) {
        String tag = c.param("tag");
        JsonArray rows = new JsonArray();
        // 近十年考察占比: the tagged questions of the last ten years against all questions of those years
        int recentTests = 0;
        int recentAll = 0;
        int right = 0;
        int doneCount = 0;
        for (JsonElement e : c.store.table("papers")) {
            JsonObject p = e.getAsJsonObject();
            boolean recent = num(p, "years") >= LocalDate.now().getYear() - 10;
            if (recent) recentAll += list(p, "tm").size();
            JsonObject answers = answersOf(c.user, str(p, "id"));
            for (JsonElement t : list(p, "tm")) {
                JsonObject tm = t.getAsJsonObject();
                if (!str(tm, "tag").equals(tag)) continue;   // the question's own tag (题目类型)
                if (recent) recentTests++;
                String option = str(answers, str(tm, "id"));
                if (!option.isEmpty()) {
                    doneCount++;
                    if (isRight(tm, Integer.parseInt(option))) right++;
                }
                JsonArray options = new JsonArray();
                if (tm.get("daan") instanceof JsonObject daan) {
                    for (JsonElement x : list(daan, "xx")) {
                        JsonObject choice = x.getAsJsonObject();
                        String text = str(choice, "subject");
                        int dot = text.indexOf(". ");
                        if (choice.has("name")) options.add(obj("name", str(choice, "name"), "subject", text));
                        else options.add(obj("name", dot > 0 ? text.substring(0, dot) : "", "subject", dot > 0 ? text.substring(dot + 2) : text));
                    }
                }
                String tigan = str(tm, "tigan");
                rows.add(obj("pz_id", num(p, "id"), "pzid", num(p, "id"), "audio_id", num(p, "audio_id"), "years", num(p, "years"),
                        "title", str(p, "title"), "num", num(tm, "num"), "tigan", tigan.isEmpty() ? null : tigan, "daan", obj("danan", options),
                        "pid", num(p, "pid"), "suit", num(p, "suit"), "month", num(p, "month")));
            }
        }
        int page = Math.max(1, intOr0(c.param("page")));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) slice.add(rows.get(i));
        JsonObject info = find(c.store.table("tags"), "tag", tag);
        return ok(obj("data", obj("data", slice, "current_page", page, "last_page", Math.max(1, (rows.size() + PAGE - 1) / PAGE)),
                "tagexinfo", obj("lastyeartestnum", recentTests, "lastyearallnum", recentAll, "userrightnum", right, "userdonenum", doneCount),
                "taginfo", tagInfo(info)));
    }

    private static JsonObject tagInfo(JsonObject info) {
        return info == null ? obj("ndz", "0", "content", "", "url", "", "urltype", "")
                : obj("ndz", str(info, "ndz"), "content", str(info, "content"), "url", str(info, "url"), "urltype", str(info, "urltype"));
    }

    // ---- words ----

    /** Library small: the key words of the passage (pz_id); big: every seed word. Matches the word or its plain inflections. */
    private Object lookUp(Call c) {
        String text = (c.param("ckdyv").isEmpty() ? c.param("word") : c.param("ckdyv")).trim().toLowerCase(Locale.ROOT);
        boolean small = !c.param("library").equals("big");
        JsonObject found = null;
        if (!c.param("word_id").isEmpty() || !c.param("wordid").isEmpty()) {
            found = find(c.store.table("words"), "id", c.param("word_id").isEmpty() ? c.param("wordid") : c.param("word_id"));
        }
        for (JsonElement e : c.store.table("words")) {
            if (found != null) break;
            JsonObject w = e.getAsJsonObject();
            if (small && !str(w, "pid").equals(c.param("pz_id"))) continue;
            if (matches(str(w, "word"), text) || matches(str(w, "ckdyv"), text)) found = w;
        }
        if (found == null) return Json.fail("词库中没有该单词");
        int autoCollect = 1;
        if (c.param("auto").equals("1") && newWord(c, num(found, "id")) == null) {
            addNewWord(c, num(found, "id"), c.param("pz_id"), c.param("xtm_id"), c.param("windex"), c.param("option"), c.param("duan"), c.param("ju"));
            autoCollect = 2;
        }
        JsonObject word = found.deepCopy();
        JsonArray cx = list(word, "cx");
        JsonArray lj = list(word, "lj");
        word.remove("cx");
        word.remove("lj");
        if (!small) word.addProperty("pid", 0);
        return ok(obj("word", obj("word", word, "cx", cx, "lj", lj), "auto_collect", autoCollect,
                "collect", newWord(c, num(found, "id")) == null ? 1 : 2));
    }

    static boolean matches(String word, String text) {
        word = word.toLowerCase(Locale.ROOT);
        if (word.isEmpty()) return false;
        for (String end : new String[]{"", "s", "es", "ed", "d", "ing", "ly"}) if (text.equals(word + end)) return true;
        return word.endsWith("e") && text.equals(word.substring(0, word.length() - 1) + "ing");
    }

    private Object toggleNewWord(Call c) {
        int wordId = intOr0(c.param("word_id"));
        JsonObject word = find(c.store.table("words"), "id", wordId);
        if (word == null) return Json.fail("单词不存在");
        JsonObject entry = newWord(c, wordId);
        if (entry != null) {
            list(c.user, "shengci").remove(entry);
            return ok(obj("collect", 1));
        }
        // a key word of a whole book (the Study tab's list) goes under its own passage
        String pz = paper(c, c.param("pz_id")) == null && !passageIds(c, c.param("pz_id")).isEmpty() ? str(word, "pid") : c.param("pz_id");
        addNewWord(c, wordId, pz, c.param("xtm_id"), c.param("windex"), c.param("option"), c.param("duan_id"), c.param("juxu"));
        return ok(obj("collect", 2));
    }

    /** Adds the words (word_id and the other fields comma-separated, one place per word) that are not in the book yet. */
    private Object addNewWords(Call c) {
        String[] ids = c.param("word_id").split(",");
        for (int i = 0; i < ids.length; i++) {
            int wordId = intOr0(ids[i]);
            if (find(c.store.table("words"), "id", wordId) == null || newWord(c, wordId) != null) continue;
            addNewWord(c, wordId, at(c, "pz_id", i), at(c, "xtm_id", i), "0", at(c, "option", i), at(c, "duan_id", i), at(c, "juxu", i));
        }
        return ok(null);
    }

    private static String at(Call c, String key, int i) {
        String[] parts = c.param(key).split(",", -1);
        return i < parts.length ? parts[i] : parts[parts.length - 1];
    }

    private Object deleteNewWords(Call c) {
        List<String> ids = List.of(c.param("ids").split(","));
        list(c.user, "shengci").asList().removeIf(e -> str(e.getAsJsonObject(), "pz_id").equals(c.param("pid"))
                && (c.param("ids").isEmpty() || ids.contains(str(e.getAsJsonObject(), "word_id")) || ids.contains(str(e.getAsJsonObject(), "id"))));
        return ok(null);
    }

    private static JsonObject newWord(Call c, int wordId) {
        return find(list(c.user, "shengci"), "word_id", wordId);
    }

    private static void addNewWord(Call c, int wordId, String pz, String tm, String windex, String option, String duan, String ju) {
        JsonArray book = list(c.user, "shengci");
        book.add(obj("id", nextId(book), "word_id", wordId, "pz_id", intOr0(pz), "xtm_id", intOr0(tm), "windex", intOr0(windex),
                "option", option.isEmpty() ? "T" : option, "duan_id", intOr0(duan), "juxu", intOr0(ju), "day", LocalDate.now().toString()));
    }

    /** A word's meanings or a sentence's Chinese from the seed; data is the JSON text the app parses again. */
    private Object translate(Call c) {
        String text = c.param("word").trim();
        String translation = null;
        for (JsonElement e : c.store.table("words")) {
            JsonObject w = e.getAsJsonObject();
            if (!matches(str(w, "word"), text.toLowerCase(Locale.ROOT))) continue;
            StringBuilder sb = new StringBuilder();
            for (JsonElement x : list(w, "cx")) sb.append(sb.length() > 0 ? "；" : "").append(str(x.getAsJsonObject(), "cx")).append(' ').append(str(x.getAsJsonObject(), "cy"));
            translation = sb.toString();
        }
        for (JsonElement p : c.store.table("papers")) {
            if (translation != null) break;
            for (JsonObject s : sentences(p.getAsJsonObject())) {
                if (str(s, "econt").equalsIgnoreCase(text) && !str(s, "zcont").isEmpty()) translation = str(s, "zcont");
            }
        }
        if (translation == null) return Json.fail("未找到译文");
        JsonObject data = obj("translation", translation, "speakUrl", soundUrl(c, text), "word", obj("word", obj("word", text)));
        return ok(Json.GSON.toJson(data));
    }

    /** A spoken form of the text: a tone whose length follows the number of words, served under /files/. */
    private Object sound(Call c) {
        if (c.param("word").trim().isEmpty()) return Json.fail("没有内容");
        return ok(obj("url", soundUrl(c, c.param("word").trim())));
    }

    private static String soundUrl(Call c, String text) {
        String name = "tts_" + Integer.toHexString(text.hashCode()) + ".wav";
        c.store.files.computeIfAbsent(name, n -> Store.tone(Math.min(5, 1 + text.split("\\s+").length / 4)));
        return c.fileUrl(name);
    }

    private Object report(Call c) {
        if (c.param("types").isEmpty()) return Json.fail("请选择错误类型");
        JsonArray reports = c.store.table("wordfback");
        JsonObject report = obj("id", nextId(reports), "userid", str(c.user, "userid"), "day", LocalDate.now().toString());
        // what is reported: types, usernote, reporttype and the word or question (wordid, word, userecontent ...)
        c.params.forEach((key, value) -> {
            if (!key.equals("session_key") && !key.equals("user_token")) report.addProperty(key, value);
        });
        reports.add(report);
        return ok(null);
    }

    /** Template sentences (mblist) or more material (sclist) of a writing passage; "没有数据" when it has none. */
    private Object writingAids(Call c, String table) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : c.store.table(table)) {
            if (str(e.getAsJsonObject(), "pid").equals(c.param("pid"))) rows.add(e.deepCopy());
        }
        if (rows.isEmpty()) return Json.obj("success", 1, "msg", "没有数据", "data", obj("datas", rows));
        return ok(obj("datas", rows));
    }

    // ---- seed reading ----

    /** The user's answers to a paper; reading creates nothing (a paper with answers counts as done). */
    private static JsonObject answersOf(JsonObject user, String pz) {
        JsonElement answers = bag(user, "answers").get(pz);
        return answers instanceof JsonObject o ? o : new JsonObject();
    }

    private static JsonObject paper(Call c, String id) {
        return id.isEmpty() ? null : find(c.store.table("papers"), "id", id);
    }

    private static List<JsonObject> suit(Call c, String book, String year, String suitNo, String month) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.store.table("papers")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(p, "pid").equals(book) || !str(p, "years").equals(year)) continue;
            if (!suitNo.isEmpty() && !str(p, "suit").equals(suitNo)) continue;
            if (!month.isEmpty() && !str(p, "month").equals(month)) continue;
            out.add(p);
        }
        return out;
    }

    private static String bookName(Call c, String book) {
        JsonObject b = find(c.store.table("books"), "id", book);
        return b == null ? "" : str(b, "title");
    }

    private static boolean passageCollected(Call c, String pz) {
        for (JsonElement e : list(c.user, "collect")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "types") == 2 && str(o, "pzid").equals(pz)) return true;
        }
        return false;
    }

    /** The tokens of a paragraph (econt is either the list or {cont: list}). */
    private static JsonArray tokens(JsonObject paragraph) {
        JsonElement econt = paragraph.get("econt");
        if (econt instanceof JsonArray a) return a;
        return econt instanceof JsonObject o ? list(o, "cont") : new JsonArray();
    }

    /** The sentences of a passage: {id, pid, duanluo, juxu, econt, zcont, cont[]}. */
    static List<JsonObject> sentences(JsonObject paper) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement pe : list(paper, "conts")) {
            JsonObject paragraph = pe.getAsJsonObject();
            int duan = num(paragraph, "duanluo");
            String[] chinese = str(paragraph, "zcont").split("(?<=[。！？])");
            JsonObject current = null;
            StringBuilder text = new StringBuilder();
            for (JsonElement te : tokens(paragraph)) {
                JsonObject token = te.getAsJsonObject();
                int ju = num(token, "juxu");
                if (current == null || num(current, "juxu") != ju) {
                    if (current != null) current.addProperty("econt", text.toString());
                    text.setLength(0);
                    current = obj("id", num(paper, "id") * 10000 + duan * 100 + ju, "pid", num(paper, "id"), "duanluo", duan, "juxu", ju,
                            "zcont", ju - 1 < chinese.length ? chinese[ju - 1] : "", "cont", new JsonArray());
                    out.add(current);
                }
                String name = str(token, "name");
                if (text.length() > 0 && !name.matches("[.,;:!?]")) text.append(' ');
                text.append(name);
                list(current, "cont").add(obj("name", name));
            }
            if (current != null) current.addProperty("econt", text.toString());
        }
        return out;
    }

    /** A sentence with its analysis from seed juzi (jiexi, tag, jzcj, structimg) and whether the user collected it. */
    private static JsonObject sentence(Call c, int pz, int duan, int ju) {
        JsonObject paper = find(c.store.table("papers"), "id", pz);
        if (paper == null) return null;
        for (JsonObject s : sentences(paper)) {
            if (num(s, "duanluo") != duan || num(s, "juxu") != ju) continue;
            JsonObject extra = null;
            for (JsonElement e : c.store.table("juzi")) {
                JsonObject j = e.getAsJsonObject();
                if (num(j, "pzid") == pz && num(j, "duanluo") == duan && num(j, "juxu") == ju) extra = j;
            }
            s.add("jiexi", extra == null ? JsonNull.INSTANCE : extra.get("jiexi"));
            s.add("structimg", JsonNull.INSTANCE);
            s.add("jzcj", extra == null ? JsonNull.INSTANCE : extra.get("jzcj"));
            s.add("tag", extra == null ? new JsonArray() : list(extra, "tag").deepCopy());
            boolean collected = false;
            for (JsonElement e : list(c.user, "collect")) {
                JsonObject o = e.getAsJsonObject();
                if (num(o, "types") == 1 && num(o, "pzid") == pz && num(o, "duanluo") == duan && num(o, "juxu") == ju) collected = true;
            }
            s.addProperty("collect", collected ? 2 : 1);
            return s;
        }
        return null;
    }

    /** Paragraph and sentence (1-based) where the word first occurs in the passage, else {1, 1}. */
    private static int[] place(JsonObject paper, String word) {
        if (paper != null) {
            for (JsonObject s : sentences(paper)) {
                for (JsonElement t : list(s, "cont")) {
                    if (matches(word, str(t.getAsJsonObject(), "name").toLowerCase(Locale.ROOT))) return new int[]{num(s, "duanluo"), num(s, "juxu")};
                }
            }
        }
        return new int[]{1, 1};
    }

    private static int intOr0(String value) {
        return Json.num(obj("v", value), "v");
    }
}
