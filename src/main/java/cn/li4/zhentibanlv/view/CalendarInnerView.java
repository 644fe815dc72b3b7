package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ToDoList1Activity;
import cn.li4.zhentibanlv.activity.ToDoListActivity;
import cn.li4.zhentibanlv.utils.DensityUtil;

public class CalendarInnerView extends LinearLayout {

    /**
     * Kept only so dispatchTouchEvent can reach the host activity. Only the one- and two-argument
     * constructors set it, so a cell built through the other two constructors forwards no touches.
     */
    private Context mContext;

    private LinearLayout mLayout;
    private TextView mTvDay;
    private TextView calendarDayNoPlan;
    private TextView calendarDayIncomplete;
    private ImageView calendarDayComplete;
    private TextView calendarDayClick;

    public CalendarInnerView(Context context) {
        super(context);
        this.mContext = context;
        this.initView(context);
    }

    public CalendarInnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.initView(context);
    }

    /**
     * Must run in every constructor before setData or setClickStyle, because those methods use the
     * views looked up here. Inflating with attachToRoot true makes the layout a child of this
     * view.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.calendar_inner_view, this, true);
        mLayout = findViewById(R.id.calendar_day);
        mTvDay = findViewById(R.id.calendar_day_num);
        calendarDayComplete = findViewById(R.id.calendar_day_complete);
        calendarDayIncomplete = findViewById(R.id.calendar_day_incomplete);
        calendarDayNoPlan = findViewById(R.id.calendar_day_no_plan);
        calendarDayClick = findViewById(R.id.calendar_day_click);
    }

    public CalendarInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public CalendarInnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    /**
     * Touches go to the activity without calling super, so child views never receive them.
     * Returning false on the down event tells the parent this cell does not take the gesture, so
     * later events of that gesture are normally not delivered here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.mContext != null) {
            int dayIndex = 0;
            // The tag must be an Integer set by whoever builds the grid. With no tag, day 0 is
            // reported, and a tag of any other type throws ClassCastException on this cast.
            if (getTag() != null) {
                dayIndex = (int) getTag();
            }
            // The context is cast to a concrete activity, so this view only works inside one of
            // these two screens; any other host throws ClassCastException.
            if (DensityUtil.isPad(this.mContext)) {//pad
                ((ToDoList1Activity) this.mContext).onInnerViewClick(dayIndex);
            } else {
                ((ToDoListActivity) this.mContext).onInnerViewClick(dayIndex);
            }
        }
        return false;
    }

    /**
     * Marks the cell as the chosen day by clearing the background and leaving only the click
     * marker. It looks the same as an unknown state passed to setData.
     */
    public void setClickStyle(){
        mLayout.setBackground(null);
        calendarDayComplete.setVisibility(View.GONE);
        calendarDayIncomplete.setVisibility(View.GONE);
        calendarDayNoPlan.setVisibility(View.GONE);
        calendarDayClick.setVisibility(View.VISIBLE);
    }

    public void setData(String dayOfMonth, int state) {
        mTvDay.setText(dayOfMonth);
        // State 0 hides the inner layout and leaves the markers as they were. States 1, 2 and 3
        // and the fallback each set all four markers, so a reused cell keeps no marker from its
        // earlier state.
        if (state == 0) {
            mLayout.setVisibility(View.GONE);
        } else if (state == 1) {//完成颜色
            mLayout.setBackground(getResources().getDrawable(R.drawable.round_todo_calendar_inner_view));
            calendarDayComplete.setVisibility(View.VISIBLE);
            calendarDayIncomplete.setVisibility(View.GONE);
            calendarDayNoPlan.setVisibility(View.GONE);
            calendarDayClick.setVisibility(View.GONE);
        } else if (state == 2) {//未完成颜色
            mLayout.setBackground(null);
            calendarDayComplete.setVisibility(View.GONE);
            calendarDayIncomplete.setVisibility(View.VISIBLE);
            calendarDayNoPlan.setVisibility(View.GONE);
            calendarDayClick.setVisibility(View.GONE);
        } else if (state == 3) {//没有安排背单词
            mLayout.setBackground(null);
            calendarDayComplete.setVisibility(View.GONE);
            calendarDayIncomplete.setVisibility(View.GONE);
            calendarDayNoPlan.setVisibility(View.VISIBLE);
            calendarDayClick.setVisibility(View.GONE);
        }else {
            mLayout.setBackground(null);
            calendarDayComplete.setVisibility(View.GONE);
            calendarDayIncomplete.setVisibility(View.GONE);
            calendarDayNoPlan.setVisibility(View.GONE);
            calendarDayClick.setVisibility(View.VISIBLE);
        }
    }
}
