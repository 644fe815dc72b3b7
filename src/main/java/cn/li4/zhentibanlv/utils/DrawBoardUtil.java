/*
 * Lets the user hand-write over an exam screen on two transparent ImageView overlays, one for the
 * left content and one for the right-hand panel, and redraws the strokes as that content scrolls.
 * Touch moves draw straight onto per-board bitmaps and are also saved as segment lists in content
 * coordinates (touch y plus the scroll offset). After a scroll, an undo or a redo, the bitmap is
 * cleared and every stroke is drawn again. listAll1 and listAll2 hold each board's strokes, while
 * listAll3 holds all strokes in the order they were made and is the list that undo, redo and
 * saving work on. init must run before openDrawBoard, which builds the shared paint and the touch
 * listeners and starts worker threads that create the bitmaps and load saved strokes from
 * StorageUtil. drawBoardOff and drawBoardPre write the string form of listAll3 to storage under a
 * key chosen by chapter mode, then empty all lists.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.bean.Handwriting;
import cn.li4.zhentibanlv.bean.Handwritings;
import cn.li4.zhentibanlv.dialog.DrawBoardDialog;
import cn.li4.zhentibanlv.view.SubjectViewWxtk1;
import cn.li4.zhentibanlv.view.SubjectViewYdlj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawBoardUtil {
    private ExamPadActivity examPadActivity;
    private ImageView mDrawBoard1;
    private ImageView mDrawBoard2;
    private ScrollView scrollView;
    private Bitmap mBitcopy1;
    private Bitmap mBitcopy2;
    private Canvas mCanvas1;
    private Canvas mCanvas2;
    private Paint paint;
    /**
     * Last touch point on the left board in view coordinates, plus how far the left scroll view
     * can scroll (content height minus viewport height, set in prepareData).
     */
    private int mStartXL,mStartYL,mMaxScrollY1=0;
    /**
     * Set when a second finger lands within 300 ms of the first, which turns the gesture into
     * scrolling; cleared on ACTION_UP.
     */
    boolean isMoveL=false;
    private int mStartXR,mStartYR,mMaxScrollY2=0;
    boolean isMoveR=false;
    /**
     * Segments of the left stroke in progress; a new list is made on every ACTION_DOWN and is kept
     * only if it is not empty.
     */
    private List<Handwriting> mHandwritingList1;
    private List<Handwriting> mHandwritingList2;
    /**
     * Finished strokes per board, replayed in order by drawLines1 and drawLines2.
     */
    private List<Handwritings> listAll1=new ArrayList<>();
    private List<Handwritings> listAll2=new ArrayList<>();
    /**
     * -1 means no undo has happened since the last drawing, so the next undo must first snapshot
     * listAll3 into listAll3Copy.
     */
    private int mHandwritingsIndex=-1;
    /**
     * All strokes of both boards in drawing or load order; undo removes from its end, and its
     * string form is what gets saved.
     */
    public List<Handwritings> listAll3=new ArrayList<>();
    /**
     * Snapshot used by redo, which re-adds entries by index, and by clear, which parks the cleared
     * strokes here; drawing a new segment empties it.
     */
    private List<Handwritings> listAll3Copy=new ArrayList<>();
    /**
     * Right-side scroll container and its inner content layout, chosen in openDrawBoard from the
     * chapter mode and type.
     */
    ScrollView layoutScroll=null;
    LinearLayout layout1=null;
    private int currColor=Color.parseColor("#FF0000");
    private String currColorStr="#FF0000";
    private int currWidth=4;
    /**
     * Highlighter mode: live strokes use alpha 60 instead of 255.
     */
    private boolean isA=false;
    /**
     * Whether the right switch button was visible when the board opened, so drawBoardOff can show
     * it again.
     */
    private boolean isRightSwitchBtnShow=false;
    private boolean isPen=false;
    /**
     * Option TextView found under the last ACTION_DOWN by isClickBtn; a short tap is passed to it.
     */
    TextView tvOnClickTv=null;
    boolean isOptionBtnClick=false;
    /**
     * Set by clear so that the next undo restores everything that was cleared instead of removing
     * one stroke.
     */
    private boolean isClearDrawBoard=false;
    /**
     * Set when one of several fingers lifts; moves are ignored from then until the next
     * ACTION_DOWN.
     */
    boolean isPointUp=false;
    /**
     * Time of the last ACTION_DOWN on either board, used for the 300 ms two-finger test and the
     * 200 ms tap test.
     */
    long downTime1=0;
    private boolean isEraser=false;
    /**
     * Must run before openDrawBoard, since prepareData and drawLines1 read the left scroll view
     * set here.
     */
    public void init(ExamPadActivity activity) {
        this.examPadActivity=activity;
        scrollView=activity.examLeftView.findViewById(R.id.scroll_view_left);
    }
    /**
     * Works only after openDrawBoard has created paint. setColor also sets the paint's alpha from
     * the colour, so changeA is called again to put back the highlighter alpha.
     */
    public void changeColor(String colorStr){
        this.currColorStr=colorStr;
        currColor=Color.parseColor(colorStr);
        paint.setColor(Color.parseColor(colorStr));
        changeA(this.isA);
    }

    public void changeWidth(int width){
        this.currWidth=width;
        paint.setStrokeWidth(width);
    }
    /**
     * Sets alpha 60 for highlighter or 255 for normal ink, and picks SRC_OUT or SRC as the
     * transfer mode for live drawing.
     */
    public void changeA(boolean isA){
        this.isA=isA;
        paint.setAlpha(isA?60:255);
        if(isA){
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }else{
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }
    /**
     * After a redraw has changed the paint stroke by stroke, this restores the user's colour,
     * width and highlight mode. While the eraser is on it restores the eraser settings instead.
     */
    private void reset(){
        if(!isEraser){
            changeColor(currColorStr);
            changeWidth(currWidth);
        }else{
            setEraser(true);
        }
    }
    // Redraws every stroke of the left board, shifted by the current scroll offset.
    private void drawLines1(){
        // Wipes the whole bitmap to transparent, because every stroke is drawn again from its
        // saved segments.
        mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Handwriting handwriting = null;
        for(int j = 0;j<listAll1.size(); j++){
            List<Handwriting> list=listAll1.get(j).list;
            // One path per stored stroke. Each segment holds its start point in x,y and its end in
            // x1,y1.
            Path path = new Path();
            for (int i = 0; i < list.size(); i++) {
                handwriting = list.get(i);
                // Sets alpha, transfer mode and width for eraser or ink first. For ink segments
                // the saved colour and width then override those settings.
                changeEraser(handwriting.isEraser==1);
                if(handwriting.isEraser==0){
                    paint.setColor(handwriting.color);
                    // Highlighter strokes are replayed with LIGHTEN and a fixed width of 35,
                    // whatever width was saved.
                    if(handwriting.isA){
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                        paint.setStrokeWidth(35);
                    }else{
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        paint.setStrokeWidth(handwriting.width);
                    }

                }
                if (i == 0) {
                    // Saved y values are content coordinates, so the current scroll is subtracted.
                    // For example, a stored y of 900 with scrollY 300 is drawn at 600.
                    path.moveTo(handwriting.x, handwriting.y-scrollView.getScrollY());
                } else {
                    path.lineTo(handwriting.x, handwriting.y-scrollView.getScrollY());
                }
            }
            if (handwriting != null) {
                // moveTo and lineTo use only segment start points, so the end point of the last
                // segment is added to finish the stroke.
                path.lineTo(handwriting.x1,handwriting.y1-scrollView.getScrollY());
            }

            // The paint is read at draw time, so whatever settings the stroke's last segment left
            // apply to the whole path.
            mCanvas1.drawPath(path, paint);
            path.reset();
        }

        mDrawBoard1.invalidate();
        // The loop leaves the paint on the last replayed stroke's settings; reset puts back the
        // user's current pen or eraser.
        reset();
    }
    // Redraws every stroke of the right board, shifted by the scroll offset of the given view.
    private void drawLines2(ScrollView scrollView){
        mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Handwriting handwriting = null;
        for(int j = 0;j<this.listAll2.size(); j++){
            List<Handwriting> list=this.listAll2.get(j).list;
            Path path = new Path();
            for (int i = 0; i < list.size(); i++) {
                handwriting = list.get(i);
                changeEraser(handwriting.isEraser ==1);
                if(handwriting.isEraser==0){
                    paint.setColor(handwriting.color);
                    if(handwriting.isA){
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                        paint.setStrokeWidth(35);
                    }else{
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        paint.setStrokeWidth(handwriting.width);
                    }

                }
                if (i == 0) {
                    path.moveTo(handwriting.x, handwriting.y-scrollView.getScrollY());
                } else {
                    path.lineTo(handwriting.x, handwriting.y-scrollView.getScrollY());
                }
            }
            if (handwriting != null) {
                path.lineTo(handwriting.x1,handwriting.y1-scrollView.getScrollY());
            }
            mCanvas2.drawPath(path, paint);
            path.reset();
        }
        mDrawBoard2.invalidate();
        reset();
    }
    /**
     * Undo. After a clear it restores all cleared strokes at once. Otherwise it removes the newest
     * stroke, or just wipes both bitmaps if there are no strokes.
     */
    public void preRefreshDrawBoard(){
        if(this.isClearDrawBoard){
            this.listAll1.clear();
            this.listAll2.clear();
            this.listAll3.clear();
            // For example, clear parked strokes A, B and C in the copy. This puts all three back,
            // then rebuilds the per-board lists by type (1 is left, anything else is right).
            this.listAll3.addAll(this.listAll3Copy);
            for (int i = 0; i < this.listAll3.size(); i++) {
                Handwritings handwritings=this.listAll3.get(i);
                if(handwritings.type==1){
                    this.listAll1.add(handwritings);
                }else{
                    this.listAll2.add(handwritings);
                }
            }
            drawLines1();

            // The right canvas exists only in the cases isRight accepts, so it is redrawn only
            // then.
            if(isRight()){
                drawLines2(this.layoutScroll);
            }
            this.isClearDrawBoard =false;
        }else if(this.listAll3.size()>0){
            // The first undo after drawing snapshots the full list so redo can bring strokes back.
            // Later undos keep that snapshot: with A, B, C drawn, two undos leave listAll3 as [A]
            // and the copy as [A, B, C].
            if(this.mHandwritingsIndex==-1){
                this.listAll3Copy.clear();
                this.listAll3Copy.addAll(this.listAll3);
            }
            this.mHandwritingsIndex=this.listAll3.size()-1;
            // Expects the newest entry of listAll3 to also be the newest entry of the per-board
            // list for its type, as the touch handlers append to both together.
            if(this.listAll3.get(mHandwritingsIndex).type==1){
                this.listAll1.remove(listAll1.size()-1);
            }else{
                this.listAll2.remove(listAll2.size()-1);
            }
            this.listAll3.remove(mHandwritingsIndex);
            drawLines1();
            if(isRight()){
                drawLines2(this.layoutScroll);
            }
        }else{
            // With nothing left to undo, the bitmaps are just cleared. postInvalidate queues the
            // redraw for the UI thread.
            mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mDrawBoard1.postInvalidate();
            if(isRight()){
                mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mDrawBoard2.postInvalidate();
            }
        }
    }

    /**
     * Redo: copies the snapshot entry whose index equals the current size. For example, with a
     * copy of 3 and listAll3 of 1, copy[1] is re-added. It does nothing once the sizes match or
     * after the copy has been emptied by new drawing.
     */
    public void nexRefreshDrawBoard(){
        if(this.listAll3.size()<this.listAll3Copy.size()){
            this.listAll3.add(this.listAll3Copy.get(this.listAll3.size()));
            if(this.listAll3.get(this.listAll3.size()-1).type==1){
                this.listAll1.add(this.listAll3.get(this.listAll3.size()-1));
            }else{
                this.listAll2.add(this.listAll3.get(this.listAll3.size()-1));
            }
            drawLines1();
            if(isRight()){
                drawLines2(this.layoutScroll);
            }
        }
    }
    public void switchPen(boolean isPen) {
        this.isPen=isPen;
    }
    /**
     * Shows the tip dialog unless a value has been stored under its key. After that it sets up
     * both overlays.
     */
    public void openDrawBoard(){
        if(StorageUtil.get(examPadActivity,"no_more_tip_draw_board","").equals("")){
           new DrawBoardDialog(this.examPadActivity).show();
        }
        // Records whether the switch button was visible, then hides it while the board is open.
        isRightSwitchBtnShow=examPadActivity.examRightView.switchRightViewBtn.getVisibility()==View.VISIBLE;
        examPadActivity.examRightView.switchRightViewBtn.setVisibility(View.GONE);
        mDrawBoard1 = examPadActivity.examLeftView.findViewById(R.id.img_draw_board);
        mDrawBoard1.setVisibility(View.VISIBLE);
        // The one paint is shared by both boards and by the replay code, and starts red with width
        // 4 each time the board opens.
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Removes any previous image; the new bitmap is attached later in prepareData.
        mDrawBoard1.setImageResource(0);
        // Deferred with post so the views are laid out and report real sizes, then prepareData
        // runs on a worker thread.
        mDrawBoard1.post(()->{
            new Thread(this::prepareData).start();
        });

        Path mPath1 = new Path();
        mDrawBoard1.setOnTouchListener((v, event) -> {
            // The tag is set only when prepareData has attached the bitmap. Until then touches are
            // consumed but ignored, since the canvas may not exist yet.
            if(mDrawBoard1.getTag()==null){
                return true;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Reapplies the live transfer mode, because a replay may have left the paint
                    // on a different one.
                    if(this.isA){
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                    }else{
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    }
                    mStartXL = (int) event.getX();
                    mStartYL = (int)  event.getY();
                    mHandwritingList1=new ArrayList<>();
                    // mPath1 is shared across strokes and reset on ACTION_UP.
                    mPath1.moveTo(x, y);
                    this.downTime1=System.currentTimeMillis();
                    this.isPointUp=false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    LogUtil.log("ACTION_POINTER_UP");
                    this.isPointUp=true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Skips moves after a finger lifts in multi-touch, so the remaining finger
                    // does not draw a jump from a stale start point.
                    if(isPointUp){
                        break;
                    }
                    if(isMoveL){
                        // two-finger scroll of the left content
                        scrollView.scrollBy(0,mStartYL-y);
                        LogUtil.log("双指滚动"+(mStartYL-y));
                        // mStartYL minus y is the finger's upward travel: from 500 to 450 the view
                        // scrolls 50 down the content. The anchor moves and the board redraws only
                        // while scrollY is strictly between 0 and the maximum.
                        if(scrollView.getScrollY()>0&&scrollView.getScrollY()<this.mMaxScrollY1){
                            mStartYL = y;
                            drawLines1();
                        }
                    }else{
                        // Any new drawing ends an undo sequence: the redo snapshot and the pending
                        // clear-restore are dropped.
                        this.mHandwritingsIndex=-1;
                        this.listAll3Copy.clear();
                        isClearDrawBoard=false;
                        mPath1.lineTo(x, y);
                        mCanvas1.drawPath(mPath1, paint);
                        // Stores the segment in content coordinates by adding the scroll offset.
                        // For example, touch y 200 at scrollY 300 is stored as 500, so it stays
                        // attached to the content.
                        this.mHandwritingList1.add(new Handwriting(1,mStartXL,mStartYL+scrollView.getScrollY(),x,y+scrollView.getScrollY(), isEraser?1:0,paint.getColor(),(int) paint.getStrokeWidth(),isA));
                        mStartXL = x;
                        mStartYL = y;
                        mDrawBoard1.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // a second finger soon after the first starts scrolling instead of drawing
                    if(System.currentTimeMillis()-this.downTime1<300){
                        this.isMoveL=true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // At the end of a scroll, redraws every stroke at the final offset.
                    if(isMoveL){
                        isMoveL=false;
                        drawLines1();
                    }else{
                        // A tap with no movement produces no segments and is not stored as a
                        // stroke.
                        if(this.mHandwritingList1.size()!=0){
                            this.listAll1.add(new Handwritings(1,this.mHandwritingList1));
                            this.listAll3.add(this.listAll1.get(this.listAll1.size()-1));
                        }
                        mPath1.lineTo(x, y);
                        mCanvas1.drawPath(mPath1, paint);
                        mPath1.reset();
                        // The full redraw replaces the live path drawing and restores the user's
                        // paint.
                        drawLines1();
                    }

                    LogUtil.log("ACTION_UP");
                    break;
            }
            return true;

        });

        // The right board is looked up in the right view even when it ends up hidden.
        mDrawBoard2 = examPadActivity.examRightView.findViewById(R.id.img_draw_board1);
        int chapterType=examPadActivity.getChapterType();
        // The same set of chapter types that have a right panel is tested again in isRight,
        // isRight1 and drawBoardOff.
        boolean hasRight=chapterType==1||chapterType==2||chapterType==4||chapterType==6||chapterType==7||chapterType==9;
        // In chapter mode 1 the right board is used only for those types when the right view shows
        // type 2. Otherwise it stays hidden and no listener is set; isRight tests the same
        // condition before any use of the right canvas.
        if(examPadActivity.getChapterMode()==1&&(!hasRight||examPadActivity.examRightView.rightViewType!=2)){
            mDrawBoard2.setVisibility(View.GONE);
            return;
        }else{
            mDrawBoard2.setVisibility(View.VISIBLE);
        }
        mDrawBoard2.setImageResource(0);
        // Chooses the scroll container to follow and its inner layout: the subject list in mode 1,
        // otherwise by chapter type, and for type 9 by sub type and for type 4 by English type
        // number.
        if(examPadActivity.examRightView.rightViewType==2&&examPadActivity.getChapterMode()==1&&hasRight){
            layoutScroll = examPadActivity.examRightView.examRightSubjectListView.findViewById(R.id.subject_list_scroll);
            layout1=examPadActivity.examRightView.examRightSubjectListView.subjectList;
        }else if(examPadActivity.getChapterType()==1||examPadActivity.getChapterType()==2){
            layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.layoutType2Right;
            layout1=examPadActivity.examRightView.examRightAnswerSubjectView.findViewById(R.id.layout_type2_right_inner);
        }else if(examPadActivity.getChapterType()==6){
            layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutAnswerModeRight462;
            layout1=examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutAnswerModeRight462Inner;
        }else if(examPadActivity.getChapterType()==9 ){
            if(examPadActivity.getChapterSubType() ==5) {
                layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutSubjectNewTypeRight5;
                layout1=examPadActivity.examRightView.examRightAnswerSubjectView.findViewById(R.id.layout_subject_new_type5_inner);
            } else if (examPadActivity.getChapterSubType() ==6) {
                layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutSubjectNewTypeRight6;
                layout1=examPadActivity.examRightView.examRightAnswerSubjectView.findViewById(R.id.layout_subject_new_type6_inner);
            }else{
                layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutSubjectNewTypeRight1;
                layout1=examPadActivity.examRightView.examRightAnswerSubjectView.findViewById(R.id.layout_subject_new_type1_inner);
            }
        }else if(examPadActivity.getChapterType()==7){
            layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutSubject461;
            layout1=examPadActivity.examRightView.examRightAnswerSubjectView.findViewById(R.id.layout_subject_461_inner);
        }else if(examPadActivity.getChapterType()==4){
            if(examPadActivity.getEnglishTypeNum()==1){
                layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutSubjectTranslate;
                layout1=examPadActivity.examRightView.examRightAnswerSubjectView.findViewById(R.id.layout_subject_translate_inner);
            }else{
                layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutSubjectTranslateSingle;
                layout1=examPadActivity.examRightView.examRightAnswerSubjectView.findViewById(R.id.layout_subject_translate_single_inner);
            }

        }else if(examPadActivity.getChapterType()==8){
            layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutSubjectC2e;
            layout1=examPadActivity.examRightView.examRightAnswerSubjectView.findViewById(R.id.layout_subject_c_2_e_inner);
        }else if(examPadActivity.getChapterType()==3){
            layoutScroll = examPadActivity.examRightView.examRightAnswerSubjectView.mLayoutSubjectWriting;
            layout1=examPadActivity.examRightView.examRightAnswerSubjectView.findViewById(R.id.layout_subject_writing_inner);
        }
        // Posted on the inner layout so its height is known before the overlay is sized.
        layout1.post(new Runnable() {
            @Override
            public void run() {

                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) mDrawBoard2.getLayoutParams();
                // In mode 1 the overlay fills its parent below a 45 dp top margin. Otherwise it is
                // as tall as the whole inner layout.
                if(examPadActivity.getChapterMode()==1){
                    layoutParams.height =RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.setMargins(0,DensityUtil.dpToPx(examPadActivity,45.0F),0,0);
                }else{
                    layoutParams.height = layout1.getHeight();
                    layoutParams.setMargins(0,0,0,0);
                }

                mDrawBoard2.setLayoutParams(layoutParams);
                // Runs after the layout change, then builds the right bitmap and loads data on a
                // worker thread.
                mDrawBoard2.post(() -> {
                    new Thread(()->{
                        prepareData2();
                    }).start();
                });
            }
        });
        Path mPath2 = new Path();
        mDrawBoard2.setOnTouchListener((v, event) -> {
            if(mDrawBoard2.getTag()==null){
                return true;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if(this.isA){
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                    }else{
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    }
                    mStartXR = (int) event.getX();
                    mStartYR = (int)  event.getY();
                    this.mHandwritingList2=new ArrayList<>();
                    this.isOptionBtnClick=false;
                    // Decided once at ACTION_DOWN: a touch that starts on an option button does
                    // not draw during its moves.
                    this.isOptionBtnClick=isClickBtn(x,y);
                    mPath2.moveTo(x, y);
                    this.downTime1=System.currentTimeMillis();
                    this.isPointUp=false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    LogUtil.log("ACTION_POINTER_UP");
                    this.isPointUp=true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(isPointUp){
                        break;
                    }
                    if(isMoveR){
                        // Scrolls the right container the same way the left board scrolls,
                        // redrawing only while strictly inside the scroll range.
                        layoutScroll.scrollBy(0,mStartYR-y);
                        if(layoutScroll.getScrollY()>0&&layoutScroll.getScrollY()<this.mMaxScrollY2){
                            mStartYR = y;
                            drawLines2(this.layoutScroll);
                        }
                    }else if(this.isOptionBtnClick){
                        break;
                    }else{
                        this.isClearDrawBoard=false;
                        this.mHandwritingsIndex=-1;
                        this.listAll3Copy.clear();
                        mPath2.lineTo(x, y);
                        mCanvas2.drawPath(mPath2, paint);
                        // Right-board segments are stored with the right container's scroll offset
                        // added, the same as on the left.
                        this.mHandwritingList2.add(new Handwriting(2,mStartXR,mStartYR+layoutScroll.getScrollY(),x,y+layoutScroll.getScrollY(),isEraser?1:0,paint.getColor(),(int) paint.getStrokeWidth(),isA));
                        mStartXR = x;
                        mStartYR = y;
                        mDrawBoard2.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if(System.currentTimeMillis()-this.downTime1<300){
                        this.isMoveR=true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(isMoveR){
                        isMoveR=false;
                        drawLines2(this.layoutScroll);
                    }else {
                        // a short tap on an option button is passed on as a click
                        if(this.isOptionBtnClick&&System.currentTimeMillis()-this.downTime1<200){
                            if(this.tvOnClickTv!=null){
                                this.tvOnClickTv.performClick();
                            }
                            break;
                        }
                        // Adds the finished stroke to the right list and to the shared ordered
                        // list, so undo can remove it from both.
                        if(this.mHandwritingList2.size()!=0){
                            this.listAll2.add(new Handwritings(2,this.mHandwritingList2));
                            this.listAll3.add(this.listAll2.get(this.listAll2.size()-1));
                        }

                        mPath2.lineTo(x, y);
                        mCanvas2.drawPath(mPath2, paint);
                        mPath2.reset();
                        drawLines2(this.layoutScroll);
                    }
                    break;
            }
            return true;

        });

    }
    /**
     * Runs on a worker thread. It creates a bitmap the size of the right container, works out the
     * right scroll limit, loads any saved strokes, and hands drawing back to the UI thread with
     * post.
     */
    private void prepareData2(){
        mMaxScrollY2=layout1.getHeight()-layoutScroll.getHeight();
        mBitcopy2 = Bitmap.createBitmap(layoutScroll.getWidth(),layoutScroll.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas2 = new Canvas(mBitcopy2);
        // The storage key depends on the case: the "draw_boar_2" prefix for the mode 1 list view,
        // the "draw_boar_" prefix otherwise, each followed by the page id.
        String data="";
        if(isRight1()){
            data=StorageUtil.get(examPadActivity,"draw_boar_2"+examPadActivity.getPid(),"");
        }else{
            data=StorageUtil.get(examPadActivity,"draw_boar_"+examPadActivity.getPid(),"");
        }

        if(!data.equals("")){
            try {
                JSONArray jsonArray=new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json=jsonArray.getJSONObject(i);
                    JSONArray hwritings=json.getJSONArray("list");
                    // Type 1 entries go to the left list and all others to the right. Both kinds
                    // are also added to listAll3 in saved order, so undo removes them newest
                    // first.
                    if(json.getInt("type")==1){
                        List<Handwriting> mHandwritingList=new ArrayList<>();
                        for (int j = 0; j < hwritings.length(); j++) {
                            JSONObject json1=hwritings.getJSONObject(j);
                            // Fields missing from a saved segment default to no eraser, red, width
                            // 4 and no highlighter.
                            Handwriting handwriting=new Handwriting(1,json1.getInt("x"),json1.getInt("y"),json1.getInt("x1"),json1.getInt("y1"), json1.has("isEraser")? json1.getInt("isEraser"):0, json1.has("color")? json1.getInt("color"): Color.parseColor("#FF0000"), json1.has("width")? json1.getInt("width"):4, json1.has("isA")? json1.getBoolean("isA"): false);
                            mHandwritingList.add(handwriting);
                        }
                        Handwritings handwritings=new Handwritings(1,mHandwritingList);
                        this.listAll1.add(handwritings);
                        this.listAll3.add(handwritings);
                    }else{
                        List<Handwriting> mHandwritingList=new ArrayList<>();
                        for (int j = 0; j < hwritings.length(); j++) {
                            JSONObject json1=hwritings.getJSONObject(j);
                            Handwriting handwriting=new Handwriting(2,json1.getInt("x"),json1.getInt("y"),json1.getInt("x1"),json1.getInt("y1"),json1.has("isEraser")? json1.getInt("isEraser"):0, json1.has("color")? json1.getInt("color"): Color.parseColor("#FF0000"), json1.has("width")? json1.getInt("width"):4, json1.has("isA")? json1.getBoolean("isA"): false);
                            mHandwritingList.add(handwriting);
                        }
                        Handwritings handwritings=new Handwritings(2,mHandwritingList);
                        this.listAll2.add(handwritings);
                        this.listAll3.add(handwritings);
                    }
                }
                // Drawing touches views and canvases in use by the UI, so it is posted rather than
                // done on the worker thread.
                mDrawBoard2.post(()->{
                    drawLines1();
                    drawLines2(layoutScroll);
                });
            } catch (JSONException e) {
                // A malformed saved string is rethrown unchecked on the worker thread.
                throw new RuntimeException(e);
            }
        }
        // Attaching the bitmap and setting the tag come last; setting the tag turns on touch
        // handling for the right board.
        mDrawBoard2.post(()->{
            mDrawBoard2.setImageBitmap(mBitcopy2);
            mDrawBoard2.setTag(true);
        });
    }
    /**
     * Worker-thread setup for the left board. It sizes the bitmap to the left scroll view and sets
     * the left scroll limit from the inner layout's height.
     */
    private void prepareData(){
        LinearLayout layout= examPadActivity.examLeftView.findViewById(R.id.layout_left);
        mMaxScrollY1=layout.getHeight()-scrollView.getHeight();
        mBitcopy1 = Bitmap.createBitmap(scrollView.getWidth(),scrollView.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas1 = new Canvas(mBitcopy1);
        // Saved strokes for the left board are loaded here only in chapter mode 1 without the
        // right list view; prepareData2 loads them in the other cases.
        if(examPadActivity.getChapterMode()==1&&!isRight1()){
            String data="";
            if(isRight1()){
                data=StorageUtil.get(examPadActivity,"draw_boar_2"+examPadActivity.getPid(),"");
            }else{
                data=StorageUtil.get(examPadActivity,"draw_boar_1_"+examPadActivity.getPid(),"");
            }
            if(!data.equals("")){
                try {
                    JSONArray jsonArray=new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json=jsonArray.getJSONObject(i);
                        JSONArray hwritings=json.getJSONArray("list");
                        if(json.getInt("type")==1){
                            List<Handwriting> mHandwritingList=new ArrayList<>();
                            for (int j = 0; j < hwritings.length(); j++) {
                                JSONObject json1=hwritings.getJSONObject(j);
                                Handwriting handwriting=new Handwriting(1,json1.getInt("x"),json1.getInt("y"),json1.getInt("x1"),json1.getInt("y1"), json1.has("isEraser")? json1.getInt("isEraser"):0, json1.has("color")? json1.getInt("color"): Color.parseColor("#FF0000"), json1.has("width")? json1.getInt("width"):4, json1.has("isA")? json1.getBoolean("isA"): false);
                                mHandwritingList.add(handwriting);
                            }
                            Handwritings handwritings=new Handwritings(1,mHandwritingList);
                            this.listAll1.add(handwritings);
                            this.listAll3.add(handwritings);
                        }else{
                            List<Handwriting> mHandwritingList=new ArrayList<>();
                            for (int j = 0; j < hwritings.length(); j++) {
                                JSONObject json1=hwritings.getJSONObject(j);
                                Handwriting handwriting=new Handwriting(2,json1.getInt("x"),json1.getInt("y"),json1.getInt("x1"),json1.getInt("y1"),json1.has("isEraser")? json1.getInt("isEraser"):0, json1.has("color")? json1.getInt("color"): Color.parseColor("#FF0000"), json1.has("width")? json1.getInt("width"):4, json1.has("isA")? json1.getBoolean("isA"): false);
                                mHandwritingList.add(handwriting);
                            }
                            Handwritings handwritings=new Handwritings(2,mHandwritingList);
                            // Here type 2 entries go into listAll3 only, so they are saved again
                            // but not drawn on the left board.
                            this.listAll3.add(handwritings);
                        }
                    }
                    layout.post(()->drawLines1());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // Attaches the bitmap and sets the tag on the UI thread; this turns on touch handling for
        // the left board.
        mDrawBoard1.post(()->{
            mDrawBoard1.setImageBitmap(mBitcopy1);
            mDrawBoard1.setTag(true);
        });
    }
    // Checks whether the touch point lies on one of the option buttons of the right-hand subjects.
    private boolean isClickBtn(int x,int y){
        if(examPadActivity.getChapterMode()==1){
            return false;
        }
        int padingLeft=this.layout1.getPaddingLeft();
        // Top of the inner layout as seen on screen. For example, layout top 0 and scroll 100 give
        // -100; with a subject top of 400 and an options-row top of 50, optionsY becomes 350.
        int parentY=layout1.getTop()-this.layoutScroll.getScrollY();
        for (int i = 0; i < layout1.getChildCount(); i++) {
            if(examPadActivity.getChapterType()==1){
                // Expects every child of the inner layout to be a SubjectViewYdlj for type 1
                // (SubjectViewWxtk1 for type 2), each with an options row of TextViews.
                SubjectViewYdlj subjectView= (SubjectViewYdlj) layout1.getChildAt(i);
                int parentX =subjectView.getLeft();
                LinearLayout layoutOptions=subjectView.findViewById(R.id.layout_options);
                int optionsY=subjectView.getTop()+parentY+layoutOptions.getTop();
                for (int j = 0; j <layoutOptions.getChildCount() ; j++) {
                    TextView textView= (TextView) layoutOptions.getChildAt(j);
                    int optionX=padingLeft+parentX+textView.getLeft();
                    // Strict comparisons, so a touch exactly on an edge is not a hit. All options
                    // share the row's y, so the test assumes a single horizontal row.
                    if(x>optionX&&x<optionX+textView.getWidth()&&y>optionsY&&y<optionsY+textView.getHeight()){
                        this.tvOnClickTv=textView;
                        return true;
                    }
                }
            }else if(examPadActivity.getChapterType()==2){
                SubjectViewWxtk1 subjectView= (SubjectViewWxtk1) layout1.getChildAt(i);
                int parentX =subjectView.getLeft();
                LinearLayout layoutOptions=subjectView.findViewById(R.id.layout_options);
                int optionsY=subjectView.getTop()+parentY+layoutOptions.getTop();
                for (int j = 0; j <layoutOptions.getChildCount() ; j++) {
                    TextView textView= (TextView) layoutOptions.getChildAt(j);
                    int optionX=padingLeft+parentX+textView.getLeft();
                    if(x>optionX&&x<optionX+textView.getWidth()&&y>optionsY&&y<optionsY+textView.getHeight()){
                        this.tvOnClickTv=textView;
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Closes the board. It hides both overlays, saves the strokes, resets undo and redo state,
     * shows the switch button again if it was visible, and asks the right view to restore its
     * visibility.
     */
    public void drawBoardOff() {
        mDrawBoard1.setVisibility(View.GONE);
        mDrawBoard2.setVisibility(View.GONE);
        int chapterType=examPadActivity.getChapterType();
        boolean hasRight=chapterType==1||chapterType==2||chapterType==4||chapterType==6||chapterType==7||chapterType==9;
        // The three keys match what the loaders read: "draw_boar_2" for the mode 1 list view,
        // "draw_boar_" for mode 2, and "draw_boar_1_" otherwise. An empty string is stored when
        // there are no strokes, and the loaders skip empty strings.
        if(examPadActivity.getChapterMode()==1&&hasRight&&examPadActivity.examRightView.rightViewType==2){
            if(this.listAll3.size()==0){
                StorageUtil.put(examPadActivity,"draw_boar_2"+examPadActivity.getPid(),"");
            }else{
                StorageUtil.put(examPadActivity,"draw_boar_2"+examPadActivity.getPid(),this.listAll3.toString());
            }
        }else if(examPadActivity.getChapterMode()==2){
            if(this.listAll3.size()==0){
                StorageUtil.put(examPadActivity,"draw_boar_"+examPadActivity.getPid(),"");
            }else{
                StorageUtil.put(examPadActivity,"draw_boar_"+examPadActivity.getPid(),this.listAll3.toString());
            }
        }else{
            if(this.listAll3.size()==0){
                StorageUtil.put(examPadActivity,"draw_boar_1_"+examPadActivity.getPid(),"");
            }else{
                StorageUtil.put(examPadActivity,"draw_boar_1_"+examPadActivity.getPid(),this.listAll3.toString());
            }
        }
        // Emptying the lists here means the next openDrawBoard starts from the saved data only.
        this.listAll1.clear();
        this.listAll2.clear();
        this.listAll3.clear();
        this.listAll3Copy.clear();
        this.isClearDrawBoard=false;
        this.mHandwritingsIndex=-1;
        if(isRightSwitchBtnShow){
            examPadActivity.examRightView.switchRightViewBtn.setVisibility(View.VISIBLE);
            isRightSwitchBtnShow=false;
        }
        examPadActivity.examRightView.initVisible();
    }
    /**
     * Saves and resets like drawBoardOff, choosing the key with isRight1, which tests the same
     * first condition. It leaves the switch button and the right view as they are.
     */
    public void drawBoardPre() {
        mDrawBoard1.setVisibility(View.GONE);
        mDrawBoard2.setVisibility(View.GONE);
        if(isRight1()){
            if(this.listAll3.size()==0){
                StorageUtil.put(examPadActivity,"draw_boar_2"+examPadActivity.getPid(),"");
            }else{
                StorageUtil.put(examPadActivity,"draw_boar_2"+examPadActivity.getPid(),this.listAll3.toString());
            }
        }else if(examPadActivity.getChapterMode()==2){
            if(this.listAll3.size()==0){
                StorageUtil.put(examPadActivity,"draw_boar_"+examPadActivity.getPid(),"");
            }else{
                StorageUtil.put(examPadActivity,"draw_boar_"+examPadActivity.getPid(),this.listAll3.toString());
            }
        }else{
            if(this.listAll3.size()==0){
                StorageUtil.put(examPadActivity,"draw_boar_1_"+examPadActivity.getPid(),"");
            }else{
                StorageUtil.put(examPadActivity,"draw_boar_1_"+examPadActivity.getPid(),this.listAll3.toString());
            }
        }
        this.listAll1.clear();
        this.listAll2.clear();
        this.listAll3.clear();
        this.listAll3Copy.clear();
        this.isClearDrawBoard=false;
        this.mHandwritingsIndex=-1;

    }
    /**
     * Parks all current strokes in listAll3Copy and sets isClearDrawBoard, so the next undo
     * restores them all and redo can re-add them one at a time. Drawing anything first empties the
     * copy.
     */
    public void clear(){
        isClearDrawBoard=true;
        this.listAll1.clear();
        this.listAll2.clear();
        this.listAll3Copy.clear();
        this.listAll3Copy.addAll(this.listAll3);
        this.listAll3.clear();
        mCanvas1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mDrawBoard1.invalidate();
        if(isRight()){
            mCanvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mDrawBoard2.invalidate();
        }

    }
    /**
     * True when the right board has a canvas: always in chapter mode 2, and in mode 1 only for
     * right-panel chapter types when the right view is type 2.
     */
    private boolean isRight(){
        int chapterType=examPadActivity.getChapterType();
        return examPadActivity.getChapterMode()==2||(examPadActivity.getChapterMode()==1&&(chapterType==1||chapterType==2||chapterType==4||chapterType==6||chapterType==7||chapterType==9)&&examPadActivity.examRightView.rightViewType==2);
    }
    /**
     * Only the chapter mode 1 part of isRight; it selects the "draw_boar_2" storage key.
     */
    private boolean isRight1(){
        int chapterType=examPadActivity.getChapterType();
        return (examPadActivity.getChapterMode()==1&&(chapterType==1||chapterType==2||chapterType==4||chapterType==6||chapterType==7||chapterType==9)&&examPadActivity.examRightView.rightViewType==2);
    }

    public boolean isEraser() {
        return isEraser;
    }

    /**
     * The eraser draws with alpha 0, SRC_IN and width 30. Turning it off calls reset, which
     * restores the saved colour and width because isEraser is already false.
     */
    public void setEraser(boolean eraser) {
        isEraser = eraser;
        if(isEraser){
            paint.setColor(Color.TRANSPARENT);
            paint.setAlpha(0);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setStrokeWidth(30);
        }else{
            reset();
        }
    }

    /**
     * Used only while replaying strokes. Erased segments are redrawn at width 60, twice the live
     * eraser width, and ink segments start from width 4 before the per-stroke values override it.
     */
    private void changeEraser(boolean isEraser ){
        if(isEraser){
            paint.setAlpha(0);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            paint.setStrokeWidth(60);
        }else{
            paint.setAlpha(256);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(4);
        }
    }
    /**
     * Writes a string into the header view's test text field.
     */
    private void log(String s) {
        examPadActivity.examHeaderView.testLog.setText(s);
    }
}
