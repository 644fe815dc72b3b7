package cn.li4.zhentibanlv.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.dialog.WordDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.view.SubjectView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exam screen whose text-select views all share one floating operation popup and one word dialog,
 * so every select handler resets them before using them.
 */
public class ExamActivity extends AppCompatActivity {

    private View mBottomTriangleView;

    private LinearLayout mPopOperationLayout;

    private View mTopTriangleView;

    private String mPid = "";

    private int mChapterMode = 1;

    private int mChapterType = 1;

    private int mChapterSubType = 0;

    /**
     * Every view registered here is refreshed by the select handlers when another view with a
     * different index reports a selection.
     */
    private List<TextSelectView> mSelectViews = new ArrayList<>();

    /**
     * Replaced by each select event, so it always holds the words of the most recent event only.
     */
    private List<Word> mSelectWords = new ArrayList<>();

    private List<JSONObject> mSubjectList = new ArrayList<>();

    int mTmIndex = 0;

    private WordDialog wordDialog = null;

    /**
     * Needs at least five entries in mSubjectList; get(0) to get(4) throw if fewer are present.
     * Shows the nt2 table and hides the nt1 layout so only one layout is visible.
     */
    private void addSubjectViewNewTypes2() throws JSONException {
        // Each view gets this fixed width. The same value is passed as pWidth so the popup is
        // clamped to it.
        int pWidth = DensityUtil.dpToPx(this, 110);
        final TableLayout tableLayout = findViewById(R.id.layout_text_selects_nt2);
        tableLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_text_selects_nt1).setVisibility(View.GONE);
        final TableRow row1 = findViewById(R.id.row_left1);
        final TableRow row2 = findViewById(R.id.row_left2);
        final TableRow row3 = findViewById(R.id.row_left3);
        final TableRow row4 = findViewById(R.id.row_left4);
        final TableRow row5 = findViewById(R.id.row_left5);

