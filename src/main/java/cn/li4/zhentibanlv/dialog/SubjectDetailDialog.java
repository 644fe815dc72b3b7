/*
 * Shows one question at a time from a list of JSON objects in a bottom-anchored dialog. The
 * question stem and its four options are laid out in text-select views, and the user's answer and
 * the correct answer are marked in colour. A second tab shows the answer analysis. The previous
 * and next buttons move the shared index and re-run onChangeData and openTmAna, and they report
 * the new index to the host ExamPhoneActivity. A word selection in any of the five views goes
 * through onSelectEvent into mSelectWords and places a floating popup. The popup's copy, mark,
 * note and report buttons act on that shared selection and post form requests, then ask the
 * activity to reload. setData must run before the dialog is shown, because onCreate reads mData at
 * index right away.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.activity.TagSubjectActivity;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.DragFloatActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog must be built with an ExamPhoneActivity as its context, because mContext is cast to
 * that class (and to Activity) for layout, note, mark and navigation calls.
 */
public class SubjectDetailDialog extends Dialog {
    private Context mContext;
    private LinearLayout mLayoutTab1;
    private LinearLayout mLayoutTab2;
    private TextView mTvTab1;
    private TextView mTvTab2;
    private View mView1;
    private View mView2;
    private RelativeLayout layoutSubject;
    private LinearLayout layoutSubjectAna;
    private LinearLayout layoutOptions;
    private LinearLayout mPopOperationLayout;
    private View mTopTriangleView;
    private View mBottomTriangleView;
    private LinearLayout mBtnAddLine;

    /**
     * These fields hold the stem view and the option A to D views, in that order. viewList keeps
     * the same order, so positions 0 to 4 match the optionPos values that onSelectEvent receives.
     */
    private TextSelectView textSelectView1;
    private TextSelectView textSelectView2;
    private TextSelectView textSelectView3;
    private TextSelectView textSelectView4;
    private TextSelectView textSelectView5;
    /**
     * mData holds the question objects. index is the shown position, which the previous and next
     * buttons keep within 0 and size - 1.
     */
    private List<JSONObject> mData;
    private int index = 0;
    /**
     * When true, the five tv_*fy text views are shown for every question. When false, they are
     * hidden.
     */
    private boolean isShowFy = false;
    private TextView mBtnPre;
    private TextView mBtnNext;
    private String mPid;
    private String mType;
    /**
     * Holds the most recent selection reported by any of the five views. The copy, mark, note and
     * report buttons all read it when tapped. onSelectEvent replaces it on every event, including
     * the ones that hide the popup.
     */
    private List<Word> mSelectWords = new ArrayList<>();
    /**
     * Recomputed on each mark tap. It is true only when the selection is non-empty and every
     * selected word already has a mark id.
     */
    private boolean mIsAllSame = false;
    private List<TextSelectView> viewList = new ArrayList<>();

    /**
     * Set only by the second tab's click handler. It holds the current question's interurl, or
     * null when that value is missing or empty.
     */
    String interurl=null;
    public SubjectDetailDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * Stores the list reference as given. openTmAna later writes the updated collect value back
     * into the objects of this same list.
     */
    public void setData(List<JSONObject> data, boolean isShowFy, String pid, String type) {
        mData = data;
        this.isShowFy = isShowFy;
        mPid = pid;
        mType = type;
    }

