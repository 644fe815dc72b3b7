/*
 * Runs the right-hand panel of the exam pad screen. It inflates one layout that holds several list
 * and detail panels and shows one of them at a time, along with a divider line. setViewsVisible is
 * the single switch point: it hides currentShowView, then updates a one-step history (current and
 * previous view plus their name strings) so a panel's close button can return to whatever was
 * shown before it. Listeners are wired in init at construction. initData must run before
 * initVisible or any listener that reads examPadActivity, because that field is only assigned
 * there. rightViewType picks between the word/note panel and the subject list, and the switch
 * button flips it.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.PlayAudioUtil;

public class ExamRightView extends LinearLayout {
    public ExamRightAnaSubjectView examRightAnaSubjectView;
    public ExamRightPointWordView examRightPointWordView;
    public ExamRightPointSentenceView examRightPointSentenceView;
    public ExamRightSentenceDetailView examRightSentenceDetailView;
    public ExamRightPzAnaView examRightPzAnaView;
    public ExamRightWordDetailView examRightWordDetailView;
    public ImageView switchRightViewBtn;
    public ExamRightSubjectListView examRightSubjectListView;
    public ExamRightWordAndNoteView examRightWordAndNoteView;
    public ExamRightAnswerSubjectView examRightAnswerSubjectView;

    private View vLine;

    /**
     * setViewsVisible hides this view unconditionally on every call that gets past its guards, so
     * init seeds it before any call can happen.
     */
    public View currentShowView = null;
    public View preShowView = null;
    /**
     * These names act as the history keys; an empty string means there is no earlier panel, and
     * closing then yields the bare name "close".
     */
    public String preShowViewName = "";
    public String currShowViewName = "";
    public int rightViewType = 0;// 1 笔记分享 2 题目

    private PopOperationView popOperationView;
    private ExamPadActivity examPadActivity;
    private Context context;
    private BtnListener btnListener;
    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    public ExamRightView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right, this, true);

        vLine = findViewById(R.id.v_line);
        examRightAnswerSubjectView = findViewById(R.id.layout_right_subject);
        examRightAnaSubjectView = findViewById(R.id.layout_tm_ana);
        examRightPointWordView = findViewById(R.id.layout_point_word_list);
        examRightPointSentenceView = findViewById(R.id.layout_point_sentence_list);
        examRightSentenceDetailView = findViewById(R.id.layout_sentence_detail);
        examRightPzAnaView = findViewById(R.id.layout_pz_detail);
        examRightWordDetailView = findViewById(R.id.layout_word_detail);
        examRightWordAndNoteView = findViewById(R.id.layout_type1_right);
        examRightSubjectListView = findViewById(R.id.layout_subject_list);
        switchRightViewBtn = findViewById(R.id.img_switch_right_visible);

        // Both slots start at the word/note panel, so the first switch has a view to hide and an
        // early close has a view to return to.
        preShowView = currentShowView = examRightWordAndNoteView;

        examRightAnaSubjectView.setBtnListener(new ExamRightAnaSubjectView.BtnListener() {
            @Override
            public void closeAna() {
                //关闭题目解析窗口，显示最近展示的view
                setViewsVisible(true, preShowView, preShowViewName + "close");
                // examPadActivity is assigned only in initData, so this close action throws a
                // NullPointerException if it fires first; the -1 arguments clear the sentence
                // highlight in every text view.
                for(TextSelectView textSelectView : examPadActivity.getTextSelectViewList()) {
                    textSelectView.setSubjectSentencePosition(-1,-1,-1,-1); //清除上个选中效果
                }
            }
        });

        examRightPointWordView.setBtnListener(new ExamRightPointWordView.BtnListener() {
            @Override
            public void closePointWord() {
                // This close ignores history and goes to the list matching the mode; any value
                // other than 1, including the initial 0, leads to the subject list.
                if (rightViewType == 1) {
                    setViewsVisible(true, examRightWordAndNoteView,  "examRightWordAndNoteView");
                } else {
                    setViewsVisible(true, examRightSubjectListView, "examRightSubjectListView");
                }
            }
        });

        examRightPointSentenceView.setBtnListener(new ExamRightPointSentenceView.BtnListener() {
            @Override
            public void closePointSentence() {
                if (rightViewType == 1) {
                    setViewsVisible(true, examRightWordAndNoteView, "examRightWordAndNoteView");
                } else {
                    setViewsVisible(true, examRightSubjectListView, "examRightSubjectListView");
                }
            }
        });

        examRightSentenceDetailView.setBtnListener(new ExamRightSentenceDetailView.BtnListener() {
            @Override
            public void closeSentenceDetail() {
                //关闭句子解析,，显示最近展示的view
                setViewsVisible(true, preShowView, preShowViewName + "close");
                // Leaving sentence detail also stops playback through the shared PlayAudioUtil
                // instance.
                PlayAudioUtil.getInstance().closeMedia();
            }
        });

        examRightPzAnaView.setBtnListener(new ExamRightPzAnaView.BtnListener() {
            @Override
            public void closePzAna() {
                //关闭段落解析,显示最近展示的view
                setViewsVisible(true, preShowView, preShowViewName + "close");
            }
        });

        examRightWordDetailView.setBtnListener(new ExamRightWordDetailView.BtnListener() {
            @Override
            public void closeWordDetail() {
                //关闭单词详情,显示最近展示的view
                setViewsVisible(true, preShowView, preShowViewName + "close");
            }
        });

        examRightWordAndNoteView.setBtnListener(new ExamRightWordAndNoteView.BtnListener() {
            @Override
            public void openShare() {
                // Forwards to the outer listener, so setBtnListener must be called before the
                // share button can be tapped.
                btnListener.openShare();
            }
        });

        switchRightViewBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: 1 becomes 2, and any other value (0 or 2) becomes 1; the icon then shows
                // the mode you would switch to, and the left content view's subject list
                // visibility follows the new mode.
                if(rightViewType == 1) {
                    rightViewType = 2;
                }else {
                    rightViewType = 1;
                }

                if(rightViewType == 1) {
                    setViewsVisible(true, examRightWordAndNoteView, "examRightWordAndNoteView");
                    switchRightViewBtn.setImageResource(R.drawable.icon_subject_list);
                    examPadActivity.examLeftView.examLeftContentView.initSubjectListVisible(true);
                }else {
                    setViewsVisible(true, examRightSubjectListView, "examRightSubjectListView");
                    switchRightViewBtn.setImageResource(R.drawable.icon_word_note);
                    examPadActivity.examLeftView.examLeftContentView.initSubjectListVisible(false);
                }
            }
        });
    }

    /**
     * Stores the activity and hands it to each child panel; the pz panel receives getData()
     * instead. The subject list is initialised only inside initVisible's list branch.
     */
    public void initData(ExamPadActivity examPadActivity) {
        this.examPadActivity = examPadActivity;
        popOperationView = examPadActivity.getPopOperationView();

        examRightAnswerSubjectView.initData(examPadActivity);
        examRightAnaSubjectView.initData(examPadActivity);
        examRightPointWordView.initData(examPadActivity);
        examRightPointSentenceView.initData(examPadActivity);
        examRightSentenceDetailView.initData(examPadActivity);
        examRightPzAnaView.initData(examPadActivity.getData());
        examRightWordDetailView.initData(examPadActivity);

        initVisible();
    }

    public void initVisible() {
        // In chapter mode 1, types 1, 2, 4, 6, 7 and 9 get the subject list with the switch
        // button, types 3 and 8 get the answer panel, and all others get the word/note panel. In
        // any other mode the button is hidden; types 3 and 8 show word/note, while the rest show
        // the answer panel with the divider hidden.
        int chapterType = examPadActivity.getChapterType();
        if(examPadActivity.getChapterMode() == 1) {
            if(chapterType == 1 || chapterType == 2 || chapterType == 4 || chapterType == 6 || chapterType == 7 || chapterType == 9) {
                // If the user has already switched to note sharing, re-initialising keeps that
                // panel instead of forcing the list back.
                if(rightViewType == 1) { //笔记分享
                    return;
                }
                setViewsVisible(true, examRightSubjectListView, "examRightSubjectListView");
                rightViewType = 2;
                switchRightViewBtn.setVisibility(VISIBLE);
                examRightSubjectListView.initData(examPadActivity);
            } else if(chapterType == 8 || chapterType == 3) {
                setViewsVisible(true, examRightAnswerSubjectView, "examRightAnswerSubjectView");
                switchRightViewBtn.setVisibility(GONE);
            } else {
                setViewsVisible(true, examRightWordAndNoteView, "examRightWordAndNoteView");
                rightViewType = 1;
                switchRightViewBtn.setVisibility(GONE);
            }

        }else {
            switchRightViewBtn.setVisibility(GONE);
            if(chapterType == 8 || chapterType == 3) {
                setViewsVisible(true, examRightWordAndNoteView, "examRightWordAndNoteView");
            }else {
                setViewsVisible(false, examRightAnswerSubjectView, "examRightAnswerSubjectView");
            }
        }
    }

    /**
     * 设置通用的view是否可见
     */
    public void setViewsVisible(boolean showFlag, View showView, String showViewName) {
        LogUtil.log("showViewName:"+ showViewName + " currShowViewName:"  + currShowViewName);
        // An open request for a point list made while its own detail panel is showing is dropped
        // before anything is hidden, so the detail stays on screen.
        if(showViewName.equals("examRightPointSentenceView") && currShowViewName.equals("examRightSentenceDetailView")) {
            return;
        }else if(showViewName.equals("examRightPointWordView") && currShowViewName.equals("examRightWordDetailView")) {
            return;
        }
        LogUtil.log("setViewsVisible:" + showViewName);
        vLine.setVisibility(showFlag ? VISIBLE : GONE);
        currentShowView.setVisibility(GONE);

        // List panels reset the history. This branch does not return, so the final else below also
        // runs: it leaves the previous name empty, sets the current name to the list's name, and
        // points both view slots at the list.
        if(showViewName.equals("examRightSubjectListView") || showViewName.equals("examRightAnswerSubjectView")) {//列表类view，重置显示记录
            LogUtil.log("setViewsVisible------------0");
            currentShowView = showView;
            preShowViewName = "";
            currShowViewName = "";
            preShowView = showView;
            showView.setVisibility(VISIBLE);
        }

        // A bare "close" comes from closing a panel while no previous name is recorded; it always
        // falls back to the subject list, whatever rightViewType is.
        if (showViewName.equals("close")) {
            LogUtil.log("setViewsVisible------------1");
            currentShowView = examRightSubjectListView;
            preShowViewName = "";
            currShowViewName = "";
            preShowView = examRightSubjectListView;
            examRightSubjectListView.setVisibility(VISIBLE);
        }else if(showViewName.contains("close") && showViewName.contains(preShowViewName)) {
            currentShowView = preShowView;
            currShowViewName = preShowViewName;
            preShowViewName = "";
            preShowView = preShowView;
            preShowView.setVisibility(VISIBLE);
            LogUtil.log("setViewsVisible------------2");
        }else if(showViewName.equals(preShowViewName)) {
            currentShowView = showView;
            currShowViewName = showViewName;
            showView.setVisibility(VISIBLE);
            LogUtil.log("setViewsVisible------------3");
        }else if(currShowViewName.equals(showViewName)) {
            LogUtil.log("setViewsVisible------------4");
            currentShowView = showView;
            showView.setVisibility(VISIBLE);
        }else {
            // A new panel pushes the current one into the single previous slot. With list → word
            // detail → sentence detail, closing sentence detail returns to word detail. Closing
            // word detail then finds an empty previous name and lands on the subject list.
            LogUtil.log("setViewsVisible------------5");
            preShowViewName = currShowViewName;
            currShowViewName = showViewName;
            preShowView = currentShowView;
            currentShowView = showView;
            showView.setVisibility(VISIBLE);
        }
    }

    /**
     * Lets the host react to the word/note panel's share button.
     */
    public interface BtnListener {
        void openShare();
    }
}
