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

public class ExamActivity extends AppCompatActivity
{
    /**
     * 题目分析页面的layout
     */
    private ScrollView mLayoutSubjectAnalysis;
    private String mPid = "";
    /**
     * 英语科目的类型
     */
    private int mEnglishTypeNum = 2;
    /**
     * 试题模式
     */
    private int mChapterMode = 1;
    /**
     * 题目类型
     */
    private int mChapterSubType = 0;

    private List<TextSelectView> mSelectViews = new ArrayList<>();

    boolean mIsTranslate = true;
    private List<JSONObject> mSubjectList = new ArrayList<>();
    int mTmIndex = 0;

    /**
     * Fills the new-type1 analysis panel from one subject object and rewires the shared collect,
     * previous and next buttons for this item. A JSONException from a missing key or an
     * out-of-range option index is caught at the end. In that case the panel keeps whatever was
     * already set before the failing step.
     */
    public void openTmAnaNewType1(JSONObject object)
    {
        try
        {
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.VISIBLE);
            findViewById(R.id.right_label_1).setVisibility(View.GONE);
            findViewById(R.id.false_label).setVisibility(View.GONE);
            findViewById(R.id.right_label2).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE);

            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE);

            findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE);
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_tm_ana_tigan_new_type1)).setText(object.getInt(
                    "num") + "题 答案选项");
            String tigan = object.getString("tigan");
            // Subtype 6 keeps only the text after the first full-width colon, so "X：Y" shows "Y".
            // Without a colon, indexOf gives -1 and the whole stem stays.
            if (this.mChapterSubType == 6)
            {
                tigan = tigan.substring(tigan.indexOf("：") + 1);
                TextView textView = findViewById(R.id.tv_tm_ana_real_tigan_fy);
                if (mIsTranslate && mChapterMode == 1)
                {
                    textView.setText(object.getString("tiganfy"));
                    textView.setVisibility(View.VISIBLE);
                }else
                {
                    textView.setVisibility(View.GONE);
                }
            } else if (this.mChapterSubType != 5)
            {
                int indexOfDanghao = tigan.indexOf("（");
                if (indexOfDanghao != -1)
                {
                    tigan = tigan.substring(0, indexOfDanghao) + " ______";
                }
            }
            ((TextView) findViewById(R.id.tv_tm_ana_real_tigan)).setText(tigan);

            // user_answer is 0-based, unlike zhengque which is 1-based; -1 stands for unanswered.
            // Code below compares the two as userAnswer + 1 == rightNum, so answer "1" matches
            // zhengque 2.
            int userAnswer = -1;
            if (!object.isNull("user_answer"))
            {
                userAnswer = Integer.valueOf(object.getString("user_answer"));
            }

            JSONObject daaObj = object.getJSONObject("daan");
            int rightNum = daaObj.getInt("zhengque");
            JSONArray xxArr = daaObj.getJSONArray("xx");
            // zhengque is 1-based into xx, so zhengque 2 reads xx[1]. A value of 0 or one past the
            // array end makes getJSONObject throw.
            String rightOption = xxArr.getJSONObject(rightNum - 1).getString("subject");
            String mineForm = "", rightChar = "";

            // In subtype 6 only answer 0 reads as T; any other answered value reads as F.
            if (this.mChapterSubType == 6)
            {
                if (userAnswer == 0)
                {
                    mineForm = "T";
                } else
                {
                    mineForm = "F";
                }
            } else
            {
                if (userAnswer + 1 == 1)
                {
                    mineForm = "A";
                } else if (userAnswer + 1 == 2)
                {
                    mineForm = "B";
                } else if (userAnswer + 1 == 3)
                {
                    mineForm = "C";
                } else if (userAnswer + 1 == 4)
                {
                    mineForm = "D";
                } else if (userAnswer + 1 == 5)
                {
                    mineForm = "E";
                } else if (userAnswer + 1 == 6)
                {
                    mineForm = "F";
                } else if (userAnswer + 1 == 7)
                {
                    mineForm = "G";
                } else if (userAnswer + 1 == 8)
                {
                    mineForm = "H";
                }
            }
            // In subtype 6 only zhengque 1 is T; every other value is F. Elsewhere letters cover 1
            // to 8, and any other value leaves rightChar empty.
            if (this.mChapterSubType == 6)
            {
                if (rightNum == 1)
                {
                    rightChar = "T";
                } else
                {
                    rightChar = "F";
                }
            } else
            {
                if (rightNum == 1)
                {
                    rightChar = "A";
                } else if (rightNum == 2)
                {
                    rightChar = "B";
                } else if (rightNum == 3)
                {
                    rightChar = "C";
                } else if (rightNum == 4)
                {
                    rightChar = "D";
                } else if (rightNum == 5)
                {
                    rightChar = "E";
                } else if (rightNum == 6)
                {
                    rightChar = "F";
                } else if (rightNum == 7)
                {
                    rightChar = "G";
                } else if (rightNum == 8)
                {
                    rightChar = "H";
                }
            }
            if (userAnswer == -1)
            {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
            }else
            {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView mineView = findViewById(R.id.tv_mine_answer);
                TextView rightView = findViewById(R.id.tv_right_answer);
                mineView.setText(mineForm);
                rightView.setText(rightChar);
                if (userAnswer + 1 == rightNum)
                {
                    mineView.setBackgroundResource(R.drawable.round_green);
                }
            }
            // The right-answer row is shown whenever the answer is missing or does not match. Here
            // the mine badge gets the red background even when its row is hidden because nothing
            // was answered.
            if (userAnswer == -1 || userAnswer + 1 != rightNum)
            {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                TextView mineView = findViewById(R.id.tv_mine_answer);
                TextView rightView = findViewById(R.id.tv_right_answer);
               mineView.setBackgroundResource(R.drawable.round_red);
               rightView.setText(rightChar);
            }

            String rightOptionStr = "";
            TextView rightOptionTextView = findViewById(R.id.tv_tm_ana_right_option);
            // Subtypes 5 and 6 show neither the right option text nor its translation.
            if (this.mChapterSubType != 6 && this.mChapterSubType != 5)
            {
                rightOptionStr = "[" + rightChar + "] " + rightOption;
                rightOptionTextView.setVisibility(View.VISIBLE);
                rightOptionTextView.setText(rightOptionStr);
            } else
            {
                rightOptionTextView.setVisibility(View.GONE);
            }

            TextView optionFY = findViewById(R.id.tv_tm_ana_option_fy);
            if (this.mChapterSubType == 6)
            {
                optionFY.setVisibility(View.GONE);
            } else if (this.mChapterSubType == 5)
            {
                optionFY.setVisibility(View.GONE);
            } else
            {
                optionFY.setText(xxArr.getJSONObject(rightNum - 1).getString("fanyi"));
                optionFY.setVisibility(View.VISIBLE);
            }
            // usererrorrate is shown as is with a percent sign, with no scaling. ndz in the
            // translate views, by contrast, is multiplied by 100.
            String err = object.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(err + "%");
            String tmtype = object.getString("tag");
            TextView btnTag = findViewById(R.id.tv_tm_tag);
            btnTag.setText(tmtype);
            // An empty tag hides the tag button, so no listener is attached for it. Otherwise the
            // click passes this tag and mPid to TagSubjectActivity.
            if (tmtype.equals(""))
            {
                btnTag.setVisibility(View.GONE);
            }else
            {
                btnTag.setVisibility(View.VISIBLE);
                btnTag.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(ExamActivity.this,TagSubjectActivity.class);
                        intent.putExtra("tagStr",tmtype);
                        intent.putExtra("pzId",mPid);
                        startActivity(intent);
                    }
                });
            }
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(object.getString(
                    "jtjq")));
            ImageView btnCollect = findViewById(R.id.img_collect_ana_new_type1);
            // collect == 2 selects the active icon; any other value shows the inactive one.
            if (object.getInt("collect") == 2)
            {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else
            {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = object.getInt("id");
            // The listener captures this object and id. setOnClickListener replaces the one from
            // the previously shown item, so the button always acts on the current subject.
            btnCollect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(id));
                    param.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this,
                            "Wrong_words/add", param, response -> {
                                try
                                {
                                    if (response.getInt("success") == 1)
                                    {
                                        JSONObject dataObj = response.getJSONObject("data");
                                        int type = dataObj.getInt("collect");
                                        // Writing the server's collect value back into the object
                                        // keeps the icon right on re-render. When the object is an
                                        // element of mSubjectList, paging back to it shows the new
                                        // state.
                                        object.put("collect", type);
                                        if (type == 2)
                                        {
                                            btnCollect.setImageResource(R.drawable.icon_collect_active);
                                        } else
                                        {
                                            btnCollect.setImageResource(R.drawable.icon_collect);
                                        }
                                    } else
                                    {
                                        ToastUtil.toast(ExamActivity.this, response.getString("msg"));
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            });
                }
            });

            closeAllRightLayout();
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

            // 上一题
            TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
            // 下一题
            TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);
            btnPre.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            // Previous and next are greyed at the list ends and black otherwise. With an empty
            // mSubjectList, size() - 1 is -1, so next stays black. Its click guard still blocks
            // any move.
            if (mTmIndex == 0)
            {
                btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                btnPre.setTextColor(Color.parseColor("#B8B8B8"));
            } else
            {
                btnPre.setBackgroundResource(R.drawable.round_black_circle);
                btnPre.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == mSubjectList.size() - 1)
            {
                btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                btnNext.setTextColor(Color.parseColor("#B8B8B8"));
            } else
            {
                btnNext.setBackgroundResource(R.drawable.round_black_circle);
                btnNext.setTextColor(Color.parseColor("#272625"));
            }
            // These buttons are shared with the translate view. Reinstalling the listeners on
            // every render keeps paging in the mode currently on screen.
            btnPre.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mTmIndex > 0)
                    {
                        mTmIndex--;
                        if (mTmIndex == 0)
                        {
                            btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNext.setBackgroundResource(R.drawable.round_black_circle);
                        btnNext.setTextColor(Color.parseColor("#272625"));

                        // Re-rendering recomputes both button colours from mTmIndex, so the colour
                        // changes above are repeated there.
                        openTmAnaNewType1(ExamActivity.this.mSubjectList.get(mTmIndex));
                    }
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mTmIndex < mSubjectList.size() - 1)
                    {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1)
                        {
                            btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPre.setBackgroundResource(R.drawable.round_black_circle);
                        btnPre.setTextColor(Color.parseColor("#272625"));

                        openTmAnaNewType1(ExamActivity.this.mSubjectList.get(mTmIndex));
                    }
                }
            });
            // sdx comes 1-based and is moved to 0-based before matching getIndex(). Only the first
            // matching view gets the sjx..ejx range. If none matches, nothing is marked.
            int jqStartIndex = object.getInt("sjx");
            int jqEndIndex = object.getInt("ejx");
            int sdx = object.getInt("sdx") - 1;         // 所在句
            for (TextSelectView selectView : mSelectViews)
            {
                if (selectView.getIndex() == sdx)
                {
                    selectView.setSubjectSentencePosition(jqStartIndex, jqEndIndex, -1, -1);
                    break;
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void openTmAnaTranslate(JSONObject object)
    {
        // With the default mEnglishTypeNum of 2, the single-subject view is used and paging is
        // hidden.
        if (mEnglishTypeNum == 2)
        {
            openTmAnaTranslateSingle();
        }else
        {
            try
            {
                findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
                findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
                findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
                findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
                findViewById(R.id.right_label_1).setVisibility(View.GONE);
                findViewById(R.id.false_label).setVisibility(View.GONE);
                findViewById(R.id.right_label2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.GONE);
                findViewById(R.id.layout_subject_ana_translate).setVisibility(View.VISIBLE);

                findViewById(R.id.tv_tm_tag).setVisibility(View.GONE);

                findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
                findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE);
                findViewById(R.id.err_num_1).setVisibility(View.GONE);
                // err_num_2 is made visible here, then hidden again just below when ndz is empty.
                findViewById(R.id.err_num_2).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_tm_ana_tigan_translate)).setText(object.getInt(
                        "num") + "题 答案翻译");
                String tigan = object.getString("zhengque");
                ((TextView) findViewById(R.id.tv_tm_ana_translate_answer)).setText(tigan);
                String err = object.getString("ndz");
                if (err.equals(""))
                {
                    findViewById(R.id.err_num_2).setVisibility(View.GONE);
                } else
                {
                    findViewById(R.id.err_num_2).setVisibility(View.VISIBLE);
                    // ndz is a fraction: "0.1234" shows as "12.34%". A non-numeric value throws
                    // NumberFormatException, which the JSONException handler does not catch.
                    double errRate = Double.valueOf(err);
                    String errRateStr = String.format("%.2f", errRate * 100);
                    ((TextView) findViewById(R.id.tv_tm_err_num2)).setText(errRateStr + "%");
                }
                ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(object.getString(
                        "jiexi")));

                // The translate view uses its own collect button, separate from the new-type1 one.
                // It toggles the same collect field through the same request.
                ImageView btnCollect = findViewById(R.id.img_collect_ana_translate);
                btnCollect.setVisibility(View.VISIBLE);
                if (object.getInt("collect") == 2)
                {
                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                } else
                {
                    btnCollect.setImageResource(R.drawable.icon_collect);
                }
                int id = object.getInt("id");
                btnCollect.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Map<String, String> param = new HashMap<>();
                        param.put("id", String.valueOf(id));
                        param.put("types", "1");
                        OkHttpRequestUtil.getInstance().formPost(ExamActivity.this,
                                "Wrong_words/add", param, response -> {
                                    try
                                    {
                                        if (response.getInt("success") == 1)
                                        {
                                            JSONObject dataObj = response.getJSONObject("data");
                                            int type = dataObj.getInt("collect");
                                            // Storing the result in the object lets a later
                                            // openTmAnaTranslate of the same item start from the
                                            // updated icon.
                                            object.put("collect", type);
                                            if (type == 2)
                                            {
                                                btnCollect.setImageResource(R.drawable.icon_collect_active);
                                            } else
                                            {
                                                btnCollect.setImageResource(R.drawable.icon_collect);
                                            }
                                        } else
                                        {
                                            ToastUtil.toast(ExamActivity.this, response.getString("msg"));
                                        }
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                });
                    }
                });

                closeAllRightLayout();
                mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

                // 上一题
                TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
                // 下一题
                TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);
                btnPre.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                if (mTmIndex == 0)
                {
                    btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                    btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                } else
                {
                    btnPre.setBackgroundResource(R.drawable.round_black_circle);
                    btnPre.setTextColor(Color.parseColor("#272625"));
                }
                if (mTmIndex == mSubjectList.size() - 1)
                {
                    btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                    btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                } else
                {
                    btnNext.setBackgroundResource(R.drawable.round_black_circle);
                    btnNext.setTextColor(Color.parseColor("#272625"));
                }

                // Navigation here re-enters openTmAnaTranslate. Since mEnglishTypeNum is read
                // again each time, a change to it switches the next page to the single view.
                btnPre.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (mTmIndex > 0)
                        {
                            mTmIndex--;
                            if (mTmIndex == 0)
                            {
                                btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                                btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                            }
                            btnNext.setBackgroundResource(R.drawable.round_black_circle);
                            btnNext.setTextColor(Color.parseColor("#272625"));

                            openTmAnaTranslate(ExamActivity.this.mSubjectList.get(mTmIndex));
                        }
                    }
                });

                btnNext.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (mTmIndex < mSubjectList.size() - 1)
                        {
                            mTmIndex++;
                            if (mTmIndex == mSubjectList.size() - 1)
                            {
                                btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                                btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                            }
                            btnPre.setBackgroundResource(R.drawable.round_black_circle);
                            btnPre.setTextColor(Color.parseColor("#272625"));

                            openTmAnaTranslate(ExamActivity.this.mSubjectList.get(mTmIndex));
                        }
                    }
                });
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 只展示第一题的翻译解析，不显示收藏和翻页按钮
     */
    public void openTmAnaTranslateSingle()
    {
        try
        {
            // Always reads index 0, so mSubjectList must be non-empty. get(0) on an empty list
            // throws IndexOutOfBoundsException, which this catch does not handle.
            JSONObject object = mSubjectList.get(0);
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
            findViewById(R.id.right_label_1).setVisibility(View.GONE);
            findViewById(R.id.false_label).setVisibility(View.GONE);
            findViewById(R.id.right_label2).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.VISIBLE);

            findViewById(R.id.tv_tm_tag).setVisibility(View.GONE);

            findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE);
            findViewById(R.id.err_num_1).setVisibility(View.GONE);
            findViewById(R.id.err_num_2).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_tm_ana_tigan_translate)).setText(object.getInt(
                    "num") + "题 答案翻译");
            String tigan = object.getString("zhengque");
            ((TextView) findViewById(R.id.tv_tm_ana_translate_answer)).setText(tigan);
            String err = object.getString("ndz");
            // An empty ndz hides the rate row; any other value must parse as a double.
            if (err.equals(""))
            {
                findViewById(R.id.err_num_2).setVisibility(View.GONE);
            } else
            {
                findViewById(R.id.err_num_2).setVisibility(View.VISIBLE);
                double errRate = Double.valueOf(err);
                String errRateStr = String.format("%.2f", errRate * 100);
                ((TextView) findViewById(R.id.tv_tm_err_num2)).setText(errRateStr + "%");
            }
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(object.getString(
                    "jiexi")));

            ImageView btnCollect = findViewById(R.id.img_collect_ana_translate);
            // Hiding the collect button means no click listener from an earlier paged render can
            // fire while this view is shown.
            btnCollect.setVisibility(View.GONE);

            closeAllRightLayout();
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

            // 上一题
            TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
            // 下一题
            TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);
            // Both paging buttons are hidden rather than greyed, so their stale listeners cannot
            // be reached.
            btnPre.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
