/*
 * Fills an answer-analysis panel for one exam question inside a scrolling view, using that
 * question's JSON object and one shared inflated layout. initData copies the question list, the
 * passage's paragraph views and the chapter settings from the ExamPadActivity, and it must run
 * before any open method that reads them. Each open method first sets the visibility of every
 * section so that only its own variant shows. It then fills the texts, marks the chosen and
 * correct answers, and wires the tag chip and the collect button. Some variants highlight
 * sentences in the passage views, and some wire previous/next buttons that move the shared
 * mTmIndex through the list and reopen the same variant.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.TagSubjectActivity;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.utils.Num2CharUtil;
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
 * A ScrollView whose one direct child is the inflated analysis layout. Views are looked up again
 * with findViewById on every open call instead of being kept in fields, so each call works on the
 * live view tree. Only the anonymous listeners created during a call hold on to particular views
 * and to the question object.
 */
public class ExamRightAnaSubjectView extends ScrollView {

    /**
     * Kept only so that init can inflate the layout. Every later Android call that needs a Context
     * uses examPadActivity instead.
     */
    private Context context;

    /**
     * Set by initData. It serves as the Context for intents, network posts and toasts, and it
     * supplies getPid() and mBookId to the tag screen. It stays null until initData runs, so tag
     * and collect clicks depend on initData having been called first.
     */
    private ExamPadActivity examPadActivity;

    /**
     * Called by the close button that init wires. The click handler calls it with no null check,
     * so a host must call setBackListener's counterpart setBtnListener before the user can press
     * close.
     */
    private BtnListener btnListener;
    /**
     * The paragraph views of the passage. Highlight code matches their getIndex() against 0-based
     * paragraph numbers derived from the JSON. The field is null until initData runs, so any open
     * method that loops over it needs initData first.
     */
    private List<TextSelectView> mSelectViews;
    /**
     * Copied from the activity in initData. In openTmAnaNewType1, mode 1 together with
     * mIsTranslate decides whether the stem translation is shown for sub-type 6.
     */
    private int mChapterMode = 1;
    private int mChapterType = 1;
    /**
     * Changes how openTmAnaNewType1 formats its output. Sub-type 6 shows T/F answers and the text
     * after a colon. Sub-type 5 keeps the stem as it is and hides the option line. Every other
     * value cuts the stem at a bracket and uses letters A–H.
     */
    private int mChapterSubType = 0;

    /**
     * When this equals 2, openTmAnaTranslate ignores its argument and shows the first entry of
     * mSubjectList through openTmAnaTranslateSingle.
     */
    private int mEnglishTypeNum;

    private boolean mIsTranslate = true;

    /**
     * Position in mSubjectList of the question shown by the navigable variants. It is public so
     * that the caller can set it to the position of the question it opens. Inside this class only
     * the previous/next handlers change it, and they keep it within 0..size-1.
     */
    public int mTmIndex;

    /**
     * Starts as an empty list, so size() and get() calls have a list to work on before initData.
     * initData replaces it with whatever list the activity returns.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();

    /**
     * Both constructors inflate the layout right away, so the view tree exists whether the view is
     * built in code or from XML attributes.
     */
    public ExamRightAnaSubjectView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamRightAnaSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Lets the host react to the close button. This view never hides itself on close, so the
     * listener is responsible for removing or hiding the panel.
     */
    public interface BtnListener {
        void closeAna();
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    private void init() {
        // attachToRoot true adds the inflated tree as this ScrollView's child. A ScrollView
        // accepts only one direct child, so init must run exactly once per instance, which the
        // constructors guarantee.
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right_ana_subject, this, true);
        findViewById(R.id.btn_close_subject).setOnClickListener(v -> {
            btnListener.closeAna();
        });
    }

    /**
     * Pulls seven values from the activity in one pass. The int and boolean settings are copied by
     * value, so if the activity changes its chapter settings later, initData has to be called
     * again before the next open call.
     */
    public void initData(ExamPadActivity ac) {
        this.examPadActivity = ac;
        this.mSelectViews = examPadActivity.getTextSelectViewList();
        this.mChapterMode = examPadActivity.getChapterMode();
        this.mChapterType = examPadActivity.getChapterType();
        this.mChapterSubType = examPadActivity.getChapterSubType();
        this.mIsTranslate = examPadActivity.isIsTranslate();
        this.mSubjectList = examPadActivity.getSubjectList();
        this.mEnglishTypeNum = examPadActivity.getEnglishTypeNum();
    }

