/*
 * Part of the stand-in backend server (stubs/backend), not of the app: the 上岸 tab and its
 * information screens — exam news and guides by class and location, the milestone timeline,
 * past-paper PDFs to download (generated small on first use) and the study books with their
 * reviews.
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
import java.util.List;
import java.util.function.Predicate;

import static cn.li4.backend.Json.fail;
import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class StudyInfoApi implements StubServer.Area {

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Milestone/getmilestone", this::milestones);
        routes.user("Zixun/getzixunclass", this::newsClasses);
        routes.user("Zixun/getzixunlist", this::newsList);
        routes.user("Zixun/getzixunlocationlist", this::newsByLocation);
        routes.user("Zixun/getzixundetail", this::newsDetail);
        routes.user("Zixun/searchzixunindex", this::newsSearch);
        routes.user("Zhenti/getzhentilist", this::paperList);
        routes.user("Zhenti/getzhentidetail", this::paperDetail);
        routes.user("Books/index", this::books);
        routes.user("Books/bookshow", this::bookShow);
        routes.user("Books/bookpl", this::bookReview);
    }

    /** A number field of the request, 0 when absent or not a number. */
    private static int intParam(Call c, String key) {
        try {
            return Integer.parseInt(c.param(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The timeline of the exam year; isshow 1 marks the stage today falls in. */
    private Object milestones(Call c) {
        LocalDate today = LocalDate.now();
        int now = today.getMonthValue() * 100 + today.getDayOfMonth();
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.table("milestones")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            int from = num(m, "s_month") * 100 + num(m, "s_day");
            int to = num(m, "e_month") * 100 + num(m, "e_day");
            boolean in = from <= to ? now >= from && now <= to : now >= from || now <= to;
            m.addProperty("isshow", in ? 1 : 0);
            list.add(m);
        }
        return ok(list);
    }

    /** The article classes shown at a location (0: all). */
    private Object newsClasses(Call c) {
        return ok(classesAt(c, intParam(c, "location")));
    }

    private static JsonArray classesAt(Call c, int location) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.table("zixunclass")) {
            if (location == 0 || num(e.getAsJsonObject(), "showgroup") == location) list.add(e);
        }
        return list;
    }

    /** The articles matching the filter, newest first. */
    private static List<JsonObject> articles(Call c, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.store.table("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (filter.test(a)) list.add(a);
        }
        list.sort(Comparator.comparingLong((JsonObject a) -> a.get("pushtime").getAsLong()).reversed());
        return list;
    }

    /** One page of a filtered list in the paged shape the app reads. */
    private static JsonObject page(Call c, List<JsonObject> all) {
        int page = Math.max(1, intParam(c, "page"));
        int size = intParam(c, "pages");
        if (size <= 0) size = 10;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) data.add(all.get(i));
        return obj("total", all.size(), "per_page", size, "current_page", page,
                "last_page", Math.max(1, (all.size() + size - 1) / size), "data", data);
    }

    private Object newsList(Call c) {
        int classId = intParam(c, "classid");
        JsonObject reply = page(c, articles(c, a -> num(a, "classtype") == classId));
        reply.add("class", c.store.table("zixunclass"));
        return ok(reply);
    }

    /** The classes of a location (1 新手村, 2 备考秘籍), each with its articles. */
    private Object newsByLocation(Call c) {
        JsonArray classes = classesAt(c, Math.max(1, intParam(c, "location")));
        JsonArray data = new JsonArray();
        for (JsonElement e : classes) {
            int id = num(e.getAsJsonObject(), "id");
            List<JsonObject> list = articles(c, a -> num(a, "classtype") == id);
            data.add(obj("classtype", id, "count", list.size(), "data", list));
        }
        return ok(obj("class", classes, "data", data));
    }

    /** An article; reading it counts one more read. */
    private Object newsDetail(Call c) {
        JsonObject article = find(c.store.table("articles"), "id", c.param("id"));
        if (article == null) return fail("文章不存在");
        article.addProperty("readnum", num(article, "readnum") + 1);
        return ok(article);
    }

    /** Articles whose title or text holds the search text, grouped by class. */
    private Object newsSearch(Call c) {
        String text = c.param("stext").trim();
        JsonArray groups = new JsonArray();
        for (JsonElement e : c.store.table("zixunclass")) {
            JsonObject cls = e.getAsJsonObject();
            List<JsonObject> hits = articles(c, a -> num(a, "classtype") == num(cls, "id")
                    && (str(a, "title").contains(text) || str(a, "content").contains(text)));
            if (!text.isEmpty() && !hits.isEmpty()) groups.add(obj("tagname", str(cls, "tagname"), "data", hits));
        }
        return ok(groups);
    }

    /** Papers filtered by subject, year and name text, newest year first; their PDFs are served under /files/. */
    private Object paperList(Call c) {
        String classId = c.param("classid");
        String years = c.param("years");
        String text = c.param("stext").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.store.table("zhenti")) {
            JsonObject p = e.getAsJsonObject();
            if (!classId.isEmpty() && !classId.equals(str(p, "classid"))) continue;
            if (!years.isEmpty() && !years.equals(str(p, "years"))) continue;
            if (!text.isEmpty() && !str(p, "name").contains(text)) continue;
            list.add(withPdf(c, p));
        }
        list.sort(Comparator.comparingInt((JsonObject p) -> num(p, "years")).reversed());
        return ok(page(c, list));
    }

    private Object paperDetail(Call c) {
        JsonObject paper = find(c.store.table("zhenti"), "id", c.param("id"));
        return paper == null ? fail("试卷不存在") : ok(withPdf(c, paper));
    }

    /** A copy of the paper with filepath as the URL of its PDF, which is made on first use. */
    private static JsonObject withPdf(Call c, JsonObject paper) {
        String name = "zhenti" + num(paper, "id") + ".pdf";
        c.store.files.computeIfAbsent(name, n -> pdf("Paper " + num(paper, "id") + " (" + num(paper, "years") + ")"));
        JsonObject copy = paper.deepCopy();
        copy.addProperty("filepath", c.fileUrl(name));
        return copy;
    }

    /** The books of a tag (the first tag when none is asked), with all tags. */
    private Object books(Call c) {
        JsonArray tags = c.store.table("booktags");
        String tag = c.param("booktag");
        if (find(tags, "tagname", tag) == null && !tags.isEmpty()) tag = str(tags.get(0).getAsJsonObject(), "tagname");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.table("studybooks")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "booktag").equals(tag)) list.add(bookView(c, b));
        }
        return ok(obj("banners", new JsonArray(), "booktag", tags, "booklist", list));
    }

    private Object bookShow(Call c) {
        JsonObject book = find(c.store.table("studybooks"), "id", c.param("id"));
        if (book == null) return fail("书籍不存在");
        JsonArray reviews = new JsonArray();
        for (JsonElement e : c.store.table("bookreviews")) {
            if (num(e.getAsJsonObject(), "bookid") == num(book, "id")) reviews.add(e);
        }
        return ok(obj("book", bookView(c, book), "pinglun", reviews));
    }

    /** A review by the session's user; the book's scores become the averages of its reviews. */
    private Object bookReview(Call c) {
        JsonObject book = find(c.store.table("studybooks"), "id", c.param("bookid"));
        if (book == null) return fail("书籍不存在");
        if (c.param("pingjia").trim().isEmpty()) return fail("请填写评价内容");
        c.store.table("bookreviews").add(obj("bookid", num(book, "id"), "headimg", str(c.user, "headimg"),
                "nickname", str(c.user, "nickname"), "zonghe", intParam(c, "zonghe"),
                "neirong", intParam(c, "neirong"), "yinshua", intParam(c, "yinshua"),
                "youxiao", intParam(c, "youxiao"), "pingjia", c.param("pingjia").trim(),
                "addtime", System.currentTimeMillis() / 1000));
        return obj("success", 1, "msg", "评价成功", "data", new JsonArray());
    }

    /** The book with its PDF links and the average scores of its reviews. */
    private static JsonObject bookView(Call c, JsonObject book) {
        JsonObject view = book.deepCopy();
        String name = "book" + num(book, "id") + ".pdf";
        c.store.files.computeIfAbsent(name, n -> pdf("Book " + num(book, "id") + " preview"));
        view.addProperty("previewurl", c.fileUrl(name));
        view.addProperty("pdfurl", c.fileUrl(name));
        String[] scores = {"zonghe", "neirong", "yinshua", "youxiao"};
        int[] sums = new int[4];
        int count = 0;
        for (JsonElement e : c.store.table("bookreviews")) {
            JsonObject r = e.getAsJsonObject();
            if (num(r, "bookid") != num(book, "id")) continue;
            count++;
            for (int i = 0; i < 4; i++) sums[i] += num(r, scores[i]);
        }
        for (int i = 0; i < 4; i++) view.addProperty(scores[i], count == 0 ? 0 : Math.round((float) sums[i] / count));
        return view;
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 24 Tf 72 720 Td (" + text.replace("(", "[").replace(")", "]") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
