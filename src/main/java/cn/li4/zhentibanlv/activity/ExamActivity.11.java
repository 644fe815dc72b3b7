package cn.li4.zhentibanlv.activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.PointSentenceAdapter;
import cn.li4.zhentibanlv.adapter.PointWordAdapter;
import cn.li4.zhentibanlv.dialog.AnswerDialog;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.SimpleComponent;
import cn.li4.zhentibanlv.utils.SimpleComponent1;
import cn.li4.zhentibanlv.utils.SimpleComponent2;
import cn.li4.zhentibanlv.utils.SimpleComponent3;
import cn.li4.zhentibanlv.utils.SimpleComponent4;
import cn.li4.zhentibanlv.utils.SimpleComponent5;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.view.CollectWordView;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Exam screen: reading and answer modes, a right-hand area that swaps between panels, collected
 * words and notes with batch delete, word and sentence lists, share screens and a one-time guide.
 */
public class ExamActivity extends AppCompatActivity {

    private String mPid = "";
    private String mEnglishType = "【英语一】";
    private int mEnglishTypeNum = 2;
    private String mBookId = "";
    private String mYear = "";
    private String mChapterTitle = "";
    private int mChapterType = 1;
    private int mChapterSubType = 0;
    boolean mIsTranslate = true;
    /**
     * 0 shows all collected items, 1 hides notes (type 2) and shows only words.
     */
    private int mIsOnlyWordShow = 0; //是否仅显示单词
    private boolean mIsBatch = false;
    private boolean mIsSelectAll = false;
    private List<CollectWordView> mCollectWordList = new ArrayList<>();
    private List<JSONObject> mSubjectList = new ArrayList<>();
    private String mTimeStr = null;
    private List<JSONObject> mListPointWord = new ArrayList<>();
    private List<JSONObject> mListPointSentence = new ArrayList<>();
    private PointWordAdapter pointWordAdapter;
    private PointSentenceAdapter mPointSentenceAdapter;
    private ListView mListViewPointWord;
    private ListView mListViewPointSentence;
    private LinearLayout mLayoutTabReadMode;
    private LinearLayout mLayoutTabAnswerMode;

    private LinearLayout mLayoutReadModeRight;
    private LinearLayout mLayoutPointWord;
    private LinearLayout mLayoutPointSentence;
    private ScrollView mLayoutWordDetail;
    private ScrollView mLayoutSentenceDetail;
    private ScrollView mLayoutSubjectAnalysis;
    private LinearLayout mSwitchBtn;
    /**
     * Holds the name of the panel a detail view was opened from, compared as a string by the close
     * handlers.
     */
    private String mLastShowLayoutName;

    private int mNavIndex = 0;
    private AnswerDialog mAnswerDialog = null;
    int mTmIndex = 0;

    /**
     * Next page to load, used by both the word and sentence lists.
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
                    intent = new Intent(ExamActivity.this, ExamShareActivity.class);
                } else if (mChapterType == 2) {
                    intent = new Intent(ExamActivity.this, ExamShareWxtkActivity.class);
                } else if (mChapterType == 3) {
                    intent = new Intent(ExamActivity.this, ExamShareWritingActivity.class);
                } else if (mChapterType == 4) {
                    // Translation chapters open a different share screen when the English type
                    // number is 1.
                    if (mEnglishTypeNum == 1) {
                        intent = new Intent(ExamActivity.this, ExamShareTranslateActivity.class);
                    } else {
                        intent = new Intent(ExamActivity.this, ExamShareTranslateSingleActivity.class);
                    }
                } else if (mChapterType == 6) {
                    intent = new Intent(ExamActivity.this, ExamShare462Activity.class);
                } else if (mChapterType == 7) {
                    intent = new Intent(ExamActivity.this, ExamShare461Activity.class);
                } else if (mChapterType == 8) {
                    onShareC2e();
                    return;
                } else if (mChapterType == 9) { // 新题型部分
                    if (mChapterSubType == 1 || mChapterSubType == 4) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType1Activity.class);
                    } else if (mChapterSubType == 2) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType2Activity.class);
                    } else if (mChapterSubType == 3) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType3Activity.class);
                    } else if (mChapterSubType == 5) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType5Activity.class);
                    } else if (mChapterSubType == 6) {
                        intent = new Intent(ExamActivity.this, ExamShareNewType6Activity.class);
                    }
                }
                // Chapter type 8 returns before this point, so these extras go only to the share
                // screens chosen above.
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
                startActivity(new Intent(ExamActivity.this, SettingActivity.class));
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
        pointWordAdapter = new PointWordAdapter(ExamActivity.this, R.layout.adapter_point_word, mListPointWord);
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
                getPointSentence();
            }
        });

        findViewById(R.id.btn_answer_sheet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAnswerDialog = new AnswerDialog(ExamActivity.this);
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
        mPointSentenceAdapter = new PointSentenceAdapter(ExamActivity.this, R.layout.adapter_point_word, mListPointSentence);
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
                guide.show(ExamActivity.this);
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
                guide.show(ExamActivity.this);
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
                guide.show(ExamActivity.this);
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
                guide.show(ExamActivity.this);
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
                    guide.show(ExamActivity.this);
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
                    guide.show(ExamActivity.this);
                }
            });
        } else {
            guide5();

        }
    }
}
