package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
 * No setContentView call appears here: the layoutId and viewId annotations are handed to
 * AnnotationUtils.injectActivity in onCreate, so the annotated view fields are usable only after
 * that call.
 */
@ViewAnnotation(layoutId = R.layout.activity_todolist1)
public class ToDoList1Activity extends AppCompatActivity{
    @ViewAnnotation(viewId = R.id.btn_title_back)
    private View mBtnBack;
    @ViewAnnotation(viewId = R.id.img_right)
    private View mBtnShare;
    @ViewAnnotation(viewId = R.id.calendar_days_layout)
    private LinearLayout mCalendarDaysLayout;
    @ViewAnnotation(viewId = R.id.todo_date)
    private TextView mTvCalendarDate;
    @ViewAnnotation(viewId = R.id.btn_create_plan)
    private ImageView mBtnCreatePlan;
    @ViewAnnotation(viewId = R.id.list_todo)
    private NoScrollListView mLvTodoList;
    /**
     * mYear and mMonth name the month shown in the grid, mDay is the selected day of that month,
     * and mClickDay is the day the user tapped, with -1 meaning none since the last month load.
     */
    private int mYear,mMonth,mDay,mClickDay;
    /**
     * Receives every touch on the calendar grid; it turns taps into day selection and horizontal
     * flings into month changes.
     */
    private GestureDetector mDetector;
    @ViewAnnotation(viewId = R.id.todo_sign_in_days_num)
    private TextView mTvSignInNum;
    @ViewAnnotation(viewId = R.id.todo_vip_days_num)
    private TextView mTvVipDaysNum;
    @ViewAnnotation(viewId = R.id.todo_complete_num)
    private TextView mTvTodoCompleteNum;
    /**
     * Stays null until the first successful month load; each map holds a "date" string from c_time
     * and a "state" string that is "1" for a done day.
     */
    private List<Map<String,String>> mSignInDateList;
    private List<TodoItem> mTaskList;
    /**
     * A copy of the tasks from the last load whose date was today; signIn checks it even while
     * another day is on screen.
     */
    private List<TodoItem> mTodayTaskList;
    private TodoAdapter mTodoAdapter;
    /**
     * Completed-task count from the last month load; passed to the study report screens as
     * doneNum.
     */
    private int mDoneNum;
    /**
     * The date string last passed to initCalendarView, reused when a tap rebuilds the grid from
     * the gesture detector.
     */
    private String mDateStr;

    @ViewAnnotation(viewId = R.id.todo_switch_btn)
    private LinearLayout mBtnSwitchTip;
    @ViewAnnotation(viewId = R.id.todo_switch_btn_slider)
    private View mBtnSwitchTipSlider;

    private int mStudyTipState;//是否开启学习提醒，状态描述，0=关闭，1=开启

    @ViewAnnotation(viewId = R.id.btn_today_sign_in)
    private TextView mBtnSignIn;

    @ViewAnnotation(viewId = R.id.btn_study_report)
    private View mBtnStudyReport;

    @ViewAnnotation(viewId = R.id.btn_open_task_tip)
    private TextView mBtnOpenTaskTip;

