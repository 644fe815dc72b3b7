/*
 * Draws pre-measured lines of words and, wherever a word contains the target mWord, puts the typed
 * text mWriteWord over a blue underline in its place. Lines come from setLinesData; words are
 * placed left to right by adding each word's own width, and lines are spaced by mTextHeight plus
 * mLinePadding. setWord and setWriteWord call invalidate but setLinesData does not, so new lines
 * appear only on the next redraw.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.li4.zhentibanlv.bean.Word;
import cn.li4.zhentibanlv.bean.WordLine;
import cn.li4.zhentibanlv.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RememberWordSentenceView extends View {

    private Paint mPaint, mPaintWord;
    private Context mContext;
    /**
     * Text size in dp, applied to both paints.
     */
    private final int fontSize = 15;
    private String mWord = "";
    private String mWriteWord = "";
    List<WordLine> mLinesData = new ArrayList<>();

    public RememberWordSentenceView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public RememberWordSentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public RememberWordSentenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * The height of a line of text
     */
    private float mTextHeight = 0;
    /**
     * The y-axis drawing coordinate of the text
     */
    private float y = 0;
    /**
     * Two lines of text spacing
     */
    private int mLinePadding = 15;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on every draw so the first baseline sits one line height down; drawLineText then
        // advances it per line. At 20dp on a density-3 screen, the baselines fall at 60, 135 and
        // 210.
        y = mTextHeight;
        for (WordLine lineData : mLinesData) {
            drawLineText(lineData, canvas);
        }
    }

    private void drawLineText(WordLine lineData, Canvas canvas) {
        int x = 0;
        for (int i = 0; i < lineData.wordsData.size(); i++) {
            Word word = lineData.wordsData.get(i);

            if (word.text.contains(mWord)) {
                drawWriteWord(word, canvas, x);
            } else {
                canvas.drawText(word.text, x, y, mPaint);
            }

            // Words are placed by their stored widths, with x truncated to an int after each
            // addition.
            int newX = (int) (x + word.width);
            x = newX;
        }
        y = y + mTextHeight + mLinePadding;
    }

    private void drawWriteWord(Word word, Canvas canvas, int x) {
        // Whole-word match: the underline runs 15px below the baseline, from x to 10px short of
        // the word's width, and the typed text replaces the word.
        if (word.text.equals(mWord)) {//The entire text of the node to be filled
            //line
            canvas.drawLine(x, y + 15, x + word.width - 10, y + 15, mPaintWord);
            //text
            canvas.drawText(mWriteWord, x, y, mPaintWord);
        } else {
            // The blank is sized by mWord's width in the highlight paint, not by mWriteWord, so
            // the gap stays the same width while the user types.
            float writeLayoutWidth = mPaintWord.measureText(mWord);
            if (word.text.indexOf(mWord) == 0) {//If it starts with a cloze
                //line
                canvas.drawLine(x, y + 15, x + writeLayoutWidth, y + 15, mPaintWord);
                //text
                canvas.drawText(mWriteWord, x, y, mPaintWord);
                // The rest after the target follows the blank in the normal paint: word "running"
                // with target "run" draws the typed text over a blank as wide as "run", then
                // "ning".
                canvas.drawText(word.text.substring(word.text.indexOf(mWord) + mWord.length(), word.text.length()), x + writeLayoutWidth, y, mPaint);

            } else if (word.text.indexOf(mWord) != 0 && word.text.lastIndexOf(mWord) != word.text.length() - 1) { //If there is a cloze inside
                // Target inside the word: the prefix is drawn at x, the blank at x plus the prefix
                // width, and the suffix after the blank.
                String firstStr = word.text.substring(0, word.text.indexOf(mWord));

                //Get the first half
                float firstWidth = mPaint.measureText(firstStr);
                float secondX = x + firstWidth;
                canvas.drawText(firstStr, x, y, mPaint);
                //text
                String secondStr = word.text.substring(word.text.indexOf(mWord) + mWord.length(), word.text.length());
                canvas.drawText(secondStr, secondX + writeLayoutWidth, y, mPaint);

                //line
                canvas.drawLine(secondX, y + 15, secondX + writeLayoutWidth, y + 15, mPaintWord);
                //text
                canvas.drawText(mWriteWord, secondX, y, mPaintWord);
            } else {//If it ends in a cloze
                String firstStr = word.text.substring(0, word.text.indexOf(mWord));

                //Get the first half
                float firstWidth = mPaint.measureText(firstStr);
                float secondX = x + firstWidth;
                canvas.drawText(firstStr, x, y, mPaint);

                //line
                canvas.drawLine(secondX, y + 15, secondX + writeLayoutWidth, y + 15, mPaintWord);
                //text
                canvas.drawText(mWriteWord, secondX, y, mPaintWord);
            }

        }
    }

    /**
     * Both paints share one text size and differ only in colour; mTextHeight is fixed at 20dp
     * rather than taken from font metrics.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DensityUtil.dpToPx(getContext(), fontSize));
        mPaint.setColor(Color.parseColor("#313030"));

        mPaintWord = new Paint();
        mPaintWord.setAntiAlias(true);
        mPaintWord.setTextSize(DensityUtil.dpToPx(getContext(), fontSize));
        mPaintWord.setColor(Color.parseColor("#3E89FA"));
        mTextHeight = DensityUtil.dpToPx(mContext, 20);
    }

    public void setWord(String mWord) {
        this.mWord = mWord;
        invalidate();
    }

    public void setWriteWord(String writeWord) {
        this.mWriteWord = writeWord;
        invalidate();
    }

    /**
     * Does not invalidate, so the view keeps its old drawing until something else triggers a
     * redraw.
     */
    public void setLinesData(List<WordLine> mLinesData) {
        this.mLinesData = mLinesData;
    }
}
