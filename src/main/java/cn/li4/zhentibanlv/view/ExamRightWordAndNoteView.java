/*
 * Shows the side panel of an exam passage. It lists collected words (row type 1) and notes (row
 * type 2) in collapsible groups, above the passage's own reading note. initData must be called
 * first, because it stores the ExamPadActivity that the network calls, the note button and the
 * delete path all read. It builds rows from the activity's mCollectWordJSONArray and
 * mMarkJSONArray, then getExamNote loads the reading note and binds the add-note button. The
 * switch, batch and select-all buttons share mCollectWordList and the mode fields, and read them
 * at click time. The delete path posts the word ids itself and passes note ids on to the
 * activity's pop operation view.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamRightWordAndNoteView extends LinearLayout {
    private Context context;
    private LinearLayout mSwitchBtn;
    private int mIsOnlyWordShow = 0;
    private BtnListener btnListener;
    /**
     * True while the rows show their select boxes. The delete-all handler sets it back to false
     * after a delete is sent.
     */
    private boolean mIsBatch = false;
    private boolean mIsSelectAll = false;
    public List<CollectWordView> mCollectWordList = new ArrayList<>();
    public List<CollectWordOuterView> mCollectWordOuterViews = new ArrayList<>();
    private LinearLayout mLayoutReadModeWordNoteListLayout;
    private ExamPadActivity examPadActivity;
    /**
     * Pid of the passage from the last initData. The builders compare it with the current pid to
     * decide whether to keep the expand state of the previous groups.
     */
    private String mLastPzIdCollect = "";
    /**
     * Copied from the activity in initData. Values 3 and 8 select the two fixed groups, and 4
     * skips the trailing question-area group in the paragraph layout.
     */
    private int mChapterType;

    public interface BtnListener {
        void openShare();
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    public ExamRightWordAndNoteView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamRightWordAndNoteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_right_word_note, this, true);
        // setBtnListener must be called before this button is clicked, because the handler calls
        // btnListener without a check.
        findViewById(R.id.btn_report_note).setOnClickListener((view) -> {
            btnListener.openShare();
        });

        mSwitchBtn = findViewById(R.id.todo_switch_btn);
        mLayoutReadModeWordNoteListLayout = findViewById(R.id.layout_word_note);

        // Each listener is wired once here and reads mCollectWordList and the mode fields only
        // when clicked. Rows rebuilt later by initData are therefore covered without wiring again.
        initSwitchOnlyWord();
        switchBatchDeleteWordNote();
        selectAll();
    }

    /**
     * Opens nothing by itself; it only sets the note button's click handler and captures the given
     * note as the dialog's starting text. getExamNote calls it after every fetch, so the prefilled
     * text matches the latest loaded note. A confirmed dialog posts the text for the current pid
     * and, on success, reloads through getExamNote, which binds the handler again.
     */
    private void openAddNoteDialog(String note) {
        ImageView btnAddNote = findViewById(R.id.btn_exam_note);
        btnAddNote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AddNoteDialog addNoteDialog = new AddNoteDialog(context);
                addNoteDialog.setContent(note);
                addNoteDialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                    @Override
                    public void onConfirmClick(String content) {
                        Map<String, String> params = new HashMap<>();
                        params.put("pzid", examPadActivity.getPid());
                        params.put("note", content);
                        // The cast requires this view to be created with an Activity as its
                        // context.
                        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Usernote/addUserNote",
                                params,
                                json -> {
                                    try {
                                        if (json.getInt("success") == 1) {
                                            getExamNote();
                                        } else {
                                            ToastUtil.toast(context, json.getString("msg"));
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
     * Requires examPadActivity, so it must run after initData has stored it. On success the note
     * is shown in the dark colour and becomes the dialog's prefill. Otherwise the grey hint is
     * shown with an empty prefill. A missing field in the reply is caught and printed, and the
     * text stays as it was.
     */
    public void getExamNote() {
        Map<String, String> params = new HashMap<>();
        params.put("pzid", examPadActivity.getPid());
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Usernote/findUserNote",
                params,
                json -> {
                    try {
                        TextView textViewNote = findViewById(R.id.tv_exam_note);
                        if (json.getInt("success") == 1) {
                            String note = json.getJSONObject("data").getString("note");
                            textViewNote.setText(note);
                            textViewNote.setTextColor(Color.parseColor("#272625"));
                            openAddNoteDialog(note);
                        } else {
                            textViewNote.setText("请写下你本篇文章的精读感受吧~");
                            textViewNote.setTextColor(Color.parseColor("#A4A4A4"));
                            openAddNoteDialog("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * outerViews are the groups from the previous build; their expand state is read before the
     * builder clears the list. The old pid is still in mLastPzIdCollect while the builders run,
     * and it is replaced only afterwards, so the comparison inside them sees the previous passage.
     */
    public void initData(ExamPadActivity examPadActivity, List<CollectWordOuterView> outerViews) {
        this.examPadActivity = examPadActivity;
        mChapterType = examPadActivity.getChapterType();
        mLayoutReadModeWordNoteListLayout.removeAllViews();
        if (mChapterType == 3 || mChapterType == 8) {
            addWritingCollectAndNote(outerViews);
        } else {
            addTmCollectAndNote(outerViews);
        }
        mLastPzIdCollect = examPadActivity.getPid();
        getExamNote();
    }

    /**
     * mIsOnlyWordShow is 1 when notes (type 2) are hidden and 0 when all rows show. Rows built
     * later follow the same mode.
     */
    private void initSwitchOnlyWord() {
        mSwitchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the mode on moves the knob right and hides only the note rows. Turning
                // it off makes every row in mCollectWordList visible again.
                if (mIsOnlyWordShow == 0) {
                    mIsOnlyWordShow = 1;
                    mSwitchBtn.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    mSwitchBtn.setGravity(Gravity.RIGHT);
                    for (CollectWordView collectWordView : mCollectWordList) {
                        if (collectWordView.getType() == 2) {
                            collectWordView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mIsOnlyWordShow = 0;
                    mSwitchBtn.setBackgroundResource(R.drawable.round_gray_switch);
                    mSwitchBtn.setGravity(Gravity.LEFT);
                    for (CollectWordView collectWordView : mCollectWordList) {
                        collectWordView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void switchBatchDeleteWordNote() {
        View btnBatchDelete = findViewById(R.id.btn_batch_delete);
        btnBatchDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips batch mode on all rows at once, and the select-all bar is shown
                // only while batch mode is on.
                mIsBatch = !mIsBatch;
                for (CollectWordView collectWordView : mCollectWordList) {
                    collectWordView.showSelect(mIsBatch);
                }
                if (mIsBatch) {
                    findViewById(R.id.layout_select_all).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.layout_select_all).setVisibility(View.GONE);
                }
            }
        });
    }

    private void selectAll() {
        View btnSelectAll = findViewById(R.id.btn_select_all);
        ImageView imgSelectAll = findViewById(R.id.img_select_all);
        btnSelectAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all sets every row in mCollectWordList, including hidden rows; the delete
                // handler below decides which of them count.
                mIsSelectAll = !mIsSelectAll;
                if (mIsSelectAll) {
                    imgSelectAll.setImageResource(R.drawable.yellow_selected);
                } else {
                    imgSelectAll.setImageResource(R.drawable.unselected);
                }
                for (CollectWordView collectWordView : mCollectWordList) {
                    collectWordView.setSelect(mIsSelectAll);
                }
            }
        });

        View btnDeleteAll = findViewById(R.id.btn_delete_all);
        btnDeleteAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows already marked isDelete are skipped. In word-only mode only selected word
                // rows count, so selected notes that are hidden are kept. Otherwise a note row
                // gives its noteId and any other row gives its id. For example, in full mode,
                // selected words 5 and 7 and a note with noteId 9 give ids "5,7" and markIds "9".
                List<String> deleteWordIds = new ArrayList<>();
                List<String> deleteNoteIds = new ArrayList<>();
                for (CollectWordView collectWordView : mCollectWordList) {
                  if (!collectWordView.isDelete && collectWordView.isSelected) {
                      if (mIsOnlyWordShow == 1) {
                          if (collectWordView.getType() == 1) {
                              deleteWordIds.add(String.valueOf(collectWordView.id));
                          }
                      } else {
                          if (collectWordView.getType() == 2) {
                              deleteNoteIds.add(String.valueOf(collectWordView.noteId));
                          } else {
                              deleteWordIds.add(String.valueOf(collectWordView.id));
                          }
                      }
                  }
                }
                String ids = String.join(",", deleteWordIds);
                String markIds = String.join(",", deleteNoteIds);
                deleteCollectWords(ids, markIds);
                // The modes are reset as soon as the delete is sent, without waiting for the
                // reply. The rows' select boxes are hidden later, inside deleteCollectWords.
                mIsSelectAll = false;
                mIsBatch = false;
                findViewById(R.id.layout_select_all).setVisibility(View.GONE);
                imgSelectAll.setImageResource(R.drawable.unselected);
            }
        });
    }

    /**
     * With no word ids, no request is made: select boxes are hidden and any note ids go straight
     * to the pop operation view. With word ids, they are posted for the current pid. On success,
     * the matching rows are marked isDelete and hidden, every select box is closed, and then notes
     * are deleted or, when there are none, getPzData(true) reloads the passage data. On failure,
     * the server message is shown.
     */
    public void deleteCollectWords(String ids, String markIds) {
        if (TextUtils.isEmpty(ids)) {
            for (CollectWordView collectWordView : mCollectWordList) {
                collectWordView.showSelect(false);
            }
            if (!TextUtils.isEmpty(markIds)) {
                examPadActivity.getPopOperationView().deleteNote(markIds, true);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pid", examPadActivity.getPid());
        params.put("ids", ids);
        params.put("wordfrom", "All");
        OkHttpRequestUtil.getInstance().formPost(examPadActivity, "Myshengciben/deletewordsbypz", params,
                json -> {
                    try {
                        if (json.getInt("success") == 1) {
                            // Matching uses the string form of each row id. For example, ids "5,7"
                            // remove the rows whose id is 5 or 7.
                            List<String> deletedIds = Arrays.asList(ids.split(","));
                            for (CollectWordView collectWordView : mCollectWordList) {
                                if (deletedIds.contains(String.valueOf(collectWordView.id))) {
                                    collectWordView.isDelete = true;
                                    collectWordView.setVisibility(View.GONE);
                                }
                                collectWordView.showSelect(false);
                            }
                            if (!TextUtils.isEmpty(markIds)) {
                                examPadActivity.getPopOperationView().deleteNote(markIds, true);
                            } else {
                                examPadActivity.getPzData(true);
                            }
                        } else {
                            ToastUtil.toast(examPadActivity, json.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The list is not cleared first, so mCollectWordOuterViews must already hold one group per
     * paragraph, in order, for example through setCollectWordOuterViews. Group index k-1 serves
     * paragraph k. Unless the chapter type is 4, a question-area group is appended last, and rows
     * without a paragraph go there.
     */
    private void addTmCollectAndNote(List<CollectWordOuterView> outerViews) {
        if (mChapterType != 4) {
            CollectWordOuterView mall = new CollectWordOuterView(examPadActivity);
            mall.setData("题目区");
            // When the same pid is rebuilt, the new question group copies the expand state of the
            // last previous group. outerViews must then be non-empty.
            if (mLastPzIdCollect.equals(examPadActivity.getPid()) &&
                    outerViews.get(outerViews.size() - 1).isExpand()) {
                mall.expand();
            }
            mCollectWordOuterViews.add(mall);
        }
        // The caller's list is emptied once its expand state has been read.
        outerViews.clear();
        mCollectWordList.clear();
        try {
            for (int i = 0; i < mCollectWordOuterViews.size(); i++) {
                mLayoutReadModeWordNoteListLayout.addView(mCollectWordOuterViews.get(i));
            }
            int duanId;
            CollectWordView collectWordView;
            for (int i = 0; i < examPadActivity.mCollectWordJSONArray.length(); i++) {
                JSONObject jsonObject = examPadActivity.mCollectWordJSONArray.getJSONObject(i);
                // duanId is reset for each item, and 0 means the word has no paragraph. duan_id is
                // 1-based: a word with duan_id 3 goes into group index 2. A number past the group
                // count leaves the row in mCollectWordList but in no group.
                duanId = 0;
                collectWordView = new CollectWordView(examPadActivity);
                mCollectWordList.add(collectWordView);
                collectWordView.setData(jsonObject, 1);
                if (!jsonObject.isNull("duan_id")) {
                    duanId = jsonObject.getInt("duan_id");
                }
                // Words without a paragraph go into the last group
                if (duanId == 0) {
                    mCollectWordOuterViews.get(mCollectWordOuterViews.size() - 1).addInnerView(collectWordView);
                } else {
                    duanId -= 1;
                    if (duanId < mCollectWordOuterViews.size()) {
                        mCollectWordOuterViews.get(duanId).addInnerView(collectWordView);
                    }
                }
            }
            // Maps each paragraph number to the next counter to use for that paragraph's note
            // titles.
            Map<Integer, Integer> noteIndexes = new HashMap<>();
            for (int i = 0; i < examPadActivity.mMarkJSONArray.length(); i++) {
                JSONObject jsonObject = examPadActivity.mMarkJSONArray.getJSONObject(i);
                // Only marks whose marktype is a JSON integer equal to 4 become note rows. A
                // string value such as "4" is skipped.
                if (!(jsonObject.get("marktype") instanceof Integer)) {
                    continue;
                }
                int markType = jsonObject.getInt("marktype");
                if (markType != 4) {
                    continue;
                }
                collectWordView = new CollectWordView(examPadActivity);
                mCollectWordList.add(collectWordView);
                collectWordView.setData(jsonObject, 2);
                if (mIsOnlyWordShow == 1) {
                    collectWordView.setVisibility(View.GONE);
                }
                // The duan text carries the paragraph, e.g. "3段" gives paragraph 3.
                String pre = jsonObject.getString("duan");
                if (pre.contains("段")) {
                    // The text before "段" holds the paragraph number
                    duanId = Integer.valueOf(pre.substring(0, pre.indexOf("段")));
                    // Each paragraph keeps its own counter. For example, three notes in paragraph 2
                    // are titled 2-1, 2-2 and 2-3.
                    int noteIndex = noteIndexes.containsKey(duanId) ? noteIndexes.get(duanId) : 1;
                    noteIndexes.put(duanId, noteIndex + 1);
                    collectWordView.setNoteTitle("笔记 " + duanId + "-" + noteIndex);
                } else {
                    // Notes with no paragraph go to the last group with a plain title. For chapter
                    // type 4 they are kept in mCollectWordList but placed in no group here.
                    if (mChapterType != 4) {
                        collectWordView.setNoteTitle("笔记");
                        mCollectWordOuterViews.get(mCollectWordOuterViews.size() - 1).addInnerView(collectWordView);
                    }
                    duanId = 0;
                }
                // Notes with a paragraph are placed by the same 1-based rule as words, and
                // out-of-range paragraphs leave the note in no group.
                if (duanId != 0) {
                    duanId -= 1;
                    if (duanId < mCollectWordOuterViews.size()) {
                        mCollectWordOuterViews.get(duanId).addInnerView(collectWordView);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all groups with two fixed ones: notes first, then words. For the same pid, each
     * keeps the expand state of the previous group at index 0 or 1, so outerViews must then hold
     * at least two. A new pid expands only the notes group. Every word goes to the words group and
     * every marktype-4 note to the notes group, with no paragraph numbering.
     */
    private void addWritingCollectAndNote(List<CollectWordOuterView> outerViews) {
        mCollectWordOuterViews.clear();
        CollectWordOuterView mine = new CollectWordOuterView(examPadActivity);
        mine.setData("我的笔记");
        CollectWordOuterView mall = new CollectWordOuterView(examPadActivity);
        mall.setData("收藏词汇");
        if (mLastPzIdCollect.equals(examPadActivity.getPid())) {
            if (outerViews.get(0).isExpand()) {
                mine.expand();
            }
            if (outerViews.get(1).isExpand()) {
                mall.expand();
            }
        } else {
            mine.expand();
        }
        mCollectWordOuterViews.add(mine);
        mCollectWordOuterViews.add(mall);
        outerViews.clear();
        mCollectWordList.clear();
        for (int i = 0; i < mCollectWordOuterViews.size(); i++) {
            mLayoutReadModeWordNoteListLayout.addView(mCollectWordOuterViews.get(i));
        }
        try {
            for (int i = 0; i < examPadActivity.mCollectWordJSONArray.length(); i++) {
                JSONObject jsonObject = examPadActivity.mCollectWordJSONArray.getJSONObject(i);
                CollectWordView collectWordView = new CollectWordView(examPadActivity);
                mCollectWordList.add(collectWordView);
                collectWordView.setData(jsonObject, 1);
                mall.addInnerView(collectWordView);
            }
            for (int i = 0; i < examPadActivity.mMarkJSONArray.length(); i++) {
                JSONObject jsonObject = examPadActivity.mMarkJSONArray.getJSONObject(i);
                if (!(jsonObject.get("marktype") instanceof Integer)) {
                    continue;
                }
                int markType = jsonObject.getInt("marktype");
                if (markType != 4) {
                    continue;
                }
                CollectWordView collectWordView = new CollectWordView(examPadActivity);
                mCollectWordList.add(collectWordView);
                collectWordView.setData(jsonObject, 2);
                if (mIsOnlyWordShow == 1) {
                    collectWordView.setVisibility(View.GONE);
                }
                collectWordView.setNoteTitle("笔记");
                mine.addInnerView(collectWordView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list held by this view, not a copy.
     */
    public List<CollectWordOuterView> getCollectWordOuterViews() {
        return mCollectWordOuterViews;
    }

    /**
     * Replaces the list that addTmCollectAndNote appends its question-area group to and reads
     * paragraph groups from.
     */
    public void setCollectWordOuterViews(List<CollectWordOuterView> collectWordOuterViews) {
        mCollectWordOuterViews = collectWordOuterViews;
    }
}