    /**
     * 显示带错选分析的四选项题解析，并在原文中标出相关句子
     */
    public void openTmAna(final JSONObject subjectJo) {
        // A missing or mistyped key throws JSONException, and the catch only prints it. Texts
        // already set before the failure stay on screen, and because setVisibility(VISIBLE) comes
        // last, the panel keeps its earlier visibility. NumberFormatException and
        // ArrayIndexOutOfBoundsException are not caught here.
        try {
            // All variants share one layout, so each open method sets every section explicitly to
            // avoid leaving another variant's section on screen. This variant shows the reading
            // section, the wrong-option analysis, the first label, the tag chip and the first
            // error-rate row, and it hides the cloze, letter-answer, translation, 461 and 462
            // sections.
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

            //音视频
            final DragFloatActionButton dragBtn = findViewById(R.id.drag_btn_video);
            // The video button is shown only when interurl is present and not an empty string.
            // Both a missing key and an explicit JSON null are covered by isNull and hide the
            // button.
            if (subjectJo.isNull("interurl")) {
                dragBtn.setVisibility(View.GONE);
            } else {
                if (subjectJo.getString("interurl").equals("")) {
                    dragBtn.setVisibility(View.GONE);
                } else {
                    try {
                        // The URL is handed to the button before it becomes visible, so it is
                        // never shown without a URL.
                        dragBtn.setUrl(subjectJo.getString("interurl"));
                        dragBtn.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }
            }

            TextView tvFalseLabelText = findViewById(R.id.tv_false_label);
            tvFalseLabelText.setText("错选分析");
            TextView tmAnaTigan = findViewById(R.id.tv_tm_ana_tigan);//题干
            // Joins the number and the stem with a dot. For example, num 5 and tigan "Why did he
            // leave?" give "5.Why did he leave?".
            tmAnaTigan.setText(subjectJo.getInt("num") + "." + subjectJo.getString("tigan"));
            TextView tmAnaTiganFy = findViewById(R.id.tv_tm_ana_tigan_fy);//题干翻译
            tmAnaTiganFy.setText(subjectJo.getString("tiganfy"));
            // user_answer is a 0-based option index stored as a string, and -1 means no answer. A
            // non-numeric string makes Integer.valueOf throw NumberFormatException, which the
            // JSONException catch below does not handle.
            int mineAnswer = -1;
            if (!subjectJo.isNull("user_answer")) {
                mineAnswer = Integer.valueOf(subjectJo.getString("user_answer"));
            }
            // zhengque is 1-based, unlike user_answer. xx must hold at least four entries, because
            // indexes 0–3 are read directly and a shorter array throws JSONException.
            JSONObject daanObj = subjectJo.getJSONObject("daan");
            int rightAnswer = daanObj.getInt("zhengque");
            JSONArray optionArr = daanObj.getJSONArray("xx");
            String optionNum1 = optionArr.getJSONObject(0).getString("subject");
            String optionNum2 = optionArr.getJSONObject(1).getString("subject");
            String optionNum3 = optionArr.getJSONObject(2).getString("subject");
            String optionNum4 = optionArr.getJSONObject(3).getString("subject");

            // daanfy carries the translations of all four options in a single string. They are
            // split on "&" further down.
            String optionNum1_fy = subjectJo.getString("daanfy");

            LinearLayout layoutOption1 = findViewById(R.id.layout_option_1);
            LinearLayout layoutOption2 = findViewById(R.id.layout_option_2);
            LinearLayout layoutOption3 = findViewById(R.id.layout_option_3);
            LinearLayout layoutOption4 = findViewById(R.id.layout_option_4);
            ImageView imgRf1 = findViewById(R.id.img_r_f1);
            ImageView imgRf2 = findViewById(R.id.img_r_f2);
            ImageView imgRf3 = findViewById(R.id.img_r_f3);
            ImageView imgRf4 = findViewById(R.id.img_r_f4);

            // Every row is reset to white with its mark hidden first. The same views are reused
            // from the previously shown question, and without this reset the old marks would stay.
            layoutOption1.setBackgroundResource(R.drawable.bg_white);
            imgRf1.setVisibility(View.GONE);
            layoutOption2.setBackgroundResource(R.drawable.bg_white);
            imgRf2.setVisibility(View.GONE);
            layoutOption3.setBackgroundResource(R.drawable.bg_white);
            imgRf3.setVisibility(View.GONE);
            layoutOption4.setBackgroundResource(R.drawable.bg_white);
            imgRf4.setVisibility(View.GONE);

            // Marks the user's pick with the red background and the false icon. Because the index
            // is 0-based, 0 is the first row, and a value of -1 or above 3 marks nothing.
            if (mineAnswer == 0) {
                layoutOption1.setBackgroundResource(R.drawable.round_color7);
                imgRf1.setImageResource(R.drawable.icon_false);
                imgRf1.setVisibility(View.VISIBLE);
            } else if (mineAnswer == 1) {
                layoutOption2.setBackgroundResource(R.drawable.round_color7);
                imgRf2.setImageResource(R.drawable.icon_false);
                imgRf2.setVisibility(View.VISIBLE);
            } else if (mineAnswer == 2) {
                layoutOption3.setBackgroundResource(R.drawable.round_color7);
                imgRf3.setImageResource(R.drawable.icon_false);
                imgRf3.setVisibility(View.VISIBLE);
            } else if (mineAnswer == 3) {
                layoutOption4.setBackgroundResource(R.drawable.round_color7);
                imgRf4.setImageResource(R.drawable.icon_false);
                imgRf4.setVisibility(View.VISIBLE);
            }

            // The correct row is painted after the wrong one, so when the user was right, that row
            // ends up green. Example: user_answer "2" and zhengque 3 both point at row 3, which is
            // left green with the right icon. With zhengque 2, row 3 stays red and row 2 turns
            // green. Values outside 1–4 mark no row and leave the letter empty.
            String rightAnswerString = "";
            if (rightAnswer == 1) {
                rightAnswerString = "A";
                layoutOption1.setBackgroundResource(R.drawable.round_color6);
                imgRf1.setImageResource(R.drawable.icon_right);
                imgRf1.setVisibility(View.VISIBLE);
            } else if (rightAnswer == 2) {
                rightAnswerString = "B";
                layoutOption2.setBackgroundResource(R.drawable.round_color6);
                imgRf2.setImageResource(R.drawable.icon_right);
                imgRf2.setVisibility(View.VISIBLE);
            } else if (rightAnswer == 3) {
                rightAnswerString = "C";
                layoutOption3.setBackgroundResource(R.drawable.round_color6);
                imgRf3.setImageResource(R.drawable.icon_right);
                imgRf3.setVisibility(View.VISIBLE);
            } else if (rightAnswer == 4) {
                layoutOption4.setBackgroundResource(R.drawable.round_color6);
                imgRf4.setImageResource(R.drawable.icon_right);
                imgRf4.setVisibility(View.VISIBLE);
                rightAnswerString = "D";
            }

            TextView tvRightOption = findViewById(R.id.tv_right_option);//正确答案
            // Shows the letter worked out above, such as "正确答案：C". If zhengque is outside 1–4,
            // only the prefix is shown.
            tvRightOption.setText("正确答案：" + rightAnswerString);
            TextView tvOption1 = findViewById(R.id.tv_option_1);//选项文本
            tvOption1.setText(optionNum1);
            TextView tvOption2 = findViewById(R.id.tv_option_2);//选项文本
            tvOption2.setText(optionNum2);
            TextView tvOption3 = findViewById(R.id.tv_option_3);//选项文本
            tvOption3.setText(optionNum3);
            TextView tvOption4 = findViewById(R.id.tv_option_4);//选项文本
            tvOption4.setText(optionNum4);

            TextView tvTmFy1 = findViewById(R.id.tv_tm_fy1);//选项翻译
            TextView tvTmFy2 = findViewById(R.id.tv_tm_fy2);//选项翻译
            TextView tvTmFy3 = findViewById(R.id.tv_tm_fy3);//选项翻译
            TextView tvTmFy4 = findViewById(R.id.tv_tm_fy4);//选项翻译
            // Splits daanfy on "&" and expects at least four parts. For example, "a&b&c&d" fills
            // all four rows. Fewer parts throw ArrayIndexOutOfBoundsException, which is not
            // caught, while extra parts are ignored.
            String[] optionNumFys = optionNum1_fy.split("&");
            tvTmFy1.setText(optionNumFys[0]);
            tvTmFy2.setText(optionNumFys[1]);
            tvTmFy3.setText(optionNumFys[2]);
            tvTmFy4.setText(optionNumFys[3]);

            // The rate is shown exactly as the server sends it, with "%" appended, so "37" becomes
            // "37%". No scaling is applied here, unlike the translation variant's ndz value.
            String usererrorrate = subjectJo.getString("usererrorrate");//易错率
            TextView tvTmErrRate = findViewById(R.id.tv_tm_err_num);//易错率
            tvTmErrRate.setText(usererrorrate + "%");

            // An empty tag hides the chip. Otherwise, tapping the chip opens TagSubjectActivity
            // with the tag text, the activity's pid and its book id as extras, so the user can
            // browse questions with the same tag.
            String tmtype = subjectJo.getString("tag");//题目类型
            TextView tvTmTag = findViewById(R.id.tv_tm_tag);
            tvTmTag.setText(tmtype);
            if (tmtype.equals("")) {
                tvTmTag.setVisibility(View.GONE);
            } else {
                tvTmTag.setVisibility(View.VISIBLE);
                tvTmTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(examPadActivity, TagSubjectActivity.class);
                        intent.putExtra("tagStr", tmtype);
                        intent.putExtra("pzId", examPadActivity.getPid());
                        intent.putExtra("type", examPadActivity.mBookId);
                        examPadActivity.startActivity(intent);
                    }
                });
            }

            // The solving tips are HTML, so they go through Html.fromHtml to keep formatting such
            // as bold text and line breaks.
            String jtjx = subjectJo.getString("jtjq");//解题技巧
            TextView tvRightContent = findViewById(R.id.tv_right_content);
            tvRightContent.setText(Html.fromHtml(jtjx));

            //连线1
            int sdx = subjectJo.getInt("sdx") - 1;
            int edx = subjectJo.getInt("edx") - 1;

            int sjx = subjectJo.getInt("sjx");
            int ejx = subjectJo.getInt("ejx");

            // Across paragraphs, the first view gets (sjx,100), views in between get (0,100), and
            // the last gets (0,ejx). Example: sdx 2, edx 4, sjx 3, ejx 1 set view 1 to (3,100),
            // view 2 to (0,100) and view 3 to (0,1). When start and end are the same paragraph,
            // only that view gets (sjx,ejx) and the loop stops early.
            for (TextSelectView selectView : mSelectViews) {
                if (sdx != edx) {
                    if (selectView.getIndex() == sdx) {
                        selectView.setSubjectSentencePosition1(sjx, 100);
                    } else if (selectView.getIndex() > sdx && selectView.getIndex() < edx) {
                        selectView.setSubjectSentencePosition1(0, 100);
                    } else if (selectView.getIndex() == edx) {
                        selectView.setSubjectSentencePosition1(0, ejx);
                    }
                } else {
                    if (selectView.getIndex() == sdx) {
                        selectView.setSubjectSentencePosition1(sjx, ejx);
                        break;
                    }
                }
            }

