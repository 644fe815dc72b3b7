/*
 * Draws rows of words (WordLine lists of Word items) onto a canvas and lets the user tap a word,
 * long-press a word to start a selection, then drag handles at either end to grow or shrink it.
 * Each onDraw pass paints every row's highlights, boxes and text. In the same pass it stores each
 * word's four corner points, and detectPressWord, the handle checks and getSelectData all read
 * those points, so hit testing always uses the layout from the latest draw. Touch handling changes
 * Mode and records press or tap points, and the next draw turns them into a word range in
 * mSelectLines. Results go out through EventListener.onEvent, whose x argument is either a word
 * coordinate or a negative code, together with words filtered from mSelectLines by wordType.
 */
package cn.li4.zhentibanlv.examview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode, the press and click points, and mFirstSelectWord and mLastSelectWord are shared between
 * the touch callbacks and onDraw. Touch code mostly sets them and calls invalidate, and the draw
 * pass then acts on them.
 */
public class TextSelectView extends View {

    // 概念解释：roundedRect用圆等比例缩放 左圆x，右宽x，上y，下高y 圆xy半径大小
    // 坐标体系，都是原点在左上角，右和下是增加的

    List<WordLine> mLinesData = new ArrayList<>();
    /**
     * The one list that every getSelectWords variant clears and refills, so a list handed to a
     * listener changes its contents on the next call to any of them.
     */
    private List<Word> selectWords = new ArrayList<>();

    public interface EventListener{
        /**
         * index is this view's value from setIndex. x is the selection start's left edge, or a
         * code (-1 cleared, -2 word tap, -3 type 3 tap, -4 type 20 tap) with the other floats then
         * 0. y and y1 are the first word's top and bottom, and width is half of its width.
         */
        void onEvent(int index, float x, float y, float y1, float width, List<Word> words);
    }

    /**
     * Asked only by the long-click listener; returning false there stops a long press from
     * starting a selection, while taps and drags go on as before.
     */
    public interface CanEventListener{
        boolean canEvent();
    }

    private Context mContext;

    /**
     * Sets the first two highlight ranges, clears the third and fourth to -1, drops any selection
     * mode and pending tap, then redraws. drawLineText paints words whose sentenceIndex falls in
     * [rsIndex, reIndex] with the right colour and in [fsIndex, feIndex] with the wrong colour.
     */
    public void setSubjectSentencePosition(int rsIndex, int reIndex, int fsIndex,int feIndex) {
        mCurrentMode = Mode.Normal;
        isClick = false;
        mClickX = -1;
        mClickY = -1;
        this.rsIndex = rsIndex;
        this.reIndex = reIndex;

        this.fsIndex = fsIndex;
        this.feIndex = feIndex;

        this.fsIndex1 = -1;
        this.feIndex1 = -1;

        this.fsIndex2 = -1;
        this.feIndex2 = -1;
        invalidate();
    }
    /**
     * Changes only the first range and, unlike setSubjectSentencePosition, leaves the other three
     * ranges as they were.
     */
    public void setSubjectSentencePosition1(int rsIndex, int reIndex) {
        mCurrentMode = Mode.Normal;
        isClick = false;
        mClickX = -1;
        mClickY = -1;
        this.rsIndex = rsIndex;
        this.reIndex = reIndex;
        invalidate();
    }
    /**
     * Changes only the second range, the one painted with mFalsePaint; the other ranges keep their
     * values.
     */
    public void setSubjectSentencePosition2(int fsIndex,int feIndex) {
        mCurrentMode = Mode.Normal;
        isClick = false;
        mClickX = -1;
        mClickY = -1;
        this.fsIndex = fsIndex;
        this.feIndex = feIndex;
        invalidate();
    }
    /**
     * Third range, painted with mRightPaint like the first; the other ranges keep their values.
     */
    public void setSubjectSentencePosition3(int fsIndex1,int feIndex1) {
        mCurrentMode = Mode.Normal;
        isClick = false;
        mClickX = -1;
        mClickY = -1;
        this.fsIndex1 = fsIndex1;
        this.feIndex1 = feIndex1;
        invalidate();
    }
    /**
     * Fourth range, also painted with mRightPaint; the other ranges keep their values.
     */
    public void setSubjectSentencePosition4(int fsIndex2,int feIndex2) {
        mCurrentMode = Mode.Normal;
        isClick = false;
        mClickX = -1;
        mClickY = -1;
        this.fsIndex2 = fsIndex2;
        this.feIndex2 = feIndex2;
        invalidate();
    }

    /**
     * Inclusive sentenceIndex bounds for the four highlight ranges; -1 in all four start indices
     * turns sentence highlighting off in drawLineText.
     */
    private int rsIndex=-1;
    private int reIndex=-1;
    private int fsIndex=-1;
    private int feIndex=-1;

    private int fsIndex1=-1;
    private int feIndex1=-1;
    private int fsIndex2=-1;
    private int feIndex2=-1;

    /**
     * Only stored, with no redraw; on the next draw it paints plain words in mPointPaint when no
     * isPoint or isGn colour applies.
     */
    public void setIsActiveListen(boolean isActiveListen) {
        this.mIsActiveListen = isActiveListen;
    }

    /**
     * When false, drawLineText skips the isYf and isNote backgrounds, the isExMark type 3 circles
     * and their number text, and the point, green and collect styles.
     */
    private boolean isExMark=true;

    public void setExMark(boolean exMark) {
        isExMark = exMark;
    }

    /**
     * Flag icon drawn for type 20 words, decoded once in init; src covers the whole bitmap, so
     * drawBitmap scales all of it into each target rectangle.
     */
    private Bitmap bitmapFlag;
    private Rect src;

    /**
     * This setter and the next two only store the value; call invalidate or refresh afterwards for
     * the change to show.
     */
    public void setChapterType(int chapterType) {
        this.mChapterType = chapterType;
    }
    public void setNoteType(int noteType) {
        this.mNoteType = noteType;
    }
    /**
     * When false, onTouchEvent passes every event straight to View and the long-click listener
     * does nothing.
     */
    public void setEvent(boolean event) {
        isEvent = event;
    }
    public void setChapterMode(int chapterMode) {
        this.mChapterMode = chapterMode;
    }

    private EventListener eventListener;
    private CanEventListener canEventListener;
    /**
     * Passed back unchanged as the first argument of every onEvent call, so one listener can tell
     * several views apart.
     */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only swaps the list. Words in it get corner positions on the next draw, and hit testing
     * reads those positions, so a draw must happen before touches reach the new rows.
     */
    public void setLinesData(List<WordLine> lines) {
        this.mLinesData = lines;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }
    public void setCanEventListener(CanEventListener canEventListener) {
        this.canEventListener = canEventListener;
    }

    /**
     * Ends any selection or handle drag and drops a pending tap before redrawing;
     * mFirstSelectWord, mLastSelectWord and mSelectLines keep their old contents.
     */
    public void refresh() {
        mCurrentMode = Mode.Normal;
        isClick = false;
        mClickX = -1;
        mClickY = -1;

        invalidate();
    }

