/*
 * Keeps freehand handwriting over the exam screen on one or two transparent bitmap boards, records
 * it as strokes, and supports undo, redo, clear and saving for each paper. Each drawing move adds
 * a segment stored in content coordinates (touch y plus the scroll offset), a finger lift groups
 * those segments into a stroke, and drawLines1 or drawLines2 repaints the visible part by
 * subtracting the current scroll. listAll3 holds every stroke in drawing order and is what gets
 * saved, while listAll1 and listAll2 hold the same stroke objects split by type for the left and
 * right boards. listAll3Copy, mHandwritingsIndex and isClearDrawBoard hold the redo and
 * undo-of-clear state. init must run before openDrawBoard, and openDrawBoard creates the shared
 * Paint, so the pen, eraser and undo methods need it to have run first.
 */
package cn.li4.zhentibanlv.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.bean.HandwritingPhone;
import cn.li4.zhentibanlv.bean.HandwritingsPhone;
import cn.li4.zhentibanlv.dialog.DrawBoardDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves the activity passed to init, and all state lives in fields that both boards'
 * touch listeners share, including the Paint, the down time and the pointer-up flag.
 */
public class DrawBoardPhoneUtil {

    private ExamPhoneActivity examPhoneActivity;

    private ImageView mDrawBoard1;
    /**
     * Bitmap sized to the visible scroll viewport, not to the full content; drawLines1 clears and
     * repaints it on each scroll step.
     */
    private Bitmap mBitcopy1;
    private Canvas mCanvas1;
    /**
     * Start of the current segment in view coordinates; after each move it becomes the previous
     * touch point.
     */
    private int mStartXL;
    private int mStartYL;
    /**
     * Set only once the deferred layout callback has built the bitmap and canvas; until then the
     * touch listener consumes and ignores events, and drawBoardOff resets it.
     */
    public boolean isReady1 = false;
    /**
     * Content height minus viewport height, the largest scroll offset; scrolling redraws only
     * while the offset lies strictly between 0 and this value.
     */
    private int mMaxScrollY1 = 0;
    /**
     * Segments of the stroke in progress, created fresh on each ACTION_DOWN and handed over whole
     * to a HandwritingsPhone on ACTION_UP.
     */
    private List<HandwritingPhone> mHandwritingList1;
    /**
     * True while a two-finger gesture scrolls the page instead of drawing; cleared on the next
     * ACTION_UP.
     */
    boolean isMoveL = false;

    /**
     * Right-board counterparts of the fields above, used only in chapter mode 2 while the
     * activity's dialog is showing (see isRight).
     */
    private ImageView mDrawBoard2;
    private Bitmap mBitcopy2;
    private Canvas mCanvas2;
    private int mStartXR;
    private int mStartYR;
    private int mMaxScrollY2 = 0;
    private List<HandwritingPhone> mHandwritingList2;
    boolean isMoveR = false;
    public boolean isReady2 = false;

    private Paint paint;
    /**
     * Type-1 strokes in drawing order, replayed by drawLines1; entries are the same objects as in
     * listAll3, which undo relies on when it removes the last of each.
     */
    private List<HandwritingsPhone> listAll1 = new ArrayList<HandwritingsPhone>();
    /**
     * Type-2 strokes in drawing order, replayed by drawLines2.
     */
    private List<HandwritingsPhone> listAll2 = new ArrayList<HandwritingsPhone>();
    /**
     * -1 means no undo has happened since the last new drawing; preRefreshDrawBoard takes the redo
     * snapshot only at that value, so a run of undos keeps the full list to redo into.
     */
    private int mHandwritingsIndex = -1;
    /**
     * Every stroke of both boards in drawing order; this is the list that drawBoardOff and
     * drawBoardPre save and that undo trims.
     */
    public List<HandwritingsPhone> listAll3 = new ArrayList<HandwritingsPhone>();

    /**
     * Snapshot of listAll3 used for redo after undo, or for restoring after clear; redo treats
     * listAll3 as a prefix of it and appends the entry at index listAll3.size().
     */
    private List<HandwritingsPhone> listAll3Copy = new ArrayList<HandwritingsPhone>();

    ScrollView layoutScroll = null;
    View layout1 = null;
    private ScrollView scrollView;

    private boolean isPen = false;
    public int mTmIndex = 0;

