/*
 * Shows one question at a time from a list of JSON question objects in a half-transparent dialog
 * pinned to the bottom of the screen. The first tab shows the four answer options as selectable
 * word lines, with the user's pick in red and the correct one in green. The second tab shows the
 * explanation. setData and setIndex must run before show, because onCreate reads mData.get(index)
 * at once. The previous and next buttons move index, redraw through onChangeData and openTmAna,
 * and report the new index to the host ExamPhoneActivity, which the context is cast to throughout.
 * A word selection in any option view fills mSelectWords and places one shared pop-up, whose copy,
 * underline, note and report buttons act on that selection.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog's state is only index, mSelectWords and the flags. Question content stays in the JSON
 * objects of mData, and marks and notes are looked up on the host activity.
 */
public class SubjectDetailWxtkDialog extends Dialog {
    /**
     * Each object is read for num, usererrorrate, daanfy, id, collect, jtjq, jiexi and a daan
     * object holding zhengque and an xx array of at least four objects with a subject. tag,
     * user_answer and interurl may be null or absent. A missing required key throws JSONException,
     * which is caught and printed, so the rest of that drawing step is skipped.
     */
    private java.util.List<JSONObject> mData;
    /**
     * Position in mData of the question shown. The navigation handlers keep it within 0..size-1
     * once shown, and it is passed on to getWordLine and setTmIndex on the activity.
     */
    private int index = 0;
    /**
     * When true, the four translation lines under the options are shown on every redraw; when
     * false they are removed from layout.
     */
    private boolean isShowFy = false;

    private TextView mBtnPre, mBtnNext;
    /**
     * The views with suffixes 2 to 5 hold options A to D in that order, laid out with word type
     * codes 11 to 14.
     */
    private TextSelectView textSelectView2, textSelectView3, textSelectView4, textSelectView5;
    /**
     * One pop-up shared by all four option views. onSelectEvent moves and shows it, and each
     * action button and each question change hides it.
     */
    private LinearLayout mPopOperationLayout;
    /**
     * Only one arrow is visible at a time: the top arrow when the pop-up sits below the selection
     * point, the bottom arrow when it sits above.
     */
    private View mTopTriangleView, mBottomTriangleView;
    /**
     * Replaced as a whole by every selection event. It is read later by the copy, underline, note
     * and report buttons, so those act on the latest selection from whichever option view sent it.
     */
    private List<Word> mSelectWords = new ArrayList<>();
    /**
     * Cast to ExamPhoneActivity and to Activity in many places, so this dialog only works when
     * created with that activity as its context.
     */
    private Context mContext;
    private LinearLayout mLayoutTab1, mLayoutTab2;
    private TextView mTvTab1, mTvTab2;
    private View mView1, mView2;

    private LinearLayout layoutSubjectAna, layoutOptions;
    private RelativeLayout layoutSubject;

    /**
     * Set only by the second tab's click handler. It is null when the current question has no
     * video link.
     */
    String interurl = null;

    /**
     * Applies R.style.dialog. Nothing is drawn until onCreate, which runs on the first show.
     */
    public SubjectDetailWxtkDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    private LinearLayout mBtnAddLine;
    private String mPid;
    /**
     * Recomputed on each underline click and used there to pick between removing marks and adding
     * a line.
     */
    private boolean mIsAllSame = false;

    /**
     * Keeps the list object itself, so the collect state written back into a question object by
     * openTmAna is seen on later redraws of that question.
     */
    public void setData(java.util.List<JSONObject> data, boolean isShowFy, String pid) {
        this.mData = data;
        this.isShowFy = isShowFy;
        this.mPid = pid;
    }

