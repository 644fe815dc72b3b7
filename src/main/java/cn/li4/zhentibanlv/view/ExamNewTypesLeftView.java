/*
 * Builds an exam option panel for several question layouts and routes text selection and taps on
 * it. initViews reads collected words, marks and an id from the activity's data. A posted runnable
 * then picks a layout from chapter type, sub type and mode and fills TextSelectView widgets, and
 * getWordLine turns each stem or option into measured, wrapped word lines flagged as collected,
 * noted or marked. Each filled view is added to the activity's shared TextSelectView list, and its
 * events refresh the other views, show or hide the pop-up operation view, and then position that
 * pop-up, open a word dialog or open a question's analysis. mSelectWords carries the latest
 * selection from the event handlers to the click handlers, and initViews must run before any event
 * or button click because they read the activity it stores.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import cn.li4.zhentibanlv.utils.Num2CharUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LinearLayout whose children come from R.layout.layout_exam_pad_new_types_left, inflated in
 * init; each question layout lives in its own child container and is shown or hidden by
 * visibility.
 */
public class ExamNewTypesLeftView extends LinearLayout {

    /**
     * Used for inflation, dp conversion, the Paint text size in getWordLine and creating word
     * dialogs.
     */
    private Context context;
    /**
     * Pop-up operation view cached from the activity in initViews; onSelectRefresh and onSelect
     * use this copy, while the eleven-argument onSelectEventNewTypes2 asks the activity for it on
     * every call.
     */
    private PopOperationView popOperationView;
    /**
     * Entries read from the data key wordcollet; getWordLine checks every word against them
     * through ExamUtils.isCollect.
     */
    private JSONArray collectWordJSONArray;
    /**
     * Entries read from marklist, used together with pid to flag words as noted or marked; it is
     * public, so code outside this class can reach it.
     */
    public JSONArray markJSONArray;
    /**
     * Owner of the exam data, the shared TextSelectView list, the word dialog and the analysis
     * screens; null until initViews runs.
     */
    private ExamPadActivity examPadActivity;
    /**
     * The integer id under pzinfo turned into text, e.g. 57 becomes "57"; passed to the note and
     * mark checks and to the word dialog.
     */
    private String pid;
    /**
     * Subject position last chosen here: 0 from the open-analysis button, or a tapped number minus
     * the first subject's num.
     */
    private int mTmIndex;
    /**
     * Words of the latest selection event from any view in this panel; the click handlers take
     * element 0 as the tapped word, so an event handler must have stored the list first.
     */
    private List<Word> mSelectWords;

    /**
     * Constructor for creation in code; passes null attributes so both constructors inflate the
     * same layout.
     */
    public ExamNewTypesLeftView(Context context) {
        this(context, null);
    }