    /**
     * Only moves the field. Once onCreate has run, the views and button colours stay as they are
     * until the next previous or next tap, so call this before show.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Refills the question tab for one object. It resets all four option backgrounds, paints the
     * user's answer red, then paints the correct answer green. Stem and option text are laid out
     * only after the container has been measured.
     */
    private void onChangeData(JSONObject json) {
        TextView tvFyTiGan = findViewById(R.id.tv_tigan_fy);
        TextView tvFy1 = findViewById(R.id.tv_fy1);
        TextView tvFy2 = findViewById(R.id.tv_fy2);
        TextView tvFy3 = findViewById(R.id.tv_fy3);
        TextView tvFy4 = findViewById(R.id.tv_fy4);
        // The same flag drives all five of these views, so they are shown or hidden together.
        if (isShowFy) {
            tvFyTiGan.setVisibility(View.VISIBLE);
            tvFy1.setVisibility(View.VISIBLE);
            tvFy2.setVisibility(View.VISIBLE);
            tvFy3.setVisibility(View.VISIBLE);
            tvFy4.setVisibility(View.VISIBLE);
        } else {
            tvFyTiGan.setVisibility(View.GONE);
            tvFy1.setVisibility(View.GONE);
            tvFy2.setVisibility(View.GONE);
            tvFy3.setVisibility(View.GONE);
            tvFy4.setVisibility(View.GONE);
        }

        TextView tvOption1 = findViewById(R.id.btn_option1);
        TextView tvOption2 = findViewById(R.id.btn_option2);
        TextView tvOption3 = findViewById(R.id.btn_option3);
        TextView tvOption4 = findViewById(R.id.btn_option4);
        // These views are reused from question to question. Without this reset, the red and green
        // from the previous question would stay.
        tvOption1.setBackgroundResource(R.drawable.round_gray_big);
        tvOption2.setBackgroundResource(R.drawable.round_gray_big);
        tvOption3.setBackgroundResource(R.drawable.round_gray_big);
        tvOption4.setBackgroundResource(R.drawable.round_gray_big);
        try {
            // A missing key throws JSONException, which the outer catch handles. Every later step
            // is then skipped, including the posted layout of the stem and options.
            String usererrorrate = json.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(usererrorrate + "%");
            tvFyTiGan.setText(json.getString("tiganfy"));
            // Splits the text on "&". For example, "a&b&c&d" fills the four views in order. A
            // string with more than four parts uses the first four. A string with fewer than four
            // parts leaves whatever text the views already held.
            String[] daanfy = json.getString("daanfy").split("&");
            if (daanfy.length >= 4) {
                tvFy1.setText(daanfy[0]);
                tvFy2.setText(daanfy[1]);
                tvFy3.setText(daanfy[2]);
                tvFy4.setText(daanfy[3]);
            }
            // zhengque 1 to 4 stands for option 1 to 4. Any other value leaves every option gray,
            // and openTmAna shows an empty letter for it.
            int zhengque = json.getJSONObject("daan").getInt("zhengque");
            if (!json.isNull("user_answer")) {
                // user_answer is stored zero-based, so one is added to match the option numbering.
                // For example, "2" becomes 3 and turns option 3 red. Values outside 0 to 3 colour
                // nothing.
                int user_answer = Integer.valueOf(json.getString("user_answer")).intValue() + 1;
                if (user_answer == 1) {
                    tvOption1.setBackgroundResource(R.drawable.round_red);
                } else if (user_answer == 2) {
                    tvOption2.setBackgroundResource(R.drawable.round_red);
                } else if (user_answer == 3) {
                    tvOption3.setBackgroundResource(R.drawable.round_red);
                } else if (user_answer == 4) {
                    tvOption4.setBackgroundResource(R.drawable.round_red);
                }
            }
            // Green is applied after red. When the user's answer is the correct one, that option
            // ends up green.
            if (zhengque == 1) {
                tvOption1.setBackgroundResource(R.drawable.round_green);
            } else if (zhengque == 2) {
                tvOption2.setBackgroundResource(R.drawable.round_green);
            } else if (zhengque == 3) {
                tvOption3.setBackgroundResource(R.drawable.round_green);
            } else if (zhengque == 4) {
                tvOption4.setBackgroundResource(R.drawable.round_green);
            }

            TextView tvTag = findViewById(R.id.tv_tm_tag);
            // isNull is true for a missing key as well as for JSON null, so both cases give an
            // empty tag and hide the view.
            String tag = json.isNull("tag") ? "" : json.getString("tag");
            if (tag.equals("")) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(tag);
                // Opens TagSubjectActivity with the tag text and the pid and type given to
                // setData.
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TagSubjectActivity.class);
                        intent.putExtra("tagStr", tag);
                        intent.putExtra("pzId", mPid);
                        intent.putExtra("type", mType);
                        mContext.startActivity(intent);
                    }
                });
            }

            LinearLayout layout = findViewById(R.id.layout_subjects);
            // The layout is posted so that getWidth returns the measured width. Read before the
            // first layout pass, it would be 0, and every wrap width below would come out
            // negative.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    int width = layout.getWidth();
                    try {
                        int tmId = json.getInt("id");

                        // The stem wraps at the container width minus 30dp and the options at
                        // minus 65dp. Type 10 here and 11 to 14 for options A to D are the codes
                        // buildAddNoteParams turns into tigan and A to D.
                        SelectTextParam param1 = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, json.getString("tigan"), 10, width - DensityUtil.dpToPx(mContext, 30), json.getInt("num"), null, false);
                        // getWordLine returns both the wrapped lines and the total height. The
                        // height becomes the view's fixed height so that all the lines fit.
                        textSelectView1.setLinesData(param1.lineList);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, param1.height);
                        textSelectView1.setLayoutParams(params1);
                        textSelectView1.invalidate();
                        // Replaces the empty listener set in initView. Stem events are forwarded
                        // with position 0 and this view as the anchor.
                        textSelectView1.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int eventID, float x, float y, float height, float selectWidth, List<Word> selectWords) {
                                onSelectEvent(textSelectView1, eventID, x, y, height, selectWidth, selectWords, width, tmId, 0);
                            }
                        });

                        // The daan.xx array must hold at least four objects. A shorter array
                        // throws here, and the catch inside the runnable stops the layout, so the
                        // remaining option views keep the previous question's content.
                        SelectTextParam param2 = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, json.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject"), 11, width - DensityUtil.dpToPx(mContext, 65), json.getInt("num"), "A", false);
                        textSelectView2.setLinesData(param2.lineList);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, param2.height);
                        textSelectView2.setLayoutParams(params2);
                        textSelectView2.invalidate();
                        textSelectView2.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int eventID, float x, float y, float height, float selectWidth, List<Word> selectWords) {
                                // The anchor passed on is the view found under the id
                                // layout_option_1, and the position is 1, so the stem and the
                                // other options are refreshed.
                                TextSelectView textSelectView = findViewById(R.id.layout_option_1);
                                onSelectEvent(textSelectView, eventID, x, y, height, selectWidth, selectWords, width, tmId, 1);
                            }
                        });

                        SelectTextParam param3 = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, json.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject"), 12, width - DensityUtil.dpToPx(mContext, 65), json.getInt("num"), "B", false);
                        textSelectView3.setLinesData(param3.lineList);
                        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, param3.height);
                        textSelectView3.setLayoutParams(params3);
                        textSelectView3.invalidate();
                        textSelectView3.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int eventID, float x, float y, float height, float selectWidth, List<Word> selectWords) {
                                // Same pattern for option B: position 2, anchored on
                                // layout_option_2.
                                TextSelectView textSelectView = findViewById(R.id.layout_option_2);
                                onSelectEvent(textSelectView, eventID, x, y, height, selectWidth, selectWords, width, tmId, 2);
                            }
                        });

                        SelectTextParam param4 = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, json.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject"), 13, width - DensityUtil.dpToPx(mContext, 65), json.getInt("num"), "C", false);
                        textSelectView4.setLinesData(param4.lineList);
                        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(width, param4.height);
                        textSelectView4.setLayoutParams(params4);
                        textSelectView4.invalidate();
                        textSelectView4.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int eventID, float x, float y, float height, float selectWidth, List<Word> selectWords) {
                                // Same pattern for option C: position 3, anchored on
                                // layout_option_3.
                                TextSelectView textSelectView = findViewById(R.id.layout_option_3);
                                onSelectEvent(textSelectView, eventID, x, y, height, selectWidth, selectWords, width, tmId, 3);
                            }
                        });

                        SelectTextParam param5 = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, json.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject"), 14, width - DensityUtil.dpToPx(mContext, 65), json.getInt("num"), "D", false);
                        textSelectView5.setLinesData(param5.lineList);
                        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(width, param5.height);
                        textSelectView5.setLayoutParams(params5);
                        textSelectView5.invalidate();
                        textSelectView5.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int eventID, float x, float y, float height, float selectWidth, List<Word> selectWords) {
                                // Same pattern for option D: position 4, anchored on
                                // layout_option_4.
                                TextSelectView textSelectView = findViewById(R.id.layout_option_4);
                                onSelectEvent(textSelectView, eventID, x, y, height, selectWidth, selectWords, width, tmId, 4);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, which the Android window throws on
        // otherwise. That is why the window is configured first.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window takes no key input focus, so key events go to the window behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //取消背景阴影
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a dim amount of 0, the activity behind the dialog keeps its normal brightness while
        // the dialog is shown.
        getWindow().setDimAmount(0f);

        // The order here matters. initView assigns the text-select views, the popup and the
        // buttons that onChangeData and the listeners use. mData.get(index) throws if setData was
        // not called or the index is out of range.
        setContentView(R.layout.dialog_subject_detail);
        changeDialogStyle();
        initView();
        onChangeData(mData.get(index));
        openTmAna(mData.get(index));

        // Each of these methods attaches one popup button's handler. All of them read mSelectWords
        // only when tapped, so the order in which they are wired does not matter.
        initBtnCopyEvent();
        initBtnAddLineEvent();
        initBtnAddNoteEvent();
        initBtnReportErr();
    }

    //调整Dialog的样式(宽度铺满，底部显示)
    private void changeDialogStyle() {
        // Without a window, the style is left as is and the dialog keeps its theme's size and
        // position.
        Window window = getWindow();
        if (window == null)
            return;
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
            // window reach the activity behind.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 非模态，让window外的事件传递到底层
            // The window wraps its content in height, spans the full width and sits at the bottom
            // of the screen.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }


    /**
     * Looks up the views, wires the two tabs, the navigation buttons and the close button, and
     * fills the five view fields and viewList that the rest of the class relies on.
     */
    private void initView() {
        mLayoutTab1 = findViewById(R.id.layout_tab1);
        mLayoutTab2 = findViewById(R.id.layout_tab2);
        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mView1 = findViewById(R.id.v_tab1);
        mView2 = findViewById(R.id.v_tab2);
        layoutSubject = findViewById(R.id.layout_subject_outter);

        layoutSubjectAna = findViewById(R.id.layout_subject_ana);
        layoutOptions = findViewById(R.id.layout_options);
        DragFloatActionButton ivVideo= findViewById(R.id.drag_btn_video);
        // The first tab shows the stem and options, hides the analysis, and always hides the video
        // button.
        mLayoutTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTab1.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab1.setTextColor(Color.parseColor("#272625"));
                mTvTab1.setTextSize(18);

                mTvTab2.setTypeface(Typeface.DEFAULT);
                mTvTab2.setTextColor(Color.parseColor("#8C9095"));
                mTvTab2.setTextSize(15);

                mView1.setVisibility(View.VISIBLE);
                mView2.setVisibility(View.GONE);
                layoutSubject.setVisibility(View.VISIBLE);
                layoutSubjectAna.setVisibility(View.GONE);
                layoutOptions.setVisibility(View.VISIBLE);
               // The video button is hidden here regardless of interurl. Only the second tab shows
               // it again.
               ivVideo.setVisibility(View.GONE);
            }
        });

        // The second tab shows the analysis and hides the stem and options. It also sets the video
        // button from the current question's interurl.
        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommentAppUtil.isVip1 returns false, the tap changes nothing and the first
                // tab stays active.
                if (!CommentAppUtil.isVip1(mContext)) {
                    return;
                }
                mTvTab2.setTypeface(Typeface.DEFAULT_BOLD);
                mTvTab2.setTextColor(Color.parseColor("#272625"));
                mTvTab2.setTextSize(18);

                mTvTab1.setTypeface(Typeface.DEFAULT);
                mTvTab1.setTextColor(Color.parseColor("#8C9095"));
                mTvTab1.setTextSize(15);

                mView2.setVisibility(View.VISIBLE);
                mView1.setVisibility(View.GONE);

                layoutSubject.setVisibility(View.GONE);
                layoutSubjectAna.setVisibility(View.VISIBLE);
                layoutOptions.setVisibility(View.GONE);
                try {
                    // A missing, null or empty interurl clears the field and hides the video
                    // button. Otherwise the URL is handed to the button and the button is shown. A
                    // JSONException here is rethrown unchecked rather than logged.
                    if (mData.get(index).isNull("interurl") || mData.get(index).getString("interurl").equals("")) {
                        interurl = null;
                        findViewById(R.id.drag_btn_video).setVisibility(View.GONE);
                    } else {
                        try {
                            interurl=mData.get(index).getString("interurl");
                            ivVideo.setUrl(interurl);
                            findViewById(R.id.drag_btn_video).setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        mPopOperationLayout = findViewById(R.id.layout_pop_operation);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);

        layoutSubjectAna = findViewById(R.id.layout_subject_ana);
        textSelectView1 = findViewById(R.id.tv_tigan);
        textSelectView2 = findViewById(R.id.tv_option1);
        textSelectView3 = findViewById(R.id.tv_option2);
        textSelectView4 = findViewById(R.id.tv_option3);
        textSelectView5 = findViewById(R.id.tv_option4);

        // This order must match the optionPos values passed to onSelectEvent, which skips the view
        // at that position when refreshing.
        viewList.add(textSelectView1);
        viewList.add(textSelectView2);
        viewList.add(textSelectView3);
        viewList.add(textSelectView4);
        viewList.add(textSelectView5);

        // These no-op listeners are in place until the runnable posted by onChangeData installs
        // the real ones, so selections made before the first layout do nothing.
        textSelectView1.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventID, float x, float y, float height, float width, List<Word> selectWords) {
            }
        });
        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventID, float x, float y, float height, float width, List<Word> selectWords) {
            }
        });
        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventID, float x, float y, float height, float width, List<Word> selectWords) {
            }
        });
        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventID, float x, float y, float height, float width, List<Word> selectWords) {
            }
        });
        textSelectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int eventID, float x, float y, float height, float width, List<Word> selectWords) {
            }
        });

        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);

        // Sets the starting state. A button is gray when it cannot move, and black otherwise. With
        // a single question, both buttons are gray.
        if (index == 0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
        }
        if (index == mData.size() - 1) {
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }

        // Moves back one question. Reaching 0 grays this button. The next button always turns
        // black, because a step back cannot land on the last item.
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index > 0) {
                    index--;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));
                    // The popup is hidden because its selection belongs to the question being
                    // left.
                    mPopOperationLayout.setVisibility(View.GONE);

                    onChangeData(mData.get(index));
                    // After re-rendering, the activity is told the new index. If the analysis tab
                    // is open, clicking it again reloads interurl for the new question and re-runs
                    // the isVip1 check.
                    openTmAna(mData.get(index));
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                }
            }
        });
        // Moves forward one question. For example, with 3 questions and index 1, index becomes 2
        // and this button turns gray, while the previous button turns black.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index < mData.size() - 1) {
                    index++;
                    if (index == mData.size() - 1) {
                        mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnPre.setTextColor(Color.parseColor("#272625"));
                    mPopOperationLayout.setVisibility(View.GONE);

                    onChangeData(mData.get(index));
                    openTmAna(mData.get(index));
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                }
            }
        });

        // The no-op listener makes this layout clickable, so taps on it are consumed there instead
        // of passing through.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Asks the activity to reset its text colours before the dialog is dismissed.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamPhoneActivity) mContext).resetTvColor();
                dismiss();
            }
        });
    }

    /**
     * Fills the analysis tab for one object: the correct letter, the jtjq HTML, up to three
     * wrong-option analyses, and the collect button's state and action.
     */
    private void openTmAna(JSONObject json) {
        try {
            int zhengque = json.getJSONObject("daan").getInt("zhengque");
            String daan = "";
            // Maps zhengque 1 to 4 onto the letters A to D. Any other value leaves the letter
            // empty.
            if (zhengque == 1) {
                daan = "A";
            } else if (zhengque == 2) {
                daan = "B";
            } else if (zhengque == 3) {
                daan = "C";
            } else if (zhengque == 4) {
                daan = "D";
            }
            ((TextView) findViewById(R.id.tv_right_option)).setText("正确答案：" + daan);
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(json.getString("jtjq")));
            // A non-empty erroranalyse array must hold at least three objects, and only the first
            // three are shown. With one or two, getJSONObject throws, and the catch at the end
            // skips the rest, including the collect button setup.
            JSONArray errs = json.getJSONArray("erroranalyse");
            if (errs.length() > 0) {
                JSONObject err1 = errs.getJSONObject(0);
                JSONObject err2 = errs.getJSONObject(1);
                JSONObject err3 = errs.getJSONObject(2);

                String errOption1 = err1.getString("option");
                String errOption2 = err2.getString("option");
                String errOption3 = err3.getString("option");

                String errReason1 = err1.getString("tag");
                String errReason2 = err2.getString("tag");
                String errReason3 = err3.getString("tag");

                String errContent1 = err1.getString("content");
                String errContent2 = err2.getString("content");
                String errContent3 = err3.getString("content");

                TextView tvFOption1 = findViewById(R.id.tv_false_option1);
                TextView tvFOption2 = findViewById(R.id.tv_false_option2);
                TextView tvFOption3 = findViewById(R.id.tv_false_option3);

                tvFOption1.setText(errOption1);
                tvFOption2.setText(errOption2);
                tvFOption3.setText(errOption3);

                TextView tvFReason1 = findViewById(R.id.tv_false_reason1);
                TextView tvFReason2 = findViewById(R.id.tv_false_reason2);
                TextView tvFReason3 = findViewById(R.id.tv_false_reason3);

                tvFReason1.setText(errReason1);
                tvFReason2.setText(errReason2);
                tvFReason3.setText(errReason3);

                TextView tvFContent1 = findViewById(R.id.tv_false_content1);
                TextView tvFContent2 = findViewById(R.id.tv_false_content2);
                TextView tvFContent3 = findViewById(R.id.tv_false_content3);

                // The option and tag fields are set as plain text, while content is rendered as
                // HTML.
                tvFContent1.setText(Html.fromHtml(errContent1));
                tvFContent2.setText(Html.fromHtml(errContent2));
                tvFContent3.setText(Html.fromHtml(errContent3));

                findViewById(R.id.layout_false).setVisibility(View.VISIBLE);
            } else {
                // An empty array hides the whole wrong-option section.
                findViewById(R.id.layout_false).setVisibility(View.GONE);
            }

            ImageView btnCollect = findViewById(R.id.img_collect);
            // A collect value of 2 shows the active icon. Any other value shows the plain one.
            if (json.getInt("collect") == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }

            // The id is captured once here, so a later tap posts this question's id even after the
            // list has moved on, until openTmAna replaces the listener.
            int id = json.getInt("id");
            // Posts the id with types "1" to Wrong_words/add. On success, the icon follows the
            // collect value in the response. That value is also written into the JSON object held
            // in mData, so revisiting the question shows the same state.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map paramsMap = new HashMap();
                    paramsMap.put("id", String.valueOf(id));
                    paramsMap.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", paramsMap, object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                int collect = object.getJSONObject("data").getInt("collect");
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                json.put("collect", collect);
                            } else {
                                // On failure, the server's msg is shown and the icon stays
                                // unchanged.
                                ToastUtil.toast(mContext, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every selection event from the five views. x of -1 only hides the popup. x of -2
     * hides it and opens WordPhoneDialog for the first selected word. Any other x shows the popup
     * and places it near the selection, in coordinates of the view's parent.
     */
    private void onSelectEvent(TextSelectView textSelectView, int eventID, float x, float y, float height, float width, List<Word> selectWords, int bodyWidth, int tmId, int optionPos) {

        // Refreshes every view except the one at optionPos, so that only the view that raised the
        // event keeps its selection.
        for (int i = 0; i < viewList.size(); i++) {
            if (i != optionPos) {
                viewList.get(i).refresh();
            }
        }

        // Stored for every event, including -1 and -2, so the popup buttons always act on the
        // latest selection.
        mSelectWords = selectWords;

        if (x == -1 || x == -2) {
            mPopOperationLayout.setVisibility(View.GONE);
        } else {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        }
        // This path reads selectWords.get(0), so the view must send at least one word with x of
        // -2. It returns before any positioning, since the popup stays hidden.
        if (x == -2) {
            WordPhoneDialog wordPhoneDialog = new WordPhoneDialog(mContext, textSelectView);
            wordPhoneDialog.setWord(selectWords.get(0), mPid, tmId, eventID);
            wordPhoneDialog.show();
            return;
        }

        // y is relative to the selected view, and adding that view's top turns it into a position
        // within the shared parent.
        int top = textSelectView.getTop();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();

        // The popup is given a fixed width of 180dp. The 70dp height is used only to test whether
        // the popup fits above the selection.
        int layw = DensityUtil.dpToPx(mContext, 180);
        layoutParams.width = layw;

        int layh = DensityUtil.dpToPx(mContext, 70);

        // 弹窗超出右边界时靠右对齐
        float popX = x + DensityUtil.dpToPx(mContext, 50);
        int popLeft;
        // popLeft is the popup's left margin. For example, at 3 px per dp layw is 540 and x
        // of 700 gives popX 850. Since 850 + 540 exceeds a body width of 1080, the popup is pinned
        // at 1080 - 540 = 540.
        if (popX + layw > bodyWidth) {
            popLeft = bodyWidth - layw;
        } else {
            popLeft = (int) popX;
        }

        int popTop = 0;
        // popTop is the popup's top margin. If a 70dp popup above the selection would start above
        // the parent's top, it goes below the selection (height + top) with the upward arrow.
        // Otherwise it sits 60dp above the selected line with the downward arrow.
        if (top + y - layh < 0) {
            popTop = (int) height + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            // The arrow shifts only when the popup was pinned. Its offset is the gap from the
            // pinned edge to popX, never less than 10dp; with the numbers above it is 850 - 540 =
            // 310. Without pinning popX equals popLeft, and the arrow sits at 10dp.
            if ((int) popX > popLeft) {
                int left = DensityUtil.dpToPx(mContext, 10);
                int topLeft = (int) popX - popLeft;
                topLeft = topLeft > left ? topLeft : left;
                topLayoutParams.setMargins(topLeft, 0, 0, 0);
            } else {
                topLayoutParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(topLayoutParams);
        } else {
            // In the default case, the top margin is 60dp above the selected line, which keeps the
            // popup and its downward arrow above the text.
            popTop = (int) (y - DensityUtil.dpToPx(mContext, 60)) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            // The bottom arrow follows the same offset rule as the top arrow: it shifts only when
            // the popup is pinned at the right edge, and never by less than 10dp.
            if ((int) popX > popLeft) {
                int left = DensityUtil.dpToPx(mContext, 10);
                int topLeft = (int) popX - popLeft;
                topLeft = topLeft > left ? topLeft : left;
                bottomLayoutParams.setMargins(topLeft, 0, 0, 0);
            } else {
                bottomLayoutParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(bottomLayoutParams);
        }

        // The position is applied as left and top margins, which depend on the popup's parent
        // being a RelativeLayout, as the earlier cast requires.
        layoutParams.setMargins(popLeft, popTop, 0, 0);
        mPopOperationLayout.setLayoutParams(layoutParams);
    }

    /**
     * Copies the selected words, each followed by a space. For example, "big" and "dog" give "big
     * dog ". An empty selection copies an empty string.
     */
    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                String text = "";
                for (Word word : mSelectWords) {
                    text += (word.text + " ");
                }

                CopyLinkTextHelper.getInstance(mContext).CopyText(text);
            }
        });
    }


    /**
     * Toggles marks. When every selected word already has a mark id, all of those marks are
     * deleted. Otherwise marks are added for the whole selection.
     */
    private void initBtnAddLineEvent() {
        mBtnAddLine = findViewById(R.id.btn_add_line);
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                // An empty selection starts as false and takes the add path, sending an empty
                // tagtexts value.
                mIsAllSame = !mSelectWords.isEmpty();
                for (Word word : mSelectWords) {
                    // Each word's key has the form pid_pIndex_index_text_wordType. For example,
                    // pid "7" with pIndex 0, index 3, text "cat" and wordType 10 gives
                    // "7_0_3_cat_10". The first word with no mark id ends the check.
                    String markTag = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                    if (TextUtils.isEmpty(((ExamPhoneActivity) mContext).markId(markTag))) {
                        mIsAllSame = false;
                        break;
                    }
                }
                if (mIsAllSame) {
                    String ids = "";
                    // Collects the mark ids with a comma after each one, for example "12,15,", and
                    // passes them to the activity's deleteNote.
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        String tag = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                        String id = ((ExamPhoneActivity) mContext).markId(tag);
                        if (!TextUtils.isEmpty(id)) {
                            ids += (id + ",");
                        }
                    }
                    ((ExamPhoneActivity) mContext).deleteNote(ids, true);
                } else {
                    // On success, the activity reloads its data. On failure, the server's msg is
                    // shown.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/adddNotes", buildAddMarkParams(), object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                ((ExamPhoneActivity) mContext).getData();
                            } else {
                                ToastUtil.toast(mContext, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the same per-word keys as the mark check, joined by "##^^##" with nothing after the
     * last key. For example, two words give "k1##^^##k2".
     */
    private HashMap<String, String> buildAddMarkParams() {
        String tag = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            tag += (mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType + (i == mSelectWords.size() - 1 ? "" : "##^^##"));
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pzid", mPid);
        paramsMap.put("marktypes", "1");
        paramsMap.put("tagtexts", tag);

        return paramsMap;
    }


    /**
     * When the activity finds a note that matches the selection, that note is edited. Otherwise a
     * new note dialog is opened, with its title set from the selection.
     */
    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                JSONObject note = ((ExamPhoneActivity) mContext).isSameNoteDialog(mSelectWords);
                if (note != null) {
                    editNote(note, false);
                } else {
                    AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
                    CommentAppUtil.noteTitle(mSelectWords, addNoteDialog);
                    addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String content) {
                            // buildAddNoteParams runs on confirm, so it reads mSelectWords as it
                            // stands then, not as it was when the note button was tapped.
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", buildAddNoteParams(content), object -> {
                                try {
                                    if (object.getInt("success") == 1) {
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
                    addNoteDialog.show();
                }
            }
        });
    }

    /**
     * Edits an existing note through the same modNote call, sending its id. A JSONException while
     * filling the fields still shows the dialog with those fields unset. isOpenNoteDialog is not read.
     */
    public void editNote(JSONObject note, boolean isOpenNoteDialog) {
        // A new AddNoteDialog is created for each call, so nothing carries over between edits.
        AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
        try {
            addNoteDialog.setContent(note.getString("content"));
            addNoteDialog.setMarkContent("引用：" + note.getString("duan") + " ——" + CommentAppUtil.tagText(note.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the note's own id, tagtext, duan and title unchanged, together with the edited
        // content. If any of those fields is missing, the JSONException is logged and no request
        // is sent.
        addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                try {
                    Map paramsMap = new HashMap();
                    paramsMap.put("id", String.valueOf(note.getInt("id")));
                    paramsMap.put("pzid", mPid);
                    paramsMap.put("marktype", "4");
                    paramsMap.put("tagtext", note.getString("tagtext"));
                    paramsMap.put("duan", note.getString("duan"));
                    paramsMap.put("content", content);
                    paramsMap.put("title", note.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", paramsMap, object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                ((ExamPhoneActivity) mContext).getData();
                            } else {
                                ToastUtil.toast(mContext, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addNoteDialog.show();
    }

    /**
     * Builds the fields for a new note. Each word's key ends in a part label instead of the raw
     * wordType: 10 becomes tigan and 11 to 14 become A to D, while other values keep their number.
     * Every key is followed by "&,&", including the last one.
     */
    private HashMap<String, String> buildAddNoteParams(String content) {
        String tag = "";
        int pz = 1;
        int sentence = 1;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            // pz and sentence come only from the first word. pz is pIndex + 1, and sentence is
            // used as it is.
            if (i == 0) {
                pz = word.pIndex + 1;
                sentence = word.sentenceIndex;
            }
            String ct = "";
            if (word.wordType == 10) {
                ct = "tigan";
            } else if (word.wordType == 11) {
                ct = "A";
            } else if (word.wordType == 12) {
                ct = "B";
            } else if (word.wordType == 13) {
                ct = "C";
            } else if (word.wordType == 14) {
                ct = "D";
            } else {
                ct = String.valueOf(word.wordType);
            }
            String m = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + ct;
            tag += (m + "&,&");
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pzid", mPid);
        paramsMap.put("marktype", "4");
        paramsMap.put("tagtext", tag);
        // The "&,&" after each key makes these suffix checks match only the part labels. For
        // example, "7_0_3_cat_A&,&" contains "_A&,&". In that case duan is built from the first
        // word's tmNum, plus its option when present, and it is left out entirely when tmNum is 0.
        if (tag.contains("_tigan&,&") || tag.contains("_A&,&") || tag.contains("_B&,&") || tag.contains("_C&,&") || tag.contains("_D&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null && word.tmNum != 0) {
                paramsMap.put("duan", word.tmNum + "题" + word.option + "选项");
            } else if (word.tmNum != 0) {
                paramsMap.put("duan", word.tmNum + "题");
            }
        } else {
            // When no stem or option word is selected, duan is built from pz and sentence. For
            // example, a first word with pIndex 2 and sentenceIndex 4 gives "3段4句".
            paramsMap.put("duan", pz + "段" + sentence + "句");
        }
        paramsMap.put("content", content);
        paramsMap.put("title", "");

        return paramsMap;
    }

    /**
     * Opens the report dialog with the selected words joined by spaces, along with fixed report
     * fields and this dialog's pid. The popup is closed and the views refreshed only after the
     * report dialog has been shown.
     */
    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userecontent = "";
                for (Word word : mSelectWords) {
                    userecontent += (word.text + " ");
                }
                ReportErrDialog reportErrDialog = new ReportErrDialog(mContext);
                Map<String, String> data = new HashMap<>();
                data.put("word", "");
                data.put("reporttype", "2");
                data.put("userecontent", userecontent);
                data.put("pid", "12");
                data.put("year", "2023");
                data.put("pz_id", mPid);
                reportErrDialog.setData(data);
                reportErrDialog.show();

                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
            }
        });
    }

    /**
     * Refreshes all five views, including the one that raised the last selection. Each popup
     * action calls this after hiding the popup.
     */
    private void allRefresh() {
        textSelectView1.refresh();
        textSelectView2.refresh();
        textSelectView3.refresh();
        textSelectView4.refresh();
        textSelectView5.refresh();
    }

}
