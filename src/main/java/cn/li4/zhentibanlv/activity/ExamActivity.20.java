package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;
import cn.li4.zhentibanlv.bean.SelectTextParam;
import cn.li4.zhentibanlv.dialog.WordDialog;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.examview.WordLine;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends AppCompatActivity {

    private String mPid = "";


    private int mChapterMode = 1;

    private int mChapterType = 1;

    public JSONArray mCollectWordJSONArray;

    public JSONArray mMarkJSONArray;

    private List<TextSelectView> mSelectViews = new ArrayList<>();

    private List<Word> mSelectWords = new ArrayList<>();

    private List<JSONObject> mSubjectList = new ArrayList<>();

    int mTmIndex = 0;

    private View mTopTriangleView;

    private View mBottomTriangleView;

    private LinearLayout mLayoutNewTypes1Options;//新题型选项容器

    private LinearLayout mPopOperationLayout;

    private WordDialog wordDialog = null;

    //用户选择文字触发
    private void onSelectEventNewTypes2(TableLayout tableLayout, TableRow tableRow, int index, float x, float y, float lineHeight, float viewHeight, List<Word> words, int updateUndersocre, int updateNote, int tdx) {
        mSelectWords = words;
        // Every view except the one at this index is refreshed.
        for (TextSelectView view : mSelectViews) {
            if (view.getIndex() != index) {
                view.refresh();
            }
        }
        // -1 and -2 both hide the operation popup; any other x positions it at the selection
        // below.
        if (x == -1 || x == -2) {
            mPopOperationLayout.setVisibility(View.GONE);
        } else {
            mPopOperationLayout.setVisibility(View.VISIBLE);
        }

        // x == -2 needs a non-empty words list, because its first entry is read straight away.
        if (x == -2) {
            if (words.get(0).wordType == 22) {
                try {
                    int minTm = mSubjectList.get(0).getInt("num");
                    // Subjects are looked up by their offset from the first subject's num, so
                    // tmNum 24 with a first num of 21 gives index 3. If the JSON read fails,
                    // control falls through to the word dialog below.
                    mTmIndex = words.get(0).tmNum - minTm;
                    closeAllRightLayout();
                    openTmAnaNewType1(mSubjectList.get(mTmIndex));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A tap on the word the current dialog already holds does not open a second dialog. If
            // that dialog has been closed, the reference is dropped so the next tap on the same
            // word opens a fresh one.
            if (wordDialog != null) {
                if (wordDialog.getWord().text.equals(words.get(0).text)) {
                    if (!wordDialog.isShowing()) {
                        wordDialog = null;
                    }
                    return;
                } else {
                    // A different word: the old dialog is dismissed before it is replaced, so only
                    // one stays on screen.
                    wordDialog.dismiss();
                }
            }


            wordDialog = new WordDialog(this);
            if (words != null && words.size() > 0) {
                wordDialog.setWord(words.get(0), mPid, updateNote, index);
                wordDialog.show();
            }

        } else {
            // A tdx of -1 means no extra horizontal offset.
            if (tdx != -1) {
                x += tdx;
            }
            int lo = (int) x;

            int tbLayoutWidth = this.mLayoutNewTypes1Options.getWidth();
            // The summed tops give the row's vertical offset within the popup's parent, and the
            // popup is positioned against that offset.
            int tbLayoutHeight = tableLayout.getTop() + tableRow.getTop() + this.mLayoutNewTypes1Options.getTop();

            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
            // The popup is 180dp wide, or 236dp when mChapterMode is not 1.
            int lw = DensityUtil.dpToPx(this, 180);

            if (mChapterMode != 1) {
                lw = DensityUtil.dpToPx(this, 236);
            }
            flp.width = lw;
            int ly;
            int toIpadding = DensityUtil.dpToPx(this, 70);
            // Keeps the popup inside the container: with width 1080, lw 540 and x 700, the left
            // margin becomes 540 instead of 700.
            if (lw + x > tbLayoutWidth) {
                lo = tbLayoutWidth - lw;
            }
            // If the popup would rise above the top edge (less than 70dp of room), it is placed
            // below the line with the top triangle; otherwise it sits above with the bottom
            // triangle.
            if (tbLayoutHeight + y - toIpadding < 0) {
                ly = (int) lineHeight + 30 + tbLayoutHeight;
                mTopTriangleView.setVisibility(View.VISIBLE);
                mBottomTriangleView.setVisibility(View.GONE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
                // The triangle points at x relative to the popup's left edge, but never less than
                // 10dp in: x 700 with lo 540 gives a margin of 160.
                if ((int) x > lo) {
                    int txl = DensityUtil.dpToPx(this, 10);
                    int ty = (int) x - lo;
                    if (ty > txl) {
                        txl = ty;
                    }
                    llp.setMargins(txl, 0, 0, 0);
                } else {
                    llp.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mTopTriangleView.setLayoutParams(llp);

            } else {
                if (tableLayout != null) {
                    // The popup is lifted 60dp above y when the row sits in a table and 50dp when
                    // it does not.
                    ly = (int) (y - DensityUtil.dpToPx(this, 60)) + tbLayoutHeight;
                } else {
                    ly = (int) (y - DensityUtil.dpToPx(this, 50)) + tbLayoutHeight;
                }
                mTopTriangleView.setVisibility(View.GONE);
                mBottomTriangleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
                if ((int) x > lo) {
                    int txl = DensityUtil.dpToPx(this, 10);
                    int ty = (int) x - lo;
                    if (ty > txl) {
                        txl = ty;
                    }
                    llp.setMargins(txl, 0, 0, 0);

                } else {
                    llp.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mBottomTriangleView.setLayoutParams(llp);
            }
            flp.setMargins(lo, ly, 0, 0);
            mPopOperationLayout.setLayoutParams(flp);
        }
    }

    //用户选择文字触发
    private void onSelectEvent461(LinearLayout linearLayout, TextSelectView textSelectView, int index, float x, float y, float lineHeight, float viewHeight, List<Word> words, int updateUndersocre, int updateNote) {
        mSelectWords = words;
        for (TextSelectView view : mSelectViews) {
            if (view.getIndex() != index) {
                view.refresh();
            }
        }
        if (x == -1 || x == -2) {
            mPopOperationLayout.setVisibility(View.GONE);
        } else {
            mPopOperationLayout.setVisibility(View.VISIBLE);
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
                wordDialog.setWord(words.get(0), mPid, updateNote, index);
                wordDialog.show();
            }

        } else {
            // Same placement as onSelectEventNewTypes2, but without the tdx offset and without the
            // jump to subject analysis.
            int lo = (int) x;
            int tbLayoutWidth = this.mLayoutNewTypes1Options.getWidth();
            int tbLayoutHeight = textSelectView.getTop() + linearLayout.getTop() + this.mLayoutNewTypes1Options.getTop();
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) mPopOperationLayout.getLayoutParams();
            int lw = DensityUtil.dpToPx(this, 180);

            if (mChapterMode != 1) {
                lw = DensityUtil.dpToPx(this, 236);
            }
            flp.width = lw;
            int ly;
            int toIpadding = DensityUtil.dpToPx(this, 70);
            if (lw + x > tbLayoutWidth) {
                lo = tbLayoutWidth - lw;
            }
            if (tbLayoutHeight + y - toIpadding < 0) {
                ly = (int) lineHeight + 30 + tbLayoutHeight;
                mTopTriangleView.setVisibility(View.VISIBLE);
                mBottomTriangleView.setVisibility(View.GONE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTopTriangleView.getLayoutParams();
                if ((int) x > lo) {
                    int txl = DensityUtil.dpToPx(this, 10);
                    int ty = (int) x - lo;
                    if (ty > txl) {
                        txl = ty;
                    }
                    llp.setMargins(txl, 0, 0, 0);
                } else {
                    llp.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mTopTriangleView.setLayoutParams(llp);

            } else {
                if (linearLayout != null) {
                    ly = (int) (y - DensityUtil.dpToPx(this, 60)) + tbLayoutHeight;
                } else {
                    ly = (int) (y - DensityUtil.dpToPx(this, 50)) + tbLayoutHeight;
                }
                mTopTriangleView.setVisibility(View.GONE);
                mBottomTriangleView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mBottomTriangleView.getLayoutParams();
                if ((int) x > lo) {
                    int txl = DensityUtil.dpToPx(this, 10);
                    int ty = (int) x - lo;
                    if (ty > txl) {
                        txl = ty;
                    }
                    llp.setMargins(txl, 0, 0, 0);

                } else {
                    llp.setMargins(DensityUtil.dpToPx(this, 10), 0, 0, 0);
                }
                mBottomTriangleView.setLayoutParams(llp);
            }
            flp.setMargins(lo, ly, 0, 0);
            mPopOperationLayout.setLayoutParams(flp);
        }
    }


    private SelectTextParam getWordLine(int pIndex, int updateUndersocre, String currItemString, int optionType, int size, int tmIndex, String itemOption) throws JSONException {
        List<WordLine> wordLines = new ArrayList<>();
        List<Word> words = new ArrayList<>();

        int lH = DensityUtil.lineHeight(this);
        WordLine wordLine = new WordLine();
        // Splitting on single spaces turns a double space into an empty word, which is still
        // measured and placed.
        String[] strs = currItemString.split(" ");
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        float currWidth = 0;

        // In chapter type 9 with no option, a 30dp number badge (type 22) leads the text. Option
        // type 10 instead leads with a "N." label. Either prefix has index -1 and counts toward
        // the first line's width.
        if (mChapterType == 9 && itemOption == null) {
            Word word = new Word();
            word.isRight = isRight(pIndex);
            word.isAnswer = isAnswer(pIndex);
            word.tmNum = tmIndex;
            if (word.isAnswer && mChapterMode != 2) {
                JSONObject dataJson = mSubjectList.get(pIndex);
                word.text = String.valueOf(tmIndex);
            } else {
                word.text = String.valueOf(tmIndex);
            }
            word.pIndex = pIndex;
            word.index = -1;
            word.isCollect = false;
            word.isPoint = false;
            word.wordType = 22;
            word.width = DensityUtil.dpToPx(this, 30);
            word.isNote = false;
            word.isMark = false;
            currWidth += word.width;
            words.add(word);
        } else if (optionType == 10) {
            Word word = new Word();
            word.text = tmIndex + ".";
            word.pIndex = pIndex;
            word.index = -1;
            word.isCollect = false;
            word.isPoint = false;
            word.wordType = 0;
            word.width = paint.measureText(word.text) + 20;
            currWidth += word.width;
            word.isNote = false;
            word.isMark = false;
            words.add(word);
        }

        for (int i = 0; i < strs.length; i++) {
            String itemText = strs[i];

            Word word = new Word();
            word.text = itemText;
            word.pIndex = pIndex;
            word.index = i;
            if (mChapterType == 9) {
                // Chapter type 9 turns the option type into a letter from optionType - 11; other
                // chapters use optionType directly.
                word.isCollect = isCollect(updateUndersocre, num2CharNewType(optionType - 11), i);
            } else {
                word.isCollect = isCollect(updateUndersocre, num2Char(optionType), i);
            }
            word.isPoint = false;
            word.wordType = optionType;
            // Each word reserves 20px beyond its measured text width.
            word.width = paint.measureText(word.text) + 20;
            word.tmNum = tmIndex;
            word.option = itemOption;
            // If note or mark lookup fails, the word keeps its default flags and is still laid
            // out.
            try {
                word.isNote = isNote(word, mMarkJSONArray, mPid);
                word.isMark = isMark(word, mMarkJSONArray, mPid);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            words.add(word);
            // A word that would overflow is taken back off, i is stepped back so the same word is
            // tried again on a fresh line, and the finished line is stored. The word.width < size
            // guard keeps a word wider than the whole row on the current line; without it that
            // word would be retried forever.
            if (currWidth + word.width > size && word.width < size) {
                lH = lH + DensityUtil.lineHeight(this);
                words.remove(words.size() - 1);
                i = i - 1;
                wordLine.wordsData.addAll(words);
                words.clear();
                wordLines.add(wordLine);
                wordLine = new WordLine();
                currWidth = 0;
            } else {
                currWidth = currWidth + word.width;
            }
        }
        if (words.size() > 0) {
            wordLine.wordsData.addAll(words);
            words.clear();
            wordLines.add(wordLine);
        }

        SelectTextParam textParam = new SelectTextParam();
        textParam.lineList = wordLines;
        // The height counts every line: it starts at one line height and each break adds one, so
        // text that wraps twice gives 3 × lineHeight.
        textParam.height = lH;
        return textParam;
    }

    private void getWordLineSort(JSONArray jsonArray, int size, int index, LinearLayout mLayoutNewTypes1Options, Context mActivity) throws JSONException {
        List<WordLine> wordLines = new ArrayList<>();
        List<Word> words = new ArrayList<>();

        int lH = DensityUtil.lineHeight(this);
        WordLine wordLine = new WordLine();
        Paint paint = new Paint();
        paint.setTextSize(DensityUtil.dpToPx(this, CommentAppUtil.fontSize(this)));
        float currWidth = 0;

        int tempIndex = 0;
        for (int n = 0; n < jsonArray.length(); n++) {
            JSONObject tmjsonObject = jsonArray.getJSONObject(n);
            int kf = tmjsonObject.getInt("state");
            // Only entries whose state is 1 are laid out; all others are skipped without affecting
            // tempIndex.
            if (kf == 1) {
                String xz = tmjsonObject.getString("name");
                // A name without ">" but with "." takes its number from the text before the first
                // ".", so "3.abc" gives 3. Integer.valueOf throws NumberFormatException if that
                // prefix is not digits.
                if (xz.indexOf(">") == -1 && xz.indexOf(".") != -1) {
                    int tmIndex = Integer.valueOf(xz.substring(0, xz.indexOf(".")));

                    Word word = new Word();
                    word.pIndex = tempIndex;
                    word.index = 0;
                    word.isCollect = false;
                    word.isPoint = false;
                    word.wordType = 22;
                    word.isRight = isRight(0);
                    word.isAnswer = isAnswer(0);
                    word.text = String.valueOf(tmIndex);
                    word.width = DensityUtil.dpToPx(mActivity, 30);
                    word.tmNum = tmIndex;
                    word.option = "T";
                    word.isNote = false;
                    word.isMark = false;
                    words.add(word);

                    // The same wrap rule as in getWordLine, but n is stepped back, so the whole
                    // JSON entry runs again on a fresh line.
                    if (currWidth + word.width > size && word.width < size) {
                        lH = lH + DensityUtil.lineHeight(this);
                        words.remove(words.size() - 1);
                        n = n - 1;
                        wordLine.wordsData.addAll(words);
                        words.clear();
                        wordLines.add(wordLine);
                        wordLine = new WordLine();
                        currWidth = 0;
                    } else {
                        currWidth = currWidth + word.width;

                        Word mword = new Word();
                        mword.text = "___—>";
                        mword.pIndex = tempIndex;
                        mword.index = 0;
                        mword.isCollect = false;
                        mword.isPoint = false;
                        mword.wordType = 1;
                        mword.width = paint.measureText(mword.text) + 20;
                        mword.tmNum = tmIndex;
                        mword.option = "T";
                        mword.isNote = false;
                        mword.isMark = false;
                        words.add(mword);

                        if (currWidth + mword.width > size && mword.width < size) {
                            lH = lH + DensityUtil.lineHeight(this);
                            words.remove(words.size() - 1);
                            n = n - 1;
                            wordLine.wordsData.addAll(words);
                            words.clear();
                            wordLines.add(wordLine);
                            wordLine = new WordLine();
                            currWidth = 0;
                        } else {
                            currWidth = currWidth + mword.width;
                            // tempIndex only advances once both the number and its arrow are
                            // placed, so pIndex counts placed entries rather than JSON positions.
                            tempIndex++;
                        }
                    }
                } else if (xz.indexOf(">") != -1 && xz.indexOf(".") != -1) {
                    // With ">" the number lies between ">" and the first ".", so "x>12.y" gives
                    // 12.
                    int tmIndex = Integer.valueOf(xz.substring(xz.indexOf(">") + 1, xz.indexOf(".")));

                    Word word = new Word();
                    word.pIndex = tempIndex;
                    word.index = 0;
                    word.isCollect = false;
                    word.isPoint = false;
                    word.wordType = 22;
                    word.isRight = isRight(tempIndex);
                    word.isAnswer = isAnswer(tempIndex);
                    // Once answered, the badge shows the user's chosen option from user_answer
                    // instead of the number.
                    if (word.isAnswer) {
                        JSONObject dataJson = mSubjectList.get(tempIndex);
                        word.text = num2CharNewType(dataJson.getInt("user_answer"));
                    } else {
                        word.text = String.valueOf(tmIndex);
                    }
                    word.width = DensityUtil.dpToPx(mActivity, 30);
                    word.tmNum = tmIndex;
                    word.option = "T";
                    word.isNote = false;
                    word.isMark = false;
                    words.add(word);

                    if (currWidth + word.width > size && word.width < size) {
                        lH = lH + DensityUtil.lineHeight(this);
                        words.remove(words.size() - 1);
                        n = n - 1;
                        wordLine.wordsData.addAll(words);
                        words.clear();
                        wordLines.add(wordLine);
                        wordLine = new WordLine();
                        currWidth = 0;
                    } else {
                        currWidth = currWidth + word.width;

                        Word mword = new Word();
                        // The entry at position length - 2 gets no trailing arrow; every other
                        // entry does.
                        if (n == jsonArray.length() - 2) {
                            mword.text = "___";
                        } else {
                            mword.text = "___—>";
                        }
                        mword.pIndex = tempIndex;
                        mword.index = 0;
                        mword.isCollect = false;
                        mword.isPoint = false;
                        mword.wordType = 1;
                        mword.width = paint.measureText(mword.text) + 20;
                        mword.tmNum = tmIndex;
                        mword.option = "T";
                        mword.isNote = false;
                        mword.isMark = false;
                        words.add(mword);

                        if (currWidth + mword.width > size && mword.width < size) {
                            lH = lH + DensityUtil.lineHeight(this);
                            words.remove(words.size() - 1);
                            n = n - 1;
                            wordLine.wordsData.addAll(words);
                            words.clear();
                            wordLines.add(wordLine);
                            wordLine = new WordLine();
                            currWidth = 0;
                        } else {
                            currWidth = currWidth + mword.width;
                            tempIndex++;
                        }
                    }
                } else {
                    Word word = new Word();
                    if (n == jsonArray.length() - 2) {
                        // indexOf(">") is -1 when there is no ">", so the +1 makes the substring
                        // start at 0 and keep the whole name.
                        word.text = xz.substring(xz.indexOf(">") + 1);
                    } else {
                        word.text = xz.substring(xz.indexOf(">") + 1) + " —>";
                    }
                    word.pIndex = tempIndex;
                    word.index = 0;
                    word.isCollect = false;
                    word.isPoint = false;
                    word.wordType = 1;
                    word.width = paint.measureText(word.text) + 20;
                    word.tmNum = 0;
                    word.option = "T";
                    word.isNote = false;
                    word.isMark = false;
                    words.add(word);

                    if (currWidth + word.width > size && word.width < size) {
                        lH = lH + DensityUtil.lineHeight(this);
                        words.remove(words.size() - 1);
                        n = n - 1;
                        wordLine.wordsData.addAll(words);
                        words.clear();
                        wordLines.add(wordLine);
                        wordLine = new WordLine();
                        currWidth = 0;
                    } else {
                        currWidth = currWidth + word.width;
                    }

                }
            }
        }
        if (words.size() > 0) {
            wordLine.wordsData.addAll(words);
            words.clear();
            wordLines.add(wordLine);
        }

        SelectTextParam textParam = new SelectTextParam();
        textParam.lineList = wordLines;
        textParam.height = lH;

        TextSelectView textSelectView = new TextSelectView(this);
        textSelectView.setEventListener(new TextSelectView.EventListener() {
            //用户选择文字触发
            @Override
            public void onEvent(int index, float x, float y, float lineHeight, float viewHeight, List<Word> wordList) {
                LogUtil.log("新题型 排序题：" + x);

                // Only taps on number badges (type 22) react here. Mode 1 opens the analysis panel
                // for that subject; other modes load the subject's data instead.
                if (x == -2) {
                    if (wordList.get(0).wordType == 22) {
                        try {
                            int minTm = mSubjectList.get(0).getInt("num");
                            mTmIndex = wordList.get(0).tmNum - minTm;
                            if (mChapterMode == 1){
                                closeAllRightLayout();
                                openTmAnaNewType1(mSubjectList.get(mTmIndex));
                                showTvColor();
                            }else{
                                setNewTypeSubjectData5(mTmIndex);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            }
        });
        textSelectView.setLinesData(wordLines);
        textSelectView.setIndex(index);
        textSelectView.setChapterMode(mChapterMode);

        // The view is given one extra line height beyond the measured lines.
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(size, lH + DensityUtil.lineHeight(this));
        textSelectView.setLayoutParams(slp);

        mLayoutNewTypes1Options.addView(textSelectView);
        mSelectViews.add(textSelectView);
    }

    /**
     * 字母转为数字
     */
    private int char2num(String cha) {
        // "A" to "I" map to 0 to 8. Any other string, lowercase included, also gives 0, the same
        // as "A".
        if (cha.equals("A")) {
            return 0;
        } else if (cha.equals("B")) {
            return 1;
        } else if (cha.equals("C")) {
            return 2;
        } else if (cha.equals("D")) {
            return 3;
        } else if (cha.equals("E")) {
            return 4;
        } else if (cha.equals("F")) {
            return 5;
        } else if (cha.equals("G")) {
            return 6;
        } else if (cha.equals("H")) {
            return 7;
        } else if (cha.equals("I")) {
            return 8;
        } else {
            return 0;
        }
    }

    /**
     * 判断当前单词是否已添加“收藏“
     */
    private boolean isCollect(int tmid, String option, int index) {
        boolean isCollect = false;
        try {
            for (int m = 0; m < mCollectWordJSONArray.length(); m++) {
                JSONObject jsonObject = mCollectWordJSONArray.getJSONObject(m);
                // A null xtm_id counts as 0, so it matches a tmid of 0.
                int xtmid = 0;
                if (!jsonObject.isNull("xtm_id")) {
                    xtmid = jsonObject.getInt("xtm_id");
                }
                // A missing option key throws; the catch sits outside the loop, so scanning stops
                // and false is returned.
                String xoption = jsonObject.getString("option");

                // Entries with a null windex never match.
                if (!jsonObject.isNull("windex")) {
                    int xindex = jsonObject.getInt("windex");
                    if (tmid == xtmid && option.equals(xoption) && index == xindex) {
                        isCollect = true;
                        break;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isCollect;
    }

    private HashMap<String, String> buildAddMarkParams() {
        String tagtexts = "";
        for (int i = 0; i < mSelectWords.size(); i++) {
            Word word = mSelectWords.get(i);
            // Each selected word is encoded as pid_pIndex_index_text_wordType: pid "p", pIndex 2,
            // index 5, "cat", type 3 gives "p_2_5_cat_3".
            String updata = mPid + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
            tagtexts = tagtexts + updata;
            // Words are joined by "##^^##" with no trailing separator; an empty selection sends an
            // empty tagtexts.
            if (i != mSelectWords.size() - 1) {
                tagtexts = tagtexts + "##^^##";
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("pzid", mPid);
        map.put("marktypes", "1");
        map.put("tagtexts", tagtexts);
        return map;
    }

}
