/*
 * Shows a bottom-anchored dialog that steps through the question objects in mData one at a time.
 * It renders each question's four options in TextSelectView widgets and records an option tap
 * through setAnswer. A text selection inside an option view goes through onSelectEvent, which
 * places a floating action bar for copy, underline, note and error report. Those actions read the
 * shared mSelectWords list and identify words by keys built as mPid_pIndex_index_text_wordType,
 * the same form looked up in mMarkJSONArray. setData, setTmIndex and setMarkArr are meant to be
 * called before show(), because onCreate reads mData.get(index) immediately. Results are pushed
 * back to the hosting activity, which the code casts to ExamPhoneActivity or ExamPadActivity.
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
import cn.li4.zhentibanlv.utils.LogUtil;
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
 * A Dialog whose window stays non-focusable and non-touch-modal, so the activity behind it keeps
 * input focus and still receives touches outside the panel.
 */
public class AnswerSubjectWxtkDialog extends Dialog {
    public AnswerSubjectWxtkDialog(Context context) {
        // The dialog is built with the app's R.style.dialog theme, and the context is kept because
        // every network call and activity callback later casts it to an Activity.
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * The context is cast to Activity for requests and to ExamPhoneActivity or ExamPadActivity for
     * callbacks, so it has to be one of those hosts.
     */
    private Context mContext;
    /**
     * The position in mData of the question being shown; the previous and next handlers keep it
     * between 0 and mData.size() - 1.
     */
    private int index = 0;
    /**
     * The words most recently reported by whichever option view fired a selection event; the copy,
     * underline, note and report handlers all read this list.
     */
    private List<Word> mSelectWords = new ArrayList<>();
    /**
     * Cached result of setAddLineState; the underline button reads it to choose between deleting
     * existing marks and adding new ones.
     */
    private boolean mIsAllSame = false;
    /**
     * Holds the four option views in A to D order, so a view's position here matches the which
     * argument passed to onSelectEvent.
     */
    private List<TextSelectView> viewList = new ArrayList<>();

    /**
     * Each entry is expected to carry a "tagtext" string; isInMarkList scans this array on every
     * visible selection, so it must be set first.
     */
    public void setMarkArr(JSONArray marks) {
        this.mMarkJSONArray = marks;
    }

    /**
     * Performs a linear scan that stops at the first entry whose tagtext equals the key. An entry
     * without tagtext is logged and skipped rather than aborting the scan, and an empty array
     * yields false.
     */
    private boolean isInMarkList(String duan) {
        boolean isMark = false;
        for (int j = 0; j < mMarkJSONArray.length(); j++) {
            try {
                JSONObject markObj = mMarkJSONArray.getJSONObject(j);
                if (markObj.getString("tagtext").equals(duan)) {
                    isMark = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isMark;
    }

    /**
     * Decides whether every selected word is already marked and restyles the underline button to
     * match. An empty selection leaves isAllSame true, so the button shows the cancel state.
     */
    private void setAddLineState() {
        boolean isAllSame = true;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            // For example, mPid "88" with pIndex 2, index 5, text "apple" and wordType 11 gives
            // "88_2_5_apple_11". buildAddMarkParams and the delete path build the same string, so
            // the lookups match what was stored.
            String duan = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            if (!isInMarkList(duan)) {
                isAllSame = false;
            }
        }
        ImageView imgAddLine = findViewById(R.id.img_add_line);
        TextView tvAddLine = findViewById(R.id.tv_add_line);
        LinearLayout btnCopy = findViewById(R.id.btn_copy);
        // mBtnAddLine is assigned in initBtnAddLineEvent during onCreate. Selection events arrive
        // only after the posted layout runnable, so the field is set by the time this runs.
        LinearLayout.LayoutParams addLineParams = (LinearLayout.LayoutParams) mBtnAddLine.getLayoutParams();
        LinearLayout.LayoutParams copyParams = (LinearLayout.LayoutParams) btnCopy.getLayoutParams();
        // The cancel state widens the button to 50dp and trims its right margin to 20dp. The plain
        // state uses 30dp and 30dp, and the copy button's right margin follows the same 20dp or
        // 30dp.
        if (isAllSame) {
            imgAddLine.setImageResource(R.drawable.icon_cancle_line);
            tvAddLine.setText("取消划线");
            addLineParams.width = DensityUtil.dpToPx(mContext, 50);
            addLineParams.setMargins(0, 0, DensityUtil.dpToPx(mContext, 20), 0);
            copyParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 20), 0);
        } else {
            imgAddLine.setImageResource(R.drawable.icon_add_line);
            tvAddLine.setText("划线");
            addLineParams.width = DensityUtil.dpToPx(mContext, 30);
            addLineParams.setMargins(0, 0, DensityUtil.dpToPx(mContext, 30), 0);
            copyParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 30), 0);
        }
        // The modified params are set back on the views so the new width and margins take effect
        // in the next layout pass.
        mBtnAddLine.setLayoutParams(addLineParams);
        btnCopy.setLayoutParams(copyParams);

