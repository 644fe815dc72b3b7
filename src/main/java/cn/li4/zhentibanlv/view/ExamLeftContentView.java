/*
 * Builds the content column of an exam page from the activity's JSON data. For each conts entry it
 * wraps the paragraph's tokens into lines for a TextSelectView, adds a hidden translation
 * TextView, and adds per-question views whose stems and options are wrapped the same way;
 * chapterType and chapterSubType decide which of these appear. setData is the entry point: it
 * takes the data, the mode and the shared popup from ExamPadActivity, clears root_layout and
 * rebuilds it, and rebuilds the right pane's per-paragraph collect views alongside. Each
 * TextSelectView built or filled here is also appended to the activity's shared list. The select
 * handlers walk that list to refresh the other views, and setTvSelectsAtt and showTvColor search
 * it. Touch events come back with a moveX value, where -2, -3 and -4 mark taps on a word or
 * number, a sentence number and a flag, and are routed to the word dialog, the activity's question
 * analysis, sentence detail or the operation popup.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.translate.TranslateAnswerPadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both constructors only inflate layout_exam_pad_left_content; root_layout stays empty until
 * setData runs.
 */
public class ExamLeftContentView extends LinearLayout {
    /**
     * Full page JSON from the activity; read for pzinfo, wordcollet, marklist, tm, conts and
     * pzduanstruct.
     */
    private JSONObject data;
    /**
     * Entries of the tm array in their original order; a position in this list is the question
     * index passed to ExamUtils and to the right-hand answer views.
     */
    private List<JSONObject> subjectList = new ArrayList<>();
    /**
     * Pixel height of one text line, set from DensityUtil.lineHeight in setData; each paragraph
     * view's height is a multiple of it plus a fixed margin.
     */
    private int unitHeight;
    /**
     * Mode read from the activity; value 1 gets the appended blank token, the subject views and
     * the 180dp popup, and other values take the answer-mode branches.
     */
    private int chapterMode;
    private ExamPadActivity examPadActivity;
    /**
     * Popup shared with the activity; the select handlers below show it, hide it and position it.
     */
    private PopOperationView popOperationView;
    /**
     * Words of the most recent selection from any TextSelectView built here; the click handlers
     * read its first entry, so those paths expect it to be non-empty.
     */
    public List<Word> mSelectWords;
    /**
     * Read from pzinfo newtypes; together with chapterSubType it picks which subject views, token
     * sources and click paths apply.
     */
    private int chapterType;
    private int chapterSubType;
    private LinearLayout rootLayout;
    /**
     * pzinfo id as a string; it prefixes mark keys and is compared with mLastPzIdCollect to tell a
     * reload of the same page from a new page.
     */
    private String pid;
    /**
     * Question index of the last tapped question number; getTmIndex leaves it unchanged when no
     * num matches.
     */
    private int mTmIndex;
    /**
     * Measures paragraph labels and words; setData sets its text size, so any measurement before
     * setData uses the Paint default size.
     */
    private Paint paint = new Paint();
    /**
     * Hidden translation TextViews, one per built paragraph, toggled together by
     * setTranslateVisibility.
     */
    private List<TextView> mTranslateViews = new ArrayList<>();
    private List<SubjectView> mSubjectViewList = new ArrayList<>();
    private List<SubjectViewWxtk> mSubjectViewWxtkList = new ArrayList<>();
    /**
     * Views kept per subject kind so that visibility and translation state can be switched for
     * each kind separately.
     */
    private List<SubjectView462> mSubjectView462List = new ArrayList<>();    private List<SubjectView461> mSubjectView461List = new ArrayList<>();    private List<TranslateAnswerPadView> mTranslateViewList = new ArrayList<>();
    /**
     * True when every word of the last drag selection is already in markJSONArray; written by
     * setAddLineState.
     */
    public boolean mIsAllSame = false;
    /**
     * Last value given to initSubjectListVisible; the translation view that the network callback
     * adds later copies it.
     */
    private boolean mSubjectListVisible = true;
    private BtnListener btnListener;
    private Context context;
    /**
     * pid of the previous build; it holds an empty string until the first build finishes, so the
     * first build always counts as a new page for the expansion rules in addWordAndNote.
     */
    private String mLastPzIdCollect = "";
    /**
     * Read from the activity; values 1 and 2 select separate translation paths when chapterType is
     * 4.
     */
    private int englishTypeNum;
    /**
     * Collected words and marks from data; ExamUtils reads them for each Word's collect, note and
     * mark flags, and setAddLineState checks selections against the marks.
     */
    public JSONArray collectWordJSONArray, markJSONArray;
    String lastPointWord = "";

