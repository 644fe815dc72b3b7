package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.examview.TextSelectView;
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
 * Exam screen: a paper navigation list, the passage split into TextSelectView paragraphs, and a
 * right-hand analysis panel for the selected question.
 */
public class ExamActivity extends AppCompatActivity {
    // 选中的paper
    private String mPid = "";
    private List<TextSelectView> mSelectViews = new ArrayList<>(); // 所有的TextSelectView
    private List<JSONObject> mSubjectList = new ArrayList<>();
    private List<JSONObject> mNavDataList = new ArrayList<>();  // 导航试卷数据
    private ScrollView mLayoutSubjectAnalysis;

    public void refreshData(String id) {
        mPid = id;
        // Exactly the entries whose id equals the new paper id get isSelected true, and all others
        // get false. An entry without an id is logged and keeps its old flag, and the loop moves
        // on to the next entry.
        for (int i = 0; i < mNavDataList.size(); i++) {
            JSONObject data = mNavDataList.get(i);
            try {
                String did = data.getString("id");
                if (did.equals(mPid)) {
                    data.put("isSelected", true);
                } else {
                    data.put("isSelected", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both mPid and the selection flags are updated before getData is called.
        getData();
    }

    /**
     * Returns true only when the stored answer matches the correct option. Unanswered questions
     * and JSON errors give false.
     */
    private boolean isRight(int index) {
        try {
            JSONObject data = mSubjectList.get(index);
            if (data.isNull("user_answer")) {
                return false;
            }
            // user_answer is stored 0-based while zhengque is 1-based, so one is added before
            // comparing. Example: user_answer "1" (the second option) becomes 2 and matches
            // zhengque 2, which is option B.
            int userAnswer = Integer.valueOf(data.getString("user_answer")) + 1;
            JSONObject dan = data.getJSONObject("daan");
            int answer = dan.getInt("zhengque");
            if (userAnswer == answer) {
                return true;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return false;
    }

    /**
     * isNull is true for both a missing key and a JSON null, so either one counts as unanswered.
     */
    private boolean isAnswer(int index) {
        JSONObject data = mSubjectList.get(index);
        if (data.isNull("user_answer")) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Index into mSubjectList of the question whose stem sentence showTvColor highlights.
     */
    int mTmIndex = 0;

    LinearLayout layout1 = null;


    private void showTvColor() {
        // mTmIndex must be a valid index into mSubjectList; with an empty list this line throws.
        JSONObject data = mSubjectList.get(mTmIndex);
        try {
            int sjx = data.getInt("sjx");
            int ejx = data.getInt("ejx");
            int index = data.getInt("sdx") - 1;
            for (TextSelectView textSelectView : mSelectViews) {
                if (textSelectView.getIndex() == index) {
                    textSelectView.setSubjectSentencePosition(sjx, ejx, -1, -1);
                    break;
                }
            }
        } catch (JSONException e) {
            // Unlike the other methods, a missing sjx, ejx or sdx is rethrown unchecked instead of
            // being logged.
            throw new RuntimeException(e);
        }

    }


    /**
     * Fills the right-hand analysis panel for a reading-comprehension question from one subject
     * object and then shows it. Views belonging to the other question types are hidden first, so
     * the shared panel shows one layout at a time.
     */
    public void openTmAna(JSONObject data) {
        try {
            // 显示阅读理解布局
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
            findViewById(R.id.tv_false_content_wxtk).setVisibility(View.GONE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE);
            findViewById(R.id.false_label).setVisibility(View.VISIBLE);
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.GONE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE);
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE);
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_false_label)).setText("错选分析");
            // 获取题目
            ((TextView) findViewById(R.id.tv_tm_ana_tigan)).setText(data.getInt("num") + "." + data.getString("tigan"));
            // 获取翻译
            ((TextView) findViewById(R.id.tv_tm_ana_tigan_fy)).setText(data.getString("tiganfy"));
            // 获取选项
            int userAnswer = -1;
            if (!data.isNull("user_answer")) {
                userAnswer = Integer.valueOf(data.getString("user_answer"));
            }
            JSONObject dan = data.getJSONObject("daan");
            int zq = dan.getInt("zhengque");
            JSONArray xxArray = dan.getJSONArray("xx");
            // xx must carry at least four entries. Only the first four are read, and any extra
            // entries are ignored.
            JSONObject xx1 = xxArray.getJSONObject(0);
            JSONObject xx2 = xxArray.getJSONObject(1);
            JSONObject xx3 = xxArray.getJSONObject(2);
            JSONObject xx4 = xxArray.getJSONObject(3);
            String subject1 = xx1.getString("subject");
            String subject2 = xx2.getString("subject");
            String subject3 = xx3.getString("subject");
            String subject4 = xx4.getString("subject");
            // 选项翻译
            String xxfy = data.getString("daanfy");
            // 获取答案
            LinearLayout layout1 = findViewById(R.id.layout_option_1);
            LinearLayout layout2 = findViewById(R.id.layout_option_2);
            LinearLayout layout3 = findViewById(R.id.layout_option_3);
            LinearLayout layout4 = findViewById(R.id.layout_option_4);
            ImageView imgtag1 = findViewById(R.id.img_r_f1);
            ImageView imgtag2 = findViewById(R.id.img_r_f2);
            ImageView imgtag3 = findViewById(R.id.img_r_f3);
            ImageView imgtag4 = findViewById(R.id.img_r_f4);
            // All four options are reset to white with their icons hidden first. The same views
            // are reused for every question and would otherwise keep the previous question's
            // marks.
            layout1.setBackgroundResource(R.drawable.bg_white);
            imgtag1.setVisibility(View.GONE);
            layout2.setBackgroundResource(R.drawable.bg_white);
            imgtag2.setVisibility(View.GONE);
            layout3.setBackgroundResource(R.drawable.bg_white);
            imgtag3.setVisibility(View.GONE);
            layout4.setBackgroundResource(R.drawable.bg_white);
            imgtag4.setVisibility(View.GONE);
            // userAnswer is 0-based here (0 is A, 3 is D). The value -1 for unanswered, or any
            // value outside 0..3, marks nothing.
            if (userAnswer == 0) {
                layout1.setBackgroundResource(R.drawable.round_color7);
                imgtag1.setImageResource(R.drawable.icon_false);
                imgtag1.setVisibility(View.VISIBLE);
            } else if (userAnswer == 1) {
                layout2.setBackgroundResource(R.drawable.round_color7);
                imgtag2.setImageResource(R.drawable.icon_false);
                imgtag2.setVisibility(View.VISIBLE);
            } else if (userAnswer == 2) {
                layout3.setBackgroundResource(R.drawable.round_color7);
                imgtag3.setImageResource(R.drawable.icon_false);
                imgtag3.setVisibility(View.VISIBLE);
            } else if (userAnswer == 3) {
                layout4.setBackgroundResource(R.drawable.round_color7);
                imgtag4.setImageResource(R.drawable.icon_false);
                imgtag4.setVisibility(View.VISIBLE);
            }
            // 正确选项
            String rightStr = ""; // 正确答案字符表示
            // This block runs after the user-answer block on purpose. When the user picked the
            // correct option, the false mark set above is overwritten with the right-answer style,
            // so only the right mark remains. A zq outside 1..4 leaves rightStr empty and marks no
            // option as right.
            if (zq == 1) {
                rightStr = "A";
                layout1.setBackgroundResource(R.drawable.round_color6);
                imgtag1.setImageResource(R.drawable.icon_right);
                imgtag1.setVisibility(View.VISIBLE);
            } else if (zq == 2) {
                rightStr = "B";
                layout2.setBackgroundResource(R.drawable.round_color6);
                imgtag2.setImageResource(R.drawable.icon_right);
                imgtag2.setVisibility(View.VISIBLE);
            } else if (zq == 3) {
                rightStr = "C";
                layout3.setBackgroundResource(R.drawable.round_color6);
                imgtag3.setImageResource(R.drawable.icon_right);
                imgtag3.setVisibility(View.VISIBLE);
            } else if (zq == 4) {
                rightStr = "D";
                layout4.setBackgroundResource(R.drawable.round_color6);
                imgtag4.setImageResource(R.drawable.icon_right);
                imgtag4.setVisibility(View.VISIBLE);
            }
            // 正确答案
            ((TextView) findViewById(R.id.tv_right_option)).setText("正确答案：" + rightStr);
            // 选项文字
            ((TextView) findViewById(R.id.tv_option_1)).setText(subject1);
            ((TextView) findViewById(R.id.tv_option_2)).setText(subject2);
            ((TextView) findViewById(R.id.tv_option_3)).setText(subject3);
            ((TextView) findViewById(R.id.tv_option_4)).setText(subject4);
            // 选项翻译
            TextView tvTmFy1 = findViewById(R.id.tv_tm_fy1);
            TextView tvTmFy2 = findViewById(R.id.tv_tm_fy2);
            TextView tvTmFy3 = findViewById(R.id.tv_tm_fy3);
            TextView tvTmFy4 = findViewById(R.id.tv_tm_fy4);
            // daanfy must hold at least four translations joined by '&', in option order A to D.
            // String.split drops trailing empty pieces, so an empty last translation does not
            // count as a piece.
            String[] split = xxfy.split("&");
            tvTmFy1.setText(split[0]);
            tvTmFy2.setText(split[1]);
            tvTmFy3.setText(split[2]);
            tvTmFy4.setText(split[3]);
            // 错误率
            String usererrorrate = data.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(usererrorrate + "%");
            // 题目标签
            String tmtype = data.getString("tag");
            TextView tvTag = findViewById(R.id.tv_tm_tag);
            tvTag.setText(tmtype);
            if (tmtype.equals("")) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                // tmtype is captured at render time, but mPid is read when the tag is tapped. A
                // refreshData call in between therefore sends the newer paper id.
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent tagIntent = new Intent(ExamActivity.this, TagSubjectActivity.class);
                        tagIntent.putExtra("tagStr", tmtype);
                        tagIntent.putExtra("pzId", mPid);
                        startActivity(tagIntent);
                    }
                });
            }

            //题干解析
            String jtjq = data.getString("jtjq");
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(jtjq));
            //右侧隐藏
            JSONArray erroranalyse = data.getJSONArray("erroranalyse");
            closeAllRightLayout();
            // A non-empty erroranalyse must carry at least three entries. Only the first three are
            // shown and highlighted.
            if (erroranalyse.length() > 0) {
                JSONObject et1 = erroranalyse.getJSONObject(0);
                JSONObject et2 = erroranalyse.getJSONObject(1);
                JSONObject et3 = erroranalyse.getJSONObject(2);

                String option1 = et1.getString("option");
                String option2 = et2.getString("option");
                String option3 = et3.getString("option");

                String reason1 = et1.getString("tag");
                String reason2 = et2.getString("tag");
                String reason3 = et3.getString("tag");

                String content1 = et1.getString("content");
                String content2 = et2.getString("content");
                String content3 = et3.getString("content");

                ((TextView) findViewById(R.id.tv_false_option1)).setText(option1);
                ((TextView) findViewById(R.id.tv_false_option2)).setText(option2);
                ((TextView) findViewById(R.id.tv_false_option3)).setText(option3);

                ((TextView) findViewById(R.id.tv_false_reason1)).setText(reason1);
                ((TextView) findViewById(R.id.tv_false_reason2)).setText(reason2);
                ((TextView) findViewById(R.id.tv_false_reason3)).setText(reason3);

                ((TextView) findViewById(R.id.tv_false_content1)).setText(Html.fromHtml(content1));
                ((TextView) findViewById(R.id.tv_false_content2)).setText(Html.fromHtml(content2));
                ((TextView) findViewById(R.id.tv_false_content3)).setText(Html.fromHtml(content3));
                // 错选分析同时高亮句子
                // 1.高亮题干
                int index = data.getInt("sdx") - 1;
                int sjx = data.getInt("sjx");
                int ejx = data.getInt("ejx");
                for (TextSelectView textSelectView : mSelectViews) {
                    if (textSelectView.getIndex() == index) {
                        // Stem highlights fill the first pair (sjx, ejx) and pass -1 for the
                        // second pair. The option highlights below do the reverse.
                        textSelectView.setSubjectSentencePosition(sjx, ejx, -1, -1);
                        break;
                    }
                }

                // 2.高亮选项1，2，3
                int s_duan = et1.getInt("s_duan");
                int s_juxu = et1.getInt("s_juxu");
                int e_juxu = et1.getInt("e_juxu");
                for (TextSelectView textSelectView :
                        mSelectViews) {
                    if (textSelectView.getIndex() == s_duan - 1) {
                        textSelectView.setSubjectSentencePosition(-1, -1, s_juxu, e_juxu);
                        break;
                    }
                }
                s_duan = et2.getInt("s_duan");
                s_juxu = et2.getInt("s_juxu");
                e_juxu = et2.getInt("e_juxu");
                for (TextSelectView textSelectView :
                        mSelectViews) {
                    if (textSelectView.getIndex() == s_duan - 1) {
                        textSelectView.setSubjectSentencePosition(-1, -1, s_juxu, e_juxu);
                        break;
                    }
                }
                s_duan = et3.getInt("s_duan");
                s_juxu = et3.getInt("s_juxu");
                e_juxu = et3.getInt("e_juxu");
                for (TextSelectView textSelectView :
                        mSelectViews) {
                    if (textSelectView.getIndex() == s_duan - 1) {
                        textSelectView.setSubjectSentencePosition(-1, -1, s_juxu, e_juxu);
                        break;
                    }
                }
                findViewById(R.id.false_label).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
                findViewById(R.id.false_label).setVisibility(View.GONE);
            }

