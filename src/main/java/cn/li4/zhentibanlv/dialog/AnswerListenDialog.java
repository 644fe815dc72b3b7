/*
 * Shows the answer results for a listening exam made of several passages in a bottom-anchored
 * dialog. setData must supply the questions, the passage ids and the title before the dialog is
 * shown, because onCreate runs initView on them. initView reads each user answer from "zimu" and
 * weights each correct question by its section. It adds one row per question and shows a sum
 * against a fixed total. The delete button clears the answers passage by passage through a chain
 * of requests. When the chain finishes, the dialog reloads the host activity, which must be an
 * ExamListenActivity on a pad or an ExamListenPhoneActivity otherwise.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamListenActivity;
import cn.li4.zhentibanlv.activity.ExamListenPhoneActivity;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.Num2CharUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.AnswerItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示答案 Dialog
 */

public class AnswerListenDialog extends Dialog {
    private List<JSONObject> list;
    /**
     * Passage ids, deleted one at a time in list order by deleteAnswers.
     */
    private List<Integer> pidList;
    private String title;
    private Context mContext;

    public AnswerListenDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setData(List<JSONObject> list, List<Integer> pidList, String title) {
        this.list = list;
        this.pidList = pidList;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);      // 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 去除window黑边
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_answer_phone);

        changeDialogStyle();
        initView();
        initEvent();
    }

    private void changeDialogStyle() {
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    private void initEvent() {
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Closes the dialog without notifying the host activity.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void initView() {
        int size = list.size();
        int correctNum = 0;

        LinearLayout llUserAnswer = (LinearLayout) findViewById(R.id.layout_user_answer);
        llUserAnswer.removeAllViews();
        // Running score; only correct questions add to it, each by its own unitScore.
        float s = 0f;
        for (int i = 0; i < size; i++) {
            JSONObject obj = list.get(i);
            int userAnswer = -1;
            try {
                float unitScore = 0;
                // Letters A–D map to indexes 0–3. Any other string is parsed as a 0-based number.
                // A missing "zimu" leaves -1, meaning no answer.
                if (obj.has("zimu")) {
                    String m = obj.getString("zimu");
                    if (m.equals("A")) userAnswer = 0;
                    else if (m.equals("B")) userAnswer = 1;
                    else if (m.equals("C")) userAnswer = 2;
                    else if (m.equals("D")) userAnswer = 3;
                    else userAnswer = Integer.valueOf(obj.getString("zimu"));
                }
                // zhengque is 1-based, so 1 is subtracted to compare it with the 0-based user
                // answer.
                int rightAnswer = obj.getJSONObject("daan").getInt("zhengque") - 1;
                String name = obj.getString("title");
                // Example: two correct Section C questions and one other correct question give
                // 14.2 + 14.2 + 7.1 = 35.50.
                if (name.contains("Section C"))
                    unitScore = 14.2f;
                else
                    unitScore = 7.1f;
                if (userAnswer == rightAnswer) {
                    correctNum++;
                    s = s + unitScore;
                }
                int num = obj.getInt("num");
                AnswerItemView itemView = new AnswerItemView(mContext);
                itemView.setData(num, userAnswer == rightAnswer, Num2CharUtil.num2char(rightAnswer));
                llUserAnswer.addView(itemView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvTotal = (TextView) findViewById(R.id.tv_total);
        tvTotal.setText("/" + list.size());

        TextView tvCorrectNum = (TextView) findViewById(R.id.tv_right_num);
        // Shows the count of correct questions, not a percentage.
        tvCorrectNum.setText("正确率：" + correctNum);

        TextView tvTotalScore = (TextView) findViewById(R.id.tv_total_score);
        // The total is fixed at 248.5 and does not depend on how many questions are in list.
        tvTotalScore.setText("得分" + String.format("%.2f", s) + "分/248.5分 (总分)");

        ImageView ivDeleteAnswer = (ImageView) findViewById(R.id.btn_delete_answer);
        ivDeleteAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the delete chain at the first passage id.
                deleteAnswers(0);
            }
        });
    }

    // 依次删除每一篇的答案，全部删除后刷新数据
    private void deleteAnswers(int i) {
        // Base case: every id has been deleted, or pidList was empty and no request was sent. The
        // dialog then reports the result, reloads the host and closes.
        if (i == pidList.size()) {
            ToastUtil.toast(mContext, "答案已清除");
            // The device type decides which host activity class mContext is cast to.
            if (DensityUtil.isPad(mContext)) {
                ((ExamListenActivity) mContext).getExamData();
            } else {
                ((ExamListenPhoneActivity) mContext).getExamData();
            }

            dismiss();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pz_id", String.valueOf(pidList.get(i)));
        // The next request is sent only after this one reports success. A failure shows msg and
        // stops the chain, so earlier passages stay deleted and the dialog stays open.
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/delete", params, object -> {
            try {
                if (object.getInt("success") == 1) {
                    deleteAnswers(i + 1);
                } else {
                    ToastUtil.toast(mContext, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
