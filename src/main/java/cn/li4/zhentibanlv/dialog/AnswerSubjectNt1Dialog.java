/*
 * Shows one question at a time from a list of seven-option questions in a dialog pinned to the
 * bottom of the screen. The user can pick an option, and can select words in the stem or any
 * option to copy, underline, annotate, look up or report them. Callers set the question list, the
 * start index and the mark list before show; onCreate builds the views and onChangeData binds the
 * current question, and that binding runs again whenever the previous and next buttons move index.
 * Each TextSelectView reports selections to onSelectEvent, which stores the words in mSelectWords
 * and places the action popup; the popup buttons read that shared list to build their form posts.
 * Successful replies go back to the hosting ExamPhoneActivity, which reloads data, tracks the
 * question index and is told when every question has an answer.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerSubjectNt1Dialog extends Dialog {
    /**
     * mContext is cast to Activity and to ExamPhoneActivity throughout, so the dialog only works
     * when it is built with that activity as its context.
     */
    private Context mContext;

    /**
     * Popup holding the copy, underline, note and report buttons; onSelectEvent shows it for a
     * normal selection, and every popup action and every question change hides it again.
     */
    private LinearLayout mPopOperationLayout;
    //划线按钮
    private LinearLayout mBtnAddLine;

    /**
     * Pointer arrows of the popup; one is visible at a time, the top one when the popup sits below
     * the selection and the bottom one when it sits above.
     */
    private View mTopTriangleView, mBottomTriangleView;

    /**
     * Position of the shown question within mData; setIndex must run before show because initView
     * reads it to style the previous and next buttons, and onCreate binds mData.get(index).
     */
    private int index = 0;
    /**
     * Question objects; each is read for id, pzid, tigan, num, collect and a daan object whose xx
     * array needs at least seven entries, and may carry user_answer as a string holding a
     * zero-based option index.
     */
    private List<JSONObject> mData;
    /**
     * Sent as pzid in the note and mark requests and used as the first part of every word tag
     * built in this class.
     */
    private String mPid;

    private TextView mBtnPre, mBtnNext;

    /**
     * Stem view and the views for options A to G; initView adds them to viewList in this order, so
     * a list position equals the optionIndex later handed to onSelectEvent.
     */
    private TextSelectView textSelectView1, textSelectView2, textSelectView3, textSelectView4, textSelectView5;
    private TextSelectView textSelectView6, textSelectView7, textSelectView8;
    //存储所选中的单词
    private List<Word> mSelectWords = new ArrayList<>();
    //判断当前选中的单词是否全部已划线
    private boolean mIsAllSame = false;

    /**
     * Position 0 is the stem and 1 to 7 are options A to G; onSelectEvent skips refreshing the
     * view at optionIndex, so the view being selected keeps its highlight while all others clear.
     */
    private List<TextSelectView> viewList = new ArrayList<>();//所有TextSelectView集合

    /**
     * setData, setIndex and setMarkArr must all be called before show, since onCreate and the
     * first selection read what they set.
     */
    public AnswerSubjectNt1Dialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * Read only by isInMarkList and assigned only through setMarkArr, so after a mark is added or
     * removed the popup's underline state reflects it only once a new array has been set.
     */
    private JSONArray mMarkJSONArray;//当前已添加的划线列表
    public void setMarkArr(JSONArray markArr) {
        this.mMarkJSONArray = markArr;
    }

    //判断当前单词是否在划线范围内
    private boolean isInMarkList(String text) {
        // Linear scan comparing the whole tag with each entry's tagtext; an entry without tagtext
        // throws, is printed and skipped, so one bad entry does not end the search. With tag
        // "88_0_3_apple_11", only an entry whose tagtext is exactly that string matches.
        for (int i = 0; i < mMarkJSONArray.length(); i++) {
            try {
                JSONObject obj = mMarkJSONArray.getJSONObject(i);
                if (obj.getString("tagtext").equals(text)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 设置划线按钮的状态
     * 当选中区域内的所有单词都已经添加过划线后，按钮切换为取消划线
     */
    private void setAddLineState() {
        // Starts true, so an empty selection counts as fully marked and shows the cancel state.
        boolean allSame = true;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word w = mSelectWords.get(i);
            // Tag joins parent id, paragraph index, word index, text and type with underscores,
            // e.g. mPid "88", pIndex 0, index 3, text "apple", type 11 gives "88_0_3_apple_11";
            // the underline button and buildAddMarkParams build the same string, so a format
            // change here must be made there too.
            String tagText = mPid + "_"+w.pIndex+"_"+w.index+"_"+w.text+"_"+w.wordType;
            if (!isInMarkList(tagText)) {
                allSame = false;
            }
        }

        ImageView imgAddLine = (ImageView) findViewById(R.id.img_add_line);
        TextView tvAddLine = (TextView) findViewById(R.id.tv_add_line);
        LinearLayout linBtnCopy = (LinearLayout) findViewById(R.id.btn_copy);

        // mBtnAddLine is assigned in initBtnAddLineEvent, which onCreate runs after the first
        // bind, so this method relies on being reached only through a selection event after
        // onCreate has finished.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mBtnAddLine.getLayoutParams();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) linBtnCopy.getLayoutParams();
        // The two states trade button width against gaps so the row keeps the same total: 50 + 20
        // + 10 + 20 = 100 dp for cancel and 30 + 30 + 10 + 30 = 100 dp for add.
        if (allSame) {
            imgAddLine.setImageResource(R.drawable.icon_cancle_line);
            tvAddLine.setText("取消划线");
            params1.width = DensityUtil.dpToPx(mContext, 50);
            params1.setMargins(0, 0, DensityUtil.dpToPx(mContext, 20), 0);
            params2.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 20), 0);
        } else {
            imgAddLine.setImageResource(R.drawable.icon_add_line);
            tvAddLine.setText("划线");
            params1.width = DensityUtil.dpToPx(mContext, 30);
            params1.setMargins(0, 0, DensityUtil.dpToPx(mContext, 30), 0);
            params2.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 30), 0);
        }
        mBtnAddLine.setLayoutParams(params1);
        linBtnCopy.setLayoutParams(params2);
        // Kept for the underline button, which chooses between deleting and adding marks from this
        // flag instead of recomputing it.
        mIsAllSame = allSame;
    }

    /**
     * Stores the list by reference; setAnswer writes user_answer and the collect button writes
     * collect straight into these objects, so the caller's list sees those changes.
     */
    public void setData(List<JSONObject> list, String pid) {
        this.mData = list;
        this.mPid = pid;
    }

    /**
     * Only sets the starting question; after show, the previous and next buttons move the index.
     */
    public void setIndex(int selectIndex) {
        this.index = selectIndex;
    }

    /**
     * Number of answered questions counted just before an answer is posted; setAnswer compares it
     * with mData.size() - 1 to spot the answer that completes the set.
     */
    private int selectNum = 0;

    /**
     * Binds one question to the shared views: option button states and click listeners, the
     * collect icon, then, once the layout width is known, the wrapped stem and option texts with
     * their selection listeners. Listeners are replaced on every call, so each one captures this
     * question's data object.
     */
    private void onChangeData(JSONObject data) {
        TextView btn_option1 = (TextView) findViewById(R.id.btn_option1);
        TextView btn_option2 = (TextView) findViewById(R.id.btn_option2);
        TextView btn_option3 = (TextView) findViewById(R.id.btn_option3);
        TextView btn_option4 = (TextView) findViewById(R.id.btn_option4);
        TextView btn_option5 = (TextView) findViewById(R.id.btn_option5);
        TextView btn_option6 = (TextView) findViewById(R.id.btn_option6);
        TextView btn_option7 = (TextView) findViewById(R.id.btn_option7);

        // Stays -1 when no answer is stored, and setOptionBtnBg then highlights no button.
        int userAnswer = -1;//记录用户选择
        if (!data.isNull("user_answer")) {
            //获取用户上次选择
            try {
                userAnswer = Integer.valueOf(data.getString("user_answer"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reads the index field, not a parameter, so it must match the question in data; it dims
        // options taken by other questions and highlights this question's stored answer.
        setOptionBtnBg(index, userAnswer);

        //选项已被其他题目选用时，点击不作处理
        btn_option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An option taken by another question is ignored; otherwise the highlight moves at
                // once and setAnswer posts the choice, storing it in data only if the server
                // reports success.
                if (isBtnAnswered(0, index)) return;
                setOptionBtnBg(index, 0);
                setAnswer(data, 0);
            }
        });
        btn_option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnAnswered(1, index)) return;
                setOptionBtnBg(index, 1);
                setAnswer(data, 1);
            }
        });
        btn_option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnAnswered(2, index)) return;
                setOptionBtnBg(index, 2);
                setAnswer(data, 2);
            }
        });
        btn_option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnAnswered(3, index)) return;
                setOptionBtnBg(index, 3);
                setAnswer(data, 3);
            }
        });
        btn_option5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnAnswered(4, index)) return;
                setOptionBtnBg(index, 4);
                setAnswer(data, 4);
            }
        });
        btn_option6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnAnswered(5, index)) return;
                setOptionBtnBg(index, 5);
                setAnswer(data, 5);
            }
        });
        btn_option7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnAnswered(6, index)) return;
                setOptionBtnBg(index, 6);
                setAnswer(data, 6);
            }
        });

        // A question lacking daan.zhengque throws on the first read inside this block, which skips
        // the collect button and the text layout below; missing collect or id fields do the same.
        try {
            //正确答案
            data.getJSONObject("daan").getInt("zhengque");
            //显示该用户之前选择的
            if (!data.isNull("user_answer")) {
                // user_answer is zero-based, hence the + 1 to match button numbers 1 to 7; a
                // stored "2" highlights btn_option3.
                int userSelect = Integer.valueOf(data.getString("user_answer")) + 1;
                if (userSelect == 1) {
                    btn_option1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (userSelect == 2) {
                    btn_option2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (userSelect == 3) {
                    btn_option3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (userSelect == 4) {
                    btn_option4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (userSelect == 5) {
                    btn_option5.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (userSelect == 6) {
                    btn_option6.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (userSelect == 7) {
                    btn_option7.setBackgroundResource(R.drawable.round_textview_comm_btn);
                }
            }

            ImageView btnCollect = (ImageView) findViewById(R.id.img_collect);
            // A collect value of 2 selects the active icon; any other value gives the plain icon.
            if (data.getInt("collect") == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = data.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    // Posts the question id with types 1; on success the reply's collect value
                    // sets the icon and is written back into data, so a later rebind of this
                    // question shows the same state. On failure the icon is left as it was and the
                    // server message is toasted.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", params, r -> {
                        try {
                            if (r.getInt("success") == 1) {
                                int collect = r.getJSONObject("data").getInt("collect");
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                data.put("collect", collect);
                            } else {
                                ToastUtil.toast(mContext, r.getString("msg"));
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    });
                }
            });

            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_subjects);
            // Posted so it runs after the layout pass, when getWidth returns the measured width
            // used to wrap the text; before layout a view's width is still 0.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    final int w = layout.getWidth();
                    try {
                        int tmId = data.getInt("id");
                        String tigan = data.getString("tigan");
                        String tigan2 = "";
                        // Keeps only the stem text before the first full-width opening parenthesis
                        // and appends a blank, so "He left （ ） early" becomes "He left  ______"; a
                        // stem without that parenthesis shows only " ______".
                        if (tigan.indexOf("（") != -1) {
                            tigan2 = tigan.substring(0, tigan.indexOf("（"));
                        } else {
                            tigan2 = "";
                        }
                        tigan2 += " ______";
                        //按照布局宽度重新计算每一行的字符，做换行处理
                        int num = data.getInt("num");
                        // Wraps the stem to the layout width less 30 dp with word type 10 and no
                        // option letter; the returned line list and height size the view so every
                        // wrapped line fits.
                        SelectTextParam param1 = ((ExamPhoneActivity)mContext).getWordLine(index, tmId, tigan2, 10, w - DensityUtil.dpToPx(mContext, 30), num, null, false);
                        textSelectView1.setLinesData(param1.lineList);
                        textSelectView1.setLayoutParams(new LinearLayout.LayoutParams(w - DensityUtil.dpToPx(mContext, 30), param1.height));
                        textSelectView1.setChapterMode(2);
                        textSelectView1.invalidate();
                        textSelectView1.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float posX1, float posY1, float posX2, float posY2, List<Word> selectWords) {
                                // Stem selections pass optionIndex 0 and the stem container, whose
                                // top onSelectEvent uses as it is for the popup's vertical
                                // position.
                                onSelectEvent(textSelectView1, findViewById(R.id.layout_tigan), action, posX1, posY1, posX2, posY2, selectWords, w, tmId, 0);
                            }
                        });

                        // Options A to G come from xx positions 0 to 6; with fewer than seven
                        // entries the read of the first missing one throws, leaving that option
                        // and every later one unbound.
                        JSONArray daanJson = data.getJSONObject("daan").getJSONArray("xx");
                        // Option text wraps to the width less 65 dp while the view itself is given
                        // the full width; types 11 to 17 with letters A to G travel inside each
                        // Word and decide how buildAddNoteParams labels it.
                        SelectTextParam param2 = ((ExamPhoneActivity)mContext).getWordLine(index, tmId, daanJson.getJSONObject(0).getString("subject"), 11, w - DensityUtil.dpToPx(mContext, 65), num, "A", false);
                        textSelectView2.setLinesData(param2.lineList);
                        textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(w, param2.height));
                        textSelectView2.setChapterMode(2);
                        textSelectView2.invalidate();
                        textSelectView2.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float posX1, float posY1, float posX2, float posY2, List<Word> selectWords) {
                                // Option selections pass their viewList position and their row
                                // container; onSelectEvent corrects these rows for the scroll
                                // offset.
                                onSelectEvent(textSelectView2, findViewById(R.id.layout_option_1), action, posX1, posY1, posX2, posY2, selectWords, w, tmId, 1);
                            }
                        });

                        SelectTextParam param3 = ((ExamPhoneActivity)mContext).getWordLine(index, tmId, daanJson.getJSONObject(1).getString("subject"), 12, w - DensityUtil.dpToPx(mContext, 65), num, "B", false);
                        textSelectView3.setLinesData(param3.lineList);
                        textSelectView3.setChapterMode(2);
                        textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(w, param3.height));
                        textSelectView3.invalidate();
                        textSelectView3.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float posX1, float posY1, float posX2, float posY2, List<Word> selectWords) {
                                onSelectEvent(textSelectView3, findViewById(R.id.layout_option_2), action, posX1, posY1, posX2, posY2, selectWords, w, tmId, 2);
                            }
                        });

                        SelectTextParam param4 = ((ExamPhoneActivity)mContext).getWordLine(index, tmId, daanJson.getJSONObject(2).getString("subject"), 13, w - DensityUtil.dpToPx(mContext, 65), num, "C", false);
                        textSelectView4.setLinesData(param4.lineList);
                        textSelectView4.setChapterMode(2);
                        textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(w, param4.height));
                        textSelectView4.invalidate();
                        textSelectView4.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float posX1, float posY1, float posX2, float posY2, List<Word> selectWords) {
                                onSelectEvent(textSelectView4, findViewById(R.id.layout_option_3), action, posX1, posY1, posX2, posY2, selectWords, w, tmId, 3);
                            }
                        });

                        SelectTextParam param5 = ((ExamPhoneActivity)mContext).getWordLine(index, tmId, daanJson.getJSONObject(3).getString("subject"), 14, w - DensityUtil.dpToPx(mContext, 65), num, "D", false);
                        textSelectView5.setLinesData(param5.lineList);
                        textSelectView5.setChapterMode(2);
                        textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(w, param5.height));
                        textSelectView5.invalidate();
                        textSelectView5.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float posX1, float posY1, float posX2, float posY2, List<Word> selectWords) {
                                onSelectEvent(textSelectView5, findViewById(R.id.layout_option_4), action, posX1, posY1, posX2, posY2, selectWords, w, tmId, 4);
                            }
                        });

                        SelectTextParam param6 = ((ExamPhoneActivity)mContext).getWordLine(index, tmId, daanJson.getJSONObject(4).getString("subject"), 15, w - DensityUtil.dpToPx(mContext, 65), num, "E", false);
                        textSelectView6.setLinesData(param6.lineList);
                        textSelectView6.setChapterMode(2);
                        textSelectView6.setLayoutParams(new LinearLayout.LayoutParams(w, param6.height));
                        textSelectView6.invalidate();
                        textSelectView6.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float posX1, float posY1, float posX2, float posY2, List<Word> selectWords) {
                                onSelectEvent(textSelectView6, findViewById(R.id.layout_option_5), action, posX1, posY1, posX2, posY2, selectWords, w, tmId, 5);
                            }
                        });

                        SelectTextParam param7 = ((ExamPhoneActivity)mContext).getWordLine(index, tmId, daanJson.getJSONObject(5).getString("subject"), 16, w - DensityUtil.dpToPx(mContext, 65), num, "F", false);
                        textSelectView7.setLinesData(param7.lineList);
                        textSelectView7.setChapterMode(2);
                        textSelectView7.setLayoutParams(new LinearLayout.LayoutParams(w, param7.height));
                        textSelectView7.invalidate();
                        textSelectView7.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float posX1, float posY1, float posX2, float posY2, List<Word> selectWords) {
                                onSelectEvent(textSelectView7, findViewById(R.id.layout_option_6), action, posX1, posY1, posX2, posY2, selectWords, w, tmId, 6);
                            }
                        });

                        // Last option, G, with word type 17 and viewList position 7; the same
                        // pattern as the options above.
                        SelectTextParam param8 = ((ExamPhoneActivity)mContext).getWordLine(index, tmId, daanJson.getJSONObject(6).getString("subject"), 17, w - DensityUtil.dpToPx(mContext, 65), num, "G", false);
                        textSelectView8.setLinesData(param8.lineList);
                        textSelectView8.setChapterMode(2);
                        textSelectView8.setLayoutParams(new LinearLayout.LayoutParams(w, param8.height));
                        textSelectView8.invalidate();
                        textSelectView8.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float posX1, float posY1, float posX2, float posY2, List<Word> selectWords) {
                                onSelectEvent(textSelectView8, findViewById(R.id.layout_option_7), action, posX1, posY1, posX2, posY2, selectWords, w, tmId, 7);
                            }
                        });
                    } catch (JSONException e) {e.printStackTrace();}
                }
            });
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * index:题目索引
     * userSelect 用户选择的选项
     */
    private void setOptionBtnBg(int index, int userSelect) {
        // Resets all seven buttons to the default text color and gray background first, so no
        // earlier highlight survives a call; a userSelect outside 0 to 6, such as -1, then
        // highlights none.
        TextView btn_option1 = (TextView) findViewById(R.id.btn_option1);
        TextView btn_option2 = (TextView) findViewById(R.id.btn_option2);
        TextView btn_option3 = (TextView) findViewById(R.id.btn_option3);
        TextView btn_option4 = (TextView) findViewById(R.id.btn_option4);
        TextView btn_option5 = (TextView) findViewById(R.id.btn_option5);
        TextView btn_option6 = (TextView) findViewById(R.id.btn_option6);
        TextView btn_option7 = (TextView) findViewById(R.id.btn_option7);
        btn_option1.setTextColor(Color.parseColor("#272625"));
        btn_option2.setTextColor(Color.parseColor("#272625"));
        btn_option3.setTextColor(Color.parseColor("#272625"));
        btn_option4.setTextColor(Color.parseColor("#272625"));
        btn_option5.setTextColor(Color.parseColor("#272625"));
        btn_option6.setTextColor(Color.parseColor("#272625"));
        btn_option7.setTextColor(Color.parseColor("#272625"));

        btn_option1.setBackgroundResource(R.drawable.round_gray_big);
        btn_option2.setBackgroundResource(R.drawable.round_gray_big);
        btn_option3.setBackgroundResource(R.drawable.round_gray_big);
        btn_option4.setBackgroundResource(R.drawable.round_gray_big);
        btn_option5.setBackgroundResource(R.drawable.round_gray_big);
        btn_option6.setBackgroundResource(R.drawable.round_gray_big);
        btn_option7.setBackgroundResource(R.drawable.round_gray_big);
        // Options answered by another question get the second text color; the option click
        // handlers use the same check to ignore them.
        if (isBtnAnswered(0, index)) btn_option1.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(1, index)) btn_option2.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(2, index)) btn_option3.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(3, index)) btn_option4.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(4, index)) btn_option5.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(5, index)) btn_option6.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(6, index)) btn_option7.setTextColor(Color.parseColor("#B8B8B8"));
        if (userSelect == 0) {
            btn_option1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (userSelect == 1) {
            btn_option2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (userSelect == 2) {
            btn_option3.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (userSelect == 3) {
            btn_option4.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (userSelect == 4) {
            btn_option5.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (userSelect == 5) {
            btn_option6.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (userSelect == 6) {
            btn_option7.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }
    }

    /**
     * True when any question other than tmIndex stores btnIndex as its answer. If question 2
     * answered "3", then for question 0 option index 3 (the fourth button) returns true, while for
     * question 2 itself it returns false so its own answer stays selectable.
     */
    private boolean isBtnAnswered(int btnIndex, int tmIndex) {
        for (int i = 0; i < mData.size(); i++) {
            JSONObject object = mData.get(i);
            if (!object.isNull("user_answer")) {
                try {
                    if (btnIndex == Integer.valueOf(object.getString("user_answer")) && i != tmIndex) {
                        return true;
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature requests must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With FLAG_NOT_FOCUSABLE the window never takes input focus; the transparent background
        // and the 0.5 dim amount are set next.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_answer_subject_nt1);
        changeDialogStyle();

        // initView must run before onChangeData, which uses the TextSelectView fields it assigns;
        // the popup button setups come afterwards, so mBtnAddLine exists only once they have run.
        initView();
        onChangeData(mData.get(index));

        initBtnCopyEvent();
        initBtnAddLineEvent();
        initBtnAddNoteEvent();
        initBtnReportErr();
    }

    /**
     * 改变dialog的样式
     */
    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // Full screen width, height of its content, and pinned to the bottom edge.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    private void initView() {
        mPopOperationLayout = (LinearLayout) findViewById(R.id.layout_pop_operation);

        mTopTriangleView = (View) findViewById(R.id.top_triangle);
        mBottomTriangleView = (View) findViewById(R.id.bottom_triangle);

        textSelectView1 = (TextSelectView) findViewById(R.id.tv_tigan);
        textSelectView2 = (TextSelectView) findViewById(R.id.tv_option1);
        textSelectView3 = (TextSelectView) findViewById(R.id.tv_option2);
        textSelectView4 = (TextSelectView) findViewById(R.id.tv_option3);
        textSelectView5 = (TextSelectView) findViewById(R.id.tv_option4);
        textSelectView6 = (TextSelectView) findViewById(R.id.tv_option5);
        textSelectView7 = (TextSelectView) findViewById(R.id.tv_option6);
        textSelectView8 = (TextSelectView) findViewById(R.id.tv_option7);

        viewList.add(textSelectView1);
        viewList.add(textSelectView2);
        viewList.add(textSelectView3);
        viewList.add(textSelectView4);
        viewList.add(textSelectView5);
        viewList.add(textSelectView6);
        viewList.add(textSelectView7);
        viewList.add(textSelectView8);

        // Placeholder listeners; onChangeData replaces each one once the layout width is known and
        // binds it to the current question.
        textSelectView1.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int i, float v, float v1, float v2, float v3, List<Word> list) {
            }
        });
        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int i, float v, float v1, float v2, float v3, List<Word> list) {
            }
        });
        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int i, float v, float v1, float v2, float v3, List<Word> list) {

            }
        });
        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int i, float v, float v1, float v2, float v3, List<Word> list) {

            }
        });
        textSelectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int i, float v, float v1, float v2, float v3, List<Word> list) {

            }
        });
        textSelectView6.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int i, float v, float v1, float v2, float v3, List<Word> list) {

            }
        });
        textSelectView7.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int i, float v, float v1, float v2, float v3, List<Word> list) {

            }
        });
        textSelectView8.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int i, float v, float v1, float v2, float v3, List<Word> list) {

            }
        });

        mBtnPre = (TextView) findViewById(R.id.btn_pre_subject);
        mBtnNext = (TextView) findViewById(R.id.btn_next_subject);

        // The first question shows the previous button in the gray circle style and the last
        // question does the same for next; the click handlers below apply the same rule when index
        // reaches either end.
        if(index == 0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
        }
        if(index == mData.size()-1) {
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }

        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first question the click does nothing, so index stays at 0 or above; the
                // next handler likewise keeps it below mData.size().
                if (index > 0) {
                    index--;
                    if(index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));

                    // The popup is hidden because its selection belonged to the old question; the
                    // views are rebound, then the activity's setTmIndex and reOpenDrawBoard are
                    // called with the new index.
                    mPopOperationLayout.setVisibility(View.GONE);
                    onChangeData(mData.get(index));
                    ((ExamPhoneActivity)mContext).setTmIndex(index);
                    ((ExamPhoneActivity)mContext).reOpenDrawBoard();
                }
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index < mData.size() - 1) {
                    index++;
                    if(index == mData.size()-1) {
                        mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnPre.setTextColor(Color.parseColor("#272625"));

                    mPopOperationLayout.setVisibility(View.GONE);
                    onChangeData(mData.get(index));

                    ((ExamPhoneActivity)mContext).setTmIndex(index);
                    ((ExamPhoneActivity)mContext).reOpenDrawBoard();
                }
            }
        });

        // Registering an empty listener makes this view clickable, so taps on it are consumed here
        // and do nothing.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Central handler for every TextSelectView event: it clears the other views' selections,
     * stores the selected words, then either opens the word lookup or positions the action popup
     * next to the selection. posX1 doubles as a signal: -2 asks to look up the first selected
     * word, -1 hides the popup, and any other value is the selection's x position.
     */
    private void onSelectEvent(TextSelectView textView, View tmView, int action, float posX1, float posY1, float posX2, float posY2, List<Word> selectWords, int w, int tmId, int optionIndex) {
        for (int i=0; i<viewList.size(); i++) {
            // Clearing every view except the one reporting keeps the selection in a single view at
            // a time, so mSelectWords holds words from that view only.
            if (i != optionIndex) viewList.get(i).refresh();
        }
        mSelectWords = selectWords;
        if(posX1 != -1 && posX1 != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
            setAddLineState();
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }
        // The lookup reads selectWords.get(0), so a view sending -2 must report at least one word.
        if(posX1 == -2) {
            //查单词
            WordPhoneDialog dialog = new WordPhoneDialog(mContext, textView);
            dialog.setWord(selectWords.get(0), mPid, tmId, action);
            dialog.show();
        } else {
            //划线 | 笔记弹窗
            ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
            // The stem's top is used as it is; an option row's top is measured inside the scroll
            // content, so the scroll view's top is added and its scroll offset subtracted. Scroll
            // view top 400, row top 900 and 300 scrolled give 1000.
            int tiganTop = findViewById(R.id.scroll_view).getTop();
            int top = tmView.getTop();
            if (optionIndex != 0) {
                top = tiganTop + top - scrollView.getScrollY();
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
            // The popup is 180 dp wide and counted as 70 dp tall for the overflow test; its x is
            // the selection start shifted 20 dp for the stem or 50 dp for options.
            int width = DensityUtil.dpToPx(mContext, 180);
            params.width = width;
            int popHeight = DensityUtil.dpToPx(mContext, 70);
            float popX = posX1 + (optionIndex == 0 ? DensityUtil.dpToPx(mContext, 20) : DensityUtil.dpToPx(mContext, 50));
            int popLeft = 0;
            int popTop = 0;
            // At density 3 with w 1080: width is 540 px, and posX1 600 on an option gives popX
            // 750; 750 + 540 > 1080, so popLeft becomes 540 and the arrow moves 210 px in to stay
            // at the selection.
            if(width + popX > w) {//左右边界溢出
                popLeft = w - width;
            } else {
                popLeft = (int)popX;
            }
            // If fewer than 70 dp remain above the selection, the popup goes below it at posY2 and
            // the arrow switches to the top.
            if(top + posY1 - popHeight < 0) {//上下边界溢出
                popTop = (int)posY2+top;//上方空间不足，弹窗显示在选中文字下方
                mTopTriangleView.setVisibility(View.VISIBLE);
                mBottomTriangleView.setVisibility(View.GONE);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
                // The arrow's left margin is the distance from the clamped left edge to the
                // intended x, but at least 10 dp; when no clamping happened popX equals popLeft,
                // so the 10 dp minimum applies.
                if((int)popX > popLeft) {
                    int validRight = DensityUtil.dpToPx(mContext,10);
                    int mx = (int)popX - popLeft;
                    params2.setMargins(mx > validRight ? mx : validRight, 0, 0, 0);
                } else {
                    params2.setMargins(DensityUtil.dpToPx(mContext,10), 0, 0, 0);
                }
                mTopTriangleView.setLayoutParams(params2);
            } else {
                // Placed 60 dp above the selection's top line, with the bottom arrow pointing down
                // at it.
                popTop = (int)(posY1-DensityUtil.dpToPx(mContext, 60))+top;
                mTopTriangleView.setVisibility(View.GONE);
                mBottomTriangleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
                if((int)popX > popLeft) {
                    int validRight = DensityUtil.dpToPx(mContext,10);
                    int mx = (int)popX - popLeft;
                    params2.setMargins(mx > validRight ? mx : validRight, 0, 0, 0);
                } else {
                    params2.setMargins(DensityUtil.dpToPx(mContext,10), 0, 0, 0);
                }
                mBottomTriangleView.setLayoutParams(params2);
            }
            params.setMargins(popLeft, popTop, 0, 0);
            mPopOperationLayout.setLayoutParams(params);
        }
    }

    /**
     * Hides the popup and clears the views first; mSelectWords is still held, so the copied text
     * is each word followed by a space, e.g. "take off " for two words.
     */
    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                String str = "";
                for (int i=0; i<mSelectWords.size(); i++) {
                    Word word = mSelectWords.get(i);
                    str += word.text+" ";
                }
                CopyLinkTextHelper.getInstance(mContext).CopyText(str);
            }
        });
    }

    /**
     * mIsAllSame was set by setAddLineState when the popup opened: if every selected word is
     * already marked the click deletes the marks, otherwise it adds them.
     */
    private void initBtnAddLineEvent() {
        mBtnAddLine = (LinearLayout) findViewById(R.id.btn_add_line);
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();

                if (mIsAllSame) {
                    // The activity maps each tag to a mark id; empty ids are skipped and the rest
                    // are joined with a trailing comma, such as "15,16,", then deleted in one
                    // call.
                    String markId = "";
                    for (int i=0; i<mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        String text = mPid + "_"+word.pIndex+"_"+word.index+"_"+word.text+"_"+word.wordType;
                        String str = ((ExamPhoneActivity)mContext).markId(text);
                        if (!TextUtils.isEmpty(str)) markId += str+",";
                    }
                    ((ExamPhoneActivity)mContext).deleteNote(markId, true);
                } else {
                    // A successful add asks the activity to reload its data through getData; a
                    // failure toasts the server message.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/adddNotes", buildAddMarkParams(), r -> {
                        try {
                            if (r.getInt("success") == 1) {
                                ((ExamPhoneActivity)mContext).getData();
                            } else {
                                ToastUtil.toast(mContext, r.getString("msg"));
                            }
                        } catch (Exception e){e.printStackTrace();}
                    });
                }
            }
        });
    }

    /**
     * Joins the tags with "##^^##" between them and nothing after the last, so two words give
     * "tagA##^^##tagB"; an empty selection sends an empty tagtexts.
     */
    private HashMap<String, String> buildAddMarkParams() {
        String tagtext = "";
        for (int i=0; i<mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String text = mPid + "_"+word.pIndex+"_"+word.index+"_"+word.text+"_"+word.wordType;
            tagtext += text+(i == mSelectWords.size()-1 ? "" : "##^^##");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktypes", "1");
        params.put("tagtexts", tagtext);
        return params;
    }

    /**
     * If the activity's isSameNoteDialog returns a note for these words, that note opens for
     * editing; otherwise a new-note dialog is titled from the selection and saved through
     * buildAddNoteParams.
     */
    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                JSONObject note = ((ExamPhoneActivity)mContext).isSameNoteDialog(mSelectWords);
                if(note != null) {
                    editNote(note, false);
                } else {
                    AddNoteDialog dialog = new AddNoteDialog(mContext);
                    CommentAppUtil.noteTitle(mSelectWords, dialog);
                    dialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String etString) {
                            // buildAddNoteParams runs at confirm time, so it reads mSelectWords as
                            // it is then, not as it was when the dialog opened.
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", buildAddNoteParams(etString), r -> {
                                try {
                                    if (r.getInt("success") == 1) {
                                        ((ExamPhoneActivity)mContext).getData();
                                    } else {
                                        ToastUtil.toast(mContext, r.getString("msg"));
                                    }
                                } catch (Exception e){e.printStackTrace();}
                            });
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Prefills the dialog with the note's content and a quote line made from its duan and tagtext,
     * then on confirm posts modNote carrying the note's id, stored fields and the edited content.
     */
    public void editNote(final JSONObject data, boolean isOpenNoteDialog) {
        AddNoteDialog dialog = new AddNoteDialog(mContext);
        try {
            dialog.setContent(data.getString("content"));
            dialog.setMarkContent("引用："+data.getString("duan")+" ——"+CommentAppUtil.tagText(data.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String etString) {
                // Every field except content comes from the stored note; if any of them is
                // missing, the JSONException stops the request from being sent.
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(data.getInt("id")));
                    params.put("pzid", mPid);
                    params.put("marktype", "4");
                    params.put("tagtext", data.getString("tagtext"));
                    params.put("duan", data.getString("duan"));
                    params.put("content", etString);
                    params.put("title", data.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", params, r -> {
                        try {
                            if (r.getInt("success") == 1) {
                                ((ExamPhoneActivity)mContext).getData();
                            } else {
                                ToastUtil.toast(mContext, r.getString("msg"));
                            }
                        } catch (Exception e){e.printStackTrace();}
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Each tag ends with "&,&", the last one too, and its type part becomes a label: 10 gives
     * tigan, 11 to 14 give A to D, and other types keep their number. The first word sets the
     * paragraph (pIndex + 1) and the sentence, which stay "1" when nothing is selected.
     */
    private HashMap<String, String> buildAddNoteParams(String editText) {
        String tagtext = "";
        String duan = "1";
        String sentence = "1";
        for (int i=0; i<mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            if(i == 0) {
                duan = (word.pIndex+1)+"";
                sentence = word.sentenceIndex+"";
            }
            String wordType = "";
            if (word.wordType == 10) {
                wordType = "tigan";
            } else if (word.wordType == 11) {
                wordType = "A";
            } else if (word.wordType == 12) {
                wordType = "B";
            } else if (word.wordType == 13) {
                wordType = "C";
            } else if (word.wordType == 14) {
                wordType = "D";
            } else {
                wordType = word.wordType + "";
            }
            String text = mPid + "_"+word.pIndex+"_"+word.index+"_"+word.text+"_"+wordType;
            tagtext += text+"&,&";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktype", "4");
        params.put("tagtext", tagtext);

        // Any stem or A to D word makes duan a question label from the first word, such as "3题B选项"
        // with an option or "3题" without, and no duan is sent if its tmNum is 0. Otherwise duan
        // gives paragraph and sentence, e.g. pIndex 0 and sentence 2 give "1段2句"; words of types
        // 15 to 17 keep numeric labels, so a selection made only of them takes this branch.
        if(tagtext.contains("_tigan&,&") || tagtext.contains("_A&,&") || tagtext.contains("_B&,&") || tagtext.contains("_C&,&") || tagtext.contains("_D&,&")) {
            Word w = mSelectWords.get(0);
            if(w.option != null && w.tmNum != 0) {
                params.put("duan", w.tmNum + "题" + w.option + "选项");
            } else if(w.tmNum != 0){
                params.put("duan", w.tmNum + "题");
            }
        } else {
            params.put("duan", duan + "段" + sentence + "句");
        }

        params.put("content", editText);
        params.put("title", "");

        return params;
    }

    /**
     * Builds the same space-joined text as copy and hands it with mPid to ReportErrDialog; here
     * the popup is hidden and the views cleared only after the dialog is shown.
     */
    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "";
                for (int i=0; i<mSelectWords.size(); i++) {
                    Word word = mSelectWords.get(i);
                    str += word.text+" ";
                }

                ReportErrDialog dialog = new ReportErrDialog(mContext);
                Map<String, String> params = new HashMap<>();
                params.put("word", "");
                params.put("reporttype", "2");
                params.put("userecontent", str);
                params.put("pid", "12");
                params.put("year", "2023");
                params.put("pz_id", mPid);
                dialog.setData(params);//设置上报数据
                dialog.show();
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
            }
        });
    }

    /**
     * All views in viewList are refreshed, the stem and options A to G, so none keeps its
     * selection.
     */
    private void allRefresh() {
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).refresh();
        }
    }

    /**
     * Counts answered questions into selectNum before posting, so the count leaves out the answer
     * being sent; the post carries the parent id, the question id, the zero-based option and
     * whatever CommentAppUtil.autoWrongParams adds.
     */
    private void setAnswer(JSONObject data, int selectIndex) {
        try {
            // With five questions of which four are answered, selectNum is 4, equal to 5 - 1, so a
            // successful answer to the fifth triggers completion below.
            selectNum = 0;
            for (int i=0; i<mData.size(); i++) {
                JSONObject obj = mData.get(i);
                if (!obj.isNull("user_answer")) {
                    selectNum++;
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("pz_id", String.valueOf(data.getInt("pzid")));
            params.put("xtm_id", String.valueOf(data.getInt("id")));
            params.put("option", String.valueOf(selectIndex));
            CommentAppUtil.autoWrongParams(params, mContext);
            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", params, response -> {
                try {
                    if (response.getInt("success") == 1) {
                        // Only a successful reply writes the answer into data, so isBtnAnswered
                        // and later rebinds see it only after the server accepts it.
                        data.put("user_answer", String.valueOf(selectIndex));

                        // Every question must hold an answer, the one just stored included, before
                        // completion is considered.
                        boolean isAllAnswer = true;
                        for (int i=0; i<mData.size(); i++) {
                            JSONObject obj = mData.get(i);
                            if (obj.isNull("user_answer")) {
                                isAllAnswer = false;
                            }
                        }
                        // selectNum was counted before this answer was stored, so this fires only
                        // on the answer that lifts the answered count to all questions. Changing
                        // an answer once all are answered does not fire again.
                        if (isAllAnswer && selectNum == mData.size() - 1) {
                            ((ExamPhoneActivity) mContext).onSubjectComplete();//所有题目均已作答
                        }
                    } else {
                        ToastUtil.toast(mContext, response.getString("msg"));
                    }
                } catch (Exception e){e.printStackTrace();}
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
