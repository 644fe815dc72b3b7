/*
 * Shows the answer, translation and explanation for one item of a list of JSON objects in a
 * full-width dialog pinned to the bottom of the screen, with previous/next buttons that move an
 * index through the list. Callers pass the list, start index and subType before show(), because
 * onCreate immediately renders mData.get(index); every later change of item goes through
 * openTmAnaNewType1. Two tabs swap between the subject and analysis layouts, and the analysis tab
 * also drives a draggable video button from the item's "interurl". A popup of word operations
 * (copy, line mark, note, error report) acts on the shared mSelectWords list; its server calls go
 * through OkHttpRequestUtil and ask the host activity to reload on success. The context is cast to
 * ExamPhoneActivity in several handlers, so it must be that activity.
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
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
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
 * All state lives in these fields and is changed by click listeners; index is the one cursor into
 * mData, and the views are refilled from mData.get(index) whenever it changes.
 */
public class SubjectDetailNt1Dialog extends Dialog {

    private Context mContext;
    private String mPid;
    /**
     * Kept within 0..mData.size()-1 by the previous/next handlers, which check bounds before
     * changing it.
     */
    private int index = 0;
    /**
     * Read only when subType is 6, to show or hide the "tiganfy" text under the tigan.
     */
    private boolean isShowFy = false;
    /**
     * Must hold at least index+1 items before onCreate, which reads mData.get(index) without a
     * bounds check.
     */
    private List<JSONObject> mData;
    private RelativeLayout layoutSubject;
    private LinearLayout layoutSubjectAna;

    private LinearLayout mPopOperationLayout;
    /**
     * Replaced by onSelectEvent and read by every popup button; it starts empty, so those buttons
     * then build empty strings and parameters.
     */
    private List<Word> mSelectWords = new ArrayList<>();
    /**
     * Chooses the branch of the line button: true removes marks through the activity, false posts
     * new marks.
     */
    private boolean mIsAllSame = false;
    /**
     * onSelectEvent calls refresh on every entry except the one at position selectType.
     */
    private List<TextSelectView> viewList = new ArrayList<>();

    private View mTopTriangleView, mBottomTriangleView;
    private LinearLayout mBtnAddLine;

    private TextSelectView textSelectView2, textSelectView3, textSelectView4, textSelectView5;
    /**
     * The value 6 switches answers to T/F lettering and keeps the tigan untrimmed; any other value
     * uses A–G letters and trims the tigan.
     */
    private int subType = 0;
    private TextView mBtnPre, mBtnNext;
    private LinearLayout mLayoutTab1, mLayoutTab2;
    private TextView mTvTab1, mTvTab2;
    private View mView1, mView2;
    /**
     * The context is kept because later handlers cast it to Activity and ExamPhoneActivity.
     */
    public SubjectDetailNt1Dialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * Call before show(): onCreate renders from this list straight away.
     */
    public void setData(List<JSONObject> data, boolean isShowFy, String pid) {
        mData = data;
        this.isShowFy = isShowFy;
        mPid = pid;
    }

