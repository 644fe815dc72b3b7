/*
 * Shows a value between a down and an up button and changes it one step per tap. In count mode the
 * value runs from 1 to 5 and is labeled with 次. In the other mode it is minutes, moved in
 * 15-minute steps and shown as hours:minutes. mType picks the mode and every method branches on
 * it, so setType should come before setValue. Each tap notifies the listener with the new value
 * and then rewrites the label.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

public class NumDownUp extends LinearLayout{
    private Context mContext;
    private int mNumValue = 1;
    // 1: count mode, otherwise time mode (minutes)
    private int mType = 1;
    /**
     * Minutes in time mode; it starts at 480, which shows as 8:00, and the up button stops at
     * 1440.
     */
    private int mTimeValue=8*60;

    public interface OnDataChangeListener {
        void onChange(int value);
    }

    public NumDownUp(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public NumDownUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private ImageView mBtnDown;
    private ImageView mBtnUp;
    private TextView mTvNumValue;

    private OnDataChangeListener onDataChangeListener;
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Only stores the mode and does not redraw the label, so the new format appears after the next
     * setValue or tap.
     */
    public void setType(int type){
        this.mType=type;
    }

    /**
     * Writes the field for the current mode and redraws the label; in count mode setValue(3) shows
     * 3次, and in time mode setValue(90) shows 1:30.
     */
    public void setValue(int value) {
        if (mType==1){
            mNumValue=value;
            mTvNumValue.setText(mNumValue+"次");
        }else {
            mTimeValue=value;
            mTvNumValue.setText(time2Str());
        }
    }

    private void initView(Context context) {
        // Attaching the inflated layout to this view lets the findViewById calls below find its
        // buttons and label.
        LayoutInflater.from(context).inflate(R.layout.view_num_down_up, this, true);
        mBtnDown = (ImageView) findViewById(R.id.btn_down);
        mBtnUp = (ImageView) findViewById(R.id.btn_up);
        mTvNumValue = (TextView) findViewById(R.id.num_value);

        mBtnDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType==1){
                    if (mNumValue==1){
                        return;
                    }
                    mNumValue--;
                    // The listener is called directly, so one has to be set before the buttons can
                    // be tapped.
                    onDataChangeListener.onChange(mNumValue);
                    mTvNumValue.setText(mNumValue+"次");
                }else {
                    if (mTimeValue==0){
                        return;
                    }
                    // One tap takes 15 minutes off; for example 480 becomes 465 and shows 7:45.
                    mTimeValue-=15;
                    onDataChangeListener.onChange(mTimeValue);
                    mTvNumValue.setText(time2Str());
                }
            }
        });
        mBtnUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType==1){
                    if (mNumValue==5){
                        return;
                    }
                    mNumValue++;
                    onDataChangeListener.onChange(mNumValue);
                    mTvNumValue.setText(mNumValue+"次");
                }else {
                    if (mTimeValue==24*60){
                        return;
                    }
                    mTimeValue+=15;
                    onDataChangeListener.onChange(mTimeValue);
                    mTvNumValue.setText(time2Str());
                }
            }
        });
    }

    private String time2Str(){
        StringBuilder builder=new StringBuilder();
        // Splits minutes into hours and remainder and pads minutes below 10 with a zero, so 485
        // gives 8:05 and 1440 gives 24:00.
        int hour=mTimeValue/60;
        int min=mTimeValue%60;
        if (min<10){
            builder.append(hour).append(":")
            .append("0").append(min);
        }else {
            builder.append(hour).append(":")
            .append(min);
        }
        return builder.toString();
    }
}
