package cn.li4.zhentibanlv.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.PointSentenceAdapter;
import cn.li4.zhentibanlv.adapter.PointWordAdapter;
import cn.li4.zhentibanlv.adapter.PzDetailAdapter;
import cn.li4.zhentibanlv.adapter.WritingResultAdapter;
import cn.li4.zhentibanlv.bean.Handwriting;
import cn.li4.zhentibanlv.bean.Handwritings;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.dialog.AnswerPhoneDialog;
import cn.li4.zhentibanlv.dialog.DrawBoardDialog;
import cn.li4.zhentibanlv.dialog.HelpDialog;
import cn.li4.zhentibanlv.dialog.NavDialog;
import cn.li4.zhentibanlv.dialog.NoteListDialog;
import cn.li4.zhentibanlv.dialog.PointWordDialog;
import cn.li4.zhentibanlv.dialog.ReportErrDialog;
import cn.li4.zhentibanlv.dialog.ScoreDialog;
import cn.li4.zhentibanlv.dialog.SubjectDetail461Dialog;
import cn.li4.zhentibanlv.dialog.SubjectDetail462Dialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailDialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailNt1Dialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailNt5Dialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailTranslateDialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailTranslateSingleDialog;
import cn.li4.zhentibanlv.dialog.SubjectDetailWxtkDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.dialog.WordDialog;
import cn.li4.zhentibanlv.event.CountDownEvent;
import cn.li4.zhentibanlv.event.RefreshExamDataEvent;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;
import cn.li4.zhentibanlv.utils.SimpleComponent;
import cn.li4.zhentibanlv.utils.SimpleComponent1;
import cn.li4.zhentibanlv.utils.SimpleComponent2;
import cn.li4.zhentibanlv.utils.SimpleComponent3;
import cn.li4.zhentibanlv.utils.SimpleComponent4;
import cn.li4.zhentibanlv.utils.SimpleComponent5;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CollectWordOuterView;
import cn.li4.zhentibanlv.view.CollectWordView;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;
import cn.li4.zhentibanlv.view.SubjectView;
import cn.li4.zhentibanlv.view.SubjectView462;
import cn.li4.zhentibanlv.view.SubjectViewItem462;
import cn.li4.zhentibanlv.view.SubjectViewTranslate;
import cn.li4.zhentibanlv.view.SubjectViewWxtk;
import cn.li4.zhentibanlv.view.SubjectViewWxtk1;
import cn.li4.zhentibanlv.view.SubjectViewYdlj;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one exam item identified by mPid. Its layout depends on the type and subtype returned by
 * the server and on mChapterMode.
 * Exam screen. mPid is sent as pz_id with every note save, and mSubjectList holds one JSON object
 * per question.
 * Shows exam subjects from mSubjectList one at a time. mTmIndex tracks which subject is on screen,
 * and the previous/next buttons re-render through the same method that drew the current subject.
 * Screen for one exam set (mPid). It shows the set's tags, analysis list, collect and score
 * buttons, and source image, and records answers to its subjects, whose choices share one row of
 * 15 option buttons.
 * Exam screen with a drawing overlay: a left board sized to scrollView and, outside chapter mode
 * 1, a right board over a container chosen by chapter type. Strokes are kept per board and saved
 * per mPid when the board is closed.
 * Exam screen: reading and answer modes, a right-hand area that swaps between panels, collected
 * words and notes with batch delete, word and sentence lists, share screens and a one-time guide.
 * Exam screen: a paper navigation list, the passage split into TextSelectView paragraphs, and a
 * right-hand analysis panel for the selected question.
 * It fills the analysis page for type-461 items from one question object.
 * Builds the question and option views of an exam screen from the subjects in mSubjectList. Every
 * selectable text view built or found is kept in mSelectViews.
 * Lays out exam content as selectable-word TextSelectViews built from JSON subjects. nt1 shows one
 * stem per subject, while nt2 shows seven lettered options from a single subject's daan.xx.
 * Exam screen whose text-select views all share one floating operation popup and one word dialog,
 * so every select handler resets them before using them.
 */
public class ExamPhoneActivity extends BaseExamActivity {

    /**
     * Sent as "id" by the collect and score requests, so it must be assigned before either button
     * is tapped; until then it is the empty string.
     */
    // 选中的paper
    private String mPid = "";
    private String mEnglishType = "【英语一】";
    private String mYear = "";
    private String mChapterTitle = "";
    /**
     * Mode 1 shows the translate icon for passages and the answer editor for writing types; other
     * values show the analysis instead.
     * 试题模式
     * Passed to each view through setChapterMode when it is set up. switchOptionsFyNt1 also reads
     * it to decide translation visibility.
     * Starts at 1. Each nt1 stem and item view receives this value through setChapterMode, and
     * switchOptionsFyNt2 shows translations only in mode 1.
     */
    // 1 = read mode, 2 = answer mode
    public int mChapterMode = 1;
    /**
     * The value 8 sends a successful untargeted save to the writing answer tab; any other value
     * goes to the read tab.
     */
    private int mChapterType = 1;//题目类型
    /**
     * Only the values 1 to 4 change the stem in setNewTypeSubjectData. With the default 0, or any
     * other value, tv_tigan keeps whatever text it already had.
     * 题目类型
     * Subtype 6 hides the F and G translation rows.
     */
    //题库细分题型
    private int mChapterSubType = 0;//题目小类型

    /**
     * Holds the text views of every subject view built so far, across all question types.
     * Collects every TextSelectView that the show methods set up. Views are only appended here
     * until getData clears the list for the next response.
     * Every view registered here is refreshed by the select handlers when another view with a
     * different index reports a selection.
     */
    private List<TextSelectView> mSelectViews = new ArrayList<TextSelectView>(); // 所有的TextSelectView
    // 獲取視圖的翻譯內容的TextView
    private List<TextView> mTranslateViews = new ArrayList<TextView>();
    private List<CollectWordView> mCollectWordList = new ArrayList<CollectWordView>();
    // 選詞填空的TextView的List
    private List<SubjectView> mSubjectViewList = new ArrayList<SubjectView>();
    // 完型填空、閱讀理解的TextView的List
    private List<SubjectViewWxtk> mSubjectViewWxtkList = new ArrayList<SubjectViewWxtk>();
    private List<SubjectView462> mSubjectView462List = new ArrayList<SubjectView462>();
    private int mNavIndex = 0;
    private AnswerPhoneDialog mAnswerDialog = null;
    /**
     * Holds the views added by addSubjectViewTranslate, in the order of mSubjectList.
     */
    private List<LinearLayout> mTranslateViewList = new ArrayList<LinearLayout>();

    private TextView mTvTabReadMode;
    private TextView mTvTabAnswerMode;
    // 阅读模式右侧布局
    private LinearLayout mLayoutReadModeRight;
    private LinearLayout mLayoutReadModeWordNoteListLayout;
    private LinearLayout mLayoutAnswerModeRightInner;
    private LinearLayout mLayoutAnswerModeRight462Inner;
    //写作
    private ScrollView mLayoutSubjectWriting;
    private ScrollView mLayoutSubjectC2e;//汉译英
    /**
     * Measured width of the left column; 0 means not yet measured.
     */
    private int mLeftWidth = 0;

    private JSONObject mData;
    // 記錄所有的標記
    public JSONArray mMarkJSONArray;
    public JSONArray mCollectWordJSONArray;
    /**
     * Pid whose collect and note views were last built; used to carry expand state over on reload.
     */
    private String mLastPzIdCollect = "";
    private List<CollectWordOuterView> mCollectWordOuterViews = new ArrayList<>();
    /**
     * Pid whose answer-mode views were last built; used to skip rebuilding them.
     */
    private String mLastPzId = "";
    private List<SubjectViewYdlj> subjectViewYdljs = new ArrayList<>();
    private List<SubjectViewWxtk1> subjectViewWxtk1s = new ArrayList<>();
    private List<SubjectViewItem462> subjectViewItem462s = new ArrayList<>();

    private LinearLayout mPopOperationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_phone);
        StorageUtil.put(this, "currActivity", "ExamPhoneActivity");
        EventBus.getDefault().register(this);
        init();
        getData();
    }

    private void addWritingCollectAndNote(JSONObject data, List<CollectWordOuterView> mCollectWordOuterViews) {
        this.mCollectWordOuterViews.clear();
        CollectWordOuterView view1 = new CollectWordOuterView(ExamPhoneActivity.this);
        view1.setData("我的笔记");
        CollectWordOuterView view2 = new CollectWordOuterView(ExamPhoneActivity.this);
        view2.setData("收藏词汇");
        // Expand state carries over only when the same pid is reloaded, and it is read from the
        // passed list at indexes 0 and 1, so that list must still hold both outer views at this
        // point. For a new pid only the notes section starts expanded.
        if (mLastPzIdCollect.equals(mPid)) {
            if (mCollectWordOuterViews.get(0).isExpand()) {
                view1.expand();
            }
            if (mCollectWordOuterViews.get(1).isExpand()) {
                view2.expand();
            }
        } else {
            view1.expand();
        }
        this.mCollectWordOuterViews.add(view1);
        this.mCollectWordOuterViews.add(view2);

        // The passed list is emptied only after its expand state has been read above; the field
        // list now holds the two new outer views.
        mCollectWordOuterViews.clear();
        mCollectWordList.clear();
        for (int i = 0; i < this.mCollectWordOuterViews.size(); i++) {
            mLayoutReadModeWordNoteListLayout.addView(this.mCollectWordOuterViews.get(i));
        }

        try {
            for (int i = 0; i < mCollectWordJSONArray.length(); i++) {
                JSONObject jsonObject = mCollectWordJSONArray.getJSONObject(i);
                CollectWordView collectWordView = new CollectWordView(ExamPhoneActivity.this);
                mCollectWordList.add(collectWordView);
                collectWordView.setData(jsonObject, 1);
                view2.addInnerView(collectWordView);
            }
            for (int i = 0; i < mMarkJSONArray.length(); i++) {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                // Only marks whose marktype is stored as an Integer are considered, and only type
                // 4 becomes a note. A JSON error stops the loop, leaving the views already added
                // in place.
                if ((jsonObject.get("marktype") instanceof Integer)) {
                    int markType = jsonObject.getInt("marktype");
                    if (markType == 4) {
                        CollectWordView collectWordView = new CollectWordView(ExamPhoneActivity.this);
                        mCollectWordList.add(collectWordView);
                        collectWordView.setData(jsonObject, 2);
                        if (mIsOnlyWordShow == 1) {
                            collectWordView.setVisibility(View.GONE);
                        }
                        collectWordView.setNoteTitle("笔记");
                        view1.addInnerView(collectWordView);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从后台读取题目详情相关数据
     */
    public void getData() {
        getPointWord();

        Map<String, Object> params = new HashMap<>();
        params.put("id", mPid);
        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/backtm_new", params, (data) -> {
            try {
                // Anything other than success 1 shows the server message and leaves the screen
                // unchanged.
                if (data.getInt("success") == 1) {
                    mData = data.getJSONObject("data");

                    mCollectWordJSONArray = mData.getJSONArray("wordcollet");
                    mMarkJSONArray = mData.getJSONArray("marklist");

                    // Type and subtype from pzinfo choose which views and buttons are shown below.
                    int type = mData.getJSONObject("pzinfo").getInt("newtypes");
                    int subType = mData.getJSONObject("pzinfo").getInt("subclass");
                    LogUtil.log(type + "+++++++" + subType);
                    mChapterType = type;
                    mChapterSubType = subType;

                    initPzTitle(mData);
                    initPzCollect(mData);
                    initPzImgLeft(mData);

                    findViewById(R.id.layout_bottom_c_2_e).setVisibility(View.GONE);
                    findViewById(R.id.layout_writing_res).setVisibility(View.GONE);
                    // Types 3 and 8 use the writing layout: type 8 shows the Chinese-to-English
                    // editor, type 3 the writing editor. All other types show the passage with
                    // reading and answer modes.
                    if (!(mChapterType == 3 || mChapterType == 8)) {
                        findViewById(R.id.btn_share_exam).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_report_note).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_writing_tigan).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_exam).setVisibility(View.VISIBLE);
                        if (mChapterMode == 1) {
                            findViewById(R.id.icon_translate).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
                            findViewById(R.id.tv_tips1).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.icon_translate).setVisibility(View.GONE);
                            findViewById(R.id.tv_tips).setVisibility(View.GONE);
                            findViewById(R.id.tv_tips1).setVisibility(View.VISIBLE);
                        }

                        findViewById(R.id.layout_tag_outter).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_nums).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_source).setVisibility(View.VISIBLE);
                        setScore(mData);
                        initTagsLeft(mData);
                        mTvTabReadMode.setText("精读模式");
                        mTvTabAnswerMode.setText("解题模式");

                        findViewById(R.id.btn_open_point_word).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_open_point_sentence).setVisibility(View.VISIBLE);
                        // Type 4 has no answer sheet button.
                        if (mChapterType == 4) {
                            findViewById(R.id.btn_answer_sheet).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.btn_answer_sheet).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Only type 3 hides sharing and the note report; type 8 keeps them.
                        if (mChapterType == 3) {
                            findViewById(R.id.btn_share_exam).setVisibility(View.GONE);
                            findViewById(R.id.btn_report_note).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.btn_share_exam).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_report_note).setVisibility(View.VISIBLE);
                        }
                        findViewById(R.id.layout_tag_outter).setVisibility(View.GONE);
                        findViewById(R.id.tv_tips).setVisibility(View.GONE);
                        findViewById(R.id.layout_nums).setVisibility(View.GONE);
                        findViewById(R.id.tv_source).setVisibility(View.GONE);
                        findViewById(R.id.btn_open_point_word).setVisibility(View.GONE);
                        findViewById(R.id.btn_open_point_sentence).setVisibility(View.GONE);
                        findViewById(R.id.btn_answer_sheet).setVisibility(View.GONE);
                        mTvTabReadMode.setText("题目");
                        mTvTabAnswerMode.setText("范文解析");

                        if (mChapterMode == 1) {
                            TextView tvTigan = (TextView) findViewById(R.id.tv_writing_tigan);
                            tvTigan.setVisibility(View.VISIBLE);
                            findViewById(R.id.layout_exam).setVisibility(View.GONE);
                            tvTigan.setText(Html.fromHtml(mData.getString("tigan")));

                            findViewById(R.id.icon_translate).setVisibility(View.GONE);
                            findViewById(R.id.layout_time).setVisibility(View.VISIBLE);
                            mLayoutReadModeRight.setVisibility(View.GONE);
                            findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
                            if (mChapterType == 8) {
                                mLayoutSubjectC2e.setVisibility(View.VISIBLE);
                                setSubjectDataC2e();
                            } else {
                                mLayoutSubjectWriting.setVisibility(View.VISIBLE);
                                setSubjectDataWriting();
                            }

                            // In this mode only the question and the answer editor are shown, so
                            // the right-hand subjects, tags, passage and notes below are not
                            // built.
                            return;
                        } else {
                            findViewById(R.id.layout_right_subject).setVisibility(View.GONE);
                            findViewById(R.id.tv_writing_tigan).setVisibility(View.GONE);
                            findViewById(R.id.layout_exam).setVisibility(View.VISIBLE);

                            findViewById(R.id.icon_translate).setVisibility(View.VISIBLE);
                            findViewById(R.id.layout_time).setVisibility(View.GONE);
                            mLayoutReadModeRight.setVisibility(View.VISIBLE);

                            findViewById(R.id.layout_bottom_c_2_e).setVisibility(View.VISIBLE);
                            String jiexi = mData.getString("jiexi");
                            TextView tvJiexi = (TextView) findViewById(R.id.tv_jiexi_c_2_e);
                            tvJiexi.setText(Html.fromHtml(jiexi));
                        }
                    }

                    initRightSubjects(mData);
                    initPzDetailTags(mData);
                    initPzDetailPList(mData);
                    initPzDetailImg(mData);

                    mSelectViews.clear();
                    mTranslateViews.clear();
                    mSubjectViewList.clear();
                    mSubjectViewWxtkList.clear();
                    mSubjectView462List.clear();
                    mTranslateViewList.clear();
                    // The note list is cleared on every response so that notes and collected words
                    // are not added twice.
                    mLayoutReadModeWordNoteListLayout = (LinearLayout) findViewById(R.id.layout_word_note);
                    mLayoutReadModeWordNoteListLayout.removeAllViews();

                    JSONArray jsonArray = mData.getJSONArray("conts");

                    LinearLayout layout_left = findViewById(R.id.layout_left);
                    layout_left.setOnClickListener((view) -> {
                        mPopOperationLayout.setVisibility(View.GONE);
                    });

                    LinearLayout layoutExam = findViewById(R.id.layout_exam);
                    layoutExam.removeAllViews();

                    // keep the data of this response for the deferred layout pass
                    final JSONObject examData = mData;
                    // The left column has zero width until its first layout pass, so building the
                    // passage views waits for a posted runnable to read the measured width. After
                    // that the cached width is reused and the views are built at once.
                    if (mLeftWidth == 0) {
                        layout_left.post(() -> {
                            mLeftWidth = layout_left.getWidth();
                            addExamViews(mLeftWidth, jsonArray, ExamPhoneActivity.this, layoutExam, examData);
                        });
                    } else {
                        // This branch runs synchronously inside the same response, so mData is
                        // still this response's data.
                        addExamViews(mLeftWidth, jsonArray, ExamPhoneActivity.this, layoutExam, mData);
                    }
                } else {
                    ToastUtil.toast(this, data.getString("msg"));
                }
            } catch (Exception e) {
                // Any exception, including a missing key, is only printed, so the screen can be
                // left partly updated.
                e.printStackTrace();
            }
        });
    }

    /**
     * 初始化试题标题
     */
    private void initPzTitle(JSONObject data) throws JSONException {
        String title = data.getString("title");
        mChapterTitle = title;
        ((TextView) findViewById(R.id.tv_exam_title)).setText(mEnglishType + " " + mYear + "年 " + title);
        int juzinum = data.getInt("juzinum");
        int cinum = data.getInt("cinum");
        ((TextView) findViewById(R.id.tv_sw_num)).setText(String.valueOf(juzinum));
        ((TextView) findViewById(R.id.tv_sw_num1)).setText(String.valueOf(cinum));
        String source = data.getString("source");
        ((TextView) findViewById(R.id.tv_source)).setText("来源：" + source);
    }

    /**
     * 初始化试题结构图片
     */
    private void initPzDetailImg(JSONObject data) throws JSONException {
        ImageView imgPzDetail = ((ImageView) findViewById(R.id.img_pz_detail));
        String imgUrl = data.getJSONObject("pzinfo").getString("structure_img");
        // A final copy for the click listener, which opens the same image full size.
        final String imgUrlPzDetail = imgUrl;
        ImageUtil.loadImage(this, imgUrl, imgPzDetail, 20);
        imgPzDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamPhoneActivity.this, FeedbackImgActivity.class);
                intent.putExtra("imgUrl", imgUrlPzDetail);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化解题模式里面的题目列表
     */
    private void initRightSubjects(JSONObject data) throws JSONException {
        mSubjectList.clear();
        JSONArray subjectListJsonArray = data.getJSONArray("tm");
        for (int i = 0; i < subjectListJsonArray.length(); i++) {
            JSONObject subjectItem = subjectListJsonArray.getJSONObject(i);
            mSubjectList.add(subjectItem);
        }

        if (mAnswerDialog != null) {
            // Integer.valueOf throws unless mBookId holds a numeric string, so the book id must be
            // set before a response arrives while the dialog exists.
            mAnswerDialog.setData(mSubjectList, mChapterTitle, mPid, mNavIndex, mChapterType, Integer.valueOf(mBookId));
            mAnswerDialog.initView();
        }

        // The dialog above is refreshed on every response, but the answer-mode views are rebuilt
        // only when the pid differs from the one they were last built for. Reloading the same pid
        // leaves the existing views, and whatever they hold, in place.
        if (mPid.equals(mLastPzId)) {
            return;
        }

        mLastPzId = mPid;
        // Each of types 1, 2 and 6 gets its own view class; any other type builds nothing here and
        // leaves the right-hand layouts as they were.
        if (mChapterType == 1) {
            mLayoutAnswerModeRightInner.removeAllViews();
            subjectViewYdljs.clear();
            for (int i = 0; i < mSubjectList.size(); i++) {
                SubjectViewYdlj subjectView = new SubjectViewYdlj(this);
                subjectView.setData(mSubjectList, i);
                subjectViewYdljs.add(subjectView);
                mLayoutAnswerModeRightInner.addView(subjectView);
            }
        } else if (mChapterType == 2) {
            mLayoutAnswerModeRightInner.removeAllViews();
            subjectViewWxtk1s.clear();
            for (int i = 0; i < mSubjectList.size(); i++) {
                SubjectViewWxtk1 subjectView = new SubjectViewWxtk1(this);
                subjectView.setData(mSubjectList, i);
                subjectViewWxtk1s.add(subjectView);
                mLayoutAnswerModeRightInner.addView(subjectView);
            }
        } else if (mChapterType == 6) {
            mLayoutAnswerModeRight462Inner.removeAllViews();
            subjectViewItem462s.clear();
            for (int i = 0; i < mSubjectList.size(); i++) {
                SubjectViewItem462 subjectView = new SubjectViewItem462(this);
                subjectView.setData(mSubjectList, i);
                subjectViewItem462s.add(subjectView);
                mLayoutAnswerModeRight462Inner.addView(subjectView);
            }
        }
    }

    /**
     * 单句翻译答案提交
     */
    private void setSubjectDataTranslateSingle() {
        EditText et = findViewById(R.id.et_translate_single);
        Map<String, Object> params = new HashMap<>();
        params.put("pz_id", mPid);
        // The saved answer arrives asynchronously and replaces whatever is already in the editor.
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/getTMNote", params, (data) -> {
            try {
                if (data.getInt("success") == 1) {
                    et.setText(data.getJSONObject("data").getString("content"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        TextView tv = findViewById(R.id.btn_save_translate_single);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et.getText().toString();
                // Empty input is never sent.
                if (!TextUtils.isEmpty(content)) {
                    saveTranslate1(-1, content);
                }
            }
        });
    }

    /**
     * 中译英答案提交
     */
    private void setSubjectDataC2e() {
        EditText et = findViewById(R.id.et_c_2_e);
        Map<String, Object> params = new HashMap<>();
        params.put("pz_id", mPid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/getTMNote", params, (data) -> {
            try {
                if (data.getInt("success") == 1) {
                    et.setText(data.getJSONObject("data").getString("content"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        LinearLayout tv = findViewById(R.id.btn_save_c_2_e);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    saveTranslate1(-1, content);
                }
            }
        });
    }

    /**
     * True only when the text has more lines than the editor's max lines.
     */
    private boolean canVerticalScroll(EditText editText) {
        return editText.getLineCount() > editText.getMaxLines();
    }

    /**
     * 写作答案单提交
     */
    private void setSubjectDataWriting() {
        EditText et = findViewById(R.id.et_writing);
        TextView tv_num = findViewById(R.id.tv_num);
        TextView tv_num_max = findViewById(R.id.tv_num_max);
        // A title containing "A" sets a target of 100 words; any other title sets 160. The counter
        // colour and the submit check below use the same rule.
        if (mChapterTitle.contains("A")) {
            tv_num_max.setText("/100");
        } else {
            tv_num_max.setText("/160");
        }

        // While the editor holds more lines than its max, the parent is asked not to intercept the
        // touch so the editor can scroll itself; the request is released on ACTION_UP. Returning
        // false lets the editor still handle the touch normally.
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.et_writing) {
                    if (canVerticalScroll(et)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // The watcher is registered before the saved note is fetched below, so text loaded into
        // the editor also updates the word counter.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = et.getText().toString();
                // Words are counted by splitting on single spaces. An empty editor counts 1; "a
                // b" counts 3 because the empty piece between two spaces is kept; "a b " counts 2
                // because trailing empty pieces are dropped. Newlines do not separate words.
                String[] arr = content.split(" ");
                tv_num.setText("" + arr.length);
                if (mChapterTitle.contains("A")) {
                    if (arr.length < 100) {
                        tv_num.setTextColor(Color.parseColor("#F21030"));
                    } else {
                        tv_num.setTextColor(Color.parseColor("#000000"));
                    }
                } else {
                    if (arr.length < 160) {
                        tv_num.setTextColor(Color.parseColor("#F21030"));
                    } else {
                        tv_num.setTextColor(Color.parseColor("#000000"));
                    }
                }
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("pz_id", mPid);
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/getTMNote", params, (res) -> {
            try {
                if (res.getInt("success") == 1) {
                    et.setText(res.getJSONObject("data").getString("content"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        LinearLayout btn_save_writing = findViewById(R.id.btn_save_writing);
        btn_save_writing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission stops here for non-VIP users before any word check.
                if (!CommentAppUtil.isVip(ExamPhoneActivity.this)) {
                    return;
                }
                String content = et.getText().toString();
                // The count uses the same single-space split as the live counter, so the button
                // and the counter agree.
                String[] arr = content.split(" ");
                if (mChapterTitle.contains("A")) {
                    if (arr.length < 100) {
                        ToastUtil.toastLong(ExamPhoneActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                        return;
                    }
                } else if (arr.length < 160) {
                    ToastUtil.toastLong(ExamPhoneActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                    return;
                }

                saveWriting(content);
            }
        });

        // A correction result stored locally under "writing_result_" plus the pid is shown as soon
        // as the editor is set up.
        String pz_id = "writing_result_" + mPid;
        final String searchResult = StorageUtil.get(this, pz_id);
        if (!TextUtils.isEmpty(searchResult)) {
            try {
                onWritingRes(searchResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 写作评判结果的适配器
    private WritingResultAdapter mWritingResultAdapter;
    // 写作评判結果的列表
    private List<JSONObject> mSentsFeedbackList = new ArrayList<>();


    /**
     * Needs at least five entries in mSubjectList. Fewer throws IndexOutOfBoundsException, which
     * the JSONException handler here does not catch.
     */
    private void setSubjectDataTranslate() {
        try {
            TextView tv_translate_no1 = findViewById(R.id.tv_translate_no1);
            TextView tv_tigan_translate1 = findViewById(R.id.tv_tigan_translate1);
            EditText et_translate1 = findViewById(R.id.et_translate1);
            TextView tv_translate_no2 = findViewById(R.id.tv_translate_no2);
            TextView tv_tigan_translate2 = findViewById(R.id.tv_tigan_translate2);
            EditText et_translate2 = findViewById(R.id.et_translate2);
            TextView tv_translate_no3 = findViewById(R.id.tv_translate_no3);
            TextView tv_tigan_translate3 = findViewById(R.id.tv_tigan_translate3);
            EditText et_translate3 = findViewById(R.id.et_translate3);
            TextView tv_translate_no4 = findViewById(R.id.tv_translate_no4);
            TextView tv_tigan_translate4 = findViewById(R.id.tv_tigan_translate4);
            EditText et_translate4 = findViewById(R.id.et_translate4);
            TextView tv_translate_no5 = findViewById(R.id.tv_translate_no5);
            TextView tv_tigan_translate5 = findViewById(R.id.tv_tigan_translate5);
            EditText et_translate5 = findViewById(R.id.et_translate5);

            translateTv(tv_translate_no1, tv_tigan_translate1, et_translate1, 0);
            translateCollect(findViewById(R.id.img_collect_translate1), 0);

            translateTv(tv_translate_no2, tv_tigan_translate2, et_translate2, 1);
            translateCollect(findViewById(R.id.img_collect_translate2), 1);

            translateTv(tv_translate_no3, tv_tigan_translate3, et_translate3, 2);
            translateCollect(findViewById(R.id.img_collect_translate3), 2);

            translateTv(tv_translate_no4, tv_tigan_translate4, et_translate4, 3);
            translateCollect(findViewById(R.id.img_collect_translate4), 3);

            translateTv(tv_translate_no5, tv_tigan_translate5, et_translate5, 4);
            translateCollect(findViewById(R.id.img_collect_translate5), 4);

            // Empty boxes are skipped. Each filled box is saved under its own question id, so none
            // of these saves switches tabs from its callback.
            findViewById(R.id.btn_save_translate1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        JSONObject jsonObject1 = mSubjectList.get(0);
                        String s1 = et_translate1.getText().toString();
                        if (!TextUtils.isEmpty(s1)) {
                            int id1 = jsonObject1.getInt("id");
                            saveTranslate1(id1, s1);
                        }
                        JSONObject jsonObject2 = mSubjectList.get(1);
                        String s2 = et_translate2.getText().toString();
                        if (!TextUtils.isEmpty(s2)) {
                            int id2 = jsonObject2.getInt("id");
                            saveTranslate1(id2, s2);
                        }
                        JSONObject jsonObject3 = mSubjectList.get(2);
                        String s3 = et_translate3.getText().toString();
                        if (!TextUtils.isEmpty(s3)) {
                            int id3 = jsonObject3.getInt("id");
                            saveTranslate1(id3, s3);
                        }
                        JSONObject jsonObject4 = mSubjectList.get(3);
                        String s4 = et_translate4.getText().toString();
                        if (!TextUtils.isEmpty(s4)) {
                            int id4 = jsonObject4.getInt("id");
                            saveTranslate1(id4, s4);
                        }
                        JSONObject jsonObject5 = mSubjectList.get(4);
                        String s5 = et_translate5.getText().toString();
                        if (!TextUtils.isEmpty(s5)) {
                            int id5 = jsonObject5.getInt("id");
                            saveTranslate1(id5, s5);
                        }

                        // The switch to the read tab runs 500 ms after the requests are sent,
                        // whether or not the server has answered them.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                switchTabReadMode();
                            }
                        }, 500);
                    } catch (JSONException e) {
                        // A JSONException on a later row stops the remaining saves and the tab
                        // switch. Saves already sent are not undone.
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two independent requests: the text is saved as a note for mPid and is also sent for
     * scoring. Neither request waits for the other.
     */
    private void saveWriting(String string) {
        Map<String, String> map1 = new HashMap<>();
        map1.put("pz_id", mPid);
        map1.put("content", string);
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/addTMNote", map1, res -> {
            try {
                if (res.getInt("success") != 1) {
                    ToastUtil.toast(ExamPhoneActivity.this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Map<String, String> map2 = new HashMap<>();
        map2.put("text", string);
        map2.put("grade", "default");
        OkHttpRequestUtil.getInstance().formPost(this, "Youdao/getAnswer", map2, res -> {
            try {
                if (res.getInt("success") == 1) {
                    String data = res.getString("data");
                    // The raw response is cached before it is parsed, so a response without
                    // "Result" is cached too. For mPid "12" the key is "writing_result_12".
                    StorageUtil.put(ExamPhoneActivity.this, "writing_result_" + mPid, data);
                    onWritingRes(data);
                } else {
                    ToastUtil.toast(ExamPhoneActivity.this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Throws JSONException when a required field is missing. The callback in saveWriting catches
     * it.
     */
    private void onWritingRes(String data) throws JSONException {
        JSONObject jsonObjectRes = new JSONObject(data);
        // Without "Result" only the toast is shown, and any earlier result stays on screen.
        if (!jsonObjectRes.has("Result")) {
            ToastUtil.toastLong(this, "请确保内容不包含中文以及中文标点！");
            return;
        }

        JSONObject jsonObject = jsonObjectRes.getJSONObject("Result");

        int totalScore = jsonObject.getInt("totalScore");
        String essayAdvice = jsonObject.getString("essayAdvice");
        ((TextView) findViewById(R.id.tv_writing_jiexi)).setText(String.valueOf(essayAdvice));
        ((TextView) findViewById(R.id.tv_writing_score)).setText(String.valueOf(totalScore));

        JSONObject majorScoreObj = jsonObject.getJSONObject("majorScore");
        double japiScore = majorScoreObj.getDouble("WordScore");
        double gramScore = majorScoreObj.getDouble("GrammarScore");
        double focuScore = majorScoreObj.getDouble("StructureScore");
        double topiScore = majorScoreObj.getDouble("topicScore");
        ((TextView) findViewById(R.id.tv_score1)).setText(String.valueOf(japiScore));
        ((TextView) findViewById(R.id.tv_score2)).setText(String.valueOf(gramScore));
        ((TextView) findViewById(R.id.tv_score3)).setText(String.valueOf(focuScore));
        ((TextView) findViewById(R.id.tv_score4)).setText(String.valueOf(topiScore));

        JSONObject essayFeedbackObj = jsonObject.getJSONObject("essayFeedback");
        JSONArray sentsFeedback = essayFeedbackObj.getJSONArray("sentsFeedback");
        // Entries are collected into a new list first, so a parse failure leaves
        // mSentsFeedbackList with its earlier contents.
        List<JSONObject> mSentsFeedbackList1 = new ArrayList<>();
        for (int i = 0; i < sentsFeedback.length(); i++) {
            JSONObject sentsFeedbackObj = sentsFeedback.getJSONObject(i);
            mSentsFeedbackList1.add(sentsFeedbackObj);
        }
        findViewById(R.id.layout_writing_res).setVisibility(View.VISIBLE);
        mSentsFeedbackList.clear();
        mSentsFeedbackList.addAll(mSentsFeedbackList1);
        mWritingResultAdapter.notifyDataSetChanged();
    }

    /**
     * An id of -1 sends no xtm_id. Only that case switches tabs after a successful save.
     */
    private void saveTranslate1(int id, String s1) {
        Map<String, String> map = new HashMap<>();
        map.put("pz_id", mPid);

        if (id != -1) {
            map.put("xtm_id", String.valueOf(id));
        }

        map.put("content", s1);
        OkHttpRequestUtil.getInstance().formPost(this, "Usertmnote/addTMNote", map, res -> {
            try {
                if (res.getInt("success") == 1) {
                    if (id == -1) {
                        if (mChapterType == 8) {
                            switchTabAnswerModeWriting();
                        } else {
                            switchTabReadMode();
                        }
                    }
                } else {
                    ToastUtil.toast(ExamPhoneActivity.this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fills one question row from mSubjectList at index. For num 3 the label reads "3.".
     */
    private void translateTv(TextView tv1, TextView tv2, EditText et, int index) throws JSONException {
        JSONObject jsonObject = mSubjectList.get(index);
        int num = jsonObject.getInt("num");
        String tigan = jsonObject.getString("tigan");
        final int id = jsonObject.getInt("id");

        tv1.setText(num + ".");
        tv2.setText(tigan);
        // When user_answer is null, the edit box keeps whatever text it already had.
        if (!jsonObject.isNull("user_answer")) {
            et.setText(jsonObject.getString("user_answer"));
        }
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saves on every loss of focus, including when the box is empty. The save button
                // does not do this.
                if (!hasFocus) {
                    String s = et.getText().toString();
                    saveTranslate1(id, s);
                }
            }
        });
    }

    private void translateCollect(final ImageView btnCollect, final int index) throws JSONException {
        JSONObject jsonObject = mSubjectList.get(index);

        btnCollect.setImageResource(R.drawable.icon_collect);
        // A collect value of 2 shows the active icon. Any other value shows the plain one.
        if (jsonObject.getInt("collect") == 2) {
            btnCollect.setImageResource(R.drawable.icon_collect_active);
        } else {
            btnCollect.setImageResource(R.drawable.icon_collect);
        }

        final int id = jsonObject.getInt("id");
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map3 = new HashMap<>();
                map3.put("id", String.valueOf(id));
                map3.put("types", "1");
                OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Wrong_words/add", map3, res -> {
                    try {
                        if (res.getInt("success") == 1) {
                            JSONObject resultObj = res.getJSONObject("data");
                            // The server's returned state decides the icon, and the cached entry
                            // is set to 2 or 1 to match it. The click does not toggle anything
                            // locally.
                            if (resultObj.getInt("collect") == 2) {
                                btnCollect.setImageResource(R.drawable.icon_collect_active);
                                mSubjectList.get(index).put("collect", 2);
                            } else {
                                btnCollect.setImageResource(R.drawable.icon_collect);
                                mSubjectList.get(index).put("collect", 1);
                            }
                        } else {
                            ToastUtil.toast(ExamPhoneActivity.this, res.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }
    /**
     * Index into mSubjectList of the question whose stem sentence showTvColor highlights.
     * The navigation handlers keep this between 0 and mSubjectList.size() - 1.
     */
    //当前题目索引
    // 当前显示题目索引
    //题目列表索引
    public int mTmIndex = 0;    // 当前题目index

    /**
     * Renders question `index` of mSubjectList into the 461 layout: 15 option labels, 15 answer
     * buttons, the collect icon and the previous/next buttons. Every call replaces all click
     * listeners, so only the listeners from the latest render stay active.
     */
    private void setNewTypeSubjectData461(int index) {
        // 题目对象
        JSONObject tmObj = mSubjectList.get(index);

        try {
            int xuhao = tmObj.getInt("num");
            // The question needs at least 15 options in daan.xx. With fewer, getJSONObject throws
            // JSONException before any view is touched, so the screen keeps the previous
            // question's text and listeners.
            JSONArray sheets = tmObj.getJSONObject("daan").getJSONArray("xx");

            // 选项
            String a = sheets.getJSONObject(0).getString("name") + ".";
            // Each label is name, a dot, then subject. For example, name "A" and subject "apple"
            // give "A.apple".
            String optionA = a + sheets.getJSONObject(0).getString("subject");
            String b = sheets.getJSONObject(1).getString("name") + ".";
            String optionB = b + sheets.getJSONObject(1).getString("subject");
            String c = sheets.getJSONObject(2).getString("name") + ".";
            String optionC = c + sheets.getJSONObject(2).getString("subject");
            String d = sheets.getJSONObject(3).getString("name") + ".";
            String optionD = d + sheets.getJSONObject(3).getString("subject");
            String e = sheets.getJSONObject(4).getString("name") + ".";
            String optionE = e + sheets.getJSONObject(4).getString("subject");
            String f = sheets.getJSONObject(5).getString("name") + ".";
            String optionF = f + sheets.getJSONObject(5).getString("subject");
            String g = sheets.getJSONObject(6).getString("name") + ".";
            String optionG = g + sheets.getJSONObject(6).getString("subject");
            String h = sheets.getJSONObject(7).getString("name") + ".";
            String optionH = h + sheets.getJSONObject(7).getString("subject");
            String i = sheets.getJSONObject(8).getString("name") + ".";
            String optionI = i + sheets.getJSONObject(8).getString("subject");
            String j = sheets.getJSONObject(9).getString("name") + ".";
            String optionJ = j + sheets.getJSONObject(9).getString("subject");
            String k = sheets.getJSONObject(10).getString("name") + ".";
            String optionK = k + sheets.getJSONObject(10).getString("subject");
            String l = sheets.getJSONObject(11).getString("name") + ".";
            String optionL = l + sheets.getJSONObject(11).getString("subject");
            String m = sheets.getJSONObject(12).getString("name") + ".";
            String optionM = m + sheets.getJSONObject(12).getString("subject");
            String n = sheets.getJSONObject(13).getString("name") + ".";
            String optionN = n + sheets.getJSONObject(13).getString("subject");
            String o = sheets.getJSONObject(14).getString("name") + ".";
            String optionO = o + sheets.getJSONObject(14).getString("subject");

            TextView tvTigan = findViewById(R.id.tv_tigan_461);

            // 选项
            TextView option1 = findViewById(R.id.tv_option_461_right1);
            TextView option2 = findViewById(R.id.tv_option_461_right2);
            TextView option3 = findViewById(R.id.tv_option_461_right3);
            TextView option4 = findViewById(R.id.tv_option_461_right4);
            TextView option5 = findViewById(R.id.tv_option_461_right5);
            TextView option6 = findViewById(R.id.tv_option_461_right6);
            TextView option7 = findViewById(R.id.tv_option_461_right7);
            TextView option8 = findViewById(R.id.tv_option_461_right8);
            TextView option9 = findViewById(R.id.tv_option_461_right9);
            TextView option10 = findViewById(R.id.tv_option_461_right10);
            TextView option11 = findViewById(R.id.tv_option_461_right11);
            TextView option12 = findViewById(R.id.tv_option_461_right12);
            TextView option13 = findViewById(R.id.tv_option_461_right13);
            TextView option14 = findViewById(R.id.tv_option_461_right14);
            TextView option15 = findViewById(R.id.tv_option_461_right15);
            option1.setText(optionA);
            option2.setText(optionB);
            option3.setText(optionC);
            option4.setText(optionD);
            option5.setText(optionE);
            option6.setText(optionF);
            option7.setText(optionG);
            option8.setText(optionH);
            option9.setText(optionI);
            option10.setText(optionJ);
            option11.setText(optionK);
            option12.setText(optionL);
            option13.setText(optionM);
            option14.setText(optionN);
            option15.setText(optionO);

            // The heading is the question number plus a fixed suffix. For example, num 7 gives
            // "7.备选项".
            tvTigan.setText(xuhao + ".备选项");
            option1.setText(optionA);
            option2.setText(optionB);
            option3.setText(optionC);
            option4.setText(optionD);
            option5.setText(optionE);
            option6.setText(optionF);
            option7.setText(optionG);
            option8.setText(optionH);
            option9.setText(optionI);
            option10.setText(optionJ);
            option11.setText(optionK);
            option12.setText(optionL);
            option13.setText(optionM);
            option14.setText(optionN);
            option15.setText(optionO);

            TextView tvOption1 = findViewById(R.id.btn_option_461_1);
            TextView tvOption2 = findViewById(R.id.btn_option_461_2);
            TextView tvOption3 = findViewById(R.id.btn_option_461_3);
            TextView tvOption4 = findViewById(R.id.btn_option_461_4);
            TextView tvOption5 = findViewById(R.id.btn_option_461_5);
            TextView tvOption6 = findViewById(R.id.btn_option_461_6);
            TextView tvOption7 = findViewById(R.id.btn_option_461_7);
            TextView tvOption8 = findViewById(R.id.btn_option_461_8);
            TextView tvOption9 = findViewById(R.id.btn_option_461_9);
            TextView tvOption10 = findViewById(R.id.btn_option_461_10);
            TextView tvOption11 = findViewById(R.id.btn_option_461_11);
            TextView tvOption12 = findViewById(R.id.btn_option_461_12);
            TextView tvOption13 = findViewById(R.id.btn_option_461_13);
            TextView tvOption14 = findViewById(R.id.btn_option_461_14);
            TextView tvOption15 = findViewById(R.id.btn_option_461_15);

            // The stored answer is a 0-based option position matching the button order below. It
            // is -1 when the key is absent or JSON null.
            int Useranswer = -1;
            // 已作答的选项, 未作答为 -1
            if (!tmObj.isNull("user_answer")) {
                String x = tmObj.getString("user_answer");
                // user_answer must be a decimal integer string. Integer.valueOf throws
                // NumberFormatException for anything else, and the catch at the end only handles
                // JSONException.
                Useranswer = Integer.valueOf(x);
            }

            // 绘制选项按钮
            setOptionBtnBg461(index, Useranswer);

            // Button n (1..15) passes option position n-1. Each listener captures this call's
            // index and tmObj, not mTmIndex, so it always answers the question it was drawn for.
            tvOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(0, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 0);
                        setAnswer(tmObj, 0);
                    }
                }
            });

            tvOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(1, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 1);
                        setAnswer(tmObj, 1);
                    }
                }
            });

            tvOption3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(2, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 2);
                        setAnswer(tmObj, 2);
                    }
                }
            });
            tvOption4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(3, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 3);
                        setAnswer(tmObj, 3);
                    }
                }
            });

            tvOption5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(4, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 4);
                        setAnswer(tmObj, 4);
                    }
                }
            });
            tvOption6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(5, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 5);
                        setAnswer(tmObj, 5);
                    }
                }
            });

            tvOption7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(6, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 6);
                        setAnswer(tmObj, 6);
                    }
                }
            });
            tvOption8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(7, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 7);
                        setAnswer(tmObj, 7);
                    }
                }
            });

            tvOption9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(8, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 8);
                        setAnswer(tmObj, 8);
                    }
                }
            });
            tvOption10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(9, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 9);
                        setAnswer(tmObj, 9);
                    }
                }
            });

            tvOption11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(10, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 10);
                        setAnswer(tmObj, 10);
                    }
                }
            });

            tvOption12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(11, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 11);
                        setAnswer(tmObj, 11);
                    }
                }
            });
            tvOption13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(12, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 12);
                        setAnswer(tmObj, 12);
                    }
                }
            });

            tvOption14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(13, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 13);
                        setAnswer(tmObj, 13);
                    }
                }
            });

            tvOption15.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否重复选择
                    if (isBtnAnswered(14, index)) {
                        return;
                    } else {
                        // 设置答案按钮选中状态
                        setOptionBtnBg461(index, 14);
                        setAnswer(tmObj, 14);
                    }
                }
            });

            ImageView btnCollect = findViewById(R.id.img_collect_461);
            // 设置收藏按钮样式
            btnCollect.setImageResource(R.drawable.icon_collect);
            // Only 2 counts as collected. Any other value, including 0 or 1, shows the plain icon.
            // A missing "collect" or "id" key throws here, after options and listeners are already
            // set, so the previous/next buttons are not updated for this question.
            if (tmObj.getInt("collect") == 2) {
                // 已收藏
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                // 未收藏
                btnCollect.setImageResource(R.drawable.icon_collect);
            }

            // Read once here so the click listener sends the id of the question it was built for.
            int id = tmObj.getInt("id");

            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发送收藏切换请求
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    // The response is handled asynchronously. It updates the list entry for the
                    // captured index, so re-rendering that question later shows the new state.
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Wrong_words/add", params, collectBack -> {
                        try {
                            int collectCode = collectBack.getInt("success");
                            if (collectCode == 1) {
                                // 更改了收藏状态
                                int new_collect = collectBack.getJSONObject("data").getInt("collect");
                                // The server's value is kept in the question object as well as the
                                // icon. A returned 2 is stored as 2, and every other value is
                                // stored as 1.
                                if (new_collect == 2) {
                                    // 设置为已收藏
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                    mSubjectList.get(index).put("collect", 2);
                                } else {
                                    // 设置为未收藏
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                    mSubjectList.get(index).put("collect", 1);
                                }
                            } else {
                                // On failure, the icon and the stored collect value stay
                                // unchanged.
                                ToastUtil.toast(ExamPhoneActivity.this, collectBack.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            // 上题/下题按钮
            mTmIndex = index;
            TextView btn_pre_461 = findViewById(R.id.btn_pre_subject_461);
            TextView btn_next_461 = findViewById(R.id.btn_next_subject_461);
            btn_pre_461.setVisibility(View.VISIBLE);
            btn_next_461.setVisibility(View.VISIBLE);
            // The first question greys out "previous". The last greys out "next". When there is a
            // single question, both are grey.
            if (mTmIndex == 0) {
                btn_pre_461.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_461.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_pre_461.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_461.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == mSubjectList.size() - 1) {
                btn_next_461.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_461.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_next_461.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_461.setTextColor(Color.parseColor("#272625"));
            }
            btn_pre_461.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buttons stay clickable while grey. This bound check makes a click at
                    // either end do nothing.
                    if (mTmIndex > 0) {
                        // The styling below is set again by the recursive render, which recomputes
                        // both buttons from mTmIndex.
                        mTmIndex--;
                        // 首位
                        if (mTmIndex == 0) {
                            btn_pre_461.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_461.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        // 下一题按钮
                        btn_next_461.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_461.setTextColor(Color.parseColor("#272625"));
                        // 设置前一题
                        setNewTypeSubjectData461(mTmIndex);
                    }
                }
            });
            btn_next_461.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upper bound is size - 1, so "next" on the last question leaves mTmIndex
                    // and the screen unchanged.
                    if (mTmIndex < mSubjectList.size() - 1) {
                        // The field is advanced before rendering because the render call reads it
                        // through its argument and then sets it again to the same value.
                        mTmIndex++;
                        // 末位
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btn_next_461.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_461.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        // 上一题按钮
                        btn_pre_461.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_461.setTextColor(Color.parseColor("#272625"));
                        // 设置下一题
                        setNewTypeSubjectData461(mTmIndex);
                    }
                }
            });

        } catch (JSONException e) {
            // A JSON error only logs. The views keep whatever was set before the failing key.
            e.printStackTrace();
        }
    }

    /**
     * Renders the subject at index into the seven-option layout. The subject's "daan.xx" array
     * needs at least seven entries. With fewer, getJSONObject throws JSONException, the catch
     * below swallows it, and none of the views or listeners after that point are updated.
     */
    private void setNewTypeSubjectData(int index){
        JSONObject data = mSubjectList.get(index);
        try {
            int num = data.getInt("num");
            String tg = data.getString("tigan");
            JSONObject answerData = data.getJSONObject("daan");
            JSONArray jsonArr = answerData.getJSONArray("xx");
            JSONObject option1 = jsonArr.getJSONObject(0);
            String item1 = "["+option1.getString("name")+"] "+option1.getString("subject");

            JSONObject option2 = jsonArr.getJSONObject(1);
            String item2 = "["+option2.getString("name")+"] "+option2.getString("subject");

            JSONObject option3 = jsonArr.getJSONObject(2);
            String item3 = "["+option3.getString("name")+"] "+option3.getString("subject");

            JSONObject option4 = jsonArr.getJSONObject(3);
            String item4 = "["+option4.getString("name")+"] "+option4.getString("subject");

            JSONObject option5 = jsonArr.getJSONObject(4);
            String item5 = "["+option5.getString("name")+"] "+option5.getString("subject");

            JSONObject option6 = jsonArr.getJSONObject(5);
            String item6 = "["+option6.getString("name")+"] "+option6.getString("subject");

            JSONObject option7 = jsonArr.getJSONObject(6);
            String item7 = "["+option7.getString("name")+"] "+option7.getString("subject");

            TextView tv_tigan = findViewById(R.id.tv_tigan_new_type1);
            TextView item1_text = findViewById(R.id.tv_option_new_type_right1);
            TextView item2_text = findViewById(R.id.tv_option_new_type_right2);
            TextView item3_text = findViewById(R.id.tv_option_new_type_right3);
            TextView item4_text = findViewById(R.id.tv_option_new_type_right4);
            TextView item5_text = findViewById(R.id.tv_option_new_type_right5);
            TextView item6_text = findViewById(R.id.tv_option_new_type_right6);
            TextView item7_text = findViewById(R.id.tv_option_new_type_right7);
            //题干截到全角括号前，补填空横线
            if (mChapterSubType == 1 || mChapterSubType == 2){
                // The stem must contain a full-width '（'. Without one, indexOf returns -1 and
                // substring(0, -1) throws StringIndexOutOfBoundsException. The JSONException catch
                // does not handle that exception. For example, "A（B）" becomes "A ______".
                String tg_sub = tg.substring(0, tg.indexOf("（"))+" ______";
                tv_tigan.setText(num+"."+tg_sub);
            //题备选项
            }else if (mChapterSubType == 4 || mChapterSubType == 3){
                // Types 3 and 4 show only the number and a fixed label instead of the stem.
                tv_tigan.setText(num+".题备选项");
            }
            item1_text.setText(item1);
            item2_text.setText(item2);
            item3_text.setText(item3);
            item4_text.setText(item4);
            item5_text.setText(item5);
            item6_text.setText(item6);
            item7_text.setText(item7);

            TextView item1_btn = findViewById(R.id.btn_option_new_type1);
            TextView item2_btn = findViewById(R.id.btn_option_new_type2);
            TextView item3_btn = findViewById(R.id.btn_option_new_type3);
            TextView item4_btn = findViewById(R.id.btn_option_new_type4);
            TextView item5_btn = findViewById(R.id.btn_option_new_type5);
            TextView item6_btn = findViewById(R.id.btn_option_new_type6);
            TextView item7_btn = findViewById(R.id.btn_option_new_type7);

            //设置选项背景颜色
            int user_answer = -1;
            //判断是否已作答
            if (!data.isNull("user_answer")){
                // The stored answer is a numeric string. A non-numeric value makes Integer.valueOf
                // throw NumberFormatException, which the JSONException catch does not handle.
                user_answer = Integer.valueOf(data.getString("user_answer"));
                // -1 marks an unanswered subject. Both branches pass through setOptionBtnBg, so
                // the option backgrounds are reset on every render.
                setOptionBtnBg(index, user_answer);
            }else{
                setOptionBtnBg(index, user_answer);
            }

            // The listeners capture this subject and index. setOnClickListener replaces the
            // listeners from the previous render, so a click always applies to the subject
            // currently drawn.
            JSONObject currentSubject = data;
            item1_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once isBtnAnswered reports true for this option, clicks do nothing. The
                    // type-6 layout has no such check.
                    if (isBtnAnswered(0, index)) {
                        return;
                    }
                    // Option positions 0 to 6 match the order of the "xx" array.
                    setOptionBtnBg(index, 0);
                    setAnswer(currentSubject, 0);
                }
            });
            item2_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(1, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 1);
                    setAnswer(currentSubject, 1);
                }
            });
            item3_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(2, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 2);
                    setAnswer(currentSubject, 2);
                }
            });
            item4_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(3, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 3);
                    setAnswer(currentSubject, 3);
                }
            });
            item5_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(4, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 4);
                    setAnswer(currentSubject, 4);
                }
            });
            item6_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(5, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 5);
                    setAnswer(currentSubject, 5);
                }
            });
            item7_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isBtnAnswered(6, index)) {
                        return;
                    }
                    setOptionBtnBg(index, 6);
                    setAnswer(currentSubject, 6);
                }
            });

            //判断收藏状态
            ImageView img_collect = findViewById(R.id.img_collect_new_type1);
            img_collect.setImageResource(R.drawable.icon_collect);
            // Only collect == 2 counts as collected. Every other value shows the inactive icon.
            if (data.getInt("collect") == 2){
                img_collect.setImageResource(R.drawable.icon_collect_active);
            }else{
                img_collect.setImageResource(R.drawable.icon_collect);
            }
            //收藏题目
            int id = data.getInt("id");
            img_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon and stored state follow the server's reply rather than being
                    // toggled locally.
                    Map<String,String> requestData = new HashMap<String,String>();
                    requestData.put("id",String.valueOf(id));
                    requestData.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this,
                            "Wrong_words/add", requestData, response -> {
                        try {
                            // If success is anything other than 1, the server's msg is shown and
                            // nothing changes. A reply missing these fields is only printed, and
                            // the icon stays as it was.
                            if(response.getInt("success") == 1){
                                if (response.getJSONObject("data").getInt("collect") == 2){
                                    img_collect.setImageResource(R.drawable.icon_collect_active);
                                    // Writing the state back into the list entry makes the icon
                                    // correct when this subject is rendered again after
                                    // navigation.
                                    mSubjectList.get(index).put("collect", 2);
                                }else{
                                    img_collect.setImageResource(R.drawable.icon_collect);
                                    mSubjectList.get(index).put("collect", 1);
                                }
                            }else{
                                ToastUtil.toast(ExamPhoneActivity.this, response.getString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            /**
             * 上/下题按钮事件
             */
            mTmIndex = index;
            // Set mTmIndex before these lines, because the button styles and the click handlers
            // read it rather than index.
            TextView btn_pre_subject = findViewById(R.id.btn_pre_subject);
            TextView btn_next_subject = findViewById(R.id.btn_next_subject);

            btn_pre_subject.setVisibility(View.VISIBLE);
            btn_next_subject.setVisibility(View.VISIBLE);

            //初始背景、字体颜色 第一个没有，最后一个无向下
            if (mTmIndex == 0) {
                btn_pre_subject.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_subject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_pre_subject.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_subject.setTextColor(Color.parseColor("#272625"));
            }

            if (mTmIndex == mSubjectList.size() - 1) {
                btn_next_subject.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_subject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_next_subject.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_subject.setTextColor(Color.parseColor("#272625"));
            }
            btn_pre_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This guard keeps mTmIndex within 0 to size-1, because the gray button stays
                    // clickable.
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btn_pre_subject.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_subject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        // The re-render below recomputes both button styles. These inline updates
                        // only remain visible if that render throws before mTmIndex is reassigned.
                        btn_next_subject.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_subject.setTextColor(Color.parseColor("#272625"));

                        // Re-rendering rebinds every listener, including this one, for the new
                        // index.
                        setNewTypeSubjectData(mTmIndex);
                    }
                }
            });
            btn_next_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This bound matches the gray state set for the last subject. Without it,
                    // mSubjectList.get would throw IndexOutOfBoundsException.
                    if (mTmIndex < mSubjectList.size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btn_next_subject.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_subject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_pre_subject.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_subject.setTextColor(Color.parseColor("#272625"));

                        setNewTypeSubjectData(mTmIndex);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the subject at index into the two-button type-6 layout. Its navigation always calls
     * this method again, so every subject reached this way is drawn with the type-6 layout.
     */
    private void setNewTypeSubjectData6(int index){
        JSONObject data = mSubjectList.get(index);
        try {
            int num = data.getInt("num");
            String tg = data.getString("tigan");

            // The option text is everything after the first full-width '：'. For example, "问：ABC"
            // gives "ABC". When there is no '：', indexOf returns -1, substring(0) applies, and the
            // whole stem is shown.
            String item1 = tg.substring(tg.indexOf("：")+1);

            TextView tv_tigan = findViewById(R.id.tv_tigan_new_type6);
            TextView item1_text = findViewById(R.id.tv_option_new_type_right6_1);
            // This layout shows only the number and "题". The stem text itself appears as the
            // option text.
            tv_tigan.setText(num+"题");
            item1_text.setText(item1);

            TextView item1_btn = findViewById(R.id.btn_option_new_type6_1);
            TextView item2_btn = findViewById(R.id.btn_option_new_type6_2);

            //设置选项背景颜色
            int user_answer = -1;
            //判断是否已作答
            if (!data.isNull("user_answer")){
                user_answer = Integer.valueOf(data.getString("user_answer"));
                setOptionBtnBg6(index, user_answer);
            }else{
                // -1 marks an unanswered subject, so both buttons get their initial background.
                setOptionBtnBg6(index, user_answer);
            }

            item1_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There is no isBtnAnswered check here, so clicking the other button replaces
                    // an earlier answer.
                    setOptionBtnBg6(index, 0);
                    // data is the same object held in mSubjectList at index.
                    setAnswer(data, 0);
                }
            });
            item2_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setOptionBtnBg6(index, 1);
                    setAnswer(data, 1);
                }
            });
            //判断收藏状态
            ImageView img_collect = findViewById(R.id.img_collect_new_type6);
            img_collect.setImageResource(R.drawable.icon_collect);
            if (data.getInt("collect") == 2){
                img_collect.setImageResource(R.drawable.icon_collect_active);
            }else{
                img_collect.setImageResource(R.drawable.icon_collect);
            }
            //收藏题目
            int id = data.getInt("id");
            img_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String,String> requestData = new HashMap<String,String>();
                    requestData.put("id",String.valueOf(id));
                    requestData.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this,
                            "Wrong_words/add", requestData, response -> {
                                try {
                                    if(response.getInt("success") == 1){
                                        // Only collect == 2 counts as collected. The list entry is
                                        // updated so that a later re-render shows the same state.
                                        if (response.getJSONObject("data").getInt("collect") == 2){
                                            img_collect.setImageResource(R.drawable.icon_collect_active);
                                            mSubjectList.get(index).put("collect", 2);
                                        }else{
                                            img_collect.setImageResource(R.drawable.icon_collect);
                                            mSubjectList.get(index).put("collect", 1);
                                        }
                                    }else{
                                        // When success is not 1, the server's msg is shown and the
                                        // icon and list entry stay unchanged.
                                        ToastUtil.toast(ExamPhoneActivity.this, response.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                }
            });

            /**
             * 上/下题按钮事件
             */
            mTmIndex = index;
            // The type-6 layout has its own previous/next buttons, which are separate from the
            // seven-option layout's.
            TextView btn_pre_subject = findViewById(R.id.btn_pre_subject6);
            TextView btn_next_subject = findViewById(R.id.btn_next_subject6);

            btn_pre_subject.setVisibility(View.VISIBLE);
            btn_next_subject.setVisibility(View.VISIBLE);

            //初始背景、字体颜色 第一个没有，最后一个无向下
            if (mTmIndex == 0) {
                btn_pre_subject.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_subject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_pre_subject.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_subject.setTextColor(Color.parseColor("#272625"));
            }

            // When index is the last position, the next button is gray. With a single subject,
            // both buttons are gray.
            if (mTmIndex == mSubjectList.size() - 1) {
                btn_next_subject.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_subject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btn_next_subject.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_subject.setTextColor(Color.parseColor("#272625"));
            }
            btn_pre_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This guard keeps mTmIndex at 0 or above, because the gray button still
                    // receives clicks.
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btn_pre_subject.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_subject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        // setNewTypeSubjectData6 below recomputes these styles from mTmIndex, so
                        // these lines only matter if that render fails early.
                        btn_next_subject.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_subject.setTextColor(Color.parseColor("#272625"));

                        setNewTypeSubjectData6(mTmIndex);
                    }
                }
            });
            btn_next_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This guard stops mTmIndex at the last position, so mSubjectList.get cannot
                    // go out of range.
                    if (mTmIndex < mSubjectList.size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1) {
                            btn_next_subject.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_subject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_pre_subject.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_subject.setTextColor(Color.parseColor("#272625"));

                        setNewTypeSubjectData6(mTmIndex);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the question at index into the type-5 layout, which holds seven option buttons plus
     * an optional eighth. index must be a valid position in mSubjectList. After filtering, at
     * least seven options must remain. With fewer, getJSONObject fails part-way and the views
     * already set keep their new values.
     */
    private void setNewTypeSubjectData5(final int index) {

        JSONObject object=mSubjectList.get(index);
        try {
            final int num = object.getInt("num");
            String tigan = object.getString("tigan");
            TextView tigan_id =  (TextView)findViewById(R.id.tv_tigan_new_type5);
            TextView tigan_right_id =  (TextView)findViewById(R.id.tv_tigan_new_type_right5);
            tigan_id.setText(num+"题");
            tigan_right_id.setText(tigan);

            JSONArray xx_array = object.getJSONObject("daan").getJSONArray("xx");
            // 去掉内容含全角括号的选项（倒序遍历，删除不影响后续下标）
            for (int i = xx_array.length() - 1; i >= 0; i--) {
                // Because the array is read from the stored entry, this removal also changes the
                // entry in mSubjectList. Running the filter again on a later visit removes nothing
                // more, so the result stays the same.
                if (xx_array.getJSONObject(i).getString("subject").indexOf("（") != -1) {
                    xx_array.remove(i);
                }
            }

            // 选项内容和它选项字母再次组合
            String option_new_type_1 = xx_array.getJSONObject(0).getString("subject");
            String item_name_new_type_1 ="["+ xx_array.getJSONObject(0).getString("name")+"] ";
            option_new_type_1 = item_name_new_type_1+option_new_type_1;

            String option_new_type_2 = xx_array.getJSONObject(1).getString("subject");
            String item_name_new_type_2 ="["+ xx_array.getJSONObject(1).getString("name")+"] ";
            option_new_type_2 = item_name_new_type_2+option_new_type_2;

            String option_new_type_3 = xx_array.getJSONObject(2).getString("subject");
            String item_name_new_type_3 ="["+ xx_array.getJSONObject(2).getString("name")+"] ";
            option_new_type_3 = item_name_new_type_3+option_new_type_3;

            String option_new_type_4 = xx_array.getJSONObject(3).getString("subject");
            String item_name_new_type_4 ="["+ xx_array.getJSONObject(3).getString("name")+"] ";
            option_new_type_4 = item_name_new_type_4+option_new_type_4;

            String option_new_type_5 = xx_array.getJSONObject(4).getString("subject");
            String item_name_new_type_5 ="["+ xx_array.getJSONObject(4).getString("name")+"] ";
            option_new_type_5 = item_name_new_type_5+option_new_type_5;

            String option_new_type_6 = xx_array.getJSONObject(5).getString("subject");
            String item_name_new_type_6 ="["+ xx_array.getJSONObject(5).getString("name")+"] ";
            option_new_type_6 = item_name_new_type_6+option_new_type_6;

            String option_new_type_7 = xx_array.getJSONObject(6).getString("subject");
            String item_name_new_type_7 ="["+ xx_array.getJSONObject(6).getString("name")+"] ";
            option_new_type_7 = item_name_new_type_7+option_new_type_7;
            String option_new_type_8 = "";
            JSONObject item_type_8 = null;
            // Only exactly eight remaining options show an eighth. With more than eight, the
            // extras are never displayed. item_type_8 stays null otherwise and is read only under
            // the same check.
            if(xx_array.length()==8){
                option_new_type_8 = xx_array.getJSONObject(7).getString("subject");
                String item_name_new_type_8 ="["+ xx_array.getJSONObject(7).getString("name")+"] ";
                option_new_type_8 = item_name_new_type_8+option_new_type_8;

                item_type_8 = xx_array.getJSONObject(7);
            }

            TextView option_new_type5_id_1 =  (TextView)findViewById(R.id.tv_option_new_type_right5_1);
            TextView option_new_type5_id_2 =  (TextView)findViewById(R.id.tv_option_new_type_right5_2);
            TextView option_new_type5_id_3 =  (TextView)findViewById(R.id.tv_option_new_type_right5_3);
            TextView option_new_type5_id_4 =  (TextView)findViewById(R.id.tv_option_new_type_right5_4);
            TextView option_new_type5_id_5 =  (TextView)findViewById(R.id.tv_option_new_type_right5_5);
            TextView option_new_type5_id_6 =  (TextView)findViewById(R.id.tv_option_new_type_right5_6);
            TextView option_new_type5_id_7 =  (TextView)findViewById(R.id.tv_option_new_type_right5_7);

            TextView option_new_type5_id_8 =  (TextView)findViewById(R.id.tv_option_new_type_right5_8);
            if(xx_array.length()==8){
                // 有8个选项且有第8个选项
                option_new_type5_id_8.setVisibility(View.VISIBLE);
            }else {
                option_new_type5_id_8.setVisibility(View.GONE);

            }

            option_new_type5_id_1.setText(option_new_type_1);
            option_new_type5_id_2.setText(option_new_type_2);
            option_new_type5_id_3.setText(option_new_type_3);
            option_new_type5_id_4.setText(option_new_type_4);
            option_new_type5_id_5.setText(option_new_type_5);
            option_new_type5_id_6.setText(option_new_type_6);
            option_new_type5_id_7.setText(option_new_type_7);
            // When there is no eighth option this writes an empty string, which clears text left
            // from the previously shown question.
            option_new_type5_id_8.setText(option_new_type_8);

            final TextView btn_option_new_type5_1 =  (TextView)findViewById(R.id.btn_option_new_type5_1);
            final TextView btn_option_new_type5_2 = (TextView) findViewById(R.id.btn_option_new_type5_2);
            final TextView btn_option_new_type5_3 = (TextView) findViewById(R.id.btn_option_new_type5_3);
            final TextView btn_option_new_type5_4 = (TextView) findViewById(R.id.btn_option_new_type5_4);
            final TextView btn_option_new_type5_5 = (TextView) findViewById(R.id.btn_option_new_type5_5);
            final TextView btn_option_new_type5_6 = (TextView) findViewById(R.id.btn_option_new_type5_6);
            final TextView btn_option_new_type5_7 = (TextView) findViewById(R.id.btn_option_new_type5_7);
            final TextView btn_option_new_type5_8 = (TextView) findViewById(R.id.btn_option_new_type5_8);

            final TextView btn_option_new_type5_0 = (TextView) findViewById(R.id.btn_option_new_type5_0);

            // btn_option_new_type5_0 is visible exactly when the eighth button is hidden. It gets
            // no text, tag or listener here.
            if(xx_array.length()==8){
                btn_option_new_type5_8.setVisibility(View.VISIBLE);
                btn_option_new_type5_0.setVisibility(View.GONE);
            }else {
                btn_option_new_type5_8.setVisibility(View.GONE);
                btn_option_new_type5_0.setVisibility(View.VISIBLE);
            }


            String tmp_1 = xx_array.getJSONObject(0).getString("name");
            String tmp_2 = xx_array.getJSONObject(1).getString("name");
            String tmp_3 = xx_array.getJSONObject(2).getString("name");
            String tmp_4 = xx_array.getJSONObject(3).getString("name");
            String tmp_5 = xx_array.getJSONObject(4).getString("name");
            String tmp_6 = xx_array.getJSONObject(5).getString("name");
            String tmp_7 = xx_array.getJSONObject(6).getString("name");
            btn_option_new_type5_1.setText(tmp_1);
            // The tag holds the value char2num gives for the letter. The click listeners read it
            // back with an Integer cast and pass it to setAnswer.
            btn_option_new_type5_1.setTag(char2num(tmp_1));

            btn_option_new_type5_2.setText(tmp_2);
            btn_option_new_type5_2.setTag(char2num(tmp_2));

            btn_option_new_type5_3.setText(tmp_3);
            btn_option_new_type5_3.setTag(char2num(tmp_3));

            btn_option_new_type5_4.setText(tmp_4);
            btn_option_new_type5_4.setTag(char2num(tmp_4));

            btn_option_new_type5_5.setText(tmp_5);
            btn_option_new_type5_5.setTag(char2num(tmp_5));
            btn_option_new_type5_6.setText(tmp_6);
            btn_option_new_type5_6.setTag(char2num(tmp_6));

            btn_option_new_type5_7.setText(tmp_7);
            btn_option_new_type5_7.setTag(char2num(tmp_7));
            // With seven options the eighth button keeps its previous text and tag but stays
            // hidden, so it cannot be clicked.
            if(xx_array.length()==8){
                // 有8个选项且有第8个选项
                btn_option_new_type5_8.setText(item_type_8.getString("name"));
                btn_option_new_type5_8.setTag(char2num(item_type_8.getString("name")));
            }


            // user_answer is stored as text and must parse as an integer when present. A
            // NumberFormatException would not be caught by the JSONException handler below. It
            // becomes -1 when the field is missing or null.
            int user_answer = !object.isNull("user_answer") ? Integer.valueOf(object.getString("user_answer")) : -1;
            // The saved choice is highlighted before the listeners are attached, so a revisited
            // question shows its earlier answer.
            setOptionBtnBg5(index,user_answer);
            final JSONObject tmObj = object;
            btn_option_new_type5_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard uses the button's slot (0 to 7 after filtering), not its letter.
                    // An answered slot ignores the tap and changes neither the highlight nor the
                    // answer.
                    if(isBtnAnswered(0, index)){
                        return;
                    }
                    // The highlight goes letter to number here and back to letter in
                    // setOptionBtnBg5. It only lands on this button if num2CharNewType returns the
                    // same text char2num was given.
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_1.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(1, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_2.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(2, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_3.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(3, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_4.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });

            btn_option_new_type5_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(4, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_5.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(5, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_6.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            btn_option_new_type5_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(6, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_7.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });

            btn_option_new_type5_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBtnAnswered(7, index)){
                        return;
                    }
                    setOptionBtnBg5(index,char2num(btn_option_new_type5_8.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            // 收藏
            final ImageView img_collect_new_type5 = findViewById(R.id.img_collect_new_type5);
            img_collect_new_type5.setImageResource(R.drawable.icon_collect);
            // A value of 2 means collected. Any other value shows the plain icon.
            if(object.getInt("collect") == 2){
                img_collect_new_type5.setImageResource(R.drawable.icon_collect_active);
            }else {
                img_collect_new_type5.setImageResource(R.drawable.icon_collect);
            }

            // id and index are captured for this render only. The next render attaches a new
            // listener that replaces this one.
            final int id = object.getInt("id");
            img_collect_new_type5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    // The request toggles the collection state on the server. The response's
                    // data.collect decides which icon is shown.
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this,  "Wrong_words/add",params, response -> {
                        try {
                            int success = response.getInt("success");

                            if(success==1){
                                // 成功
                                JSONObject dataJson = response.getJSONObject("data");
                                int collect = dataJson.getInt("collect");
                                if(collect==2){
                                    // 收藏
                                    img_collect_new_type5.setImageResource(R.drawable.icon_collect_active);
                                    // The cached entry is updated too, so a later render of this
                                    // question reads the new collect value instead of the one
                                    // loaded originally.
                                    mSubjectList.get(index).put("collect",2);
                                }else {
                                    img_collect_new_type5.setImageResource(R.drawable.icon_collect);
                                    mSubjectList.get(index).put("collect",1);
                                }
                            }else {
                                // Any success value other than 1 only shows the server's msg. The
                                // icon and cached entry stay unchanged.
                                ToastUtil.toast(ExamPhoneActivity.this,response.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Errors from reading the response or writing to the cached entry are
                            // only logged.
                            e.printStackTrace();
                        }
                    });
                }
            });


            //上一题和下一题
            this.mTmIndex = index;
            // The field is updated before the navigation buttons are styled. The listeners read
            // mTmIndex, not the captured index, so they always step from the question currently
            // shown.
            final TextView btn_pre_subject5 =  (TextView)findViewById(R.id.btn_pre_subject5);
            final TextView btn_next_subject5 =  (TextView)findViewById(R.id.btn_next_subject5);

            btn_pre_subject5.setVisibility(View.VISIBLE);
            btn_next_subject5.setVisibility(View.VISIBLE);

            // The first question gets a gray previous button. Its listener is still attached, but
            // the bounds check in it makes the tap do nothing.
            if(mTmIndex==0){
                btn_pre_subject5.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_subject5.setTextColor(Color.parseColor("#B8B8B8"));
            }else {
                btn_pre_subject5.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_subject5.setTextColor(Color.parseColor("#272625"));
            }

            // With a single question, both previous and next show gray because index 0 is also the
            // last.
            if(mTmIndex==mSubjectList.size()-1){
                btn_next_subject5.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_subject5.setTextColor(Color.parseColor("#B8B8B8"));
            }else {
                btn_next_subject5.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_subject5.setTextColor(Color.parseColor("#272625"));
            }

            btn_pre_subject5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check keeps mTmIndex at 0 or above before re-rendering.
                    if(mTmIndex>0){
                        // 上一题
                        mTmIndex--;
                        // This styling is set again by the re-render below, which applies the same
                        // rules to the new mTmIndex.
                        if(mTmIndex == 0){
                            btn_pre_subject5.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_subject5.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_next_subject5.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_subject5.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData5(mTmIndex);
                    }

                }
            });

            btn_next_subject5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check keeps mTmIndex below mSubjectList.size() before re-rendering.
                    if(mTmIndex<mSubjectList.size()-1){
                        // 下一题
                        mTmIndex++;
                        if(mTmIndex ==mSubjectList.size()-1){
                            btn_next_subject5.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_subject5.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_pre_subject5.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_subject5.setTextColor(Color.parseColor("#272625"));

                        setNewTypeSubjectData5(mTmIndex);
                    }
                }
            });

        } catch (JSONException e) {
            // A malformed question is only logged. Views updated before the failure keep their new
            // content and listeners.
            e.printStackTrace();
        }
    }

    /**
     * Restyles the seven buttons of the non-type-5 layout. Here pos is the button position 0 to 6,
     * used directly. Any other value, such as -1, leaves every button gray.
     */
    private void setOptionBtnBg(int index,int pos){
        TextView btn_option_new_type1 = findViewById(R.id.btn_option_new_type1);
        TextView btn_option_new_type2 = findViewById(R.id.btn_option_new_type2);
        TextView btn_option_new_type3 = findViewById(R.id.btn_option_new_type3);
        TextView btn_option_new_type4 = findViewById(R.id.btn_option_new_type4);
        TextView btn_option_new_type5 = findViewById(R.id.btn_option_new_type5);
        TextView btn_option_new_type6 = findViewById(R.id.btn_option_new_type6);
        TextView btn_option_new_type7 = findViewById(R.id.btn_option_new_type7);

        // Colors and backgrounds are reset first so the previous question's highlight does not
        // carry over.
        btn_option_new_type1.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type2.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type3.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type4.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type6.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type7.setTextColor(Color.parseColor("#272625"));


        btn_option_new_type1.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type2.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type3.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type4.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type6.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type7.setBackgroundResource(R.drawable.round_gray_big);


        // Answered slots get gray text but keep their background, so one slot can be both grayed
        // and highlighted.
        if(isBtnAnswered(0, index)){
            btn_option_new_type1.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(1, index)){
            btn_option_new_type2.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(2, index)){
            btn_option_new_type3.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(3, index)){
            btn_option_new_type4.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(4, index)){
            btn_option_new_type5.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(5, index)){
            btn_option_new_type6.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(6, index)){
            btn_option_new_type7.setTextColor(Color.parseColor("#B8B8B8"));
        }
        // 高亮选中的选项
        if(pos==0){
            btn_option_new_type1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==1){
            btn_option_new_type2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==2){
            btn_option_new_type3.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==3){
            btn_option_new_type4.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==4){
            btn_option_new_type5.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==5){
            btn_option_new_type6.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==6){
            btn_option_new_type7.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }

    }

    /**
     * Restyles the eight type-5 buttons. Unlike setOptionBtnBg, pos is matched against button text
     * through num2CharNewType. It therefore depends on the letters set in setNewTypeSubjectData5,
     * not on button order.
     */
    private void setOptionBtnBg5(int index,int pos){
        TextView btn_option_new_type5_1 = (TextView) findViewById(R.id.btn_option_new_type5_1);
        TextView btn_option_new_type5_2 = (TextView) findViewById(R.id.btn_option_new_type5_2);
        TextView btn_option_new_type5_3 = (TextView) findViewById(R.id.btn_option_new_type5_3);
        TextView btn_option_new_type5_4 = (TextView) findViewById(R.id.btn_option_new_type5_4);
        TextView btn_option_new_type5_5 = (TextView) findViewById(R.id.btn_option_new_type5_5);
        TextView btn_option_new_type5_6 = (TextView) findViewById(R.id.btn_option_new_type5_6);
        TextView btn_option_new_type5_7 = (TextView) findViewById(R.id.btn_option_new_type5_7);
        TextView btn_option_new_type5_8 = (TextView) findViewById(R.id.btn_option_new_type5_8);

        // Every button, including a hidden eighth, is reset so a stale highlight cannot remain.
        btn_option_new_type5_1.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_2.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_3.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_4.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_5.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_6.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_7.setTextColor(Color.parseColor("#272625"));
        btn_option_new_type5_8.setTextColor(Color.parseColor("#272625"));

        btn_option_new_type5_1.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_2.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_3.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_4.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_5.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_6.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_7.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type5_8.setBackgroundResource(R.drawable.round_gray_big);
        // Answered state is checked by slot 0 to 7 for the question at index, the same slots the
        // click guards use.
        if(isBtnAnswered(0, index)){
            btn_option_new_type5_1.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(1, index)){
            btn_option_new_type5_2.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(2, index)){
            btn_option_new_type5_3.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(3, index)){
            btn_option_new_type5_4.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(4, index)){
            btn_option_new_type5_5.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(5, index)){
            btn_option_new_type5_6.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(6, index)){
            btn_option_new_type5_7.setTextColor(Color.parseColor("#B8B8B8"));
        }
        if(isBtnAnswered(7, index)){
            btn_option_new_type5_8.setTextColor(Color.parseColor("#B8B8B8"));
        }

        // Only the first button whose text matches is highlighted. A hidden eighth button that
        // still holds an earlier letter is checked last.
        if(num2CharNewType(pos).equals(btn_option_new_type5_1.getText().toString())){
            btn_option_new_type5_1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_2.getText().toString())){
            btn_option_new_type5_2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_3.getText().toString())){
            btn_option_new_type5_3.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_4.getText().toString())){
            btn_option_new_type5_4.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_5.getText().toString())){
            btn_option_new_type5_5.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_6.getText().toString())){
            btn_option_new_type5_6.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_7.getText().toString())){
            btn_option_new_type5_7.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(num2CharNewType(pos).equals(btn_option_new_type5_8.getText().toString())){
            btn_option_new_type5_8.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }


    }

    /**
     * Two-button variant: pos 0 or 1 highlights one button. Any other value leaves both gray.
     */
    private void setOptionBtnBg6(int index,int pos){
        TextView btn_option_new_type6_1 = findViewById(R.id.btn_option_new_type6_1);
        TextView btn_option_new_type6_2 = findViewById(R.id.btn_option_new_type6_2);

        btn_option_new_type6_1.setBackgroundResource(R.drawable.round_gray_big);
        btn_option_new_type6_2.setBackgroundResource(R.drawable.round_gray_big);
        if(pos==0){
            btn_option_new_type6_1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }else if(pos==1){
            btn_option_new_type6_2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }

    }
    private NoScrollListView mChapterAnalysisListView;// 章节解析列表
    private PzDetailAdapter mChapterAnalysisAdapter;
    int selectNum = 0;
    LinearLayout layout1 = null;//内层布局，用于计算最大滚动距离

    /**
     * Redraws the 15 option buttons for the subject at arrPos, with pos as the option to
     * highlight. All buttons are reset first so nothing from the previous subject stays; then
     * options taken by other subjects are greyed; then pos gets the active background.
     */
    private void setOptionBtnBg461(int arrPos, int pos) {
        TextView textView1 = (TextView) findViewById(R.id.btn_option_461_1);
        TextView textView2 = (TextView) findViewById(R.id.btn_option_461_2);
        TextView textView3 = (TextView) findViewById(R.id.btn_option_461_3);
        TextView textView4 = (TextView) findViewById(R.id.btn_option_461_4);
        TextView textView5 = (TextView) findViewById(R.id.btn_option_461_5);
        TextView textView6 = (TextView) findViewById(R.id.btn_option_461_6);
        TextView textView7 = (TextView) findViewById(R.id.btn_option_461_7);
        TextView textView8 = (TextView) findViewById(R.id.btn_option_461_8);
        TextView textView9 = (TextView) findViewById(R.id.btn_option_461_9);
        TextView textView10 = (TextView) findViewById(R.id.btn_option_461_10);
        TextView textView11 = (TextView) findViewById(R.id.btn_option_461_11);
        TextView textView12 = (TextView) findViewById(R.id.btn_option_461_12);
        TextView textView13 = (TextView) findViewById(R.id.btn_option_461_13);
        TextView textView14 = (TextView) findViewById(R.id.btn_option_461_14);
        TextView textView15 = (TextView) findViewById(R.id.btn_option_461_15);

        textView1.setTextColor(Color.parseColor("#272625"));
        textView2.setTextColor(Color.parseColor("#272625"));
        textView3.setTextColor(Color.parseColor("#272625"));
        textView4.setTextColor(Color.parseColor("#272625"));
        textView5.setTextColor(Color.parseColor("#272625"));
        textView6.setTextColor(Color.parseColor("#272625"));
        textView7.setTextColor(Color.parseColor("#272625"));
        textView8.setTextColor(Color.parseColor("#272625"));
        textView9.setTextColor(Color.parseColor("#272625"));
        textView10.setTextColor(Color.parseColor("#272625"));
        textView11.setTextColor(Color.parseColor("#272625"));
        textView12.setTextColor(Color.parseColor("#272625"));
        textView13.setTextColor(Color.parseColor("#272625"));
        textView14.setTextColor(Color.parseColor("#272625"));
        textView15.setTextColor(Color.parseColor("#272625"));
        textView1.setBackgroundResource(R.drawable.round_gray_big);
        textView2.setBackgroundResource(R.drawable.round_gray_big);
        textView3.setBackgroundResource(R.drawable.round_gray_big);
        textView4.setBackgroundResource(R.drawable.round_gray_big);
        textView5.setBackgroundResource(R.drawable.round_gray_big);
        textView6.setBackgroundResource(R.drawable.round_gray_big);
        textView7.setBackgroundResource(R.drawable.round_gray_big);
        textView8.setBackgroundResource(R.drawable.round_gray_big);
        textView9.setBackgroundResource(R.drawable.round_gray_big);
        textView10.setBackgroundResource(R.drawable.round_gray_big);
        textView11.setBackgroundResource(R.drawable.round_gray_big);
        textView12.setBackgroundResource(R.drawable.round_gray_big);
        textView13.setBackgroundResource(R.drawable.round_gray_big);
        textView14.setBackgroundResource(R.drawable.round_gray_big);
        textView15.setBackgroundResource(R.drawable.round_gray_big);

        // Greying changes only the text colour, so a greyed option can still carry the highlight
        // background when it equals pos.
        if (isBtnAnswered(0, arrPos))
            textView1.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(1, arrPos))
            textView2.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(2, arrPos))
            textView3.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(3, arrPos))
            textView4.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(4, arrPos))
            textView5.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(5, arrPos))
            textView6.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(6, arrPos))
            textView7.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(7, arrPos))
            textView8.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(8, arrPos))
            textView9.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(9, arrPos))
            textView10.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(10, arrPos))
            textView11.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(11, arrPos))
            textView12.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(12, arrPos))
            textView13.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(13, arrPos))
            textView14.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(14, arrPos))
            textView15.setTextColor(Color.parseColor("#B8B8B8"));

        // A pos outside 0 to 14, such as -1, leaves no button highlighted.
        if (pos == 0)
            textView1.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 1)
            textView2.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 2)
            textView3.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 3)
            textView4.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 4)
            textView5.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 5)
            textView6.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 6)
            textView7.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 7)
            textView8.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 8)
            textView9.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 9)
            textView10.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 10)
            textView11.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 11)
            textView12.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 12)
            textView13.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 13)
            textView14.setBackgroundResource(R.drawable.round_textview_comm_btn);
        else if (pos == 14)
            textView15.setBackgroundResource(R.drawable.round_textview_comm_btn);

    }

    /**
     * Sends the chosen option for subjectItem, then stores it locally only after the server
     * reports success. A failed request leaves the subject unanswered.
     */
    private void setAnswer(JSONObject subjectItem, int option) {
        try {
            // Counted before the request, so this answer is not included unless the subject was
            // already answered.
            selectNum = 0;
            for (JSONObject question : mSubjectList) {
                if (!question.isNull("user_answer")) {
                    selectNum += 1;
                }
            }
            Map<String, String> paramsMap = new HashMap<String, String>();
            // A missing pzid or id throws here and is caught below, so no request is sent.
            paramsMap.put("pz_id", String.valueOf(subjectItem.getInt("pzid")));
            paramsMap.put("xtm_id", String.valueOf(subjectItem.getInt("id")));
            paramsMap.put("option", String.valueOf(option));
            CommentAppUtil.autoWrongParams(paramsMap, this);

            OkHttpRequestUtil.getInstance().formPost(this, "Answer_Notes/add", paramsMap, response -> {
                try {
                    if (response.getInt("success") == 1) {
                        boolean isAnswerCmp = true;
                        // The null check runs after the put in the same pass, so the subject
                        // being answered counts as answered.
                        for (JSONObject json : mSubjectList) {
                            if (json.getInt("id") == subjectItem.getInt("id"))
                                json.put("user_answer", String.valueOf(option));
                            // 判断是否题目全部回答
                            if (json.isNull("user_answer")) {
                                isAnswerCmp = false;
                            }
                        }
                        // onSubjectComplete runs only when this answer is the last one missing:
                        // every subject has an answer now, and all but one had one before.
                        if (isAnswerCmp && selectNum == mSubjectList.size() - 1) {
                            onSubjectComplete();
                        }
                    } else
                        ToastUtil.toast(this, response.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a subject other than the one at curArrPos chose option pos. The current subject's
     * own choice is skipped so it is never greyed. Example: if only the subject at index 2 chose
     * option 4, button 5 is grey while index 1 is shown but not while index 2 is shown.
     */
    private boolean isBtnAnswered(int pos, int curArrPos) {
        for (int x = 0; x < mSubjectList.size(); x++) {
            JSONObject json = mSubjectList.get(x);
            if (!json.isNull("user_answer")) {
                try {
                    if (pos == Integer.valueOf(json.getString("user_answer")) && x != curArrPos) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 设置套卷标签
     *
     * @param data
     * @throws JSONException
     */
    private void initPzDetailTags(JSONObject data) throws JSONException {
        FlexBoxLayout flexBoxLayout = (FlexBoxLayout) findViewById(R.id.layout_pz_tag);
        // structag can be null, a string or an array. Only an array produces tags; the other two
        // hide the row.
        if (data.getJSONObject("pzinfo").isNull("structag")) {
            flexBoxLayout.setVisibility(View.GONE);
        } else if (data.getJSONObject("pzinfo").get("structag") instanceof String) {
            flexBoxLayout.setVisibility(View.GONE);
        } else {
            flexBoxLayout.setVisibility(View.VISIBLE);
            // Cleared first so calling this again does not duplicate the tags.
            flexBoxLayout.removeAllViews();

            JSONArray tags = data.getJSONObject("pzinfo").getJSONArray("structag");

            for (int i = 0; i < tags.length(); i++) {
                LinearLayout linearLayout = new LinearLayout(this);
                // Each tag is wrapped so the 6 dp right padding spaces the tags inside the flex
                // layout.
                linearLayout.setPadding(0, 0, DensityUtil.dpToPx(this, 6), 0);

                TextView textView = new TextView(this);
                textView.setText(tags.getString(i));
                textView.setTextColor(Color.parseColor("#272625"));
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.round_color1);
                textView.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 24));
                textView.setLayoutParams(linearParam);

                linearLayout.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = (TextView) v;

                        String tag = textView.getText().toString();
                    }
                });

                flexBoxLayout.addView(linearLayout);
            }
        }
    }

    /**
     * 设置套卷分析列表
     *
     * @param data
     * @throws JSONException
     */
    private void initPzDetailPList(JSONObject data) throws JSONException {
        mChapterAnalysisListView = (NoScrollListView) findViewById(R.id.pz_list_view);

        // Throws if pzduanstruct is missing, and the exception propagates to the caller. The array
        // is copied into a list because the adapter takes a List.
        JSONArray pzDuan = data.getJSONArray("pzduanstruct");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < pzDuan.length(); i++) {
            JSONObject json = pzDuan.getJSONObject(i);
            list.add(json);
        }

        mChapterAnalysisAdapter = new PzDetailAdapter(this, R.layout.adapter_pz_detail, list);
        mChapterAnalysisListView.setAdapter(mChapterAnalysisAdapter);
    }

    /**
     * 设置套卷收藏
     *
     * @param data
     * @throws JSONException
     */
    private void initPzCollect(JSONObject data) throws JSONException {
        // 2 means collected, as in the toggle response below.
        int collectCount = data.getInt("collect");
        ImageView imgCollect = (ImageView) findViewById(R.id.icon_collect_exam);
        if (collectCount == 2) {
            imgCollect.setImageResource(R.drawable.icon_collect_active);
        } else {
            imgCollect.setImageResource(R.drawable.icon_collect);
        }
        imgCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("id", mPid);
                paramsMap.put("types", "3");
                // The icon follows the state returned by the server, not a local flip, so it
                // cannot drift from the server after a failed or repeated tap.
                OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Collect2023/addcollect", paramsMap, response -> {
                    try {
                        if (response.getInt("success") == 1) {
                            int collect = response.getJSONObject("data").getInt("state");
                            // 2 为已收藏
                            if (collect == 2) {
                                imgCollect.setImageResource(R.drawable.icon_collect_active);
                            } else {
                                imgCollect.setImageResource(R.drawable.icon_collect);
                            }
                        } else
                            ToastUtil.toast(ExamPhoneActivity.this, response.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }
        });
    }

    /**
     * 设置公众评分
     */
    private void setScore(JSONObject data) throws JSONException {
        LinearLayout scoreBtn = (LinearLayout) findViewById(R.id.btn_set_score);
        // The double is converted through its string form into the float the dialog takes.
        float avgScore = Float.valueOf(String.valueOf(data.getDouble("avg")));

        scoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreDialog scoreDialog = new ScoreDialog(ExamPhoneActivity.this);
                Integer score = -1;
                // dafen is read when the button is tapped, from the data passed in at setup. A
                // null dafen is sent as -1.
                if (!data.isNull("dafen")) {
                    try {
                        score = data.getInt("dafen");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                scoreDialog.setScore(avgScore, score != null ? score : -1);
                scoreDialog.setConfirmOnclickListener(new ScoreDialog.OnConfirmOnclickListener() {
                    @Override
                    public void onConfirmClick(int num) {
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("id", mPid);
                        paramsMap.put("num", String.valueOf(num));
                        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Datas/dafen", paramsMap, response -> {
                            try {
                                if (response.getInt("success") == 1) {
                                    // The data is requested again before the dialog closes. A
                                    // failed rating keeps the dialog open and shows the server
                                    // message.
                                    getData();
                                    scoreDialog.dismiss();
                                } else
                                    ToastUtil.toast(ExamPhoneActivity.this, response.getString("msg"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                });
                scoreDialog.show();
            }
        });
    }

    /**
     * 设置考点处标签
     */
    private void initTagsLeft(JSONObject data) {
        // The row is cleared now but filled 100 ms later. Two calls within that window both add
        // their tags.
        LinearLayout flexBoxLayout = (LinearLayout) findViewById(R.id.layout_tags);
        flexBoxLayout.removeAllViews();

        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray tags = data.getJSONArray("tag");
                    for (int i = 0; i < tags.length(); i++) {
                        LinearLayout linearLayout = new LinearLayout(ExamPhoneActivity.this);
                        linearLayout.setPadding(0, 0, DensityUtil.dpToPx(ExamPhoneActivity.this, 6), 0);

                        TextView textView = new TextView(ExamPhoneActivity.this);
                        textView.setText(tags.getString(i));
                        textView.setTextColor(Color.parseColor("#272625"));
                        textView.setTextSize(12);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundResource(R.drawable.round_color1);
                        textView.setPadding(DensityUtil.dpToPx(ExamPhoneActivity.this, 10), 0, DensityUtil.dpToPx(ExamPhoneActivity.this, 10), 0);
                        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(ExamPhoneActivity.this, 24));
                        textView.setLayoutParams(linearParam);

                        linearLayout.addView(textView);

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView textView = (TextView) v;

                                String tag = textView.getText().toString();
                                Intent intent = new Intent(ExamPhoneActivity.this, TagActivity.class);
                                intent.putExtra("tagStr", tag);
                                startActivity(intent);
                            }
                        });

                        flexBoxLayout.addView(linearLayout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 100);

    }

    /**
     * 设置原文图片
     */
    private void initPzImgLeft(JSONObject data) throws JSONException {
        JSONArray bannerList = data.getJSONArray("banner");
        // Only the first banner is used. An empty or missing array throws to the caller before the
        // image view is touched.
        JSONObject bannerItem = bannerList.getJSONObject(0);
        String imgUrl = bannerItem.getString("imgurl");

        ImageView imageView = findViewById(R.id.img_exam);
        ImageUtil.loadImage(this, imgUrl, imageView, 20);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamPhoneActivity.this, FeedbackImgActivity.class);
                intent.putExtra("imgUrl", imgUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * 判断是否存在原文翻译
     */
    private boolean isTranslate(JSONObject question, int duanluo) {
        try {
            // A translation exists when some subject has a duanluo one greater than the argument
            // and the same juxu as the question. Example: duanluo 0 with juxu 3 matches a subject
            // with duanluo 1 and juxu 3. Any JSON error gives false.
            int juxu = question.getInt("juxu");
            for (int i = 0; i < mSubjectList.size(); i++) {
                JSONObject json = mSubjectList.get(i);
                if (json.getInt("duanluo") == duanluo + 1 && json.getInt("juxu") == juxu) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取句子对应题号
     */
    private String getTranslateSubjectNo(int qid) {
        try {
            for (int i = 0; i < mSubjectList.size(); i++) {
                JSONObject json = mSubjectList.get(i);
                // The first subject with a matching id wins. Its num is returned as text, and the
                // result is the empty string when none matches or a field is missing.
                if (json.getInt("id") == qid) {
                    return String.valueOf(json.getInt("num"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private View mBottomTriangleView;
    private ScrollView mLayoutChapterAnalysis;//试题分析
    private LinearLayout mLayoutPointSentence;
    private LinearLayout mLayoutPointWord;
    private ScrollView mLayoutSentenceDetail;
    /**
     * 题目分析页面的layout
     */
    private ScrollView mLayoutSubjectAnalysis;
    private LinearLayout mLayoutTabAnswerMode;
    private LinearLayout mLayoutTabReadMode;
    private ScrollView mLayoutWordDetail;//单词详情
    private String mMonth;
    private String mSuit;
    private View mTopTriangleView;
    private String mTotalText;
    private ScrollView scrollView;
    /**
     * 英语科目的类型
     * 英语类型
     */
    private int mEnglishTypeNum = 2;//试卷类型，默认二
    /**
     * Replaced by each select event, so it always holds the words of the most recent event only.
     */
    // 選中的單詞
    // 选中的单词
    private List<Word> mSelectWords = new ArrayList<>();
    private List<JSONObject> mNavDataList = new ArrayList<>();  // 导航试卷数据
    private WordDialog wordDialog = null;
    /**
     * Strokes of both boards in drawing order. Type 1 goes to board 1 and any other type to board
     * 2, so undo and redo can find the right board.
     */
    private List<Handwritings> listAll3 = new ArrayList<>();//用于记录每笔

    /**
     * Lays one paragraph's word objects out into lines that fit within width, then builds a
     * TextSelectView for them. The view is added to the container and to mSelectViews, so that
     * list stays in paragraph order.
     */
    private void initTextSelectView(int width, Context context, JSONArray array, Paint paint, int pIndex, LinearLayout container) throws JSONException {
        List<WordLine> lines = new ArrayList<>();
        List<Word> wordsData = new ArrayList<>();
        int unitHeight = DensityUtil.lineHeight(context);

        LogUtil.log("unitHeight:" + unitHeight);

        WordLine line = new WordLine();
        float linePaddingLeftRight = 20;
        float currentLineWidth = 0;
        //题型6时，在段首加上[编号]
        if (mChapterType == 6) {
            Word pWord = new Word();
            pWord.text = "[" + num2CharNewType(pIndex) + "]";
            pWord.pIndex = -1;
            pWord.index = -1;
            pWord.isCollect = false;
            pWord.isPoint = true;//一些标点等禁止点击的特殊内容
            pWord.wordType = 1;
            pWord.width = paint.measureText(pWord.text) + linePaddingLeftRight;
            pWord.isNote = false;
            pWord.isMark = false;
            wordsData.add(pWord);
            currentLineWidth += pWord.width;
        }
        // Starts at one line's height for the first line; each wrap below adds one more
        // unitHeight.
        int totalHeight = unitHeight;

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            //翻译题型以外，过滤掉state为4的内容
            int state = obj.getInt("state");
            // Entries with state 4 are kept only for the translation type (4).
            if (state == 4 && mChapterType != 4) {
                continue;
            }

            //英语类型为1的翻译题型，过滤掉带[]的内容
            if (mChapterType == 4 && mEnglishTypeNum == 1) {
                String name = obj.getString("name");
                // Skips any name that contains both a "[" and a "]", in any position.
                if (name.indexOf("[") != -1 && name.indexOf("]") != -1) {
                    continue;
                }
            }

            Word word = new Word();
            word.text = obj.getString("name");
            word.pIndex = pIndex;
            word.index = i;
            word.sentenceIndex = obj.getInt("juxu");
            // A missing or null collect field is treated as not collected.
            if(obj.isNull("collect")){
                word.isCollect = false;
            }
            else{
                word.isCollect = obj.getInt("collect") == 1;
            }
            // Only an Integer value counts; a word_type sent as the string "1" leaves the word
            // clickable.
            if ((obj.get("word_type") instanceof Integer) && obj.getInt("word_type") == 1) {
                word.isPoint = true;//一些标点等禁止点击的特殊内容
            } else {
                word.isPoint = false;
            }

            //动态设置text内容（对于题号）
            if (obj.has("types") && obj.getString("types").equals("number")) {
                word.wordType = 21;
                // The number text is 1-based: "3" maps to mSubjectList index 2. Integer.valueOf
                // throws NumberFormatException if the text is not numeric.
                word.isRight = isRight(Integer.valueOf(word.text) - 1);
                word.isAnswer = isAnswer(Integer.valueOf(word.text) - 1);
                if(mChapterType == 7){
                    // For type 7, the shown text is replaced by the subject's "num", so later taps
                    // look it up by num and not by position.
                    JSONObject questionJsonObject = mSubjectList.get(Integer.valueOf(word.text)-1);
                    word.tmNum = questionJsonObject.getInt("num");
                    word.text = String.valueOf(word.tmNum);
                }
            } else {
                word.wordType = obj.getInt("state"); 
            }

            if (word.wordType == 20) {
                //类型20的标记，对应段落的解析内容为空时不显示
                JSONArray jxArray = mData.getJSONArray("pzduanstruct");
                // Type 20 markers are kept only when pzduanstruct has an entry at this paragraph
                // index and its content is non-empty; otherwise the word is dropped.
                if (jxArray.length() > 0 && pIndex <= jxArray.length() - 1 && !jxArray.getJSONObject(pIndex).getString("content").equals("")) {
                    //正常显示
                } else {
                    continue;
                }
            }

            //处理题型9子类型3的题号
            if(mChapterType == 9 && mChapterSubType == 3 && word.text.contains("__")){
                int num = 0;
                word.wordType = 21;
                for(int index = 0; index < mSubjectList.size(); index++){
                    String subId = array.getJSONObject(i+1).getString("id");//下一个元素没有id时，取再下一个
                    if(subId.equals("")){
                        subId = array.getJSONObject(i+2).getString("id");
                    }
                    if(mSubjectList.get(index).getInt("id") == Integer.valueOf(subId)){
                        num = mSubjectList.get(index).getInt("num");
                        break;
                    }
                }
                word.tmNum = num;
                word.text = String.valueOf(num);
            }

            //处理翻译题号
            if (mChapterType == 4 && obj.getInt("state") == 4 && mEnglishTypeNum == 1) {
                int id = obj.getInt("id");
                word.text = getTranslateSubjectNo(id);
                word.wordType = 21;
            }

            //题号和序号使用固定宽度，其余按文字测量宽度
            if(word.wordType == 3 || word.wordType == 20 || word.wordType == 21) {
                word.width = DensityUtil.dpToPx(context,30);
            } else {
                word.width = paint.measureText(word.text) + linePaddingLeftRight;
            }
            word.isNote = isNote(word, mMarkJSONArray, mPid);
            word.isMark = isMark(word, mMarkJSONArray, mPid);

            //翻译题型标记译文
            if (mChapterType == 4 && mEnglishTypeNum == 1) {
                word.isTranslate = isTranslate(obj, pIndex);
            }

            wordsData.add(word);

            //判断换行逻辑
            currentLineWidth += word.width;
            // Greedy wrap. If this word pushes the line past width, it is taken off and i is
            // decremented, so the same JSON entry is read again and starts the next line. A word
            // wider than width on its own is not wrapped and stays on the current line, so the
            // loop cannot retry it forever.
            if (currentLineWidth > width && word.width < width) {
                //换行
                currentLineWidth -= word.width;
                totalHeight += unitHeight;
                wordsData.remove(wordsData.size() - 1);
                // Because the entry is read again from scratch, every filter and number lookup
                // above runs twice for a wrapped word; they must have no side effects.
                i--;

                line.wordsData.addAll(wordsData);
                wordsData.clear();
                lines.add(line);
                line = new WordLine();
                currentLineWidth = 0;
            }
        }

        if (wordsData.size() > 0) {
            //循环结束，如果没满一行
            line.wordsData.addAll(wordsData);
            wordsData.clear();
            lines.add(line);
        }
        LogUtil.log("height:" + totalHeight + " moreH:" + DensityUtil.dpToPx(context, 15));

        final TextSelectView view = new TextSelectView(context);
        // left is used as a code: -1 hides the popup, -2 is a tap on a number or word, -3 opens
        // sentence detail, -4 opens the paragraph analysis. Any other value is a real x position
        // for the popup.
        view.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float left, float top, float bottom, float right, List<Word> words) {
                mSelectWords = words;
                // Refreshing every other paragraph view keeps the selection to one paragraph at a
                // time.
                for (TextSelectView v : mSelectViews) {
                    if (v.getIndex() != index) {
                        v.refresh();
                    }
                }
                if (left == -1 || left == -2 || left == -3 || left == -4 ) {
                    mPopOperationLayout.setVisibility(View.GONE);
                } else {
                    mPopOperationLayout.setVisibility(View.VISIBLE);
                    setAddLineState();//操作框生成时，设置当前选中文字的标记状态
                }
                if(left == -2 ){//点击了题号或单词
                    if(words.get(0).wordType == 21){
                        // These types show the subject's "num" as text, so the index is found by
                        // searching for num. If nothing matches, mTmIndex keeps its previous
                        // value.
                        if(mChapterType==4 || mChapterType == 7 || mChapterSubType==3){
                            int subjectNum = Integer.valueOf(words.get(0).text);
                            for(int i=0; i<mSubjectList.size(); i++){
                                int subjectNumTemp = 0;
                                try {
                                     subjectNumTemp = mSubjectList.get(i).getInt("num");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if(subjectNumTemp == subjectNum){
                                    mTmIndex = i;
                                    break;
                                }
                            }
                        }else {
                            mTmIndex = Integer.valueOf(words.get(0).text)-1;
                        }

                        if(mChapterMode == 1){
                            if(mChapterType == 4){
                                openTmAnaTranslate(mSubjectList.get(mTmIndex));
                            }else if(mChapterType == 7){
                                openTmAna461(mSubjectList.get(mTmIndex));
                            }else if(mChapterSubType==3){
                                openTmAnaNewType1(mSubjectList.get(mTmIndex));
                            }else{
                                openTmAnaWxtk(mSubjectList.get(mTmIndex));
                            }
                        }else if(mChapterType != 4){
                            if(mChapterType == 7){
                                setNewTypeSubjectData461(mTmIndex);
                            }else if(mChapterSubType==3){
                                setNewTypeSubjectData(mTmIndex);
                            }
                        }

                    }
                    else {
                        //点击单词，弹出单词详情
                        if (wordDialog != null){
                            // A tap on the same word never reopens it. If the dialog was already
                            // closed, the reference is only cleared, so the next tap opens a new
                            // dialog.
                            if(wordDialog.getWord().text.equals(words.get(0).text)){
                                //点击的是同一个单词
                                if(!wordDialog.isShowing()){
                                    wordDialog = null;
                                }
                                return;
                            }

                            wordDialog.dismiss();
                        }

                        wordDialog = new WordDialog(ExamPhoneActivity.this);
                        if(words != null && words.size() > 0){
                            wordDialog.setWord(words.get(0), mPid, 0, index);
                            wordDialog.show();
                        }

                    }
                    return;
                }
                if(left == -3){
                    if(words != null && words.size() > 0){
                        Word word = words.get(0);
                        // sentenceDetail is given the paragraph number one higher than
                        // Word.pIndex.
                        int pIndex = word.pIndex + 1;
                        int juxuIndex = word.sentenceIndex;
                        sentenceDetail(-1, "mLayoutReadModeRight", pIndex, juxuIndex);
                    }
                  return;
                }
                if(left == -4){
                    if(words != null && words.size() > 0){
                        Word word = words.get(0);
                        int index_ = word.pIndex;
                        List<JSONObject> mList = mChapterAnalysisAdapter.getList();
                        for(int i = 0; i < mList.size(); i++) {
                            JSONObject jsonObject = mList.get(i);
                            try {
                                // Expands only the analysis entry at this paragraph's index and
                                // collapses all others.
                                if (i == index_) {
                                    jsonObject.put("isExpand", true);
                                }else{
                                    jsonObject.put("isExpand", false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mLayoutChapterAnalysis.setVisibility(View.VISIBLE);
                        mLayoutReadModeRight.setVisibility(View.GONE);
                        findViewById(R.id.v_line).setVisibility(View.GONE);
                        mLayoutWordDetail.setVisibility(View.GONE);
                        mLayoutReadModeRight.setVisibility(View.GONE);
                        mLayoutPointWord.setVisibility(View.GONE);
                        mLayoutPointSentence.setVisibility(View.GONE);
                        mLayoutSubjectAnalysis.setVisibility(View.GONE);
                        mLayoutSentenceDetail.setVisibility(View.GONE);
                        mChapterAnalysisAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                int viewTop = view.getTop();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
                //重新设置窗口宽度
                int popWidth;
                if(mChapterMode == 1){
                    popWidth = DensityUtil.dpToPx(context,180);
                }else {
                    popWidth = DensityUtil.dpToPx(context,236);
                }
                if(mChapterType == 3 || mChapterType == 8){
                    popWidth = DensityUtil.dpToPx(context,180);
                }
                lp.width = popWidth;
                int popHeight = DensityUtil.dpToPx(context,70);

                int left_;
                // Keeps the popup inside the right edge. For example, with width 1080, popWidth
                // 540 and left 700, the popup is placed at 540.
                if (left + popWidth > width) {
                    //如果悬浮框超出界面右侧边缘，就向左移动
                    left_ = width-popWidth;
                } else {
                    left_ = (int) left;
                }
                int top_;
                //选中区域上方空间不足时，显示在选中区域下方
                if (viewTop + top - popHeight < 0) {
                    top_ = (int) bottom + 30 + viewTop;
                    mTopTriangleView.setVisibility(View.VISIBLE);
                    mBottomTriangleView.setVisibility(View.GONE);
                    //重新设置小箭头位置
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
                    int triangleLeft = (int) left;
                    if(triangleLeft > left_) {
                        int defaultLeft = DensityUtil.dpToPx(context, 10);
                        int leftDistance = triangleLeft - left_;
                        // The arrow sits under the selection's left edge, measured from the
                        // popup's left, but never closer than 10dp.
                        layoutParams.setMargins(leftDistance > defaultLeft ? leftDistance : defaultLeft, 0, 0, 0);
                    } else {
                        layoutParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
                    }
                    mTopTriangleView.setLayoutParams(layoutParams);
                } else {
                    top_ = (int) (top - DensityUtil.dpToPx(context, 50)) + viewTop;
                    mTopTriangleView.setVisibility(View.GONE);
                    mBottomTriangleView.setVisibility(View.VISIBLE);
                    //重新设置小箭头位置
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
                    int triangleLeft = (int) left;
                    if(triangleLeft > left_) {
                        int defaultLeft = DensityUtil.dpToPx(context, 10);
                        int leftDistance = triangleLeft - left_;
                        layoutParams.setMargins(leftDistance > defaultLeft ? leftDistance : defaultLeft, 0, 0, 0);
                    } else {
                        layoutParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
                    }
                    mBottomTriangleView.setLayoutParams(layoutParams);
                }


                lp.setMargins(left_, top_, 0, 0);
                mPopOperationLayout.setLayoutParams(lp);
            }
        });
        view.setLinesData(lines);
        view.setIndex(pIndex);

        // Types 3 and 8 give the view the opposite of the current mode: 1 becomes 2 and anything
        // else becomes 1.
        if(mChapterType == 3 || mChapterType == 8){
            //这两种题型的模式取反
            view.setChapterMode(mChapterMode == 1 ? 2 : 1);
        }else {
            view.setChapterMode(mChapterMode);
        }
        // Adds 15dp below the last line.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, totalHeight + DensityUtil.dpToPx(context, 15)));
        container.addView(view);
        mSelectViews.add(view);
    }

    private void initLeftTranslate(JSONArray array, int pIndex, Context context, LinearLayout container) throws JSONException {
        // Adds a hidden translation view. Its position in mTranslateViews matches the paragraph
        // order in which this is called.
        JSONObject object = array.getJSONObject(pIndex);

        //翻译
        String zcont = object.getString("zcont");

        TextView translate = new TextView(context);
        translate.setText(zcont);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 15));
        translate.setLayoutParams(lp);
        translate.setTextSize(15);
        translate.setPadding(30, 30, 30, 30);
        translate.setLineSpacing(0, 2f);
        translate.setTextColor(Color.parseColor("#8C9095"));
        translate.setBackgroundColor(Color.parseColor("#F6F8FA"));
        translate.setVisibility(View.GONE);
        container.addView(translate);
        mTranslateViews.add(translate);

    }

    private void tmpInitNavData(){
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            mPid = String.valueOf(getIntent().getExtras().getInt("pzId"));
        }
        // Book ids 12, 14 and 15 set type number 1 and id 13 sets 2. Any other id keeps the field
        // defaults.
        if (mNavDataList.size() == 0) {
            Map params = new HashMap<>();
            mBookId = bundle.getString("pid");
            if(mBookId.equals("12") || mBookId.equals("13")) StorageUtil.put(this, "bookType", "1");
            else StorageUtil.put(this, "bookType", "2");
            if(mBookId.equals("12")){
                mEnglishType = "【英语一】";
                mEnglishTypeNum = 1;
            }else if(mBookId.equals("13")){
                mEnglishType = "【英语二】";
                mEnglishTypeNum = 2;
            }else if(mBookId.equals("14")){
                mEnglishType = "【四级】";
                mEnglishTypeNum = 1;
            }else if(mBookId.equals("15")){
                mEnglishType = "【六级】";
                mEnglishTypeNum = 1;
            }
            mYear = bundle.getString("year");
            params.put("pid", mBookId);
            params.put("year", mYear);
            //套题参数，为空时不传
            mSuit = bundle.getString("suit", "");
            mMonth= bundle.getString("month", "");

            // suit and month are sent only when suit is non-empty; month alone is never sent.
            if(!mSuit.equals("")){
                params.put("suit", mSuit);
                params.put("month", mMonth);
            }
            //记录学习进度
            StorageUtil.put(ExamPhoneActivity.this, "year", mYear);
            StorageUtil.put(ExamPhoneActivity.this, "pid", mBookId);
            StorageUtil.put(ExamPhoneActivity.this, "suit", mSuit);
            StorageUtil.put(ExamPhoneActivity.this, "month", mMonth);

            OkHttpRequestUtil.getInstance().formPost(this, "Datas2/getTestBySuit", params, response -> {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray array = response.getJSONObject("data").getJSONArray("data");
                        mTotalText = response.getJSONObject("data").getString("totaltext");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Marks only the navigation entry whose id equals the current pzId.
                            if(mPid.equals(String.valueOf(jsonObject.getInt("id")))){
                                jsonObject.put("isSelected", true);
                            }else {
                                jsonObject.put("isSelected", false);
                            }
                            mNavDataList.add(jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void closeWinListener() {
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strokes are stored under separate keys for mode 2 ("draw_boar_") and other modes
                // ("draw_boar_1_"). An empty string is stored when there are none. A closed board
                // stored its strokes when 关闭画板 closed it, so only an open one is stored here.
                if (mLayoutDrawBoardOper.getVisibility() == View.VISIBLE)
                if(mChapterMode == 2){//保存划线信息
                    if(listAll3.size() == 0){
                        StorageUtil.put(ExamPhoneActivity.this, "draw_boar_" + mPid, "");
                    } else {
                        StorageUtil.put(ExamPhoneActivity.this, "draw_boar_" + mPid, listAll3.toString());
                    }
                } else {
                    if(listAll3.size() == 0){
                        StorageUtil.put(ExamPhoneActivity.this, "draw_boar_1_" + mPid, "");
                    } else {
                        StorageUtil.put(ExamPhoneActivity.this, "draw_boar_1_" + mPid, listAll3.toString());
                    }
                }
                // For types 3 and 8 the activity closes only from the response callback, after the
                // writing (type 3) or translation (type 8) note has been posted, as on the back key.
                if(mChapterType==3 || mChapterType == 8){
                    String content = ((EditText)findViewById(mChapterType==3 ? R.id.et_writing : R.id.et_c_2_e)).getText().toString();
                    Map params = new HashMap<>();
                    params.put("pz_id", mPid);
                    params.put("content", content);
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Usertmnote/addTMNote", params,
                            response -> finish());
                }else {
                    finish();
                }
            }
        });
    }

    //切换阅读/答题模式
    private void initTabLayout() {
        mLayoutTabReadMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs scroll back to the top before switching mode.
                scrollView.scrollTo(0, 0);
                if(mChapterType==3 || mChapterType == 8){
                    switchTabReadModeWriting();
                }else {
                    switchTabReadMode();
                }
            }
        });

        mLayoutTabAnswerMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, 0);
                if(mChapterType==3 || mChapterType == 8){
                    // Answer mode is blocked for non-VIP users only in type 3; type 8 always
                    // switches.
                    if(mChapterType==3 && !CommentAppUtil.isVip(ExamPhoneActivity.this)){
                        return;
                    }
                    switchTabAnswerModeWriting();
                }else {
                    switchTabAnswerMode();
                }
            }
        });
    }
    private LinearLayout mLayoutTab;
    private View mVTabBottomLineReadMode;
    private View mVTabBottomLineAnswerMode;
    private LinearLayout mLayoutBottomReadMode;
    private LinearLayout mLayoutBottomAnswerMode;
    // 底部时间布局
    private LinearLayout mLayoutTime;
    private TextView mTvTime;
    private LinearLayout mBtnPauseOrStart;
    private ImageView mImgPauseStart;
    private LinearLayout mBtnStop;
    private LinearLayout mBtnRestart;
    private ScrollView mLayoutAnswerModeRight;
    private ScrollView mLayoutAnswerModeRight462;
    private ScrollView mLayoutSubjectTranslate;//翻译
    private ScrollView mLayoutSubjectTranslateSingle;//单篇翻译
    private ScrollView mLayoutSubjectNewTypeRight1;//七选五
    private ScrollView mLayoutSubjectNewTypeRight5;//选词填空
    private ScrollView mLayoutSubjectNewTypeRight6;
    private LinearLayout mLayoutDrawBoardOper;
    private LinearLayout mBtnDrawBoardOff;
    private LinearLayout mBtnDrawBoardPre;
    private LinearLayout mBtnDrawBoardNext;
    private TextView mBtnDrawBoardClear;
    private LinearLayout mSwitchBtn;
    private LinearLayout mBtnAddLine;
    /**
     * Translation rows show only while this is true and mChapterMode is 1.
     * When false, switchOptionsFyNt2 hides every translation regardless of the chapter mode.
     */
    // 中译按鈕標志
    boolean mIsTranslate = true;

    // 記錄選中的狀態,true為全部已經被標記完畢，進行刪除標記，false為有沒有標記的，調打標記接口
    private boolean mIsAllSame = false;
    // 計時狀態 0 未計時  1計時中
    private int mTimeState = 0;
    // 計時器
    private Timer mTimer;
    // 當前時間
    private String mTimeStr = null;
    // 答题用时布局
    private LinearLayout mLayoutAnswerTime;
    private TextView mTvAnswerTime;
    // 當前卷子的七選五的選項布局
    private LinearLayout mLayoutNewTypes1Options;//新题型选项容器
    private ScrollView mLayoutSubject461;
    private NoScrollListView mListViewWriting;

    private void initTimeLayout() {
        mBtnPauseOrStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTimeState 0 means the clock is stopped, so a tap starts it. Any other value
                // pauses it. A cancelled java.util.Timer cannot schedule again, so it is dropped
                // and the null check covers a pause with no timer.
                if (mTimeState == 0) {
                    // 开始计时
                    mTimeState = 1;
                    calculateTime();
                    mImgPauseStart.setImageResource(R.drawable.icon_pause);
                } else {
                    // 暂停计时
                    mTimeState = 0;
                    mImgPauseStart.setImageResource(R.drawable.icon_start);
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }
        });

        mBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTime();
            }
        });

        mBtnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart clears the saved time for this paper and shows 00:00:00 with Start and
                // Stop. Timing does not resume until Start is tapped, because mTimeState is left
                // at 0.
                StorageUtil.remove(ExamPhoneActivity.this, "time_" + mPid);
                mTimeState = 0;
                mTime = 0;
                mBtnPauseOrStart.setVisibility(View.VISIBLE);
                mImgPauseStart.setImageResource(R.drawable.icon_start);
                mTimeStr = "00:00:00";
                mTvTime.setText(mTimeStr);
                mBtnRestart.setVisibility(View.GONE);
                mBtnStop.setVisibility(View.VISIBLE);
            }
        });

        // A time saved under "time_" + mPid opens the paper in the ended state. Only Restart is
        // shown and the saved value is displayed.
        String str = StorageUtil.get(this, "time_" + mPid);
        if (!TextUtils.isEmpty(str)) {
            mBtnRestart.setVisibility(View.VISIBLE);
            mBtnStop.setVisibility(View.GONE);
            mBtnPauseOrStart.setVisibility(View.GONE);
            mTimeStr = str;
            mTvTime.setText(str);
            // A saved "00:00:00" counts as no answer time, so the answer-time panel stays hidden.
            if (!str.equals("00:00:00")) {
                mTvAnswerTime.setText(mTimeStr);
                mLayoutAnswerTime.setVisibility(View.VISIBLE);
            }
        }
    }

    // 设置是否显示中译
    private void setTranslateVisibility(boolean isShow) {
        // Covers all four lists of translatable views. A new list must be added here and to both
        // branches of the toggle in initTranslateEvent, or it will not follow the setting.
        for (TextView t : mTranslateViews) {
            t.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        for (SubjectView subjectView : mSubjectViewList) {
            subjectView.setFyState(isShow);
        }
        for (SubjectViewWxtk subjectView : mSubjectViewWxtkList) {
            subjectView.setFyState(isShow);
        }

        for (SubjectView462 subjectView1 : mSubjectView462List) {
            subjectView1.setFyState(isShow);
        }
    }

    // 设置默认的中译
    private void defaultTranslate() {
        // Chapter types 3 and 8 show the translation by default only in mode 2. All other types
        // show it only in mode 1, and in both cases mIsTranslate must also be true.
        if (mChapterType == 3 || mChapterType == 8) {
            if (mIsTranslate && mChapterMode == 2) {
                setTranslateVisibility(true);
            } else {
                setTranslateVisibility(false);
            }
        } else {
            if (mIsTranslate && mChapterMode == 1) {
                setTranslateVisibility(true);
            } else {
                setTranslateVisibility(false);
            }
        }
        // These run on every path so the option panels follow the same translation setting as the
        // text.
        switchOptionsFyNt1();
        switchOptionsFyNt2();

    }


    // 中译按鈕
    private void initTranslateEvent() {
        final ImageView imgTranslate = (ImageView) findViewById(R.id.icon_translate);
        // icon_en goes with mIsTranslate true and icon_ch with false. The click handler keeps this
        // pairing whenever it flips the flag.
        if (mIsTranslate) {
            imgTranslate.setImageResource(R.drawable.icon_en);
        } else {
            imgTranslate.setImageResource(R.drawable.icon_ch);
        }
        imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips mIsTranslate and applies the same visibility to the same four lists as
                // setTranslateVisibility, then updates the option panels.
                if (mIsTranslate) {
                    mIsTranslate = false;
                    imgTranslate.setImageResource(R.drawable.icon_ch);
                    for (TextView textView : mTranslateViews) {
                        textView.setVisibility(View.GONE);
                    }
                    for (SubjectView subjectView : mSubjectViewList) {
                        subjectView.setFyState(false);
                    }
                    for (SubjectViewWxtk subjectView : mSubjectViewWxtkList) {
                        subjectView.setFyState(false);
                    }
                    for (SubjectView462 subjectView1 : mSubjectView462List) {
                        subjectView1.setFyState(false);
                    }
                } else {
                    mIsTranslate = true;
                    imgTranslate.setImageResource(R.drawable.icon_en);
                    for (TextView textView : mTranslateViews) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    for (SubjectView subjectView : mSubjectViewList) {
                        subjectView.setFyState(true);
                    }
                    for (SubjectViewWxtk subjectView : mSubjectViewWxtkList) {
                        subjectView.setFyState(true);
                    }
                    for (SubjectView462 subjectView1 : mSubjectView462List) {
                        subjectView1.setFyState(true);
                    }

                }
                switchOptionsFyNt1();
                switchOptionsFyNt2();
            }
        });
    }

    // 帮助按钮
    private void initBtnHelpEvent() {
        findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(ExamPhoneActivity.this).show();
            }
        });
    }

    // 复制按鈕
    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is hidden and each selection view refreshed before the text is built
                // from mSelectWords. Each word is followed by a space, so "a" and "b" copy as "a b
                // " with a trailing space.
                mPopOperationLayout.setVisibility(View.GONE);
                for (TextSelectView t : mSelectViews) {
                    t.refresh();
                }
                String words = "";
                for (Word word : mSelectWords) {
                    words = words + word.text + " ";
                }
                CopyLinkTextHelper.getInstance(ExamPhoneActivity.this).CopyText(words);
            }
        });
    }


    private void initBtnAddLineEvent() {
        mBtnAddLine = (LinearLayout) findViewById(R.id.btn_add_line);
        mBtnAddLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                for (TextSelectView t : mSelectViews) {
                    t.refresh();
                }
                // 选中的全部已标记则删除标记，否则添加标记后getData刷新
                if (mIsAllSame) {
                    String str = "";
                    for (int i = 0; i < mSelectWords.size(); i++) {
                        Word word = mSelectWords.get(i);
                        // This key uses the raw numeric wordType, unlike the lettered type in
                        // isSameNoteDialog, and is what markId is looked up with.
                        String item = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
                        String id = markId(item);
                        // Words without a mark id are skipped. Ids are joined with a trailing
                        // comma, e.g. "5,9,". If no word has an id, deleteNote receives an empty
                        // string.
                        if(TextUtils.isEmpty(id)){
                            continue;
                        }
                        str = str + id + ",";
                    }
                    // 删除标记
                    deleteNote(str, true);
                } else {
                    // On success getData reloads the page so the new marks appear. Otherwise the
                    // server msg is toasted. Errors while reading the response are printed and not
                    // passed on.
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Userstunote/adddNotes", buildAddMarkParams(), jsonObject -> {
                        try {
                            if (jsonObject.getInt("success") == 1) {
                                getData();
                            } else {
                                ToastUtil.toast(ExamPhoneActivity.this, jsonObject.getString("msg"));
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
     * Finds the existing note whose tagtext equals the current selection, so the note button can
     * edit it instead of adding a duplicate.
     */
    public JSONObject isSameNoteDialog(List<Word> mSelectWords) {
        String text = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            // Word types 10 to 14 are written as "tigan", "A", "B", "C" and "D". Any other type is
            // written as its number, so type 3 gives "3".
            String wordType = word.wordType == 10 ? "tigan" : word.wordType == 11 ? "A" : word.wordType == 12 ? "B" : word.wordType == 13 ? "C" : word.wordType == 14 ? "D" : word.wordType + "";
            // Each selected word adds pid_pIndex_index_text_type plus "&,&". With mPid "7", pIndex
            // 0, index 3, text "the" and type 10 this gives "7_0_3_the_tigan&,&". Two words give
            // two such pieces joined in selection order.
            String tigan = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordType + "&,&";
            text = text + tigan;
        }
        // A note matches only when its tagtext equals the whole built string. The same words in
        // another order or a partial selection find nothing, the first equal entry wins, and null
        // means no match.
        for (int i = 0; i < mMarkJSONArray.length(); i++) {
            try {
                JSONObject jsonObject = mMarkJSONArray.getJSONObject(i);
                if (jsonObject.getString("tagtext").equals(text)) {
                    return jsonObject;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopOperationLayout.setVisibility(View.GONE);
                for (TextSelectView t : mSelectViews) {
                    t.refresh();
                }

                //编辑笔记
                JSONObject jsonObject = isSameNoteDialog(mSelectWords);
                // An existing note with exactly this selection is opened for editing. Otherwise a
                // dialog collects text for a new note.
                if (jsonObject != null) {
                    editNote(jsonObject, false);
                } else {
                    //添加笔记
                    AddNoteDialog d = new AddNoteDialog(ExamPhoneActivity.this);
                    CommentAppUtil.noteTitle(mSelectWords, d);
                    d.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String giveuprea) {
                            // The dialog text goes into buildAddNoteParams and is sent to
                            // Userstunote/modNote. Success reloads through getData, and failure
                            // toasts the server msg.
                            OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Userstunote/modNote",
                                    buildAddNoteParams(giveuprea), jsonObject1 -> {
                                        try {
                                            if (jsonObject1.getInt("success") == 1) {
                                                getData();
                                            } else {
                                                ToastUtil.toast(ExamPhoneActivity.this, jsonObject1.getString("msg"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                            );
                        }
                    });
                    d.show();
                }


            }
        });
    }

    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report carries the selected words joined by spaces. pid is filled with the
                // book id and pz_id with the paper id.
                String words = "";

                for (Word word : mSelectWords) {
                    words += word.text + " ";
                }
                ReportErrDialog reportErrDialog = new ReportErrDialog(ExamPhoneActivity.this);
                String from = "";
                Map<String, String> params = new HashMap<>();
                params.put("word", from);
                params.put("reporttype", "2");
                params.put("userecontent", words);
                params.put("pid", mBookId);
                params.put("year", mYear);
                params.put("pz_id", mPid);
                reportErrDialog.setData(params);
                reportErrDialog.show();

                // The popup is hidden and the selection views refreshed only after the dialog is
                // shown.
                mPopOperationLayout.setVisibility(View.GONE);
                for (TextSelectView t : mSelectViews) {
                    t.refresh();
                }
            }
        });
    }

    // 初始化视图
    private void initViews() {
        mLayoutTabReadMode = (LinearLayout) findViewById(R.id.layout_exam_tab1);
        mTvTabReadMode = (TextView) findViewById(R.id.tv_exam_tab1);
        mVTabBottomLineReadMode = findViewById(R.id.v_exam_tab1);
        mLayoutTabAnswerMode = (LinearLayout) findViewById(R.id.layout_exam_tab2);
        mTvTabAnswerMode = (TextView) findViewById(R.id.tv_exam_tab2);
        mVTabBottomLineAnswerMode = findViewById(R.id.v_exam_tab2);
        mLayoutBottomReadMode = (LinearLayout) findViewById(R.id.layout_exam_bottom1);
        mLayoutBottomAnswerMode = (LinearLayout) findViewById(R.id.layout_exam_bottom2);
        // 底部时间布局
        mLayoutTime = (LinearLayout) findViewById(R.id.layout_time);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mBtnPauseOrStart = (LinearLayout) findViewById(R.id.btn_pause_start);
        mImgPauseStart = (ImageView) findViewById(R.id.img_pause_start);
        mBtnStop = (LinearLayout) findViewById(R.id.btn_stop);
        mBtnRestart = (LinearLayout) findViewById(R.id.btn_restart);
        // 阅读模式右侧布局
        mLayoutReadModeRight = (LinearLayout) findViewById(R.id.layout_type1_right);
        // 答题模式右侧布局
        mLayoutAnswerModeRight = (ScrollView) findViewById(R.id.layout_type2_right);
        mLayoutAnswerModeRightInner = (LinearLayout) findViewById(R.id.layout_type2_right_inner);
        // 答题模式右侧布局2
        mLayoutAnswerModeRight462 = (ScrollView) findViewById(R.id.layout_subject_462_right);
        mLayoutAnswerModeRight462Inner = (LinearLayout) findViewById(R.id.layout_subject_462_right_inner);
        // 选中文字对应的操作弹窗
        mPopOperationLayout = (LinearLayout) findViewById(R.id.layout_pop_operation);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);
        mSwitchBtn = (LinearLayout) findViewById(R.id.todo_switch_btn);

        mLayoutChapterAnalysis = (ScrollView) findViewById(R.id.layout_pz_detail);
        mLayoutWordDetail = (ScrollView) findViewById(R.id.layout_word_detail);
        // 答题用时布局
        mLayoutAnswerTime = (LinearLayout) findViewById(R.id.layout_answer_time);
        mTvAnswerTime = (TextView) findViewById(R.id.tv_answer_time);
        // 答題模式七選五布局
        mLayoutNewTypes1Options = (LinearLayout) findViewById(R.id.layout_newtypes);
        // 七選五試題的試題布局
        mLayoutSubjectNewTypeRight1 = (ScrollView) findViewById(R.id.layout_subject_new_type1);
        // 選詞填空
        mLayoutSubjectNewTypeRight5 = (ScrollView) findViewById(R.id.layout_subject_new_type5);
        // 新題型翻译句子+改錯+段落写作
        mLayoutSubjectNewTypeRight6 = (ScrollView) findViewById(R.id.layout_subject_new_type6);
        // 翻译
        mLayoutSubjectTranslate = (ScrollView) findViewById(R.id.layout_subject_translate);
        // 單項翻译
        mLayoutSubjectTranslateSingle = (ScrollView) findViewById(R.id.layout_subject_translate_single);
        //英译汉
        mLayoutSubject461 = (ScrollView) findViewById(R.id.layout_subject_461);
        //汉译英
        mLayoutSubjectC2e = (ScrollView) findViewById(R.id.layout_subject_c_2_e);
        //写作
        mLayoutSubjectWriting = (ScrollView) findViewById(R.id.layout_subject_writing);

        mListViewWriting = (NoScrollListView) findViewById(R.id.list_writing);
        mWritingResultAdapter = new WritingResultAdapter(this, R.layout.adapter_writing_result, mSentsFeedbackList);
        mListViewWriting.setAdapter(mWritingResultAdapter);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_left);
        mLayoutTab = (LinearLayout) findViewById(R.id.layout_tab);

        mLayoutDrawBoardOper = (LinearLayout) findViewById(R.id.layout_draw_board_oper);
        mBtnDrawBoardOff = (LinearLayout) findViewById(R.id.btn_draw_board_on_off);
        mBtnDrawBoardPre = (LinearLayout) findViewById(R.id.btn_draw_board_pre);
        mBtnDrawBoardNext = (LinearLayout) findViewById(R.id.btn_draw_board_next);
        mBtnDrawBoardClear = (TextView) findViewById(R.id.btn_draw_board_clear);
    }

    private void initOpenNav() {
        findViewById(R.id.btn_open_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavDialog navDialog = new NavDialog(ExamPhoneActivity.this);
                String title = "";
                // Book ids 12 and 13 build a title from the year alone. Ids 14 and 15 add month
                // and set, so year "2020", month "6" and suit "1" end in "2020年6月1套". Any other id
                // leaves the title empty.
                if (mBookId.equals("12")) {
                    title = mYear + "年全国研究生入学考试（英语一）";
                } else if (mBookId.equals("13")) {
                    title = mYear + "年全国研究生入学考试（英语二）";
                } else if (mBookId.equals("14")) {
                    title = "全国大学生英语等级考试（四级）" + mYear + "年" + mMonth + "月" + mSuit + "套";
                } else if (mBookId.equals("15")) {
                    title = "全国大学生英语等级考试（六级）" + mYear + "年" + mMonth + "月" + mSuit + "套";
                }
                navDialog.setData(mNavDataList, mBookId, mTotalText, title);
                navDialog.show();
            }
        });
    }
    private ImageView mDrawBoard1, mDrawBoard2;
    private Paint paint;//画笔
    private Canvas mCanvas1, mCanvas2;
    /**
     * listAll1 holds type 1 strokes of the left board, listAll2 type 2 strokes of the right board,
     * and listAll3 both in drawing order; only listAll3 is saved.
     */
    private List<Handwritings> listAll1 = new ArrayList<>();//用于记录每笔
    private List<Handwritings> listAll2 = new ArrayList<>();//用于记录每笔
    /**
     * -1 until the first undo, which is when the redo snapshot is taken.
     */
    private int mHandwritingsIndex = -1;
    /**
     * Snapshot of listAll3 used by redo and by the undo that follows a clear.
     * Filled by clear and emptied as soon as new ink is drawn.
     */
    private List<Handwritings> listAll3Copy = new ArrayList<>();//清空前的笔迹副本
    /**
     * True from a clear until the next ink on either board.
     */
    private boolean isClearDrawBoard = false;

    private void initShare() {
        findViewById(R.id.btn_share_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (mChapterType == 1) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShareActivity.class);
                } else if (mChapterType == 2) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShareWxtkActivity.class);
                } else if (mChapterType == 3) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShareWritingActivity.class);
                } else if (mChapterType == 4) {
                    if (mEnglishTypeNum == 1) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareTranslateActivity.class);
                    } else {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareTranslateSingleActivity.class);
                    }
                } else if (mChapterType == 6) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShare462Activity.class);
                } else if (mChapterType == 7) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShare461Activity.class);
                } else if (mChapterType == 8) {
                    onShareC2e();
                    return;
                } else if (mChapterType == 9) {
                    if (mChapterSubType == 1 || mChapterSubType == 4) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType1Activity.class);
                    } else if (mChapterSubType == 2) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType2Activity.class);
                    } else if (mChapterSubType == 3) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType3Activity.class);
                    } else if (mChapterSubType == 5) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType5Activity.class);
                    } else if (mChapterSubType == 6) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType6Activity.class);
                    }
                }
                if (intent == null) return;
                intent.putExtra("pid", mPid);
                intent.putExtra("enType", mEnglishType);
                intent.putExtra("year", mYear);
                // A null time is sent as "00:00:00".
                intent.putExtra("time", mTimeStr == null ? "00:00:00" : mTimeStr);
                startActivity(intent);
            }
        });
    }

    private void drawLines1() {
        // The canvas is cleared and every stroke is redrawn, so a removed stroke disappears from
        // the board.
        mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int m = 0; m < listAll1.size(); m++) {
            List<Handwriting> list = listAll1.get(m).list;
            for (int n = 0; n < list.size(); n++) {
                Handwriting handwriting = list.get(n);
                // Strokes are stored in scroll-content coordinates and shifted by the scroll
                // offset. For example, y=500 with scrollY=200 is drawn at 300.
                mCanvas1.drawLine(handwriting.x, handwriting.y - scrollView.getScrollY(),
                        handwriting.x1, handwriting.y1 - scrollView.getScrollY(), paint);
            }
        }
        mDrawBoard1.invalidate();

    }

    /**
     * This parameter shadows the scrollView field, so the offset comes from the view that is
     * passed in.
     */
    private void drawLines2(ScrollView scrollView) {
        mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int m = 0; m < listAll2.size(); m++) {
            List<Handwriting> list = listAll2.get(m).list;
            for (int n = 0; n < list.size(); n++) {
                Handwriting handwriting = list.get(n);
                mCanvas2.drawLine(handwriting.x, handwriting.y - scrollView.getScrollY(),
                        handwriting.x1, handwriting.y1 - scrollView.getScrollY(), paint);
            }
        }
        mDrawBoard2.invalidate();

    }

    // Undo: restores the strokes after a clear, otherwise removes the latest stroke
    private void preRefreshDrawBoard() {
        if (isClearDrawBoard) {
            // The snapshot replaces listAll3 and is handed out again to the two board lists.
            listAll1.clear();
            listAll2.clear();
            listAll3.clear();
            listAll3.addAll(listAll3Copy);
            for (int i = 0; i < listAll3.size(); i++) {
                Handwritings li = listAll3.get(i);
                if (li.type == 1) {
                    listAll1.add(li);
                } else {
                    listAll2.add(li);
                }
            }
            drawLines1();
            // Board 2 is only redrawn in mode 2.
            if (mChapterMode == 2) {
                drawLines2(layoutScroll);
            }
            isClearDrawBoard = false;
        } else {
            if (listAll3.size() > 0) {
                // The snapshot is taken only while the index is -1, so later undos keep the full
                // history for redo.
                if (mHandwritingsIndex == -1) {
                    listAll3Copy.clear();
                    listAll3Copy.addAll(listAll3);
                }
                mHandwritingsIndex = listAll3.size() - 1;
                if (listAll3.get(mHandwritingsIndex).type == 1) {
                    // This assumes the latest stroke of a board is the last entry of that board's
                    // list, which holds as long as all three lists were filled in the same order.
                    listAll1.remove(listAll1.size() - 1);
                } else {
                    listAll2.remove(listAll2.size() - 1);
                }
                listAll3.remove(mHandwritingsIndex);
                drawLines1();
                if (mChapterMode == 2) {
                    drawLines2(layoutScroll);
                }
            } else {
                // With nothing left to undo, the boards are just wiped.
                mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mDrawBoard1.postInvalidate();

                if (mChapterMode == 2) {
                    mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawBoard2.postInvalidate();
                }
            }
        }
    }

    // Redo: puts back the next stroke from the saved copy
    private void nexRefreshDrawBoard() {
        if (listAll3.size() < listAll3Copy.size()) {
            // listAll3 must be a prefix of the snapshot. With 5 saved and 3 present, entry 3 is
            // put back.
            listAll3.add(listAll3Copy.get(listAll3.size()));
            if (listAll3.get(listAll3.size() - 1).type == 1) {
                listAll1.add(listAll3.get(listAll3.size() - 1));
            } else {
                listAll2.add(listAll3.get(listAll3.size() - 1));
            }
            drawLines1();
            if (mChapterMode == 2) {
                drawLines2(layoutScroll);
            }
        }
    }
    private Bitmap mBitcopy1;
    private Bitmap mBitcopy2;
    private List<Handwriting> mHandwritingList1;
    private List<Handwriting> mHandwritingList2;
    /**
     * L fields track the left board (mDrawBoard1), R fields the right board (mDrawBoard2).
     */
    private int mStartXL, mStartYL, mStartXR, mStartYR; // 用于记录移动的坐标

    /**
     * Content height minus viewport height, set once the board is laid out.
     */
    private int mMaxScrollY1 = 0; // 最大滚动距离
    /**
     * Set by a second pointer and cleared on ACTION_UP; while set, moves scroll instead of draw.
     */
    boolean isMoveL = false, isMoveR = false;

    private int mMaxScrollY2 = 0; // 最大滚动距离


    ScrollView layoutScroll = null;

    /**
     * Registers the handler that opens the drawing board; views, paint and bitmaps are set up
     * again on each open.
     */
    private void openDrawBoard() {
        findViewById(R.id.btn_draw_board).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tip dialog is shown until something is stored under this key; the board
                // opens either way.
                if (StorageUtil.get(ExamPhoneActivity.this, "no_more_tip_draw_board", "").equals("")) {
                    new DrawBoardDialog(ExamPhoneActivity.this).show();
                }
                mLayoutTab.setVisibility(View.GONE);
                mLayoutDrawBoardOper.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_draw_board).setVisibility(View.GONE);

                mDrawBoard1 = findViewById(R.id.img_draw_board);
                mDrawBoard1.setVisibility(View.VISIBLE);
                paint = new Paint(Paint.DITHER_FLAG);
                paint.setDither(true); // 设置防抖动
                paint.setColor(Color.RED); // 设置画笔颜色
                paint.setStyle(Paint.Style.STROKE); // 设置画笔样式
                paint.setStrokeWidth(4f); // 设置画笔宽度
                paint.setAntiAlias(true);//设置抗锯齿

                LinearLayout layout = findViewById(R.id.layout_left);
                // The two nested posts defer sizing until the layout and the board view have been
                // laid out, so getHeight and getWidth return measured sizes; Bitmap.createBitmap
                // throws for a width or height of 0.
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        mDrawBoard1.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: content 3000 px tall in an 1800 px viewport gives 1200,
                                // the largest scrollY.
                                mMaxScrollY1 = layout.getHeight() - scrollView.getHeight();
                                // The bitmap matches the visible viewport, not the full content
                                // height.
                                mBitcopy1 = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.ARGB_8888);
                                mCanvas1 = new Canvas(mBitcopy1);
                                mDrawBoard1.setImageBitmap(mBitcopy1);

                                if (mChapterMode == 1) {
                                    // In mode 1, entries of type 2 go only into listAll3, so they
                                    // are written back on close even though no right board is
                                    // shown.
                                    String mData = StorageUtil.get(ExamPhoneActivity.this, "draw_boar_1_" + mPid, ""); // 读取已保存的笔迹数据
                                    if (!mData.equals("")) {
                                        try {
                                            JSONArray lines = new JSONArray(mData);
                                            for (int i = 0; i < lines.length(); i++) {
                                                JSONObject line = lines.getJSONObject(i);
                                                JSONArray mQuestionHandwritings = line.getJSONArray("list");
                                                if (line.getInt("type") == 1) {
                                                    List<Handwriting> handwritingsList = new ArrayList<>();
                                                    for (int j = 0; j < mQuestionHandwritings.length(); j++) {
                                                        JSONObject json1 = mQuestionHandwritings.getJSONObject(j);
                                                        handwritingsList.add(new Handwriting(1, json1.getInt("x"), json1.getInt("y"), json1.getInt("x1"), json1.getInt("y1"), json1.has("isEraser") ? json1.getInt("isEraser") : 0, json1.has("color") ? json1.getInt("color") : Color.parseColor("#FF0000"), json1.has("width") ? json1.getInt("width") : 4, json1.has("isA") && json1.getBoolean("isA")));
                                                    }
                                                    Handwritings handwritings = new Handwritings(1, handwritingsList);

                                                    listAll1.add(handwritings);
                                                    listAll3.add(handwritings);
                                                } else {
                                                    List<Handwriting> handwritingsList = new ArrayList<>();
                                                    for (int j = 0; j < mQuestionHandwritings.length(); j++) {
                                                        JSONObject json1 = mQuestionHandwritings.getJSONObject(j);
                                                        handwritingsList.add(new Handwriting(2, json1.getInt("x"), json1.getInt("y"), json1.getInt("x1"), json1.getInt("y1"), json1.has("isEraser") ? json1.getInt("isEraser") : 0, json1.has("color") ? json1.getInt("color") : Color.parseColor("#FF0000"), json1.has("width") ? json1.getInt("width") : 4, json1.has("isA") && json1.getBoolean("isA")));
                                                    }
                                                    Handwritings handwritings = new Handwritings(2, handwritingsList);

                                                    listAll3.add(handwritings);
                                                }

                                            }

                                            drawLines1();
                                        } catch (JSONException e) {
                                            // Malformed saved data is rethrown unchecked from this
                                            // runnable on the UI thread.
                                            throw new RuntimeException(e);
                                        }

                                    }
                                }

                            }
                        });
                    }
                });


                // Returning true consumes every event, so one finger draws instead of scrolling
                // the ScrollView underneath.
                mDrawBoard1.setOnTouchListener((view1, event) -> {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Each touch-down starts a new point list for one stroke.
                            mStartXL = (int) event.getX();
                            mStartYL = (int) event.getY();
                            mHandwritingList1 = new ArrayList<>();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // After a second pointer, moves scroll the content instead of drawing.
                            // Moving the finger up from y 500 to 460 calls scrollBy(0, 40).
                            if (isMoveL) {
                                // 多指滑动时滚动
                                scrollView.scrollBy(0, mStartYL - y);
                                // mStartYL and the board are updated only while scrollY is
                                // strictly between 0 and mMaxScrollY1; at either end the anchor
                                // keeps its old value.
                                if (scrollView.getScrollY() > 0 && scrollView.getScrollY() < mMaxScrollY1) {//划动过程中画一次线
                                    mStartYL = y;
                                    drawLines1();
                                }
                                break;
                            }
                            // Any new ink discards the snapshot taken by clear, resets
                            // mHandwritingsIndex to -1 and drops isClearDrawBoard.
                            mHandwritingsIndex = -1;
                            listAll3Copy.clear();
                            isClearDrawBoard = false;

                            mCanvas1.drawLine(mStartXL, mStartYL, x, y, paint);
                            mHandwritingList1.add(new Handwriting(1, mStartXL, mStartYL + scrollView.getScrollY(), x, y + scrollView.getScrollY(), 0, paint.getColor(), (int) paint.getStrokeWidth(), false));
                            mStartXL = x;
                            mStartYL = y;
                            mDrawBoard1.invalidate();

                            break;

                        // Sets isMoveL, which turns later ACTION_MOVE events into scrolling until
                        // ACTION_UP.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            isMoveL = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Ending a scroll gesture redraws the board and records no stroke; a
                            // drawing gesture stores its list only when non-empty, and listAll1
                            // and listAll3 then share the same object.
                            if (isMoveL) {
                                isMoveL = false;
                                drawLines1();
                            } else {
                                if (mHandwritingList1.size() != 0) {
                                    listAll1.add(new Handwritings(1, mHandwritingList1));
                                    listAll3.add(listAll1.get(listAll1.size() - 1));
                                }
                            }


                            break;
                    }
                    return true;
                });


                mDrawBoard2 = findViewById(R.id.img_draw_board1);

                // Mode 1 uses only the left board; the return skips the right board's container
                // choice, loader and touch listener.
                if (mChapterMode == 1) {
                    mDrawBoard2.setVisibility(View.GONE);
                    return;
                }

                mDrawBoard2.setVisibility(View.VISIBLE);

                // Picks the right-hand ScrollView and its inner layout by mChapterType; type 9 is
                // split further by mChapterSubType and type 4 by mEnglishTypeNum.
                if (mChapterType == 1 || mChapterType == 2) {
                    layoutScroll = mLayoutAnswerModeRight;
                    layout1 = findViewById(R.id.layout_type2_right_inner);
                } else if (mChapterType == 6) {
                    layoutScroll = mLayoutAnswerModeRight462;
                    layout1 = mLayoutAnswerModeRight462Inner;
                } else if (mChapterType == 9) {

                    if (mChapterSubType == 5) {
                        layoutScroll = mLayoutSubjectNewTypeRight5;
                        layout1 = findViewById(R.id.layout_subject_new_type5_inner);
                    } else if (mChapterSubType == 6) {
                        layoutScroll = mLayoutSubjectNewTypeRight6;
                        layout1 = findViewById(R.id.layout_subject_new_type6_inner);
                    }else {
                        layoutScroll = mLayoutSubjectNewTypeRight1;
                        layout1 = findViewById(R.id.layout_subject_new_type1_inner);
                    }



                } else if (mChapterType == 7) {
                    layoutScroll = mLayoutSubject461;
                    layout1 = findViewById(R.id.layout_subject_461_inner);
                } else if (mChapterType == 4) {
                    if (mEnglishTypeNum == 1) {
                        layoutScroll = mLayoutSubjectTranslate;
                        layout1 = findViewById(R.id.layout_subject_translate_inner);
                    } else {
                        layoutScroll = mLayoutSubjectTranslateSingle;
                        layout1 = findViewById(R.id.layout_subject_translate_single_inner);
                    }
                } else if (mChapterType == 8) {
                    layoutScroll = mLayoutSubjectC2e;
                    layout1 = findViewById(R.id.layout_subject_c_2_e_inner);
                } else if (mChapterType == 3) {
                    layoutScroll = mLayoutSubjectWriting;
                    layout1 = findViewById(R.id.layout_subject_writing_inner);
                }


                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        mDrawBoard1.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same formula as mMaxScrollY1, for the container chosen above.
                                mMaxScrollY2 = layout1.getHeight() - layoutScroll.getHeight();
                                mBitcopy2 = Bitmap.createBitmap(layoutScroll.getWidth(), layoutScroll.getHeight(), Bitmap.Config.ARGB_8888);
                                mCanvas2 = new Canvas(mBitcopy2);
                                mDrawBoard2.setImageBitmap(mBitcopy2);

                                String mData = StorageUtil.get(ExamPhoneActivity.this, "draw_boar_" + mPid, ""); // 读取已保存的笔迹数据
                                if (!mData.equals("")) {
                                    try {
                                        JSONArray lines = new JSONArray(mData);
                                        for (int i = 0; i < lines.length(); i++) {
                                            JSONObject line = lines.getJSONObject(i);
                                            JSONArray mQuestionHandwritings = line.getJSONArray("list");
                                            // Type 1 entries go to listAll1, others to listAll2;
                                            // listAll3 keeps the saved order across both.
                                            if (line.getInt("type") == 1) {
                                                List<Handwriting> handwritingsList = new ArrayList<>();
                                                for (int j = 0; j < mQuestionHandwritings.length(); j++) {
                                                    JSONObject json1 = mQuestionHandwritings.getJSONObject(j);
                                                    handwritingsList.add(new Handwriting(1, json1.getInt("x"), json1.getInt("y"), json1.getInt("x1"), json1.getInt("y1"), json1.has("isEraser") ? json1.getInt("isEraser") : 0, json1.has("color") ? json1.getInt("color") : Color.parseColor("#FF0000"), json1.has("width") ? json1.getInt("width") : 4, json1.has("isA") && json1.getBoolean("isA")));
                                                }
                                                Handwritings handwritings = new Handwritings(1, handwritingsList);

                                                listAll1.add(handwritings);
                                                listAll3.add(handwritings);
                                            } else {
                                                List<Handwriting> handwritingsList = new ArrayList<>();
                                                for (int j = 0; j < mQuestionHandwritings.length(); j++) {
                                                    JSONObject json1 = mQuestionHandwritings.getJSONObject(j);
                                                    handwritingsList.add(new Handwriting(2, json1.getInt("x"), json1.getInt("y"), json1.getInt("x1"), json1.getInt("y1"), json1.has("isEraser") ? json1.getInt("isEraser") : 0, json1.has("color") ? json1.getInt("color") : Color.parseColor("#FF0000"), json1.has("width") ? json1.getInt("width") : 4, json1.has("isA") && json1.getBoolean("isA")));
                                                }
                                                Handwritings handwritings = new Handwritings(2, handwritingsList);
                                                listAll2.add(handwritings);
                                                listAll3.add(handwritings);
                                            }

                                        }

                                        // Both boards are repainted after loading since the saved
                                        // data may hold strokes for either.
                                        drawLines1();
                                        drawLines2(layoutScroll);

                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }


                            }
                        });
                    }
                });

                // Mirrors the left board's listener with the R fields, layoutScroll and
                // mMaxScrollY2; strokes are stored as type 2.
                mDrawBoard2.setOnTouchListener((view1, event) -> {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            mStartXR = (int) event.getX();

                            mStartYR = (int) event.getY();


                            mHandwritingList2 = new ArrayList<>();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isMoveR) {
                                // 多指滑动时滚动
                                layoutScroll.scrollBy(0, mStartYR - y);
                                if (layoutScroll.getScrollY() > 0 && layoutScroll.getScrollY() < mMaxScrollY2) {
                                    mStartYR = y;
                                    drawLines2(layoutScroll);
                                }
                                break;
                            }

                            isClearDrawBoard = false;

                            mHandwritingsIndex = -1;
                            listAll3Copy.clear();

                            mCanvas2.drawLine(mStartXR, mStartYR, x, y, paint);
                            mHandwritingList2.add(new Handwriting(2, mStartXR, mStartYR + layoutScroll.getScrollY(), x, y + layoutScroll.getScrollY(), 0, paint.getColor(), (int) paint.getStrokeWidth(), false));
                            mStartXR = x;
                            mStartYR = y;
                            mDrawBoard2.invalidate();

                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            isMoveR = true;

                            break;
                        case MotionEvent.ACTION_UP:
                            if (isMoveR) {
                                isMoveR = false;
                                drawLines2(layoutScroll);
                                break;
                            }


                            if (mHandwritingList2.size() != 0) {
                                listAll2.add(new Handwritings(2, mHandwritingList2));
                                listAll3.add(listAll2.get(listAll2.size() - 1));

                            }


                            break;
                    }
                    return true;
                });
            }
        });
    }

    /**
     * Wires the close, previous, next and clear buttons of the board toolbar.
     */
    private void initDrawBoardClick() {
        mBtnDrawBoardOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayoutDrawBoardOper.setVisibility(View.GONE);
                mLayoutTab.setVisibility(View.VISIBLE);
                mDrawBoard1.setVisibility(View.GONE);
                mDrawBoard2.setVisibility(View.GONE);
                findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);

                //关闭画板时聚合数据后保存
                LogUtil.log(listAll3.toString());
                // Mode 2 saves under "draw_boar_" and other modes under "draw_boar_1_", matching
                // the keys the two loaders read. The stored text is listAll3.toString(), which the
                // loaders parse as a JSONArray of objects with "type" and "list", so
                // Handwritings.toString must keep producing that shape. An empty list stores "",
                // which the loaders skip.
                if (mChapterMode == 2) {
                    if (listAll3.size() == 0) {
                        StorageUtil.put(ExamPhoneActivity.this, "draw_boar_" + mPid, "");

                    } else {
                        StorageUtil.put(ExamPhoneActivity.this, "draw_boar_" + mPid, listAll3.toString());
                    }
                } else {
                    if (listAll3.size() == 0) {
                        StorageUtil.put(ExamPhoneActivity.this, "draw_boar_1_" + mPid, "");
                    } else {
                        StorageUtil.put(ExamPhoneActivity.this, "draw_boar_1_" + mPid, listAll3.toString());
                    }
                }
                // The loaders append to these lists, so they are emptied after saving; otherwise
                // reopening the board would add every saved stroke a second time.
                listAll1.clear();
                listAll2.clear();
                listAll3.clear();
                listAll3Copy.clear();
                isClearDrawBoard = false;
                mHandwritingsIndex = -1;
            }
        });

        mBtnDrawBoardPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preRefreshDrawBoard();
            }
        });

        mBtnDrawBoardNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nexRefreshDrawBoard();
            }
        });


        mBtnDrawBoardClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClearDrawBoard = true;

                listAll1.clear();
                listAll2.clear();
                listAll3Copy.clear();
                // addAll copies references, so listAll3Copy holds the same Handwritings objects
                // that listAll1 and listAll2 held before clearing.
                listAll3Copy.addAll(listAll3);
                listAll3.clear();
                // PorterDuff CLEAR sets every pixel to transparent whatever the color argument is,
                // leaving the content underneath visible.
                mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mDrawBoard1.invalidate();
                // Only mode 2 reaches the setup that creates mCanvas2; in mode 1 openDrawBoard
                // returns before the right board is set up.
                if (mChapterMode == 2) {
                    mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawBoard2.invalidate();
                }


            }
        });
    }
    /**
     * 0 shows all collected items, 1 hides notes (type 2) and shows only words.
     */
    private int mIsOnlyWordShow = 0; //是否仅显示单词
    private boolean mIsBatch = false;
    private boolean mIsSelectAll = false;
    private List<JSONObject> mListPointWord = new ArrayList<>();
    private List<JSONObject> mListPointSentence = new ArrayList<>();
    private PointWordAdapter pointWordAdapter;
    private PointSentenceAdapter mPointSentenceAdapter;
    private ListView mListViewPointWord;
    private ListView mListViewPointSentence;
    /**
     * Holds the name of the panel a detail view was opened from, compared as a string by the close
     * handlers.
     */
    private String mLastShowLayoutName;

    /**
     * Next page to load, used by both the word and sentence lists.
     * The first request uses page 1, which makes getPointWords clear its list.
     */
    private int pointWordPage = 1;

    private void initReportNote() {
        findViewById(R.id.btn_report_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;

                // The share screen depends on the chapter type, and for type 9 on the subtype as
                // well; subtypes 1 and 4 share one screen.
                if (mChapterType == 1) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShareActivity.class);
                } else if (mChapterType == 2) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShareWxtkActivity.class);
                } else if (mChapterType == 3) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShareWritingActivity.class);
                } else if (mChapterType == 4) {
                    // Translation chapters open a different share screen when the English type
                    // number is 1.
                    if (mEnglishTypeNum == 1) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareTranslateActivity.class);
                    } else {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareTranslateSingleActivity.class);
                    }
                } else if (mChapterType == 6) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShare462Activity.class);
                } else if (mChapterType == 7) {
                    intent = new Intent(ExamPhoneActivity.this, ExamShare461Activity.class);
                } else if (mChapterType == 8) {
                    onShareC2e();
                    return;
                } else if (mChapterType == 9) { // 新题型部分
                    if (mChapterSubType == 1 || mChapterSubType == 4) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType1Activity.class);
                    } else if (mChapterSubType == 2) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType2Activity.class);
                    } else if (mChapterSubType == 3) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType3Activity.class);
                    } else if (mChapterSubType == 5) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType5Activity.class);
                    } else if (mChapterSubType == 6) {
                        intent = new Intent(ExamPhoneActivity.this, ExamShareNewType6Activity.class);
                    }
                }
                // Chapter type 8 returns before this point, so these extras go only to the share
                // screens chosen above.
                if (intent == null) return;
                intent.putExtra("pid", mPid);
                intent.putExtra("enType", mEnglishType);
                intent.putExtra("year", mYear);
                // Falls back to a zero time when no time string has been set yet.
                intent.putExtra("time", mTimeStr == null ? "00:00:00" : mTimeStr);
                startActivity(intent);
            }
        });
    }

    private void initOpenNoteList() {
        findViewById(R.id.btn_open_note_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNoteList();
            }
        });
        findViewById(R.id.btn_open_note_list1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNoteList();
            }
        });
    }

    private void initSwitchOnlyWord() { // 切换只显示单词
        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning word-only mode on hides every type 2 item. Turning it off shows every
                // item again.
                if (mIsOnlyWordShow == 0) {
                    mIsOnlyWordShow = 1;
                    mSwitchBtn.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    mSwitchBtn.setGravity(Gravity.RIGHT);

                    for (CollectWordView c : mCollectWordList) {
                        if (c.getType() == 2) {
                            c.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mIsOnlyWordShow = 0;
                    mSwitchBtn.setBackgroundResource(R.drawable.round_gray_switch);
                    mSwitchBtn.setGravity(Gravity.LEFT);
                    for (CollectWordView c : mCollectWordList) {
                        c.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Toggles batch mode for every collected word and note view; the select-all bar is shown only
     * while batch mode is on.
     */
    private void switchBatchDeleteWordNote() { // 切换批量删除词语，笔记模式
        findViewById(R.id.btn_batch_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsBatch = !mIsBatch;
                for (CollectWordView c : mCollectWordList) {
                    c.showSelect(mIsBatch);
                }

                if (mIsBatch) {
                    findViewById(R.id.layout_select_all).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.layout_select_all).setVisibility(View.GONE);
                }
            }
        });
    }

    private void selectAll() { // 批量选择
        ImageView imgSelectAll = findViewById(R.id.img_select_all);
        findViewById(R.id.btn_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsSelectAll = !mIsSelectAll;
                if (mIsSelectAll) {
                    imgSelectAll.setImageResource(R.drawable.yellow_selected);
                } else {
                    imgSelectAll.setImageResource(R.drawable.unselected);
                }

                for (CollectWordView c : mCollectWordList) {
                    c.setSelect(mIsSelectAll);
                }
            }
        });

        findViewById(R.id.btn_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> idList = new ArrayList<>();
                List<String> nidList = new ArrayList<>();
                for (CollectWordView c : mCollectWordList) {
                    // Skips items already deleted. In word-only mode notes are hidden, so only
                    // type 1 items are collected even if a hidden note is still selected;
                    // otherwise type 2 items go by noteId and all others by id.
                    if (!c.isDelete && c.isSelected) {
                        if (mIsOnlyWordShow == 1) { // 单词
                            if (c.getType() == 1) {
                                idList.add(String.valueOf(c.id));
                            }
                        } else {
                            if (c.getType() == 2) {
                                nidList.add(String.valueOf(c.noteId));
                            } else {
                                idList.add(String.valueOf(c.id));
                            }
                        }
                    }
                }
                // Ids are joined with commas, so ids 3 and 7 give "3,7"; an empty selection gives
                // an empty string for that list.
                String ids = String.join(",", idList);
                String nids = String.join(",", nidList);

                deleteCollectWords(ids, nids);
                // After the delete request the batch and select-all flags and the select-all bar
                // are reset, so the next selection starts from nothing.
                mIsSelectAll = false;
                mIsBatch = false;
                findViewById(R.id.layout_select_all).setVisibility(View.GONE);
                imgSelectAll.setImageResource(R.drawable.unselected);
            }
        });
    }

    private void closePz() {
        findViewById(R.id.btn_close_pz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAllRightLayout();
                // Closing this panel always returns to the read-mode panel and its divider line.
                mLayoutReadModeRight.setVisibility(View.VISIBLE);
                findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            }
        });
    }

    private void closeWordDetail() {
        findViewById(R.id.btn_close_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAllRightLayout();
                // Reopens whichever panel the word detail was opened from; any other stored name
                // leaves every right-hand panel closed.
                if (mLastShowLayoutName.equals("mLayoutReadModeRight")) {
                    mLayoutReadModeRight.setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                } else if (mLastShowLayoutName.equals("mLayoutPointWord")) { // 单词
                    mLayoutPointWord.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Many click listeners below read panel fields that are only assigned later in this method;
     * this works because the fields are read when a click fires, not when the listener is set.
     */
    private void init() {
        // The translate flag must be read before the views and listeners are set up, since the
        // setup steps that follow may depend on it.
        mIsTranslate = CommentAppUtil.translateFlag(this);
        tmpInitNavData();

        initViews();
        initDrawBoardClick();

        closeWinListener();
        initTabLayout();
        initTimeLayout();
        initTranslateEvent();
        initSubjectList();
        initBtnHelpEvent();
        initBtnCopyEvent();
        initBtnAddLineEvent();
        initBtnAddNoteEvent();
        initBtnReportErr();
        initOpenNav();
        initShare();
        openDrawBoard();
        initReportNote();
        initOpenNoteList();
        initSwitchOnlyWord();
        switchBatchDeleteWordNote();
        selectAll();
        closePz();
        closeWordDetail();
        findViewById(R.id.btn_setting_exam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ExamPhoneActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.btn_new_type1_open_ana).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analysis always starts from the first subject; chapter type 7 uses its own
                // analysis view.
                mTmIndex = 0;
                if (mChapterType == 7) {
                    openTmAna461(mSubjectList.get(0));
                } else {
                    openTmAnaNewType1(mSubjectList.get(0));
                }

            }
        });

        mLayoutPointWord = findViewById(R.id.layout_point_word_list);
        mListViewPointWord = findViewById(R.id.list_view_point_word);
        // Paging for the word list: a new page is requested when scrolling stops with the last row
        // visible.
        mListViewPointWord.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // 滑动停止在底部时加载下一页
                if (i == 0) {
                    // State 0 is the idle scroll state. An empty list also matches, since -1
                    // equals a count of 0 minus 1, so an empty list requests a page as well.
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        getPointWords();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        pointWordAdapter = new PointWordAdapter(ExamPhoneActivity.this, R.layout.adapter_point_word, mListPointWord);
        // The adapter gets the current pid at setup time, so it keeps that value even if mPid
        // changes later.
        pointWordAdapter.setPzId(mPid);
        mListViewPointWord.setAdapter(pointWordAdapter);
        findViewById(R.id.btn_close_point_word_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayoutPointWord.setVisibility(View.GONE);
                mLayoutReadModeRight.setVisibility(View.VISIBLE);
                findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btn_open_point_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored so the detail close buttons know which panel to restore.
                mLastShowLayoutName = "mLayoutPointWord";

                mLayoutPointWord.setVisibility(View.VISIBLE);
                mLayoutPointSentence.setVisibility(View.GONE);
                mLayoutReadModeRight.setVisibility(View.GONE);
                mLayoutWordDetail.setVisibility(View.GONE);
                mLayoutSubjectAnalysis.setVisibility(View.GONE);

                findViewById(R.id.v_line).setVisibility(View.GONE);

                // Word and sentence lists share this page counter, so opening either one restarts
                // paging from page 1 and clears that list before the first load.
                pointWordPage = 1;
                mListPointWord.clear();
                pointWordAdapter.notifyDataSetChanged();
                getPointWords();
            }
        });
        findViewById(R.id.btn_open_point_sentence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLastShowLayoutName = "mLayoutPointSentence";

                mLayoutPointSentence.setVisibility(View.VISIBLE);

                mLayoutReadModeRight.setVisibility(View.GONE);
                mLayoutPointWord.setVisibility(View.GONE);
                mLayoutWordDetail.setVisibility(View.GONE);
                mLayoutSentenceDetail.setVisibility(View.GONE);
                mLayoutSubjectAnalysis.setVisibility(View.GONE);

                findViewById(R.id.v_line).setVisibility(View.GONE);

                pointWordPage = 1;
                mListPointSentence.clear();
                mPointSentenceAdapter.notifyDataSetChanged();
                getPointSentence();
            }
        });

        findViewById(R.id.btn_answer_sheet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAnswerDialog = new AnswerPhoneDialog(ExamPhoneActivity.this);
                // The book id is parsed to an int here, so it must hold a numeric string by the
                // time the answer sheet is opened.
                mAnswerDialog.setData(mSubjectList, mChapterTitle, mPid, mNavIndex, mChapterType, Integer.valueOf(mBookId));
                mAnswerDialog.show();
            }
        });

        mLayoutPointSentence = findViewById(R.id.layout_point_sentence_list);
        mListViewPointSentence = findViewById(R.id.list_view_point_sentence);
        // Same idle-at-bottom paging rule as the word list, loading the next page of sentences.
        mListViewPointSentence.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == 0) {
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        getPointSentence();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        mPointSentenceAdapter = new PointSentenceAdapter(ExamPhoneActivity.this, R.layout.adapter_point_word, mListPointSentence);
        mListViewPointSentence.setAdapter(mPointSentenceAdapter);
        findViewById(R.id.btn_close_point_sentence_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the sentence list always returns to the read-mode panel.
                mLayoutPointSentence.setVisibility(View.GONE);
                mLayoutReadModeRight.setVisibility(View.VISIBLE);
                findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            }
        });

        mLayoutSentenceDetail = findViewById(R.id.layout_sentence_detail);
        findViewById(R.id.btn_close_sentence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayoutSentenceDetail.setVisibility(View.GONE);
                // Restores the read-mode panel or the sentence list, depending on which one opened
                // the detail.
                if (mLastShowLayoutName.equals("mLayoutReadModeRight")) {
                    mLayoutReadModeRight.setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                } else if (mLastShowLayoutName.equals("mLayoutPointSentence")) {
                    mLayoutPointSentence.setVisibility(View.VISIBLE);
                }
            }
        });

        mLayoutSubjectAnalysis = findViewById(R.id.layout_tm_ana);
        findViewById(R.id.btn_close_subject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAllRightLayout();
                mLayoutSubjectAnalysis.setVisibility(View.GONE);
                mLayoutReadModeRight.setVisibility(View.VISIBLE);
                findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            }
        });
        // The guide runs only while the stored value is empty; guide1 stores a value before
        // showing anything, so the guide appears once even if it is left part way.
        if (StorageUtil.get(this, "exam_guide").equals("")) {
            guide1();
        }
    }

    /**
     * First step of the guide chain. Each step starts the next from its onDismiss, in the order 1,
     * 2, 3, 6, 4, 5.
     */
    private void guide1() {
        StorageUtil.put(this, "exam_guide", "true");
        // Posting defers the guide until the target view has been laid out, so its bounds can be
        // highlighted.
        mLayoutTabReadMode.post(new Runnable() {
            @Override
            public void run() {
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(mLayoutTabReadMode)
                        .setAlpha(150)
                        .setHighTargetCorner(40)
                        .setHighTargetPadding(10);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onDismiss() {
                        guide2();
                    }

                    @Override
                    public void onShown() {
                    }
                });
                builder.addComponent(new SimpleComponent());
                Guide guide = builder.createGuide();
                guide.show(ExamPhoneActivity.this);
            }
        });
    }

    private void guide2() {
        mLayoutTabAnswerMode.post(new Runnable() {
            @Override
            public void run() {
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(mLayoutTabAnswerMode)
                        .setAlpha(150)
                        .setHighTargetCorner(40)
                        .setHighTargetPadding(10);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onDismiss() {
                        guide3();
                    }

                    @Override
                    public void onShown() {
                    }
                });
                builder.addComponent(new SimpleComponent1());
                Guide guide = builder.createGuide();
                guide.show(ExamPhoneActivity.this);
            }
        });
    }

    private void guide3() {
        ImageView imageView = findViewById(R.id.btn_open_nav);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(imageView)
                        .setAlpha(150)
                        .setHighTargetCorner(20)
                        .setHighTargetPadding(20);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onDismiss() {
                        // Step 6 runs before step 4; the method names do not follow the display
                        // order.
                        guide6();
                    }

                    @Override
                    public void onShown() {
                    }
                });
                builder.addComponent(new SimpleComponent2());
                Guide guide = builder.createGuide();
                guide.show(ExamPhoneActivity.this);
            }
        });
    }

    private void guide6() {
        ImageView img = findViewById(R.id.img_note);
        img.post(new Runnable() {
            @Override
            public void run() {
                GuideBuilder builder = new GuideBuilder();
                builder.setTargetView(img)
                        .setAlpha(150)
                        .setHighTargetCorner(20)
                        .setHighTargetPadding(20);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onDismiss() {
                        guide4();
                    }

                    @Override
                    public void onShown() {
                    }
                });
                builder.addComponent(new SimpleComponent5());
                Guide guide = builder.createGuide();
                guide.show(ExamPhoneActivity.this);
            }
        });
    }

    /**
     * Last step of the chain: its onDismiss starts nothing. It is skipped when the answer sheet
     * button is not visible.
     */
    private void guide5() {
        LinearLayout layout = findViewById(R.id.btn_answer_sheet);
        if (layout.getVisibility() == View.VISIBLE) {
            layout.post(new Runnable() {
                @Override
                public void run() {
                    GuideBuilder builder = new GuideBuilder();
                    builder.setTargetView(layout)
                            .setAlpha(150)
                            .setHighTargetCorner(20)
                            .setHighTargetPadding(10);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onShown() {
                        }
                    });
                    builder.addComponent(new SimpleComponent3());
                    Guide guide = builder.createGuide();
                    guide.show(ExamPhoneActivity.this);
                }
            });
        }
    }

    /**
     * Highlights the word list button only when it is visible; otherwise the chain moves straight
     * on to guide5, so the answer sheet step still runs.
     */
    private void guide4() { // 词库
        LinearLayout layout = findViewById(R.id.btn_open_point_word);
        if (layout.getVisibility() == View.VISIBLE) {
            layout.post(new Runnable() {
                @Override
                public void run() {
                    GuideBuilder builder = new GuideBuilder();
                    builder.setTargetView(layout)
                            .setAlpha(150)
                            .setHighTargetCorner(20)
                            .setHighTargetPadding(10);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onDismiss() {
                            guide5();
                        }

                        @Override
                        public void onShown() {
                        }
                    });
                    builder.addComponent(new SimpleComponent4());
                    Guide guide = builder.createGuide();
                    guide.show(ExamPhoneActivity.this);
                }
            });
        } else {
            guide5();

        }
    }

    public void refreshData(String id) {
        mPid = id;
        // Exactly the entries whose id equals the new paper id get isSelected true, and all others
        // get false. An entry without an id is logged and keeps its old flag, and the loop moves
        // on to the next entry.
        for (int i = 0; i < mNavDataList.size(); i++) {
            JSONObject data = mNavDataList.get(i);
            try {
                String did = data.getString("id");
                if (did.equals(mPid)) {
                    data.put("isSelected", true);
                } else {
                    data.put("isSelected", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both mPid and the selection flags are updated before getData is called.
        getData();
    }

    /**
     * Returns true only when the stored answer matches the correct option. Unanswered questions
     * and JSON errors give false.
     */
    private boolean isRight(int index) {
        try {
            JSONObject data = mSubjectList.get(index);
            if (data.isNull("user_answer")) {
                return false;
            }
            // user_answer is stored 0-based while zhengque is 1-based, so one is added before
            // comparing. Example: user_answer "1" (the second option) becomes 2 and matches
            // zhengque 2, which is option B.
            int userAnswer = Integer.valueOf(data.getString("user_answer")) + 1;
            JSONObject dan = data.getJSONObject("daan");
            int answer = dan.getInt("zhengque");
            if (userAnswer == answer) {
                return true;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return false;
    }

    /**
     * isNull is true for both a missing key and a JSON null, so either one counts as unanswered.
     */
    private boolean isAnswer(int index) {
        JSONObject data = mSubjectList.get(index);
        if (data.isNull("user_answer")) {
            return false;
        } else {
            return true;
        }

    }


    private void showTvColor() {
        // mTmIndex must be a valid index into mSubjectList; with an empty list this line throws.
        JSONObject data = mSubjectList.get(mTmIndex);
        try {
            int sjx = data.getInt("sjx");
            int ejx = data.getInt("ejx");
            int index = data.getInt("sdx") - 1;
            for (TextSelectView textSelectView : mSelectViews) {
                if (textSelectView.getIndex() == index) {
                    textSelectView.setSubjectSentencePosition(sjx, ejx, -1, -1);
                    break;
                }
            }
        } catch (JSONException e) {
            // Unlike the other methods, a missing sjx, ejx or sdx is rethrown unchecked instead of
            // being logged.
            throw new RuntimeException(e);
        }

    }


    /**
     * Fills the right-hand analysis panel for a reading-comprehension question from one subject
     * object and then shows it. Views belonging to the other question types are hidden first, so
     * the shared panel shows one layout at a time.
     */
    public void openTmAna(JSONObject data) {
        try {
            // 显示阅读理解布局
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

            ((TextView) findViewById(R.id.tv_false_label)).setText("错选分析");
            // 获取题目
            ((TextView) findViewById(R.id.tv_tm_ana_tigan)).setText(data.getInt("num") + "." + data.getString("tigan"));
            // 获取翻译
            ((TextView) findViewById(R.id.tv_tm_ana_tigan_fy)).setText(data.getString("tiganfy"));
            // 获取选项
            int userAnswer = -1;
            if (!data.isNull("user_answer")) {
                userAnswer = Integer.valueOf(data.getString("user_answer"));
            }
            JSONObject dan = data.getJSONObject("daan");
            int zq = dan.getInt("zhengque");
            JSONArray xxArray = dan.getJSONArray("xx");
            // xx must carry at least four entries. Only the first four are read, and any extra
            // entries are ignored.
            JSONObject xx1 = xxArray.getJSONObject(0);
            JSONObject xx2 = xxArray.getJSONObject(1);
            JSONObject xx3 = xxArray.getJSONObject(2);
            JSONObject xx4 = xxArray.getJSONObject(3);
            String subject1 = xx1.getString("subject");
            String subject2 = xx2.getString("subject");
            String subject3 = xx3.getString("subject");
            String subject4 = xx4.getString("subject");
            // 选项翻译
            String xxfy = data.getString("daanfy");
            // 获取答案
            LinearLayout layout1 = findViewById(R.id.layout_option_1);
            LinearLayout layout2 = findViewById(R.id.layout_option_2);
            LinearLayout layout3 = findViewById(R.id.layout_option_3);
            LinearLayout layout4 = findViewById(R.id.layout_option_4);
            ImageView imgtag1 = findViewById(R.id.img_r_f1);
            ImageView imgtag2 = findViewById(R.id.img_r_f2);
            ImageView imgtag3 = findViewById(R.id.img_r_f3);
            ImageView imgtag4 = findViewById(R.id.img_r_f4);
            // All four options are reset to white with their icons hidden first. The same views
            // are reused for every question and would otherwise keep the previous question's
            // marks.
            layout1.setBackgroundResource(R.drawable.bg_white);
            imgtag1.setVisibility(View.GONE);
            layout2.setBackgroundResource(R.drawable.bg_white);
            imgtag2.setVisibility(View.GONE);
            layout3.setBackgroundResource(R.drawable.bg_white);
            imgtag3.setVisibility(View.GONE);
            layout4.setBackgroundResource(R.drawable.bg_white);
            imgtag4.setVisibility(View.GONE);
            // userAnswer is 0-based here (0 is A, 3 is D). The value -1 for unanswered, or any
            // value outside 0..3, marks nothing.
            if (userAnswer == 0) {
                layout1.setBackgroundResource(R.drawable.round_color7);
                imgtag1.setImageResource(R.drawable.icon_false);
                imgtag1.setVisibility(View.VISIBLE);
            } else if (userAnswer == 1) {
                layout2.setBackgroundResource(R.drawable.round_color7);
                imgtag2.setImageResource(R.drawable.icon_false);
                imgtag2.setVisibility(View.VISIBLE);
            } else if (userAnswer == 2) {
                layout3.setBackgroundResource(R.drawable.round_color7);
                imgtag3.setImageResource(R.drawable.icon_false);
                imgtag3.setVisibility(View.VISIBLE);
            } else if (userAnswer == 3) {
                layout4.setBackgroundResource(R.drawable.round_color7);
                imgtag4.setImageResource(R.drawable.icon_false);
                imgtag4.setVisibility(View.VISIBLE);
            }
            // 正确选项
            String rightStr = ""; // 正确答案字符表示
            // This block runs after the user-answer block on purpose. When the user picked the
            // correct option, the false mark set above is overwritten with the right-answer style,
            // so only the right mark remains. A zq outside 1..4 leaves rightStr empty and marks no
            // option as right.
            if (zq == 1) {
                rightStr = "A";
                layout1.setBackgroundResource(R.drawable.round_color6);
                imgtag1.setImageResource(R.drawable.icon_right);
                imgtag1.setVisibility(View.VISIBLE);
            } else if (zq == 2) {
                rightStr = "B";
                layout2.setBackgroundResource(R.drawable.round_color6);
                imgtag2.setImageResource(R.drawable.icon_right);
                imgtag2.setVisibility(View.VISIBLE);
            } else if (zq == 3) {
                rightStr = "C";
                layout3.setBackgroundResource(R.drawable.round_color6);
                imgtag3.setImageResource(R.drawable.icon_right);
                imgtag3.setVisibility(View.VISIBLE);
            } else if (zq == 4) {
                rightStr = "D";
                layout4.setBackgroundResource(R.drawable.round_color6);
                imgtag4.setImageResource(R.drawable.icon_right);
                imgtag4.setVisibility(View.VISIBLE);
            }
            // 正确答案
            ((TextView) findViewById(R.id.tv_right_option)).setText("正确答案：" + rightStr);
            // 选项文字
            ((TextView) findViewById(R.id.tv_option_1)).setText(subject1);
            ((TextView) findViewById(R.id.tv_option_2)).setText(subject2);
            ((TextView) findViewById(R.id.tv_option_3)).setText(subject3);
            ((TextView) findViewById(R.id.tv_option_4)).setText(subject4);
            // 选项翻译
            TextView tvTmFy1 = findViewById(R.id.tv_tm_fy1);
            TextView tvTmFy2 = findViewById(R.id.tv_tm_fy2);
            TextView tvTmFy3 = findViewById(R.id.tv_tm_fy3);
            TextView tvTmFy4 = findViewById(R.id.tv_tm_fy4);
            // daanfy must hold at least four translations joined by '&', in option order A to D.
            // String.split drops trailing empty pieces, so an empty last translation does not
            // count as a piece.
            String[] split = xxfy.split("&");
            tvTmFy1.setText(split[0]);
            tvTmFy2.setText(split[1]);
            tvTmFy3.setText(split[2]);
            tvTmFy4.setText(split[3]);
            // 错误率
            String usererrorrate = data.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(usererrorrate + "%");
            // 题目标签
            String tmtype = data.getString("tag");
            TextView tvTag = findViewById(R.id.tv_tm_tag);
            tvTag.setText(tmtype);
            if (tmtype.equals("")) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                // tmtype is captured at render time, but mPid is read when the tag is tapped. A
                // refreshData call in between therefore sends the newer paper id.
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent tagIntent = new Intent(ExamPhoneActivity.this, TagSubjectActivity.class);
                        tagIntent.putExtra("tagStr", tmtype);
                        tagIntent.putExtra("pzId", mPid);
                        startActivity(tagIntent);
                    }
                });
            }

            //题干解析
            String jtjq = data.getString("jtjq");
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(jtjq));
            //右侧隐藏
            JSONArray erroranalyse = data.getJSONArray("erroranalyse");
            closeAllRightLayout();
            // A non-empty erroranalyse must carry at least three entries. Only the first three are
            // shown and highlighted.
            if (erroranalyse.length() > 0) {
                JSONObject et1 = erroranalyse.getJSONObject(0);
                JSONObject et2 = erroranalyse.getJSONObject(1);
                JSONObject et3 = erroranalyse.getJSONObject(2);

                String option1 = et1.getString("option");
                String option2 = et2.getString("option");
                String option3 = et3.getString("option");

                String reason1 = et1.getString("tag");
                String reason2 = et2.getString("tag");
                String reason3 = et3.getString("tag");

                String content1 = et1.getString("content");
                String content2 = et2.getString("content");
                String content3 = et3.getString("content");

                ((TextView) findViewById(R.id.tv_false_option1)).setText(option1);
                ((TextView) findViewById(R.id.tv_false_option2)).setText(option2);
                ((TextView) findViewById(R.id.tv_false_option3)).setText(option3);

                ((TextView) findViewById(R.id.tv_false_reason1)).setText(reason1);
                ((TextView) findViewById(R.id.tv_false_reason2)).setText(reason2);
                ((TextView) findViewById(R.id.tv_false_reason3)).setText(reason3);

                ((TextView) findViewById(R.id.tv_false_content1)).setText(Html.fromHtml(content1));
                ((TextView) findViewById(R.id.tv_false_content2)).setText(Html.fromHtml(content2));
                ((TextView) findViewById(R.id.tv_false_content3)).setText(Html.fromHtml(content3));
                // 错选分析同时高亮句子
                // 1.高亮题干
                int index = data.getInt("sdx") - 1;
                int sjx = data.getInt("sjx");
                int ejx = data.getInt("ejx");
                for (TextSelectView textSelectView : mSelectViews) {
                    if (textSelectView.getIndex() == index) {
                        // Stem highlights fill the first pair (sjx, ejx) and pass -1 for the
                        // second pair. The option highlights below do the reverse.
                        textSelectView.setSubjectSentencePosition(sjx, ejx, -1, -1);
                        break;
                    }
                }

                // 2.高亮选项1，2，3
                int s_duan = et1.getInt("s_duan");
                int s_juxu = et1.getInt("s_juxu");
                int e_juxu = et1.getInt("e_juxu");
                for (TextSelectView textSelectView :
                        mSelectViews) {
                    if (textSelectView.getIndex() == s_duan - 1) {
                        textSelectView.setSubjectSentencePosition(-1, -1, s_juxu, e_juxu);
                        break;
                    }
                }
                s_duan = et2.getInt("s_duan");
                s_juxu = et2.getInt("s_juxu");
                e_juxu = et2.getInt("e_juxu");
                for (TextSelectView textSelectView :
                        mSelectViews) {
                    if (textSelectView.getIndex() == s_duan - 1) {
                        textSelectView.setSubjectSentencePosition(-1, -1, s_juxu, e_juxu);
                        break;
                    }
                }
                s_duan = et3.getInt("s_duan");
                s_juxu = et3.getInt("s_juxu");
                e_juxu = et3.getInt("e_juxu");
                for (TextSelectView textSelectView :
                        mSelectViews) {
                    if (textSelectView.getIndex() == s_duan - 1) {
                        textSelectView.setSubjectSentencePosition(-1, -1, s_juxu, e_juxu);
                        break;
                    }
                }
                findViewById(R.id.false_label).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
                findViewById(R.id.false_label).setVisibility(View.GONE);
            }

            // 获取收藏图标
            ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_ana);
            int does = data.getInt("collect");
            // A collect value of 2 selects the active icon; every other value shows the plain one.
            if (does == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = data.getInt("id");
            // setOnClickListener replaces any earlier listener, so the button always posts the id
            // of the question opened last. Both id and data are captured when the panel is opened.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    map.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Wrong_words/add", map, object -> {
                        // 请求结束
                        try {
                            if (object.getInt("success") == 1) {
                                JSONObject data1 = object.getJSONObject("data");
                                int does = data1.getInt("collect");
                                // The server's collect value is written back into the passed-in
                                // object, so rendering the same object again shows the updated
                                // icon. A response without success == 1 shows the server's msg and
                                // changes nothing.
                                data.put("collect", does);
                                if (does == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
            // 显示右侧解析
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cloze variant of openTmAna that uses the _wxtk views and always hides the error-analysis
     * section.
     */
    public void openTmAnaWxtk(JSONObject data) {
        try {
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE);
            findViewById(R.id.false_label).setVisibility(View.GONE);
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.GONE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.GONE); // 默认隐藏
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE);
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE);
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_tm_ana_subject_num)).setText(data.getInt("num") + ".");
            // 获取选项
            int userAnswer = -1;
            if (!data.isNull("user_answer")) {
                userAnswer = Integer.valueOf(data.getString("user_answer"));
            }
            JSONObject dan = data.getJSONObject("daan");
            int zq = dan.getInt("zhengque");
            JSONArray xxArray = dan.getJSONArray("xx");
            JSONObject xx1 = xxArray.getJSONObject(0);
            JSONObject xx2 = xxArray.getJSONObject(1);
            JSONObject xx3 = xxArray.getJSONObject(2);
            JSONObject xx4 = xxArray.getJSONObject(3);
            String subject1 = xx1.getString("subject");
            String subject2 = xx2.getString("subject");
            String subject3 = xx3.getString("subject");
            String subject4 = xx4.getString("subject");
            // 获取答案
            LinearLayout layout1 = findViewById(R.id.layout_option_1_wxtk);
            LinearLayout layout2 = findViewById(R.id.layout_option_2_wxtk);
            LinearLayout layout3 = findViewById(R.id.layout_option_3_wxtk);
            LinearLayout layout4 = findViewById(R.id.layout_option_4_wxtk);
            ImageView imgtag1 = findViewById(R.id.img_r_f1_wxtk);
            ImageView imgtag2 = findViewById(R.id.img_r_f2_wxtk);
            ImageView imgtag3 = findViewById(R.id.img_r_f3_wxtk);
            ImageView imgtag4 = findViewById(R.id.img_r_f4_wxtk);
            layout1.setBackgroundResource(R.drawable.bg_white);
            imgtag1.setVisibility(View.GONE);
            layout2.setBackgroundResource(R.drawable.bg_white);
            imgtag2.setVisibility(View.GONE);
            layout3.setBackgroundResource(R.drawable.bg_white);
            imgtag3.setVisibility(View.GONE);
            layout4.setBackgroundResource(R.drawable.bg_white);
            imgtag4.setVisibility(View.GONE);
            if (userAnswer == 0) {
                layout1.setBackgroundResource(R.drawable.round_color7);
                imgtag1.setImageResource(R.drawable.icon_false);
                imgtag1.setVisibility(View.VISIBLE);
            } else if (userAnswer == 1) {
                layout2.setBackgroundResource(R.drawable.round_color7);
                imgtag2.setImageResource(R.drawable.icon_false);
                imgtag2.setVisibility(View.VISIBLE);
            } else if (userAnswer == 2) {
                layout3.setBackgroundResource(R.drawable.round_color7);
                imgtag3.setImageResource(R.drawable.icon_false);
                imgtag3.setVisibility(View.VISIBLE);
            } else if (userAnswer == 3) {
                layout4.setBackgroundResource(R.drawable.round_color7);
                imgtag4.setImageResource(R.drawable.icon_false);
                imgtag4.setVisibility(View.VISIBLE);
            }
            // 正确选项
            String rightStr = ""; // 正确答案字符表示
            if (zq == 1) {
                rightStr = "A";
                layout1.setBackgroundResource(R.drawable.round_color6);
                imgtag1.setImageResource(R.drawable.icon_right);
                imgtag1.setVisibility(View.VISIBLE);
            } else if (zq == 2) {
                rightStr = "B";
                layout2.setBackgroundResource(R.drawable.round_color6);
                imgtag2.setImageResource(R.drawable.icon_right);
                imgtag2.setVisibility(View.VISIBLE);
            } else if (zq == 3) {
                rightStr = "C";
                layout3.setBackgroundResource(R.drawable.round_color6);
                imgtag3.setImageResource(R.drawable.icon_right);
                imgtag3.setVisibility(View.VISIBLE);
            } else if (zq == 4) {
                rightStr = "D";
                layout4.setBackgroundResource(R.drawable.round_color6);
                imgtag4.setImageResource(R.drawable.icon_right);
                imgtag4.setVisibility(View.VISIBLE);
            }
            // 正确答案
            ((TextView) findViewById(R.id.tv_right_option)).setText("正确答案：" + rightStr);
            // 选项文字
            ((TextView) findViewById(R.id.tv_option_1_wxtk)).setText(subject1);
            ((TextView) findViewById(R.id.tv_option_2_wxtk)).setText(subject2);
            ((TextView) findViewById(R.id.tv_option_3_wxtk)).setText(subject3);
            ((TextView) findViewById(R.id.tv_option_4_wxtk)).setText(subject4);
            // 选项翻译
            TextView tvTmFy1 = findViewById(R.id.tv_tm_fy1_wxtk);
            TextView tvTmFy2 = findViewById(R.id.tv_tm_fy2_wxtk);
            TextView tvTmFy3 = findViewById(R.id.tv_tm_fy3_wxtk);
            TextView tvTmFy4 = findViewById(R.id.tv_tm_fy4_wxtk);
            // Cloze options carry their own fanyi field, so no '&'-joined daanfy is read here.
            String fy1 = xx1.getString("fanyi");
            String fy2 = xx2.getString("fanyi");
            String fy3 = xx3.getString("fanyi");
            String fy4 = xx4.getString("fanyi");
            tvTmFy1.setText(fy1);
            tvTmFy2.setText(fy2);
            tvTmFy3.setText(fy3);
            tvTmFy4.setText(fy4);
            // 错误率
            String usererrorrate = data.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(usererrorrate + "%");
            // 题目标签
            String tmtype = data.getString("tag");
            TextView tvTag = findViewById(R.id.tv_tm_tag);
            tvTag.setText(tmtype);
            // With org.json on Android, getString returns the text "null" for a JSON null, so that
            // text is hidden just like an empty tag. openTmAna hides only the empty string.
            if (tmtype.equals("") || tmtype.equals("null") || tmtype == null) {
                tvTag.setVisibility(View.GONE);
            } else {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent tagIntent = new Intent(ExamPhoneActivity.this, TagSubjectActivity.class);
                        tagIntent.putExtra("tagStr", tmtype);
                        tagIntent.putExtra("pzId", mPid);
                        startActivity(tagIntent);
                    }
                });
            }

            //题干解析
            String jtjq = data.getString("jtjq");
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(jtjq));
            ((TextView) findViewById(R.id.tv_false_content_wxtk)).setVisibility(View.GONE);

            ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_ana_wxtk);
            int does = data.getInt("collect");
            if (does == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = data.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    map.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Wrong_words/add", map, object -> {
                        // 请求结束
                        try {
                            if (object.getInt("success") == 1) {
                                JSONObject data1 = object.getJSONObject("data");
                                int does = data1.getInt("collect");
                                data.put("collect", does);
                                if (does == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                }
            });

            // Unlike in openTmAna, the panel is shown before the sentence highlight. A missing
            // sjx, ejx or duanluo therefore still leaves the analysis visible, only without
            // highlighting.
            closeAllRightLayout();
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);
            // 在文中高亮句子
            int sj = data.getInt("sjx");
            int ej = data.getInt("ejx");
            // This variant takes the paragraph from duanluo, not from sdx. It is 1-based like sdx.
            int index = data.getInt("duanluo") - 1;
            for (TextSelectView textSelectView : mSelectViews) {
                if (textSelectView.getIndex() == index) {
                    textSelectView.setSubjectSentencePosition(sj, ej, -1, -1);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the new-type1 analysis panel from one subject object and rewires the shared collect,
     * previous and next buttons for this item. A JSONException from a missing key or an
     * out-of-range option index is caught at the end. In that case the panel keeps whatever was
     * already set before the failing step.
     */
    public void openTmAnaNewType1(JSONObject object)
    {
        try
        {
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
            ((TextView) findViewById(R.id.tv_tm_ana_tigan_new_type1)).setText(object.getInt(
                    "num") + "题 答案选项");
            String tigan = object.getString("tigan");
            // Subtype 6 keeps only the text after the first full-width colon, so "X：Y" shows "Y".
            // Without a colon, indexOf gives -1 and the whole stem stays.
            if (this.mChapterSubType == 6)
            {
                tigan = tigan.substring(tigan.indexOf("：") + 1);
                TextView textView = findViewById(R.id.tv_tm_ana_real_tigan_fy);
                if (mIsTranslate && mChapterMode == 1)
                {
                    textView.setText(object.getString("tiganfy"));
                    textView.setVisibility(View.VISIBLE);
                }else
                {
                    textView.setVisibility(View.GONE);
                }
            } else if (this.mChapterSubType != 5)
            {
                int indexOfDanghao = tigan.indexOf("（");
                if (indexOfDanghao != -1)
                {
                    tigan = tigan.substring(0, indexOfDanghao) + " ______";
                }
            }
            ((TextView) findViewById(R.id.tv_tm_ana_real_tigan)).setText(tigan);

            // user_answer is 0-based, unlike zhengque which is 1-based; -1 stands for unanswered.
            // Code below compares the two as userAnswer + 1 == rightNum, so answer "1" matches
            // zhengque 2.
            int userAnswer = -1;
            if (!object.isNull("user_answer"))
            {
                userAnswer = Integer.valueOf(object.getString("user_answer"));
            }

            JSONObject daaObj = object.getJSONObject("daan");
            int rightNum = daaObj.getInt("zhengque");
            JSONArray xxArr = daaObj.getJSONArray("xx");
            // zhengque is 1-based into xx, so zhengque 2 reads xx[1]. A value of 0 or one past the
            // array end makes getJSONObject throw.
            String rightOption = xxArr.getJSONObject(rightNum - 1).getString("subject");
            String mineForm = "", rightChar = "";

            // In subtype 6 only answer 0 reads as T; any other answered value reads as F.
            if (this.mChapterSubType == 6)
            {
                if (userAnswer == 0)
                {
                    mineForm = "T";
                } else
                {
                    mineForm = "F";
                }
            } else
            {
                if (userAnswer + 1 == 1)
                {
                    mineForm = "A";
                } else if (userAnswer + 1 == 2)
                {
                    mineForm = "B";
                } else if (userAnswer + 1 == 3)
                {
                    mineForm = "C";
                } else if (userAnswer + 1 == 4)
                {
                    mineForm = "D";
                } else if (userAnswer + 1 == 5)
                {
                    mineForm = "E";
                } else if (userAnswer + 1 == 6)
                {
                    mineForm = "F";
                } else if (userAnswer + 1 == 7)
                {
                    mineForm = "G";
                } else if (userAnswer + 1 == 8)
                {
                    mineForm = "H";
                }
            }
            // In subtype 6 only zhengque 1 is T; every other value is F. Elsewhere letters cover 1
            // to 8, and any other value leaves rightChar empty.
            if (this.mChapterSubType == 6)
            {
                if (rightNum == 1)
                {
                    rightChar = "T";
                } else
                {
                    rightChar = "F";
                }
            } else
            {
                if (rightNum == 1)
                {
                    rightChar = "A";
                } else if (rightNum == 2)
                {
                    rightChar = "B";
                } else if (rightNum == 3)
                {
                    rightChar = "C";
                } else if (rightNum == 4)
                {
                    rightChar = "D";
                } else if (rightNum == 5)
                {
                    rightChar = "E";
                } else if (rightNum == 6)
                {
                    rightChar = "F";
                } else if (rightNum == 7)
                {
                    rightChar = "G";
                } else if (rightNum == 8)
                {
                    rightChar = "H";
                }
            }
            if (userAnswer == -1)
            {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
            }else
            {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView mineView = findViewById(R.id.tv_mine_answer);
                TextView rightView = findViewById(R.id.tv_right_answer);
                mineView.setText(mineForm);
                rightView.setText(rightChar);
                if (userAnswer + 1 == rightNum)
                {
                    mineView.setBackgroundResource(R.drawable.round_green);
                }
            }
            // The right-answer row is shown whenever the answer is missing or does not match. Here
            // the mine badge gets the red background even when its row is hidden because nothing
            // was answered.
            if (userAnswer == -1 || userAnswer + 1 != rightNum)
            {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                TextView mineView = findViewById(R.id.tv_mine_answer);
                TextView rightView = findViewById(R.id.tv_right_answer);
               mineView.setBackgroundResource(R.drawable.round_red);
               rightView.setText(rightChar);
            }

            String rightOptionStr = "";
            TextView rightOptionTextView = findViewById(R.id.tv_tm_ana_right_option);
            // Subtypes 5 and 6 show neither the right option text nor its translation.
            if (this.mChapterSubType != 6 && this.mChapterSubType != 5)
            {
                rightOptionStr = "[" + rightChar + "] " + rightOption;
                rightOptionTextView.setVisibility(View.VISIBLE);
                rightOptionTextView.setText(rightOptionStr);
            } else
            {
                rightOptionTextView.setVisibility(View.GONE);
            }

            TextView optionFY = findViewById(R.id.tv_tm_ana_option_fy);
            if (this.mChapterSubType == 6)
            {
                optionFY.setVisibility(View.GONE);
            } else if (this.mChapterSubType == 5)
            {
                optionFY.setVisibility(View.GONE);
            } else
            {
                optionFY.setText(xxArr.getJSONObject(rightNum - 1).getString("fanyi"));
                optionFY.setVisibility(View.VISIBLE);
            }
            // usererrorrate is shown as is with a percent sign, with no scaling. ndz in the
            // translate views, by contrast, is multiplied by 100.
            String err = object.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(err + "%");
            String tmtype = object.getString("tag");
            TextView btnTag = findViewById(R.id.tv_tm_tag);
            btnTag.setText(tmtype);
            // An empty tag hides the tag button, so no listener is attached for it. Otherwise the
            // click passes this tag and mPid to TagSubjectActivity.
            if (tmtype.equals(""))
            {
                btnTag.setVisibility(View.GONE);
            }else
            {
                btnTag.setVisibility(View.VISIBLE);
                btnTag.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(ExamPhoneActivity.this,TagSubjectActivity.class);
                        intent.putExtra("tagStr",tmtype);
                        intent.putExtra("pzId",mPid);
                        startActivity(intent);
                    }
                });
            }
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(object.getString(
                    "jtjq")));
            ImageView btnCollect = findViewById(R.id.img_collect_ana_new_type1);
            // collect == 2 selects the active icon; any other value shows the inactive one.
            if (object.getInt("collect") == 2)
            {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else
            {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = object.getInt("id");
            // The listener captures this object and id. setOnClickListener replaces the one from
            // the previously shown item, so the button always acts on the current subject.
            btnCollect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(id));
                    param.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this,
                            "Wrong_words/add", param, response -> {
                                try
                                {
                                    if (response.getInt("success") == 1)
                                    {
                                        JSONObject dataObj = response.getJSONObject("data");
                                        int type = dataObj.getInt("collect");
                                        // Writing the server's collect value back into the object
                                        // keeps the icon right on re-render. When the object is an
                                        // element of mSubjectList, paging back to it shows the new
                                        // state.
                                        object.put("collect", type);
                                        if (type == 2)
                                        {
                                            btnCollect.setImageResource(R.drawable.icon_collect_active);
                                        } else
                                        {
                                            btnCollect.setImageResource(R.drawable.icon_collect);
                                        }
                                    } else
                                    {
                                        ToastUtil.toast(ExamPhoneActivity.this, response.getString("msg"));
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            });
                }
            });

            closeAllRightLayout();
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

            // 上一题
            TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
            // 下一题
            TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);
            btnPre.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            // Previous and next are greyed at the list ends and black otherwise. With an empty
            // mSubjectList, size() - 1 is -1, so next stays black. Its click guard still blocks
            // any move.
            if (mTmIndex == 0)
            {
                btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                btnPre.setTextColor(Color.parseColor("#B8B8B8"));
            } else
            {
                btnPre.setBackgroundResource(R.drawable.round_black_circle);
                btnPre.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == mSubjectList.size() - 1)
            {
                btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                btnNext.setTextColor(Color.parseColor("#B8B8B8"));
            } else
            {
                btnNext.setBackgroundResource(R.drawable.round_black_circle);
                btnNext.setTextColor(Color.parseColor("#272625"));
            }
            // These buttons are shared with the translate view. Reinstalling the listeners on
            // every render keeps paging in the mode currently on screen.
            btnPre.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mTmIndex > 0)
                    {
                        mTmIndex--;
                        if (mTmIndex == 0)
                        {
                            btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNext.setBackgroundResource(R.drawable.round_black_circle);
                        btnNext.setTextColor(Color.parseColor("#272625"));

                        // Re-rendering recomputes both button colours from mTmIndex, so the colour
                        // changes above are repeated there.
                        openTmAnaNewType1(ExamPhoneActivity.this.mSubjectList.get(mTmIndex));
                    }
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mTmIndex < mSubjectList.size() - 1)
                    {
                        mTmIndex++;
                        if (mTmIndex == mSubjectList.size() - 1)
                        {
                            btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPre.setBackgroundResource(R.drawable.round_black_circle);
                        btnPre.setTextColor(Color.parseColor("#272625"));

                        openTmAnaNewType1(ExamPhoneActivity.this.mSubjectList.get(mTmIndex));
                    }
                }
            });
            // sdx comes 1-based and is moved to 0-based before matching getIndex(). Only the first
            // matching view gets the sjx..ejx range. If none matches, nothing is marked.
            int jqStartIndex = object.getInt("sjx");
            int jqEndIndex = object.getInt("ejx");
            int sdx = object.getInt("sdx") - 1;         // 所在句
            for (TextSelectView selectView : mSelectViews)
            {
                if (selectView.getIndex() == sdx)
                {
                    selectView.setSubjectSentencePosition(jqStartIndex, jqEndIndex, -1, -1);
                    break;
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void openTmAnaTranslate(JSONObject object)
    {
        // With the default mEnglishTypeNum of 2, the single-subject view is used and paging is
        // hidden.
        if (mEnglishTypeNum == 2)
        {
            openTmAnaTranslateSingle();
        }else
        {
            try
            {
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
                // err_num_2 is made visible here, then hidden again just below when ndz is empty.
                findViewById(R.id.err_num_2).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_tm_ana_tigan_translate)).setText(object.getInt(
                        "num") + "题 答案翻译");
                String tigan = object.getString("zhengque");
                ((TextView) findViewById(R.id.tv_tm_ana_translate_answer)).setText(tigan);
                String err = object.getString("ndz");
                if (err.equals(""))
                {
                    findViewById(R.id.err_num_2).setVisibility(View.GONE);
                } else
                {
                    findViewById(R.id.err_num_2).setVisibility(View.VISIBLE);
                    // ndz is a fraction: "0.1234" shows as "12.34%". A non-numeric value throws
                    // NumberFormatException, which the JSONException handler does not catch.
                    double errRate = Double.valueOf(err);
                    String errRateStr = String.format("%.2f", errRate * 100);
                    ((TextView) findViewById(R.id.tv_tm_err_num2)).setText(errRateStr + "%");
                }
                ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(object.getString(
                        "jiexi")));

                // The translate view uses its own collect button, separate from the new-type1 one.
                // It toggles the same collect field through the same request.
                ImageView btnCollect = findViewById(R.id.img_collect_ana_translate);
                btnCollect.setVisibility(View.VISIBLE);
                if (object.getInt("collect") == 2)
                {
                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                } else
                {
                    btnCollect.setImageResource(R.drawable.icon_collect);
                }
                int id = object.getInt("id");
                btnCollect.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Map<String, String> param = new HashMap<>();
                        param.put("id", String.valueOf(id));
                        param.put("types", "1");
                        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this,
                                "Wrong_words/add", param, response -> {
                                    try
                                    {
                                        if (response.getInt("success") == 1)
                                        {
                                            JSONObject dataObj = response.getJSONObject("data");
                                            int type = dataObj.getInt("collect");
                                            // Storing the result in the object lets a later
                                            // openTmAnaTranslate of the same item start from the
                                            // updated icon.
                                            object.put("collect", type);
                                            if (type == 2)
                                            {
                                                btnCollect.setImageResource(R.drawable.icon_collect_active);
                                            } else
                                            {
                                                btnCollect.setImageResource(R.drawable.icon_collect);
                                            }
                                        } else
                                        {
                                            ToastUtil.toast(ExamPhoneActivity.this, response.getString("msg"));
                                        }
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                });
                    }
                });

                closeAllRightLayout();
                mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

                // 上一题
                TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
                // 下一题
                TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);
                btnPre.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
                if (mTmIndex == 0)
                {
                    btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                    btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                } else
                {
                    btnPre.setBackgroundResource(R.drawable.round_black_circle);
                    btnPre.setTextColor(Color.parseColor("#272625"));
                }
                if (mTmIndex == mSubjectList.size() - 1)
                {
                    btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                    btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                } else
                {
                    btnNext.setBackgroundResource(R.drawable.round_black_circle);
                    btnNext.setTextColor(Color.parseColor("#272625"));
                }

                // Navigation here re-enters openTmAnaTranslate. Since mEnglishTypeNum is read
                // again each time, a change to it switches the next page to the single view.
                btnPre.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (mTmIndex > 0)
                        {
                            mTmIndex--;
                            if (mTmIndex == 0)
                            {
                                btnPre.setBackgroundResource(R.drawable.round_gray_circle);
                                btnPre.setTextColor(Color.parseColor("#B8B8B8"));
                            }
                            btnNext.setBackgroundResource(R.drawable.round_black_circle);
                            btnNext.setTextColor(Color.parseColor("#272625"));

                            openTmAnaTranslate(ExamPhoneActivity.this.mSubjectList.get(mTmIndex));
                        }
                    }
                });

                btnNext.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (mTmIndex < mSubjectList.size() - 1)
                        {
                            mTmIndex++;
                            if (mTmIndex == mSubjectList.size() - 1)
                            {
                                btnNext.setBackgroundResource(R.drawable.round_gray_circle);
                                btnNext.setTextColor(Color.parseColor("#B8B8B8"));
                            }
                            btnPre.setBackgroundResource(R.drawable.round_black_circle);
                            btnPre.setTextColor(Color.parseColor("#272625"));

                            openTmAnaTranslate(ExamPhoneActivity.this.mSubjectList.get(mTmIndex));
                        }
                    }
                });
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 只展示第一题的翻译解析，不显示收藏和翻页按钮
     */
    public void openTmAnaTranslateSingle()
    {
        try
        {
            // Always reads index 0, so mSubjectList must be non-empty. get(0) on an empty list
            // throws IndexOutOfBoundsException, which this catch does not handle.
            JSONObject object = mSubjectList.get(0);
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
            ((TextView) findViewById(R.id.tv_tm_ana_tigan_translate)).setText(object.getInt(
                    "num") + "题 答案翻译");
            String tigan = object.getString("zhengque");
            ((TextView) findViewById(R.id.tv_tm_ana_translate_answer)).setText(tigan);
            String err = object.getString("ndz");
            // An empty ndz hides the rate row; any other value must parse as a double.
            if (err.equals(""))
            {
                findViewById(R.id.err_num_2).setVisibility(View.GONE);
            } else
            {
                findViewById(R.id.err_num_2).setVisibility(View.VISIBLE);
                double errRate = Double.valueOf(err);
                String errRateStr = String.format("%.2f", errRate * 100);
                ((TextView) findViewById(R.id.tv_tm_err_num2)).setText(errRateStr + "%");
            }
            ((TextView) findViewById(R.id.tv_right_content)).setText(Html.fromHtml(object.getString(
                    "jiexi")));

            ImageView btnCollect = findViewById(R.id.img_collect_ana_translate);
            // Hiding the collect button means no click listener from an earlier paged render can
            // fire while this view is shown.
            btnCollect.setVisibility(View.GONE);

            closeAllRightLayout();
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

            // 上一题
            TextView btnPre = findViewById(R.id.btn_pre_subject_new_type_ana);
            // 下一题
            TextView btnNext = findViewById(R.id.btn_next_subject_new_type_ana);
            // Both paging buttons are hidden rather than greyed, so their stale listeners cannot
            // be reached.
            btnPre.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    //461 解析题
    public void openTmAna461(JSONObject data){

        // Any JSONException below is only printed. The page is left partly updated, because
        // visibility changes made before the failing read are kept.
        try {

            // Hide the other analysis layouts first so only the 461 page shows through the shared
            // container.
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE); //隐藏阅读理解解析页面
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);

            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE); //显示正确标题
            findViewById(R.id.false_label).setVisibility(View.GONE); //隐藏错误标题
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.VISIBLE); //显示前后按钮
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.VISIBLE); //显示你的答案
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE); //隐藏翻译
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE); //显示标签

            findViewById(R.id.layout_subject_ana_461).setVisibility(View.VISIBLE); //显示461解析
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.GONE); //隐藏462解析
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            ((TextView)findViewById(R.id.tv_tm_ana_tigan_461)).setText(data.getInt("num") + ". 选项概览");

            //选项内容
            JSONArray options = data.getJSONObject("daan").getJSONArray("xx");
            // daan.xx must have at least 15 entries. With fewer, getJSONObject throws here and no
            // option text is set. Entries after the 15th are ignored. Each line is name + "." +
            // subject, e.g. name "A" and subject "x" give "A.x".
            JSONObject tOption1 = options.getJSONObject(0);
            String option_char1 = tOption1.getString("name") + ".";
            String option1 = option_char1 + tOption1.getString("subject"); //选项1

            JSONObject tOption2 = options.getJSONObject(1);
            String option_char2 = tOption2.getString("name") + ".";
            String option2 = option_char2 + tOption2.getString("subject"); //选项2

            JSONObject tOption3 = options.getJSONObject(2);
            String option_char3 = tOption3.getString("name") + ".";
            String option3 = option_char3 + tOption3.getString("subject"); //选项3

            JSONObject tOption4 = options.getJSONObject(3);
            String option_char4 = tOption4.getString("name") + ".";
            String option4 = option_char4 + tOption4.getString("subject"); //选项4

            JSONObject tOption5 = options.getJSONObject(4);
            String option_char5 = tOption5.getString("name") + ".";
            String option5 = option_char5 + tOption5.getString("subject"); //选项5

            JSONObject tOption6 = options.getJSONObject(5);
            String option_char6 = tOption6.getString("name") + ".";
            String option6 = option_char6 + tOption6.getString("subject"); //选项6

            JSONObject tOption7 = options.getJSONObject(6);
            String option_char7 = tOption7.getString("name") + ".";
            String option7 = option_char7 + tOption7.getString("subject"); //选项7

            JSONObject tOption8 = options.getJSONObject(7);
            String option_char8 = tOption8.getString("name") + ".";
            String option8 = option_char8 + tOption8.getString("subject"); //选项8

            JSONObject tOption9 = options.getJSONObject(8);
            String option_char9 = tOption9.getString("name") + ".";
            String option9 = option_char9 + tOption9.getString("subject"); //选项9

            JSONObject tOption10 = options.getJSONObject(9);
            String option_char10 = tOption10.getString("name") + ".";
            String option10 = option_char10 + tOption10.getString("subject"); //选项10

            JSONObject tOption11 = options.getJSONObject(10);
            String option_char11 = tOption11.getString("name") + ".";
            String option11 = option_char11 + tOption11.getString("subject"); //选项11

            JSONObject tOption12 = options.getJSONObject(11);
            String option_char12 = tOption12.getString("name") + ".";
            String option12 = option_char12 + tOption12.getString("subject"); //选项12

            JSONObject tOption13 = options.getJSONObject(12);
            String option_char13 = tOption13.getString("name") + ".";
            String option13 = option_char13 + tOption13.getString("subject"); //选项13

            JSONObject tOption14 = options.getJSONObject(13);
            String option_char14 = tOption14.getString("name") + ".";
            String option14 = option_char14 + tOption14.getString("subject"); //选项14

            JSONObject tOption15 = options.getJSONObject(14);
            String option_char15 = tOption15.getString("name") + ".";
            String option15 = option_char15 + tOption15.getString("subject"); //选项15


            // View suffix 1..15 matches option position 0..14 in daan.xx.
            TextView optionView1 = findViewById(R.id.tv_option_461_ana_1); //选项1
            TextView optionView2 = findViewById(R.id.tv_option_461_ana_2); //选项2
            TextView optionView3 = findViewById(R.id.tv_option_461_ana_3); //选项3
            TextView optionView4 = findViewById(R.id.tv_option_461_ana_4); //选项4
            TextView optionView5 = findViewById(R.id.tv_option_461_ana_5); //选项5
            TextView optionView6 = findViewById(R.id.tv_option_461_ana_6); //选项6
            TextView optionView7 = findViewById(R.id.tv_option_461_ana_7); //选项7
            TextView optionView8 = findViewById(R.id.tv_option_461_ana_8); //选项8
            TextView optionView9 = findViewById(R.id.tv_option_461_ana_9); //选项9
            TextView optionView10 = findViewById(R.id.tv_option_461_ana_10); //选项10
            TextView optionView11 = findViewById(R.id.tv_option_461_ana_11); //选项11
            TextView optionView12 = findViewById(R.id.tv_option_461_ana_12); //选项12
            TextView optionView13 = findViewById(R.id.tv_option_461_ana_13); //选项13
            TextView optionView14 = findViewById(R.id.tv_option_461_ana_14); //选项14
            TextView optionView15 = findViewById(R.id.tv_option_461_ana_15); //选项15

            optionView1.setText(option1);
            optionView2.setText(option2);
            optionView3.setText(option3);
            optionView4.setText(option4);
            optionView5.setText(option5);
            optionView6.setText(option6);
            optionView7.setText(option7);
            optionView8.setText(option8);
            optionView9.setText(option9);
            optionView10.setText(option10);
            optionView11.setText(option11);
            optionView12.setText(option12);
            optionView13.setText(option13);
            optionView14.setText(option14);
            optionView15.setText(option15);

            //错误率
            String usererrorrate = data.getString("usererrorrate");
            ((TextView)findViewById(R.id.tv_tm_err_num)).setText(usererrorrate + "%");

            //标签
            String tag = data.getString("tag");
            // Text is set before the visibility check, so a hidden tag view still holds the last
            // value.
            TextView tv_tm_tag = findViewById(R.id.tv_tm_tag);
            tv_tm_tag.setText(tag);
            if(tag.equals("") || data.isNull("tag")){
                tv_tm_tag.setVisibility(View.GONE);
            }else{
                tv_tm_tag.setVisibility(View.VISIBLE);
                tv_tm_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ExamPhoneActivity.this, TagSubjectActivity.class);
                        // tag is the value read for this question. mPid is read from the field
                        // when the tag is clicked.
                        intent.putExtra("tagStr",tag);
                        intent.putExtra("pzId",mPid);
                        startActivity(intent);
                    }
                });
            }


            //用户答案
            int user_answer;
            // user_answer is a 0-based option index stored as a string. A missing or JSON-null
            // value becomes -1, meaning unanswered.
            if(!data.isNull("user_answer")){
                user_answer = Integer.valueOf(data.getString("user_answer"));
            }else{
                user_answer = -1;
            }
            //正确答案
            JSONObject daan_data = data.getJSONObject("daan");
            // zhengque is 1-based, unlike user_answer.
            int zhengque = daan_data.getInt("zhengque");
            JSONArray right_daan_xx = daan_data.getJSONArray("xx");
            //读取正确选项内容（选项不存在时抛出异常）
            right_daan_xx.getJSONObject(zhengque - 1).getString("subject");


            //答案序号
            String userOptionChar;
            // Shift to 1-based so it can be compared with zhengque; e.g. user_answer 2 gives 3,
            // shown as "C".
            int user_answerNum = user_answer + 1;
            // 1..15 map to A..O. Anything else, including 0 for an unanswered item, gives "".
            if(user_answerNum == 1){
                userOptionChar = "A";
            }else if(user_answerNum == 2){
                userOptionChar = "B";
            }else if(user_answerNum == 3){
                userOptionChar = "C";
            }else if(user_answerNum == 4){
                userOptionChar = "D";
            }else if(user_answerNum == 5){
                userOptionChar = "E";
            }else if(user_answerNum == 6){
                userOptionChar = "F";
            }else if(user_answerNum == 7){
                userOptionChar = "G";
            }else if(user_answerNum == 8){
                userOptionChar = "H";
            }else if(user_answerNum == 9){
                userOptionChar = "I";
            }else if(user_answerNum == 10){
                userOptionChar = "J";
            }else if(user_answerNum == 11){
                userOptionChar = "K";
            }else if(user_answerNum == 12){
                userOptionChar = "L";
            }else if(user_answerNum == 13){
                userOptionChar = "M";
            }else if(user_answerNum == 14){
                userOptionChar = "N";
            }else if(user_answerNum == 15){
                userOptionChar = "O";
            }else{
                userOptionChar = "";
            }

            //正确答案字符
            String rightOptionChar;
            // Same A..O mapping applied to the 1-based correct answer; values outside 1..15 give
            // "".
            if (zhengque == 1) {
                rightOptionChar = "A";
            } else if (zhengque == 2) {
                rightOptionChar = "B";
            } else if (zhengque == 3) {
                rightOptionChar = "C";
            } else if (zhengque == 4) {
                rightOptionChar = "D";
            } else if (zhengque == 5) {
                rightOptionChar = "E";
            } else if (zhengque == 6) {
                rightOptionChar = "F";
            } else if (zhengque == 7) {
                rightOptionChar = "G";
            } else if (zhengque == 8) {
                rightOptionChar = "H";
            } else if (zhengque == 9) {
                rightOptionChar = "I";
            } else if (zhengque == 10) {
                rightOptionChar = "J";
            } else if (zhengque == 11) {
                rightOptionChar = "K";
            } else if (zhengque == 12) {
                rightOptionChar = "L";
            } else if (zhengque == 13) {
                rightOptionChar = "M";
            } else if (zhengque == 14) {
                rightOptionChar = "N";
            } else if (zhengque == 15) {
                rightOptionChar = "O";
            } else {
                rightOptionChar = "";
            }


            // With no answer, the "your answer" row is hidden.
            if(user_answer == -1){ //未作答
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE); //隐藏你的答案
            }else{
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE); //显示你的答案
                TextView mine_answer_tv = findViewById(R.id.tv_mine_answer);
                TextView right_answer_tv = findViewById(R.id.tv_right_answer);
                mine_answer_tv.setText(userOptionChar); //你的答案
                right_answer_tv.setText(rightOptionChar); //正确答案
                // The answer views are reused across questions. Green here and red in the block
                // below are exclusive, so every call sets one background and no colour carries
                // over from the previous question.
                if(user_answerNum == zhengque){
                    mine_answer_tv.setBackgroundResource(R.drawable.round_green);
                }
            }

            // Also taken when unanswered. The block above skipped setting the right-answer text in
            // that case, so it is set again here.
            if(user_answer == -1 || user_answerNum != zhengque){
                //显示正确答案
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.tv_mine_answer)).setBackgroundResource(R.drawable.round_red);
                ((TextView)findViewById(R.id.tv_right_answer)).setText(rightOptionChar);
            }

            //正确答案
            String rightKey = num2CharNewType((zhengque - 1));
            ((TextView)findViewById(R.id.tv_right_option)).setText("正确答案：" + rightKey);

            //解析
            ((TextView)findViewById(R.id.tv_right_content)).setText(Html.fromHtml(data.getString("jiexi")));

            //收藏
            ImageView btn_collect = findViewById(R.id.img_collect_ana_461);
            // A collect value of 2 means collected, shown with the active icon. Any other value
            // shows the plain icon.
            if (data.getInt("collect") == 2) {
                btn_collect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btn_collect.setImageResource(R.drawable.icon_collect);
            }

            // Copied to a local so the click listener can capture it.
            int mId = data.getInt("id");

            //收藏按钮
            btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(mId));
                    // The response's data.collect carries the new state after the toggle.
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Wrong_words/add", params, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                int collect = response.getJSONObject("data").getInt("collect");
                                // Written back so that returning to this question via
                                // previous/next shows the current state, since those pass the same
                                // list objects.
                                data.put("collect", collect);
                                if (collect == 2) {
                                    btn_collect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btn_collect.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                // On failure the server message is shown and the icon is
                                // unchanged.
                                ToastUtil.toast(ExamPhoneActivity.this, response.getString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            //先把全部关闭，然后显示此页面
            closeAllRightLayout();
            // Must come after closeAllRightLayout, which hides every right-hand layout, including
            // this one.
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

            //重新显示按钮
            //上一题 下一题
            TextView btn_pre_subject_new_type_ana = findViewById(R.id.btn_pre_subject_new_type_ana);
            TextView btn_next_subject_new_type_ana = findViewById(R.id.btn_next_subject_new_type_ana);
            btn_pre_subject_new_type_ana.setVisibility(View.VISIBLE);
            btn_next_subject_new_type_ana.setVisibility(View.VISIBLE);
            // The previous button is grey at the first question and black otherwise. The next
            // button follows the same rule at the last question.
            if(mTmIndex == 0){
                btn_pre_subject_new_type_ana.setBackgroundResource(R.drawable.round_gray_circle);
                btn_pre_subject_new_type_ana.setTextColor(Color.parseColor("#B8B8B8"));
            }else{
                btn_pre_subject_new_type_ana.setBackgroundResource(R.drawable.round_black_circle);
                btn_pre_subject_new_type_ana.setTextColor(Color.parseColor("#272625"));
            }
            // With an empty list, size() - 1 is -1, so the next button stays black, but its
            // handler does nothing.
            if(mTmIndex == mSubjectList.size() - 1 ){
                btn_next_subject_new_type_ana.setBackgroundResource(R.drawable.round_gray_circle);
                btn_next_subject_new_type_ana.setTextColor(Color.parseColor("#B8B8B8"));
            }else{
                btn_next_subject_new_type_ana.setBackgroundResource(R.drawable.round_black_circle);
                btn_next_subject_new_type_ana.setTextColor(Color.parseColor("#272625"));
            }


            // setOnClickListener replaces the earlier handler, so repeated calls do not stack
            // listeners.
            btn_pre_subject_new_type_ana.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guarded so the index never goes below 0. openTmAna461 recolours both buttons
                    // again after the move.
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if(mTmIndex == 0 ){
                            btn_pre_subject_new_type_ana.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_pre_subject_new_type_ana.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_next_subject_new_type_ana.setBackgroundResource(R.drawable.round_black_circle);
                        btn_next_subject_new_type_ana.setTextColor(Color.parseColor("#272625"));
                        openTmAna461(mSubjectList.get(mTmIndex));
                    }
                }
            });

            btn_next_subject_new_type_ana.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guarded so the index never passes the last question.
                    if ( mTmIndex < (mSubjectList.size() - 1) ) {
                        mTmIndex++;
                        if(mTmIndex == (mSubjectList.size() - 1)){
                            btn_next_subject_new_type_ana.setBackgroundResource(R.drawable.round_gray_circle);
                            btn_next_subject_new_type_ana.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btn_pre_subject_new_type_ana.setBackgroundResource(R.drawable.round_black_circle);
                        btn_pre_subject_new_type_ana.setTextColor(Color.parseColor("#272625"));
                        openTmAna461(mSubjectList.get(mTmIndex));
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the analysis panel for one question from `data` and wires previous/next to step
     * through mSubjectList by mTmIndex. Required keys are num, tigan, usererrorrate, tag, daan,
     * collect and id. If one is missing, the JSONException stops the method at that point, and the
     * views changed before it keep their new state.
     */
    public void openTmAna462(JSONObject data) {
        try {
            String rightLetter = "";
            findViewById(R.id.layout_subject_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_wxtk).setVisibility(View.GONE);
            findViewById(R.id.layout_false_ana_ydlj).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_new_type1).setVisibility(View.GONE);
            findViewById(R.id.right_label_1).setVisibility(View.VISIBLE);
            findViewById(R.id.false_label).setVisibility(View.GONE);
            findViewById(R.id.right_label2).setVisibility(View.GONE);
            findViewById(R.id.layout_pre_next_btn_new_type1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_new_type1_right_mine_answer).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_translate).setVisibility(View.GONE);
            findViewById(R.id.tv_tm_tag).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_subject_ana_461).setVisibility(View.GONE);
            findViewById(R.id.layout_subject_ana_462).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_1).setVisibility(View.VISIBLE);
            findViewById(R.id.err_num_2).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_tm_ana_tigan_462))
                    .setText(data.getInt("num") + "." + data.getString("tigan"));
            // These views are reused for every question, so the translation line has to be hidden
            // explicitly. Otherwise the previous question's text would stay on screen.
            if (!data.isNull("tiganfy")) {
                TextView tvTiganFy = (TextView) findViewById(R.id.tv_tm_ana_tigan_fy_462);
                tvTiganFy.setText(data.getString("tiganfy"));
                tvTiganFy.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_tm_ana_tigan_fy_462).setVisibility(View.GONE);
            }

            String errorRate = data.getString("usererrorrate");
            ((TextView) findViewById(R.id.tv_tm_err_num)).setText(errorRate + "%");

            String tmtype = data.getString("tag");
            TextView tvTag = (TextView) findViewById(R.id.tv_tm_tag);
            tvTag.setText(tmtype);
            // The isNull test covers a JSON null tag, which getString would turn into the text
            // "null". Both an empty tag and a null tag hide the label.
            if (!tmtype.equals("") && !data.isNull("tag")) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tmtype is captured per call. Each call replaces the listener, so the
                        // label always opens the question currently shown.
                        Intent intent = new Intent(ExamPhoneActivity.this, TagSubjectActivity.class);
                        intent.putExtra("tagStr", tmtype);
                        intent.putExtra("pzId", mPid);
                        startActivity(intent);
                    }
                });
            } else {
                tvTag.setVisibility(View.GONE);
            }

            JSONObject answer = data.getJSONObject("daan");
            int rightNum = answer.getInt("zhengque");
            TextView tvRightOption = (TextView) findViewById(R.id.tv_right_option);
            // zhengque is 1-based, while the xx array and num2CharNewType take a 0-based index.
            // For example, zhengque 3 gives rightIndex 2.
            int rightIndex = rightNum - 1;
            tvRightOption.setText("\u6b63\u786e\u7b54\u6848\uff1a" + num2CharNewType(rightIndex));
            ((TextView) findViewById(R.id.tv_right_content))
                    .setText(Html.fromHtml(data.isNull("jtjq") ? "" : data.getString("jtjq")));

            int userAnswer;
            // user_answer arrives as a string and must hold a decimal integer. A missing or null
            // value is treated as unanswered (-1).
            if (!data.isNull("user_answer")) {
                userAnswer = Integer.valueOf(data.getString("user_answer"));
            } else {
                userAnswer = -1;
            }
            answer.getJSONArray("xx").getJSONObject(rightIndex).getString("subject");

            // user answers are 0-based, the right answer is 1-based
            int userNum = userAnswer + 1;
            // For example, user_answer "2" gives userNum 3, which maps to "C". Numbers outside
            // 1..12, including the unanswered case, give an empty letter.
            String userLetter = userNum == 1 ? "A"
                    : userNum == 2 ? "B"
                    : userNum == 3 ? "C"
                    : userNum == 4 ? "D"
                    : userNum == 5 ? "E"
                    : userNum == 6 ? "F"
                    : userNum == 7 ? "G"
                    : userNum == 8 ? "H" : userNum == 9 ? "I" : userNum == 10 ? "J" : userNum == 11 ? "K" : userNum == 12 ? "L" : "";
            // Same mapping as userLetter, applied to the 1-based right answer. A rightNum outside
            // 1..12 leaves rightLetter empty.
            if (rightNum == 1) {
                rightLetter = "A";
            } else if (rightNum == 2) {
                rightLetter = "B";
            } else if (rightNum == 3) {
                rightLetter = "C";
            } else if (rightNum == 4) {
                rightLetter = "D";
            } else if (rightNum == 5) {
                rightLetter = "E";
            } else if (rightNum == 6) {
                rightLetter = "F";
            } else if (rightNum == 7) {
                rightLetter = "G";
            } else if (rightNum == 8) {
                rightLetter = "H";
            } else if (rightNum == 9) {
                rightLetter = "I";
            } else if (rightNum == 10) {
                rightLetter = "J";
            } else if (rightNum == 11) {
                rightLetter = "K";
            } else if (rightNum == 12) {
                rightLetter = "L";
            }

            // When there is no answer, only the "mine" row is hidden. The block below still shows
            // the right answer.
            if (userAnswer == -1) {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_new_type1_mine_answer).setVisibility(View.VISIBLE);
                TextView tvMineAnswer = (TextView) findViewById(R.id.tv_mine_answer);
                TextView tvRightAnswer = (TextView) findViewById(R.id.tv_right_answer);
                tvMineAnswer.setText(userLetter);
                tvRightAnswer.setText(rightLetter);
                // The green background is set only on a match. The next block paints the same view
                // red in every other case, so a background left over from an earlier question is
                // always overwritten.
                if (userNum == rightNum) {
                    tvMineAnswer.setBackgroundResource(R.drawable.round_green);
                }
            }
            if (userAnswer == -1 || userNum != rightNum) {
                findViewById(R.id.layout_new_type1_right_answer).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_mine_answer)).setBackgroundResource(R.drawable.round_red);
                ((TextView) findViewById(R.id.tv_right_answer)).setText(rightLetter);
            }

            ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_ana_462);
            // In collect, 2 marks the question as collected. Any other value shows the inactive
            // icon.
            if (data.getInt("collect") == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);
            }
            int id = data.getInt("id");
            // The listener is replaced on each call and captures this question's id and data. A
            // tap always toggles the question now shown.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Wrong_words/add", params, result -> {
                        try {
                            if (result.getInt("success") == 1) {
                                int collect = result.getJSONObject("data").getInt("collect");
                                // The new state is written back into `data`. When `data` is the
                                // object held in mSubjectList, returning to this question shows
                                // the updated icon.
                                data.put("collect", collect);
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                            } else {
                                ToastUtil.toast(ExamPhoneActivity.this, result.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            closeAllRightLayout();
            mLayoutSubjectAnalysis.setVisibility(View.VISIBLE);

            TextView btnPre = (TextView) findViewById(R.id.btn_pre_subject_new_type_ana);
            TextView btnNext = (TextView) findViewById(R.id.btn_next_subject_new_type_ana);
            btnPre.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            // Grey marks the button that has no further question in its direction. With a single
            // question, both buttons are grey.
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
            // openTmAna462 re-runs the styling above for the new index. The colours set inside
            // these listeners are therefore redone right after.
            btnPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check makes a tap on a grey end button do nothing, since mTmIndex
                    // never leaves 0..size-1.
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

    /**
     * Loads one page of "ci" entries into mListPointWord. Page 1 clears the list first, so
     * resetting pointWordPage to 1 refreshes the list instead of appending.
     */
    private void getPointWords() {
        Map<String, String> params = new HashMap<>();

        params.put("id", String.valueOf(mPid));
        params.put("type", "ci");
        params.put("page", String.valueOf(pointWordPage));
        final int page = pointWordPage;

        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/difficultWords", params, jsonObject -> {
            if (!"mLayoutPointWord".equals(mLastShowLayoutName) || page != pointWordPage) return;
            try {
                if (jsonObject.getInt("success") == 1) {
                    if (pointWordPage == 1){
                        mListPointWord.clear();
                    }

                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                    List<JSONObject> list = new ArrayList<>();
                    for (int i=0; i<array.length(); i++){
                        list.add(array.getJSONObject(i));
                    }
                    mListPointWord.addAll(list);
                    pointWordAdapter.notifyDataSetChanged();
                    // The page advances only on success, so a failed request retries the same
                    // page. An empty page still advances it.
                    pointWordPage ++;
                } else {
                    ToastUtil.toast(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads one page of "ju" entries. Unlike getPointWords, nothing is cleared here, so every
     * successful call appends to mListPointSentence.
     */
    private void getPointSentence() {
        Map<String, String> params = new HashMap<>();

        params.put("id", String.valueOf(mPid));
        params.put("type", "ju");
        params.put("page", String.valueOf(pointWordPage));
        final int page = pointWordPage;

        OkHttpRequestUtil.getInstance().formPost(this, "Datas2/difficultWords", params, jsonObject -> {
            if (!"mLayoutPointSentence".equals(mLastShowLayoutName) || page != pointWordPage) return;
            try {
                if (jsonObject.getInt("success") == 1) {
                    JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
                    List<JSONObject> list = new ArrayList<>();
                    for (int i=0; i<array.length(); i++){
                        list.add(array.getJSONObject(i));
                    }
                    mListPointSentence.addAll(list);
                    mPointSentenceAdapter.notifyDataSetChanged();
                    pointWordPage ++;
                } else {
                    ToastUtil.toast(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Stops the running timer and saves the elapsed text per paper under "time_" + mPid. The
     * button row then offers only restart.
     */
    private void stopTime(){
        mTimeState = 0;
        mImgPauseStart.setImageResource(R.drawable.icon_start);
        // A cancelled java.util.Timer cannot schedule new tasks. Setting the field to null lets a
        // later start create a fresh one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        StorageUtil.put(this, "time_" + mPid, mTimeStr);
        mBtnRestart.setVisibility(View.VISIBLE);
        mBtnStop.setVisibility(View.GONE);
        mBtnPauseOrStart.setVisibility(View.GONE);
    }

    /**
     * Switches to read mode: styles the tabs, hides every right-hand panel except the read-mode
     * one, and reloads data with getData().
     */
    private void switchTabReadMode() {
        mChapterMode = 1;

        mTvTabReadMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabReadMode.setTextColor(Color.parseColor("#272625"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#8C9095"));

        mVTabBottomLineReadMode.setVisibility(View.VISIBLE);
        mVTabBottomLineAnswerMode.setVisibility(View.GONE);
        mLayoutBottomReadMode.setVisibility(View.VISIBLE);
        mLayoutBottomAnswerMode.setVisibility(View.GONE);

        mBtnAddLine.setVisibility(View.GONE);
        mPopOperationLayout.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.GONE);

        closeAllRightLayout();
        mLayoutReadModeRight.setVisibility(View.VISIBLE);
        mLayoutAnswerModeRight.setVisibility(View.GONE);
        mLayoutAnswerModeRight462.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight1.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight5.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight6.setVisibility(View.GONE);
        mLayoutSubjectTranslate.setVisibility(View.GONE);
        mLayoutSubjectTranslateSingle.setVisibility(View.GONE);
        mLayoutSubject461.setVisibility(View.GONE);
        mLayoutSubjectC2e.setVisibility(View.GONE);
        mLayoutSubjectWriting.setVisibility(View.GONE);
        findViewById(R.id.layout_right_subject).setVisibility(View.GONE);

        // Only chapter type 9 shows the option strip in read mode. Answer mode always hides it.
        if (mChapterType == 9){
            mLayoutNewTypes1Options.setVisibility(View.VISIBLE);
        } else {
            mLayoutNewTypes1Options.setVisibility(View.GONE);
        }
        findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        findViewById(R.id.icon_translate).setVisibility(View.VISIBLE);

        for (TextSelectView tv : mSelectViews) {
            tv.setCollectWordShow();
        }

        // A time of "00:00:00", or no saved time, leaves the answer-time bar hidden. Otherwise the
        // bar is shown with the last recorded time.
        if (mTimeStr != null && !mTimeStr.equals("00:00:00")) {
            mTvAnswerTime.setText(mTimeStr);
            mLayoutAnswerTime.setVisibility(View.VISIBLE);
        }
        getData();
        findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);
    }

    /**
     * Switches to answer mode and shows the right-hand panel for mChapterType. Types 1 and 2 use
     * the shared answer panel, 9 picks by mChapterSubType, 4 picks by mEnglishTypeNum, 6 uses the
     * 462 panel and 7 the 461 panel. Any other type leaves layout_right_subject hidden.
     */
    private void switchTabAnswerMode() {
        mChapterMode = 2;

        mTvTabReadMode.setTypeface(Typeface.DEFAULT);
        mTvTabReadMode.setTextColor(Color.parseColor("#8C9095"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#272625"));

        mVTabBottomLineReadMode.setVisibility(View.GONE);
        mVTabBottomLineAnswerMode.setVisibility(View.VISIBLE);
        mLayoutBottomReadMode.setVisibility(View.GONE);
        mLayoutBottomAnswerMode.setVisibility(View.VISIBLE);

        mBtnAddLine.setVisibility(View.VISIBLE);
        mPopOperationLayout.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.VISIBLE);

        closeAllRightLayout();
        // The shared answer panel and the container start hidden here. Only the type branches
        // below make them visible again.
        mLayoutAnswerModeRight.setVisibility(View.GONE);
        findViewById(R.id.layout_right_subject).setVisibility(View.GONE);
        mLayoutTab.setVisibility(View.VISIBLE);
        mLayoutDrawBoardOper.setVisibility(View.GONE);

        mLayoutAnswerModeRight462.setVisibility(View.GONE);

        if (mChapterType == 1 || mChapterType == 2) {
            mLayoutAnswerModeRight.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);

        } else if (mChapterType == 9) {

            // Subtypes 6 and 5 have their own panels. Every other subtype of type 9 uses the first
            // new-type panel. Each branch starts at question index 0.
            if (mChapterSubType == 6) {
                mLayoutSubjectNewTypeRight6.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
                setNewTypeSubjectData6(0);
            } else if (mChapterSubType == 5){
                mLayoutSubjectNewTypeRight5.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
                setNewTypeSubjectData5(0);
            }else {
                mLayoutSubjectNewTypeRight1.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
                setNewTypeSubjectData(0);
            }
        } else if (mChapterType == 4) {
            findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
            // An mEnglishTypeNum of 1 selects the multi-part translate panel. Any other value uses
            // the single one.
            if (mEnglishTypeNum == 1) {
                mLayoutSubjectTranslate.setVisibility(View.VISIBLE);
                setSubjectDataTranslate();
            } else {
                mLayoutSubjectTranslateSingle.setVisibility(View.VISIBLE);
                setSubjectDataTranslateSingle();
            }
        } else if (mChapterType == 6) {
            findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
            mLayoutAnswerModeRight462.setVisibility(View.VISIBLE);

        } else if (mChapterType == 7) {
            findViewById(R.id.layout_right_subject).setVisibility(View.VISIBLE);
            mLayoutSubject461.setVisibility(View.VISIBLE);
            setNewTypeSubjectData461(0);
        }

        mLayoutNewTypes1Options.setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.icon_translate).setVisibility(View.GONE);
        for (TextSelectView tv : mSelectViews) {
            tv.setMarkWordShow();
        }

        mLayoutAnswerTime.setVisibility(View.GONE);
        getData();
        findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);
    }

    /**
     * Read-mode variant for writing-style chapters. Unlike switchTabReadMode, it keeps the
     * add-line button and time bar visible and shows a subject panel instead of the read-mode
     * panel.
     */
    private void switchTabReadModeWriting() {
        mChapterMode = 1;

        mTvTabReadMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabReadMode.setTextColor(Color.parseColor("#272625"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#8C9095"));

        mVTabBottomLineReadMode.setVisibility(View.VISIBLE);
        mVTabBottomLineAnswerMode.setVisibility(View.GONE);
        mLayoutBottomReadMode.setVisibility(View.VISIBLE);
        mLayoutBottomAnswerMode.setVisibility(View.GONE);

        mBtnAddLine.setVisibility(View.VISIBLE);
        mPopOperationLayout.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.VISIBLE);

        closeAllRightLayout();
        mLayoutReadModeRight.setVisibility(View.GONE);

        mLayoutAnswerModeRight.setVisibility(View.GONE);
        findViewById(R.id.layout_right_subject).setVisibility(View.GONE);
        mLayoutAnswerModeRight462.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight1.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight5.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight6.setVisibility(View.GONE);
        mLayoutSubjectTranslate.setVisibility(View.GONE);
        mLayoutSubjectTranslateSingle.setVisibility(View.GONE);
        mLayoutSubject461.setVisibility(View.GONE);
        mLayoutNewTypes1Options.setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.icon_translate).setVisibility(View.GONE);

        // Chapter type 3 is the writing panel. Every other type reaching this method gets the C2e
        // panel.
        if (mChapterType == 3) {
            mLayoutSubjectWriting.setVisibility(View.VISIBLE);
            setSubjectDataWriting();
        } else {
            mLayoutSubjectC2e.setVisibility(View.VISIBLE);
            setSubjectDataC2e();
        }
        getData();
        findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);
    }
    //笔记列表
    private NoteListDialog mNoteListDialog;
    private int mTime = 0;

    private void switchTabAnswerModeWriting() {
        // Answer mode is stored as 2. The field starts at 1.
        this.mChapterMode = 2;

        mTvTabReadMode.setTypeface(Typeface.DEFAULT);
        mTvTabReadMode.setTextColor(Color.parseColor("#8C9095"));
        mTvTabAnswerMode.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTabAnswerMode.setTextColor(Color.parseColor("#272625"));
        mVTabBottomLineReadMode.setVisibility(View.GONE);
        mVTabBottomLineAnswerMode.setVisibility(View.VISIBLE);
        mLayoutBottomReadMode.setVisibility(View.GONE);
        mLayoutBottomAnswerMode.setVisibility(View.VISIBLE);
        mBtnAddLine.setVisibility(View.GONE);
        mPopOperationLayout.setVisibility(View.GONE);
        mLayoutTime.setVisibility(View.GONE);

        // All side panels and question-type layouts are hidden first, so the views filled by
        // getData start from a single visible state.
        closeAllRightLayout();
        mLayoutAnswerModeRight.setVisibility(View.GONE);
        findViewById(R.id.layout_right_subject).setVisibility(View.GONE);
        mLayoutAnswerModeRight462.setVisibility(View.GONE);

        mLayoutNewTypes1Options.setVisibility(View.GONE);
        mLayoutSubjectC2e.setVisibility(View.GONE);
        mLayoutSubjectWriting.setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        findViewById(R.id.icon_translate).setVisibility(View.VISIBLE);

        for (TextSelectView textSelectView : this.mSelectViews) {
            textSelectView.setCollectWordShow();
        }

        // mTimeStr stays null until the first tick. Both null and a zero time hide the
        // elapsed-time row.
        if (this.mTimeStr == null || this.mTimeStr.equals("00:00:00")) {
            this.mLayoutAnswerTime.setVisibility(View.GONE);
        } else {
            this.mTvAnswerTime.setText(this.mTimeStr);
            this.mLayoutAnswerTime.setVisibility(View.VISIBLE);
        }

        // The draw-board button is only shown after getData has been called.
        getData();

        findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);
    }

    private void calculateTime() {
        this.mTimer = new Timer();
        this.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CountDownEvent countDownEvent = new CountDownEvent();
                EventBus.getDefault().post(countDownEvent);
            }
        }, 0, 1000);
    }

    /**
     * The timer ticks on a Timer thread. Delivering through EventBus on MAIN is what makes it safe
     * to touch mTvTime here. Ticks only arrive while this activity is registered with the default
     * EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChange(CountDownEvent countDownEvent) {
        // Uses pre-increment, so the first tick shows "00:00:01", not "00:00:00". mTime counts the
        // ticks delivered since calculateTime started.
        this.mTimeStr = secondConvertHourMinSecond(++this.mTime);
        this.mTvTime.setText(this.mTimeStr);
    }

    /**
     * Formats a second count as HH:MM:SS. For example, 3725 gives "01:02:05" (3725 / 3600 = 1
     * hour, 125 / 60 = 2 minutes, 5 seconds). Negative input gives "00:00:00". Hours are not
     * capped, so 360000 seconds gives "100:00:00".
     */
    private String secondConvertHourMinSecond(int second) {
        if (second < 0) return "00:00:00";

        String str = "";
        // Hours are only zero-padded below 10, and a zero hour is written as the literal "00:".
        long h = second / 60 / 60;
        if (h > 0) {
            str += (h < 10 ? "0" + h : h);
            str += ":";
        } else {
            str += "00:";
        }

        long m = (second % 3600) / 60;
        str += (m < 10 ? "0" + m : m);
        str += ":";

        long s = second % 60;
        str += (s < 10 ? "0" + s : s);

        return str;
    }

    private void openNoteList() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", String.valueOf(this.mPid));
        params.put("marktype", "4");
        // The note list is requested with marktype "4" for the current mPid.
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Userstunote/getNoteList", params, result -> {
            try {
                if (result.getInt("success") == 1) {
                    JSONArray data = result.getJSONArray("data");
                    // A new dialog is built on every successful response and replaces the previous
                    // reference.
                    mNoteListDialog = new NoteListDialog(ExamPhoneActivity.this);
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        list.add(data.getJSONObject(i));
                    }
                    mNoteListDialog.setList(list);
                    // The title is the English type, the year followed by 年, and the chapter
                    // title, separated by spaces.
                    mNoteListDialog.setTitle(mEnglishType + " " + mYear + "年 " + mChapterTitle);
                    mNoteListDialog.show();
                } else {
                    // When success is not 1, the server's "msg" is shown. Parse failures are only
                    // logged.
                    ToastUtil.toast(ExamPhoneActivity.this, result.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void setAddLineState() {
        // With an empty selection the loop never runs, so allState stays true and the button shows
        // the "cancel underline" state.
        boolean allState = true;
        for (int i = 0; i < this.mSelectWords.size(); i++) {
            Word word = this.mSelectWords.get(i);
            // This key must match the "tagtext" format saved in mMarkJSONArray:
            // pid_pIndex_index_text_wordType. Changing the order or the separator makes every word
            // look unmarked.
            if (!this.isInMarkList(this.mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType)) {
                allState = false;
            }
        }
        ImageView imgAddLine = findViewById(R.id.img_add_line);
        TextView tvAddLine = findViewById(R.id.tv_add_line);
        LinearLayout btnCopy = findViewById(R.id.btn_copy);
        LinearLayout.LayoutParams btnAddLineLp = (LinearLayout.LayoutParams) this.mBtnAddLine.getLayoutParams();
        LinearLayout.LayoutParams btnCopyLp = (LinearLayout.LayoutParams) btnCopy.getLayoutParams();
        // The wider 50dp button and the 20dp margins make room for the longer four-character
        // label. The short label uses 30dp and 30dp margins.
        if (allState) {
            imgAddLine.setImageResource(R.drawable.icon_cancle_line);
            tvAddLine.setText("取消划线");
            btnAddLineLp.width = DensityUtil.dpToPx(this, 50);
            btnAddLineLp.setMargins(0, 0, DensityUtil.dpToPx(this, 20), 0);
            btnCopyLp.setMargins(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 20), 0);
        } else {
            imgAddLine.setImageResource(R.drawable.icon_add_line);
            tvAddLine.setText("划线");
            btnAddLineLp.width = DensityUtil.dpToPx(this, 30);
            btnAddLineLp.setMargins(0, 0, DensityUtil.dpToPx(this, 30), 0);
            btnCopyLp.setMargins(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 30), 0);
        }
        this.mBtnAddLine.setLayoutParams(btnAddLineLp);
        btnCopy.setLayoutParams(btnCopyLp);

        // This caches whether every selected word is already marked, so later actions can choose
        // between adding and removing without rescanning.
        this.mIsAllSame = allState;
    }

    /**
     * This is a linear scan of mMarkJSONArray, which must be non-null. Entries that fail to parse
     * are skipped rather than aborting the search.
     */
    private boolean isInMarkList(String tagtext) {
        for (int i = 0; i < this.mMarkJSONArray.length(); i++) {
            try {
                JSONObject o = this.mMarkJSONArray.getJSONObject(i);
                if (o.getString("tagtext").equals(tagtext)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns the id of the first mark whose tagtext matches, or "" when there is none. If tagtext
     * is duplicated, later entries are never returned.
     */
    public String markId(String tagtext) {
        for (int i = 0; i < this.mMarkJSONArray.length(); i++) {
            try {
                JSONObject o = this.mMarkJSONArray.getJSONObject(i);
                if (o.getString("tagtext").equals(tagtext)) {
                    return String.valueOf(o.getInt("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public void nullAnswerDialog() {
        this.mAnswerDialog = null;
    }

    public void setNavIndex(int i) {
        // Indexes outside mNavDataList are ignored without feedback.
        if (i < 0) return;
        if (i > this.mNavDataList.size() - 1) return;

        // mNavIndex is updated before the id is read. If "id" is missing, the index changes but
        // mPid and the loaded data stay as they were.
        this.mNavIndex = i;
        try {
            this.mPid = this.mNavDataList.get(i).getString("id");
            getData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one SubjectView per entry in mSubjectList whose "duanluo" equals cnum + 1. cnum is
     * zero-based and duanluo one-based, so cnum 0 picks duanluo 1.
     */
    private void addSubjectView(int cnum, Context context, int width, LinearLayout parent) throws JSONException {
        for (int i = 0; i < this.mSubjectList.size(); i++) {
            JSONObject o = this.mSubjectList.get(i);
            if (o.getInt("duanluo") != cnum + 1) continue;

            SubjectView subjectView = new SubjectView(context);
            subjectView.setData(o);

            int pid = o.getInt("id");
            // i is the position in the whole mSubjectList, not among the filtered entries. The
            // stem is laid out 30dp narrower than the view, while options use 65dp to leave room
            // for their labels.
            SelectTextParam p1 = this.getWordLine(i, pid, o.getString("tigan"),
                    10, width - DensityUtil.dpToPx(context, 30), o.getInt("num"), null);

            TextSelectView textSelectView = subjectView.getTextSelectView1();
            textSelectView.setLinesData(p1.lineList);
            textSelectView.setLayoutParams(new LinearLayout.LayoutParams(width, p1.height));
            textSelectView.invalidate();
            textSelectView.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    // The stem passes its own view as the anchor, while the option listeners below
                    // pass the option's parent view.
                    onSelectEvent(subjectView, textSelectView, eventId, x, y, dx, dy, words, width, pid);
                }
            });

            // This needs daan.xx to hold at least four options. A shorter array throws
            // JSONException and ends the loop, and views already added stay in parent.
            SelectTextParam p2 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject"),
                    11,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "A");
            TextSelectView textSelectView2 = subjectView.getTextSelectView2();
            textSelectView2.setLinesData(p2.lineList);
            textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(width, p2.height));
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEvent(subjectView, ((View)textSelectView2.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p3 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject"),
                    12,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "B");
            TextSelectView textSelectView3 = subjectView.getTextSelectView3();
            textSelectView3.setLinesData(p3.lineList);
            textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(width, p3.height));
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEvent(subjectView, ((View)textSelectView3.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p4 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject"),
                    13,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "C");
            TextSelectView textSelectView4 = subjectView.getTextSelectView4();
            textSelectView4.setLinesData(p4.lineList);
            textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(width, p4.height));
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEvent(subjectView, ((View)textSelectView4.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p5 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject"),
                    14,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "D");
            TextSelectView textSelectView5 = subjectView.getTextSelectView5();
            textSelectView5.setLinesData(p5.lineList);
            textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(width, p5.height));
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEvent(subjectView, ((View)textSelectView5.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            // Stem and option views are tagged 101 to 105, parallel to the text codes 10 to 14
            // passed to getWordLine.
            textSelectView.setIndex(101);
            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);

            // Every text view is collected into mSelectViews so that mode switches can update all
            // of them, for example with setCollectWordShow.
            mSelectViews.add(textSelectView);
            mSelectViews.add(textSelectView2);
            mSelectViews.add(textSelectView3);
            mSelectViews.add(textSelectView4);
            mSelectViews.add(textSelectView5);
            mSubjectViewList.add(subjectView);

            parent.addView(subjectView);
        }
    }

    /**
     * This is the same filtering as addSubjectView, but there is no stem text view. Only options A
     * to D are built, tagged 102 to 105, and their events go to onSelectEventWxtk.
     */
    private void addSubjectViewWxtk(int cnum, Context context, int width, LinearLayout parent) throws JSONException {
        for (int i = 0; i < this.mSubjectList.size(); i++) {
            JSONObject o = this.mSubjectList.get(i);
            if (o.getInt("duanluo") != cnum + 1) continue;

            SubjectViewWxtk subjectView = new SubjectViewWxtk(context);
            subjectView.setData(o);

            int pid = o.getInt("id");

            SelectTextParam p2 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject"),
                    11,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "A");
            TextSelectView textSelectView2 = subjectView.getTextSelectView2();
            textSelectView2.setLinesData(p2.lineList);
            textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(width, p2.height));
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView2.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p3 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject"),
                    12,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "B");
            TextSelectView textSelectView3 = subjectView.getTextSelectView3();
            textSelectView3.setLinesData(p3.lineList);
            textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(width, p3.height));
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView3.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p4 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject"),
                    13,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "C");
            TextSelectView textSelectView4 = subjectView.getTextSelectView4();
            textSelectView4.setLinesData(p4.lineList);
            textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(width, p4.height));
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView4.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            SelectTextParam p5 = this.getWordLine(i, o.getInt("id"),
                    o.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject"),
                    14,
                    width - DensityUtil.dpToPx(context, 65), o.getInt("num"), "D");
            TextSelectView textSelectView5 = subjectView.getTextSelectView5();
            textSelectView5.setLinesData(p5.lineList);
            textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(width, p5.height));
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView5.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);

            mSelectViews.add(textSelectView2);
            mSelectViews.add(textSelectView3);
            mSelectViews.add(textSelectView4);
            mSelectViews.add(textSelectView5);
            mSubjectViewWxtkList.add(subjectView);

            parent.addView(subjectView);
        }
    }

    /**
     * Only the stem is built here. It is laid out 65dp narrower than the view and tagged 100, and
     * its events go to onSelectEventWxtk with the parent view as the anchor.
     */
    private void addSubjectView462(int cnum, Context context, int width, LinearLayout parent) throws JSONException {
        for (int i = 0; i < this.mSubjectList.size(); i++) {
            JSONObject o = this.mSubjectList.get(i);
            if (o.getInt("duanluo") != cnum + 1) continue;

            SubjectView462 subjectView = new SubjectView462(context);
            subjectView.setData(o);

            int pid = o.getInt("id");

            SelectTextParam p1 = this.getWordLine(i, o.getInt("id"), o.getString("tigan"),
                    10, width - DensityUtil.dpToPx(context, 65), o.getInt("num"), null);
            TextSelectView textSelectView = subjectView.getTextSelectView();
            textSelectView.setLinesData(p1.lineList);
            textSelectView.setLayoutParams(new LinearLayout.LayoutParams(width, p1.height));
            textSelectView.invalidate();
            textSelectView.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int eventId, float x, float y, float dx, float dy, List<Word> words) {
                    onSelectEventWxtk(subjectView, ((View)textSelectView.getParent()), eventId, x, y, dx, dy, words, width, pid);
                }
            });

            textSelectView.setIndex(100);

            mSelectViews.add(textSelectView);
            mSubjectView462List.add(subjectView);

            parent.addView(subjectView);
        }
    }

    /**
     * Adds a translate view for each subject in the given 0-based paragraph.
     */
    private void addSubjectViewTranslate(int duanluo, Context context, LinearLayout parentLayout) throws JSONException {
        for (int i = 0; i < mSubjectList.size(); i++) {
            JSONObject jsonObject = mSubjectList.get(i);
            // "duanluo" in the JSON counts from 1 while the argument counts from 0, hence the +1.
            int duan = jsonObject.getInt("duanluo");
            // Views are added only when mEnglishTypeNum is 1. With any other value, including the
            // default 2, this method adds nothing.
            if (duan == duanluo + 1 && mEnglishTypeNum == 1) {
                SubjectViewTranslate subjectViewTranslate = new SubjectViewTranslate(context);
                subjectViewTranslate.setData(jsonObject);
                // The index is the subject's position in mSubjectList, not its "id".
                subjectViewTranslate.setIndex(i);
                mTranslateViewList.add(subjectViewTranslate);
                parentLayout.addView(subjectViewTranslate);
            }
        }
    }

    /**
     * For each subject in the given 0-based paragraph, adds a selectable line showing the stem up
     * to its full-width bracket, followed by a blank.
     */
    private void addSubjectViewNewTypes1(int duanluo, Context context, int parentWidth, LinearLayout parentLayout) throws JSONException {
        for (int i = 0; i < mSubjectList.size(); i++) {
            JSONObject jsonObject = mSubjectList.get(i);
            int duan = jsonObject.getInt("duanluo");
            if (duan == duanluo + 1) {
                String tiGan = jsonObject.getString("tigan");
                // The stem must contain a full-width "（". Text is cut just before the first one.
                // If there is none, indexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException, which is not a JSONException, so it leaves this
                // method.
                int dotIndex = tiGan.indexOf("（");
                tiGan = tiGan.substring(0, dotIndex);
                // For example, a stem "It was（" becomes "It was ______".
                tiGan = tiGan + " " + "______";
                int tmId = jsonObject.getInt("id");
                SelectTextParam textParam = getWordLine(i, jsonObject.getInt("id"),
                        tiGan, 10, parentWidth - DensityUtil.dpToPx(context, 65), jsonObject.getInt("num"), null);
                TextSelectView textSelectView = new TextSelectView(this);
                textSelectView.setLinesData(textParam.lineList);
                textSelectView.setLayoutParams(new LinearLayout.LayoutParams(
                        parentWidth, textParam.height));
                textSelectView.setChapterMode(mChapterMode);
                textSelectView.invalidate();
                textSelectView.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                        // textSelectView and tmId are fresh each iteration, so each callback
                        // reports its own view and subject id. The null means no options layout is
                        // passed, unlike the option views.
                        onSelectEventNewTypes1(null, textSelectView, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                    }
                });
                textSelectView.setIndex(101);
                mSelectViews.add(textSelectView);
                parentLayout.addView(textSelectView);
            }
        }
    }

    /**
     * Like addSubjectViewNewTypes1, but each matching subject shows only a blank and "tigan" is
     * not read.
     */
    private void addSubjectViewNewTypes4(int duanluo, Context context, int parentWidth, LinearLayout parentLayout) throws JSONException {
        for (int i = 0; i < mSubjectList.size(); i++) {
            JSONObject jsonObject = mSubjectList.get(i);
            int duan = jsonObject.getInt("duanluo");
            if (duan == duanluo + 1) {
                int tmId = jsonObject.getInt("id");
                SelectTextParam textParam = getWordLine(i, jsonObject.getInt("id"),
                        "______", 10, parentWidth - DensityUtil.dpToPx(context, 65), jsonObject.getInt("num"), null);
                TextSelectView textSelectView = new TextSelectView(this);
                textSelectView.setLinesData(textParam.lineList);
                textSelectView.setLayoutParams(new LinearLayout.LayoutParams(
                        parentWidth, textParam.height));
                textSelectView.setChapterMode(mChapterMode);
                textSelectView.invalidate();
                textSelectView.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                        onSelectEventNewTypes1(null, textSelectView, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                    }
                });
                textSelectView.setIndex(101);
                mSelectViews.add(textSelectView);
                parentLayout.addView(textSelectView);
            }
        }
    }


    /**
     * Shows all seven translation rows only when mIsTranslate is set and mChapterMode is 1.
     * Subtype 6 then keeps F and G hidden. Any other state hides all seven.
     */
    private void switchOptionsFyNt1() {
        TextView fyAView = findViewById(R.id.tv_option_new_type1_fy1);
        TextView fyBView = findViewById(R.id.tv_option_new_type1_fy2);
        TextView fyCView = findViewById(R.id.tv_option_new_type1_fy3);
        TextView fyDView = findViewById(R.id.tv_option_new_type1_fy4);
        TextView fyEView = findViewById(R.id.tv_option_new_type1_fy5);
        TextView fyFView = findViewById(R.id.tv_option_new_type1_fy6);
        TextView fyGView = findViewById(R.id.tv_option_new_type1_fy7);

        if (mIsTranslate && mChapterMode == 1) {
            fyAView.setVisibility(View.VISIBLE);
            fyBView.setVisibility(View.VISIBLE);
            fyCView.setVisibility(View.VISIBLE);
            fyDView.setVisibility(View.VISIBLE);
            fyEView.setVisibility(View.VISIBLE);
            if (mChapterSubType == 6) {
                fyFView.setVisibility(View.GONE);
                fyGView.setVisibility(View.GONE);
            } else {
                fyFView.setVisibility(View.VISIBLE);
                fyGView.setVisibility(View.VISIBLE);
            }
        } else {
            fyAView.setVisibility(View.GONE);
            fyBView.setVisibility(View.GONE);
            fyCView.setVisibility(View.GONE);
            fyDView.setVisibility(View.GONE);
            fyEView.setVisibility(View.GONE);
            fyFView.setVisibility(View.GONE);
            fyGView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the nt1 options layout and hides nt2. Fills each option's translation and selectable
     * text from the first subject, then registers the option views as indexes 101 to 107 in A to G
     * order.
     */
    private void showNewTypes1Options(int parentWidth) {
        try {
            View exam461Layout = findViewById(R.id.layout_text_selects_nt1);
            View exam462Layout = findViewById(R.id.layout_text_selects_nt2);
            exam461Layout.setVisibility(View.VISIBLE);
            exam462Layout.setVisibility(View.GONE);
            // Needs at least one subject. An empty list throws IndexOutOfBoundsException, which
            // this catch does not handle. Options and translations come from the first subject
            // only.
            JSONObject jsonObject = mSubjectList.get(0);
            int tmId = jsonObject.getInt("id");
            JSONArray optionsArray = jsonObject.getJSONObject("daan").getJSONArray("xx");
            // The "xx" array needs at least seven entries. Every string is read before any option
            // text is set, so a missing key throws before any TextView or option view is filled.
            JSONObject aObject = optionsArray.getJSONObject(0);
            // Option text reads "[name] subject". For example, name "A" and subject "apple" give
            // "[A] apple".
            String aText = "[" + aObject.getString("name") + "] ";
            aText += aObject.getString("subject");
            JSONObject bObject = optionsArray.getJSONObject(1);
            String bText = "[" + bObject.getString("name") + "] ";
            bText += bObject.getString("subject");
            JSONObject cObject = optionsArray.getJSONObject(2);
            String cText = "[" + cObject.getString("name") + "] ";
            cText += cObject.getString("subject");
            JSONObject dObject = optionsArray.getJSONObject(3);
            String dText = "[" + dObject.getString("name") + "] ";
            dText += dObject.getString("subject");
            JSONObject eObject = optionsArray.getJSONObject(4);
            String eText = "[" + eObject.getString("name") + "] ";
            eText += eObject.getString("subject");
            JSONObject fObject = optionsArray.getJSONObject(5);
            String fText = "[" + fObject.getString("name") + "] ";
            fText += fObject.getString("subject");
            JSONObject gObject = optionsArray.getJSONObject(6);
            String gText = "[" + gObject.getString("name") + "] ";
            gText += gObject.getString("subject");

            String aFy = aObject.getString("fanyi");
            String bFy = bObject.getString("fanyi");
            String cFy = cObject.getString("fanyi");
            String dFy = dObject.getString("fanyi");
            String eFy = eObject.getString("fanyi");
            String fFy = fObject.getString("fanyi");
            String gFy = gObject.getString("fanyi");

            TextView fyAView = findViewById(R.id.tv_option_new_type1_fy1);
            fyAView.setText(aFy);
            TextView fyBView = findViewById(R.id.tv_option_new_type1_fy2);
            fyBView.setText(bFy);
            TextView fyCView = findViewById(R.id.tv_option_new_type1_fy3);
            fyCView.setText(cFy);
            TextView fyDView = findViewById(R.id.tv_option_new_type1_fy4);
            fyDView.setText(dFy);
            TextView fyEView = findViewById(R.id.tv_option_new_type1_fy5);
            fyEView.setText(eFy);
            TextView fyFView = findViewById(R.id.tv_option_new_type1_fy6);
            fyFView.setText(fFy);
            TextView fyGView = findViewById(R.id.tv_option_new_type1_fy7);
            fyGView.setText(gFy);

            // One params object is shared by all seven translation views, so a change to it
            // applies to every one of them.
            LinearLayout.LayoutParams fyLayoutParams = new LinearLayout.LayoutParams(
                    parentWidth, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            fyAView.setLayoutParams(fyLayoutParams);
            fyBView.setLayoutParams(fyLayoutParams);
            fyCView.setLayoutParams(fyLayoutParams);
            fyDView.setLayoutParams(fyLayoutParams);
            fyEView.setLayoutParams(fyLayoutParams);
            fyFView.setLayoutParams(fyLayoutParams);
            fyGView.setLayoutParams(fyLayoutParams);

            // Runs after the texts are set. Visibility follows mIsTranslate, mChapterMode and
            // mChapterSubType as they are at this moment.
            switchOptionsFyNt1();

            TextSelectView textSelectViewA = findViewById(R.id.tv_option_new_type1);
            TextSelectView textSelectViewB = findViewById(R.id.tv_option_new_type2);
            TextSelectView textSelectViewC = findViewById(R.id.tv_option_new_type3);
            TextSelectView textSelectViewD = findViewById(R.id.tv_option_new_type4);
            TextSelectView textSelectViewE = findViewById(R.id.tv_option_new_type5);
            TextSelectView textSelectViewF = findViewById(R.id.tv_option_new_type6);
            TextSelectView textSelectViewG = findViewById(R.id.tv_option_new_type7);
            // F and G option views are made visible on every call, whatever the chapter subtype,
            // even when their translation rows are hidden.
            textSelectViewF.setVisibility(View.VISIBLE);
            textSelectViewG.setVisibility(View.VISIBLE);

            // The first argument 0 ties every option to the first subject. The third value runs
            // from 11 for A to 17 for G, where subject stems use 10.
            SelectTextParam textParam0 = getWordLine(0, jsonObject.getInt("id"),
                    aText, 11, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "A");
            textSelectViewA.setLinesData(textParam0.lineList);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    parentWidth, textParam0.height
            );
            // Leaves a 20dp gap above each option.
            layoutParams1.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewA.setLayoutParams(layoutParams1);
            textSelectViewA.setChapterMode(mChapterMode);
            textSelectViewA.invalidate();
            textSelectViewA.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    // mLayoutNewTypes1Options is read when the event fires, not when the listener
                    // is built, so a later assignment to the field is seen here.
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewA, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam1 = getWordLine(0, jsonObject.getInt("id"),
                    bText, 12, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "B");
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    parentWidth, textParam1.height
            );
            layoutParams2.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewB.setLinesData(textParam1.lineList);
            textSelectViewB.setLayoutParams(layoutParams2);
            textSelectViewB.setChapterMode(mChapterMode);
            textSelectViewB.invalidate();
            textSelectViewB.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewB, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam2 = getWordLine(0, jsonObject.getInt("id"),
                    cText, 13, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "C");
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                    parentWidth, textParam2.height
            );
            layoutParams3.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewC.setLinesData(textParam2.lineList);
            textSelectViewC.setLayoutParams(layoutParams3);
            textSelectViewC.setChapterMode(mChapterMode);
            textSelectViewC.invalidate();
            textSelectViewC.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewC, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam3 = getWordLine(0, jsonObject.getInt("id"),
                    dText, 14, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "D");
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                    parentWidth, textParam3.height
            );
            layoutParams4.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewD.setLinesData(textParam3.lineList);
            textSelectViewD.setLayoutParams(layoutParams4);
            textSelectViewD.setChapterMode(mChapterMode);
            textSelectViewD.invalidate();
            textSelectViewD.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewD, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam4 = getWordLine(0, jsonObject.getInt("id"),
                    eText, 15, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "E");
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                    parentWidth, textParam4.height
            );
            layoutParams5.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewE.setLinesData(textParam4.lineList);
            textSelectViewE.setLayoutParams(layoutParams5);
            textSelectViewE.setChapterMode(mChapterMode);
            textSelectViewE.invalidate();
            textSelectViewE.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewE, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam5 = getWordLine(0, jsonObject.getInt("id"),
                    fText, 16, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "F");
            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(
                    parentWidth, textParam5.height
            );
            layoutParams6.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewF.setLinesData(textParam5.lineList);
            textSelectViewF.setLayoutParams(layoutParams6);
            textSelectViewF.setChapterMode(mChapterMode);
            textSelectViewF.invalidate();
            textSelectViewF.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewF, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam6 = getWordLine(0, jsonObject.getInt("id"),
                    gText, 17, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "G");
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(
                    parentWidth, textParam6.height
            );
            layoutParams7.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewG.setLinesData(textParam6.lineList);
            textSelectViewG.setLayoutParams(layoutParams7);
            textSelectViewG.setChapterMode(mChapterMode);
            textSelectViewG.invalidate();
            textSelectViewG.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewG, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            textSelectViewA.setIndex(101);
            textSelectViewB.setIndex(102);
            textSelectViewC.setIndex(103);
            textSelectViewD.setIndex(104);
            textSelectViewE.setIndex(105);
            textSelectViewF.setIndex(106);
            textSelectViewG.setIndex(107);
            // Views are registered only after every option has been read and laid out, so a
            // JSONException anywhere above leaves none of the seven in mSelectViews. Each call
            // appends them again, since the list is not cleared here.
            mSelectViews.add(textSelectViewA);
            mSelectViews.add(textSelectViewB);
            mSelectViews.add(textSelectViewC);
            mSelectViews.add(textSelectViewD);
            mSelectViews.add(textSelectViewE);
            mSelectViews.add(textSelectViewF);
            mSelectViews.add(textSelectViewG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the fifteen-option 461 layout from the first subject's "xx" array. Positions 0 to 14
     * match letters A to O, so the array needs at least fifteen entries.
     */
    private void showOptions461(int parentWidth) {
        try {
            JSONObject jsonObject = mSubjectList.get(0);
            int id = jsonObject.getInt("id");
            int num = jsonObject.getInt("num");
            JSONArray optionsArray = jsonObject.getJSONObject("daan").getJSONArray("xx");

            TextSelectView textSelectViewA = this.findViewById(R.id.tv_option_461_1);
            TextSelectView textSelectViewB = this.findViewById(R.id.tv_option_461_2);
            TextSelectView textSelectViewC = this.findViewById(R.id.tv_option_461_3);
            TextSelectView textSelectViewD = this.findViewById(R.id.tv_option_461_4);
            TextSelectView textSelectViewE = this.findViewById(R.id.tv_option_461_5);
            TextSelectView textSelectViewF = this.findViewById(R.id.tv_option_461_6);
            TextSelectView textSelectViewG = this.findViewById(R.id.tv_option_461_7);
            TextSelectView textSelectViewH = this.findViewById(R.id.tv_option_461_8);
            TextSelectView textSelectViewI = this.findViewById(R.id.tv_option_461_9);
            TextSelectView textSelectViewJ = this.findViewById(R.id.tv_option_461_10);
            TextSelectView textSelectViewK = this.findViewById(R.id.tv_option_461_11);
            TextSelectView textSelectViewL = this.findViewById(R.id.tv_option_461_12);
            TextSelectView textSelectViewM = this.findViewById(R.id.tv_option_461_13);
            TextSelectView textSelectViewN = this.findViewById(R.id.tv_option_461_14);
            TextSelectView textSelectViewO = this.findViewById(R.id.tv_option_461_15);

            // All fifteen views are registered before any is filled. They stay in mSelectViews
            // even if a later option entry is missing and the JSONException is caught.
            mSelectViews.add(textSelectViewA);
            mSelectViews.add(textSelectViewB);
            mSelectViews.add(textSelectViewC);
            mSelectViews.add(textSelectViewD);
            mSelectViews.add(textSelectViewE);
            mSelectViews.add(textSelectViewF);
            mSelectViews.add(textSelectViewG);
            mSelectViews.add(textSelectViewH);
            mSelectViews.add(textSelectViewI);
            mSelectViews.add(textSelectViewJ);
            mSelectViews.add(textSelectViewK);
            mSelectViews.add(textSelectViewL);
            mSelectViews.add(textSelectViewM);
            mSelectViews.add(textSelectViewN);
            mSelectViews.add(textSelectViewO);

            // Options sit two per row, so each takes half the parent width less 20dp. For example,
            // 1080px at 3px per dp gives 540 - 60 = 480px.
            int childWidth = parentWidth / 2 - DensityUtil.dpToPx(this, 20);
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewA, 0, "A");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewB, 1, "B");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewC, 2, "C");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewD, 3, "D");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewE, 4, "E");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewF, 5, "F");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewG, 6, "G");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewH, 7, "H");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewI, 8, "I");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewJ, 9, "J");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewK, 10, "K");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewL, 11, "L");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewM, 12, "M");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewN, 13, "N");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewO, 14, "O");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one item view from subjectItems[index], with text "name. subject" and a 20dp top
     * margin. Android's getJSONObject throws JSONException if index is out of range or the entry
     * is not an object.
     */
    private void initTextSelectViewItem(final int tmId, JSONArray subjectItems, final int width, final int tmNum, final TextSelectView textSelectView, final int index, final String tm) throws JSONException {
        final JSONObject jsonObject = subjectItems.getJSONObject(index);

        // The fourth argument is 31 + index, so consecutive items get word types 31, 32, 33 and so
        // on. The listener below tests the same 31 + index against 38, so changing the base here
        // changes which items are shifted.
        SelectTextParam params = getWordLine(0, tmId, jsonObject.getString("name") + ". " + jsonObject.getString("subject"), 31 + index, width, tmNum, tm);

        textSelectView.setLinesData(params.lineList);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);
        lineLayoutParams.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
        textSelectView.setLayoutParams(lineLayoutParams);
        textSelectView.setChapterMode(mChapterMode);
        textSelectView.setIndex(index);
        textSelectView.invalidate();

        textSelectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                // items past word type 38 sit in the second column, so shift the x position by one column width
                if (w != -1 && w != -2 && 31 + index > 38) {
                    w = w + width;
                }
                onSelectEvent461(findViewById(R.id.layout_text_selects_461), textSelectView, index, w, h, dotW, dotH, words, width, tmId);
            }
        });
    }

    /**
     * Shows the nt1 layout with one selectable stem per subject, and hides nt2. mSubjectList must
     * hold at least five entries. get(0) to get(4) throw IndexOutOfBoundsException on a shorter
     * list, and the catch below handles only JSONException.
     */
    private void showNewTypes6Options(final int width) {
        try {
            findViewById(R.id.layout_text_selects_nt1).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_text_selects_nt2).setVisibility(View.GONE);

            JSONObject jsonObject1 = mSubjectList.get(0);
            final int tmId1 = jsonObject1.getInt("id");
            String tigan1 = jsonObject1.getString("tigan");
            // Keeps only the text after the first full-width colon. If there is no colon, indexOf
            // gives -1, +1 makes it 0, and the whole string is kept.
            tigan1 = tigan1.substring(tigan1.indexOf("：") + 1);
            String tiganFy1 = mSubjectList.get(0).getString("tiganfy");
            String tiganFy2 = mSubjectList.get(1).getString("tiganfy");
            String tiganFy3 = mSubjectList.get(2).getString("tiganfy");
            String tiganFy4 = mSubjectList.get(3).getString("tiganfy");
            String tiganFy5 = mSubjectList.get(4).getString("tiganfy");

            TextView tvOption1Fy = (TextView) findViewById(R.id.tv_option_new_type1_fy1);
            tvOption1Fy.setText(tiganFy1);
            TextView tvOption2Fy = (TextView) findViewById(R.id.tv_option_new_type1_fy2);
            tvOption2Fy.setText(tiganFy2);
            TextView tvOption3Fy = (TextView) findViewById(R.id.tv_option_new_type1_fy3);
            tvOption3Fy.setText(tiganFy3);
            TextView tvOption4Fy = (TextView) findViewById(R.id.tv_option_new_type1_fy4);
            tvOption4Fy.setText(tiganFy4);
            TextView tvOption5Fy = (TextView) findViewById(R.id.tv_option_new_type1_fy5);
            tvOption5Fy.setText(tiganFy5);
            TextView tvOption6Fy = (TextView) findViewById(R.id.tv_option_new_type1_fy6);
            // nt1 uses only five slots, so the sixth and seventh translation views and their
            // selectable views are hidden.
            tvOption6Fy.setVisibility(View.GONE);
            TextView tvOption7Fy = (TextView) findViewById(R.id.tv_option_new_type1_fy7);
            tvOption7Fy.setVisibility(View.GONE);

            // One LayoutParams instance is shared by the five translation views: fixed width,
            // height wrapping its content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvOption1Fy.setLayoutParams(layoutParams);
            tvOption2Fy.setLayoutParams(layoutParams);
            tvOption3Fy.setLayoutParams(layoutParams);
            tvOption4Fy.setLayoutParams(layoutParams);
            tvOption5Fy.setLayoutParams(layoutParams);

            switchOptionsFyNt1();

            final TextSelectView optionNewType1 = (TextSelectView) findViewById(R.id.tv_option_new_type1);
            final TextSelectView optionNewType2 = (TextSelectView) findViewById(R.id.tv_option_new_type2);
            final TextSelectView optionNewType3 = (TextSelectView) findViewById(R.id.tv_option_new_type3);
            final TextSelectView optionNewType4 = (TextSelectView) findViewById(R.id.tv_option_new_type4);
            final TextSelectView optionNewType5 = (TextSelectView) findViewById(R.id.tv_option_new_type5);
            final TextSelectView optionNewType6 = (TextSelectView) findViewById(R.id.tv_option_new_type6);
            optionNewType6.setVisibility(View.GONE);
            final TextSelectView optionNewType7 = (TextSelectView) findViewById(R.id.tv_option_new_type7);
            optionNewType7.setVisibility(View.GONE);

            mSelectViews.add(optionNewType1);
            mSelectViews.add(optionNewType2);
            mSelectViews.add(optionNewType3);
            mSelectViews.add(optionNewType4);
            mSelectViews.add(optionNewType5);

            // All five stems share word type 10 and are told apart by the first argument, 0 to 4,
            // which matches their position in mSubjectList. Text wraps at width minus 65dp, but
            // the view itself is laid out at the full width.
            SelectTextParam params = getWordLine(0, jsonObject1.getInt("id"), tigan1, 10, width - DensityUtil.dpToPx(this, 65), jsonObject1.getInt("num"), null);
            optionNewType1.setLinesData(params.lineList);
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);
            lineLayoutParams.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            optionNewType1.setLayoutParams(lineLayoutParams);
            optionNewType1.setChapterMode(mChapterMode);
            optionNewType1.invalidate();

            // mLayoutNewTypes1Options is a field, so it is read when the event fires, not when the
            // listener is created. Whatever it holds at selection time is what the handler
            // receives.
            optionNewType1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, optionNewType1, index, w, h, dotW, dotH, words, width, tmId1);
                }
            });

            // Same steps as the first stem, for list positions 1 to 4. Each listener captures its
            // own view and tmId, so an event is reported against the stem that raised it.
            final JSONObject jsonObject2 = mSubjectList.get(1);
            final int tmId2 = jsonObject2.getInt("id");
            String tigan2 = jsonObject2.getString("tigan");
            tigan2 = tigan2.substring(tigan2.indexOf("：") + 1);

            params = getWordLine(1, jsonObject2.getInt("id"), tigan2, 10, width - DensityUtil.dpToPx(this, 65), jsonObject2.getInt("num"), null);
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);
            lineLayoutParams.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            optionNewType2.setLinesData(params.lineList);
            optionNewType2.setLayoutParams(lineLayoutParams);
            optionNewType2.setChapterMode(mChapterMode);
            optionNewType2.invalidate();

            optionNewType2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, optionNewType2, index, w, h, dotW, dotH, words, width, tmId2);
                }
            });

            final JSONObject jsonObject3 = mSubjectList.get(2);
            final int tmId3 = jsonObject3.getInt("id");
            String tigan3 = jsonObject3.getString("tigan");
            tigan3 = tigan3.substring(tigan3.indexOf("：") + 1);

            params = getWordLine(2, jsonObject3.getInt("id"), tigan3, 10, width - DensityUtil.dpToPx(this, 65), jsonObject3.getInt("num"), null);
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);
            lineLayoutParams.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            optionNewType3.setLinesData(params.lineList);
            optionNewType3.setLayoutParams(lineLayoutParams);
            optionNewType3.setChapterMode(mChapterMode);
            optionNewType3.invalidate();

            optionNewType3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, optionNewType3, index, w, h, dotW, dotH, words, width, tmId3);
                }
            });

            final JSONObject jsonObject4 = mSubjectList.get(3);
            final int tmId4 = jsonObject4.getInt("id");
            String tigan4 = jsonObject4.getString("tigan");
            tigan4 = tigan4.substring(tigan4.indexOf("：") + 1);

            params = getWordLine(3, jsonObject4.getInt("id"), tigan4, 10, width - DensityUtil.dpToPx(this, 65), jsonObject4.getInt("num"), null);
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);
            lineLayoutParams.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            optionNewType4.setLinesData(params.lineList);
            optionNewType4.setLayoutParams(lineLayoutParams);
            optionNewType4.setChapterMode(mChapterMode);
            optionNewType4.invalidate();

            optionNewType4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, optionNewType4, index, w, h, dotW, dotH, words, width, tmId4);
                }
            });

            final JSONObject jsonObject5 = mSubjectList.get(4);
            final int tmId5 = jsonObject5.getInt("id");
            String tigan5 = jsonObject5.getString("tigan");
            tigan5 = tigan5.substring(tigan5.indexOf("：") + 1);

            params = getWordLine(4, jsonObject5.getInt("id"), tigan5, 10, width - DensityUtil.dpToPx(this, 65), jsonObject5.getInt("num"), null);
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);
            lineLayoutParams.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            optionNewType5.setLinesData(params.lineList);
            optionNewType5.setLayoutParams(lineLayoutParams);
            optionNewType5.setChapterMode(mChapterMode);
            optionNewType5.invalidate();

            optionNewType5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, optionNewType5, index, w, h, dotW, dotH, words, width, tmId5);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the visibility of the seven nt2 translation views. It only toggles visibility; the
     * texts are filled by showNewTypes2Options.
     */
    private void switchOptionsFyNt2() {
        TextView tvOption1Fy = (TextView) findViewById(R.id.tv_option_nt2_1_fy);
        TextView tvOption2Fy = (TextView) findViewById(R.id.tv_option_nt2_2_fy);
        TextView tvOption3Fy = (TextView) findViewById(R.id.tv_option_nt2_3_fy);
        TextView tvOption4Fy = (TextView) findViewById(R.id.tv_option_nt2_4_fy);
        TextView tvOption5Fy = (TextView) findViewById(R.id.tv_option_nt2_5_fy);
        TextView tvOption6Fy = (TextView) findViewById(R.id.tv_option_nt2_6_fy);
        TextView tvOption7Fy = (TextView) findViewById(R.id.tv_option_nt2_7_fy);

        // Translations show only when mIsTranslate is set and mChapterMode is 1. Every other
        // combination hides all seven.
        if (mIsTranslate) {
            if (mChapterMode == 1) {
                tvOption1Fy.setVisibility(View.VISIBLE);
                tvOption2Fy.setVisibility(View.VISIBLE);
                tvOption3Fy.setVisibility(View.VISIBLE);
                tvOption4Fy.setVisibility(View.VISIBLE);
                tvOption5Fy.setVisibility(View.VISIBLE);
                tvOption6Fy.setVisibility(View.VISIBLE);
                tvOption7Fy.setVisibility(View.VISIBLE);
            } else {
                tvOption1Fy.setVisibility(View.GONE);
                tvOption2Fy.setVisibility(View.GONE);
                tvOption3Fy.setVisibility(View.GONE);
                tvOption4Fy.setVisibility(View.GONE);
                tvOption5Fy.setVisibility(View.GONE);
                tvOption6Fy.setVisibility(View.GONE);
                tvOption7Fy.setVisibility(View.GONE);
            }
        } else {
            tvOption1Fy.setVisibility(View.GONE);
            tvOption2Fy.setVisibility(View.GONE);
            tvOption3Fy.setVisibility(View.GONE);
            tvOption4Fy.setVisibility(View.GONE);
            tvOption5Fy.setVisibility(View.GONE);
            tvOption6Fy.setVisibility(View.GONE);
            tvOption7Fy.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the nt2 table from the first subject only. Its daan.xx array must hold at least seven
     * entries, mapped in order to options A to G and to slots 1 to 7. A shorter array makes
     * getJSONObject throw JSONException, which ends setup early through the catch below.
     */
    private void showNewTypes2Options(final int width) {
        try {
            final JSONObject jsonObject = mSubjectList.get(0);
            final int tmId = jsonObject.getInt("id");

            JSONObject daanObj = jsonObject.getJSONObject("daan");
            JSONArray daanXXArr = daanObj.getJSONArray("xx");

            JSONObject subObj = daanXXArr.getJSONObject(0);
            // Each option is labelled as "[name] subject". For example, name A with subject text
            // gives "[A] text".
            String tmA = "[" + subObj.getString("name") + "] ";
            String content = tmA + subObj.getString("subject");
            subObj = daanXXArr.getJSONObject(1);
            String tmB = "[" + subObj.getString("name") + "] ";
            String contentB = tmB + subObj.getString("subject");
            subObj = daanXXArr.getJSONObject(2);
            String tmC = "[" + subObj.getString("name") + "] ";
            String contentC = tmC + subObj.getString("subject");
            subObj = daanXXArr.getJSONObject(3);
            String tmD = "[" + subObj.getString("name") + "] ";
            String contentD = tmD + subObj.getString("subject");
            subObj = daanXXArr.getJSONObject(4);
            String tmE = "[" + subObj.getString("name") + "] ";
            String contentE = tmE + subObj.getString("subject");
            subObj = daanXXArr.getJSONObject(5);
            String tmF = "[" + subObj.getString("name") + "] ";
            String contentF = tmF + subObj.getString("subject");
            subObj = daanXXArr.getJSONObject(6);
            String tmG = "[" + subObj.getString("name") + "] ";
            String contentG = tmG + subObj.getString("subject");

            // The translations are read from the same daan.xx entries as the labels, so fanyiA
            // belongs to option A.
            String fanyiA = daanXXArr.getJSONObject(0).getString("fanyi");
            String fanyiB = daanXXArr.getJSONObject(1).getString("fanyi");
            String fanyiC = daanXXArr.getJSONObject(2).getString("fanyi");
            String fanyiD = daanXXArr.getJSONObject(3).getString("fanyi");
            String fanyiE = daanXXArr.getJSONObject(4).getString("fanyi");
            String fanyiF = daanXXArr.getJSONObject(5).getString("fanyi");
            String fanyiG = daanXXArr.getJSONObject(6).getString("fanyi");
            TextView tvOption1Fy = (TextView) findViewById(R.id.tv_option_nt2_1_fy);
            tvOption1Fy.setText(fanyiA);
            TextView tvOption2Fy = (TextView) findViewById(R.id.tv_option_nt2_2_fy);
            tvOption2Fy.setText(fanyiB);
            TextView tvOption3Fy = (TextView) findViewById(R.id.tv_option_nt2_3_fy);
            tvOption3Fy.setText(fanyiC);
            TextView tvOption4Fy = (TextView) findViewById(R.id.tv_option_nt2_4_fy);
            tvOption4Fy.setText(fanyiD);
            TextView tvOption5Fy = (TextView) findViewById(R.id.tv_option_nt2_5_fy);
            tvOption5Fy.setText(fanyiE);
            TextView tvOption6Fy = (TextView) findViewById(R.id.tv_option_nt2_6_fy);
            tvOption6Fy.setText(fanyiF);
            TextView tvOption7Fy = (TextView) findViewById(R.id.tv_option_nt2_7_fy);
            tvOption7Fy.setText(fanyiG);

            // Runs after the texts are set, so the visibility decision applies to filled views.
            switchOptionsFyNt2();

            final TextSelectView optionNewType1 = (TextSelectView) findViewById(R.id.tv_option_nt2_1);
            final TextSelectView optionNewType2 = (TextSelectView) findViewById(R.id.tv_option_nt2_2);
            final TextSelectView optionNewType3 = (TextSelectView) findViewById(R.id.tv_option_nt2_3);
            final TextSelectView optionNewType4 = (TextSelectView) findViewById(R.id.tv_option_nt2_4);
            final TextSelectView optionNewType5 = (TextSelectView) findViewById(R.id.tv_option_nt2_5);
            final TextSelectView optionNewType6 = (TextSelectView) findViewById(R.id.tv_option_nt2_6);
            final TextSelectView optionNewType7 = (TextSelectView) findViewById(R.id.tv_option_nt2_7);
            // This layout uses all seven slots, so slots 6 and 7 are made visible explicitly.
            optionNewType6.setVisibility(View.VISIBLE);
            optionNewType7.setVisibility(View.VISIBLE);

            final TableLayout tableLayout = (TableLayout) findViewById(R.id.layout_text_selects_nt2);

            final TableRow tableRow1 = (TableRow) findViewById(R.id.row_left0);
            final TableRow tableRow2 = (TableRow) findViewById(R.id.row_left1);
            final TableRow tableRow3 = (TableRow) findViewById(R.id.row_left2);
            final TableRow tableRow4 = (TableRow) findViewById(R.id.row_left3);
            final TableRow tableRow5 = (TableRow) findViewById(R.id.row_left4);
            final TableRow tableRow6 = (TableRow) findViewById(R.id.row_left5);
            final TableRow tableRow7 = (TableRow) findViewById(R.id.row_left6);

            // widthTmp is used both to wrap the option text and as the width handed to the
            // selection handler, so the two stay consistent. moreX is passed to the handler
            // unchanged for every row.
            final int widthTmp = width - DensityUtil.dpToPx(this, 190);
            final int moreX = DensityUtil.dpToPx(this, 170);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthTmp, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvOption1Fy.setLayoutParams(layoutParams);
            tvOption2Fy.setLayoutParams(layoutParams);
            tvOption3Fy.setLayoutParams(layoutParams);
            tvOption4Fy.setLayoutParams(layoutParams);
            tvOption5Fy.setLayoutParams(layoutParams);
            tvOption6Fy.setLayoutParams(layoutParams);
            tvOption7Fy.setLayoutParams(layoutParams);

            // Options A to G all use the same subject id and first argument 0, and get word types
            // 11 to 17 in letter order. The letter is passed as the last argument, whereas the nt1
            // stems pass null.
            SelectTextParam params = getWordLine(0, jsonObject.getInt("id"), content, 11, widthTmp, jsonObject.getInt("num"), "A");

            optionNewType1.setLinesData(params.lineList);

            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(widthTmp, params.height);
            optionNewType1.setLayoutParams(lineLayoutParams);
            optionNewType1.invalidate();

            // Each listener passes the table row of the option that fired, tableRow1 for A through
            // tableRow7 for G. Reordering the rows or views must keep this pairing.
            optionNewType1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes2(tableLayout, tableRow1, index, w, h, dotW, dotH, words, widthTmp, tmId, moreX);
                }
            });

            params = getWordLine(0, jsonObject.getInt("id"), contentB, 12, widthTmp, jsonObject.getInt("num"), "B");
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);

            optionNewType2.setLinesData(params.lineList);
            optionNewType2.setLayoutParams(lineLayoutParams);
            optionNewType2.invalidate();

            optionNewType2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes2(tableLayout, tableRow2, index, w, h, dotW, dotH, words, widthTmp, tmId, moreX);
                }
            });

            params = getWordLine(0, jsonObject.getInt("id"), contentC, 13, widthTmp, jsonObject.getInt("num"), "C");
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);

            optionNewType3.setLinesData(params.lineList);
            optionNewType3.setLayoutParams(lineLayoutParams);
            optionNewType3.invalidate();

            optionNewType3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes2(tableLayout, tableRow3, index, w, h, dotW, dotH, words, widthTmp, tmId, moreX);
                }
            });

            params = getWordLine(0, jsonObject.getInt("id"), contentD, 14, widthTmp, jsonObject.getInt("num"), "D");
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);

            optionNewType4.setLinesData(params.lineList);
            optionNewType4.setLayoutParams(lineLayoutParams);
            optionNewType4.invalidate();

            optionNewType4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes2(tableLayout, tableRow4, index, w, h, dotW, dotH, words, widthTmp, tmId, moreX);
                }
            });

            params = getWordLine(0, jsonObject.getInt("id"), contentE, 15, widthTmp, jsonObject.getInt("num"), "E");
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);

            optionNewType5.setLinesData(params.lineList);
            optionNewType5.setLayoutParams(lineLayoutParams);
            optionNewType5.invalidate();

            optionNewType5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes2(tableLayout, tableRow5, index, w, h, dotW, dotH, words, widthTmp, tmId, moreX);
                }
            });

            params = getWordLine(0, jsonObject.getInt("id"), contentF, 16, widthTmp, jsonObject.getInt("num"), "F");
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);

            optionNewType6.setLinesData(params.lineList);
            optionNewType6.setLayoutParams(lineLayoutParams);
            optionNewType6.invalidate();

            optionNewType6.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes2(tableLayout, tableRow6, index, w, h, dotW, dotH, words, widthTmp, tmId, moreX);
                }
            });

            params = getWordLine(0, jsonObject.getInt("id"), contentG, 17, widthTmp, jsonObject.getInt("num"), "G");
            lineLayoutParams = new LinearLayout.LayoutParams(width, params.height);

            optionNewType7.setLinesData(params.lineList);
            optionNewType7.setLayoutParams(lineLayoutParams);
            optionNewType7.invalidate();

            optionNewType7.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int index, float w, float h, float dotW, float dotH, List<Word> words) {
                    onSelectEventNewTypes2(tableLayout, tableRow7, index, w, h, dotW, dotH, words, widthTmp, tmId, moreX);
                }
            });

            // The values 101 to 107 differ from the position-based indices that
            // initTextSelectViewItem assigns.
            optionNewType1.setIndex(101);
            optionNewType2.setIndex(102);
            optionNewType3.setIndex(103);
            optionNewType4.setIndex(104);
            optionNewType5.setIndex(105);
            optionNewType6.setIndex(106);
            optionNewType7.setIndex(107);

            // All seven option views are appended. nt1 registers only its five visible ones.
            mSelectViews.add(optionNewType1);
            mSelectViews.add(optionNewType2);
            mSelectViews.add(optionNewType3);
            mSelectViews.add(optionNewType4);
            mSelectViews.add(optionNewType5);
            mSelectViews.add(optionNewType6);
            mSelectViews.add(optionNewType7);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs at least five entries in mSubjectList; get(0) to get(4) throw if fewer are present.
     * Shows the nt2 table and hides the nt1 layout so only one layout is visible.
     */
    private void addSubjectViewNewTypes2() throws JSONException {
        // Each view gets this fixed width. The same value is passed as pWidth so the popup is
        // clamped to it.
        int pWidth = DensityUtil.dpToPx(this, 110);
        final TableLayout tableLayout = findViewById(R.id.layout_text_selects_nt2);
        tableLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_text_selects_nt1).setVisibility(View.GONE);
        final TableRow row1 = findViewById(R.id.row_left1);
        final TableRow row2 = findViewById(R.id.row_left2);
        final TableRow row3 = findViewById(R.id.row_left3);
        final TableRow row4 = findViewById(R.id.row_left4);
        final TableRow row5 = findViewById(R.id.row_left5);

        final TextSelectView textSelectView1 = findViewById(R.id.tv_subject_nt2_1);
        final JSONObject jsonObject1 = mSubjectList.get(0);
        String tigan1 = getTigan(jsonObject1);
        final int id1 = jsonObject1.getInt("id");
        // The view's height comes from the laid-out lines, so the layout params below must use
        // textParam.height rather than a fixed value.
        SelectTextParam textParam = getWordLine(0, id1, tigan1, 10, pWidth, jsonObject1.getInt("num"), null);
        textSelectView1.setLinesData(textParam.lineList);
        textSelectView1.setLayoutParams(new LinearLayout.LayoutParams(pWidth, textParam.height));
        textSelectView1.setChapterMode(mChapterMode);
        textSelectView1.invalidate();
        textSelectView1.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                // The view's own row is passed so the handler can add the row's offset when
                // placing the popup.
                onSelectEventNewTypes2(tableLayout, row1, index, x, y, w, h, words, pWidth, id1, -1);
            }
        });
        // All five views get index 100. The handlers skip refreshing any view whose index equals
        // the event's index, so these five are only cleared together.
        textSelectView1.setIndex(100);
        mSelectViews.add(textSelectView1);


        final TextSelectView textSelectView2 = findViewById(R.id.tv_subject_nt2_2);
        final JSONObject jsonObject2 = mSubjectList.get(1);
        String tigan2 = getTigan(jsonObject2);
        final int id2 = jsonObject2.getInt("id");
        SelectTextParam finalTextParam2 = getWordLine(1, id2, tigan2, 10, pWidth, jsonObject2.getInt("num"), null);
        textSelectView2.setLinesData(finalTextParam2.lineList);
        textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(pWidth, finalTextParam2.height));
        textSelectView2.setChapterMode(mChapterMode);
        textSelectView2.invalidate();
        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                onSelectEventNewTypes2(tableLayout, row2, index, x, y, w, h, words, pWidth, id2, -1);
            }
        });
        textSelectView2.setIndex(100);
        mSelectViews.add(textSelectView2);

        final TextSelectView textSelectView3 = findViewById(R.id.tv_subject_nt2_3);
        final JSONObject jsonObject3 = mSubjectList.get(2);
        String tigan3 = getTigan(jsonObject3);
        final int id3 = jsonObject3.getInt("id");
        SelectTextParam finalTextParam3 = getWordLine(2, id3, tigan3, 10, pWidth, jsonObject3.getInt("num"), null);
        textSelectView3.setLinesData(finalTextParam3.lineList);
        textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(pWidth, finalTextParam3.height));
        textSelectView3.setChapterMode(mChapterMode);
        textSelectView3.invalidate();
        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                onSelectEventNewTypes2(tableLayout, row3, index, x, y, w, h, words, pWidth, id3, -1);
            }
        });
        textSelectView3.setIndex(100);
        mSelectViews.add(textSelectView3);

        final TextSelectView textSelectView4 = findViewById(R.id.tv_subject_nt2_4);
        final JSONObject jsonObject4 = mSubjectList.get(3);
        String tigan4 = getTigan(jsonObject4);
        final int id4 = jsonObject4.getInt("id");
        SelectTextParam finalTextParam4 = getWordLine(3, id4, tigan4, 10, pWidth, jsonObject4.getInt("num"), null);
        textSelectView4.setLinesData(finalTextParam4.lineList);
        textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(pWidth, finalTextParam4.height));
        textSelectView4.setChapterMode(mChapterMode);
        textSelectView4.invalidate();
        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                onSelectEventNewTypes2(tableLayout, row4, index, x, y, w, h, words, pWidth, id4, -1);
            }
        });
        textSelectView4.setIndex(100);
        mSelectViews.add(textSelectView4);

        final TextSelectView textSelectView5 = findViewById(R.id.tv_subject_nt2_5);
        final JSONObject jsonObject5 = mSubjectList.get(4);
        String tigan5 = getTigan(jsonObject5);
        final int id5 = jsonObject5.getInt("id");
        SelectTextParam finalTextParam5 = getWordLine(4, id4, tigan5, 10, pWidth, jsonObject5.getInt("num"), null);
        textSelectView5.setLinesData(finalTextParam5.lineList);
        textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(pWidth, finalTextParam5.height));
        textSelectView5.setChapterMode(mChapterMode);
        textSelectView5.invalidate();
        textSelectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                onSelectEventNewTypes2(tableLayout, row5, index, x, y, w, h, words, pWidth, id5, -1);
            }
        });
        textSelectView5.setIndex(100);
        mSelectViews.add(textSelectView5);
    }

    // Returns the question stem up to the full-width opening parenthesis.
    private String getTigan(JSONObject jsonObject) {
        String tigan;
        try {
            tigan = jsonObject.getString("tigan");
        } catch (JSONException e) {
            e.printStackTrace();
            tigan = null;
        }
        return tigan.substring(0, tigan.indexOf("\uff08"));
    }


    /**
     * x carries sentinels. -1 clears the selection and hides the popup, and -2 is a tap on a word
     * that opens the word dialog. Any other value is a selection position used to place the popup.
     */
    private void onSelectEvent(SubjectView layout, View line, int index, float x, float y, float w, float h, List<Word> words, int pWidth, int id) {
        mSelectWords = words;
        // Clears the selection in every other view so only one selection is shown across the
        // screen.
        for(TextSelectView tv : mSelectViews){
            if(tv.getIndex() != index){
                tv.refresh();
            }
        }
        if (x != -1 && x != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }
        if (x == -2) {
            if (wordDialog != null) {
                // A second tap on the word whose dialog is open keeps that dialog. If it was
                // already closed, the reference is dropped so the next tap builds a new one.
                if (wordDialog.getWord().text.equals(words.get(0).text)) {
                    if (!wordDialog.isShowing()) {
                        wordDialog = null;
                    }
                    return;
                } else {
                    // Tapping a different word closes the old dialog before a new one replaces it,
                    // so two dialogs never stay open.
                    wordDialog.dismiss();
                }
            }
            wordDialog = new WordDialog(this);
            if (words != null && words.size() > 0) {
                wordDialog.setWord(words.get(0), mPid, id,index);
                wordDialog.show();
            }
            return;
        }
        int top = layout.getTop() + line.getTop();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        // The popup is 180dp wide in chapter mode 1 and 236dp in any other mode. Its height is
        // taken as 70dp for the fit test below.
        int popWidth = DensityUtil.dpToPx(this, mChapterMode == 1 ? 180 : 236);
        params.width = popWidth;
        int popHeight = DensityUtil.dpToPx(this, 70);

        // Moves the anchor 50dp to the right. onSelectEventNewTypes1 uses x as given.
        x += DensityUtil.dpToPx(this, 50);

        int newX;
        // Pins the popup's right edge to pWidth when it would overflow. For example, at 3 px/dp
        // popWidth is 540; with pWidth 1080 and x 700, newX becomes 540.
        if (x + popWidth > pWidth) {
            newX = pWidth - popWidth;
        } else {
            newX = (int) x;
        }
        int newY;

        // If there is not enough room above the selection, the popup goes below it, offset by w
        // plus 30 px, and the top triangle is shown instead of the bottom one.
        if (top + y - popHeight < 0) {
            newY = (int) w + 30 + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            // The triangle's left margin is x - newX so it points at the selection, but it is
            // never less than 10dp. In the example above the margin is 160 px.
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(p);
        } else {
            // When there is room above, the popup's top sits 50dp above y.
            newY = (int) (y - DensityUtil.dpToPx(this, 50)) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(p);
        }
        // The popup's position is set through its RelativeLayout margins, so its parent must be a
        // RelativeLayout for this cast to hold.
        params.setMargins(newX, newY, 0, 0);
        mPopOperationLayout.setLayoutParams(params);
    }

    /**
     * Same flow as onSelectEvent, but the anchor layout is a LinearLayout.
     */
    private void onSelectEventWxtk(LinearLayout layout, View line, int index, float x, float y, float w, float h, List<Word> words, int pWidth, int id) {
        mSelectWords = words;
        for(TextSelectView tv : mSelectViews){
            if(tv.getIndex() != index){
                tv.refresh();
            }
        }
        if (x != -1 && x != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }
        if (x == -2) {
            if (wordDialog != null) {
                if (wordDialog.getWord().text.equals(words.get(0).text)) {
                    if (!wordDialog.isShowing()) {
                        wordDialog = null;
                    }
                    return;
                } else {
                    wordDialog.dismiss();
                }
            }
            wordDialog = new WordDialog(this);
            if (words != null && words.size() > 0) {
                wordDialog.setWord(words.get(0), mPid, id,index);
                wordDialog.show();
            }
            return;
        }
        int top = layout.getTop() + line.getTop();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        int popWidth = DensityUtil.dpToPx(this, mChapterMode == 1 ? 180 : 236);
        params.width = popWidth;
        int popHeight = DensityUtil.dpToPx(this, 70);

        x += DensityUtil.dpToPx(this, 50);

        int newX;
        if (x + popWidth > pWidth) {
            newX = pWidth - popWidth;
        } else {
            newX = (int) x;
        }
        int newY;

        if (top + y - popHeight < 0) {
            newY = (int) w + 30 + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(p);
        } else {
            newY = (int) (y - DensityUtil.dpToPx(this, 50)) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(p);
        }
        params.setMargins(newX, newY, 0, 0);
        mPopOperationLayout.setLayoutParams(params);
    }

    /**
     * Same sentinel handling as onSelectEvent. A -2 tap on a word of type 22 selects a question
     * instead of opening the word dialog, and layout may be null.
     */
    private void onSelectEventNewTypes1(LinearLayout layout, View line, int index, float x, float y, float w, float h, List<Word> words, int pWidth, int id) {
        mSelectWords = words;
        for(TextSelectView tv : mSelectViews){
            if(tv.getIndex() != index){
                tv.refresh();
            }
        }
        if (x != -1 && x != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }
        if (x == -2) {
            // Reads mSelectWords, which was set to words just above, so this is the first tapped
            // word.
            Word word = mSelectWords.get(0);
            if (word.wordType == 22) {
                try {
                    int num = mSubjectList.get(0).getInt("num");
                    // tmNum is an absolute question number. Subtracting the first subject's num
                    // gives a list index; for example, num 21 and tmNum 23 give index 2.
                    mTmIndex = word.tmNum - num;
                    // Only chapter type 9 acts on the tap. Subtypes 1 and 4 open the analysis in
                    // mode 1 and otherwise load that subject. Subtype 6 acts only in mode 1, and
                    // other subtypes do nothing.
                    if (mChapterType == 9) {
                        switch (mChapterSubType) {
                            case 1:
                            case 4:
                                if (mChapterMode == 1) {
                                    openTmAnaNewType1(mSubjectList.get(mTmIndex));
                                } else {
                                    setNewTypeSubjectData(mTmIndex);
                                }
                                break;
                            case 6:
                                if (mChapterMode == 1) {
                                    openTmAnaNewType1(mSubjectList.get(mTmIndex));
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (wordDialog != null) {
                    if (wordDialog.getWord().text.equals(words.get(0).text)) {
                        if (!wordDialog.isShowing()) {
                            wordDialog = null;
                        }
                        return;
                    } else {
                        wordDialog.dismiss();
                    }
                }
                wordDialog = new WordDialog(this);
                if (words != null && words.size() > 0) {
                    wordDialog.setWord(words.get(0), mPid, id,index);
                    wordDialog.show();
                }
            }
            return;
        }
        int top0 = 0;
        int top1 = 0;
        // With no layout, only the line's own top is used as the vertical offset.
        if (layout != null) {
            top0 = layout.getTop();
            top1 = line.getTop();
        } else {
            top1 = line.getTop();
        }
        int top = top0 + top1;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        int popWidth = DensityUtil.dpToPx(this, mChapterMode == 1 ? 180 : 236);
        params.width = popWidth;
        int popHeight = DensityUtil.dpToPx(this, 70);

        // Unlike the other handlers, x is not shifted by 50dp here before clamping.
        int newX;
        if (x + popWidth > pWidth) {
            newX = pWidth - popWidth;
        } else {
            newX = (int) x;
        }
        int newY;
        if (top + y - popHeight < 0) {
            newY = (int) w + 30 + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(p);
        } else {
            // Raises the popup 60dp with a layout and 50dp without one.
            newY = (int) (y - (layout != null ? DensityUtil.dpToPx(this, 60) : DensityUtil.dpToPx(this, 50))) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(p);
        }
        params.setMargins(newX, newY, 0, 0);
        mPopOperationLayout.setLayoutParams(params);
    }

    //用户选择文字触发
    private void onSelectEventNewTypes2(TableLayout tableLayout, TableRow tableRow, int index, float x, float y, float lineHeight, float viewHeight, List<Word> words, int updateUndersocre, int updateNote, int tdx) {
        mSelectWords = words;
        // Every view except the one at this index is refreshed.
        for (TextSelectView view : mSelectViews) {
            if (view.getIndex() != index) {
                view.refresh();
            }
        }
        // -1 and -2 both hide the operation popup; any other x positions it at the selection
        // below.
        if (x == -1 || x == -2) {
            mPopOperationLayout.setVisibility(View.GONE);
        } else {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        }

        // x == -2 needs a non-empty words list, because its first entry is read straight away.
        if (x == -2) {
            if (words.get(0).wordType == 22) {
                try {
                    int minTm = mSubjectList.get(0).getInt("num");
                    // Subjects are looked up by their offset from the first subject's num, so
                    // tmNum 24 with a first num of 21 gives index 3. If the JSON read fails,
                    // control falls through to the word dialog below.
                    mTmIndex = words.get(0).tmNum - minTm;
                    closeAllRightLayout();
                    openTmAnaNewType1(mSubjectList.get(mTmIndex));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A tap on the word the current dialog already holds does not open a second dialog. If
            // that dialog has been closed, the reference is dropped so the next tap on the same
            // word opens a fresh one.
            if (wordDialog != null) {
                if (wordDialog.getWord().text.equals(words.get(0).text)) {
                    if (!wordDialog.isShowing()) {
                        wordDialog = null;
                    }
                    return;
                } else {
                    // A different word: the old dialog is dismissed before it is replaced, so only
                    // one stays on screen.
                    wordDialog.dismiss();
                }
            }


            wordDialog = new WordDialog(this);
            if (words != null && words.size() > 0) {
                wordDialog.setWord(words.get(0), mPid, updateNote, index);
                wordDialog.show();
            }

        } else {
            // A tdx of -1 means no extra horizontal offset.
            if (tdx != -1) {
                x += tdx;
            }
            int lo = (int) x;

            int tbLayoutWidth = this.mLayoutNewTypes1Options.getWidth();
            // The summed tops give the row's vertical offset within the popup's parent, and the
            // popup is positioned against that offset.
            int tbLayoutHeight = tableLayout.getTop() + tableRow.getTop() + this.mLayoutNewTypes1Options.getTop();

            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
            // The popup is 180dp wide, or 236dp when mChapterMode is not 1.
            int lw = DensityUtil.dpToPx(this, 180);

            if (mChapterMode != 1) {
                lw = DensityUtil.dpToPx(this, 236);
            }
            flp.width = lw;
            int ly;
            int toIpadding = DensityUtil.dpToPx(this, 70);
            // Keeps the popup inside the container: with width 1080, lw 540 and x 700, the left
            // margin becomes 540 instead of 700.
            if (lw + x > tbLayoutWidth) {
                lo = tbLayoutWidth - lw;
            }
            // If the popup would rise above the top edge (less than 70dp of room), it is placed
            // below the line with the top triangle; otherwise it sits above with the bottom
            // triangle.
            if (tbLayoutHeight + y - toIpadding < 0) {
                ly = (int) lineHeight + 30 + tbLayoutHeight;
                mTopTriangleView.setVisibility(View.VISIBLE);
                mBottomTriangleView.setVisibility(View.GONE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
                // The triangle points at x relative to the popup's left edge, but never less than
                // 10dp in: x 700 with lo 540 gives a margin of 160.
                if ((int) x > lo) {
                    int txl = DensityUtil.dpToPx(this, 10);
                    int ty = (int) x - lo;
                    if (ty > txl) {
                        txl = ty;
                    }
                    llp.setMargins(txl, 0, 0, 0);
                } else {
                    llp.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mTopTriangleView.setLayoutParams(llp);

            } else {
                if (tableLayout != null) {
                    // The popup is lifted 60dp above y when the row sits in a table and 50dp when
                    // it does not.
                    ly = (int) (y - DensityUtil.dpToPx(this, 60)) + tbLayoutHeight;
                } else {
                    ly = (int) (y - DensityUtil.dpToPx(this, 50)) + tbLayoutHeight;
                }
                mTopTriangleView.setVisibility(View.GONE);
                mBottomTriangleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
                if ((int) x > lo) {
                    int txl = DensityUtil.dpToPx(this, 10);
                    int ty = (int) x - lo;
                    if (ty > txl) {
                        txl = ty;
                    }
                    llp.setMargins(txl, 0, 0, 0);

                } else {
                    llp.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mBottomTriangleView.setLayoutParams(llp);
            }
            flp.setMargins(lo, ly, 0, 0);
            mPopOperationLayout.setLayoutParams(flp);
        }
    }

    //用户选择文字触发
    private void onSelectEvent461(LinearLayout linearLayout, TextSelectView textSelectView, int index, float x, float y, float lineHeight, float viewHeight, List<Word> words, int updateUndersocre, int updateNote) {
        mSelectWords = words;
        for (TextSelectView view : mSelectViews) {
            if (view.getIndex() != index) {
                view.refresh();
            }
        }
        if (x == -1 || x == -2) {
            mPopOperationLayout.setVisibility(View.GONE);
        } else {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        }

        if (x == -2) {
            if (wordDialog != null) {

                if (wordDialog.getWord().text.equals(words.get(0).text)) {
                    if (!wordDialog.isShowing()) {
                        wordDialog = null;
                    }
                    return;
                } else {
                    wordDialog.dismiss();
                }
            }


            wordDialog = new WordDialog(this);
            if (words != null && words.size() > 0) {
                wordDialog.setWord(words.get(0), mPid, updateNote, index);
                wordDialog.show();
            }

        } else {
            // Same placement as onSelectEventNewTypes2, but without the tdx offset and without the
            // jump to subject analysis.
            int lo = (int) x;
            int tbLayoutWidth = this.mLayoutNewTypes1Options.getWidth();
            int tbLayoutHeight = textSelectView.getTop() + linearLayout.getTop() + this.mLayoutNewTypes1Options.getTop();
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
            int lw = DensityUtil.dpToPx(this, 180);

            if (mChapterMode != 1) {
                lw = DensityUtil.dpToPx(this, 236);
            }
            flp.width = lw;
            int ly;
            int toIpadding = DensityUtil.dpToPx(this, 70);
            if (lw + x > tbLayoutWidth) {
                lo = tbLayoutWidth - lw;
            }
            if (tbLayoutHeight + y - toIpadding < 0) {
                ly = (int) lineHeight + 30 + tbLayoutHeight;
                mTopTriangleView.setVisibility(View.VISIBLE);
                mBottomTriangleView.setVisibility(View.GONE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
                if ((int) x > lo) {
                    int txl = DensityUtil.dpToPx(this, 10);
                    int ty = (int) x - lo;
                    if (ty > txl) {
                        txl = ty;
                    }
                    llp.setMargins(txl, 0, 0, 0);
                } else {
                    llp.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mTopTriangleView.setLayoutParams(llp);

            } else {
                if (linearLayout != null) {
                    ly = (int) (y - DensityUtil.dpToPx(this, 60)) + tbLayoutHeight;
                } else {
                    ly = (int) (y - DensityUtil.dpToPx(this, 50)) + tbLayoutHeight;
                }
                mTopTriangleView.setVisibility(View.GONE);
                mBottomTriangleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
                if ((int) x > lo) {
                    int txl = DensityUtil.dpToPx(this, 10);
                    int ty = (int) x - lo;
                    if (ty > txl) {
                        txl = ty;
                    }
                    llp.setMargins(txl, 0, 0, 0);

                } else {
                    llp.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mBottomTriangleView.setLayoutParams(llp);
            }
            flp.setMargins(lo, ly, 0, 0);
            mPopOperationLayout.setLayoutParams(flp);
        }
    }


    private SelectTextParam getWordLine(int pIndex, int updateUndersocre, String currItemString, int optionType, int size, int tmIndex, String itemOption) throws JSONException {
        List<WordLine> wordLines = new ArrayList<>();
        List<Word> words = new ArrayList<>();

        int lH = DensityUtil.lineHeight(this);
        WordLine wordLine = new WordLine();
        // Splitting on single spaces turns a double space into an empty word, which is still
        // measured and placed.
        String[] strs = currItemString.split(" ");
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        float currWidth = 0;

        // In chapter type 9 with no option, a 30dp number badge (type 22) leads the text. Option
        // type 10 instead leads with a "N." label. Either prefix has index -1 and counts toward
        // the first line's width.
        if (mChapterType == 9 && itemOption == null) {
            Word word = new Word();
            word.isRight = isRight(pIndex);
            word.isAnswer = isAnswer(pIndex);
            word.tmNum = tmIndex;
            if (word.isAnswer && mChapterMode != 2) {
                JSONObject dataJson = mSubjectList.get(pIndex);
                word.text = String.valueOf(tmIndex);
            } else {
                word.text = String.valueOf(tmIndex);
            }
            word.pIndex = pIndex;
            word.index = -1;
            word.isCollect = false;
            word.isPoint = false;
            word.wordType = 22;
            word.width = DensityUtil.dpToPx(this, 30);
            word.isNote = false;
            word.isMark = false;
            currWidth += word.width;
            words.add(word);
        } else if (optionType == 10) {
            Word word = new Word();
            word.text = tmIndex + ".";
            word.pIndex = pIndex;
            word.index = -1;
            word.isCollect = false;
            word.isPoint = false;
            word.wordType = 0;
            word.width = paint.measureText(word.text) + 20;
            currWidth += word.width;
            word.isNote = false;
            word.isMark = false;
            words.add(word);
        }

        for (int i = 0; i < strs.length; i++) {
            String itemText = strs[i];

            Word word = new Word();
            word.text = itemText;
            word.pIndex = pIndex;
            word.index = i;
            if (mChapterType == 9) {
                // Chapter type 9 turns the option type into a letter from optionType - 11; other
                // chapters use optionType directly.
                word.isCollect = isCollect(updateUndersocre, num2CharNewType(optionType - 11), i);
            } else {
                word.isCollect = isCollect(updateUndersocre, num2Char(optionType), i);
            }
            word.isPoint = false;
            word.wordType = optionType;
            // Each word reserves 20px beyond its measured text width.
            word.width = paint.measureText(word.text) + 20;
            word.tmNum = tmIndex;
            word.option = itemOption;
            // If note or mark lookup fails, the word keeps its default flags and is still laid
            // out.
            try {
                word.isNote = isNote(word, mMarkJSONArray, mPid);
                word.isMark = isMark(word, mMarkJSONArray, mPid);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            words.add(word);
            // A word that would overflow is taken back off, i is stepped back so the same word is
            // tried again on a fresh line, and the finished line is stored. The word.width < size
            // guard keeps a word wider than the whole row on the current line; without it that
            // word would be retried forever.
            if (currWidth + word.width > size && word.width < size) {
                lH = lH + DensityUtil.lineHeight(this);
                words.remove(words.size() - 1);
                i = i - 1;
                wordLine.wordsData.addAll(words);
                words.clear();
                wordLines.add(wordLine);
                wordLine = new WordLine();
                currWidth = 0;
            } else {
                currWidth = currWidth + word.width;
            }
        }
        if (words.size() > 0) {
            wordLine.wordsData.addAll(words);
            words.clear();
            wordLines.add(wordLine);
        }

        SelectTextParam textParam = new SelectTextParam();
        textParam.lineList = wordLines;
        // The height counts every line: it starts at one line height and each break adds one, so
        // text that wraps twice gives 3 × lineHeight.
        textParam.height = lH;
        return textParam;
    }

    private void getWordLineSort(JSONArray jsonArray, int size, int index, LinearLayout mLayoutNewTypes1Options, Context mActivity) throws JSONException {
        List<WordLine> wordLines = new ArrayList<>();
        List<Word> words = new ArrayList<>();

        int lH = DensityUtil.lineHeight(this);
        WordLine wordLine = new WordLine();
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        float currWidth = 0;

        int tempIndex = 0;
        for (int n = 0; n < jsonArray.length(); n++) {
            JSONObject tmjsonObject = jsonArray.getJSONObject(n);
            int kf = tmjsonObject.getInt("state");
            // Only entries whose state is 1 are laid out; all others are skipped without affecting
            // tempIndex.
            if (kf == 1) {
                String xz = tmjsonObject.getString("name");
                // A name without ">" but with "." takes its number from the text before the first
                // ".", so "3.abc" gives 3. Integer.valueOf throws NumberFormatException if that
                // prefix is not digits.
                if (xz.indexOf(">") == -1 && xz.indexOf(".") != -1) {
                    int tmIndex = Integer.valueOf(xz.substring(0, xz.indexOf(".")));

                    Word word = new Word();
                    word.pIndex = tempIndex;
                    word.index = 0;
                    word.isCollect = false;
                    word.isPoint = false;
                    word.wordType = 22;
                    word.isRight = isRight(0);
                    word.isAnswer = isAnswer(0);
                    word.text = String.valueOf(tmIndex);
                    word.width = DensityUtil.dpToPx(mActivity, 30);
                    word.tmNum = tmIndex;
                    word.option = "T";
                    word.isNote = false;
                    word.isMark = false;
                    words.add(word);

                    // The same wrap rule as in getWordLine, but n is stepped back, so the whole
                    // JSON entry runs again on a fresh line.
                    if (currWidth + word.width > size && word.width < size) {
                        lH = lH + DensityUtil.lineHeight(this);
                        words.remove(words.size() - 1);
                        n = n - 1;
                        wordLine.wordsData.addAll(words);
                        words.clear();
                        wordLines.add(wordLine);
                        wordLine = new WordLine();
                        currWidth = 0;
                    } else {
                        currWidth = currWidth + word.width;

                        Word mword = new Word();
                        mword.text = "___—>";
                        mword.pIndex = tempIndex;
                        mword.index = 0;
                        mword.isCollect = false;
                        mword.isPoint = false;
                        mword.wordType = 1;
                        mword.width = paint.measureText(mword.text) + 20;
                        mword.tmNum = tmIndex;
                        mword.option = "T";
                        mword.isNote = false;
                        mword.isMark = false;
                        words.add(mword);

                        if (currWidth + mword.width > size && mword.width < size) {
                            lH = lH + DensityUtil.lineHeight(this);
                            words.remove(words.size() - 1);
                            n = n - 1;
                            wordLine.wordsData.addAll(words);
                            words.clear();
                            wordLines.add(wordLine);
                            wordLine = new WordLine();
                            currWidth = 0;
                        } else {
                            currWidth = currWidth + mword.width;
                            // tempIndex only advances once both the number and its arrow are
                            // placed, so pIndex counts placed entries rather than JSON positions.
                            tempIndex++;
                        }
                    }
                } else if (xz.indexOf(">") != -1 && xz.indexOf(".") != -1) {
                    // With ">" the number lies between ">" and the first ".", so "x>12.y" gives
                    // 12.
                    int tmIndex = Integer.valueOf(xz.substring(xz.indexOf(">") + 1, xz.indexOf(".")));

                    Word word = new Word();
                    word.pIndex = tempIndex;
                    word.index = 0;
                    word.isCollect = false;
                    word.isPoint = false;
                    word.wordType = 22;
                    word.isRight = isRight(tempIndex);
                    word.isAnswer = isAnswer(tempIndex);
                    // Once answered, the badge shows the user's chosen option from user_answer
                    // instead of the number.
                    if (word.isAnswer) {
                        JSONObject dataJson = mSubjectList.get(tempIndex);
                        word.text = num2CharNewType(dataJson.getInt("user_answer"));
                    } else {
                        word.text = String.valueOf(tmIndex);
                    }
                    word.width = DensityUtil.dpToPx(mActivity, 30);
                    word.tmNum = tmIndex;
                    word.option = "T";
                    word.isNote = false;
                    word.isMark = false;
                    words.add(word);

                    if (currWidth + word.width > size && word.width < size) {
                        lH = lH + DensityUtil.lineHeight(this);
                        words.remove(words.size() - 1);
                        n = n - 1;
                        wordLine.wordsData.addAll(words);
                        words.clear();
                        wordLines.add(wordLine);
                        wordLine = new WordLine();
                        currWidth = 0;
                    } else {
                        currWidth = currWidth + word.width;

                        Word mword = new Word();
                        // The entry at position length - 2 gets no trailing arrow; every other
                        // entry does.
                        if (n == jsonArray.length() - 2) {
                            mword.text = "___";
                        } else {
                            mword.text = "___—>";
                        }
                        mword.pIndex = tempIndex;
                        mword.index = 0;
                        mword.isCollect = false;
                        mword.isPoint = false;
                        mword.wordType = 1;
                        mword.width = paint.measureText(mword.text) + 20;
                        mword.tmNum = tmIndex;
                        mword.option = "T";
                        mword.isNote = false;
                        mword.isMark = false;
                        words.add(mword);

                        if (currWidth + mword.width > size && mword.width < size) {
                            lH = lH + DensityUtil.lineHeight(this);
                            words.remove(words.size() - 1);
                            n = n - 1;
                            wordLine.wordsData.addAll(words);
                            words.clear();
                            wordLines.add(wordLine);
                            wordLine = new WordLine();
                            currWidth = 0;
                        } else {
                            currWidth = currWidth + mword.width;
                            tempIndex++;
                        }
                    }
                } else {
                    Word word = new Word();
                    if (n == jsonArray.length() - 2) {
                        // indexOf(">") is -1 when there is no ">", so the +1 makes the substring
                        // start at 0 and keep the whole name.
                        word.text = xz.substring(xz.indexOf(">") + 1);
                    } else {
                        word.text = xz.substring(xz.indexOf(">") + 1) + " —>";
                    }
                    word.pIndex = tempIndex;
                    word.index = 0;
                    word.isCollect = false;
                    word.isPoint = false;
                    word.wordType = 1;
                    word.width = paint.measureText(word.text) + 20;
                    word.tmNum = 0;
                    word.option = "T";
                    word.isNote = false;
                    word.isMark = false;
                    words.add(word);

                    if (currWidth + word.width > size && word.width < size) {
                        lH = lH + DensityUtil.lineHeight(this);
                        words.remove(words.size() - 1);
                        n = n - 1;
                        wordLine.wordsData.addAll(words);
                        words.clear();
                        wordLines.add(wordLine);
                        wordLine = new WordLine();
                        currWidth = 0;
                    } else {
                        currWidth = currWidth + word.width;
                    }

                }
            }
        }
        if (words.size() > 0) {
            wordLine.wordsData.addAll(words);
            words.clear();
            wordLines.add(wordLine);
        }

        SelectTextParam textParam = new SelectTextParam();
        textParam.lineList = wordLines;
        textParam.height = lH;

        TextSelectView textSelectView = new TextSelectView(this);
        textSelectView.setEventListener(new TextSelectView.EventListener() {
            //用户选择文字触发
            @Override
            public void onEvent(int index, float x, float y, float lineHeight, float viewHeight, List<Word> wordList) {
                LogUtil.log("新题型 排序题：" + x);

                // Only taps on number badges (type 22) react here. Mode 1 opens the analysis panel
                // for that subject; other modes load the subject's data instead.
                if (x == -2) {
                    if (wordList.get(0).wordType == 22) {
                        try {
                            int minTm = mSubjectList.get(0).getInt("num");
                            mTmIndex = wordList.get(0).tmNum - minTm;
                            if (mChapterMode == 1){
                                closeAllRightLayout();
                                openTmAnaNewType1(mSubjectList.get(mTmIndex));
                                showTvColor();
                            }else{
                                setNewTypeSubjectData5(mTmIndex);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            }
        });
        textSelectView.setLinesData(wordLines);
        textSelectView.setIndex(index);
        textSelectView.setChapterMode(mChapterMode);

        // The view is given one extra line height beyond the measured lines.
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(size, lH + DensityUtil.lineHeight(this));
        textSelectView.setLayoutParams(slp);

        mLayoutNewTypes1Options.addView(textSelectView);
        mSelectViews.add(textSelectView);
    }

    /**
     * 字母转为数字
     */
    private int char2num(String cha) {
        // "A" to "I" map to 0 to 8. Any other string, lowercase included, also gives 0, the same
        // as "A".
        if (cha.equals("A")) {
            return 0;
        } else if (cha.equals("B")) {
            return 1;
        } else if (cha.equals("C")) {
            return 2;
        } else if (cha.equals("D")) {
            return 3;
        } else if (cha.equals("E")) {
            return 4;
        } else if (cha.equals("F")) {
            return 5;
        } else if (cha.equals("G")) {
            return 6;
        } else if (cha.equals("H")) {
            return 7;
        } else if (cha.equals("I")) {
            return 8;
        } else {
            return 0;
        }
    }

    /**
     * 判断当前单词是否已添加“收藏“
     */
    private boolean isCollect(int tmid, String option, int index) {
        boolean isCollect = false;
        try {
            for (int m = 0; m < mCollectWordJSONArray.length(); m++) {
                JSONObject jsonObject = mCollectWordJSONArray.getJSONObject(m);
                // A null xtm_id counts as 0, so it matches a tmid of 0.
                int xtmid = 0;
                if (!jsonObject.isNull("xtm_id")) {
                    xtmid = jsonObject.getInt("xtm_id");
                }
                // A missing option key throws; the catch sits outside the loop, so scanning stops
                // and false is returned.
                String xoption = jsonObject.getString("option");

                // Entries with a null windex never match.
                if (!jsonObject.isNull("windex")) {
                    int xindex = jsonObject.getInt("windex");
                    if (tmid == xtmid && option.equals(xoption) && index == xindex) {
                        isCollect = true;
                        break;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isCollect;
    }

    private HashMap<String, String> buildAddMarkParams() {
        String tagtexts = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            // Each selected word is encoded as pid_pIndex_index_text_wordType: pid "p", pIndex 2,
            // index 5, "cat", type 3 gives "p_2_5_cat_3".
            String updata = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            tagtexts = tagtexts + updata;
            // Words are joined by "##^^##" with no trailing separator; an empty selection sends an
            // empty tagtexts.
            if (i != mSelectWords.size() - 1) {
                tagtexts = tagtexts + "##^^##";
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", mPid);
        map.put("marktypes", "1");
        map.put("tagtexts", tagtexts);
        return map;
    }


    private HashMap<String, String> buildAddNoteParams(String content) {
        int dropDownIndex = 1;
        int inheritIndex = 1;
        String noteContent = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            if (i == 0) {
                // Only the first selected word sets the quoted paragraph and sentence. pIndex
                // counts from 0, so pIndex 2 is shown as paragraph 3.
                dropDownIndex = word.pIndex + 1;
                inheritIndex = word.sentenceIndex;
            }
            // Types 10 to 14 become "tigan", "A", "B", "C" and "D"; any other type stays numeric.
            // isNote builds the same key, so both mappings must change together.
            String wordTypeString = word.wordType == 10 ? "tigan" : word.wordType == 11 ? "A" : word.wordType == 12 ? "B" : word.wordType == 13 ? "C" : word.wordType == 14 ? "D" : String.valueOf(word.wordType);
            // Each word becomes pid_pIndex_index_text_type, and every key ends with "&,&". For pid
            // "p", pIndex 2, index 5, text "go" and type 11, the key is "p_2_5_go_A&,&".
            String str = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordTypeString;
            noteContent = noteContent + str + "&,&";

        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pzid", mPid);
        params.put("marktype", "4");
        params.put("tagtext", noteContent);
        // If any selected word is a question or option word, "duan" comes from the first word's
        // tmNum and option. If tmNum is 0, no "duan" is sent at all.
        if (noteContent.contains("_tigan&,&") || noteContent.contains("_A&,&") || noteContent.contains("_B&,&") || noteContent.contains("_C&,&") || noteContent.contains("_D&,&")) {
            Word word = mSelectWords.get(0);
            if (word.option != null && word.tmNum != 0) {
                params.put("duan", word.tmNum + "题" + word.option + "选项");
            } else if (word.tmNum != 0) {
                params.put("duan", word.tmNum + "题");
            }
        } else {
            // With no words selected, this falls back to "1段1句" and tagtext is empty.
            params.put("duan", dropDownIndex + "段" + inheritIndex + "句");
        }
        params.put("content", content);
        params.put("title", "");
        return params;
    }

    /**
     * 判断文本是否已经笔记过
     *
     * @param word
     * @param items
     * @return
     */
    private boolean isNote(Word word, JSONArray items, String pid) throws JSONException {
        // Checks whether a note (marktype 4) already covers this word, using the key format
        // written by buildAddNoteParams.
        String wordTypeString = word.wordType == 10 ? "tigan" : word.wordType == 11 ? "A" : word.wordType == 12 ? "B" : word.wordType == 13 ? "C" : word.wordType == 14 ? "D" : String.valueOf(word.wordType);
        String str = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordTypeString;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Only items whose marktype parses as an Integer are checked; all other items are
            // skipped.
            if (item.get("marktype") instanceof Integer) {
                int marktype = item.getInt("marktype");
                String tagtext = item.getString("tagtext");
                // The trailing "&,&" keeps a key from matching a longer one: key "p_2_5_go_1"
                // alone would also be found inside "p_2_5_go_10&,&".
                if (marktype == 4 && tagtext.contains(str + "&,&")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断文本是否已经标记过
     *
     * @param word
     * @param items
     * @return
     */
    private boolean isMark(Word word, JSONArray items, String pid) throws JSONException {
        // Unlike isNote, the type stays numeric, there is no "&,&" after the key, and any marktype
        // other than 4 counts as a mark.
        String wordTypeString = String.valueOf(word.wordType);
        String str = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordTypeString;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.get("marktype") instanceof Integer) {
                int marktype = item.getInt("marktype");
                String tagtext = item.getString("tagtext");
                if (marktype != 4 && tagtext.contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 编辑笔记
     */
    public void editNote(JSONObject data, boolean isOpenNoteDialog) {
        if (mNoteListDialog != null) {
            mNoteListDialog.dismiss();
        }
        // The note list is closed first so that the edit dialog is not stacked over it.
        AddNoteDialog addNoteDialog = new AddNoteDialog(ExamPhoneActivity.this);
        try {
            addNoteDialog.setContent(data.getString("content"));
            addNoteDialog.setMarkContent("引用：" + data.getString("duan") + " ——" + CommentAppUtil.tagText(data.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                try {
                    Map<String, String> map = new java.util.HashMap<>();
                    // An edit resends the note's id, tagtext, duan and title unchanged; only the
                    // content comes from the dialog.
                    map.put("id", String.valueOf(data.getInt("id")));
                    map.put("pzid", mPid);
                    map.put("marktype", "4");
                    map.put("tagtext", data.getString("tagtext"));
                    map.put("duan", data.getString("duan"));
                    map.put("content", content);
                    map.put("title", data.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Userstunote/modNote", map, object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                // The list reopens before getData, so it can appear while the page
                                // is still refreshing.
                                if (isOpenNoteDialog) {
                                    openNoteList();
                                }
                                getData();
                            } else {
                                ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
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
     * 获取笔记内容
     */
    public void getExamNote() {
        Map<String, String> map = new java.util.HashMap<>();
        map.put("pzid", mPid);
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Usernote/findUserNote", map, object -> {
            try {
                TextView tvExamNote = findViewById(R.id.tv_exam_note);
                if (object.getInt("success") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    String note = data.getString("note");
                    tvExamNote.setText(note);
                    tvExamNote.setTextColor(Color.parseColor("#272625"));
                    // The write button is rebound on every fetch, so it always opens with the
                    // latest saved note. After a failed fetch it opens empty.
                    openAddNoteDialog(note);
                } else {
                    tvExamNote.setText("请写下你本篇文章的精读感受吧~");
                    tvExamNote.setTextColor(Color.parseColor("#A4A4A4"));
                    openAddNoteDialog("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 获取重难点词汇
     */
    private void getPointWord() {
        // The flag is read before the request, so the dialog compares against the value from
        // before this call.
        String isGet = StorageUtil.get(ExamPhoneActivity.this, "point_word_dialog_" + mPid);
        Map<String, String> map = new java.util.HashMap<>();
        map.put("pid", mPid);
        map.put("wordtype", "1");
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Words2/getPzZncWord", map, object -> {
            try {
                if (object.getInt("success") == 1) {
                    // Any successful response sets the flag, even with an empty list. The
                    // point-word dialog therefore appears at most once per pid.
                    StorageUtil.put(ExamPhoneActivity.this, "point_word_dialog_" + mPid, "true");
                    JSONArray data = object.getJSONArray("data");
                    if (data.length() > 0) {
                        String tips = "伴侣君已默认为你 <span style=\"color:#3E89FA\";>高亮显示</span> 真题中的 <span style=\"color:#3E89FA\";>" + data.length() + "</span> 个「重难点词汇」";
                        TextView tvTips = findViewById(R.id.tv_tips);
                        tvTips.setText(Html.fromHtml(tips));
                        // The tip text is always refreshed. The dialog opens only when the words
                        // were not shown before.
                        if (!isGet.equals("true")) {
                            List<JSONObject> items = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                JSONObject word = item.getJSONObject("word");
                                JSONObject word1 = word.getJSONObject("word");
                                // Every word is preselected in the dialog.
                                word1.put("isSelect", true);
                                items.add(word1);
                            }
                            PointWordDialog pointWordDialog = new PointWordDialog(ExamPhoneActivity.this);
                            pointWordDialog.setData(items, mPid, "");
                            pointWordDialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 写笔记弹窗
     */
    private void openAddNoteDialog(String note) {
        // Each call replaces the click listener, so only the note text from the last call is used.
        ImageView btnExamNote = findViewById(R.id.btn_exam_note);
        btnExamNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNoteDialog addNoteDialog = new AddNoteDialog(ExamPhoneActivity.this);
                addNoteDialog.setContent(note);
                addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                    @Override
                    public void onConfirmClick(String content) {
                        Map<String, String> map = new java.util.HashMap<>();
                        map.put("pzid", mPid);
                        map.put("note", content);
                        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Usernote/addUserNote", map, object -> {
                            try {
                                if (object.getInt("success") == 1) {
                                    // After a save, the note is fetched again. That fetch updates
                                    // the text and rebinds this button.
                                    getExamNote();
                                } else {
                                    ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                });
                addNoteDialog.show();
            }
        });
    }

    /**
     * 删除笔记
     */
    public void deleteNote(String ids, boolean isFinish) {
        Map<String, String> map = new java.util.HashMap<>();
        map.put("ids", ids);
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Userstunote/delNotes", map, object -> {
            try {
                // Matching note views are hidden without checking the delete result's success
                // flag.
                for (CollectWordView collectWord : mCollectWordList) {
                    if (Arrays.asList(ids.split(",")).contains(String.valueOf(collectWord.noteId))) {
                        collectWord.isDelete = true;
                        collectWord.setVisibility(View.GONE);
                    }
                }

                // getData reloads the page only when the caller asks; otherwise only the views are
                // hidden.
                if (isFinish) {
                    getData();
                }

                // The open note list is refreshed after every delete. When no list dialog exists,
                // the fetched data is dropped.
                Map<String, String> map1 = new java.util.HashMap<>();
                map1.put("pzid", String.valueOf(mPid));
                map1.put("marktype", "4");
                OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Userstunote/getNoteList", map1, object1 -> {
                    try {
                        if (object1.getInt("success") == 1) {
                            if (mNoteListDialog != null) {
                                JSONArray list = object1.getJSONArray("data");
                                List<JSONObject> items = new ArrayList<>();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    items.add(item);
                                }
                                mNoteListDialog.setList(items);
                            }
                        } else {
                            ToastUtil.toast(ExamPhoneActivity.this, object1.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 删除标记
     *
     * @param ids
     */
    public void deleteCollectWords(String ids, String noteIds) {
        // With no word ids there is nothing to send to the word book. Selection is cleared, and
        // notes are still deleted if any are given.
        if (TextUtils.isEmpty(ids)) {
            for (CollectWordView collectWord : mCollectWordList) {
                collectWord.showSelect(false);
            }
            if (!TextUtils.isEmpty(noteIds)) {
                deleteNote(noteIds, true);
            }
            return;
        }
        Map<String, String> map = new java.util.HashMap<>();
        map.put("pid", mPid);
        map.put("ids", ids);
        map.put("wordfrom", "All");
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Myshengciben/deletewordsbypz", map, object -> {
            try {
                if (object.getInt("success") == 1) {
                    for (CollectWordView collectWord : mCollectWordList) {
                        if (Arrays.asList(ids.split(",")).contains(String.valueOf(collectWord.id))) {
                            collectWord.isDelete = true;
                            collectWord.setVisibility(View.GONE);
                        }
                        // Selection is cleared on every view, not only on deleted ones.
                        collectWord.showSelect(false);
                    }
                    // deleteNote is called with true and calls getData itself, so getData is only
                    // called here when there are no notes to delete.
                    if (!TextUtils.isEmpty(noteIds)) {
                        deleteNote(noteIds, true);
                    } else {
                        getData();
                    }
                } else {
                    ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Keeps the list passed in as the same object; later changes made through that list are seen
     * here.
     */
    public void refreshSubjectList(List<JSONObject> subjectList) {
        mSubjectList = subjectList;
    }

    /**
     * 做完真题
     */
    public void onSubjectComplete() {
        TipDialog tipDialog = new TipDialog(ExamPhoneActivity.this);
        tipDialog.setTitle("去精读吧！");
        // The elapsed time is included only when mTimeStr is set.
        tipDialog.setMessage(mTimeStr == null ? "恭喜你！已完成本文包含的所有题目！快去「精读模式」下对答案查看解析并仔细研读文章，务必不要留下一个知识死角哦！" : "恭喜你！已在" + mTimeStr + "内，完成本文包含的所有题目！快去「精读模式」下对答案查看解析并仔细研读文章，务必不要留下一个知识死角哦！");
        tipDialog.setConfirmOnclickListener("切换精读模式", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                // The timer is stopped before switching to read mode.
                stopTime();
                switchTabReadMode();
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * 句子详解
     */
    public void sentenceDetail(int mId, String mLayoutName, int mParagraph, int mSentence) {
        // Non-VIP users get no request and no feedback here.
        if (!CommentAppUtil.isVip(ExamPhoneActivity.this)) {
            return;
        }
        Map<String, String> map = new java.util.HashMap<>();
        String url = "";
        // An id of -1 means the sentence is looked up by paragraph and sentence order instead of
        // by id.
        if (mId != -1) {
            map.put("id", String.valueOf(mId));
            url = "Datas2/cnjshow";
        } else {
            // 按段落和句序查询
            map.put("pid", mPid);
            map.put("duanluo", String.valueOf(mParagraph));
            map.put("juxu", String.valueOf(mSentence));
            url = "Datas2/findJuZi";
        }
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, url, map, res -> {
            try {
                if (res.getInt("success") == 1) {
                    // Other right-side panels are closed before this one is shown. The name of the
                    // panel that asked for it is kept in mLastShowLayoutName.
                    closeAllRightLayout();
                    mLastShowLayoutName = mLayoutName;
                    mLayoutSentenceDetail.setVisibility(View.VISIBLE);
                    JSONObject data;
                    int dataId = 0;
                    // The two endpoints return different shapes. A lookup by paragraph returns the
                    // sentence directly under "data", with "tag" and "collect" at the top level. A
                    // lookup by id nests the sentence under "data.datas", with "tag" and "collect"
                    // under "data".
                    if (mId == -1) {
                        data = res.getJSONObject("data");
                        // dataId is read only in the paragraph lookup; the id lookup already has
                        // mId for collecting.
                        dataId = data.getInt("id");
                    } else {
                        data = res.getJSONObject("data").getJSONObject("datas");
                    }
                    // 句子原文
                    String econt = data.getString("econt");
                    TextView tvSentenceText = findViewById(R.id.tv_sentence_text);
                    tvSentenceText.setText("Para " + data.getInt("duanluo") + " -S" + data.getInt("juxu"));
                    TextView tvSentenceEcont = findViewById(R.id.layout_sentence_econt);
                    tvSentenceEcont.setText(econt);

                    // 句子翻译
                    String zcont = data.getString("zcont");
                    TextView tvTranslate = findViewById(R.id.layout_translate_sentence);
                    tvTranslate.setText(zcont);

                    // 句子解析
                    TextView tvSentenceMore = findViewById(R.id.tv_sentence_more);
                    String jiexi = data.getString("jiexi");
                    // A JSON null read with getString comes back as the text "null", so it is
                    // cleared here.
                    jiexi = jiexi.equals("null") ? "" : jiexi;
                    // 去除特定字符串
                    jiexi = jiexi.replace("<strong>", "");
                    jiexi = jiexi.replace("</strong>", "");
                    LogUtil.log(jiexi);
                    tvSentenceMore.setText(Html.fromHtml(jiexi));

                    // 播放句子
                    ImageView btnSentenceVoice = findViewById(R.id.btn_sentence_voice);
                    btnSentenceVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playAudio(econt);
                        }
                    });

                    // 句子结构图
                    ImageView imgSentence = findViewById(R.id.img_sentence);
                    if (!data.isNull("structimg")) {
                        String imgUrl = data.getString("structimg");
                        ImageUtil.loadImage(ExamPhoneActivity.this, imgUrl, imgSentence, 20);
                        imgSentence.setVisibility(View.VISIBLE);
                        imgSentence.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ExamPhoneActivity.this, FeedbackImgActivity.class);
                                intent.putExtra("imgUrl", imgUrl);
                                startActivity(intent);
                            }
                        });
                    } else {
                        imgSentence.setVisibility(View.GONE);
                    }

                    // 句子标签
                    FlexBoxLayout layoutTagsSentence = findViewById(R.id.layout_tags_sentence);
                    // Old tags are cleared first so that opening another sentence does not add
                    // tags on top of them.
                    layoutTagsSentence.removeAllViews();

                    // The tag chips are built 100 ms later. They are added after the rest of the
                    // panel has been filled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                layoutTagsSentence.removeAllViews();
                                JSONArray list;
                                if (mId == -1) {
                                    list = res.getJSONArray("tag");
                                } else {
                                    list = res.getJSONObject("data").getJSONArray("tag");
                                }
                                for (int i = 0; i < list.length(); i++) {
                                    LinearLayout linearLayout = new LinearLayout(ExamPhoneActivity.this);
                                    linearLayout.setPadding(0, 0, DensityUtil.dpToPx(ExamPhoneActivity.this, 6), 0);
                                    // 创建一个 TextView
                                    TextView textView = new TextView(ExamPhoneActivity.this);

                                    textView.setText(list.getString(i));  // 设置 TextView 的文本
                                    textView.setTextColor(Color.parseColor("#272625"));            // 设置 TextView 的文本颜色
                                    textView.setTextSize(12);                        // 设置 TextView 的文本大小
                                    textView.setGravity(Gravity.CENTER);            // 设置 TextView 的文本居中
                                    textView.setBackgroundResource(R.drawable.round_color1); // 设置 TextView 的圆角背景
                                    textView.setPadding(DensityUtil.dpToPx(ExamPhoneActivity.this, 10), 0, DensityUtil.dpToPx(ExamPhoneActivity.this, 10), 0);            // 设置 TextView 的内边距
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(ExamPhoneActivity.this, 24));
                                    // 设置 marginBottom
                                    layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(ExamPhoneActivity.this, 5)); // 左上右下的外边距
                                    textView.setLayoutParams(layoutParams);

                                    linearLayout.addView(textView);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String tagstr = ((TextView) v).getText().toString();
                                            Intent intent = new Intent(ExamPhoneActivity.this, TagSentenceActivity.class);
                                            intent.putExtra("tagStr", tagstr);
                                            startActivity(intent);
                                        }
                                    });

                                    layoutTagsSentence.addView(linearLayout);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);  // 延迟100毫秒

                    // 收藏句子
                    ImageView imgCollectSentence = findViewById(R.id.img_collect_sentence);
                    int isCollect = 0;
                    if (mId == -1) {
                        isCollect = res.getInt("collect");
                    } else {
                        isCollect = res.getJSONObject("data").getInt("collect");
                    }
                    // Initially, collect == 1 shows icon_collect and any other value shows the
                    // active icon. After a toggle, state 2 shows the active icon.
                    if (isCollect == 1) {
                        imgCollectSentence.setImageResource(R.drawable.icon_collect);
                    } else {
                        imgCollectSentence.setImageResource(R.drawable.icon_collect_active);
                    }
                    int finalDataId = dataId;
                    imgCollectSentence.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new java.util.HashMap<>();
                            map.put("id", String.valueOf(mId == -1 ? finalDataId : mId));
                            // Type "2" goes with the sentence id from the paragraph lookup, and
                            // type "1" goes with the id passed in.
                            map.put("types", mId == -1 ? "2" : "1");
                            OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Collect2023/addcollect", map, object -> {
                                try {
                                    if (object.getInt("success") == 1) {
                                        JSONObject data = object.getJSONObject("data");
                                        if (data.getInt("state") == 2) {
                                            imgCollectSentence.setImageResource(R.drawable.icon_collect_active);
                                        } else {
                                            imgCollectSentence.setImageResource(R.drawable.icon_collect);
                                        }
                                    } else {
                                        ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            });

                        }
                    });

                } else {
                    ToastUtil.toast(ExamPhoneActivity.this, res.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }


    public void wordDetailGlc(String word, String layoutName) {
        Map<String, String> map = new java.util.HashMap<>();
        map.put("word", word);
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "search/word_detail", map, object -> {
            try {
                if (object.getInt("success") == 1) {
                    // layoutName passes through so the result is shown in the panel that asked for
                    // it.
                    setWordDetailViewData(object.getJSONObject("data"), layoutName);
                } else {
                    ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The example request starts right away, in parallel with the detail request; it does not
        // wait for the detail result.
        getLj(map.get("word"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // A zero time is never stored, so a value saved earlier under the same key is kept.
            // The time is saved only while a timer exists.
            if (mTimeStr != null && !mTimeStr.equals("00:00:00")) {
                StorageUtil.put(this, "time_" + mPid, mTimeStr);
            }
        }
        mMediaPlayer.release();

    }

    @Override
    public void onBackPressed() {

        // 退出页面保存草稿 (only while the board is open; 关闭画板 stored them when it closed it)
        if (mLayoutDrawBoardOper.getVisibility() == View.VISIBLE)
        if (mChapterMode == 2) {
            // An empty list is stored as an empty string rather than as the list's toString()
            // form.
            if (listAll3.size() == 0) {
                StorageUtil.put(this, "draw_boar_" + mPid, "");
            } else {
                StorageUtil.put(this, "draw_boar_" + mPid, listAll3.toString());
            }
        } else {
            if (listAll3.size() == 0) {
                StorageUtil.put(this, "draw_boar_1_" + mPid, "");
            } else {
                StorageUtil.put(this, "draw_boar_1_" + mPid, listAll3.toString());
            }
        }

        // Chapter types 3 and 8 upload the typed text first. The page finishes only inside the
        // request callback, so if no callback comes, it stays open.
        if (mChapterType == 3) {
            String content = ((EditText)findViewById(R.id.et_writing)).getText().toString();
            Map<String,String> map = new HashMap<>();
            map.put("pz_id", mPid);
            map.put("content", content);
            OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Usertmnote/addTMNote", map,(JSONObject object) -> {
                finish();
            });
        } else if (mChapterType == 8) {
            // Type 8 reads a different input field from type 3 but posts to the same note
            // endpoint.
            String content = ((EditText)findViewById(R.id.et_c_2_e)).getText().toString();
            Map<String,String> map = new HashMap<>();
            map.put("pz_id", mPid);
            map.put("content", content);
            OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Usertmnote/addTMNote", map,(JSONObject object) -> {
                finish();
            });
        } else {
            // All other chapter types close right away without uploading anything.
            finish();
        }

    }


    // 单词详情
    public void wordDetail(Map<String,String> map, String name) {
        // The auto-collect setting is added to the request map before it is sent.
        CommentAppUtil.autoCollect(map, this);
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Words/findWordWarehouse", map, (JSONObject object) -> {
            try {
                if (object.getInt("success") == 1) {
                    setWordDetailViewData(object.getJSONObject("data"), name);
                    // An auto_collect value of 2 means the word was collected as a side effect, so
                    // the exam data is reloaded to show it.
                    if (object.getJSONObject("data").getInt("auto_collect") == 2) {
                        getData();
                    }
                } else {
                    ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        // The extra example sentences are requested at the same time as the word lookup, without
        // waiting for it. The two responses can arrive in either order.
        getLj(map.get("word"));
    }

    // 显示右边的数据
    private void setWordDetailViewData(JSONObject data, String name) {
        // Hides every right-side panel and resets sentence highlights before one panel is shown
        // again.
        closeAllRightLayout();

        // The name is remembered as the last shown panel and must not be null. Only these two
        // names show the word detail panel; any other name leaves every right panel hidden.
        mLastShowLayoutName = name;
        if (mLastShowLayoutName.equals("mLayoutReadModeRight")) {
            mLayoutWordDetail.setVisibility(View.VISIBLE);
        } else if (mLastShowLayoutName.equals("mLayoutPointWord")) {
            mLayoutWordDetail.setVisibility(View.VISIBLE);
        }

        try {
            JSONObject wordObject = data.getJSONObject("word");
            JSONObject wordName = wordObject.getJSONObject("word");
            final int id = wordName.getInt("id");
            String kong = wordName.getString("kong");
            JSONArray arrayLj = wordObject.getJSONArray("lj");
            final String jyc = wordName.getString("jyc");
            final String cgcz = wordName.getString("cgcz");
            String yb = wordName.getString("yinbiao");
            int collect = data.getInt("collect");
            TextView tvWord = findViewById(R.id.tv_word_text);
            final String word = wordName.getString("word");
            tvWord.setText(word);
            ((TextView)findViewById(R.id.tv_yinbiao)).setText(yb);

            TextView tvKong = findViewById(R.id.tv_kong);
            tvKong.setText(kong);
            if (TextUtils.isEmpty(kong)) {
                tvKong.setVisibility(View.GONE);
            } else {
                tvKong.setVisibility(View.VISIBLE);
            }
            LinearLayout btn = findViewById(R.id.btn_play_voice);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(word);
                }
            });
            // A phonetic string that is empty or a single space hides the voice button.
            if (TextUtils.isEmpty(yb) || yb.equals(" ")) {
                btn.setVisibility(View.GONE);
            } else {
                btn.setVisibility(View.VISIBLE);
            }

            LinearLayout layoutInner = findViewById(R.id.layout_ztlj_inner_other);
            // Cleared first because this panel is reused for every word; otherwise sentences from
            // the previous word would stay.
            layoutInner.removeAllViews();

            if (arrayLj.length() == 0) {
                findViewById(R.id.layout_ztlj_other).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layout_ztlj_other).setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < arrayLj.length(); i++) {
                JSONObject objectLj = arrayLj.getJSONObject(i);
                String lj = objectLj.getString("lj");
                String ljfy = objectLj.getString("ljfy");

                TextView tvLj = new TextView(this);
                // Numbering starts at 1, and the sentence is parsed as HTML so markup in it is
                // rendered.
                tvLj.setText(Html.fromHtml((i + 1) + "." + lj));
                tvLj.setTextSize(14);
                tvLj.setLineSpacing(0, 1.5f);
                LinearLayout.LayoutParams params_tv_lj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_tv_lj.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 17));
                tvLj.setLayoutParams(params_tv_lj);
                tvLj.setTextSize(14);
                tvLj.setTextColor(Color.parseColor("#272625"));
                layoutInner.addView(tvLj);

                TextView tvLjfy = new TextView(this);
                tvLjfy.setText(ljfy);
                tvLjfy.setTextSize(14);
                tvLjfy.setTextColor(Color.parseColor("#8C9095"));
                tvLjfy.setLineSpacing(0, 1.5f);
                LinearLayout.LayoutParams params_tv_ljfy = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_tv_ljfy.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 47));
                tvLjfy.setLayoutParams(params_tv_ljfy);
                layoutInner.addView(tvLjfy);
            }

            LinearLayout layoutTranslate = findViewById(R.id.layout_translate);
            layoutTranslate.removeAllViews();

            JSONArray arrayCx = wordObject.getJSONArray("cx");

            String cxcyStr = "";
            for (int i = 0; i < arrayCx.length(); i++) {
                JSONObject objectCx = arrayCx.getJSONObject(i);
                String cx = objectCx.getString("cx");
                String cy = objectCx.getString("cy");
                // Builds one string of all senses, each followed by a space, for the error report.
                // For example, senses ("n.", "book") and ("v.", "reserve") give "n.book v.reserve
                // ".
                cxcyStr += cx + cy + " ";

                TextView tvCx = new TextView(this);
                tvCx.setText(cx + cy);
                tvCx.setTextSize(14);
                tvCx.setTextColor(Color.parseColor("#272625"));
                LinearLayout.LayoutParams params_tv_cx = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params_tv_cx.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 10));
                tvCx.setLayoutParams(params_tv_cx);
                layoutTranslate.addView(tvCx);
            }

            if (TextUtils.isEmpty(cgcz)) {
                findViewById(R.id.layout_cgcz).setVisibility(View.GONE);
            } else {
                ((TextView)findViewById(R.id.tv_cgcz)).setText(cgcz);
                findViewById(R.id.layout_cgcz).setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(jyc)) {
                findViewById(R.id.layout_jyc).setVisibility(View.GONE);
            } else {
                ((TextView)findViewById(R.id.tv_jyc)).setText(jyc);
                findViewById(R.id.layout_jyc).setVisibility(View.VISIBLE);
            }

            ImageView imgCollect = findViewById(R.id.img_collect_word);
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,String> map = new HashMap<>();
                    map.put("word_id", String.valueOf(id));
                    map.put("pz_id", "0");
                    map.put("xtm_id", "0");
                    // The server answers with the new state (2 means collected). The icon follows
                    // the response, not the tap.
                    OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Myshengciben/add", map, (JSONObject object) -> {
                        try {
                            if (object.getInt("success") == 1) {
                                JSONObject data = object.getJSONObject("data");
                                int collect = data.getInt("collect");
                                if (collect == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }
                                // Only the first point word with the same id is updated. The loop
                                // stops after that match.
                                for (int i = 0; i < mListPointWord.size(); i++ ) {
                                    if (id == mListPointWord.get(i).getInt("id")) {
                                        mListPointWord.get(i).put("collect", collect);
                                        pointWordAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                                // The exam data is reloaded after every successful collect change.
                                getData();
                            } else {
                                ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            });

            // 是否收藏此单词，1不收藏2已收藏
            if (collect == 1) {
                imgCollect.setImageResource(R.drawable.icon_collect);
            } else {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            }

            final String cxcyStrF = cxcyStr;
            findViewById(R.id.btn_report_err_word).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportErrDialog dialog = new ReportErrDialog(ExamPhoneActivity.this);
                    Map<String,String> map = new HashMap<>();
                    map.put("wordid", String.valueOf(id));
                    map.put("word", word);
                    map.put("reporttype", "1");
                    // The report text is the word, a space, and then all senses.
                    map.put("userecontent", word + " " + cxcyStrF);
                    dialog.setData(map);
                    dialog.show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取增添例句
    private void getLj(String word) {
        Map<String,String> map = new HashMap<>();
        map.put("type", "ci");
        map.put("txt", word);
        // Search type "ci" looks up sentences for a single word.
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "search2/list_ju", map, (JSONObject object) -> {
            try {
                if (object.getInt("success") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray arrayData = data.getJSONArray("data");
                    LinearLayout layout = findViewById(R.id.layout_ztlj_inner);
                    // Visibility follows the full result count, even though at most three
                    // sentences are added below.
                    if (arrayData.length() == 0) {
                        findViewById(R.id.layout_ztlj).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.layout_ztlj).setVisibility(View.VISIBLE);
                    }
                    layout.removeAllViews();
                    for (int i = 0; i < arrayData.length(); i++) {
                        // At most three sentences are shown, whatever the server returns.
                        if (i >= 3) {
                            break;
                        }
                        JSONObject obj = arrayData.getJSONObject(i);
                        String econtStr = obj.getString("econt");
                        String zcontStr = obj.getString("zcont");
                        String title = obj.getString("title");

                        TextView tvEcont = new TextView(this);
                        // Bold tags become blue spans. Only the tag openings are replaced, so the
                        // original '>' characters stay. For example, "<b>go</b>" becomes "<span
                        // style=\"color:#3E89FA\";>go</span>".
                        String econt = econtStr.replace("<b", "<span style=\"color:#3E89FA\";").replace("</b","</span");
                        LogUtil.log(econt);
                        tvEcont.setText(Html.fromHtml((i + 1) + "." + econt));
                        tvEcont.setTextSize(14);
                        tvEcont.setLineSpacing(0, 1.5f);
                        LinearLayout.LayoutParams params_tv_lj = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params_tv_lj.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 17));
                        tvEcont.setLayoutParams(params_tv_lj);
                        tvEcont.setTextColor(Color.parseColor("#272625"));
                        tvEcont.setTextSize(14);
                        layout.addView(tvEcont);

                        TextView tvZcont = new TextView(this);
                        tvZcont.setText(zcontStr);
                        tvZcont.setTextSize(14);
                        tvZcont.setTextColor(Color.parseColor("#8C9095"));
                        tvZcont.setLineSpacing(0, 1.5f);
                        layout.addView(tvZcont);

                        TextView tvTitle = new TextView(this);
                        tvTitle.setText(title);
                        tvTitle.setTextSize(14);
                        tvTitle.setTextColor(Color.parseColor("#3E89FA"));
                        tvTitle.setLineSpacing(0, 1.5f);
                        LinearLayout.LayoutParams params_tv_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params_tv_title.setMargins(0, DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 30));
                        tvTitle.setLayoutParams(params_tv_title);
                        layout.addView(tvTitle);
                    }
                } else {
                    ToastUtil.toast(ExamPhoneActivity.this, object.getString("msg"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    private MediaPlayer mMediaPlayer = new MediaPlayer();

    public void playAudio(String word) {
        // A word lookup answering after onDestroy finds the player released.
        if (isDestroyed()) {
            return;
        }
        // Stops and releases any playing word before a new player takes its place.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        try {
            mMediaPlayer = new MediaPlayer();
            // The word is appended to the request URL as given.
            mMediaPlayer.setDataSource("https://dict.youdao.com/dictvoice?type=0&audio=" + word);
            // Preparation is asynchronous. Playback starts only in the prepared callback below.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeAllRightLayout() {
        mLayoutReadModeRight.setVisibility(View.GONE);
        mLayoutWordDetail.setVisibility(View.GONE);
        mLayoutPointWord.setVisibility(View.GONE);
        mLayoutPointSentence.setVisibility(View.GONE);
        mLayoutSentenceDetail.setVisibility(View.GONE);
        mLayoutSubjectAnalysis.setVisibility(View.GONE);
        mLayoutChapterAnalysis.setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);

        mLayoutSubjectNewTypeRight1.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight5.setVisibility(View.GONE);
        mLayoutSubjectNewTypeRight6.setVisibility(View.GONE);
        mLayoutSubjectTranslate.setVisibility(View.GONE);
        mLayoutSubjectTranslateSingle.setVisibility(View.GONE);
        mLayoutSubject461.setVisibility(View.GONE);
        mLayoutSubjectC2e.setVisibility(View.GONE);
        mLayoutSubjectWriting.setVisibility(View.GONE);
        // 复位选择的句子
        for (TextSelectView view : mSelectViews) {
            // Passing -1 for all four positions clears the highlighted sentence in every text
            // view.
            view.setSubjectSentencePosition(-1, -1, -1, -1);
        }
    }

    private void initSubjectList() {
    }

    /**
     * Maps 10 to "T" and 11–14 to "A"–"D". Any other number gives an empty string.
     */
    private String num2Char(int num) {
        if (num == 10) {
            return "T";
        } else if (num == 11) {
            return "A";
        } else if (num == 12) {
            return "B";
        } else if (num == 13) {
            return "C";
        } else if (num == 14) {
            return "D";
        }
        return "";
    }

    /**
     * Maps 0–14 to "A"–"O" in order. Anything outside that range gives an empty string.
     */
    private String num2CharNewType(int num) {
        if (num == 0) {
            return "A";
        } else if (num == 1) {
            return "B";
        } else if (num == 2) {
            return "C";
        } else if (num == 3) {
            return "D";
        } else if (num == 4) {
            return "E";
        } else if (num == 5) {
            return "F";
        } else if (num == 6) {
            return "G";
        } else if (num == 7) {
            return "H";
        } else if (num == 8) {
            return "I";
        } else if (num == 9) {
            return "J";
        } else if (num == 10) {
            return "K";
        } else if (num == 11) {
            return "L";
        } else if (num == 12) {
            return "M";
        } else if (num == 13) {
            return "N";
        } else if (num == 14) {
            return "O";
        }
        return "";
    }

    /**
     * The answer is saved before sharing. The share page opens only after the save request calls
     * back.
     */
    private void onShareC2e() {
        String content = ((EditText)findViewById(R.id.et_c_2_e)).getText().toString();
        Map<String,String> map = new HashMap<>();
        map.put("pz_id", mPid);
        map.put("content", content);
        OkHttpRequestUtil.getInstance().formPost(ExamPhoneActivity.this, "Usertmnote/addTMNote", map,(JSONObject object) -> {
            Intent intent = new Intent(this, ExamShareC2eActivity.class);
            intent.putExtra("pid", mPid);
            intent.putExtra("enType", mEnglishType);
            intent.putExtra("year", mYear);
            // If no time has been recorded, "00:00:00" is sent.
            intent.putExtra("time", mTimeStr == null ? "00:00:00" : mTimeStr);
            startActivity(intent);
        });
    }

    /**
     * Runs on the main thread because getData may update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshExamData(RefreshExamDataEvent event) {
        getData();
    }

    /**
     * The subject dialog on screen. While it shows in answer mode, DrawBoardPhoneUtil puts its
     * second board over mDrawBoardScrollView, whose content is mDrawBoardInnerView.
     */
    public Dialog mDialog;
    public ScrollView mDrawBoardScrollView;
    public View mDrawBoardInnerView;
    /**
     * Set to false by the answer dialog before the reload that follows a saved answer.
     */
    private boolean mIsClickTab = false;

    /**
     * Lays out the passage in container, paragraph by paragraph: its selectable text, its hidden
     * translation and, in read mode, the subject views of the chapter type, then the note and
     * collected-word lists. Types 1, 3, 4, 6, 8 and 9 keep a paragraph's words in econt.cont, the
     * others in econt.
     */
    private void addExamViews(int width, JSONArray conts, ExamPhoneActivity context, LinearLayout container, JSONObject data) {
        try {
            Paint paint = new Paint();
            paint.setTextSize(DensityUtil.dpToPx(context, CommentAppUtil.fontSize(context)));
            for (int i = 0; i < conts.length(); i++) {
                JSONArray words;
                if (mChapterType == 1 || mChapterType == 3 || mChapterType == 4 || mChapterType == 6 || mChapterType == 8 || mChapterType == 9) {
                    words = conts.getJSONObject(i).getJSONObject("econt").getJSONArray("cont");
                } else {
                    words = conts.getJSONObject(i).getJSONArray("econt");
                }
                initTextSelectView(width, context, words, paint, i, container);
                initLeftTranslate(conts, i, context, container);
                if (mChapterMode == 1) {
                    if (mChapterType == 1) addSubjectView(i, context, width, container);
                    else if (mChapterType == 2) addSubjectViewWxtk(i, context, width, container);
                    else if (mChapterType == 4) addSubjectViewTranslate(i, context, container);
                    else if (mChapterType == 6) addSubjectView462(i, context, width, container);
                }
            }
            // The old outer views are handed over as a copy, since the field list is refilled.
            addWritingCollectAndNote(data, new ArrayList<>(mCollectWordOuterViews));
            mLastPzIdCollect = mPid;
            defaultTranslate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the analysis dialog of the question, chosen by the chapter type. For types 1 and 9 the
     * question's sentence in the passage is highlighted; their dialogs clear it on closing
     * (resetTvColor).
     */
    public void openSubjectDetailDialog(int index) {
        mTmIndex = index;
        if (mChapterType == 1 || mChapterType == 9) {
            showTvColor();
        }
        if (mChapterType == 1) {
            SubjectDetailDialog dialog = new SubjectDetailDialog(this);
            dialog.setData(mSubjectList, mIsTranslate, mPid, mBookId);
            dialog.setIndex(index);
            mDialog = dialog;
        } else if (mChapterType == 2) {
            SubjectDetailWxtkDialog dialog = new SubjectDetailWxtkDialog(this);
            dialog.setData(mSubjectList, mIsTranslate, mPid);
            dialog.setIndex(index);
            mDialog = dialog;
        } else if (mChapterType == 4 && mEnglishTypeNum == 1) {
            SubjectDetailTranslateDialog dialog = new SubjectDetailTranslateDialog(this);
            dialog.setData(mSubjectList, mPid);
            dialog.setIndex(index);
            mDialog = dialog;
        } else if (mChapterType == 4) {
            SubjectDetailTranslateSingleDialog dialog = new SubjectDetailTranslateSingleDialog(this);
            dialog.setData(mSubjectList, mPid);
            dialog.setIndex(index);
            mDialog = dialog;
        } else if (mChapterType == 7) {
            SubjectDetail461Dialog dialog = new SubjectDetail461Dialog(this);
            dialog.setData(mSubjectList, mIsTranslate, mPid);
            dialog.setIndex(index);
            mDialog = dialog;
        } else if (mChapterType == 9 && mChapterSubType == 5) {
            SubjectDetailNt5Dialog dialog = new SubjectDetailNt5Dialog(this);
            dialog.setData(mSubjectList, false, mPid);
            dialog.setIndex(index);
            mDialog = dialog;
        } else if (mChapterType == 9) {
            SubjectDetailNt1Dialog dialog = new SubjectDetailNt1Dialog(this);
            dialog.setData(mSubjectList, mIsTranslate, mPid);
            dialog.setIndex(index);
            dialog.setSubType(mChapterSubType);
            mDialog = dialog;
        } else {
            return;
        }
        mDialog.show();
    }

    /**
     * Opens the type-6 analysis dialog at the question with this id.
     */
    public void openSubjectDetail462Dialog(int tmId) {
        SubjectDetail462Dialog dialog = new SubjectDetail462Dialog(this);
        dialog.setData(mSubjectList, mIsTranslate, mPid, tmId);
        for (int i = 0; i < mSubjectList.size(); i++) {
            if (mSubjectList.get(i).optInt("id") == tmId) {
                mTmIndex = i;
                dialog.setIndex(i);
            }
        }
        mDialog = dialog;
        mDialog.show();
    }

    /**
     * Clears the stem sentence highlighted by openSubjectDetailDialog.
     */
    public void resetTvColor() {
        for (TextSelectView view : mSelectViews) {
            view.setSubjectSentencePosition(-1, -1, -1, -1);
        }
    }

    public void setTmIndex(int index) {
        mTmIndex = index;
    }

    /**
     * A dialog paged to another question: an open drawing board is closed, which saves its
     * strokes, and opened again for the new question.
     */
    public void reOpenDrawBoard() {
        if (mLayoutDrawBoardOper.getVisibility() == View.VISIBLE) {
            mBtnDrawBoardOff.performClick();
            findViewById(R.id.btn_draw_board).performClick();
        }
    }

    /**
     * The dialogs' form of getWordLine. A dialog that shows the question number in a view of its
     * own passes hideNum, and the stem's leading "N." label is left out.
     */
    public SelectTextParam getWordLine(int pIndex, int tmId, String text, int optionType, int size, int tmNum, String option, boolean hideNum) throws JSONException {
        SelectTextParam param = getWordLine(pIndex, tmId, text, optionType, size, tmNum, option);
        if (hideNum && !param.lineList.isEmpty()) {
            param.lineList.get(0).wordsData.removeIf(word -> word.index == -1);
        }
        return param;
    }

    public void wordDetailGlc(String word) {
        wordDetailGlc(word, "mLayoutReadModeRight");
    }

    public void playMedia(String url) {
        PlayAudioUtil.getInstance().playMedia(url);
    }

    public void setIsClickTab(boolean isClickTab) {
        mIsClickTab = isClickTab;
    }

    @Override
    public String getPid() {
        return mPid;
    }

    public int getChapterMode() {
        return mChapterMode;
    }
}
