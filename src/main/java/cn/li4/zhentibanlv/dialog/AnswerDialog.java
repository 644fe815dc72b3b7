/*
 * Shows the answer results for one passage in a bottom-anchored dialog over an ExamPadActivity.
 * setData stores the question list, title and passage id, and picks the points per question.
 * onCreate then lays out the window and runs initView, which reads those fields, so setData must
 * be called before the dialog is first shown. initView compares each user answer with the correct
 * one, adds one row per question, and shows the count and score. Tapping root_layout tells the
 * host activity to drop its dialog reference and then closes the dialog. The delete button asks
 * the server to clear the answers and, on success, has the host reload.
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
import cn.li4.zhentibanlv.activity.ExamPadActivity;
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

public class AnswerDialog extends Dialog {
    /**
     * Question objects; each needs "num" and "daan.zhengque", and may carry "user_answer".
     */
    private List<JSONObject> list;
    private String title, pid;
    private int navIndex;
    private Context mContext;
    /**
     * Points per question, used for both the earned and the total score.
     */
    private float unitScore = 0;

    public AnswerDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * unitScore is only assigned when a branch matches and is never reset. A pair such as type 12
     * with paperType 6 keeps the earlier value, which is 0 on a new dialog. Example: type 13 with
     * paperType 2 gives 0.5; type 5 with paperType 6 gives 7.55.
     */
    public void setData(List<JSONObject> list, String title, String pid, int position, int paperType, int type) {
        this.list = list;
        this.title = title;
        this.pid = pid;
        this.navIndex = position;
        // 每题分值取决于试卷类型和题型
        if (type == 12 || type == 13) {
            if (paperType == 1)
            {
                unitScore = 2f;
            } else if (paperType == 2) {
                unitScore = 0.5f;
            } else if (paperType == 9) {
                unitScore = 2f;
            }
        } else {
            if (paperType == 1)
            {
                unitScore = 14.2f;
            } else if (paperType == 6) {
                unitScore = 7.55f;
            } else if (paperType == 7) {
                unitScore = 7.1f;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);      // 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 去除window黑边
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_answer);

        changeDialogStyle();
        initView();
        initEvent();
    }

    /**
     * Makes the dialog a full-width, content-height sheet pinned to the bottom of the screen.
     */
    private void changeDialogStyle() {
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    private void initEvent() {
        // The empty listener makes real_layout consume its own taps, so they do not close the
        // dialog.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamPadActivity) mContext).nullAnswerDialog();
                dismiss();
            }
        });
    }

    /**
     * Clears the row container first, so a repeat call rebuilds the rows instead of appending
     * duplicates.
     */
    public void initView() {
        int size = list.size();
        int correctNum = 0;

        LinearLayout llUserAnswer = (LinearLayout) findViewById(R.id.layout_user_answer);
        llUserAnswer.removeAllViews();
        for (int i = 0; i < size; i++) {
            JSONObject obj = list.get(i);
            // -1 stands for no answer.
            int userAnswer = -1;
            try {
                if (!obj.isNull("user_answer")) {
                    // user_answer is a 0-based option index. An empty or non-numeric value is
                    // treated as unanswered.
                    try {
                        userAnswer = Integer.valueOf(obj.getString("user_answer"));
                    } catch (NumberFormatException e) {
                        userAnswer = -1;
                    }
                }
                // zhengque is 1-based; subtracting 1 makes it comparable with the 0-based user
                // answer (zhengque 3 becomes index 2).
                int rightAnswer = obj.getJSONObject("daan").getInt("zhengque") - 1;
                if (userAnswer == rightAnswer) correctNum++;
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
        // The label shows the raw number correct, not a percentage.
        tvCorrectNum.setText("正确率：" + correctNum);

        TextView tvTotalScore = (TextView) findViewById(R.id.tv_total_score);
        // Example: unitScore 2 with 15 of 20 correct gives "得分(2.0分/题) : 30.00分/40.00分 (总分)".
        tvTotalScore.setText("得分(" + unitScore + "分/题) : " + String.format("%.2f", correctNum * unitScore) + "分/" + String.format("%.2f", list.size() * unitScore) + "分 (总分)");

        ImageView ivDeleteAnswer = (ImageView) findViewById(R.id.btn_delete_answer);
        ivDeleteAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("pz_id", pid);
                // Sends pz_id=pid to Answer_Notes/delete; the result arrives in the lambda.
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/delete", params, object -> {
                    try {
                        // On success the host reloads its data and the dialog stays open.
                        // Otherwise the server's msg is shown. JSON errors in the reply are only
                        // printed.
                        if (object.getInt("success") == 1) {
                            // 重新获取列表
                            ((ExamPadActivity) mContext).getPzData(true);

                        } else {
                            ToastUtil.toast(mContext, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }
}
