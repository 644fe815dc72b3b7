/*
 * Part of the stand-in backend server (stubs/backend), not of the app: study plans and sign-ins —
 * a plan's daily tasks (the user record's "plans": {id, pid, day, status, classid, name, plan_time,
 * study_time}; status 1 to do, 3 done; times in minutes), the reminder switches, the study
 * statistics computed from the recorded study time, and signing in for the day ("signins").
 * Sgin_In/index (the month's sign-ins) is in HomeApi. Study/report counts what the user did: days
 * signed in in a row, words learned (WordsApi's csword), papers and questions answered (ExamApi's answers).
 */
package cn.li4.backend;

import cn.li4.backend.StubServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static cn.li4.backend.Json.fail;
import static cn.li4.backend.Json.find;
import static cn.li4.backend.Json.num;
import static cn.li4.backend.Json.obj;
import static cn.li4.backend.Json.ok;
import static cn.li4.backend.Json.str;

class PlanApi implements StubServer.Area {

    static final int TODO = 1;
    static final int DONE = 3;

    @Override
    public void register(StubServer.Routes routes) {
        routes.user("Userstuplan/getPlanClassinfo", c -> ok(c.store.table("planclass")));
        routes.user("Userstuplan/addStudyPlan", this::add);
        routes.user("Userstuplan/modStudyPlan", this::modify);
        routes.user("Userstuplan/delStudyPlan", this::delete);
        routes.user("Userstuplan/getUserDayPlan", this::dayPlan);
        routes.user("Userstuplan/setUserPlanStatus", this::setStatus);
        routes.user("Userstuplan/setUserPlanStudyTime", this::setStudyTime);
        routes.user("Userstuplan/getTJData", this::statistics);
        routes.user("Userstuplan/getDayStudyNoticeStatus", c -> ok(obj("is_open", num(c.user, "plannotice"))));
        routes.user("Userstuplan/setDayStudyNoticeStatus", c -> {
            c.user.addProperty("plannotice", c.param("is_open").equals("1") ? 1 : 0);
            return ok(null);
        });
        routes.user("Userstuplan/getUserMissionNoticeStatus", this::missionNotice);
        routes.user("Userstuplan/setUserMissionNoticeStatus", this::setMissionNotice);
        routes.user("Sgin_In/signIn", this::signIn);
        routes.user("Study/report", this::report);
    }

    /** A task for each date of cinfo ("yyyy-MM-dd" joined by "#"), all of one new plan (pid). */
    private Object add(Call c) {
        JsonObject type = find(c.store.table("planclass"), "id", c.param("classid"));
        int minutes = number(c, "plan_time");
        if (type == null || c.param("name").trim().isEmpty() || minutes <= 0) return fail("请填写完整的计划信息");
        if (c.param("cinfo").isEmpty()) return fail("请选择学习日期");
        JsonArray plans = Json.list(c.user, "plans");
        int pid = 1;
        int id = 1;
        for (JsonElement e : plans) {
            pid = Math.max(pid, num(e.getAsJsonObject(), "pid") + 1);
            id = Math.max(id, num(e.getAsJsonObject(), "id") + 1);
        }
        TreeSet<String> days = new TreeSet<>(List.of(c.param("cinfo").split("#")));
        for (String day : days) LocalDate.parse(day);
        for (String day : days) {
            plans.add(obj("id", id++, "pid", pid, "day", day, "status", TODO, "classid", num(type, "id"),
                    "name", c.param("name").trim(), "plan_time", minutes, "study_time", 0));
        }
        return ok(null);
    }

    /** A field of the request as a number (0 when absent or not a number). */
    private static int number(Call c, String key) {
        return num(obj("v", c.param(key)), "v");
    }

