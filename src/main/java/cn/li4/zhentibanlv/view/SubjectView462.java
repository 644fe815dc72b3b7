/*
 * Renders a single-choice question's translated stem from a JSON question object and, once the
 * user has answered, a colored area comparing the user's answer with the correct one. `initView`
 * inflates the layout and wires the check button and the stem's selectable view. `setData` and
 * `setFyState` look views up by id on each call. The check button goes to the pad activity's
 * analysis panel, or in any other window to the phone activity's detail dialog, gated by a VIP
 * check.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.Num2CharUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectView462 extends LinearLayout {

    private Context mContext;
    private JSONObject data;
    private int index = 0;
    /**
     * Selectable stem view, cached in `initView`, where it gets a no-op listener once.
     */
    private TextSelectView textSelectView;

    public SubjectView462(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SubjectView462(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setFyState(boolean showFy) {
        TextView tvFy = findViewById(R.id.tv_fy);
        if (showFy)
            tvFy.setVisibility(View.VISIBLE);
        else
            tvFy.setVisibility(View.GONE);
    }

    public void setData(JSONObject tm) {
        data = tm;
        try {
            String tigan;
            // A null or absent `tiganfy` leaves the translation line empty rather than showing a
            // null string.
            if (tm.isNull("tiganfy")) {
                tigan = "";
            } else {
                tigan = tm.getString("tiganfy");
            }

            TextView tvFy = findViewById(R.id.tv_fy);
            tvFy.setText(tigan);

            // The stem text itself is not used, but `getString` throws when `tigan` is missing,
            // which skips all answer handling below.
            tm.getString("tigan");
            // -1 stands for no usable answer: `user_answer` is null, absent, or not all digits
            // (e.g. "-1" or "A").
            int myChioce = -1;
            if (!tm.isNull("user_answer")) {
                String ma = tm.getString("user_answer");
                if (ma.matches("[0-9]+"))
                    myChioce = Integer.valueOf(tm.getString("user_answer"));
            }
            int cp = tm.getJSONObject("daan").getInt("zhengque");

            // Both values reach `num2char` 0-based: `user_answer` is already 0-based, while
            // `zhengque` is 1-based and so is reduced by one.
            String myAnswer = Num2CharUtil.num2char(myChioce);
            String rightAnswer = Num2CharUtil.num2char(cp - 1);

            if (myChioce == -1) {
                findViewById(R.id.layout_462_mine_answer).setVisibility(View.GONE);
                findViewById(R.id.layout_462_right_answer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_462_mine_answer).setVisibility(View.VISIBLE);
                TextView tvMyAnswer = findViewById(R.id.tv_mine_answer);
                TextView tvRightAnswer = findViewById(R.id.tv_right_answer);

                // Example: `user_answer` "1" with `zhengque` 2 gives 1 + 1 == 2 and a green mark;
                // with `zhengque` 3 the mark is red.
                if (myChioce + 1 == cp) {
                    tvMyAnswer.setBackgroundResource(R.drawable.round_green);
                } else {
                    tvMyAnswer.setBackgroundResource(R.drawable.round_red);
                }

                tvMyAnswer.setText(myAnswer);
                tvRightAnswer.setText(rightAnswer);
            }

            // The correct-answer row is made visible only for a wrong answer.
            if (myChioce != -1 && myChioce + 1 != cp) {
                findViewById(R.id.layout_462_right_answer).setVisibility(View.VISIBLE);
                TextView tvRightAnswer = findViewById(R.id.tv_right_answer);
                tvRightAnswer.setText(rightAnswer);
            }

        } catch (JSONException e) {
            // A `JSONException` is only logged, leaving whatever views were already updated.
            e.printStackTrace();
        }
    }

    public void hideCheck() {
        findViewById(R.id.btn_check).setVisibility(View.GONE);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_462, this, true);

        findViewById(R.id.btn_check).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!CommentAppUtil.isVip1(mContext)) {
                    return;
                }
                String current = CommentAppUtil.currentWindowName(mContext);
                // Any window name not containing `ExamPadActivity` is cast to `ExamPhoneActivity`,
                // so this view must be hosted by one of the two.
                if (current.contains("ExamPadActivity")) {
                    ((ExamPadActivity)mContext).examRightView.examRightAnaSubjectView.mTmIndex = index;
                    ((ExamPadActivity)mContext).openTmAna462(data);
                } else {
                    try {
                        ((ExamPhoneActivity)mContext).openSubjectDetail462Dialog(data.getInt("id"));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        textSelectView = findViewById(R.id.tv_tigan);
        textSelectView.setEventListener((type, startX, startY, endX, endY, words) -> {

        });
    }

    public TextSelectView getTextSelectView() {
        return textSelectView;
    }
}
