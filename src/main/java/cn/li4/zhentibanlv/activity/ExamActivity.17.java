package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.view.SubjectViewTranslate;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the question and option views of an exam screen from the subjects in mSubjectList. Every
 * selectable text view built or found is kept in mSelectViews.
 */
public class ExamActivity extends AppCompatActivity {

    /**
     * 英语类型
     */
    private int mEnglishTypeNum = 2;
    /**
     * Passed to each view through setChapterMode when it is set up. switchOptionsFyNt1 also reads
     * it to decide translation visibility.
     */
    private int mChapterMode = 1;
    /**
     * Subtype 6 hides the F and G translation rows.
     */
    private int mChapterSubType = 0;
    private List<TextSelectView> mSelectViews = new ArrayList<>();

    /**
     * Translation rows show only while this is true and mChapterMode is 1.
     */
    boolean mIsTranslate = true;
    private List<JSONObject> mSubjectList = new ArrayList<>();
    /**
     * Holds the views added by addSubjectViewTranslate, in the order of mSubjectList.
     */
    private List<LinearLayout> mTranslateViewList = new ArrayList<>();
    private LinearLayout mLayoutNewTypes1Options;

    /**
     * Adds a translate view for each subject in the given 0-based paragraph.
     */
    private void addSubjectViewTranslate(int duanluo, Context context, LinearLayout parentLayout) throws JSONException {
        for (int i = 0; i < mSubjectList.size(); i++) {
            JSONObject jsonObject = mSubjectList.get(i);
            // "duanluo" in the JSON counts from 1 while the argument counts from 0, hence the +1.
            int duan = jsonObject.getInt("duanluo");
            // Views are added only when mEnglishTypeNum is 1. With any other value, including the
            // default 2, this method adds nothing.
            if (duan == duanluo + 1 && mEnglishTypeNum == 1) {
                SubjectViewTranslate subjectViewTranslate = new SubjectViewTranslate(context);
                subjectViewTranslate.setData(jsonObject);
                // The index is the subject's position in mSubjectList, not its "id".
                subjectViewTranslate.setIndex(i);
                mTranslateViewList.add(subjectViewTranslate);
                parentLayout.addView(subjectViewTranslate);
            }
        }
    }