    /**
     * Constructor used by layout inflation; context must be stored before init, because init
     * inflates through it.
     */
    public ExamNewTypesLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * attachToRoot is true, so the inflated children become children of this view and the
     * findViewById calls below and in later methods can find them.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_exam_pad_new_types_left, this, true);
        // The listener reads examPadActivity, so the button only works after initViews has stored
        // it; mTmIndex is reset to 0 before either path runs.
        findViewById(R.id.btn_new_type1_open_ana).setOnClickListener(view -> {
            mTmIndex = 0;

            // Chapter type 7 opens the analysis of subject 0 directly; every other type goes
            // through the left content view's subject-number handler with position 0.
            if (examPadActivity.getChapterType() == 7) {
                examPadActivity.openTmAna461(examPadActivity.getSubjectList().get(0));
            } else {
                examPadActivity.examLeftView.examLeftContentView.onClickNtSubjectNum(0);
            }
        });
    }

    /**
     * Called once the activity's data is loaded; stores the activity and pop-up view, then reads
     * three values from the JSON. A payload lacking wordcollet, marklist or pzinfo.id stops setup
     * with a RuntimeException instead of building a partial panel.
     */
    public void initViews(ExamPadActivity examPadActivity) {
        this.examPadActivity = examPadActivity;
        this.popOperationView = examPadActivity.getPopOperationView();
        try {
            JSONObject data = examPadActivity.getData();
            collectWordJSONArray = data.getJSONArray("wordcollet");
            markJSONArray = data.getJSONArray("marklist");
            pid = String.valueOf(data.getJSONObject("pzinfo").getInt("id"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Copied into a final local so the posted runnable can read it.
        final int chapterSubType = examPadActivity.getChapterSubType();

        // The containers for the layouts: nt1 is a vertical list, nt2 a table, and 461 holds
        // fifteen options; the open-analysis label and its line are switched along with them.
        LinearLayout nt1Layout = findViewById(R.id.layout_text_selects_nt1);
        TableLayout nt2Layout = findViewById(R.id.layout_text_selects_nt2);
        TextView viewOpenAnaLeft = findViewById(R.id.layout_open_ana_left);
        View viewOpenAnaLeftLine = findViewById(R.id.layout_open_ana_left_line);

        LinearLayout layout461 = findViewById(R.id.layout_text_selects_461);

        // Deferred with post so getWidth() is read after the UI thread has handled pending work,
        // normally after the first layout pass; read directly here it can still be 0, which would
        // make every derived width wrong.
        post(new Runnable() {
            @Override
            public void run() {
                // Chapter type 9 picks a layout by sub type only in mode 1; type 9 in any other
                // mode matches neither branch and leaves every container as the layout file set
                // it.
                if (examPadActivity.getChapterType() == 9 && examPadActivity.getChapterMode() == 1) {
                    // Sub type 2 shows seven options in the table and five stems next to them; the
                    // options are built first, then the stems, and both add to the shared
                    // TextSelectView list.
                    if (chapterSubType == 2) {
                        nt1Layout.setVisibility(GONE);
                        nt2Layout.setVisibility(VISIBLE);
                        viewOpenAnaLeft.setVisibility(VISIBLE);
                        viewOpenAnaLeftLine.setVisibility(VISIBLE);
                        showNewTypes2Options(getWidth());
                        // A JSON error while building the stems is rethrown, while the option
                        // builders catch and only print their own errors.
                        try {
                            addSubjectViewNewTypes2();
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    } else if (chapterSubType == 1 || chapterSubType == 4 || chapterSubType == 3) {
                        nt1Layout.setVisibility(VISIBLE);
                        nt2Layout.setVisibility(GONE);
                        viewOpenAnaLeft.setVisibility(VISIBLE);
                        viewOpenAnaLeftLine.setVisibility(VISIBLE);
                        showNewTypes1Options(getWidth());
                    } else if (chapterSubType == 6) {
                        nt1Layout.setVisibility(VISIBLE);
                        nt2Layout.setVisibility(GONE);
                        viewOpenAnaLeft.setVisibility(VISIBLE);
                        viewOpenAnaLeftLine.setVisibility(VISIBLE);
                        showNewTypes6Options(getWidth());
                    } else if (chapterSubType == 5) {
                        viewOpenAnaLeft.setVisibility(INVISIBLE);
                        viewOpenAnaLeftLine.setVisibility(INVISIBLE);
                        nt2Layout.setVisibility(GONE);
                    }
                } else if (examPadActivity.getChapterType() == 7) {
                    if (examPadActivity.getChapterMode() == 1) {
                        showOptions461(getWidth());
                        viewOpenAnaLeft.setVisibility(VISIBLE);
                        viewOpenAnaLeftLine.setVisibility(VISIBLE);
                        layout461.setVisibility(VISIBLE);

                        // Consumes clicks on the option area
                        layout461.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    } else {
                        viewOpenAnaLeft.setVisibility(GONE);
                        viewOpenAnaLeftLine.setVisibility(GONE);
                        layout461.setVisibility(GONE);
                    }
                }
            }
        });
    }

    /**
     * Fills fifteen option views A to O from subject 0's daan.xx array, all tied to subject 0's id
     * and num. getJSONObject throws at the first index missing from xx; the error is only printed,
     * and options from that index on are not filled.
     */
    private void showOptions461(int width) {
        try {
            JSONObject subject0 = examPadActivity.getSubjectList().get(0);
            final int tmId = subject0.getInt("id");
            final int tmNum = subject0.getInt("num");
            JSONArray jsonArray = subject0.getJSONObject("daan").getJSONArray("xx");

            final TextSelectView optionA =  findViewById(R.id.tv_option_461_1);
            final TextSelectView optionB =  findViewById(R.id.tv_option_461_2);
            final TextSelectView optionC =  findViewById(R.id.tv_option_461_3);
            final TextSelectView optionD =  findViewById(R.id.tv_option_461_4);
            final TextSelectView optionE =  findViewById(R.id.tv_option_461_5);
            final TextSelectView optionF =  findViewById(R.id.tv_option_461_6);
            final TextSelectView optionG =  findViewById(R.id.tv_option_461_7);
            final TextSelectView optionH =  findViewById(R.id.tv_option_461_8);
            final TextSelectView optionI =  findViewById(R.id.tv_option_461_9);
            final TextSelectView optionJ =  findViewById(R.id.tv_option_461_10);
            final TextSelectView optionK =  findViewById(R.id.tv_option_461_11);
            final TextSelectView optionL =  findViewById(R.id.tv_option_461_12);
            final TextSelectView optionM =  findViewById(R.id.tv_option_461_13);
            final TextSelectView optionN =  findViewById(R.id.tv_option_461_14);
            final TextSelectView optionO =  findViewById(R.id.tv_option_461_15);

            // Registered so that onSelectRefresh can refresh them when another view is selected;
            // the list is shared with every other builder in this class.
            examPadActivity.getTextSelectViewList().add(optionA);
            examPadActivity.getTextSelectViewList().add(optionB);
            examPadActivity.getTextSelectViewList().add(optionC);
            examPadActivity.getTextSelectViewList().add(optionD);
            examPadActivity.getTextSelectViewList().add(optionE);
            examPadActivity.getTextSelectViewList().add(optionF);
            examPadActivity.getTextSelectViewList().add(optionG);
            examPadActivity.getTextSelectViewList().add(optionH);
            examPadActivity.getTextSelectViewList().add(optionI);
            examPadActivity.getTextSelectViewList().add(optionJ);
            examPadActivity.getTextSelectViewList().add(optionK);
            examPadActivity.getTextSelectViewList().add(optionL);
            examPadActivity.getTextSelectViewList().add(optionM);
            examPadActivity.getTextSelectViewList().add(optionN);
            examPadActivity.getTextSelectViewList().add(optionO);

            int dpToPx = DensityUtil.dpToPx(context, 20);
            // Each option is wrapped at half the panel width minus 20dp, e.g. width 1000px at
            // density 2 gives 500 - 40 = 460px; the int cast truncates, so width 1001 also gives
            // 500 before the margin.
            int currentWidth = (int) (width / 2.0f) - dpToPx;
            // Index i picks the i-th entry of xx and the letter becomes each word's option, so the
            // two must stay in step from 0/A to 14/O.
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionA, 0, "A");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionB, 1, "B");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionC, 2, "C");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionD, 3, "D");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionE, 4, "E");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionF, 5, "F");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionG, 6, "G");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionH, 7, "H");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionI, 8, "I");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionJ, 9, "J");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionK, 10, "K");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionL, 11, "L");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionM, 12, "M");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionN, 13, "N");
            initTextSelectViewItem(tmId, jsonArray, currentWidth, tmNum, optionO, 14, "O");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one option of the fifteen: the text is name + ". " + subject, e.g. name "C" and
     * subject "apple" give "C. apple". wordType is index + 31, 31 for the first and 45 for the
     * last, and in chapter type 7 getWordLine turns it back into num2char(index) for the collect
     * lookup. Since the chapter is not 9 and the type is never 10, no number word is prepended.
     */
    private void initTextSelectViewItem(int tmId, JSONArray jsonArray, int currentWidthTmp, final int tmNum
            , final TextSelectView textSelectView, final int index, final String option) throws JSONException {
        final JSONObject jsonObject = jsonArray.getJSONObject(index);
        SelectTextParam wordLineA = getWordLine(0, tmId, jsonObject.getString("name") + ". " + jsonObject.getString("subject"), index+31, currentWidthTmp, tmNum, option);
        textSelectView.setLinesData(wordLineA.lineList);
        // Height is the wrapped line count times the line height; width is the half-column width,
        // with a 20dp gap above each option.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(currentWidthTmp, wordLineA.height);
        int dpToPx = DensityUtil.dpToPx(context, 20);
        param.setMargins(0, dpToPx, 0, 0);
        textSelectView.setLayoutParams(param);

        textSelectView.setChapterMode(examPadActivity.getChapterMode());
        // The index is the option position 0 to 14; onSelectRefresh compares it with the event's
        // pIndex, and the column test below uses it too.
        textSelectView.setIndex(index);
        textSelectView.invalidate();

        textSelectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                // Options in the right column are shifted by the column width
                float xx = (drawX == -1 || drawX == -2 || pIndex+31 <= 38) ? drawX : currentWidthTmp + drawX;
                // Given the raw drawX so its sentinel test still sees -1 or -2.
                onSelectRefresh(selectWords, pIndex, drawX);
                // -2 marks a single-word tap; selectWords must then hold at least one word, since
                // element 0 is read.
                if (drawX == -2) {
                    onClickWord(textSelectView, selectWords.get(0), pIndex, tmId);
                } else {
                    // Any other value, -1 included, positions the pop-up using the shifted x.
                    onSelect(xx, drawY, drawPointY, textSelectView);
                }
            }
        });
    }

    /**
     * Fills list views 1 to 5 with the stems of subjects 0 to 4 and hides views 6 and 7, so the
     * subject list must hold at least five entries. Each view keeps its own subject's id, which
     * word taps pass to the dialog.
     */
    private void showNewTypes6Options(int width) {
        try {
            findViewById(R.id.layout_text_selects_nt1).setVisibility(VISIBLE);
            findViewById(R.id.layout_text_selects_nt2).setVisibility(GONE);

            JSONObject subject0 = examPadActivity.getSubjectList().get(0);
            final int tmId = subject0.getInt("id");
            String tigan = subject0.getString("tigan");
            // Drops everything up to and including the first full-width colon, e.g. "Q：text"
            // becomes "text"; with no colon indexOf gives -1 and substring(0) keeps the whole
            // stem.
            tigan = tigan.substring(tigan.indexOf("：") + 1);

            //Option translation
            String fy1 = examPadActivity.getSubjectList().get(0).getString("tiganfy");
            // Translations come from each subject's tiganfy, one per stem, not from option fanyi
            // entries.
            String fy2 = examPadActivity.getSubjectList().get(1).getString("tiganfy");
            String fy3 = examPadActivity.getSubjectList().get(2).getString("tiganfy");
            String fy4 = examPadActivity.getSubjectList().get(3).getString("tiganfy");
            String fy5 = examPadActivity.getSubjectList().get(4).getString("tiganfy");

            TextView tvFy1 = findViewById(R.id.tv_option_new_type1_fy1);
            tvFy1.setText(fy1);
            TextView tvFy2 = findViewById(R.id.tv_option_new_type1_fy2);
            tvFy2.setText(fy2);
            TextView tvFy3 = findViewById(R.id.tv_option_new_type1_fy3);
            tvFy3.setText(fy3);
            TextView tvFy4 = findViewById(R.id.tv_option_new_type1_fy4);
            tvFy4.setText(fy4);
            TextView tvFy5 = findViewById(R.id.tv_option_new_type1_fy5);
            tvFy5.setText(fy5);
            // Views 6 and 7 are hidden here; showNewTypes1Options sets them back to VISIBLE for
            // the other sub types.
            TextView tv6 = findViewById(R.id.tv_option_new_type1_fy6);
            tv6.setVisibility(GONE);
            TextView tv7 = findViewById(R.id.tv_option_new_type1_fy7);
            tv7.setVisibility(GONE);

            // One LayoutParams object is set on all five translation views: full width, height
            // wrapping the text.
            LinearLayout.LayoutParams fyParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvFy1.setLayoutParams(fyParams);
            tvFy2.setLayoutParams(fyParams);
            tvFy3.setLayoutParams(fyParams);
            tvFy4.setLayoutParams(fyParams);
            tvFy5.setLayoutParams(fyParams);
            // Runs after the texts are set; it decides visibility from the translate flag and
            // mode, and keeps 6 and 7 hidden for sub type 6.
            switchOptionsFyNt1();

            final TextSelectView textSelectView1 = findViewById(R.id.tv_option_new_type1);
            final TextSelectView textSelectView2 = findViewById(R.id.tv_option_new_type2);
            final TextSelectView textSelectView3 = findViewById(R.id.tv_option_new_type3);
            final TextSelectView textSelectView4 = findViewById(R.id.tv_option_new_type4);
            final TextSelectView textSelectView5 = findViewById(R.id.tv_option_new_type5);
            final TextSelectView textSelectView6 = findViewById(R.id.tv_option_new_type6);
            textSelectView6.setVisibility(GONE);
            TextSelectView textSelectView7 = findViewById(R.id.tv_option_new_type7);
            textSelectView7.setVisibility(GONE);
            // Only the five filled views are registered, so the hidden views 6 and 7 take no part
            // in the refresh loop from this layout.
            examPadActivity.getTextSelectViewList().add(textSelectView1);
            examPadActivity.getTextSelectViewList().add(textSelectView2);
            examPadActivity.getTextSelectViewList().add(textSelectView3);
            examPadActivity.getTextSelectViewList().add(textSelectView4);
            examPadActivity.getTextSelectViewList().add(textSelectView5);


            // Text is wrapped 65dp narrower than the view. This path only runs in chapter type 9
            // with option null, so getWordLine prepends a 30dp number word of type 22, and a tap
            // on it goes to onClickSubjectNum.
            SelectTextParam wordLineA = getWordLine(0, subject0.getInt("id"), tigan, 10, width- DensityUtil.dpToPx(context, 65), subject0.getInt("num"), null);
            textSelectView1.setLinesData(wordLineA.lineList);
            // Height is lines times line height from getWordLine, e.g. three wrapped lines at 60px
            // give 180px.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, wordLineA.height);
            int dpToPx = DensityUtil.dpToPx(context, 20);
            param.setMargins(0, dpToPx, 0, 0);
            textSelectView1.setLayoutParams(param);
            textSelectView1.setChapterMode(examPadActivity.getChapterMode());
            textSelectView1.invalidate();
            // tmId is this subject's own id, kept final so the listener can pass it to the word
            // dialog.
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView1, pIndex, drawX, drawY, drawPointY, selectWords, tmId);
                }
            });

            // Subjects 1 to 4 repeat the same steps with their own position, id and num, reusing
            // the 20dp top margin.
            JSONObject subject1 = examPadActivity.getSubjectList().get(1);
            final int tmId2 = subject1.getInt("id");
            String tigan2 = subject1.getString("tigan");
            tigan2 = tigan2.substring(tigan2.indexOf("：") + 1);
            SelectTextParam wordLineB = getWordLine(1, subject1.getInt("id"), tigan2, 10, width- DensityUtil.dpToPx(context, 65), subject1.getInt("num"), null);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(width, wordLineB.height);
            param2.setMargins(0, dpToPx, 0, 0);
            textSelectView2.setLinesData(wordLineB.lineList);
            textSelectView2.setLayoutParams(param2);
            textSelectView2.setChapterMode(examPadActivity.getChapterMode());
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView2, pIndex, drawX, drawY, drawPointY, selectWords, tmId2);
                }
            });

            JSONObject subject2 = examPadActivity.getSubjectList().get(2);
            final int tmId3 = subject2.getInt("id");
            String tigan3 = subject2.getString("tigan");
            tigan3 = tigan3.substring(tigan3.indexOf("：") + 1);
            SelectTextParam wordLineC = getWordLine(2, subject2.getInt("id"), tigan3, 10, width- DensityUtil.dpToPx(context, 65), subject2.getInt("num"), null);
            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(width, wordLineC.height);
            param3.setMargins(0, dpToPx, 0, 0);
            textSelectView3.setLinesData(wordLineC.lineList);
            textSelectView3.setLayoutParams(param3);
            textSelectView3.setChapterMode(examPadActivity.getChapterMode());
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView3, pIndex, drawX, drawY, drawPointY, selectWords, tmId3);
                }
            });

            JSONObject subject3 = examPadActivity.getSubjectList().get(3);
            final int tmId4 = subject3.getInt("id");
            String tigan4 = subject3.getString("tigan");
            tigan4 = tigan4.substring(tigan4.indexOf("：") + 1);
            SelectTextParam wordLineD = getWordLine(3, subject3.getInt("id"), tigan4, 10, width- DensityUtil.dpToPx(context, 65), subject3.getInt("num"), null);
            LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(width, wordLineD.height);
            param4.setMargins(0, dpToPx, 0, 0);
            textSelectView4.setLinesData(wordLineD.lineList);
            textSelectView4.setLayoutParams(param4);
            textSelectView4.setChapterMode(examPadActivity.getChapterMode());
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView4, pIndex, drawX, drawY, drawPointY, selectWords, tmId4);
                }
            });

            JSONObject subject4 = examPadActivity.getSubjectList().get(4);
            final int tmId5 = subject4.getInt("id");
            String tigan5 = subject4.getString("tigan");
            tigan5 = tigan5.substring(tigan5.indexOf("：") + 1);
            SelectTextParam wordLineE = getWordLine(4, subject4.getInt("id"), tigan5, 10, width- DensityUtil.dpToPx(context, 65), subject4.getInt("num"), null);
            LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(width, wordLineE.height);
            param5.setMargins(0, dpToPx, 0, 0);
            textSelectView5.setLinesData(wordLineE.lineList);
            textSelectView5.setLayoutParams(param5);
            textSelectView5.setChapterMode(examPadActivity.getChapterMode());
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView5, pIndex, drawX, drawY, drawPointY, selectWords, tmId5);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the table's seven option views A to G from subject 0's daan.xx, with each option's
     * fanyi as its translation. All seven word lists use pIndex 0 and subject 0's id, so word taps
     * on any option open the dialog for subject 0.
     */
    private void showNewTypes2Options(int width) {
        try {
            JSONObject subject0 = examPadActivity.getSubjectList().get(0);
            final int tmId = subject0.getInt("id");
            JSONArray jsonArray = subject0.getJSONObject("daan").getJSONArray("xx");
            JSONObject jsonObjectA = jsonArray.getJSONObject(0);
            // Each option reads "[name] subject", e.g. name "A" and subject "dog" give "[A] dog";
            // after splitting on spaces the bracketed name is the first word.
            String nameA = "[" + jsonObjectA.getString("name") + "] ";
            String subjectA = nameA + jsonObjectA.getString("subject");

            JSONObject jsonObjectB = jsonArray.getJSONObject(1);
            String nameB = "[" + jsonObjectB.getString("name") + "] ";
            String subjectB = nameB + jsonObjectB.getString("subject");

            JSONObject jsonObjectC = jsonArray.getJSONObject(2);
            String nameC = "[" + jsonObjectC.getString("name") + "] ";
            String subjectC = nameC + jsonObjectC.getString("subject");

            JSONObject jsonObjectD = jsonArray.getJSONObject(3);
            String nameD = "[" + jsonObjectD.getString("name") + "] ";
            String subjectD = nameD + jsonObjectD.getString("subject");

            JSONObject jsonObjectE = jsonArray.getJSONObject(4);
            String nameE = "[" + jsonObjectE.getString("name") + "] ";
            String subjectE = nameE + jsonObjectE.getString("subject");

            JSONObject jsonObjectF = jsonArray.getJSONObject(5);
            String nameF = "[" + jsonObjectF.getString("name") + "] ";
            String subjectF = nameF + jsonObjectF.getString("subject");

            JSONObject jsonObjectG = jsonArray.getJSONObject(6);
            String nameG = "[" + jsonObjectG.getString("name") + "] ";
            String subjectG = nameG + jsonObjectG.getString("subject");

            //Translate text
            String fyA = jsonObjectA.getString("fanyi");
            String fyB = jsonObjectB.getString("fanyi");
            String fyC = jsonObjectC.getString("fanyi");
            String fyD = jsonObjectD.getString("fanyi");
            String fyE = jsonObjectE.getString("fanyi");
            String fyF = jsonObjectF.getString("fanyi");
            String fyG = jsonObjectG.getString("fanyi");

            TextView tvFyA = findViewById(R.id.tv_option_nt2_1_fy);
            tvFyA.setText(fyA);
            TextView tvFyB = findViewById(R.id.tv_option_nt2_2_fy);
            tvFyB.setText(fyB);
            TextView tvFyC = findViewById(R.id.tv_option_nt2_3_fy);
            tvFyC.setText(fyC);
            TextView tvFyD = findViewById(R.id.tv_option_nt2_4_fy);
            tvFyD.setText(fyD);
            TextView tvFyE = findViewById(R.id.tv_option_nt2_5_fy);
            tvFyE.setText(fyE);
            TextView tvFyF = findViewById(R.id.tv_option_nt2_6_fy);
            tvFyF.setText(fyF);
            TextView tvFyG = findViewById(R.id.tv_option_nt2_7_fy);
            tvFyG.setText(fyG);
            // Runs after the texts are set; shows all seven translations only when the translate
            // flag is on in mode 1.
            switchOptionsFyNt2();

            final TextSelectView textSelectView1 = findViewById(R.id.tv_option_nt2_1);
            final TextSelectView textSelectView2 = findViewById(R.id.tv_option_nt2_2);
            final TextSelectView textSelectView3 = findViewById(R.id.tv_option_nt2_3);
            final TextSelectView textSelectView4 = findViewById(R.id.tv_option_nt2_4);
            final TextSelectView textSelectView5 = findViewById(R.id.tv_option_nt2_5);
            final TextSelectView textSelectView6 = findViewById(R.id.tv_option_nt2_6);
            final TextSelectView textSelectView7 = findViewById(R.id.tv_option_nt2_7);
            textSelectView6.setVisibility(VISIBLE);
            textSelectView7.setVisibility(VISIBLE);

            TableLayout tableLayout = findViewById(R.id.layout_text_selects_nt2);
            TableRow r0 = findViewById(R.id.row_left0);
            TableRow r1 = findViewById(R.id.row_left1);
            TableRow r2 = findViewById(R.id.row_left2);
            TableRow r3 = findViewById(R.id.row_left3);
            TableRow r4 = findViewById(R.id.row_left4);
            TableRow r5 = findViewById(R.id.row_left5);
            TableRow r6 = findViewById(R.id.row_left6);
            // 190dp is taken off the panel width for both option text and translations, e.g. width
            // 1200px at density 3 leaves 1200 - 570 = 630px.
            int dpToPx = DensityUtil.dpToPx(context, 190);
            final int moreX = DensityUtil.dpToPx(context, 170);

            LinearLayout.LayoutParams fyParams = new LinearLayout.LayoutParams(width-dpToPx, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvFyA.setLayoutParams(fyParams);
            tvFyB.setLayoutParams(fyParams);
            tvFyC.setLayoutParams(fyParams);
            tvFyD.setLayoutParams(fyParams);
            tvFyE.setLayoutParams(fyParams);
            tvFyF.setLayoutParams(fyParams);
            tvFyG.setLayoutParams(fyParams);

            // wordType 11 to 17 with a letter option: in chapter type 9 the collect key is
            // num2char(wordType - 11), 0 for A up to 6 for G, and the non-null option skips the
            // number word.
            SelectTextParam wordLineA = getWordLine(0, subject0.getInt("id"), subjectA, 11, width-dpToPx, subject0.getInt("num"), "A");
            textSelectView1.setLinesData(wordLineA.lineList);
            // Option A's view is exactly the wrap width; options B to G below get the full width
            // while wrapping at the same narrower width.
            LinearLayout.LayoutParams paramA = new LinearLayout.LayoutParams(width-dpToPx, wordLineA.height);
            textSelectView1.setLayoutParams(paramA);
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes2(textSelectView1, pIndex, drawX, drawY, drawPointY, selectWords, tmId, moreX);
                }
            });

            SelectTextParam wordLineB = getWordLine(0, subject0.getInt("id"), subjectB, 12, width-dpToPx, subject0.getInt("num"), "B");
            LinearLayout.LayoutParams paramB = new LinearLayout.LayoutParams(width, wordLineB.height);
            textSelectView2.setLinesData(wordLineB.lineList);
            textSelectView2.setLayoutParams(paramB);

            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes2(textSelectView2, pIndex, drawX, drawY, drawPointY, selectWords, tmId, moreX);
                }
            });

            SelectTextParam wordLineC = getWordLine(0, subject0.getInt("id"), subjectC, 13, width-dpToPx, subject0.getInt("num"), "C");
            LinearLayout.LayoutParams paramC = new LinearLayout.LayoutParams(width, wordLineC.height);
            textSelectView3.setLinesData(wordLineC.lineList);
            textSelectView3.setLayoutParams(paramC);

            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes2(textSelectView3, pIndex, drawX, drawY, drawPointY, selectWords, tmId, moreX);
                }
            });

            SelectTextParam wordLineD = getWordLine(0, subject0.getInt("id"), subjectD, 14, width-dpToPx, subject0.getInt("num"), "D");
            LinearLayout.LayoutParams paramD = new LinearLayout.LayoutParams(width, wordLineD.height);
            textSelectView4.setLinesData(wordLineD.lineList);
            textSelectView4.setLayoutParams(paramD);
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes2(textSelectView4, pIndex, drawX, drawY, drawPointY, selectWords, tmId, moreX);
                }
            });

            SelectTextParam wordLineE = getWordLine(0, subject0.getInt("id"), subjectE, 15, width-dpToPx, subject0.getInt("num"), "E");
            LinearLayout.LayoutParams paramE = new LinearLayout.LayoutParams(width, wordLineE.height);
            textSelectView5.setLinesData(wordLineE.lineList);
            textSelectView5.setLayoutParams(paramE);
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes2(textSelectView5, pIndex, drawX, drawY, drawPointY, selectWords, tmId, moreX);
                }
            });

            SelectTextParam wordLineF = getWordLine(0, subject0.getInt("id"), subjectF, 16, width-dpToPx, subject0.getInt("num"), "F");
            LinearLayout.LayoutParams paramF = new LinearLayout.LayoutParams(width, wordLineF.height);
            textSelectView6.setLinesData(wordLineF.lineList);
            textSelectView6.setLayoutParams(paramF);
            textSelectView6.invalidate();
            textSelectView6.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes2(textSelectView6, pIndex, drawX, drawY, drawPointY, selectWords, tmId, moreX);
                }
            });

            SelectTextParam wordLineG = getWordLine(0, subject0.getInt("id"), subjectG, 17, width-dpToPx, subject0.getInt("num"), "G");
            LinearLayout.LayoutParams paramG = new LinearLayout.LayoutParams(width, wordLineG.height);
            textSelectView7.setLinesData(wordLineG.lineList);
            textSelectView7.setLayoutParams(paramG);
            textSelectView7.invalidate();
            textSelectView7.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes2(textSelectView7, pIndex, drawX, drawY, drawPointY, selectWords, tmId, moreX);
                }
            });

            // Indices 101 to 107 tag the seven options; onSelectRefresh skips only views whose
            // index equals the event's pIndex.
            textSelectView1.setIndex(101);
            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);
            textSelectView6.setIndex(106);
            textSelectView7.setIndex(107);
            examPadActivity.getTextSelectViewList().add(textSelectView1);
            examPadActivity.getTextSelectViewList().add(textSelectView2);
            examPadActivity.getTextSelectViewList().add(textSelectView3);
            examPadActivity.getTextSelectViewList().add(textSelectView4);
            examPadActivity.getTextSelectViewList().add(textSelectView5);
            examPadActivity.getTextSelectViewList().add(textSelectView6);
            examPadActivity.getTextSelectViewList().add(textSelectView7);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the question stem up to the full-width opening parenthesis.
     */
    private String getTigan(JSONObject jsonObject) {
        String tigan = null;
        try {
            tigan = jsonObject.getString("tigan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Keeps the text before the full-width parenthesis, e.g. "Which is true（ ）" gives "Which
        // is true". The stem must contain '（': with none, indexOf gives -1 and substring(0, -1)
        // throws.
        return tigan.substring(0, tigan.indexOf("（"));
    }

    /**
     * Fills the table's five stem views with subjects 0 to 4, each cut at its full-width
     * parenthesis and wrapped at a fixed 110dp, e.g. 330px at density 3. Each stem has option null
     * in chapter type 9, so getWordLine starts it with a 30dp number word that a tap sends to
     * onClickSubjectNum2. The subject list must hold at least five entries, and JSON errors reach
     * initViews, which rethrows them.
     */
    private void addSubjectViewNewTypes2() throws JSONException {
        int width = DensityUtil.dpToPx(context, 110);
        TableLayout tableLayoutNt2 = findViewById(R.id.layout_text_selects_nt2);
        tableLayoutNt2.setVisibility(VISIBLE);
        findViewById(R.id.layout_text_selects_nt1).setVisibility(GONE);
        // textSelectView1 to 5 and subjectView to subjectView5 look up the same ids, so each pair
        // is one view and the listener passes that same view.
        final TextSelectView textSelectView1 = findViewById(R.id.tv_subject_nt2_1);
        final TextSelectView textSelectView2 = findViewById(R.id.tv_subject_nt2_2);
        final TextSelectView textSelectView3 = findViewById(R.id.tv_subject_nt2_3);
        final TextSelectView textSelectView4 = findViewById(R.id.tv_subject_nt2_4);
        final TextSelectView textSelectView5 = findViewById(R.id.tv_subject_nt2_5);

        final TextSelectView subjectView = findViewById(R.id.tv_subject_nt2_1);
        JSONObject subject1 = examPadActivity.getSubjectList().get(0);
        String tigan = getTigan(subject1);
        final int tmId = subject1.getInt("id");
        // pIndex is the subject position 0 to 4, which getWordLine hands to ExamUtils.isRight and
        // isAnswer for the number word.
        SelectTextParam params = getWordLine(0, subject1.getInt("id"), tigan, 10, width, subject1.getInt("num"), null);
        subjectView.setLinesData(params.lineList);
        // LayoutParams here is LinearLayout.LayoutParams, inherited by this class.
        subjectView.setLayoutParams(new LayoutParams(width, params.height));
        subjectView.setChapterMode(examPadActivity.getChapterMode());
        subjectView.invalidate();

        subjectView.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                // Uses the eleven-argument handler, which fetches the pop-up view from the
                // activity on every call.
                onSelectEventNewTypes2(tableLayoutNt2, textSelectView1, pIndex, drawX, drawY, drawPointY, dx, selectWords, width, tmId, -1);
            }
        });
        // All five stems get index 100, so the refresh loop treats them as one: an event whose
        // pIndex is 100 refreshes none of the five.
        subjectView.setIndex(100);
        examPadActivity.getTextSelectViewList().add(subjectView);

        // Stems 2 to 5 repeat the pattern with their own subject position, id and num.
        final TextSelectView subjectView2 = findViewById(R.id.tv_subject_nt2_2);
        JSONObject subject2 = examPadActivity.getSubjectList().get(1);
        String tigan2 = getTigan(subject2);
        int tmId2 = subject2.getInt("id");
        SelectTextParam params2 = getWordLine(1, subject2.getInt("id"), tigan2, 10, width, subject2.getInt("num"), null);
        subjectView2.setLinesData(params2.lineList);
        subjectView2.setLayoutParams(new LayoutParams(width, params2.height));
        subjectView2.setChapterMode(examPadActivity.getChapterMode());
        subjectView2.invalidate();
        subjectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                onSelectEventNewTypes2(tableLayoutNt2, textSelectView2, pIndex, drawX, drawY, drawPointY, dx, selectWords, width, tmId2, -1);
            }
        });
        subjectView2.setIndex(100);
        examPadActivity.getTextSelectViewList().add(subjectView2);

        final TextSelectView subjectView3 = findViewById(R.id.tv_subject_nt2_3);
        JSONObject subject3 = examPadActivity.getSubjectList().get(2);
        String tigan3 = getTigan(subject3);
        int tmId3 = subject3.getInt("id");
        SelectTextParam params3 = getWordLine(2, subject3.getInt("id"), tigan3, 10, width, subject3.getInt("num"), null);
        subjectView3.setLinesData(params3.lineList);
        subjectView3.setLayoutParams(new LayoutParams(width, params3.height));
        subjectView3.setChapterMode(examPadActivity.getChapterMode());
        subjectView3.invalidate();
        subjectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                onSelectEventNewTypes2(tableLayoutNt2, textSelectView3, pIndex, drawX, drawY, drawPointY, dx, selectWords, width, tmId3, -1);
            }
        });
        subjectView3.setIndex(100);
        examPadActivity.getTextSelectViewList().add(subjectView3);


        final TextSelectView subjectView4 = findViewById(R.id.tv_subject_nt2_4);
        JSONObject subject4 = examPadActivity.getSubjectList().get(3);
        String tigan4 = getTigan(subject4);
        int tmId4 = subject4.getInt("id");
        SelectTextParam params4 = getWordLine(3, subject4.getInt("id"), tigan4, 10, width, subject4.getInt("num"), null);
        subjectView4.setLinesData(params4.lineList);
        subjectView4.setLayoutParams(new LayoutParams(width, params4.height));
        subjectView4.setChapterMode(examPadActivity.getChapterMode());
        subjectView4.invalidate();
        subjectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                onSelectEventNewTypes2(tableLayoutNt2, textSelectView4, pIndex, drawX, drawY, drawPointY, dx, selectWords, width, tmId4, -1);
            }
        });
        subjectView4.setIndex(100);
        examPadActivity.getTextSelectViewList().add(subjectView4);

        final TextSelectView subjectView5 = findViewById(R.id.tv_subject_nt2_5);
        JSONObject subject5 = examPadActivity.getSubjectList().get(4);
        String tigan5 = getTigan(subject5);
        int tmId5 = subject5.getInt("id");
        SelectTextParam params5 = getWordLine(4, subject5.getInt("id"), tigan5, 10, width, subject5.getInt("num"), null);
        subjectView5.setLinesData(params5.lineList);
        subjectView5.setLayoutParams(new LayoutParams(width, params5.height));
        subjectView5.setChapterMode(examPadActivity.getChapterMode());
        subjectView5.invalidate();
        subjectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                onSelectEventNewTypes2(tableLayoutNt2, textSelectView5, pIndex, drawX, drawY, drawPointY, dx, selectWords, width, tmId5, -1);
            }
        });
        subjectView5.setIndex(100);
        examPadActivity.getTextSelectViewList().add(subjectView5);
    }

    /**
     * Stores the words, refreshes every other registered view and toggles the pop-up as
     * onSelectRefresh does, but fetches the pop-up view from the activity on each call rather than
     * using the cached field.
     */
    private void onSelectEventNewTypes2(TableLayout tableLayoutNt2, TextSelectView textSelectView, int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords, int width, int tmId, int tmIndex) {
        mSelectWords = selectWords;
        for (TextSelectView tv : examPadActivity.getTextSelectViewList()) {
            if (tv.getIndex() != pIndex) {
                tv.refresh();
            }
        }
        // drawX -1 and -2 are sentinels, so only a real x shows the pop-up.
        if (drawX != -1 && drawX != -2) {
            examPadActivity.getPopOperationView().setVisibility(VISIBLE);
        } else {
            examPadActivity.getPopOperationView().setVisibility(GONE);
        }
        // -2 is a single tap: the first stored word decides between opening analysis and the word
        // dialog.
        if (drawX == -2) {
            onClickWordOrSubjectNum2(textSelectView, pIndex, tmId);
        } else {
            onSelect(drawX, drawY, drawPointY, textSelectView);
        }
    }

    /**
     * Splits the text into words and wraps them into lines no wider than wordWidthMax.
     */
    private SelectTextParam getWordLine(int pIndex, int tmId, String text, int wordType, int wordWidthMax, int tmNum, String option) throws JSONException {
        // Builds the lines for one stem or option and returns them with their total height, which
        // starts at one line height even for empty text.
        List<WordLine> lineList = new ArrayList<>();
        int lineHeight = DensityUtil.lineHeight(context);
        int height = lineHeight;
        List<Word> wordList = new ArrayList<>();
        WordLine wordLine = new WordLine();
        // Splits on single spaces: two spaces in a row give an empty word that still takes 20px,
        // and empty text yields one empty word.
        String[] words = text.split(" ");
        float wordLineWidth = 0;

        // Widths below are measured with this Paint at dpToPx of CommentAppUtil.fontSize, plus
        // 20px per word.
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(context, CommentAppUtil.fontSize(context)));

        // In chapter type 9 any text with no option letter gets a type 22 number word of fixed
        // 30dp width up front, carrying the right and answer flags for subject pIndex; this branch
        // wins over the wordType 10 one, which then only applies to other chapters.
        if(examPadActivity.getChapterType() == 9 && option == null) {
            Word subjectWord = new Word();
            subjectWord.isRight = ExamUtils.isRight(examPadActivity.getSubjectList(), pIndex);
            subjectWord.isAnswer = ExamUtils.isAnswer(examPadActivity.getSubjectList(), pIndex);
            subjectWord.tmNum = tmNum;

            // Both branches set the text to the plain number, e.g. tmNum 43 gives "43".
            if (subjectWord.isAnswer && examPadActivity.getChapterMode() != 2) {
                JSONObject subject = examPadActivity.getSubjectList().get(pIndex);
                subjectWord.text = String.valueOf(tmNum);
            } else {
                subjectWord.text = String.valueOf(tmNum);
            }

            subjectWord.pIndex = pIndex;
            // Index -1 keeps the number word apart from text words, which are numbered from 0.
            subjectWord.index = -1;
            subjectWord.isCollect = false;
            subjectWord.isPoint = false;
            subjectWord.wordType = 22;
            subjectWord.width = DensityUtil.dpToPx(context, 30);
            subjectWord.isNote = false;
            subjectWord.isMark = false;

            wordList.add(subjectWord);
            wordLineWidth += subjectWord.width;
        } else if (wordType == 10) {
            Word subjectWord = new Word();
            subjectWord.text = tmNum + ".";
            subjectWord.pIndex = pIndex;
            subjectWord.index = -1;
            subjectWord.isCollect = false;
            subjectWord.isPoint = false;
            subjectWord.wordType = 0;
            subjectWord.width = paint.measureText(subjectWord.text) + 20;
            wordLineWidth += subjectWord.width;
            subjectWord.isNote = false;
            subjectWord.isMark = false;
            wordList.add(subjectWord);
        }

        // Greedy wrap: each word is appended and, if it overflows, taken back and retried on a new
        // line by stepping i back.
        for (int i = 0; i < words.length; i++) {
            String s = words[i];
                Word wordDTO = new Word();
                wordDTO.text = s;
                wordDTO.pIndex = pIndex;
                // index is the word's position in the split text and is the position used in the
                // collect lookup.
                wordDTO.index = i;
                // Chapter type 9 keys collected words by Num2CharUtil.num2char(wordType - 11).
                // Option type 11 passes 0, type 12 passes 1, and a type-10 stem passes -1. Chapter
                // type 7 keys its option words, types 31 to 45, by num2char(wordType - 31). Other
                // chapters use the local num2Char table.
                if(examPadActivity.getChapterType() == 9) {
                    wordDTO.isCollect = ExamUtils.isCollect(tmId, Num2CharUtil.num2char(wordType - 11), i, collectWordJSONArray);
                } else {
                    wordDTO.isCollect = ExamUtils.isCollect(tmId, examPadActivity.getChapterType() == 7 ? Num2CharUtil.num2char(wordType - 31) : num2Char(wordType), i, collectWordJSONArray);
                }
                wordDTO.isPoint = false;
                wordDTO.wordType = wordType;
                // Each word gets 20px on top of its measured width, e.g. a word measuring 52px
                // takes 72px.
                wordDTO.width = paint.measureText(s) + 20;
                wordDTO.tmNum = tmNum;
                wordDTO.option = option;

                // If the mark data throws, the error is printed and the remaining flag of isNote
                // and isMark is left unassigned for this word.
                try {
                    wordDTO.isNote = ExamUtils.isNote(wordDTO, markJSONArray, pid);
                    wordDTO.isMark = ExamUtils.isMark(wordDTO, markJSONArray, pid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                wordList.add(wordDTO);
                if (wordLineWidth + wordDTO.width > wordWidthMax && wordDTO.width < wordWidthMax) {
                    // Line is full: move this word to a new line
                    height += lineHeight;
                    wordList.remove(wordList.size() - 1);
                    // Undoes the loop's increment so the same word is rebuilt and placed on the
                    // new line.
                    i--;
                    wordLine.wordsData.addAll(wordList);
                    wordList.clear();
                    lineList.add(wordLine);
                    wordLine = new WordLine();
                    wordLineWidth = 0;
                } else {
                    wordLineWidth += wordDTO.width;
                }
        }

        // Flushes the last partial line; its height is already counted, since height starts at one
        // line.
        if (wordList.size() > 0) {
            wordLine.wordsData.addAll(wordList);
            wordList.clear();
            lineList.add(wordLine);
        }
        SelectTextParam param = new SelectTextParam();
        param.lineList = lineList;
        param.height = height;

        return param;
    }

    /**
     * Fills list views 1 to 7 with options A to G of subject 0's daan.xx in the same "[name]
     * subject" form as the table layout, but each view spans the full width with a 20dp top gap
     * while text wraps 65dp narrower. Views 6 and 7 are set VISIBLE because showNewTypes6Options
     * hides them. All options carry subject 0's id.
     */
    private void showNewTypes1Options(int width) {
        try {
            findViewById(R.id.layout_text_selects_nt1).setVisibility(VISIBLE);
            findViewById(R.id.layout_text_selects_nt2).setVisibility(GONE);
            JSONObject subject0 = examPadActivity.getSubjectList().get(0);
            final int tmId = subject0.getInt("id");
            JSONArray jsonArray = subject0.getJSONObject("daan").getJSONArray("xx");
            JSONObject jsonObjectA = jsonArray.getJSONObject(0);
            String nameA = "[" + jsonObjectA.getString("name") + "] ";
            String subjectA = nameA + jsonObjectA.getString("subject");

            JSONObject jsonObjectB = jsonArray.getJSONObject(1);
            String nameB = "[" + jsonObjectB.getString("name") + "] ";
            String subjectB = nameB + jsonObjectB.getString("subject");

            JSONObject jsonObjectC = jsonArray.getJSONObject(2);
            String nameC = "[" + jsonObjectC.getString("name") + "] ";
            String subjectC = nameC + jsonObjectC.getString("subject");

            JSONObject jsonObjectD = jsonArray.getJSONObject(3);
            String nameD = "[" + jsonObjectD.getString("name") + "] ";
            String subjectD = nameD + jsonObjectD.getString("subject");

            JSONObject jsonObjectE = jsonArray.getJSONObject(4);
            String nameE = "[" + jsonObjectE.getString("name") + "] ";
            String subjectE = nameE + jsonObjectE.getString("subject");

            JSONObject jsonObjectF = jsonArray.getJSONObject(5);
            String nameF = "[" + jsonObjectF.getString("name") + "] ";
            String subjectF = nameF + jsonObjectF.getString("subject");

            JSONObject jsonObjectG = jsonArray.getJSONObject(6);
            String nameG = "[" + jsonObjectG.getString("name") + "] ";
            String subjectG = nameG + jsonObjectG.getString("subject");

            //Option translation
            String fyA = jsonObjectA.getString("fanyi");
            String fyB = jsonObjectB.getString("fanyi");
            String fyC = jsonObjectC.getString("fanyi");
            String fyD = jsonObjectD.getString("fanyi");
            String fyE = jsonObjectE.getString("fanyi");
            String fyF = jsonObjectF.getString("fanyi");
            String fyG = jsonObjectG.getString("fanyi");

            // The same seven list translation views that showNewTypes6Options fills with stem
            // translations.
            TextView tvFyA = findViewById(R.id.tv_option_new_type1_fy1);
            tvFyA.setText(fyA);
            TextView tvFyB = findViewById(R.id.tv_option_new_type1_fy2);
            tvFyB.setText(fyB);
            TextView tvFyC = findViewById(R.id.tv_option_new_type1_fy3);
            tvFyC.setText(fyC);
            TextView tvFyD = findViewById(R.id.tv_option_new_type1_fy4);
            tvFyD.setText(fyD);
            TextView tvFyE = findViewById(R.id.tv_option_new_type1_fy5);
            tvFyE.setText(fyE);
            TextView tvFyF = findViewById(R.id.tv_option_new_type1_fy6);
            tvFyF.setText(fyF);
            TextView tvFyG = findViewById(R.id.tv_option_new_type1_fy7);
            tvFyG.setText(fyG);

            // Unlike the table layout, translations here span the whole width.
            LinearLayout.LayoutParams fyParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvFyA.setLayoutParams(fyParams);
            tvFyB.setLayoutParams(fyParams);
            tvFyC.setLayoutParams(fyParams);
            tvFyD.setLayoutParams(fyParams);
            tvFyE.setLayoutParams(fyParams);
            tvFyF.setLayoutParams(fyParams);
            tvFyG.setLayoutParams(fyParams);
            switchOptionsFyNt1();

            final TextSelectView textSelectView1 = findViewById(R.id.tv_option_new_type1);
            final TextSelectView textSelectView2 = findViewById(R.id.tv_option_new_type2);
            final TextSelectView textSelectView3 = findViewById(R.id.tv_option_new_type3);
            final TextSelectView textSelectView4 = findViewById(R.id.tv_option_new_type4);
            final TextSelectView textSelectView5 = findViewById(R.id.tv_option_new_type5);
            final TextSelectView textSelectView6 = findViewById(R.id.tv_option_new_type6);
            final TextSelectView textSelectView7 = findViewById(R.id.tv_option_new_type7);
            textSelectView6.setVisibility(VISIBLE);
            textSelectView7.setVisibility(VISIBLE);

            // Chapter type 9 with option letters: no number word, and collect keys 0 to 6 from
            // wordType 11 to 17.
            SelectTextParam wordLineA = getWordLine(0, subject0.getInt("id"), subjectA, 11, width-DensityUtil.dpToPx(context, 65), subject0.getInt("num"), "A");
            textSelectView1.setLinesData(wordLineA.lineList);
            LinearLayout.LayoutParams paramA = new LinearLayout.LayoutParams(width, wordLineA.height);
            int dpToPx = DensityUtil.dpToPx(context, 20);
            paramA.setMargins(0, dpToPx, 0, 0);
            textSelectView1.setLayoutParams(paramA);
            // Mode is set on every list option; the table layout's seven options never get it.
            textSelectView1.setChapterMode(examPadActivity.getChapterMode());
            textSelectView1.invalidate();
            textSelectView1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView1, pIndex, drawX, drawY, drawPointY, selectWords, tmId);
                }
            });

            SelectTextParam wordLineB = getWordLine(0, subject0.getInt("id"), subjectB, 12, width-DensityUtil.dpToPx(context, 65), subject0.getInt("num"), "B");
            LinearLayout.LayoutParams paramB = new LinearLayout.LayoutParams(width, wordLineB.height);
            paramB.setMargins(0, dpToPx, 0, 0);
            textSelectView2.setLinesData(wordLineB.lineList);
            textSelectView2.setLayoutParams(paramB);

            textSelectView2.setChapterMode(examPadActivity.getChapterMode());
            textSelectView2.invalidate();
            textSelectView2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView2, pIndex, drawX, drawY, drawPointY, selectWords, tmId);
                }
            });

            SelectTextParam wordLineC = getWordLine(0, subject0.getInt("id"), subjectC, 13, width-DensityUtil.dpToPx(context, 65), subject0.getInt("num"), "C");
            LinearLayout.LayoutParams paramC = new LinearLayout.LayoutParams(width, wordLineC.height);
            paramC.setMargins(0, dpToPx, 0, 0);
            textSelectView3.setLinesData(wordLineC.lineList);
            textSelectView3.setLayoutParams(paramC);
            textSelectView3.setChapterMode(examPadActivity.getChapterMode());
            textSelectView3.invalidate();
            textSelectView3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView3, pIndex, drawX, drawY, drawPointY, selectWords, tmId);
                }
            });

            SelectTextParam wordLineD = getWordLine(0, subject0.getInt("id"), subjectD, 14, width-DensityUtil.dpToPx(context, 65), subject0.getInt("num"), "D");
            LinearLayout.LayoutParams paramD = new LinearLayout.LayoutParams(width, wordLineD.height);
            paramD.setMargins(0, dpToPx, 0, 0);
            textSelectView4.setLinesData(wordLineD.lineList);
            textSelectView4.setLayoutParams(paramD);
            textSelectView4.setChapterMode(examPadActivity.getChapterMode());
            textSelectView4.invalidate();
            textSelectView4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView4, pIndex, drawX, drawY, drawPointY, selectWords, tmId);
                }
            });

            SelectTextParam wordLineE = getWordLine(0, subject0.getInt("id"), subjectE, 15, width-DensityUtil.dpToPx(context, 65), subject0.getInt("num"), "E");
            LinearLayout.LayoutParams paramE = new LinearLayout.LayoutParams(width, wordLineE.height);
            paramE.setMargins(0, dpToPx, 0, 0);
            textSelectView5.setLinesData(wordLineE.lineList);
            textSelectView5.setLayoutParams(paramE);
            textSelectView5.setChapterMode(examPadActivity.getChapterMode());
            textSelectView5.invalidate();
            textSelectView5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView5, pIndex, drawX, drawY, drawPointY, selectWords, tmId);
                }
            });

            SelectTextParam wordLineF = getWordLine(0, subject0.getInt("id"), subjectF, 16, width-DensityUtil.dpToPx(context, 65), subject0.getInt("num"), "F");
            LinearLayout.LayoutParams paramF = new LinearLayout.LayoutParams(width, wordLineF.height);
            paramF.setMargins(0, dpToPx, 0, 0);
            textSelectView6.setLinesData(wordLineF.lineList);
            textSelectView6.setLayoutParams(paramF);
            textSelectView6.setChapterMode(examPadActivity.getChapterMode());
            textSelectView6.invalidate();
            textSelectView6.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView6, pIndex, drawX, drawY, drawPointY, selectWords, tmId);
                }
            });

            SelectTextParam wordLineG = getWordLine(0, subject0.getInt("id"), subjectG, 17, width-DensityUtil.dpToPx(context, 65), subject0.getInt("num"), "G");
            LinearLayout.LayoutParams paramG = new LinearLayout.LayoutParams(width, wordLineG.height);
            paramG.setMargins(0, dpToPx, 0, 0);
            textSelectView7.setLinesData(wordLineG.lineList);
            textSelectView7.setLayoutParams(paramG);
            textSelectView7.setChapterMode(examPadActivity.getChapterMode());
            textSelectView7.invalidate();
            textSelectView7.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int pIndex, float drawX, float drawY, float drawPointY, float dx, List<Word> selectWords) {
                    onSelectEventNewTypes1(textSelectView7, pIndex, drawX, drawY, drawPointY, selectWords, tmId);
                }
            });

            // Same indices 101 to 107 as the table options, matched against pIndex by
            // onSelectRefresh.
            textSelectView1.setIndex(101);
            textSelectView2.setIndex(102);
            textSelectView3.setIndex(103);
            textSelectView4.setIndex(104);
            textSelectView5.setIndex(105);
            textSelectView6.setIndex(106);
            textSelectView7.setIndex(107);
            examPadActivity.getTextSelectViewList().add(textSelectView1);
            examPadActivity.getTextSelectViewList().add(textSelectView2);
            examPadActivity.getTextSelectViewList().add(textSelectView3);
            examPadActivity.getTextSelectViewList().add(textSelectView4);
            examPadActivity.getTextSelectViewList().add(textSelectView5);
            examPadActivity.getTextSelectViewList().add(textSelectView6);
            examPadActivity.getTextSelectViewList().add(textSelectView7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of every option selection event: keeps the words for the click handlers, calls
     * refresh on each registered view whose index differs from pIndex, and shows the cached pop-up
     * only for a real x.
     */
    private void onSelectRefresh(List<Word> selectWords, int pIndex, float drawX) {
        mSelectWords = selectWords;
        // Views sharing the event's index, the source included, are left alone, so several views
        // with one index are all skipped together.
        for (TextSelectView tv : examPadActivity.getTextSelectViewList()) {
            if (tv.getIndex() != pIndex) {
                tv.refresh();
            }
        }
        if (drawX != -1 && drawX != -2) {
            popOperationView.setVisibility(VISIBLE);
        } else {
            popOperationView.setVisibility(GONE);
        }
    }

    /**
     * Dispatch for list-layout views: after the shared refresh, a single tap (-2) goes to the
     * number-or-word check and any other value positions the pop-up.
     */
    private void onSelectEventNewTypes1(TextSelectView textSelectView, int pIndex, float drawX, float drawY, float drawPointY, List<Word> selectWords, int tmId) {
        onSelectRefresh(selectWords, pIndex, drawX);
        if (drawX == -2) {
            onClickWordOrSubjectNum(textSelectView, pIndex, tmId);
        } else {
            onSelect(drawX, drawY, drawPointY, textSelectView);
        }
    }

    /**
     * Sets the pop-up width, then hands position and source view to popOperationView. Mode 1 gives
     * 180dp and other modes 236dp, e.g. 360px or 472px at density 2; drawX may be -1 here and is
     * passed on unchanged.
     */
    private void onSelect(float drawX, float drawY, float drawPointY, TextSelectView textSelectView) {
        int width;
        if(examPadActivity.getChapterMode() == 1) {
            width = DensityUtil.dpToPx(context, 180);
        } else {
            width = DensityUtil.dpToPx(context, 236);
        }
        // Checked after the mode, so chapter types 3 and 8 get 180dp in any mode.
        if(examPadActivity.getChapterType() == 3 || examPadActivity.getChapterType() == 8) {
            width = DensityUtil.dpToPx(context, 180);
        }
        popOperationView.setLayoutParam(width, drawX, drawY, drawPointY, textSelectView);
    }

    /**
     * Same as onSelectEventNewTypes1 except that taps on a number word go to onClickSubjectNum2.
     */
    private void onSelectEventNewTypes2(TextSelectView textSelectView, int pIndex, float drawX, float drawY, float drawPointY, List<Word> selectWords, int tmId, int moreX) {
        onSelectRefresh(selectWords, pIndex, drawX);
        if (drawX == -2) {
            onClickWordOrSubjectNum2(textSelectView, pIndex, tmId);
        } else {
            onSelect(drawX, drawY, drawPointY, textSelectView);
        }
    }

    /**
     * Reads element 0 of the list stored by onSelectRefresh just before, so a tap event must carry
     * at least one word; type 22 is the number word built by getWordLine.
     */
    private void onClickWordOrSubjectNum(TextSelectView textSelectView, int pIndex, int tmId) {

        Word word = mSelectWords.get(0);
        if (word.wordType == 22) {
            onClickSubjectNum(word);
        } else {
            onClickWord(textSelectView, word, pIndex, tmId);
        }
    }

    /**
     * Table-layout counterpart: number words go to onClickSubjectNum2, other words to the dialog.
     */
    private void onClickWordOrSubjectNum2(TextSelectView textSelectView, int pIndex, int tmId) {

        Word word = mSelectWords.get(0);
        if (word.wordType == 22) {
            onClickSubjectNum2(word);
        } else {
            onClickWord(textSelectView, word, pIndex, tmId);
        }
    }

    /**
     * Turns the tapped number into a subject position by subtracting subject 0's num, e.g. num 41
     * and tmNum 43 give 2, then acts only in chapter type 9. Sub types 1 and 4 open analysis in
     * mode 1 and otherwise show that subject in the right answer view; sub type 6 opens analysis
     * only in mode 1. tmNum must fall within the list's num range for get to succeed.
     */
    private void onClickSubjectNum(Word word) {
        JSONObject subject = null;
        try {
            subject = examPadActivity.getSubjectList().get(0);
            final int num = subject.getInt("num");
            mTmIndex = word.tmNum - num;

            if (examPadActivity.getChapterType() == 9) {
                if (examPadActivity.getChapterSubType() == 4 || examPadActivity.getChapterSubType() == 1) {
                    if (examPadActivity.getChapterMode() == 1) {
                        if (examPadActivity.getChapterSubType() == 1 || examPadActivity.getChapterSubType() == 4) {
                            examPadActivity.openTmAnaNewType1(examPadActivity.getSubjectList().get(mTmIndex));
                        }
                    } else {
                        if (examPadActivity.getChapterSubType() == 1 || examPadActivity.getChapterSubType() == 4) {
                            examPadActivity.examRightView.examRightAnswerSubjectView.setNewTypeSubjectData(mTmIndex);
                        }
                    }
                } else if (examPadActivity.getChapterSubType() == 6 && examPadActivity.getChapterMode() == 1) {
                    examPadActivity.openTmAnaNewType1(examPadActivity.getSubjectList().get(mTmIndex));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the analysis for the clicked subject number.
     */
    private void onClickSubjectNum2(Word word) {
        try {
            // Same position rule as onClickSubjectNum, e.g. num 21 and tmNum 24 give 3, but it
            // opens analysis with no chapter, sub type or mode check.
            JSONObject subject = examPadActivity.getSubjectList().get(0);
            final int num = subject.getInt("num");
            mTmIndex = word.tmNum - num;
            examPadActivity.openTmAnaNewType1(examPadActivity.getSubjectList().get(mTmIndex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one word dialog at a time, tracked by the activity. A tap on the word whose dialog is
     * registered does nothing while it shows; if that dialog has closed, the reference is cleared
     * and the next tap opens a new one. Any other word closes the old dialog first. The word
     * parameter serves only this comparison; the dialog gets element 0 of mSelectWords.
     */
    private void onClickWord(final TextSelectView textSelectView, final Word word, int pIndex, int tmId) {

        WordPadDialog dialog = examPadActivity.getWordDialog();
        if (dialog != null) {
            // Compared by text, so the same spelling in another option or stem counts as the same
            // word.
            if (dialog.getWord().text.equals(word.text)) {
                if (!dialog.isShowing()) {
                    examPadActivity.setWordDialog(null);
                }
                return;
            }
            dialog.dismiss();
        }

        // Registered with the activity before the words are checked, so an empty selection leaves
        // a registered dialog that is not shown here.
        WordPadDialog wordPadDialog = new WordPadDialog(context);
        wordPadDialog.setRefreshRight(false);
        examPadActivity.setWordDialog(wordPadDialog);
        if (mSelectWords != null && mSelectWords.size() > 0) {
            wordPadDialog.setWord(mSelectWords.get(0), pid, tmId, pIndex);
            // When the dialog closes, the view the word came from is refreshed; the null check
            // covers callers that pass no view.
            wordPadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (textSelectView != null) {
                        textSelectView.refresh();
                    }
                }
            });
            wordPadDialog.show();
        }
    }

    /**
     * Shows list translations only when the activity's translate flag is on in mode 1; otherwise
     * all seven are GONE. Sub type 6 fills only five, so views 6 and 7 stay hidden even with
     * translation on.
     */
    private void switchOptionsFyNt1() {
        TextView fr1 = findViewById(R.id.tv_option_new_type1_fy1);
        TextView fr2 = findViewById(R.id.tv_option_new_type1_fy2);
        TextView fr3 = findViewById(R.id.tv_option_new_type1_fy3);
        TextView fr4 = findViewById(R.id.tv_option_new_type1_fy4);
        TextView fr5 = findViewById(R.id.tv_option_new_type1_fy5);
        TextView fr6 = findViewById(R.id.tv_option_new_type1_fy6);
        TextView fr7 = findViewById(R.id.tv_option_new_type1_fy7);

        if (examPadActivity.isIsTranslate() && examPadActivity.getChapterMode() == 1) {
            fr1.setVisibility(VISIBLE);
            fr2.setVisibility(VISIBLE);
            fr3.setVisibility(VISIBLE);
            fr4.setVisibility(VISIBLE);
            fr5.setVisibility(VISIBLE);
            if (examPadActivity.getChapterSubType() == 6) {
                fr6.setVisibility(GONE);
                fr7.setVisibility(GONE);
            } else {
                fr6.setVisibility(VISIBLE);
                fr7.setVisibility(VISIBLE);
            }
        } else {
            fr1.setVisibility(GONE);
            fr2.setVisibility(GONE);
            fr3.setVisibility(GONE);
            fr4.setVisibility(GONE);
            fr5.setVisibility(GONE);
            fr6.setVisibility(GONE);
            fr7.setVisibility(GONE);
        }
    }

    /**
     * Table-layout version: all seven translations follow the same translate-flag and mode 1 test,
     * with no sub type exception.
     */
    private void switchOptionsFyNt2() {
        TextView fr1 = findViewById(R.id.tv_option_nt2_1_fy);
        TextView fr2 = findViewById(R.id.tv_option_nt2_2_fy);
        TextView fr3 = findViewById(R.id.tv_option_nt2_3_fy);
        TextView fr4 = findViewById(R.id.tv_option_nt2_4_fy);
        TextView fr5 = findViewById(R.id.tv_option_nt2_5_fy);
        TextView fr6 = findViewById(R.id.tv_option_nt2_6_fy);
        TextView fr7 = findViewById(R.id.tv_option_nt2_7_fy);

        if (examPadActivity.isIsTranslate() && examPadActivity.getChapterMode() == 1) {
            fr1.setVisibility(VISIBLE);
            fr2.setVisibility(VISIBLE);
            fr3.setVisibility(VISIBLE);
            fr4.setVisibility(VISIBLE);
            fr5.setVisibility(VISIBLE);
            fr6.setVisibility(VISIBLE);
            fr7.setVisibility(VISIBLE);
        } else {
            fr1.setVisibility(GONE);
            fr2.setVisibility(GONE);
            fr3.setVisibility(GONE);
            fr4.setVisibility(GONE);
            fr5.setVisibility(GONE);
            fr6.setVisibility(GONE);
            fr7.setVisibility(GONE);
        }
    }

    /**
     * Collect key for chapters other than 7 and 9: type 10 maps to T and 11 to 14 to A to D; any
     * other type gives the empty string.
     */
    private String num2Char(int wordType) {
        return wordType == 10 ? "T" : wordType == 11 ? "A" : wordType == 12 ? "B" : wordType == 13 ? "C" : wordType == 14 ? "D" : "";
    }
}
