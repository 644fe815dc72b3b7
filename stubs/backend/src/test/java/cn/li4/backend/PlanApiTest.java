package cn.li4.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/** The rules the study-plan screens rest on: tasks per date, this-day or from-this-day changes, sign-in, statistics from study time. */
public class PlanApiTest extends ServerTestBase {
    private final String today = LocalDate.now().toString();
    private final String tomorrow = LocalDate.now().plusDays(1).toString();
    private String[] me;

    @Before
    public void signIn() throws Exception {
        me = login("13800000001");
    }

    private JsonObject call(String path, String... more) throws Exception {
        return post(path, me, more);
    }

    private JsonArray day(String day) throws Exception {
        return call("Userstuplan/getUserDayPlan", "day", day).getAsJsonArray("data");
    }

    private int success(JsonObject reply) {
        return reply.get("success").getAsInt();
    }

    @Test
    public void aPlanHasATaskPerDateAndChangesApplyToTheDayOrFromItOn() throws Exception {
        assertEquals(0, success(call("Userstuplan/addStudyPlan", "classid", "9", "name", "背单词", "plan_time", "30", "ctype", "1", "cinfo", today)));
        assertEquals(0, success(call("Userstuplan/addStudyPlan", "classid", "1", "name", " ", "plan_time", "30", "ctype", "1", "cinfo", today)));
        assertEquals(1, success(call("Userstuplan/addStudyPlan", "classid", "1", "name", "背单词", "plan_time", "30", "ctype", "2", "cinfo", today + "#" + tomorrow)));
        JsonObject task = day(today).get(0).getAsJsonObject();
        assertEquals("单词", task.get("classname").getAsString());
        assertEquals(1, task.get("status").getAsInt());
        assertEquals(1, day(tomorrow).size());

        call("Userstuplan/modStudyPlan", "planid", task.get("id").getAsString(), "classid", "2", "planname", "读文章", "plan_time", "20", "acttype", "CURRENT");
        assertEquals("读文章", day(today).get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("背单词", day(tomorrow).get(0).getAsJsonObject().get("name").getAsString());
        call("Userstuplan/modStudyPlan", "planid", task.get("id").getAsString(), "classid", "2", "planname", "读文章", "plan_time", "20", "acttype", "CBEHIND");
        assertEquals(20, day(tomorrow).get(0).getAsJsonObject().get("plan_time").getAsInt());

        call("Userstuplan/delStudyPlan", "planid", task.get("id").getAsString(), "acttype", "CURRENT");
        assertEquals(0, day(today).size());
        assertEquals(1, day(tomorrow).size());
        assertEquals(0, success(call("Userstuplan/delStudyPlan", "planid", task.get("id").getAsString(), "acttype", "CBEHIND")));
    }

    @Test
    public void signingInNeedsTodaysTasksDoneAndCountsOncePerDay() throws Exception {
        assertEquals(0, success(call("Sgin_In/signIn")));
        call("Userstuplan/addStudyPlan", "classid", "1", "name", "背单词", "plan_time", "30", "ctype", "1", "cinfo", today);
        call("Userstuplan/addStudyPlan", "classid", "2", "name", "读文章", "plan_time", "30", "ctype", "1", "cinfo", today);
        call("Userstuplan/setUserPlanStatus", "planid", day(today).get(0).getAsJsonObject().get("id").getAsString(), "status", "3");
        assertEquals(0, success(call("Sgin_In/signIn")));
        JsonArray calendar = call("Sgin_In/index").getAsJsonObject("data").getAsJsonObject("studyplan").getAsJsonArray("data");
        assertEquals(1, calendar.size());
        assertEquals(0, calendar.get(0).getAsJsonObject().get("is_done").getAsInt());
        call("Userstuplan/setUserPlanStatus", "planid", day(today).get(1).getAsJsonObject().get("id").getAsString(), "status", "3");
        assertEquals(1, success(call("Sgin_In/signIn")));
        assertEquals(0, success(call("Sgin_In/signIn")));
        JsonObject month = call("Sgin_In/index").getAsJsonObject("data");
        assertEquals(1, month.get("contincount").getAsInt());
        assertEquals(1, month.getAsJsonObject("studyplan").get("all_done").getAsInt());
    }

    @Test
    public void statisticsAddUpTheRecordedStudyTime() throws Exception {
        call("Userstuplan/addStudyPlan", "classid", "1", "name", "背单词", "plan_time", "30", "ctype", "1", "cinfo", today);
        call("Userstuplan/addStudyPlan", "classid", "1", "name", "复习单词", "plan_time", "30", "ctype", "1", "cinfo", today);
        call("Userstuplan/addStudyPlan", "classid", "2", "name", "读文章", "plan_time", "30", "ctype", "1", "cinfo", today);
        JsonArray tasks = day(today);
        int[] minutes = {25, 15, 0};
        for (int i = 0; i < 3; i++) call("Userstuplan/setUserPlanStudyTime", "planid", tasks.get(i).getAsJsonObject().get("id").getAsString(), "study_time", String.valueOf(minutes[i]));

        JsonObject data = call("Userstuplan/getTJData", "currenttime", today).getAsJsonObject("data");
        assertEquals(40, data.get("today_study_time").getAsInt());
        assertEquals(40, data.get("week_study_time").getAsInt());
        assertEquals(1, data.get("total_study_days").getAsInt());
        assertEquals(2, data.getAsJsonObject("day").getAsJsonArray("data").size());
        JsonArray byClass = data.getAsJsonObject("total").getAsJsonArray("data");
        assertEquals(1, byClass.size());
        assertEquals(40, byClass.get(0).getAsJsonObject().get("study_time").getAsInt());
        JsonArray days = data.getAsJsonObject("column_chart").getAsJsonObject("30days").getAsJsonArray("data");
        assertEquals(30, days.size());
        assertEquals(today, days.get(29).getAsJsonObject().get("day").getAsString());
        assertEquals(40, days.get(29).getAsJsonObject().get("study_time").getAsInt());
        assertEquals(0, call("Userstuplan/getTJData", "currenttime", tomorrow).getAsJsonObject("data").get("today_study_time").getAsInt());
    }
}
