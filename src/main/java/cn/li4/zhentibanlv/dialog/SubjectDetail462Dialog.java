/*
 * Shows one exam question's analysis in a sheet at the bottom of the screen, lets the user step
 * through a list of question JSON objects, collect a question, and act on selected words. setData
 * and setIndex must be called before show(), because onCreate reads mData, tmId and index to
 * choose the first question and to color the prev/next buttons. openTmAnaNewType1 fills the shared
 * views from one question object. The prev/next buttons move index and refill those views, and
 * re-run the second tab's click when that tab is open so the video button follows the new
 * question. A word-selection popup placed by onSelectEvent drives copy, highlight, note and
 * error-report actions, all of which read mSelectWords; the highlight and note actions post
 * through OkHttpRequestUtil and ask the hosting ExamPhoneActivity to reload on success.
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
import android.view.ViewGroup;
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
import cn.li4.zhentibanlv.utils.Num2CharUtil;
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
 * 题目解析弹窗
 * 支持问题反馈
 */
public class SubjectDetail462Dialog extends Dialog {
    /**
     * Floating bar of word actions (copy, highlight, note, report). onSelectEvent shows and places
     * it, and every action button hides it again.
     */
    private LinearLayout mPopOperationLayout;
    private Context mContext;
    private View mTopTriangleView;
    private View mBottomTriangleView;
    private TextView mBtnPre;
    private TextView mBtnNext;
    /**
     * Question objects the dialog pages through; index is the current position in this list, so it
     * must stay between 0 and mData.size() - 1.
     */
    private List<JSONObject> mData;
    private int index = 0;
    private boolean isShowFy= false;
    /**
     * Passage id used in request parameters and as the first segment of every word tag built
     * below.
     */
    private String mPid;
    private LinearLayout mLayoutTab1;
    private LinearLayout mLayoutTab2;
    private TextView mTvTab1;
    private TextView mTvTab2;
    private View mView1;
    private View mView2;
    private RelativeLayout layoutSubject;
    private LinearLayout layoutSubjectAna;
    /**
     * Words of the latest selection, replaced on each onSelectEvent and read by all four popup
     * action buttons.
     */
    private List<Word> mSelectWords=new ArrayList<>();
    /**
     * Chooses the branch of the highlight button: when true the marks of the selected words are
     * deleted, otherwise a new highlight is posted.
     */
    private boolean mIsAllSame = false;
    /**
     * TextSelectView instances whose selections are refreshed whenever a different one reports a
     * new selection.
     */
    private List<TextSelectView> viewList=new ArrayList<>();
    private LinearLayout mBtnAddLine;

    /**
     * Must run before show(), since onCreate reads mData and tmId. tmId picks the question shown
     * first by matching the "id" key of an entry.
     */
    public void setData(List<JSONObject> data, boolean isShowFy,String pid,int tmId) {
        this.mData = data;
        this.isShowFy = isShowFy;
        this.mPid = pid;
        this.tmId = tmId;
    }

    /**
     * Only affects the prev/next button colors if called before onCreate runs, because those
     * colors are set once in initView and afterwards changed only by the buttons themselves.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Context is kept in mContext and is later cast to both Activity and ExamPhoneActivity, so it
     * must be an ExamPhoneActivity.
     */
    public SubjectDetail462Dialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * Id of the question opened first; 0 until setData supplies one.
     */
    private int tmId=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: requestWindowFeature must come before setContentView, and initView
        // needs the content view before it can look up the buttons.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With FLAG_NOT_FOCUSABLE here and FLAG_NOT_TOUCH_MODAL added in changeDialogStyle,
        // touches outside the sheet reach the activity behind it instead of being held by the
        // dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_subject_detail_462);
        changeDialogStyle();
        initView();
        // Opens the question whose id equals tmId, not mData.get(index); getTmObj returns null
        // when no entry matches, so tmId must name a question in mData.
        openTmAnaNewType1(getTmObj());

