package cn.li4.zhentibanlv.activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.PzDetailAdapter;
import cn.li4.zhentibanlv.dialog.ScoreDialog;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one exam set (mPid). It shows the set's tags, analysis list, collect and score
 * buttons, and source image, and records answers to its subjects, whose choices share one row of
 * 15 option buttons.
 */
public class ExamActivity extends AppCompatActivity {

    /**
     * Sent as "id" by the collect and score requests, so it must be assigned before either button
     * is tapped; until then it is the empty string.
     */
    private String mPid = "";
    private NoScrollListView mChapterAnalysisListView;// 章节解析列表
    private PzDetailAdapter mChapterAnalysisAdapter;

    /**
     * Each subject is read for id, pzid, num, duanluo and juxu. A null or absent user_answer means
     * unanswered; otherwise it holds the chosen option index as a string, 0 to 14 to match the
     * buttons.
     */
    private List<JSONObject> mSubjectList = new ArrayList<JSONObject>();
    int selectNum = 0;
    LinearLayout layout1 = null;

    /**
     * Redraws the 15 option buttons for the subject at arrPos, with pos as the option to
     * highlight. All buttons are reset first so nothing from the previous subject stays; then
     * options taken by other subjects are greyed; then pos gets the active background.
     */
    private void setOptionBtnBg461(int arrPos, int pos) {
        TextView textView1 = (TextView) findViewById(R.id.btn_option_461_1);
        TextView textView2 = (TextView) findViewById(R.id.btn_option_461_2);
        TextView textView3 = (TextView) findViewById(R.id.btn_option_461_3);
        TextView textView4 = (TextView) findViewById(R.id.btn_option_461_4);
        TextView textView5 = (TextView) findViewById(R.id.btn_option_461_5);
        TextView textView6 = (TextView) findViewById(R.id.btn_option_461_6);
        TextView textView7 = (TextView) findViewById(R.id.btn_option_461_7);
        TextView textView8 = (TextView) findViewById(R.id.btn_option_461_8);
        TextView textView9 = (TextView) findViewById(R.id.btn_option_461_9);
        TextView textView10 = (TextView) findViewById(R.id.btn_option_461_10);
        TextView textView11 = (TextView) findViewById(R.id.btn_option_461_11);
        TextView textView12 = (TextView) findViewById(R.id.btn_option_461_12);
        TextView textView13 = (TextView) findViewById(R.id.btn_option_461_13);
        TextView textView14 = (TextView) findViewById(R.id.btn_option_461_14);
        TextView textView15 = (TextView) findViewById(R.id.btn_option_461_15);

        textView1.setTextColor(Color.parseColor("#272625"));
        textView2.setTextColor(Color.parseColor("#272625"));
        textView3.setTextColor(Color.parseColor("#272625"));
        textView4.setTextColor(Color.parseColor("#272625"));
        textView5.setTextColor(Color.parseColor("#272625"));
        textView6.setTextColor(Color.parseColor("#272625"));
        textView7.setTextColor(Color.parseColor("#272625"));
        textView8.setTextColor(Color.parseColor("#272625"));
        textView9.setTextColor(Color.parseColor("#272625"));
        textView10.setTextColor(Color.parseColor("#272625"));
        textView11.setTextColor(Color.parseColor("#272625"));
        textView12.setTextColor(Color.parseColor("#272625"));
        textView13.setTextColor(Color.parseColor("#272625"));
        textView14.setTextColor(Color.parseColor("#272625"));
        textView15.setTextColor(Color.parseColor("#272625"));
        textView1.setBackgroundResource(R.drawable.round_gray_big);
        textView2.setBackgroundResource(R.drawable.round_gray_big);
        textView3.setBackgroundResource(R.drawable.round_gray_big);
        textView4.setBackgroundResource(R.drawable.round_gray_big);
        textView5.setBackgroundResource(R.drawable.round_gray_big);
        textView6.setBackgroundResource(R.drawable.round_gray_big);
        textView7.setBackgroundResource(R.drawable.round_gray_big);
        textView8.setBackgroundResource(R.drawable.round_gray_big);
        textView9.setBackgroundResource(R.drawable.round_gray_big);
        textView10.setBackgroundResource(R.drawable.round_gray_big);
        textView11.setBackgroundResource(R.drawable.round_gray_big);
        textView12.setBackgroundResource(R.drawable.round_gray_big);
        textView13.setBackgroundResource(R.drawable.round_gray_big);
        textView14.setBackgroundResource(R.drawable.round_gray_big);
        textView15.setBackgroundResource(R.drawable.round_gray_big);

        // Greying changes only the text colour, so a greyed option can still carry the highlight
        // background when it equals pos.
        if (isBtnAnswered(0, arrPos))
            textView1.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(1, arrPos))
            textView2.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(2, arrPos))
            textView3.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(3, arrPos))
            textView4.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(4, arrPos))
            textView5.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(5, arrPos))
            textView6.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(6, arrPos))
            textView7.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(7, arrPos))
            textView8.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(8, arrPos))
            textView9.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(9, arrPos))
            textView10.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(10, arrPos))
            textView11.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(11, arrPos))
            textView12.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(12, arrPos))
            textView13.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(13, arrPos))
            textView14.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(14, arrPos))
            textView15.setTextColor(Color.parseColor("#B8B8B8"));

        // A pos outside 0 to 14, such as -1, leaves no button highlighted.
        if (pos == 0)
            textView1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 1)
            textView2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 2)
            textView3.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 3)
            textView4.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 4)
            textView5.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 5)
            textView6.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 6)
            textView7.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 7)
            textView8.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 8)
            textView9.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 9)
            textView10.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 10)
            textView11.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 11)
            textView12.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 12)
            textView13.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 13)
            textView14.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 14)
            textView15.setBackgroundResource(R.drawable.round_textview_comm_btn);

    }

    /**
     * Sends the chosen option for subjectItem, then stores it locally only after the server
     * reports success. A failed request leaves the subject unanswered.
     */
    private void setAnswer(JSONObject subjectItem, int option) {
        try {
            // Counted before the request, so this answer is not included unless the subject was
            // already answered.
            selectNum = 0;
            for (JSONObject question : mSubjectList) {
                if (!question.isNull("user_answer")) {
                    selectNum += 1;
                }
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            // A missing pzid or id throws here and is caught below, so no request is sent.
            paramsMap.put("pz_id", String.valueOf(subjectItem.getInt("pzid")));
            paramsMap.put("xtm_id", String.valueOf(subjectItem.getInt("id")));
            paramsMap.put("option", String.valueOf(option));
            CommentAppUtil.autoWrongParams(paramsMap, this);

            OkHttpRequestUtil.getInstance().formPost(this, "Answer_Notes/add", paramsMap, response -> {
                try {
                    if (response.getInt("success") == 1) {
                        boolean isAnswerCmp = true;
                        // The null check runs before the put in the same pass, so the subject
                        // being answered still counts as unanswered if it had no answer before.
                        for (JSONObject json : mSubjectList) {
                            // 判断是否题目全部回答
                            if (json.isNull("user_answer")) {
                                isAnswerCmp = false;
                            }
                            if (json.getInt("id") == subjectItem.getInt("id"))
                                json.put("user_answer", String.valueOf(option));
                        }
                        // onSubjectComplete runs only when every subject already had an answer
                        // before this response and the earlier count was exactly 5.
                        if (isAnswerCmp && selectNum==5) {
                            onSubjectComplete();
                        }
                    } else
                        ToastUtil.toast(this, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a subject other than the one at curArrPos chose option pos. The current subject's
     * own choice is skipped so it is never greyed. Example: if only the subject at index 2 chose
     * option 4, button 5 is grey while index 1 is shown but not while index 2 is shown.
     */
    private boolean isBtnAnswered(int pos, int curArrPos) {
        for (int x = 0; x < mSubjectList.size(); x++) {
            JSONObject json = mSubjectList.get(x);
            if (!json.isNull("user_answer")) {
                try {
                    if (pos == Integer.valueOf(json.getString("user_answer")) && x != curArrPos) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 设置套卷标签
     *
     * @param data
     * @throws JSONException
     */
    private void initPzDetailTags(JSONObject data) throws JSONException {
        FlexBoxLayout flexBoxLayout = (FlexBoxLayout) findViewById(R.id.layout_pz_tag);
        // structag can be null, a string or an array. Only an array produces tags; the other two
        // hide the row.
        if (data.getJSONObject("pzinfo").isNull("structag")) {
            flexBoxLayout.setVisibility(View.GONE);
        } else if (data.getJSONObject("pzinfo").get("structag") instanceof String) {
            flexBoxLayout.setVisibility(View.GONE);
        } else {
            flexBoxLayout.setVisibility(View.VISIBLE);
            // Cleared first so calling this again does not duplicate the tags.
            flexBoxLayout.removeAllViews();

            JSONArray tags = data.getJSONObject("pzinfo").getJSONArray("structag");

            for (int i = 0; i < tags.length(); i++) {
                LinearLayout linearLayout = new LinearLayout(this);
                // Each tag is wrapped so the 6 dp right padding spaces the tags inside the flex
                // layout.
                linearLayout.setPadding(0, 0, DensityUtil.dpToPx(this, 6), 0);

                TextView textView = new TextView(this);
                textView.setText(tags.getString(i));
                textView.setTextColor(Color.parseColor("#272625"));
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.round_color1);
                textView.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 24));
                textView.setLayoutParams(linearParam);

                linearLayout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;

                        String tag = textView.getText().toString();
                    }
                });

                flexBoxLayout.addView(linearLayout);
            }
        }
    }

    /**
     * 设置套卷分析列表
     *
     * @param data
     * @throws JSONException
     */
    private void initPzDetailPList(JSONObject data) throws JSONException {
        mChapterAnalysisListView = (NoScrollListView) findViewById(R.id.pz_list_view);

        // Throws if pzduanstruct is missing, and the exception propagates to the caller. The array
        // is copied into a list because the adapter takes a List.
        JSONArray pzDuan = data.getJSONArray("pzduanstruct");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < pzDuan.length(); i++) {
            JSONObject json = pzDuan.getJSONObject(i);
            list.add(json);
        }

        mChapterAnalysisAdapter = new PzDetailAdapter(this, R.layout.adapter_pz_detail, list);
        mChapterAnalysisListView.setAdapter(mChapterAnalysisAdapter);
    }

    /**
     * 设置套卷收藏
     *
     * @param data
     * @throws JSONException
     */
    private void initPzCollect(JSONObject data) throws JSONException {
        // 2 means collected, as in the toggle response below.
        int collectCount = data.getInt("collect");
        ImageView imgCollect = (ImageView) findViewById(R.id.icon_collect_exam);
        if (collectCount == 2) {
            imgCollect.setImageResource(R.drawable.icon_collect_active);
        } else {
            imgCollect.setImageResource(R.drawable.icon_collect);
        }
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("id", mPid);
                paramsMap.put("types", "3");
                // The icon follows the state returned by the server, not a local flip, so it
                // cannot drift from the server after a failed or repeated tap.
                OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Collect2023/addcollect", paramsMap, response -> {
                    try {
                        if (response.getInt("success") == 1) {
                            int collect = response.getJSONObject("data").getInt("state");
                            // 2 为已收藏
                            if (collect == 2) {
                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                            } else {
                                imgCollect.setImageResource(R.drawable.icon_collect);
                            }
                        } else
                            ToastUtil.toast(ExamActivity.this, response.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }
        });
    }

    /**
     * 设置公众评分
     */
    private void setScore(JSONObject data) throws JSONException {
        LinearLayout scoreBtn = (LinearLayout) findViewById(R.id.btn_set_score);
        // The double is converted through its string form into the float the dialog takes.
        float avgScore = Float.valueOf(String.valueOf(data.getDouble("avg")));

        scoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreDialog scoreDialog = new ScoreDialog(ExamActivity.this);
                Integer score = -1;
                // dafen is read when the button is tapped, from the data passed in at setup. A
                // null dafen is sent as -1.
                if (!data.isNull("dafen")) {
                    try {
                        score = data.getInt("dafen");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                scoreDialog.setScore(avgScore, score != null ? score : -1);
                scoreDialog.setConfirmOnclickListener(new ScoreDialog.OnConfirmOnclickListener() {
                    @Override
                    public void onConfirmClick(int num) {
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("id", mPid);
                        paramsMap.put("num", String.valueOf(num));
                        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Datas/dafen", paramsMap, response -> {
                            try {
                                if (response.getInt("success") == 1) {
                                    // The data is requested again before the dialog closes. A
                                    // failed rating keeps the dialog open and shows the server
                                    // message.
                                    getData();
                                    scoreDialog.dismiss();
                                } else
                                    ToastUtil.toast(ExamActivity.this, response.getString("msg"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                });
                scoreDialog.show();
            }
        });
    }

    /**
     * 设置考点处标签
     */
    private void initTagsLeft(JSONObject data) {
        // The row is cleared now but filled 100 ms later. Two calls within that window both add
        // their tags.
        LinearLayout flexBoxLayout = (LinearLayout) findViewById(R.id.layout_tags);
        flexBoxLayout.removeAllViews();

        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray tags = data.getJSONArray("tag");
                    for (int i = 0; i < tags.length(); i++) {
                        LinearLayout linearLayout = new LinearLayout(ExamActivity.this);
                        linearLayout.setPadding(0, 0, DensityUtil.dpToPx(ExamActivity.this, 6), 0);

                        TextView textView = new TextView(ExamActivity.this);
                        textView.setText(tags.getString(i));
                        textView.setTextColor(Color.parseColor("#272625"));
                        textView.setTextSize(12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.round_color1);
                        textView.setPadding(DensityUtil.dpToPx(ExamActivity.this, 10), 0, DensityUtil.dpToPx(ExamActivity.this, 10), 0);
                        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(ExamActivity.this, 24));
                        textView.setLayoutParams(linearParam);

                        linearLayout.addView(textView);

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView textView = (TextView) v;

                                String tag = textView.getText().toString();
                                Intent intent = new Intent(ExamActivity.this, TagActivity.class);
                                intent.putExtra("tagStr", tag);
                                startActivity(intent);
                            }
                        });

                        flexBoxLayout.addView(linearLayout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 100);

    }

    /**
     * 设置原文图片
     */
    private void initPzImgLeft(JSONObject data) throws JSONException {
        JSONArray bannerList = data.getJSONArray("banner");
        // Only the first banner is used. An empty or missing array throws to the caller before the
        // image view is touched.
        JSONObject bannerItem = bannerList.getJSONObject(0);
        String imgUrl = bannerItem.getString("imgurl");

        ImageView imageView = findViewById(R.id.img_exam);
        ImageUtil.loadImage(this, imgUrl, imageView, 20);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamActivity.this, FeedbackImgActivity.class);
                intent.putExtra("imgUrl", imgUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * 判断是否存在原文翻译
     */
    private boolean isTranslate(JSONObject question, int duanluo) {
        try {
            // A translation exists when some subject has a duanluo one greater than the argument
            // and the same juxu as the question. Example: duanluo 0 with juxu 3 matches a subject
            // with duanluo 1 and juxu 3. Any JSON error gives false.
            int juxu = question.getInt("juxu");
            for (int i = 0; i < mSubjectList.size(); i++) {
                JSONObject json = mSubjectList.get(i);
                if (json.getInt("duanluo") == duanluo + 1 && json.getInt("juxu") == juxu) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取句子对应题号
     */
    private String getTranslateSubjectNo(int qid) {
        try {
            for (int i = 0; i < mSubjectList.size(); i++) {
                JSONObject json = mSubjectList.get(i);
                // The first subject with a matching id wins. Its num is returned as text, and the
                // result is the empty string when none matches or a field is missing.
                if (json.getInt("id") == qid) {
                    return String.valueOf(json.getInt("num"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
