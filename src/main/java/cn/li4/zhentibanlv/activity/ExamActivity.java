package cn.li4.zhentibanlv.activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.AnswerDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CollectWordOuterView;
import cn.li4.zhentibanlv.view.CollectWordView;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.SubjectView;
import cn.li4.zhentibanlv.view.SubjectView462;
import cn.li4.zhentibanlv.view.SubjectViewItem462;
import cn.li4.zhentibanlv.view.SubjectViewWxtk;
import cn.li4.zhentibanlv.view.SubjectViewWxtk1;
import cn.li4.zhentibanlv.view.SubjectViewYdlj;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one exam item identified by mPid. Its layout depends on the type and subtype returned by
 * the server and on mChapterMode.
 */
public class ExamActivity extends AppCompatActivity {

    private String mPid = "";
    private String mEnglishType = "【英语一】";
    private String mBookId = "";
    private String mYear = "";
    private String mChapterTitle = "";
    /**
     * Mode 1 shows the translate icon for passages and the answer editor for writing types; other
     * values show the analysis instead.
     */
    private int mChapterMode = 1;
    private int mChapterType = 1;//题目类型
    private int mChapterSubType = 0;//题目小类型

    private List<TextSelectView> mSelectViews = new ArrayList<TextSelectView>();
    private List<TextView> mTranslateViews = new ArrayList<TextView>();
    private List<CollectWordView> mCollectWordList = new ArrayList<CollectWordView>();
    private List<JSONObject> mSubjectList = new ArrayList<JSONObject>();
    private List<SubjectView> mSubjectViewList = new ArrayList<SubjectView>();
    private List<SubjectViewWxtk> mSubjectViewWxtkList = new ArrayList<SubjectViewWxtk>();
    private List<SubjectView462> mSubjectView462List = new ArrayList<SubjectView462>();
    private int mNavIndex = 0;
    private AnswerDialog mAnswerDialog = null;
    private List<LinearLayout> mTranslateViewList = new ArrayList<LinearLayout>();

    private TextView mTvTabReadMode;
    private TextView mTvTabAnswerMode;
    private LinearLayout mLayoutReadModeRight;
    private LinearLayout mLayoutReadModeWordNoteListLayout;
    private LinearLayout mLayoutAnswerModeRightInner;
    private LinearLayout mLayoutAnswerModeRight462Inner;
    private ScrollView mLayoutSubjectWriting;
    private ScrollView mLayoutSubjectC2e;
    /**
     * Measured width of the left column; 0 means not yet measured.
     */
    private int mLeftWidth = 0;

    private JSONObject mData;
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

    private void addWritingCollectAndNote(JSONObject data, List<CollectWordOuterView> mCollectWordOuterViews) {
        this.mCollectWordOuterViews.clear();
        CollectWordOuterView view1 = new CollectWordOuterView(ExamActivity.this);
        view1.setData("我的笔记");
        CollectWordOuterView view2 = new CollectWordOuterView(ExamActivity.this);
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
                CollectWordView collectWordView = new CollectWordView(ExamActivity.this);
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
                        CollectWordView collectWordView = new CollectWordView(ExamActivity.this);
                        mCollectWordList.add(collectWordView);
                        collectWordView.setData(jsonObject, 2);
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
                            addExamViews(mLeftWidth, jsonArray, ExamActivity.this, layoutExam, examData);
                        });
                    } else {
                        // This branch runs synchronously inside the same response, so mData is
                        // still this response's data.
                        addExamViews(mLeftWidth, jsonArray, ExamActivity.this, layoutExam, mData);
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
                Intent intent = new Intent(ExamActivity.this, FeedbackImgActivity.class);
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
                if (!CommentAppUtil.isVip(ExamActivity.this)) {
                    return;
                }
                String content = et.getText().toString();
                // The count uses the same single-space split as the live counter, so the button
                // and the counter agree.
                String[] arr = content.split(" ");
                if (mChapterTitle.contains("A")) {
                    if (arr.length < 100) {
                        ToastUtil.toastLong(ExamActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                        return;
                    }
                } else if (arr.length < 160) {
                    ToastUtil.toastLong(ExamActivity.this, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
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
}
