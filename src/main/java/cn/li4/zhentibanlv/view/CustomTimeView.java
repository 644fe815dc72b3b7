/*
 * Exam stopwatch bound to ExamPadActivity: the pause/start button starts a java.util.Timer that
 * calls the activity's calculateTime every second, and onTimeChange advances mTime, formats it as
 * HH:MM:SS and copies the text into the activity's mTimeStr. Stop cancels the timer and saves the
 * text in StorageUtil under "time_" plus the activity's pid, leaving only the restart button;
 * initData reloads a saved text into that same finished state, and restart deletes it and resets
 * to zero. initData must run before stop, restart or onTimeChange, because they use the activity
 * reference it stores.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.utils.StorageUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CustomTimeView extends LinearLayout {

    public TextView mTvTime;
    private ImageView mImgPauseStart;
    private LinearLayout mBtnPauseOrStart, mBtnStop, mBtnRestart;

    private Context context;
    private int mTimeState = 0; //0=未计时，1=计时中
    private Timer mTimer;
    private ExamPadActivity examPadActivity;

    /**
     * Elapsed seconds; only onTimeChange increments it and only restart zeroes it, so pausing
     * keeps the count. initData restores the text but not this counter.
     */
    public int mTime = 0;
    public String mTimeStr = null;

    public CustomTimeView(Context context) {
        super(context);
        init(context);
    }

    public CustomTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_exam_time, this, true);
        mTvTime = findViewById(R.id.tv_time);
        mBtnPauseOrStart = (LinearLayout) findViewById(R.id.btn_pause_start);
        mImgPauseStart = (ImageView) findViewById(R.id.img_pause_start);
        mBtnStop = (LinearLayout) findViewById(R.id.btn_stop);
        mBtnRestart = (LinearLayout) findViewById(R.id.btn_restart);
        initTimeLayout();
    }

    public void initData(ExamPadActivity activity) {
        this.examPadActivity = activity;
        //如果已经计时过
        String timeStr = StorageUtil.get(context, "time_" + activity.getPid());
        // A missing or empty saved value leaves the inflated start layout unchanged.
        if (!TextUtils.isEmpty(timeStr)) {
            mBtnRestart.setVisibility(View.VISIBLE);
            mBtnStop.setVisibility(View.GONE);
            mBtnPauseOrStart.setVisibility(View.GONE);
            mTimeStr = timeStr;
            activity.mTimeStr = timeStr;
            mTvTime.setText(mTimeStr);
        }
    }

    private void initTimeLayout() {
        mBtnPauseOrStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each start builds a fresh Timer and each pause cancels and nulls it, so this
                // button keeps at most one timer running.
                if (mTimeState == 0) {
                    mTimeState = 1;
                    calculateTime();
                    mImgPauseStart.setImageResource(R.drawable.icon_pause);
                } else {
                    mTimeState = 0;
                    mImgPauseStart.setImageResource(R.drawable.icon_start);
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }
        });
        mBtnStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTime();
            }
        });
        mBtnRestart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting the stored text means a later initData for the same pid starts fresh.
                StorageUtil.remove(context, "time_" + examPadActivity.getPid());
                mTimeState = 0;
                mTime = 0;
                mBtnPauseOrStart.setVisibility(View.VISIBLE);
                mImgPauseStart.setImageResource(R.drawable.icon_start);
                mTimeStr = "00:00:00";
                examPadActivity.mTimeStr = mTimeStr;
                mTvTime.setText(mTimeStr);
                mBtnRestart.setVisibility(View.GONE);
                mBtnStop.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * It sets a TextView, so under Android's view rules it must run on the main thread, not on the
     * Timer thread that runs calculateTime.
     */
    public void onTimeChange() {
        mTime++;
        mTimeStr = secondConvertHourMinSecond(mTime);
        mTvTime.setText(mTimeStr);
        examPadActivity.mTimeStr = mTimeStr;
    }

    /**
     * 秒转化为小时分钟秒
     */
    private String secondConvertHourMinSecond(int second) {
        if (second < 0L) {
            return "00:00:00";
        }
        String hoursStr = "00:";
        long hours = second / (60 * 60);
        if (hours > 0) {
            hoursStr = "" + (hours < 10 ? "0" + hours : hours) + ":";
        }
        String minutesStr = "";
        long minutes = (second % (60 * 60)) / 60;
        minutesStr = "" + (minutes < 10 ? "0" + minutes : minutes) + ":";
        String secondsStr = "";
        long seconds = second % 60;
        secondsStr = "" + (seconds < 10 ? "0" + seconds : seconds);
        return hoursStr + minutesStr + secondsStr;
    }

    public void stopTime() {
        mTimeState = 0;
        mImgPauseStart.setImageResource(R.drawable.icon_start);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        StorageUtil.put(context, "time_" + examPadActivity.getPid(), mTimeStr);
        mBtnRestart.setVisibility(View.VISIBLE);
        mBtnStop.setVisibility(View.GONE);
        mBtnPauseOrStart.setVisibility(View.GONE);
    }

    private void calculateTime() {
        mTimer = new Timer();
        // Delay 0, so the first callback comes at once, then every 1000 ms on the Timer's
        // background thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                examPadActivity.calculateTime();
            }
        }, 0, 1000);
    }

    public Timer getTimer() {
        return mTimer;
    }

    public void setTimer(Timer timer) {
        mTimer = timer;
    }

    public String getTimeStr() {
        return mTimeStr;
    }

    /**
     * Updates both copies of the text but neither the label nor mTime.
     */
    public void setTimeStr(String timeStr) {
        mTimeStr = timeStr;
        examPadActivity.mTimeStr = timeStr;
    }

}
