package cn.li4.zhentibanlv.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.Handwriting;
import cn.li4.zhentibanlv.bean.Handwritings;
import cn.li4.zhentibanlv.dialog.DrawBoardDialog;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exam screen with a drawing overlay: a left board sized to scrollView and, outside chapter mode
 * 1, a right board over a container chosen by chapter type. Strokes are kept per board and saved
 * per mPid when the board is closed.
 */
public class ExamActivity extends AppCompatActivity {

    private ScrollView scrollView;

    private Paint paint;//画笔
    private ScrollView mLayoutAnswerModeRight,mLayoutSubjectTranslate,mLayoutSubjectTranslateSingle,mLayoutSubjectWriting,mLayoutSubjectC2e,mLayoutAnswerModeRight462,mLayoutSubjectNewTypeRight1,mLayoutSubjectNewTypeRight5,mLayoutSubjectNewTypeRight6,mLayoutSubject461;
    private LinearLayout mLayoutAnswerModeRight462Inner;
    private ImageView mDrawBoard1;
    private LinearLayout mLayoutTab,mLayoutDrawBoardOper,mBtnDrawBoardOff,mBtnDrawBoardPre,mBtnDrawBoardNext;
    private TextView mBtnDrawBoardClear;
    private ImageView mDrawBoard2;
    private Bitmap mBitcopy1;
    private Bitmap mBitcopy2;
    private Canvas mCanvas1;
    private Canvas mCanvas2;
    private List<Handwriting> mHandwritingList1;
    private List<Handwriting> mHandwritingList2;
    /**
     * L fields track the left board (mDrawBoard1), R fields the right board (mDrawBoard2).
     */
    private int mStartXL, mStartYL, mStartXR, mStartYR; // 用于记录移动的坐标
    private String mPid = "";
    private int mEnglishTypeNum = 2;
    private int mChapterMode = 1;
    private int mChapterType = 1;
    private int mChapterSubType = 0;

    /**
     * Content height minus viewport height, set once the board is laid out.
     */
    private int mMaxScrollY1 = 0; // 最大滚动距离
    /**
     * Set by a second pointer and cleared on ACTION_UP; while set, moves scroll instead of draw.
     */
    boolean isMoveL = false, isMoveR = false;

    private int mMaxScrollY2 = 0; // 最大滚动距离


    /**
     * listAll1 holds type 1 strokes of the left board, listAll2 type 2 strokes of the right board,
     * and listAll3 both in drawing order; only listAll3 is saved.
     */
    private List<Handwritings> listAll1 = new ArrayList<>();//用于记录每笔
    private List<Handwritings> listAll2 = new ArrayList<>();//用于记录每笔
    private int mHandwritingsIndex = -1;
    private List<Handwritings> listAll3 = new ArrayList<>();//用于记录每笔
    /**
     * Filled by clear and emptied as soon as new ink is drawn.
     */
    private List<Handwritings> listAll3Copy = new ArrayList<>();//清空前的笔迹副本


    ScrollView layoutScroll = null;
    LinearLayout layout1 = null;//内层布局，用于计算最大滚动距离
    /**
     * True from a clear until the next ink on either board.
     */
    private boolean isClearDrawBoard = false;

    /**
     * Registers the handler that opens the drawing board; views, paint and bitmaps are set up
     * again on each open.
     */
    private void openDrawBoard() {
        findViewById(R.id.btn_draw_board).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tip dialog is shown until something is stored under this key; the board
                // opens either way.
                if (StorageUtil.get(ExamActivity.this, "no_more_tip_draw_board", "").equals("")) {
                    new DrawBoardDialog(ExamActivity.this).show();
                }
                mLayoutTab.setVisibility(View.GONE);
                mLayoutDrawBoardOper.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_draw_board).setVisibility(View.GONE);

                mDrawBoard1 = findViewById(R.id.img_draw_board);
                mDrawBoard1.setVisibility(View.VISIBLE);
                paint = new Paint(Paint.DITHER_FLAG);
                paint.setDither(true); // 设置防抖动
                paint.setColor(Color.RED); // 设置画笔颜色
                paint.setStyle(Paint.Style.STROKE); // 设置画笔样式
                paint.setStrokeWidth(4f); // 设置画笔宽度
                paint.setAntiAlias(true);//设置抗锯齿