        // Stored for the click handler, which runs later and decides between delete and add from
        // this value instead of recomputing it.
        mIsAllSame = isAllSame;
    }

    /**
     * onCreate calls mData.get(index) straight away, so data must be set before the dialog is
     * shown. pid feeds every word key and the pzid/pz_id request fields.
     */
    public void setData(List<JSONObject> data, String pid) {
        this.mData = data;
        this.mPid = pid;
    }

    /**
     * Must be a valid position in the list passed to setData before show(), because initView and
     * onChangeData index mData with it.
     */
    public void setTmIndex(int tmIndex) {
        this.index = tmIndex;
    }

    /**
     * Marks loaded by the host; each element's tagtext is compared with word keys in isInMarkList.
     */
    private JSONArray mMarkJSONArray;
    private String mPid;
    /**
     * The two arrow views on the floating bar; onSelectEvent makes exactly one of them visible
     * depending on whether the bar sits above or below the selection.
     */
    private View mTopTriangleView, mBottomTriangleView;
    private LinearLayout mPopOperationLayout, mBtnAddLine;
    private TextView mBtnPre, mBtnNext;
    private List<JSONObject> mData;
    /**
     * These are the option views for A, B, C and D in that order, laid out with word types 11 to
     * 14.
     */
    private TextSelectView textSelectView2, textSelectView3, textSelectView4, textSelectView5;

    /**
     * Rebinds the whole panel to one question: its number, the four answer buttons, the saved
     * answer, the collect icon, and the four option texts. It runs from onCreate and again on
     * every previous or next step.
     */
    public void onChangeData(JSONObject item) {
        TextView tv = findViewById(R.id.tv_subject_no);
        try {
            // If num is missing the exception is only logged and the label keeps the previous
            // question's text.
            tv.setText(item.getInt("num") + ".");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final TextView tv1 = findViewById(R.id.btn_option1);
        final TextView tv2 = findViewById(R.id.btn_option2);
        final TextView tv3 = findViewById(R.id.btn_option3);
        final TextView tv4 = findViewById(R.id.btn_option4);
        // All four buttons are reset to gray first so a highlight from the previously shown
        // question does not carry over.
        tv1.setBackgroundResource(R.drawable.round_gray_big);
        tv2.setBackgroundResource(R.drawable.round_gray_big);
        tv3.setBackgroundResource(R.drawable.round_gray_big);
        tv4.setBackgroundResource(R.drawable.round_gray_big);
        // Each handler reads mData.get(index) at click time rather than capturing item, so it
        // follows the current index. Calling onChangeData again replaces these listeners.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                tv2.setBackgroundResource(R.drawable.round_gray_big);
                tv3.setBackgroundResource(R.drawable.round_gray_big);
                tv4.setBackgroundResource(R.drawable.round_gray_big);
                // Options are sent 0-based: the first button submits 0 and the fourth submits 3.
                setAnswer(mData.get(index), 0);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setBackgroundResource(R.drawable.round_gray_big);
                tv2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                tv3.setBackgroundResource(R.drawable.round_gray_big);
                tv4.setBackgroundResource(R.drawable.round_gray_big);
                setAnswer(mData.get(index), 1);
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setBackgroundResource(R.drawable.round_gray_big);
                tv2.setBackgroundResource(R.drawable.round_gray_big);
                tv3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                tv4.setBackgroundResource(R.drawable.round_gray_big);
                setAnswer(mData.get(index), 2);
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setBackgroundResource(R.drawable.round_gray_big);
                tv2.setBackgroundResource(R.drawable.round_gray_big);
                tv3.setBackgroundResource(R.drawable.round_gray_big);
                tv4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                setAnswer(mData.get(index), 3);
            }
        });

        // A single try covers everything from here to the end of the method, so a missing key such
        // as daan skips the saved answer, the collect button and the option texts together.
        try {
            JSONObject daanObj = item.getJSONObject("daan");
            daanObj.getInt("zhengque");
            if (!item.isNull("user_answer")) {
                // user_answer is held as a 0-based string, so adding one maps it onto the buttons:
                // "2" becomes 3 and highlights tv3. Values outside 0 to 3 highlight nothing.
                int answer = Integer.valueOf(item.getString("user_answer")) + 1;
                if (answer == 1) {
                    tv1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (answer == 2) {
                    tv2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (answer == 3) {
                    tv3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (answer == 4) {
                    tv4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                }
            }

            final ImageView btnCollect = findViewById(R.id.img_collect);
            // A collect value of 2 shows the active icon; any other number shows the plain one.
            int collect = item.getInt("collect");
            if (collect == 2) btnCollect.setImageResource(R.drawable.icon_collect_active);
            else btnCollect.setImageResource(R.drawable.icon_collect);
            final int id = item.getInt("id");
            // The tap posts the question id with types "1". The server's returned collect value
            // drives the icon rather than a local toggle.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", params, response -> {
                        try {
                            int currcode = response.getInt("success");
                            if (currcode == 1) {
                                JSONObject paramsObj = response.getJSONObject("data");
                                int col = paramsObj.getInt("collect");
                                if (col == 2) btnCollect.setImageResource(R.drawable.icon_collect_active);
                                else btnCollect.setImageResource(R.drawable.icon_collect);
                                // Writing the value back into the shared JSONObject means
                                // returning to this question later shows the updated collect
                                // state.
                                item.put("collect", col);
                            } else {
                                ToastUtil.toast(mContext, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            final LinearLayout layout = findViewById(R.id.layout_subjects);
            // Posting defers the work until the layout has been measured, so getWidth returns the
            // real width instead of zero.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    // w sets the width of each option view and is also passed to onSelectEvent,
                    // which keeps the floating bar inside it.
                    int w = layout.getWidth();
                    try {
                        int tmId = item.getInt("id");
                        JSONObject jsonObj = item.getJSONObject("daan");
                        String xxContent = jsonObj.getJSONArray("xx").getJSONObject(0).getString("subject");
                        int tmNum = item.getInt("num");
                        // Option A is laid out with word type 11 and label "A" in w minus 65dp.
                        // For example, w = 1080px at density 3 gives 1080 - 195 = 885px of text
                        // width; the returned lines and height size the view.
                        SelectTextParam param = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, xxContent, 11, w - DensityUtil.dpToPx(mContext, 65), tmNum, "A", false);
                        textSelectView2.setLinesData(param.lineList);
                        textSelectView2.setChapterMode(2);
                        textSelectView2.setMarkWordShow();
                        textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(w, param.height));
                        textSelectView2.invalidate();
                        // This listener replaces the no-op one from initView and passes
                        // layout_option_1 as the parent whose top offsets the popup, with which =
                        // 0.
                        textSelectView2.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float x, float y, float lineTop, float lineBottom, List<Word> selectWords) {
                                onSelectEvent(findViewById(R.id.layout_option_1), action, x, y, lineTop, lineBottom, selectWords, w, tmId, 0);
                            }
                        });

                        // Option B repeats the same steps with xx entry 1, word type 12 and which
                        // = 1. If xx has fewer entries, getJSONObject throws here and the later
                        // options stay unbound while earlier ones remain.
                        param = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, item.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject"), 12, w - DensityUtil.dpToPx(mContext, 65), item.getInt("num"), "B", false);
                        textSelectView3.setLinesData(param.lineList);
                        textSelectView3.setChapterMode(2);
                        textSelectView3.setMarkWordShow();
                        textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(w, param.height));
                        textSelectView3.invalidate();
                        textSelectView3.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float x, float y, float lineTop, float lineBottom, List<Word> selectWords) {
                                onSelectEvent(findViewById(R.id.layout_option_2), action, x, y, lineTop, lineBottom, selectWords, w, tmId, 1);
                            }
                        });

                        // Option C uses xx entry 2, word type 13, layout_option_3 and which = 2.
                        param = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, item.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject"), 13, w - DensityUtil.dpToPx(mContext, 65), item.getInt("num"), "C", false);
                        textSelectView4.setLinesData(param.lineList);
                        textSelectView4.setChapterMode(2);
                        textSelectView4.setMarkWordShow();
                        textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(w, param.height));
                        textSelectView4.invalidate();
                        textSelectView4.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float x, float y, float lineTop, float lineBottom, List<Word> selectWords) {
                                onSelectEvent(findViewById(R.id.layout_option_3), action, x, y, lineTop, lineBottom, selectWords, w, tmId, 2);
                            }
                        });

                        // Option D uses xx entry 3, word type 14, layout_option_4 and which = 3.
                        param = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, item.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject"), 14, w - DensityUtil.dpToPx(mContext, 65), item.getInt("num"), "D", false);
                        textSelectView5.setLinesData(param.lineList);
                        textSelectView5.setChapterMode(2);
                        textSelectView5.setMarkWordShow();
                        textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(w, param.height));
                        textSelectView5.invalidate();
                        textSelectView5.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float x, float y, float lineTop, float lineBottom, List<Word> selectWords) {
                                onSelectEvent(findViewById(R.id.layout_option_4), action, x, y, lineTop, lineBottom, selectWords, w, tmId, 3);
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

        // requestFeature has to be called before setContentView below, otherwise Android throws
        // because content has already been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // FLAG_NOT_FOCUSABLE keeps input focus with the activity behind the dialog, and
        // changeDialogStyle then adds FLAG_NOT_TOUCH_MODAL to the same window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_answer_subject_wxtk);

        // The order matters: initView assigns the option view fields and navigation buttons that
        // onChangeData uses. initBtnAddLineEvent assigns mBtnAddLine before any selection can
        // reach setAddLineState.
        changeDialogStyle();
        initView();
        onChangeData(mData.get(index));
        initBtnCopyEvent();
        initBtnAddLineEvent();
        initBtnAddNoteEvent();
        initBtnReportErr();
    }

    /**
     * The window is anchored to the bottom edge, spans the full width, and takes only the height
     * its content needs.
     */
    private void changeDialogStyle() {
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (null != lp) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
            }
        }

    }

    /**
     * Binds views and navigation. The previous and next buttons are styled at the ends of the
     * range to signal that they cannot move further.
     */
    private void initView() {
        mPopOperationLayout = findViewById(R.id.layout_pop_operation);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);

        textSelectView2 = findViewById(R.id.tv_option1);
        textSelectView3 = findViewById(R.id.tv_option2);
        textSelectView4 = findViewById(R.id.tv_option3);
        textSelectView5 = findViewById(R.id.tv_option4);
        viewList.add(textSelectView2);
        viewList.add(textSelectView3);
        viewList.add(textSelectView4);
        viewList.add(textSelectView5);
        // These listeners ignore events. They stand in until the runnable posted by onChangeData
        // installs the real ones, so a selection made before layout finishes does nothing.
        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float x, float y, float lineTop, float lineBottom, List<Word> selectWords) {

            }
        });
        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float x, float y, float lineTop, float lineBottom, List<Word> selectWords) {

            }
        });
        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float x, float y, float lineTop, float lineBottom, List<Word> selectWords) {

            }
        });
        textSelectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float x, float y, float lineTop, float lineBottom, List<Word> selectWords) {

            }
        });

        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);

        // With a single question, index is both 0 and mData.size() - 1, so both buttons start
        // gray.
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

        // The guard keeps index at 0 or above. Moving back re-enables next, and the button turns
        // gray again once index reaches 0.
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
                    // The popup is hidden because its position and selection belong to the
                    // question being left.
                    mPopOperationLayout.setVisibility(View.GONE);
                    // After rebinding, the new index is handed to the activity and its draw board
                    // is reopened, keeping both views on the same question.
                    onChangeData(mData.get(index));
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                    ((ExamPhoneActivity) mContext).reOpenDrawBoard();
                }
            }
        });
        // This mirrors the previous button: the guard keeps index below mData.size(), and next
        // turns gray on reaching the last question.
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
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                    ((ExamPhoneActivity) mContext).reOpenDrawBoard();
                }
            }
        });

        // An empty click listener makes the panel clickable, so taps on its blank area are
        // consumed by the panel instead of passing through.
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
     * The count of questions that already had an answer before the current tap; setAnswer fills it
     * and compares it in its completion check.
     */
    private int selectNum = 0;

    // 根据选中位置摆放操作浮层及其三角指示
    private void onSelectEvent(View view, int action, float x, float y, float lineTop, float lineBottom, List<Word> selectWords, int w, int tmId, int which) {
        // Logs the action code and which option view raised it.
        LogUtil.log(action + " " + which);

        // Refreshing the other three views clears their highlights, so only the view that fired
        // holds a selection. The loop variable shadows the index field here.
        for (int index = 0; index < viewList.size(); index++) {
            if (index != which) viewList.get(index).refresh();
        }

        mSelectWords = selectWords;
        // x of -1 or -2 hides the bar. Any other value shows it and re-evaluates the underline
        // button for the new selection.
        if (x == -1f || x == -2f) mPopOperationLayout.setVisibility(View.GONE);
        else {
            mPopOperationLayout.setVisibility(View.VISIBLE);
            setAddLineState();
        }
        // Only -2 returns here; -1 falls through and repositions the bar even though it is hidden.
        if (x == -2) return;
        int parentY = view.getTop();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        // The bar is 236dp wide, and 70dp tall for the fit test; both are converted to pixels with
        // the device density.
        int width = DensityUtil.dpToPx(mContext, 236);
        params.width = width;
        int height = DensityUtil.dpToPx(mContext, 70);
        // With density 3, x = 900 and w = 1080, left is 900 + 150 = 1050. Then 708 + 1050 exceeds
        // 1080, so popLeft is clamped to 1080 - 708 = 372.
        float left = x + DensityUtil.dpToPx(mContext, 50);
        int popLeft;
        if (width + left > w) popLeft = w - width;
        else popLeft = (int) left;
        int popTop;
        // If a 70dp bar would start above the parent's top, it is placed at the selected line's
        // top with the upward arrow. For example, parentY 0, y 100 and height 210 gives -110, so
        // this branch is taken.
        if (parentY + y - height < 0) {
            popTop = (int) lineTop + parentY;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams triParams = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            int arrowLeft = (int) left;
            // The arrow sits at its distance from the bar's left edge, never less than 10dp. In
            // the example above, 1050 - 372 = 678px is used.
            if (arrowLeft > popLeft) {
                int minMargin = DensityUtil.dpToPx(mContext, 10);
                int offset = arrowLeft - popLeft;
                triParams.setMargins(offset > minMargin ? offset : minMargin, 0, 0, 0);
            } else
                triParams.setMargins((DensityUtil.dpToPx(mContext, 10)), 0, 0, 0);
            mTopTriangleView.setLayoutParams(triParams);
        } else {
            // Otherwise the bar's top is 60dp above y, offset by the parent's top, and the arrow
            // points down toward the selection.
            popTop = (int) (y - DensityUtil.dpToPx(mContext, 60)) + parentY;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams triParams = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            int arrowLeft = (int) left;
            if (arrowLeft > popLeft) {
                int minMargin = DensityUtil.dpToPx(mContext, 10);
                int offset = arrowLeft - popLeft;
                triParams.setMargins(offset > minMargin ? offset : minMargin, 0, 0, 0);
            } else
                triParams.setMargins((DensityUtil.dpToPx(mContext, 10)), 0, 0, 0);
            mBottomTriangleView.setLayoutParams(triParams);
        }
        // popLeft and popTop are applied as margins, which places the bar within its
        // RelativeLayout parent.
        params.setMargins(popLeft, popTop, 0, 0);
        mPopOperationLayout.setLayoutParams(params);
    }

    /**
     * Hides the bar, clears the highlights, then copies the selected texts. Each text is followed
     * by a space, so "apple" and "pie" copy as "apple pie ".
     */
    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                String word = "";
                for (Word mSelectWord : mSelectWords) {
                    word += mSelectWord.text + " ";
                }
                CopyLinkTextHelper.getInstance(mContext).CopyText(word);
            }
        });
    }

    /**
     * Acts as a toggle driven by mIsAllSame from the last setAddLineState. When every word is
     * already marked it deletes those marks; otherwise it adds marks for the whole selection.
     */
    private void initBtnAddLineEvent() {
        mBtnAddLine = findViewById(R.id.btn_add_line);
        mBtnAddLine.setVisibility(View.VISIBLE);
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                if (mIsAllSame) {
                    String markIds = "";
                    for (int j = 0; j < mSelectWords.size(); j++) {
                        Word selectWord = mSelectWords.get(j);
                        // Mark ids are looked up by the same key form used in isInMarkList. Words
                        // with no id are skipped, and each found id is followed by a comma.
                        String duan = mPid + "_" + selectWord.pIndex + "_" + selectWord.index + "_" + selectWord.text + "_" + selectWord.wordType;
                        String markId = ((ExamPhoneActivity) mContext).markId(duan);
                        if (!TextUtils.isEmpty(markId)) {
                            markIds += markId + ",";
                        }
                    }
                    ((ExamPhoneActivity) mContext).deleteNote(markIds, true);
                } else {
                    // A successful add makes the activity reload its data; a failed one shows the
                    // server's msg in a toast.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/adddNotes", buildAddMarkParams(), response -> {
                        try {
                            int currcode = response.getInt("success");
                            if (currcode == 1) {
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
     * Joins the word keys with "##^^##" and leaves no trailing separator, so two words give
     * "k1##^^##k2" and an empty selection gives "".
     */
    private HashMap<String, String> buildAddMarkParams() {
        String tagTexts = "";
        for (int j = 0; j < mSelectWords.size(); j++) {
            Word selectWord = mSelectWords.get(j);
            String duan = mPid + "_" + selectWord.pIndex + "_" + selectWord.index + "_" + selectWord.text + "_" + selectWord.wordType;
            tagTexts += duan + (j == mSelectWords.size() - 1 ? "" : "##^^##");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktypes", "1");
        params.put("tagtexts", tagTexts);
        return params;
    }

    /**
     * Asks the activity whether a note already covers the same words. If one exists it is edited
     * in place; otherwise a new AddNoteDialog is titled from the selection.
     */
    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                JSONObject existedNoteData = ((ExamPhoneActivity) mContext).isSameNoteDialog(mSelectWords);
                if (existedNoteData != null) {
                    editNote(existedNoteData, false);
                } else {
                    final AddNoteDialog dialog = new AddNoteDialog(mContext);
                    CommentAppUtil.noteTitle(mSelectWords, dialog);
                    dialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String content) {
                            // The new note is posted to the same modNote endpoint used for edits,
                            // and success makes the activity reload its data.
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", buildAddNoteParams(content), response -> {
                                try {
                                    int currcode = response.getInt("success");
                                    if (currcode == 1) {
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
                    dialog.show();
                }
            }
        });
    }

    /**
     * Prefills the note dialog from an existing note. On confirm it resubmits that note's id,
     * tagtext, duan and title with the edited content.
     */
    public void editNote(JSONObject data, boolean isOpenNoteDialog) {
        final AddNoteDialog dialog = new AddNoteDialog(mContext);
        try {
            dialog.setContent(data.getString("content"));
            // The quote line combines the note's duan with its tagtext as formatted by
            // CommentAppUtil.tagText.
            dialog.setMarkContent("引用：" + data.getString("duan") + " ——" + CommentAppUtil.tagText(data.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                try {
                    Map<String, String> params = new HashMap<>();
                    // data is read again at confirm time; a missing key throws before the request
                    // is built, so nothing is sent and the error is only logged.
                    params.put("id", String.valueOf(data.getInt("id")));
                    params.put("pzid", mPid);
                    params.put("marktype", "4");
                    params.put("tagtext", data.getString("tagtext"));
                    params.put("duan", data.getString("duan"));
                    params.put("content", content);
                    params.put("title", data.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", params, response -> {
                        try {
                            int currcode = response.getInt("success");
                            if (currcode == 1) {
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
        dialog.show();
    }

    /**
     * Unlike the mark keys, the word type here is turned into a label: 10 becomes "tigan" and 11
     * to 14 become "A" to "D", while other types stay numeric. Each key is followed by "&,&", the
     * last one included.
     */
    private HashMap<String, String> buildAddNoteParams(String content) {
        String tagTexts = "";
        int pIndex = 1, sentenceIndex = 1;
        for (int j = 0; j < mSelectWords.size(); j++) {
            Word selectWord = mSelectWords.get(j);
            if (j == 0) {
                // The paragraph number is taken from the first word and made 1-based, so pIndex 0
                // is sent as 1. The sentence index is taken as is.
                pIndex = selectWord.pIndex + 1;
                sentenceIndex = selectWord.sentenceIndex;
            }
            String wordType = selectWord.wordType == 10 ? "tigan" : selectWord.wordType == 11 ? "A" : selectWord.wordType == 12 ? "B" : selectWord.wordType == 13 ? "C" : selectWord.wordType == 14 ? "D" : String.valueOf(selectWord.wordType);
            String duan = mPid + "_" + selectWord.pIndex + "_" + selectWord.index + "_" + selectWord.text + "_" + wordType;
            tagTexts += duan + "&,&";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktype", "4");
        params.put("tagtext", tagTexts);
        // If any key ends in one of the labels, duan names the question and option from the first
        // word, for example "3题A选项". If tmNum is 0 no duan is put at all.
        if (tagTexts.contains("_tigan&,&") || tagTexts.contains("_A&,&") || tagTexts.contains("_B&,&") || tagTexts.contains("_C&,&") || tagTexts.contains("_D&,&")) {
            Word selectWord = mSelectWords.get(0);
            if (selectWord.option != null && selectWord.tmNum != 0)
                params.put("duan", selectWord.tmNum + "题" + selectWord.option + "选项");
            else if (selectWord.tmNum != 0) params.put("duan", selectWord.tmNum + "题");
        } else params.put("duan", pIndex + "段" + sentenceIndex + "句");
        params.put("content", content);
        params.put("title", "");
        return params;
    }

    /**
     * Collects the selected texts the same way as copy and hands fixed report fields plus mPid to
     * a ReportErrDialog, which handles submission. The bar is hidden after the dialog is shown.
     */
    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = "";
                for (Word mSelectWord : mSelectWords) {
                    word += mSelectWord.text + " ";
                }
                //弹框提交
                ReportErrDialog dialog = new ReportErrDialog(mContext);
                Map<String, String> params = new HashMap<>();
                params.put("word", "");
                params.put("reporttype", "2");
                params.put("userecontent", word);
                params.put("pid", "12");
                params.put("year", "2023");
                params.put("pz_id", mPid);
                dialog.setData(params);
                dialog.show();
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
            }
        });
    }

    /**
     * Refreshes all four option views, which clears every highlight once an action from the bar
     * has been taken.
     */
    private void allRefresh() {
        textSelectView2.refresh();
        textSelectView3.refresh();
        textSelectView4.refresh();
        textSelectView5.refresh();
    }

    /**
     * The answered count is taken before the request, and this item is updated only on success. So
     * selectNum reflects the state before this tap.
     */
    private void setAnswer(JSONObject item, int option) {
        try {
            selectNum = 0;
            for (JSONObject aitem : mData) {
                if (!aitem.isNull("user_answer")) selectNum++;
            }
            Map<String, String> params = new HashMap<>();
            params.put("pz_id", String.valueOf(item.getInt("pzid")));
            params.put("xtm_id", String.valueOf(item.getInt("id")));
            params.put("option", String.valueOf(option));
            // CommentAppUtil.autoWrongParams adds further fields to the same map before it is
            // posted.
            CommentAppUtil.autoWrongParams(params, mContext);
            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", params, response -> {
                try {
                    int currcode = response.getInt("success");
                    if (currcode == 1) {
                        // The activity type is chosen by DensityUtil.isPad. On a phone,
                        // setIsClickTab(false) is set before the data reload.
                        if (DensityUtil.isPad(mContext)) ((ExamPadActivity) mContext).getData();
                        else {
                            ((ExamPhoneActivity) mContext).setIsClickTab(false);
                            ((ExamPhoneActivity) mContext).getData();
                        }
                        // The answer is stored as a 0-based string, the form onChangeData parses
                        // when the question is shown again.
                        item.put("user_answer", String.valueOf(option));

                        boolean isAllAnswer = true;
                        for (JSONObject jsonItem : mData) {
                            if (jsonItem.isNull("user_answer")) {
                                isAllAnswer = false;
                                break;
                            }
                        }
                        // Fires only when every item now has an answer and all but one had one
                        // before this click. With five items, answering the last unanswered one
                        // fires; changing an answer afterwards (count 5) does not.
                        if (isAllAnswer && selectNum == mData.size() - 1) {
                            if (DensityUtil.isPad(mContext)) ((ExamPadActivity) mContext).onSubjectComplete();
                            else ((ExamPhoneActivity) mContext).onSubjectComplete();
                        }
                    } else {
                        // A non-success response leaves user_answer unchanged and only shows the
                        // server's msg.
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
}