        final TextSelectView textSelectView1 = findViewById(R.id.tv_subject_nt2_1);
        final JSONObject jsonObject1 = mSubjectList.get(0);
        String tigan1 = getTigan(jsonObject1);
        final int id1 = jsonObject1.getInt("id");
        // The view's height comes from the laid-out lines, so the layout params below must use
        // textParam.height rather than a fixed value.
        SelectTextParam textParam = getWordLine(0, id1, tigan1, 10, pWidth, jsonObject1.getInt("num"), null);
        textSelectView1.setLinesData(textParam.lineList);
        textSelectView1.setLayoutParams(new LinearLayout.LayoutParams(pWidth, textParam.height));
        textSelectView1.setChapterMode(mChapterMode);
        textSelectView1.invalidate();
        textSelectView1.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                // The view's own row is passed so the handler can add the row's offset when
                // placing the popup.
                onSelectEventNewTypes2(tableLayout, row1, index, x, y, w, h, words, pWidth, id1, -1);
            }
        });
        // All five views get index 100. The handlers skip refreshing any view whose index equals
        // the event's index, so these five are only cleared together.
        textSelectView1.setIndex(100);
        mSelectViews.add(textSelectView1);


        final TextSelectView textSelectView2 = findViewById(R.id.tv_subject_nt2_2);
        final JSONObject jsonObject2 = mSubjectList.get(1);
        String tigan2 = getTigan(jsonObject2);
        final int id2 = jsonObject2.getInt("id");
        SelectTextParam finalTextParam2 = getWordLine(1, id2, tigan2, 10, pWidth, jsonObject2.getInt("num"), null);
        textSelectView2.setLinesData(finalTextParam2.lineList);
        textSelectView2.setLayoutParams(new LinearLayout.LayoutParams(pWidth, finalTextParam2.height));
        textSelectView2.setChapterMode(mChapterMode);
        textSelectView2.invalidate();
        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                onSelectEventNewTypes2(tableLayout, row2, index, x, y, w, h, words, pWidth, id2, -1);
            }
        });
        textSelectView2.setIndex(100);
        mSelectViews.add(textSelectView2);

        final TextSelectView textSelectView3 = findViewById(R.id.tv_subject_nt2_3);
        final JSONObject jsonObject3 = mSubjectList.get(2);
        String tigan3 = getTigan(jsonObject3);
        final int id3 = jsonObject3.getInt("id");
        SelectTextParam finalTextParam3 = getWordLine(2, id3, tigan3, 10, pWidth, jsonObject3.getInt("num"), null);
        textSelectView3.setLinesData(finalTextParam3.lineList);
        textSelectView3.setLayoutParams(new LinearLayout.LayoutParams(pWidth, finalTextParam3.height));
        textSelectView3.setChapterMode(mChapterMode);
        textSelectView3.invalidate();
        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                onSelectEventNewTypes2(tableLayout, row3, index, x, y, w, h, words, pWidth, id3, -1);
            }
        });
        textSelectView3.setIndex(100);
        mSelectViews.add(textSelectView3);

        final TextSelectView textSelectView4 = findViewById(R.id.tv_subject_nt2_4);
        final JSONObject jsonObject4 = mSubjectList.get(3);
        String tigan4 = getTigan(jsonObject4);
        final int id4 = jsonObject4.getInt("id");
        SelectTextParam finalTextParam4 = getWordLine(3, id4, tigan4, 10, pWidth, jsonObject4.getInt("num"), null);
        textSelectView4.setLinesData(finalTextParam4.lineList);
        textSelectView4.setLayoutParams(new LinearLayout.LayoutParams(pWidth, finalTextParam4.height));
        textSelectView4.setChapterMode(mChapterMode);
        textSelectView4.invalidate();
        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                onSelectEventNewTypes2(tableLayout, row4, index, x, y, w, h, words, pWidth, id4, -1);
            }
        });
        textSelectView4.setIndex(100);
        mSelectViews.add(textSelectView4);

        final TextSelectView textSelectView5 = findViewById(R.id.tv_subject_nt2_5);
        final JSONObject jsonObject5 = mSubjectList.get(4);
        String tigan5 = getTigan(jsonObject5);
        final int id5 = jsonObject5.getInt("id");
        SelectTextParam finalTextParam5 = getWordLine(4, id4, tigan5, 10, pWidth, jsonObject5.getInt("num"), null);
        textSelectView5.setLinesData(finalTextParam5.lineList);
        textSelectView5.setLayoutParams(new LinearLayout.LayoutParams(pWidth, finalTextParam5.height));
        textSelectView5.setChapterMode(mChapterMode);
        textSelectView5.invalidate();
        textSelectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int index, float x, float y, float w, float h, List<Word> words) {
                onSelectEventNewTypes2(tableLayout, row5, index, x, y, w, h, words, pWidth, id5, -1);
            }
        });
        textSelectView5.setIndex(100);
        mSelectViews.add(textSelectView5);
    }

    // Returns the question stem up to the full-width opening parenthesis.
    private String getTigan(JSONObject jsonObject) {
        String tigan;
        try {
            tigan = jsonObject.getString("tigan");
        } catch (JSONException e) {
            e.printStackTrace();
            tigan = null;
        }
        return tigan.substring(0, tigan.indexOf("\uff08"));
    }


    /**
     * x carries sentinels. -1 clears the selection and hides the popup, and -2 is a tap on a word
     * that opens the word dialog. Any other value is a selection position used to place the popup.
     */
    private void onSelectEvent(SubjectView layout, View line, int index, float x, float y, float w, float h, List<Word> words, int pWidth, int id) {
        mSelectWords = words;
        // Clears the selection in every other view so only one selection is shown across the
        // screen.
        for(TextSelectView tv : mSelectViews){
            if(tv.getIndex() != index){
                tv.refresh();
            }
        }
        if (x != -1 && x != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }
        if (x == -2) {
            if (wordDialog != null) {
                // A second tap on the word whose dialog is open keeps that dialog. If it was
                // already closed, the reference is dropped so the next tap builds a new one.
                if (wordDialog.getWord().text.equals(words.get(0).text)) {
                    if (!wordDialog.isShowing()) {
                        wordDialog = null;
                    }
                    return;
                } else {
                    // Tapping a different word closes the old dialog before a new one replaces it,
                    // so two dialogs never stay open.
                    wordDialog.dismiss();
                }
            }
            wordDialog = new WordDialog(this);
            if (words != null && words.size() > 0) {
                wordDialog.setWord(words.get(0), mPid, id,index);
                wordDialog.show();
            }
            return;
        }
        int top = layout.getTop() + line.getTop();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        // The popup is 180dp wide in chapter mode 1 and 236dp in any other mode. Its height is
        // taken as 70dp for the fit test below.
        int popWidth = DensityUtil.dpToPx(this, mChapterMode == 1 ? 180 : 236);
        params.width = popWidth;
        int popHeight = DensityUtil.dpToPx(this, 70);

        // Moves the anchor 50dp to the right. onSelectEventNewTypes1 uses x as given.
        x += DensityUtil.dpToPx(this, 50);

        int newX;
        // Pins the popup's right edge to pWidth when it would overflow. For example, at 3 px/dp
        // popWidth is 540; with pWidth 1080 and x 700, newX becomes 540.
        if (x + popWidth > pWidth) {
            newX = pWidth - popWidth;
        } else {
            newX = (int) x;
        }
        int newY;

        // If there is not enough room above the selection, the popup goes below it, offset by w
        // plus 30 px, and the top triangle is shown instead of the bottom one.
        if (top + y - popHeight < 0) {
            newY = (int) w + 30 + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            // The triangle's left margin is x - newX so it points at the selection, but it is
            // never less than 10dp. In the example above the margin is 160 px.
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(p);
        } else {
            // When there is room above, the popup's top sits 50dp above y.
            newY = (int) (y - DensityUtil.dpToPx(this, 50)) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(p);
        }
        // The popup's position is set through its RelativeLayout margins, so its parent must be a
        // RelativeLayout for this cast to hold.
        params.setMargins(newX, newY, 0, 0);
        mPopOperationLayout.setLayoutParams(params);
    }

    /**
     * Same flow as onSelectEvent, but the anchor layout is a LinearLayout.
     */
    private void onSelectEventWxtk(LinearLayout layout, View line, int index, float x, float y, float w, float h, List<Word> words, int pWidth, int id) {
        mSelectWords = words;
        for(TextSelectView tv : mSelectViews){
            if(tv.getIndex() != index){
                tv.refresh();
            }
        }
        if (x != -1 && x != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }
        if (x == -2) {
            if (wordDialog != null) {
                if (wordDialog.getWord().text.equals(words.get(0).text)) {
                    if (!wordDialog.isShowing()) {
                        wordDialog = null;
                    }
                    return;
                } else {
                    wordDialog.dismiss();
                }
            }
            wordDialog = new WordDialog(this);
            if (words != null && words.size() > 0) {
                wordDialog.setWord(words.get(0), mPid, id,index);
                wordDialog.show();
            }
            return;
        }
        int top = layout.getTop() + line.getTop();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        int popWidth = DensityUtil.dpToPx(this, mChapterMode == 1 ? 180 : 236);
        params.width = popWidth;
        int popHeight = DensityUtil.dpToPx(this, 70);

        x += DensityUtil.dpToPx(this, 50);

        int newX;
        if (x + popWidth > pWidth) {
            newX = pWidth - popWidth;
        } else {
            newX = (int) x;
        }
        int newY;

        if (top + y - popHeight < 0) {
            newY = (int) w + 30 + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(p);
        } else {
            newY = (int) (y - DensityUtil.dpToPx(this, 50)) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(p);
        }
        params.setMargins(newX, newY, 0, 0);
        mPopOperationLayout.setLayoutParams(params);
    }

    /**
     * Same sentinel handling as onSelectEvent. A -2 tap on a word of type 22 selects a question
     * instead of opening the word dialog, and layout may be null.
     */
    private void onSelectEventNewTypes1(LinearLayout layout, View line, int index, float x, float y, float w, float h, List<Word> words, int pWidth, int id) {
        mSelectWords = words;
        for(TextSelectView tv : mSelectViews){
            if(tv.getIndex() != index){
                tv.refresh();
            }
        }
        if (x != -1 && x != -2) {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        } else {
            mPopOperationLayout.setVisibility(View.GONE);
        }
        if (x == -2) {
            // Reads mSelectWords, which was set to words just above, so this is the first tapped
            // word.
            Word word = mSelectWords.get(0);
            if (word.wordType == 22) {
                try {
                    int num = mSubjectList.get(0).getInt("num");
                    // tmNum is an absolute question number. Subtracting the first subject's num
                    // gives a list index; for example, num 21 and tmNum 23 give index 2.
                    mTmIndex = word.tmNum - num;
                    // Only chapter type 9 acts on the tap. Subtypes 1 and 4 open the analysis in
                    // mode 1 and otherwise load that subject. Subtype 6 acts only in mode 1, and
                    // other subtypes do nothing.
                    if (mChapterType == 9) {
                        switch (mChapterSubType) {
                            case 1:
                            case 4:
                                if (mChapterMode == 1) {
                                    openTmAnaNewType1(mSubjectList.get(mTmIndex));
                                } else {
                                    setNewTypeSubjectData(mTmIndex);
                                }
                                break;
                            case 6:
                                if (mChapterMode == 1) {
                                    openTmAnaNewType1(mSubjectList.get(mTmIndex));
                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (wordDialog != null) {
                    if (wordDialog.getWord().text.equals(words.get(0).text)) {
                        if (!wordDialog.isShowing()) {
                            wordDialog = null;
                        }
                        return;
                    } else {
                        wordDialog.dismiss();
                    }
                }
                wordDialog = new WordDialog(this);
                if (words != null && words.size() > 0) {
                    wordDialog.setWord(words.get(0), mPid, id,index);
                    wordDialog.show();
                }
            }
            return;
        }
        int top0 = 0;
        int top1 = 0;
        // With no layout, only the line's own top is used as the vertical offset.
        if (layout != null) {
            top0 = layout.getTop();
            top1 = line.getTop();
        } else {
            top1 = line.getTop();
        }
        int top = top0 + top1;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
        int popWidth = DensityUtil.dpToPx(this, mChapterMode == 1 ? 180 : 236);
        params.width = popWidth;
        int popHeight = DensityUtil.dpToPx(this, 70);

        // Unlike the other handlers, x is not shifted by 50dp here before clamping.
        int newX;
        if (x + popWidth > pWidth) {
            newX = pWidth - popWidth;
        } else {
            newX = (int) x;
        }
        int newY;
        if (top + y - popHeight < 0) {
            newY = (int) w + 30 + top;
            mTopTriangleView.setVisibility(View.VISIBLE);
            mBottomTriangleView.setVisibility(View.GONE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mTopTriangleView.setLayoutParams(p);
        } else {
            // Raises the popup 60dp with a layout and 50dp without one.
            newY = (int) (y - (layout != null ? DensityUtil.dpToPx(this, 60) : DensityUtil.dpToPx(this, 50))) + top;
            mTopTriangleView.setVisibility(View.GONE);
            mBottomTriangleView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
            if (x > newX) {
                if (x - newX > DensityUtil.dpToPx(this, 10)) {
                    p.setMargins((int) (x - newX), 0, 0, 0);
                } else {
                    p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
            } else {
                p.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
            }
            mBottomTriangleView.setLayoutParams(p);
        }
        params.setMargins(newX, newY, 0, 0);
        mPopOperationLayout.setLayoutParams(params);
    }


}
