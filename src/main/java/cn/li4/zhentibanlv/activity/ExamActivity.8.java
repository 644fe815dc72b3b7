package cn.li4.zhentibanlv.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WritingResultAdapter;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.dialog.HelpDialog;
import cn.li4.zhentibanlv.dialog.NavDialog;
import cn.li4.zhentibanlv.dialog.ReportErrDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;
import cn.li4.zhentibanlv.view.SubjectView;
import cn.li4.zhentibanlv.view.SubjectView462;
import cn.li4.zhentibanlv.view.SubjectViewWxtk;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends AppCompatActivity {
    private ScrollView scrollView;
    private LinearLayout mLayoutTab;
    private LinearLayout mLayoutTabReadMode;
    private TextView mTvTabReadMode;
    private View mVTabBottomLineReadMode;
    private LinearLayout mLayoutTabAnswerMode;
    private TextView mTvTabAnswerMode;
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
    // 阅读模式右侧布局
    private LinearLayout mLayoutReadModeRight;
    private ScrollView mLayoutAnswerModeRight;
    private LinearLayout mLayoutAnswerModeRightInner;
    private ScrollView mLayoutAnswerModeRight462;
    private LinearLayout mLayoutAnswerModeRight462Inner;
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
    private String mPid = "";
    private String mBookId = "";
    private String mYear = "";
    private int mChapterMode = 1;
    private int mChapterType = 1;
    private List<TextSelectView> mSelectViews = new ArrayList<>();
    private LinearLayout mSwitchBtn;
    private LinearLayout mBtnAddLine;
    private View mTopTriangleView;
    private View mBottomTriangleView;
    private LinearLayout mPopOperationLayout;
    // 中译按鈕標志
    boolean mIsTranslate = true;
    // 獲取視圖的翻譯內容的TextView
    private List<TextView> mTranslateViews = new ArrayList<>();
    // 選中的單詞
    private List<Word> mSelectWords = new ArrayList<>();
    private ScrollView mLayoutSubjectC2e;//汉译英

    // 記錄選中的狀態,true為全部已經被標記完畢，進行刪除標記，false為有沒有標記的，調打標記接口
    private boolean mIsAllSame = false;
    // 記錄所有的標記
    public JSONArray mMarkJSONArray;
    // 計時狀態 0 未計時  1計時中
    private int mTimeState = 0;
    // 計時器
    private Timer mTimer;
    // 當前時間
    private String mTimeStr = null;

    // 選詞填空的TextView的List
    private List<SubjectView> mSubjectViewList = new ArrayList<>();
    // 完型填空、閱讀理解的TextView的List
    private List<SubjectViewWxtk> mSubjectViewWxtkList = new ArrayList<>();

    private List<SubjectView462> mSubjectView462List = new ArrayList<>();
    // 答题用时布局
    private LinearLayout mLayoutAnswerTime;
    private TextView mTvAnswerTime;
    // 當前卷子的七選五的選項布局
    private LinearLayout mLayoutNewTypes1Options;
    private ScrollView mLayoutSubject461;
    //写作
    private ScrollView mLayoutSubjectWriting;
    // 写作评判結果的列表
    private List<JSONObject> mSentsFeedbackList = new ArrayList<>();
    // 写作评判结果的适配器
    private WritingResultAdapter mWritingResultAdapter;
    private NoScrollListView mListViewWriting;
    private ScrollView mLayoutChapterAnalysis;//试题分析
    private ScrollView mLayoutWordDetail;//单词详情
    private List<JSONObject> mNavDataList = new ArrayList<>();
    private String mTotalText;
    private String mMonth;
    private String mSuit;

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
                StorageUtil.remove(ExamActivity.this, "time_" + mPid);
                mTimeState = 0;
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
                new HelpDialog(ExamActivity.this).show();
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
                CopyLinkTextHelper.getInstance(ExamActivity.this).CopyText(words);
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
                        // isSameNote, and is what markId is looked up with.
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
                    OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Userstunote/adddNotes", buildAddMarkParams(), system -> {
                        try {
                            JSONObject jsonObject = (JSONObject) system;
                            if (jsonObject.getInt("success") == 1) {
                                getData();
                            } else {
                                ToastUtil.toast(ExamActivity.this, jsonObject.getString("msg"));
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
    private JSONObject isSameNote() {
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
                JSONObject jsonObject = isSameNote();
                // An existing note with exactly this selection is opened for editing. Otherwise a
                // dialog collects text for a new note.
                if (jsonObject != null) {
                    editNote(jsonObject, false);
                } else {
                    //添加笔记
                    AddNoteDialog d = new AddNoteDialog(ExamActivity.this);
                    CommentAppUtil.noteTitle(mSelectWords, d);
                    d.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String giveuprea) {
                            // The dialog text goes into buildAddNoteParams and is sent to
                            // Userstunote/modNote. Success reloads through getData, and failure
                            // toasts the server msg.
                            OkHttpRequestUtil.getInstance().formPost(ExamActivity.this, "Userstunote/modNote",
                                    buildAddNoteParams(giveuprea), system -> {
                                        try {
                                            JSONObject jsonObject1 = (JSONObject) system;
                                            if (jsonObject1.getInt("success") == 1) {
                                                getData();
                                            } else {
                                                ToastUtil.toast(ExamActivity.this, jsonObject1.getString("msg"));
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
                ReportErrDialog reportErrDialog = new ReportErrDialog(ExamActivity.this);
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
                NavDialog navDialog = new NavDialog(ExamActivity.this);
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

}