    /**
     * Current pen settings; reset and the post-load code reapply them because replaying strokes
     * rewrites the shared Paint.
     */
    private int currColor = Color.parseColor("#FF0000");
    private String currColorStr = "#FF0000";
    private int currWidth = 4;
    private int currAlpha = 255;
    /**
     * Translucent mode: lowers alpha to 60 and switches the transfer mode (see changeA).
     */
    private boolean isA = false;

    /**
     * Set when a second finger lifts; later moves in the same gesture are ignored until the next
     * ACTION_DOWN clears it.
     */
    boolean isPointUp = false;
    /**
     * Time of the first finger's down, shared by both boards; a second finger within 300 ms of it
     * starts scrolling.
     */
    long downTime = 0;
    private boolean isEraser = false;
    /**
     * True after clear() until the next drawing move or undo; makes the next undo restore every
     * cleared stroke.
     */
    private boolean isClearDrawBoard = false;

    public void setTmIndex(int tmIndex) {
        this.mTmIndex = tmIndex;
    }

    /**
     * Must run before openDrawBoard; scrollView is the left page's scroller, whose offset maps
     * stored y values to the screen.
     */
    public void init(ExamPhoneActivity examPhoneActivity) {
        this.examPhoneActivity = examPhoneActivity;
        scrollView = examPhoneActivity.findViewById(R.id.scroll_view);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unknown string. The call to changeA
     * afterwards matters because setColor also sets the alpha, which would otherwise cancel the
     * translucent mode's alpha of 60.
     */
    public void changeColor(String colorStr) {
        currColorStr = colorStr;
        currColor = Color.parseColor(colorStr);
        paint.setColor(Color.parseColor(colorStr));
        changeA(isA);
    }

    /**
     * Only the live Paint and currWidth change; replay uses each segment's stored width instead.
     */
    public void changeWidth(int width) {
        currWidth = width;
        paint.setStrokeWidth(width);
    }

    /**
     * Applies translucent mode to the live pen: alpha 60 with SRC_OUT, or full alpha 255 with SRC.
     * Replayed segments with isA use LIGHTEN and width 50 instead, so such a stroke can look
     * different once drawLines1 or drawLines2 repaints it.
     */
    public void changeA(boolean _isA) {
        isA = _isA;
        currAlpha = isA ? 60 : 255;
        paint.setAlpha(isA ? 60 : 255);
        if (isA) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }

    /**
     * Puts the Paint back to the user's current tool after a replay, since replay leaves it on the
     * last segment's settings; in eraser mode it reapplies the eraser rather than the pen.
     */
    private void reset() {
        if (!isEraser) {
            changeColor(currColorStr);
            changeWidth(currWidth);
        } else {
            setEraser(true);
        }
    }

    /**
     * Repaints the left board from listAll1: it clears the bitmap, then builds one Path per stroke
     * from its segments' start points. Only segments with tmIndex -1 are used. The Paint is set
     * per segment but the path is drawn after the loop, so a whole stroke takes the settings of
     * its last matching segment.
     */
    private void drawLines1() {
        mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        HandwritingPhone handwritingPhone = null;
        Path path = null;
        for (int i = 0; i < listAll1.size(); i++) {
            List<HandwritingPhone> list = listAll1.get(i).list;
            path = new Path();
            for (int j = 0; j < list.size(); j++) {
                handwritingPhone = list.get(j);
                if (handwritingPhone.tmIndex == -1) {
                    changeEraser(handwritingPhone.isEraser == 1);
                    if (handwritingPhone.isEraser == 0) {
                        paint.setColor(handwritingPhone.color);
                        if (handwritingPhone.isA) {
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                            paint.setStrokeWidth(50f);
                        } else {
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                            paint.setStrokeWidth(handwritingPhone.width);
                        }
                    }
                    if (j == 0) {
                        // Stored y is in content coordinates; subtracting the current scroll gives
                        // view coordinates, e.g. y 1200 at scroll 800 is drawn at 400, and
                        // whatever falls outside the bitmap is clipped.
                        path.moveTo(handwritingPhone.x, handwritingPhone.y - scrollView.getScrollY());
                    } else {
                        path.lineTo(handwritingPhone.x, handwritingPhone.y - scrollView.getScrollY());
                    }
                }
            }
            if (null != handwritingPhone) {
                // The path holds only segment start points; adding the last segment's end point
                // finishes the stroke at the final touch position.
                path.lineTo(handwritingPhone.x1, handwritingPhone.y1 - scrollView.getScrollY());
            }
            mCanvas1.drawPath(path, paint);
            path.reset();
        }
        mDrawBoard1.invalidate();
        // Restores the user's current pen, or the eraser when it is on, after replay left the
        // paint on the last stroke's settings.
        reset();
    }

    /**
     * Repaints the right board from listAll2, taking the scroll offset from the given scroller
     * rather than the field; only segments tagged with the activity's current mTmIndex are drawn,
     * so each question shows just its own notes.
     */
    private void drawLines2(ScrollView scrollView) {
        mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        LogUtil.log("2-" + listAll2.toString());
        HandwritingPhone handwritingPhone = null;
        Path path = null;
        for (int i = 0; i < listAll2.size(); i++) {
            boolean isFirst = false;
            List<HandwritingPhone> list = listAll2.get(i).list;
            path = new Path();
            for (int j = 0; j < list.size(); j++) {
                handwritingPhone = list.get(j);
                if (handwritingPhone.tmIndex == examPhoneActivity.mTmIndex) {
                    changeEraser(handwritingPhone.isEraser == 1);
                    if (handwritingPhone.isEraser == 0) {
                        paint.setColor(handwritingPhone.color);
                        if (handwritingPhone.isA) {
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                            paint.setStrokeWidth(50f);
                        } else {
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                            paint.setStrokeWidth(handwritingPhone.width);
                        }
                    }
                    if (j == 0) {
                        isFirst = true;
                        path.moveTo(handwritingPhone.x, handwritingPhone.y - scrollView.getScrollY());
                    } else {
                        path.lineTo(handwritingPhone.x, handwritingPhone.y - scrollView.getScrollY());
                    }
                }
            }
            // A stroke is drawn only when its first segment belongs to the current question,
            // because isFirst is set only at j equal to 0; otherwise its path is dropped.
            if (isFirst) {
                path.lineTo(handwritingPhone.x1, handwritingPhone.y1 - scrollView.getScrollY());
                mCanvas2.drawPath(path, paint);
                path.reset();
            }
        }
        mDrawBoard2.invalidate();
        reset();
    }

    /**
     * Undo step with three cases: right after clear() it restores every cleared stroke; otherwise
     * it removes the most recent stroke; with nothing left it just wipes both canvases. Example:
     * listAll3 holds A (type 1), B (type 2), C (type 1); the first undo snapshots all three into
     * listAll3Copy, removes C from listAll3 and from the end of listAll1, and redraws.
     */
    public void preRefreshDrawBoard() {
        if (isClearDrawBoard) {
            listAll1.clear();
            listAll2.clear();
            listAll3.clear();
            // listAll3Copy was filled by clear(), so this puts back exactly the strokes that were
            // cleared, in their original order.
            listAll3.addAll(listAll3Copy);
            //将listAll3组织到listAll1和listAll2中
            for (int i = 0; i < listAll3.size(); i++) {
                HandwritingsPhone handwritingsPhone = listAll3.get(i);
                if (handwritingsPhone.type == 1) {
                    listAll1.add(handwritingsPhone);
                } else {
                    listAll2.add(handwritingsPhone);
                }
            }
            drawLines1();
            // The right board is repainted only while isRight holds, the only case in which
            // openDrawBoard sets up mCanvas2.
            if (isRight()) {
                drawLines2(examPhoneActivity.mDrawBoardScrollView);
            }
            isClearDrawBoard = false;
        } else if (listAll3.size() > 0) {
            // Snapshot only on the first undo after new drawing, so repeated undos keep the full
            // list available for redo.
            if (mHandwritingsIndex == -1) {
                listAll3Copy.clear();
                listAll3Copy.addAll(listAll3);
            }
            mHandwritingsIndex = listAll3.size() - 1;
            if (listAll3.get(mHandwritingsIndex).type == 1) {
                // Assumes the removed stroke is also the last entry of listAll1 or listAll2, which
                // holds when both lists were filled together in drawing order.
                listAll1.remove(listAll1.size() - 1);
            } else {
                listAll2.remove(listAll2.size() - 1);
            }
            listAll3.remove(mHandwritingsIndex);
            drawLines1();
            if (isRight()) {
                drawLines2(examPhoneActivity.mDrawBoardScrollView);
            }
        } else {
            mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mDrawBoard1.postInvalidate();
            if (isRight()) {
                mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mDrawBoard2.postInvalidate();
            }
        }
    }

    /**
     * Redo: while listAll3 is shorter than the snapshot, it appends the snapshot entry at index
     * listAll3.size() and files it by type. Continuing the undo example, with listAll3 at A, B and
     * the copy at A, B, C, it re-adds C to listAll3 and listAll1. Nothing happens once both
     * lengths match or after new drawing has cleared the copy.
     */
    public void nexRefreshDrawBoard() {
        if (listAll3.size() < listAll3Copy.size()) {
            listAll3.add(listAll3Copy.get(listAll3.size()));
            if (listAll3.get(listAll3.size() - 1).type == 1) {
                listAll1.add(listAll3.get(listAll3.size() - 1));
            } else {
                listAll2.add(listAll3.get(listAll3.size() - 1));
            }
            drawLines1();
            if (isRight()) {
                drawLines2(examPhoneActivity.mDrawBoardScrollView);
            }
        }
    }

    public boolean isEraser() {
        return isEraser;
    }

    /**
     * The live eraser paints a transparent, zero-alpha colour under SRC_IN at width 30. Turning it
     * off restores the pen through reset, which must already see isEraser as false, so the field
     * is assigned first.
     */
    public void setEraser(boolean _eraser) {
        isEraser = _eraser;
        if (_eraser) {
            paint.setColor(Color.TRANSPARENT);
            paint.setAlpha(0);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setStrokeWidth(30f);
        } else {
            reset();
        }
    }

    /**
     * Replay-only settings: an eraser segment uses SRC_IN with alpha 0 at width 60, wider than the
     * live eraser's 30; a pen segment gets SRC at width 4, and the caller then overwrites colour
     * and width from the segment.
     */
    private void changeEraser(boolean eraser) {
        if (eraser) {
            paint.setAlpha(0);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setStrokeWidth(60f);
        } else {
            paint.setAlpha(256);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(4f);
        }
    }

    public void switchPen(boolean _isPen) {
        isPen = _isPen;
    }

    /**
     * Shows the left board and, in chapter mode 2 with the dialog showing, the right one. It
     * builds a new Paint, waits for layout to size each bitmap, reloads saved strokes, and
     * installs the touch listeners that record new strokes.
     */
    public void openDrawBoard(boolean drawBoardTip) {
        // The tip dialog appears only when the caller asks for it and no value is stored under the
        // no-more-tip key.
        if (drawBoardTip && StorageUtil.get(examPhoneActivity, "no_more_tip_draw_board", "").equals("")) {
            new DrawBoardDialog(examPhoneActivity).show();
        }
        isEraser = false;
        mDrawBoard1 = examPhoneActivity.findViewById(R.id.img_draw_board);
        mDrawBoard1.setVisibility(View.VISIBLE);
        // A fresh Paint for each opening drops any eraser or translucent settings; currColor,
        // currWidth and currAlpha keep their earlier values.
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        LinearLayout layout = examPhoneActivity.findViewById(R.id.layout_left1);
        // Two nested posts defer setup until the layout pass has measured the views, so getHeight
        // and getWidth return real sizes instead of zero.
        layout.post(new Runnable() {
            @Override
            public void run() {
                mDrawBoard1.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: content 3000 high inside a scroller 1200 high gives a maximum
                        // scroll of 1800.
                        mMaxScrollY1 = layout.getHeight() - scrollView.getHeight();
                        // The bitmap covers only the visible viewport; strokes outside it are
                        // redrawn as the page scrolls.
                        mBitcopy1 = Bitmap.createBitmap(((View) scrollView.getParent()).getWidth(), scrollView.getHeight(), Bitmap.Config.ARGB_8888);
                        mCanvas1 = new Canvas(mBitcopy1);
                        mDrawBoard1.setImageBitmap(mBitcopy1);
                        String saveData;
                        String pid = examPhoneActivity.getPid();
                        // Chapter mode 1 reads the draw_board_phone key and any other mode reads
                        // draw_board_phone1; drawBoardOff writes to the same key for the mode.
                        if(examPhoneActivity.mChapterMode == 1){
                            saveData = StorageUtil.get(examPhoneActivity, "draw_board_phone" + pid, "");
                        }else{
                            saveData = StorageUtil.get(examPhoneActivity, "draw_board_phone1" + pid, "");
                        }
                        LogUtil.log("mDrawBoard1 saveData:" + saveData);
                        if (!saveData.equals("")) {
                            try {
                                JSONArray array = new JSONArray(saveData);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    // Each saved stroke carries a type and a list of segments; a
                                    // missing isEraser, color, width or isA falls back to 0, red,
                                    // 4 or false. Type-1 segments get tmIndex -1 here whatever was
                                    // saved.
                                    if ((jsonObject.getInt("type") == 1)) {
                                        List<HandwritingPhone> list = new ArrayList<HandwritingPhone>();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                            int isEraser = 0;
                                            if (jsonObject1.has("isEraser")) {
                                                isEraser = jsonObject1.getInt("isEraser");
                                            }
                                            HandwritingPhone handwritingPhone = new HandwritingPhone(1,
                                                    jsonObject1.getInt("x"), jsonObject1.getInt("y"),
                                                    jsonObject1.getInt("x1"), jsonObject1.getInt("y1"),
                                                    -1, isEraser, jsonObject1.has("color") ?
                                                    jsonObject1.getInt("color") : Color.parseColor("#FF0000"),
                                                    jsonObject1.has("width") ? jsonObject1.getInt("width") : 4,
                                                    jsonObject1.has("isA") ? jsonObject1.getBoolean("isA") : false
                                            );
                                            list.add(handwritingPhone);
                                        }
                                        HandwritingsPhone handwritingsPhone = new HandwritingsPhone(1, list);
                                        listAll1.add(handwritingsPhone);
                                        listAll3.add(handwritingsPhone);
                                        LogUtil.log("mDrawBoard1 listAll3 type1:"+listAll3.toString());
                                    } else {
                                        List<HandwritingPhone> list = new ArrayList<HandwritingPhone>();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                            // Of type-2 strokes, only segments saved with tmIndex
                                            // -1 are kept; such a stroke goes into listAll3 but
                                            // not listAll2, so neither drawLines1 nor drawLines2
                                            // paints it.
                                            if (jsonObject1.getInt("tmIndex") == -1) {
                                                int isEraser = 0;
                                                if (jsonObject1.has("isEraser")) {
                                                    isEraser = jsonObject1.getInt("isEraser");
                                                }
                                                HandwritingPhone handwritingPhone = new HandwritingPhone(2,
                                                        jsonObject1.getInt("x"), jsonObject1.getInt("y"),
                                                        jsonObject1.getInt("x1"), jsonObject1.getInt("y1"),
                                                        -1, isEraser, jsonObject1.has("color") ?
                                                        jsonObject1.getInt("color") : Color.parseColor("#FF0000"),
                                                        jsonObject1.has("width") ? jsonObject1.getInt("width") : 4,
                                                        jsonObject1.has("isA") ? jsonObject1.getBoolean("isA") : false
                                                );
                                                list.add(handwritingPhone);
                                            }
                                            
                                        }
                                        if (list.size() != 0) {
                                            HandwritingsPhone handwritingsPhone = new HandwritingsPhone(2, list);
                                            listAll3.add(handwritingsPhone);
                                        }
                                        LogUtil.log("mDrawBoard1 listAll3 type2:"+listAll3.toString());
                                    }
                                }
                                drawLines1();
                                // Reapplies the current pen after replay; alpha is set after
                                // colour because setColor overwrites the alpha.
                                paint.setColor(currColor);
                                paint.setStrokeWidth(currWidth);
                                paint.setAlpha(currAlpha);
                            } catch (JSONException e) {
                                // A malformed saved string ends the callback with an unchecked
                                // exception, and isReady1 is then never set.
                                throw new RuntimeException(e);
                            }
                        }
                        isReady1 = true;
                    }
                });

            }

        });
        // One Path serves as the live stroke preview for both boards' listeners; it is reset when
        // a drawing finger lifts.
        Path path = new Path();
        // Drawing listener for the left board, which consumes every event. A single finger draws;
        // a second finger within 300 ms switches the gesture to scrolling, and a second finger
        // lifting ends drawing for that gesture.
        mDrawBoard1.setOnTouchListener((v, event) -> {
            if (!isReady1) {
                return true;
            }
            int curX = (int) event.getX();
            int curY = (int) event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartXL = (int) event.getX();
                    mStartYL = (int) event.getY();
                    mHandwritingList1 = new ArrayList<>();
                    path.moveTo(curX, curY);
                    downTime = System.currentTimeMillis();
                    isPointUp = false;
                    break;
                // After a second finger lifts, moves are ignored until the next first touch, so
                // lifting one finger of a scroll does not start a stray line.
                case MotionEvent.ACTION_POINTER_UP:
                    isPointUp = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // A scroll gesture adds no stroke; the redraw brings the board in line with
                    // the final scroll offset.
                    if (isMoveL) {
                        isMoveL = false;
                        drawLines1();
                        break;
                    }
                    // A tap with no moves records nothing, so empty strokes never reach the lists.
                    if (mHandwritingList1.size() != 0) {
                        listAll1.add(new HandwritingsPhone(1, mHandwritingList1));
                        listAll3.add(listAll1.get(listAll1.size() - 1));
                    }
                    // The live path is drawn once more and then discarded, since drawLines1
                    // repaints everything from listAll1 right after.
                    path.lineTo(curX, curY);
                    mCanvas1.drawPath(path, paint);
                    path.reset();
                    drawLines1();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isPointUp) {
                        return true;
                    }
                    if (isMoveL) {
                        // Scrolls by the finger's travel since the last point, opposite to the
                        // finger: start 500 and current 480 add 20 to the scroll offset.
                        scrollView.scrollBy(0, mStartYL - curY);
                        // At either end of the scroll range neither the start point nor the board
                        // is updated.
                        if (scrollView.getScrollY() > 0 && scrollView.getScrollY() < mMaxScrollY1) {
                            mStartYL = curY;
                            drawLines1();
                        }
                        return true;
                    }
                    // Any new drawing discards the redo snapshot and the pending undo-of-clear.
                    mHandwritingsIndex = -1;
                    listAll3Copy.clear();
                    isClearDrawBoard = false;
                    path.lineTo(curX, curY);
                    mCanvas1.drawPath(path, paint);
                    // Each move stores one segment from the previous point to this one, with y
                    // shifted into content coordinates and the live Paint's colour and width, so
                    // replay can redraw it at any scroll offset. Example: a move from y 300 to 320
                    // at scroll 800 stores y 1100 and y1 1120.
                    mHandwritingList1.add(new HandwritingPhone(1, mStartXL,
                            mStartYL + scrollView.getScrollY(), curX,
                            curY + scrollView.getScrollY(), -1, isEraser ? 1 : 0,
                            paint.getColor(), (int) paint.getStrokeWidth(), isA));
                    LogUtil.log(mHandwritingList1.toString());
                    mStartXL = curX;
                    mStartYL = curY;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // a second finger right after the first switches to scrolling
                    if (System.currentTimeMillis() - downTime < 300) {
                        isMoveL = true;
                    }
                    break;
            }
            // Branches that return above skip this invalidate; they either redraw through
            // drawLines1 or change nothing visible.
            mDrawBoard1.invalidate();
            return true;
        });


        // The right board is set up only outside chapter mode 1, when mDrawBoard2 exists and
        // isRight holds; otherwise only the left board is active.
        if (examPhoneActivity.mChapterMode==1) {
            return;
        }

        if (mDrawBoard2 == null) {
            return;
        }
        if (!isRight()) {
            return;
        }
        mDrawBoard2.setVisibility(View.VISIBLE);
        layoutScroll = examPhoneActivity.mDrawBoardScrollView;
        layout1 = examPhoneActivity.mDrawBoardInnerView;
        layout1.post(new Runnable() {
            @Override
            public void run() {
                mDrawBoard2.requestLayout();
                mDrawBoard2.post(new Runnable() {
                    @Override
                    public void run() {
                        // Right-board equivalent of the left setup, sized from the dialog's
                        // scroller rather than from the page.
                        mMaxScrollY2 = layout1.getHeight() - layoutScroll.getHeight();
                        mBitcopy2 = Bitmap.createBitmap(layoutScroll.getWidth(), layoutScroll.getHeight(), Bitmap.Config.ARGB_8888);
                        mCanvas2 = new Canvas(mBitcopy2);
                        mDrawBoard2.setImageBitmap(mBitcopy2);
                        // Always reads the draw_board_phone1 key. Unlike the left loader, type-2
                        // segments keep their saved tmIndex here, so drawLines2 can filter them by
                        // question.
                        String saveData = StorageUtil.get(examPhoneActivity, "draw_board_phone1" + examPhoneActivity.getPid(), "");
                        LogUtil.log("mDrawBoard2 saveData:" + saveData);
                        if (!saveData.equals("")) {

                            try {
                                JSONArray array = new JSONArray(saveData);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    if ((jsonObject.getInt("type") == 1)) {
                                        LogUtil.log("type:--------------------1");
                                        List<HandwritingPhone> list = new ArrayList<HandwritingPhone>();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                            int isEraser = 0;
                                            if (jsonObject1.has("isEraser")) {
                                                isEraser = jsonObject1.getInt("isEraser");
                                            }
                                            HandwritingPhone handwritingPhone = new HandwritingPhone(1,
                                                    jsonObject1.getInt("x"), jsonObject1.getInt("y"),
                                                    jsonObject1.getInt("x1"), jsonObject1.getInt("y1"),
                                                    -1, isEraser,jsonObject1.has("color") ?
                                                    jsonObject1.getInt("color") : Color.parseColor("#FF0000"),
                                                    jsonObject1.has("width") ? jsonObject1.getInt("width") : 4,
                                                    jsonObject1.has("isA") ? jsonObject1.getBoolean("isA") : false
                                            );
                                            list.add(handwritingPhone);
                                        }
                                        HandwritingsPhone handwritingsPhone = new HandwritingsPhone(1, list);
                                        listAll1.add(handwritingsPhone);
                                        listAll3.add(handwritingsPhone);
                                        LogUtil.log("type:--------------------" + listAll3.toString());
                                    } else {
                                        LogUtil.log("type:--------------------2 examPhoneActivity.mTmIndex:" + examPhoneActivity.mTmIndex);
                                        List<HandwritingPhone> list = new ArrayList<HandwritingPhone>();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                            LogUtil.log("type:--------------------jsonObject1" + jsonObject1.toString());
                                            int isEraser = 0;
                                            if (jsonObject1.has("isEraser")) {
                                                isEraser = jsonObject1.getInt("isEraser");
                                            }
                                            HandwritingPhone handwritingPhone = new HandwritingPhone(2, jsonObject1.getInt("x"),
                                                    jsonObject1.getInt("y"), jsonObject1.getInt("x1"),
                                                    jsonObject1.getInt("y1"), jsonObject1.getInt("tmIndex"),
                                                    isEraser, jsonObject1.has("color") ?
                                                    jsonObject1.getInt("color") : Color.parseColor("#FF0000"),
                                                    jsonObject1.has("width") ? jsonObject1.getInt("width") : 4,
                                                    jsonObject1.has("isA") ? jsonObject1.getBoolean("isA") : false
                                                    );
                                            list.add(handwritingPhone);
                                        }
                                        if (list.size() != 0) {
                                            HandwritingsPhone handwritingsPhone = new HandwritingsPhone(2, list);
                                            listAll2.add(handwritingsPhone);
                                            listAll3.add(handwritingsPhone);
                                        }
                                        LogUtil.log("mDrawBoard2 type:--------------------" + listAll3.toString());
                                    }
                                }
                                drawLines1();
                                // Both boards are repainted from the loaded lists; the right one
                                // uses layoutScroll's offset.
                                drawLines2(layoutScroll);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        isReady2 = true;
                    }
                });
            }
        });
        // Same gesture rules as the left listener, but each segment is tagged with the activity's
        // current mTmIndex, and only moves invalidate the board directly.
        mDrawBoard2.setOnTouchListener((v, event) -> {
            if (!isReady2) {
                return true;
            }
            int curX = (int) event.getX();
            int curY = (int) event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartXR = (int) event.getX();
                    mStartYR = (int) event.getY();
                    mHandwritingList2 = new ArrayList<>();
                    path.moveTo(curX, curY);
                    downTime = System.currentTimeMillis();
                    isPointUp = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (isMoveR) {
                        isMoveR = false;
                        drawLines2(layoutScroll);
                        break;
                    }
                    if (mHandwritingList2.size() != 0) {
                        listAll2.add(new HandwritingsPhone(2, mHandwritingList2));
                        LogUtil.log("---------------------*********" + listAll2.toString());
                        LogUtil.log("---------------------*********-------------" + listAll2.get(listAll2.size() - 1).toString());
                        listAll3.add(listAll2.get(listAll2.size() - 1));
                        LogUtil.log("*********---------------------" + listAll3.toString());
                    }
                    path.lineTo(curX, curY);
                    mCanvas2.drawPath(path, paint);
                    path.reset();
                    drawLines2(layoutScroll);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    isPointUp = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isPointUp) {
                        return true;
                    }
                    if (isMoveR) {
                        layoutScroll.scrollBy(0, mStartYR - curY);
                        if (layoutScroll.getScrollY() > 0 && layoutScroll.getScrollY() < mMaxScrollY2) {
                            mStartYR = curY;
                            drawLines2(layoutScroll);
                        }
                        return true;
                    }
                    isClearDrawBoard = false;
                    mHandwritingsIndex = -1;
                    listAll3Copy.clear();
                    path.lineTo(curX, curY);
                    mCanvas2.drawPath(path, paint);
                    mHandwritingList2.add(new HandwritingPhone(2, mStartXR, mStartYR + layoutScroll.getScrollY(),
                            curX, curY + layoutScroll.getScrollY(), examPhoneActivity.mTmIndex,
                            isEraser ? 1 : 0,
                            paint.getColor(), (int) paint.getStrokeWidth(), isA
                            ));
                    mStartXR = curX;
                    mStartYR = curY;
                    mDrawBoard2.invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Shares downTime with the left listener, so the 300 ms window is measured
                    // from the last first-finger touch on either board.
                    if (System.currentTimeMillis() - downTime < 300) {
                        isMoveR = true;
                    }
                    break;
            }
            return true;
        });
    }

    /**
     * Hides the boards and saves listAll3 under the key for the chapter mode. It then clears all
     * stroke, undo and redo state and the ready flags, so touches are ignored until openDrawBoard
     * runs again. An empty list saves an empty string, which openDrawBoard skips as nothing to
     * load. Always returns true.
     */
    public boolean drawBoardOff() {
        if (isReady1) {
            mDrawBoard1.setVisibility(View.GONE);
        }
        if (isReady2 && mDrawBoard2 != null) {
            mDrawBoard2.setVisibility(View.GONE);
        }
        if(examPhoneActivity.getChapterMode()==1){
            if (listAll3.size() == 0) {
                StorageUtil.put(examPhoneActivity, "draw_board_phone" + examPhoneActivity.getPid(), "");
            } else {
                // openDrawBoard later parses the string stored here as a JSON array of strokes,
                // each with type and list fields.
                StorageUtil.put(examPhoneActivity, "draw_board_phone" + examPhoneActivity.getPid(), listAll3.toString());
            }
        } else {
            if (listAll3.size() == 0) {
                StorageUtil.put(examPhoneActivity, "draw_board_phone1" + examPhoneActivity.getPid(), "");
            } else {
                StorageUtil.put(examPhoneActivity, "draw_board_phone1" + examPhoneActivity.getPid(), listAll3.toString());
            }
        }
        listAll1.clear();
        listAll2.clear();
        listAll3.clear();
        listAll3Copy.clear();
        isClearDrawBoard = false;
        mHandwritingsIndex = -1;
        isReady1 = false;
        isReady2 = false;
        return true;
    }

    /**
     * Saves and clears like drawBoardOff but leaves isReady1 and isReady2 untouched and hides
     * mDrawBoard1 without a readiness check, so it expects openDrawBoard to have run.
     */
    public void drawBoardPre() {
        mDrawBoard1.setVisibility(View.GONE);
        if (mDrawBoard2 != null) {
            mDrawBoard2.setVisibility(View.GONE);
        }
        if(examPhoneActivity.getChapterMode()==1){
            if (listAll3.size() == 0) {
                StorageUtil.put(examPhoneActivity, "draw_board_phone" + examPhoneActivity.getPid(), "");
            } else {
                StorageUtil.put(examPhoneActivity, "draw_board_phone" + examPhoneActivity.getPid(), listAll3.toString());
            }
        } else {
            if (listAll3.size() == 0) {
                StorageUtil.put(examPhoneActivity, "draw_board_phone1" + examPhoneActivity.getPid(), "");
            } else {
                StorageUtil.put(examPhoneActivity, "draw_board_phone1" + examPhoneActivity.getPid(), listAll3.toString());
            }
        }
        listAll1.clear();
        listAll2.clear();
        listAll3.clear();
        listAll3Copy.clear();
        isClearDrawBoard = false;
        mHandwritingsIndex = -1;
    }

    /**
     * Wipes both lists and canvases but keeps the strokes in listAll3Copy and sets
     * isClearDrawBoard, so the next undo brings them all back, while a redo re-adds them one at a
     * time from the first. mCanvas1 must already exist, so the board has to be ready.
     */
    public void clear() {
        isClearDrawBoard = true;
        listAll1.clear();
        listAll2.clear();
        listAll3Copy.clear();
        listAll3Copy.addAll(listAll3);
        listAll3.clear();
        mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mDrawBoard1.invalidate();
        if (isRight()) {
            mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mDrawBoard2.invalidate();
        }
    }

    /**
     * True only in chapter mode 2 while the activity's mDialog is showing; it gates every use of
     * the right board's canvas.
     */
    private boolean isRight(){
        boolean isDialogShowing = examPhoneActivity.mDialog != null && examPhoneActivity.mDialog.isShowing() ? true : false;
        return (examPhoneActivity.mChapterMode == 2 && isDialogShowing);
    }
}
