/*
 * Drives the answer side of an exam pad screen: one inflated layout holds several scroll panels,
 * and the code fills the one that matches the host activity's chapter type and subtype, then sends
 * the user's choices and texts to the server. initData must run first, since it stores the
 * ExamPadActivity that nearly every method reads, then refills the activity's shared subject list
 * from the "tm" array and builds per-subject views. Choice panels write each accepted answer into
 * that shared list, which also drives option fading and the completion prompt. The writing panel
 * counts words, saves notes, requests AI correction and lists correction records.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.WriteResultPadActivity;
import cn.li4.zhentibanlv.adapter.WritingResultAdapter;
import cn.li4.zhentibanlv.adapter.WritingResultNewAdapter;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.dialog.WritingDialog;
import cn.li4.zhentibanlv.utils.ClickUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.ExamUtils;
import cn.li4.zhentibanlv.utils.Num2CharUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.translate.TranslateAnswerPadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no subject data of its own. Subjects live in the list returned by
 * examPadActivity.getSubjectList(), and the panel methods index into it, so that list and mTmIndex
 * must stay in step.
 */
public class ExamRightAnswerSubjectView extends RelativeLayout {
    /**
     * The constructor's context. Network posts cast it to Activity, so it must be an Activity for
     * those calls to work.
     */
    private Context context;

    /**
     * Panel for chapter types 1 and 2, whose inner layout receives one generated view per subject.
     * setViewsGone leaves it alone; initSubjects and setViewsVisible set its visibility.
     */
    public ScrollView layoutType2Right;
    /**
     * Passage id for which per-subject views were last built. initSubjects compares the activity's
     * current id with it and rebuilds only on a change, so repeated initData calls for the same
     * passage keep the existing views.
     */
    private String mLastPzId = "";

    /**
     * The eight panels from here through mLayoutSubjectWriting are the ones setViewsGone hides in
     * one call.
     */
    public ScrollView mLayoutSubjectNewTypeRight1;
    public ScrollView mLayoutSubjectNewTypeRight5;
    public ScrollView mLayoutSubjectNewTypeRight6;
    public ScrollView mLayoutSubjectTranslate;
    public ScrollView mLayoutSubjectTranslateSingle;
    public ScrollView mLayoutSubject461;
    public ScrollView mLayoutSubjectC2e;
    public ScrollView mLayoutSubjectWriting;
    /**
     * Each of these three lists mirrors the child views added to an inner layout, in subject
     * order. Each is cleared together with that layout before a rebuild.
     */
    private List<SubjectViewYdlj> subjectViewYdljs = new ArrayList<>();
    private List<SubjectViewWxtk1> subjectViewWxtk1s = new ArrayList<>();
    private List<SubjectViewItem462> subjectViewItem462s = new ArrayList<>();
    private BtnListener btnListener;
    /**
     * Set by initData and null until then. Any method that reads it throws before that, including
     * the record-click handler set up in init.
     */
    private ExamPadActivity examPadActivity;
    /**
     * Panel for chapter type 6. initSubjects fills its inner layout with SubjectViewItem462 views.
     */
    public ScrollView mLayoutAnswerModeRight462;
    public LinearLayout mLayoutAnswerModeRight462Inner;
    /**
     * Inner layout of layoutType2Right. It receives SubjectViewYdlj views for type 1 or
     * SubjectViewWxtk1 views for type 2.
     */
    public LinearLayout mLayoutAnswerModeRightInner;
    /**
     * Null until the first setSubjectDataTranslate builds one view per subject. From then on a
     * non-null list means later calls only refresh AI results instead of building again.
     */
    private List<TranslateAnswerPadView> mTranslateAnswerPadViews;
    /**
     * Created once by setSubjectDataTranslateSingle. Its tag turns non-null after the saved note
     * has been loaded into it, which switches later calls to a refresh.
     */
    private TranslateAnswerPadView mTranslateAnswerPadView;
    private NoScrollListView mListViewWriting;
    /**
     * Adapter over mSentsFeedbackList, the sentence feedback that onWritingRes fills. That list is
     * changed in place and followed by notifyDataSetChanged.
     */
    private WritingResultAdapter mWritingResultAdapter;
    private NoScrollListView mListViewWriting1;
    /**
     * Taken from the activity in initData.
     */
    private PopOperationView popOperationView;
    /**
     * Adapter over mSentsFeedbackList1, the correction records loaded by getWritingResList. Its
     * score and writing-type strings are set before each refresh.
     */
    private WritingResultNewAdapter mWritingResultAdapter1;
    private List<JSONObject> mSentsFeedbackList = new ArrayList<>();
    private List<JSONObject> mSentsFeedbackList1 = new ArrayList<>();
    /**
     * Index of the subject shown by the last single-subject panel filled. The 461, new-type, type
     * 5 and type 6 panels all write it, and their previous/next buttons step it. For example, with
     * 4 subjects and mTmIndex 2, next moves to 3 and greys the next button.
     */
    private int mTmIndex;

    /**
     * Both constructors keep the context and call init, so the layout exists whether the view is
     * built in code or from XML.
     */
    public ExamRightAnswerSubjectView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamRightAnswerSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public interface BtnListener {

    }


    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    private void init() {
        // Inflating with this view as root and attachToRoot true makes the layout's views children
        // of this view. That is why the plain findViewById calls here and in later methods find
        // them.
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right_answer_subject, this, true);
        layoutType2Right = (ScrollView) findViewById(R.id.layout_type2_right);
        mLayoutAnswerModeRightInner = (LinearLayout) findViewById(R.id.layout_type2_right_inner);

        mLayoutAnswerModeRight462 = (ScrollView) findViewById(R.id.layout_subject_462_right);
        mLayoutAnswerModeRight462Inner = (LinearLayout) findViewById(R.id.layout_subject_462_right_inner);

        mLayoutSubjectNewTypeRight1 = (ScrollView) findViewById(R.id.layout_subject_new_type1);
        mLayoutSubjectNewTypeRight5 = (ScrollView) findViewById(R.id.layout_subject_new_type5);
        mLayoutSubjectNewTypeRight6 = (ScrollView) findViewById(R.id.layout_subject_new_type6);
        mLayoutSubjectTranslate = (ScrollView) findViewById(R.id.layout_subject_translate);
        mLayoutSubjectTranslateSingle = (ScrollView) findViewById(R.id.layout_subject_translate_single);
        mLayoutSubject461 = (ScrollView) findViewById(R.id.layout_subject_461);
        mLayoutSubjectC2e = (ScrollView) findViewById(R.id.layout_subject_c_2_e);
        mLayoutSubjectWriting = (ScrollView) findViewById(R.id.layout_subject_writing);

        mListViewWriting = (NoScrollListView) findViewById(R.id.list_writing);
        // The adapter is given the field list itself, and onWritingRes updates it by clearing and
        // refilling that same list and calling notifyDataSetChanged.
        mWritingResultAdapter = new WritingResultAdapter(context, R.layout.adapter_writing_result, mSentsFeedbackList);
        mListViewWriting.setAdapter(mWritingResultAdapter);

