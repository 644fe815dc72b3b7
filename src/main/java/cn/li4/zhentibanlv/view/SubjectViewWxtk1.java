/*
 * Shows one item from a list and records the chosen option. setData picks the item at position
 * num, fills the number and four option texts from daan.xx, marks the stored answer, and wires
 * four option buttons and a collect button. Each option tap highlights its button and calls
 * setAnswer. setAnswer posts the choice to "Answer_Notes/add", writes it into the list on success,
 * and tells the phone or pad screen when this answer completes the list. The collect button posts
 * to "Wrong_words/add" and keeps the returned collect value in the item.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewWxtk1 extends LinearLayout {

    private Context mContext;

    public SubjectViewWxtk1(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SubjectViewWxtk1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Only inflation happens here; the content and all listeners come from setData, so the
        // view is blank until it is called.
        LayoutInflater.from(mContext).inflate(R.layout.adapter_subject_wxtk, this, true);
    }

    /**
     * Item at position num; the option listeners pass it to setAnswer, and the collect reply
     * updates its "collect" value.
     */
    private JSONObject data;
    /**
     * List of all items; setAnswer counts the answered ones and writes the new answer into the
     * matching item.
     */
    private List<JSONObject> list;
    /**
     * Count of answered items taken before the current request is sent; it is read only in
     * setAnswer's reply callback.
     */
    private int selectNum = 0;

    /**
     * Each item needs "num", "user_answer", "collect", "id" and a "daan.xx" array of at least four
     * entries. A missing key ends setData with a RuntimeException that wraps the JSONException.
     */
    public void setData(List<JSONObject> list, int num) {
        this.list = list;
        try {
            // A num outside the list throws IndexOutOfBoundsException, which is not a
            // JSONException and is not caught here.
            data = list.get(num);
            TextView tv_subject_num = findViewById(R.id.tv_subject_num);
            tv_subject_num.setText(data.getInt("num") + ".");

            //添加底部按钮布局
            LinearLayout layout_options = findViewById(R.id.layout_options);
            // Only the pad screen adds its button area into layout_options; on a phone the
            // container stays as the layout defines it.
            if (mContext instanceof ExamPadActivity) {
                ((ExamPadActivity)mContext).addButtonAreaView(layout_options);
            }

            JSONObject daan = data.getJSONObject("daan");
            JSONArray xx = daan.getJSONArray("xx");

            // Labels A to D show xx entries 0 to 3, which match the option values 0 to 3 sent by
            // the buttons below.
            TextView tv_option1 = findViewById(R.id.tv_option1);
            TextView tv_option2 = findViewById(R.id.tv_option2);
            TextView tv_option3 = findViewById(R.id.tv_option3);
            TextView tv_option4 = findViewById(R.id.tv_option4);
            //选项内容
            tv_option1.setText("A. " + xx.getJSONObject(0).getString("subject"));
            tv_option2.setText("B. " + xx.getJSONObject(1).getString("subject"));
            tv_option3.setText("C. " + xx.getJSONObject(2).getString("subject"));
            tv_option4.setText("D. " + xx.getJSONObject(3).getString("subject"));

            //设置选项
            TextView btn_option1 = findViewById(R.id.btn_option1);
            TextView btn_option2 = findViewById(R.id.btn_option2);
            TextView btn_option3 = findViewById(R.id.btn_option3);
            TextView btn_option4 = findViewById(R.id.btn_option4);

            // The stored answer is a 0-based string. Only "0" to "3" mark a button, any other
            // value marks none, and the unmarked buttons keep the background from the layout.
            String user_answer = data.getString("user_answer");
            if (user_answer.equals("0")) {
                btn_option1.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else if (user_answer.equals("1")) {
                btn_option2.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else if (user_answer.equals("2")) {
                btn_option3.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else if (user_answer.equals("3")) {
                btn_option4.setBackgroundResource(R.drawable.round_textview_comm_btn);
            }

            // Each listener highlights its own button and grays the other three before the request
            // is sent, so the highlight does not depend on the server's reply.
            btn_option1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_option1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btn_option2.setBackgroundResource(R.drawable.round_gray_big);
                    btn_option3.setBackgroundResource(R.drawable.round_gray_big);
                    btn_option4.setBackgroundResource(R.drawable.round_gray_big);
                    setAnswer(data, 0);
                }
            });
            btn_option2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_option1.setBackgroundResource(R.drawable.round_gray_big);
                    btn_option2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btn_option3.setBackgroundResource(R.drawable.round_gray_big);
                    btn_option4.setBackgroundResource(R.drawable.round_gray_big);
                    setAnswer(data, 1);
                }
            });
            btn_option3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_option1.setBackgroundResource(R.drawable.round_gray_big);
                    btn_option2.setBackgroundResource(R.drawable.round_gray_big);
                    btn_option3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btn_option4.setBackgroundResource(R.drawable.round_gray_big);
                    setAnswer(data, 2);
                }
            });
            btn_option4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_option1.setBackgroundResource(R.drawable.round_gray_big);
                    btn_option2.setBackgroundResource(R.drawable.round_gray_big);
                    btn_option3.setBackgroundResource(R.drawable.round_gray_big);
                    btn_option4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    setAnswer(data, 3);
                }
            });

            ImageView btn_collect = findViewById(R.id.btn_collect);
            // A value of 2 shows the active icon, both here and in the reply handler; any other
            // value keeps the layout's icon.
            int collect = data.getInt("collect");
            if (collect == 2) {
                btn_collect.setImageResource(R.drawable.icon_collect_active);
            }

            // The id is read once and captured by the listener, so every later tap posts this same
            // id.
            int id = data.getInt("id");
            btn_collect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    // The new state comes from the reply's collect value rather than from flipping
                    // the icon locally.
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", params, resultJo -> {
                        try {
                            int success = resultJo.getInt("success");
                            if (success == 1) {
                                // This local data shadows the field, which is why the new value is
                                // stored through SubjectViewWxtk1.this.data below.
                                JSONObject data = resultJo.getJSONObject("data");
                                int newCollect = data.getInt("collect");
                                if (newCollect == 2) {
                                    btn_collect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btn_collect.setImageResource(R.drawable.icon_collect);
                                }
                                //保存收藏结果
                                SubjectViewWxtk1.this.data.put("collect", newCollect);
                            } else {
                                // On failure the server's msg is shown and the icon and the stored
                                // collect value stay unchanged.
                                ToastUtil.toast(mContext, resultJo.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // JSON errors in setData are rethrown, while in setAnswer they are only printed.
            throw new RuntimeException(e);
        }
    }

    /**
     * option is 0 to 3, matching buttons A to D, and data is this view's item.
     */
    private void setAnswer(JSONObject data, int option) {
        try {
            // The count is taken before the request because the success callback writes this
            // answer into list; counting afterwards would already include it.
            selectNum = 0;
            for (JSONObject jo : list) {
                if (!jo.isNull("user_answer")) {
                    selectNum++;
                }
            }

            Map<String, String> params = new HashMap<>();
            // A missing "pzid" or "id" throws here, before any request, so nothing is sent and the
            // error is only printed.
            params.put("pz_id", String.valueOf(data.getInt("pzid")));
            params.put("xtm_id", String.valueOf(data.getInt("id")));
            params.put("option", String.valueOf(option));
            CommentAppUtil.autoWrongParams(params, mContext);//自动错题收藏
            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", params, resultJo -> {
                try {
                    // Only success == 1 updates the list and checks completion; any other value
                    // shows the server's msg and leaves the list as it was.
                    int success = resultJo.getInt("success");
                    if (success == 1) {
                        // The answer is written into the item of list with this id (the list is
                        // refilled when the paper reloads), so the completion loop below and the
                        // answer sheet see it.
                        for (JSONObject jo : list) {
                            if (jo.getInt("id") == data.getInt("id")) jo.put("user_answer", String.valueOf(option));
                        }

                        //判断是否答完所有题
                        boolean isComplete = true;
                        for (JSONObject jo : list) {
                            if (jo.isNull("user_answer")) {
                                isComplete = false;
                                break;
                            }
                        }
                        // Completion fires only when every item has an answer and all but one
                        // were answered before this click. For example, with 20 items, answering
                        // the last open one gives selectNum 19 and calls onSubjectComplete. Changing
                        // an answer after all are done gives 20 and does not fire. The phone or
                        // the pad screen shows its completion tip.
                        if (isComplete && selectNum == list.size() - 1) {
                            // Any context that is not ExamPhoneActivity is cast to
                            // ExamPadActivity.
                            if (mContext instanceof ExamPhoneActivity) ((ExamPhoneActivity) mContext).onSubjectComplete();
                            else ((ExamPadActivity)mContext).onSubjectComplete();
                        }
                    } else {
                        ToastUtil.toast(mContext, resultJo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