    /** 画笔 **/
    private Paint mPaint = null;
    /**
     * Draws the numbers in type 22 boxes and the labels on type 20 flags at 12sp.
     */
    private Paint mFlagNumPaint = null;
    /**
     * Blue text for isPoint words, and for plain words while mIsActiveListen is on.
     */
    private Paint mPointPaint = null;
    private Paint mGreenPaint = null;
    private Paint mNotePaint = null;
    private Paint mWringtingYfPaint = null;
    private Paint mRightPaint = null;
    private Paint mFalsePaint = null;

    /**
     * Solid green and red boxes behind type 21 and 22 markers when isRight decides the colour.
     */
    private Paint mRightPaint1 = null;
    private Paint mFalsePaint1 = null;

    /**
     * Yellow box for type 21 and 22 markers whose isAnswer is set.
     */
    private Paint mAnswerPaint = null;
    private Paint mBluePaint = null;

    /**
     * Stroke paints 4 px wide; the collect and mark paints get a dashed path effect set on every
     * use in drawLineText.
     */
    private Paint mCollectPaint = null;
    private Paint mBottomLinePaint = null;
    private Paint mMarkPaint = null;
    private Paint mTextSelectPaint = null;
    private Paint mBorderPointPaint = null;

    /**
     * Outline circle and dark text used for type 3 numbers outside the filled style.
     */
    private Paint mNumPaint = null;
    private Paint mNumTextPaint = null;

    //词汇选中背景
    private final int mTextSelectColor = Color.parseColor("#77B4DBFF");
    //注释背景
    private final int mTextNoteColor = Color.parseColor("#FFEFB6");
    //语法背景
    private final int mTextYfColor = Color.parseColor("#D9FFEA");
    //正确背景
    private final int mTextRightColor = Color.parseColor("#D8F8E6");
    //错误背景
    private final int mTextFalseColor = Color.parseColor("#FFE1E5");
    //正确背景
    private final int mTextRightColor1 = Color.parseColor("#58D58F");
    //正确文字
    private final  int mTextRightColor2=Color.parseColor("#21AC5E");
    //错误背景
    private final int mTextFalseColor1 = Color.parseColor("#FF6E7F");
    //答案背景
    private final  int mTextAnswerColor= Color.parseColor("#FFDA5B");

    private final  int mTextBlueColor= Color.parseColor("#3E89FA");

    //底部线条颜色
    private final int mBottomLineColor = Color.parseColor("#272625");
    //两边指示点颜色
    private final int mBorderPointColor = Color.parseColor("#3E89FA");

    /** X轴正方向为起点，触摸点位置（相对于当前View而言） **/
    private float mTouchX = 0;
    private float mTouchY = 0;

    /**
     * Position of the current press, -1 when none; release() resets both after every ACTION_UP,
     * and the long-click listener and drawPressSelectText test these values to know whether a
     * finger is still down.
     */
    private float mDownX =-1;
    private float mDownY =-1;

    /**
     * Where the last quick tap ended; set only when the tap happened in Normal mode and read by
     * drawClickText on the next draw.
     */
    private float mClickX=-1;
    private float mClickY=-1;
    /** 表示不同的模式 1.默认模式 2. 触摸选中文字 3.拖动选中起点 4.拖动选中终点 **/
    private enum Mode {
        /**
         * PressSelectText holds a one-word selection from a long press; the two move modes say
         * which end is being dragged and are set only by checkIfTrySelectMove.
         */
        Normal, PressSelectText, SelectMoveForward, SelectMoveBack
    }

    /** 默认为正常的模式 **/
    private Mode mCurrentMode = Mode.Normal;

    /** 选中部分文字的路径对象（之后根据此路径绘制矩形） **/
    private Path mSelectTextPath = new Path();

    /**
     * Ends of the current selection in reading order. During a drag each end may only move within
     * the region that canMoveForward or canMoveBack allows, which lies on its own side of the
     * other end.
     */
    private Word mFirstSelectWord = null;
    private Word mLastSelectWord = null;

    /** 左右两个光标的半径 **/
    private float mBorderPointRadius = 8;

    /**
     * Extra pixels between rows; each row advances mLineYPosition by mTextHeight plus this value.
     */
    private int mLinePadding = 15;

    /** 绘制文字时的y坐标 **/
    private float mLineYPosition = 0;

    /** 每行文字的高度 **/
    private float mTextHeight = 0;

    /**
     * Display switches read by drawLineText; setCollectWordShow and setMarkWordShow make the
     * collect and mark underlines exclusive.
     */
    private boolean isPointWordShow = true;
    private boolean isCollectWordShow = true;
    private boolean isMarkWordShow = false;

    /** 章节模式 **/
    private int mChapterMode = 1;

    /** 章节类型 **/
    private int mChapterType = 1;

    /** 笔记类型，默认 -1 **/
    private int mNoteType = -1;

    private boolean isEvent=true;

    private boolean mIsActiveListen=false;

    public void setIsPointWordShow(boolean isShow) {
        this.isPointWordShow = isShow;
        invalidate();
    }

    public void setCollectWordShow() {
        this.isCollectWordShow = true;
        this.isMarkWordShow = false;
        invalidate();
    }

    public void setMarkWordShow() {
        this.isCollectWordShow = false;
        this.isMarkWordShow = true;
        invalidate();
    }

    /**
     * Words of mSelectLines except types 3, 20, 21 and 22, in selection order; sent with the code
     * -1, drag and long-press notifications.
     */
    public List<Word> getSelectWords() {
        selectWords.clear();

        for(WordLine wordLine:mSelectLines) {
            if(wordLine.wordsData != null && wordLine.wordsData.size() > 0) {
                for(Word word : wordLine.wordsData) {
                    if(word.wordType != 3 && word.wordType != 20 && word.wordType != 21&&word.wordType != 22) {
                        selectWords.add(word);
                    }
                }
            }
        }

        return selectWords;
    }
    /**
     * Only the type 3 words of mSelectLines, sent with code -3 when such a word is tapped.
     */
    public List<Word> getSelectWords1() {
        selectWords.clear();

        for(WordLine wordLine:mSelectLines) {
            if(wordLine.wordsData != null && wordLine.wordsData.size() > 0) {
                for(Word word : wordLine.wordsData) {
                    if(word.wordType == 3) {
                        selectWords.add(word);
                    }
                }
            }
        }

        return selectWords;
    }
    /**
     * Only the type 20 words of mSelectLines, sent with code -4.
     */
    public List<Word> getSelectWords2() {
        selectWords.clear();

        for(WordLine wordLine:mSelectLines) {
            if(wordLine.wordsData != null && wordLine.wordsData.size() > 0) {
                for(Word word : wordLine.wordsData) {
                    if(word.wordType == 20) {
                        selectWords.add(word);
                    }
                }
            }
        }

        return selectWords;
    }
    /**
     * Excludes only types 3 and 20, so unlike getSelectWords it keeps type 21 and 22 markers; sent
     * with code -2.
     */
    public List<Word> getSelectWords3() {
        selectWords.clear();

        for(WordLine wordLine:mSelectLines) {
            if(wordLine.wordsData != null && wordLine.wordsData.size() > 0) {
                for(Word word : wordLine.wordsData) {
                    if(word.wordType!=3&&word.wordType!=20) {
                        selectWords.add(word);
                    }
                }
            }
        }

        return selectWords;
    }