            // 获取收藏图标
            ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_ana);
            int does = data.getInt("collect");
            // A collect value of 2 selects the active icon; every other value shows the plain one.
            if (does == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = data.getInt("id");
            // setOnClickListener replaces any earlier listener, so the button always posts the id
            // of the question opened last. Both id and data are captured when the panel is opened.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    map.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Wrong_words/add", map, object -> {
                        // 请求结束
                        try {
                            if (object.getInt("success") == 1) {
                                JSONObject data1 = object.getJSONObject("data");
                                int does = data1.getInt("collect");
                                // The server's collect value is written back into the passed-in
                                // object, so rendering the same object again shows the updated
                                // icon. A response without success == 1 shows the server's msg and
                                // changes nothing.
                                data.put("collect", does);
                                if (does == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            // 显示右侧解析
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cloze variant of openTmAna that uses the _wxtk views and always hides the error-analysis
     * section.
     */
    public void openTmAnaWxtk(JSONObject data) {
        try {
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE);
            findViewById(R.id.false_label).setVisibility(View.GONE);
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.GONE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.GONE); // 默认隐藏
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE);
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE);
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_tm_ana_subject_num)).setText(data.getInt("num") + ".");
            // 获取选项
            int userAnswer = -1;
            if (!data.isNull("user_answer")) {
                userAnswer = Integer.valueOf(data.getString("user_answer"));
            }
            JSONObject dan = data.getJSONObject("daan");
            int zq = dan.getInt("zhengque");
            JSONArray xxArray = dan.getJSONArray("xx");
            JSONObject xx1 = xxArray.getJSONObject(0);
            JSONObject xx2 = xxArray.getJSONObject(1);
            JSONObject xx3 = xxArray.getJSONObject(2);
            JSONObject xx4 = xxArray.getJSONObject(3);
            String subject1 = xx1.getString("subject");
            String subject2 = xx2.getString("subject");
            String subject3 = xx3.getString("subject");
            String subject4 = xx4.getString("subject");
            // 获取答案
            LinearLayout layout1 = findViewById(R.id.layout_option_1_wxtk);
            LinearLayout layout2 = findViewById(R.id.layout_option_2_wxtk);
            LinearLayout layout3 = findViewById(R.id.layout_option_3_wxtk);
            LinearLayout layout4 = findViewById(R.id.layout_option_4_wxtk);
            ImageView imgtag1 = findViewById(R.id.img_r_f1_wxtk);
            ImageView imgtag2 = findViewById(R.id.img_r_f2_wxtk);
            ImageView imgtag3 = findViewById(R.id.img_r_f3_wxtk);
            ImageView imgtag4 = findViewById(R.id.img_r_f4_wxtk);
            layout1.setBackgroundResource(R.drawable.bg_white);
            imgtag1.setVisibility(View.GONE);
            layout2.setBackgroundResource(R.drawable.bg_white);
            imgtag2.setVisibility(View.GONE);
            layout3.setBackgroundResource(R.drawable.bg_white);
            imgtag3.setVisibility(View.GONE);
            layout4.setBackgroundResource(R.drawable.bg_white);
            imgtag4.setVisibility(View.GONE);
            if (userAnswer == 0) {
                layout1.setBackgroundResource(R.drawable.round_color7);
                imgtag1.setImageResource(R.drawable.icon_false);
                imgtag1.setVisibility(View.VISIBLE);
            } else if (userAnswer == 1) {
                layout2.setBackgroundResource(R.drawable.round_color7);
                imgtag2.setImageResource(R.drawable.icon_false);
                imgtag2.setVisibility(View.VISIBLE);
            } else if (userAnswer == 2) {
                layout3.setBackgroundResource(R.drawable.round_color7);
                imgtag3.setImageResource(R.drawable.icon_false);
                imgtag3.setVisibility(View.VISIBLE);
            } else if (userAnswer == 3) {
                layout4.setBackgroundResource(R.drawable.round_color7);
                imgtag4.setImageResource(R.drawable.icon_false);
                imgtag4.setVisibility(View.VISIBLE);
            }
            // 正确选项
            String rightStr = ""; // 正确答案字符表示
            if (zq == 1) {
                rightStr = "A";
                layout1.setBackgroundResource(R.drawable.round_color6);
                imgtag1.setImageResource(R.drawable.icon_right);
                imgtag1.setVisibility(View.VISIBLE);
            } else if (zq == 2) {
                rightStr = "B";
                layout2.setBackgroundResource(R.drawable.round_color6);
                imgtag2.setImageResource(R.drawable.icon_right);
                imgtag2.setVisibility(View.VISIBLE);
            } else if (zq == 3) {
                rightStr = "C";
                layout3.setBackgroundResource(R.drawable.round_color6);
                imgtag3.setImageResource(R.drawable.icon_right);
                imgtag3.setVisibility(View.VISIBLE);
            } else if (zq == 4) {
                rightStr = "D";
                layout4.setBackgroundResource(R.drawable.round_color6);
                imgtag4.setImageResource(R.drawable.icon_right);
                imgtag4.setVisibility(View.VISIBLE);
            }
            // 正确答案
            ((TextView) findViewById(R.id.tv_right_option)).setText("正确答案：" + rightStr);
            // 选项文字
            ((TextView) findViewById(R.id.tv_option_1_wxtk)).setText(subject1);
            ((TextView) findViewById(R.id.tv_option_2_wxtk)).setText(subject2);
            ((TextView) findViewById(R.id.tv_option_3_wxtk)).setText(subject3);
            ((TextView) findViewById(R.id.tv_option_4_wxtk)).setText(subject4);
            // 选项翻译
            TextView tvTmFy1 = findViewById(R.id.tv_tm_fy1_wxtk);
            TextView tvTmFy2 = findViewById(R.id.tv_tm_fy2_wxtk);
            TextView tvTmFy3 = findViewById(R.id.tv_tm_fy3_wxtk);
            TextView tvTmFy4 = findViewById(R.id.tv_tm_fy4_wxtk);
            // Cloze options carry their own fanyi field, so no '&'-joined daanfy is read here.
            String fy1 = xx1.getString("fanyi");
            String fy2 = xx2.getString("fanyi");
            String fy3 = xx3.getString("fanyi");
            String fy4 = xx4.getString("fanyi");
            tvTmFy1.setText(fy1);
            tvTmFy2.setText(fy2);
            tvTmFy3.setText(fy3);
            tvTmFy4.setText(fy4);
            // 错误率
            String usererrorrate = data.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(usererrorrate + "%");
            // 题目标签
            String tmtype = data.getString("tag");
            TextView tvTag = findViewById(R.id.tv_tm_tag);
            tvTag.setText(tmtype);
            // With org.json on Android, getString returns the text "null" for a JSON null, so that
            // text is hidden just like an empty tag. openTmAna hides only the empty string.
            if (tmtype.equals("") || tmtype.equals("null") || tmtype == null) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent tagIntent = new Intent(ExamActivity.this, TagSubjectActivity.class);
                        tagIntent.putExtra("tagStr", tmtype);
                        tagIntent.putExtra("pzId", mPid);
                        startActivity(tagIntent);
                    }
                });
            }

            //题干解析
            String jtjq = data.getString("jtjq");
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(jtjq));
            ((TextView) findViewById(R.id.tv_false_content_wxtk)).setVisibility(View.GONE);

            ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_ana_wxtk);
            int does = data.getInt("collect");
            if (does == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = data.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    map.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Wrong_words/add", map, object -> {
                        // 请求结束
                        try {
                            if (object.getInt("success") == 1) {
                                JSONObject data1 = object.getJSONObject("data");
                                int does = data1.getInt("collect");
                                data.put("collect", does);
                                if (does == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(ExamActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                }
            });

            // Unlike in openTmAna, the panel is shown before the sentence highlight. A missing
            // sjx, ejx or duanluo therefore still leaves the analysis visible, only without
            // highlighting.
            closeAllRightLayout();
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);
            // 在文中高亮句子
            int sj = data.getInt("sjx");
            int ej = data.getInt("ejx");
            // This variant takes the paragraph from duanluo, not from sdx. It is 1-based like sdx.
            int index = data.getInt("duanluo") - 1;
            for (TextSelectView textSelectView : mSelectViews) {
                if (textSelectView.getIndex() == index) {
                    textSelectView.setSubjectSentencePosition(sj, ej, -1, -1);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
