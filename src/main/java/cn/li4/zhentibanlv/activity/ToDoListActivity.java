/*
 * Runs a study-plan screen with a month calendar of sign-in days, a task list for the selected
 * day, sign-in, plan create/edit/delete/complete and a daily study-notice switch. Each action
 * posts a form request and, on success, reloads from the server rather than changing state
 * locally. getSignInDays drives most refreshes: it loads one month's records, rebuilds the
 * calendar grid, then calls getTaskListByDate for the selected day, whose response refills the
 * list shared with the adapter. The selected date lives in mYear, mMonth and mDay and is read by
 * later requests, EventBus refreshes and swipes. Horizontal flings on the calendar move to the
 * adjacent month.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.TodoAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.TodoItem;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.dialog.TaskTipDialog;
import cn.li4.zhentibanlv.event.RefreshTaskEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.DateUtils;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.DialogUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CalendarInnerView;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose layout, views and click handlers are bound through ViewAnnotation fields and
 * methods by AnnotationUtils.injectActivity in onCreate.
 */
@ViewAnnotation(layoutId = R.layout.activity_todolist)
public class ToDoListActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.btn_title_back)
    private View mBtnBack;
    @ViewAnnotation(viewId = R.id.todo_date)
    private TextView mTvCalendarDate;
    @ViewAnnotation(viewId = R.id.calendar_days_layout)
    private LinearLayout mCalendarDaysLayout;
    @ViewAnnotation(viewId = R.id.todo_complete_num)
    private TextView mTvTodoCompleteNum;
    @ViewAnnotation(viewId = R.id.btn_create_plan)
    private ImageView mBtnCreatePlan;
    @ViewAnnotation(viewId = R.id.img_right)
    private View mBtnShare;
    @ViewAnnotation(viewId = R.id.btn_study_report)
    private View mBtnStudyReport;
    @ViewAnnotation(viewId = R.id.todo_sign_in_days_num)
    private TextView mTvSignInNum;
    @ViewAnnotation(viewId = R.id.todo_vip_days_num)
    private TextView mTvVipDaysNum;
    @ViewAnnotation(viewId = R.id.btn_today_sign_in)
    private TextView mBtnSignIn;
    @ViewAnnotation(viewId = R.id.list_todo)
    private NoScrollListView mLvTodoList;
    @ViewAnnotation(viewId = R.id.btn_open_task_tip)
    private TextView mBtnOpenTaskTip;
    @ViewAnnotation(viewId = R.id.todo_switch_btn)
    private LinearLayout mBtnSwitchTip;
    @ViewAnnotation(viewId = R.id.todo_switch_btn_slider)
    private View mBtnSwitchTipSlider;

    /**
     * One map per day record of the shown month, with "date" from c_time and "state" from is_done
     * as a string; null until the first getSignInDays response, and calendarDayState treats null
     * as no records.
     */
    private List<Map<String, String>> mSignInDateList;
    /**
     * Copy of the task list made only when the loaded day is today; signIn checks it, so it can be
     * empty even when today has tasks if today's list was never fetched.
     */
    private List<TodoItem> mTodayTaskList = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<TodoItem> mTaskList = new ArrayList<>();

    /**
     * Selected date parsed by getYmd; the month is 1-based (March is 3), matching getDayCount and
     * the formatted request dates.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private GestureDetector mDetector;
    /**
     * Date string the calendar was last built from, kept so a tap handled by the gesture detector
     * can rebuild the same month.
     */
    private String mDateStr;
    /**
     * Day tapped in the current month, or -1 for none; getSignInDays resets it so the grid falls
     * back to the day in its date string.
     */
    private int mClickDay;
    /**
     * Day number stored by onInnerViewClick and consumed by onSingleTapUp; 0 means nothing is
     * pending.
     */
    private int mTmpTag;
    /**
     * done_num from the latest month response, passed to the study report screens; 0 before the
     * first response.
     */
    private int mDoneNum;
    /**
     * Last is_open value read from the server; 1 means on, any other value is shown as off.
     */
    private int mStudyTipState;

    private TodoAdapter mTodoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the content is laid out behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ToDoListActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Injection must come first because initGestureDetector sets a touch listener on the
        // injected calendar layout.
        AnnotationUtils.injectActivity(this);
        EventBus.getDefault().register(this);
        initGestureDetector();
        // Loads the current month and, through its callback, today's tasks; the adapter built on
        // the next line must exist before that task response calls notifyDataSetChanged.
        getSignInDays(DateUtils.todayStr());
        initTaskListView();
        getTipState();
    }

    @ViewAnnotation(onclick = R.id.todo_switch_btn)
    public void switchTipState(View v) {
        Map<String, String> map = new HashMap<>();
        // Sends the opposite of the cached state, so a tap before getTipState has answered asks
        // for "on" (mStudyTipState starts at 0).
        if (mStudyTipState == 1) {
            map.put("is_open", String.valueOf(0));
        } else {
            map.put("is_open", String.valueOf(1));
        }
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/setDayStudyNoticeStatus", map, response -> {
            try {
                if (response.getInt("success") == 1) {
                    // Re-reads the state from the server instead of flipping it locally, so the
                    // switch only changes once the server reports the new value.
                    getTipState();
                } else {
                    ToastUtil.toast(ToDoListActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getTipState() {
        Map<String, String> map = new HashMap<>();

        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/getDayStudyNoticeStatus", map, response -> {
            try {
                if (response.getInt("success") == 1) {
                    JSONObject data = response.getJSONObject("data");
                    mStudyTipState = data.getInt("is_open");
                    // State 1 gives the highlighted background with the children pushed right;
                    // anything else gives the gray background with them pushed left.
                    if (mStudyTipState == 1) {
                        mBtnSwitchTip.setBackgroundResource(R.drawable.round_textview_comm_btn);
                        mBtnSwitchTip.setGravity(Gravity.RIGHT);
                    } else {
                        mBtnSwitchTip.setBackgroundResource(R.drawable.round_gray_switch);
                        mBtnSwitchTip.setGravity(Gravity.LEFT);
                    }
                } else {
                    ToastUtil.toast(ToDoListActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.img_right)
    public void goStudyReport(View v) {
        Intent intent;
        // Tablets open a different report screen; the two report handlers differ only in the
        // isShare flag.
        if (DensityUtil.isPad(this)) {
            intent = new Intent(this, StudyReport1Activity.class);
        } else {
            intent = new Intent(this, StudyReportActivity.class);
        }
        intent.putExtra("isShare", true);
        intent.putExtra("doneNum", mDoneNum);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.btn_study_report)
    public void goBtnStudyReport(View v) {
        Intent intent;
        if (DensityUtil.isPad(this)) {
            intent = new Intent(this, StudyReport1Activity.class);
        } else {
            intent = new Intent(this, StudyReportActivity.class);
        }
        intent.putExtra("isShare", false);
        intent.putExtra("doneNum", mDoneNum);
        startActivity(intent);
    }

    @ViewAnnotation(onclick = R.id.btn_today_sign_in)
    public void signIn(View v) {
        // The server is only called when today's list is non-empty and none of its tasks has state
        // 1; either failing check shows a tip dialog instead.
        if (mTodayTaskList.size() == 0) {
            DialogUtil.openTipDialog(this, "今天还没有任何计划，\n 请创建任务并完成后再来打卡");
            return;
        }
        boolean isdoing = false;
        for (int i = 0; i < mTodayTaskList.size(); i++) {
            if (mTodayTaskList.get(i).getState() == 1) {
                isdoing = true;
                break;
            }
        }
        if (isdoing) {
            DialogUtil.openTipDialog(this, "今天的学习计划还没有完成哦~ \n 请完成当日学习任务后再来打卡~");
            return;
        }
        Map<String, String> map = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(this, "Sgin_In/signIn", map, response -> {
            try {
                if (response.getInt("success") == 1) {
                    ToastUtil.toast(ToDoListActivity.this, "打卡成功");
                    // Reloads the current month so the streak and VIP counts and the calendar
                    // marks reflect the new sign-in.
                    getSignInDays(DateUtils.todayStr());
                } else {
                    ToastUtil.toast(ToDoListActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_create_plan)
    public void openCreatePlanDialog(View v) {

        // Mode 1 with no plan object opens the dialog for a new plan; the callback's JSON carries
        // the chosen type, name, time, repeat mode and, for mode 3, the weekday flags.
        DialogUtil.openCreatePlanDialogCallBack(this, 1, null, response -> {
            LogUtil.log(response.toString());

            Map<String, String> map = new HashMap<>();
            try {
                map.put("classid", String.valueOf(response.getInt("planTypeId")));
                map.put("name", String.valueOf(response.getString("planName")));
                map.put("plan_time", String.valueOf(response.getInt("planTime")));
                int studyTimes = response.getInt("studyTimes");
                map.put("ctype", String.valueOf(studyTimes));
                JSONArray weekArr = null;
                // Only repeat mode 3 reads weekDays; modes 1 and 2 pass null, which planDateStr
                // does not touch for those modes.
                if (studyTimes == 3) {
                    weekArr = response.getJSONArray("weekDays");
                }
                map.put("cinfo", planDateStr(studyTimes, weekArr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/addStudyPlan", map, response1 -> {
                try {
                    if (response1.getInt("success") == 1) {
                        ToastUtil.toast(ToDoListActivity.this, "计划创建成功");
                        // Refreshing from today moves the calendar back to the current month even
                        // if another month was being viewed.
                        getSignInDays(DateUtils.todayStr());
                    } else {
                        ToastUtil.toast(ToDoListActivity.this, response1.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


        });
    }

    public void openEditPlanDialog(JSONObject object) {
        if (object != null) {
            try {
                // Adds the selected day as "M月D日" to the plan object before the dialog opens, for
                // example "3月5日" for March 5; a null object is passed through unchanged.
                object.put("date", mMonth + "月" + mDay + "日");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DialogUtil.openCreatePlanDialogCallBack(this, 2, object, response -> {
            LogUtil.log(response.toString());
            Map<String, String> map = new HashMap<>();
            try {
                map.put("planid", String.valueOf(response.getInt("planId")));
                map.put("classid", String.valueOf(response.getInt("planTypeId")));
                map.put("planname", String.valueOf(response.getString("planName")));
                map.put("plan_time", String.valueOf(response.getInt("planTime")));
                String acttype = "CURRENT";
                // modifyType 1 is sent as CURRENT and every other value as CBEHIND.
                if (response.getInt("modifyType") != 1) {
                    acttype = "CBEHIND";
                }
                map.put("acttype", acttype);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/modStudyPlan", map, response1 -> {
                try {
                    if (response1.getInt("success") == 1) {
                        ToastUtil.toast(ToDoListActivity.this, "计划修改成功");
                        getSignInDays(DateUtils.todayStr());
                    } else {
                        ToastUtil.toast(ToDoListActivity.this, response1.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


        });
    }

    public void openDeletePlanDialog(JSONObject object) {
        DialogUtil.openDeletePlanDialogCallBack(this, response -> {
            Map<String, String> map = new HashMap<>();

            try {
                // The plan id comes from the object passed in, not from the dialog, whose response
                // only picks the scope: type 1 is CURRENT, anything else CBEHIND.
                map.put("planid", String.valueOf(object.getInt("planId")));
                String acttype = "CURRENT";
                if (response.getInt("type") != 1) {
                    acttype = "CBEHIND";
                }
                map.put("acttype", acttype);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/delStudyPlan", map, response1 -> {
                try {
                    if (response1.getInt("success") == 1) {
                        ToastUtil.toast(ToDoListActivity.this, "计划删除成功");
                        getSignInDays(DateUtils.todayStr());
                    } else {
                        ToastUtil.toast(ToDoListActivity.this, response1.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Two chained requests: status 3 is set first, and the study time is posted only after that
     * succeeds.
     */
    public void completePlan(int studyTime, int planId) {
        Map<String, String> map = new HashMap<>();
        map.put("planid", String.valueOf(planId));
        map.put("status", String.valueOf(3));
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/setUserPlanStatus", map, response -> {
            try {
                if (response.getInt("success") == 1) {
                    setStudyTime(studyTime, planId);
                } else {
                    ToastUtil.toast(ToDoListActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setStudyTime(int time, int planId) {
        Map<String, String> map = new HashMap<>();
        map.put("planid", String.valueOf(planId));
        map.put("study_time", String.valueOf(time));
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/setUserPlanStudyTime", map, response -> {
            try {
                if (response.getInt("success") == 1) {
                    // Reloads whichever day is selected when this response arrives.
                    getTaskListByDate(mYear, mMonth, mDay);
                } else {
                    ToastUtil.toast(ToDoListActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the "#"-joined list of dates a new plan covers, starting today: mode 1 gives today
     * only, mode 2 today plus the next 13 days (14 dates), and any other mode the days within
     * those 14 whose weekday flag is 1.
     */
    private String planDateStr(int type, JSONArray array) {
        if (type == 1) {
            return DateUtils.todayStr();
        } else if (type == 2) {
            String dateStr = DateUtils.todayStr();
            String nextDate = DateUtils.todayStr();
            for (int i = 0; i < 13; i++) {
                nextDate = DateUtils.getNextDayDate(nextDate);
                dateStr = dateStr + "#" + nextDate;
            }
            return dateStr;
        } else {
            try {
                // Flags are indexed by DateUtils.getWeekOfDate, so the array needs one slot per
                // weekday value; unflagged slots stay 0.
                int[] weekArr = new int[7];
                for (int i = 0; i < array.length(); i++) {
                    weekArr[i] = array.getInt(i);
                }
                String result = "";
                String nextDate = DateUtils.todayStr();

                if (isInWeekDays(weekArr, nextDate)) {
                    result = nextDate;
                }

                // Fourteen days span exactly two weeks, so each flagged weekday yields two dates;
                // flagging a single weekday gives two dates, and no flags give an empty string.
                for (int i = 0; i < 13; i++) {
                    nextDate = DateUtils.getNextDayDate(nextDate);
                    if (isInWeekDays(weekArr, nextDate)) {
                        if (result == "") {
                            result = nextDate;
                        } else {
                            result = result + "#" + nextDate;
                        }
                    }
                }
                return result;

            } catch (JSONException e) {
                e.printStackTrace();
                // A weekDays element that is not an int makes the result null.
                return null;
            }
        }
    }

    private boolean isInWeekDays(int[] weeks, String date) {
        // Relies on getWeekOfDate returning a value in 0..6 to index the seven-slot array.
        int w = DateUtils.getWeekOfDate(date);
        return weeks[w] == 1;
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View v) {
        finish();
    }

    /**
     * Loads one month's records for the year and month of dateStr, sorted descending, then
     * rebuilds the calendar and loads the tasks for the day carried by dateStr.
     */
    private void getSignInDays(String dateStr) {
        Map<String, String> map = new HashMap<>();
        map.put("year", DateUtils.getYear(dateStr));
        map.put("month", DateUtils.getMonth(dateStr));
        map.put("order", "desc");

        OkHttpRequestUtil.getInstance().formPost(this, "Sgin_In/index", map, response -> {
            try {
                if (response.getInt("success") == 1) {
                    JSONObject data = response.getJSONObject("data");
                    JSONObject studyPlan = data.getJSONObject("studyplan");
                    JSONArray planData = studyPlan.getJSONArray("data");
                    mDoneNum = studyPlan.getInt("done_num");
                    mTvTodoCompleteNum.setText(String.valueOf(mDoneNum));
                    int contincount = data.getInt("contincount");
                    // contincount is shown as "N天" and getvipcount as "N天VIP".
                    mTvSignInNum.setText(contincount + "天");
                    int getvipcount = data.getInt("getvipcount");
                    mTvVipDaysNum.setText(getvipcount + "天VIP");

                    mSignInDateList = new ArrayList<>();
                    for (int i = 0; i < planData.length(); i++) {
                        Map<String, String> dayMap = new HashMap<>();
                        JSONObject dateObj = planData.getJSONObject(i);
                        dayMap.put("date", dateObj.getString("c_time"));
                        dayMap.put("state", String.valueOf(dateObj.getInt("is_done")));
                        mSignInDateList.add(dayMap);
                    }


                    // Clearing the tapped day makes initCalendarView select the day parsed from
                    // dateStr rather than a day from the previous month.
                    mClickDay = -1;
                    initCalendarView(dateStr);
                    getTaskListByDate(mYear, mMonth, mDay);
                } else {
                    ToastUtil.toast(ToDoListActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Rebuilds the whole grid from scratch each time, so it must run on the main thread and
     * discards any earlier cells and listeners.
     */
    private void initCalendarView(String dateStr) {
        mCalendarDaysLayout.removeAllViews();
        mDateStr = dateStr;
        getYmd(dateStr);
        LinearLayout layoutLine = null;
        // getYmd has just set mDay from dateStr; a tapped day overrides it so the selection
        // survives the rebuild.
        if (mClickDay != -1) {
            mDay = mClickDay;
        }
        int preDayNum = preSpaceDayCount();
        int dayNum = getDayCount();
        // Rounds the cell count up to whole weeks: 5 leading blanks and 31 days give (5 + 31 + 6)
        // / 7 * 7 = 42 cells, six rows.
        int allNum = (preDayNum + dayNum + 7 - 1) / 7 * 7;
        for (int i = 0; i < allNum; i++) {
            if (i % 7 == 0) {
                // Index 0 always starts a row, so layoutLine is set before the first addView.
                layoutLine = buildRowLayout();
                mCalendarDaysLayout.addView(layoutLine);
            }

            CalendarInnerView innerView = new CalendarInnerView(this);
            innerView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            // Leading and trailing blank cells get no tag or click listener.
            if (i < preDayNum || i > (dayNum - 1 + preDayNum)) {
                innerView.setData("", 0);
            } else {
                int date = i - preDayNum + 1;
                int state = 3;
                // Since mDay already equals mClickDay when a day was tapped, only the selected day
                // gets state 4; the others take 1, 2 or 3 from calendarDayState.
                if (mClickDay != date && mDay != date) {
                    state = calendarDayState(date);
                } else {
                    state = 4;
                }
                innerView.setData(date + "", state);
                innerView.setTag(date);
                innerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        mClickDay = tag;
                        getTaskListByDate(mYear, mMonth, tag);
                        // Rebuilds from the dateStr captured when this grid was made, with
                        // mClickDay now set to the tapped day.
                        initCalendarView(dateStr);
                    }
                });
            }
            layoutLine.addView(innerView);

        }
    }

    private void getTaskListByDate(int year, int month, int day) {
        Map<String, String> map = new HashMap<>();
        // Formatted by DateUtils so the request and the today check below use the same format.
        map.put("day", DateUtils.formatDate(year, month, day));

        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/getUserDayPlan", map, response -> {
            try {
                if (response.getInt("success") == 1) {
                    mTaskList.clear();
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TodoItem item = new TodoItem();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        item.setId(jsonObject.getInt("id"));

                        item.setState(jsonObject.getInt("status"));
                        item.setLabelId(jsonObject.getInt("classid"));
                        item.setPlanName(jsonObject.getString("name"));
                        item.setLabelName(jsonObject.getString("classname"));

                        item.setPlanTime(jsonObject.getInt("plan_time"));
                        item.setStudyTime(jsonObject.getInt("study_time"));

                        mTaskList.add(item);
                    }
                    // Only a load for today updates the list used by signIn; loads for other days
                    // leave it as it was.
                    if (DateUtils.todayStr().equals(DateUtils.formatDate(year, month, day))) {
                        mTodayTaskList.clear();
                        mTodayTaskList.addAll(mTaskList);
                    }

                    mTodoAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toast(ToDoListActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initTaskListView() {
        mTodoAdapter = new TodoAdapter(this, R.layout.adapter_todo_list, mTaskList);
        mLvTodoList.setAdapter(mTodoAdapter);
    }

    /**
     * Maps a day of the shown month to 1 for a record with is_done 1, 2 for a record with any
     * other value, and 3 when no record matches or nothing has loaded yet.
     */
    private int calendarDayState(int day) {
        if (mSignInDateList != null) {
            // Zero-pads month and day so it matches c_time, for example 2024, 3 and 5 give
            // "2024-03-05".
            String dateStr = mYear + "-" + (mMonth >= 10 ? mMonth : ("0" + mMonth)) + "-" + (day >= 10 ? day : ("0" + day));
            for (int i = 0; i < mSignInDateList.size(); i++) {
                Map<String, String> map = mSignInDateList.get(i);
                if (dateStr.equals(map.get("date"))) {
                    //已完成
                    if (map.get("state").equals("1")) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
        }
        return 3;
    }

    /**
     * Row of equal cells: each cell has width 0 and weight 1, so seven cells split the row evenly.
     */
    private LinearLayout buildRowLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    /**
     * Splits "year-month-day" on the first two dashes; "2024-03-05" gives 2024, 3 and 5, since
     * parseInt drops the leading zero, and sets the title to "2024年3月".
     */
    private void getYmd(String dateStr) {
        mYear = Integer.parseInt(dateStr.substring(0, dateStr.indexOf('-')));
        String mdStr = dateStr.substring(dateStr.indexOf('-') + 1, dateStr.length());
        mMonth = Integer.parseInt(mdStr.substring(0, mdStr.indexOf('-')));
        mDay = Integer.parseInt(mdStr.substring(mdStr.indexOf('-') + 1, mdStr.length()));
        mTvCalendarDate.setText(mYear + "年" + mMonth + "月");
        // The result of this call is not used; getDayCount calls isLeapYear itself.
        isLeapYear();
    }

    /**
     * Gregorian rule: a century year is leap only when divisible by 400, so 1900 is not leap,
     * while 2000 and 2024 are.
     */
    private boolean isLeapYear() {
        if (mYear % 100 == 0) {
            return mYear % 400 == 0;
        } else {
            return mYear % 4 == 0;
        }
    }

    /**
     * February gets 28 or 29, the seven long months 31, and every other month value 30.
     */
    private int getDayCount() {
        int days = 0;
        if (mMonth == 2) {
            if (isLeapYear()) {
                days = 29;
            } else {
                days = 28;
            }
        }
        if (mMonth == 1 || mMonth == 3 || mMonth == 5 || mMonth == 7 || mMonth == 8 || mMonth == 10 || mMonth == 12) {
            days = 31;
        } else if (mMonth != 2) {
            days = 30;
        }
        return days;
    }

    // number of blank cells before the 1st of the month, from its weekday
    private int preSpaceDayCount() {
        int y = mYear;
        int m = mMonth;
        // January and February count as months 13 and 14 of the previous year, as the formula
        // expects; January 2024 is computed with m=13, y=2023 and yields 1 blank, so grid rows
        // start on Sunday.
        if (m == 1 || m == 2) {
            m += 12;
            y--;
        }
        // The weekday of the 1st as 0 for Monday through 6 for Sunday, plus 1 and wrapped by 7,
        // giving 0 to 6 blank cells. For March 2024: ((1 + 6 + 2 + 2024 + 506 - 20 + 5) % 7 + 1) % 7
        // = 5, so the first row starts with five blanks. A month starting on Sunday gets no blanks.
        int day = ((1 + 2 * m + 3 * (m + 1) / 5 + y + y / 4 - y / 100 + y / 400) % 7 + 1) % 7;
        return day;
    }

    /**
     * Calendar gestures: a tap selects a day recorded by onInnerViewClick, and a mostly horizontal
     * fling switches month.
     */
    private void initGestureDetector() {
        mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {


            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Selects whatever day onInnerViewClick last stored. It is cleared after use, so 0
                // means no day cell was tapped.
                if (mTmpTag <= 0) {
                    return false;
                }
                int tmpDay = mTmpTag;
                mTmpTag = 0;
                mClickDay = tmpDay;
                getTaskListByDate(mYear, mMonth, tmpDay);
                initCalendarView(mDateStr);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                LogUtil.log("onScroll");
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                LogUtil.log("onFling");
                // Positive x means the finger moved left, which loads the next month; negative x
                // loads the previous one. x cannot be 0 here, since |x| must exceed |y|, so date
                // is always set.
                float x = e1.getX() - e2.getX();
                float y = e1.getY() - e2.getY();
                if (Math.abs(x) > Math.abs(y)) {
                    String date = "";
                    if (x > 0) {
                        date = DateUtils.getNextFirstMonthDate(DateUtils.formatDate(mYear, mMonth, mDay));
                    } else if (x < 0) {
                        date = DateUtils.getBeforeFirstMonthDate(DateUtils.formatDate(mYear, mMonth, mDay));
                    }
                    // Reloading through getSignInDays also rebuilds the grid and loads tasks for
                    // the day in the new date.
                    getSignInDays(date);
                    return true;
                }
                // Mostly vertical flings are not handled.
                return false;
            }
        });
        mCalendarDaysLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the detector, and returning true keeps the layout receiving
                // the move and up events of a gesture it started, which fling detection needs.
                mDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_open_task_tip)
    public void openTaskDialog(View v) {
        TaskTipDialog dialog = new TaskTipDialog(this);
        dialog.setConfirmOnclickListener(new TaskTipDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(JSONArray array) {

            }
        });
        dialog.show();
    }

    /**
     * Only records the day; the selection happens when the detector reports the single tap.
     */
    public void onInnerViewClick(int tag) {
        mTmpTag = tag;
    }

    /**
     * Runs on the main thread, since the reload's response updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTaskList(RefreshTaskEvent event) {
        // Reloads the currently selected day, which may not be today.
        getTaskListByDate(mYear, mMonth, mDay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
        LoadingDialog.destroy();
    }
}