    /**
     * Set by onInnerViewClick and read once by onSingleTapUp.
     */
    private int mTmpTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under a transparent status bar on API 21 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before anything that touches an injected view field, which includes
        // initGestureDetector and initTaskListView below.
        AnnotationUtils.injectActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Both lists are created before initTaskListView hands mTaskList to the adapter and before
        // any response handler fills them.
        mTaskList = new ArrayList<>();
        mTodayTaskList = new ArrayList<>();
        // Registered here and unregistered in onDestroy so refreshTaskList receives
        // RefreshTaskEvent only while the screen exists.
        EventBus.getDefault().register(this);
        initGestureDetector();
        // Starts with today's month, with today selected.
        getSignInDays(DateUtils.todayStr());
        initTaskListView();
        getTipState();
    }

    @ViewAnnotation(onclick = R.id.todo_switch_btn)
    public void switchTipState(View view){
       // Sends the opposite of the last known state: 1 becomes 0, and 0 or any other value becomes
       // 1.
       Map<String,String> params = new HashMap<>();
       if(mStudyTipState == 1){
           params.put("is_open",String.valueOf(0));
       }else{
           params.put("is_open",String.valueOf(1));
       }
       OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/setDayStudyNoticeStatus", params, response -> {
           try {
               if(response.getInt("success")==1){
                   // Instead of flipping the switch locally, re-reads the state from the server,
                   // so the switch only moves once the server confirms.
                   getTipState();
               }else{
                   ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
               }
           } catch (Exception e) {
               e.printStackTrace();
           }
       });
    }

    private void getTipState(){
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/getDayStudyNoticeStatus", new HashMap<>(), response -> {
            try {
                if(response.getInt("success")==1){
                    JSONObject data = response.getJSONObject("data");
                    mStudyTipState = data.getInt("is_open");
                    // A value of 1 moves the slider right on the colored background; any other
                    // value moves it left on the gray one.
                    if(mStudyTipState == 1){
                        mBtnSwitchTip.setBackgroundResource(R.drawable.round_textview_comm_btn);
                        mBtnSwitchTip.setGravity(Gravity.RIGHT);
                    }else{
                        mBtnSwitchTip.setBackgroundResource(R.drawable.round_gray_switch);
                        mBtnSwitchTip.setGravity(Gravity.LEFT);
                    }
                }else{
                    ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_study_report)
    public void goStudyReport(View view){
        Intent intent;
        // A tablet gets StudyReport1Activity and a phone gets StudyReportActivity; the same check
        // appears in goBtnStudyReport.
        if(DensityUtil.isPad(this)){
            intent = new Intent(this, StudyReport1Activity.class);
        }else{
            intent = new Intent(this, StudyReportActivity.class);
        }
        // This entry opens the report with isShare true, while goBtnStudyReport passes false;
        // otherwise the two methods are the same.
        intent.putExtra("isShare",true);
        intent.putExtra("doneNum", mDoneNum);
        startActivity(intent);
    }

    /**
     * 按钮查看记录
     * @param view
     */
    @ViewAnnotation(onclick = R.id.btn_study_report1)
    public void goBtnStudyReport(View view){
        Intent intent;
        if(DensityUtil.isPad(this)){
            intent = new Intent(this, StudyReport1Activity.class);
        }else{
            intent = new Intent(this, StudyReportActivity.class);
        }
        intent.putExtra("isShare",false);
        intent.putExtra("doneNum", mDoneNum);
        startActivity(intent);
    }

    /**
     * 打卡按钮
     */
    @ViewAnnotation(onclick = R.id.btn_today_sign_in)
    public void signIn(View view){
        // mTodayTaskList is filled only when a task load for today's date succeeds, so until then
        // it is empty and sign-in stops here.
        if(mTodayTaskList.size() == 0){
            DialogUtil.openTipDialog(this, "今天还没有任何计划，\n 请创建任务并完成后再来打卡");
            return;
        }
        // Any task in state 1 blocks sign-in; completePlan moves a task to state 3.
        for(int i=0; i< mTodayTaskList.size(); i++){
            if(mTodayTaskList.get(i).getState() == 1){
                DialogUtil.openTipDialog(this, "今天的学习计划还没有完成哦~ \n 请完成当日学习任务后再来打卡~");
                return;
            }
        }
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(this, "Sgin_In/signIn", params, response -> {
            try {
                if(response.getInt("success")==1){
                    ToastUtil.toast(ToDoList1Activity.this, "打卡成功");
                    // Reloads today's month so the new sign-in mark, streak and VIP counts show
                    // up.
                    getSignInDays(DateUtils.todayStr());
                }else{
                    ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 打开添加计划弹窗
     */
    @ViewAnnotation(onclick = R.id.btn_create_plan)
    public void openCreatePlanDialog(View view){
        // Mode 1 with no plan opens the dialog for a new plan; the callback gets the entered
        // fields as a JSON object.
        DialogUtil.openCreatePlanDialogCallBack(this, 1, null, tmpPlan -> {
            LogUtil.log(tmpPlan.toString());
            Map<String, String> params = new HashMap<>();
            try {
                params.put("classid",String.valueOf(tmpPlan.getInt("planTypeId")));
                params.put("name",String.valueOf(tmpPlan.getString("planName")));
                params.put("plan_time",String.valueOf(tmpPlan.getInt("planTime")));
                int studyTimes = tmpPlan.getInt("studyTimes");
                params.put("ctype",String.valueOf(studyTimes));
                JSONArray weekDays = null;
                // Only a weekly plan (studyTimes 3) supplies weekDays; for types 1 and 2
                // planDateStr ignores the null array.
                if(studyTimes == 3)
                    weekDays = tmpPlan.getJSONArray("weekDays");
                // cinfo is the '#'-joined list of dates the plan covers, built by planDateStr.
                params.put("cinfo",planDateStr(studyTimes, weekDays));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpRequestUtil.getInstance().formPost(ToDoList1Activity.this, "Userstuplan/addStudyPlan", params, response -> {
                try {
                    if(response.getInt("success")==1){
                        ToastUtil.toast(ToDoList1Activity.this, "计划创建成功");
                        // Reloading from today resets the calendar and selection to today's month
                        // and day.
                        getSignInDays(DateUtils.todayStr());
                    }else{
                        ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * 打开编辑计划弹窗
     */
    public void openEditPlanDialog(JSONObject plan){
        // Adds the selected day as month and day text (for example "3月9日") before the plan goes to
        // the dialog in mode 2.
        if(plan != null){
           try {
               plan.put("date",mMonth + "月" + mDay + "日");
           } catch (JSONException e) {
               e.printStackTrace();
           }
        }
        DialogUtil.openCreatePlanDialogCallBack(this, 2, plan, tmpPlan -> {
            LogUtil.log(tmpPlan.toString());
            Map<String, String> params = new HashMap<>();
            try {
                params.put("planid",String.valueOf(tmpPlan.getInt("planId")));
                params.put("classid",String.valueOf(tmpPlan.getInt("planTypeId")));
                params.put("planname",String.valueOf(tmpPlan.getString("planName")));
                params.put("plan_time",String.valueOf(tmpPlan.getInt("planTime")));
                // modifyType 1 sends CURRENT and any other value sends CBEHIND; the delete dialog
                // maps its type the same way.
                params.put("acttype",tmpPlan.getInt("modifyType") == 1? "CURRENT" : "CBEHIND");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpRequestUtil.getInstance().formPost(ToDoList1Activity.this, "Userstuplan/modStudyPlan", params, response -> {
                try {
                    if(response.getInt("success")==1){
                        ToastUtil.toast(ToDoList1Activity.this, "计划修改成功");
                        getSignInDays(DateUtils.todayStr());
                    }else{
                        ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * 打开删除计划弹窗
     */
    public void openDeletePlanDialog(JSONObject plan){
        // The plan id comes from the plan passed in; the dialog's choice supplies only the type.
        DialogUtil.openDeletePlanDialogCallBack(this, choice -> {
            Map<String,String> params = new HashMap<>();
            try {
                params.put("planid",String.valueOf(plan.getInt("planId")));
                params.put("acttype",choice.getInt("type")==1?"CURRENT":"CBEHIND");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpRequestUtil.getInstance().formPost(ToDoList1Activity.this, "Userstuplan/delStudyPlan", params, response -> {
                try {
                    if(response.getInt("success")==1){
                        ToastUtil.toast(ToDoList1Activity.this, "计划删除成功");
                        getSignInDays(DateUtils.todayStr());
                    }else{
                        ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Returns the '#'-separated dates a new plan covers, starting from today, for the three plan
     * types.
     */
    private String planDateStr(int studyTimes, JSONArray weekDays){
        // Type 1 covers today only.
        if(studyTimes == 1){
            return DateUtils.todayStr();
        }
        // Type 2 covers today plus the next 13 days, 14 dates in all: today, then each following
        // day appended after a '#'.
        if(studyTimes == 2){
            String tmpDate = DateUtils.todayStr();
            String tmpNextDate = DateUtils.todayStr();
            for(int i=0;i<13;i++) {
                tmpNextDate = DateUtils.getNextDayDate(tmpNextDate);
                tmpDate += ("#" + tmpNextDate);
            }
            return tmpDate;
        }
        // Any other type is a weekly plan: weekDays holds one flag per weekday index, and 1 marks
        // a chosen day.
        try {
            int []week = new int[7];
            for(int j=0;j<weekDays.length();j++){
                week[j] = weekDays.getInt(j);
            }
            String tmpDate = DateUtils.todayStr();
            String tmpTotalDate = "";
            // Only dates in the same 14-day window are checked, so a weekday chosen once per week
            // appears twice; for example two chosen weekdays give four dates.
            if(isInWeekDays(week, tmpDate))
                tmpTotalDate = tmpDate;
            for(int i=0;i<13;i++){
                tmpDate = DateUtils.getNextDayDate(tmpDate);
                if(isInWeekDays(week, tmpDate)){
                    // The first match is stored without a leading '#', and each later match is
                    // appended with one.
                    if(tmpTotalDate == ""){
                        tmpTotalDate = tmpDate;
                    }else{
                       tmpTotalDate += ("#"+tmpDate);
                    }
                }
            }
            return tmpTotalDate;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when reading weekDays throws a JSONException; the caller then puts null
        // into cinfo.
        return null;
    }

    /**
     * 判断当前日期是否在周几里
     * @param dateStr
     * @return
     */
    private boolean isInWeekDays(int[] weekDays, String dateStr){
        // getWeekOfDate gives the index into the 7-slot array, and the date counts when that slot
        // holds 1.
        return weekDays[DateUtils.getWeekOfDate(dateStr)]==1;
    }

    /**
     * 关闭当前act
     * @param view
     */
    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View view){
        finish();
    }

    /**
     * 获取打卡日数据
     */
    private void getSignInDays(String dateStr){
        Map<String, String> params = new HashMap<>();
        params.put("year", DateUtils.getYear(dateStr));
        params.put("month",DateUtils.getMonth(dateStr));
        // year and month pick the month to load; the grid always shows the month of dateStr.
        params.put("order","desc");
        OkHttpRequestUtil.getInstance().formPost(this, "Sgin_In/index", params, response -> {
            try {
                if(response.getInt("success") == 1){
                    JSONObject data = response.getJSONObject("data");
                    JSONObject studyPlan = data.getJSONObject("studyplan");
                    JSONArray dataList = studyPlan.getJSONArray("data");
                    // done_num, contincount and getvipcount come from this one response and fill
                    // the three summary counters.
                    mDoneNum = studyPlan.getInt("done_num");
                    mTvTodoCompleteNum.setText(String.valueOf(mDoneNum));
                    mTvSignInNum.setText(data.getInt("contincount") + "天");
                    mTvVipDaysNum.setText(data.getInt("getvipcount") + "天VIP");
                    // A fresh list replaces the old one, so marks from a previously shown month
                    // never leak into this one.
                    mSignInDateList = new ArrayList<>();
                    for(int i=0;i<dataList.length();i++){
                        Map<String,String> tmpMap = new HashMap<>();
                        JSONObject tmpObj = dataList.getJSONObject(i);
                        tmpMap.put("date",tmpObj.getString("c_time"));
                        tmpMap.put("state",String.valueOf(tmpObj.getInt("is_done")));
                        mSignInDateList.add(tmpMap);
                    }
                    // Clears any tapped day so that initCalendarView selects the day from dateStr
                    // itself.
                    mClickDay =-1;
                    initCalendarView(dateStr);
                    // mDay was set from dateStr during initCalendarView, so this loads the tasks
                    // of that day, for example today or the date a fling produced.
                    getTaskListByDate(mYear, mMonth, mDay);
                }else{
                    ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 初始化打卡日历
     */
    private void initCalendarView(final String dateStr){
        // The grid is rebuilt from scratch on every call, whether a month loads or a day is
        // tapped.
        mCalendarDaysLayout.removeAllViews();
        mDateStr = dateStr;
        // getYmd sets mYear, mMonth and mDay from dateStr; a tapped day then overrides mDay, so
        // later reloads that read mDay follow the tapped day.
        getYmd(dateStr);
        if(mClickDay != -1)
            mDay = mClickDay;
        int spaceDayCount = preSpaceDayCount();
        int maxDay = getDayCount();
        int totalDay = maxDay + spaceDayCount;
        // Rounds the cell count up to whole weeks; for example 31 days after 5 blanks gives 36
        // cells, rounded to 42, which is six rows.
        totalDay = (totalDay + 7 - 1)/7*7;
        LinearLayout tmpLayout = null;
        for(int i=0;i<totalDay;i++){
            if(i%7==0){
                tmpLayout = buildRowLayout();
                mCalendarDaysLayout.addView(tmpLayout);
            }
            CalendarInnerView tmpView = new CalendarInnerView(this);
            tmpView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            // Only cells from the first blank offset through offset plus maxDay minus 1 hold days,
            // and each cell's day is its index minus the offset plus 1.
            if(i>=spaceDayCount && i<=spaceDayCount+maxDay-1){
                int tmpDay = i-spaceDayCount+1;
                int tmpState = 1;
                // The selected day gets state 4 in place of its sign-in state.
                if(mClickDay == tmpDay || mDay == tmpDay){
                   tmpState = 4;
                }else{
                   tmpState = calendarDayState(tmpDay);
                }
                tmpView.setData(""+tmpDay, tmpState);
                tmpView.setTag(tmpDay);
                // A tap selects the day, loads its tasks and rebuilds the same month from the
                // captured dateStr, without a new month request.
                tmpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tmpDay = (int)view.getTag();
                        mClickDay = tmpDay;
                        getTaskListByDate(mYear, mMonth, tmpDay);
                        initCalendarView(dateStr);
                    }
                });
            }else{
                // Leading and trailing filler cells get empty text, state 0 and no click listener.
                tmpView.setData("",0);
            }
            tmpLayout.addView(tmpView);
        }
    }


    /**
     * 根据日期获取任务信息
     * @param year
     * @param month
     * @param day
     */
    private void getTaskListByDate(int year, int month, int day){
        Map<String, String> params = new HashMap<>();
        // The day is formatted with DateUtils.formatDate; the same formatting is compared with
        // todayStr below to tell if this is today.
        params.put("day",DateUtils.formatDate(year, month, day));
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/getUserDayPlan", params, response -> {
            try {
                if(response.getInt("success")==1){
                    // Clearing in place keeps the adapter bound to this list; the adapter is
                    // notified once after the refill.
                    mTaskList.clear();
                    JSONArray dataList = response.getJSONArray("data");
                    for(int i=0; i<dataList.length(); i++){
                        TodoItem item = new TodoItem();
                        JSONObject obj = dataList.getJSONObject(i);
                        item.setId(obj.getInt("id"));
                        item.setState(obj.getInt("status"));
                        item.setLabelId(obj.getInt("classid"));
                        item.setPlanName(obj.getString("name"));
                        item.setLabelName(obj.getString("classname"));
                        item.setPlanTime(obj.getInt("plan_time"));
                        item.setStudyTime(obj.getInt("study_time"));
                        mTaskList.add(item);
                    }
                    // Refreshes the today snapshot only for today's date, so signIn keeps working
                    // while another day is on screen.
                    if(DateUtils.todayStr().equals(DateUtils.formatDate(year, month, day))){
                        mTodayTaskList.clear();
                        mTodayTaskList.addAll(mTaskList);
                    }
                    mTodoAdapter.notifyDataSetChanged();
                }else{
                    ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 计划修改完成
     * @param studyTime
     * @param id
     */
    public void completePlan(int studyTime, int id){
        Map<String,String> params = new HashMap<>();
        params.put("planid",String.valueOf(id));
        // Sends status 3 first; the study time is posted only after that succeeds.
        params.put("status",String.valueOf(3));
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/setUserPlanStatus", params, response -> {
            try {
                if(response.getInt("success")==1){
                    // Chains to setStudyTime, which reloads the task list once both posts have
                    // succeeded.
                    setStudyTime(studyTime, id);
                }else{
                    ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 新增学习时长
     * @param studyTime
     * @param id
     */
    private void setStudyTime(int studyTime, int id){
        Map<String,String> params = new HashMap<>();
        params.put("planid",String.valueOf(id));
        params.put("study_time",String.valueOf(studyTime));
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/setUserPlanStudyTime", params, response -> {
            try {
                if(response.getInt("success")==1){
                    // Reloads the selected day (mDay), which may be a tapped day rather than
                    // today.
                    getTaskListByDate(mYear, mMonth, mDay);
                }else{
                    ToastUtil.toast(ToDoList1Activity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 初始化任务清单
     */
    private void initTaskListView(){
        // The adapter shares mTaskList, so every later refill shows up after notifyDataSetChanged.
        mTodoAdapter = new TodoAdapter(this,R.layout.adapter_todo_list, mTaskList);
        mLvTodoList.setAdapter(mTodoAdapter);
    }

    /**
     * 判断当前日期是否被打卡，1=已打卡，2=未打卡，3=无黑点
     * @param day
     * @return
     */
    private int calendarDayState(int day){
        if(mSignInDateList != null){
            // Builds a zero-padded date to match c_time; for example month 3 and day 7 give the
            // year followed by "-03-07".
            String tmpDate = mYear + "-" + (mMonth>=10?mMonth:("0"+mMonth))+"-"+(day>=10?day:("0"+day));
            for(int j=0;j<mSignInDateList.size();j++){
                Map<String, String> tmpMap = mSignInDateList.get(j);
                if(tmpDate.equals(tmpMap.get("date"))){
                    // A matching entry with state "1" returns 1 and any other state returns 2; a
                    // day with no entry returns 3.
                    if(tmpMap.get("state").equals("1"))
                        return 1;
                    return 2;
                }
            }
        }else{
           // Before the first month load there are no marks, so every day gets state 3.
           return 3;
        }
        return 3;
    }

    /**
     * 构建行布局
     * @return
     */
    private LinearLayout buildRowLayout(){
        LinearLayout tmpLayout =  new LinearLayout(this);
        // Each row fills the width; its cells use weight 1 with width 0 so all seven share it
        // equally.
        tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
        return tmpLayout;
    }

    /**
     * 分析日期
     * @param dateStr
     */
    private void getYmd(String dateStr){
        // The year is the text before the first '-', the month sits between the first and second,
        // and the day follows the second.
        String yearStr = dateStr.substring(0,dateStr.indexOf('-'));
        mYear = Integer.parseInt(yearStr);
        // Integer.parseInt drops leading zeros, so a month part of "03" gives 3 and a day part of
        // "09" gives 9.
        String monthStr = dateStr.substring(dateStr.indexOf('-')+1,dateStr.length());
        mMonth = Integer.parseInt(monthStr.substring(0,monthStr.indexOf('-')));
        mDay = Integer.parseInt(monthStr.substring(monthStr.indexOf('-')+1,monthStr.length()));
        mTvCalendarDate.setText(mYear +"年"+ mMonth+"月");
        isLeapYear();
    }

    /**
     * 判断是否是闰年
     * @return
     */
    private boolean isLeapYear(){
        // Century years count as leap years only when divisible by 400; other years only when
        // divisible by 4.
        if(mYear % 100 ==0){
            return mYear % 400 == 0;
        }else {
            return mYear % 4 ==0;
        }
    }

    /**
     * 获取当月总天数
     * @return
     */
    private int getDayCount(){
        int dayCount = 0;
        // February gets 29 or 28 days from isLeapYear; the seven listed months get 31 and the rest
        // 30.
        if(mMonth==2 && isLeapYear()){
            dayCount =29;
        }else if(mMonth==2 && !isLeapYear()){
            dayCount =28;
        }else if(mMonth==1 || mMonth ==3 || mMonth==5 || mMonth==7 || mMonth==8 || mMonth == 10 || mMonth ==12){
            dayCount = 31;
        }else{
            dayCount = 30;
        }
        return dayCount;
    }

    /**
     * 计算前面空白天数
     * @return
     */
    private int preSpaceDayCount(){
        int m;
        int y;
        // January and February are treated as months 13 and 14 of the prior year, as the weekday
        // formula requires; for example, if the 1st falls on a Friday, W is 4 and five blank cells
        // precede day 1.
        if(mMonth==1 || mMonth==2){
            m=mMonth+12;
            y=mYear -1;
        }else {
            m=mMonth;
            y=mYear;
        }
        // weekday of the 1st of the month, 0 = Monday
        int W=(1+2*m+3*(m+1)/5+y+y/4-y/100+y/400)%7;
        // rows start on Sunday: a Monday 1st takes one blank, a Sunday 1st none
        return (W+1)%7;
    }
    /**
     * 初始化手势控制器
     */
    private void initGestureDetector(){
        // Calendar cells do not receive these touches directly; the grid's touch listener below
        // feeds every event to this detector.
        mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning false here changes only what onTouchEvent returns; tap and fling
                // callbacks still fire.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // mTmpTag holds the last value passed to onInnerViewClick, and it is used as the
                // tapped day. It is cleared after use, so 0 means no day cell was tapped.
                if(mTmpTag <= 0)
                    return false;
                int tmpDay = mTmpTag;
                // Clearing the tag first means a tap that lands on no cell afterwards does not
                // select the previous day again.
                mTmpTag = 0;
                // Repeats the cell click path: select the day, load its tasks, and rebuild the
                // grid from the stored mDateStr.
                mClickDay = tmpDay;
                getTaskListByDate(mYear, mMonth, tmpDay);
                initCalendarView(mDateStr);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                LogUtil.log("onScroll");
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                LogUtil.log("onFling");
                float x1 = motionEvent.getX();
                float x2 = motionEvent1.getX();
                float y1 = motionEvent.getY();
                float y2 = motionEvent1.getY();
                float absX = Math.abs(x1-x2);
                float absY = Math.abs(y1-y2);
                String dateStr = "";
                // A fling counts only when its horizontal distance is larger than its vertical
                // distance; otherwise it is ignored.
                if(absX > absY){
                    // A start x larger than the end x means the finger moved left, which goes to a
                    // later month; a right swipe goes to an earlier one.
                    if(x1 - x2 > 0){ //左滑
                        dateStr = DateUtils.getNextFirstMonthDate(DateUtils.formatDate(mYear,mMonth, mDay));
                    }else { // 右滑
                        dateStr = DateUtils.getBeforeFirstMonthDate(DateUtils.formatDate(mYear,mMonth, mDay));
                    }
                    // A full month load follows: marks, counters, grid and the tasks of the date
                    // computed above.
                    getSignInDays(dateStr);
                    return true;
                }
                return false;
            }
        });
        // Returning true keeps the grid taking the whole gesture stream, which the detector needs
        // to see both down and up events.
        mCalendarDaysLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    /**
     * 打开添加任务说明弹窗
     * @param view
     */
    @ViewAnnotation(onclick = R.id.btn_open_task_tip)
    public void openTaskDialog(View view){
        // The confirm callback is given an empty body, so confirming only does whatever the dialog
        // itself does.
        TaskTipDialog tipDialog = new TaskTipDialog(this);
        tipDialog.setConfirmOnclickListener(new TaskTipDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(JSONArray selectedLabels) {

            }
        });
        tipDialog.show();
    }

    /**
     * Stores a day tag for the next single tap; onSingleTapUp treats zero or a negative value as
     * no day.
     */
    public void onInnerViewClick(int tag){
        mTmpTag = tag;
    }

    /**
     * Runs on the main thread because the handler leads to adapter and view updates; it reloads
     * the selected day's tasks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTaskList(RefreshTaskEvent mRefreshTaskEvent){
        getTaskListByDate(mYear, mMonth, mDay);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Matches the register call in onCreate so the bus no longer delivers events here once the
        // activity is gone.
        EventBus.getDefault().unregister(this);
        LoadingDialog.destroy();
    }
}
