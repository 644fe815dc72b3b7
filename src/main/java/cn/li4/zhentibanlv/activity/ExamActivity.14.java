package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for exam questions; this part fills the analysis page for type-461 items from one
 * question object.
 */
public class ExamActivity extends AppCompatActivity {

    private ScrollView mLayoutSubjectAnalysis;
    private String mPid = "";
    /**
     * Questions walked by the previous/next buttons. The objects here are passed to openTmAna461
     * as-is, so changes made to data (such as collect) stay in this list.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();
    /**
     * The navigation handlers keep this between 0 and mSubjectList.size() - 1.
     */
    int mTmIndex = 0; //题目列表索引


    //461 解析题
    public void openTmAna461(JSONObject data){

        // Any JSONException below is only printed. The page is left partly updated, because
        // visibility changes made before the failing read are kept.
        try {

            // Hide the other analysis layouts first so only the 461 page shows through the shared
            // container.
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE); //隐藏阅读理解解析页面
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);

            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE); //显示正确标题
            findViewById(R.id.false_label).setVisibility(View.GONE); //隐藏错误标题
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.VISIBLE); //显示前后按钮
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.VISIBLE); //显示你的答案
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE); //隐藏翻译
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE); //显示标签

            findViewById(R.id.layout_subject_ana_461).setVisibility(View.VISIBLE); //显示461解析
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE); //隐藏462解析
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            ((TextView)findViewById(R.id.tv_tm_ana_tigan_461)).setText(data.getInt("num") + ". 选项概览");

            //选项内容
            JSONArray options = data.getJSONObject("daan").getJSONArray("xx");
            // daan.xx must have at least 15 entries. With fewer, getJSONObject throws here and no
            // option text is set. Entries after the 15th are ignored. Each line is name + "." +
            // subject, e.g. name "A" and subject "x" give "A.x".
            JSONObject tOption1 = options.getJSONObject(0);
            String option_char1 = tOption1.getString("name") + ".";
            String option1 = option_char1 + tOption1.getString("subject"); //选项1

            JSONObject tOption2 = options.getJSONObject(1);
            String option_char2 = tOption2.getString("name") + ".";
            String option2 = option_char2 + tOption2.getString("subject"); //选项2

            JSONObject tOption3 = options.getJSONObject(2);
            String option_char3 = tOption3.getString("name") + ".";
            String option3 = option_char3 + tOption3.getString("subject"); //选项3

            JSONObject tOption4 = options.getJSONObject(3);
            String option_char4 = tOption4.getString("name") + ".";
            String option4 = option_char4 + tOption4.getString("subject"); //选项4

            JSONObject tOption5 = options.getJSONObject(4);
            String option_char5 = tOption5.getString("name") + ".";
            String option5 = option_char5 + tOption5.getString("subject"); //选项5

            JSONObject tOption6 = options.getJSONObject(5);
            String option_char6 = tOption6.getString("name") + ".";
            String option6 = option_char6 + tOption6.getString("subject"); //选项6

            JSONObject tOption7 = options.getJSONObject(6);
            String option_char7 = tOption7.getString("name") + ".";
            String option7 = option_char7 + tOption7.getString("subject"); //选项7

            JSONObject tOption8 = options.getJSONObject(7);
            String option_char8 = tOption8.getString("name") + ".";
            String option8 = option_char8 + tOption8.getString("subject"); //选项8

            JSONObject tOption9 = options.getJSONObject(8);
            String option_char9 = tOption9.getString("name") + ".";
            String option9 = option_char9 + tOption9.getString("subject"); //选项9

            JSONObject tOption10 = options.getJSONObject(9);
            String option_char10 = tOption10.getString("name") + ".";
            String option10 = option_char10 + tOption10.getString("subject"); //选项10

            JSONObject tOption11 = options.getJSONObject(10);
            String option_char11 = tOption11.getString("name") + ".";
            String option11 = option_char11 + tOption11.getString("subject"); //选项11

            JSONObject tOption12 = options.getJSONObject(11);
            String option_char12 = tOption12.getString("name") + ".";
            String option12 = option_char12 + tOption12.getString("subject"); //选项12

            JSONObject tOption13 = options.getJSONObject(12);
            String option_char13 = tOption13.getString("name") + ".";
            String option13 = option_char13 + tOption13.getString("subject"); //选项13

            JSONObject tOption14 = options.getJSONObject(13);
            String option_char14 = tOption14.getString("name") + ".";
            String option14 = option_char14 + tOption14.getString("subject"); //选项14

            JSONObject tOption15 = options.getJSONObject(14);
            String option_char15 = tOption15.getString("name") + ".";
            String option15 = option_char15 + tOption15.getString("subject"); //选项15


            // View suffix 1..15 matches option position 0..14 in daan.xx.
            TextView optionView1 = findViewById(R.id.tv_option_461_ana_1); //选项1
            TextView optionView2 = findViewById(R.id.tv_option_461_ana_2); //选项2
            TextView optionView3 = findViewById(R.id.tv_option_461_ana_3); //选项3
            TextView optionView4 = findViewById(R.id.tv_option_461_ana_4); //选项4
            TextView optionView5 = findViewById(R.id.tv_option_461_ana_5); //选项5
            TextView optionView6 = findViewById(R.id.tv_option_461_ana_6); //选项6
            TextView optionView7 = findViewById(R.id.tv_option_461_ana_7); //选项7
            TextView optionView8 = findViewById(R.id.tv_option_461_ana_8); //选项8
            TextView optionView9 = findViewById(R.id.tv_option_461_ana_9); //选项9
            TextView optionView10 = findViewById(R.id.tv_option_461_ana_10); //选项10
            TextView optionView11 = findViewById(R.id.tv_option_461_ana_11); //选项11
            TextView optionView12 = findViewById(R.id.tv_option_461_ana_12); //选项12
            TextView optionView13 = findViewById(R.id.tv_option_461_ana_13); //选项13
            TextView optionView14 = findViewById(R.id.tv_option_461_ana_14); //选项14
            TextView optionView15 = findViewById(R.id.tv_option_461_ana_15); //选项15

            optionView1.setText(option1);
            optionView2.setText(option2);
            optionView3.setText(option3);
            optionView4.setText(option4);
            optionView5.setText(option5);
            optionView6.setText(option6);
            optionView7.setText(option7);
            optionView8.setText(option8);
            optionView9.setText(option9);
            optionView10.setText(option10);
            optionView11.setText(option11);
            optionView12.setText(option12);
            optionView13.setText(option13);
            optionView14.setText(option14);
            optionView15.setText(option15);

            //错误率
            String usererrorrate = data.getString("usererrorrate");
            ((TextView)findViewById(R.id.tv_tm_err_num)).setText(usererrorrate + "%");

            //标签
            String tag = data.getString("tag");
            // Text is set before the visibility check, so a hidden tag view still holds the last
            // value.
            TextView tv_tm_tag = findViewById(R.id.tv_tm_tag);
            tv_tm_tag.setText(tag);
            if(tag.equals("") || data.isNull("tag")){
                tv_tm_tag.setVisibility(View.GONE);
            }else{
                tv_tm_tag.setVisibility(View.VISIBLE);
                tv_tm_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ExamActivity.this, TagSubjectActivity.class);
                        // tag is the value read for this question. mPid is read from the field
                        // when the tag is clicked.
                        intent.putExtra("tagStr",tag);
                        intent.putExtra("pzId",mPid);
                        startActivity(intent);
                    }
                });
            }


            //用户答案
            int user_answer;
            // user_answer is a 0-based option index stored as a string. A missing or JSON-null
            // value becomes -1, meaning unanswered.
            if(!data.isNull("user_answer")){
                user_answer = Integer.valueOf(data.getString("user_answer"));
            }else{
                user_answer = -1;
            }
            //正确答案
            JSONObject daan_data = data.getJSONObject("daan");
            // zhengque is 1-based, unlike user_answer.
            int zhengque = daan_data.getInt("zhengque");
            JSONArray right_daan_xx = daan_data.getJSONArray("xx");
            //读取正确选项内容（选项不存在时抛出异常）
            right_daan_xx.getJSONObject(zhengque - 1).getString("subject");


            //答案序号
            String userOptionChar;
            // Shift to 1-based so it can be compared with zhengque; e.g. user_answer 2 gives 3,
            // shown as "C".
            int user_answerNum = user_answer + 1;
            // 1..15 map to A..O. Anything else, including 0 for an unanswered item, gives "".
            if(user_answerNum == 1){
                userOptionChar = "A";
            }else if(user_answerNum == 2){
                userOptionChar = "B";
            }else if(user_answerNum == 3){
                userOptionChar = "C";
            }else if(user_answerNum == 4){
                userOptionChar = "D";
            }else if(user_answerNum == 5){
                userOptionChar = "E";
            }else if(user_answerNum == 6){
                userOptionChar = "F";
            }else if(user_answerNum == 7){
                userOptionChar = "G";
            }else if(user_answerNum == 8){
                userOptionChar = "H";
            }else if(user_answerNum == 9){
                userOptionChar = "I";
            }else if(user_answerNum == 10){
                userOptionChar = "J";
            }else if(user_answerNum == 11){
                userOptionChar = "K";
            }else if(user_answerNum == 12){
                userOptionChar = "L";
            }else if(user_answerNum == 13){
                userOptionChar = "M";
            }else if(user_answerNum == 14){
                userOptionChar = "N";
            }else if(user_answerNum == 15){
                userOptionChar = "O";
            }else{
                userOptionChar = "";
            }

            //正确答案字符
            String rightOptionChar;
            // Same A..O mapping applied to the 1-based correct answer; values outside 1..15 give
            // "".
            if (zhengque == 1) {
                rightOptionChar = "A";
            } else if (zhengque == 2) {
                rightOptionChar = "B";
            } else if (zhengque == 3) {
                rightOptionChar = "C";
            } else if (zhengque == 4) {
                rightOptionChar = "D";
            } else if (zhengque == 5) {
                rightOptionChar = "E";
            } else if (zhengque == 6) {
                rightOptionChar = "F";
            } else if (zhengque == 7) {
                rightOptionChar = "G";
            } else if (zhengque == 8) {
                rightOptionChar = "H";
            } else if (zhengque == 9) {
                rightOptionChar = "I";
            } else if (zhengque == 10) {
                rightOptionChar = "J";
            } else if (zhengque == 11) {
                rightOptionChar = "K";
            } else if (zhengque == 12) {
                rightOptionChar = "L";
            } else if (zhengque == 13) {
                rightOptionChar = "M";
            } else if (zhengque == 14) {
                rightOptionChar = "N";
            } else if (zhengque == 15) {
                rightOptionChar = "O";
            } else {
                rightOptionChar = "";
            }


            // With no answer, the "your answer" row is hidden.
            if(user_answer == -1){ //未作答
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE); //隐藏你的答案
            }else{
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE); //显示你的答案
                TextView mine_answer_tv = findViewById(R.id.tv_mine_answer);
                TextView right_answer_tv = findViewById(R.id.tv_right_answer);
                mine_answer_tv.setText(userOptionChar); //你的答案
                right_answer_tv.setText(rightOptionChar); //正确答案
                // The answer views are reused across questions. Green here and red in the block
                // below are exclusive, so every call sets one background and no colour carries
                // over from the previous question.
                if(user_answerNum == zhengque){
                    mine_answer_tv.setBackgroundResource(R.drawable.round_green);
                }
            }

            // Also taken when unanswered. The block above skipped setting the right-answer text in
            // that case, so it is set again here.
            if(user_answer == -1 || user_answerNum != zhengque){
                //显示正确答案
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.tv_mine_answer)).setBackgroundResource(R.drawable.round_red);
                ((TextView)findViewById(R.id.tv_right_answer)).setText(rightOptionChar);
            }

            //正确答案
            String rightKey = num2CharNewType((zhengque - 1));
            ((TextView)findViewById(R.id.tv_right_option)).setText("正确答案：" + rightKey);

            //解析
            ((TextView)findViewById(R.id.tv_right_content)).setText(Html.fromHtml(data.getString("jiexi")));

            //收藏
            ImageView btn_collect = findViewById(R.id.img_collect_ana_461);
            // A collect value of 2 means collected, shown with the active icon. Any other value
            // shows the plain icon.
            if (data.getInt("collect") == 2) {
                btn_collect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btn_collect.setImageResource(R.drawable.icon_collect);
            }

            // Copied to a local so the click listener can capture it.
            int mId = data.getInt("id");

            //收藏按钮
            btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(mId));
                    // The response's data.collect carries the new state after the toggle.
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Wrong_words/add", params, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                int collect = response.getJSONObject("data").getInt("collect");
                                // Written back so that returning to this question via
                                // previous/next shows the current state, since those pass the same
                                // list objects.
                                data.put("collect", collect);
                                if (collect == 2) {
                                    btn_collect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btn_collect.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                // On failure the server message is shown and the icon is
                                // unchanged.
                                ToastUtil.toast(ExamActivity.this, response.getString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            //先把全部关闭，然后显示此页面
            closeAllRightLayout();
            // Must come after closeAllRightLayout, which hides every right-hand layout, including
            // this one.
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

            //重新显示按钮
            //上一题 下一题
            TextView btn_pre_subject_new_type_ana = findViewById(R.id.btn_pre_subject_new_type_ana);
            TextView btn_next_subject_new_type_ana = findViewById(R.id.btn_next_subject_new_type_ana);
            btn_pre_subject_new_type_ana.setVisibility(View.VISIBLE);
            btn_next_subject_new_type_ana.setVisibility(View.VISIBLE);
            // The previous button is grey at the first question and black otherwise. The next
            // button follows the same rule at the last question.
            if(mTmIndex == 0){
                btn_pre_subject_new_type_ana.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_subject_new_type_ana.setTextColor(Color.parseColor("#B8B8B8"));
            }else{
                btn_pre_subject_new_type_ana.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_subject_new_type_ana.setTextColor(Color.parseColor("#272625"));
            }
            // With an empty list, size() - 1 is -1, so the next button stays black, but its
            // handler does nothing.
            if(mTmIndex == mSubjectList.size() - 1 ){
                btn_next_subject_new_type_ana.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_subject_new_type_ana.setTextColor(Color.parseColor("#B8B8B8"));
            }else{
                btn_next_subject_new_type_ana.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_subject_new_type_ana.setTextColor(Color.parseColor("#272625"));
            }


            // setOnClickListener replaces the earlier handler, so repeated calls do not stack
            // listeners.
            btn_pre_subject_new_type_ana.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guarded so the index never goes below 0. openTmAna461 recolours both buttons
                    // again after the move.
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if(mTmIndex == 0 ){
                            btn_pre_subject_new_type_ana.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_subject_new_type_ana.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_next_subject_new_type_ana.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_subject_new_type_ana.setTextColor(Color.parseColor("#272625"));
                        openTmAna461(mSubjectList.get(mTmIndex));
                    }
                }
            });

            btn_next_subject_new_type_ana.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guarded so the index never passes the last question.
                    if ( mTmIndex < (mSubjectList.size() - 1) ) {
                        mTmIndex++;
                        if(mTmIndex == (mSubjectList.size() - 1)){
                            btn_next_subject_new_type_ana.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_subject_new_type_ana.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_pre_subject_new_type_ana.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_subject_new_type_ana.setTextColor(Color.parseColor("#272625"));
                        openTmAna461(mSubjectList.get(mTmIndex));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