    /**
     * For each subject in the given 0-based paragraph, adds a selectable line showing the stem up
     * to its full-width bracket, followed by a blank.
     */
    private void addSubjectViewNewTypes1(int duanluo, Context context, int parentWidth, LinearLayout parentLayout) throws JSONException {
        for (int i = 0; i < mSubjectList.size(); i++) {
            JSONObject jsonObject = mSubjectList.get(i);
            int duan = jsonObject.getInt("duanluo");
            if (duan == duanluo + 1) {
                String tiGan = jsonObject.getString("tigan");
                // The stem must contain a full-width "（". Text is cut just before the first one.
                // If there is none, indexOf gives -1 and substring throws
                // StringIndexOutOfBoundsException, which is not a JSONException, so it leaves this
                // method.
                int dotIndex = tiGan.indexOf("（");
                tiGan = tiGan.substring(0, dotIndex);
                // For example, a stem "It was（" becomes "It was ______".
                tiGan = tiGan + " " + "______";
                int tmId = jsonObject.getInt("id");
                SelectTextParam textParam = getWordLine(i, jsonObject.getInt("id"),
                        tiGan, 10, parentWidth - DensityUtil.dpToPx(context, 65), jsonObject.getInt("num"), null);
                TextSelectView textSelectView = new TextSelectView(this);
                textSelectView.setLinesData(textParam.lineList);
                textSelectView.setLayoutParams(new LinearLayout.LayoutParams(
                        parentWidth, textParam.height));
                textSelectView.setChapterMode(mChapterMode);
                textSelectView.invalidate();
                textSelectView.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                        // textSelectView and tmId are fresh each iteration, so each callback
                        // reports its own view and subject id. The null means no options layout is
                        // passed, unlike the option views.
                        onSelectEventNewTypes1(null, textSelectView, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                    }
                });
                textSelectView.setIndex(101);
                mSelectViews.add(textSelectView);
                parentLayout.addView(textSelectView);
            }
        }
    }

    /**
     * Like addSubjectViewNewTypes1, but each matching subject shows only a blank and "tigan" is
     * not read.
     */
    private void addSubjectViewNewTypes4(int duanluo, Context context, int parentWidth, LinearLayout parentLayout) throws JSONException {
        for (int i = 0; i < mSubjectList.size(); i++) {
            JSONObject jsonObject = mSubjectList.get(i);
            int duan = jsonObject.getInt("duanluo");
            if (duan == duanluo + 1) {
                int tmId = jsonObject.getInt("id");
                SelectTextParam textParam = getWordLine(i, jsonObject.getInt("id"),
                        "______", 10, parentWidth - DensityUtil.dpToPx(context, 65), jsonObject.getInt("num"), null);
                TextSelectView textSelectView = new TextSelectView(this);
                textSelectView.setLinesData(textParam.lineList);
                textSelectView.setLayoutParams(new LinearLayout.LayoutParams(
                        parentWidth, textParam.height));
                textSelectView.setChapterMode(mChapterMode);
                textSelectView.invalidate();
                textSelectView.setEventListener(new TextSelectView.EventListener() {
                    @Override
                    public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                        onSelectEventNewTypes1(null, textSelectView, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                    }
                });
                textSelectView.setIndex(101);
                mSelectViews.add(textSelectView);
                parentLayout.addView(textSelectView);
            }
        }
    }


    /**
     * Shows all seven translation rows only when mIsTranslate is set and mChapterMode is 1.
     * Subtype 6 then keeps F and G hidden. Any other state hides all seven.
     */
    private void switchOptionsFyNt1() {
        TextView fyAView = findViewById(R.id.tv_option_new_type1_fy1);
        TextView fyBView = findViewById(R.id.tv_option_new_type1_fy2);
        TextView fyCView = findViewById(R.id.tv_option_new_type1_fy3);
        TextView fyDView = findViewById(R.id.tv_option_new_type1_fy4);
        TextView fyEView = findViewById(R.id.tv_option_new_type1_fy5);
        TextView fyFView = findViewById(R.id.tv_option_new_type1_fy6);
        TextView fyGView = findViewById(R.id.tv_option_new_type1_fy7);

        if (mIsTranslate && mChapterMode == 1) {
            fyAView.setVisibility(View.VISIBLE);
            fyBView.setVisibility(View.VISIBLE);
            fyCView.setVisibility(View.VISIBLE);
            fyDView.setVisibility(View.VISIBLE);
            fyEView.setVisibility(View.VISIBLE);
            if (mChapterSubType == 6) {
                fyFView.setVisibility(View.GONE);
                fyGView.setVisibility(View.GONE);
            } else {
                fyFView.setVisibility(View.VISIBLE);
                fyGView.setVisibility(View.VISIBLE);
            }
        } else {
            fyAView.setVisibility(View.GONE);
            fyBView.setVisibility(View.GONE);
            fyCView.setVisibility(View.GONE);
            fyDView.setVisibility(View.GONE);
            fyEView.setVisibility(View.GONE);
            fyFView.setVisibility(View.GONE);
            fyGView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the nt1 options layout and hides nt2. Fills each option's translation and selectable
     * text from the first subject, then registers the option views as indexes 101 to 107 in A to G
     * order.
     */
    private void showNewTypes1Options(int parentWidth) {
        try {
            View exam461Layout = findViewById(R.id.layout_text_selects_nt1);
            View exam462Layout = findViewById(R.id.layout_text_selects_nt2);
            exam461Layout.setVisibility(View.VISIBLE);
            exam462Layout.setVisibility(View.GONE);
            // Needs at least one subject. An empty list throws IndexOutOfBoundsException, which
            // this catch does not handle. Options and translations come from the first subject
            // only.
            JSONObject jsonObject = mSubjectList.get(0);
            int tmId = jsonObject.getInt("id");
            JSONArray optionsArray = jsonObject.getJSONObject("daan").getJSONArray("xx");
            // The "xx" array needs at least seven entries. Every string is read before any option
            // text is set, so a missing key throws before any TextView or option view is filled.
            JSONObject aObject = optionsArray.getJSONObject(0);
            // Option text reads "[name] subject". For example, name "A" and subject "apple" give
            // "[A] apple".
            String aText = "[" + aObject.getString("name") + "] ";
            aText += aObject.getString("subject");
            JSONObject bObject = optionsArray.getJSONObject(1);
            String bText = "[" + bObject.getString("name") + "] ";
            bText += bObject.getString("subject");
            JSONObject cObject = optionsArray.getJSONObject(2);
            String cText = "[" + cObject.getString("name") + "] ";
            cText += cObject.getString("subject");
            JSONObject dObject = optionsArray.getJSONObject(3);
            String dText = "[" + dObject.getString("name") + "] ";
            dText += dObject.getString("subject");
            JSONObject eObject = optionsArray.getJSONObject(4);
            String eText = "[" + eObject.getString("name") + "] ";
            eText += eObject.getString("subject");
            JSONObject fObject = optionsArray.getJSONObject(5);
            String fText = "[" + fObject.getString("name") + "] ";
            fText += fObject.getString("subject");
            JSONObject gObject = optionsArray.getJSONObject(6);
            String gText = "[" + gObject.getString("name") + "] ";
            gText += gObject.getString("subject");

            String aFy = aObject.getString("fanyi");
            String bFy = bObject.getString("fanyi");
            String cFy = cObject.getString("fanyi");
            String dFy = dObject.getString("fanyi");
            String eFy = eObject.getString("fanyi");
            String fFy = fObject.getString("fanyi");
            String gFy = gObject.getString("fanyi");

            TextView fyAView = findViewById(R.id.tv_option_new_type1_fy1);
            fyAView.setText(aFy);
            TextView fyBView = findViewById(R.id.tv_option_new_type1_fy2);
            fyBView.setText(bFy);
            TextView fyCView = findViewById(R.id.tv_option_new_type1_fy3);
            fyCView.setText(cFy);
            TextView fyDView = findViewById(R.id.tv_option_new_type1_fy4);
            fyDView.setText(dFy);
            TextView fyEView = findViewById(R.id.tv_option_new_type1_fy5);
            fyEView.setText(eFy);
            TextView fyFView = findViewById(R.id.tv_option_new_type1_fy6);
            fyFView.setText(fFy);
            TextView fyGView = findViewById(R.id.tv_option_new_type1_fy7);
            fyGView.setText(gFy);

            // One params object is shared by all seven translation views, so a change to it
            // applies to every one of them.
            LinearLayout.LayoutParams fyLayoutParams = new LinearLayout.LayoutParams(
                    parentWidth, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            fyAView.setLayoutParams(fyLayoutParams);
            fyBView.setLayoutParams(fyLayoutParams);
            fyCView.setLayoutParams(fyLayoutParams);
            fyDView.setLayoutParams(fyLayoutParams);
            fyEView.setLayoutParams(fyLayoutParams);
            fyFView.setLayoutParams(fyLayoutParams);
            fyGView.setLayoutParams(fyLayoutParams);

            // Runs after the texts are set. Visibility follows mIsTranslate, mChapterMode and
            // mChapterSubType as they are at this moment.
            switchOptionsFyNt1();

            TextSelectView textSelectViewA = findViewById(R.id.tv_option_new_type1);
            TextSelectView textSelectViewB = findViewById(R.id.tv_option_new_type2);
            TextSelectView textSelectViewC = findViewById(R.id.tv_option_new_type3);
            TextSelectView textSelectViewD = findViewById(R.id.tv_option_new_type4);
            TextSelectView textSelectViewE = findViewById(R.id.tv_option_new_type5);
            TextSelectView textSelectViewF = findViewById(R.id.tv_option_new_type6);
            TextSelectView textSelectViewG = findViewById(R.id.tv_option_new_type7);
            // F and G option views are made visible on every call, whatever the chapter subtype,
            // even when their translation rows are hidden.
            textSelectViewF.setVisibility(View.VISIBLE);
            textSelectViewG.setVisibility(View.VISIBLE);

            // The first argument 0 ties every option to the first subject. The third value runs
            // from 11 for A to 17 for G, where subject stems use 10.
            SelectTextParam textParam0 = getWordLine(0, jsonObject.getInt("id"),
                    aText, 11, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "A");
            textSelectViewA.setLinesData(textParam0.lineList);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    parentWidth, textParam0.height
            );
            // Leaves a 20dp gap above each option.
            layoutParams1.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewA.setLayoutParams(layoutParams1);
            textSelectViewA.setChapterMode(mChapterMode);
            textSelectViewA.invalidate();
            textSelectViewA.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    // mLayoutNewTypes1Options is read when the event fires, not when the listener
                    // is built, so a later assignment to the field is seen here.
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewA, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam1 = getWordLine(0, jsonObject.getInt("id"),
                    bText, 12, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "B");
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    parentWidth, textParam1.height
            );
            layoutParams2.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewB.setLinesData(textParam1.lineList);
            textSelectViewB.setLayoutParams(layoutParams2);
            textSelectViewB.setChapterMode(mChapterMode);
            textSelectViewB.invalidate();
            textSelectViewB.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewB, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam2 = getWordLine(0, jsonObject.getInt("id"),
                    cText, 13, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "C");
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                    parentWidth, textParam2.height
            );
            layoutParams3.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewC.setLinesData(textParam2.lineList);
            textSelectViewC.setLayoutParams(layoutParams3);
            textSelectViewC.setChapterMode(mChapterMode);
            textSelectViewC.invalidate();
            textSelectViewC.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewC, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam3 = getWordLine(0, jsonObject.getInt("id"),
                    dText, 14, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "D");
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                    parentWidth, textParam3.height
            );
            layoutParams4.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewD.setLinesData(textParam3.lineList);
            textSelectViewD.setLayoutParams(layoutParams4);
            textSelectViewD.setChapterMode(mChapterMode);
            textSelectViewD.invalidate();
            textSelectViewD.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewD, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam4 = getWordLine(0, jsonObject.getInt("id"),
                    eText, 15, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "E");
            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                    parentWidth, textParam4.height
            );
            layoutParams5.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewE.setLinesData(textParam4.lineList);
            textSelectViewE.setLayoutParams(layoutParams5);
            textSelectViewE.setChapterMode(mChapterMode);
            textSelectViewE.invalidate();
            textSelectViewE.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewE, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam5 = getWordLine(0, jsonObject.getInt("id"),
                    fText, 16, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "F");
            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(
                    parentWidth, textParam5.height
            );
            layoutParams6.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewF.setLinesData(textParam5.lineList);
            textSelectViewF.setLayoutParams(layoutParams6);
            textSelectViewF.setChapterMode(mChapterMode);
            textSelectViewF.invalidate();
            textSelectViewF.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewF, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            SelectTextParam textParam6 = getWordLine(0, jsonObject.getInt("id"),
                    gText, 17, parentWidth - DensityUtil.dpToPx(this, 65), jsonObject.getInt("num"),
                    "G");
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(
                    parentWidth, textParam6.height
            );
            layoutParams7.setMargins(0, DensityUtil.dpToPx(this, 20), 0, 0);
            textSelectViewG.setLinesData(textParam6.lineList);
            textSelectViewG.setLayoutParams(layoutParams7);
            textSelectViewG.setChapterMode(mChapterMode);
            textSelectViewG.invalidate();
            textSelectViewG.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int count, float sx, float sy, float ex, float ey, List<Word> mSelectWords) {
                    onSelectEventNewTypes1(mLayoutNewTypes1Options, textSelectViewG, count, sx, sy, ex, ey, mSelectWords, parentWidth, tmId);
                }
            });

            textSelectViewA.setIndex(101);
            textSelectViewB.setIndex(102);
            textSelectViewC.setIndex(103);
            textSelectViewD.setIndex(104);
            textSelectViewE.setIndex(105);
            textSelectViewF.setIndex(106);
            textSelectViewG.setIndex(107);
            // Views are registered only after every option has been read and laid out, so a
            // JSONException anywhere above leaves none of the seven in mSelectViews. Each call
            // appends them again, since the list is not cleared here.
            mSelectViews.add(textSelectViewA);
            mSelectViews.add(textSelectViewB);
            mSelectViews.add(textSelectViewC);
            mSelectViews.add(textSelectViewD);
            mSelectViews.add(textSelectViewE);
            mSelectViews.add(textSelectViewF);
            mSelectViews.add(textSelectViewG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the fifteen-option 461 layout from the first subject's "xx" array. Positions 0 to 14
     * match letters A to O, so the array needs at least fifteen entries.
     */
    private void showOptions461(int parentWidth) {
        try {
            JSONObject jsonObject = mSubjectList.get(0);
            int id = jsonObject.getInt("id");
            int num = jsonObject.getInt("num");
            JSONArray optionsArray = jsonObject.getJSONObject("daan").getJSONArray("xx");

            TextSelectView textSelectViewA = this.findViewById(R.id.tv_option_461_1);
            TextSelectView textSelectViewB = this.findViewById(R.id.tv_option_461_2);
            TextSelectView textSelectViewC = this.findViewById(R.id.tv_option_461_3);
            TextSelectView textSelectViewD = this.findViewById(R.id.tv_option_461_4);
            TextSelectView textSelectViewE = this.findViewById(R.id.tv_option_461_5);
            TextSelectView textSelectViewF = this.findViewById(R.id.tv_option_461_6);
            TextSelectView textSelectViewG = this.findViewById(R.id.tv_option_461_7);
            TextSelectView textSelectViewH = this.findViewById(R.id.tv_option_461_8);
            TextSelectView textSelectViewI = this.findViewById(R.id.tv_option_461_9);
            TextSelectView textSelectViewJ = this.findViewById(R.id.tv_option_461_10);
            TextSelectView textSelectViewK = this.findViewById(R.id.tv_option_461_11);
            TextSelectView textSelectViewL = this.findViewById(R.id.tv_option_461_12);
            TextSelectView textSelectViewM = this.findViewById(R.id.tv_option_461_13);
            TextSelectView textSelectViewN = this.findViewById(R.id.tv_option_461_14);
            TextSelectView textSelectViewO = this.findViewById(R.id.tv_option_461_15);

            // All fifteen views are registered before any is filled. They stay in mSelectViews
            // even if a later option entry is missing and the JSONException is caught.
            mSelectViews.add(textSelectViewA);
            mSelectViews.add(textSelectViewB);
            mSelectViews.add(textSelectViewC);
            mSelectViews.add(textSelectViewD);
            mSelectViews.add(textSelectViewE);
            mSelectViews.add(textSelectViewF);
            mSelectViews.add(textSelectViewG);
            mSelectViews.add(textSelectViewH);
            mSelectViews.add(textSelectViewI);
            mSelectViews.add(textSelectViewJ);
            mSelectViews.add(textSelectViewK);
            mSelectViews.add(textSelectViewL);
            mSelectViews.add(textSelectViewM);
            mSelectViews.add(textSelectViewN);
            mSelectViews.add(textSelectViewO);

            // Options sit two per row, so each takes half the parent width less 20dp. For example,
            // 1080px at 3px per dp gives 540 - 60 = 480px.
            int childWidth = parentWidth / 2 - DensityUtil.dpToPx(this, 20);
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewA, 0, "A");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewB, 1, "B");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewC, 2, "C");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewD, 3, "D");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewE, 4, "E");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewF, 5, "F");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewG, 6, "G");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewH, 7, "H");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewI, 8, "I");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewJ, 9, "J");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewK, 10, "K");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewL, 11, "L");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewM, 12, "M");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewN, 13, "N");
            this.initTextSelectViewItem(id, optionsArray, childWidth, num, textSelectViewO, 14, "O");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
