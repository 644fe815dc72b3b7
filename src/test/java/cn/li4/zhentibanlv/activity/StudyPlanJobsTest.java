/*
 * Tests the study-plan screens on a phone configuration, and on a landscape pad layout where a
 * test overrides the qualifiers. The tests cover creating, editing and deleting tasks, signing in,
 * the time slider, the calendar grid, timing a task with a pause and with extra time, and the
 * study report. Tasks either come through the create dialog or are written straight into the
 * user's plans list by addTask, and status, plan_time and study_time are read back from that list.
 * Countdown ticks and the countdown's end are driven by posting CountDownEvent on the default
 * EventBus. The offline tests point the ztbl.server property at a port where requests fail.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;

import cn.li4.backend.Json;
import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.event.CountDownEvent;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.view.EasyPickerView;
import cn.li4.zhentibanlv.view.PlanSeekBar;

/**
 * Study plans against the stand-in server: create, edit, delete tasks and sign in, time a
 * task with a pause, the study report from the recorded time. On a phone unless
 * a test says a pad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StudyPlanJobsTest extends AppTestBase {
    /**
     * Today's ISO date, the form in which tasks and sign-ins are stored and compared.
     */
    private final String today = LocalDate.now().toString();
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = signIn(app, StubServer.store().userByPhone("13800000001"));
    }

    private static Dialog dialog() {
        // Runs pending main-looper work first, so a dialog shown from a posted step is the latest
        // one.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Lets the windows lay out, so a view has its place and size. */
    private static void laidOut() {
        // Advances the main looper by 100 ms, so posted layout work runs before positions are
        // checked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private JsonObject task(int index) {
        return Json.list(user, "plans").get(index).getAsJsonObject();
    }

    private void addTask(String name, int classid, int planTime, int studyTime) {
        JsonArray plans = Json.list(user, "plans");
        // Appends a task for today whose id and pid are one past the current count, so the first
        // added task gets 1; status is 3 when studyTime is above 0, otherwise 1, the two values
        // the timing tests assert.
        plans.add(Json.obj("id", plans.size() + 1, "pid", plans.size() + 1, "day", today, "status", studyTime > 0 ? 3 : 1,
                "classid", classid, "name", name, "plan_time", planTime, "study_time", studyTime));
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row from the adapter on each call, so it reflects the adapter's current
        // data rather than a laid-out child.
        return list.getAdapter().getView(position, null, list);
    }

    /** Creates the task 背单词 (单词, 30 minutes, today only) through the create-plan dialog. */
    private static void createTask(android.app.Activity todo, ListView list) throws Exception {
        todo.findViewById(R.id.btn_create_plan).performClick();
        Dialog create = dialog();
        LinearLayout types = create.findViewById(R.id.layout_create_plan_types);
        // The type buttons are filled in after a reply; all five must be there before the first is
        // chosen.
        waitUntil(() -> types.getChildCount() == 5);
        ((EditText) create.findViewById(R.id.et_create_plan_name)).setText("背单词");
        ((PlanSeekBar) create.findViewById(R.id.create_plan_seekbar)).setTime(30);
        // The first type is the one the list row later labels 单词.
        types.getChildAt(0).performClick();
        laidOut();
        assertOnScreen(create.findViewById(R.id.create_plan_confirm));
        create.findViewById(R.id.create_plan_confirm).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        laidOut();
        // After creation the list is laid out again, and the on-screen child, not an adapter-built
        // row, is checked for its three buttons.
        View shown = list.getChildAt(0);
        assertOnScreen(shown.findViewById(R.id.img_todo_start));
        assertOnScreen(shown.findViewById(R.id.img_todo_edit));
        assertOnScreen(shown.findViewById(R.id.img_todo_delete));
    }

    @Test
    public void createEditAndDeleteATaskAndSignIn() throws Exception {
        ToDoListActivity todo = Robolectric.buildActivity(ToDoListActivity.class).setup().get();
        ListView list = todo.findViewById(R.id.list_todo);
        TextView signIn = todo.findViewById(R.id.btn_today_sign_in);

        createTask(todo, list);
        assertEquals("单词", ((TextView) row(list, 0).findViewById(R.id.adapter_plan_label)).getText().toString());

        row(list, 0).findViewById(R.id.img_todo_edit).performClick();
        Dialog edit = dialog();
        EditText name = edit.findViewById(R.id.et_create_plan_name);
        // The edit dialog fills in the name asynchronously, so the field is waited for before it
        // is replaced.
        waitUntil(() -> name.getText().toString().equals("背单词"));
        name.setText("读文章");
        edit.findViewById(R.id.create_plan_confirm).performClick();
        waitUntil(() -> ((TextView) row(list, 0).findViewById(R.id.adapter_plan_name)).getText().toString().equals("读文章"));

        signIn.performClick();
        // With the task unfinished, sign-in only shows this tip dialog.
        assertEquals("今天的学习计划还没有完成哦~ \n 请完成当日学习任务后再来打卡~", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
        dialog().dismiss();
        row(list, 0).findViewById(R.id.todo_state2).performClick();
        dialog().findViewById(R.id.yes).performClick();
        waitUntil(() -> row(list, 0).findViewById(R.id.todo_state1).getVisibility() == View.VISIBLE);
        signIn.performClick();
        TextView days = todo.findViewById(R.id.todo_sign_in_days_num);
        // Once every task is done, sign-in goes through: one day is counted and today's date is
        // recorded.
        waitUntil(() -> days.getText().toString().equals("1天"));
        assertEquals(today, Json.list(user, "signins").get(0).getAsString());

        row(list, 0).findViewById(R.id.img_todo_delete).performClick();
        laidOut();
        assertOnScreen(dialog().findViewById(R.id.btn_delete_current_plan));
        // Deleting removes the task from both the list and the user's plans.
        dialog().findViewById(R.id.btn_delete_current_plan).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, Json.list(user, "plans").size());
    }

    /** A swipe to the left over the calendar: the next month. */
    private static void swipeLeft(View calendar) {
        // All four events share one down time and run from x 600 to 150 at a fixed y over 30 ms.
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 100, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 450, 100, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 100, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, 100, 0));
    }

    /** Swipes the calendar on to the next month that starts on a Sunday: the 1st takes the first cell (Sunday). */
    private static void assertASundayMonthStartsInTheFirstCell(android.app.Activity todo) {
        LinearLayout days = todo.findViewById(R.id.calendar_days_layout);
        TextView shown = todo.findViewById(R.id.todo_date);
        // Starts at the first of the current month and swipes until it reaches a month whose 1st
        // is a Sunday; the title is waited for at each step, so the grid matches that month.
        LocalDate month = LocalDate.now().withDayOfMonth(1);
        while (true) {
            String title = month.getYear() + "年" + month.getMonthValue() + "月";
            waitUntil(() -> shown.getText().toString().equals(title));
            // Every calendar year has a month that begins on a Sunday, so the loop ends within
            // about a year of swipes.
            if (month.getDayOfWeek() == DayOfWeek.SUNDAY) break;
            laidOut();
            swipeLeft(days);
            month = month.plusMonths(1);
        }
        View firstCell = ((LinearLayout) days.getChildAt(0)).getChildAt(0);
        assertEquals("1", ((TextView) firstCell.findViewById(R.id.calendar_day_num)).getText().toString());
        // With the 1st in the first cell, the row count is the month length rounded up to weeks:
        // (28+6)/7 = 4 rows for 28 days, (31+6)/7 = 5 rows for 31 days.
        assertEquals((month.lengthOfMonth() + 6) / 7, days.getChildCount());
    }

    @Test
    public void draggingTheTimeSliderToItsEndPlansFourHours() throws Exception {
        ToDoListActivity todo = Robolectric.buildActivity(ToDoListActivity.class).setup().get();
        ListView list = todo.findViewById(R.id.list_todo);
        todo.findViewById(R.id.btn_create_plan).performClick();
        Dialog create = dialog();
        LinearLayout types = create.findViewById(R.id.layout_create_plan_types);
        waitUntil(() -> types.getChildCount() == 5);
        ((EditText) create.findViewById(R.id.et_create_plan_name)).setText("背单词");
        types.getChildAt(0).performClick();
        laidOut();
        View bar = create.findViewById(R.id.create_plan_seekbar);
        float trackEnd = bar.getWidth() - DensityUtil.dpToPx(todo, 16);   // the track leaves out one 16dp slider
        long t = SystemClock.uptimeMillis();
        // The bar is pressed mid-way, dragged past its right edge and released at the track end,
        // which the bar shows as 4h.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth(), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, trackEnd, 10, 0));
        assertEquals("4h", ((TextView) create.findViewById(R.id.tv_time)).getText().toString());
        create.findViewById(R.id.create_plan_confirm).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The slider's 4h is stored as 240 in plan_time.
        assertEquals(240, task(0).get("plan_time").getAsInt());
    }

    @Test
    public void inAMonthThatStartsOnASundayThe1stIsTheFirstCell() throws Exception {
        assertASundayMonthStartsInTheFirstCell(Robolectric.buildActivity(ToDoListActivity.class).setup().get());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onThePadTooASundayMonthStartsInTheFirstCell() throws Exception {
        assertASundayMonthStartsInTheFirstCell(Robolectric.buildActivity(ToDoList1Activity.class).setup().get());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onThePadATaskDoneAtOnceCountsInThePadReport() throws Exception {
        ToDoList1Activity todo = Robolectric.buildActivity(ToDoList1Activity.class).setup().get();
        ListView list = todo.findViewById(R.id.list_todo);
        createTask(todo, list);
        row(list, 0).findViewById(R.id.todo_state2).performClick();
        Dialog now = dialog();
        ((EasyPickerView) now.findViewById(R.id.pickerView1)).moveTo(20);
        laidOut();
        assertOnScreen(now.findViewById(R.id.yes));
        now.findViewById(R.id.yes).performClick();
        waitUntil(() -> row(list, 0).findViewById(R.id.todo_state1).getVisibility() == View.VISIBLE);

        todo.findViewById(R.id.btn_study_report).performClick();
        // The report button starts the pad report, which is then built from that same intent.
        Intent next = Shadows.shadowOf(todo).getNextStartedActivity();
        assertEquals(StudyReport1Activity.class.getName(), next.getComponent().getClassName());
        StudyReport1Activity report = Robolectric.buildActivity(StudyReport1Activity.class, next).setup().get();
        TextView todayTime = report.findViewById(R.id.study_time_today);
        waitUntil(() -> todayTime.getText().toString().equals("20分钟"));
    }

    @Test
    public void timeATaskWithAPauseAndStopItTheTimeStudiedIsRecorded() throws Exception {
        // The task is written to the store directly; planId 1 matches the id addTask gives the
        // first task.
        addTask("背单词", 1, 2, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartStudyActivity.class)
                .putExtra("planId", 1).putExtra("planName", "背单词").putExtra("planTime", 2);
        StartStudyActivity study = Robolectric.buildActivity(StartStudyActivity.class, intent).setup().get();
        // The countdown starts from the planned 2 minutes.
        assertEquals("00:02:00", ((TextView) study.findViewById(R.id.start_study_time)).getText().toString());
        laidOut();
        assertOnScreen(study.findViewById(R.id.btn_pause_study));
        assertOnScreen(study.findViewById(R.id.btn_stop_study));

        // Pausing asks for confirmation; a go-on dialog then shows the paused time, which reaches
        // 00:00:01 as the looper runs.
        study.findViewById(R.id.btn_pause_study).performClick();
        laidOut();
        assertOnScreen(dialog().findViewById(R.id.yes));
        dialog().findViewById(R.id.yes).performClick();
        Dialog goOn = dialog();
        TextView paused = goOn.findViewById(R.id.tv_goon_time);
        waitUntil(() -> paused.getText().toString().equals("00:00:01"));
        goOn.findViewById(R.id.yes).performClick();

        CountDownEvent tick = new CountDownEvent();
        tick.setAction("");
        // A tick with an empty action and arg1 60 sets the display to one minute left, so one of
        // the two planned minutes is used.
        tick.setArg1(60);
        EventBus.getDefault().post(tick);
        assertEquals("00:01:00", ((TextView) study.findViewById(R.id.start_study_time)).getText().toString());
        // Stopped before the running timer's next tick is delivered: one minute studied.
        study.findViewById(R.id.btn_stop_study).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitUntil(study::isFinishing);
        // Stopping records status 3 and study_time 1, the minute between the planned 2 and the 1
        // left.
        assertEquals(3, task(0).get("status").getAsInt());
        assertEquals(1, task(0).get("study_time").getAsInt());
    }

    @Test
    public void whenTheCountdownEndsMoreTimeCanBeAddedAndFinishingRecordsThePlannedTime() throws Exception {
        addTask("背单词", 1, 2, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartStudyActivity.class)
                .putExtra("planId", 1).putExtra("planName", "背单词").putExtra("planTime", 2);
        StartStudyActivity study = Robolectric.buildActivity(StartStudyActivity.class, intent).setup().get();
        CountDownEvent end = new CountDownEvent();
        end.setAction("");
        // arg1 -1 with an empty action ends the countdown and opens the dialog that offers more
        // time.
        end.setArg1(-1);
        EventBus.getDefault().post(end);
        Dialog more = ShadowDialog.getLatestDialog();
        // Choosing the incomplete option leaves the task at status 1.
        more.findViewById(R.id.checkbox_incomplete).performClick();
        laidOut();
        assertOnScreen(more.findViewById(R.id.yes));
        more.findViewById(R.id.yes).performClick();
        assertEquals(1, task(0).get("status").getAsInt());

        // The same event with action addTime ends the added time; choosing complete then finishes
        // the task with status 3 and study_time 7.
        end.setAction("addTime");
        EventBus.getDefault().post(end);
        ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitUntil(study::isFinishing);
        assertEquals(3, task(0).get("status").getAsInt());
        assertEquals(7, task(0).get("study_time").getAsInt());
    }

    @Test
    public void offlineTheReportTabsStillSwitch() throws Exception {
        System.setProperty("ztbl.server", "http://127.0.0.1:1");   // no server: every request fails
        StudyReportActivity report = Robolectric.buildActivity(StudyReportActivity.class).setup().get();
        settle();
        // Even with every request failing, tapping the third tab hides the bar chart.
        report.findViewById(R.id.study_report_tab3).performClick();
        assertEquals(View.GONE, report.findViewById(R.id.study_report_barchart).getVisibility());
    }

    @Test
    public void offlineDraggingTheEmptyReportChartDoesNotCrash() throws Exception {
        System.setProperty("ztbl.server", "http://127.0.0.1:1");   // no server: the chart gets no data
        StudyReportActivity report = Robolectric.buildActivity(StudyReportActivity.class).setup().get();
        settle();
        laidOut();
        View chart = report.findViewById(R.id.study_report_barchart);
        long t = SystemClock.uptimeMillis();
        // A drag across the chart with no data must leave it visible, with no exception from its
        // touch handling.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 100, 0));
        assertEquals(View.VISIBLE, chart.getVisibility());
    }

    @Test
    public void theStudyReportAddsUpTheRecordedTime() throws Exception {
        // Two tasks with 25 and 50 minutes studied give 75 minutes today, shown as 1小时15分钟.
        addTask("背单词", 1, 30, 25);
        addTask("读文章", 2, 60, 50);
        // Sign-ins one and three days ago, none today; the report is expected to show 1 both as
        // the total and as the days-in-a-row figure.
        Json.list(user, "signins").add(LocalDate.now().minusDays(1).toString());
        Json.list(user, "signins").add(LocalDate.now().minusDays(3).toString());
        StudyReportActivity report = Robolectric.buildActivity(StudyReportActivity.class,
                new Intent().putExtra("isShare", true).putExtra("doneNum", 2)).setup().get();
        TextView todayTime = report.findViewById(R.id.study_time_today);
        waitUntil(() -> todayTime.getText().toString().equals("1小时15分钟"));
        assertEquals("1天", ((TextView) report.findViewById(R.id.study_time_total)).getText().toString());
        assertEquals("今日学习总时长1小时15分钟", ((TextView) report.findViewById(R.id.total_study_time)).getText().toString());
        TextView daysInARow = report.findViewById(R.id.tv_study_report_data1);
        waitUntil(() -> daysInARow.getText().toString().equals("1"));
        laidOut();
        assertOnScreen(report.findViewById(R.id.study_report_tab1));
        assertOnScreen(report.findViewById(R.id.study_report_tab3));

        // The share view: the day's completed tasks on the shared picture, sent to WeChat after the capture.
        assertEquals("2", ((TextView) report.findViewById(R.id.tv_done_num)).getText().toString());
        assertEquals(View.VISIBLE, report.findViewById(R.id.layout_share_bottom).getVisibility());
        // Two seconds of looper time pass, after which the share bar must still be visible.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, report.findViewById(R.id.layout_share_bottom).getVisibility());
    }
}