        mListViewWriting1 = (NoScrollListView) findViewById(R.id.list_writing_result);
        mWritingResultAdapter1 = new WritingResultNewAdapter(context, R.layout.adapter_writing_result_new, mSentsFeedbackList1);
        mListViewWriting1.setAdapter(mWritingResultAdapter1);
        // A tap on a correction record branches on its "states" value. States 1, 2 and 3 each get
        // a response; any other value does nothing.
        mListViewWriting1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into mSentsFeedbackList1, the list the
                // adapter shows, so the two must not diverge between a refresh and a tap.
                JSONObject data = mSentsFeedbackList1.get(position);
                Intent intent = new Intent(examPadActivity, WriteResultPadActivity.class);
                try {
                    int states = data.getInt("states");
                    // A finished record opens WriteResultPadActivity. It passes the record id as
                    // text, plus banner, tigan, fanyi and a title, all taken from the activity's
                    // "pzinfo" object. Any missing key ends in the rethrow below.
                    if (states == 1) {//批改完成
                        intent.putExtra("id", String.valueOf(data.getInt("id")));
                        JSONObject pzinfo = examPadActivity.getData().getJSONObject("pzinfo");
                        intent.putExtra("img", pzinfo.getString("banner"));
                        intent.putExtra("tigan", pzinfo.getString("tigan"));
                        intent.putExtra("fanyi", pzinfo.getString("fanyi"));
                        // The title joins the English type, a space, the year followed by 年, and
                        // the pzinfo title. For example, type "X", year 2020 and title "Text" give
                        // "X 2020年Text".
                        intent.putExtra("title", examPadActivity.getEnglishType() + " " + examPadActivity.getYear() + "年" + pzinfo.getString("title"));
                        examPadActivity.startActivity(intent);
                    } else if (states == 2) {//批改中
                        // A record still in progress only shows a long toast; nothing is resent.
                        ToastUtil.toastLong(examPadActivity, "批改中，请耐心等待");
                    } else if (states == 3) {//网络臻堵批改失败
                        // A failed record opens a dialog. Its confirm button resends that record's
                        // id through reWriting; cancel only closes it.
                        TipDialog tipDialog = new TipDialog(examPadActivity);
                        tipDialog.setTitle("提示");
                        tipDialog.setMessage("上次网络堵塞，批改失败，是否重新提交给 AI进行再次批改");
                        tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                tipDialog.dismiss();
                            }
                        });
                        tipDialog.setConfirmOnclickListener("重新提交", new TipDialog.OnConfirmOnclickListener() {
                            @Override
                            public void onYesClick() {
                                tipDialog.dismiss();
                                try {
                                    reWriting(data.getInt("id"));
                                } catch (JSONException e) {
                                    // A JSON error inside the dialog callback becomes an unchecked
                                    // exception rather than being printed and skipped.
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        tipDialog.show();
                    }
                } catch (JSONException e) {
                    // The same applies to a missing "states" or "id" key in the tapped record.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Must be the first call after construction. It stores the activity and its PopOperationView,
     * then runs initSubjects on the activity's data, turning a JSON error there into an unchecked
     * exception.
     */
    public void initData(ExamPadActivity context) {
        examPadActivity = context;
        popOperationView = context.getPopOperationView();
        JSONObject jsonObject = context.getData();
        try {
            initSubjects(jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hides only these eight panels. layoutType2Right and the 462 panel keep their state, since
     * initSubjects and setViewsVisible set those separately.
     */
    public void setViewsGone() {
        mLayoutSubjectNewTypeRight1.setVisibility(GONE);
        mLayoutSubjectNewTypeRight5.setVisibility(GONE);
        mLayoutSubjectNewTypeRight6.setVisibility(GONE);
        mLayoutSubjectTranslate.setVisibility(GONE);
        mLayoutSubjectTranslateSingle.setVisibility(GONE);
        mLayoutSubject461.setVisibility(GONE);
        mLayoutSubjectC2e.setVisibility(GONE);
        mLayoutSubjectWriting.setVisibility(GONE);
    }

    /**
     * Reached from initSubjects for chapter types 3 and 8. Only chapter mode 1 shows a panel: type
     * 8 gets the c2e panel and any other type the writing panel. In other modes both are hidden.
     */
    private void onC2eAndWriting() {
        if (examPadActivity.getChapterMode() == 1) {
            if (examPadActivity.getChapterType() == 8) {//c2e
                mLayoutSubjectC2e.setVisibility(VISIBLE);
                setSubjectDataC2e();
            } else {//并非c2e是write
                mLayoutSubjectWriting.setVisibility(VISIBLE);
                setSubjectDataWriting();
            }
        } else {
            mLayoutSubjectC2e.setVisibility(GONE);
            mLayoutSubjectWriting.setVisibility(GONE);
        }
    }

    /**
     * Loads the saved c2e note and shows it in the translate_c_2_e view in single mode. The view
     * is looked up on each call and filled only when the reply arrives.
     */
    public void setSubjectDataC2e() {
        TranslateAnswerPadView translateC2E = findViewById(R.id.translate_c_2_e);
        translateC2E.setSingleModel(true);
        Map<String, String> params = new HashMap<>();
        params.put("pz_id", examPadActivity.getPid());
        // The first subject's id goes out as xtm_id only when the list has entries. With an empty
        // list the request carries only pz_id.
        if (examPadActivity.getSubjectList()!=null&&!examPadActivity.getSubjectList().isEmpty()){
            params.put("xtm_id", examPadActivity.getSubjectList().get(0).optString("id"));
        }
        // The request runs asynchronously, so the view keeps its previous text until the callback
        // fills it.
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Usertmnote/getTMNote", params, new OkHttpRequestUtil.FormPostCallbackListener() {
            @Override
            public void onCallback(JSONObject response) {
                try {
                    // The object passed to setData is built here, not taken from the subject list.
                    // It holds the first subject's id (or -1 with no subjects) and the saved note
                    // as user_answer.
                    JSONObject tmObj = new JSONObject();
                    // 从原始数据中获取题目信息
                    if (examPadActivity.getSubjectList()!=null&&!examPadActivity.getSubjectList().isEmpty()){
                        tmObj.put("id", examPadActivity.getSubjectList().get(0).optInt("id"));
                    }else {
                        tmObj.put("id", -1);
                    }
                    // Any reply other than success 1 yields an empty user_answer, so the view is
                    // still filled, with no text.
                    if (response.getInt("success") == 1) {
                        tmObj.put("user_answer", response.getJSONObject("data").getString("content"));
                    } else {
                        tmObj.put("user_answer", "");
                    }
                    translateC2E.setData(tmObj, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Saves the writing when the soft keyboard is hidden
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Runs on every global layout pass of the window, so it acts only on a change. It watches
        // for the keyboard going away after being seen open while the writing box had focus.
        @Override
        public void onGlobalLayout() {
            // The box is looked up on each pass, so the listener works on whatever view currently
            // has that id.
            final EditText editText = findViewById(R.id.et_writing);
            // Layout passes caused by other views are ignored unless the writing box holds focus.
            if (!editText.hasFocus()) {
                return;
            }
            final Rect rect = new Rect();
            // The visible display frame excludes what the keyboard covers, so its bottom edge
            // moves up while the keyboard is open.
            examPadActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            final int rootViewHeight = examPadActivity.getWindow().getDecorView().getRootView().getHeight();
            // The keyboard counts as open when the hidden strip below the visible frame exceeds a
            // quarter of the root height. For example, root 2000 and visible bottom 1200 give 800
            // > 500, so open; bottom 1950 gives 50, so closed.
            final int heightDifference = rootViewHeight - rect.bottom;
            boolean visible = heightDifference > rootViewHeight / 4;
            if (visible) {
                // The tag records that the keyboard was seen open for this box.
                editText.setTag(true);
            } else {
                // Only a close that follows a recorded open leads to a save. Clearing the tag
                // first means later passes with the keyboard still closed do not save again.
                if (editText.getTag() != null) {
                    editText.setTag(null);
                    String content = editText.getText().toString();
                    try {
                        // doNext false makes saveWriting store the note only, and only when the
                        // text differs from the last note sent.
                        saveWriting(content, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Answered-subject count taken in setAnswer before its post; the reply compares it with the
     * subject count minus one.
     */
    int selectNum = 0;

    /**
     * Sets up the writing panel: word-count labels and thresholds, the inner-scroll touch rule,
     * loading of the saved note, the submit button and the correction record list. Each call
     * replaces the listeners on the same views.
     */
    public void setSubjectDataWriting() {
        // Removing before adding keeps exactly one registration of the shared listener even when
        // this method runs several times.
        examPadActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        examPadActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        final EditText editText = findViewById(R.id.et_writing);
        // tvNum and tvNum1 both show the word count. tvNumMax holds the minimum label, and
        // tvNumMax1 is shown only while the count is below it.
        final TextView tvNum = findViewById(R.id.tv_num);
        final TextView tvNum1 = findViewById(R.id.curr_num);
        final TextView tvNumMax = findViewById(R.id.curr_num_next);
        final TextView tvNumMax1 = findViewById(R.id.curr_num_next1);
        // Minimum word counts by book id: "12" needs 100 when the chapter title contains "A" and
        // 160 otherwise; "13" needs 100 or 150; "14" needs 120; "15" needs 150. Other book ids
        // leave the label untouched. The same table appears in the text watcher and the submit
        // handler, so a change must be made in all three places.
        if (examPadActivity.mBookId.equals("12")) {
            if (examPadActivity.mChapterTitle.contains("A")) {
                tvNumMax.setText("/100(最小词数)");
            } else {
                tvNumMax.setText("/160(最小词数)");
            }
        } else if (examPadActivity.mBookId.equals("13")) {
            if (examPadActivity.mChapterTitle.contains("A")) {
                tvNumMax.setText("/100(最小词数)");
            } else {
                tvNumMax.setText("/150(最小词数)");
            }
        } else if (examPadActivity.mBookId.equals("14")) {
            tvNumMax.setText("/120(最小词数)");
        } else if (examPadActivity.mBookId.equals("15")) {
            tvNumMax.setText("/150(最小词数)");
        }
        // When the box holds more lines than its maximum, a touch stops the parent scroll view
        // from intercepting, so a drag scrolls the text. ACTION_UP hands control back to the
        // parent.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_writing) {
                    if (canVerticalScroll(editText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch for cursor placement
                // and focus.
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString();
                String[] ssText = text.split(" ");
                tvNum.setText("" + ssText.length);
                tvNum1.setText("" + ssText.length);
                // Below the book's threshold, both counters turn #F21030 and tvNumMax1 appears. At
                // or above it they turn black and tvNumMax1 hides. For example, book "14" with 119
                // words shows #F21030, and 120 switches to black.
                if (examPadActivity.mBookId.equals("12")) {
                    if (examPadActivity.mChapterTitle.contains("A")) {
                        if (ssText.length < 100) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvNum1.setTextColor(Color.parseColor("#F21030"));
                            tvNumMax1.setVisibility(VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvNum1.setTextColor(Color.parseColor("#000000"));
                            tvNumMax1.setVisibility(GONE);
                        }
                    } else {
                        if (ssText.length < 160) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvNum1.setTextColor(Color.parseColor("#F21030"));
                            tvNumMax1.setVisibility(VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvNum1.setTextColor(Color.parseColor("#000000"));
                            tvNumMax1.setVisibility(GONE);
                        }
                    }
                } else if (examPadActivity.mBookId.equals("13")) {
                    if (examPadActivity.mChapterTitle.contains("A")) {
                        if (ssText.length < 100) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvNum1.setTextColor(Color.parseColor("#F21030"));
                            tvNumMax1.setVisibility(VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvNum1.setTextColor(Color.parseColor("#000000"));
                            tvNumMax1.setVisibility(GONE);
                        }
                    } else {
                        if (ssText.length < 150) {
                            tvNum.setTextColor(Color.parseColor("#F21030"));
                            tvNum1.setTextColor(Color.parseColor("#F21030"));
                            tvNumMax1.setVisibility(VISIBLE);
                        } else {
                            tvNum.setTextColor(Color.parseColor("#000000"));
                            tvNum1.setTextColor(Color.parseColor("#000000"));
                            tvNumMax1.setVisibility(GONE);
                        }
                    }
                } else if (examPadActivity.mBookId.equals("14")) {
                    if (ssText.length < 120) {
                        tvNum.setTextColor(Color.parseColor("#F21030"));
                        tvNum1.setTextColor(Color.parseColor("#F21030"));
                        tvNumMax1.setVisibility(VISIBLE);
                    } else {
                        tvNum.setTextColor(Color.parseColor("#000000"));
                        tvNum1.setTextColor(Color.parseColor("#000000"));
                        tvNumMax1.setVisibility(GONE);
                    }
                } else if (examPadActivity.mBookId.equals("15")) {
                    if (ssText.length < 150) {
                        tvNum.setTextColor(Color.parseColor("#F21030"));
                        tvNum1.setTextColor(Color.parseColor("#F21030"));
                        tvNumMax1.setVisibility(VISIBLE);
                    } else {
                        tvNum.setTextColor(Color.parseColor("#000000"));
                        tvNum1.setTextColor(Color.parseColor("#000000"));
                        tvNumMax1.setVisibility(GONE);
                    }
                }
            }
        });
        // Fills the box with the saved note when the reply succeeds. setText fires the watcher
        // above, so the counters match the loaded text. Other replies leave the box as it is.
        Map<String, String> params = new HashMap<>();
        params.put("pz_id", examPadActivity.getPid());
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Usertmnote/getTMNote", params, new OkHttpRequestUtil.FormPostCallbackListener() {
            @Override
            public void onCallback(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        editText.setText(response.getJSONObject("data").getString("content"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        LinearLayout btnSaveWriting = (LinearLayout) findViewById(R.id.btn_save_writing);
        // A submit requires CommentAppUtil.isVip1 to pass and the same word thresholds as the
        // counter; a text below its threshold only shows a toast. Book ids outside 12 to 15 skip
        // the length check.
        btnSaveWriting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip1(context)) return;
                // The text is read at tap time, so edits made after the tap are not part of this
                // send.
                final String writingRes = editText.getText().toString();
                String[] ssText = writingRes.split(" ");
                if (examPadActivity.mBookId.equals("12")) {
                    if (examPadActivity.mChapterTitle.contains("A")) {
                        if (ssText.length < 100) {
                            ToastUtil.toastLong(context, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    } else {
                        if (ssText.length < 160) {
                            ToastUtil.toastLong(context, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    }
                } else if (examPadActivity.mBookId.equals("13")) {
                    if (examPadActivity.mChapterTitle.contains("A")) {
                        if (ssText.length < 100) {
                            ToastUtil.toastLong(context, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    } else {
                        if (ssText.length < 150) {
                            ToastUtil.toastLong(context, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                            return;
                        }
                    }
                } else if (examPadActivity.mBookId.equals("14")) {
                    if (ssText.length < 120) {
                        ToastUtil.toastLong(context, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                        return;
                    }
                } else if (examPadActivity.mBookId.equals("15")) {
                    if (ssText.length < 150) {
                        ToastUtil.toastLong(context, "您还没有完成本篇文章的写作，请完成写作内容后再提交批改~");
                        return;
                    }
                }
                try {
                    // doNext true stores the note and then requests AI correction, unless that
                    // exact text was already sent for correction.
                    saveWriting(writingRes, true);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // The record area is made visible before the request, so it shows while the list is
        // loading.
        findViewById(R.id.layout_writing_res_new).setVisibility(VISIBLE);
        getWritingResList();
    }

    /**
     * Fetches the correction records for this passage into mSentsFeedbackList1 and refreshes the
     * record list. When "info" is null, the empty-state text shows. Otherwise the list is
     * replaced, and the first record decides whether a resubmit prompt appears.
     */
    private void getWritingResList() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", examPadActivity.getPid());
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Aicorrect/getlist", params, new OkHttpRequestUtil.FormPostCallbackListener() {
            @Override
            public void onCallback(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        // A null "info" means no records. The list and adapter keep their previous
                        // contents and only the empty-state text is shown.
                        if (!response.getJSONObject("data").isNull("info")) {
                            JSONArray arrData = response.getJSONObject("data").getJSONArray("info");
                            // Cleared only after a successful reply with info present, so a failed
                            // request keeps the records shown before.
                            mSentsFeedbackList1.clear();
                            for (int i = 0; i < arrData.length(); i++) {
                                JSONObject item = arrData.getJSONObject(i);
                                mSentsFeedbackList1.add(item);
                            }
                            // ExamUtils.handleErrorAiData is applied to the filled list before it
                            // is shown.
                            ExamUtils.handleErrorAiData(mSentsFeedbackList1);
                            // The score suffix comes from data.zfen; for example, 15 gives "/15分".
                            mWritingResultAdapter1.setScoreStr("/" + response.getJSONObject("data").getInt("zfen") + "分");
                            String bookStr = "";
                            // The book id picks the label appended to the year. For example, year
                            // 2021 with book "13" gives "2021英语二"; other ids add nothing.
                            if (examPadActivity.mBookId.equals("12")) {
                                bookStr = "英语一";
                            } else if (examPadActivity.mBookId.equals("13")) {
                                bookStr = "英语二";
                            } else if (examPadActivity.mBookId.equals("14")) {
                                bookStr = "四级";
                            } else if (examPadActivity.mBookId.equals("15")) {
                                bookStr = "六级";
                            }
                            mWritingResultAdapter1.setWritingType(examPadActivity.getYear() + bookStr);
                            mWritingResultAdapter1.notifyDataSetChanged();

                            // Only the first record is checked for states 3. If the list is empty
                            // here, get(0) throws, the catch below prints it, and the empty-state
                            // text keeps its last visibility.
                            if (mSentsFeedbackList1.get(0).getInt("states") == 3) {//网络臻堵批改失败
                                TipDialog tipDialog = new TipDialog(examPadActivity);
                                tipDialog.setTitle("提示");
                                tipDialog.setMessage("上次网络堵塞，批改失败，是否重新提交给 AI进行再次批改");
                                tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                                    @Override
                                    public void onNoClick() {
                                        tipDialog.dismiss();
                                    }
                                });
                                tipDialog.setConfirmOnclickListener("重新提交", new TipDialog.OnConfirmOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        tipDialog.dismiss();
                                        try {
                                            reWriting(mSentsFeedbackList1.get(0).getInt("id"));
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                    }
                                });
                                tipDialog.show();
                            }
                            findViewById(R.id.tv_write_res_empty).setVisibility(GONE);
                        } else {
                            findViewById(R.id.tv_write_res_empty).setVisibility(VISIBLE);
                        }
                    } else {
                        // A failed reply shows the server's msg.
                        ToastUtil.toast(examPadActivity, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server to correct the record with this id again and at once shows the
     * WritingDialog, without waiting for the reply. Confirming that dialog finishes the activity.
     */
    private void reWriting(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Aicorrect/recorrect", params, new OkHttpRequestUtil.FormPostCallbackListener() {
            @Override
            public void onCallback(JSONObject response) {

            }
        });
        // A new dialog is created on each call; its only bound action closes the activity.
        WritingDialog writingDialog = new WritingDialog(examPadActivity);
        writingDialog.setConfirmOnclickListener(new WritingDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick() {
                examPadActivity.finish();
            }
        });
        writingDialog.show();
    }

    /**
     * Texts most recently sent as a note and as an AI correction. saveWriting skips a send whose
     * text equals the matching field, so the two paths dedupe separately.
     */
    private String mLastWritingContent = "";
    private String mLastWritingAIContent = "";

    /**
     * Stores the text as the passage note and, when doNext is true, also requests AI correction.
     * Because every call sets mLastWritingContent, submitting "abc" makes both paths skip a later
     * "abc". An autosave of "abc" sets only the note field, so a later submit of "abc" still goes
     * through.
     */
    private void saveWriting(String writingRes, boolean doNext) throws JSONException {
        if (doNext && writingRes.equals(mLastWritingAIContent)) {
            return;
        } else if (!doNext && writingRes.equals(mLastWritingContent)) {
            return;
        }
        String miaoshu = "";
        try {
            // The pzinfo "miaoshu" value is read before anything is sent. If it is missing, the
            // unchecked exception ends the call with no note saved.
            miaoshu = examPadActivity.getData().getJSONObject("pzinfo").getString("miaoshu");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pz_id", examPadActivity.getPid());
        params.put("content", writingRes);
        // Recorded before the post, so the next identical text is skipped whatever the reply turns
        // out to be.
        mLastWritingContent = writingRes;
        // The reply is read only for the failure toast; a success changes nothing here.
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Usertmnote/addTMNote", params, new OkHttpRequestUtil.FormPostCallbackListener() {
            @Override
            public void onCallback(JSONObject response) {
                try {
                    if (response.getInt("success") != 1) {
                        ToastUtil.toast(context, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Keyboard-close saves stop after the note.
        if (!doNext) return;

        // When the first record is still in progress (states 2), no new correction is requested.
        // The dialog still shows and mLastWritingAIContent stays unchanged, so the same text can
        // be submitted later.
        if (mSentsFeedbackList1.size() > 0 && mSentsFeedbackList1.get(0).getInt("states") == 2) {
            WritingDialog writingDialog = new WritingDialog(examPadActivity);
            writingDialog.setConfirmOnclickListener(new WritingDialog.OnConfirmOnclickListener() {
                @Override
                public void onConfirmClick() {
                    examPadActivity.finish();
                }
            });
            writingDialog.show();
            return;
        }

        // The correction request sends the passage id, the text after
        // ExamUtils.stringByUrlEncodingChinese, and miaoshu as tmms. Its reply is not read.
        Map<String, String> params1 = new HashMap<>();
        params1.put("pzid", examPadActivity.getPid());
        params1.put("composition", ExamUtils.stringByUrlEncodingChinese(writingRes));
        params1.put("tmms", miaoshu);
        mLastWritingAIContent = writingRes;
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Aicorrect/correct", params1, new OkHttpRequestUtil.FormPostCallbackListener() {
            @Override
            public void onCallback(JSONObject response) {
            }
        });
        // The dialog appears right after the request is queued; confirming it finishes the
        // activity.
        WritingDialog writingDialog = new WritingDialog(examPadActivity);
        writingDialog.setConfirmOnclickListener(new WritingDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick() {
                examPadActivity.finish();
            }
        });
        writingDialog.show();
    }

    /**
     * Fills the result area from a JSON string. Without a "Result" key it shows a toast with
     * errorCode and changes nothing else. Otherwise it shows the total score, the advice, four
     * part scores and the sentence feedback list.
     */
    private void onWritingRes(String content) throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        // The string must be JSON; a parse failure throws JSONException to the caller.
        if (!jsonObject.has("Result")) {
            ToastUtil.toastLong(context, "请确保内容不包含中文以及中文标点！ " + jsonObject.getString("errorCode"));
            return;
        }
        JSONObject resultObject = jsonObject.getJSONObject("Result");
        int totalScore = resultObject.getInt("totalScore");
        String essayAdvice = resultObject.getString("essayAdvice");
        TextView tvWritingJieXi = findViewById(R.id.tv_writing_jiexi);
        tvWritingJieXi.setText(String.valueOf(essayAdvice));
        TextView tvWritingScore = findViewById(R.id.tv_writing_score);
        tvWritingScore.setText(String.valueOf(totalScore));

        JSONObject majorScore = resultObject.getJSONObject("majorScore");
        // The part scores are read as doubles, so a value of 3 displays as "3.0" and 2.5 as "2.5".
        double wordScore = majorScore.getDouble("wordScore");
        double grammarScore = majorScore.getDouble("grammarScore");
        double structureScore = majorScore.getDouble("structureScore");
        double topicScore = majorScore.getDouble("topicScore");

        TextView tvScore1 = findViewById(R.id.tv_score1);
        tvScore1.setText(String.valueOf(wordScore));
        TextView tvScore2 = findViewById(R.id.tv_score2);
        tvScore2.setText(String.valueOf(grammarScore));
        TextView tvScore3 = findViewById(R.id.tv_score3);
        tvScore3.setText(String.valueOf(structureScore));
        TextView tvScore4 = findViewById(R.id.tv_score4);
        tvScore4.setText(String.valueOf(topicScore));

        JSONObject essayFeedback = resultObject.getJSONObject("essayFeedback");
        JSONArray sentsFeedback = essayFeedback.getJSONArray("sentsFeedback");
        // Items are collected first, and the field list is replaced only after all of them parse,
        // so a bad item leaves the old feedback in place.
        List<JSONObject> sentsFeedbackList = new ArrayList<>();
        for (int i = 0; i < sentsFeedback.length(); i++) {
            JSONObject item = sentsFeedback.getJSONObject(i);
            sentsFeedbackList.add(item);
        }
        // The result area is made visible before the list refresh, so it appears together with the
        // new feedback.
        findViewById(R.id.layout_writing_res).setVisibility(VISIBLE);
        mSentsFeedbackList.clear();
        mSentsFeedbackList.addAll(sentsFeedbackList);
        mWritingResultAdapter.notifyDataSetChanged();
    }

    /**
     * True when the text takes more lines than the box's maximum, for example 12 lines with
     * maxLines 10.
     */
    private boolean canVerticalScroll(EditText editText) {
        return editText.getLineCount() > editText.getMaxLines();
    }

    /**
     * Shows and fills the panel for the current chapter type. Types 1 and 2 show layoutType2Right.
     * Type 9 picks by subtype: 6, 5 or any other. Type 4 picks the multi or single translate panel
     * by getEnglishTypeNum. Type 6 shows the 462 panel and type 7 the 461 panel. Type 8 reloads
     * the c2e note without changing visibility. Type 3 and other values change nothing here.
     */
    public void setViewsVisible() {
        if (examPadActivity.getChapterType() == 1 || examPadActivity.getChapterType() == 2) {
            layoutType2Right.setVisibility(VISIBLE);
        } else if (examPadActivity.getChapterType() == 9) {
            if (examPadActivity.getChapterSubType() == 6) {
                mLayoutSubjectNewTypeRight6.setVisibility(VISIBLE);
                // Each subtype starts at the first subject, index 0, which also resets mTmIndex.
                setNewTypeSubjectData6(0);
            } else if (examPadActivity.getChapterSubType() == 5) {
                mLayoutSubjectNewTypeRight5.setVisibility(VISIBLE);
                setNewTypeSubjectData5(0);
            } else {
                mLayoutSubjectNewTypeRight1.setVisibility(VISIBLE);
                setNewTypeSubjectData(0);
            }
        } else if (examPadActivity.getChapterType() == 4) {
            if (examPadActivity.getEnglishTypeNum() == 1) {
                mLayoutSubjectTranslate.setVisibility(VISIBLE);
                setSubjectDataTranslate();
            } else {
                mLayoutSubjectTranslateSingle.setVisibility(VISIBLE);
                setSubjectDataTranslateSingle();
            }
        } else if (examPadActivity.getChapterType() == 6) {
            mLayoutAnswerModeRight462.setVisibility(VISIBLE);
        } else if (examPadActivity.getChapterType() == 7) {
            mLayoutSubject461.setVisibility(VISIBLE);
            setNewTypeSubjectData461(0);
        } else if (examPadActivity.getChapterType() == 8) {//c2e
            setSubjectDataC2e();
        }
    }

    /**
     * Rebuilds the shared subject list from pzObj's "tm" array and passes it to the activity's
     * answer dialog when one exists. Per-subject views are built only when the passage id changed
     * since the last build.
     */
    private void initSubjects(JSONObject pzObj) throws JSONException {
        // Cleared in place rather than replaced; the list from getSubjectList is then refilled and
        // passed on.
        examPadActivity.getSubjectList().clear();
        // getJSONArray throws if "tm" is missing, after the shared list has already been emptied.
        JSONArray resultArr = pzObj.getJSONArray("tm");
        List<JSONObject> subjects = examPadActivity.getSubjectList();
        for (int i = 0; i < resultArr.length(); i++) {
            JSONObject tmObj = resultArr.getJSONObject(i);
            subjects.add(tmObj);
        }
        if (examPadActivity.mAnswerDialog != null) {
            // mBookId must parse as an integer here, or Integer.valueOf throws before any view is
            // built.
            examPadActivity.mAnswerDialog.setData(subjects, examPadActivity.mChapterTitle, examPadActivity.getPid(), examPadActivity.mNavIndex, examPadActivity.getChapterType(), Integer.valueOf(examPadActivity.mBookId));
            examPadActivity.mAnswerDialog.initView();
        }
        // A different passage id triggers a rebuild. The id is recorded first, so the next call
        // for the same passage skips this block.
        if (!examPadActivity.getPid().equals(mLastPzId)) {
            mLastPzId = examPadActivity.getPid();
            // Types 1 and 2 both empty the shared inner layout and their own list, then add one
            // view per subject.
            if (examPadActivity.getChapterType() == 1) {
                layoutType2Right.setVisibility(VISIBLE);
                mLayoutAnswerModeRightInner.removeAllViews();
                subjectViewYdljs.clear();
                // Each view gets the whole list and its own index, and views are added in list
                // order, so the i-th child belongs to subject i.
                for (int i = 0; i < subjects.size(); i++) {
                    SubjectViewYdlj subjectViewYdlj = new SubjectViewYdlj(context);
                    subjectViewYdlj.setData(subjects, i);
                    subjectViewYdljs.add(subjectViewYdlj);
                    mLayoutAnswerModeRightInner.addView(subjectViewYdlj);
                }
            } else if (examPadActivity.getChapterType() == 2) {
                layoutType2Right.setVisibility(VISIBLE);
                mLayoutAnswerModeRightInner.removeAllViews();
                subjectViewWxtk1s.clear();
                for (int i = 0; i < subjects.size(); i++) {
                    SubjectViewWxtk1 SubjectViewWxtk1 = new SubjectViewWxtk1(context);
                    SubjectViewWxtk1.setData(subjects, i);
                    subjectViewWxtk1s.add(SubjectViewWxtk1);
                    mLayoutAnswerModeRightInner.addView(SubjectViewWxtk1);
                }
            } else if (examPadActivity.getChapterType() == 6) {
                // Type 6 hides the type 1/2 panel and builds into its own inner layout.
                layoutType2Right.setVisibility(GONE);
                mLayoutAnswerModeRight462.setVisibility(VISIBLE);
                mLayoutAnswerModeRight462Inner.removeAllViews();
                subjectViewItem462s.clear();
                for (int i = 0; i < subjects.size(); i++) {
                    SubjectViewItem462 SubjectViewItem462 = new SubjectViewItem462(context);
                    SubjectViewItem462.setData(subjects, i);
                    subjectViewItem462s.add(SubjectViewItem462);
                    mLayoutAnswerModeRight462Inner.addView(SubjectViewItem462);
                }
            } else if (examPadActivity.getChapterType() == 3 || examPadActivity.getChapterType() == 8) {//翻译c2e or write
                // Types 3 and 8 defer to onC2eAndWriting; any other type only hides the type 1/2
                // panel.
                onC2eAndWriting();
            } else {
                layoutType2Right.setVisibility(GONE);
            }
        }
    }

    /**
     * Fills the 461 panel for the subject at index: fifteen option texts, the heading, option
     * buttons that record an answer, the collect button and previous/next navigation. The "xx"
     * array needs at least fifteen entries. A shorter one throws at getJSONObject; the catch
     * prints it and the panel keeps whatever was set before that point.
     */
    public void setNewTypeSubjectData461(int index) {
        JSONObject tmObj = examPadActivity.getSubjectList().get(index);
        try {
            // num, daan, collect and id are required keys. A missing one ends the method through
            // the catch.
            int num = tmObj.getInt("num");
            JSONObject daan = tmObj.getJSONObject("daan");
            JSONArray optionArr = daan.getJSONArray("xx");
            JSONObject option1 = optionArr.getJSONObject(0);
            // Each option reads as name, a dot, then subject. For example, name "A" with subject
            // "apple" gives "A.apple".
            String option1Tx = option1.getString("name") + ".";
            option1Tx += option1.getString("subject");
            JSONObject option2 = optionArr.getJSONObject(1);
            String option2Tx = option2.getString("name") + ".";
            option2Tx += option2.getString("subject");
            JSONObject option3 = optionArr.getJSONObject(2);
            String option3Tx = option3.getString("name") + ".";
            option3Tx += option3.getString("subject");
            JSONObject option4 = optionArr.getJSONObject(3);
            String option4Tx = option4.getString("name") + ".";
            option4Tx += option4.getString("subject");
            JSONObject option5 = optionArr.getJSONObject(4);
            String option5Tx = option5.getString("name") + ".";
            option5Tx += option5.getString("subject");
            JSONObject option6 = optionArr.getJSONObject(5);
            String option6Tx = option6.getString("name") + ".";
            option6Tx += option6.getString("subject");
            JSONObject option7 = optionArr.getJSONObject(6);
            String option7Tx = option7.getString("name") + ".";
            option7Tx += option7.getString("subject");
            JSONObject option8 = optionArr.getJSONObject(7);
            String option8Tx = option8.getString("name") + ".";
            option8Tx += option8.getString("subject");
            JSONObject option9 = optionArr.getJSONObject(8);
            String option9Tx = option9.getString("name") + ".";
            option9Tx += option9.getString("subject");
            JSONObject option10 = optionArr.getJSONObject(9);
            String option10Tx = option10.getString("name") + ".";
            option10Tx += option10.getString("subject");
            JSONObject option11 = optionArr.getJSONObject(10);
            String option11Tx = option11.getString("name") + ".";
            option11Tx += option11.getString("subject");
            JSONObject option12 = optionArr.getJSONObject(11);
            String option12Tx = option12.getString("name") + ".";
            option12Tx += option12.getString("subject");
            JSONObject option13 = optionArr.getJSONObject(12);
            String option13Tx = option13.getString("name") + ".";
            option13Tx += option13.getString("subject");
            JSONObject option14 = optionArr.getJSONObject(13);
            String option14Tx = option14.getString("name") + ".";
            option14Tx += option14.getString("subject");
            JSONObject option15 = optionArr.getJSONObject(14);
            String option15Tx = option15.getString("name") + ".";
            option15Tx += option15.getString("subject");

            TextView tvContent = findViewById(R.id.tv_tigan_461);
            TextView tvOption1 = findViewById(R.id.tv_option_461_right1);

            TextView tvOption2 = findViewById(R.id.tv_option_461_right2);

            TextView tvOption3 = findViewById(R.id.tv_option_461_right3);

            TextView tvOption4 = findViewById(R.id.tv_option_461_right4);

            TextView tvOption5 = findViewById(R.id.tv_option_461_right5);

            TextView tvOption6 = findViewById(R.id.tv_option_461_right6);

            TextView tvOption7 = findViewById(R.id.tv_option_461_right7);

            TextView tvOption8 = findViewById(R.id.tv_option_461_right8);

            TextView tvOption9 = findViewById(R.id.tv_option_461_right9);

            TextView tvOption10 = findViewById(R.id.tv_option_461_right10);

            TextView tvOption11 = findViewById(R.id.tv_option_461_right11);

            TextView tvOption12 = findViewById(R.id.tv_option_461_right12);

            TextView tvOption13 = findViewById(R.id.tv_option_461_right13);

            TextView tvOption14 = findViewById(R.id.tv_option_461_right14);

            TextView tvOption15 = findViewById(R.id.tv_option_461_right15);


            tvOption1.setText(option1Tx);
            tvOption2.setText(option2Tx);
            tvOption3.setText(option3Tx);
            tvOption4.setText(option4Tx);
            tvOption5.setText(option5Tx);
            tvOption6.setText(option6Tx);
            tvOption7.setText(option7Tx);
            tvOption8.setText(option8Tx);
            tvOption9.setText(option9Tx);
            tvOption10.setText(option10Tx);
            tvOption11.setText(option11Tx);
            tvOption12.setText(option12Tx);
            tvOption13.setText(option13Tx);
            tvOption14.setText(option14Tx);
            tvOption15.setText(option15Tx);

            // The heading is the subject number followed by ".备选项"; for example, num 41 gives
            // "41.备选项".
            String tiganTx = num + ".备选项";

            tvContent.setText(tiganTx);

            tvOption1.setText(option1Tx);

            tvOption2.setText(option2Tx);

            tvOption3.setText(option3Tx);

            tvOption4.setText(option4Tx);

            tvOption5.setText(option5Tx);

            tvOption6.setText(option6Tx);

            tvOption7.setText(option7Tx);

            tvOption8.setText(option8Tx);

            tvOption9.setText(option9Tx);

            tvOption10.setText(option10Tx);

            tvOption11.setText(option11Tx);

            tvOption12.setText(option12Tx);

            tvOption13.setText(option13Tx);

            tvOption14.setText(option14Tx);

            tvOption15.setText(option15Tx);

            TextView tvOptionBtnA = (TextView) findViewById(R.id.btn_option_461_1);
            TextView tvOptionBtnB = (TextView) findViewById(R.id.btn_option_461_2);
            TextView tvOptionBtnC = (TextView) findViewById(R.id.btn_option_461_3);
            TextView tvOptionBtnD = (TextView) findViewById(R.id.btn_option_461_4);
            TextView tvOptionBtnE = (TextView) findViewById(R.id.btn_option_461_5);
            TextView tvOptionBtnF = (TextView) findViewById(R.id.btn_option_461_6);
            TextView tvOptionBtnK = (TextView) findViewById(R.id.btn_option_461_7);
            TextView tvOptionBtnN = (TextView) findViewById(R.id.btn_option_461_8);
            TextView tvOptionBtnO = (TextView) findViewById(R.id.btn_option_461_9);
            TextView tvOptionBtnQ = (TextView) findViewById(R.id.btn_option_461_10);
            TextView tvOptionBtnR = (TextView) findViewById(R.id.btn_option_461_11);
            TextView tvOptionBtnS = (TextView) findViewById(R.id.btn_option_461_12);
            TextView tvOptionBtnT = (TextView) findViewById(R.id.btn_option_461_13);
            TextView tvOptionBtnU = (TextView) findViewById(R.id.btn_option_461_14);
            TextView tvOptionBtnV = (TextView) findViewById(R.id.btn_option_461_15);
            // -1 means no stored answer, so no button is highlighted. A stored answer must be
            // numeric text for Integer.valueOf.
            int userAnswer = -1;
            if (!tmObj.isNull("user_answer")) {
                userAnswer = Integer.valueOf(tmObj.getString("user_answer"));
            }
            // Repaints before binding listeners, so the buttons match the stored answer as soon as
            // the subject appears.
            setOptionBtnBg461(index, userAnswer);

            // Each button passes its fixed position, from 0 for the first to 14 for the last. A
            // position already held by another subject is refused. Otherwise the highlight changes
            // at once and setAnswer posts the choice; the shared list is updated only when the
            // reply succeeds.
            tvOptionBtnA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(0, index)) return;
                    setOptionBtnBg461(index, 0);
                    setAnswer(tmObj, 0);
                }
            });
            tvOptionBtnB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(1, index)) return;
                    setOptionBtnBg461(index, 1);
                    setAnswer(tmObj, 1);
                }
            });
            tvOptionBtnC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(2, index)) return;
                    setOptionBtnBg461(index, 2);
                    setAnswer(tmObj, 2);
                }
            });
            tvOptionBtnD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(3, index)) return;
                    setOptionBtnBg461(index, 3);
                    setAnswer(tmObj, 3);
                }
            });
            tvOptionBtnE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(4, index)) return;
                    setOptionBtnBg461(index, 4);
                    setAnswer(tmObj, 4);
                }
            });
            tvOptionBtnF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(5, index)) return;
                    setOptionBtnBg461(index, 5);
                    setAnswer(tmObj, 5);
                }
            });
            tvOptionBtnK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(6, index)) return;
                    setOptionBtnBg461(index, 6);
                    setAnswer(tmObj, 6);
                }
            });
            tvOptionBtnN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(7, index)) return;
                    setOptionBtnBg461(index, 7);
                    setAnswer(tmObj, 7);
                }
            });
            tvOptionBtnO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(8, index)) return;
                    setOptionBtnBg461(index, 8);
                    setAnswer(tmObj, 8);
                }
            });
            tvOptionBtnQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(9, index)) return;
                    setOptionBtnBg461(index, 9);
                    setAnswer(tmObj, 9);
                }
            });
            tvOptionBtnR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(10, index)) return;
                    setOptionBtnBg461(index, 10);
                    setAnswer(tmObj, 10);
                }
            });
            tvOptionBtnS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(11, index)) return;
                    setOptionBtnBg461(index, 11);
                    setAnswer(tmObj, 11);
                }
            });
            tvOptionBtnT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(12, index)) return;
                    setOptionBtnBg461(index, 12);
                    setAnswer(tmObj, 12);
                }
            });
            tvOptionBtnU.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(13, index)) return;
                    setOptionBtnBg461(index, 13);
                    setAnswer(tmObj, 13);
                }
            });
            tvOptionBtnV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(14, index)) return;
                    setOptionBtnBg461(index, 14);
                    setAnswer(tmObj, 14);
                }
            });

            // A collect value of 2 shows the active icon; anything else shows the plain one.
            final ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_461);
            btnCollect.setImageResource(R.drawable.icon_collect);
            int collect = tmObj.getInt("collect");
            if (collect == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);

            }
            // The id is captured once, so each collect tap refers to the subject shown when the
            // listener was bound.
            final int id = tmObj.getInt("id");
            // Each tap posts the subject id with types "1" to Wrong_words/add. The reply's collect
            // value sets the icon and is written back to the subject at this index as 2 or 1, so
            // showing the subject again keeps the same icon.
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) context, "Wrong_words/add", params, new OkHttpRequestUtil.FormPostCallbackListener() {
                        @Override
                        public void onCallback(JSONObject response) {
                            try {
                                if (response.getInt("success") == 1) {
                                    JSONObject data = response.getJSONObject("data");
                                    int collect = data.getInt("collect");
                                    if (collect == 2) {
                                        btnCollect.setImageResource(R.drawable.icon_collect_active);
                                        examPadActivity.getSubjectList().get(index).put("collect", 2);
                                    } else {
                                        btnCollect.setImageResource(R.drawable.icon_collect);
                                        examPadActivity.getSubjectList().get(index).put("collect", 1);
                                    }
                                } else {
                                    ToastUtil.toast(context, response.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            // Stored so the navigation handlers step from this subject.
            mTmIndex = index;

            TextView btnPreSubject = (TextView) findViewById(R.id.btn_pre_subject_461);
            TextView btnNextSubject = (TextView) findViewById(R.id.btn_next_subject_461);
            btnPreSubject.setVisibility(VISIBLE);
            btnNextSubject.setVisibility(VISIBLE);
            // The previous button is greyed on the first subject and the next button on the last.
            // For example, with 5 subjects, index 4 greys next and index 0 greys previous. With a
            // single subject both are grey.
            if (mTmIndex == 0) {
                btnPreSubject.setBackgroundResource(R.drawable.round_gray_circle);
                btnPreSubject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnPreSubject.setBackgroundResource(R.drawable.round_black_circle);
                btnPreSubject.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == examPadActivity.getSubjectList().size() - 1) {
                btnNextSubject.setBackgroundResource(R.drawable.round_gray_circle);
                btnNextSubject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnNextSubject.setBackgroundResource(R.drawable.round_black_circle);
                btnNextSubject.setTextColor(Color.parseColor("#272625"));
            }
            // The handlers compare against mTmIndex, not the captured index. A step calls this
            // method again, which rebinds every listener for the new subject.
            btnPreSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btnPreSubject.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPreSubject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNextSubject.setBackgroundResource(R.drawable.round_black_circle);
                        btnNextSubject.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData461(mTmIndex);
                    }
                }
            });
            btnNextSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex < examPadActivity.getSubjectList().size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == examPadActivity.getSubjectList().size() - 1) {
                            btnNextSubject.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNextSubject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPreSubject.setBackgroundResource(R.drawable.round_black_circle);
                        btnPreSubject.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData461(mTmIndex);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the new-type panel with seven options shaped "[name] subject", a heading chosen by
     * subtype, and the same answer, collect and navigation behaviour as the 461 panel. The "xx"
     * array needs at least seven entries.
     */
    public void setNewTypeSubjectData(int index) {
        JSONObject tmObj = examPadActivity.getSubjectList().get(index);
        try {
            int num = tmObj.getInt("num");
            String tigan = tmObj.getString("tigan");
            JSONObject daan = tmObj.getJSONObject("daan");
            JSONArray optionArr = daan.getJSONArray("xx");
            JSONObject option1 = optionArr.getJSONObject(0);
            // For example, name "B" with subject "went" gives "[B] went".
            String option1Tx = "[" + option1.getString("name") + "] ";
            option1Tx += option1.getString("subject");
            JSONObject option2 = optionArr.getJSONObject(1);
            String option2Tx = "[" + option2.getString("name") + "] ";
            option2Tx += option2.getString("subject");
            JSONObject option3 = optionArr.getJSONObject(2);
            String option3Tx = "[" + option3.getString("name") + "] ";
            option3Tx += option3.getString("subject");
            JSONObject option4 = optionArr.getJSONObject(3);
            String option4Tx = "[" + option4.getString("name") + "] ";
            option4Tx += option4.getString("subject");
            JSONObject option5 = optionArr.getJSONObject(4);
            String option5Tx = "[" + option5.getString("name") + "] ";
            option5Tx += option5.getString("subject");
            JSONObject option6 = optionArr.getJSONObject(5);
            String option6Tx = "[" + option6.getString("name") + "] ";
            option6Tx += option6.getString("subject");
            JSONObject option7 = optionArr.getJSONObject(6);
            String option7Tx = "[" + option7.getString("name") + "] ";
            option7Tx += option7.getString("subject");

            TextView tvContent = findViewById(R.id.tv_tigan_new_type1);
            TextView tvOption1 = findViewById(R.id.tv_option_new_type_right1);

            TextView tvOption2 = findViewById(R.id.tv_option_new_type_right2);

            TextView tvOption3 = findViewById(R.id.tv_option_new_type_right3);

            TextView tvOption4 = findViewById(R.id.tv_option_new_type_right4);

            TextView tvOption5 = findViewById(R.id.tv_option_new_type_right5);

            TextView tvOption6 = findViewById(R.id.tv_option_new_type_right6);

            TextView tvOption7 = findViewById(R.id.tv_option_new_type_right7);

            // Subtypes 1 and 2 keep the tigan up to its first full-width "（" and append a blank,
            // so the tigan must contain that character. For example, num 3 with "He went home （ ）"
            // gives "3.He went home  ______". Subtypes 3 and 4 show a fixed heading; other
            // subtypes leave the heading as it was.
            if (examPadActivity.getChapterSubType() == 1 || examPadActivity.getChapterSubType() == 2) {
                tigan = tigan.substring(0, tigan.indexOf("（"));
                tigan = tigan + " ______";
                String tiganTx = num + "." + tigan;
                tvContent.setText(tiganTx);
            } else if (examPadActivity.getChapterSubType() == 4 || examPadActivity.getChapterSubType() == 3) {
                String tiganTx = num + ".题备选项";
                tvContent.setText(tiganTx);
            }

            tvOption1.setText(option1Tx);

            tvOption2.setText(option2Tx);

            tvOption3.setText(option3Tx);

            tvOption4.setText(option4Tx);

            tvOption5.setText(option5Tx);

            tvOption6.setText(option6Tx);

            tvOption7.setText(option7Tx);


            TextView tvOptionBtnA = (TextView) findViewById(R.id.btn_option_new_type1);
            TextView tvOptionBtnB = (TextView) findViewById(R.id.btn_option_new_type2);
            TextView tvOptionBtnC = (TextView) findViewById(R.id.btn_option_new_type3);
            TextView tvOptionBtnD = (TextView) findViewById(R.id.btn_option_new_type4);
            TextView tvOptionBtnE = (TextView) findViewById(R.id.btn_option_new_type5);
            TextView tvOptionBtnF = (TextView) findViewById(R.id.btn_option_new_type6);
            TextView tvOptionBtnG = (TextView) findViewById(R.id.btn_option_new_type7);
            int userAnswer = -1;
            if (!tmObj.isNull("user_answer")) {
                userAnswer = Integer.valueOf(tmObj.getString("user_answer"));
            }
            // Highlights the stored answer, or nothing for -1, and fades options that other
            // subjects already hold.
            setOptionBtnBg(index, userAnswer);

            // Positions run from 0 to 6 for buttons A to G. A position held by another subject is
            // ignored.
            tvOptionBtnA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(0, index)) return;
                    setOptionBtnBg(index, 0);
                    setAnswer(tmObj, 0);
                }
            });
            tvOptionBtnB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(1, index)) return;
                    setOptionBtnBg(index, 1);
                    setAnswer(tmObj, 1);
                }
            });
            tvOptionBtnC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(2, index)) return;
                    setOptionBtnBg(index, 2);
                    setAnswer(tmObj, 2);
                }
            });
            tvOptionBtnD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(3, index)) return;
                    setOptionBtnBg(index, 3);
                    setAnswer(tmObj, 3);
                }
            });
            tvOptionBtnE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(4, index)) return;
                    setOptionBtnBg(index, 4);
                    setAnswer(tmObj, 4);
                }
            });
            tvOptionBtnF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(5, index)) return;
                    setOptionBtnBg(index, 5);
                    setAnswer(tmObj, 5);
                }
            });
            tvOptionBtnG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(6, index)) return;
                    setOptionBtnBg(index, 6);
                    setAnswer(tmObj, 6);
                }
            });

            // Same collect toggle as the 461 panel, bound to this panel's icon.
            final ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_new_type1);
            btnCollect.setImageResource(R.drawable.icon_collect);
            int collect = tmObj.getInt("collect");
            if (collect == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);

            }
            final int id = tmObj.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) context, "Wrong_words/add", params, new OkHttpRequestUtil.FormPostCallbackListener() {
                        @Override
                        public void onCallback(JSONObject response) {
                            try {
                                if (response.getInt("success") == 1) {
                                    JSONObject data = response.getJSONObject("data");
                                    int collect = data.getInt("collect");
                                    if (collect == 2) {
                                        btnCollect.setImageResource(R.drawable.icon_collect_active);
                                        examPadActivity.getSubjectList().get(index).put("collect", 2);
                                    } else {
                                        btnCollect.setImageResource(R.drawable.icon_collect);
                                        examPadActivity.getSubjectList().get(index).put("collect", 1);
                                    }
                                } else {
                                    ToastUtil.toast(context, response.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

            // Recorded before the button states are computed, so the greyed buttons match this
            // subject.
            mTmIndex = index;
            TextView btnPreSubject = (TextView) findViewById(R.id.btn_pre_subject);
            TextView btnNextSubject = (TextView) findViewById(R.id.btn_next_subject);
            btnPreSubject.setVisibility(VISIBLE);
            btnNextSubject.setVisibility(VISIBLE);
            if (mTmIndex == 0) {
                btnPreSubject.setBackgroundResource(R.drawable.round_gray_circle);
                btnPreSubject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnPreSubject.setBackgroundResource(R.drawable.round_black_circle);
                btnPreSubject.setTextColor(Color.parseColor("#272625"));
            }
            // The last index is size minus one; for example, 5 subjects make index 4 the last.
            if (mTmIndex == examPadActivity.getSubjectList().size() - 1) {
                btnNextSubject.setBackgroundResource(R.drawable.round_gray_circle);
                btnNextSubject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnNextSubject.setBackgroundResource(R.drawable.round_black_circle);
                btnNextSubject.setTextColor(Color.parseColor("#272625"));
            }
            btnPreSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btnPreSubject.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPreSubject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNextSubject.setBackgroundResource(R.drawable.round_black_circle);
                        btnNextSubject.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData(mTmIndex);
                    }
                }
            });
            btnNextSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex < examPadActivity.getSubjectList().size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == examPadActivity.getSubjectList().size() - 1) {
                            btnNextSubject.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNextSubject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPreSubject.setBackgroundResource(R.drawable.round_black_circle);
                        btnPreSubject.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData(mTmIndex);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the type 6 panel with the tigan after its first full-width "：" and two buttons for
     * answers 0 and 1. Unlike the other choice panels, these buttons do not check isBtnAnswered,
     * so any number of subjects may share an answer.
     */
    public void setNewTypeSubjectData6(int index) {
        JSONObject tmObj = examPadActivity.getSubjectList().get(index);
        try {
            int num = tmObj.getInt("num");
            String tigan = tmObj.getString("tigan");
            // With no "：", indexOf gives -1 and the +1 makes it 0, so the whole tigan is kept.
            // "Q：text" becomes "text".
            tigan = tigan.substring(tigan.indexOf("：") + 1);

            TextView tvContent = findViewById(R.id.tv_tigan_new_type6);
            TextView tvOption1 = findViewById(R.id.tv_option_new_type_right6_1);
            // The heading is the number followed by 题; for example, num 7 gives "7题".
            tvContent.setText(num + "题");
            tvOption1.setText(tigan);

            TextView tvOptionBtnA = (TextView) findViewById(R.id.btn_option_new_type6_1);
            TextView tvOptionBtnB = (TextView) findViewById(R.id.btn_option_new_type6_2);
            int userAnswer = -1;
            if (!tmObj.isNull("user_answer")) {
                userAnswer = Integer.valueOf(tmObj.getString("user_answer"));
            }
            setOptionBtnBg6(index, userAnswer);

            // Every tap posts, even when the same answer is already selected.
            tvOptionBtnA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOptionBtnBg6(index, 0);
                    setAnswer(tmObj, 0);
                }
            });
            tvOptionBtnB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOptionBtnBg6(index, 1);
                    setAnswer(tmObj, 1);
                }
            });
            // Same collect toggle as the other panels, for the type 6 subject at index.
            final ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_new_type6);
            btnCollect.setImageResource(R.drawable.icon_collect);
            int collect = tmObj.getInt("collect");
            if (collect == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);

            }
            final int id = tmObj.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) context, "Wrong_words/add", params, new OkHttpRequestUtil.FormPostCallbackListener() {
                        @Override
                        public void onCallback(JSONObject response) {
                            try {
                                if (response.getInt("success") == 1) {
                                    JSONObject data = response.getJSONObject("data");
                                    int collect = data.getInt("collect");
                                    if (collect == 2) {
                                        btnCollect.setImageResource(R.drawable.icon_collect_active);
                                        examPadActivity.getSubjectList().get(index).put("collect", 2);
                                    } else {
                                        btnCollect.setImageResource(R.drawable.icon_collect);
                                        examPadActivity.getSubjectList().get(index).put("collect", 1);
                                    }
                                } else {
                                    ToastUtil.toast(context, response.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            // Navigation works as in the other panels and calls this method again.
            mTmIndex = index;
            TextView btnPreSubject = (TextView) findViewById(R.id.btn_pre_subject6);
            TextView btnNextSubject = (TextView) findViewById(R.id.btn_next_subject6);
            btnPreSubject.setVisibility(VISIBLE);
            btnNextSubject.setVisibility(VISIBLE);
            if (mTmIndex == 0) {
                btnPreSubject.setBackgroundResource(R.drawable.round_gray_circle);
                btnPreSubject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnPreSubject.setBackgroundResource(R.drawable.round_black_circle);
                btnPreSubject.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == examPadActivity.getSubjectList().size() - 1) {
                btnNextSubject.setBackgroundResource(R.drawable.round_gray_circle);
                btnNextSubject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnNextSubject.setBackgroundResource(R.drawable.round_black_circle);
                btnNextSubject.setTextColor(Color.parseColor("#272625"));
            }
            btnPreSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btnPreSubject.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPreSubject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNextSubject.setBackgroundResource(R.drawable.round_black_circle);
                        btnNextSubject.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData6(mTmIndex);
                    }
                }
            });
            btnNextSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex < examPadActivity.getSubjectList().size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == examPadActivity.getSubjectList().size() - 1) {
                            btnNextSubject.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNextSubject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPreSubject.setBackgroundResource(R.drawable.round_black_circle);
                        btnPreSubject.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData6(mTmIndex);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the type 5 panel with seven or eight options. The eighth option and its button appear
     * only when "xx" has exactly eight entries; otherwise the btn_option_new_type5_0 button shows
     * instead. Buttons are labelled with option names and tagged with their char2num value, so the
     * posted answer follows the letter, not the button position.
     */
    public void setNewTypeSubjectData5(int index) {
        JSONObject tmObj = examPadActivity.getSubjectList().get(index);
        try {
            int num = tmObj.getInt("num");
            String tigan = tmObj.getString("tigan");

            TextView tvContent = findViewById(R.id.tv_tigan_new_type5);
            TextView tvOption1 = findViewById(R.id.tv_tigan_new_type_right5);

            tvContent.setText(num + "题");
            tvOption1.setText(tigan);

            JSONObject daan = tmObj.getJSONObject("daan");
            JSONArray optionArr = daan.getJSONArray("xx");
            JSONObject option1 = optionArr.getJSONObject(0);
            String option1Text = option1.getString("subject");
            String option1Tx = "[" + option1.getString("name") + "] ";

            option1Tx += option1Text;

            JSONObject option2 = optionArr.getJSONObject(1);
            String option2Tx = "[" + option2.getString("name") + "] ";
            option2Tx += option2.getString("subject");
            JSONObject option3 = optionArr.getJSONObject(2);
            String option3Tx = "[" + option3.getString("name") + "] ";
            option3Tx += option3.getString("subject");
            JSONObject option4 = optionArr.getJSONObject(3);
            String option4Tx = "[" + option4.getString("name") + "] ";
            option4Tx += option4.getString("subject");
            JSONObject option5 = optionArr.getJSONObject(4);
            String option5Tx = "[" + option5.getString("name") + "] ";
            option5Tx += option5.getString("subject");
            JSONObject option6 = optionArr.getJSONObject(5);
            String option6Tx = "[" + option6.getString("name") + "] ";
            option6Tx += option6.getString("subject");
            JSONObject option7 = optionArr.getJSONObject(6);
            String option7Tx = "[" + option7.getString("name") + "] ";
            option7Tx += option7.getString("subject");
            JSONObject option8 = null;
            String option8Tx = "";
            // option8 stays null with seven entries; every later read of option8 sits behind the
            // same length check.
            if (optionArr.length() == 8) {
                option8 = optionArr.getJSONObject(7);
                option8Tx = "[" + option8.getString("name") + "] ";
                option8Tx += option8.getString("subject");
            }

            TextView tvOption10 = findViewById(R.id.tv_option_new_type_right5_1);
            TextView tvOption20 = findViewById(R.id.tv_option_new_type_right5_2);
            TextView tvOption30 = findViewById(R.id.tv_option_new_type_right5_3);
            TextView tvOption40 = findViewById(R.id.tv_option_new_type_right5_4);
            TextView tvOption50 = findViewById(R.id.tv_option_new_type_right5_5);
            TextView tvOption60 = findViewById(R.id.tv_option_new_type_right5_6);
            TextView tvOption70 = findViewById(R.id.tv_option_new_type_right5_7);
            TextView tvOption80 = findViewById(R.id.tv_option_new_type_right5_8);
            // With exactly eight options the eighth text row shows. With seven it is hidden and
            // receives an empty string.
            if (optionArr.length() == 8) {
                tvOption80.setVisibility(VISIBLE);
            } else {
                tvOption80.setVisibility(GONE);
            }

            tvOption10.setText(option1Tx);

            tvOption20.setText(option2Tx);

            tvOption30.setText(option3Tx);

            tvOption40.setText(option4Tx);

            tvOption50.setText(option5Tx);

            tvOption60.setText(option6Tx);

            tvOption70.setText(option7Tx);

            tvOption80.setText(option8Tx);

            final TextView tvOptionBtnA = (TextView) findViewById(R.id.btn_option_new_type5_1);
            final TextView tvOptionBtnB = (TextView) findViewById(R.id.btn_option_new_type5_2);
            final TextView tvOptionBtnC = (TextView) findViewById(R.id.btn_option_new_type5_3);
            final TextView tvOptionBtnD = (TextView) findViewById(R.id.btn_option_new_type5_4);
            final TextView tvOptionBtnE = (TextView) findViewById(R.id.btn_option_new_type5_5);
            final TextView tvOptionBtnF = (TextView) findViewById(R.id.btn_option_new_type5_6);
            final TextView tvOptionBtnG = (TextView) findViewById(R.id.btn_option_new_type5_7);
            final TextView tvOptionBtnO = (TextView) findViewById(R.id.btn_option_new_type5_8);
            final TextView tvOptionBtnNoU = (TextView) findViewById(R.id.btn_option_new_type5_0);
            if (optionArr.length() == 8) {
                tvOptionBtnO.setVisibility(VISIBLE);
                tvOptionBtnNoU.setVisibility(GONE);
            } else {
                tvOptionBtnO.setVisibility(GONE);
                tvOptionBtnNoU.setVisibility(VISIBLE);
            }
            String op1 = option1.getString("name");
            String op2 = option2.getString("name");
            String op3 = option3.getString("name");
            String op4 = option4.getString("name");
            String op5 = option5.getString("name");
            String op6 = option6.getString("name");
            String op7 = option7.getString("name");
            tvOptionBtnA.setText(op1);
            tvOptionBtnA.setTag(char2num(op1));

            tvOptionBtnB.setText(op2);
            tvOptionBtnB.setTag(char2num(op2));

            tvOptionBtnC.setText(op3);
            tvOptionBtnC.setTag(char2num(op3));

            tvOptionBtnD.setText(op4);
            tvOptionBtnD.setTag(char2num(op4));

            tvOptionBtnE.setText(op5);
            tvOptionBtnE.setTag(char2num(op5));

            tvOptionBtnF.setText(op6);
            tvOptionBtnF.setTag(char2num(op6));

            tvOptionBtnG.setText(op7);
            tvOptionBtnG.setTag(char2num(op7));

            // The eighth button is tagged only when it is visible, so a tap always finds an
            // Integer tag.
            if (optionArr.length() == 8) {
                tvOptionBtnO.setText(option8.getString("name"));
                tvOptionBtnO.setTag(char2num(option8.getString("name")));
            }

            int userAnswer = -1;
            if (!tmObj.isNull("user_answer")) {
                userAnswer = Integer.valueOf(tmObj.getString("user_answer"));
            }
            // setOptionBtnBg5 highlights by letter, so the stored number is matched to the button
            // whose text has that letter.
            setOptionBtnBg5(index, userAnswer);

            tvOptionBtnA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(0, index)) return;
                    // The highlight uses the letter read back from the button and the post uses
                    // its tag. Both come from the same option name.
                    setOptionBtnBg5(index, char2num(tvOptionBtnA.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            tvOptionBtnB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(1, index)) return;
                    setOptionBtnBg5(index, char2num(tvOptionBtnB.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            tvOptionBtnC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(2, index)) return;
                    setOptionBtnBg5(index, char2num(tvOptionBtnC.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            tvOptionBtnD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(3, index)) return;
                    setOptionBtnBg5(index, char2num(tvOptionBtnD.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            tvOptionBtnE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(4, index)) return;
                    setOptionBtnBg5(index, char2num(tvOptionBtnE.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            tvOptionBtnF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(5, index)) return;
                    setOptionBtnBg5(index, char2num(tvOptionBtnF.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            tvOptionBtnG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(6, index)) return;
                    setOptionBtnBg5(index, char2num(tvOptionBtnG.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });
            tvOptionBtnO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBtnAnswered(7, index)) return;
                    setOptionBtnBg5(index, char2num(tvOptionBtnO.getText().toString()));
                    setAnswer(tmObj, (Integer) v.getTag());
                }
            });

            // Same collect toggle as the other panels, bound to the type 5 icon.
            final ImageView btnCollect = (ImageView) findViewById(R.id.img_collect_new_type5);
            btnCollect.setImageResource(R.drawable.icon_collect);
            int collect = tmObj.getInt("collect");
            if (collect == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                btnCollect.setImageResource(R.drawable.icon_collect);

            }
            final int id = tmObj.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) context, "Wrong_words/add", params, new OkHttpRequestUtil.FormPostCallbackListener() {
                        @Override
                        public void onCallback(JSONObject response) {
                            try {
                                if (response.getInt("success") == 1) {
                                    JSONObject data = response.getJSONObject("data");
                                    int collect = data.getInt("collect");
                                    if (collect == 2) {
                                        btnCollect.setImageResource(R.drawable.icon_collect_active);
                                        examPadActivity.getSubjectList().get(index).put("collect", 2);
                                    } else {
                                        btnCollect.setImageResource(R.drawable.icon_collect);
                                        examPadActivity.getSubjectList().get(index).put("collect", 1);
                                    }
                                } else {
                                    ToastUtil.toast(context, response.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            // Navigation works as in the other panels and calls this method again.
            mTmIndex = index;
            TextView btnPreSubject = (TextView) findViewById(R.id.btn_pre_subject5);
            TextView btnNextSubject = (TextView) findViewById(R.id.btn_next_subject5);
            btnPreSubject.setVisibility(VISIBLE);
            btnNextSubject.setVisibility(VISIBLE);
            if (mTmIndex == 0) {
                btnPreSubject.setBackgroundResource(R.drawable.round_gray_circle);
                btnPreSubject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnPreSubject.setBackgroundResource(R.drawable.round_black_circle);
                btnPreSubject.setTextColor(Color.parseColor("#272625"));
            }
            if (mTmIndex == examPadActivity.getSubjectList().size() - 1) {
                btnNextSubject.setBackgroundResource(R.drawable.round_gray_circle);
                btnNextSubject.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                btnNextSubject.setBackgroundResource(R.drawable.round_black_circle);
                btnNextSubject.setTextColor(Color.parseColor("#272625"));
            }
            btnPreSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex > 0) {
                        mTmIndex--;
                        if (mTmIndex == 0) {
                            btnPreSubject.setBackgroundResource(R.drawable.round_gray_circle);
                            btnPreSubject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnNextSubject.setBackgroundResource(R.drawable.round_black_circle);
                        btnNextSubject.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData5(mTmIndex);
                    }
                }
            });
            btnNextSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTmIndex < examPadActivity.getSubjectList().size() - 1) {
                        mTmIndex++;
                        if (mTmIndex == examPadActivity.getSubjectList().size() - 1) {
                            btnNextSubject.setBackgroundResource(R.drawable.round_gray_circle);
                            btnNextSubject.setTextColor(Color.parseColor("#B8B8B8"));
                        }
                        btnPreSubject.setBackgroundResource(R.drawable.round_black_circle);
                        btnPreSubject.setTextColor(Color.parseColor("#272625"));
                        setNewTypeSubjectData5(mTmIndex);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds one TranslateAnswerPadView per subject and wires the save and clear
     * buttons. Later calls only ask each existing view to refresh its AI result.
     */
    private void setSubjectDataTranslate() {

        // A non-null list means the views already exist, so nothing is added and no listener is
        // bound again.
        if (mTranslateAnswerPadViews != null) {
            for (int i = 0; i < mTranslateAnswerPadViews.size(); i++) {
                TranslateAnswerPadView translateAnswerPadView = mTranslateAnswerPadViews.get(i);
                translateAnswerPadView.updateAiResult();
            }
            return;
        }
        mTranslateAnswerPadViews = new ArrayList<>();
        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            TranslateAnswerPadView translateAnswerPadView = new TranslateAnswerPadView(examPadActivity);
            translateAnswerPadView.setData(examPadActivity.getSubjectList().get(i), i);
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_subject_translate_inner);
            // Each view is inserted before the last two children, keeping subjects in order ahead
            // of them. For example, with two children the first view goes to index 0; the layout
            // then has three, so the next goes to index 1.
            layout.addView(translateAnswerPadView, layout.getChildCount() - 2);
            mTranslateAnswerPadViews.add(translateAnswerPadView);
        }

        TextView btnSave = (TextView) findViewById(R.id.btn_save_translate1);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast double-click check runs before the VIP check. Then every view that
                // reports canSubmitAiTranslate is sent, and one toast reports whether any was.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (!CommentAppUtil.isVip1(context)) return;
                boolean canSubmit = false;
                for (TranslateAnswerPadView translateAnswerPadView : mTranslateAnswerPadViews) {
                    if (translateAnswerPadView.canSubmitAiTranslate()) {
                        canSubmit = true;
                        translateAnswerPadView.aiTranslateCorrect();
                    }
                }
                if (canSubmit) {
                    ToastUtil.toast(examPadActivity, "已成功提交，请等待批改");
                } else {
                    ToastUtil.toast(examPadActivity, "没有可以提交的作答，请检查一下");
                }
            }
        });
        TextView btnClear = (TextView) findViewById(R.id.btn_clear_translate1);
        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing asks for confirmation, then calls redoTranslate on every view and
                // scrolls the panel back to the top.
                TipDialog tipDialog = new TipDialog(examPadActivity);
                tipDialog.setMessage("将清除你完成的所有作答和批改，确认继续？");
                tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.setConfirmOnclickListener("确定", new TipDialog.OnConfirmOnclickListener() {
                    @Override
                    public void onYesClick() {
                        tipDialog.dismiss();
                        for (TranslateAnswerPadView translateAnswerPadView : mTranslateAnswerPadViews) {
                            translateAnswerPadView.redoTranslate();
                        }
                        mLayoutSubjectTranslate.scrollTo(0, 0);
                    }
                });
                tipDialog.show();
            }
        });
    }

    /**
     * Shows one TranslateAnswerPadView in single mode for the first subject. The view is created
     * and added once; its tag marks that the saved note was loaded, after which calls only refresh
     * its AI result.
     */
    private void setSubjectDataTranslateSingle() {
        if (mTranslateAnswerPadView == null) {
            mTranslateAnswerPadView = new TranslateAnswerPadView(examPadActivity);
            LinearLayout layout = (LinearLayout) findViewById(R.id.layout_subject_translate_single_inner);
            layout.addView(mTranslateAnswerPadView, 0);
            mTranslateAnswerPadView.setSingleModel(true);
        }
        // Until a reply sets the tag, each call requests the note again and rebinds the save
        // button.
        if (mTranslateAnswerPadView.getTag() != null) {
            mTranslateAnswerPadView.updateAiResult();
            return;
        }
        // The request sends pz_id and, when subjects exist, the first subject's id as xtm_id.
        Map<String, String> params = new HashMap<>();
        params.put("pz_id", examPadActivity.getPid());
        if (examPadActivity.getSubjectList()!=null&&!examPadActivity.getSubjectList().isEmpty()){
            params.put("xtm_id", examPadActivity.getSubjectList().get(0).optString("id"));
        }
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Usertmnote/getTMNote", params, new OkHttpRequestUtil.FormPostCallbackListener() {
            @Override
            public void onCallback(JSONObject response) {
                try {
                    // Same object shape as in setSubjectDataC2e: the first subject's id or -1,
                    // with the note or an empty string as user_answer.
                    JSONObject tmObj = new JSONObject();
                    // 从原始数据中获取题目信息
                    if (examPadActivity.getSubjectList()!=null&&!examPadActivity.getSubjectList().isEmpty()){
                        tmObj.put("id", examPadActivity.getSubjectList().get(0).optInt("id"));
                    }else {
                        tmObj.put("id", -1);
                    }
                    if (response.getInt("success") == 1) {
                        tmObj.put("user_answer", response.getJSONObject("data").getString("content"));
                    } else {
                        tmObj.put("user_answer", "");
                    }
                    mTranslateAnswerPadView.setData(tmObj, 0);
                    // Set only after setData succeeds, so a failed or malformed reply leaves the
                    // next call to request again.
                    mTranslateAnswerPadView.setTag(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView btnSave = (TextView) findViewById(R.id.btn_save_translate_single);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveAnswer(true) is handed to the view, which does the saving.
                mTranslateAnswerPadView.saveAnswer(true);
            }
        });
    }

    /**
     * Shows a subject's number and tigan, prefills its stored answer, and saves the box through
     * saveTranslate1 each time it loses focus.
     */
    private void translateTv(TextView tv1, TextView tv2, final EditText editText, int index) throws JSONException {
        JSONObject tmObj = examPadActivity.getSubjectList().get(index);
        int num = tmObj.getInt("num");
        String tigan = tmObj.getString("tigan");
        final int id = tmObj.getInt("id");
        tv1.setText(num + ".");
        tv2.setText(tigan);
        // A null or missing user_answer leaves the box text unchanged.
        if (!tmObj.isNull("user_answer")) {
            editText.setText(tmObj.getString("user_answer"));
        }
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The save fires on every focus loss, even when the text has not changed.
                if (!hasFocus) {
                    String answer = editText.getText().toString();
                    saveTranslate1(id, answer);
                }
            }
        });
    }

    /**
     * Stores a translate answer as a note for the passage. An id of -1 leaves out xtm_id.
     */
    private void saveTranslate1(int id, String answer) {
        Map<String, String> params = new HashMap<>();
        params.put("pz_id", examPadActivity.getPid());
        if (id != -1) {
            params.put("xtm_id", String.valueOf(id));
        }
        params.put("content", answer);
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Usertmnote/addTMNote", params, new OkHttpRequestUtil.FormPostCallbackListener() {
            @Override
            public void onCallback(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        // A saved note with no subject id also switches the activity's tab:
                        // chapter type 8 goes to the writing tab and any other type to the read
                        // tab.
                        if (id == -1) {
                            if (examPadActivity.getChapterType() == 8) {//切换到c2e书写tab
                                examPadActivity.switchTabAnswerWriting();
                            } else {
                                examPadActivity.switchTabRead();
                            }
                        }
                    } else {
                        ToastUtil.toast(context, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same collect toggle as in the choice panels, bound to the given icon and subject index.
     */
    private void translateCollect(final ImageView btnCollect, final int index) throws JSONException {
        JSONObject tmObj = examPadActivity.getSubjectList().get(index);

        btnCollect.setImageResource(R.drawable.icon_collect);
        int collect = tmObj.getInt("collect");
        if (collect == 2) {
            btnCollect.setImageResource(R.drawable.icon_collect_active);
        } else {
            btnCollect.setImageResource(R.drawable.icon_collect);
        }
        final int id = tmObj.getInt("id");
        btnCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(id));
                params.put("types", "1");
                OkHttpRequestUtil.getInstance().formPost((Activity) context, "Wrong_words/add", params, new OkHttpRequestUtil.FormPostCallbackListener() {
                    @Override
                    public void onCallback(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONObject data = response.getJSONObject("data");
                                int collect = data.getInt("collect");
                                if (collect == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                    examPadActivity.getSubjectList().get(index).put("collect", 2);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                    examPadActivity.getSubjectList().get(index).put("collect", 1);
                                }
                            } else {
                                ToastUtil.toast(context, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Repaints the seven new-type buttons. All are reset to the default text and grey background;
     * those whose position another subject holds get the faded text; the button at selectIndex
     * gets the selected background. For example, if subject 1 stored 2 while subject 0 holds 4,
     * button C is selected and button E faded.
     */
    private void setOptionBtnBg(int index, int selectIndex) {
        TextView tvOptionBtnA = (TextView) findViewById(R.id.btn_option_new_type1);
        TextView tvOptionBtnB = (TextView) findViewById(R.id.btn_option_new_type2);
        TextView tvOptionBtnC = (TextView) findViewById(R.id.btn_option_new_type3);
        TextView tvOptionBtnD = (TextView) findViewById(R.id.btn_option_new_type4);
        TextView tvOptionBtnE = (TextView) findViewById(R.id.btn_option_new_type5);
        TextView tvOptionBtnF = (TextView) findViewById(R.id.btn_option_new_type6);
        TextView tvOptionBtnG = (TextView) findViewById(R.id.btn_option_new_type7);

        tvOptionBtnA.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnB.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnC.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnD.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnE.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnF.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnG.setTextColor(Color.parseColor("#272625"));

        tvOptionBtnA.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnB.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnC.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnD.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnE.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnF.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnG.setBackgroundResource(R.drawable.round_gray_big);
        // Fading changes only the text color, so a button can be faded and selected at once when
        // selectIndex points at it.
        if (isBtnAnswered(0, index)) tvOptionBtnA.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(1, index)) tvOptionBtnB.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(2, index)) tvOptionBtnC.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(3, index)) tvOptionBtnD.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(4, index)) tvOptionBtnE.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(5, index)) tvOptionBtnF.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(6, index)) tvOptionBtnG.setTextColor(Color.parseColor("#B8B8B8"));


        // An else-if chain, so at most one button is selected; -1 or any value above 6 selects
        // none.
        if (selectIndex == 0) {
            tvOptionBtnA.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 1) {
            tvOptionBtnB.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 2) {
            tvOptionBtnC.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 3) {
            tvOptionBtnD.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 4) {
            tvOptionBtnE.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 5) {
            tvOptionBtnF.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 6) {
            tvOptionBtnG.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }
    }

    /**
     * Same repaint for the eight type 5 buttons, except the selected button is the one whose text
     * equals Num2CharUtil.num2char(selectIndex). The checks run in button order and the first
     * match wins.
     */
    private void setOptionBtnBg5(int index, int selectIndex) {
        TextView tvOptionBtnA = (TextView) findViewById(R.id.btn_option_new_type5_1);
        TextView tvOptionBtnB = (TextView) findViewById(R.id.btn_option_new_type5_2);
        TextView tvOptionBtnC = (TextView) findViewById(R.id.btn_option_new_type5_3);
        TextView tvOptionBtnD = (TextView) findViewById(R.id.btn_option_new_type5_4);
        TextView tvOptionBtnE = (TextView) findViewById(R.id.btn_option_new_type5_5);
        TextView tvOptionBtnF = (TextView) findViewById(R.id.btn_option_new_type5_6);
        TextView tvOptionBtnG = (TextView) findViewById(R.id.btn_option_new_type5_7);
        TextView tvOptionBtnH = (TextView) findViewById(R.id.btn_option_new_type5_8);

        tvOptionBtnA.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnB.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnC.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnD.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnE.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnF.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnG.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnH.setTextColor(Color.parseColor("#272625"));

        tvOptionBtnA.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnB.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnC.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnD.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnE.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnF.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnG.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnH.setBackgroundResource(R.drawable.round_gray_big);
        if (isBtnAnswered(0, index)) tvOptionBtnA.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(1, index)) tvOptionBtnB.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(2, index)) tvOptionBtnC.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(3, index)) tvOptionBtnD.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(4, index)) tvOptionBtnE.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(5, index)) tvOptionBtnF.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(6, index)) tvOptionBtnG.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(7, index)) tvOptionBtnH.setTextColor(Color.parseColor("#B8B8B8"));


        if (Num2CharUtil.num2char(selectIndex).equals(tvOptionBtnA.getText().toString())) {
            tvOptionBtnA.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (Num2CharUtil.num2char(selectIndex).equals(tvOptionBtnB.getText().toString())) {
            tvOptionBtnB.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (Num2CharUtil.num2char(selectIndex).equals(tvOptionBtnC.getText().toString())) {
            tvOptionBtnC.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (Num2CharUtil.num2char(selectIndex).equals(tvOptionBtnD.getText().toString())) {
            tvOptionBtnD.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (Num2CharUtil.num2char(selectIndex).equals(tvOptionBtnE.getText().toString())) {
            tvOptionBtnE.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (Num2CharUtil.num2char(selectIndex).equals(tvOptionBtnF.getText().toString())) {
            tvOptionBtnF.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (Num2CharUtil.num2char(selectIndex).equals(tvOptionBtnG.getText().toString())) {
            tvOptionBtnG.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (Num2CharUtil.num2char(selectIndex).equals(tvOptionBtnH.getText().toString())) {
            tvOptionBtnH.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }
    }

    /**
     * Only the two backgrounds are reset and set; type 6 buttons are never faded.
     */
    private void setOptionBtnBg6(int index, int selectIndex) {
        TextView tvOptionBtnA = (TextView) findViewById(R.id.btn_option_new_type6_1);
        TextView tvOptionBtnB = (TextView) findViewById(R.id.btn_option_new_type6_2);

        tvOptionBtnA.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnB.setBackgroundResource(R.drawable.round_gray_big);
        // With -1 both buttons stay grey.
        if (selectIndex == 0) {
            tvOptionBtnA.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 1) {
            tvOptionBtnB.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }
    }

    /**
     * Same repaint as setOptionBtnBg for the fifteen 461 buttons, positions 0 to 14.
     */
    private void setOptionBtnBg461(int index, int selectIndex) {
        TextView tvOptionBtnA = (TextView) findViewById(R.id.btn_option_461_1);
        TextView tvOptionBtnB = (TextView) findViewById(R.id.btn_option_461_2);
        TextView tvOptionBtnC = (TextView) findViewById(R.id.btn_option_461_3);
        TextView tvOptionBtnD = (TextView) findViewById(R.id.btn_option_461_4);
        TextView tvOptionBtnE = (TextView) findViewById(R.id.btn_option_461_5);
        TextView tvOptionBtnF = (TextView) findViewById(R.id.btn_option_461_6);
        TextView tvOptionBtnK = (TextView) findViewById(R.id.btn_option_461_7);
        TextView tvOptionBtnN = (TextView) findViewById(R.id.btn_option_461_8);
        TextView tvOptionBtnO = (TextView) findViewById(R.id.btn_option_461_9);
        TextView tvOptionBtnQ = (TextView) findViewById(R.id.btn_option_461_10);
        TextView tvOptionBtnR = (TextView) findViewById(R.id.btn_option_461_11);
        TextView tvOptionBtnS = (TextView) findViewById(R.id.btn_option_461_12);
        TextView tvOptionBtnT = (TextView) findViewById(R.id.btn_option_461_13);
        TextView tvOptionBtnU = (TextView) findViewById(R.id.btn_option_461_14);
        TextView tvOptionBtnV = (TextView) findViewById(R.id.btn_option_461_15);

        tvOptionBtnA.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnB.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnC.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnD.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnE.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnF.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnK.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnN.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnO.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnQ.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnR.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnS.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnT.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnU.setTextColor(Color.parseColor("#272625"));
        tvOptionBtnV.setTextColor(Color.parseColor("#272625"));

        tvOptionBtnA.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnB.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnC.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnD.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnE.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnF.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnK.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnN.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnO.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnQ.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnR.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnS.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnT.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnU.setBackgroundResource(R.drawable.round_gray_big);
        tvOptionBtnV.setBackgroundResource(R.drawable.round_gray_big);

        if (isBtnAnswered(0, index)) tvOptionBtnA.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(1, index)) tvOptionBtnB.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(2, index)) tvOptionBtnC.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(3, index)) tvOptionBtnD.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(4, index)) tvOptionBtnE.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(5, index)) tvOptionBtnF.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(6, index)) tvOptionBtnK.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(7, index)) tvOptionBtnN.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(8, index)) tvOptionBtnO.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(9, index)) tvOptionBtnQ.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(10, index)) tvOptionBtnR.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(11, index)) tvOptionBtnS.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(12, index)) tvOptionBtnT.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(13, index)) tvOptionBtnU.setTextColor(Color.parseColor("#B8B8B8"));
        if (isBtnAnswered(14, index)) tvOptionBtnV.setTextColor(Color.parseColor("#B8B8B8"));


        if (selectIndex == 0) {
            tvOptionBtnA.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 1) {
            tvOptionBtnB.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 2) {
            tvOptionBtnC.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 3) {
            tvOptionBtnD.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 4) {
            tvOptionBtnE.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 5) {
            tvOptionBtnF.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 6) {
            tvOptionBtnK.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 7) {
            tvOptionBtnN.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 8) {
            tvOptionBtnO.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 9) {
            tvOptionBtnQ.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 10) {
            tvOptionBtnR.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 11) {
            tvOptionBtnS.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 12) {
            tvOptionBtnT.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 13) {
            tvOptionBtnU.setBackgroundResource(R.drawable.round_textview_comm_btn);
        } else if (selectIndex == 14) {
            tvOptionBtnV.setBackgroundResource(R.drawable.round_textview_comm_btn);
        }
    }

    /**
     * Scans every subject's stored answer and returns true when a subject other than currentQIndex
     * already holds selectIndex. For example, if subject 0 stored "3", isBtnAnswered(3, 1) is true
     * and isBtnAnswered(3, 0) is false. Subjects with no answer are skipped.
     */
    private boolean isBtnAnswered(int selectIndex, int currentQIndex) {
        for (int i = 0; i < examPadActivity.getSubjectList().size(); i++) {
            JSONObject tmObj = examPadActivity.getSubjectList().get(i);
            if (!tmObj.isNull("user_answer")) {
                try {
                    // Stored answers are strings, so each is parsed and must be numeric text.
                    int userAnswer = Integer.valueOf(tmObj.getString("user_answer"));
                    if (selectIndex == userAnswer && i != currentQIndex) return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Posts one choice for a subject. After a successful reply it writes the choice into the
     * shared list and checks whether the passage is complete.
     */
    private void setAnswer(JSONObject tmObj, int selectIndex) {
        try {
            // Counts the subjects answered before this post. A first answer to the current subject
            // is not included yet. The reply compares this count with the subject count minus one.
            selectNum = 0;
            for (JSONObject jsonObject : examPadActivity.getSubjectList()) {
                if (!jsonObject.isNull("user_answer")) {
                    selectNum++;
                }
            }
            // pz_id comes from the subject's own pzid field, not the activity's pid.
            // CommentAppUtil.autoWrongParams receives the map before it is sent.
            Map<String, String> params = new HashMap<>();
            params.put("pz_id", String.valueOf(tmObj.getInt("pzid")));
            params.put("xtm_id", String.valueOf(tmObj.getInt("id")));
            params.put("option", String.valueOf(selectIndex));
            CommentAppUtil.autoWrongParams(params, context);
            // The callback runs after the reply and reads selectNum from the field.
            OkHttpRequestUtil.getInstance().formPost((Activity) context, "Answer_Notes/add", params, new OkHttpRequestUtil.FormPostCallbackListener() {
                @Override
                public void onCallback(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
                            // isAllDone is read from each entry after the matching entry is
                            // written in the same loop, so the current subject counts as done.
                            boolean isAllDone = true;
                            for (JSONObject jsonObject : examPadActivity.getSubjectList()) {
                                // Subjects are matched by id, and the answer is stored as text,
                                // the same form that isBtnAnswered and the panels read.
                                if (jsonObject.getInt("id") == tmObj.getInt("id")) {
                                    jsonObject.put("user_answer", String.valueOf(selectIndex));
                                }
                                if (jsonObject.isNull("user_answer")) {
                                    isAllDone = false;
                                }
                            }
                            // Both tests must hold. For example, with 5 subjects, 4 answered
                            // before and the fifth now answered, selectNum is 4 = 5 − 1 and all
                            // are done, so the prompt shows. Changing an answer afterwards gives
                            // selectNum 5 and no prompt.
                            if (isAllDone && selectNum == examPadActivity.getSubjectList().size() - 1) {
                                onSubjectComplete();
                            }
                        } else {
                            // A failed post shows msg and leaves the shared list unchanged.
                            ToastUtil.toast(context, response.getString("msg"));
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

    /**
     * Shows the completion dialog, whose message includes the activity's mTimeStr when it is
     * non-null. Confirming stops the activity's timer, switches to the read tab and closes the
     * dialog.
     */
    public void onSubjectComplete() {
        // The dialog uses this view's context, and the confirm button set below is the only button
        // bound here.
        TipDialog tipDialog = new TipDialog(context);
        tipDialog.setTitle("去精读吧！");
        tipDialog.setMessage(examPadActivity.mTimeStr == null ? "恭喜你！已完成本文包含的所有题目！快去「精读模式」下对答案查看解析并仔细研读文章，务必不要留下一个知识死角哦！" : "恭喜你！已在" + examPadActivity.mTimeStr + "内，完成本文包含的所有题目！快去「精读模式」下对答案查看解析并仔细研读文章，务必不要留下一个知识死角哦！");
        tipDialog.setConfirmOnclickListener("切换精读模式", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                examPadActivity.customTimeView.stopTime();
                examPadActivity.switchTabRead();
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    private int char2num(String alphabet) {
        if (alphabet.equals("A")) {
            return 0;
        } else if (alphabet.equals("B")) {
            return 1;
        } else if (alphabet.equals("C")) {
            return 2;
        } else if (alphabet.equals("D")) {
            return 3;
        } else if (alphabet.equals("E")) {
            return 4;
        } else if (alphabet.equals("F")) {
            return 5;
        } else if (alphabet.equals("G")) {
            return 6;
        } else if (alphabet.equals("H")) {
            return 7;
        } else if (alphabet.equals("I")) {
            return 8;
        }
        return 0;
    }
}
