/*
 * Shows a bottom-anchored, non-modal dialog that steps through a list of multiple-choice questions
 * held as JSON objects, one at a time, with a stem and four options, and posts the chosen option
 * to the server. The host sets the data with setData, setMarkArr and setTmIndex before show,
 * because onCreate reads mData at index at once. The host context is cast to Activity and
 * ExamPhoneActivity throughout. onChangeData draws the current question into five TextSelectView
 * instances, whose selection events all go to onSelectEvent; it stores the selected words and
 * places a floating popup. The popup's copy, underline, note and report buttons then act on that
 * stored selection, and successful writes ask the host activity to reload through getData.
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

public class AnswerSubjectDialog extends Dialog {

    /**
     * Used both as a Context and, by casting, as the hosting Activity and ExamPhoneActivity, so
     * the dialog only works when opened from that activity.
     */
    private Context mContext;
    /**
     * Question objects from setData; each carries id, pzid, tigan, num, collect, daan (with
     * zhengque and an xx array of four options) and, once answered, user_answer.
     */
    private List<JSONObject> mData;
    /**
     * Position in mData of the question on screen; prev/next move it and the host is told of each
     * change through setTmIndex.
     */
    private int index = 0;

    private LinearLayout mPopOperationLayout; // 划词操作窗口
    private TextView mBtnPre;
    private TextView mBtnNext;
    /**
     * Words from the latest selection event; the copy, underline, note and report buttons all read
     * this list, so it must be set by onSelectEvent before the popup appears.
     */
    private List<Word> mSelectWords = new ArrayList<>();
    private LinearLayout mBtnAddLine;

    /**
     * Set by setAddLineState when the popup opens: true when every selected word already has a
     * matching mark, which switches the underline button from adding to deleting.
     */
    private boolean mIsAllSame = false;
    private String mPid;

    public ScrollView mDrawBoardScrollView;
    public LinearLayout mDrawBoardInnerView;

    private View mTopTriangleView;
    private View mBottomTriangleView;
    /**
     * Filled in initView in the order stem, A, B, C, D, so a position here matches the type
     * argument that onSelectEvent receives.
     */
    private List<TextSelectView> viewList = new ArrayList<>();
    private TextSelectView textSelectView1, textSelectView2, textSelectView3, textSelectView4, textSelectView5;
    /**
     * Existing marks whose tagtext values are checked by isInMarkList; setMarkArr has to be called
     * before any selection reaches setAddLineState.
     */
    private JSONArray mMarkJSONArray;

    /**
     * Uses the dialog style resource; the window flags, size and gravity are applied later in
     * onCreate.
     */
    public AnswerSubjectDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    /**
     * pid is put into every mark tag and request sent from this dialog, so it must match the
     * questions given here.
     */
    public void setData(List<JSONObject> data, String pid) {
        mData = data;
        mPid = pid;
    }

    public void setMarkArr(JSONArray markJSONArray) {
        mMarkJSONArray = markJSONArray;
    }

    /**
     * Must be a valid position in the data list before show, since onCreate and initView read
     * mData at this index.
     */
    public void setTmIndex(int index) {
        this.index = index;
    }

    /**
     * Count of questions already answered when setAnswer starts, kept so the completion check can
     * tell whether this answer is the one that fills the last gap.
     */
    private int selectNum = 0;

    /**
     * Rebinds all per-question UI for d: the option highlight, the collect button, and the five
     * text views laid out for the current width. It is called once from onCreate and again on
     * every prev/next, so every listener set here replaces the one for the previous question.
     */
    public void onChangeData(JSONObject d) {
        TextView option1 = findViewById(R.id.btn_option1);
        TextView option2 = findViewById(R.id.btn_option2);
        TextView option3 = findViewById(R.id.btn_option3);
        TextView option4 = findViewById(R.id.btn_option4);
        // Clear all four highlights first so the highlight of the previously shown question is not
        // carried over.
        option1.setBackgroundResource(R.drawable.round_gray_big);
        option2.setBackgroundResource(R.drawable.round_gray_big);
        option3.setBackgroundResource(R.drawable.round_gray_big);
        option4.setBackgroundResource(R.drawable.round_gray_big);
        // Each handler highlights only its own option and sends its 0-based position (A=0 … D=3);
        // the answer goes to mData at the current index, read when clicked, not to the d that was
        // bound.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                option2.setBackgroundResource(R.drawable.round_gray_big);
                option3.setBackgroundResource(R.drawable.round_gray_big);
                option4.setBackgroundResource(R.drawable.round_gray_big);
                AnswerSubjectDialog.this.setAnswer(AnswerSubjectDialog.this.mData.get(index), 0);
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1.setBackgroundResource(R.drawable.round_gray_big);
                option2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                option3.setBackgroundResource(R.drawable.round_gray_big);
                option4.setBackgroundResource(R.drawable.round_gray_big);
                AnswerSubjectDialog.this.setAnswer(AnswerSubjectDialog.this.mData.get(index), 1);
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1.setBackgroundResource(R.drawable.round_gray_big);
                option2.setBackgroundResource(R.drawable.round_gray_big);
                option3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                option4.setBackgroundResource(R.drawable.round_gray_big);
                AnswerSubjectDialog.this.setAnswer(AnswerSubjectDialog.this.mData.get(index), 2);
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1.setBackgroundResource(R.drawable.round_gray_big);
                option2.setBackgroundResource(R.drawable.round_gray_big);
                option3.setBackgroundResource(R.drawable.round_gray_big);
                option4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                AnswerSubjectDialog.this.setAnswer(AnswerSubjectDialog.this.mData.get(index), 3);
            }
        });
        try {
            // The value is discarded, but if daan or zhengque is missing this throws, and the
            // catch at the end skips the highlight, collect button and text layout for the
            // question.
            d.getJSONObject("daan").getInt("zhengque");
            // user_answer holds the 0-based option as a string, the same form setAnswer writes; it
            // is absent or null when the question has not been answered.
            if (!d.isNull("user_answer")) {
                // Shifts to 1-based to pick a button, for example user_answer "2" gives 3 and
                // highlights option3; values outside 0–3 highlight nothing.
                int selectIndex = Integer.valueOf(d.getString("user_answer")) + 1;
                if (selectIndex == 1)
                    option1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                else if (selectIndex == 2)
                    option2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                else if (selectIndex == 3)
                    option3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                else if (selectIndex == 4)
                    option4.setBackgroundResource(R.drawable.round_textview_comm_btn);

            }

            ImageView btnCollect = findViewById(R.id.img_collect);
            // A collect value of 2 means collected and shows the active icon; any other value
            // shows the plain icon.
            if (d.getInt("collect") == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = d.getInt("id");
            // The id is captured from this question, so a tap toggles the question that was bound
            // here even after the user moves on.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    map.put("types", "1");
                    // The server toggles the state and returns the new collect value, which sets
                    // the icon; the error message is shown when success is not 1.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", map, json -> {
                        try {
                            int successInt = json.getInt("success");
                            if (successInt == 1) {
                                int collect = json.getJSONObject("data").getInt("collect");
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Writes the new state back into the shared question object, so
                                // returning to this question shows the current icon without
                                // another request.
                                d.put("collect", collect);
                            } else {
                                ToastUtil.toast(mContext, json.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            LinearLayout layoutSubjects = findViewById(R.id.layout_subjects);
            // Deferred with post so the text is measured after layout, when getWidth returns the
            // real width instead of zero.
            layoutSubjects.post(new Runnable() {
                @Override
                public void run() {
                    // This width drives both text wrapping and popup clamping, and is passed on to
                    // every onSelectEvent call.
                    int suiJiWidth = layoutSubjects.getWidth();
                    try {
                        int tmId = d.getInt("id");
                        // The stem is split into lines at wordType 10 with no option letter,
                        // wrapped to the width minus 30dp; for example a 1080px width at density 3
                        // wraps at 990px.
                        SelectTextParam tiganParam = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, d.getString("tigan"), 10, suiJiWidth - DensityUtil.dpToPx(mContext, 30), d.getInt("num"), null, false);
                        textSelectView1.setLinesData(tiganParam.lineList);
                        textSelectView1.setChapterMode(2);
                        // The returned height sizes the view so all wrapped lines fit without
                        // clipping.
                        textSelectView1.setLayoutParams(new LinearLayout.LayoutParams(suiJiWidth - DensityUtil.dpToPx(mContext, 30), tiganParam.height));
                        textSelectView1.invalidate();
                        textSelectView1.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {
                                // The stem passes itself as the anchor view and type 0, so the
                                // popup's vertical offset comes from the stem view's own top.
                                onSelectEvent(textSelectView1, textSelectView1, action, x, y, height, width, selectWords, suiJiWidth, tmId, 0);
                            }
                        });
                        // Options use wordTypes 11–14 and letters A–D and wrap at width minus
                        // 65dp, leaving room for the option button; 1080px at density 3 wraps at
                        // 885px while the view itself stays full width.
                        SelectTextParam option1Param = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, d.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject"), 11, suiJiWidth - DensityUtil.dpToPx(mContext, 65), d.getInt("num"), "A", false);
                        textSelectView2.setLinesData(option1Param.lineList);
                        textSelectView2.setChapterMode(2);
                        textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(suiJiWidth, option1Param.height));
                        textSelectView2.invalidate();

                        textSelectView2.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {
                                // Option views pass their enclosing option layout as the anchor,
                                // since its top is what places the popup relative to the row.
                                onSelectEvent(textSelectView2, findViewById(R.id.layout_option_1), action, x, y, height, width, selectWords, suiJiWidth, tmId, 1);
                            }
                        });
                        SelectTextParam option2Param = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, d.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject"), 12, suiJiWidth - DensityUtil.dpToPx(mContext, 65), d.getInt("num"), "B", false);
                        textSelectView3.setLinesData(option2Param.lineList);
                        textSelectView3.setChapterMode(2);
                        textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(suiJiWidth, option2Param.height));
                        textSelectView3.invalidate();

                        textSelectView3.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {
                                onSelectEvent(textSelectView3, findViewById(R.id.layout_option_2), action, x, y, height, width, selectWords, suiJiWidth, tmId, 2);
                            }
                        });

                        SelectTextParam option3Param = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, d.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject"), 13, suiJiWidth - DensityUtil.dpToPx(mContext, 65), d.getInt("num"), "C", false);
                        textSelectView4.setLinesData(option3Param.lineList);
                        textSelectView4.setChapterMode(2);
                        textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(suiJiWidth, option3Param.height));
                        textSelectView4.invalidate();

                        textSelectView4.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {
                                onSelectEvent(textSelectView4, findViewById(R.id.layout_option_3), action, x, y, height, width, selectWords, suiJiWidth, tmId, 3);
                            }
                        });

                        SelectTextParam option4Param = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, d.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject"), 14, suiJiWidth - DensityUtil.dpToPx(mContext, 65), d.getInt("num"), "D", false);
                        textSelectView5.setLinesData(option4Param.lineList);
                        textSelectView5.setChapterMode(2);
                        textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(suiJiWidth, option4Param.height));
                        textSelectView5.invalidate();

                        textSelectView5.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {
                                onSelectEvent(textSelectView5, findViewById(R.id.layout_option_4), action, x, y, height, width, selectWords, suiJiWidth, tmId, 4);
                            }
                        });
                        // Called after all five views have their lines, so existing marks are
                        // drawn over the new text.
                        textSelectView1.setMarkWordShow();
                        textSelectView2.setMarkWordShow();
                        textSelectView3.setMarkWordShow();
                        textSelectView4.setMarkWordShow();
                        textSelectView5.setMarkWordShow();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog in a fixed order: window features before content, content before view
     * lookups, and views before the first data binding. The popup button listeners are attached
     * last, once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With FLAG_NOT_FOCUSABLE the dialog does not take input focus, so the activity underneath
        // stays interactive alongside it.
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //则弹窗后其它地方不会有昏暗的效果
        this.getWindow().setDimAmount(0f);
        // Must come before changeDialogStyle's siblings that call findViewById, which returns null
        // until the layout is set.
        setContentView(R.layout.dialog_answer_subject);
        changeDialogStyle();
        initView();
        // Throws if setData was not called or the index is out of range, since mData is read
        // directly.
        onChangeData(mData.get(index));
        //---------------------------------------------------------------------------- 以下是智能解析题目时长按单词的事件-------------------------------------------------------------------------------------------------------------------------------------------
        // 复制
        initBtnCopyEvent();
       // 添加删除标记 添加删除划线
        initBtnAddLineEvent();
       // 添加批注
        initBtnAddNoteEvent();
        // 报错
        initBtnReportErr();
    }

    /**
     * Makes the dialog a full-width panel at the bottom that is only as tall as its content.
     */
    private void changeDialogStyle() {
        Window mWindow = getWindow();
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            if (params != null) {
                // 弹窗以外区域的触摸事件交给下层窗口处理
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // WRAP_CONTENT lets the height follow the question's length rather than filling
                // the screen.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                mWindow.setAttributes(params);
            }
        }
    }

    /**
     * Looks up all views, wires prev/next and close, and sets each nav button's enabled look from
     * the starting index.
     */
    private void initView() {
        mDrawBoardScrollView = findViewById(R.id.scroll_view);
        mDrawBoardInnerView = findViewById(R.id.real_layout);
        mPopOperationLayout = findViewById(R.id.layout_pop_operation);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);
        // The underline button is forced visible here, and setAddLineState later only changes its
        // icon, text and size.
        findViewById(R.id.btn_add_line).setVisibility(View.VISIBLE);
        textSelectView1 = findViewById(R.id.tv_tigan);
        textSelectView2 = findViewById(R.id.tv_option1);
        textSelectView3 = findViewById(R.id.tv_option2);
        textSelectView4 = findViewById(R.id.tv_option3);
        textSelectView5 = findViewById(R.id.tv_option4);
        viewList.add(textSelectView1);
        viewList.add(textSelectView2);
        viewList.add(textSelectView3);
        viewList.add(textSelectView4);
        viewList.add(textSelectView5);
        // Empty listeners act as placeholders until onChangeData runs its posted layout and
        // installs the real ones.
        textSelectView1.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {

            }
        });
        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {

            }
        });
        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {

            }
        });
        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {

            }
        });
        textSelectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int action, float x, float y, float height, float width, List<Word> selectWords) {

            }
        });
        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);
        // At the first question, prev is drawn gray; the button is not disabled, but its click
        // handler ignores taps at index 0.
        if (index == 0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
        }

        // Same rule for next at the last position; a single-item list draws both buttons gray.
        if (index == mData.size() - 1) {
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }

        // Moves back one question, gives next the active look, hides any open popup from the old
        // question, rebinds, then tells the host the new index and asks it to reopen its drawing
        // board.
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index > 0) {
                    index--;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));
                    // The popup's position belongs to the old question's text, so it is hidden
                    // before the content changes.
                    mPopOperationLayout.setVisibility(View.GONE);
                    onChangeData(mData.get(index));
                    ((ExamPhoneActivity) mContext).setTmIndex(index);
                    ((ExamPhoneActivity) mContext).reOpenDrawBoard();
                }
            }
        });
        // Mirror of prev: moves forward, grays next on reaching the last item, and reactivates
        // prev.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Registering a listener makes this layout clickable, so taps on it are consumed by it.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Only dismisses; nothing from this dialog is saved or sent here.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    /**
     * Handles selection events from all five views. x == -2 opens a single-word dialog; x == -1
     * hides the popup; any other value shows and places it. Placement clamps left to the panel
     * width and uses y against the anchor's top to choose above or below, moving a triangle to
     * point at the selection.
     */
    private void onSelectEvent(TextSelectView textSelectView, View view, int action, float x, float y, float height, float width, List<Word> selectWords, int suiJiWidth, int tmId,int type) {
        // Clears selections in the other four views so only one view holds a selection at a time;
        // this relies on type matching viewList order.
        for(int i=0;i<viewList.size();i++){
            if(i != type){
                viewList.get(i).refresh();
            }
        }
        // Stored before any early return, so the buttons and the word dialog both see the current
        // selection.
        mSelectWords = selectWords;
        // -1 and -2 are sentinel x values; only a real coordinate shows the popup and refreshes
        // the underline button's state.
        if (x != -1 && x != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
            setAddLineState();
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }

        // In this case the first selected word goes to WordPhoneDialog and no positioning happens;
        // an empty list would throw at get(0).
        if (x == -2) {
            WordPhoneDialog wordPhoneDialog = new WordPhoneDialog(mContext, textSelectView);
            wordPhoneDialog.setWord(selectWords.get(0), mPid, tmId, action);
            wordPhoneDialog.show();
            return;
        }
        // getTop is relative to the parent, so the popup's vertical position is computed in the
        // parent's coordinates.
        int top = view.getTop();

        // The popup is positioned through its RelativeLayout margins, so its parent must be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        // 重置大小
        int dialogWidth = DensityUtil.dpToPx(mContext, 236);
        layoutParams.width = dialogWidth;
        int h = DensityUtil.dpToPx(mContext, 70);
        int leftPos = 0;

        // The popup is shifted 50dp right of the touch point. Example at density 3: width 1080,
        // popup 708px, x 500 gives x2 650; 650+708 exceeds 1080, so left is clamped to 372.
        float x2 = x + DensityUtil.dpToPx(mContext, 50);
        if (x2 + dialogWidth - 0 > suiJiWidth) { // 当前窗口超出屏幕
            leftPos = suiJiWidth - dialogWidth;
        } else {
            leftPos = (int) x2;
        }
        int topPos = 0;
        // Uses a 70dp height to test whether the popup fits above the selection; for example top
        // 0, y 100 and h 210 gives −110, so it goes below.
        if (top + y - h < 0) { // 上面放不下 放下面
            // Below places the popup at the anchor's top plus the selection height, and shows the
            // upward-pointing triangle.
            topPos = (int) height + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParamsTriangle = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            int minLeft = DensityUtil.dpToPx(mContext, 10);
            // Triangle margin is x2 minus left, with a 10dp floor. In the clamped example 650−372
            // = 278 is used; when no clamping happens x2 equals left, so the margin falls back to
            // 10dp.
            int xItem = (int) x2;
            if (xItem > leftPos) {
                int h2 = xItem - leftPos;
                if (h2 > minLeft) {
                    layoutParamsTriangle.setMargins(xItem - leftPos, 0, 0, 0);
                } else {
                    layoutParamsTriangle.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
                }
            } else {
                layoutParamsTriangle.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(layoutParamsTriangle);
        } else {

            // Above places the popup 60dp over the touch y and shows the downward-pointing
            // triangle, using the same margin rule.
            topPos = (int) (y - DensityUtil.dpToPx(mContext, 60)) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParamsTriangle = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            int minLeft = DensityUtil.dpToPx(mContext, 10);
            int xItem = (int) x2;
            if (xItem > leftPos) {
                int h2 = xItem - leftPos;
                if (h2 > minLeft) {
                    layoutParamsTriangle.setMargins(xItem - leftPos, 0, 0, 0);
                } else {
                    layoutParamsTriangle.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
                }
            } else {
                layoutParamsTriangle.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(layoutParamsTriangle);
        }

        // Only left and top margins are set; right and bottom stay zero.
        layoutParams.setMargins(leftPos, topPos, 0, 0);

        mPopOperationLayout.setLayoutParams(layoutParams);    // 左上右下
    }

    /**
     * Copies the selected words to the clipboard after hiding the popup and clearing every
     * highlight.
     */
    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                // Each word is followed by a space, so ["take","off"] becomes "take off " with a
                // trailing space.
                String finalStr = "";
                for (Word word : mSelectWords) {
                    finalStr += word.text + " ";
                }
                CopyLinkTextHelper.getInstance(mContext).CopyText(finalStr);
            }
        });
    }

    /**
     * Toggles underline marks for the selection; the mode comes from mIsAllSame, set when the
     * popup was opened.
     */
    private void initBtnAddLineEvent() {
        mBtnAddLine = findViewById(R.id.btn_add_line);
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                // When every word is already marked, the matching mark ids are looked up and
                // deleted as a group; otherwise a new mark is added.
                if (mIsAllSame) {
                    // Ids are joined with a trailing comma, such as "5,9,", and words with no mark
                    // id are skipped.
                    String ids = "";
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word item = mSelectWords.get(i);
                        String tagText = mPid + "_" + item.pIndex + "_" + item.index + "_" + item.text + "_" + item.wordType;
                        // The tag format pid_pIndex_index_text_wordType must match the one used by
                        // buildAddMarkParams and setAddLineState, or the lookup finds nothing.
                        String wordId = ((ExamPhoneActivity) mContext).markId(tagText);
                        if (!TextUtils.isEmpty(wordId)) {
                            ids += wordId + ",";
                        }
                    }

                    ((ExamPhoneActivity) mContext).deleteNote(ids, true);
                } else {
                    // On success the host reloads its data, which is how the new underline becomes
                    // visible.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/adddNotes", buildAddMarkParams(), json -> {
                        try {
                            int successInt = json.getInt("success");
                            if (successInt == 1) {
                                ((ExamPhoneActivity) mContext).getData();
                            } else {
                                ToastUtil.toast(mContext, json.getString("msg"));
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
     * Builds an add-mark request with marktypes 1, joining one tag per selected word with ##^^##.
     */
    private HashMap<String, String> buildAddMarkParams() {
        String listStr = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word item = mSelectWords.get(i);
            String str = mPid + "_" + item.pIndex + "_" + item.index + "_" + item.text + "_" + item.wordType;
            // The separator goes between items only; with pid 7 two words give
            // "7_0_3_take_10##^^##7_0_4_off_10", and an empty selection gives an empty string.
            listStr += str + (i == mSelectWords.size() - 1 ? "" : "##^^##");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", mPid);
        map.put("marktypes", "1");
        map.put("tagtexts", listStr);
        return map;
    }

    /**
     * Adds a note for the selection, or edits the existing note when the host reports one that
     * covers exactly these words.
     */
    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                // A non-null result is the existing mark, sent to editNote so a second note is not
                // created for the same words.
                JSONObject markItem = ((ExamPhoneActivity) mContext).isSameNoteDialog(mSelectWords);
                if (markItem != null) {
                    editNote(markItem, false);
                } else {
                    // The title is built from the selection before show, and the request is sent
                    // only when the user confirms.
                    AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
                    CommentAppUtil.noteTitle(mSelectWords, addNoteDialog);
                    addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String content) {
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", buildAddNoteParams(content), json -> {
                                try {
                                    int successInt = json.getInt("success");
                                    if (successInt == 1) {
                                        ((ExamPhoneActivity) mContext).getData();
                                    } else {
                                        ToastUtil.toast(mContext, json.getString("msg"));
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
     * Opens the note editor prefilled with the mark's content and a quote line built from its duan
     * and tagtext. Confirming sends modNote with the mark's id so the note is updated in place,
     * and keeps its tagtext, duan and title.
     */
    public void editNote(JSONObject markItem, boolean isOpenNoteDialog) {
        AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
        try {
            // If either field is missing, the exception is logged and the dialog still opens with
            // whatever was set before the failure.
            addNoteDialog.setContent(markItem.getString("content"));
            addNoteDialog.setMarkContent("引用：" + markItem.getString("duan") + " ——" + CommentAppUtil.tagText(markItem.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                try {

                    // marktype 4 is the note type, the same value buildAddNoteParams sends for new
                    // notes.
                    Map map = new HashMap();
                    map.put("id", String.valueOf(markItem.getInt("id")));
                    map.put("pzid", mPid);
                    map.put("marktype", "4");
                    map.put("tagtext", markItem.getString("tagtext"));
                    map.put("duan", markItem.getString("duan"));
                    map.put("content", content);
                    map.put("title", markItem.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", map, json -> {
                        try {
                            int successInt = json.getInt("success");
                            if (successInt == 1) {
                                ((ExamPhoneActivity) mContext).getData();
                            } else {
                                ToastUtil.toast(mContext, json.getString("msg"));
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
     * Builds a new-note request. Unlike the mark tags, it labels word types 10–14 as tigan and
     * A–D, ends every tag with &,&, and derives a location label for duan.
     */
    private HashMap<String, String> buildAddNoteParams(String content) {
        int currentPageNum = 1;
        int zhangNum = 1;
        String tagTextList = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word item = mSelectWords.get(i);
            // Paragraph and sentence numbers come only from the first selected word; pIndex is
            // shifted to 1-based.
            if (i == 0) {
                currentPageNum = item.pIndex + 1;
                zhangNum = item.sentenceIndex;
            }
            // For example wordType 12 gives "B"; any other type keeps its number as text.
            String wType = item.wordType == 10 ? "tigan" : (item.wordType == 11 ? "A" : (item.wordType == 12 ? "B" : (item.wordType == 13 ? "C" : (item.wordType == 14 ? "D" : String.valueOf(item.wordType)))));
            String str = mPid + "_" + item.pIndex + "_" + item.index + "_" + item.text + "_" + wType;
            // The separator follows every item, including the last, which is what the suffix
            // checks below depend on.
            tagTextList += str + "&,&";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", mPid);
        map.put("marktype", "4");
        map.put("tagtext", tagTextList);
        // A label followed by &,& shows the selection came from this question's stem or options,
        // not from passage text.
        if (tagTextList.contains("_tigan&,&") || tagTextList.contains("_A&,&") || tagTextList.contains("_B&,&") || tagTextList.contains("_C&,&") || tagTextList.contains("_D&,&")) {
            // For example tmNum 3 and option B give "3题B选项"; with tmNum 0 no duan is put at all.
            if (mSelectWords.get(0).option != null && mSelectWords.get(0).tmNum != 0) {
                map.put("duan", mSelectWords.get(0).tmNum + "题" + mSelectWords.get(0).option + "选项");
            } else if (mSelectWords.get(0).tmNum != 0) {
                map.put("duan", mSelectWords.get(0).tmNum + "题");
            }
        } else {
            // For passage text the label is paragraph and sentence, such as pIndex 1 and
            // sentenceIndex 4 giving "2段4句".
            map.put("duan", currentPageNum + "段" + zhangNum + "句");
        }
        map.put("content", content);
        map.put("title", "");
        return map;
    }

    /**
     * Opens the error report dialog with the selected text joined by spaces, then hides the popup
     * and clears highlights; the report itself is sent from ReportErrDialog.
     */
    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String finalStr = "";
                for (Word word : mSelectWords) {
                    finalStr += word.text + " ";
                }
                ReportErrDialog reportErrDialog = new ReportErrDialog(mContext);
                Map<String, String> param = new HashMap<>();
                param.put("word", "");
                param.put("reporttype", "2");
                param.put("userecontent", finalStr);
                param.put("pid", "12");
                param.put("year", "2023");
                param.put("pz_id", mPid);
                reportErrDialog.setData(param);
                reportErrDialog.show();
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
            }
        });
    }

    /**
     * Clears the selection highlight in all five text views; each popup action calls it after
     * hiding the popup.
     */
    private void allRefresh() {
        textSelectView1.refresh();
        textSelectView2.refresh();
        textSelectView3.refresh();
        textSelectView4.refresh();
        textSelectView5.refresh();
    }

    /**
     * Linear scan for an exact tagtext match; entries that fail to parse are logged and skipped,
     * not counted as matches.
     */
    private boolean isInMarkList(String tag) {
        for (int i = 0; i < mMarkJSONArray.length(); i++) {
            try {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                if (jsonObject.getString("tagtext").equals(tag)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Decides whether the underline button adds or removes marks and resizes it to fit its label,
     * storing the result for initBtnAddLineEvent.
     */
    private void setAddLineState() {
        // Starts true, so an empty selection never enters the loop and shows the remove state.
        boolean isAllSame = true;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String tag = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            if (!isInMarkList(tag)) {
                isAllSame = false;
            }
        }
        ImageView imgBtn = findViewById(R.id.img_add_line);
        TextView tvBtn = findViewById(R.id.tv_add_line);
        LinearLayout copyLinearLayout = findViewById(R.id.btn_copy);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnAddLine.getLayoutParams();
        LinearLayout.LayoutParams copyLayoutParams = (LinearLayout.LayoutParams) copyLinearLayout.getLayoutParams();
        // The remove state uses a 50dp button with 20dp gaps, and the add state uses 30dp with
        // 30dp gaps.
        if (isAllSame) {
            imgBtn.setImageResource(R.drawable.icon_cancle_line);
            tvBtn.setText("取消划线");
            layoutParams.width = DensityUtil.dpToPx(mContext, 50);
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(mContext, 20), 0);
            copyLayoutParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 20), 0);

        } else {
            imgBtn.setImageResource(R.drawable.icon_add_line);
            tvBtn.setText("划线");
            layoutParams.width = DensityUtil.dpToPx(mContext, 30);
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(mContext, 30), 0);
            copyLayoutParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 30), 0);
        }
        mBtnAddLine.setLayoutParams(layoutParams);
        copyLinearLayout.setLayoutParams(copyLayoutParams);
        // Written last, so the underline click reads the state that matches the icon now shown.
        mIsAllSame = isAllSame;
    }

    /**
     * Sends the chosen option for subject to the server and, on success, records it locally and
     * checks whether the whole set is now answered.
     */
    private void setAnswer(JSONObject subject, int option) {
        try {
            // Recounted on every call so answers made on earlier questions are included.
            selectNum = 0;
            for (JSONObject item : mData) {
                if (!item.isNull("user_answer")){
                    selectNum++;
                }
            }
            Map map = new HashMap();
            // The server uses the question's pzid field here, not mPid.
            map.put("pz_id", String.valueOf(subject.getInt("pzid")));
            map.put("xtm_id", String.valueOf(subject.getInt("id")));
            map.put("option", String.valueOf(option));
            CommentAppUtil.autoWrongParams(map, mContext);
            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", map, (json) -> {
                try {
                    int success = json.getInt("success");
                    if (success == 1) {
                        // Stored as the same 0-based string that onChangeData reads back to
                        // highlight the option.
                        subject.put("user_answer", String.valueOf(option));
                        boolean isComplete = true;
                        for (JSONObject item : mData) {
                            if (item.isNull("user_answer")) {
                                isComplete = false;
                            }
                        }
                        // selectNum counts answers that existed before this request, so completion
                        // fires only when all but one item were already answered and this answer
                        // fills the last gap. Re-answering after all are done does not fire.
                        if (isComplete && selectNum == mData.size() - 1) {
                            ((ExamPhoneActivity) mContext).onSubjectComplete();
                        }
                    } else {
                        ToastUtil.toast(mContext, json.getString("msg"));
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
