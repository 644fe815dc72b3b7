/*
 * Shows a floating action bar over selected exam text, offering copy, underline toggle, add or
 * edit note, and error report for the words selected in ExamPadActivity. setExamPadActivity must
 * be called before any button is pressed, because every click handler reads the selection, mark
 * data and pid from that activity. Each action hides the bar and refreshes every TextSelectView.
 * Most actions then build form parameters from per-word tag strings of the form
 * pid_pIndex_index_text_type and post them through OkHttpRequestUtil; on success they reload marks
 * with getPzData(true). setLayoutParam and setAddLineLayoutParams place and relabel the bar before
 * it is shown.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.dialog.AddNoteDialog;
import cn.li4.zhentibanlv.dialog.ReportErrDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.CopyLinkTextHelper;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopOperationView extends LinearLayout {
    /**
     * Only one triangle is visible at a time: setLayoutParam shows the top one when the bar sits
     * below the selection and the bottom one when it sits above.
     */
    private View mTopTriangleView, mBottomTriangleView;
    /**
     * Public; setAddLineLayoutParams changes its width and margins when its label switches between
     * adding and cancelling a line.
     */
    public LinearLayout mBtnAddLine;
    private Context context;
    /**
     * Null until setExamPadActivity is called; every click handler dereferences it.
     */
    private ExamPadActivity examPadActivity;

    /**
     * Called from both constructors; attaches itself as root, and every id looked up here and in
     * the listeners must exist in layout_exam_pop_operation.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pop_operation, this, true);
        mTopTriangleView = findViewById(R.id.top_triangle);
        mBottomTriangleView = findViewById(R.id.bottom_triangle);
        initBtnCopyEvent();
        initBtnAddLine();
        initBtnAddNoteEvent();
        initBtnReportErr();

    }

    private void initBtnCopyEvent() {
        findViewById(R.id.btn_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is hidden and the highlight cleared before the text is built, so the
                // copy reads the word list rather than anything on screen.
                PopOperationView.this.setVisibility(GONE);
                List<TextSelectView> textSelectViewList = examPadActivity.getTextSelectViewList();
                for (TextSelectView selectView : textSelectViewList) {
                    selectView.refresh();
                }
                // Each word is followed by a space, so selecting "a" and "b" copies "a b " with a
                // trailing space.
                String copyWord = "";
                List<Word> list = examPadActivity.examLeftView.examLeftContentView.mSelectWords;
                for (Word word : list) {
                    copyWord += word.text + " ";
                }
                CopyLinkTextHelper.getInstance(context).CopyText(copyWord);
            }
        });
    }

    /**
     * One button serves both directions: when the left content view reports mIsAllSame, the
     * selection's existing marks are deleted; otherwise a new mark is posted for the selection.
     */
    private void initBtnAddLine() {
        mBtnAddLine = (LinearLayout) findViewById(R.id.btn_add_line);
        mBtnAddLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PopOperationView.this.setVisibility(GONE);
                List<TextSelectView> textSelectViewList = examPadActivity.getTextSelectViewList();
                for (TextSelectView selectView : textSelectViewList) {
                    selectView.refresh();
                }
                // Removal path: each word's tag is looked up by markId, and words without a stored
                // mark return an empty id and are skipped. For example, ids 21 and 22 give
                // "21,22," with a trailing comma.
                if (examPadActivity.examLeftView.examLeftContentView.mIsAllSame) {
                    List<Word> words = examPadActivity.getSelectWords();
                    String ids = "";
                    for (int i = 0; i < words.size(); i++) {
                        Word word = words.get(i);
                        // Uses the raw numeric wordType, matching buildAddMarkParams, not the
                        // letter mapping used for note tags.
                        String currentTag = examPadActivity.getPid() + "_" + word.pIndex + "_" + word.index
                                + "_" + word.text + "_" + word.wordType;
                        String id = markId(currentTag);
                        if (!TextUtils.isEmpty(id)) {
                            ids += id + ",";
                        }
                    }
                    // Passing true makes deleteNote also reload marks through getPzData once the
                    // delete response arrives.
                    deleteNote(ids, true);
                } else {
                    // Add path: all selected words go in one request; on success getPzData(true)
                    // reloads marks, and otherwise the server's msg is toasted.
                    OkHttpRequestUtil.getInstance().formPost((Activity) context, "Userstunote/adddNotes",
                            buildAddMarkParams(), (json) -> {
                                try {
                                    if (json.getInt("success") == 1) {
                                        examPadActivity.getPzData(true);
                                    } else {
                                        ToastUtil.toast(context, json.getString("msg"));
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
     * add comment
     */
    private void initBtnAddNoteEvent() {
        findViewById(R.id.btn_add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                List<TextSelectView> textSelectViewList = examPadActivity.getTextSelectViewList();
                for (TextSelectView selectView : textSelectViewList) {
                    selectView.refresh();
                }
                // A note whose tagtext equals the whole selection's tag string is opened for
                // editing instead of starting a new one.
                JSONObject sameNote = isSameNote();
                if (sameNote != null) {
                    editNote(sameNote, false);
                } else {
                    AddNoteDialog dialog = new AddNoteDialog(context);
                    CommentAppUtil.noteTitle(examPadActivity.getSelectWords(), dialog);
                    dialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
                        @Override
                        public void onConfirmClick(String content) {
                            // New notes are also posted to modNote but without an id;
                            // buildAddNoteParams reads the selection when confirm is clicked, not
                            // when the dialog opens.
                            OkHttpRequestUtil.getInstance().formPost((Activity) context, "Userstunote/modNote",
                                    buildAddNoteParams(content), (json) -> {
                                        try {
                                            if (json.getInt("success") == 1) {
                                                examPadActivity.getPzData(true);
                                            } else {
                                                ToastUtil.toast(context, json.getString("msg"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Prefills an AddNoteDialog from an existing note and, on confirm, resends it to modNote with
     * its original id, tagtext, duan and title, replacing only content.
     */
    public void editNote(JSONObject data, boolean isOpenNoteDialog) {
        // Closes the note list first; when isOpenNoteDialog is true, the list is reopened after a
        // successful save.
        examPadActivity.closeNoteListDialog();
        AddNoteDialog dialog = new AddNoteDialog(context);
        // A missing field is only logged; the dialog still opens with whatever was set before the
        // exception.
        try {
            dialog.setContent(data.getString("content"));
            dialog.setMarkContent("引用：" + data.getString("duan") + " ——" + CommentAppUtil.tagText(data.getString("tagtext")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog.setConfirmOnclickListener(new AddNoteDialog.OnConfirmOnclickListener() {
            @Override
            public void onConfirmClick(String content) {
                try {
                    Map<String, String> map = new HashMap<>();
                    // If any of these fields is missing, the JSONException skips the request and
                    // nothing is sent.
                    map.put("id", String.valueOf(data.getInt("id")));
                    map.put("pzid", examPadActivity.getPid());
                    map.put("marktype", "4");
                    map.put("tagtext", data.getString("tagtext"));
                    map.put("duan", data.getString("duan"));
                    map.put("content", content);
                    map.put("title", data.getString("title"));
                    OkHttpRequestUtil.getInstance().formPost((Activity) context, "Userstunote/modNote",
                            map, (json) -> {
                                try {
                                    if (json.getInt("success") == 1) {
                                        if (isOpenNoteDialog) {
                                            examPadActivity.openNoteList();
                                        }
                                        examPadActivity.getPzData(true);
                                    } else {
                                        ToastUtil.toast(context, json.getString("msg"));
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
        dialog.show();

    }

    /**
     * add comment
     */
    private HashMap<String, String> buildAddNoteParams(String content) {
        String tagText = "";
        // Taken from the first word only: its paragraph index made 1-based, and its sentence
        // index. Both stay 1 when nothing is selected.
        int i1 = 1, i2 = 1;
        for (int i = 0; i < examPadActivity.getSelectWords().size(); i++) {
            Word word = examPadActivity.getSelectWords().get(i);
            if (i == 0) {
                i1 = word.pIndex + 1;
                i2 = word.sentenceIndex;
            }
            String wordType = "";
            if (word.wordType == 10) {
                wordType = "tigan";
            } else if (word.wordType == 11) {
                wordType = "A";
            } else if (word.wordType == 12) {
                wordType = "B";
            } else if (word.wordType == 13) {
                wordType = "C";
            } else if (word.wordType == 14) {
                wordType = "D";
            } else {
                wordType = String.valueOf(word.wordType);
            }

            String str = examPadActivity.getPid() + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordType;
            tagText += str + "&,&";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", examPadActivity.getPid());
        map.put("marktype", "4");
        map.put("tagtext", tagText);
        // A stem or option tag anywhere switches duan to a question label from the first word,
        // e.g. tmNum 3, option B gives "3题B选项". If that word's tmNum is 0, no duan key is put.
        // Otherwise pIndex 0, sentenceIndex 2 gives "1段2句".
        if (tagText.contains("_tigan&,&") || tagText.contains("_A&,&") || tagText.contains("_B&,&") || tagText.contains("_C&,&") || tagText.contains("_D&,&")) {
            Word o = examPadActivity.getSelectWords().get(0);
            if (o.option != null && o.tmNum != 0) {
                map.put("duan", o.tmNum + "题" + o.option + "选项");
            } else if (o.tmNum != 0) {
                map.put("duan", o.tmNum + "题");
            }
        } else {
            map.put("duan", i1 + "段" + i2 + "句");
        }
        map.put("content", content);
        map.put("title", "");
        return map;
    }

    /**
     * Rebuilds the selection's tag string exactly as buildAddNoteParams does and returns the first
     * getMarkData entry whose tagtext equals it whole, or null. A selection differing by one word
     * does not match, and malformed entries are logged and skipped.
     */
    private JSONObject isSameNote() {
        String wordType = "";
        String tagText = "", str = "";
        for (int i = 0; i < examPadActivity.getSelectWords().size(); i++) {
            Word word = examPadActivity.getSelectWords().get(i);
            if (word.wordType == 10) {
                wordType = "tigan";
            } else if (word.wordType == 11) {
                wordType = "A";
            } else if (word.wordType == 12) {
                wordType = "B";
            } else if (word.wordType == 13) {
                wordType = "C";
            } else if (word.wordType == 14) {
                wordType = "D";
            } else {
                wordType = String.valueOf(word.wordType);
            }

            str = examPadActivity.getPid() + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + wordType + "&,&";
            tagText += str;
        }
        for (int i = 0; i < examPadActivity.getMarkData().length(); i++) {
            try {
                JSONObject json = examPadActivity.getMarkData().getJSONObject(i);
                if (json.getString("tagtext").equals(tagText)) {
                    return json;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends reporttype 2 with the space-joined selected text, book id, year and pid. Here the
     * dialog is shown before the bar is hidden and the text views refreshed.
     */
    private void initBtnReportErr() {
        findViewById(R.id.btn_report_err).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String wordString = "";
                List<Word> words = examPadActivity.getSelectWords();
                for (Word word : words) {
                    wordString += word.text + " ";
                }
                ReportErrDialog reportErrDialog = new ReportErrDialog(context);
                Map<String, String> map = new HashMap<>();
                map.put("word", "");
                map.put("reporttype", "2");
                map.put("userecontent", wordString);
                map.put("pid", examPadActivity.mBookId);
                map.put("year", examPadActivity.getYear());
                map.put("pz_id", examPadActivity.getPid());
                reportErrDialog.setData(map);
                reportErrDialog.show();
                PopOperationView.this.setVisibility(GONE);
                List<TextSelectView> textSelectViewList = examPadActivity.getTextSelectViewList();
                for (TextSelectView textSelectView : textSelectViewList) {
                    textSelectView.refresh();
                }
            }
        });
    }

    /**
     * The success flag of the delete response is not read. Collected word views whose noteId
     * equals one of the comma-separated ids are hidden. The note list is then reloaded and handed to onDeleteNote.
     * Pass refreshPzData false to skip the getPzData reload.
     */
    public void deleteNote(String ids, boolean refreshPzData) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Userstunote/delNotes", map, (json) -> {
            try {
                List<CollectWordView> list = examPadActivity.examRightView.examRightWordAndNoteView.mCollectWordList;
                for (CollectWordView wordView : list) {
                    // split drops trailing empty pieces, so "21,22," yields 21 and 22; each
                    // matching collected word view gets isDelete set and is hidden.
                    if (Arrays.asList(ids.split(",")).contains(String.valueOf(wordView.noteId))) {
                        wordView.isDelete = true;
                        wordView.setVisibility(View.GONE);
                    }
                }
                if (refreshPzData) {
                    examPadActivity.getPzData(true);
                }
                Map<String, String> map2 = new HashMap<>();
                map2.put("pzid", String.valueOf(examPadActivity.getPid()));
                map2.put("marktype", "4");
                // Fetches the note list for this pid with marktype 4, the same type used when
                // notes are created and edited, and passes it to onDeleteNote.
                OkHttpRequestUtil.getInstance().formPost((Activity) context, "Userstunote/getNoteList", map2, (json2) -> {
                    try {
                        if (json2.getInt("success") == 1) {
                            examPadActivity.onDeleteNote(json2);
                        } else {
                            ToastUtil.toast(context, json2.getString("msg"));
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
     * Joins one raw-type tag per selected word with "##^^##" only between entries: pid 7 and words
     * the and cat at paragraph 0, indexes 3 and 4, type 0 give "7_0_3_the_0##^^##7_0_4_cat_0".
     * marktypes 1 is sent once for all of them.
     */
    private HashMap<String, String> buildAddMarkParams() {
        List<Word> words = examPadActivity.examLeftView.examLeftContentView.mSelectWords;
        String tagTexts = "";
        for (int i = 0; i < words.size(); i++) {
            Word word = words.get(i);
            String str = examPadActivity.getPid() +
                    "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            tagTexts += str + (i == words.size() - 1 ? "" : "##^^##");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", examPadActivity.getPid());
        map.put("marktypes", "1");
        map.put("tagtexts", tagTexts);
        return map;
    }

    /**
     * Linear search of the left view's markJSONArray for an exact tagtext match. Returns the
     * mark's numeric id as text, or an empty string when none matches; the add-line handler skips
     * empty results.
     */
    public String markId(String str) {
        JSONArray jsonArray = examPadActivity.examLeftView.examLeftContentView.markJSONArray;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                if (json.getString("tagtext").equals(str)) {
                    return String.valueOf(json.getInt("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    //revise draw line layout params
    public void setAddLineLayoutParams(boolean isComment) {
        // true shows the cancel-line icon and label at 50dp width with 20dp right margins; false
        // restores the add-line look at 30dp width with 30dp margins. btn_copy's left margin stays
        // 10dp either way.
        ImageView imageView = (ImageView) findViewById(R.id.img_add_line);
        TextView textView = (TextView) findViewById(R.id.tv_add_line);
        LinearLayout btnCopy = (LinearLayout) findViewById(R.id.btn_copy);
        LinearLayout.LayoutParams btnAddLineparams = (LinearLayout.LayoutParams) mBtnAddLine.getLayoutParams();
        LinearLayout.LayoutParams btnCopyparams = (LinearLayout.LayoutParams) btnCopy.getLayoutParams();

        if (isComment) {//当前选条取消划线
            imageView.setImageResource(R.drawable.icon_cancle_line);
            textView.setText("取消划线");
            btnAddLineparams.width = DensityUtil.dpToPx(context, 50);
            btnAddLineparams.setMargins(0, 0, DensityUtil.dpToPx(context, 20), 0);
            btnCopyparams.setMargins(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 20), 0);
        } else {//当前选条划线
            imageView.setImageResource(R.drawable.icon_add_line);
            textView.setText("划线");
            btnAddLineparams.width = DensityUtil.dpToPx(context, 30);
            btnAddLineparams.setMargins(0, 0, DensityUtil.dpToPx(context, 30), 0);
            btnCopyparams.setMargins(DensityUtil.dpToPx(context, 10), 0, DensityUtil.dpToPx(context, 30), 0);
        }
        // The edited params are set back so the views are laid out again with the new sizes.
        mBtnAddLine.setLayoutParams(btnAddLineparams);
        btnCopy.setLayoutParams(btnCopyparams);
    }

    /**
     * Positions this view above or below the selected text and shows the matching triangle.
     *
     * @param left           x of the selection inside textSelectView
     * @param textSelectView the view holding the selected text
     */
    public void setLayoutParam(int parentWidth, float left, float y, float height, TextSelectView textSelectView) {
        // Assumes the parent is a RelativeLayout, since the margins below are applied to
        // RelativeLayout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) PopOperationView.this.getLayoutParams();
        params.width = parentWidth;

        Rect outRect = new Rect();
        textSelectView.getGlobalVisibleRect(outRect);

        // left is moved into screen coordinates using the selection view's visible rectangle, and
        // top is that rectangle's top raised by 64dp.
        left += outRect.left;

        int top = outRect.top - DensityUtil.dpToPx(context, 64);

        int triangleHeight = DensityUtil.dpToPx(context, 70);
        // Screen width is read from StorageUtil under screen_width, with "0" as the default. The
        // bar is kept from passing the right edge: maxWidth 1080, parentWidth 600, left 700 give
        // tempLeft 480.
        int maxWidth = Integer.valueOf(StorageUtil.get(context, "screen_width", "0"));
        int tempLeft = 0, tempTop = 0;
        if (parentWidth + left > maxWidth) {
            tempLeft = maxWidth - parentWidth;
        } else {
            tempLeft = (int) left;
        }

        // With less than 70dp above the selection, the bar goes below it with the top triangle;
        // otherwise it sits 74dp above y with the bottom triangle. For example, top 100, y 40 and
        // 70dp = 210px give a negative value, so the bar goes below.
        if (top + y - triangleHeight < 0) {
            tempTop = (int) height + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);
            //set top triangle view layout params
            LinearLayout.LayoutParams triangleViewLayoutParams = getTriangleLayoutParams(1, left, tempLeft);
            mTopTriangleView.setLayoutParams(triangleViewLayoutParams);
        } else {
            tempTop = (int) (y - DensityUtil.dpToPx(context, 74)) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);
            //set bottom triangle view layout params
            LinearLayout.LayoutParams triangleViewLayoutParams = getTriangleLayoutParams(2, left, tempLeft);
            mBottomTriangleView.setLayoutParams(triangleViewLayoutParams);
        }
        params.setMargins(tempLeft, tempTop, 0, 0);
        PopOperationView.this.setLayoutParams(params);
    }

    /**
     * type 1 picks the top triangle and any other value the bottom one. The left margin is the
     * selection x relative to the clamped bar left, at least 10dp: left 700 and tempLeft 480 give
     * 220px, and left at or before tempLeft gives 10dp.
     */
    private LinearLayout.LayoutParams getTriangleLayoutParams(int type, float left, int tempLeft) {
        LinearLayout.LayoutParams triangleViewLayoutParams = null;
        if (type == 1) {
            triangleViewLayoutParams = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
        } else {
            triangleViewLayoutParams = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
        }

        int minMargin = DensityUtil.dpToPx(context, 10);
        if ((int) left > tempLeft) {
            triangleViewLayoutParams.setMargins((int) left - tempLeft > minMargin ? (int) left - tempLeft : minMargin, 0, 0, 0);
        } else {
            triangleViewLayoutParams.setMargins(DensityUtil.dpToPx(context, 10), 0, 0, 0);
        }
        return triangleViewLayoutParams;
    }

    public PopOperationView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PopOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Must be called before any button is clicked, since all handlers read from this activity.
     */
    public void setExamPadActivity(ExamPadActivity examPadActivity) {
        this.examPadActivity = examPadActivity;
    }

}
