/*
 * Binds one question from a shared list of JSON items into an inflated layout: the numbered stem,
 * four option texts A to D, the highlighted earlier answer and a collect icon. A tap on an option,
 * or a call to click, highlights that option and hands its index to setAnswer, which posts it to
 * "Answer_Notes/add". On success, every list item with the same id gets the answer, and the host
 * activity is told when this answer completes the list. The collect icon posts to
 * "Wrong_words/add" and copies the returned collect state into both the icon and the item. setData
 * must run before click, because it assigns data, list and the option views.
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
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewYdlj extends LinearLayout {

    private Context mContext;
    /**
     * Shared with the caller; setAnswer writes user_answer into these same objects and scans all
     * of them to judge completion.
     */
    private List<JSONObject> list;
    /**
     * The item currently bound by setData; option taps and click send answers for it.
     */
    private JSONObject data;
    /**
     * Assigned only in setData, so click before setData has no views to update.
     */
    TextView btnOption1, btnOption2, btnOption3, btnOption4;
    /**
     * Number of items with a non-null user_answer when setAnswer was last called; the response
     * callback reads it to tell whether this answer was the last one missing.
     */
    private int selectNum = 0;

    public SubjectViewYdlj(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SubjectViewYdlj(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls in setData find them.
        mInflater.inflate(R.layout.adapter_subject, this, true);
    }

    /**
     * index must lie inside list; a JSON key or option missing from the item becomes a
     * RuntimeException.
     */
    public void setData(List<JSONObject> list, int index) {
        this.list = list;
        try {
            this.data = list.get(index);
            TextView tvTigan = findViewById(R.id.tv_tigan);
            // For num 3 and tigan "Which is right?", the stem reads "3.Which is right?".
            tvTigan.setText(data.getInt("num") + "." + data.getString("tigan"));

            // The four texts below read entries 0 to 3 of the options array, so the array needs at
            // least four entries.
            JSONArray options = data.getJSONObject("daan").getJSONArray("xx");
            LinearLayout optionsLayout = findViewById(R.id.layout_options);
            // Only the pad activity gets the options layout handed to it; the phone activity does
            // not.
            if (mContext instanceof ExamPadActivity) {
                ExamPadActivity park = (ExamPadActivity) mContext;
                park.addButtonAreaView(optionsLayout);
            }
            LogUtil.log("width:" + optionsLayout.getWidth() + " height:" + optionsLayout.getHeight());

            TextView btnOptionA = findViewById(R.id.tv_option1);
            TextView btnOptionB = findViewById(R.id.tv_option2);
            TextView btnOptionC = findViewById(R.id.tv_option3);
            TextView btnOptionD = findViewById(R.id.tv_option4);

            btnOptionA.setText("A. " + options.getJSONObject(0).getString("subject"));
            btnOptionB.setText("B. " + options.getJSONObject(1).getString("subject"));
            btnOptionC.setText("C. " + options.getJSONObject(2).getString("subject"));
            btnOptionD.setText("D. " + options.getJSONObject(3).getString("subject"));

            btnOption1 = findViewById(R.id.btn_option1);
            btnOption2 = findViewById(R.id.btn_option2);
            btnOption3 = findViewById(R.id.btn_option3);
            btnOption4 = findViewById(R.id.btn_option4);
            // Stored answers are the strings "0" to "3"; only the matching button gets the
            // highlight, and the others keep their layout background.
            String userAnswer = data.getString("user_answer");
            if (userAnswer.equals("0")) {
                btnOption1.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else if (userAnswer.equals("1")) {
                btnOption2.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else if (userAnswer.equals("2")) {
                btnOption3.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else if (userAnswer.equals("3")) {
                btnOption4.setBackgroundResource(R.drawable.round_textview_comm_btn);
            }

            // Each of the four listeners greys the other three buttons, highlights its own and
            // sends its 0-based index.
            btnOption1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnOption1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnOption2.setBackgroundResource(R.drawable.round_gray_big);
                    btnOption3.setBackgroundResource(R.drawable.round_gray_big);
                    btnOption4.setBackgroundResource(R.drawable.round_gray_big);
                    SubjectViewYdlj.this.setAnswer(data, 0);
                }
            });
            btnOption2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnOption1.setBackgroundResource(R.drawable.round_gray_big);
                    btnOption2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnOption3.setBackgroundResource(R.drawable.round_gray_big);
                    btnOption4.setBackgroundResource(R.drawable.round_gray_big);
                    SubjectViewYdlj.this.setAnswer(data, 1);
                }
            });
            btnOption3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnOption1.setBackgroundResource(R.drawable.round_gray_big);
                    btnOption2.setBackgroundResource(R.drawable.round_gray_big);
                    btnOption3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnOption4.setBackgroundResource(R.drawable.round_gray_big);
                    SubjectViewYdlj.this.setAnswer(data, 2);
                }
            });
            btnOption4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnOption1.setBackgroundResource(R.drawable.round_gray_big);
                    btnOption2.setBackgroundResource(R.drawable.round_gray_big);
                    btnOption3.setBackgroundResource(R.drawable.round_gray_big);
                    btnOption4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    SubjectViewYdlj.this.setAnswer(data, 3);
                }
            });

            ImageView btnCollect = findViewById(R.id.btn_collect);
            // collect == 2 means the subject is already collected
            if (data.getInt("collect") == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            }
            // Read once here so the collect lambda sends this item's id.
            int id = data.getInt("id");
            btnCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    // "types" is always "1" for this request.
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add",
                            params, result -> {
                        try {
                            int success = result.getInt("success");
                            if (success == 1) {
                                int collect = result.getJSONObject("data")
                                        .getInt("collect");
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Written back into the item so a later setData on the same object
                                // shows the current collect state.
                                data.put("collect", collect);
                            } else {
                                String msg = result.getString("msg");
                                ToastUtil.toast(mContext, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // JSON errors from binding are rethrown unchecked and are not swallowed.
            throw new RuntimeException(e);
        }
    }

    /**
     * Greys all four buttons first, so exactly one stays highlighted; a num outside 0 to 3 leaves
     * all four grey but is still sent.
     */
    public void click(int num) {
        btnOption1.setBackgroundResource(R.drawable.round_gray_big);
        btnOption2.setBackgroundResource(R.drawable.round_gray_big);
        btnOption3.setBackgroundResource(R.drawable.round_gray_big);
        btnOption4.setBackgroundResource(R.drawable.round_gray_big);
        if (num == 0) {
            btnOption1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (num == 1) {
            btnOption2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (num == 2) {
            btnOption3.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (num == 3) {
            btnOption4.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }
        setAnswer(data, num);
    }

    /**
     * Answers are saved only on the server response; a failed call leaves the list unchanged and
     * shows the server's msg.
     */
    private void setAnswer(JSONObject data, int num) {
        try {
            // Counted before the request. With 5 items of which 4 are answered, selectNum is 4,
            // which equals size − 1. If all 5 were already answered, selectNum is 5, so
            // re-answering never fires completion again.
            selectNum = 0;
            for (JSONObject subject : list) {
                boolean isNull = subject.isNull("user_answer");
                if (!isNull) {
                    selectNum++;
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("pz_id", String.valueOf(data.getInt("pzid")));
            params.put("xtm_id", String.valueOf(data.getInt("id")));
            params.put("option", String.valueOf(num));
            // The map is passed to CommentAppUtil.autoWrongParams with the context before it is
            // posted.
            CommentAppUtil.autoWrongParams(params, mContext);
            // mContext must be an Activity for this cast and for the completion callbacks.
            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add",
                    params, result -> {
                try {
                    int success = result.getInt("success");
                    if (success == 1) {
                        boolean isComplete = true;
                        // isNull is checked after the matching item is overwritten, so completion
                        // includes this answer. Every item with the same id gets the new answer.
                        for (JSONObject subject : list) {
                            if (subject.getInt("id") == data.getInt("id")) {
                                subject.put("user_answer", String.valueOf(num));
                            }
                            if (subject.isNull("user_answer")) {
                                isComplete = false;
                            }
                        }
                        // Fires only when every item has an answer now and all but one were
                        // answered when the request was sent. The phone or the pad screen shows its completion tip.
                        if (isComplete && selectNum == list.size() - 1) {
                            if (mContext instanceof ExamPhoneActivity) ((ExamPhoneActivity) mContext).onSubjectComplete();
                            else ((ExamPadActivity) mContext).onSubjectComplete();
                        }
                    } else {
                        String msg = result.getString("msg");
                        ToastUtil.toast(mContext, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            // A JSON error while building the params is only logged, and no request is sent.
            e.printStackTrace();
        }
    }
}
