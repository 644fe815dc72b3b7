/*
 * Shows one question from a list in a dialog pinned to the bottom of the host window, with its
 * option grid, its stem text, a collect toggle and previous/next buttons. Choosing an option posts
 * the answer and writes it back into the shared question object. Selecting stem text opens a
 * floating popup whose copy, underline, note and report buttons all act on the last selection.
 * Whether the underline button adds or removes marks depends on matching word tag texts against
 * the mark array. The host ExamPhoneActivity lays out the stem lines, resolves mark ids and notes,
 * and reloads data after each change. setData, setIndex and setMarkArr must be called before the
 * dialog is shown.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.adapter.Subject462InnerAdapter;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerSubject462Dialog extends Dialog{
    /**
     * Question objects from setData. Fields read here are user_answer, daan.xx, id, tigan, num,
     * collect and pzid. The caller's list is kept by reference, so writes to user_answer, collect
     * and the options' isActive flags land in the caller's own objects.
     */
    private List<JSONObject> mData;
    /**
     * Position in mData of the question on screen. It must lie in 0..mData.size()-1 before
     * onCreate runs. The prev/next buttons move it, and each move is reported to the host through
     * setTmIndex.
     */
    private int index = 0;
    private TextSelectView textSelectView;
    private String mPid;
    private LinearLayout mPopOperationLayout;
    /**
     * The words from the most recent TextSelectView event. Each event replaces the whole list, and
     * the copy, underline, note and report buttons all read it.
     */
    private List<Word> mSelectWords = new ArrayList<>();
    private View mTopTriangleView, mBottomTriangleView;
    private LinearLayout mBtnAddLine;
    /**
     * Set by setAddLineState. It is true when every selected word's tag text is already in the
     * mark array, and it is also true for an empty selection because the loop never clears it. The
     * underline click handler reads it to choose between deleting marks and adding them.
     */
    private boolean mIsAllSame = false;
    /**
     * Views that onSelectEvent refreshes when a different view reports a selection. Only the stem
     * view is added here, at index 0.
     */
    private List<TextSelectView> viewList = new ArrayList<>();
    /**
     * Entries are expected to hold a "tagtext" string. It stays null until setMarkArr is called,
     * and isInMarkList reads it whenever the popup opens, so it has to be set before the user
     * selects any text.
     */
    private JSONArray mMarkJSONArray;

    private TextView mBtnPre, mBtnNext;
    /**
     * Number of questions that already had an answer when the latest option click was made.
     * setAnswer counts it before its request so the reply callback can tell whether this click
     * completed the set.
     */
    private int selectNum = 0;
    private Context mContext;

    public AnswerSubject462Dialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    public void setMarkArr(JSONArray markJSONArray) {
        this.mMarkJSONArray = markJSONArray;
    }


    /**
     * Scans the mark array in order and stops at the first entry whose tagtext matches exactly. An
     * entry without a tagtext is logged and skipped rather than ending the scan.
     */
    private boolean isInMarkList(String tagText) {
        for (int i=0;i< mMarkJSONArray.length();i++) {
            try {
                JSONObject obj = mMarkJSONArray.getJSONObject(i);
                String tt = obj.getString("tagtext");
                if (tt.equals(tagText)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }




     /**
      * Works out whether the whole current selection is already marked, then switches the
      * underline button between its cancel form and its add form. The cancel form is 50dp wide
      * with 20dp right margins on the button and on copy. The add form is 30dp wide with 30dp
      * margins. The result is stored for the click handler.
      */
     private void setAddLineState() {
         boolean isAllSame = true;
         for(int i=0;i<mSelectWords.size();i++) {
             Word word = mSelectWords.get(i);
             // Tag text is pid_pIndex_index_text_wordType. For example, pid "7" with word 3
             // "apple" of paragraph 0 and type 10 gives "7_0_3_apple_10". buildAddMarkParams must
             // build the same key, or marks added there will not be recognised here.
             String tagText = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
             if (!isInMarkList(tagText)) {
                 isAllSame = false;
             }
         }

         ImageView imgAddLine = findViewById(R.id.img_add_line);
         TextView tvAddLine = findViewById(R.id.tv_add_line);

         LinearLayout btnCopy = findViewById(R.id.btn_copy);

         // Casting to LinearLayout.LayoutParams requires both buttons to sit directly inside a
         // LinearLayout in the layout file.
         LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) mBtnAddLine.getLayoutParams();
         LinearLayout.LayoutParams btnCopyParams = (LinearLayout.LayoutParams) btnCopy.getLayoutParams();

         if (isAllSame) {
             imgAddLine.setImageResource(R.drawable.icon_cancle_line);
             tvAddLine.setText("取消划线");
             btnLayoutParams.width = DensityUtil.dpToPx(mContext, 50);
             btnLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(mContext, 20), 0);

             btnCopyParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 20), 0);
         } else {
             imgAddLine.setImageResource(R.drawable.icon_add_line);
             tvAddLine.setText("划线");
             btnLayoutParams.width = DensityUtil.dpToPx(mContext, 30);
             btnLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(mContext, 30), 0);
             btnCopyParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, DensityUtil.dpToPx(mContext, 30), 0);
         }

         mBtnAddLine.setLayoutParams(btnLayoutParams);
         btnCopy.setLayoutParams(btnCopyParams);

         mIsAllSame = isAllSame;
     }


    /**
     * Stores the references only. Nothing is drawn until onCreate, and later calls do not redraw a
     * dialog that is already shown.
     */
    public void setData(List<JSONObject> data, String pid) {
        this.mData = data;
        this.mPid = pid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Rebuilds everything that depends on the current question: the option grid, the stem text
     * view and the collect icon. onCreate and both navigation buttons call it, and each call
     * replaces the earlier adapter and click listeners. Any JSON failure stops the remaining steps
     * and is only logged.
     */
    private void onChangeData(JSONObject data) {
        try {
            //刷新界面
            NoScrollGridView gridView = findViewById(R.id.option_gridview);
            List<JSONObject> tmpList = new ArrayList<>();
            int userAnswer;
            // A null answer or one that is not all digits becomes -1, so no option is highlighted.
            // For example, "2" highlights the third option.
            if (data.isNull("user_answer") || !data.getString("user_answer").matches("[0-9]+")) {
                userAnswer = -1;
            } else {
                userAnswer = Integer.valueOf(data.getString("user_answer"));
            }
            JSONObject daan = data.getJSONObject("daan");
            JSONArray options = daan.getJSONArray("xx");

            for (int i=0;i<options.length();i++) {
                JSONObject option = options.getJSONObject(i);
                // The isActive flag is written into the option objects inside data itself, so the
                // highlight stays when this question is shown again.
                if (userAnswer == i) {
                    option.put("isActive", true);
                } else {
                    option.put("isActive", false);
                }

                tmpList.add(option);
            }
            Subject462InnerAdapter subject462InnerAdapter = new Subject462InnerAdapter(mContext, R.layout.adapter_subject_inner, tmpList);
            gridView.setAdapter(subject462InnerAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // All flags are cleared before the tapped option is set, so only one
                        // option can be active at a time.
                        for(int j=0;j<tmpList.size();j++) {
                            JSONObject jsonObject = tmpList.get(j);
                            jsonObject.put("isActive", false);
                        }
                        JSONObject jsonObject = tmpList.get(position);
                        jsonObject.put("isActive", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The JSON flags change at once, but the grid is only redrawn about 300 ms
                    // later through a new Handler on the calling thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            subject462InnerAdapter.notifyDataSetChanged();
                        }
                    }, 300);

                    // The answer is posted as soon as the option is tapped. The local highlight
                    // has already been set and does not wait for the server reply.
                    setAnswer(data, position);

                }
            });

            //绘制下局部
            LinearLayout layoutSubject = findViewById(R.id.layout_subjects);
            // Runs after the next layout pass so that getWidth returns the measured width. Before
            // layout it would be 0, and the stem would wrap against a zero width.
            layoutSubject.post(new Runnable() {
                @Override
                public void run() {
                    int layoutWidth = layoutSubject.getWidth();
                    try {
                        int tmId = data.getInt("id");
                        String duan = data.getString("tigan");
                        int tmNum = data.getInt("num");

                        // The line layout comes from the host activity, which is cast to
                        // ExamPhoneActivity. The usable width is the container width minus 44dp.
                        // For example, a 1080px container at density 3 leaves 1080-132 = 948px.
                        SelectTextParam param = ((ExamPhoneActivity) mContext).getWordLine(index, tmId, duan, 10, layoutWidth- DensityUtil.dpToPx(mContext, 44), tmNum, null, false);

                        textSelectView.setLinesData(param.lineList);
                        textSelectView.setChapterMode(2);
                        // The height reported by the host's layout sizes the view so that every
                        // wrapped line fits.
                        textSelectView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth- DensityUtil.dpToPx(mContext, 44), param.height));
                        textSelectView.invalidate();
                        textSelectView.setEventListener(new TextSelectView.EventListener() {
                            @Override
                            public void onEvent(int event, float x, float y, float w, float h, List<Word> selectWords) {
                                // The real selection listener replaces the empty one set in
                                // initView. The event code goes in as onSelectEvent's tmIndex
                                // argument, the stem container is the anchor, and the view slot is
                                // 0.
                                onSelectEvent(findViewById(R.id.layout_tigan), event, x, y, w, h, selectWords, layoutWidth, tmId, 0);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            //收藏
            ImageView imgCollect = findViewById(R.id.img_collect);
            // The server value 2 shows the active collect icon, and any other value shows the
            // plain icon.
            if (data.getInt("collect") == 2) {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                imgCollect.setImageResource(R.drawable.icon_collect);
            }
            // The id is read once here so the click listener can capture it as an effectively
            // final local.
            int id = data.getInt("id");
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    // Posts a toggle request for this question. The collect value the server
                    // returns picks the icon and is written back into data, so the icon is correct
                    // when the user navigates back. A failure only shows the server message.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", params, object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                int type = object.getJSONObject("data").getInt("collect");
                                if (type == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                data.put("collect", type);
                            } else {
                                ToastUtil.toast(mContext, object.getString("msg"));
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    });

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true when some question other than the one at myIndex already has option as its
     * answer. For example, with answers ["1", null, "3"], option 3 gives true for myIndex 0 and
     * false for myIndex 2.
     */
    private boolean isBtnAnswered(int option, int myIndex) {
        for(int i=0;i<mData.size();i++) {
            JSONObject jsonObject = mData.get(i);
            if (!jsonObject.isNull("user_answer")) {
                try {
                    int hasAnswer =  Integer.valueOf(jsonObject.getString("user_answer"));
                    if (option == hasAnswer && i != myIndex) {
                        return true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView. FLAG_NOT_FOCUSABLE keeps the window
        // from taking input focus.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_answer_subject_462);
        // The order matters. initView must run before onChangeData, which uses textSelectView and
        // the navigation state. The popup buttons are wired last, and setAddLineState, which needs
        // mBtnAddLine, runs only on later selection events.
        changeDialogStyle();
        initView();
        onChangeData(mData.get(index));

        initBtnCopyEvent();
        initBtnAddLineEvent();
        initBtnAddNoteEvent();
        initBtnReportErr();
    }

    /**
     * Makes the window full width and as tall as its content, and pins it to the bottom edge.
     */
    private void changeDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                    // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                    // window reach the activity behind.
                    lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM;//弹窗位置
                    window.setAttributes(lp);
            }
        }
    }


    /**
     * Binds the shared views and sets up navigation and closing. The stem view gets an empty
     * listener for now, so selections made before the first layout pass in onChangeData do
     * nothing.
     */
    private void initView() {
        mPopOperationLayout = findViewById(R.id.layout_pop_operation);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);
        textSelectView = findViewById(R.id.tv_tigan);
        viewList.add(textSelectView);
        textSelectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float x, float y, float w, float h, List<Word> selectWords) {

            }
        });



        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);

        // The previous button is greyed out on the first question and the next button on the last.
        // A single-question list greys out both.
        if (index==0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));
        }

        if (index==mData.size()-1) {
            mBtnNext.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnNext.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
            mBtnNext.setTextColor(Color.parseColor("#272625"));
        }

        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the first question. Otherwise it moves back, hides any open
                // popup from the old question, reloads the content, and tells the host the new
                // index before reopening its draw board.
                if (index > 0) {
                    index--;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }

                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));

                    mPopOperationLayout.setVisibility(View.GONE);
                    onChangeData(mData.get(index));
                    ((ExamPhoneActivity)mContext).setTmIndex(index);
                    ((ExamPhoneActivity)mContext).reOpenDrawBoard();
                }
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the mirror of the previous button, bounded by the last index.
                if (index < mData.size()-1) {
                    index++;

                    if (index == mData.size()-1) {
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

        View realLayout = findViewById(R.id.real_layout);
        // Giving the content root a click listener makes it clickable, so taps on blank areas are
        // consumed there.
        realLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        View btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * Handles a stem selection. An x of -1 hides the popup. An x of -2 means a single word and
     * opens the word dialog with selectWords.get(0), so the list must not be empty then. Any other
     * x shows the popup beside the selection. Positions are in pixels, and the horizontal offset
     * is 20dp for view 0 or 50dp for other views.
     */
    private void onSelectEvent(View v, int tmIndex, float x, float y, float w, float h, List<Word> selectWords, int selectWidth, int tmId, int select) {
        for (int k = 0; k< viewList.size(); k++){
            if(k != select){
                viewList.get(k).refresh();
            }
        }
        mSelectWords = selectWords;
        // For -1 the position is still worked out below, but the popup stays hidden.
        if (x != -1 && x != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
            setAddLineState();
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }

        if (x == -2) { //如果选择的单个单词
            WordPhoneDialog wordAssistDialog = new WordPhoneDialog(mContext, textSelectView);
            wordAssistDialog.setWord(selectWords.get(0), mPid, tmId, tmIndex);
            wordAssistDialog.show();
        } else {
            //计算显示的
            LinearLayout subjectLayout = findViewById(R.id.layout_subjects);
            int yOffset = findViewById(R.id.layout_subjects).getTop();
            int topOffset = v.getTop();
            // View 0 uses only the anchor's top. Other views also add the subjects container's top
            // and subtract its scroll, which turns the offset into dialog coordinates.
            if (select != 0) {
                topOffset = topOffset + yOffset - subjectLayout.getScrollY();
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
            int popWidth = DensityUtil.dpToPx(mContext, 180);
            layoutParams.width = popWidth;

            int desireMarginLeft = (int) (x + (select == 0 ? DensityUtil.dpToPx(mContext, 20) : DensityUtil.dpToPx(mContext, 50)));
            int subjectMarginLeft = 0;
            // Keeps the 180dp popup inside selectWidth. For example, at density 2 with x=400 and
            // width 700, the desired left is 440 and 440+360=800>700, so left becomes 340.
            if (desireMarginLeft + popWidth > selectWidth) {
                subjectMarginLeft = selectWidth - popWidth;
            } else {
                subjectMarginLeft = desireMarginLeft;
            }

            int popHeight = DensityUtil.dpToPx(mContext, 70);

            int layoutMargin = 0;
            // If a 70dp popup above the selection would start above the top edge, it goes below
            // the selection with its top triangle. Otherwise it sits 60dp above y with its bottom
            // triangle.
            if (topOffset + y - popHeight < 0) {
                layoutMargin = (int) h + topOffset;
                mTopTriangleView.setVisibility(View.VISIBLE);
                mBottomTriangleView.setVisibility(View.GONE);

                LinearLayout.LayoutParams triangleLayoutParams = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
                int triangleSpace = (int) (x + (select == 0 ? DensityUtil.dpToPx(mContext, 20) : DensityUtil.dpToPx(mContext, 50)));

                // The triangle points at the selection start relative to the popup's left edge,
                // with a minimum of 10dp. For example, a start of 440 with left 340 gives a margin
                // of 100. A start at or left of 340 at density 2 gives the 20px minimum.
                if (triangleSpace > subjectMarginLeft) {
                    int tmp = DensityUtil.dpToPx(mContext, 10);
                    int extra = triangleSpace - subjectMarginLeft;
                    triangleLayoutParams.setMargins(extra > tmp ? extra : tmp, 0, 0, 0);
                } else {
                    triangleLayoutParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
                }
                mTopTriangleView.setLayoutParams(triangleLayoutParams);
            } else {
                layoutMargin = (int) (y - DensityUtil.dpToPx(mContext, 60)) + topOffset;
                mTopTriangleView.setVisibility(View.GONE);
                mBottomTriangleView.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams triangleLayoutParams = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
                int triangleSpace = (int) (x + (select == 0 ? DensityUtil.dpToPx(mContext, 20) : DensityUtil.dpToPx(mContext, 50)));

                if (triangleSpace > subjectMarginLeft) {
                    int tmp = DensityUtil.dpToPx(mContext, 10);
                    int extra = triangleSpace - subjectMarginLeft;
                    triangleLayoutParams.setMargins(extra > tmp ? extra : tmp, 0, 0, 0);
                } else {
                    triangleLayoutParams.setMargins(DensityUtil.dpToPx(mContext, 10), 0, 0, 0);
                }
                mBottomTriangleView.setLayoutParams(triangleLayoutParams);
            }

            layoutParams.setMargins(subjectMarginLeft, layoutMargin, 0, 0);
            mPopOperationLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Hides the popup, clears the highlight and copies the selected words joined by spaces,
     * keeping a trailing space. For example, ["a","b"] becomes "a b ".
     */
    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                String showText = "";
                for (int k=0;k< mSelectWords.size();k++) {
                    Word word = mSelectWords.get(k);
                    showText += word.text + " ";
                }
                CopyLinkTextHelper.getInstance(mContext).CopyText(showText);
            }
        });
    }


    /**
     * If every selected word is already marked, the handler asks the host for each mark id and
     * deletes them as a comma list with a trailing comma, skipping words that have no id.
     * Otherwise it posts the tag texts as new marks and has the host reload its data when the
     * request succeeds.
     */
    private void initBtnAddLineEvent() {
        mBtnAddLine = findViewById(R.id.btn_add_line);

        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                if (mIsAllSame) {
                    String markIds = "";
                    for(int i=0;i<mSelectWords.size();i++) {
                        Word word = mSelectWords.get(i);
                        String tagText = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                        String markId = ((ExamPhoneActivity) mContext).markId(tagText);
                        if (!TextUtils.isEmpty(markId)) {
                            markIds = markIds + markId + ",";
                        }
                    }
                    ((ExamPhoneActivity) mContext).deleteNote(markIds, true);
                } else {
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/adddNotes", buildAddMarkParams(), object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                ((ExamPhoneActivity)mContext).getData();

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
     * Joins the tag texts with "##^^##" and no trailing separator. For example, two words give
     * "t1##^^##t2", and an empty selection gives "". The tag format must match setAddLineState.
     */
    private HashMap<String, String> buildAddMarkParams() {
        String tagTexts = "";
        for(int i = 0; i< mSelectWords.size(); i++) {
            Word w = mSelectWords.get(i);
            String tagText = mPid + "_" + w.pIndex + "_" + w.index + "_" + w.text + "_" + w.wordType;
            tagTexts = tagTexts + tagText + (i== mSelectWords.size()-1 ? "" : "##^^##");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktypes", "1");
        params.put("tagtexts", tagTexts);
        return params;
    }

    /**
     * If the host finds an existing note for this exact selection, that note opens for editing.
     * Otherwise a new note dialog, titled from the selection, posts the content without an id and
     * has the host reload its data on success.
     */
    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();

                JSONObject jsonObject = ((ExamPhoneActivity)mContext).isSameNoteDialog(mSelectWords);
                if (jsonObject != null) {
                    editNote(jsonObject, false);
                } else {
                    AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
                    CommentAppUtil.noteTitle(mSelectWords,addNoteDialog);
                    addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String content) {
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", buildAddNoteParams(content), object -> {
                                try {
                                    if (object.getInt("success") == 1) {
                                        ((ExamPhoneActivity)mContext).getData();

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
     * Unlike the mark key, the type here is 10 to 14 mapped to tigan, A, B, C or D, while other
     * types stay numeric. Each tag is followed by "&,&", including the last one. The paragraph and
     * sentence come from the first word, with the paragraph made 1-based.
     */
    private HashMap<String, String> buildAddNoteParams(String content) {
        String tagTexts = "";
        int pIndex = 1, sIndex = 1;
        for (int i = 0; i < mSelectWords.size(); i++) {

            Word w = mSelectWords.get(i);

            if (i == 0) {
                pIndex = w.pIndex + 1;
                sIndex = w.sentenceIndex;
            }

            String wordType;
            if (w.wordType == 10) {
                wordType = "tigan";
            } else if (w.wordType == 11) {
                wordType = "A";
            } else if (w.wordType == 12) {
                wordType = "B";
            } else if (w.wordType == 13) {
                wordType = "C";
            } else if (w.wordType == 14) {
                wordType = "D";
            } else {
                wordType = String.valueOf(w.wordType);
            }

            String tagText = mPid + "_" + w.pIndex + "_" + w.index + "_" + w.text + "_" + wordType;
            tagTexts = tagTexts + tagText + "&,&";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktype", "4");
        params.put("tagtext", tagTexts);
        // If any tag ends in a mapped type name, the location is built from the first word's tmNum
        // and option. When tmNum is 0, no duan is sent at all. Otherwise it is paragraph plus
        // sentence, for example pIndex 2 and sentenceIndex 3 give "3段3句". An empty selection falls
        // back to the defaults 1 and 1.
        if (tagTexts.contains("_tigan&,&") || tagTexts.contains("_A&,&") || tagTexts.contains("_B&,&")|| tagTexts.contains("_C&,&")|| tagTexts.contains("_D&,&")) {
            Word w = mSelectWords.get(0);
            if (w.option != null && w.tmNum != 0) {
                params.put("duan", w.tmNum + "题" + w.option + "选项");
            } else if (w.tmNum != 0) {
                params.put("duan", w.tmNum + "题");
            }
        } else {
            params.put("duan", pIndex + "段" + sIndex + "句");
        }
        params.put("content", content);
        params.put("title", "");
        return params;
    }

    /**
     * Pre-fills the dialog with the note's content and a quote line. If a field is missing, the
     * error is logged and the dialog opens with less filled in. On confirm it posts the note's own
     * id, tagtext, duan and title with only the content changed, and the host reloads its data on
     * success.
     */
    public void editNote(JSONObject jsonObject, boolean isOpenNoteDialog) {
        AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
        try {
            addNoteDialog.setContent(jsonObject.getString("content"));
            addNoteDialog.setMarkContent("引用："+jsonObject.getString("duan")+" ——"+CommentAppUtil.tagText(jsonObject.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(jsonObject.getInt("id")));
                    params.put("pzid", mPid);
                    params.put("marktype", "4");
                    params.put("tagtext", jsonObject.getString("tagtext"));
                    params.put("duan", jsonObject.getString("duan"));
                    params.put("content", content);
                    params.put("title", jsonObject.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", params, object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                ((ExamPhoneActivity)mContext).getData();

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
     * Builds the same space-joined text as copy and hands it, with fixed report fields and the
     * pid, to a report dialog. The popup is hidden and the highlight cleared after the report
     * dialog is shown.
     */
    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String showText = "";
                for (int k=0;k< mSelectWords.size();k++) {
                    Word word = mSelectWords.get(k);
                    showText += word.text + " ";
                }

                ReportErrDialog reportErrDialog = new ReportErrDialog(mContext);
                Map<String, String> params = new HashMap<>();
                params.put("word", "");
                params.put("reporttype", "2");
                params.put("userecontent", showText);
                params.put("pid", "12");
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
     * Clears the selection highlight on the stem view only, which is the single view this dialog
     * draws.
     */
    private void allRefresh() {
        textSelectView.refresh();
    }

    private void setAnswer(JSONObject data, int option) {
        try {

            // Counted before the request, so the count includes the current question if it was
            // answered earlier. For example, with 5 questions where 4 are answered and the fifth
            // is now chosen, selectNum is 4 and the reply triggers completion.
            selectNum = 0;
            for (JSONObject jsonObject:mData) {
                if (!jsonObject.isNull("user_answer")) {
                    selectNum++;
                }
            }

            Map<String, String> params = new HashMap<>();
            // pzid and id are read as ints from the question, so a missing or non-numeric value
            // stops the request and the error is only logged.
            params.put("pz_id", String.valueOf(data.getInt("pzid")));
            params.put("xtm_id", String.valueOf(data.getInt("id")));
            params.put("option", String.valueOf(option));
            CommentAppUtil.autoWrongParams(params, mContext);
            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", params, object -> {
                try {
                    if (object.getInt("success") == 1) {
                        // The answer is stored as a string so that onChangeData's digit check and
                        // the counts here see it the next time they run.
                        data.put("user_answer", String.valueOf(option));

                        boolean isAnswer = true;
                        for (JSONObject jsonObject:mData) {
                            if (jsonObject.isNull("user_answer")) {
                                isAnswer = false;
                            }
                        }

                        // Fires only when all but one item were answered before this click and
                        // every item is answered after it; re-answering once all were answered
                        // does not.
                        if (isAnswer && selectNum == mData.size() - 1) {
                            ((ExamPhoneActivity) mContext).onSubjectComplete();
                        }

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
}
