/*
 * Fills the right pane of the exam pad activity with one view per subject and lays out each
 * subject's stem and option texts as wrapped, selectable word lines. The view class is chosen from
 * the activity's chapter type and sub-type. initData takes the collected-word and mark arrays from
 * the activity data, empties the per-type lists and the container, and then builds: right away
 * when the container width is cached, or after a posted layout pass when it is not. The builders
 * hand each text to getWordLine, which splits it at spaces, measures every word with a Paint, tags
 * its collect, note and mark state, and wraps the words into lines whose count sets the view
 * height. Each TextSelectView built is appended to the activity's shared list and wired to
 * onSelectEvent, which refreshes the other registered views and then hides or places the pop
 * operation view or opens a word dialog.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.dialog.WordPadDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.ExamUtils;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.Num2CharUtil;
import cn.li4.zhentibanlv.view.translate.TranslateAnswerPadView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Construction only inflates the layout and wires the switch, and nothing is listed until initData
 * is called with the activity, because every builder reads the subjects, the chapter settings and
 * the shared TextSelectView list from it.
 */
public class ExamRightSubjectListView extends LinearLayout {


    /**
     * Kept from the constructor and used for inflation, dp conversion, font sizing in getWordLine,
     * and creating the subject views and word dialogs.
     */
    private Context context;
    /**
     * Container for the per-subject views; initData removes all its children before each rebuild,
     * and the builders append one child per subject in subject-list order.
     */
    public LinearLayout subjectList;
    /**
     * The eight lists here track the subject views built for the current chapter, one list per
     * view class. initData clears them all, and setTranslateVisibility walks six of them: those
     * for SubjectView, SubjectViewWxtkPad, SubjectView462, SubjectView461, SubjectViewNt1 and
     * SubjectViewNt6.
     */
    private List<SubjectView> mSubjectViewList = new ArrayList<>();
    private List<SubjectViewWxtkPad> mSubjectViewWxtkList = new ArrayList<>();
    private List<SubjectView462> mSubjectView462List = new ArrayList<>();
    private List<TranslateAnswerPadView> mTranslateViewList = new ArrayList<>();
    private List<SubjectViewNt5> mSubjectViewNt5List = new ArrayList<>();
    private List<SubjectViewNt1> mSubjectViewNt1List = new ArrayList<>();
    private List<SubjectViewNt6> mSubjectViewNt6List = new ArrayList<>();
    private List<SubjectView461> mSubjectView461List = new ArrayList<>();
    /**
     * Toggle control whose background and gravity show the translation state. The click listener
     * in init and initTranslateVisible set the same two drawable and gravity pairs, so a change to
     * one pair must be made in both places.
     */
    private LinearLayout mSwitchBtn;
    /**
     * Translation state, 0 for hidden and 1 for shown. Only the switch click changes it, and
     * initData does not reset it, so the state carries over when the list is rebuilt.
     */
    private int mIsTranslate = 0;
    /**
     * Set first thing in initData. The builders, getWordLine and the event handlers all
     * dereference it, so none of them may run before initData.
     */
    private ExamPadActivity examPadActivity;
    /**
     * Words from the most recent selection event, set by onSelectEvent; onClickWord checks it
     * before showing a dialog.
     */
    public List<Word> mSelectWords;
    /**
     * Fetched from the activity in initData and shown or hidden by onSelectEvent according to the
     * event value.
     */
    private PopOperationView popOperationView;
    private BtnListener btnListener;
    public interface BtnListener{

    }
    public void setBtnListener(BtnListener btnListener){
        this.btnListener = btnListener;
    }
    /**
     * For creation from code; like the XML constructor it stores the context and runs init, so the
     * layout exists but stays empty until initData.
     */
    public ExamRightSubjectListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Used when the view is declared in an XML layout; same setup as the code constructor.
     */
    public ExamRightSubjectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Inflates the pane layout with attachToRoot set to true, so its views become children of this
     * LinearLayout and findViewById can reach the subject list and the switch right after.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right_subject_list, this, true);
        subjectList = findViewById(R.id.subject_list);
        mSwitchBtn = findViewById(R.id.todo_switch_btn1);
        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the state. Going from 0 to 1 gives the switch the highlighted
                // drawable with its content at the right and shows translations; going from 1 to 0
                // restores the gray drawable with content at the left and hides them.
                if (mIsTranslate == 0) {
                    mIsTranslate = 1;
                    mSwitchBtn.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    mSwitchBtn.setGravity(Gravity.RIGHT);
                    setTranslateVisibility(true);
                } else {
                    mIsTranslate = 0;
                    mSwitchBtn.setBackgroundResource(R.drawable.round_gray_switch);
                    mSwitchBtn.setGravity(Gravity.LEFT);
                    setTranslateVisibility(false);
                }
            }
        });
    }
    /**
     * Copied from the activity in initData and read by addViews, which may run later inside a
     * posted Runnable.
     */
    private int chapterType;
    private int chapterSubType;
    /**
     * Width of the subject list in pixels, 0 until a posted measurement sets it. Once it is
     * non-zero it is reused, so later initData calls build synchronously with the stored width.
     */
    private int layoutWidth = 0;
    /**
     * Read from the data keys wordcollet and marklist in initData; getWordLine consults these
     * arrays for each word's collect, note and mark state.
     */
    public JSONArray collectWordJSONArray;
    public JSONArray markJSONArray;
    /**
     * Order matters here. The activity and its two arrays are taken first, then every list and the
     * container are emptied so a repeated call does not stack duplicate views, then the build
     * runs. A missing wordcollet or marklist key makes getJSONArray throw, which surfaces as a
     * RuntimeException before anything is cleared.
     */
    public void initData(ExamPadActivity examPadActivity) {
        this.examPadActivity = examPadActivity;
        popOperationView = examPadActivity.getPopOperationView();
        try {
            collectWordJSONArray = examPadActivity.getData().getJSONArray("wordcollet");
            markJSONArray = examPadActivity.getData().getJSONArray("marklist");
            mSubjectViewList.clear();
            mSubjectViewWxtkList.clear();
            mSubjectView462List.clear();
            mTranslateViewList.clear();
            mSubjectViewNt1List.clear();
            mSubjectViewNt5List.clear();
            mSubjectViewNt6List.clear();
            mSubjectView461List.clear();
            subjectList.removeAllViews();

            // Both values are read before the possible post, so a posted build uses the chapter
            // settings from this call.
            chapterType = examPadActivity.getChapterType();
            chapterSubType = examPadActivity.getChapterSubType();
            // Same view as subjectList, looked up again by id; as a local it can be captured by
            // the Runnable below.
            LinearLayout llList = findViewById(R.id.subject_list);
            // Both branches build first and then reapply the translation state, in that order, so
            // the freshly created subject views receive setFyState.
            if(layoutWidth == 0){
                // the list width is only known after layout
                post(new Runnable() {
                    @Override
                    public void run() {
                        // If the list still reports 0 here, layoutWidth stays 0.
                        // addSubjectViewWxtk then adds nothing, the other text builders wrap
                        // against negative widths, and the next initData posts again.
                        layoutWidth = llList.getWidth();
                        addViews();
                        initTranslateVisible();
                    }
                });
            }else{
                addViews();
                initTranslateVisible();
            }
        } catch (JSONException e) {
            // JSON errors from the two arrays are rethrown unchecked, so a malformed data object
            // ends in a crash rather than an empty pane.
            throw new RuntimeException(e);
        }
    }
    // picks the subject view type by chapter type and sub-type
    private void addViews(){
        // Only chapter types 1, 2, 4, 6 and 7, and type 9 with sub-types 1 to 6, build anything;
        // any other combination leaves the container empty. The translate views for type 4 and the
        // SubjectViewNt5 views for type 9 sub-type 5 ignore the measured width. A JSONException
        // from a builder is rethrown unchecked, and the subjects added before it stay in the list.
        try {
            if(chapterType == 1){
                addSubjectView(context,layoutWidth);
            }else if(chapterType == 2){
                addSubjectViewWxtk(context,layoutWidth);
            }else if(chapterType == 4){
                addSubjectViewTranslate(context);
            }else if(chapterType == 6){
                addSubjectView462(context, layoutWidth);
            }else if(chapterType == 7){
                addSubjectView461(context,layoutWidth);
            }else if(chapterType == 9 && chapterSubType == 5){
                addSubjectViewNt5();
            }else if(chapterType == 9 && (chapterSubType == 1 || chapterSubType == 2 || chapterSubType == 3 || chapterSubType == 4)){
                addSubjectViewNt1(context,layoutWidth);
            }else if(chapterType == 9 && chapterSubType == 6){
                addSubjectViewNt6(context,layoutWidth);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Reapplies the current mIsTranslate to the switch and to the subject views without changing
     * it; initData calls this after each build so the rebuilt views match the switch.
     */
    private void initTranslateVisible(){
        if (mIsTranslate == 0) {
            mSwitchBtn.setBackgroundResource(R.drawable.round_gray_switch);
            mSwitchBtn.setGravity(Gravity.LEFT);
            setTranslateVisibility(false);
        } else {
            mSwitchBtn.setBackgroundResource(R.drawable.round_textview_comm_btn);
            mSwitchBtn.setGravity(Gravity.RIGHT);
            setTranslateVisibility(true);
        }
    }
    /**
     * Public, so other code can push a visibility. It calls setFyState on every tracked view in
     * six of the lists, and the translate and Nt5 views are not reached. It does not touch
     * mIsTranslate or the switch, so a direct call can leave the switch showing the other state.
     */
    public void setTranslateVisibility(boolean isShow) {
        for (SubjectView v : mSubjectViewList) {
            v.setFyState(isShow);
        }
        for (SubjectViewWxtkPad v : mSubjectViewWxtkList) {
            v.setFyState(isShow);
        }
        for (SubjectView462 v : mSubjectView462List) {
            v.setFyState(isShow);
        }
        for (SubjectView461 v : mSubjectView461List) {
            v.setFyState(isShow);
        }
        for (SubjectViewNt1 v : mSubjectViewNt1List) {
            v.setFyState(isShow);
        }
        for (SubjectViewNt6 v : mSubjectViewNt6List) {
            v.setFyState(isShow);
        }
    }
    /**
     * Chapter type 2. Returns without adding anything while the width is 0. Each subject needs at
     * least four daan.xx entries; these become options A to D with word types 11 to 14 and indexes
     * 102 to 105. Each option wraps at the list width less 95dp but is laid out at the full list
     * width.
     */
    private void addSubjectViewWxtk(Context context, int viewWidth) throws JSONException {
        if(viewWidth == 0){
            return;
        }
        // The subject list is fetched from the activity on every pass, and each iteration turns
        // one JSON object into one SubjectViewWxtkPad.
        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            JSONObject jsonObject = examPadActivity.getSubjectList().get(i);
            SubjectViewWxtkPad subjectViewWxtkPad = new SubjectViewWxtkPad(context);
            subjectViewWxtkPad.setData(jsonObject);

            // Held in an effectively final local so the anonymous listeners below can capture it;
            // every option view of the subject reports this id.
            int tmId = jsonObject.getInt("id");
            int pIndex = i;
            int id = jsonObject.getInt("id");

            // daan.xx[0].subject is the text of option A. A missing key, or an array shorter than
            // four, throws a JSONException that addViews rethrows.
            String daan = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject");
            // Wrap width for the option text. If 95dp converts to 190px, a 1000px list wraps its
            // words at 810px.
            int width = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum = jsonObject.getInt("num");
            // The non-null option letter keeps getWordLine from adding a number cell, and wordType
            // 11 is not 10, so no dotted prefix is added either; the lines hold only the option's
            // own words. Chapter type 2 takes the ExamUtils.num2Char branch for the collect key.
            SelectTextParam selectTextParam2 = getWordLine(pIndex, id ,daan, 11, width, tmNum, "A");
            TextSelectView textSelectView2 = subjectViewWxtkPad.getTextSelectView2();
            textSelectView2.setLinesData(selectTextParam2.lineList);
            // The height comes from getWordLine, one line height per wrapped line. The width is
            // the full list width, not the narrower wrap width.
            textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam2.height));
            textSelectView2.invalidate();
            // Forwards the event with this view and the subject id. onSelectEvent receives downX,
            // downY and upY in that order, and upX is not passed on.
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView2, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex3 = i;
            int id3 = jsonObject.getInt("id");
            String daan3 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject");
            int width3 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum3 = jsonObject.getInt("num");
            SelectTextParam selectTextParam3 = getWordLine(pIndex3, id3 ,daan3, 12, width3, tmNum3, "B");
            TextSelectView textSelectView3 = subjectViewWxtkPad.getTextSelectView3();
            textSelectView3.setLinesData(selectTextParam3.lineList);
            textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam3.height));
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView3, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex4 = i;
            int id4 = jsonObject.getInt("id");
            String daan4 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject");
            int width4 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum4 = jsonObject.getInt("num");
            SelectTextParam selectTextParam4 = getWordLine(pIndex4, id4 ,daan4, 13, width4, tmNum4, "C");
            TextSelectView textSelectView4 = subjectViewWxtkPad.getTextSelectView4();
            textSelectView4.setLinesData(selectTextParam4.lineList);
            textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam4.height));
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView4, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex5 = i;
            int id5 = jsonObject.getInt("id");
            String daan5 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject");
            int width5 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum5 = jsonObject.getInt("num");
            SelectTextParam selectTextParam5 = getWordLine(pIndex5, id5 ,daan5, 14, width5, tmNum5, "D");
            TextSelectView textSelectView5 = subjectViewWxtkPad.getTextSelectView5();
            textSelectView5.setLinesData(selectTextParam5.lineList);
            textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam5.height));
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView5, type, downX, downY, upY, text,tmId);
                }
            });

            // onSelectEvent skips refreshing views whose index equals the event type. Indexes
            // repeat per slot, so the first option of every subject carries 102, and an event of
            // type 102 leaves all of them unrefreshed.
            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);

            // The activity's list is shared by all builders and walked by onSelectEvent on every
            // selection event, so a view takes part in those refreshes only after being added
            // here.
            examPadActivity.getTextSelectViewList().add(textSelectView2);
            examPadActivity.getTextSelectViewList().add(textSelectView3);
            examPadActivity.getTextSelectViewList().add(textSelectView4);
            examPadActivity.getTextSelectViewList().add(textSelectView5);

            // Tracked for the translation toggle, then added to the container in subject order.
            mSubjectViewWxtkList.add(subjectViewWxtkPad);
            subjectList.addView(subjectViewWxtkPad);
        }
    }
    /**
     * Needs at least seven daan.xx entries per subject, mapped to letters A to G, word types 11 to
     * 17 and indexes 101 to 107. It builds even when the width is 0, in which case the wrap
     * widths come out negative.
     */
    private void addSubjectViewNt1(Context context, int viewWidth) throws JSONException {
        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            JSONObject jsonObject = examPadActivity.getSubjectList().get(i);
            SubjectViewNt1 subjectViewPad = new SubjectViewNt1(context);
            subjectViewPad.setIndex(i);
            subjectViewPad.setData(jsonObject);

            // Captured by all seven listeners below, so each option view reports the same subject
            // id.
            int tmId = jsonObject.getInt("id");
            int pIndex = i;
            int id = jsonObject.getInt("id");

            String daan = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject");
            int width = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum = jsonObject.getInt("num");
            // A non-null option letter steers getWordLine past the chapter 9 number-cell branch,
            // so no number word precedes the option text.
            SelectTextParam selectTextParam1 = getWordLine(pIndex, id ,daan, 11, width, tmNum, "A");
            TextSelectView textSelectView1 = subjectViewPad.getTextSelectView1();
            textSelectView1.setLinesData(selectTextParam1.lineList);
            textSelectView1.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam1.height));
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView1, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex2 = i;
            int id2 = jsonObject.getInt("id");

            String daan2 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject");
            int width2 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum2 = jsonObject.getInt("num");
            SelectTextParam selectTextParam2 = getWordLine(pIndex2, id2 ,daan2, 12, width2, tmNum2, "B");
            TextSelectView textSelectView2 = subjectViewPad.getTextSelectView2();
            textSelectView2.setLinesData(selectTextParam2.lineList);
            textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam2.height));
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView2, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex3 = i;
            int id3 = jsonObject.getInt("id");
            String daan3 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject");
            int width3 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum3 = jsonObject.getInt("num");
            SelectTextParam selectTextParam3 = getWordLine(pIndex3, id3 ,daan3, 13, width3, tmNum3, "C");
            TextSelectView textSelectView3 = subjectViewPad.getTextSelectView3();
            textSelectView3.setLinesData(selectTextParam3.lineList);
            textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam3.height));
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView3, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex4 = i;
            int id4 = jsonObject.getInt("id");
            String daan4 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject");
            int width4 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum4 = jsonObject.getInt("num");
            SelectTextParam selectTextParam4 = getWordLine(pIndex4, id4 ,daan4, 14, width4, tmNum4, "D");
            TextSelectView textSelectView4 = subjectViewPad.getTextSelectView4();
            textSelectView4.setLinesData(selectTextParam4.lineList);
            textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam4.height));
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView4, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex5 = i;
            int id5 = jsonObject.getInt("id");
            String daan5 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(4).getString("subject");
            int width5 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum5 = jsonObject.getInt("num");
            SelectTextParam selectTextParam5 = getWordLine(pIndex5, id5 ,daan5, 15, width5, tmNum5, "E");
            TextSelectView textSelectView5 = subjectViewPad.getTextSelectView5();
            textSelectView5.setLinesData(selectTextParam5.lineList);
            textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam5.height));
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView5, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex6 = i;
            int id6 = jsonObject.getInt("id");
            String daan6 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(5).getString("subject");
            int width6 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum6 = jsonObject.getInt("num");
            SelectTextParam selectTextParam6 = getWordLine(pIndex6, id6 ,daan6, 16, width6, tmNum6, "F");
            TextSelectView textSelectView6 = subjectViewPad.getTextSelectView6();
            textSelectView6.setLinesData(selectTextParam6.lineList);
            textSelectView6.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam6.height));
            textSelectView6.invalidate();
            textSelectView6.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView6, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex7 = i;
            int id7 = jsonObject.getInt("id");
            String daan7 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(6).getString("subject");
            int width7 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum7 = jsonObject.getInt("num");
            SelectTextParam selectTextParam7 = getWordLine(pIndex7, id7 ,daan7, 17, width7, tmNum7, "G");
            TextSelectView textSelectView7 = subjectViewPad.getTextSelectView7();
            textSelectView7.setLinesData(selectTextParam7.lineList);
            textSelectView7.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam7.height));
            textSelectView7.invalidate();
            textSelectView7.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView7, type, downX, downY, upY, text,tmId);
                }
            });

            textSelectView1.setIndex(101);
            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);
            textSelectView6.setIndex(106);
            textSelectView7.setIndex(107);

            // Seven views are registered per subject, so n subjects add 7n entries to the shared
            // list that each selection event walks.
            examPadActivity.getTextSelectViewList().add(textSelectView1);
            examPadActivity.getTextSelectViewList().add(textSelectView2);
            examPadActivity.getTextSelectViewList().add(textSelectView3);
            examPadActivity.getTextSelectViewList().add(textSelectView4);
            examPadActivity.getTextSelectViewList().add(textSelectView5);
            examPadActivity.getTextSelectViewList().add(textSelectView6);
            examPadActivity.getTextSelectViewList().add(textSelectView7);

            mSubjectViewNt1List.add(subjectViewPad);
            subjectList.addView(subjectViewPad);
        }
    }
    /**
     * Chapter type 9 sub-type 5. Only the subject view is created from the JSON and its position.
     * No TextSelectView is built or registered and no width is used, so nothing here is wired to
     * onSelectEvent.
     */
    private void addSubjectViewNt5() {
        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            JSONObject jsonObject = examPadActivity.getSubjectList().get(i);
            SubjectViewNt5 subjectViewPad = new SubjectViewNt5(context);
            subjectViewPad.setData(jsonObject);
            subjectViewPad.setIndex(i);
            mSubjectViewNt5List.add(subjectViewPad);
            subjectList.addView(subjectViewPad);
        }
    }
    /**
     * Chapter type 9 sub-type 6 builds one selectable text per subject, the tigan stem, wrapped at
     * the list width less 30dp and given index 101.
     */
    private void addSubjectViewNt6(Context context, int viewWidth) throws JSONException {

        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            JSONObject jsonObject = examPadActivity.getSubjectList().get(i);
            SubjectViewNt6 subjectViewPad = new SubjectViewNt6(context);
            subjectViewPad.setData(jsonObject);
            subjectViewPad.setIndex(i);
            int tmId = jsonObject.getInt("id");
            int pIndex = i;
            int id = jsonObject.getInt("id");

            String tigan2 = jsonObject.getString("tigan");
            int width2 = viewWidth - DensityUtil.dpToPx(context, 30);
            int tmNum2 = jsonObject.getInt("num");
            // Option T is non-null, so getWordLine skips the number cell; since wordType is 10 it
            // prefixes the number with a dot instead, so num 3 yields a first word 3. measured
            // plus 20px. Sub-type 6 also sends the collect lookup to ExamUtils.num2Char(10) rather
            // than using wordType less 11.
            SelectTextParam selectTextParam2 = getWordLine(pIndex, id ,tigan2, 10, width2, tmNum2, "T");
            TextSelectView textSelectView2 = subjectViewPad.getTvTigan();
            textSelectView2.setLinesData(selectTextParam2.lineList);
            textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam2.height));
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView2, type, downX, downY, upY, text,tmId);
                }
            });

            textSelectView2.setIndex(101);

            examPadActivity.getTextSelectViewList().add(textSelectView2);


            mSubjectViewNt6List.add(subjectViewPad);
            subjectList.addView(subjectViewPad);
        }
    }
    /**
     * Chapter type 7 needs fifteen daan.xx entries per subject, mapped to letters A to O and
     * indexes 101 to 115. Word types run 31 to 45, as for the option words below the passage, so
     * they stay clear of 20 to 22, which TextSelectView draws as flags and number cells.
     * getWordLine takes the collect key from the word type less 31.
     */
    private void addSubjectView461(Context context, int viewWidth) throws JSONException {
        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            JSONObject jsonObject = examPadActivity.getSubjectList().get(i);
            SubjectView461 subjectViewPad = new SubjectView461(context);
            subjectViewPad.setIndex(i);
            subjectViewPad.setData(jsonObject);

            int tmId = jsonObject.getInt("id");
            int pIndex = i;
            int id = jsonObject.getInt("id");

            // Option texts run from daan.xx[0] to daan.xx[14]. A shorter array makes getJSONObject
            // throw partway, after the earlier option views of this subject were filled but before
            // any of them were registered or added.
            String daan = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject");
            // With a width of 0 the wrap width becomes minus 95dp, so getWordLine never wraps and
            // each option text ends up on a single line.
            int width = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum = jsonObject.getInt("num");
            SelectTextParam selectTextParam1 = getWordLine(pIndex, id ,daan, 31, width, tmNum, "A");
            TextSelectView textSelectView1 = subjectViewPad.getTextSelectView1();
            textSelectView1.setLinesData(selectTextParam1.lineList);
            textSelectView1.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam1.height));
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView1, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex2 = i;
            int id2 = jsonObject.getInt("id");

            String daan2 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject");
            int width2 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum2 = jsonObject.getInt("num");
            SelectTextParam selectTextParam2 = getWordLine(pIndex2, id2 ,daan2, 32, width2, tmNum2, "B");
            TextSelectView textSelectView2 = subjectViewPad.getTextSelectView2();
            textSelectView2.setLinesData(selectTextParam2.lineList);
            textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam2.height));
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView2, type, downX, downY, upY, text,tmId);
                }
            });
            int pIndex3 = i;
            int id3 = jsonObject.getInt("id");
            String daan3 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject");
            int width3 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum3 = jsonObject.getInt("num");
            SelectTextParam selectTextParam3 = getWordLine(pIndex3, id3 ,daan3, 33, width3, tmNum3, "C");
            TextSelectView textSelectView3 = subjectViewPad.getTextSelectView3();
            textSelectView3.setLinesData(selectTextParam3.lineList);
            textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam3.height));
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView3, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex4 = i;
            int id4 = jsonObject.getInt("id");
            String daan4 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject");
            int width4 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum4 = jsonObject.getInt("num");
            SelectTextParam selectTextParam4 = getWordLine(pIndex4, id4 ,daan4, 34, width4, tmNum4, "D");
            TextSelectView textSelectView4 = subjectViewPad.getTextSelectView4();
            textSelectView4.setLinesData(selectTextParam4.lineList);
            textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam4.height));
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView4, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex5 = i;
            int id5 = jsonObject.getInt("id");
            String daan5 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(4).getString("subject");
            int width5 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum5 = jsonObject.getInt("num");
            SelectTextParam selectTextParam5 = getWordLine(pIndex5, id5 ,daan5, 35, width5, tmNum5, "E");
            TextSelectView textSelectView5 = subjectViewPad.getTextSelectView5();
            textSelectView5.setLinesData(selectTextParam5.lineList);
            textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam5.height));
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView5, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex6 = i;
            int id6 = jsonObject.getInt("id");
            String daan6 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(5).getString("subject");
            int width6 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum6 = jsonObject.getInt("num");
            SelectTextParam selectTextParam6 = getWordLine(pIndex6, id6 ,daan6, 36, width6, tmNum6, "F");
            TextSelectView textSelectView6 = subjectViewPad.getTextSelectView6();
            textSelectView6.setLinesData(selectTextParam6.lineList);
            textSelectView6.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam6.height));
            textSelectView6.invalidate();
            textSelectView6.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView6, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex7 = i;
            int id7 = jsonObject.getInt("id");
            String daan7 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(6).getString("subject");
            int width7 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum7 = jsonObject.getInt("num");
            SelectTextParam selectTextParam7 = getWordLine(pIndex7, id7 ,daan7, 37, width7, tmNum7, "G");
            TextSelectView textSelectView7 = subjectViewPad.getTextSelectView7();
            textSelectView7.setLinesData(selectTextParam7.lineList);
            textSelectView7.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam7.height));
            textSelectView7.invalidate();
            textSelectView7.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView7, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex8 = i;
            int id8 = jsonObject.getInt("id");
            String daan8 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(7).getString("subject");
            int width8 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum8 = jsonObject.getInt("num");
            SelectTextParam selectTextParam8 = getWordLine(pIndex8, id8 ,daan8, 38, width8, tmNum8, "H");
            TextSelectView textSelectView8 = subjectViewPad.getTextSelectView8();
            textSelectView8.setLinesData(selectTextParam8.lineList);
            textSelectView8.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam8.height));
            textSelectView8.invalidate();
            textSelectView8.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView8, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex9 = i;
            int id9 = jsonObject.getInt("id");
            String daan9 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(8).getString("subject");
            int width9 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum9 = jsonObject.getInt("num");
            SelectTextParam selectTextParam9 = getWordLine(pIndex9, id9 ,daan9, 39, width9, tmNum9, "I");
            TextSelectView textSelectView9 = subjectViewPad.getTextSelectView9();
            textSelectView9.setLinesData(selectTextParam9.lineList);
            textSelectView9.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam9.height));
            textSelectView9.invalidate();
            textSelectView9.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView9, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex10 = i;
            int id10 = jsonObject.getInt("id");
            String daan10 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(9).getString("subject");
            int width10 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum10 = jsonObject.getInt("num");
            SelectTextParam selectTextParam10 = getWordLine(pIndex10, id10 ,daan10, 40, width10, tmNum10, "J");
            TextSelectView textSelectView10 = subjectViewPad.getTextSelectView10();
            textSelectView10.setLinesData(selectTextParam10.lineList);
            textSelectView10.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam10.height));
            textSelectView10.invalidate();
            textSelectView10.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView10, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex11 = i;
            int id11 = jsonObject.getInt("id");
            String daan11 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(10).getString("subject");
            int width11 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum11 = jsonObject.getInt("num");
            SelectTextParam selectTextParam11 = getWordLine(pIndex11, id11 ,daan11, 41, width11, tmNum11, "K");
            TextSelectView textSelectView11 = subjectViewPad.getTextSelectView11();
            textSelectView11.setLinesData(selectTextParam11.lineList);
            textSelectView11.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam11.height));
            textSelectView11.invalidate();
            textSelectView11.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView11, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex12 = i;
            int id12 = jsonObject.getInt("id");
            String daan12 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(11).getString("subject");
            int width12 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum12 = jsonObject.getInt("num");
            SelectTextParam selectTextParam12 = getWordLine(pIndex12, id12 ,daan12, 42, width12, tmNum12, "L");
            TextSelectView textSelectView12 = subjectViewPad.getTextSelectView12();
            textSelectView12.setLinesData(selectTextParam12.lineList);
            textSelectView12.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam12.height));
            textSelectView12.invalidate();
            textSelectView12.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView12, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex13 = i;
            int id13 = jsonObject.getInt("id");
            String daan13 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(12).getString("subject");
            int width13 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum13 = jsonObject.getInt("num");
            SelectTextParam selectTextParam13 = getWordLine(pIndex13, id13 ,daan13, 43, width13, tmNum13, "M");
            TextSelectView textSelectView13 = subjectViewPad.getTextSelectView13();
            textSelectView13.setLinesData(selectTextParam13.lineList);
            textSelectView13.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam13.height));
            textSelectView13.invalidate();
            textSelectView13.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView13, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex14 = i;
            int id14 = jsonObject.getInt("id");
            String daan14 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(13).getString("subject");
            int width14 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum14 = jsonObject.getInt("num");
            SelectTextParam selectTextParam14 = getWordLine(pIndex14, id14 ,daan14, 44, width14, tmNum14, "N");
            TextSelectView textSelectView14 = subjectViewPad.getTextSelectView14();
            textSelectView14.setLinesData(selectTextParam14.lineList);
            textSelectView14.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam14.height));
            textSelectView14.invalidate();
            textSelectView14.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView14, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex15 = i;
            int id15 = jsonObject.getInt("id");
            String daan15 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(14).getString("subject");
            int width15 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum15 = jsonObject.getInt("num");
            SelectTextParam selectTextParam15 = getWordLine(pIndex15, id15 ,daan15, 45, width15, tmNum15, "O");
            TextSelectView textSelectView15 = subjectViewPad.getTextSelectView15();
            textSelectView15.setLinesData(selectTextParam15.lineList);
            textSelectView15.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam15.height));
            textSelectView15.invalidate();
            textSelectView15.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView15, type, downX, downY, upY, text,tmId);
                }
            });

            // Indexes 101 to 115 follow the option order; onSelectEvent compares them with the
            // event type.
            textSelectView1.setIndex(101);
            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);
            textSelectView6.setIndex(106);
            textSelectView7.setIndex(107);
            textSelectView8.setIndex(108);
            textSelectView9.setIndex(109);
            textSelectView10.setIndex(110);
            textSelectView11.setIndex(111);
            textSelectView12.setIndex(112);
            textSelectView13.setIndex(113);
            textSelectView14.setIndex(114);
            textSelectView15.setIndex(115);
            // Fifteen registrations per subject, so the shared list grows by 15 for each subject
            // built.
            examPadActivity.getTextSelectViewList().add(textSelectView1);
            examPadActivity.getTextSelectViewList().add(textSelectView2);
            examPadActivity.getTextSelectViewList().add(textSelectView3);
            examPadActivity.getTextSelectViewList().add(textSelectView4);
            examPadActivity.getTextSelectViewList().add(textSelectView5);
            examPadActivity.getTextSelectViewList().add(textSelectView6);
            examPadActivity.getTextSelectViewList().add(textSelectView7);
            examPadActivity.getTextSelectViewList().add(textSelectView8);
            examPadActivity.getTextSelectViewList().add(textSelectView9);
            examPadActivity.getTextSelectViewList().add(textSelectView10);
            examPadActivity.getTextSelectViewList().add(textSelectView11);
            examPadActivity.getTextSelectViewList().add(textSelectView12);
            examPadActivity.getTextSelectViewList().add(textSelectView13);
            examPadActivity.getTextSelectViewList().add(textSelectView14);
            examPadActivity.getTextSelectViewList().add(textSelectView15);

            // Tracked for setTranslateVisibility and added to the container after all fifteen
            // option views are set up.
            mSubjectView461List.add(subjectViewPad);
            subjectList.addView(subjectViewPad);
        }
    }
    /**
     * Chapter type 1. Each subject gets a stem text and four option texts A to D, with indexes 101
     * to 105. The stem wraps at the list width less 30dp and the options at less 95dp, and daan.xx
     * needs at least four entries.
     */
    private void addSubjectView(Context context, int viewWidth) throws JSONException {
        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            JSONObject jsonObject = examPadActivity.getSubjectList().get(i);
            SubjectView subjectViewPad = new SubjectView(context);
            subjectViewPad.setData(jsonObject);

            int tmId = jsonObject.getInt("id");
            int pIndex1 = i;
            int id1 = jsonObject.getInt("id");
            String tigan = jsonObject.getString("tigan");
            int width1 = viewWidth - DensityUtil.dpToPx(context, 30);
            int tmNum1 = jsonObject.getInt("num");
            // With option null and chapter type 1, getWordLine takes the wordType 10 branch and
            // puts the subject number with a dot before the stem, for example 7. for num 7.
            SelectTextParam selectTextParam1 = getWordLine(pIndex1, id1,tigan, 10, width1, tmNum1,null);
            TextSelectView textSelectView1 = subjectViewPad.getTextSelectView1();
            textSelectView1.setLinesData(selectTextParam1.lineList);
            textSelectView1.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam1.height));
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView1, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex2 = i;
            int id2 = jsonObject.getInt("id");

            // Options use word types 11 to 14, which the non-chapter-9 branch of getWordLine
            // passes straight to ExamUtils.num2Char for the collect key.
            String daan = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject");
            int width2 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum2 = jsonObject.getInt("num");
            SelectTextParam selectTextParam2 = getWordLine(pIndex2, id2 ,daan, 11, width2, tmNum2, "A");
            TextSelectView textSelectView2 = subjectViewPad.getTextSelectView2();
            textSelectView2.setLinesData(selectTextParam2.lineList);
            textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam2.height));
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView2, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex3 = i;
            int id3 = jsonObject.getInt("id");
            String daan3 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject");
            int width3 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum3 = jsonObject.getInt("num");
            SelectTextParam selectTextParam3 = getWordLine(pIndex3, id3 ,daan3, 12, width3, tmNum3, "B");
            TextSelectView textSelectView3 = subjectViewPad.getTextSelectView3();
            textSelectView3.setLinesData(selectTextParam3.lineList);
            textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam3.height));
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView3, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex4 = i;
            int id4 = jsonObject.getInt("id");
            String daan4 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject");
            int width4 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum4 = jsonObject.getInt("num");
            SelectTextParam selectTextParam4 = getWordLine(pIndex4, id4 ,daan4, 13, width4, tmNum4, "C");
            TextSelectView textSelectView4 = subjectViewPad.getTextSelectView4();
            textSelectView4.setLinesData(selectTextParam4.lineList);
            textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam4.height));
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView4, type, downX, downY, upY, text,tmId);
                }
            });

            int pIndex5 = i;
            int id5 = jsonObject.getInt("id");
            String daan5 = jsonObject.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject");
            int width5 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum5 = jsonObject.getInt("num");
            SelectTextParam selectTextParam5 = getWordLine(pIndex5, id5 ,daan5, 14, width5, tmNum5, "D");
            TextSelectView textSelectView5 = subjectViewPad.getTextSelectView5();
            textSelectView5.setLinesData(selectTextParam5.lineList);
            textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam5.height));
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView5, type, downX, downY, upY, text,tmId);
                }
            });

            // The stem takes 101 and the options 102 to 105, so skipping refreshes for 102 covers
            // the first option of every subject.
            textSelectView1.setIndex(101);
            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);

            examPadActivity.getTextSelectViewList().add(textSelectView1);
            examPadActivity.getTextSelectViewList().add(textSelectView2);
            examPadActivity.getTextSelectViewList().add(textSelectView3);
            examPadActivity.getTextSelectViewList().add(textSelectView4);
            examPadActivity.getTextSelectViewList().add(textSelectView5);
            mSubjectViewList.add(subjectViewPad);
            subjectList.addView(subjectViewPad);
        }
    }
    /**
     * Chapter type 6 builds only the stem, with word type 10, option null and index 100. It wraps
     * at the list width less 95dp, like the option texts of the other layouts.
     */
    private void addSubjectView462(Context context, int viewWidth) throws JSONException {

        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            JSONObject jsonObject = examPadActivity.getSubjectList().get(i);
            SubjectView462 subjectViewPad = new SubjectView462(context);
            subjectViewPad.setData(jsonObject);

            int tmId = jsonObject.getInt("id");
            int pIndex1 = i;
            int id1 = jsonObject.getInt("id");
            String tigan = jsonObject.getString("tigan");
            int width1 = viewWidth - DensityUtil.dpToPx(context, 95);
            int tmNum1 = jsonObject.getInt("num");
            // Chapter type 6 is not 9, so the stem gets the dotted number prefix before its own
            // words.
            SelectTextParam selectTextParam1 = getWordLine(pIndex1, id1,tigan, 10, width1, tmNum1,null);
            TextSelectView textSelectView1 = subjectViewPad.getTextSelectView();
            textSelectView1.setLinesData(selectTextParam1.lineList);
            textSelectView1.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, selectTextParam1.height));
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int type, float downX, float downY, float upY, float upX, List<Word> text) {
                    onSelectEvent(textSelectView1, type, downX, downY, upY, text,tmId);
                }
            });
            textSelectView1.setIndex(100);

            examPadActivity.getTextSelectViewList().add(textSelectView1);
            mSubjectView462List.add(subjectViewPad);
            subjectList.addView(subjectViewPad);
        }

    }
    /**
     * Chapter type 4. Each subject becomes a TranslateAnswerPadView built with the activity and
     * added to the container before it is put in read mode and given its data and position. No
     * TextSelectView is registered, and the translation switch does not reach these views.
     */
    private void addSubjectViewTranslate(Context context) throws JSONException {

        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            JSONObject jsonObject = examPadActivity.getSubjectList().get(i);
            TranslateAnswerPadView translateAnswerView = new TranslateAnswerPadView(examPadActivity);
            mTranslateViewList.add(translateAnswerView);
            subjectList.addView(translateAnswerView);
            translateAnswerView.setReadModel(true);
            translateAnswerView.setData(jsonObject, i);
        }
    }

    /**
     * Splits a text into words and wraps them into lines.
     *
     * @param pIndex     subject Index
     * @param tmId       id
     * @param itemStr    item string
     * @param wordType   item type
     * @param itemWidth  maximum line width
     * @param tmNum      item num
     * @param optionStr  item choice
     */
    private SelectTextParam getWordLine(int pIndex, int tmId, String itemStr, int wordType, int itemWidth, int tmNum, String optionStr) throws JSONException {
        // lines collects finished WordLine objects, and words holds the words of the line being
        // filled. A line moves into lines only when the next word would overflow, or at the end.
        List<WordLine> lines = new ArrayList<>();
        List<Word> words = new ArrayList<>();
        // nowWidth is the pixel width used on the current line. nowHeight starts at one line
        // height and gains one per wrap, so three lines give a height of three line heights.
        float nowWidth = 0;
        int nowHeight = DensityUtil.lineHeight(context);
        WordLine line = new WordLine();

        // String.split with a single space keeps empty pieces between repeated spaces, so a double
        // space yields an empty word 20px wide, while trailing empty pieces are dropped. A text of
        // spaces only yields no words at all, an empty text yields one empty word, and a null text
        // throws.
        String[] split = itemStr.split(" ");
        Paint paint = new Paint();
        // Widths are measured at the user's font size converted from dp. Text words and the dotted
        // prefix add 20px to their measured width, while the number cell has a fixed 30dp.
        paint.setTextSize(DensityUtil.dpToPx(context, CommentAppUtil.fontSize(context)));
        // Chapter type 9 with no option letter starts the line with a number cell: word type 22,
        // the bare subject number as text, a fixed 30dp width, and right and answer flags from
        // ExamUtils for this subject position. With an option letter, or in other chapters, only
        // word type 10 gets a prefix.
        if (examPadActivity.getChapterType() == 9 && optionStr == null) {
            Word w = new Word();
            w.isRight = ExamUtils.isRight(examPadActivity.getSubjectList(), pIndex);
            w.isAnswer = ExamUtils.isAnswer(examPadActivity.getSubjectList(), pIndex);
            w.tmNum = tmNum;
            if (w.isAnswer && examPadActivity.getChapterMode() != 2) {
                JSONObject jsonObject = examPadActivity.getSubjectList().get(pIndex);
                w.text = tmNum + "";
            } else {
                w.text = tmNum + "";
            }

            w.pIndex = pIndex;
            w.index = -1;
            w.isCollect = false;
            w.isPoint = false;
            w.wordType = 22;
            w.width = DensityUtil.dpToPx(context, 30);
            nowWidth += w.width;
            w.isNote = false;
            w.isMark = false;
            words.add(w);

        } else {
            // The stem prefix is the number plus a dot, for example 12. It has index -1, so it
            // never matches a split position in the collect, note or mark lookups, and word type 0
            // rather than 10.
            if (wordType == 10) {
                Word w = new Word();
                w.text = tmNum + ".";
                w.pIndex = pIndex;
                w.index = -1;
                w.isCollect = false;
                w.isPoint = false;
                w.wordType = 0;
                w.width = paint.measureText(w.text) + 20;
                nowWidth += w.width;
                w.isNote = false;
                w.isMark = false;
                words.add(w);
            }
        }
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            // A fresh Word is created on each pass, including the retry after a wrap, so every
            // flag is recomputed for the word placed on the new line.
            Word w = new Word();
            w.text = s;
            w.pIndex = pIndex;
            // index is the position in the split array; because a wrap decrements i, the retried
            // word keeps the same index.
            w.index = i;
            // The collect lookup key depends on the chapter. For chapter type 9, except sub-type
            // 6, the key is wordType - 11, so 11 gives 0, 13 gives 2 and 14 gives 3, and for
            // chapter type 7 it is wordType - 31. Every other case passes wordType unchanged, for
            // example 10 for a tigan text. Renumbering a word type therefore changes which
            // collect entries match.
            if (examPadActivity.getChapterType() == 9 && examPadActivity.getChapterSubType() != 6) {
                w.isCollect = ExamUtils.isCollect(tmId, Num2CharUtil.num2char(wordType - 11), i, collectWordJSONArray);
            } else {
                w.isCollect = ExamUtils.isCollect(tmId, examPadActivity.getChapterType() == 7 ? Num2CharUtil.num2char(wordType - 31) : ExamUtils.num2Char(wordType), i, collectWordJSONArray);
            }
            // isPoint is false for every text word, and option, word type and tmNum are copied
            // from the arguments, so all words of one text share them.
            w.isPoint = false;
            w.wordType = wordType;
            w.width = paint.measureText(w.text) + 20;
            w.tmNum = tmNum;
            w.option = optionStr;
            // A JSONException from either lookup is printed and skips the assignments after it,
            // but the word is still added.
            try {
                w.isNote = ExamUtils.isNote(w, markJSONArray, examPadActivity.getPid());
                w.isMark = ExamUtils.isMark(w, markJSONArray, examPadActivity.getPid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The word is added first and taken back out if it overflows, so the line being closed
            // never holds the overflowing word.
            words.add(w);
            // word does not fit on the current line: close the line and retry it on a new one
            if (nowWidth + w.width > itemWidth && w.width < itemWidth) {
                // Wrapping adds a line height, removes the word, steps i back so the loop retries
                // it, moves the gathered words into the current line and starts a new empty line
                // at width 0.
                nowHeight = nowHeight + DensityUtil.lineHeight(context);
                words.remove(words.size() - 1);
                i--;
                line.wordsData.addAll(words);
                words.clear();
                lines.add(line);
                line = new WordLine();
                nowWidth = 0;
            } else {
                nowWidth = nowWidth + w.width;
            }
        }
        // Flushes the last partial line. With no words at all, lines stays empty while the height
        // is still one line.
        if (words.size() > 0) {
            line.wordsData.addAll(words);
            words.clear();
            lines.add(line);
        }
        SelectTextParam selectTextParam = new SelectTextParam();
        selectTextParam.lineList = lines;
        // The height counts one line plus one per wrap, and the builders use it directly as the
        // view height.
        selectTextParam.height = nowHeight;
        return selectTextParam;
    }

    /**
     *
     * @param textSelectView view that raised the event
     * @param type views whose index differs from this are refreshed
     * @param eventAxisX1 事件类型：-1 或 -2 隐藏弹出框；-2 打开单词弹窗
     * @param mSelectWords words
     * @param tmId 题目id
     */
    private void onSelectEvent(TextSelectView textSelectView,int type, float eventAxisX1, float eventAxisY2, float eventAxisX2, List<Word> mSelectWords, int tmId) {
        // The value passed in as downX also carries the event code tested below; any value other
        // than -1 or -2 goes on to onSelect as a position.
        LogUtil.log("事件类型：" + eventAxisX1);
        // The selection is stored here and on the left content view, so both panes work on the
        // same words.
        this.mSelectWords = mSelectWords;
        examPadActivity.examLeftView.examLeftContentView.mSelectWords=mSelectWords;
        // Walks every TextSelectView the builders registered and refreshes those whose index
        // differs from the event type. The views sharing that index, including each subject's view
        // in the same slot, are left alone.
        for (TextSelectView textSelectView1 : examPadActivity.getTextSelectViewList()) {
            if (textSelectView1.getIndex() != type) {
                textSelectView1.refresh();
            }
        }
        // -1 and -2 hide the pop operation view; any other value shows it before onSelect
        // positions it.
        if (eventAxisX1 == -1 || eventAxisX1 == -2) {
            popOperationView.setVisibility(View.GONE);
        } else {
            popOperationView.setVisibility(View.VISIBLE);
        }

        // -2 opens the word dialog for the first selected word and skips positioning. It needs a
        // non-empty selection, since get(0) throws on an empty list.
        if (eventAxisX1 == -2) {
            onClickWord(textSelectView, this.mSelectWords.get(0), type, tmId);
            return;
        } else {
            onSelect(eventAxisX1, eventAxisY2, eventAxisX2, textSelectView);
        }
    }
    private void onSelect(float text, float eventAxisY2, float eventAxisX2, TextSelectView textSelectView) {
        // The popup width is 180dp in chapter mode 1 and 236dp otherwise, and chapter types 3 and
        // 8 force 180dp whatever the mode. The coordinates and the source view are passed through
        // unchanged, with the downX value arriving as the parameter named text.
        int lWidth = examPadActivity.getChapterMode() == 1 ? DensityUtil.dpToPx(context, 180) : DensityUtil.dpToPx(context, 236);
        if (examPadActivity.getChapterType() == 3 || examPadActivity.getChapterType() == 8) {
            lWidth = DensityUtil.dpToPx(context, 180);
        }
        popOperationView.setLayoutParam(lWidth, text, eventAxisY2, eventAxisX2,textSelectView);
    }
    private void onClickWord(TextSelectView textSelectView,Word word, int type, int tmId) {


        // The activity holds at most one word dialog between calls. A held dialog for the same
        // word text ends the call without a new dialog, and the holder is cleared only if that
        // dialog is no longer showing; for a different word the old dialog is dismissed and
        // replaced. For example, tap apple and close its dialog, then tap apple again: only the
        // holder is cleared. A third tap opens a new dialog.
        WordPadDialog wordDialog = examPadActivity.getWordDialog();
        if (wordDialog != null) {
            if (wordDialog.getWord().text.equals(word.text)) {
                if (!wordDialog.isShowing()) {
                    examPadActivity.setWordDialog(null);
                }
                return;
            } else {
                wordDialog.dismiss();
            }
        }

        // The new dialog becomes the activity's held dialog; its word is set and it is shown only
        // when the current selection is non-empty.
        WordPadDialog wordPadDialog = new WordPadDialog(context);
        wordPadDialog.setRefreshRight(true);
        examPadActivity.setWordDialog(wordPadDialog);
        if (mSelectWords != null && mSelectWords.size() > 0) {
            wordPadDialog.setWord(word, examPadActivity.getPid(), tmId, type);
            // On dismiss, refresh is called on the view that raised the tap, if there is one.
            wordPadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (textSelectView != null)
                        textSelectView.refresh();
                }
            });
            wordPadDialog.show();
        }

    }
}
