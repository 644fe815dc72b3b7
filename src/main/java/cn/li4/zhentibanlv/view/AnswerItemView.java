/*
 * Shows one answer-review row: the question number, and the answer text on a green or red round
 * background. setData must be called after construction; it stores the values and inflates a pad
 * or phone layout chosen by DensityUtil.isPad. Both layouts need the tv_subject_no and
 * tv_user_answer ids.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.DensityUtil;

public class AnswerItemView extends LinearLayout {
    private Context mContext;

    private boolean isRight;
    private String answer;
    private int no;

    public AnswerItemView(Context context) {
        super(context);
        mContext = context;
    }


    public AnswerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 设置数据
     *
     * @param no
     * @param isRight
     * @param answer
     */
    public void setData(int no, boolean isRight, String answer) {
        this.no = no;
        this.isRight = isRight;
        this.answer = answer;
        initView();
    }

    private void initView() {
        if (DensityUtil.isPad(mContext)) {
            LayoutInflater.from(mContext).inflate(R.layout.answer_item_view, this, true);
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.answer_item_phone_view, this, true);
        }
        ((TextView) findViewById(R.id.tv_subject_no)).setText(String.valueOf(no));
        TextView userAnswer = (TextView) findViewById(R.id.tv_user_answer);
        userAnswer.setText(answer);
        // Only the background signals correctness; the text is whatever answer the caller passes,
        // which AnswerDialogInnerView supplies as the correct answer.
        if (isRight) {
            userAnswer.setBackgroundResource(R.drawable.round_green);
        } else {
            userAnswer.setBackgroundResource(R.drawable.round_red);
        }
    }
}