    /**
     * Only read when views are rendered; calling it after the dialog is created does not redraw
     * anything.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Like setIndex, it takes effect at the next render rather than immediately.
     */
    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, which is why it comes first here.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A non-focusable window leaves input focus with the activity behind the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_subject_detail_nt1);
        // Order matters: window styling, then view lookup and tab/navigation listeners, then the
        // first render, then the popup button handlers.
        changeDialogStyle();
        initView();
        openTmAnaNewType1(mData.get(index));
        initBtnCopyEvent();
        initBtnAddLineEvent();
        initBtnAddNoteEvent();
        initBtnReportErr();
    }

    /**
     * Makes the dialog a full-width, content-height panel anchored to the bottom edge; the
     * attributes only take effect once passed back through setAttributes.
     */
    private void changeDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // WRAP_CONTENT height plus BOTTOM gravity lets the panel grow upward from the
                // screen edge only as far as its content needs.
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Holds the current item's "interurl" after the analysis tab is opened, or null when the key
     * is absent, JSON null or empty.
     */
    String interurl = null;
    private void initView() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        mLayoutTab1 = (LinearLayout) findViewById(R.id.layout_tab1);
        mLayoutTab2 = (LinearLayout) findViewById(R.id.layout_tab2);
        mTvTab1 = (TextView) findViewById(R.id.tv_tab1);
        mTvTab2 = (TextView) findViewById(R.id.tv_tab2);
        mView1 = (View) findViewById(R.id.v_tab1);
        mView2 = (View) findViewById(R.id.v_tab2);
        layoutSubject = (RelativeLayout) findViewById(R.id.layout_subject_outter);
        layoutSubjectAna = (LinearLayout) findViewById(R.id.layout_subject_ana);
        // Captured by the tab listeners, which show or hide it as tabs change.
        DragFloatActionButton dragFloatActionButton = (DragFloatActionButton) findViewById(R.id.drag_btn_video);
        // Tab 1 gets bold 18sp dark text and tab 2 plain 15sp grey; the subject layout is shown
        // and the video button is always hidden.
        mLayoutTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                dragFloatActionButton.setVisibility(View.GONE);
            }
        });
        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without VIP status the click returns before any view changes, so the display
                // stays on whatever tab was showing.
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
                try {
                    // isNull is true for both a missing key and a JSON null, and the equals check
                    // adds the empty string; in all three cases the video button is hidden.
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
                    throw new RuntimeException(e);
                }
            }
        });

        mPopOperationLayout = (LinearLayout) findViewById(R.id.layout_pop_operation);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);

        layoutSubjectAna = (LinearLayout) findViewById(R.id.layout_subject_ana);

        mBtnPre = (TextView) findViewById(R.id.btn_pre_subject);
        mBtnNext = (TextView) findViewById(R.id.btn_next_subject);
        // Initial button state: grey at the ends, black otherwise; e.g. with 3 items and index 0
        // Pre is grey and Next black, and with a single item both are grey.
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
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 the click does nothing; after stepping back to 0 the Pre button turns
                // grey, and Next is always re-enabled because one step back cannot reach the end.
                if (index > 0) {
                    index--;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));
                    // The popup belongs to a selection in the previous item, so it is hidden
                    // before the new item is drawn.
                    mPopOperationLayout.setVisibility(View.GONE);
                    openTmAnaNewType1(mData.get(index));
                    // When the analysis tab is open, replaying its click refreshes the video
                    // button for the new item (and re-runs the VIP check).
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                }
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the Pre handler: at the last index nothing happens; reaching it turns
                // Next grey and re-enables Pre.
                if (index < mData.size() - 1) {
                    index++;
                    if (index == mData.size() - 1) {
                        mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnPre.setTextColor(Color.parseColor("#272625"));
                    mPopOperationLayout.setVisibility(View.GONE);
                    openTmAnaNewType1(mData.get(index));
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                }
            }
        });
        // Setting a listener makes this layout clickable, so taps on it are consumed here and do
        // nothing.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Asks the activity to reset its text colours before the dialog goes away.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ExamPhoneActivity) mContext).resetTvColor();
                dismiss();
            }
        });
    }
    /**
     * Fills every view of the answer panel from one item. A JSONException from any lookup is only
     * logged, so the views after that point keep what the previous item put there.
     */
    public void openTmAnaNewType1(JSONObject tm) {
        try {
            ((TextView) findViewById(R.id.tv_tigan)).setText(tm.getInt("num") + "题 答案选项及翻译");
            String tigan = tm.getString("tigan");
            // For other subTypes the tigan is shortened: text before a full-width "（" plus a
            // blank, e.g. "abc（x）" → "abc ______"; else text after the first "：", e.g. "Q：text" →
            // "text"; else just the blank.
            if (subType != 6) {
                if (tigan.indexOf("（") != -1) {
                    tigan = tigan.substring(0, tigan.indexOf("（")) + " ______";
                } else if (tigan.indexOf("：") != -1) {
                    tigan = tigan.substring(tigan.indexOf("：") + 1);
                } else {
                    tigan = " ______";

                }
            } else {
                // For subType 6 the tigan is shown unchanged, with its "tiganfy" translation only
                // when isShowFy is set.
                TextView textView = (TextView) findViewById(R.id.tv_tm_ana_real_tigan_fy);
                if (isShowFy) {
                    textView.setText(tm.getString("tiganfy"));
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
            ((TextView) findViewById(R.id.tv_tm_ana_real_tigan)).setText(tigan);

            // 3. 用户选择答案及正确答案
            int userAnswer;
            // "user_answer" is stored as a numeric string and is 0-based; a non-numeric value
            // throws NumberFormatException, which the JSONException handler below does not catch.
            if (!tm.isNull("user_answer")) {
                userAnswer = Integer.valueOf(tm.getString("user_answer"));
            } else {
                // -1 marks an unanswered item and drives the visibility choices further down.
                userAnswer = -1;
            }
            // "zhengque" is 1-based, which is why the user's 0-based answer is compared as
            // userAnswer + 1; e.g. user_answer "1" → 2 → "B", a match when zhengque is 2.
            JSONObject daan = tm.getJSONObject("daan");
            int zhengque = daan.getInt("zhengque");
            JSONArray xx = daan.getJSONArray("xx");
            // The correct option is xx[zhengque - 1]; a zhengque of 0 or beyond the array length
            // throws and ends the render here.
            String rightAnswer = xx.getJSONObject(zhengque - 1).getString("subject");
            String uAnswer = ""; // 单选 这个是用户的选择
            String rAnswer = ""; // 单选 这个是正确答案
            if (subType == 6) {
                // Only values 1 and 2 map to T and F; an unanswered item (-1 + 1 = 0) or anything
                // else leaves uAnswer empty.
                switch (userAnswer + 1) {
                    case 1:
                        uAnswer = "T";
                        break;
                    case 2:
                        uAnswer = "F";
                        break;
                }
            } else {
                // Values 1 to 7 map to A–G; anything else, including the unanswered 0, leaves the
                // letter empty.
                switch (userAnswer + 1) {
                    case 1:
                        uAnswer = "A";
                        break;
                    case 2:
                        uAnswer = "B";
                        break;
                    case 3:
                        uAnswer = "C";
                        break;
                    case 4:
                        uAnswer = "D";
                        break;
                    case 5:
                        uAnswer = "E";
                        break;
                    case 6:
                        uAnswer = "F";
                        break;
                    case 7:
                        uAnswer = "G";
                        break;
                }
            }

            if (subType == 6) {
                // Same mappings for the correct answer, taken directly from the 1-based zhengque.
                switch (zhengque) {
                    case 1:
                        rAnswer = "T";
                        break;
                    case 2:
                        rAnswer = "F";
                        break;
                }
            } else {
                switch (zhengque) {
                    case 1:
                        rAnswer = "A";
                        break;
                    case 2:
                        rAnswer = "B";
                        break;
                    case 3:
                        rAnswer = "C";
                        break;
                    case 4:
                        rAnswer = "D";
                        break;
                    case 5:
                        rAnswer = "E";
                        break;
                    case 6:
                        rAnswer = "F";
                        break;
                    case 7:
                        rAnswer = "G";
                        break;
                }
            }

            ((TextView) findViewById(R.id.tv_right_answer)).setText(rAnswer);
            // Unanswered: own answer hidden and correct answer shown below. Right answer: green
            // badge and correct answer hidden. Wrong answer: red badge and correct answer shown.
            if (userAnswer == -1) {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView textView = (TextView) findViewById(R.id.tv_mine_answer);
                textView.setText(uAnswer);
                if (userAnswer + 1 == zhengque) {
                    textView.setBackgroundResource(R.drawable.round_green);
                    findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.GONE);
                } else {
                    textView.setBackgroundResource(R.drawable.round_red);
                }
            }
            // Runs after the block above, so it re-shows the correct-answer row hidden in the
            // unanswered branch.
            if (userAnswer == -1 || userAnswer + 1 != zhengque) {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
            }

            // 4. 正确选项
            TextView tvRightOption = ((TextView) findViewById(R.id.tv_tm_ana_right_option));
            // Tested on the original "tigan", not the shortened copy: when it contains "：" the
            // option line is hidden, otherwise it reads e.g. "[B] option text".
            if (tm.getString("tigan").indexOf("：") != -1) {
                tvRightOption.setVisibility(View.GONE);
            } else {
                tvRightOption.setText("[" + rAnswer + "] " + rightAnswer);
                tvRightOption.setVisibility(View.VISIBLE);
            }

            // 5. 本题翻译
            TextView tvRightOptionTranslation = ((TextView) findViewById(R.id.tv_tm_ana_option_fy));
            // Same condition as above: translation comes from "tiganfy" (empty when null),
            // otherwise from the correct option's "fanyi".
            if (tm.getString("tigan").indexOf("：") != -1) {
                if (tm.isNull("tiganfy")) {
                    tvRightOptionTranslation.setText("");
                } else {
                    String rightOptionTranslation = tm.getString("tiganfy");
                    tvRightOptionTranslation.setText(rightOptionTranslation == null ? "" : rightOptionTranslation);
                }
            } else {
                tvRightOptionTranslation.setText(xx.getJSONObject(zhengque - 1).getString("fanyi"));
            }

            // 6. 本题错误率/标签
            // 本题错误率
            String userErrRate = tm.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(userErrRate + "%");
            // 标签
            String tag = tm.isNull("tag") ? "" : tm.getString("tag");
            TextView tvTmTag = (TextView) findViewById(R.id.tv_tm_tag);
            tvTmTag.setText(tag);
            if (tag.equals("")) {
                tvTmTag.setVisibility(View.GONE);
            } else {
                tvTmTag.setVisibility(View.VISIBLE);
            }

            //7. 解题技巧
            TextView tvRightContent = (TextView) findViewById(R.id.tv_right_content);
            String rightContent = tm.getString("jtjq");
            LogUtil.log("----------------rightContent:" + rightContent);
            // "jtjq" holds HTML markup, rendered through Html.fromHtml rather than set as plain
            // text.
            tvRightContent.setText(Html.fromHtml(rightContent));
            //8.收藏
            final ImageView btnCollect = (ImageView) findViewById(R.id.img_collect);
            // The icon follows "collect": 2 shows the active icon, any other value the plain one.
            if (tm.getInt("collect") == 2) {//已收藏
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {//未收藏
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            // Final copies of id, btnCollect and tm let the click listener use them after this
            // method returns.
            final int id = tm.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is set from the "collect" value in the server's response, and that
                    // value is written back into tm. Because tm is the same object held in mData,
                    // the new state survives moving away and back.
                    Map<String, String> formBody = new HashMap<>();
                    formBody.put("id", String.valueOf(id));
                    formBody.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", formBody, object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                int collect = object.getJSONObject("data").getInt("collect");
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                tm.put("collect", collect);
                            } else {
                                ToastUtil.toast((Activity) mContext, object.getString("msg"));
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
     * Handles a selection event. x = -1 hides the popup; x = -2 hides it and opens a
     * WordPhoneDialog for the first selected word. Any other x positions the popup next to the
     * selection. The other text views are refreshed first.
     */
    private void onSelectEvent(View selectView, int paraMeteIndex, float x, float y, float height, float bottom, List<Word> selectWords, int tvWidth, int selectIndex, int selectType) {
        for (int i = 0; i < viewList.size(); i++) {
            if (i != selectType) {
                viewList.get(i).refresh();
            }
        }
        mSelectWords = selectWords;
        if (x == -1 || x == -2) {
            mPopOperationLayout.setVisibility(View.GONE);
        } else {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        }
        if (x == -2) {
            WordPhoneDialog wordPhoneDialog = new WordPhoneDialog(mContext, null);
            wordPhoneDialog.setWord(selectWords.get(0), mPid, selectIndex, paraMeteIndex);
            wordPhoneDialog.show();
            return;
        }
        // y and height are offset by the selected view's top so the popup margins are measured in
        // the same space as selectView's position.
        int top = selectView.getTop();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        int width = DensityUtil.dpToPx(mContext, 180);
        layoutParams.width = width;
        int popHeight = DensityUtil.dpToPx(mContext, 70);
        // The popup starts 50dp right of x and is clamped to the text width; e.g. at density 3,
        // width 540px, tvWidth 1000, x 600 → newX 750, 750 + 540 > 1000, so popX = 460.
        float newX = x + DensityUtil.dpToPx(mContext, 50);
        // keep the popup inside the text view width
        int popX;
        if (newX + width > tvWidth) {
            popX = tvWidth - width;
        } else {
            popX = (int) newX;
        }
        int popY;
        // If a 70dp popup would rise above the top, it goes below the selection with the upward
        // triangle; otherwise it sits 60dp above y with the downward triangle.
        if (top + y - popHeight < 0) {
            popY = (int) height + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            int intNewX = (int) newX;
            // The triangle's left margin is the gap between newX and popX, at least 10dp; in the
            // example above 750 − 460 = 290. When popX was not clamped the gap is zero and the
            // 10dp minimum applies.
            if (intNewX > popX) {
                int minMargin = DensityUtil.dpToPx(mContext, 10);
                int offset = intNewX - popX;
                if (offset > minMargin) {
                    layoutParams1.setMargins(offset, 0, 0, 0);
                } else {
                    layoutParams1.setMargins(minMargin, 0, 0, 0);
                }
            } else {
                layoutParams1.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(layoutParams1);
        } else {
            popY = (int) (y - DensityUtil.dpToPx(mContext, 60)) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            int intNewX = (int) newX;
            if (intNewX > popX) {
                int minMargin = DensityUtil.dpToPx(mContext, 10);
                int offset = intNewX - popX;
                if (offset > minMargin) {
                    layoutParams2.setMargins(offset, 0, 0, 0);
                } else {
                    layoutParams2.setMargins(minMargin, 0, 0, 0);
                }
            } else {
                layoutParams2.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(layoutParams2);
        }
        // Left and top margins on the RelativeLayout params place the popup; width was already set
        // to 180dp.
        layoutParams.setMargins(popX, popY, 0, 0);
        mPopOperationLayout.setLayoutParams(layoutParams);
    }

    /**
     * The popup is hidden and all views refreshed before copying. Each word is followed by a
     * space, so ["a","b"] copies "a b ".
     */
    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                String selectText = "";
                for (Word word : mSelectWords) {
                    selectText += word.text + " ";
                }
                CopyLinkTextHelper.getInstance(mContext).CopyText(selectText);
            }
        });
    }

    /**
     * Each selected word is keyed as pid_pIndex_index_text_wordType, the same format
     * buildAddMarkParams sends when adding marks.
     */
    private void initBtnAddLineEvent() {
        mBtnAddLine = (LinearLayout) findViewById(R.id.btn_add_line);
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                // Ids the activity resolves to empty are skipped; the rest are joined with a comma
                // after each, e.g. "7,9,".
                if (mIsAllSame) {  // 调用取消划线接口
                    String markIds = "";
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        String markId = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                        String markId0 = ((ExamPhoneActivity) mContext).markId(markId);
                        if (!TextUtils.isEmpty(markId0)) {
                            markIds = markIds + markId0 + ",";
                        }
                    }
                    ((ExamPhoneActivity) mContext).deleteNote(markIds, true);
                } else if (!mIsAllSame) { // 调用划线接口
                    // On success the activity reloads its data; on failure the server's "msg" is
                    // shown as a toast.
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
     * Joins one key per selected word with "##^^##" between entries but not after the last, e.g.
     * "p_0_3_foo_1##^^##p_0_4_bar_1"; an empty selection sends "".
     */
    private HashMap<String, String> buildAddMarkParams() {
        String tagtexts = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String tagtext = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            tagtexts += tagtext;
            if (i != mSelectWords.size() - 1) {
                tagtexts += "##^^##";
            }
        }
        HashMap<String, String> formBody = new HashMap<>();
        formBody.put("pzid", mPid);
        formBody.put("marktypes", "1");
        formBody.put("tagtexts", tagtexts);
        return formBody;
    }

    /**
     * If the activity finds a note already attached to this selection, that note is edited;
     * otherwise a new note dialog opens, titled from the selection.
     */
    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                JSONObject sameNote = ((ExamPhoneActivity) mContext).isSameNoteDialog(mSelectWords);
                if (sameNote != null) {
                    editNote(sameNote, false);
                } else {
                    AddNoteDialog dialog = new AddNoteDialog(mContext);
                    CommentAppUtil.noteTitle(mSelectWords, dialog);
                    dialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String content) {
                            // buildAddNoteParams reads mSelectWords when Confirm is pressed, so it
                            // uses whatever selection is current at that moment.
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
                    dialog.show();
                }
            }
        });
    }

    /**
     * Pre-fills the dialog with the note's content and a quote line built from "duan" and
     * "tagtext". If a key is missing, the error is logged and the dialog still opens with whatever
     * was set.
     */
    public void editNote(JSONObject data, boolean isOpenNoteDialog) {
        AddNoteDialog dialog = new AddNoteDialog(mContext);
        try {
            dialog.setContent(data.getString("content"));
            dialog.setMarkContent("引用：" + data.getString("duan") + " ——" + CommentAppUtil.tagText(data.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                // Sends the existing note's id with marktype "4" to the same modNote endpoint used
                // for new notes. If any key is missing, the error is logged and nothing is posted.
                try {
                    HashMap<String, String> formBody = new HashMap<>();
                    formBody.put("id", String.valueOf(data.getInt("id")));
                    formBody.put("pzid", mPid);
                    formBody.put("marktype", "4");
                    formBody.put("tagtext", data.getString("tagtext"));
                    formBody.put("duan", data.getString("duan"));
                    formBody.put("content", content);
                    formBody.put("title", data.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", formBody, object -> {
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
        dialog.show();
    }

    /**
     * The local index shadows the field. Only the first word sets "duan" numbers: pIndex + 1 for
     * the paragraph and sentenceIndex for the sentence, e.g. pIndex 2, sentenceIndex 3 → "3段3句".
     */
    private HashMap<String, String> buildAddNoteParams(String content) {
        String tagtext = "";
        int index = 1;
        int index2 = 1;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            if (i == 0) {
                index = word.pIndex + 1;
                index2 = word.sentenceIndex;
            }
            String wordType;
            // wordType 10 to 14 are written as tigan, A, B, C, D; any other value is written as
            // its number.
            if (word.wordType == 10) {
                wordType = "tigan";
            } else if (word.wordType == 11) {
                wordType = "A";
            } else if (word.wordType == 12) {
                wordType = "B";
            } else if (word.wordType == 13) {
                wordType = "C";
            }  else if (word.wordType == 14) {
                wordType = "D";
            } else {
                wordType = String.valueOf(word.wordType);
            }
            // Unlike buildAddMarkParams, every entry, including the last, ends with "&,&"; that
            // terminator is what the suffix checks below rely on.
            tagtext += mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordType + "&,&";
        }
        HashMap<String, String> formBody = new HashMap<>();
        formBody.put("pzid", mPid);
        formBody.put("marktype", "4");
        formBody.put("tagtext", tagtext);
        // If any entry is of the tigan or A–D kind, "duan" is built from the first word's tmNum
        // and option. If tmNum is 0, no "duan" key is sent at all.
        if (tagtext.contains("_tigan&,&") || tagtext.contains("_A&,&") || tagtext.contains("_B&,&")
                || tagtext.contains("_C&,&") || tagtext.contains("_D&,&")) {  // 如果包含 tigan 或 A B C D 则显示题目选项
            Word word = mSelectWords.get(0);
            if (word.option != null && word.tmNum != 0) {
                formBody.put("duan", word.tmNum + "题" + word.option + "选项");
            } else if (word.tmNum != 0) {
                formBody.put("duan", word.tmNum + "题");
            }
        } else {
            formBody.put("duan", index + "段" + index2 + "句");
        }
        formBody.put("content", content);
        formBody.put("title", "");
        return formBody;
    }

    /**
     * The selected words are joined the same way as for copy. The fixed pid and year values are
     * sent alongside pz_id, and the popup is cleared after the report dialog opens.
     */
    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String selectText;
                StringBuilder selectTextBuilder = new StringBuilder();
                for (Word word : mSelectWords) {
                    selectTextBuilder.append(word.text).append(" ");
                }
                selectText = selectTextBuilder.toString();
                ReportErrDialog reportErrDialog = new ReportErrDialog(mContext);
                Map<String, String> params = new HashMap<>();
                params.put("word", "");
                params.put("reporttype", "2");
                params.put("userecontent", selectText);
                params.put("pid", "12"); //考试id
                params.put("year", "2023");
                params.put("pz_id", mPid);
                reportErrDialog.setData(params);
                reportErrDialog.show();
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
            }
        });
    }

    /**
     * Calls refresh on the four TextSelectView fields; these must be assigned before any popup
     * button is pressed.
     */
    private void allRefresh() {
        textSelectView2.refresh();
        textSelectView3.refresh();
        textSelectView4.refresh();
        textSelectView5.refresh();
    }

}
