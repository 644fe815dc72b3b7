/*
 * Shows the answer results for one passage in a bottom-anchored dialog over an ExamPhoneActivity.
 * setData stores the questions, title and passage id, and picks the points per question from the
 * paper and question types. onCreate uses those fields through initView, so setData must come
 * first. initView adds one row per question with the correct option, counts the matches and prints
 * the score. Tapping root_layout clears the host's dialog reference and closes the dialog. The
 * delete button posts the passage id to the server and has the host reload on success.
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
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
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

public class AnswerPhoneDialog extends Dialog {
    /**
     * Questions; each needs "num" and "daan.zhengque", and "user_answer" is optional.
     */
    private List<JSONObject> list;
    private String title, pid;
    private int navIndex;
    private Context mContext;
    /**
     * Points per question; stays 0 unless setData finds a matching branch.
     */
    private float unitScore = 0;

    public AnswerPhoneDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * unitScore is left unchanged when no branch matches, so a reused dialog keeps its previous
     * value. Example: type 12 with paperType 1 gives 2; type 3 with paperType 7 gives 7.1.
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

        // Must run before setContentView, or requesting the feature throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);      // 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 去除window黑边
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_answer_phone);

        changeDialogStyle();
        initView();
        initEvent();
    }

    /**
     * Turns the dialog into a full-width sheet at the bottom, as tall as its content.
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
        // This listener does nothing except consume taps on real_layout, so they do not close the
        // dialog.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamPhoneActivity) mContext).nullAnswerDialog();
                dismiss();
            }
        });
    }

    /**
     * Removes old rows before adding new ones, so running this again shows no duplicates.
     */
    public void initView() {
        int size = list.size();
        int correctNum = 0;

        LinearLayout llUserAnswer = (LinearLayout) findViewById(R.id.layout_user_answer);
        llUserAnswer.removeAllViews();
        for (int i = 0; i < size; i++) {
            JSONObject obj = list.get(i);
            // -1 means the question was not answered.
            int userAnswer = -1;
            try {
                if (!obj.isNull("user_answer")) {
                    // An empty or non-numeric value is treated as unanswered.
                    try {
                        // The stored answer is a 0-based option index.
                        userAnswer = Integer.valueOf(obj.getString("user_answer"));
                    } catch (NumberFormatException e) {
                        userAnswer = -1;
                    }
                }
                // Converts the 1-based zhengque to 0-based; for example, 4 becomes 3.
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
        // The number shown is the count of correct answers.
        tvCorrectNum.setText("正确率：" + correctNum);

        TextView tvTotalScore = (TextView) findViewById(R.id.tv_total_score);
        // Example: unitScore 0.5 with 8 of 10 correct gives "得分(0.5分/题) : 4.00分/5.00分 (总分)".
        tvTotalScore.setText("得分(" + unitScore + "分/题) : " + String.format("%.2f", correctNum * unitScore) + "分/" + String.format("%.2f", list.size() * unitScore) + "分 (总分)");

        ImageView ivDeleteAnswer = (ImageView) findViewById(R.id.btn_delete_answer);
        ivDeleteAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("pz_id", pid);
                // Sends pz_id=pid to Answer_Notes/delete.
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/delete", params, object -> {
                    try {
                        // On success the host re-fetches its data while the dialog stays open. On
                        // failure the server's msg is shown. Parse errors are only printed.
                        if (object.getInt("success") == 1) {
                            // 重新获取列表
                            ((ExamPhoneActivity) mContext).getData();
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