    /**
     * When true, a long press never starts a selection; taps are still resolved by drawClickText.
     */
    public void setOnlySearchWord(boolean onlySearchWord) {
        isOnlySearchWord = onlySearchWord;
    }

    /** 只可以查词，不可以长按选择文字 **/
    private boolean isOnlySearchWord=false;

    /**
     * Text size in dp for the main text paints, read from CommentAppUtil in init.
     */
    private int fontSize=15;

    public TextSelectView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public TextSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public TextSelectView(Context context, AttributeSet attrs, int defaultAttr) {
        super(context, attrs, defaultAttr);
        mContext=context;
        init();
    }

    /**
     * Builds every paint once per view; the draw pass only reads them, apart from the dashed path
     * effect set on the collect and mark paints. Registering the long-click listener here also
     * makes the view long-clickable, so View's own handling, reached through super.onTouchEvent,
     * times the long press.
     */
    private void init() {
        fontSize = CommentAppUtil.fontSize(mContext);
        bitmapFlag = BitmapFactory.decodeResource(getResources(),  R.drawable.icon_flag);
        src = new Rect(0, 0, bitmapFlag.getWidth(), bitmapFlag.getHeight());

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DensityUtil.dpToPx(getContext(), fontSize));


        mFlagNumPaint = new Paint();
        mFlagNumPaint.setAntiAlias(true);
        mFlagNumPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));


        mNumPaint = new Paint();
        mNumPaint.setAntiAlias(true);
        mNumPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
        mNumPaint.setColor(Color.parseColor("#1E1E1E"));
        mNumPaint.setStyle(Paint.Style.STROKE);


        mNumTextPaint = new Paint();
        mNumTextPaint.setAntiAlias(true);
        mNumTextPaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
        mNumTextPaint.setColor(Color.parseColor("#1E1E1E"));


        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setTextSize(DensityUtil.dpToPx(getContext(), fontSize));
        mPointPaint.setColor(mTextBlueColor);

        mGreenPaint = new Paint();
        mGreenPaint.setAntiAlias(true);
        mGreenPaint.setTextSize(DensityUtil.dpToPx(getContext(), fontSize));
        mGreenPaint.setColor(mTextRightColor2);


        mBluePaint = new Paint();
        mBluePaint.setAntiAlias(true);
        mBluePaint.setTextSize(DensityUtil.sp2px(getContext(), 12));
        mBluePaint.setColor(mTextBlueColor);

        mTextSelectPaint = new Paint();
        mTextSelectPaint.setAntiAlias(true);
        mTextSelectPaint.setTextSize(19);
        mTextSelectPaint.setColor(mTextSelectColor);

        mNotePaint = new Paint();
        mNotePaint.setAntiAlias(true);
        mNotePaint.setTextSize(19);
        mNotePaint.setColor(mTextNoteColor);

        mWringtingYfPaint = new Paint();
        mWringtingYfPaint.setAntiAlias(true);
        mWringtingYfPaint.setTextSize(19);
        mWringtingYfPaint.setColor(mTextYfColor);

        mRightPaint = new Paint();
        mRightPaint.setAntiAlias(true);
        mRightPaint.setTextSize(19);
        mRightPaint.setColor(mTextRightColor);

        mFalsePaint = new Paint();
        mFalsePaint.setAntiAlias(true);
        mFalsePaint.setTextSize(19);
        mFalsePaint.setColor(mTextFalseColor);

        mRightPaint1 = new Paint();
        mRightPaint1.setAntiAlias(true);
        mRightPaint1.setTextSize(19);
        mRightPaint1.setColor(mTextRightColor1);

        mFalsePaint1 = new Paint();
        mFalsePaint1.setAntiAlias(true);
        mFalsePaint1.setTextSize(19);
        mFalsePaint1.setColor(mTextFalseColor1);

        mAnswerPaint = new Paint();
        mAnswerPaint.setAntiAlias(true);
        mAnswerPaint.setTextSize(19);
        mAnswerPaint.setColor(mTextAnswerColor);

        mCollectPaint = new Paint();
        mCollectPaint.setStyle(Paint.Style.STROKE);;
        mCollectPaint.setAntiAlias(true);
        mCollectPaint.setStrokeWidth(4);
        mCollectPaint.setColor(mTextBlueColor);

        mBottomLinePaint = new Paint();
        mBottomLinePaint.setStyle(Paint.Style.STROKE);;
        mBottomLinePaint.setAntiAlias(true);
        mBottomLinePaint.setStrokeWidth(4);
        mBottomLinePaint.setColor(mBottomLineColor);

        mMarkPaint = new Paint();
        mMarkPaint.setStyle(Paint.Style.STROKE);;
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setStrokeWidth(4);
        mMarkPaint.setColor(Color.RED);

        mBorderPointPaint = new Paint();
        mBorderPointPaint.setAntiAlias(true);
        mBorderPointPaint.setTextSize(19);
        mBorderPointPaint.setStrokeWidth(2);
        mBorderPointPaint.setColor(mBorderPointColor);

        mTextHeight = mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent;
        // Overrides the font-metrics value just computed, so row height and hit boxes are 20dp
        // whatever fontSize is; at density 2 that is 40 px, and with mLinePadding rows start every
        // 55 px.
        mTextHeight = DensityUtil.dpToPx(mContext, 20);

        setOnLongClickListener(mLongClickListener);
    }

    /**
     * Fires from View's long-press timer while the finger is still down, so mDownX and mDownY
     * still hold the press point. It only switches to PressSelectText and requests a redraw;
     * drawPressSelectText then picks the word and notifies. Returning false means the long click
     * is not reported as handled.
     */
    private OnLongClickListener mLongClickListener=new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (canEventListener != null) {
                if(!canEventListener.canEvent()) {
                    return false;
                }
            }
            if (isEvent) {
                // The > 0 test treats the -1 set by release() as no press, so a long click
                // arriving after ACTION_UP does nothing.
                if (mCurrentMode == Mode.Normal && mDownX > 0 && mDownY > 0) {
                    if (!isOnlySearchWord) {
                        Word word = detectPressWord(mDownX, mDownY);
                        if (word != null) {
                            // Type 3, 20 and 21 words cannot start a selection, while a type 22
                            // word can.
                            if(word.wordType != 3&&word.wordType != 20&&word.wordType != 21) {
                                mCurrentMode = Mode.PressSelectText;
                                postInvalidate();
                            }
                        }
                    }
                }

            }

            return false;
        }

    };

    /**
     * When true every row starts wordWidth pixels from the left, both for drawing and for the
     * stored corner points.
     */
    public boolean isGravityRight=false;

    public int wordWidth=0;

    /**
     * Time of ACTION_DOWN in ms, or -1 once the finger moves more than 10 px, which stops
     * ACTION_UP from treating the gesture as a tap.
     */
    long mDownTime=0;

    /**
     * Set by a quick tap in Normal mode and read once by onDraw; it is cleared at the start of
     * every touch event and right after drawClickText runs.
     */
    private boolean isClick=false;

    /**
     * Always returns View's own result so its long-press timing keeps working. The branches below
     * only update state and notify the listener, and they expect eventListener to be set, since
     * these calls do not check it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEvent) {
            return super.onTouchEvent(event);
        }

        mTouchX = event.getX();
        mTouchY = event.getY();
        isClick=false;

        LogUtil.log(mCurrentMode+"");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                mDownX = mTouchX;
                mDownY = mTouchY;
                // While a selection exists the parent must not take the gesture, since the drag
                // may be a handle move; a press away from both handles ends the selection and
                // sends code -1.
                if(mCurrentMode != Mode.Normal) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!checkIfTrySelectMove(mDownX, mDownY)) {
                        mCurrentMode = Mode.Normal;
                        invalidate();
                        eventListener.onEvent(index, (float) -1, (float) 0, (float) 0, (float) 0,getSelectWords());
                    }
                }else {
                    // Every press in Normal mode sends code -1 and lets the parent intercept
                    // again, for example to scroll.
                    eventListener.onEvent(index, (float) -1, (float) 0, (float) 0, (float) 0,getSelectWords());
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move event also sends code -1; the selection position is only sent on
                // ACTION_UP.
                eventListener.onEvent(index, (float) -1, (float) 0, (float) 0, (float) 0,getSelectWords());
                // 10 px in either axis marks the gesture as a drag; e.g. a press at (100,200) that
                // moves to (100,215) sets mDownTime to -1.
                if (Math.abs(event.getX()-mDownX)>10||Math.abs(event.getY()-mDownY)>10) {
                    mDownTime=-1;
                }

                if (mCurrentMode == Mode.SelectMoveForward) {
                    // The start handle may only land above the last word's row, or in that row
                    // left of its right edge, so it cannot pass the end.
                    if(canMoveForward(event.getX(), event.getY())) {
                        Word firstSelectWord = detectPressWord(event.getX(), event.getY());
                        if (firstSelectWord != null) {
                            // Marker words of types 3, 20, 21 and 22 are skipped, so the start
                            // stays on the word it was on before.
                            if(firstSelectWord.wordType == 3 || firstSelectWord.wordType == 20
                                    || firstSelectWord.wordType == 21||firstSelectWord.wordType == 22
                            ) {
                                break;
                            }

                            mFirstSelectWord = firstSelectWord;
                            LogUtil.log(mFirstSelectWord.text+" "+mFirstSelectWord.bottomLeftPosition.x+" "+mFirstSelectWord.topLeftPosition.x);
                            invalidate();
                        }else {
                            Log.e("firstSelectWord", "firstSelectWord is null");
                        }
                    }else {
                        Log.e("is canMoveForward", "canMoveForward");
                    }
                } else if (mCurrentMode == Mode.SelectMoveBack) {
                    // The end handle is limited to the first word's row right of its left edge and
                    // to everything below it; no type filter applies here.
                    if(canMoveBack(event.getX(), event.getY())) {
                        Word lastSelectWord = detectPressWord(event.getX(), event.getY());
                        if (lastSelectWord != null) {
                            mLastSelectWord = lastSelectWord;

                            LogUtil.log(mLastSelectWord.text+" "+mLastSelectWord.bottomLeftPosition.x+" "+mLastSelectWord.topLeftPosition.x);
                            invalidate();
                        }else {
                            Log.e("is lastSelectWord", "lastSelectWord is null");
                        }
                    }else {
                        Log.e("is canMoveBack", "not canMoveBack");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                 long time = System.currentTimeMillis();
                 // A release within 200 ms of a press that never moved far counts as a tap; e.g.
                 // down at 1000 ms and up at 1150 ms is a tap, up at 1300 ms is not. In Normal
                 // mode the tap records its point for drawClickText; in any selection mode it just
                 // ends the selection.
                 if(mDownTime>0&&time- mDownTime < 200){
                    if (mCurrentMode == Mode.Normal) {
                        isClick = true;
                        mClickX = mTouchX;
                        mClickY = mTouchY;
                    }else {
                        mClickX = -1;
                        mClickY = -1;
                    }

                    mCurrentMode = Mode.Normal;

                    invalidate();

                }else {
                    // Slower releases after a long press or a handle drag report the selection
                    // start and its words; the null checks skip this when nothing was ever
                    // selected.
                    if(mCurrentMode != Mode.Normal&&mFirstSelectWord!=null&&mFirstSelectWord.topLeftPosition!=null&&mFirstSelectWord.bottomLeftPosition!=null) {
                        eventListener.onEvent(index,mFirstSelectWord.topLeftPosition.x, (float) mFirstSelectWord.topLeftPosition.y,(float)  mFirstSelectWord.bottomLeftPosition.y,mFirstSelectWord.width / 2,getSelectWords());
                    }
                }
                // Clearing the press point here is what makes drawPressSelectText fall back to
                // mFirstSelectWord on later draws.
                release();
                break;
        }

        return super.onTouchEvent(event);
    }


    /**
     * Only called in SelectMoveBack, which checkIfTrySelectMove sets only after finding both ends
     * non-null. The polygon runs from the first word's top-left to the right edge, down to the
     * view bottom, left to x 0, up to the word's bottom and back. E.g. with the top-left at
     * (120,40), bottom at y 80 and a 400×600 view, (50,100) is inside, while (50,60) and (110,60)
     * are outside.
     */
    private boolean canMoveBack(float x, float y) {
        Path path = new Path();
        path.moveTo(mFirstSelectWord.topLeftPosition.x, mFirstSelectWord.topLeftPosition.y);
        path.lineTo(getWidth(), mFirstSelectWord.topLeftPosition.y);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0, getHeight());
        path.lineTo(0, mFirstSelectWord.bottomLeftPosition.y);
        path.lineTo(mFirstSelectWord.bottomLeftPosition.x, mFirstSelectWord.bottomLeftPosition.y);
        path.lineTo(mFirstSelectWord.topLeftPosition.x, mFirstSelectWord.topLeftPosition.y);

        Region region =computeRegion(path);

        return region.contains((int) x, (int) y);
    }

    /**
     * Mirror of canMoveBack for the start handle: the polygon covers everything above the last
     * word's top edge, plus that word's row up to its right edge. E.g. with a right edge at 200
     * and a row from 40 to 80, (180,60) and (300,20) are inside and (300,60) is outside.
     */
    private boolean canMoveForward(float x, float y) {
        Path path = new Path();
        path.moveTo(mLastSelectWord.topRightPosition.x, mLastSelectWord.topRightPosition.y);
        path.lineTo(getWidth(), mLastSelectWord.topRightPosition.y);
        path.lineTo(getWidth(), 0);
        path.lineTo(0, 0);
        path.lineTo(0, mLastSelectWord.bottomRightPosition.y);
        path.lineTo(mLastSelectWord.bottomRightPosition.x, mLastSelectWord.bottomRightPosition.y);
        path.lineTo(mLastSelectWord.topRightPosition.x, mLastSelectWord.topRightPosition.y);
        Region region =computeRegion(path);
        return region.contains((int) x, (int) y);
    }

    private void release() {
        mDownX = -1;
        mDownY = -1;
    }

    /**
     * Turns a press near either handle into a drag. A band 40 px wide around the start's left
     * edge, spanning the first word's height plus 20 px above and below, selects
     * SelectMoveForward, and the same band around the end's right edge selects SelectMoveBack. The
     * start is tested first, so where bands overlap it wins: a single word from x 100 to 130 gives
     * bands 80–120 and 110–150, and a press at x 115 moves the start.
     */
    private boolean checkIfTrySelectMove(float x, float y) {
        if(mFirstSelectWord != null && mLastSelectWord != null) {
            float pressSpace = 20;  //手指按压距离
            float leftBeginX = mFirstSelectWord.topLeftPosition.x - pressSpace;
            float rightBeginX = mFirstSelectWord.topLeftPosition.x + pressSpace;
            float startBeginTopY = mFirstSelectWord.topLeftPosition.y - pressSpace;
            float startBeginBottomY = mFirstSelectWord.bottomLeftPosition.y + pressSpace;

            float leftEndX = mLastSelectWord.bottomRightPosition.x - pressSpace;
            float rightEndX = mLastSelectWord.bottomRightPosition.x + pressSpace;
            float endBeginTopY = mLastSelectWord.topRightPosition.y - pressSpace;
            float endBeginBottomY = mLastSelectWord.bottomRightPosition.y + pressSpace;

            if(x >= leftBeginX && x <= rightBeginX && y >= startBeginTopY && y <= startBeginBottomY) {
                mCurrentMode = Mode.SelectMoveForward;
                return true;
            }

            if (x >= leftEndX && x <= rightEndX && y >= endBeginTopY && y <= endBeginBottomY) {
                mCurrentMode = Mode.SelectMoveBack;
                return true;
            }
        }

        // With no selection, or a press outside both bands, the mode is left unchanged for the
        // caller to reset.
        return false;
    }

    /**
     * Converts a path to a Region by clipping it with its own bounds truncated to ints; Region
     * works in whole pixels, so callers test contains with truncated touch coordinates.
     */
    private Region computeRegion(Path path) {
        Region region = new Region();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        region.setPath(path, new Region((int)bounds.left,(int) bounds.top,(int) bounds.right,(int)bounds.bottom));

        return region;
    }

    /**
     * Keeps View's default size; nothing here counts the rows, so the layout has to give room for
     * every row at mTextHeight plus mLinePadding each.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Each draw restarts the row cursor at mTextHeight, so the first baseline sits one row height
     * down, and recomputes every word's corners before the selection or tap overlay, which
     * therefore hit-tests against this frame's layout. isClick is cleared after one use, so later
     * redraws do not repeat the tap.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLineYPosition = mTextHeight;
        for(WordLine line:mLinesData) {
            drawLineText(line, canvas);
        }

        if(mCurrentMode != Mode.Normal) {
            drawSelectText(canvas);
        } else if(mCurrentMode == Mode.Normal && isClick) {
            drawClickText(canvas);
            isClick = false;
        }
    }

    /**
     * Both move modes draw the same way; only touch handling tells them apart.
     */
    private void drawSelectText(Canvas canvas) {
        if(mCurrentMode == Mode.PressSelectText) {
            drawPressSelectText(canvas);
        } else if (mCurrentMode == Mode.SelectMoveForward) {
            drawMoveSelectText(canvas);
        } else if (mCurrentMode == Mode.SelectMoveBack) {
            drawMoveSelectText(canvas);
        }
    }

    /**
     * Rebuilds mSelectLines from the two ends on every draw, so dragging a handle only needs to
     * update one end and invalidate.
     */
    private void drawMoveSelectText(Canvas canvas) {
        if(mFirstSelectWord != null && mLastSelectWord != null) {
            /** 获取选中区域的全部数据 **/
            getSelectData();
            /** 绘制矩形部分 **/
            drawSelectLines(canvas);

            /** 绘制两端坐标 **/
            drawBorderPoint(canvas);
        }
    }

    private List<WordLine> mSelectLines = new ArrayList<>();

    private void drawSelectLines(Canvas canvas) {
        drawOvalSelectLinesBg(canvas);
    }

    /** 为选中区域的每个单词绘制背景矩形 **/
    private void drawOvalSelectLinesBg(Canvas canvas) {
        // Each selected word gets its own rectangle from its stored top-left to its bottom-right;
        // marker types 3, 20, 21 and 22 and isGn words stay unfilled, though they remain in
        // mSelectLines.
        for(WordLine wordLine:mSelectLines) {
            if(wordLine.wordsData != null && wordLine.wordsData.size() > 0) {
                for(Word word : wordLine.wordsData) {
                    if(word.wordType != 3&&word.wordType != 20&&word.wordType != 21&&word.wordType != 22&&!word.isGn) {
                        canvas.drawRect(new RectF( word.topLeftPosition.x ,word.topLeftPosition.y ,
                                word.topRightPosition.x, word.bottomRightPosition.y),mTextSelectPaint);
                    }
                }
            }
        }
    }

    /**
     * Walks rows in order, comparing Word.index: words before mFirstSelectWord are skipped, then
     * every word up to and including mLastSelectWord is collected. Each visited row adds one
     * WordLine, an empty one for rows before the start, and the walk stops after the row holding
     * the end. E.g. a start at row 0's third word and an end at row 1's second word give row 0's
     * words from the third on, then row 1's first two.
     */
    private void getSelectData() {
        mSelectLines.clear();

        boolean find_first = false;
        boolean find_second = false;
        for(WordLine wordLine:mLinesData) {

            WordLine selectWordLine = new WordLine();
            selectWordLine.wordsData = new ArrayList<>();

            for(Word word : wordLine.wordsData) {
                if(!find_first) {
                    if(word.index == mFirstSelectWord.index) {
                        selectWordLine.wordsData.add(word);

                        find_first = true;
                        // A one-word selection ends on the same word, so the row is closed at
                        // once.
                        if(word.index == mLastSelectWord.index) {
                            find_second = true;

                            break;
                        }
                        continue;
                    }
                } else {
                    if(word.index != mLastSelectWord.index) {
                        selectWordLine.wordsData.add(word);
                        continue;
                    } else {
                        if(!selectWordLine.wordsData.contains(word)) {
                            selectWordLine.wordsData.add(word);
                        }

                        find_second = true;
                        break;
                    }

                }
            }

            mSelectLines.add(selectWordLine);

            LogUtil.log(mSelectLines.toString());

            if(find_first && find_second) {
                break;
            }
        }
    }

    /** 用户长按选择文字后，绘制选中的部分 **/
    private void drawPressSelectText(Canvas canvas) {
        // Runs on every draw while in PressSelectText. It resets both ends to the word under the
        // down point, or keeps the selected word once the down point is cleared, and notifies the
        // listener each time.
        Word currentWord = (mDownX < 0 && mDownY < 0) ? mFirstSelectWord : detectPressWord(mDownX, mDownY);

        if(currentWord != null) {

            // isGn words cannot hold a long-press selection; the draw returns before changing
            // anything.
            if (currentWord.isGn) {
                return;
            }

            // Start and end become the same word, which the handles and any later drag build on.
            mLastSelectWord = currentWord;
            mFirstSelectWord = currentWord;

            // The path is left open; drawPath with a fill paint closes it and fills the word's
            // rectangle.
            mSelectTextPath.reset();
            mSelectTextPath.moveTo(currentWord.topLeftPosition.x, currentWord.topLeftPosition.y);
            mSelectTextPath.lineTo(currentWord.topRightPosition.x, currentWord.topRightPosition.y);
            mSelectTextPath.lineTo(currentWord.bottomRightPosition.x, currentWord.bottomRightPosition.y);
            mSelectTextPath.lineTo(currentWord.bottomLeftPosition.x, currentWord.bottomLeftPosition.y);
            canvas.drawPath(mSelectTextPath, mTextSelectPaint);

            /** 绘制两端坐标 **/
            drawBorderPoint(canvas);

            // mSelectLines is replaced by a single line holding this word, so getSelectWords
            // returns just it.
            mSelectLines.clear();

            WordLine word = new WordLine();
            word.wordsData.add(currentWord);
            mSelectLines.add(word);
            // Unlike the ACTION_UP report, this runs on every redraw in PressSelectText, so the
            // listener may receive the same word many times.
            if(eventListener != null) {
                eventListener.onEvent(index,mFirstSelectWord.topLeftPosition.x, (float) mFirstSelectWord.topLeftPosition.y,(float)  mFirstSelectWord.bottomLeftPosition.y,mFirstSelectWord.width / 2,getSelectWords());
            }
        }
    }

    /**
     * Resolves a recorded tap by wordType: type 20 sends -4, type 3 sends -3, and other words send
     * -2 after the filters below. Each case makes the tapped word both ends of the selection and
     * replaces mSelectLines with it. A tap on no word, or on a word a filter rejects, sends
     * nothing and leaves the previous ends in place.
     */
    private void drawClickText(Canvas canvas) {
        Word currentWord = detectPressWord(mClickX, mClickY);

        if(currentWord != null&&currentWord.wordType==20) {

            mLastSelectWord = currentWord;
            mFirstSelectWord = currentWord;

            mSelectLines.clear();

            WordLine word = new WordLine();
            word.wordsData.add(currentWord);
            mSelectLines.add(word);

            eventListener.onEvent(index,-4,0,0,0,getSelectWords2());

        }else if(currentWord != null && currentWord.wordType != 3) {
            // In chapter mode 2 only type 21 and 22 markers answer a tap here, and type 3 taps are
            // ignored further down as well.
            if(mChapterMode == 2 && currentWord.wordType != 21 && currentWord.wordType != 22) {
                return;
            }

            if (currentWord.isGn) {
                return;
            }

            // Ordinary words need at least one ASCII letter, so a tap on "42" or "," is ignored
            // while "word," is kept.
            if (currentWord.wordType != 21 && currentWord.wordType != 22 && !isEnglishPhrase(currentWord.text)) {
                return;
            }

            mLastSelectWord = currentWord;
            mFirstSelectWord = currentWord;

            // Type 21 and 22 markers already have their own boxes, so only ordinary words get the
            // selection fill.
            if (!(mFirstSelectWord.wordType == 21||mFirstSelectWord.wordType == 22)) {
                mSelectTextPath.reset();
                mSelectTextPath.moveTo(currentWord.topLeftPosition.x, currentWord.topLeftPosition.y);
                mSelectTextPath.lineTo(currentWord.topRightPosition.x, currentWord.topRightPosition.y);
                mSelectTextPath.lineTo(currentWord.bottomRightPosition.x, currentWord.bottomRightPosition.y);
                mSelectTextPath.lineTo(currentWord.bottomLeftPosition.x, currentWord.bottomLeftPosition.y);
                canvas.drawPath(mSelectTextPath, mTextSelectPaint);
            }

            mSelectLines.clear();

            WordLine word = new WordLine();
            word.wordsData.add(currentWord);
            mSelectLines.add(word);

            eventListener.onEvent(index, (float) -2,0,0,0,getSelectWords3());
        } else if (currentWord != null && currentWord.wordType == 3) {
            if(mChapterMode == 2) {
                return;
            }

            mLastSelectWord = currentWord;
            mFirstSelectWord = currentWord;

            mSelectLines.clear();

            WordLine word = new WordLine();
            word.wordsData.add(currentWord);
            mSelectLines.add(word);

            eventListener.onEvent(index, (float) -3, (float) 0, (float) 0, (float) 0,getSelectWords1());
        }
    }

    /**
     * True when text holds at least one ASCII letter anywhere, and false for null. Because . does
     * not match line terminators, text containing a line break never matches.
     */
    public boolean isEnglishPhrase(String text) {
        if(text != null) {
            String regex = ".*[A-Za-z].*";
            return text.matches(regex);
        }

        return false;
    }

    /** 绘制选中区域两端的小球 **/
    private void drawBorderPoint(Canvas canvas) {
        if(mFirstSelectWord != null && mLastSelectWord != null) {
            drawPoint(canvas);
        }
    }

    /**
     * The start handle is a circle 5 px above the first word's top-left corner, with a line down
     * its left edge. The end handle is a circle 5 px below the last word's bottom-right corner,
     * with a line up its right edge. These are the spots checkIfTrySelectMove tests with its 20 px
     * margin.
     */
    private void drawPoint(Canvas canvas) {
        // 左侧指示球
        canvas.drawCircle(mFirstSelectWord.topLeftPosition.x - 0, mFirstSelectWord.topLeftPosition.y - 5, mBorderPointRadius, mBorderPointPaint);

        // 右侧指示球
        canvas.drawCircle(mLastSelectWord.bottomRightPosition.x + 0, mLastSelectWord.bottomRightPosition.y + 5, mBorderPointRadius, mBorderPointPaint);

        // 左侧线条
        canvas.drawLine(mFirstSelectWord.topLeftPosition.x - 0, mFirstSelectWord.topLeftPosition.y - 5, mFirstSelectWord.bottomLeftPosition.x - 0, mFirstSelectWord.bottomLeftPosition.y, mBorderPointPaint);

        // 右侧线条
        canvas.drawLine(mLastSelectWord.bottomRightPosition.x + 0, mLastSelectWord.bottomRightPosition.y + 5, mLastSelectWord.topRightPosition.x + 0, mLastSelectWord.topRightPosition.y, mBorderPointPaint);
    }

    /** 检测用户是否按到了某个字 **/
    private Word detectPressWord(float x, float y) {
        // Scans rows top to bottom. All words of a row share one bottom edge, so the first word
        // whose bottom lies above y ends that row's scan. The top edge is never tested, so a y
        // above the first row still hits it, and an x in a gap of the first qualifying row goes on
        // to the same x in lower rows. E.g. with row bottoms at 48 and 103, y = 70 skips row 0 and
        // tests row 1's words by x.
        for(WordLine wordLine : mLinesData) {
            for(Word word : wordLine.wordsData) {
                if(y <= word.bottomLeftPosition.y) {
                    if(x >= word.bottomLeftPosition.x && x <= word.bottomRightPosition.x) {
                        return word;
                    }
                } else {
                    break;
                }
            }
        }

        return null;
    }

    /** 绘制一行的文字 **/
    private void drawLineText(WordLine line, Canvas canvas) {
        // Y is the left edge of the current word while painting; it starts at 0 or at wordWidth
        // and grows by each word's width, truncated to int.
        int Y = 0;
        if (isGravityRight) {
            Y = wordWidth;
        }

        // pXSize, 20dp in px, sets how far the highlight boxes reach above the baseline.
        int pXSize = DensityUtil.dpToPx(getContext(), 20);

        for (int i = 0; i < line.wordsData.size(); i++) {
            Word word = line.wordsData.get(i);

            // The translation underline sits 15 px under the baseline and is shifted 20 px right
            // of the word.
            if (word.isTranslate) {
                if (word.wordType != 3) {
                    canvas.drawLine(Y + 20, mLineYPosition + 15, Y + word.width + 20, mLineYPosition + 15, mBottomLinePaint);
                }
            }

            if (rsIndex != -1 || fsIndex != -1 || fsIndex1 != -1 || fsIndex2 != -1) {
                // Range highlights run from 5 px left of the word's start to 5 px left of its end,
                // and from half of pXSize above the baseline to 20 px below. A range left at -1 to
                // -1 still matches words whose sentenceIndex is -1.
                if (word.sentenceIndex >= rsIndex && word.sentenceIndex <= reIndex) {
                    canvas.drawRect(new RectF(Y - 5, mLineYPosition - (pXSize / 2), Y + word.width - 5, mLineYPosition + 20), mRightPaint);
                }

                if (word.sentenceIndex >= fsIndex && word.sentenceIndex <= feIndex) {
                    canvas.drawRect(new RectF(Y - 5, mLineYPosition - (pXSize / 2), Y + word.width - 5, mLineYPosition + 20), mFalsePaint);
                }

                if (word.sentenceIndex >= fsIndex1 && word.sentenceIndex <= feIndex1) {
                    canvas.drawRect(new RectF(Y - 5, mLineYPosition - (pXSize / 2), Y + word.width - 5, mLineYPosition + 20), mRightPaint);
                }
                if (word.sentenceIndex >= fsIndex2 && word.sentenceIndex <= feIndex2) {
                    canvas.drawRect(new RectF(Y - 5, mLineYPosition - (pXSize / 2), Y + word.width - 5, mLineYPosition + 20), mRightPaint);
                }
            }

            // Type 21 markers get a 20dp square box starting at Y + 10, with the text centred in
            // it and an underline 15 px under the baseline; e.g. a 40 px box and text 16 px wide
            // start the text at Y + 12 + 10.
            if (word.wordType == 21) {
                int mSize = DensityUtil.dpToPx(getContext(), 20);
                float textWidth = mPaint.measureText(word.text);
                // Boxes appear only for note types 0 and -1; translated markers and chapter modes
                // other than 1 take their colour from isAnswer, and chapter mode 1 from isRight.
                if (mNoteType == 0 || mNoteType == -1) {
                    if (word.isTranslate) {
                        if (word.isAnswer) {
                            // pXSize * 2 / 3 uses integer division; e.g. 40 px puts the box top 26
                            // px above the baseline.
                            canvas.drawRoundRect(Y + 10, mLineYPosition - (pXSize * 2 / 3), Y + mSize + 10, mLineYPosition + 10, 10, 10, mAnswerPaint);
                        } else {
                            canvas.drawRoundRect(Y + 10, mLineYPosition - (pXSize * 2 / 3), Y + mSize + 10, mLineYPosition + 10, 10, 10, mNotePaint);
                        }
                    } else if (mChapterMode == 1) {
                        if (word.isRight) {
                            canvas.drawRoundRect(Y + 10, mLineYPosition - (pXSize * 2 / 3), Y + mSize + 10, mLineYPosition + 10, 10, 10, mRightPaint1);

                        } else {
                            canvas.drawRoundRect(Y + 10, mLineYPosition - (pXSize * 2 / 3), Y + mSize + 10, mLineYPosition + 10, 10, 10, mFalsePaint1);
                        }
                    } else {
                        if (word.isAnswer) {
                            canvas.drawRoundRect(Y + 10, mLineYPosition - (pXSize * 2 / 3), Y + mSize + 10, mLineYPosition + 10, 10, 10, mAnswerPaint);
                        } else {
                            canvas.drawRoundRect(Y + 10, mLineYPosition - (pXSize * 2 / 3), Y + mSize + 10, mLineYPosition + 10, 10, 10, mNotePaint);
                        }
                    }
                }

                canvas.drawText(word.text, Y + (mSize - textWidth) / 2 + 10, mLineYPosition, mPaint);
                canvas.drawLine(Y + 10, mLineYPosition + 15, Y + mSize + 10, mLineYPosition + 15, mBottomLinePaint);
            }

            // Type 22 markers get the same 20dp box, reaching higher (top at baseline - mSize +
            // 10), with no translated case and with smaller mFlagNumPaint text 5 px above the
            // baseline and no underline.
            if (word.wordType == 22) {
                int mSize = DensityUtil.dpToPx(getContext(), 20);
                float textWidth = mFlagNumPaint.measureText(word.text);
                if (mNoteType == 0 || mNoteType == -1) {
                    if (mChapterMode == 1) {
                        if (word.isRight) {
                            canvas.drawRoundRect(Y + 10, mLineYPosition - mSize + 10, Y + mSize + 10, mLineYPosition + 10, 10, 10, mRightPaint1);
                        } else {
                            canvas.drawRoundRect(Y + 10, mLineYPosition - mSize + 10, Y + mSize + 10, mLineYPosition + 10, 10, 10, mFalsePaint1);
                        }
                    } else {
                        if (word.isAnswer) {
                            canvas.drawRoundRect(Y + 10, mLineYPosition - mSize + 10, Y + mSize + 10, mLineYPosition + 10, 10, 10, mAnswerPaint);
                        } else {
                            canvas.drawRoundRect(Y + 10, mLineYPosition - mSize + 10, Y + mSize + 10, mLineYPosition + 10, 10, 10, mNotePaint);
                        }
                    }
                }

                canvas.drawText(word.text, Y + (mSize - textWidth) / 2 + 10, mLineYPosition - 5, mFlagNumPaint);
            }

            // Grammar and note backgrounds end 10 px below the baseline, shorter than the range
            // highlights.
            if (word.isYf && !word.isGn && isExMark) {
                canvas.drawRect(new RectF(Y - 5, mLineYPosition - (pXSize / 2), Y + word.width - 5, mLineYPosition + 10), mWringtingYfPaint);
            }

            if (word.isNote && isExMark) {
                canvas.drawRect(new RectF(Y - 5, mLineYPosition - (pXSize / 2), Y + word.width - 5, mLineYPosition + 10), mNotePaint);
            }

            // With chapter type 2 a type 3 number gets an extra circle of radius 20; note type 0
            // fills it and appends "+" to the text. When isExMark is also true, the next block
            // draws a second circle over it.
            if (word.wordType == 3 && mChapterType == 2) {
                if (mNoteType == 0) {
                    canvas.drawCircle(Y - 10 + (word.width / 2), mLineYPosition - 10, 20, mTextSelectPaint);
                    canvas.drawText(word.text + "+", Y - 11 + (word.width / 2) - (mBluePaint.measureText(word.text) / 2), mLineYPosition, mBluePaint);
                } else {
                    canvas.drawCircle(Y - 10 + (word.width / 2), mLineYPosition - 10, 20, mNumPaint);
                    canvas.drawText(word.text, Y - 11 + (word.width / 2) - (mBluePaint.measureText(word.text) / 2), mLineYPosition, mNumTextPaint);
                }
            }

            // A filled circle of radius 30 in chapter mode 1, otherwise an outline of radius 25;
            // the text is centred by mBluePaint's width even when it is drawn with mNumTextPaint.
            if (word.wordType == 3 && isExMark) {
                if (mChapterMode == 1) {
                    canvas.drawCircle(Y - 10 + (word.width / 2), mLineYPosition - 10, 30, mTextSelectPaint);
                    canvas.drawText(word.text, Y - 11 + (word.width / 2) - (mBluePaint.measureText(word.text) / 2), mLineYPosition, mBluePaint);
                } else {
                    canvas.drawCircle(Y - 10 + (word.width / 2), mLineYPosition - 10, 25, mNumPaint);
                    canvas.drawText(word.text, Y - 11 + (word.width / 2) - (mBluePaint.measureText(word.text) / 2), mLineYPosition, mNumTextPaint);
                }
            } else if (word.wordType != 21 && word.wordType != 22 && word.wordType != 3) {
                // Only one text colour applies, checked in this order: point blue, isGn green,
                // active-listen blue, then the default paint.
                if (word.isPoint && isPointWordShow && mChapterMode == 1 && isExMark) {
                    canvas.drawText(word.text, Y, mLineYPosition, mPointPaint);
                } else if (word.isGn && isExMark) {
                    canvas.drawText(word.text, Y, mLineYPosition, mGreenPaint);
                } else if (mIsActiveListen){
                    canvas.drawText(word.text, Y, mLineYPosition, mPointPaint);
                } else {
                    canvas.drawText(word.text, Y, mLineYPosition, mPaint);
                }
            }

            // Collect and mark underlines are dashed, 10 px on and 10 px off, at 15 and 20 px
            // under the baseline, and stop 10 px short of the word's width.
            if (word.isCollect && isCollectWordShow && mChapterMode == 1 && isExMark) {
                Path path = new Path();
                path.moveTo(Y, mLineYPosition + 15);
                path.lineTo(Y + word.width - 10, mLineYPosition + 15);
                DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 1);
                mCollectPaint.setPathEffect(dashPathEffect);
                canvas.drawPath(path, mCollectPaint);
            }

            if (word.isMark && isMarkWordShow) {
                Path path = new Path();
                path.moveTo(Y, mLineYPosition + 20);
                path.lineTo(Y + word.width - 10, mLineYPosition + 20);
                DashPathEffect dashPathEffect = new DashPathEffect(new float[] {10, 10}, 1);
                mMarkPaint.setPathEffect(dashPathEffect);
                canvas.drawPath(path, mMarkPaint);
            }

            // Type 20 words show the flag bitmap scaled into a box 10 px plus 12dp wide and 24dp
            // minus 10 px tall, labelled pIndex + 1, so pIndex 0 shows 1.
            if (word.wordType == 20) {
                int top = (int) (mLineYPosition - (pXSize / 2));
                int mSize = DensityUtil.dpToPx(getContext(), 12);
                Rect rect = new Rect(Y + 10, top, Y + 10 + 10 + mSize, top + (mSize * 2) - 10);
                canvas.drawBitmap(bitmapFlag, src, rect, mPaint);

                canvas.drawText(String.valueOf(word.pIndex + 1), Y + 22, mLineYPosition + 2, mFlagNumPaint);
            }

            Y = (int) (Y + word.width);
        }

        // A second pass over the same words stores the hit boxes, adding widths as floats from the
        // same starting x; e.g. widths 50.5 and 30 give boxes 0–50 and 50–80 after int truncation.
        float start = 0;
        if(isGravityRight) {
            start = wordWidth;
        }

        // The box bottom is the baseline plus the font descent and the top is mTextHeight above
        // that, so every word in a row shares the same top and bottom, which detectPressWord
        // relies on.
        float baseline = mLineYPosition + mPaint.getFontMetrics().descent;
        for(Word word : line.wordsData) {
            float end = start + word.width;
            word.topLeftPosition = new Point();
            word.topLeftPosition.x = (int) start;
            word.topLeftPosition.y = (int) (baseline - mTextHeight);
            word.bottomLeftPosition = new Point();
            word.bottomLeftPosition.x = (int) start;
            word.bottomLeftPosition.y = (int) baseline;
            word.topRightPosition = new Point();
            word.topRightPosition.x = (int) end;
            word.topRightPosition.y = (int) (baseline - mTextHeight);
            word.bottomRightPosition = new Point();
            word.bottomRightPosition.x = (int) end;
            word.bottomRightPosition.y = (int) baseline;

            start = end;
        }

        // Moves to the next row's baseline; e.g. with mTextHeight 40 and padding 15, baselines
        // fall at 40, 95 and 150.
        mLineYPosition = mLineYPosition + mTextHeight + mLinePadding;
    }
}
