/*
 * Runs a timed study session for one plan: it counts down the planned minutes, shows the remaining
 * time and a progress ring, and reports the result to the server. A once-per-second Timer posts
 * CountDownEvent through EventBus, and setCountDown handles each event on the main thread. When
 * the count drops below zero, a dialog either completes the plan or adds minutes, which restarts
 * the countdown tagged "addTime". Pausing cancels the countdown and starts a second timer that
 * posts CountUpEvent to show pause time; resuming restarts the countdown from the remaining whole
 * minutes. Completing or stopping posts the plan status, then the studied minutes, and on success
 * posts RefreshTaskEvent and closes the screen.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.GoonStudyDialog;
import cn.li4.zhentibanlv.event.CountDownEvent;
import cn.li4.zhentibanlv.event.CountUpEvent;
import cn.li4.zhentibanlv.event.RefreshTaskEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.DialogUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CircleProgressView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * None of the annotated view fields below is assigned in this class's own code; they are used only
 * after AnnotationUtils.injectActivity(this) runs in onCreate.
 */
@ViewAnnotation(layoutId = R.layout.activity_start_study)
public class StartStudyActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.btn_title_back)
    private View mBtnBack;

    @ViewAnnotation(viewId = R.id.start_study_label)
    private TextView mTvPlanName;

    @ViewAnnotation(viewId = R.id.start_study_time)
    private TextView mTvPlanTime;

    @ViewAnnotation(viewId = R.id.btn_pause_study)
    private ImageView mBtnPause;

    @ViewAnnotation(viewId = R.id.btn_stop_study)
    private ImageView mBtnStop;

    /**
     * Pad-only copies of the pause and stop buttons; onCreate shows either these or
     * layoutBtnBottom, depending on DensityUtil.isPad.
     */
    @ViewAnnotation(viewId = R.id.btn_pause_study1)
    private ImageView mBtnPause1;

    @ViewAnnotation(viewId = R.id.btn_stop_study1)
    private ImageView mBtnStop1;

    @ViewAnnotation(viewId = R.id.layout_btn_bottom)
    private LinearLayout layoutBtnBottom;

    @ViewAnnotation(viewId = R.id.circle_view_start_study)
    private CircleProgressView mCircleProgressView;

    /**
     * Drives the countdown; null means no countdown is running. It is cancelled on pause, when the
     * count passes zero, and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Counts seconds up while the session is paused.
     */
    private Timer mPauseTimer;
    private GoonStudyDialog mGoonStudyDialog;

    /**
     * Whole minutes studied so far, truncated and recomputed on every tick; sent when stopping and
     * used to compute the remaining time on resume.
     */
    private int mStudyTime;
    /**
     * Total planned minutes, including every extension added so far.
     */
    private int mPlanTime;
    /**
     * Planned minutes before the current extension, so progress during an extension can add the
     * minutes already counted.
     */
    private int mOldPlanTime;
    /**
     * Pause length in minutes, chosen in the pause dialog.
     */
    private int mPauseTime;
    /**
     * Minutes added by the latest extension.
     */
    private int mAddTime;
    private String mPlanName;
    private int mPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout extend under a transparent status bar on API 21 and above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        // Needed so setCountDown and setGoonTime receive timer events; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing, and that value is sent as planid unchanged.
        mPlanId = intent.getIntExtra("planId", -1);
        mPlanName = intent.getStringExtra("planName");
        mTvPlanName.setText(mPlanName);

        // Minutes. With the default of 0, the first tick shows 00:00:00 and the next tick at -1
        // opens the completion dialog.
        mPlanTime = intent.getIntExtra("planTime", 0);
        mOldPlanTime = mPlanTime;
        mTvPlanTime.setText(time2str(mPlanTime * 60));

        // An empty action marks the main countdown, as opposed to an "addTime" extension.
        countDown(mPlanTime * 60, "");

        if (DensityUtil.isPad(this)) {
            layoutBtnBottom.setVisibility(View.GONE);
            mBtnPause1.setVisibility(View.VISIBLE);
            mBtnStop1.setVisibility(View.VISIBLE);
        } else {
            mBtnPause1.setVisibility(View.GONE);
            mBtnStop1.setVisibility(View.GONE);
            layoutBtnBottom.setVisibility(View.VISIBLE);
        }
    }

    private String time2str(int time) {

        return   secondConvertHourMinSecond(time);
    }
    /**
     * 将秒转化为时分秒(hh:mm:ss)
     * @param second int类型的秒
     * @return 返回String类型的时分秒(hh:mm:ss)
     */
    private String secondConvertHourMinSecond(int second){

        // Negative input is clamped to zeros. Example: 3725 gives hour 1 → "01:", minute 125/60=2
        // → "02", second 5 → "05", result "01:02:05". Hours of 100 or more print all their digits.
        if(second < 0){
            return "00:00:00";
        }
        String secondStr = null;
        long hour = second/3600;
        if(hour > 0){
            String hourName = "";
            if(hour<10){
                hourName = "0"+hour;
            }else{
                hourName = hour+"";
            }
            secondStr = hourName+":";
        }else{
            secondStr = "00:";
        }
        long minute = second%3600/60;
        if(minute < 10){
            secondStr = secondStr +"0" +minute;
        }else{
            secondStr = secondStr + "" +minute;
        }
        secondStr = secondStr + ":";
        long second2 = second % 60;
        if(second2 < 10){
            secondStr = secondStr + "0" + second2;
        }else{
            secondStr = secondStr + "" + second2;
        }
        return secondStr;
    }

    /**
     * The first tick fires immediately and carries time itself, then one less each second; the
     * event after the one carrying 0 carries -1, which ends the countdown. Events are posted from
     * the timer thread and reach the MAIN-mode subscriber on the main thread.
     */
    private void countDown(final int time ,final String action) {

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            int count = time;
            @Override
            public void run() {
                CountDownEvent countDownEvent = new CountDownEvent();
                countDownEvent.setAction(action);
                countDownEvent.setArg1(count--);
                EventBus.getDefault().post(countDownEvent);
            }
        }, 0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCountDown(CountDownEvent countDownEvent) {

        // A value below zero means the count has passed 00:00:00.
        if (countDownEvent.getArg1() < 0) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
                // After this, a later extension measures its progress on top of all the minutes
                // counted so far.
                mOldPlanTime = mPlanTime;
            }


            // The dialog answers with isComplete, or with time, the minutes to add.
            DialogUtil.openCompletePlanDialogCallBack(this, new DialogUtil.OnCallBack() {
                @Override
                public void callBack(JSONObject object) {

                    LogUtil.log(object.toString());

                    try {
                        boolean isComplete = object.getBoolean("isComplete");
                        if (isComplete) {
                            // A full finish reports every planned minute, extensions included, as
                            // studied.
                            completePlan(mPlanTime);
                        } else {
                            int time = object.getInt("time");
                            mAddTime = time;
                            mPlanTime += mAddTime;
                            countDown(mAddTime * 60, "addTime");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // Example: a 30-minute plan extended by 10 gives mOldPlanTime 30, mPlanTime 40,
            // mAddTime 10. At arg 300, planTime = 600-300+1800 = 2100 s, step = 2100/2400 = 0.875,
            // progress 87.5, mStudyTime 35.
            if (countDownEvent.getAction().equals("addTime")) {
                mTvPlanTime.setText(time2str(countDownEvent.getArg1()));

                //延时倒计时从mAddTime分钟递减到0，已学时长需减去countDownEvent.getArg1()
                float planTime = mAddTime * 60 - countDownEvent.getArg1() + mOldPlanTime * 60;
                float setp = planTime / (mPlanTime * 60);
                float s = 100 * setp;

                mCircleProgressView.setData(20, s);
                mStudyTime = (int) (planTime / 60);

            } else {
                mTvPlanTime.setText(time2str(countDownEvent.getArg1()));
                // Seconds elapsed, taken as float so the ratio below is not truncated. Example: a
                // 25-minute plan at arg 900 gives 1500-900 = 600 s, 600/1500 = 0.4, progress 40,
                // mStudyTime 10.
                float planTime = mPlanTime * 60 - countDownEvent.getArg1();
                float setp = planTime / (mPlanTime * 60);
                float s = 100 * setp;
                mStudyTime = (int) (planTime / 60);
                mCircleProgressView.setData(20, s);
            }
        }
    }

    /**
     * Sends two requests in order: the plan status first, and the study time only after the first
     * reports success == 1. A failure shows the server's msg; exceptions are only printed.
     */
    private void completePlan(final int studyTime) {
        Map<String, String> map = new HashMap<>();
        map.put("planid", String.valueOf(mPlanId));
        map.put("status", String.valueOf(3));
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/setUserPlanStatus", map, new OkHttpRequestUtil.OnCallBack() {
            @Override
            public void callBack(JSONObject object) {
                try {
                    if (object.getInt("success") == 1) {
                        setStudyTime(studyTime);
                    } else {
                        ToastUtil.toast(StartStudyActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //planid:学习计划id
    //study_time:已学习时长，单位值为分钟
    private void setStudyTime(int studyTime) {
        // On success, listeners are told to refresh their task data and this screen closes; on
        // failure the user stays here.
        Map<String, String> map = new HashMap<>();
        map.put("planid", String.valueOf(mPlanId));
        map.put("study_time", String.valueOf(studyTime));
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/setUserPlanStudyTime", map, new OkHttpRequestUtil.OnCallBack() {
            @Override
            public void callBack(JSONObject object) {
                try {
                    if (object.getInt("success") == 1) {
                        EventBus.getDefault().post(new RefreshTaskEvent());
                        finish();
                    } else {
                        ToastUtil.toast(StartStudyActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_pause_study)
    public void openPauseDialog(View view) {
        onOpenPauseDialog();
    }

    @ViewAnnotation(onclick = R.id.btn_pause_study1)
    public void openPauseDialog1(View view) {
        onOpenPauseDialog();
    }

    /**
     * Cancelling first freezes mStudyTime at its last tick. The goon dialog's callback resumes
     * from (mPlanTime - mStudyTime) minutes, so a partial minute is dropped: 12.7 minutes studied
     * of 30 resumes at 18:00.
     */
    private void onOpenPauseDialog() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        DialogUtil.openPauseStudyDialogCallBack(this, new DialogUtil.OnCallBack() {
            @Override
            public void callBack(JSONObject object) {
                try {
                    mPauseTime = object.getInt("time");
                    countUp();

                    mGoonStudyDialog = DialogUtil.openGoonStudyDialogCallBack(StartStudyActivity.this, new DialogUtil.OnCallBack() {
                        @Override
                        public void callBack(JSONObject object) {
                            countDown((mPlanTime-mStudyTime) * 60, "");
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any earlier pause timer is cancelled, so only one count-up runs at a time.
     */
    private void countUp() {

        if (mPauseTimer != null) {
            mPauseTimer.cancel();
        }
        mPauseTimer = new Timer();
        mPauseTimer.schedule(new TimerTask() {
            int count = 0;
            @Override
            public void run() {
                CountUpEvent countDownEvent = new CountUpEvent();
                countDownEvent.setArg1(count++);
                EventBus.getDefault().post(countDownEvent);
            }
        }, 0, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGoonTime(CountUpEvent countUpEvent) {
        int arg1 = countUpEvent.getArg1();
        // For a 5-minute pause, seconds 0 through 300 are shown and tick 301 stops the timer; the
        // countdown does not resume by itself.
        if (arg1 > mPauseTime * 60) {
            if (mPauseTimer != null) {
                mPauseTimer.cancel();
                mPauseTimer = null;
            }
        } else {
            mGoonStudyDialog.setTime(time2str(arg1));
        }
    }

    /**
     * Each stop path reports the truncated mStudyTime, not the planned total.
     */
    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void onKeyBack(View view) {
        DialogUtil.openStopPlanDialogCallBack(this, new DialogUtil.OnCallBack() {
            @Override
            public void callBack(JSONObject object) {
                completePlan(mStudyTime);
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_stop_study)
    public void openStopDialog(View view) {
        DialogUtil.openStopPlanDialogCallBack(this, new DialogUtil.OnCallBack() {
            @Override
            public void callBack(JSONObject object) {
                completePlan(mStudyTime);
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_stop_study1)
    public void openStopDialog1(View view) {
        DialogUtil.openStopPlanDialogCallBack(this, new DialogUtil.OnCallBack() {
            @Override
            public void callBack(JSONObject object) {
                completePlan(mStudyTime);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key opens the same stop dialog instead of closing the screen directly.
        openStopDialog(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling both timers stops ticks from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mPauseTimer != null) {
            mPauseTimer.cancel();
            mPauseTimer = null;
        }
    }
}