    /**
     * Not bounds-checked. It only takes effect if called before the dialog is first shown, since
     * onCreate draws from it and later changes come from the navigation buttons.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Redraws the answer panel for one question. It looks the views up on each call, resets their
     * colours, and defers option layout until the container has a width.
     */
    private void onChangeData(JSONObject data) {
        TextView tvTigan = findViewById(R.id.tv_tigan);

        TextView tvFy1 = findViewById(R.id.tv_fy1);
        TextView tvFy2 = findViewById(R.id.tv_fy2);
        TextView tvFy3 = findViewById(R.id.tv_fy3);
        TextView tvFy4 = findViewById(R.id.tv_fy4);

        if (isShowFy) {
            tvFy1.setVisibility(View.VISIBLE);
            tvFy2.setVisibility(View.VISIBLE);
            tvFy3.setVisibility(View.VISIBLE);
            tvFy4.setVisibility(View.VISIBLE);
        } else {
            tvFy1.setVisibility(View.GONE);
            tvFy2.setVisibility(View.GONE);
            tvFy3.setVisibility(View.GONE);
            tvFy4.setVisibility(View.GONE);
        }

        TextView tvTmTag = findViewById(R.id.tv_tm_tag);
        TextView btnOption1 = findViewById(R.id.btn_option1);
        TextView btnOption2 = findViewById(R.id.btn_option2);
        TextView btnOption3 = findViewById(R.id.btn_option3);
        TextView btnOption4 = findViewById(R.id.btn_option4);

        // All four options go back to grey first, so red and green from the previously shown
        // question do not carry over.
        btnOption1.setBackgroundResource(R.drawable.round_gray_big);
        btnOption2.setBackgroundResource(R.drawable.round_gray_big);
        btnOption3.setBackgroundResource(R.drawable.round_gray_big);
        btnOption4.setBackgroundResource(R.drawable.round_gray_big);
        try {
            // isNull is true for both an absent key and a JSON null, so either case gives "" and
            // hides the tag.
            String tag = data.isNull("tag") ? "" : data.getString("tag");
            if (tag.equals("")) {
                tvTmTag.setVisibility(View.GONE);
            } else {
                tvTmTag.setVisibility(View.VISIBLE);
                tvTmTag.setText(tag);
                tvTmTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            // For example num 7 gives "7题答案选项".
            tvTigan.setText(data.getInt("num") + "题答案选项");
            // Read as a string and shown with a percent sign: "35" becomes "35%".
            String usererrorrate = data.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(usererrorrate + "%");

            String daanfyStr = data.getString("daanfy");
            // "&" is not a regex metacharacter, so this splits on the literal character. With
            // fewer than four pieces the translation views keep whatever text they showed before.
            String[] daanfy = daanfyStr.split("&");
            if (daanfy.length >= 4) {
                tvFy1.setText(daanfy[0]);
                tvFy2.setText(daanfy[1]);
                tvFy3.setText(daanfy[2]);
                tvFy4.setText(daanfy[3]);
            }

            JSONObject daan = data.getJSONObject("daan");

            // 1-based option number: 1 is A through 4 is D. Values outside 1..4 colour no option
            // green.
            int zhengque = daan.getInt("zhengque");
            if (!data.isNull("user_answer")) {
                // user_answer is stored 0-based as a string, so 1 is added to match zhengque's
                // 1-based scheme. For example "2" becomes 3 and colours option C red.
                int userAnswer = Integer.valueOf(data.getString("user_answer")) + 1;
                if (userAnswer == 1) {
                    btnOption1.setBackgroundResource(R.drawable.round_red);
                } else if (userAnswer == 2) {
                    btnOption2.setBackgroundResource(R.drawable.round_red);
                } else if (userAnswer == 3) {
                    btnOption3.setBackgroundResource(R.drawable.round_red);
                } else if (userAnswer == 4) {
                    btnOption4.setBackgroundResource(R.drawable.round_red);
                }
            }
            // Green is applied after red, so when the user's choice was right, its red is
            // overwritten. For example user_answer "0" with zhengque 1 leaves option A green.
            if (zhengque == 1) {
                btnOption1.setBackgroundResource(R.drawable.round_green);
            } else if (zhengque == 2) {
                btnOption2.setBackgroundResource(R.drawable.round_green);
            } else if (zhengque == 3) {
                btnOption3.setBackgroundResource(R.drawable.round_green);
            } else if (zhengque == 4) {
                btnOption4.setBackgroundResource(R.drawable.round_green);
            }
            LinearLayout layout = findViewById(R.id.layout_subjects);
            // Posting defers the work until after the next layout pass. Called straight from
            // onCreate, getWidth would still return 0 and every option would be laid out for a
            // negative width.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    int width = layout.getWidth();

                    try {
                        // Question id, captured by the listeners below and passed to onSelectEvent
                        // for the word dialog.
                        int tmId = data.getInt("id");

                        // 设置选项

                        // A选项
                        SelectTextParam selectTextParam1 = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, data.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject"), 11, width - DensityUtil.dpToPx(mContext, 65), data.getInt("num"),"A",false);
                        // The activity lays option A's text out in word lines for the container
                        // width minus 65dp, tagged with code 11, question num and letter "A". The
                        // returned height then fixes this view's height, so the view is sized to
                        // its text.
                        textSelectView2.setLinesData(selectTextParam1.lineList);
                        textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(width, selectTextParam1.height));
                        textSelectView2.invalidate();
                        // Replaces the do-nothing listener from initView. The last argument 1
                        // tells onSelectEvent which view sent the event, so the other three can be
                        // cleared.
                        textSelectView2.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int type, float x, float y, float scrollY, float bottomY, List<Word> words) {
                                onSelectEvent(textSelectView2, findViewById(R.id.layout_option_1), type, x, y, scrollY, bottomY, words, width, tmId, 1);
                            }
                        });

