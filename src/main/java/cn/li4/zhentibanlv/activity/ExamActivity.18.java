package cn.li4.zhentibanlv.activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.DensityUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lays out exam content as selectable-word TextSelectViews built from JSON subjects. nt1 shows one
 * stem per subject, while nt2 shows seven lettered options from a single subject's daan.xx.
 */
public class ExamActivity extends AppCompatActivity {


    /**
     * Starts at 1. Each nt1 stem and item view receives this value through setChapterMode, and
     * switchOptionsFyNt2 shows translations only in mode 1.
     */
    private int mChapterMode = 1;

    /**
     * Collects every TextSelectView that the show methods set up. Views are only appended here;
     * the list is never cleared in this class.
     */
    private List<TextSelectView> mSelectViews = new ArrayList<>();

    /**
     * When false, switchOptionsFyNt2 hides every translation regardless of the chapter mode.
     */
    boolean mIsTranslate = true;

    private List<JSONObject> mSubjectList = new ArrayList<>();

    private LinearLayout mLayoutNewTypes1Options;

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
}
