/*
 * Adds freehand drawing over two scrollable exam panes, a left one and a right one. Each pane is
 * backed by a transparent bitmap shown in an ImageView overlay. openDrawBoard sets things up in
 * order: it hides the right-pane switch button, builds the paint, picks the right pane's scroll
 * container from the chapter mode and type, sizes both bitmaps, reloads saved strokes from
 * StorageUtil and installs the touch listeners. Each finger drag becomes one Handwritings group of
 * line segments stored in content coordinates, appended both to its pane's list (listAll1 or
 * listAll2) and to the shared chronological list listAll3; every redraw replays those lists
 * shifted by the current scroll. Undo, redo and clear work on listAll3 plus the snapshot
 * listAll3Copy, and drawBoardOff or drawBoardPre write listAll3 to storage and reset all of this
 * state.
 */
package cn.li4.zhentibanlv.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.bean.Handwriting;
import cn.li4.zhentibanlv.bean.Handwritings;
import cn.li4.zhentibanlv.dialog.DrawBoardDialog;
import cn.li4.zhentibanlv.view.ExamRightAnswerSubjectView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawBoardUtil1 {
    private ExamPadActivity examPadActivity;

    /**
     * Left pane's scroll container, fetched once in init; its scroll offset converts between touch
     * coordinates and stored content coordinates.
     */
    private ScrollView scrollView;
    private ImageView mDrawBoard1; //左侧画布
    /**
     * Bitmap sized to the left viewport, not to the whole content, so strokes must be replayed
     * whenever the pane scrolls.
     */
    private Bitmap mBitcopy1;
    /**
     * Previous touch point on the left overlay in view coordinates; each move draws from here to
     * the new point and then advances it.
     */
    private int mStartXL;
    private int mStartYL;
    /**
     * Largest scroll offset of the left pane: content height minus viewport height, set in
     * initCanvas1.
     */
    private int mMaxScrollY1 = 0;
    /**
     * Set when a second finger lands; the rest of that gesture scrolls the pane instead of
     * drawing, until ACTION_UP resets it.
     */
    boolean isMoveL = false;
    private Canvas mCanvas1;
    private ImageView mDrawBoard2; //右侧画布
    private Bitmap mBitcopy2;
    private int mStartXR;
    private int mStartYR;
    private int mMaxScrollY2 = 0;
    boolean isMoveR = false;
    private Canvas mCanvas2;
    private Paint paint;

    /**
     * Segments of the stroke currently being drawn; replaced on each ACTION_DOWN and committed on
     * ACTION_UP if not empty.
     */
    private List<Handwriting> mHandwritingList1;
    private List<Handwriting> mHandwritingList2;

    /**
     * Committed strokes per pane in drawing order; the same Handwritings objects are also held in
     * listAll3.
     */
    private List<Handwritings> listAll1 = new ArrayList<>();
    private List<Handwritings> listAll2 = new ArrayList<>();

    /**
     * -1 means no undo has happened since the last new stroke; the first undo then snapshots the
     * history into listAll3Copy.
     */
    private int mHandwritingsIndex = -1;
    /**
     * Chronological history of strokes on both panes, told apart by type 1 (left) and 2 (right);
     * this list is what gets saved.
     */
    public List<Handwritings> listAll3 = new ArrayList<>();
    /**
     * Snapshot of the longer history, kept for redo and for restoring after clear; drawing a new
     * segment empties it.
     */
    private List<Handwritings> listAll3Copy = new ArrayList<>();

    /**
     * Whether the right switch button was visible before drawing began, so drawBoardOff restores
     * it only in that case.
     */
    private boolean isRightSwitchBtnShow = false;

    public void init(ExamPadActivity examPadActivity) {
        this.examPadActivity = examPadActivity;
        // Must be called before openDrawBoard, since the left redraw and the left touch handling
        // read this scroll view.
        scrollView = examPadActivity.examLeftView.findViewById(R.id.scroll_view_left);
    }

    /**
     * 左侧画布
     */
    private void drawLines1() {
        // Clears the whole left bitmap to transparent, then replays every stored left segment with
        // its y shifted by the current scroll. For example, a point stored at y 400 appears at 150
        // when the pane is scrolled by 250; segments outside the viewport are clipped by the
        // canvas.
        mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < listAll1.size(); i++) {
            List<Handwriting> list = listAll1.get(i).list;
            for (int j = 0; j < list.size(); j++) {
                Handwriting handwriting = list.get(j);
                // The paint is switched for every segment, and the tool chosen through setEraser
                // is restored after the replay.
                changeEraser(handwriting.isEraser == 1);
                mCanvas1.drawLine(handwriting.x, handwriting.y - scrollView.getScrollY(), handwriting.x1, handwriting.y1 - scrollView.getScrollY(), paint);
            }
        }
        changeEraser(isEraser);
        mDrawBoard1.invalidate();
    }

    /**
     * 右侧画布
     */
    private void drawLines2(ScrollView view) {
        // Same replay as drawLines1 for the right pane, using the scroll offset of the view passed
        // in; every caller passes layoutScroll.
        mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < listAll2.size(); i++) {
            List<Handwriting> list = listAll2.get(i).list;
            for (int j = 0; j < list.size(); j++) {
                Handwriting handwriting = list.get(j);
                changeEraser(handwriting.isEraser == 1);
                mCanvas2.drawLine(handwriting.x, handwriting.y - view.getScrollY(), handwriting.x1, handwriting.y1 - view.getScrollY(), paint);
            }
        }
        changeEraser(isEraser);
        mDrawBoard2.invalidate();
    }

    /**
     * 手写画布-上一步
     */
    private boolean isClearDrawBoard = false;

    /**
     * Undo. After clear, the first undo brings back the whole history saved by clear rather than
     * one stroke. Otherwise it pops the newest entry of listAll3 and the tail of that pane's list.
     * This relies on both lists being appended and popped together, which keeps the newest type-1
     * entry of listAll3 at the end of listAll1.
     */
    public void preRefreshDrawBoard() {
        if (isClearDrawBoard) { //之前有清空  回滚所有画笔数据  重新画布上的数据
            listAll1.clear();
            listAll2.clear();
            listAll3.clear();
            listAll3.addAll(listAll3Copy);
            // Rebuilds both pane lists from the restored history so they stay in the same order as
            // listAll3.
            for (int i = 0; i < listAll3.size(); i++) {
                Handwritings handwritings = listAll3.get(i);
                if (handwritings.type == 1) listAll1.add(handwritings);
                else listAll2.add(handwritings);
            }
            drawLines1();
            if (isRight())
                drawLines2(layoutScroll);
            isClearDrawBoard = false;
        } else {  //之前没有清空过
            if (listAll3.size() > 0) {
                // Snapshot only on the first undo after new drawing, so repeated undos keep the
                // full history for redo. Example: history A, B, C is copied, then two undos leave
                // A while the copy still holds A, B, C.
                if (mHandwritingsIndex == -1) {
                    listAll3Copy.clear();
                    listAll3Copy.addAll(listAll3);
                }
                mHandwritingsIndex = listAll3.size() - 1;
                if (listAll3.get(mHandwritingsIndex).type == 1) { //左侧最上层个数据是否为画笔数据
                    listAll1.remove(listAll1.size() - 1);
                } else listAll2.remove(listAll2.size() - 1);

                listAll3.remove(mHandwritingsIndex);

                drawLines1();
                if (isRight())
                    drawLines2(layoutScroll);
            } else {
                // Nothing left to undo: this only wipes the visible bitmaps.
                mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mDrawBoard1.postInvalidate();
                if (isRight()) {
                    mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawBoard2.postInvalidate();
                }
            }
        }
    }

    /**
     * 手写画布-下一步
     */
    public void nexRefreshDrawBoard() {
        // Redo. Undo only removes from the end, so listAll3 is a prefix of listAll3Copy and the
        // next stroke to restore sits at index listAll3.size(). With copy A, B, C and listAll3
        // holding A, element 1 (B) is added back; when both lists are the same length nothing
        // happens.
        if (listAll3.size() < listAll3Copy.size()) {
            listAll3.add(listAll3Copy.get(listAll3.size()));
            if (listAll3.get(listAll3.size() - 1).type == 1) {
                listAll1.add(listAll3.get(listAll3.size() - 1));
            } else {
                listAll2.add(listAll3.get(listAll3.size() - 1));
            }
            drawLines1();
            if (isRight())
                drawLines2(layoutScroll);
        }
    }

    private boolean isPen = false; //是否开始了手写

    public void switchPen(boolean isPen) {
        this.isPen = isPen;
    }

    /*===============================================打开手写==============================================*/
    private void openTipDialog() {
        // Shows the drawing tip dialog only while nothing has been stored under
        // no_more_tip_draw_board; the lookup falls back to an empty string.
        String isShow = StorageUtil.get(examPadActivity, "no_more_tip_draw_board", "");
        if (isShow.equals("")) {
            new DrawBoardDialog(examPadActivity).show();
        }
    }

    private void rightSwitchBtnShow() {
        // Remembers the button's visibility before hiding it, so closing the board can put it back
        // only if it was shown.
        isRightSwitchBtnShow = examPadActivity.examRightView.switchRightViewBtn.getVisibility() == View.VISIBLE;
        examPadActivity.examRightView.switchRightViewBtn.setVisibility(View.GONE);
    }

    /**
     * 试卷左
     */

    private void initDrawBoard1() {
        // Makes the left overlay visible; its bitmap is attached later by initCanvas1.
        mDrawBoard1 = (ImageView) examPadActivity.examLeftView.findViewById(R.id.img_draw_board);
        mDrawBoard1.setVisibility(View.VISIBLE);
    }

    /**
     * Default pen is red with a 4 px stroke, the same width that the pen branch of setEraser
     * restores.
     */
    private void initPaint() {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
    }

    private void initCanvas1(LinearLayout layout) {
        // Example: content 3000 px tall in a 1200 px viewport gives a maximum scroll of 1800.
        mMaxScrollY1 = layout.getHeight() - scrollView.getHeight();
        // The bitmap covers only the visible viewport, so scrolled content is handled by replaying
        // strokes rather than by a taller bitmap. The scroll view must already be laid out with a
        // non-zero size.
        mBitcopy1 = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas1 = new Canvas(mBitcopy1);
        mDrawBoard1.setImageBitmap(mBitcopy1);
    }

    private void initLines1() {
        // Loads the left-only save (key prefix draw_boar_1_) only in chapter mode 1 when the right
        // pane is not drawable. The right-drawable case and mode 2 are loaded by initLines2, which
        // reads both panes at once.
        if (examPadActivity.getChapterMode() == 1 && !isRight1()) {
            String savedData;
            if (isRight1()) savedData = StorageUtil.get(examPadActivity, "draw_boar_2" + examPadActivity.getPid(), "");
            else  savedData = StorageUtil.get(examPadActivity, "draw_boar_1_" + examPadActivity.getPid(), "");
            LogUtil.log("saveData:"+savedData);
            // An empty stored value means nothing was saved, since the close methods store an
            // empty string for an empty history.
            if (!savedData.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(savedData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("list");

                        if (jsonObject.getInt("type") == 1) {
                            List<Handwriting> handwritingList = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                // Saved segments may lack isEraser, color, width or isA; those
                                // fall back to 0, red, 4 and false.
                                handwritingList.add(new Handwriting(1, jsonObject1.getInt("x"), jsonObject1.getInt("y"), jsonObject1.getInt("x1"), jsonObject1.getInt("y1"), jsonObject1.has("isEraser") ? jsonObject1.getInt("isEraser") : 0, jsonObject1.has("color") ? jsonObject1.getInt("color") : Color.parseColor("#FF0000"), jsonObject1.has("width") ? jsonObject1.getInt("width") : 4, jsonObject1.has("isA") && jsonObject1.getBoolean("isA")));
                            }
                            Handwritings handwritings = new Handwritings(1, handwritingList);
                            listAll1.add(handwritings);

                            listAll3.add(handwritings);
                        } else {
                            // Right-pane entries found here are kept in the combined history only,
                            // which carries them into the next save.
                            List<Handwriting> handwritingList = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                handwritingList.add(new Handwriting(2, jsonObject1.getInt("x"), jsonObject1.getInt("y"), jsonObject1.getInt("x1"), jsonObject1.getInt("y1"), jsonObject1.has("isEraser") ? jsonObject1.getInt("isEraser") : 0, jsonObject1.has("color") ? jsonObject1.getInt("color") : Color.parseColor("#FF0000"), jsonObject1.has("width") ? jsonObject1.getInt("width") : 4, jsonObject1.has("isA") && jsonObject1.getBoolean("isA")));
                            }
                            Handwritings handwritings = new Handwritings(2, handwritingList);
                            listAll3.add(handwritings);
                        }
                    }
                    drawLines1();
                } catch (JSONException e) {
                    // Malformed saved text aborts opening the board with an unchecked exception
                    // instead of being skipped.
                    throw new RuntimeException(e);
                }
            }
        }

    }

    private void onDrawBoardTouch1() {
        // The listener always returns true, so the overlay consumes every touch, and scrolling
        // while drawing is done by hand in the two-finger branch.
        mDrawBoard1.setOnTouchListener((view, event) -> {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getActionMasked()) {
                // A new stroke starts here; its segment list is created fresh so the previously
                // committed stroke is not modified.
                case MotionEvent.ACTION_DOWN:
                    mStartXL = (int) event.getX();
                    mStartYL = (int) event.getY();
                    mHandwritingList1 = new ArrayList<>();
                    break;
                // A second finger turns the current gesture into a scroll for the rest of the
                // gesture.
                case MotionEvent.ACTION_POINTER_DOWN:
                    isMoveL = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isMoveL) {
                        // Scrolls by the finger's travel since the last point: moving up from y
                        // 500 to 480 scrolls the content down by 20.
                        scrollView.scrollBy(0, mStartYL - y);
                        // The start point and the redraw advance only while the offset is strictly
                        // inside the scroll range; at either end mStartYL keeps its old value.
                        if (scrollView.getScrollY() > 0 && scrollView.getScrollY() < mMaxScrollY1) {
                            mStartYL = y;
                            drawLines1();
                        }
                    } else {
                        // Any new drawing discards the redo snapshot and the cleared state, so
                        // undo and redo then act on the new history.
                        mHandwritingsIndex = -1;
                        listAll3Copy.clear(); //每次画新线则需要清空下listAll3Copy
                        isClearDrawBoard = false; //是否清空过画布
                        // Drawn at once in view coordinates for live feedback. The stored copy
                        // adds the scroll offset so the segment stays attached to the content; for
                        // example, y 100 at scroll 300 is stored as 400.
                        mCanvas1.drawLine(mStartXL, mStartYL, x, y, paint);
                        mHandwritingList1.add(new Handwriting(1, mStartXL, mStartYL + scrollView.getScrollY(), x, y + scrollView.getScrollY(), isEraser ? 1 : 0, paint.getColor(), (int) paint.getStrokeWidth(), false));
                        mStartXL = x;
                        mStartYL = y;
                        mDrawBoard1.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Ending a scroll gesture redraws at the final offset. Ending a drawing
                    // gesture commits the stroke to the left list and to the history as one shared
                    // object, unless it had no movement.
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
    }

    /**
     * 试卷右
     */

    private void initDrawBoard2(int type, boolean isIntermediate) {
        // In chapter mode 1 the right overlay is shown only when the chapter type qualifies and
        // the right view type is 2; in every other mode it is shown.
        mDrawBoard2 = (ImageView) examPadActivity.examRightView.findViewById(R.id.img_draw_board1);
        if (examPadActivity.getChapterMode() == 1 && (!isIntermediate || examPadActivity.examRightView.rightViewType != 2)) {
            mDrawBoard2.setVisibility(View.GONE);
        } else {
            mDrawBoard2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Right pane's scroll container and its inner content layout, chosen by initLayoutScroll; both
     * keep their earlier values when no branch there matches.
     */
    ScrollView layoutScroll = null;
    LinearLayout layout1 = null;

    private void initLayoutScroll(boolean isIntermediate) {
        ExamRightAnswerSubjectView examRightAnswerSubjectView = examPadActivity.examRightView.examRightAnswerSubjectView;
        // Chooses the container by the mode-1 drawable case first, then by chapter type and, for
        // types 9 and 4, by the subtype or the English type number.
        if (examPadActivity.examRightView.rightViewType == 2 && examPadActivity.getChapterMode() == 1 && isIntermediate) {
            layoutScroll = examPadActivity.examRightView.examRightSubjectListView.findViewById(R.id.subject_list_scroll);
            layout1 = examPadActivity.examRightView.examRightSubjectListView.subjectList;
        } else if (examPadActivity.getChapterType() == 1 || examPadActivity.getChapterType() == 2) {
            layoutScroll = examRightAnswerSubjectView.layoutType2Right;
            layout1 =  examRightAnswerSubjectView.findViewById(R.id.layout_type2_right_inner);
        } else if (examPadActivity.getChapterType() == 6) {
            layoutScroll = examRightAnswerSubjectView.mLayoutAnswerModeRight462;
            layout1 = examRightAnswerSubjectView.mLayoutAnswerModeRight462Inner;
        } else if (examPadActivity.getChapterType() == 9) {
            if (examPadActivity.getChapterSubType() == 5) {
                layoutScroll = examRightAnswerSubjectView.mLayoutSubjectNewTypeRight5;
                layout1 =  examRightAnswerSubjectView.findViewById(R.id.layout_subject_new_type5_inner);
            } else if (examPadActivity.getChapterSubType() == 6) {
                layoutScroll = examRightAnswerSubjectView.mLayoutSubjectNewTypeRight6;
                layout1 =  examRightAnswerSubjectView.findViewById(R.id.layout_subject_new_type6_inner);
            } else {
                layoutScroll = examRightAnswerSubjectView.mLayoutSubjectNewTypeRight1;
                layout1 =  examRightAnswerSubjectView.findViewById(R.id.layout_subject_new_type1_inner);
            }
        } else if (examPadActivity.getChapterType() == 7) {
            layoutScroll = examRightAnswerSubjectView.mLayoutSubject461;
            layout1 =  examRightAnswerSubjectView.findViewById(R.id.layout_subject_461_inner);
        } else if (examPadActivity.getChapterType() == 4) {
            if (examPadActivity.getEnglishTypeNum() == 1) {
                layoutScroll = examRightAnswerSubjectView.mLayoutSubjectTranslate;
                layout1 =  examRightAnswerSubjectView.findViewById(R.id.layout_subject_translate_inner);
            } else {
                layoutScroll = examRightAnswerSubjectView.mLayoutSubjectTranslateSingle;
                layout1 =  examRightAnswerSubjectView.findViewById(R.id.layout_subject_translate_single_inner);
            }
        } else if (examPadActivity.getChapterType() == 8) {
            layoutScroll =  examRightAnswerSubjectView.mLayoutSubjectC2e;
            layout1 =  examRightAnswerSubjectView.findViewById(R.id.layout_subject_c_2_e_inner);
        } else if (examPadActivity.getChapterType() == 3) {
            layoutScroll =  examRightAnswerSubjectView.mLayoutSubjectWriting;
            layout1 =  examRightAnswerSubjectView.findViewById(R.id.layout_subject_writing_inner);
        }
    }

    private void initCanvas2() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDrawBoard2.getLayoutParams();
        // In chapter mode 1 the overlay fills its parent below a 45 dp top offset; otherwise it
        // takes the content layout's height with no margins.
        if (examPadActivity.getChapterMode() == 1) {
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.setMargins(0, DensityUtil.dpToPx(examPadActivity, 45), 0, 0);
        } else {
            params.height = layout1.getHeight();
            params.setMargins(0, 0, 0, 0);
        }
        mDrawBoard2.setLayoutParams(params);

        mMaxScrollY2 = layout1.getHeight() - layoutScroll.getHeight();
        // As on the left side, the bitmap matches the visible scroll area, so strokes are replayed
        // on scroll.
        mBitcopy2 = Bitmap.createBitmap(layoutScroll.getWidth(), layoutScroll.getHeight(), Bitmap.Config.ARGB_8888);

        mCanvas2 = new Canvas(mBitcopy2);
        mDrawBoard2.setImageBitmap(mBitcopy2);
    }


    private void initLines2() {
        // Runs only when the right pane is drawable. It reads the draw_boar_2 key in the mode-1
        // case and the draw_boar_ key in mode 2, matching the keys drawBoardOff writes.
        if (!isRight()) return;
        String  savedData;
        if (isRight1()) savedData = StorageUtil.get(examPadActivity, "draw_boar_2" + examPadActivity.getPid(), "");
        else  savedData = StorageUtil.get(examPadActivity, "draw_boar_" + examPadActivity.getPid(), "");
        if (!savedData.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(savedData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("list");
                    // Here each entry goes both to its pane list and to the history, and both
                    // panes are redrawn afterwards.
                    if (jsonObject.getInt("type") == 1) {
                        List<Handwriting> handwritingList = new ArrayList<>();
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            handwritingList.add(new Handwriting(1, jsonObject1.getInt("x"), jsonObject1.getInt("y"), jsonObject1.getInt("x1"), jsonObject1.getInt("y1"), jsonObject1.has("isEraser") ? jsonObject1.getInt("isEraser") : 0, jsonObject1.has("color") ? jsonObject1.getInt("color") : Color.parseColor("#FF0000"), jsonObject1.has("width") ? jsonObject1.getInt("width") : 4, jsonObject1.has("isA") && jsonObject1.getBoolean("isA")));
                        }
                        Handwritings handwritings = new Handwritings(1, handwritingList);
                        listAll1.add(handwritings);
                        listAll3.add(handwritings);
                    } else {
                        List<Handwriting> handwritingList = new ArrayList<>();
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            handwritingList.add(new Handwriting(2, jsonObject1.getInt("x"), jsonObject1.getInt("y"), jsonObject1.getInt("x1"), jsonObject1.getInt("y1"), jsonObject1.has("isEraser") ? jsonObject1.getInt("isEraser") : 0, jsonObject1.has("color") ? jsonObject1.getInt("color") : Color.parseColor("#FF0000"), jsonObject1.has("width") ? jsonObject1.getInt("width") : 4, jsonObject1.has("isA") && jsonObject1.getBoolean("isA")));
                        }
                        Handwritings handwritings = new Handwritings(2, handwritingList);
                        listAll2.add(handwritings);
                        listAll3.add(handwritings);
                    }
                }
                drawLines1();
                drawLines2(layoutScroll);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void onDrawBoardTouch2() {
        // Mirror of the left listener for the right pane, using layoutScroll and mMaxScrollY2 and
        // tagging segments with type 2; both sides share the same history, undo state and paint.
        mDrawBoard2.setOnTouchListener((view, event) -> {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartXR = (int) event.getX();
                    mStartYR = (int) event.getY();
                    mHandwritingList2 = new ArrayList<>();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    isMoveR = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isMoveR) {
                        layoutScroll.scrollBy(0, mStartYR - y);
                        if (layoutScroll.getScrollY() > 0 && layoutScroll.getScrollY() < mMaxScrollY2) {
                            mStartYR = y;
                            drawLines2(layoutScroll);
                        }
                    } else {
                        isClearDrawBoard = false; //是否清空过画布
                        mHandwritingsIndex = -1;
                        listAll3Copy.clear(); //每次画新线则需要清空下listAll3Copy
                        mCanvas2.drawLine(mStartXR, mStartYR, x, y, paint);
                        mHandwritingList2.add(new Handwriting(2, mStartXR, mStartYR + layoutScroll.getScrollY(), x, y + layoutScroll.getScrollY(), isEraser ? 1 : 0, paint.getColor(), (int) paint.getStrokeWidth(), false));
                        mStartXR = x;
                        mStartYR = y;
                        mDrawBoard2.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isMoveR) {
                        isMoveR = false;
                        drawLines2(layoutScroll);
                    } else {
                        if (mHandwritingList2.size() != 0) {
                            listAll2.add(new Handwritings(2, mHandwritingList2));
                            listAll3.add(listAll2.get(listAll2.size() - 1));
                        }
                    }
                    break;
            }
            return true;
        });
    }

    /**
     * Must run after init and after both panes are laid out. Canvases are created before the saved
     * strokes load because loading redraws onto them, and the paint is built earlier for the same
     * reason.
     */
    public void openDrawBoard() {
        //打开提示弹窗
        openTipDialog();

        //右侧模式切换隐藏
        rightSwitchBtnShow();

        //初始化左侧画布
        initDrawBoard1();

        //初始化画笔
        initPaint();

        //左侧数据
        LinearLayout layout = examPadActivity.examLeftView.findViewById(R.id.layout_left);
        int height1 = layout.getHeight();
        LogUtil.log("左侧高度：" + height1);

        int type = examPadActivity.getChapterType();
        // Chapter types whose right pane can take handwriting in chapter mode 1; the same set is
        // tested in isRight, isRight1 and drawBoardOff.
        boolean isRightloadBoardSw = type == 1 || type == 2 || type == 4 || type == 6 || type == 7 || type == 9;

        initDrawBoard2(type, isRightloadBoardSw);

        initLayoutScroll(isRightloadBoardSw);

        // layout1 was just set by initLayoutScroll.
        int height2 = layout1.getHeight();
        LogUtil.log("右侧高度：" + height2);

        // A zero height means the views have not been measured yet; the board is then not set up,
        // and the user is asked to try again.
        if (height1 == 0 || height2 == 0) {
            ToastUtil.toast(examPadActivity, "界面正在初始化，请稍后再试");
            return;
        }

        //初始化左侧画布
        initCanvas1(layout);
        //显示左侧数据
        initLines1();
        //左侧画布事件
        onDrawBoardTouch1();

        //初始化右侧画布
        initCanvas2();
        //显示右侧数据
        initLines2();
        //右侧画布事件
        onDrawBoardTouch2();
    }

    /**
     * 关闭手写并保存笔迹
     */
    public void drawBoardOff() {
        // Saves the history under a key chosen by mode. The first test equals isRight1 and uses
        // draw_boar_2 plus pid, chapter mode 2 uses draw_boar_, and any other case uses the
        // left-only draw_boar_1_. An empty history is stored as an empty string, which the loaders
        // read as nothing saved.
        mDrawBoard1.setVisibility(View.GONE);
        mDrawBoard2.setVisibility(View.GONE);

        int type = examPadActivity.getChapterType();
        if (examPadActivity.getChapterMode() == 1 && (type == 1 || type == 2 || type == 4 || type == 6 || type == 7 || type == 9) && examPadActivity.examRightView.rightViewType == 2) {
            // ArrayList.toString joins each element's toString inside brackets, so the saved text
            // parses as the JSON array the loaders expect when each Handwritings prints an object
            // with type and list.
            if (listAll3.size() == 0) {
                StorageUtil.put(examPadActivity, "draw_boar_2" + examPadActivity.getPid(), "");
            } else
                StorageUtil.put(examPadActivity, "draw_boar_2" + examPadActivity.getPid(), listAll3.toString());
        } else if (examPadActivity.getChapterMode() == 2) {
            if (listAll3.size() == 0) {
                StorageUtil.put(examPadActivity, "draw_boar_" + examPadActivity.getPid(), "");
            } else
                StorageUtil.put(examPadActivity, "draw_boar_" + examPadActivity.getPid(), listAll3.toString());
        } else {
            if (listAll3.size() == 0) {
                StorageUtil.put(examPadActivity, "draw_boar_1_" + examPadActivity.getPid(), "");
            } else
                StorageUtil.put(examPadActivity, "draw_boar_1_" + examPadActivity.getPid(), listAll3.toString());
        }

        //数据清空
        listAll1.clear();
        // All history and undo state is reset, so the next openDrawBoard starts from what was just
        // saved.
        listAll2.clear();
        listAll3.clear();
        listAll3Copy.clear();
        isClearDrawBoard = false;
        mHandwritingsIndex = -1;
        //右侧模式切换显影
        if (isRightSwitchBtnShow) {
            examPadActivity.examRightView.switchRightViewBtn.setVisibility(View.VISIBLE);
            isRightSwitchBtnShow = false;
        }

        examPadActivity.examRightView.initVisible();
    }

    /**
     * Saves and hides like drawBoardOff, but it neither restores the switch button nor calls
     * initVisible. Mode 1 saves under the same keys as drawBoardOff.
     */
    public void drawBoardPre() {
        mDrawBoard1.setVisibility(View.GONE);
        mDrawBoard2.setVisibility(View.GONE);

        if (isRight1()) {
            if (listAll3.size() == 0) {
                StorageUtil.put(examPadActivity, "draw_boar_2" + examPadActivity.getPid(), "");
            } else
                StorageUtil.put(examPadActivity, "draw_boar_2" + examPadActivity.getPid(), listAll3.toString());
        } else if (examPadActivity.getChapterMode() == 2) {
            if (listAll3.size() == 0) {
                StorageUtil.put(examPadActivity, "draw_boar_" + examPadActivity.getPid(), "");
            } else
                StorageUtil.put(examPadActivity, "draw_boar_" + examPadActivity.getPid(), listAll3.toString());
        } else {
            if (listAll3.size() == 0) {
                StorageUtil.put(examPadActivity, "draw_boar_1_" + examPadActivity.getPid(), "");
            } else
                StorageUtil.put(examPadActivity, "draw_boar_1_" + examPadActivity.getPid(), listAll3.toString());
        }

        //数据清空
        listAll1.clear();
        listAll2.clear();
        listAll3.clear();
        listAll3Copy.clear();
        isClearDrawBoard = false;
        mHandwritingsIndex = -1;
    }


    public void clear() {
        // Clear can be undone. The history is copied into listAll3Copy before listAll3 is emptied,
        // and the flag makes the next undo restore all of it at once; redo from here brings
        // strokes back one at a time from the start.
        isClearDrawBoard = true;

        listAll1.clear();
        listAll2.clear();
        listAll3Copy.clear();
        listAll3Copy.addAll(listAll3);
        listAll3.clear();

        mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); //颜色透明
        mDrawBoard1.invalidate();
        // The right bitmap is wiped only when the right pane is drawable, matching the guards on
        // the right-pane redraws.
        if (isRight()) {
            mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); //颜色透明
            mDrawBoard2.invalidate();
        }
    }

    /**
     * True in chapter mode 2 or in the mode-1 case that isRight1 describes; it guards every
     * right-pane load and redraw.
     */
    private boolean isRight() {
        int type = examPadActivity.getChapterType();
        return examPadActivity.getChapterMode() == 2 || (examPadActivity.getChapterMode() == 1 && (type == 1 || type == 2 || type == 4 || type == 6 || type == 7 || type == 9) && examPadActivity.examRightView.rightViewType == 2);
    }

    /**
     * Chapter mode 1 with a qualifying chapter type and right view type 2; this case selects the
     * draw_boar_2 save key.
     */
    private boolean isRight1() {
        int type = examPadActivity.getChapterType();
        return examPadActivity.getChapterMode() == 1 && (type == 1 || type == 2 || type == 4 || type == 6 || type == 7 || type == 9) && examPadActivity.examRightView.rightViewType == 2;
    }

    /**
     * The tool the user chose; replays switch the paint per segment and then restore it from this
     * field.
     */
    private boolean isEraser = false;

    public boolean isEraser() {
        return isEraser;
    }

    /**
     * Eraser: a fully transparent paint with SRC_IN leaves covered pixels with the source's zero
     * alpha, clearing them in a 60 px wide band. Pen: SRC mode with a 4 px width.
     */
    public void setEraser(boolean eraser) {
        isEraser = eraser;
        if (eraser) {
            paint.setAlpha(0x00);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setStrokeWidth(60);
        } else {
            //重置
            paint.setAlpha(0x100);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(4);
        }
    }

    /**
     * Same paint switch as setEraser, but it leaves isEraser untouched, so replaying a stored
     * eraser segment does not change the user's chosen tool.
     */
    private void changeEraser(boolean isEraser) {
        if (isEraser) {
            paint.setAlpha(0x00);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setStrokeWidth(60);
        } else {
            //重置
            paint.setAlpha(0x100);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(4);
        }
    }

    /**
     * Writes text into the header's testLog view.
     */
    private void log(String text) {
        examPadActivity.examHeaderView.testLog.setText(text);
    }
}