    /** The task, or with acttype CBEHIND it and its plan's tasks of the days after it. */
    private static List<JsonObject> affected(Call c, JsonObject task) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Json.list(c.user, "plans")) {
            JsonObject t = e.getAsJsonObject();
            boolean later = num(t, "pid") == num(task, "pid") && str(t, "day").compareTo(str(task, "day")) > 0;
            if (t == task || (later && c.param("acttype").equals("CBEHIND"))) list.add(t);
        }
        return list;
    }

    private Object modify(Call c) {
        JsonObject task = find(Json.list(c.user, "plans"), "id", c.param("planid"));
        JsonObject type = find(c.store.table("planclass"), "id", c.param("classid"));
        int minutes = number(c, "plan_time");
        if (task == null) return fail("计划不存在");
        if (type == null || c.param("planname").trim().isEmpty() || minutes <= 0) return fail("请填写完整的计划信息");
        for (JsonObject t : affected(c, task)) {
            t.addProperty("classid", num(type, "id"));
            t.addProperty("name", c.param("planname").trim());
            t.addProperty("plan_time", minutes);
        }
        return ok(null);
    }

    private Object delete(Call c) {
        JsonObject task = find(Json.list(c.user, "plans"), "id", c.param("planid"));
        if (task == null) return fail("计划不存在");
        for (JsonObject t : affected(c, task)) Json.list(c.user, "plans").remove(t);
        return ok(null);
    }

    /** The tasks of one day, with their category's name. */
    private Object dayPlan(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject t : tasks(c, c.param("day"), c.param("day"))) list.add(withClass(c, t));
        return ok(list);
    }

    private static JsonObject withClass(Call c, JsonObject task) {
        JsonObject t = task.deepCopy();
        JsonObject type = find(c.store.table("planclass"), "id", num(task, "classid"));
        t.addProperty("classname", type == null ? "" : str(type, "name"));
        return t;
    }

    /** The user's tasks dated from..to (inclusive, "yyyy-MM-dd"). */
    private static List<JsonObject> tasks(Call c, String from, String to) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Json.list(c.user, "plans")) {
            String day = str(e.getAsJsonObject(), "day");
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private Object setStatus(Call c) {
        JsonObject task = find(Json.list(c.user, "plans"), "id", c.param("planid"));
        int status = number(c, "status");
        if (task == null) return fail("计划不存在");
        task.addProperty("status", status);
        return ok(null);
    }

    /** The minutes studied on the task. */
    private Object setStudyTime(Call c) {
        JsonObject task = find(Json.list(c.user, "plans"), "id", c.param("planid"));
        int minutes = number(c, "study_time");
        if (task == null) return fail("计划不存在");
        if (minutes < 0) return fail("参数错误");
        task.addProperty("study_time", minutes);
        return ok(null);
    }

    /**
     * Study time of the day currenttime names, of its week (Monday first) and in all, each split
     * into slices (the day's by task, the others by category); the days with study time; the last
     * 30 days' and 8 weeks' totals for the bar chart, the current one last.
     */
    private Object statistics(Call c) {
        LocalDate today = c.param("currenttime").isEmpty() ? LocalDate.now() : LocalDate.parse(c.param("currenttime"));
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        JsonObject day = slices(c, tasks(c, today.toString(), today.toString()), false);
        JsonObject week = slices(c, tasks(c, monday.toString(), monday.plusDays(6).toString()), true);
        JsonObject total = slices(c, tasks(c, "", "9999"), true);
        TreeSet<String> studyDays = new TreeSet<>();
        for (JsonObject t : tasks(c, "", "9999")) if (num(t, "study_time") > 0) studyDays.add(str(t, "day"));
        JsonArray days = new JsonArray();
        for (int i = 29; i >= 0; i--) {
            String d = today.minusDays(i).toString();
            days.add(obj("day", d, "study_time", minutes(tasks(c, d, d))));
        }
        JsonArray weeks = new JsonArray();
        for (int i = 7; i >= 0; i--) {
            LocalDate start = monday.minusWeeks(i);
            weeks.add(obj("weekstart", start.toString(), "weekend", start.plusDays(6).toString(),
                    "study_time", minutes(tasks(c, start.toString(), start.plusDays(6).toString()))));
        }
        return ok(obj("today_study_time", num(day, "total_study_time"), "week_study_time", num(week, "total_study_time"),
                "total_study_days", studyDays.size(), "day", day, "week", week, "total", total,
                "column_chart", obj("30days", obj("data", days), "weeks", obj("data", weeks))));
    }

    private static int minutes(List<JsonObject> tasks) {
        int sum = 0;
        for (JsonObject t : tasks) sum += num(t, "study_time");
        return sum;
    }

    /** {total_study_time, data[]{study_time, classid, name, classname}} of the tasks studied, one per task or per category. */
    private static JsonObject slices(Call c, List<JsonObject> tasks, boolean byClass) {
        Map<String, JsonObject> slices = new LinkedHashMap<>();
        for (JsonObject t : tasks) {
            if (num(t, "study_time") == 0) continue;
            JsonObject slice = slices.computeIfAbsent(byClass ? str(t, "classid") : str(t, "id"), k -> {
                JsonObject s = withClass(c, t);
                return obj("study_time", 0, "classid", num(s, "classid"), "name", str(s, "name"), "classname", str(s, "classname"));
            });
            slice.addProperty("study_time", num(slice, "study_time") + num(t, "study_time"));
        }
        JsonArray data = new JsonArray();
        slices.values().forEach(data::add);
        return obj("total_study_time", minutes(tasks), "data", data);
    }

    /** The task reminder switch and its times ("HH:mm"). */
    private Object missionNotice(Call c) {
        JsonObject notice = Json.bag(c.user, "missionnotice");
        JsonArray times = new JsonArray();
        for (JsonElement t : Json.list(notice, "times")) times.add(obj("n_value", t.getAsString()));
        return ok(obj("is_open", num(notice, "is_open"), "data", times));
    }

    private Object setMissionNotice(Call c) {
        JsonObject notice = Json.bag(c.user, "missionnotice");
        notice.addProperty("is_open", c.param("is_open").equals("1") ? 1 : 0);
        JsonArray times = new JsonArray();
        for (String t : c.param("timestr").split(",")) if (!t.isEmpty()) times.add(t);
        notice.add("times", times);
        return ok(null);
    }

    /** Signs the user in for today: once a day, and only with today's tasks all done. */
    private Object signIn(Call c) {
        String today = LocalDate.now().toString();
        JsonArray signins = Json.list(c.user, "signins");
        if (signins.contains(new JsonPrimitive(today))) return fail("今天已经打过卡了");
        List<JsonObject> tasks = tasks(c, today, today);
        if (tasks.isEmpty()) return fail("今天还没有任何计划");
        for (JsonObject t : tasks) if (num(t, "status") != DONE) return fail("今天的学习计划还没有完成哦~");
        signins.add(today);
        return ok(null);
    }

    /** Days signed in in a row up to today (or yesterday, before today's sign-in), words learned, papers and questions answered. */
    private Object report(Call c) {
        JsonArray signins = Json.list(c.user, "signins");
        LocalDate day = LocalDate.now();
        if (!signins.contains(new JsonPrimitive(day.toString()))) day = day.minusDays(1);
        int row = 0;
        for (; signins.contains(new JsonPrimitive(day.toString())); day = day.minusDays(1)) row++;
        int words = 0;
        for (Map.Entry<String, JsonElement> book : Json.bag(c.user, "csword").entrySet()) {
            for (Map.Entry<String, JsonElement> word : book.getValue().getAsJsonObject().entrySet()) {
                String state = str(word.getValue().getAsJsonObject(), "state");
                if (!state.isEmpty() && !state.equals("Unlearn")) words++;
            }
        }
        int questions = 0;
        JsonObject answers = Json.bag(c.user, "answers");
        for (Map.Entry<String, JsonElement> paper : answers.entrySet()) questions += paper.getValue().getAsJsonObject().size();
        return ok(obj("continuous_learning", row, "recite_words", words, "reading_topic", answers.size(), "complete_topic", questions));
    }
}
