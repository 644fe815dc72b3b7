/*
 * Fills the answer-review dialog from a question-set JSON object. It inflates the dialog layout
 * into itself and adds one AnswerItemView per entry of "tmlist", each marked right or wrong. It
 * then shows the correct count, the total and the score. The delete button posts the record id to
 * the server and, on success, tells the hosting exam Activity to drop the dialog and reload.
 * setData is the entry point; it stores the title, id and per-question score that initView reads.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.Num2CharUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答案解析 弹框 内容 逻辑控制
 */
public class AnswerDialogInnerView extends RelativeLayout {

    private Context mContext;

    private int size = 0;
    private JSONObject data;
    private String title;
    private String pid;
    /**
     * Points per question, used for both the earned score and the maximum score.
     */
    private float unitScore = 0.0f;

    public AnswerDialogInnerView(Context context) {
        super(context);
        mContext = context;
    }

    public AnswerDialogInnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(JSONObject data, String title, String pid, float unitScore) {
        this.data = data;
        this.title = title;
        this.pid = pid;
        this.unitScore = unitScore;
        // A JSONException from parsing, such as a missing "tmlist" array, is rethrown unchecked
        // and reaches the caller of setData.
        try {
            initView();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void initView() throws JSONException {
        LayoutInflater.from(mContext).inflate(R.layout.dialog_answer_phone_inner, this, true);
        JSONArray jsonArray = this.data.getJSONArray("tmlist");
        int length = jsonArray.length();


        LinearLayout answerLayout = findViewById(R.id.layout_user_answer);
        answerLayout.removeAllViews();
        int rightNum = 0;
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            try {
                // 用户的答案
                String userAnswer = "";

                // A missing, null or empty "useranswer" leaves the answer as "", which matches
                // only an empty "zhengque". Otherwise the stored number is converted with
                // Num2CharUtil before the string comparison below.
                if (!jsonObject.isNull("useranswer") && !jsonObject.getString("useranswer").equals("")) {
                    userAnswer = Num2CharUtil.num2char(Integer.valueOf(jsonObject.getString("useranswer")));
                }
                // 正确答案
                String zhengque = jsonObject.getString("zhengque");
                if (userAnswer.equals(zhengque)) {
                    rightNum++;
                }

                // "num" is read after the right count is updated, so an entry without "num" gets
                // no row but its match is still counted.
                int no = jsonObject.getInt("num");
                AnswerItemView answerItemView = new AnswerItemView(mContext);
                answerItemView.setData(no, userAnswer.equals(zhengque), zhengque);
                answerLayout.addView(answerItemView);
            } catch (JSONException e) {
                // A JSONException skips only this entry, and the loop continues with the next one.
                e.printStackTrace();
            }
        }

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_total)).setText("/" + length);
        ((TextView) findViewById(R.id.tv_right_num)).setText("正确率：" + rightNum);


        TextView tvTotalScore = findViewById(R.id.tv_total_score);
        // Both totals use two decimals: 7 correct of 10 at 2.0 per question gives 14.00 of 20.00.
        // The per-question value prints through float concatenation, for example as 2.0.
        tvTotalScore.setText("得分(" + unitScore + "分/题) : " + String.format("%.2f", rightNum * unitScore) + "分/" + String.format("%.2f",length * unitScore) + "分 (总分)");

        // 下面是对 删除按钮的 点击事件
        findViewById(R.id.btn_delete_answer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                map.put("pz_id", pid);
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/delete", map, (response -> {
                    try {
                        // Only success == 1 counts as a deletion; any other value shows the
                        // server's msg in a toast.
                        if (response.getInt("success") == 1) {
                            // The context must be an ExamPadActivity on pads and an
                            // ExamPhoneActivity otherwise, or the cast throws. The pad path
                            // reloads with getPzData(true), the phone path with getData().
                            if (DensityUtil.isPad(mContext)) {
                                ((ExamPadActivity) (mContext)).nullAnswerDialog();
                                ((ExamPadActivity) (mContext)).getPzData(true);
                            } else {
                                ((ExamPhoneActivity) (mContext)).nullAnswerDialog();
                                ((ExamPhoneActivity) (mContext)).getData();
                            }
                        } else {
                            ToastUtil.toast(mContext, response.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Any failure in this handler, including a missing key or a failed cast,
                        // is only logged.
                        e.printStackTrace();
                    }
                }));


            }
        });


    }


}