            // When the array is not empty, exactly entries 0, 1 and 2 are read, one for each wrong
            // option. An array with one or two entries throws JSONException at the missing index,
            // so the panel is not made visible. An empty array skips all of this and hides the
            // wrong-option section and its label.
            JSONArray errorAnaArr = subjectJo.getJSONArray("erroranalyse");//查看其他错选的分析
            if (errorAnaArr.length() > 0) {
                JSONObject errorAnaObj1 = errorAnaArr.getJSONObject(0);
                JSONObject errorAnaObj2 = errorAnaArr.getJSONObject(1);
                JSONObject errorAnaObj3 = errorAnaArr.getJSONObject(2);
                String errOption1 = errorAnaObj1.getString("option");
                String errOption2 = errorAnaObj2.getString("option");
                String errOption3 = errorAnaObj3.getString("option");

                String errTag1 = errorAnaObj1.getString("tag");
                String errTag2 = errorAnaObj2.getString("tag");
                String errTag3 = errorAnaObj3.getString("tag");

                String errContent1 = errorAnaObj1.getString("content");
                String errContent2 = errorAnaObj2.getString("content");
                String errContent3 = errorAnaObj3.getString("content");

                // The three wrong options are shown in server order: option letter, reason tag,
                // then an HTML explanation. No check is made against the user's own pick.
                TextView falseOption1 = findViewById(R.id.tv_false_option1);
                TextView falseOption2 = findViewById(R.id.tv_false_option2);
                TextView falseOption3 = findViewById(R.id.tv_false_option3);
                falseOption1.setText(errOption1);
                falseOption2.setText(errOption2);
                falseOption3.setText(errOption3);

                TextView falseReason1 = findViewById(R.id.tv_false_reason1);
                TextView falseReason2 = findViewById(R.id.tv_false_reason2);
                TextView falseReason3 = findViewById(R.id.tv_false_reason3);
                falseReason1.setText(errTag1);
                falseReason2.setText(errTag2);
                falseReason3.setText(errTag3);

                TextView falseContent1 = findViewById(R.id.tv_false_content1);
                TextView falseContent2 = findViewById(R.id.tv_false_content2);
                TextView falseContent3 = findViewById(R.id.tv_false_content3);
                falseContent1.setText(Html.fromHtml(errContent1));
                falseContent2.setText(Html.fromHtml(errContent2));
                falseContent3.setText(Html.fromHtml(errContent3));

                //连线2
                int sdx1 = errorAnaObj1.getInt("s_duan");
                int sjx1 = errorAnaObj1.getInt("s_juxu");
                int ejx1 = errorAnaObj1.getInt("e_juxu");
                for (TextSelectView selectView : mSelectViews) {
                    if (selectView.getIndex() == sdx1 - 1) {
                        selectView.setSubjectSentencePosition2(sjx1, ejx1);
                        break;
                    }
                }

                //连线3
                int sdx2 = errorAnaObj2.getInt("s_duan");
                int sjx2 = errorAnaObj2.getInt("s_juxu");
                int ejx2 = errorAnaObj2.getInt("e_juxu");
                for (TextSelectView selectView : mSelectViews) {
                    if (selectView.getIndex() == sdx2 - 1) {
                        selectView.setSubjectSentencePosition3(sjx2, ejx2);
                        break;
                    }
                }

                //连线4
                int sdx3 = errorAnaObj3.getInt("s_duan");
                int sjx3 = errorAnaObj3.getInt("s_juxu");
                int ejx3 = errorAnaObj3.getInt("e_juxu");
                for (TextSelectView selectView : mSelectViews) {
                    if (selectView.getIndex() == sdx3 - 1) {
                        selectView.setSubjectSentencePosition4(sjx3, ejx3);
                        break;
                    }
                }

                findViewById(R.id.false_label).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.VISIBLE);
            } else {
                // Reached only for an empty erroranalyse array. It reverses the VISIBLE set on
                // these two views at the top of the method.
                findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
                findViewById(R.id.false_label).setVisibility(View.GONE);
            }

            // A collect value of 2 shows the active icon, and any other value shows the plain one.
            // The listener captures id and subjectJo, so a tap acts on the question shown when the
            // listener was set. Each open call replaces the listener.
            ImageView btnCollectAna = findViewById(R.id.img_collect_ana);
            int collect = subjectJo.getInt("collect");
            if (collect == 2) {
                btnCollectAna.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollectAna.setImageResource(R.drawable.icon_collect);
            }
            int id = subjectJo.getInt("id");
            btnCollectAna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(id));
                    param.put("types", "1");
                    // Posts id and types "1" to Wrong_words/add. If success is 1, the returned
                    // collect value is written back into subjectJo, so reopening the same question
                    // shows the new state, and the icon is swapped. Any other success value shows
                    // the server's msg as a toast, and exceptions in the callback are only
                    // printed.
                    OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Wrong_words/add", param, jo -> {
                        try {
                            if (jo.getInt("success") == 1) {
                                JSONObject dataObj = jo.getJSONObject("data");
                                int collOk = dataObj.getInt("collect");
                                subjectJo.put("collect", collOk);
                                if (collOk == 2) {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(examPadActivity, jo.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            // The panel is shown only after every field above was read successfully, so a
            // malformed question never opens a half-filled panel that was hidden before.
            this.setVisibility(VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示四选项题解析，并在原文中标出选项所在句
     */
    public void openTmAnaWxtk(final JSONObject subjectJo) {
        // This variant shows the cloze section and keeps the wrong-option analysis hidden. It
        // reuses the shared tip, tag and error-rate views, but it has its own row, mark, text and
        // collect views with the _wxtk suffix.
        try {
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE);
            findViewById(R.id.false_label).setVisibility(View.GONE);
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.GONE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE);
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE);
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            TextView tvAnaTgNum = findViewById(R.id.tv_tm_ana_subject_num);//题号
            // Only the question number and a dot go into this header. The cloze stem itself is not
            // shown by this method.
            tvAnaTgNum.setText(subjectJo.getInt("num") + ".");

            // As in openTmAna, user_answer is 0-based and zhengque is 1-based. xx must again hold
            // at least four entries.
            int mineAnswer = -1;
            if (!subjectJo.isNull("user_answer")) {
                mineAnswer = Integer.valueOf(subjectJo.getString("user_answer"));
            }
            JSONObject daanObj = subjectJo.getJSONObject("daan");
            int rightAnswer = daanObj.getInt("zhengque");
            JSONArray optionArr = daanObj.getJSONArray("xx");
            String optionNum1 = optionArr.getJSONObject(0).getString("subject");
            String optionNum2 = optionArr.getJSONObject(1).getString("subject");
            String optionNum3 = optionArr.getJSONObject(2).getString("subject");
            String optionNum4 = optionArr.getJSONObject(3).getString("subject");

            LinearLayout layoutOption1 = findViewById(R.id.layout_option_1_wxtk);
            LinearLayout layoutOption2 = findViewById(R.id.layout_option_2_wxtk);
            LinearLayout layoutOption3 = findViewById(R.id.layout_option_3_wxtk);
            LinearLayout layoutOption4 = findViewById(R.id.layout_option_4_wxtk);
            ImageView imgRf1 = findViewById(R.id.img_r_f1_wxtk);
            ImageView imgRf2 = findViewById(R.id.img_r_f2_wxtk);
            ImageView imgRf3 = findViewById(R.id.img_r_f3_wxtk);
            ImageView imgRf4 = findViewById(R.id.img_r_f4_wxtk);

            // Resets the four cloze rows before marking, because their backgrounds and icons still
            // belong to the previous question.
            layoutOption1.setBackgroundResource(R.drawable.bg_white);
            imgRf1.setVisibility(View.GONE);
            layoutOption2.setBackgroundResource(R.drawable.bg_white);
            imgRf2.setVisibility(View.GONE);
            layoutOption3.setBackgroundResource(R.drawable.bg_white);
            imgRf3.setVisibility(View.GONE);
            layoutOption4.setBackgroundResource(R.drawable.bg_white);
            imgRf4.setVisibility(View.GONE);

            // The red mark for the user's 0-based pick is drawn first, so the green correct mark
            // drawn next wins when both point at the same row.
            if (mineAnswer == 0) {
                layoutOption1.setBackgroundResource(R.drawable.round_color7);
                imgRf1.setImageResource(R.drawable.icon_false);
                imgRf1.setVisibility(View.VISIBLE);
            } else if (mineAnswer == 1) {
                layoutOption2.setBackgroundResource(R.drawable.round_color7);
                imgRf2.setImageResource(R.drawable.icon_false);
                imgRf2.setVisibility(View.VISIBLE);
            } else if (mineAnswer == 2) {
                layoutOption3.setBackgroundResource(R.drawable.round_color7);
                imgRf3.setImageResource(R.drawable.icon_false);
                imgRf3.setVisibility(View.VISIBLE);
            } else if (mineAnswer == 3) {
                layoutOption4.setBackgroundResource(R.drawable.round_color7);
                imgRf4.setImageResource(R.drawable.icon_false);
                imgRf4.setVisibility(View.VISIBLE);
            }

            String rightAnswerString = "";
            // Example: zhengque 1 paints row 1 green and sets the letter to A. If user_answer was
            // "0", the red mark on row 1 is overwritten because the user was right.
            if (rightAnswer == 1) {
                rightAnswerString = "A";
                layoutOption1.setBackgroundResource(R.drawable.round_color6);
                imgRf1.setImageResource(R.drawable.icon_right);
                imgRf1.setVisibility(View.VISIBLE);
            } else if (rightAnswer == 2) {
                rightAnswerString = "B";
                layoutOption2.setBackgroundResource(R.drawable.round_color6);
                imgRf2.setImageResource(R.drawable.icon_right);
                imgRf2.setVisibility(View.VISIBLE);
            } else if (rightAnswer == 3) {
                layoutOption3.setBackgroundResource(R.drawable.round_color6);
                imgRf3.setImageResource(R.drawable.icon_right);
                imgRf3.setVisibility(View.VISIBLE);
                rightAnswerString = "C";
            } else if (rightAnswer == 4) {
                rightAnswerString = "D";
                layoutOption4.setBackgroundResource(R.drawable.round_color6);
                imgRf4.setImageResource(R.drawable.icon_right);
                imgRf4.setVisibility(View.VISIBLE);
            }

            // This is the same label view that openTmAna fills, so whichever variant ran last
            // decides its text.
            TextView tvRightOption = findViewById(R.id.tv_right_option);//正确答案
            tvRightOption.setText("正确答案：" + rightAnswerString);
            TextView tvOption1 = findViewById(R.id.tv_option_1_wxtk);//选项文本
            tvOption1.setText(optionNum1);
            TextView tvOption2 = findViewById(R.id.tv_option_2_wxtk);//选项文本
            tvOption2.setText(optionNum2);
            TextView tvOption3 = findViewById(R.id.tv_option_3_wxtk);//选项文本
            tvOption3.setText(optionNum3);
            TextView tvOption4 = findViewById(R.id.tv_option_4_wxtk);//选项文本
            tvOption4.setText(optionNum4);

            TextView tvTmFy1 = findViewById(R.id.tv_tm_fy1_wxtk);//选项翻译
            TextView tvTmFy2 = findViewById(R.id.tv_tm_fy2_wxtk);//选项翻译
            TextView tvTmFy3 = findViewById(R.id.tv_tm_fy3_wxtk);//选项翻译
            TextView tvTmFy4 = findViewById(R.id.tv_tm_fy4_wxtk);//选项翻译

            // The translation for each option comes from that option's own fanyi field, not from a
            // single "&"-joined string as in openTmAna.
            String option1_fy = optionArr.getJSONObject(0).getString("fanyi");
            String option2_fy = optionArr.getJSONObject(1).getString("fanyi");
            String option3_fy = optionArr.getJSONObject(2).getString("fanyi");
            String option4_fy = optionArr.getJSONObject(3).getString("fanyi");

            tvTmFy1.setText(option1_fy);
            tvTmFy2.setText(option2_fy);
            tvTmFy3.setText(option3_fy);
            tvTmFy4.setText(option4_fy);

            String usererrorrate = subjectJo.getString("usererrorrate");//易错率
            TextView tvTmErrRate = findViewById(R.id.tv_tm_err_num);//易错率
            tvTmErrRate.setText(usererrorrate + "%");

            String tmtype = subjectJo.getString("tag");//题目类型
            TextView tvTmTag = findViewById(R.id.tv_tm_tag);
            tvTmTag.setText(tmtype);
            // An empty tag or the literal text "null" hides the chip. Otherwise, tapping it opens
            // the tag screen with the same three extras as in openTmAna.
            if (tmtype.equals("") || tmtype.equals("null") || tmtype == null) {
                tvTmTag.setVisibility(View.GONE);
            } else {
                tvTmTag.setVisibility(View.VISIBLE);
                tvTmTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(examPadActivity, TagSubjectActivity.class);
                        intent.putExtra("tagStr", tmtype);
                        intent.putExtra("pzId", examPadActivity.getPid());
                        intent.putExtra("type", examPadActivity.mBookId);
                        examPadActivity.startActivity(intent);
                    }
                });
            }

            //解题技巧
            String jtjx = subjectJo.getString("jtjq");//解题技巧
            TextView tvRightContent = findViewById(R.id.tv_right_content);
            tvRightContent.setText(Html.fromHtml(jtjx));

            //错选分析固定隐藏
            TextView falseContentWxtk = findViewById(R.id.tv_false_content_wxtk);
            falseContentWxtk.setVisibility(View.GONE);

            // This collect icon is the cloze copy, but it uses the same request, the same state
            // values and the same write-back into subjectJo as the reading variant.
            ImageView btnCollectAna = findViewById(R.id.img_collect_ana_wxtk);
            int collect_wxtk = subjectJo.getInt("collect");
            if (collect_wxtk == 2) {
                btnCollectAna.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollectAna.setImageResource(R.drawable.icon_collect);
            }
            int id_wxtk = subjectJo.getInt("id");
            btnCollectAna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(id_wxtk));
                    param.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Wrong_words/add", param, jo -> {
                        try {
                            if (jo.getInt("success") == 1) {
                                JSONObject dataObj = jo.getJSONObject("data");
                                int collOk_wxtk = dataObj.getInt("collect");
                                subjectJo.put("collect", collOk_wxtk);
                                if (collOk_wxtk == 2) {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(examPadActivity, jo.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            // Unlike openTmAna, the panel becomes visible before the passage highlight. A
            // JSONException while reading sjx, ejx or duanluo therefore still leaves the panel
            // open, just without a highlighted sentence.
            this.setVisibility(View.VISIBLE);

            //在原文对应段落中标出选项所在句
            int sjx = subjectJo.getInt("sjx");
            int ejx = subjectJo.getInt("ejx");
            // duanluo is the 1-based paragraph that holds the option, converted to 0-based. The
            // single matching view gets the range (sjx, ejx) through the four-argument setter with
            // -1 for the last two arguments, and the loop stops at the first match.
            int duanluo = subjectJo.getInt("duanluo") - 1;//段落
            for (TextSelectView selectView : mSelectViews) {
                if (selectView.getIndex() == duanluo) {
                    selectView.setSubjectSentencePosition(sjx, ejx, -1, -1);
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示按字母（或 T/F）作答的题目解析，可切换上一题/下一题
     */
    public void openTmAnaNewType1(final JSONObject subjectJo) {
        // This variant shows the letter-answer section with its mine/right answer boxes and the
        // previous/next row. It hides the reading and cloze sections and swaps the first label for
        // the second.
        try {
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

            TextView tvAnaTgNum = findViewById(R.id.tv_tm_ana_tigan_new_type1);//题号
            // Builds a header such as "12题 答案选项" from the question number.
            tvAnaTgNum.setText(subjectJo.getInt("num") + "题 答案选项");

            String trueTigan = subjectJo.getString("tigan");
            // For sub-type 6, the stem keeps only the text after the first full-width colon, so
            // "Q：text" becomes "text". Without a colon, indexOf returns -1 and substring(0) keeps
            // the whole stem. The translation shows only when mIsTranslate is true and
            // mChapterMode is 1.
            if (mChapterSubType == 6) {
                trueTigan = trueTigan.substring(trueTigan.indexOf("：") + 1);
                TextView tvRealTigan = findViewById(R.id.tv_tm_ana_real_tigan_fy);//题干翻译
                if (mIsTranslate && mChapterMode == 1) {
                    //翻译
                    tvRealTigan.setText(subjectJo.getString("tiganfy"));
                    tvRealTigan.setVisibility(View.VISIBLE);
                } else {
                    tvRealTigan.setVisibility(View.GONE);
                }
            } else if (mChapterSubType != 5) {
                int stemIdx = trueTigan.indexOf("（");
                if (stemIdx != -1) {
                    trueTigan = trueTigan.substring(0, stemIdx) + " ______";
                }
            }
            TextView tvRealTigan = findViewById(R.id.tv_tm_ana_real_tigan);//真实的题干
            tvRealTigan.setText(trueTigan);

            int mineAnswer = -1;
            if (!subjectJo.isNull("user_answer")) {
                mineAnswer = Integer.valueOf(subjectJo.getString("user_answer"));
            }
            JSONObject daanObj = subjectJo.getJSONObject("daan");
            int rightAnswer = daanObj.getInt("zhengque");
            JSONArray optionArr = daanObj.getJSONArray("xx");
            // Reads the text of the correct option directly. zhengque must therefore lie between 1
            // and the length of xx, otherwise getJSONObject throws JSONException and the method
            // stops here.
            String optionNum1 = optionArr.getJSONObject(rightAnswer - 1).getString("subject");
            String rightAnswerString = "";
            String mineAnswerString = "";

            // In sub-type 6, a user_answer of 0 is T and every other value is F. In the other
            // sub-types the 0-based answer plus 1 maps to A–H, so mineAnswer 4 gives 5 and then E.
            // Values beyond 8 leave the string empty.
            if (mChapterSubType == 6) {
                if (mineAnswer == 0) {
                    mineAnswerString = "T";
                } else {
                    mineAnswerString = "F";
                }
            } else {
                if (mineAnswer + 1 == 1) {
                    mineAnswerString = "A";
                } else if (mineAnswer + 1 == 2) {
                    mineAnswerString = "B";
                } else if (mineAnswer + 1 == 3) {
                    mineAnswerString = "C";
                } else if (mineAnswer + 1 == 4) {
                    mineAnswerString = "D";
                } else if (mineAnswer + 1 == 5) {
                    mineAnswerString = "E";
                } else if (mineAnswer + 1 == 6) {
                    mineAnswerString = "F";
                } else if (mineAnswer + 1 == 7) {
                    mineAnswerString = "G";
                } else if (mineAnswer + 1 == 8) {
                    mineAnswerString = "H";
                }
            }

            // For sub-type 6, zhengque 1 is T and everything else is F. Otherwise zhengque 1–8
            // maps to A–H, with no shift because zhengque is already 1-based.
            if (mChapterSubType == 6) {
                if (rightAnswer == 1) {
                    rightAnswerString = "T";
                } else {
                    rightAnswerString = "F";
                }
            } else {
                if (rightAnswer == 1) {
                    rightAnswerString = "A";
                } else if (rightAnswer == 2) {
                    rightAnswerString = "B";
                } else if (rightAnswer == 3) {
                    rightAnswerString = "C";
                } else if (rightAnswer == 4) {
                    rightAnswerString = "D";
                } else if (rightAnswer == 5) {
                    rightAnswerString = "E";
                } else if (rightAnswer == 6) {
                    rightAnswerString = "F";
                } else if (rightAnswer == 7) {
                    rightAnswerString = "G";
                } else if (rightAnswer == 8) {
                    rightAnswerString = "H";
                }
            }

            // Without an answer the mine box is hidden. Otherwise both letters are filled in, and
            // a match (mineAnswer + 1 == rightAnswer) turns the mine box green. Example:
            // user_answer "2" and zhengque 3 give 3 == 3, so the box is green.
            if (mineAnswer == -1) {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView tvMineAnswer = findViewById(R.id.tv_mine_answer);
                TextView tvRightAnswer = findViewById(R.id.tv_right_answer);
                tvMineAnswer.setText(mineAnswerString);
                tvRightAnswer.setText(rightAnswerString);
                if (mineAnswer + 1 == rightAnswer) {
                    tvMineAnswer.setBackgroundResource(R.drawable.round_green);
                }
            }
            // Runs when there is no answer or a wrong one. It shows the right-answer box, paints
            // the mine box red and fills in the correct letter. Example: user_answer "1" and
            // zhengque 3 give 2 ≠ 3, so the B box turns red and C is shown as correct.
            if (mineAnswer == -1 || (mineAnswer + 1 != rightAnswer)) {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                TextView tvMineAnswer = findViewById(R.id.tv_mine_answer);
                tvMineAnswer.setBackgroundResource(R.drawable.round_red);
                TextView tvRightAnswer = findViewById(R.id.tv_right_answer);
                tvRightAnswer.setText(rightAnswerString);
            }

            TextView tvRightOption = findViewById(R.id.tv_tm_ana_right_option);//正确答案
            // The "[letter] option text" line is left out for sub-types 5 and 6. For other
            // sub-types it reads, for example, "[C] went home".
            if (mChapterSubType == 6 || mChapterSubType == 5) {
                tvRightOption.setVisibility(View.GONE);
            } else {
                String option1_fy_1 = "[" + rightAnswerString + "] " + optionNum1;
                tvRightOption.setVisibility(View.VISIBLE);
                tvRightOption.setText(option1_fy_1);
            }

            // Only the correct option's translation is shown, taken from its fanyi field, and only
            // for sub-types other than 5 and 6.
            TextView tvTmAnaOptFy = findViewById(R.id.tv_tm_ana_option_fy);//选项翻译
            if (mChapterSubType == 6) {
                tvTmAnaOptFy.setVisibility(View.GONE);
            } else if (mChapterSubType == 5) {
                tvTmAnaOptFy.setVisibility(View.GONE);
            } else {
                String option1_fy = optionArr.getJSONObject(rightAnswer - 1).getString("fanyi");
                tvTmAnaOptFy.setText(option1_fy);
                tvTmAnaOptFy.setVisibility(View.VISIBLE);
            }

            String usererrorrate = subjectJo.getString("usererrorrate");//易错率
            TextView tvTmErrRate = findViewById(R.id.tv_tm_err_num);//易错率
            tvTmErrRate.setText(usererrorrate + "%");

            String tmtype = subjectJo.getString("tag");//题目类型
            TextView tvTmTag = findViewById(R.id.tv_tm_tag);
            tvTmTag.setText(tmtype);
            if (tmtype.equals("")) {
                tvTmTag.setVisibility(View.GONE);
            } else {
                tvTmTag.setVisibility(View.VISIBLE);
                tvTmTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(examPadActivity, TagSubjectActivity.class);
                        intent.putExtra("tagStr", tmtype);
                        intent.putExtra("pzId", examPadActivity.getPid());
                        intent.putExtra("type", examPadActivity.mBookId);
                        examPadActivity.startActivity(intent);
                    }
                });
            }

            String jtjx = subjectJo.getString("jtjq");//解题技巧
            TextView tvRightContent = findViewById(R.id.tv_right_content);
            tvRightContent.setText(Html.fromHtml(jtjx));

            // Uses the collect icon that belongs to this variant's section. The toggle protocol
            // and the write-back into subjectJo match openTmAna.
            ImageView btnCollectAna = findViewById(R.id.img_collect_ana_new_type1);
            int collect = subjectJo.getInt("collect");
            if (collect == 2) {
                btnCollectAna.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollectAna.setImageResource(R.drawable.icon_collect);
            }
            int id = subjectJo.getInt("id");
            btnCollectAna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(id));
                    param.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Wrong_words/add", param, jo -> {
                        try {
                            if (jo.getInt("success") == 1) {
                                JSONObject dataObj = jo.getJSONObject("data");
                                int collOk = dataObj.getInt("collect");
                                subjectJo.put("collect", collOk);
                                if (collOk == 2) {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(examPadActivity, jo.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            this.setVisibility(VISIBLE);

            //上一题下一题按钮
            final TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
            final TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);
            btnPre.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            if (mTmIndex == 0) {
                btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                btnPre.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnPre.setBackgroundResource(R.drawable.round_black_circle);
                btnPre.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == mSubjectList.size() - 1) {
                btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                btnNext.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnNext.setBackgroundResource(R.drawable.round_black_circle);
                btnNext.setTextColor(Color.parseColor("#272625"));
            }

            // Steps back only while mTmIndex > 0, then reopens this same variant with the new
            // question. That call sets both buttons' styles and listeners again, so each button
            // has only one active listener. Taps at index 0 do nothing.
            btnPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNext.setBackgroundResource(R.drawable.round_black_circle);
                        btnNext.setTextColor(Color.parseColor("#272625"));
                        openTmAnaNewType1(mSubjectList.get(mTmIndex));
                    }
                }
            });

            // Steps forward only while mTmIndex is below size - 1. For an empty list the bound is
            // -1, so taps do nothing. Reopening with the next question rebuilds the buttons for
            // the new position.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex < mSubjectList.size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPre.setBackgroundResource(R.drawable.round_black_circle);
                        btnPre.setTextColor(Color.parseColor("#272625"));
                        openTmAnaNewType1(mSubjectList.get(mTmIndex));
                    }
                }
            });

            //题目联动
            int sjx = subjectJo.getInt("sjx");
            int ejx = subjectJo.getInt("ejx");
            int duanluo = subjectJo.getInt("sdx") - 1;//段落
            for (TextSelectView selectView : mSelectViews) {
                if (selectView.getIndex() == duanluo) {
                    selectView.setSubjectSentencePosition(sjx, ejx, -1, -1);
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a question that is answered by translating. If mEnglishTypeNum is 2, it hands over to
     * openTmAnaTranslateSingle, which ignores subjectJo and shows the first question in the list
     * with no navigation or collect button.
     */
    public void openTmAnaTranslate(final JSONObject subjectJo) {

        if (mEnglishTypeNum == 2) {
            openTmAnaTranslateSingle();
            return;
        }

        try {
            // This variant shows the translation section and the second error-rate row, and it
            // hides the tag chip and the first error-rate row. Those two rows hold different
            // formats of the rate value.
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

            TextView tvAnaTgNum = findViewById(R.id.tv_tm_ana_tigan_translate);//题号
            tvAnaTgNum.setText(subjectJo.getInt("num") + "题 答案翻译");

            TextView tvRealTigan = findViewById(R.id.tv_tm_ana_translate_answer);//参考答案
            // In this variant zhengque is a top-level string holding the reference translation. It
            // is not the 1-based option index found inside daan in the other variants.
            String zhengque = subjectJo.getString("zhengque");
            tvRealTigan.setText(zhengque);

            // An empty ndz hides the rate row. Otherwise it is read as a fraction and shown as a
            // percentage with two decimals: "0.4567" becomes 45.67, shown as "45.67%". A
            // non-numeric ndz throws NumberFormatException, which the JSONException catch does not
            // handle. String.format uses the default locale, so the decimal separator can differ.
            String ndz = subjectJo.getString("ndz");
            if (ndz.equals("")) {
                findViewById(R.id.err_num_2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.err_num_2).setVisibility(View.VISIBLE);
                double ndzD = Double.valueOf(ndz);
                TextView tvTmErrRate = findViewById(R.id.tv_tm_err_num2);
                String ndzStr = String.format("%.2f", ndzD * 100) + "%";
                tvTmErrRate.setText(ndzStr);
            }

            // The explanation comes from jiexi, not jtjq, and is rendered as HTML.
            String jtjx = subjectJo.getString("jiexi");//解析
            TextView tvRightContent = findViewById(R.id.tv_right_content);
            tvRightContent.setText(Html.fromHtml(jtjx));

            ImageView btnCollectAna = findViewById(R.id.img_collect_ana_translate);
            // Made visible again because openTmAnaTranslateSingle hides this same icon.
            btnCollectAna.setVisibility(View.VISIBLE);
            int collect = subjectJo.getInt("collect");
            if (collect == 2) {
                btnCollectAna.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollectAna.setImageResource(R.drawable.icon_collect);
            }

            // Uses the same toggle request and write-back as the other variants, on the
            // translation section's own icon.
            int id = subjectJo.getInt("id");
            btnCollectAna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(id));
                    param.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Wrong_words/add", param, jo -> {
                        try {
                            if (jo.getInt("success") == 1) {
                                JSONObject dataObj = jo.getJSONObject("data");
                                int collOk = dataObj.getInt("collect");
                                subjectJo.put("collect", collOk);
                                if (collOk == 2) {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(examPadActivity, jo.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });


            this.setVisibility(VISIBLE);

            //上一题下一题按钮
            final TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
            final TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);
            btnPre.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            if (mTmIndex == 0) {
                btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                btnPre.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnPre.setBackgroundResource(R.drawable.round_black_circle);
                btnPre.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == mSubjectList.size() - 1) {
                btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                btnNext.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnNext.setBackgroundResource(R.drawable.round_black_circle);
                btnNext.setTextColor(Color.parseColor("#272625"));
            }

            btnPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNext.setBackgroundResource(R.drawable.round_black_circle);
                        btnNext.setTextColor(Color.parseColor("#272625"));
                        openTmAnaTranslate(mSubjectList.get(mTmIndex));
                    }
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex < mSubjectList.size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPre.setBackgroundResource(R.drawable.round_black_circle);
                        btnPre.setTextColor(Color.parseColor("#272625"));
                        openTmAnaTranslate(mSubjectList.get(mTmIndex));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Always shows mSubjectList.get(0). An empty list throws IndexOutOfBoundsException, which
     * falls outside the JSONException catch.
     */
    public void openTmAnaTranslateSingle() {

        try {
            JSONObject subjectJo = mSubjectList.get(0);

            // Sets the same section visibilities as openTmAnaTranslate, so both translation views
            // look alike apart from the collect icon and the navigation buttons.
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

            TextView tvAnaTgNum = findViewById(R.id.tv_tm_ana_tigan_translate);//题号
            tvAnaTgNum.setText(subjectJo.getInt("num") + "题 答案翻译");

            TextView tvRealTigan = findViewById(R.id.tv_tm_ana_translate_answer);//参考答案
            String zhengque = subjectJo.getString("zhengque");
            tvRealTigan.setText(zhengque);

            // Uses the same ndz handling as the multi-question view: an empty value hides the row,
            // and "0.5" becomes "50.00%".
            String ndz = subjectJo.getString("ndz");
            if (ndz.equals("")) {
                findViewById(R.id.err_num_2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.err_num_2).setVisibility(View.VISIBLE);
                double ndzD = Double.valueOf(ndz);
                TextView tvTmErrRate = findViewById(R.id.tv_tm_err_num2);
                String ndzStr = String.format("%.2f", ndzD * 100) + "%";
                tvTmErrRate.setText(ndzStr);
            }

            String jtjx = subjectJo.getString("jiexi");//解析
            TextView tvRightContent = findViewById(R.id.tv_right_content);
            tvRightContent.setText(Html.fromHtml(jtjx));

            ImageView btnCollectAna = findViewById(R.id.img_collect_ana_translate);
            // The collect toggle is hidden for the single question, and no click listener is set
            // here.
            btnCollectAna.setVisibility(View.GONE);

            this.setVisibility(VISIBLE);

            //单题时隐藏上一题下一题按钮
            final TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
            final TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);
            btnPre.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示带选项概览的题目解析，可切换上一题/下一题
     */
    public void openTmAna461(final JSONObject subjectJo) {
        // This variant shows the option-overview section along with the mine/right answer boxes
        // and navigation. It uses the first label and the first error-rate row, as the four-option
        // variants do.
        try {
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE);
            findViewById(R.id.false_label).setVisibility(View.GONE);
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE);
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE);

            findViewById(R.id.layout_subject_ana_461).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE);
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            TextView tvAnaTgNum = findViewById(R.id.tv_tm_ana_tigan_461);//题号
            // Builds a header such as "3. 选项概览" from the question number.
            tvAnaTgNum.setText(subjectJo.getInt("num") + ". 选项概览");

            //选项
            JSONArray optionArr = subjectJo.getJSONObject("daan").getJSONArray("xx");

            JSONObject option1Obj = optionArr.getJSONObject(0);
            String option1 = option1Obj.getString("name") + ".";
            option1 += option1Obj.getString("subject");
            JSONObject option2Obj = optionArr.getJSONObject(1);
            String option2 = option2Obj.getString("name") + ".";
            option2 += option2Obj.getString("subject");
            JSONObject option3Obj = optionArr.getJSONObject(2);
            String option3 = option3Obj.getString("name") + ".";
            option3 += option3Obj.getString("subject");
            JSONObject option4Obj = optionArr.getJSONObject(3);
            String option4 = option4Obj.getString("name") + ".";
            option4 += option4Obj.getString("subject");
            JSONObject option5Obj = optionArr.getJSONObject(4);
            String option5 = option5Obj.getString("name") + ".";
            option5 += option5Obj.getString("subject");
            JSONObject option6Obj = optionArr.getJSONObject(5);
            String option6 = option6Obj.getString("name") + ".";
            option6 += option6Obj.getString("subject");
            JSONObject option7Obj = optionArr.getJSONObject(6);
            String option7 = option7Obj.getString("name") + ".";
            option7 += option7Obj.getString("subject");
            JSONObject option8Obj = optionArr.getJSONObject(7);
            String option8 = option8Obj.getString("name") + ".";
            option8 += option8Obj.getString("subject");
            JSONObject option9Obj = optionArr.getJSONObject(8);
            String option9 = option9Obj.getString("name") + ".";
            option9 += option9Obj.getString("subject");
            JSONObject option10Obj = optionArr.getJSONObject(9);
            String option10 = option10Obj.getString("name") + ".";
            option10 += option10Obj.getString("subject");
            JSONObject option11Obj = optionArr.getJSONObject(10);
            String option11 = option11Obj.getString("name") + ".";
            option11 += option11Obj.getString("subject");
            JSONObject option12Obj = optionArr.getJSONObject(11);
            String option12 = option12Obj.getString("name") + ".";
            option12 += option12Obj.getString("subject");
            JSONObject option13Obj = optionArr.getJSONObject(12);
            String option13 = option13Obj.getString("name") + ".";
            option13 += option13Obj.getString("subject");
            JSONObject option14Obj = optionArr.getJSONObject(13);
            String option14 = option14Obj.getString("name") + ".";
            option14 += option14Obj.getString("subject");
            JSONObject option15Obj = optionArr.getJSONObject(14);
            String option15 = option15Obj.getString("name") + ".";
            option15 += option15Obj.getString("subject");

            // The layout has exactly fifteen option views, one for each entry read above, in the
            // same order.
            TextView option1TV = findViewById(R.id.tv_option_461_ana_1);
            TextView option2TV = findViewById(R.id.tv_option_461_ana_2);
            TextView option3TV = findViewById(R.id.tv_option_461_ana_3);
            TextView option4TV = findViewById(R.id.tv_option_461_ana_4);
            TextView option5TV = findViewById(R.id.tv_option_461_ana_5);
            TextView option6TV = findViewById(R.id.tv_option_461_ana_6);
            TextView option7TV = findViewById(R.id.tv_option_461_ana_7);
            TextView option8TV = findViewById(R.id.tv_option_461_ana_8);
            TextView option9TV = findViewById(R.id.tv_option_461_ana_9);
            TextView option10TV = findViewById(R.id.tv_option_461_ana_10);
            TextView option11TV = findViewById(R.id.tv_option_461_ana_11);
            TextView option12TV = findViewById(R.id.tv_option_461_ana_12);
            TextView option13TV = findViewById(R.id.tv_option_461_ana_13);
            TextView option14TV = findViewById(R.id.tv_option_461_ana_14);
            TextView option15TV = findViewById(R.id.tv_option_461_ana_15);

            option1TV.setText(option1);
            option2TV.setText(option2);
            option3TV.setText(option3);
            option4TV.setText(option4);
            option5TV.setText(option5);
            option6TV.setText(option6);
            option7TV.setText(option7);
            option8TV.setText(option8);
            option9TV.setText(option9);
            option10TV.setText(option10);
            option11TV.setText(option11);
            option12TV.setText(option12);
            option13TV.setText(option13);
            option14TV.setText(option14);
            option15TV.setText(option15);

            String usererrorrate = subjectJo.getString("usererrorrate");//易错率
            TextView tvTmErrRate = findViewById(R.id.tv_tm_err_num);//易错率
            tvTmErrRate.setText(usererrorrate + "%");

            String tmtype = subjectJo.getString("tag");//题目类型
            TextView tvTmTag = findViewById(R.id.tv_tm_tag);
            tvTmTag.setText(tmtype);
            // The chip is hidden for an empty tag and also when the tag is JSON null. Both checks
            // are needed because reading a null value with getString does not give an empty
            // string.
            if (tmtype.equals("") || subjectJo.isNull("tag")) {
                tvTmTag.setVisibility(View.GONE);
            } else {
                tvTmTag.setVisibility(View.VISIBLE);
                tvTmTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(examPadActivity, TagSubjectActivity.class);
                        intent.putExtra("tagStr", tmtype);
                        intent.putExtra("pzId", examPadActivity.getPid());
                        intent.putExtra("type", examPadActivity.mBookId);
                        examPadActivity.startActivity(intent);
                    }
                });
            }

            String rightAnswerString = "";
            String mineAnswerString = "";
            // user_answer is 0-based and zhengque is 1-based, as in the other variants.
            int mineAnswer = -1;
            if (!subjectJo.isNull("user_answer")) {
                mineAnswer = Integer.valueOf(subjectJo.getString("user_answer"));
            }
            JSONObject daanObj = subjectJo.getJSONObject("daan");
            int rightAnswer = daanObj.getInt("zhengque");
            JSONArray daanOptionArr = daanObj.getJSONArray("xx");
            daanOptionArr.getJSONObject(rightAnswer - 1).getString("subject");

            // The 0-based answer plus 1 maps to A–O, so mineAnswer 9 gives 10 and then J. Values
            // outside that range leave the letter empty.
            if (mineAnswer + 1 == 1) {
                mineAnswerString = "A";
            } else if (mineAnswer + 1 == 2) {
                mineAnswerString = "B";
            } else if (mineAnswer + 1 == 3) {
                mineAnswerString = "C";
            } else if (mineAnswer + 1 == 4) {
                mineAnswerString = "D";
            } else if (mineAnswer + 1 == 5) {
                mineAnswerString = "E";
            } else if (mineAnswer + 1 == 6) {
                mineAnswerString = "F";
            } else if (mineAnswer + 1 == 7) {
                mineAnswerString = "G";
            } else if (mineAnswer + 1 == 8) {
                mineAnswerString = "H";
            } else if (mineAnswer + 1 == 9) {
                mineAnswerString = "I";
            } else if (mineAnswer + 1 == 10) {
                mineAnswerString = "J";
            } else if (mineAnswer + 1 == 11) {
                mineAnswerString = "K";
            } else if (mineAnswer + 1 == 12) {
                mineAnswerString = "L";
            } else if (mineAnswer + 1 == 13) {
                mineAnswerString = "M";
            } else if (mineAnswer + 1 == 14) {
                mineAnswerString = "N";
            } else if (mineAnswer + 1 == 15) {
                mineAnswerString = "O";
            }

            // zhengque 1–15 maps directly to A–O. A value outside that range leaves the letter
            // empty in the answer boxes.
            if (rightAnswer == 1) {
                rightAnswerString = "A";
            } else if (rightAnswer == 2) {
                rightAnswerString = "B";
            } else if (rightAnswer == 3) {
                rightAnswerString = "C";
            } else if (rightAnswer == 4) {
                rightAnswerString = "D";
            } else if (rightAnswer == 5) {
                rightAnswerString = "E";
            } else if (rightAnswer == 6) {
                rightAnswerString = "F";
            } else if (rightAnswer == 7) {
                rightAnswerString = "G";
            } else if (rightAnswer == 8) {
                rightAnswerString = "H";
            } else if (rightAnswer == 9) {
                rightAnswerString = "I";
            } else if (rightAnswer == 10) {
                rightAnswerString = "J";
            } else if (rightAnswer == 11) {
                rightAnswerString = "K";
            } else if (rightAnswer == 12) {
                rightAnswerString = "L";
            } else if (rightAnswer == 13) {
                rightAnswerString = "M";
            } else if (rightAnswer == 14) {
                rightAnswerString = "N";
            } else if (rightAnswer == 15) {
                rightAnswerString = "O";
            }

            // Uses the same answer-box rules as openTmAnaNewType1. Example: user_answer "4" and
            // zhengque 5 match, giving a green E, while zhengque 7 gives a red E and shows G as
            // correct.
            if (mineAnswer == -1) {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView tvMineAnswer = findViewById(R.id.tv_mine_answer);
                TextView tvRightAnswer = findViewById(R.id.tv_right_answer);
                tvMineAnswer.setText(mineAnswerString);
                tvRightAnswer.setText(rightAnswerString);
                if (mineAnswer + 1 == rightAnswer) {
                    tvMineAnswer.setBackgroundResource(R.drawable.round_green);
                }
            }
            if (mineAnswer == -1 || (mineAnswer + 1 != rightAnswer)) {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                TextView tvMineAnswer = findViewById(R.id.tv_mine_answer);
                tvMineAnswer.setBackgroundResource(R.drawable.round_red);
                TextView tvRightAnswer = findViewById(R.id.tv_right_answer);
                tvRightAnswer.setText(rightAnswerString);
            }

            TextView tvRightOption = findViewById(R.id.tv_right_option);//正确答案
            // Num2CharUtil receives the 0-based index, so zhengque 3 is passed as 2 to get the
            // letter shown in the label.
            tvRightOption.setText("正确答案：" + Num2CharUtil.num2char(rightAnswer - 1));

            // This variant's explanation comes from jiexi, while openTmAna and openTmAnaNewType1
            // read jtjq.
            String jtjx = subjectJo.getString("jiexi");//解析
            TextView tvRightContent = findViewById(R.id.tv_right_content);
            tvRightContent.setText(Html.fromHtml(jtjx));

            // Uses the overview section's own collect icon with the same toggle request and
            // write-back.
            ImageView btnCollectAna = findViewById(R.id.img_collect_ana_461);
            int collect = subjectJo.getInt("collect");
            if (collect == 2) {
                btnCollectAna.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollectAna.setImageResource(R.drawable.icon_collect);
            }

            int id = subjectJo.getInt("id");
            btnCollectAna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(id));
                    param.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Wrong_words/add", param, jo -> {
                        try {
                            if (jo.getInt("success") == 1) {
                                JSONObject dataObj = jo.getJSONObject("data");
                                int collOk = dataObj.getInt("collect");
                                subjectJo.put("collect", collOk);
                                if (collOk == 2) {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(examPadActivity, jo.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });


            this.setVisibility(VISIBLE);

            //上一题下一题按钮
            final TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
            final TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);

            btnPre.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            if (mTmIndex == 0) {
                btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                btnPre.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnPre.setBackgroundResource(R.drawable.round_black_circle);
                btnPre.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == mSubjectList.size() - 1) {
                btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                btnNext.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnNext.setBackgroundResource(R.drawable.round_black_circle);
                btnNext.setTextColor(Color.parseColor("#272625"));
            }

            btnPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNext.setBackgroundResource(R.drawable.round_black_circle);
                        btnNext.setTextColor(Color.parseColor("#272625"));
                        openTmAna461(mSubjectList.get(mTmIndex));
                    }
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex < mSubjectList.size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPre.setBackgroundResource(R.drawable.round_black_circle);
                        btnPre.setTextColor(Color.parseColor("#272625"));
                        openTmAna461(mSubjectList.get(mTmIndex));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示带题干翻译的选项题解析，可切换上一题/下一题
     */
    public void openTmAna462(final JSONObject subjectJo) {
        // This variant shows the section with the stem and its translation, plus the answer boxes
        // and navigation. It hides the option-overview section that openTmAna461 shows.
        try {
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE);
            findViewById(R.id.false_label).setVisibility(View.GONE);
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE);
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE);

            findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            TextView tvAnaTgNum = findViewById(R.id.tv_tm_ana_tigan_462);//题干
            // Shows the numbered stem as in openTmAna, for example "7.Which title fits best?".
            tvAnaTgNum.setText(subjectJo.getInt("num") + "." + subjectJo.getString("tigan"));

            // The stem translation is shown only when tiganfy is present and not JSON null.
            // Otherwise its view is hidden so the previous question's translation does not remain.
            if (!subjectJo.isNull("tiganfy")) {
                TextView tvAnaTiganFy = findViewById(R.id.tv_tm_ana_tigan_fy_462);//题干翻译
                tvAnaTiganFy.setText(subjectJo.getString("tiganfy"));
                tvAnaTiganFy.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_tm_ana_tigan_fy_462).setVisibility(View.GONE);
            }

            String usererrorrate = subjectJo.getString("usererrorrate");//易错率
            TextView tvTmErrRate = findViewById(R.id.tv_tm_err_num);//易错率
            tvTmErrRate.setText(usererrorrate + "%");

            String tmtype = subjectJo.getString("tag");//题目类型
            TextView tvTmTag = findViewById(R.id.tv_tm_tag);
            tvTmTag.setText(tmtype);
            // As in openTmAna461, an empty or JSON-null tag hides the chip.
            if (tmtype.equals("") || subjectJo.isNull("tag")) {
                tvTmTag.setVisibility(View.GONE);
            } else {
                tvTmTag.setVisibility(View.VISIBLE);
                tvTmTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(examPadActivity, TagSubjectActivity.class);
                        intent.putExtra("tagStr", tmtype);
                        intent.putExtra("pzId", examPadActivity.getPid());
                        intent.putExtra("type", examPadActivity.mBookId);
                        examPadActivity.startActivity(intent);
                    }
                });
            }

            JSONObject daanObj = subjectJo.getJSONObject("daan");
            int rightAnswer = daanObj.getInt("zhengque");

            TextView tvAnaTgNum_1 = findViewById(R.id.tv_right_option);//正确答案
            // Fills the correct-answer label from the 0-based index, as in openTmAna461.
            tvAnaTgNum_1.setText("正确答案：" + Num2CharUtil.num2char(rightAnswer - 1));

            TextView tvAnaTgNum_3 = findViewById(R.id.tv_right_content);//解题技巧
            // A null jtjq is turned into an empty string before HTML rendering, so the tip area is
            // cleared instead of the method stopping with an exception.
            tvAnaTgNum_3.setText(Html.fromHtml(subjectJo.isNull("jtjq") ? "" : subjectJo.getString("jtjq")));

            String mineAnswerString = "";
            int mineAnswer = -1;
            if (!subjectJo.isNull("user_answer")) {
                mineAnswer = Integer.valueOf(subjectJo.getString("user_answer"));
            }
            JSONArray daanOptionArr = daanObj.getJSONArray("xx");
            daanOptionArr.getJSONObject(rightAnswer - 1).getString("subject");
            String rightAnswerString = "";
            // The 0-based answer plus 1 maps to A–L here, twelve letters instead of openTmAna461's
            // fifteen. Example: mineAnswer 11 gives 12 and then L.
            if (mineAnswer + 1 == 1) {
                mineAnswerString = "A";
            } else if (mineAnswer + 1 == 2) {
                mineAnswerString = "B";
            } else if (mineAnswer + 1 == 3) {
                mineAnswerString = "C";
            } else if (mineAnswer + 1 == 4) {
                mineAnswerString = "D";
            } else if (mineAnswer + 1 == 5) {
                mineAnswerString = "E";
            } else if (mineAnswer + 1 == 6) {
                mineAnswerString = "F";
            } else if (mineAnswer + 1 == 7) {
                mineAnswerString = "G";
            } else if (mineAnswer + 1 == 8) {
                mineAnswerString = "H";
            } else if (mineAnswer + 1 == 9) {
                mineAnswerString = "I";
            } else if (mineAnswer + 1 == 10) {
                mineAnswerString = "J";
            } else if (mineAnswer + 1 == 11) {
                mineAnswerString = "K";
            } else if (mineAnswer + 1 == 12) {
                mineAnswerString = "L";
            }

            // zhengque 1–12 maps to A–L. Any other value leaves the right-answer letter empty.
            if (rightAnswer == 1) {
                rightAnswerString = "A";
            } else if (rightAnswer == 2) {
                rightAnswerString = "B";
            } else if (rightAnswer == 3) {
                rightAnswerString = "C";
            } else if (rightAnswer == 4) {
                rightAnswerString = "D";
            } else if (rightAnswer == 5) {
                rightAnswerString = "E";
            } else if (rightAnswer == 6) {
                rightAnswerString = "F";
            } else if (rightAnswer == 7) {
                rightAnswerString = "G";
            } else if (rightAnswer == 8) {
                rightAnswerString = "H";
            } else if (rightAnswer == 9) {
                rightAnswerString = "I";
            } else if (rightAnswer == 10) {
                rightAnswerString = "J";
            } else if (rightAnswer == 11) {
                rightAnswerString = "K";
            } else if (rightAnswer == 12) {
                rightAnswerString = "L";
            }

            // Uses the same answer-box rules: the mine box is hidden when there is no answer,
            // green on a match, and red with the correct letter shown otherwise.
            if (mineAnswer == -1) {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView tvMineAnswer = findViewById(R.id.tv_mine_answer);
                TextView tvRightAnswer = findViewById(R.id.tv_right_answer);
                tvMineAnswer.setText(mineAnswerString);
                tvRightAnswer.setText(rightAnswerString);
                if (mineAnswer + 1 == rightAnswer) {
                    tvMineAnswer.setBackgroundResource(R.drawable.round_green);
                }
            }
            if (mineAnswer == -1 || (mineAnswer + 1 != rightAnswer)) {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                TextView tvMineAnswer = findViewById(R.id.tv_mine_answer);
                tvMineAnswer.setBackgroundResource(R.drawable.round_red);
                TextView tvRightAnswer = findViewById(R.id.tv_right_answer);
                tvRightAnswer.setText(rightAnswerString);
            }

            // Uses this section's own collect icon with the same toggle request and write-back as
            // the other variants.
            ImageView btnCollectAna = findViewById(R.id.img_collect_ana_462);
            int collect = subjectJo.getInt("collect");
            if (collect == 2) {
                btnCollectAna.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollectAna.setImageResource(R.drawable.icon_collect);
            }

            int id = subjectJo.getInt("id");
            btnCollectAna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(id));
                    param.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Wrong_words/add", param, jo -> {
                        try {
                            if (jo.getInt("success") == 1) {
                                JSONObject dataObj = jo.getJSONObject("data");
                                int collOk = dataObj.getInt("collect");
                                subjectJo.put("collect", collOk);
                                if (collOk == 2) {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollectAna.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(examPadActivity, jo.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            this.setVisibility(VISIBLE);

            //上一题下一题按钮
            final TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
            final TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);

            btnPre.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            if (mTmIndex == 0) {
                btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                btnPre.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnPre.setBackgroundResource(R.drawable.round_black_circle);
                btnPre.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == mSubjectList.size() - 1) {
                btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                btnNext.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnNext.setBackgroundResource(R.drawable.round_black_circle);
                btnNext.setTextColor(Color.parseColor("#272625"));
            }

            btnPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNext.setBackgroundResource(R.drawable.round_black_circle);
                        btnNext.setTextColor(Color.parseColor("#272625"));
                        openTmAna462(mSubjectList.get(mTmIndex));
                    }
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex < mSubjectList.size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPre.setBackgroundResource(R.drawable.round_black_circle);
                        btnPre.setTextColor(Color.parseColor("#272625"));
                        openTmAna462(mSubjectList.get(mTmIndex));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