        initBtnCopyEvent();
        initBtnAddLineEvent();
        initBtnAddNoteEvent();
        initBtnReportErr();
    }

    /**
     * Linear search of mData for the entry whose "id" equals tmId; the first match wins, so with
     * duplicate ids the earlier one is shown.
     */
    private JSONObject getTmObj(){
        for (int i=0;i<mData.size();i++){
            try {
                if (mData.get(i).getInt("id")==tmId){
                    return mData.get(i);
                }
            } catch (JSONException e) {
                // An entry without an integer "id" aborts with a RuntimeException instead of being
                // skipped.
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Makes the window full width and only as tall as its content, anchored to the bottom edge;
     * nothing changes if the window or its attributes are null.
     */
    private void changeDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // FLAG_NOT_TOUCH_MODAL is added with |= so the flags set so far, including
                // FLAG_NOT_FOCUSABLE and the dim flag from onCreate, are kept.
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.BOTTOM; // 显示在底部
                window.setAttributes(layoutParams);
            }
        }
    }

    /**
     * Video link of the current question as last read by the second tab, or null when that
     * question has none.
     */
    String interurl =null;
    private void initView() {
        ScrollView scrollView=findViewById(R.id.scroll_view);
        // One LayoutParams object shared by both tab handlers; each handler changes its height and
        // sets it back on the scroll view.
        ViewGroup.LayoutParams layoutParams =scrollView.getLayoutParams();
        mLayoutTab1 = findViewById(R.id.layout_tab1);
        mLayoutTab2 = findViewById(R.id.layout_tab2);
        mTvTab1 = findViewById(R.id.tv_tab1);
        mTvTab2 = findViewById(R.id.tv_tab2);
        mView1 = findViewById(R.id.v_tab1);
        mView2 = findViewById(R.id.v_tab2);
        layoutSubject = findViewById(R.id.layout_subject_outter);
        layoutSubjectAna = findViewById(R.id.layout_subject_ana);
        DragFloatActionButton dragFloatActionButton=findViewById(R.id.drag_btn_video);
        // First tab: shows the question layout, lets the scroll view wrap its content, and always
        // hides the video button.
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
                //让scrollview高度自适应
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                scrollView.setLayoutParams(layoutParams);
                dragFloatActionButton.setVisibility(View.GONE);

            }
        });
        mLayoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The second tab stays closed unless CommentAppUtil.isVip1 returns true; in that
                // case nothing on screen changes.
                if(!CommentAppUtil.isVip1(mContext)){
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
                //让scrollview高度固定为500dp
                layoutParams.height = DensityUtil.dpToPx(mContext,500);
                scrollView.setLayoutParams(layoutParams);
                try {
                    //判断有无interurl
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
        mPopOperationLayout = findViewById(R.id.layout_pop_operation);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);
        layoutSubjectAna = findViewById(R.id.layout_subject_ana);
        mBtnPre = findViewById(R.id.btn_pre_subject);
        mBtnNext = findViewById(R.id.btn_next_subject);
        // Initial prev/next colors: gray at an end of the list, black otherwise. With one question
        // both buttons start gray.
        if (index == 0) {
            mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
            mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
        } else {
            mBtnPre.setBackgroundResource(R.drawable.round_black_circle);
            mBtnPre.setTextColor(Color.parseColor("#272625"));

        }
        // With an empty mData this compares index with -1, so a list of zero questions leaves the
        // next button black.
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
                // Previous is a no-op at index 0. Otherwise it grays itself on reaching 0, always
                // re-enables next, and hides any open word popup before refilling.
                if (index > 0) {
                    index--;
                    if (index == 0) {
                        mBtnPre.setBackgroundResource(R.drawable.round_gray_circle);
                        mBtnPre.setTextColor(Color.parseColor("#B8B8B8"));
                    }
                    mBtnNext.setBackgroundResource(R.drawable.round_black_circle);
                    mBtnNext.setTextColor(Color.parseColor("#272625"));
                    mPopOperationLayout.setVisibility(View.GONE);
                    openTmAnaNewType1(mData.get(index));
                    // Clicking the second tab again re-reads "interurl" for the new index so the
                    // video button matches the new question; the first tab needs no such refresh.
                    if (layoutSubjectAna.getVisibility() == View.VISIBLE) {
                        mLayoutTab2.performClick();
                    }
                    ((ExamPhoneActivity)mContext).setTmIndex(index);
                }
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the previous handler: a no-op on the last question, grays itself on
                // reaching it, and re-enables previous.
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
                    ((ExamPhoneActivity)mContext).setTmIndex(index);
                }
            }
        });
        // Registering even an empty listener makes this view clickable, so taps on it are consumed
        // here rather than passing to the views beneath.
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 打开题目解析界面
     */
    public void openTmAnaNewType1(JSONObject jsonObject) {
        try {
            TextView tv_tigan = findViewById(R.id.tv_tigan);
            // The stem is shown as "<num>.<tigan>", for example num 5 and stem "Why..." give
            // "5.Why...". Each missing key below throws a JSONException, which is caught at the
            // end, so views after that point keep the previous question's content.
            tv_tigan.setText(jsonObject.getInt("num") + "." + jsonObject.getString("tigan"));

            int userAnswer = -1;
            // user_answer is used only when it is all digits; null, empty or non-numeric values
            // leave userAnswer at -1, which hides both answer rows.
            if (!jsonObject.isNull("user_answer") && jsonObject.getString("user_answer").matches("[0-9]+")) {
                userAnswer = Integer.valueOf(jsonObject.getString("user_answer"));
            }
            // "zhengque" is 1-based while userAnswer is 0-based. For example zhengque 3 reads
            // xx[2], and num2char is given 2 for the right answer, so user_answer "2" counts as
            // correct.
            JSONObject daanJson = jsonObject.getJSONObject("daan");
            int zhengQue = daanJson.getInt("zhengque");
            JSONArray xxJa = daanJson.getJSONArray("xx");
            JSONObject daanXxJson = xxJa.getJSONObject(zhengQue - 1);
            String rightContentText = daanXxJson.getString("subject");
            //判断我的回答是不是与正确答案一样，如果一样则不显示正确答案
            String mineAnswerText;
            mineAnswerText = Num2CharUtil.num2char(userAnswer);
            String rightAnswerText;
            rightAnswerText = Num2CharUtil.num2char(zhengQue - 1);
            //如果用户回答的答案默认-1
            if (userAnswer == -1) {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView tv_mine_answer = findViewById(R.id.tv_mine_answer);
                TextView tv_right_answer = findViewById(R.id.tv_right_answer);
                tv_mine_answer.setText(mineAnswerText);
                tv_right_answer.setText(rightAnswerText);
                // Correct case: 2 + 1 == 3 hides the right-answer row, so only the user's own
                // answer is shown. A wrong answer shows both rows.
                if (userAnswer + 1 == zhengQue) {
                    findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                }
            }
            TextView tv_tm_ana_option_fy = findViewById(R.id.tv_tm_ana_option_fy);
            // The translation falls back to an empty string when the key is null; the "tag" field
            // below is handled the same way and is also hidden when empty.
            String tiganfy= jsonObject.isNull("tiganfy") ? "" : jsonObject.getString("tiganfy");
            tv_tm_ana_option_fy.setText(tiganfy);


            // Unlike tiganfy and tag, usererrorrate and jtjq have no null fallback, so their
            // absence ends filling through the catch below.
            String usererrorrate =  jsonObject.getString("usererrorrate");
            TextView tv_tm_err_num = findViewById(R.id.tv_tm_err_num);
            tv_tm_err_num.setText(usererrorrate + "%");
            String tag =  jsonObject.isNull("tag") ? "" : jsonObject.getString("tag");
            TextView tv_tag = findViewById(R.id.tv_tm_tag);
            tv_tag.setText(tag);
            if (tag.equals("")){
                tv_tag.setVisibility(View.GONE);
            }else{
                tv_tag.setVisibility(View.VISIBLE);
            }

            String jtjqStr = jsonObject.getString("jtjq");
            TextView tv_jtjq = findViewById(R.id.tv_right_content);
            // jtjq holds HTML markup, which Html.fromHtml turns into styled text before display.
            tv_jtjq.setText(Html.fromHtml(jtjqStr));

            ImageView collectIcon = findViewById(R.id.img_collect);
            // A collect value of 2 shows the active icon; every other value shows the plain one.
            int collect = jsonObject.getInt("collect");
            if (collect == 2) {
                collectIcon.setImageResource(R.drawable.icon_collect_active);
            } else {
                collectIcon.setImageResource(R.drawable.icon_collect);
            }
            final int id = jsonObject.getInt("id");
            // Setting a new listener replaces the previous question's, so the captured id and
            // jsonObject always belong to the question on screen.
            collectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    map.put("types", "1");
                    // On success the server's collect value drives the icon and is written back
                    // into the question object, so paging away and back shows the new state. On
                    // failure the server's msg is shown as a toast.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", map, new OkHttpRequestUtil.JsonCallBack() {
                        @Override
                        public void setJson(JSONObject jo) {
                            try {
                                if (jo.getInt("success") == 1) {
                                    int collect = jo.getJSONObject("data").getInt("collect");
                                    if (collect == 2) {
                                        collectIcon.setImageResource(R.drawable.icon_collect_active);
                                    } else {
                                        collectIcon.setImageResource(R.drawable.icon_collect);
                                    }
                                    jsonObject.put("collect", collect);
                                } else {
                                    ToastUtil.toast((Activity) mContext, jo.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        } catch (JSONException e) {
            // JSON errors are only printed; the dialog stays open with partly updated views.
            e.printStackTrace();
        }
    }

    /**
     * Handles a selection report from one TextSelectView. An x of -1 or -2 marks special cases;
     * otherwise x, y and h give the selection's position inside view, and the popup is placed
     * above or below it.
     */
    private void onSelectEvent(TextSelectView selectView, View view, int clickIndex, float x, float y, float h,
                                float padding, List<Word> words, int parentWidth,int startIndex,int selfIndex) {

        // Clears the selection state of every other text view so only the one at selfIndex keeps a
        // highlight.
        for (int i=0;i<viewList.size();i++){
            if (i != selfIndex){
                viewList.get(i).refresh();
            }
        }

        // The words are stored before the sentinel checks, so a later popup action works on this
        // selection.
        mSelectWords = words;
        // x == -1 hides the popup; x == -2 also hides it and opens the word dialog below instead.
        if (x == -1 || x==-2) {
            mPopOperationLayout.setVisibility(View.GONE);
        } else {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        }
        // A single-word tap opens WordPhoneDialog for the first selected word, with its start and
        // click positions, and returns before any popup layout.
        if (x==-2){
            //点击词弹窗
            WordPhoneDialog dialog = new WordPhoneDialog(mContext,selectView);
            dialog.setWord(mSelectWords.get(0),mPid,startIndex,clickIndex);
            dialog.show();
            return;
        }
        // Vertical offset of the text view inside its parent, added to y so the popup is placed in
        // parent coordinates.
        int offsetY = view.getTop();
        final LinearLayout.LayoutParams paramArrow;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        int dp180 = DensityUtil.dpToPx(mContext,180);
        params.width = dp180;
        int dp70px = DensityUtil.dpToPx(mContext,70);
        //最小preX为50dp
        int dp50px = DensityUtil.dpToPx(mContext,50);
        // The popup's left edge starts 50dp right of the selection x and is clamped against
        // parentWidth below.
        int leftX= (int)(x + dp50px);
        // The 180dp-wide popup is clamped so its right edge stays within parentWidth. Example at
        // density 3 with parentWidth 1080 and x 600: 750 + 540 > 1080, so leftX becomes 540.
        if (leftX+dp180>parentWidth){
            leftX = parentWidth-dp180;
        }
        // Unclamped copy of x + 50dp, used to point the arrow back at the selection after leftX
        // may have moved left.
        int rightsendX = (int)(x + dp50px);
        int topY;
        // When fewer than 70dp remain above the selection, the popup goes below it at offsetY + h
        // with the upward arrow; otherwise it sits 60dp above y with the downward arrow.
        if (offsetY + y - dp70px < 0) {
            topY = offsetY + (int) h;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);
            paramArrow = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            //至少为10dp
            int dp10 = DensityUtil.dpToPx(mContext,10);
            // Arrow margin is rightsendX - leftX with a 10dp minimum. With the clamp example
            // (density 3, x 600, parentWidth 1080): 750 - 540 = 210px, above the 30px minimum, so
            // the arrow sits 210px in. Without clamping the difference is 0 and the minimum is
            // used.
            if (rightsendX <= leftX){
                paramArrow.setMargins(dp10, 0, 0, 0);
            }else{
                rightsendX=rightsendX-leftX;
                if (rightsendX>dp10){
                    dp10=rightsendX;
                }
                paramArrow.setMargins(dp10, 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(paramArrow);
        } else {
            // Above-placement uses a fixed 60dp lift; this branch is taken only when offsetY + y
            // is at least 70dp, so topY does not go negative here.
            int dp60 = DensityUtil.dpToPx(mContext,60);
            topY = (int) (y - dp60) + offsetY;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);
            paramArrow = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            int dp10 = DensityUtil.dpToPx(mContext,10);
            if (rightsendX <= leftX){
                paramArrow.setMargins(dp10, 0, 0, 0);
            }else{
                rightsendX=rightsendX-leftX;
                if (rightsendX>dp10){
                    dp10=rightsendX;
                }
                paramArrow.setMargins(dp10, 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(paramArrow);
        }
        // Only the left and top margins position the popup, which depends on its parent being a
        // RelativeLayout.
        params.setMargins(leftX, topY, 0, 0);
        mPopOperationLayout.setLayoutParams(params);
    }

    /**
     * Copy joins the selected words' texts, each followed by a space, so "a" and "b" copy as "a b
     * " with a trailing space; an empty selection copies "".
     */
    private void initBtnCopyEvent(){
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                String copyText="";
                // String concatenation in a loop is quadratic in the selection length, which stays
                // small for a text selection.
                for (Word word : mSelectWords) {
                    copyText = copyText + word.text+" ";
                }
                CopyLinkTextHelper.getInstance(mContext).CopyText(copyText);
            }
        });
    }

    /**
     * Highlight button: either removes the existing marks of the selected words or posts a new
     * highlight, depending on mIsAllSame.
     */
    private void initBtnAddLineEvent(){
        mBtnAddLine = findViewById(R.id.btn_add_line);
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                // Removal looks up each word's mark id through the activity by the same tag format
                // buildAddMarkParams sends. Words without a mark are skipped, and the ids go to
                // deleteNote comma-terminated, for example "7,9,".
                if (mIsAllSame){
                    String ids="";
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        // Tag format pid_pIndex_index_text_wordType; it must stay identical to
                        // buildAddMarkParams or the lookup finds nothing.
                        String tag = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                        String markId = ((ExamPhoneActivity)mContext).markId(tag);
                        if (!TextUtils.isEmpty(markId)){
                            ids=ids+markId+",";
                        }
                    }
                    ((ExamPhoneActivity)mContext).deleteNote(ids,true);
                }else{
                    // On success the activity's getData reloads its data; a failure shows the
                    // server's msg as a toast.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/adddNotes", buildAddMarkParams(), new OkHttpRequestUtil.JsonCallBack() {
                        @Override
                        public void setJson(JSONObject jo) {
                            try {
                                if (jo.getInt("success") == 1) {
                                    ((ExamPhoneActivity)mContext).getData();
                                } else {
                                    ToastUtil.toast(mContext, jo.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Joins word tags with "##^^##" and no trailing separator; for example two words give
     * "t1##^^##t2", and an empty selection sends an empty tagtexts.
     */
    private HashMap<String, String> buildAddMarkParams() {
        String tagText="";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String text = mPid+"_"+word.pIndex+"_"+word.index+"_"+word.text+"_"+word.wordType;
            tagText=tagText+text+(i==mSelectWords.size()-1 ? "" : "##^^##");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", mPid);
        map.put("marktypes", "1");
        map.put("tagtexts", tagText);
        return map;
    }

    /**
     * Note button: opens the matching existing note for editing if the activity reports one for
     * this selection, otherwise a new note dialog.
     */
    private void initBtnAddNoteEvent(){
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
                // isSameNoteDialog returns the existing note object, or null when none matches the
                // selected words.
                JSONObject data = ((ExamPhoneActivity)mContext).isSameNoteDialog(mSelectWords);
                if (data != null){
                    //已经存在的笔记弹窗
                    editNote(data,false);
                }else{
                    // The title is filled from the selection by CommentAppUtil.noteTitle;
                    // buildAddNoteParams runs only at confirm time, so it reads mSelectWords as
                    // they are then.
                    AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
                    CommentAppUtil.noteTitle(mSelectWords,addNoteDialog);
                    addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String content) {
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", buildAddNoteParams(content), new OkHttpRequestUtil.JsonCallBack() {
                                @Override
                                public void setJson(JSONObject jo) {
                                    try {
                                        if (jo.getInt("success") == 1) {
                                            ((ExamPhoneActivity)mContext).getData();
                                        } else {
                                            ToastUtil.toast(mContext, jo.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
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
     * Edits an existing note: the dialog is prefilled from the note object, and confirming posts
     * its id back to the same endpoint used for new notes, with the new content.
     */
    public void editNote(JSONObject object,boolean isOpenNoteDialog){
        AddNoteDialog addNoteDialog = new AddNoteDialog(mContext);
        try {
            // If a prefill key is missing, the exception is printed and the dialog still opens
            // with whatever was set.
            addNoteDialog.setContent(object.getString("content"));
            addNoteDialog.setMarkContent("引用："+object.getString("duan")+" ——"+CommentAppUtil.tagText(object.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                try {
                    Map<String, String> map = new HashMap<>();
                    // A missing key here skips the request entirely, so nothing is sent for this
                    // confirmation.
                    map.put("id", String.valueOf(object.getInt("id")));
                    map.put("pzid", mPid);
                    map.put("marktype", "4");
                    map.put("tagtext", object.getString("tagtext"));
                    map.put("duan", object.getString("duan"));
                    map.put("content", content);
                    map.put("title", object.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/modNote", map, new OkHttpRequestUtil.JsonCallBack() {
                        @Override
                        public void setJson(JSONObject jo) {
                            try {
                                if (jo.getInt("success") == 1) {
                                    ((ExamPhoneActivity)mContext).getData();
                                } else {
                                    ToastUtil.toast(mContext, jo.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
     * Builds parameters for a new note: each tag ends with "&,&", including the last, and the
     * quote location "duan" is derived from the first selected word.
     */
    private HashMap<String, String> buildAddNoteParams(String content) {
        String tagtext="";
        int pIndex=1; int sIndex=1;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            // The location comes from the first word only. pIndex is made 1-based while
            // sentenceIndex is used as is; an empty selection keeps the defaults, giving "1段1句".
            if (i==0){
                pIndex=word.pIndex+1;
                sIndex=word.sentenceIndex;
            }
            String type;
            // wordType 10 to 14 are written as "tigan" and "A" to "D"; any other value is written
            // as its number.
            if (word.wordType==10){
                type="tigan";
            }else if (word.wordType==11){
                type="A";
            }else if (word.wordType==12){
                type="B";
            }else if (word.wordType==13){
                type="C";
            }else if (word.wordType==14){
                type="D";
            }else{
                type=String.valueOf(word.wordType);
            }
            String text = mPid+"_"+word.pIndex+"_"+word.index+"_"+word.text+"_"+type;
            tagtext=tagtext+text+"&,&";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", mPid);
        map.put("marktype", "4");
        map.put("tagtext", tagtext);
        // A tag ending in one of those five names means the selection lies in a question or
        // option, so duan names the question and, when option is set, the option. If tmNum is 0,
        // no duan is sent at all.
        if (tagtext.contains("_tigan&,&")|| tagtext.contains("_A&,&")|| tagtext.contains("_B&,&")|| tagtext.contains("_C&,&")|| tagtext.contains("_D&,&")){
            Word word=mSelectWords.get(0);
            if (word.option!=null&& word.tmNum!=0){
                map.put("duan", word.tmNum+"题"+word.option+"选项");
            }else if (word.tmNum!=0){
                map.put("duan", word.tmNum+"题");
            }
        }else{
            // Otherwise duan is paragraph and sentence; for example pIndex 0 and sentenceIndex 2
            // give "1段2句".
            map.put("duan", pIndex+"段"+sIndex+"句");
        }
        map.put("content", content);
        map.put("title", "");
        return map;
    }

    /**
     * Error report: sends the selected text, joined with spaces as in copy, together with the
     * passage id to ReportErrDialog, then hides the popup.
     */
    private void initBtnReportErr(){
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String copyText="";
                for (Word word : mSelectWords) {
                    copyText = copyText + word.text+" ";
                }
                // The map is handed over before show(), so the report dialog has its data when it
                // opens.
                ReportErrDialog dialog = new ReportErrDialog(mContext);
                Map<String, String> map = new HashMap<>();
                map.put("word", "");
                map.put("reporttype", "2");
                map.put("userecontent", copyText);
                map.put("pid", "12");
                map.put("year", "2023");
                map.put("pz_id", mPid);

                dialog.setData(map);
                dialog.show();
                mPopOperationLayout.setVisibility(View.GONE);
                allRefresh();
            }
        });
    }

    private void allRefresh(){

    }
}