                LinearLayout layout = findViewById(R.id.layout_left);
                // The two nested posts defer sizing until the layout and the board view have been
                // laid out, so getHeight and getWidth return measured sizes; Bitmap.createBitmap
                // throws for a width or height of 0.
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        mDrawBoard1.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: content 3000 px tall in an 1800 px viewport gives 1200,
                                // the largest scrollY.
                                mMaxScrollY1 = layout.getHeight() - scrollView.getHeight();
                                // The bitmap matches the visible viewport, not the full content
                                // height.
                                mBitcopy1 = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.ARGB_8888);
                                mCanvas1 = new Canvas(mBitcopy1);
                                mDrawBoard1.setImageBitmap(mBitcopy1);

                                if (mChapterMode == 1) {
                                    // In mode 1, entries of type 2 go only into listAll3, so they
                                    // are written back on close even though no right board is
                                    // shown.
                                    String mData = StorageUtil.get(ExamActivity.this, "draw_boar_1_" + mPid, ""); // 读取已保存的笔迹数据
                                    if (!mData.equals("")) {
                                        try {
                                            JSONArray lines = new JSONArray(mData);
                                            for (int i = 0; i < lines.length(); i++) {
                                                JSONObject line = lines.getJSONObject(i);
                                                JSONArray mQuestionHandwritings = line.getJSONArray("list");
                                                if (line.getInt("type") == 1) {
                                                    List<Handwriting> handwritingsList = new ArrayList<>();
                                                    for (int j = 0; j < mQuestionHandwritings.length(); j++) {
                                                        mQuestionHandwritings.getJSONObject(j);
                                                    }
                                                    Handwritings handwritings = new Handwritings(1, handwritingsList);

                                                    listAll1.add(handwritings);
                                                    listAll3.add(handwritings);
                                                } else {
                                                    List<Handwriting> handwritingsList = new ArrayList<>();
                                                    for (int j = 0; j < mQuestionHandwritings.length(); j++) {
                                                        mQuestionHandwritings.getJSONObject(j);
                                                    }
                                                    Handwritings handwritings = new Handwritings(2, handwritingsList);

                                                    listAll3.add(handwritings);
                                                }

                                            }

                                            drawLines1();
                                        } catch (JSONException e) {
                                            // Malformed saved data is rethrown unchecked from this
                                            // runnable on the UI thread.
                                            throw new RuntimeException(e);
                                        }

                                    }
                                }

                            }
                        });
                    }
                });


                // Returning true consumes every event, so one finger draws instead of scrolling
                // the ScrollView underneath.
                mDrawBoard1.setOnTouchListener((view1, event) -> {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Each touch-down starts a new point list for one stroke.
                            mStartXL = (int) event.getX();
                            mStartYL = (int) event.getY();
                            mHandwritingList1 = new ArrayList<>();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // After a second pointer, moves scroll the content instead of drawing.
                            // Moving the finger up from y 500 to 460 calls scrollBy(0, 40).
                            if (isMoveL) {
                                // 多指滑动时滚动
                                scrollView.scrollBy(0, mStartYL - y);
                                // mStartYL and the board are updated only while scrollY is
                                // strictly between 0 and mMaxScrollY1; at either end the anchor
                                // keeps its old value.
                                if (scrollView.getScrollY() > 0 && scrollView.getScrollY() < mMaxScrollY1) {//划动过程中画一次线
                                    mStartYL = y;
                                    drawLines1();
                                }
                                break;
                            }
                            // Any new ink discards the snapshot taken by clear, resets
                            // mHandwritingsIndex to -1 and drops isClearDrawBoard.
                            mHandwritingsIndex = -1;
                            listAll3Copy.clear();
                            isClearDrawBoard = false;

                            mCanvas1.drawLine(mStartXL, mStartYL, x, y, paint);
                            mStartXL = x;
                            mStartYL = y;
                            mDrawBoard1.invalidate();

                            break;

                        // Sets isMoveL, which turns later ACTION_MOVE events into scrolling until
                        // ACTION_UP.
                        case MotionEvent.ACTION_POINTER_DOWN:
                            isMoveL = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Ending a scroll gesture redraws the board and records no stroke; a
                            // drawing gesture stores its list only when non-empty, and listAll1
                            // and listAll3 then share the same object.
                            if (isMoveL) {
                                isMoveL = false;
                                drawLines1();
                            } else {
                                if (mHandwritingList1.size() != 0) {
                                    listAll1.add(new Handwritings(1, mHandwritingList1));
                                    listAll3.add(listAll1.get(listAll1.size() - 1));
                                }
                            }


                            break;
                    }
                    return true;
                });


                mDrawBoard2 = findViewById(R.id.img_draw_board1);

                // Mode 1 uses only the left board; the return skips the right board's container
                // choice, loader and touch listener.
                if (mChapterMode == 1) {
                    mDrawBoard2.setVisibility(View.GONE);
                    return;
                }

                mDrawBoard2.setVisibility(View.VISIBLE);

                // Picks the right-hand ScrollView and its inner layout by mChapterType; type 9 is
                // split further by mChapterSubType and type 4 by mEnglishTypeNum.
                if (mChapterType == 1 || mChapterType == 2) {
                    layoutScroll = mLayoutAnswerModeRight;
                    layout1 = findViewById(R.id.layout_type2_right_inner);
                } else if (mChapterType == 6) {
                    layoutScroll = mLayoutAnswerModeRight462;
                    layout1 = mLayoutAnswerModeRight462Inner;
                } else if (mChapterType == 9) {

                    if (mChapterSubType == 5) {
                        layoutScroll = mLayoutSubjectNewTypeRight5;
                        layout1 = findViewById(R.id.layout_subject_new_type5_inner);
                    } else if (mChapterSubType == 6) {
                        layoutScroll = mLayoutSubjectNewTypeRight6;
                        layout1 = findViewById(R.id.layout_subject_new_type6_inner);
                    }else {
                        layoutScroll = mLayoutSubjectNewTypeRight1;
                        layout1 = findViewById(R.id.layout_subject_new_type1_inner);
                    }



                } else if (mChapterType == 7) {
                    layoutScroll = mLayoutSubject461;
                    layout1 = findViewById(R.id.layout_subject_461_inner);
                } else if (mChapterType == 4) {
                    if (mEnglishTypeNum == 1) {
                        layoutScroll = mLayoutSubjectTranslate;
                        layout1 = findViewById(R.id.layout_subject_translate_inner);
                    } else {
                        layoutScroll = mLayoutSubjectTranslateSingle;
                        layout1 = findViewById(R.id.layout_subject_translate_single_inner);
                    }
                } else if (mChapterType == 8) {
                    layoutScroll = mLayoutSubjectC2e;
                    layout1 = findViewById(R.id.layout_subject_c_2_e_inner);
                } else if (mChapterType == 3) {
                    layoutScroll = mLayoutSubjectWriting;
                    layout1 = findViewById(R.id.layout_subject_writing_inner);
                }


                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        mDrawBoard1.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same formula as mMaxScrollY1, for the container chosen above.
                                mMaxScrollY2 = layout1.getHeight() - layoutScroll.getHeight();
                                mBitcopy2 = Bitmap.createBitmap(layoutScroll.getWidth(), layoutScroll.getHeight(), Bitmap.Config.ARGB_8888);
                                mCanvas2 = new Canvas(mBitcopy2);
                                mDrawBoard2.setImageBitmap(mBitcopy2);

                                String mData = StorageUtil.get(ExamActivity.this, "draw_boar_" + mPid, ""); // 读取已保存的笔迹数据
                                if (!mData.equals("")) {
                                    try {
                                        JSONArray lines = new JSONArray(mData);
                                        for (int i = 0; i < lines.length(); i++) {
                                            JSONObject line = lines.getJSONObject(i);
                                            JSONArray mQuestionHandwritings = line.getJSONArray("list");
                                            // Type 1 entries go to listAll1, others to listAll2;
                                            // listAll3 keeps the saved order across both.
                                            if (line.getInt("type") == 1) {
                                                List<Handwriting> handwritingsList = new ArrayList<>();
                                                for (int j = 0; j < mQuestionHandwritings.length(); j++) {
                                                    mQuestionHandwritings.getJSONObject(j);
                                                }
                                                Handwritings handwritings = new Handwritings(1, handwritingsList);

                                                listAll1.add(handwritings);
                                                listAll3.add(handwritings);
                                            } else {
                                                List<Handwriting> handwritingsList = new ArrayList<>();
                                                for (int j = 0; j < mQuestionHandwritings.length(); j++) {
                                                    mQuestionHandwritings.getJSONObject(j);
                                                }
                                                Handwritings handwritings = new Handwritings(2, handwritingsList);
                                                listAll2.add(handwritings);
                                                listAll3.add(handwritings);
                                            }

                                        }

                                        // Both boards are repainted after loading since the saved
                                        // data may hold strokes for either.
                                        drawLines1();
                                        drawLines2(layoutScroll);

                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }
                                }


                            }
                        });
                    }
                });

                // Mirrors the left board's listener with the R fields, layoutScroll and
                // mMaxScrollY2; strokes are stored as type 2.
                mDrawBoard2.setOnTouchListener((view1, event) -> {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mStartXR = (int) event.getX();

                            mStartYR = (int) event.getY();


                            mHandwritingList2 = new ArrayList<>();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isMoveR) {
                                // 多指滑动时滚动
                                layoutScroll.scrollBy(0, mStartYR - y);
                                if (layoutScroll.getScrollY() > 0 && layoutScroll.getScrollY() < mMaxScrollY2) {
                                    mStartYR = y;
                                    drawLines2(layoutScroll);
                                }
                                break;
                            }

                            isClearDrawBoard = false;

                            mHandwritingsIndex = -1;
                            listAll3Copy.clear();

                            mCanvas2.drawLine(mStartXR, mStartYR, x, y, paint);
                            mStartXR = x;
                            mStartYR = y;
                            mDrawBoard2.invalidate();

                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                            isMoveR = true;

                            break;
                        case MotionEvent.ACTION_UP:
                            if (isMoveR) {
                                isMoveR = false;
                                drawLines2(layoutScroll);
                                break;
                            }


                            if (mHandwritingList2.size() != 0) {
                                listAll2.add(new Handwritings(2, mHandwritingList2));
                                listAll3.add(listAll2.get(listAll2.size() - 1));

                            }


                            break;
                    }
                    return true;
                });
            }
        });
    }

    /**
     * Wires the close, previous, next and clear buttons of the board toolbar.
     */
    private void initDrawBoardClick() {
        mBtnDrawBoardOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayoutDrawBoardOper.setVisibility(View.GONE);
                mLayoutTab.setVisibility(View.VISIBLE);
                mDrawBoard1.setVisibility(View.GONE);
                mDrawBoard2.setVisibility(View.GONE);
                findViewById(R.id.btn_draw_board).setVisibility(View.VISIBLE);

                //关闭画板时聚合数据后保存
                LogUtil.log(listAll3.toString());
                // Mode 2 saves under "draw_boar_" and other modes under "draw_boar_1_", matching
                // the keys the two loaders read. The stored text is listAll3.toString(), which the
                // loaders parse as a JSONArray of objects with "type" and "list", so
                // Handwritings.toString must keep producing that shape. An empty list stores "",
                // which the loaders skip.
                if (mChapterMode == 2) {
                    if (listAll3.size() == 0) {
                        StorageUtil.put(ExamActivity.this, "draw_boar_" + mPid, "");

                    } else {
                        StorageUtil.put(ExamActivity.this, "draw_boar_" + mPid, listAll3.toString());
                    }
                } else {
                    if (listAll3.size() == 0) {
                        StorageUtil.put(ExamActivity.this, "draw_boar_1_" + mPid, "");
                    } else {
                        StorageUtil.put(ExamActivity.this, "draw_boar_1_" + mPid, listAll3.toString());
                    }
                }
                // The loaders append to these lists, so they are emptied after saving; otherwise
                // reopening the board would add every saved stroke a second time.
                listAll1.clear();
                listAll2.clear();
                listAll3.clear();
            }
        });

        mBtnDrawBoardPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preRefreshDrawBoard();
            }
        });

        mBtnDrawBoardNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nexRefreshDrawBoard();
            }
        });


        mBtnDrawBoardClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClearDrawBoard = true;

                listAll1.clear();
                listAll2.clear();
                listAll3Copy.clear();
                // addAll copies references, so listAll3Copy holds the same Handwritings objects
                // that listAll1 and listAll2 held before clearing.
                listAll3Copy.addAll(listAll3);
                listAll3.clear();
                // PorterDuff CLEAR sets every pixel to transparent whatever the color argument is,
                // leaving the content underneath visible.
                mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mDrawBoard1.invalidate();
                // Only mode 2 reaches the setup that creates mCanvas2; in mode 1 openDrawBoard
                // returns before the right board is set up.
                if (mChapterMode == 2) {
                    mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawBoard2.invalidate();
                }


            }
        });
    }
}
