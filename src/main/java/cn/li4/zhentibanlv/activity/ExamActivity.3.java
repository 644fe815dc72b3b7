package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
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

public class ExamActivity extends AppCompatActivity {

    private List<JSONObject> mSubjectList = new ArrayList<>();// 题目列表
    int mTmIndex = 0;    // 当前题目index

    /**
     * Renders question `index` of mSubjectList into the 461 layout: 15 option labels, 15 answer
     * buttons, the collect icon and the previous/next buttons. Every call replaces all click
     * listeners, so only the listeners from the latest render stay active.
     */
    private void setNewTypeSubjectData461(int index) {
        // 题目对象
        JSONObject tmObj = mSubjectList.get(index);

        try {
            int xuhao = tmObj.getInt("num");
            // The question needs at least 15 options in daan.xx. With fewer, getJSONObject throws
            // JSONException before any view is touched, so the screen keeps the previous
            // question's text and listeners.
            JSONArray sheets = tmObj.getJSONObject("daan").getJSONArray("xx");

            // 选项
            String a = sheets.getJSONObject(0).getString("name") + ".";
            // Each label is name, a dot, then subject. For example, name "A" and subject "apple"
            // give "A.apple".
            String optionA = a + sheets.getJSONObject(0).getString("subject");
            String b = sheets.getJSONObject(1).getString("name") + ".";
            String optionB = b + sheets.getJSONObject(1).getString("subject");
            String c = sheets.getJSONObject(2).getString("name") + ".";
            String optionC = c + sheets.getJSONObject(2).getString("subject");
            String d = sheets.getJSONObject(3).getString("name") + ".";
            String optionD = d + sheets.getJSONObject(3).getString("subject");
            String e = sheets.getJSONObject(4).getString("name") + ".";
            String optionE = e + sheets.getJSONObject(4).getString("subject");
            String f = sheets.getJSONObject(5).getString("name") + ".";
            String optionF = f + sheets.getJSONObject(5).getString("subject");
            String g = sheets.getJSONObject(6).getString("name") + ".";
            String optionG = g + sheets.getJSONObject(6).getString("subject");
            String h = sheets.getJSONObject(7).getString("name") + ".";
            String optionH = h + sheets.getJSONObject(7).getString("subject");
            String i = sheets.getJSONObject(8).getString("name") + ".";
            String optionI = i + sheets.getJSONObject(8).getString("subject");
            String j = sheets.getJSONObject(9).getString("name") + ".";
            String optionJ = j + sheets.getJSONObject(9).getString("subject");
            String k = sheets.getJSONObject(10).getString("name") + ".";
            String optionK = k + sheets.getJSONObject(10).getString("subject");
            String l = sheets.getJSONObject(11).getString("name") + ".";
            String optionL = l + sheets.getJSONObject(11).getString("subject");
            String m = sheets.getJSONObject(12).getString("name") + ".";
            String optionM = m + sheets.getJSONObject(12).getString("subject");
            String n = sheets.getJSONObject(13).getString("name") + ".";
            String optionN = n + sheets.getJSONObject(13).getString("subject");
            String o = sheets.getJSONObject(14).getString("name") + ".";
            String optionO = o + sheets.getJSONObject(14).getString("subject");

            TextView tvTigan = findViewById(R.id.tv_tigan_461);

            // 选项
            TextView option1 = findViewById(R.id.tv_option_461_right1);
            TextView option2 = findViewById(R.id.tv_option_461_right2);
            TextView option3 = findViewById(R.id.tv_option_461_right3);
            TextView option4 = findViewById(R.id.tv_option_461_right4);
            TextView option5 = findViewById(R.id.tv_option_461_right5);
            TextView option6 = findViewById(R.id.tv_option_461_right6);
            TextView option7 = findViewById(R.id.tv_option_461_right7);
            TextView option8 = findViewById(R.id.tv_option_461_right8);
            TextView option9 = findViewById(R.id.tv_option_461_right9);
            TextView option10 = findViewById(R.id.tv_option_461_right10);
            TextView option11 = findViewById(R.id.tv_option_461_right11);
            TextView option12 = findViewById(R.id.tv_option_461_right12);
            TextView option13 = findViewById(R.id.tv_option_461_right13);
            TextView option14 = findViewById(R.id.tv_option_461_right14);
            TextView option15 = findViewById(R.id.tv_option_461_right15);
            option1.setText(optionA);
            option2.setText(optionB);
            option3.setText(optionC);
            option4.setText(optionD);
            option5.setText(optionE);
            option6.setText(optionF);
            option7.setText(optionG);
            option8.setText(optionH);
            option9.setText(optionI);
            option10.setText(optionJ);
            option11.setText(optionK);
            option12.setText(optionL);
            option13.setText(optionM);
            option14.setText(optionN);
            option15.setText(optionO);

            // The heading is the question number plus a fixed suffix. For example, num 7 gives
            // "7.备选项".
            tvTigan.setText(xuhao + ".备选项");
            option1.setText(optionA);
            option2.setText(optionB);
            option3.setText(optionC);
            option4.setText(optionD);
            option5.setText(optionE);
            option6.setText(optionF);
            option7.setText(optionG);
            option8.setText(optionH);
            option9.setText(optionI);
            option10.setText(optionJ);
            option11.setText(optionK);
            option12.setText(optionL);
            option13.setText(optionM);
            option14.setText(optionN);
            option15.setText(optionO);

            TextView tvOption1 = findViewById(R.id.btn_option_461_1);
            TextView tvOption2 = findViewById(R.id.btn_option_461_2);
            TextView tvOption3 = findViewById(R.id.btn_option_461_3);
            TextView tvOption4 = findViewById(R.id.btn_option_461_4);
            TextView tvOption5 = findViewById(R.id.btn_option_461_5);
            TextView tvOption6 = findViewById(R.id.btn_option_461_6);
            TextView tvOption7 = findViewById(R.id.btn_option_461_7);
            TextView tvOption8 = findViewById(R.id.btn_option_461_8);
            TextView tvOption9 = findViewById(R.id.btn_option_461_9);
            TextView tvOption10 = findViewById(R.id.btn_option_461_10);
            TextView tvOption11 = findViewById(R.id.btn_option_461_11);
            TextView tvOption12 = findViewById(R.id.btn_option_461_12);
            TextView tvOption13 = findViewById(R.id.btn_option_461_13);
            TextView tvOption14 = findViewById(R.id.btn_option_461_14);
            TextView tvOption15 = findViewById(R.id.btn_option_461_15);

            // The stored answer is a 0-based option position matching the button order below. It
            // is -1 when the key is absent or JSON null.
            int Useranswer = -1;
            // 已作答的选项, 未作答为 -1
            if (!tmObj.isNull("user_answer")) {
                String x = tmObj.getString("user_answer");
                // user_answer must be a decimal integer string. Integer.valueOf throws
                // NumberFormatException for anything else, and the catch at the end only handles
                // JSONException.
                Useranswer = Integer.valueOf(x);
            }

            // 绘制选项按钮
            setOptionBtnBg461(index, Useranswer);

            // Button n (1..15) passes option position n-1. Each listener captures this call's
            // index and tmObj, not mTmIndex, so it always answers the question it was drawn for.
            tvOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(0, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 0);
                        setAnswer(tmObj, 0);
                    }
                }
            });

            tvOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(1, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 1);
                        setAnswer(tmObj, 1);
                    }
                }
            });

            tvOption3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(2, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 2);
                        setAnswer(tmObj, 2);
                    }
                }
            });
            tvOption4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(3, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 3);
                        setAnswer(tmObj, 3);
                    }
                }
            });

            tvOption5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(4, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 4);
                        setAnswer(tmObj, 4);
                    }
                }
            });
            tvOption6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(5, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 5);
                        setAnswer(tmObj, 5);
                    }
                }
            });

            tvOption7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(6, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 6);
                        setAnswer(tmObj, 6);
                    }
                }
            });
            tvOption8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(7, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 7);
                        setAnswer(tmObj, 7);
                    }
                }
            });

            tvOption9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(8, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 8);
                        setAnswer(tmObj, 8);
                    }
                }
            });
            tvOption10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(9, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 9);
                        setAnswer(tmObj, 9);
                    }
                }
            });

            tvOption11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(10, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 10);
                        setAnswer(tmObj, 10);
                    }
                }
            });

            tvOption12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(11, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 11);
                        setAnswer(tmObj, 11);
                    }
                }
            });
            tvOption13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(12, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 12);
                        setAnswer(tmObj, 12);
                    }
                }
            });

            tvOption14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(13, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 13);
                        setAnswer(tmObj, 13);
                    }
                }
            });

            tvOption15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(14, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 14);
                        setAnswer(tmObj, 14);
                    }
                }
            });

            ImageView btnCollect = findViewById(R.id.img_collect_461);
            // 设置收藏按钮样式
            btnCollect.setImageResource(R.drawable.icon_collect);
            // Only 2 counts as collected. Any other value, including 0 or 1, shows the plain icon.
            // A missing "collect" or "id" key throws here, after options and listeners are already
            // set, so the previous/next buttons are not updated for this question.
            if (tmObj.getInt("collect") == 2) {
                // 已收藏
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                // 未收藏
                btnCollect.setImageResource(R.drawable.icon_collect);
            }

            // Read once here so the click listener sends the id of the question it was built for.
            int id = tmObj.getInt("id");

            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发送收藏切换请求
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    // The response is handled asynchronously. It updates the list entry for the
                    // captured index, so re-rendering that question later shows the new state.
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Wrong_words/add", params, collectBack -> {
                        try {
                            int collectCode = collectBack.getInt("success");
                            if (collectCode == 1) {
                                // 更改了收藏状态
                                int new_collect = collectBack.getJSONObject("data").getInt("collect");
                                // The server's value is kept in the question object as well as the
                                // icon. A returned 2 is stored as 2, and every other value is
                                // stored as 1.
                                if (new_collect == 2) {
                                    // 设置为已收藏
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                    mSubjectList.get(index).put("collect", 2);
                                } else {
                                    // 设置为未收藏
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                    mSubjectList.get(index).put("collect", 1);
                                }
                            } else {
                                // On failure, the icon and the stored collect value stay
                                // unchanged.
                                ToastUtil.toast(ExamActivity.this, collectBack.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            // 上题/下题按钮
            mTmIndex = index;
            TextView btn_pre_461 = findViewById(R.id.btn_pre_subject_461);
            TextView btn_next_461 = findViewById(R.id.btn_next_subject_461);
            btn_pre_461.setVisibility(View.VISIBLE);
            btn_next_461.setVisibility(View.VISIBLE);
            // The first question greys out "previous". The last greys out "next". When there is a
            // single question, both are grey.
            if (mTmIndex == 0) {
                btn_pre_461.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_461.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_pre_461.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_461.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == mSubjectList.size() - 1) {
                btn_next_461.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_461.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_next_461.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_461.setTextColor(Color.parseColor("#272625"));
            }
            btn_pre_461.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons stay clickable while grey. This bound check makes a click at
                    // either end do nothing.
                    if (mTmIndex > 0) {
                        // The styling below is set again by the recursive render, which recomputes
                        // both buttons from mTmIndex.
                        mTmIndex--;
                        // 首位
                        if (mTmIndex == 0) {
                            btn_pre_461.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_461.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        // 下一题按钮
                        btn_next_461.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_461.setTextColor(Color.parseColor("#272625"));
                        // 设置前一题
                        setNewTypeSubjectData461(mTmIndex);
                    }
                }
            });
            btn_next_461.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upper bound is size - 1, so "next" on the last question leaves mTmIndex
                    // and the screen unchanged.
                    if (mTmIndex < mSubjectList.size() - 1) {
                        // The field is advanced before rendering because the render call reads it
                        // through its argument and then sets it again to the same value.
                        mTmIndex++;
                        // 末位
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btn_next_461.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_461.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        // 上一题按钮
                        btn_pre_461.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_461.setTextColor(Color.parseColor("#272625"));
                        // 设置下一题
                        setNewTypeSubjectData461(mTmIndex);
                    }
                }
            });

        } catch (JSONException e) {
            // A JSON error only logs. The views keep whatever was set before the failing key.
            e.printStackTrace();
        }
    }

}