    public ExamLeftContentView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExamLeftContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    /**
     * Inflates with attachToRoot true, so root_layout can be found through this view's
     * findViewById.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_left_content, this, true);
    }

    /**
     * Needs a fully set up activity, because it reads the popup, the right view and the
     * text-select list from it. The paint size and unitHeight are set first because every word
     * width and line height computed below depends on them. Any JSONException, such as a missing
     * key, is rethrown unchecked and can leave root_layout partly rebuilt.
     */
    public void setData(final ExamPadActivity examPadActivity) {
        paint.setTextSize(DensityUtil.dpToPx(context, CommentAppUtil.fontSize(context)));
        unitHeight = DensityUtil.lineHeight(context);
        data = examPadActivity.getData();
        chapterMode = examPadActivity.getChapterMode();
        englishTypeNum = examPadActivity.getEnglishTypeNum();
        popOperationView = examPadActivity.getPopOperationView();
        this.examPadActivity = examPadActivity;
        try {
            // Read before the views are built, because each Word's note and mark lookup and the
            // expansion rule in addWordAndNote use pid.
            pid = data.getJSONObject("pzinfo").getInt("id") + "";
            collectWordJSONArray = data.getJSONArray("wordcollet");
            markJSONArray = data.getJSONArray("marklist");
            // Filled before any view is built, because the build methods below index this list.
            fillSubjectList();
            chapterType = data.getJSONObject("pzinfo").getInt("newtypes");
            chapterSubType = data.getJSONObject("pzinfo").getInt("subclass");
            JSONArray conts = data.getJSONArray("conts");
            rootLayout = ((LinearLayout) (findViewById(R.id.root_layout)));
            // Clearing the root and these lists keeps a second setData call from stacking the new
            // page on top of the old one.
            rootLayout.removeAllViews();
            mTranslateViews.clear();
            mSubjectViewList.clear();
            mSubjectViewWxtkList.clear();
            mSubjectView462List.clear();
            mTranslateViewList.clear();
            // Reset so that the translation view added by the network callback is shown unless
            // initSubjectListVisible hides the lists first.
            mSubjectListVisible = true;
            addExamViews(conts);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes the same flag to the translation TextViews and to setFyState of the three subject
     * view kinds; the TranslateAnswerPadViews are left as they are.
     */
    public void setTranslateVisibility(boolean visible) {
        for (TextView tv : mTranslateViews) {
            tv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        for (SubjectView subjectView : mSubjectViewList) {
            subjectView.setFyState(visible);
        }
        for (SubjectViewWxtk subjectView : mSubjectViewWxtkList) {
            subjectView.setFyState(visible);
        }
        for (SubjectView462 subjectView : mSubjectView462List) {
            subjectView.setFyState(visible);
        }
    }

    /**
     * For chapterType 3 or 8, translations start visible only when the activity's translate flag
     * is on in mode 2; for every other type, only in mode 1. This matches the swapped mode those
     * two types get in addTextSelectViews and setTvSelectsAtt.
     */
    private void defaultTranslate() {
        if (chapterType == 3 || chapterType == 8) {
            if (examPadActivity.isIsTranslate() && chapterMode == 2) {
                setTranslateVisibility(true);
            } else {
                setTranslateVisibility(false);
            }
        } else {
            if (examPadActivity.isIsTranslate() && chapterMode == 1) {
                setTranslateVisibility(true);
            } else {
                setTranslateVisibility(false);
            }
        }
    }

    /**
     * Copies tm into subjectList in order; an empty tm leaves no subjects, and a missing tm throws
     * a JSONException.
     */
    private void fillSubjectList() throws JSONException {
        subjectList.clear();
        JSONArray array = data.getJSONArray("tm");
        for (int i = 0; i < array.length(); i++) {
            JSONObject tiMu = array.getJSONObject(i);
            subjectList.add(tiMu);
        }
    }

    /**
     * Builds one group per conts entry in a fixed order: the right panel's collect view, then the
     * paragraph TextSelectView (preceded by its subject rows for chapterType 9), then the hidden
     * translation TextView, then the paragraph's subject views. The steps after the loop need
     * every TextSelectView to be in the activity list already.
     */
    private void addExamViews(JSONArray conts) throws JSONException {
        // For subtypes 2 and 6 the last five conts entries are removed in place, so the array
        // inside data is itself shortened; conts must hold at least five entries here.
        if (chapterSubType == 2 || chapterSubType == 6) {
            for (int i1 = 0; i1 < 5; i1++) {
                conts.remove(conts.length() - 1);
            }
        }
        // The right panel's current collect views are copied aside, then its live list is cleared
        // and refilled by addWordAndNote, so each old view's expansion state can still be read by
        // position.
        List<CollectWordOuterView> oldData = new ArrayList<>();
        List<CollectWordOuterView> collectWordOuterViewList = examPadActivity.examRightView.examRightWordAndNoteView.mCollectWordOuterViews;
        oldData.addAll(collectWordOuterViewList);
        collectWordOuterViewList.clear();
        for (int i = 0; i < conts.length(); i++) {
            // For subtype 5 the last entry is not built as a paragraph; setSortTigan renders it
            // after the loop.
            if (chapterSubType == 5 && i == conts.length() - 1) {
                break;
            }
            addWordAndNote(i, oldData, collectWordOuterViewList);
            //折叠段落, 段落名, isCollect, isPointWorld-> 视情况变化
            JSONArray words = getWords(conts, i, chapterMode);
            // getWidth() is this view's width at call time. If it is still 0, no word is ever
            // narrower than maxWidth, so the wrap test never fires and each paragraph stays on a
            // single line.
            initTextSelectView(conts, getWidth(), words, i);
            initLeftTranslate(conts, i, context, rootLayout);
            addSubjectViewsLeft(i);
        }
        // The right panel receives the old views as well, after the new list has been filled.
        examPadActivity.examRightView.examRightWordAndNoteView.initData(examPadActivity, oldData);
        // Recorded only after the loop, so addWordAndNote in this build still compared against the
        // previous pid.
        mLastPzIdCollect = pid;
        setEnglish2TranslateSubjectAna();
        setSortTigan(conts,rootLayout,getWidth(),context);
        setTvSelectsAtt();
        defaultTranslate();
        examPadActivity.setPointWordLight();
        // This local chapterType comes from the activity and shadows the field.
        int chapterType = examPadActivity.getChapterType();
        if (chapterType == 1 ||
                chapterType == 2 ||
                chapterType == 4 ||
                chapterType == 6) {
            // For types 1, 2, 4 and 6 the subject views start hidden, unless the right view type
            // is 1; in that case they keep the visibility they were created with.
            if (examPadActivity.examRightView.rightViewType == 1) {
                return;
            }
            initSubjectListVisible(false);
        }
    }

    /**
     * Chooses which highlight each registered TextSelectView draws. In mode 1, types 3 and 8 show
     * marks and all other types show collected words; in any other mode the choice is reversed.
     */
    private void setTvSelectsAtt() {
        if (examPadActivity.getChapterMode() == 1) {//普通
            for (TextSelectView tv : examPadActivity.getTextSelectViewList()) {
                if (examPadActivity.getChapterType() == 3 || examPadActivity.getChapterType() == 8) {//语法或者连词
                    tv.setMarkWordShow();
                } else {
                    tv.setCollectWordShow();
                }
            }
        } else {//答题
            for (TextSelectView tv : examPadActivity.getTextSelectViewList()) {
                if (examPadActivity.getChapterType() == 3 || examPadActivity.getChapterType() == 8) {//语法或者连词
                    tv.setCollectWordShow();
                } else {
                    tv.setMarkWordShow();
                }
            }
        }
    }

    /**
     * Applies only to chapterType 1, 2, 4 and 6: the views are shown when isAnswerMode is true and
     * gone otherwise. The flag is kept in mSubjectListVisible so that the translation view added
     * later by the network callback matches.
     */
    public void initSubjectListVisible(boolean isAnswerMode) {
        int chapterType = examPadActivity.getChapterType();
        if (chapterType == 1 || chapterType == 2 || chapterType == 4 || chapterType == 6) {
            int visibility = isAnswerMode ? View.VISIBLE : View.GONE;
            mSubjectListVisible = isAnswerMode;
            for (SubjectView subjectView : mSubjectViewList) {
                subjectView.setVisibility(visibility);
            }
            for (SubjectViewWxtk subjectView : mSubjectViewWxtkList) {
                subjectView.setVisibility(visibility);
            }
            for (SubjectView462 subjectView : mSubjectView462List) {
                subjectView.setVisibility(visibility);
            }
            for (TranslateAnswerPadView translateAnswerPadView : mTranslateViewList) {
                translateAnswerPadView.setVisibility(visibility);
            }
        }
    }

    /**
     * Adds one collect view per paragraph, labelled with the 1-based paragraph number, and skips
     * chapterType 3 entirely. On a new pid only the first paragraph starts expanded. On the same
     * pid each view copies the expansion of the old view at the same position, so oldData must
     * then hold at least i + 1 entries.
     */
    private void addWordAndNote(int i, List<CollectWordOuterView> oldData, List<CollectWordOuterView> collectWordOuterViewList) {
        if (chapterType != 3) {//语法不要段落
            CollectWordOuterView collectWordOuterView = new CollectWordOuterView(context);
            collectWordOuterView.setData("第" + (i + 1) + "段");
            if (i == 0 && !mLastPzIdCollect.equals(pid)) {//新的篇章，则展开第一段的收藏点和笔记
                collectWordOuterView.expand();
            }
            if (mLastPzIdCollect.equals(pid) && oldData.get(i).isExpand()) {//如果是当前篇章
                collectWordOuterView.expand();
            }
            collectWordOuterViewList.add(collectWordOuterView);
        }
    }

    /**
     * Only mode 1 builds subject views here. chapterType 9 gets its subject rows in
     * initTextSelectView instead, and types other than 1, 2, 4, 6 and 9 get none.
     */
    private void addSubjectViewsLeft(int i) throws JSONException {
        if (chapterMode == 1) {
            if (chapterType == 9) {//新题型
            } else if (chapterType == 1) addSubjectView(i, context, getWidth(), rootLayout);//选择
            else if (chapterType == 2) addSubjectViewWxtk(i, context, getWidth(), rootLayout);
            else if (chapterType == 4) addSubjectViewTranslate(i, context, rootLayout);
            else if (chapterType == 6) addSubjectView462(i, context, getWidth(), rootLayout);
        }
    }

    /**
     * Wraps a space-separated stem or option into WordLines for a subject TextSelectView and
     * returns them with the total height. Type 10 marks a stem, and types 11 to 14 mark the
     * options passed as A to D. pIndex is the question's position in subjectList, not a paragraph.
     * Height starts at one line and grows by one line per wrap, so three lines give 3 *
     * lineHeight.
     */
    private SelectTextParam getWordLine(int pIndex, int id, String word, int type, int maxWidth, int tmNum, String tmOption) throws JSONException {
        List<WordLine> lineList = new ArrayList<>();
        List<Word> wordList = new ArrayList<>();
        int lineHeight = DensityUtil.lineHeight(context);
        int height = lineHeight;
        WordLine wordLine = new WordLine();
        // split on a single space keeps an empty string for each doubled space, and each empty
        // string becomes a Word of width 20.
        String[] split = word.split(" ");
        float lineWidth = 0f;
        // A local Paint sized the same way as the field, so this method does not depend on the
        // field having been set up.
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(context, CommentAppUtil.fontSize(context)));

        // For chapterType 9 stems the line starts with a 30dp question-number box of wordType 22,
        // which onClickWordOrSubjectNum resolves by tmNum. Other type 10 stems start with the
        // number followed by a dot.
        if (chapterType == 9 && tmOption == null) {
            Word firstWord = new Word();
            firstWord.isRight = ExamUtils.isRight(subjectList, pIndex);
            firstWord.isAnswer = ExamUtils.isAnswer(subjectList, pIndex);
            firstWord.tmNum = tmNum;
            if (firstWord.isAnswer && chapterMode != 2) {
                JSONObject zgdObj = subjectList.get(pIndex);
                firstWord.text = tmNum + "";
            }else{
                firstWord.text = tmNum + "";
            }
            firstWord.pIndex = pIndex;
            firstWord.index = -1;
            firstWord.isCollect = false;
            firstWord.isPoint = false;
            firstWord.wordType = 22;
            firstWord.width = DensityUtil.dpToPx(context, 30);
            firstWord.isNote = false;
            firstWord.isMark = false;
            wordList.add(firstWord);
            lineWidth += firstWord.width;
        } else if (type == 10) {//选项
            Word firstWord = new Word();
            firstWord.text = tmNum + ".";
            firstWord.pIndex = pIndex;
            firstWord.index = -1;
            firstWord.isCollect = false;
            firstWord.isPoint = false;
            firstWord.wordType = 0;
            firstWord.width = paint.measureText(firstWord.text) + 20;
            lineWidth += firstWord.width;
            firstWord.isNote = false;
            firstWord.isMark = false;
            wordList.add(firstWord);
        }

        for (int j = 0; j < split.length; j++) {
            Word w = new Word();
            w.text = split[j];
            w.pIndex = pIndex;
            w.index = j;
            // Collect lookups key the option in two ways: chapterType 9 maps types 11 to 14 to 0
            // to 3 for Num2CharUtil.num2char, and other types pass type to ExamUtils.num2Char.
            if (chapterType == 9) {
                w.isCollect = ExamUtils.isCollect(id, Num2CharUtil.num2char(type - 11), j, collectWordJSONArray);
            } else {
                w.isCollect = ExamUtils.isCollect(id, ExamUtils.num2Char(type), j, collectWordJSONArray);
            }
            w.isPoint = false;
            w.wordType = type;
            // Each word's width is its measured text plus 20px of spacing.
            w.width = paint.measureText(w.text) + 20;
            w.tmNum = tmNum;
            w.option = tmOption;
            // If the note or mark lookup throws a JSONException, the trace is printed and the
            // failing flag is left unset; the word is still laid out.
            try {
                w.isNote = ExamUtils.isNote(w, markJSONArray, pid);
                w.isMark = ExamUtils.isMark(w, markJSONArray, pid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wordList.add(w);
            // Wrap rule: the word is appended first. If it pushes the line past maxWidth but would
            // fit on a line by itself, it is taken back, the line is closed, and j-- lays it out
            // again on a new line. Example: maxWidth 300, lineWidth 250 and a word of 80 give 330
            // > 300, so the word moves and the new line starts at 80. A word of maxWidth or more
            // stays on the current line and overflows.
            if (lineWidth + w.width > maxWidth && w.width < maxWidth) {
                height += lineHeight;
                wordList.remove(wordList.size() - 1);
                j--;
                wordLine.wordsData.addAll(wordList);
                wordList.clear();
                lineList.add(wordLine);
                wordLine = new WordLine();
                lineWidth = 0;
            } else {
                lineWidth += w.width;
            }
        }

        // The last open line is added only when it holds words.
        if (wordList.size() > 0) {
            wordLine.wordsData.addAll(wordList);
            wordList.clear();
            lineList.add(wordLine);
        }
        SelectTextParam selectTextParam = new SelectTextParam();
        selectTextParam.lineList = lineList;
        selectTextParam.height = height;
        return selectTextParam;
    }

    /**
     * For every question whose 1-based duanluo equals this paragraph, builds a SubjectView with a
     * wrapped stem and four wrapped options taken from daan.xx entries 0 to 3; fewer than four
     * entries throw a JSONException. The stem wraps 30dp short of maxWidth and the options 65dp
     * short, while each view is given the full maxWidth and its computed height.
     */
    private void addSubjectView(int pIndex, Context context, int maxWidth, LinearLayout rootLayout) throws JSONException {
        for (int i = 0; i < subjectList.size(); i++) {
            JSONObject subObj = subjectList.get(i);
            int duanluo = subObj.getInt("duanluo");
            if (duanluo == pIndex + 1) {
                SubjectView subjectView = new SubjectView(context);
                subjectView.setData(subObj);
                int id = subObj.getInt("id");
                String subjectTitle = subObj.getString("tigan");
                int tigan_width = maxWidth - DensityUtil.dpToPx(context, 30);
                int tmNum = subObj.getInt("num");
                SelectTextParam selectTextParam = getWordLine(i, id, subjectTitle, 10, tigan_width, tmNum, null);

                TextSelectView textSelectViewTigan = subjectView.getTextSelectView1();
                textSelectViewTigan.setLinesData(selectTextParam.lineList);
                textSelectViewTigan.setLayoutParams(new LayoutParams(maxWidth, selectTextParam.height));
                textSelectViewTigan.invalidate();
                // Every listener passes the question id as dq. onSelectEvent forwards it to the
                // word dialog where paragraph taps pass 0.
                textSelectViewTigan.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectViewTigan, index, moveX, x, moveY, selectWords, id);
                    }
                });
                int idA = subObj.getInt("id");
                String A = subObj.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject");
                int tigan_width_ = maxWidth - DensityUtil.dpToPx(context, 65);
                int duanluo_ = subObj.getInt("num");
                SelectTextParam selectTextParam2 = getWordLine(i, idA, A, 11, tigan_width_, duanluo_, "A");

                TextSelectView textSelectView2 = subjectView.getTextSelectView2();
                textSelectView2.setLinesData(selectTextParam2.lineList);
                textSelectView2.setLayoutParams(new LayoutParams(maxWidth, selectTextParam2.height));
                textSelectView2.invalidate();
                textSelectView2.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectView2, index, moveX, x, moveY, selectWords, id);
                    }
                });
                int idB = subObj.getInt("id");
                String B = subObj.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject");
                int tigan_width_B = maxWidth - DensityUtil.dpToPx(context, 65);
                int duanluo_B = subObj.getInt("num");
                SelectTextParam selectTextParam3 = getWordLine(i, idB, B, 12, tigan_width_B, duanluo_B, "B");

                TextSelectView textSelectView3 = subjectView.getTextSelectView3();
                textSelectView3.setLinesData(selectTextParam3.lineList);
                textSelectView3.setLayoutParams(new LayoutParams(maxWidth, selectTextParam3.height));
                textSelectView3.invalidate();
                textSelectView3.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectView3, index, moveX, x, moveY, selectWords, id);
                    }
                });
                int idC = subObj.getInt("id");
                String C = subObj.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject");
                int tigan_width_C = maxWidth - DensityUtil.dpToPx(context, 65);
                int duanluo_C = subObj.getInt("num");
                SelectTextParam selectTextParam4 = getWordLine(i, idC, C, 13, tigan_width_C, duanluo_C, "C");

                TextSelectView textSelectView4 = subjectView.getTextSelectView4();
                textSelectView4.setLinesData(selectTextParam4.lineList);
                textSelectView4.setLayoutParams(new LayoutParams(maxWidth, selectTextParam4.height));
                textSelectView4.invalidate();
                textSelectView4.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectView4, index, moveX, x, moveY, selectWords, id);
                    }
                });
                int idD = subObj.getInt("id");
                String D = subObj.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject");
                int tigan_width_D = maxWidth - DensityUtil.dpToPx(context, 65);
                int duanluo_D = subObj.getInt("num");
                SelectTextParam selectTextParam5 = getWordLine(i, idD, D, 14, tigan_width_D, duanluo_D, "D");

                TextSelectView textSelectView5 = subjectView.getTextSelectView5();
                textSelectView5.setLinesData(selectTextParam5.lineList);
                textSelectView5.setLayoutParams(new LayoutParams(maxWidth, selectTextParam5.height));
                textSelectView5.invalidate();
                textSelectView5.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectView5, index, moveX, x, moveY, selectWords, id);
                    }
                });
                // Fixed indices 101 to 105 keep these views apart from paragraph views, which are
                // indexed from 0 by conts position. The select handlers refresh only views whose
                // index differs from the event's index.
                textSelectViewTigan.setIndex(101);
                textSelectView2.setIndex(102);
                textSelectView3.setIndex(103);
                textSelectView4.setIndex(104);
                textSelectView5.setIndex(105);
                // Registering in the activity list lets the select handlers refresh these views
                // and lets setTvSelectsAtt set their highlight.
                examPadActivity.getTextSelectViewList().add(textSelectViewTigan);
                examPadActivity.getTextSelectViewList().add(textSelectView2);
                examPadActivity.getTextSelectViewList().add(textSelectView3);
                examPadActivity.getTextSelectViewList().add(textSelectView4);
                examPadActivity.getTextSelectViewList().add(textSelectView5);
                mSubjectViewList.add(subjectView);
                rootLayout.addView(subjectView);
            }
        }
    }

    /**
     * Same as addSubjectView but without a stem: only the four options are wrapped, registered
     * with indices 102 to 105, and kept in mSubjectViewWxtkList.
     */
    private void addSubjectViewWxtk(int pIndex, Context context, int maxWidth, LinearLayout rootLayout) throws JSONException {
        for (int i = 0; i < subjectList.size(); i++) {
            JSONObject subObj = subjectList.get(i);
            int duanluo = subObj.getInt("duanluo");
            if (duanluo == pIndex + 1) {
                SubjectViewWxtk subjectView = new SubjectViewWxtk(context);
                subjectView.setData(subObj);
                int id = subObj.getInt("id");
                int idA = subObj.getInt("id");
                String A = subObj.getJSONObject("daan").getJSONArray("xx").getJSONObject(0).getString("subject");
                int tigan_width_ = maxWidth - DensityUtil.dpToPx(context, 65);
                int duanluo_ = subObj.getInt("num");
                SelectTextParam selectTextParam2 = getWordLine(i, idA, A, 11, tigan_width_, duanluo_, "A");

                TextSelectView textSelectView2 = subjectView.getTextSelectView2();
                textSelectView2.setLinesData(selectTextParam2.lineList);
                textSelectView2.setLayoutParams(new LayoutParams(maxWidth, selectTextParam2.height));
                textSelectView2.invalidate();
                textSelectView2.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectView2, index, moveX, x, moveY, selectWords, id);
                    }
                });
                int idB = subObj.getInt("id");
                String B = subObj.getJSONObject("daan").getJSONArray("xx").getJSONObject(1).getString("subject");
                int tigan_width_B = maxWidth - DensityUtil.dpToPx(context, 65);
                int duanluo_B = subObj.getInt("num");
                SelectTextParam selectTextParam3 = getWordLine(i, idB, B, 12, tigan_width_B, duanluo_B, "B");

                TextSelectView textSelectView3 = subjectView.getTextSelectView3();
                textSelectView3.setLinesData(selectTextParam3.lineList);
                textSelectView3.setLayoutParams(new LayoutParams(maxWidth, selectTextParam3.height));
                textSelectView3.invalidate();
                textSelectView3.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectView3, index, moveX, x, moveY, selectWords, id);
                    }
                });
                int idC = subObj.getInt("id");
                String C = subObj.getJSONObject("daan").getJSONArray("xx").getJSONObject(2).getString("subject");
                int tigan_width_C = maxWidth - DensityUtil.dpToPx(context, 65);
                int duanluo_C = subObj.getInt("num");
                SelectTextParam selectTextParam4 = getWordLine(i, idC, C, 13, tigan_width_C, duanluo_C, "C");

                TextSelectView textSelectView4 = subjectView.getTextSelectView4();
                textSelectView4.setLinesData(selectTextParam4.lineList);
                textSelectView4.setLayoutParams(new LayoutParams(maxWidth, selectTextParam4.height));
                textSelectView4.invalidate();
                textSelectView4.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectView4, index, moveX, x, moveY, selectWords, id);
                    }
                });
                int idD = subObj.getInt("id");
                String D = subObj.getJSONObject("daan").getJSONArray("xx").getJSONObject(3).getString("subject");
                int tigan_width_D = maxWidth - DensityUtil.dpToPx(context, 65);
                int duanluo_D = subObj.getInt("num");
                SelectTextParam selectTextParam5 = getWordLine(i, idD, D, 14, tigan_width_D, duanluo_D, "D");

                TextSelectView textSelectView5 = subjectView.getTextSelectView5();
                textSelectView5.setLinesData(selectTextParam5.lineList);
                textSelectView5.setLayoutParams(new LayoutParams(maxWidth, selectTextParam5.height));
                textSelectView5.invalidate();
                textSelectView5.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectView5, index, moveX, x, moveY, selectWords, id);
                    }
                });
                textSelectView2.setIndex(102);
                textSelectView3.setIndex(103);
                textSelectView4.setIndex(104);
                textSelectView5.setIndex(105);
                examPadActivity.getTextSelectViewList().add(textSelectView2);
                examPadActivity.getTextSelectViewList().add(textSelectView3);
                examPadActivity.getTextSelectViewList().add(textSelectView4);
                examPadActivity.getTextSelectViewList().add(textSelectView5);
                mSubjectViewWxtkList.add(subjectView);
                rootLayout.addView(subjectView);
            }
        }
    }  private void addSubjectView462(int pIndex, Context context, int maxWidth, LinearLayout rootLayout) throws JSONException {
        // Builds one SubjectView462 per matching question holding only its stem, wrapped 65dp
        // short of maxWidth and registered with index 100.
        for (int i = 0; i < subjectList.size(); i++) {
            JSONObject subObj = subjectList.get(i);
            int duanluo = subObj.getInt("duanluo");
            if (duanluo == pIndex + 1) {
                SubjectView462 subjectView = new SubjectView462(context);
                subjectView.setData(subObj);
                int id = subObj.getInt("id");
                String subjectTitle = subObj.getString("tigan");
                int tigan_width = maxWidth - DensityUtil.dpToPx(context, 65);
                int tmNum = subObj.getInt("num");
                SelectTextParam selectTextParam = getWordLine(i, id, subjectTitle, 10, tigan_width, tmNum, null);

                TextSelectView textSelectViewTigan = subjectView.getTextSelectView();
                textSelectViewTigan.setLinesData(selectTextParam.lineList);
                textSelectViewTigan.setLayoutParams(new LayoutParams(maxWidth, selectTextParam.height));
                textSelectViewTigan.invalidate();
                textSelectViewTigan.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectEvent(textSelectViewTigan, index, moveX, x, moveY, selectWords, id);
                    }
                });
                textSelectViewTigan.setIndex(100);
                examPadActivity.getTextSelectViewList().add(textSelectViewTigan);
                mSubjectView462List.add(subjectView);
                rootLayout.addView(subjectView);
            }
        }
    }

    /**
     * Only englishTypeNum 1 adds views here: one read-only TranslateAnswerPadView per question of
     * this paragraph, given the question and its subjectList position. With englishTypeNum 2 the
     * view comes from setEnglish2TranslateSubjectAna instead.
     */
    private void addSubjectViewTranslate(int pIndex, Context context, LinearLayout rootLayout) throws JSONException {
        for (int i = 0; i < subjectList.size(); i++) {
            JSONObject subObj = subjectList.get(i);
            int duanluo = subObj.getInt("duanluo");
            if (duanluo == pIndex + 1) {
                if (englishTypeNum == 1) {//汉译英
                    TranslateAnswerPadView view = new TranslateAnswerPadView(examPadActivity);
                    mTranslateViewList.add(view);
                    rootLayout.addView(view);
                    view.setReadModel(true);
                    view.setData(subObj, i);
                }
            }
        }
    }

    /**
     * For chapterType 4 with englishTypeNum 2 in mode 1, posts pz_id and the first question's id
     * to Usertmnote/getTMNote, then shows the returned data.content as user_answer in one
     * read-only TranslateAnswerPadView. context must be an Activity for the cast in the call
     * below.
     */
    private void setEnglish2TranslateSubjectAna() {
        if (chapterType == 4
                && englishTypeNum == 2
                && examPadActivity.getChapterMode() == 1
        ) {//英译汉 练习
            if (subjectList.size() == 0) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("pz_id", pid);
            if (subjectList != null && !subjectList.isEmpty()) {
                params.put("xtm_id", subjectList.get(0).optString("id"));
            }
            // Whenever the response arrives, the view is appended at the end of rootLayout, after
            // whatever rootLayout holds at that moment.
            OkHttpRequestUtil.getInstance().formPost((Activity) context, "Usertmnote/getTMNote", params, response -> {
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (subjectList != null && !subjectList.isEmpty()) {
                        jsonObject.put("id", subjectList.get(0).optInt("id"));
                    } else {
                        jsonObject.put("id", -1);
                    }
                    jsonObject.put("user_answer", response.getJSONObject("data").getString("content"));
                    // Earlier translation views are removed first, so repeated responses leave a
                    // single view.
                    for (TranslateAnswerPadView old : mTranslateViewList) {
                        rootLayout.removeView(old);
                    }
                    mTranslateViewList.clear();
                    TranslateAnswerPadView view = new TranslateAnswerPadView(examPadActivity);
                    mTranslateViewList.add(view);
                    rootLayout.addView(view);
                    view.setReadModel(true);
                    view.setData(jsonObject, 0);
                    // Visibility follows mSubjectListVisible at response time, so a hide requested
                    // through initSubjectListVisible before the response carries over.
                    view.setVisibility(mSubjectListVisible ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Adds the paragraph's zcont as a TextView that starts GONE and is listed in mTranslateViews
     * for setTranslateVisibility. Text size 15 is in sp, padding 30 is in raw pixels, and the
     * bottom margin is 15dp; setLineSpacing(0, 2) doubles the line spacing.
     */
    private void initLeftTranslate(JSONArray jsonArray, int i, Context context, LinearLayout rootLayout) throws JSONException {
        String zcont = jsonArray.getJSONObject(i).getString("zcont");
        TextView textView = new TextView(context);
        textView.setText(zcont);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 15));
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(15);
        textView.setPadding(30, 30, 30, 30);
        textView.setLineSpacing(0, 2);
        textView.setTextColor(Color.parseColor("#8C9095"));
        textView.setBackgroundColor(Color.parseColor("#F6F8FA"));
        textView.setVisibility(View.GONE);
        rootLayout.addView(textView);
        mTranslateViews.add(textView);
    }

    /**
     * Builds a bracketed marker from Num2CharUtil.num2char of the paragraph position, drawn as a
     * point word with no paragraph or word index; only the chapterType 6 branch of
     * initTextSelectView calls it.
     */
    private Word getFirstWord(int i) {
        Word firstWord = new Word();
        firstWord.text = "[" + Num2CharUtil.num2char(i) + "]";
        firstWord.pIndex = -1;
        firstWord.index = -1;
        firstWord.isCollect = false;
        firstWord.isPoint = true;
        firstWord.wordType = 1;
        firstWord.width = paint.measureText(firstWord.text) + 20;
        firstWord.isNote = false;
        firstWord.isMark = false;
        return firstWord;
    }

    /**
     * Turns one econt token into a Word, or returns null for a blank that the page structure does
     * not back. Flags are read from the token first (collect, word_type, types, jzyf, jzgn).
     * Chapter-specific rewrites of text and wordType follow. Width and the note and mark lookups
     * come last because they need the final text and type.
     */
    private Word getWord(JSONArray jsonArray, JSONObject jsonObject, int pIndex, int i) throws JSONException {
        Word w = new Word();
        w.text = jsonObject.getString("name");
        w.pIndex = pIndex;
        w.index = i;
        w.sentenceIndex = jsonObject.getInt("juxu");
        // A null collect means not collected and 1 means collected; with any other value the word
        // still counts as collected when it starts or ends with any collected word.
        if (jsonObject.isNull("collect")) {
            w.isCollect = false;
        } else {
            boolean isCollectTmp = jsonObject.getInt("collect") == 1;
            if (!isCollectTmp) {
                for (int index2 = 0; index2 < collectWordJSONArray.length(); index2++) {
                    String collectWord = collectWordJSONArray.getJSONObject(index2).optString("word");
                    if (w.text.startsWith(collectWord) || w.text.endsWith(collectWord)) {//例如：Brussels被收藏 则lebus也要收藏
                        isCollectTmp = true;
                        break;
                    }
                }
                w.isCollect = isCollectTmp;
            } else {
                w.isCollect = true;
            }


        }
        // word_type must be the Integer 1; the placeholder from getWords stores an empty string
        // there, so it is never a point word.
        if (jsonObject.get("word_type") instanceof Integer && jsonObject.getInt("word_type") == 1) {
            w.isPoint = true;
        } else {
            w.isPoint = false;
        }
        // A number token's text is a 1-based question position, so text 3 reads question index 2
        // for the right and answer flags; non-numeric text throws NumberFormatException. For
        // chapterType 7 the text is then replaced by that question's num.
        if (jsonObject.has("types") && jsonObject.getString("types").equals("number")) {
            w.wordType = 21;
            w.isRight = ExamUtils.isRight(subjectList, Integer.valueOf(w.text) - 1);
            w.isAnswer = ExamUtils.isAnswer(subjectList, Integer.valueOf(w.text) - 1);
            if (chapterType == 7) {
                int num = subjectList.get(Integer.valueOf(w.text) - 1).getInt("num");
                w.tmNum = num;
                w.text = num + "";
            }
        } else {
            w.wordType = jsonObject.getInt("state");
        }
        if (jsonObject.has("jzyf") && jsonObject.getInt("jzyf") == 1){
            w.isYf = true;
        }
        if (jsonObject.has("jzgn") && jsonObject.getInt("jzgn") == 1){
            // The appended " /" changes both the drawn text and the width measured below.
            w.isGn = true;
            w.text = w.text +" /";
        }

        // A state 20 blank is kept only when pzduanstruct has a non-empty content entry at this
        // paragraph position; otherwise null tells the caller to skip it.
        if (w.wordType == 20) {//空白符
            JSONArray array = data.getJSONArray("pzduanstruct");
            if (array.length() <= 0) {
                return null;
            } else {
                if (pIndex > array.length() - 1) {
                    return null;
                }
                String seg = array.getJSONObject(pIndex).getString("content");
                if (seg.equals("")) {
                    return null;
                }
            }
        }
        // For chapterType 9 subtype 3, a token containing underscores becomes a number box. Its
        // num comes from the question whose id matches the next token's id, or the id of the token
        // after that when the next id is empty; with no match the text becomes 0. The reads at i +
        // 1 and i + 2 throw when the blank sits at the end of the array.
        if (chapterType == 9 && chapterSubType == 3 && w.text.contains("__")) {
            w.wordType = 21;
            int num = 0;
            for (int i2 = 0; i2 < subjectList.size(); i2++) {
                JSONObject subObj = subjectList.get(i2);
                JSONObject jsonObject1 = jsonArray.getJSONObject(i + 1);
                String id1 = jsonObject1.getString("id");
                if (id1.equals("")) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i + 2);
                    id1 = jsonObject2.getString("id");
                }
                int orgId = Integer.valueOf(id1);
                if (subObj.getInt("id") == orgId) {
                    num = subObj.getInt("num");
                    break;
                }
            }
            w.tmNum = num;
            w.text = num + "";

        }
        if (chapterType == 4 && jsonObject.getInt("state") == 4 && englishTypeNum == 1) {//汉译英需要根据题号去做为题号 (然后点击题号整句都可选)
            w.text = ExamUtils.getTranslateSubjectNo(subjectList, jsonObject.getInt("id"));
            // wordType 21 sends taps through onClickSubjectNum, which for chapterType 4 looks the
            // question up by num.
            w.wordType = 21;
        }
        // Types 3, 20 and 21 take a fixed 30dp box; all others take their measured text plus 20px.
        if (w.wordType == 3 || w.wordType == 20 || w.wordType == 21) {
            w.width = DensityUtil.dpToPx(context, 30);
        } else {
            w.width = paint.measureText(w.text) + 20;
        }
        w.isNote = ExamUtils.isNote(w, markJSONArray, pid);
        w.isMark = ExamUtils.isMark(w, markJSONArray, pid);
        // The translate flag is set only for chapterType 4 with englishTypeNum 1; otherwise it
        // keeps its default value.
        if (chapterType == 4 && englishTypeNum == 1) {//汉译英
            boolean isTranslate = ExamUtils.isTranslate(subjectList, jsonObject, pIndex);
            w.isTranslate = isTranslate;
        }
        return w;
    }

    /**
     * For chapterType 9 subtype 1, draws each question of this paragraph as its stem cut before
     * the first full-width parenthesis, followed by a blank, with a number box from getWordLine.
     * The stem must contain that parenthesis, otherwise substring(0, -1) throws. Events go through
     * onSelectViewEvent, the same path paragraphs use.
     */
    private void addSubjectViewNewTypes1(int pIndex, Context context, int maxWidth, LinearLayout rootLayout) throws JSONException {
        for (int i = 0; i < subjectList.size(); i++) {
            JSONObject subObj = subjectList.get(i);
            int duanluo = subObj.getInt("duanluo");
            if (duanluo == pIndex + 1) {
                String tigan = subObj.getString("tigan");
                String s = tigan.substring(0, tigan.indexOf("（")) + " ______";
                int id = subObj.getInt("id");
                SelectTextParam selectTextParam = getWordLine(i, subObj.getInt("id"), s, 10, maxWidth - DensityUtil.dpToPx(context, 65), subObj.getInt("num"), null);

                TextSelectView textSelectView = new TextSelectView(examPadActivity);
                textSelectView.setLinesData(selectTextParam.lineList);
                textSelectView.setLayoutParams(new LayoutParams(maxWidth, selectTextParam.height));
                textSelectView.setChapterMode(chapterMode);

                textSelectView.invalidate();
                textSelectView.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectViewEvent(index, moveX, x, moveY, y, selectWords, textSelectView);
                    }
                });
                textSelectView.setIndex(101);
                examPadActivity.getTextSelectViewList().add(textSelectView);
                rootLayout.addView(textSelectView);
            }
        }
    }

    /**
     * Like addSubjectViewNewTypes1 but for subtype 4: each question row holds only its number box
     * and a run of underscores.
     */
    private void addSubjectViewNewTypes4(int pIndex, Context context, int maxWidth, LinearLayout rootLayout) throws JSONException {
        for (int i = 0; i < subjectList.size(); i++) {
            JSONObject subObj = subjectList.get(i);
            int duanluo = subObj.getInt("duanluo");
            if (duanluo == pIndex + 1) {
                String tigan = "______";
                int id = subObj.getInt("id");
                SelectTextParam selectTextParam = getWordLine(i, subObj.getInt("id"), tigan, 10, maxWidth - DensityUtil.dpToPx(context, 65), subObj.getInt("num"), null);

                TextSelectView textSelectView = new TextSelectView(examPadActivity);
                textSelectView.setLinesData(selectTextParam.lineList);
                textSelectView.setLayoutParams(new LayoutParams(maxWidth, selectTextParam.height));
                textSelectView.setChapterMode(chapterMode);

                textSelectView.invalidate();
                textSelectView.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                        onSelectViewEvent(index, moveX, x, moveY, y, selectWords, textSelectView);
                    }
                });
                textSelectView.setIndex(101);
                examPadActivity.getTextSelectViewList().add(textSelectView);
                rootLayout.addView(textSelectView);
            }
        }
    }

    /**
     * Builds the paragraph TextSelectView for conts[i] from its token array jsonArray2. Order: any
     * subject rows, then a label word, then each token from getWord wrapped by the same rule as
     * getWordLine, then addTextSelectViews. The height is unitHeight for each line.
     */
    private void initTextSelectView(JSONArray jsonArray, int maxWidth, JSONArray jsonArray2, int i) throws JSONException {

        if (chapterType == 9) {
            if (chapterSubType == 1) {
                addSubjectViewNewTypes1(i, context, maxWidth, rootLayout);

            } else if (chapterSubType == 4) {
                addSubjectViewNewTypes4(i, context, maxWidth, rootLayout);
            }
        }

        List<WordLine> lineList = new ArrayList<>();
        List<Word> wordList = new ArrayList<>();
        int height = unitHeight;
        WordLine wordLine = new WordLine();
        int pIndex = -1;
        // realduanluo is used only for the chapterType 3 label; null gives -1, which is not 0, so
        // the label then reads P-1.
        if (jsonArray.getJSONObject(i).isNull("realduanluo")) {
            pIndex = -1;
        } else {
            pIndex = jsonArray.getJSONObject(i).getInt("realduanluo");
        }
        float lineWidth = 0f;
        // For chapterType 3 the label is P plus realduanluo and is left out when that value is 0;
        // other types label by position, so conts entry 0 is P1.
        if (examPadActivity.getChapterType() == 3) {
            if (pIndex != 0) {
                Word firstWord = new Word();
                firstWord.text = "P" + (pIndex);
                firstWord.pIndex = -1;
                firstWord.index = -1;
                firstWord.isCollect = false;
                firstWord.isPoint = true;
                firstWord.wordType = 1;
                firstWord.width = paint.measureText(firstWord.text) + 20;
                firstWord.isNote = false;
                firstWord.isMark = false;
                wordList.add(firstWord);
                lineWidth += firstWord.width;
            }
        } else {
            Word firstWord = new Word();
            firstWord.text = "P" + (i + 1);
            firstWord.pIndex = -1;
            firstWord.index = -1;
            firstWord.isCollect = false;
            firstWord.isPoint = true;
            firstWord.wordType = 1;
            firstWord.width = paint.measureText(firstWord.text) + 20;
            firstWord.isNote = false;
            firstWord.isMark = false;
            wordList.add(firstWord);
            lineWidth += firstWord.width;
        }
        // chapterType 6 adds the getFirstWord marker right after the P label on the first line.
        if (chapterType == 6) {//网校题卡增加大写字母
            Word firstWord = getFirstWord(i);
            wordList.add(firstWord);
            lineWidth += firstWord.width;
        }
        for (int j = 0; j < jsonArray2.length(); j++) {
            JSONObject jsonObject = jsonArray2.getJSONObject(j);
            // State 4 tokens are dropped except for chapterType 4, where getWord turns them into
            // question numbers when englishTypeNum is 1.
            if (jsonObject.getInt("state") == 4 && chapterType != 4) {
                continue;
            }
            if (chapterType == 4 && englishTypeNum == 1) {//汉译英 划掉题号字符*
                String name = jsonObject.getString("name");
                if (name.indexOf("[") != -1 && name.indexOf("]") != -1) {
                    continue;
                }
            }

            // The pIndex passed to getWord is the conts position i, so the note and mark keys and
            // onClickSentenceNum use that position rather than realduanluo.
            Word w = getWord(jsonArray2, jsonObject, i, j);
            if (w == null) {
                continue;
            }
            wordList.add(w);
            // On a wrap, j-- makes getWord run again for the same token, which builds a fresh Word
            // on the new line.
            if (lineWidth + w.width > maxWidth && w.width < maxWidth) {
                height += unitHeight;
                wordList.remove(wordList.size() - 1);
                j--;
                wordLine.wordsData.addAll(wordList);
                wordList.clear();
                lineList.add(wordLine);
                wordLine = new WordLine();
                lineWidth = 0;
            } else {
                lineWidth += w.width;
            }
        }

        if (wordList.size() > 0) {
            wordLine.wordsData.addAll(wordList);
            wordList.clear();
            lineList.add(wordLine);
        }
        addTextSelectViews(jsonArray, i, maxWidth, height, lineList);
    }

    /**
     * Sums the widths of the first line's words; the list must hold at least one line.
     */
    private int getTextWordWidth(List<WordLine> lineList) {
        List<Word> wordList = lineList.get(0).wordsData;
        int width = 0;
        for (int i = 0; i < wordList.size(); i++) {
            width += wordList.get(i).width;
        }
        return width;
    }

    /**
     * 添加选中控件
     */
    private void addTextSelectViews(JSONArray jsonArray, int i, int maxWidth, int height, List<WordLine> lineList) throws JSONException {
        // Creates and registers the paragraph view with index i. A paragraph whose juxu is -3 is
        // drawn right-aligned, with wordWidth set to the space left over on the first line:
        // maxWidth 600 and first-line words totalling 240 give 360.
        TextSelectView textSelectView = new TextSelectView(context);
        int juxu = jsonArray.getJSONObject(i).getInt("juxu");
        if (juxu == -3){
            textSelectView.isGravityRight = true;
            textSelectView.wordWidth = maxWidth - getTextWordWidth(lineList);
        }
        // Both the event listener and canEvent refuse input while the activity's drawing board is
        // open, so a selection can neither start nor be handled over a drawing.
        textSelectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                if(examPadActivity.getDrawingBoardController().isOpen()){
                    return;
                }
                onSelectViewEvent(index, moveX, x, moveY, y, selectWords, textSelectView);
            }
        });
        textSelectView.setCanEventListener(new TextSelectView.CanEventListener() {
            @Override
            public boolean canEvent() {
                return !examPadActivity.getDrawingBoardController().isOpen();
            }
        });
        textSelectView.setLinesData(lineList);
        textSelectView.setIndex(i);
        // Types 3 and 8 have mode 1 swapped to 2 and any other mode swapped to 1, the same
        // inversion that defaultTranslate and setTvSelectsAtt apply.
        if (chapterType == 3 || chapterType == 8) {
            textSelectView.setChapterMode(chapterMode == 1 ? 2 : 1);
        } else {
            textSelectView.setChapterMode(chapterMode);
        }
        // 100dp is added below the computed line height.
        textSelectView.setLayoutParams(new LayoutParams(maxWidth, height + DensityUtil.dpToPx(context, 100)));
        rootLayout.addView(textSelectView);
        examPadActivity.getTextSelectViewList().add(textSelectView);
    }

    /**
     * Handles events from paragraph views and chapterType 9 subject rows, refreshing every other
     * registered view so that only one selection shows. moveX -2, -3 and -4 hide the popup and go
     * to the word-or-number, sentence-number and flag handlers. -1 hides the popup but still calls
     * onSelect. Any other value shows the popup, updates the mark state and positions the popup.
     */
    private void onSelectViewEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords, TextSelectView textSelectView) {
        mSelectWords = selectWords;
        for (TextSelectView tv : examPadActivity.getTextSelectViewList()) {
            if (tv.getIndex() != index) {
                tv.refresh();
            }
        }
        if (moveX != -1.0F  && moveX != -2.0F  && moveX != -3.0F && moveX != -4.0F) {
            popOperationView.setVisibility(View.VISIBLE);
            setAddLineState();
        } else {
            popOperationView.setVisibility(View.GONE);
        }
        if (moveX == -2.0F) {
            onClickWordOrSubjectNum(textSelectView, index);
        } else if (moveX == -3.0F) {
            onClickSentenceNum();
        } else if (moveX == -4.0F) {
            onClickFlag();
        } else {
            // onSelect receives moveY in its y slot, so the popup is placed from moveY.
            onSelect(moveX, x, moveY, textSelectView);
        }
    }

    /**
     * Picks the popup width: 180dp in mode 1 and for types 3 and 8, otherwise 236dp. In mode 2 it
     * shifts x left by 40dp before handing everything to the popup.
     */
    private void onSelect(float moveX, float x, float y, TextSelectView textSelectView) {
        int popWidth;
        if (chapterMode == 1) {
            popWidth = DensityUtil.dpToPx(context, 180);
        } else {
            popWidth = DensityUtil.dpToPx(context, 236);
        }
        if (chapterType == 3 || chapterType == 8) {
            popWidth = DensityUtil.dpToPx(context, 180);
        }
        if (examPadActivity.getChapterMode() == 2) {
            x = x - DensityUtil.dpToPx(context, 40);
        }
        popOperationView.setLayoutParam(popWidth, moveX, x, y, textSelectView);
    }

    /**
     * Uses the first selected word's paragraph index to show and refresh the right panel's
     * examRightPzAnaView; a null or empty selection does nothing.
     */
    private void onClickFlag() {
        if (mSelectWords != null && mSelectWords.size() > 0) {
            Word word = mSelectWords.get(0);
            int pIndex = word.pIndex;
            examPadActivity.examRightView.setViewsVisible(false, examPadActivity.examRightView.examRightPzAnaView, "examRightPzAnaView");
            examPadActivity.examRightView.examRightPzAnaView.refresh(pIndex);
        }
    }

    /**
     * Opens sentence detail for the first selected word, using its 1-based paragraph (pIndex 2
     * gives 3) and its juxu sentence index.
     */
    private void onClickSentenceNum() {
        if (mSelectWords != null && mSelectWords.size() > 0) {
            Word word = mSelectWords.get(0);
            int sectionPid  = word.pIndex + 1;
            int juxu = word.sentenceIndex;
            examPadActivity.sentenceDetail(-1, sectionPid, juxu);
        }
    }

    /**
     * Resolves a tapped number to a subjectList position. For chapterType 4 or 7, or subtype 3,
     * the text is a num and is searched for: nums 21, 22, 23 and text 22 give index 1, and no
     * match leaves mTmIndex as it was. Otherwise the text is a 1-based position, so 3 gives 2.
     * Non-numeric text throws NumberFormatException.
     */
    private void getTmIndex(Word word) {
        if (chapterType == 4 || chapterType == 7 || chapterSubType == 3) {
            int tiganNum = Integer.valueOf(word.text);
            for (int i = 0; i < subjectList.size(); i++) {
                int num = 0;
                // A question without a readable num is treated as num 0, and the search continues.
                try {
                    num = subjectList.get(i).getInt("num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (num == tiganNum) {
                    mTmIndex = i;
                    break;
                }
            }
        } else {
            mTmIndex = Integer.valueOf(word.text) - 1;
        }
    }

    /**
     * In mode 1 opens the activity's analysis for the question, choosing by chapterType 4, then 7,
     * then subtype 3 or 1, and otherwise openTmAnaWxtk. In other modes it fills the right answer
     * view only for chapterType 7 or subtype 3; chapterType 4 and all other cases do nothing.
     */
    private void onClickSubjectNum(Word word) {
        getTmIndex(word);
        if (chapterMode == 1) {
            if (chapterType == 4) {
                examPadActivity.openTmAnaTranslate(examPadActivity.getSubjectList().get(mTmIndex));
            } else if (chapterType == 7) {//461
                examPadActivity.openTmAna461(examPadActivity.getSubjectList().get(mTmIndex));
            } else if (chapterSubType == 3 || chapterSubType == 1) {//新题型
                examPadActivity.openTmAnaNewType1(examPadActivity.getSubjectList().get(mTmIndex));
            } else {
                examPadActivity.openTmAnaWxtk(examPadActivity.getSubjectList().get(mTmIndex));
            }
        } else {//答题模式
            if (chapterType == 4) {
            } else if (chapterType == 7) {
                examPadActivity.examRightView.examRightAnswerSubjectView.setNewTypeSubjectData461(mTmIndex);
            } else if (chapterSubType == 3) {
                examPadActivity.examRightView.examRightAnswerSubjectView.setNewTypeSubjectData(mTmIndex);
            }
        }
    }

    /**
     * Opens a WordPadDialog for a tapped word, keeping a single dialog in the activity. A tap on
     * the word the current dialog already holds opens nothing; if that dialog is no longer
     * showing, the activity reference is cleared so that the next tap creates a new dialog. A tap
     * on a different word dismisses the old dialog first.
     */
    private void onClickWord(TextSelectView textSelectView, Word word, int index, int index2) {
        WordPadDialog dialog = examPadActivity.getWordDialog();
        if (dialog != null) {
            if (dialog.getWord().text.equals(word.text)) {//点击的是同一个
                if (!dialog.isShowing()) {
                    examPadActivity.setWordDialog(null);
                }
                return;
            } else {
                dialog.dismiss();
            }
        }

        WordPadDialog wordPadDialog = new WordPadDialog(context);
        wordPadDialog.setRefreshRight(false);
        // Dismissing refreshes the source view so that the tapped word's highlight is redrawn.
        wordPadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (textSelectView != null) {
                    textSelectView.refresh();
                }
            }
        });
        // The new dialog is stored even when there is no selection and it is never shown.
        examPadActivity.setWordDialog(wordPadDialog);
        if (mSelectWords != null && mSelectWords.size() > 0) {
            dialog = wordPadDialog;
            // index2 is the question id for subject views and 0 for paragraph views.
            dialog.setWord(word, pid, index2, index);
            dialog.show();
        }
    }

    /**
     * Routes a -2 tap on the first selected word. Type 22 number boxes resolve by their offset
     * from the first question's num, so a first num of 41 and a tmNum of 43 give index 2. Type 21
     * goes to onClickSubjectNum, and anything else opens the word dialog. An empty selection
     * throws IndexOutOfBoundsException.
     */
    private void onClickWordOrSubjectNum(TextSelectView textSelectView, int index) {
        Word word = mSelectWords.get(0);
        if (word.wordType == 22) {
            try {
                int subNumMin = subjectList.get(0).getInt("num");
                int subNum = word.tmNum;
                mTmIndex = subNum - subNumMin;
                if (chapterMode == 1) {
                    onClickNtSubjectNum(mTmIndex);
                } else {
                    examPadActivity.examRightView.examRightAnswerSubjectView.setNewTypeSubjectData(mTmIndex);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (word.wordType == 21) {
            onClickSubjectNum(word);
        } else {
            onClickWord(textSelectView, word, index, 0);
        }
    }

    /**
     * Event path for SubjectView, SubjectViewWxtk and SubjectView462 text. Like onSelectViewEvent
     * it refreshes the other registered views, but only -1 and -2 hide the popup, only -2 has a
     * tap action (the word dialog with dq), and the mark state is not updated.
     */
    private void onSelectEvent(TextSelectView textSelectView, int index, float moveX, float x, float moveY, List<Word> selectWords, int dq) {
        mSelectWords = selectWords;
        for (TextSelectView tv : examPadActivity.getTextSelectViewList()) {
            if (tv.getIndex() != index) {
                tv.refresh();
            }
        }
        if (moveX != -1.0F && moveX != -2.0F) {
            popOperationView.setVisibility(View.VISIBLE);
        } else {
            popOperationView.setVisibility(View.GONE);
        }
        if (moveX == -2.0F) {
            onClickWord(textSelectView, mSelectWords.get(0), index, dq);
        } else {
            onSelect(moveX, x, moveY, textSelectView);
        }
    }

    /**
     * Returns the token array of conts[i]: types 1, 9, 4, 6, 3 and 8 nest it under econt.cont, and
     * other types store it directly as econt. The changes below are made in place on that array
     * inside data.
     */
    private JSONArray getWords(JSONArray array, int i, int chapterMode) throws JSONException {
        JSONArray econt;
        if (chapterType == 1 || chapterType == 9 || chapterType == 4 || chapterType == 6 || chapterType == 3 || chapterType == 8) {
            econt = array.getJSONObject(i).getJSONObject("econt").getJSONArray("cont");
        } else {
            econt = array.getJSONObject(i).getJSONArray("econt");
        }
        // For subtype 5 the first two tokens swap places; the array needs at least two entries.
        if (chapterSubType == 5) {
            JSONObject object1 = econt.getJSONObject(0);
            Object object2 = econt.get(1);
            econt.put(0, object2);
            econt.put(1, object1);
        }
        // In mode 1 a blank token with state 20 is appended; getWord keeps it only when
        // pzduanstruct has content for the paragraph.
        if (chapterMode == 1) {
            JSONObject addObj = new JSONObject();
            addObj.put("name", "");
            addObj.put("juxu", -1);
            addObj.put("collect", -1);
            addObj.put("word_type", "");
            addObj.put("state", 20);
            econt.put(addObj);
        }
        return econt;
    }

    /**
     * Checks each selected word against markJSONArray using the key
     * pid_pIndex_index_text_wordType, for example 57_2_14_rise_0. mIsAllSame is true only if every
     * key is present, and it is also true for an empty selection. The result sets the popup's
     * add-line layout.
     */
    private void setAddLineState() {
        boolean isAllSame = true;
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            String tmptext = pid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            boolean isContain = ExamUtils.isInMarkList(tmptext, markJSONArray);
            if (!isContain) {
                isAllSame = false;
            }
        }
        popOperationView.setAddLineLayoutParams(isAllSame);
        mIsAllSame = isAllSame;
    }

    /**
     * Subtype 5 only: renders the last conts entry, which the main loop skipped, as the sort row.
     * Types 1 and 9 read econt.cont and other types read econt. A JSONException here is printed,
     * and no sort row is added.
     */
    private void setSortTigan(JSONArray array, LinearLayout rootLayout, int maxWidth, Context context) {
        if (examPadActivity.getChapterSubType() == 5) {//排序题
            JSONArray array1 ;
            int lastIndex = array.length() - 1;
            try {
                if (examPadActivity.getChapterType() == 1 || examPadActivity.getChapterType() == 9) {
                    array1 = array.getJSONObject(lastIndex).getJSONObject("econt").getJSONArray("cont");
                }else{
                    array1 = array.getJSONObject(lastIndex).getJSONArray("econt");
                }
                getWordLineSort(array1, maxWidth, lastIndex, rootLayout, context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays out a sort question as a chain of number boxes and arrows built from its state 1
     * tokens; tokens with other states are skipped. A name with a dot and no '>' gives a first box
     * from the digits before the dot. A name with both '>' and a dot gives a box from the digits
     * between them. Any other name gives plain text after '>', or the whole name when there is no
     * '>'.
     */
    private void getWordLineSort(JSONArray array, int maxWidth, int index, LinearLayout rootLayout, Context context) throws JSONException {
        List<WordLine> lineList = new ArrayList<>();
        List<Word> wordList = new ArrayList<>();
        int lineHeight = DensityUtil.lineHeight(context);
        int height = lineHeight;
        WordLine wordLine = new WordLine();
        float lineWidth = 0f;
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(context, CommentAppUtil.fontSize(context)));
        int duanluo = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            int state = object.getInt("state");
            if (state == 1) {
                String name = object.getString("name");
                // First box: its answer flags always come from question 0, and if it wraps it is
                // retried on a new line through i--.
                if (name.indexOf(">") == -1 && name.indexOf(".") != -1) {
                    Word w = new Word();
                    // Example: the name 3.xxx gives num 3; the text before the dot must be an
                    // integer.
                    int duanluo_ = Integer.valueOf(name.substring(0, name.indexOf(".")));
                    w.pIndex = duanluo;
                    w.index = 0;
                    w.isCollect = false;
                    w.isPoint = false;
                    w.wordType = 22;
                    w.isRight = ExamUtils.isRight(subjectList, 0);
                    w.isAnswer = ExamUtils.isAnswer(subjectList, 0);
                    w.text = duanluo_ + "";
                    w.width = DensityUtil.dpToPx(context, 30);
                    w.tmNum = duanluo_;
                    w.option = "T";
                    w.isNote = false;
                    w.isMark = false;
                    wordList.add(w);
                    if (lineWidth + w.width > maxWidth && w.width < maxWidth) {
                        height += lineHeight;
                        wordList.remove(wordList.size() - 1);
                        i--;
                        wordLine.wordsData.addAll(wordList);
                        wordList.clear();
                        lineList.add(wordLine);
                        wordLine = new WordLine();
                        lineWidth = 0;
                    } else {
                        lineWidth += w.width;

                        // The arrow after a box is never retried: if it overflows, it starts the
                        // next line by itself and lineWidth becomes its width.
                        Word w2 = new Word();
                        w2.text = "___—>";
                        w2.pIndex = duanluo;
                        w2.index = 0;
                        w2.isCollect = false;
                        w2.isPoint = false;
                        w2.wordType = 1;
                        w2.width = paint.measureText(w2.text) + 20;
                        w2.tmNum = duanluo_;
                        w2.option = "T";
                        w2.isNote = false;
                        w2.isMark = false;
                        wordList.add(w2);
                        if (lineWidth + w2.width > maxWidth && w2.width < maxWidth) {
                            height += lineHeight;
                            wordList.remove(wordList.size() - 1);
                            wordLine.wordsData.addAll(wordList);
                            wordList.clear();
                            lineList.add(wordLine);
                            wordLine = new WordLine();
                            wordList.add(w2);
                            lineWidth = w2.width;
                            duanluo++;
                        } else {
                            lineWidth += w2.width;
                            // duanluo counts the items placed so far. It is
                            // the pIndex and answer index for the next item.
                            duanluo++;
                        }
                    }
                } else if (name.indexOf(">") != -1 && name.indexOf(".") != -1) {
                    Word w = new Word();
                    // Example: the name ab>5.cd gives num 5.
                    int duanluo_ = Integer.valueOf(name.substring(name.indexOf(">") + 1, name.indexOf(".")));
                    w.pIndex = duanluo;
                    w.index = 0;
                    w.isCollect = false;
                    w.isPoint = false;
                    w.wordType = 22;
                    // isRight and isAnswer read the question at position duanluo, so subjectList
                    // needs an entry there.
                    w.isRight = ExamUtils.isRight(subjectList, duanluo);
                    w.isAnswer = ExamUtils.isAnswer(subjectList, duanluo);
                    // An answered box shows the user's answer through Num2CharUtil.num2char
                    // instead of its number.
                    if (w.isAnswer) {
                        int user_answer = subjectList.get(duanluo).getInt("user_answer");
                        w.text = Num2CharUtil.num2char(user_answer);
                    }else{
                        w.text = duanluo_ +"";
                    }
                    w.width = DensityUtil.dpToPx(context, 30);
                    w.tmNum = duanluo_;
                    w.option = "T";
                    w.isNote = false;
                    w.isMark = false;
                    wordList.add(w);
                    if (lineWidth + w.width > maxWidth && w.width < maxWidth) {
                        height += lineHeight;
                        wordList.remove(wordList.size() - 1);
                        i--;
                        wordLine.wordsData.addAll(wordList);
                        wordList.clear();
                        lineList.add(wordLine);
                        wordLine = new WordLine();
                        lineWidth = 0;
                    } else {
                        lineWidth += w.width;
                        Word w2 = new Word();
                        // At the token two before the end the blank gets no arrow, so no arrow
                        // follows that box.
                        if (i == array.length() - 2) {
                            w2.text = "___";
                        } else {
                            w2.text = "___—>";
                        }
                        w2.pIndex = duanluo;
                        w2.index = 0;
                        w2.isCollect = false;
                        w2.isPoint = false;
                        w2.wordType = 1;
                        w2.width = paint.measureText(w2.text) + 20;
                        w2.tmNum = duanluo_;
                        w2.option = "T";
                        w2.isNote = false;
                        w2.isMark = false;
                        wordList.add(w2);
                        if (lineWidth + w2.width > maxWidth && w2.width < maxWidth) {
                            height += lineHeight;
                            wordList.remove(wordList.size() - 1);
                            wordLine.wordsData.addAll(wordList);
                            wordList.clear();
                            lineList.add(wordLine);
                            wordLine = new WordLine();
                            wordList.add(w2);
                            lineWidth = w2.width;
                            duanluo++;
                        } else {
                            lineWidth += w2.width;
                            duanluo++;
                        }
                    }
                } else {
                    Word w = new Word();
                    // Plain text ends with an arrow except at the second-to-last token. Without
                    // '>', indexOf returns -1, so substring starts at 0 and keeps the whole name.
                    if (i == array.length() - 2) {
                        w.text = name.substring(name.indexOf(">") + 1);
                    } else {
                        w.text = name.substring(name.indexOf(">") + 1) + " —>";
                    }
                    w.pIndex = duanluo;
                    w.index = 0;
                    w.isCollect = false;
                    w.isPoint = false;
                    w.wordType = 1;
                    w.width = paint.measureText(w.text) + 20;
                    w.tmNum = 0;
                    w.option = "T";
                    w.isNote = false;
                    w.isMark = false;
                    wordList.add(w);
                    if (lineWidth + w.width > maxWidth && w.width < maxWidth) {
                        height += lineHeight;
                        wordList.remove(wordList.size() - 1);
                        i--;
                        wordLine.wordsData.addAll(wordList);
                        wordList.clear();
                        lineList.add(wordLine);
                        wordLine = new WordLine();
                        lineWidth = 0;
                    } else {
                        lineWidth += w.width;
                    }
                }
            }
        }
        if (wordList.size() > 0) {
            wordLine.wordsData.addAll(wordList);
            wordList.clear();
            lineList.add(wordLine);
        }
        SelectTextParam selectTextParam = new SelectTextParam();
        selectTextParam.lineList = lineList;
        selectTextParam.height = height;
        // The sort view reacts only to -2 taps on type 22 boxes, turning tmNum into a question
        // index by its offset from the first num. In mode 1 it opens the analysis and highlights
        // the sentence; otherwise it calls setNewTypeSubjectData5.
        TextSelectView textSelectView = new TextSelectView(context);
        textSelectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float moveX, float x, float moveY, float y, List<Word> selectWords) {
                LogUtil.log("新题型 排序题：" + moveX);
                if (moveX == -2.0F) {
                    Word word = selectWords.get(0);
                    if (word.wordType == 22) {//答案
                        try {
                            int subNumMin = subjectList.get(0).getInt("num");
                            int subNum = word.tmNum;
                            mTmIndex = subNum - subNumMin;
                            if (chapterMode == 1) {
                                onClickNtSubjectNum(mTmIndex);
                            } else {
                                examPadActivity.examRightView.examRightAnswerSubjectView.setNewTypeSubjectData5(mTmIndex);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        textSelectView.setLinesData(lineList);
        textSelectView.setIndex(index);
        textSelectView.setChapterMode(chapterMode);
        // One extra line of height is added below the computed lines.
        textSelectView.setLayoutParams(new LayoutParams(maxWidth, height + lineHeight));
        rootLayout.addView(textSelectView);
        examPadActivity.getTextSelectViewList().add(textSelectView);
    }

    /**
     * Records the question index, opens its new-type analysis and highlights its sentence;
     * mTmIndex must be a valid subjectList position.
     */
    public void onClickNtSubjectNum(int mTmIndex) {
        this.mTmIndex = mTmIndex;
        examPadActivity.openTmAnaNewType1(subjectList.get(mTmIndex));
        //高亮小题选项对应的句子
        showTvColor();
    }

    /**
     * Reads sdx as a 1-based paragraph, so sdx 2 matches the registered view with index 1, and
     * passes sjx and ejx to the first such view only. A missing key is rethrown as a
     * RuntimeException.
     */
    private void showTvColor() {
        JSONObject jsonObject = subjectList.get(mTmIndex);
        try {
            int sjx = jsonObject.getInt("sjx");
            int ejx = jsonObject.getInt("ejx");
            int duanluo = jsonObject.getInt("sdx") - 1;
            for (TextSelectView tv : examPadActivity.getTextSelectViewList()) {
                if (tv.getIndex() == duanluo) {
                    tv.setSubjectSentencePosition(sjx, ejx, -1, -1);
                    return;
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public interface BtnListener {
    }
}