                        // B选项

                        SelectTextParam selectTextParam2 = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, data.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject"), 12, width - DensityUtil.dpToPx(mContext, 65), data.getInt("num"),"B",false);
                        // Same steps as option A, with the second xx entry, code 12, letter "B"
                        // and option number 2.
                        textSelectView3.setLinesData(selectTextParam2.lineList);
                        textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(width, selectTextParam2.height));
                        textSelectView3.invalidate();
                        textSelectView3.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int type, float x, float y, float scrollY, float bottomY, List<Word> words) {
                                onSelectEvent(textSelectView3, findViewById(R.id.layout_option_2), type, x, y, scrollY, bottomY, words, width, tmId, 2);
                            }
                        });
                        // C选项

                        SelectTextParam selectTextParam3 = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, data.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject"), 13, width - DensityUtil.dpToPx(mContext, 65), data.getInt("num"),"C",false);
                        // Same steps, with the third xx entry, code 13, letter "C" and option
                        // number 3.
                        textSelectView4.setLinesData(selectTextParam3.lineList);
                        textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(width, selectTextParam3.height));
                        textSelectView4.invalidate();
                        textSelectView4.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int type, float x, float y, float scrollY, float bottomY, List<Word> words) {
                                onSelectEvent(textSelectView4, findViewById(R.id.layout_option_3), type, x, y, scrollY, bottomY, words, width, tmId, 3);
                            }
                        });
                        // D选项

                        SelectTextParam selectTextParam4 = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, data.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject"), 14, width - DensityUtil.dpToPx(mContext, 65), data.getInt("num"),"D",false);
                        // Same steps, with the fourth xx entry, code 14, letter "D" and option
                        // number 4.
                        textSelectView5.setLinesData(selectTextParam4.lineList);
                        textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(width, selectTextParam4.height));
                        textSelectView5.invalidate();
                        textSelectView5.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int type, float x, float y, float scrollY, float bottomY, List<Word> words) {
                                onSelectEvent(textSelectView5, findViewById(R.id.layout_option_4), type, x, y, scrollY, bottomY, words, width, tmId, 4);
                            }
                        });

                    } catch (JSONException e) {
                        // A JSON failure here stops the remaining options from being laid out.
                        // Options already done keep their new content.
                        e.printStackTrace();
                    }
                }
            });


        } catch (JSONException e) {
            // Failures in this block leave later steps undone. The option layout is only posted if
            // every earlier read succeeded.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window calls below must stay before setContentView, because requestFeature is not
        // allowed once content has been added.
        super.onCreate(savedInstanceState);
        // 去掉Dialog的标题
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // FLAG_NOT_FOCUSABLE keeps the window from taking input focus, which leaves the activity
        // behind free to receive focus and keys.
        this.getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // A transparent window background lets only the layout's own drawables show, instead of
        // the default dialog frame.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The 0.5 dim applies behind the window, between fully clear and fully dark.
        this.getWindow().setDimAmount(0.5f); // 越大遮罩越暗,越小越亮


        setContentView(R.layout.dialog_subject_detail_wxtk);
        // Sizing and placement are applied after the content is set, adjusting the same window
        // attributes.
        changeDialogStyle();

        // initView must run before onChangeData, because that method and its posted layout use the
        // option view fields assigned there.
        initView();

        // Requires setData first: a null mData, or an index outside the list, throws here.
        onChangeData(mData.get(index));
        openTmAna(mData.get(index));

        // 复制
        initBtnCopyEvent();
        // 划线
        initBtnAddLineEvent();
        // 批注
        initBtnAddNoteEvent();
        // Each button listener is set once. The handlers read mSelectWords and mPid when clicked,
        // so they follow later selections and questions.
        initBtnReportErr();
    }

    /**
     * Pins the dialog to the bottom edge, stretches it to the full width and lets its height
     * follow the content.
     */
    private void changeDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT; // 撑满宽度
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Binds the views, wires both tabs and the navigation buttons, and installs placeholder
     * selection listeners. It reads index and mData.size(), so setData must already have run.
     */
    private void initView() {

        ScrollView scrollView = findViewById(R.id.scroll_view);
        mLayoutTab1 = findViewById(R.id.layout_tab1);
        mLayoutTab2 = findViewById(R.id.layout_tab2);

        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);

        mView1 = findViewById(R.id.v_tab1);
        mView2 = findViewById(R.id.v_tab2);
        layoutSubject = findViewById(R.id.layout_subject_outter);
        layoutSubjectAna = findViewById(R.id.layout_subject_ana);
        layoutOptions = findViewById(R.id.layout_options);

        // The floating video button is shown only on the second tab, and only when the question
        // has an interurl.
        DragFloatActionButton dragFloatActionButton = findViewById(R.id.drag_btn_video);

        // First tab: bold, dark, larger title with the underline shown. It shows the question and
        // options area and hides the explanation and the video button.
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
                dragFloatActionButton.setVisibility(View.GONE);
            }
        });
        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users who are not VIP get no response at all. The first tab stays selected and
                // nothing is loaded.
                boolean isVip1 = CommentAppUtil.isVip1(mContext);
                if (!isVip1) {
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
                    // An absent, null or empty interurl hides the video button and clears the
                    // field. Otherwise the link goes to the button, which is then shown.
                    if (mData.get(index).isNull("interurl") || mData.get(index).getString("interurl").equals("")) {
                        interurl = null;
                        findViewById(R.id.drag_btn_video).setVisibility(View.GONE);

                    } else {
                        try {
                            interurl = mData.get(index).getString("interurl");
                            dragFloatActionButton.setUrl(interurl);
                            findViewById(R.id.drag_btn_video).setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                } catch (JSONException e) {
                    // JSON failures here are rethrown unchecked, so they escape from the click
                    // handler instead of being printed.
                    throw new RuntimeException(e);
                }


            }
        });

        mPopOperationLayout = findViewById(R.id.layout_pop_operation);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);
        layoutSubjectAna = findViewById(R.id.layout_subject_ana);

        textSelectView2 = findViewById(R.id.tv_option1);
        textSelectView3 = findViewById(R.id.tv_option2);
        textSelectView4 = findViewById(R.id.tv_option3);
        textSelectView5 = findViewById(R.id.tv_option4);

        // The list order must match option numbers minus one, because onSelectEvent uses
        // optionIndex - 1 to skip the view that sent the event.
        viewList.add(textSelectView2);
        viewList.add(textSelectView3);
        viewList.add(textSelectView4);
        viewList.add(textSelectView5);

        // These placeholders ignore selection events until onChangeData's posted layout installs
        // the real listeners for the current question.
        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int type, float x, float y, float scrollY, float bottomY, List<Word> words) {
            }
        });
        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int type, float x, float y, float scrollY, float bottomY, List<Word> words) {
            }
        });
        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int type, float x, float y, float scrollY, float bottomY, List<Word> words) {
            }
        });
        textSelectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int type, float x, float y, float scrollY, float bottomY, List<Word> words) {
            }
        });

        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);

        // Initial button look: grey marks an end of the list. With a one-item list both buttons
        // start grey.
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

        // Grey buttons are still clickable. The index guard makes a click at the first question do
        // nothing.
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index > 0) {
                    // Going back always leaves a next question, so the next button is switched to
                    // its active look.
                    index--;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));
                    mPopOperationLayout.setVisibility(View.GONE);
                    // Hides any open pop-up, since its selection belongs to the old question, then
                    // redraws both panels. The activity is also told the new index through
                    // setTmIndex.
                    onChangeData(mData.get(index));
                    openTmAna(mData.get(index));
                    // If the explanation tab is open, clicking it again reloads interurl and the
                    // video button for the new question.
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                }
            }
        });

        // Mirror of the previous button: the index guard stops at size - 1, and reaching it turns
        // the next button grey.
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
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                }
            }
        });

        // A click listener makes this view clickable, so taps on the dialog's content are consumed
        // here rather than passed to views beneath it.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Fills the explanation tab for one question and wires the collect icon to toggle through the
     * server. The outcome is stored back into the same JSON object.
     */
    private void openTmAna(JSONObject tiData) {
        try {
            int zhengque = tiData.getJSONObject("daan").getInt("zhengque");
            String zhengqueStr = "";
            // Maps the 1-based answer to a letter, for example 3 gives "正确答案：C". Values outside
            // 1..4 leave the letter empty.
            if (zhengque == 1) {
                zhengqueStr = "A";
            } else if (zhengque == 2) {
                zhengqueStr = "B";
            } else if (zhengque == 3) {
                zhengqueStr = "C";
            } else if (zhengque == 4) {
                zhengqueStr = "D";
            }
            ((TextView) findViewById(R.id.tv_right_option)).setText("正确答案：" + zhengqueStr);
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(tiData.getString("jtjq")));
            // jiexi is rendered into a view that is set to GONE, so its text is filled but not
            // shown.
            String analysisCon = tiData.getString("jiexi");

            TextView tvFalseContent = (TextView) findViewById(R.id.tv_false_content);
            tvFalseContent.setVisibility(View.GONE);
            tvFalseContent.setText(Html.fromHtml(analysisCon));

            ImageView btnCollect = findViewById(R.id.img_collect);

            // A collect value of 2 means collected and shows the active icon. Any other value
            // shows the plain icon.
            int collect = tiData.getInt("collect");
            if (collect == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }

            int tmId = tiData.getInt("id");

            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收藏
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(tmId));
                    params.put("types", "1");
                    // Posts the question id with types=1. On success the icon follows the collect
                    // value in the response, not a local flip.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", params, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                int collect = response.getJSONObject("data").getInt("collect");
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Writing into tiData updates the same object held in mData, so
                                // moving away and back shows the current state.
                                tiData.put("collect", collect);
                            } else {
                                // On a failed response the server's msg is shown and the icon is
                                // left as it was.
                                ToastUtil.toast(mContext, response.getString("msg"));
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
     * Handles a selection event from one option view. x values -1 and -2 act as signals: both hide
     * the pop-up, and -2 also opens the word dialog. Any other x places the pop-up near the
     * selection.
     */
    private void onSelectEvent(TextSelectView textSelectView, View layoutOption, int type, float x, float y, float scrollY, float bottomY, List<Word> words, int width, int tmId, int optionIndex) {
        // optionIndex is 1-based, viewList is 0-based
        for (int i = 0; i < viewList.size(); i++) {
            // Clears selections in the other three views, so only the option that sent the event
            // shows a selection.
            if (i != optionIndex - 1) {

                viewList.get(i).refresh();
            }
        }

        mSelectWords = words;
        if (x != -1 && x != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }

        if (x == -2) {
            WordPhoneDialog wordPhoneDialog = new WordPhoneDialog(mContext, textSelectView);
            // Uses the first selected word, so a -2 event must carry a non-empty list or get(0)
            // throws.
            wordPhoneDialog.setWord(mSelectWords.get(0), mPid, tmId, type);
            wordPhoneDialog.show();
            return;
        }

        // The option container's top is the vertical offset that converts y in the option view
        // into the pop-up's parent coordinates.
        int mHeightTop = layoutOption.getTop();
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams());

        // The pop-up is treated as 180dp wide and 70dp tall when testing for room at the right and
        // top.
        int popWidth = DensityUtil.dpToPx(mContext, 180);
        int popHeight = DensityUtil.dpToPx(mContext, 70);

        layoutParams.width = popWidth;

        float popLeft = x + DensityUtil.dpToPx(mContext, 50);
        int marginLeft;
        int marginTop;

        // Example at 3x density: width 1080, popWidth 540, x 700 gives popLeft 850. Since 850 +
        // 540 > 1080, the pop-up is clamped to marginLeft 540 and ends at the right edge.
        if (popWidth + popLeft > width) {
            marginLeft = width - popWidth;
        } else {
            marginLeft = (int) popLeft;
        }
        // Without 70dp of room above the touch point, the pop-up goes at the option top plus
        // scrollY, with the top arrow shown.
        if (mHeightTop + y - popHeight < 0) {
            marginTop = (int) scrollY + mHeightTop;

            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            // The arrow is shifted by the amount the pop-up was clamped, at least 10dp. In the
            // example above, 850 - 540 = 310 exceeds 30, so the arrow margin is 310 and it points
            // back at the touch.
            int tmpMargin = (int) popLeft;
            if (tmpMargin > marginLeft) {
                int margin = DensityUtil.dpToPx(mContext, 10);
                int tmpJiange = tmpMargin - marginLeft;
                if (tmpJiange > margin)
                    margin = tmpJiange;
                lineParams.setMargins(margin, 0, 0, 0);
            } else {
                lineParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(lineParams);
        } else {
            // With room above, the pop-up is raised 60dp above the touch point, and the bottom
            // arrow points down at the selection.
            marginTop = (int) (y - DensityUtil.dpToPx(mContext, 60)) + mHeightTop;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            // Same arrow offset rule as the top arrow: the clamped distance, with 10dp as the
            // minimum.
            int tmpMargin = (int) popLeft;
            if (tmpMargin > marginLeft) {
                int margin = DensityUtil.dpToPx(mContext, 10);
                int tmpJiange = tmpMargin - marginLeft;
                if (tmpJiange > margin)
                    margin = tmpJiange;
                lineParams.setMargins(margin, 0, 0, 0);
            } else {
                lineParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(lineParams);
        }
        // Margins are applied as offsets inside the pop-up's RelativeLayout parent, which the cast
        // above requires.
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        mPopOperationLayout.setLayoutParams(layoutParams);


    }

    /**
     * Copies the selected words joined by single spaces, with a trailing space: ["big","dog"]
     * gives "big dog ".
     */
    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                // Clears the highlight in all four views once the action is chosen.
                allRefresh();

                //复制
                String copyData = "";
                for (Word word : mSelectWords) {
                    copyData += word.text + " ";
                }

                CopyLinkTextHelper.getInstance(mContext).CopyText(copyData);
            }
        });
    }

    /**
     * Makes the underline button a toggle: the selection is unmarked when every word already has a
     * mark, and otherwise a new line is added over the whole selection.
     */
    private void initBtnAddLineEvent() {
        mBtnAddLine = findViewById(R.id.btn_add_line);
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();

                // When every selected word is already marked, the marks on the selected words are
                // deleted instead of a new line being added.
                mIsAllSame = !mSelectWords.isEmpty();
                for (Word word : mSelectWords) {
                    // The key has the form pid_paragraph_word_text_type, and the activity maps it
                    // to a mark id. An empty id means that word has no mark yet, which ends the
                    // check early.
                    String markTag = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                    if (TextUtils.isEmpty(((ExamPhoneActivity) mContext).markId(markTag))) {
                        mIsAllSame = false;
                        break;
                    }
                }
                if (mIsAllSame) {
                    // Ids are joined with commas, including a trailing one: two marks 17 and 18
                    // give "17,18,".
                    String mBiaojiIds = "";
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        String tagText = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                        String biaojiId = ((ExamPhoneActivity) mContext).markId(tagText);
                        if (!TextUtils.isEmpty(biaojiId)) {
                            mBiaojiIds += biaojiId + ",";
                        }
                    }
                    ((ExamPhoneActivity) mContext).deleteNote(mBiaojiIds, true);
                } else {
                    //划线
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/adddNotes", buildAddMarkParams(), response -> {
                        try {
                            // On success the activity reloads its data. On failure the server's
                            // message is shown as a toast.
                            if (response.getInt("success") == 1) {
                                ((ExamPhoneActivity) mContext).getData();
                            } else {
                                ToastUtil.toast(mContext, response.getString("msg"));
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
     * 构建添加标记的Map参数
     */
    private HashMap<String, String> buildAddMarkParams() {
        String tagStr = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String tagItem;
            tagItem = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            tagStr += tagItem + (i == mSelectWords.size() - 1 ? "" : "##^^##");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktypes", "1");
        params.put("tagtexts", tagStr);

        return params;
    }

    /**
     * Edits a note that already covers exactly this selection, as found by the activity. Otherwise
     * it opens an empty note dialog that creates one on confirm.
     */
    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                JSONObject noteData = ((ExamPhoneActivity) mContext).isSameNoteDialog(mSelectWords);
                if (noteData != null) {
                    editNote(noteData, false);
                } else {
                    //添加批注
                    AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
                    CommentAppUtil.noteTitle(mSelectWords, addNoteDialog);
                    addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String content) {

                            // The parameters are built when confirm is clicked, from mSelectWords
                            // as it is at that moment, together with the entered content.
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", buildAddNoteParams(content), response -> {
                                try {
                                    if (response.getInt("success") == 1) {
                                        ((ExamPhoneActivity) mContext).getData();
                                    } else {
                                        ToastUtil.toast(mContext, response.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    });
                    // The dialog is shown after its confirm listener is set, so the first confirm
                    // is already handled.
                    addNoteDialog.show();
                }

            }

        });
    }

    /**
     * Opens the note dialog filled with an existing note's content and its quote line. Confirming
     * posts the note's own id with marktype 4 to the server.
     */
    public void editNote(JSONObject note, boolean isOpenNoteDialog) {
        AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
        try {
            addNoteDialog.setContent(note.getString("content"));
            // Quote line example: duan "3段2句" with tagtext T gives "引用：3段2句 ——" followed by
            // CommentAppUtil's rendering of T.
            addNoteDialog.setMarkContent("引用：" + note.getString("duan") + " ——" + CommentAppUtil.tagText(note.getString("tagtext")));
        } catch (JSONException e) {
            // If a field is missing the dialog still opens with whatever was set before the
            // failure.
            e.printStackTrace();
        }
        addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                // Every field besides content is copied unchanged from the note, so only the text
                // changes on the server.
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(note.getInt("id")));
                    params.put("pzid", mPid);
                    params.put("marktype", "4");
                    params.put("tagtext", note.getString("tagtext"));
                    params.put("duan", note.getString("duan"));
                    params.put("content", content);
                    params.put("title", note.getString("title"));

                    //批注修改
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", params, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                ((ExamPhoneActivity) mContext).getData();
                            } else {
                                ToastUtil.toast(mContext, response.getString("msg"));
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
     * 构建添加批注的Map参数
     */
    private HashMap<String, String> buildAddNoteParams(String content) {
        // Builds the fields for a new note. duan and ju default to 1 and are taken from the first
        // selected word.
        String tagText = "";
        int duan = 1;
        int ju = 1;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            if (i == 0) {
                // pIndex is 0-based and shown 1-based, while sentenceIndex is used as is. pIndex 2
                // with sentenceIndex 3 gives "3段3句".
                duan = word.pIndex + 1;
                ju = word.sentenceIndex;
            }
            String wordType;
            // Codes 10 to 14 become tigan, A, B, C and D. Any other code is written as its number,
            // so tags from this builder differ from the numeric ones used for underlines.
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
                wordType = String.valueOf(word.wordType);
            }
            String tagItem = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordType;
            // Each key is followed by "&,&", including the last one, which lets the checks below
            // match a type at the end of a key.
            tagText += tagItem + "&,&";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktype", "4");
        params.put("tagtext", tagText);

        // When any key carries a named type, the location is given as a question instead of a
        // paragraph. For example tmNum 5 with option B gives "5题B选项". If tmNum is 0, no duan is
        // sent.
        if (tagText.contains("_tigan&,&") || tagText.contains("_A&,&") || tagText.contains("_B&,&") || tagText.contains("_C&,&") || tagText.contains("_D&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null && word.tmNum != 0) {
                params.put("duan", word.tmNum + "题" + word.option + "选项");
            } else if (word.tmNum != 0) {
                params.put("duan", word.tmNum + "题");
            }
        } else {
            params.put("duan", duan + "段" + ju + "句");
        }
        params.put("content", content);
        params.put("title", "");

        return params;
    }

    /**
     * Opens the error report dialog with the selected text, joined by spaces with a trailing
     * space, along with the current pid under pz_id and fixed reporttype, pid and year fields.
     */
    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //底部弹出题目错误反馈
                String copyData = "";
                for (Word word : mSelectWords) {
                    copyData += word.text + " ";
                }
                ReportErrDialog reportErrDialog = new ReportErrDialog(mContext);
                Map<String, String> params = new HashMap<>();
                params.put("word", "");
                params.put("reporttype", "2");
                params.put("userecontent", copyData);
                params.put("pid", "12");
                params.put("year", "2023");
                params.put("pz_id", mPid);


                reportErrDialog.setData(params);

                reportErrDialog.show();

                // The pop-up is hidden and all highlights cleared only after the report dialog has
                // been shown.
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
            }
        });
    }


    /**
     * Clears any selection highlight in all four option views. mSelectWords is not reassigned
     * here.
     */
    private void allRefresh() {
        textSelectView2.refresh();
        textSelectView3.refresh();
        textSelectView4.refresh();
        textSelectView5.refresh();
    }

    /**
     * The field initializer runs when the object is constructed, so the list exists before
     * onCreate calls initView and fills it.
     */
    private List<TextSelectView> viewList = new ArrayList<>();

}
