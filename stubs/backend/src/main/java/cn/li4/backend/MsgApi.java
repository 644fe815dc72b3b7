/*
 * Part of the stand-in backend server (stubs/backend), not of the app: messages (notices for all,
 * system messages for one user: feedback replies, order updates) with their read marks, feedback
 * with an uploaded screenshot, the help questions, and the detail of an error report.
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.List;

import static cn.li4.backend.Json.fail;
import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.nextId;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class MsgApi implements StubServer.Area {

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Innermsg/getUserMsgListByType", c -> messages(c, ""));
        routes.user("Innermsg/searchUserMsg", c -> messages(c, c.param("stext")));
        routes.user("Innermsg/setMsgIsread", this::markRead);
        routes.user("Lam/upload", this::upload);
        routes.user("Lam/add", this::addFeedback);
        routes.user("Lam/getlist", this::feedbackList);
        routes.user("Lam/find", this::feedback);
        routes.user("hot_question/getlist", this::questions);
        routes.user("hot_question/find", this::question);
        routes.user("Wordfback/wordfbackdetail", this::errorReport);
    }

    /** Whether the user sees the message: a notice (no userid) or one sent to this user. */
    static boolean isFor(JsonObject msg, JsonObject user) {
        return !msg.has("userid") || str(msg, "userid").equals(str(user, "userid"));
    }

    /** Sends the user a system message (msgclass 2 feedback reply, 3 order update) about objectid. */
    static void tell(Call c, int msgclass, int objectid, String title, String content) {
        JsonArray messages = c.store.table("messages");
        messages.add(obj("id", nextId(messages), "msgbaseclass", 1, "msgclass", msgclass, "objectid", objectid, "userid", str(c.user, "userid"),
                "title", title, "content", content, "c_time", System.currentTimeMillis() / 1000));
    }

    /** The user's messages of one base class (1 system, 2 notices), newest first, paged, with isread. */
    private Object messages(Call c, String text) {
        JsonArray read = Json.list(c.user, "msgread");
        JsonArray all = new JsonArray();
        for (JsonElement e : c.store.table("messages")) {
            JsonObject msg = e.getAsJsonObject();
            if (!isFor(msg, c.user) || !str(msg, "msgbaseclass").equals(c.param("msgbaseclass"))) continue;
            if (!text.isEmpty() && !str(msg, "title").contains(text) && !str(msg, "content").contains(text)) continue;
            JsonObject row = msg.deepCopy();
            row.addProperty("isread", read.contains(msg.get("id")) ? 1 : 0);
            all.add(row);
        }
        List<JsonElement> sorted = all.asList();
        sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("c_time").getAsLong(), a.getAsJsonObject().get("c_time").getAsLong()));
        int size = Math.max(1, number(c.param("pages")));
        int page = Math.max(1, number(c.param("page")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(sorted.size(), page * size); i++) list.add(sorted.get(i));
        return ok(obj("data", list));
    }

    private static int number(String value) {
        return value.matches("\\d{1,9}") ? Integer.parseInt(value) : 0;
    }

    /** SINGLE: the message id; SYSTEM: all system messages; ALL: every message of the user. */
    private Object markRead(Call c) {
        String action = c.param("actiontype");
        JsonArray read = Json.list(c.user, "msgread");
        boolean found = false;
        for (JsonElement e : c.store.table("messages")) {
            JsonObject msg = e.getAsJsonObject();
            if (!isFor(msg, c.user)) continue;
            boolean hit = action.equals("ALL") || (action.equals("SYSTEM") && num(msg, "msgbaseclass") == 1)
                    || (action.equals("SINGLE") && str(msg, "id").equals(c.param("id")));
            if (!hit) continue;
            found = true;
            if (!read.contains(msg.get("id"))) read.add(msg.get("id"));
        }
        return found || !action.equals("SINGLE") ? obj("success", 1, "msg", "") : fail("消息不存在");
    }

    /** Keeps the screenshot (multipart field "file") and answers its URL. */
    private Object upload(Call c) {
        byte[] image = c.files.get("file");
        if (image == null || image.length == 0) return fail("请选择图片");
        String name = "feedback_" + str(c.user, "userid") + "_" + c.store.files.size() + ".png";
        c.store.files.put(name, image);
        return ok(obj("image", c.fileUrl(name)));
    }

    private Object addFeedback(Call c) {
        if (c.param("content").trim().isEmpty()) return fail("反馈内容不能为空");
        JsonArray feedbacks = c.store.table("feedbacks");
        feedbacks.add(obj("id", nextId(feedbacks), "userid", str(c.user, "userid"), "types", c.param("types"), "content", c.param("content"),
                "way", c.param("way"), "img", c.param("img"), "addtime", LocalDateTime.now().format(ShopApi.TIME),
                "hfcontent", "", "answer_user_name", "", "hf_time", "", "hfimage", ""));
        return obj("success", 1, "msg", "留言成功");
    }

    /** My feedback, newest first: the title is the start of the text, zt whether it was answered. */
    private Object feedbackList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.table("feedbacks")) {
            JsonObject f = e.getAsJsonObject();
            if (!str(f, "userid").equals(str(c.user, "userid"))) continue;
            String content = str(f, "content");
            list.asList().add(0, obj("id", num(f, "id"), "title", content.length() > 20 ? content.substring(0, 20) + "…" : content,
                    "addtime", str(f, "addtime"), "zt", str(f, "hfcontent").isEmpty() ? "待处理" : "已处理"));
        }
        return ok(list);
    }

    private Object feedback(Call c) {
        JsonObject f = find(c.store.table("feedbacks"), "id", c.param("id"));
        if (f == null || !str(f, "userid").equals(str(c.user, "userid"))) return fail("反馈不存在");
        return ok(obj("list", obj("head_image", str(c.user, "headimg"), "types", str(f, "types"), "addtime", str(f, "addtime"),
                "content", str(f, "content"), "img", images(str(f, "img")), "hfcontent", str(f, "hfcontent"),
                "answer_user_name", str(f, "answer_user_name"), "hf_time", str(f, "hf_time"), "hfimage", images(str(f, "hfimage")))));
    }

    private static JsonArray images(String path) {
        JsonArray list = new JsonArray();
        if (!path.isEmpty()) list.add(path);
        return list;
    }

    private Object questions(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.table("hot_questions")) {
            JsonObject q = e.getAsJsonObject();
            list.add(obj("id", num(q, "id"), "title", str(q, "title")));
        }
        return ok(list);
    }

    private Object question(Call c) {
        JsonObject q = find(c.store.table("hot_questions"), "id", c.param("id"));
        return q == null ? fail("问题不存在") : ok(obj("find", q));
    }

    /** An error report of the user (Wordfback/addwordfback) with the editors' answer, if any. */
    private Object errorReport(Call c) {
        JsonObject r = find(c.store.table("wordfback"), "id", c.param("id"));
        if (r == null || !str(r, "userid").equals(str(c.user, "userid"))) return fail("纠错不存在");
        return ok(obj("addtime", num(r, "addtime"), "usererrorlocation", str(r, "usererrorlocation"), "userecontent", str(r, "userecontent"),
                "types", str(r, "types"), "usernote", str(r, "usernote"), "backnote", str(r, "backnote"), "modresult", str(r, "modresult"),
                "b_img1", r.get("b_img1"), "b_img2", r.get("b_img2"), "b_img3", r.get("b_img3")));
    }
}
