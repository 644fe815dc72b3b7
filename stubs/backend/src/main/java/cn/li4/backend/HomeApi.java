/*
 * Part of the stand-in backend server (stubs/backend), not of the app: the home screen and app
 * configuration — exam countdown, banners, tool links, static content, unread counts, sign-in
 * count, book progress, word books and the paper-download filters.
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.TreeMap;
import java.util.TreeSet;

import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class HomeApi implements StubServer.Area {

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Index/index", this::countdown);
        routes.user("Reciteword2023/getbanners", this::banners);
        routes.user("Urls/getIndexUrls", c -> ok(c.store.table("indexurls")));
        routes.user("xcx/index", c -> ok(c.store.table("xcx")));
        routes.open("User/carouselList", c -> ok(c.store.table("carousel")));
        routes.open("Syscontent/getyhxy", c -> ok(obj("content", str(config(c), "yhxy"))));
        routes.open("Syscontent/getyszc", c -> ok(obj("content", str(config(c), "yszc"))));
        routes.open("Syscontent/getnmedium", c -> ok(obj("data", c.store.table("nmedium"))));
        routes.open("Syscontent/getappupdate", c -> ok(obj("data", c.store.table("appversions"))));
        routes.open("Syscontent/getAppForceupdate", this::forceUpdate);
        routes.user("vip/getvipacset", c -> ok(obj("status", num(config(c), "vipacset"))));
        routes.user("Userorder/getStatus", this::groupBuyStatus);
        routes.user("Innermsg/getUserMsg", this::unread);
        routes.user("Sgin_In/index", this::signIns);
        routes.user("Tmlist/gxst", this::bookProgress);
        routes.user("Reciteword2023/getchangecslist", this::wordBooks);
        routes.user("Zhenti/getzhenticlass", this::paperFilters);
    }

    private static JsonObject config(Call c) {
        return c.store.seed.getAsJsonObject("config");
    }

    /** The exam of the user's target year (Personinfo kytestyear), else the next one; 考研 is held about 21 December. */
    private Object countdown(Call c) {
        LocalDate today = LocalDate.now();
        int testYear = num(Json.bag(c.user, "kyinfo"), "kytestyear");
        LocalDate exam = LocalDate.of(testYear > 0 ? testYear : today.getYear(), 12, 21);
        if (testYear == 0 && exam.isBefore(today)) exam = exam.plusYears(1);
        JsonArray types = new JsonArray();
        for (JsonElement book : c.store.table("books")) {
            JsonObject b = book.getAsJsonObject();
            types.add(obj("id", num(b, "id"), "numbt", str(b, "numbt"), "title", str(b, "title"), "onesay", str(b, "onesay"),
                    "syears", num(b, "syears"), "newtitle", str(b, "newtitle")));
        }
        return ok(obj("year", exam.getYear() + 1, "day", Math.max(0, ChronoUnit.DAYS.between(today, exam)),
                "last_time", exam.toString(), "onesay", str(config(c), "onesay"), "itypes", types));
    }

    private Object banners(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement banner : c.store.table("banners")) {
            if (str(banner.getAsJsonObject(), "location").equals(c.param("location"))) list.add(banner);
        }
        return ok(list);
    }

    /** Android (system_type 1): the newest version and whether it must be installed. */
    private Object forceUpdate(Call c) {
        JsonObject version = find(c.store.table("appversions"), "system_type", 1);
        return ok(obj("ver", num(version, "ver"), "force_update", num(version, "force_update"), "path", str(version, "dl_path")));
    }

    /**
     * The user's latest paid group-buy order: none (an unpaid order starts no group) 0, waiting for a
     * partner 1, with a partner (a paid group order naming it as glorderid, or named by it) 2; without one, 3 when
     * the friend who invited the user (invitedby) waits for a partner: the user is invited to join it.
     */
    private Object groupBuyStatus(Call c) {
        JsonObject order = paidGroupOrder(c.user);
        JsonObject partner = order == null ? null : partnerOf(c, order);
        int status = order == null ? 0 : partner == null ? 1 : 2;
        JsonObject inviter = order == null ? c.store.userById(str(c.user, "invitedby")) : null;
        JsonObject invitation = inviter == null ? null : paidGroupOrder(inviter);
        if (invitation != null && partnerOf(c, invitation) == null) {
            order = invitation;
            partner = inviter;
            status = 3;
        }
        return ok(obj("ptstatus", status, "user_nickname", str(c.user, "nickname"), "user_headimg", str(c.user, "headimg"),
                "bind_user_nickname", partner == null ? "" : str(partner, "nickname"), "bind_user_headimg", partner == null ? "" : str(partner, "headimg"),
                "glorderid", order == null ? 0 : num(order, "id")));
    }

    private static JsonObject paidGroupOrder(JsonObject user) {
        JsonObject order = null;
        for (JsonElement e : Json.list(user, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "istuan") == 1 && num(o, "paid") == 1) order = o;
        }
        return order;
    }

    /** The other user of a group: whose paid order names this one as glorderid, or the one this order names. */
    private static JsonObject partnerOf(Call c, JsonObject order) {
        for (JsonElement u : c.store.table("users")) {
            for (JsonElement e : Json.list(u.getAsJsonObject(), "orders")) {
                JsonObject o = e.getAsJsonObject();
                boolean joined = str(o, "glorderid").equals(str(order, "id")) || str(o, "id").equals(str(order, "glorderid"));
                if (num(o, "paid") == 1 && joined) return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** Unread messages: every message not in the user's read list; msgbaseclass 1 is the system's. */
    private Object unread(Call c) {
        int total = 0;
        int system = 0;
        JsonArray read = Json.list(c.user, "msgread");
        for (JsonElement e : c.store.table("messages")) {
            JsonObject msg = e.getAsJsonObject();
            if (read.contains(msg.get("id")) || !MsgApi.isFor(msg, c.user)) continue;
            total++;
            if (num(msg, "msgbaseclass") == 1) system++;
        }
        return ok(obj("system_unread", system, "total_unread", total));
    }

    /** Sign-ins of the month asked (default this one), the total count and the month's study plan days. */
    private Object signIns(Call c) {
        LocalDate today = LocalDate.now();
        int year = c.param("year").isEmpty() ? today.getYear() : Integer.parseInt(c.param("year"));
        int month = c.param("month").isEmpty() ? today.getMonthValue() : Integer.parseInt(c.param("month"));
        String prefix = String.format("%04d-%02d", year, month);
        TreeSet<String> days = new TreeSet<>();
        for (JsonElement day : Json.list(c.user, "signins")) {
            if (day.getAsString().startsWith(prefix)) days.add(day.getAsString());
        }
        TreeMap<String, Boolean> dayDone = new TreeMap<>();
        int done = 0;
        int tasks = 0;
        for (JsonElement e : Json.list(c.user, "plans")) {
            JsonObject plan = e.getAsJsonObject();
            if (!str(plan, "day").startsWith(prefix)) continue;
            boolean isDone = num(plan, "status") == 3;
            if (isDone) done++;
            tasks++;
            dayDone.merge(str(plan, "day"), isDone, Boolean::logicalAnd);
        }
        // One entry a day (the plan calendar reads the first entry of a date): done when all its tasks are.
        JsonArray planDays = new JsonArray();
        dayDone.forEach((day, isDone) -> planDays.add(obj("c_time", day, "is_done", isDone ? 1 : 0)));
        return ok(obj("signlist", c.param("order").equals("desc") ? days.descendingSet() : days,
                "contincount", Json.list(c.user, "signins").size(), "getvipcount", 0,
                "studyplan", obj("data", planDays, "done_num", done, "all_done", done > 0 && done == tasks ? 1 : 0,
                        "notice_is_open", num(c.user, "plannotice"))));
    }

    /** Each exam book with its papers and how many of them the user has answered. */
    private Object bookProgress(Call c) {
        JsonObject answers = Json.bag(c.user, "answers");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.table("books")) {
            JsonObject book = e.getAsJsonObject().deepCopy();
            int total = 0;
            int done = 0;
            for (JsonElement p : c.store.table("papers")) {
                JsonObject paper = p.getAsJsonObject();
                if (num(paper, "pid") != num(book, "id")) continue;
                total++;
                if (answers.has(str(paper, "id"))) done++;
            }
            book.addProperty("total", total);
            book.addProperty("done", done);
            list.add(book);
        }
        return ok(list);
    }

    /**
     * Word books; status 1 marks a book open to the user (free, the new-word book id 0, or any VIP
     * days): the change-book screen switches to it, other books ask for VIP. The current one is
     * marked by Reciteword2023/getcsstatus.
     */
    private Object wordBooks(Call c) {
        JsonArray list = new JsonArray();
        boolean vip = false;
        for (var days : Json.bag(c.user, "vip").entrySet()) vip |= days.getValue().getAsInt() > 0;
        for (JsonElement e : c.store.table("wordbooks")) {
            JsonObject book = e.getAsJsonObject().deepCopy();
            boolean free = Double.parseDouble(str(book, "price").isEmpty() ? "0" : str(book, "price")) == 0;
            book.addProperty("status", free || num(book, "id") == 0 || vip ? 1 : 0);
            list.add(book);
        }
        return ok(list);
    }

    /** Subjects and the years that have downloadable papers. */
    private Object paperFilters(Call c) {
        TreeSet<Integer> years = new TreeSet<>();
        for (JsonElement e : c.store.table("zhenti")) years.add(num(e.getAsJsonObject(), "years"));
        JsonArray yearList = new JsonArray();
        for (int y : years.descendingSet()) yearList.add(obj("years", y));
        return ok(obj("yearslist", yearList, "classlist", c.store.table("zhenticlass")));
    }
}
