/*
 * A transparent overlay that records touch or stylus movement as stroke segments in content
 * coordinates, which are view coordinates shifted by the target view's vertical scroll. It hands
 * each finished stroke to the shared controller. In onDraw it draws the controller's active
 * strokes for its board type, skipping those outside the visible area, and then draws the stroke
 * in progress as a live preview. A second finger that lands within 300 ms of the first one
 * switches the gesture to scrolling the target view instead of drawing.
 */
package cn.li4.zhentibanlv.view.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.li4.zhentibanlv.bean.Handwriting;
import cn.li4.zhentibanlv.bean.Handwritings;

import java.util.ArrayList;
import java.util.List;

public class DrawingBoardView extends View {

    private int boardType = DrawingBoardController.BOARD_TYPE_MAIN;

    /** 移动事件的最小位移阈值（px），小于该值的移动被忽略 */
    private static final int MOVE_THROTTLE = 2;

    /**
     * The target view's scrollY. Touch y plus this value gives the content y, and onDraw shifts
     * the canvas back by it.
     */
    private int scrollOffsetY = 0;
    /** 按 scrollOffsetY 偏移后的可见内容区域。 */
    private final RectF visibleContentRect = new RectF();

    private DrawingBoardController controller;

    /** 当前正在书写的笔画（用于实时预览）。 */
    private Handwritings currentStroke = null;
    private Path currentPath = null;
    private int lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    private View targetView;
    /**
     * Tags new segments and filters drawn strokes to this index. A negative value turns both the
     * tagging and the filtering off.
     */
    private int mTmIndex = 0;
    /**
     * The last raw y used for two-finger scrolling. It is updated only when a scroll step has
     * actually happened.
     */
    private float mStartYR = 0;

    public DrawingBoardView(Context context) {
        super(context);
    }

    public DrawingBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawingBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTmIndex(int tmIndex) {
        this.mTmIndex = tmIndex;
    }

    public int getTmIndex() {
        return mTmIndex;
    }

    public void setController(DrawingBoardController controller) {
        this.controller = controller;
        init();
    }

    private void init() {
        // A software layer gives the view its own offscreen buffer. The eraser's CLEAR mode then
        // removes pixels drawn earlier in this view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Registration is keyed by the current board type, so setBoardType must be called before
        // setController.
        controller.register(this);
    }

    public void setBoardType(int boardType) {
        this.boardType = boardType;
        invalidate();
    }

    public int getBoardType() {
        return boardType;
    }

    public void setScrollOffsetY(int offset) {
        scrollOffsetY = offset;
        invalidate();
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
        // Posted to the target, so the new measure runs after the target has been laid out and its
        // height is known.
        this.targetView.post(() -> requestLayout());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the target view when one is set; otherwise it comes from the measure
        // spec.
        int height = (targetView != null) ? targetView.getHeight() : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (controller != null) controller.unregister(this);
    }


    /**
     * Two-finger gesture state. downTime1 is when the first finger went down. isMoveR marks scroll
     * mode and is reset on up or cancel. isPointUp blocks moves after any finger lifts, until the
     * next down.
     */
    long downTime1=0L;
    boolean isMoveR=false;
    boolean isPointUp=false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null) return false;
        int toolType = event.getToolType(event.getActionIndex());
        // Returning false leaves finger touches unhandled while in stylus mode, so they can reach
        // views below, such as the target for one-finger scrolling.
        if (controller.isStylusType() && (toolType != MotionEvent.TOOL_TYPE_STYLUS && toolType != MotionEvent.TOOL_TYPE_ERASER)) {
            // 手写笔模式下只接受手写笔
            return false;
        }
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER) {
            controller.setStylusType(true);
        }
        // Button rectangles are tested against the touch y plus the scroll offset. A touch there
        // ends any stroke in progress and is not consumed.
        List<RectF> buttonAreas = controller.getButtonAreas(boardType);
        if (buttonAreas != null) {
            for (RectF r : buttonAreas) {
                if (r.contains(event.getX(), event.getY() + scrollOffsetY)) {
                    if (currentStroke != null) {
                        finalizeCurrentStroke();
                    }
                    return false;
                }
            }
        }

        int x = (int) event.getX();
        // Content coordinates. Example: a touch at y 200 with scrollOffsetY 500 is stored as y
        // 700.
        int y = (int) event.getY() + scrollOffsetY;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartYR = event.getY();
                // A stroke is started on every down, even one that turns into a scroll gesture.
                // Empty strokes are skipped when rendering.
                downTime1=System.currentTimeMillis();
                isPointUp=false;
                // 按下时禁止父视图拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                currentStroke = new Handwritings(boardType, new ArrayList<Handwriting>());
                lastX = x;
                lastY = y;
                currentPath = new Path();
                currentPath.moveTo(lastX, lastY);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                isPointUp=true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Example: a second finger at 250 ms enters scroll mode, while one at 400 ms
                // leaves the gesture drawing.
                if(System.currentTimeMillis()-downTime1<300) {
                    isMoveR=true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // After a pointer lifts, the remaining moves of the gesture are swallowed and add
                // nothing.
                if(isPointUp) return true;
                if(isMoveR){ //双指滚动
                    // Moving the finger up (start above current) asks whether the target can
                    // scroll down, and the reverse. Example: start 500 and now 470 scrolls the
                    // target by +30.
                    if (targetView.canScrollVertically(mStartYR > event.getY()?1:-1)) {  // 按手指移动方向判断目标视图能否继续滚动
                        targetView.scrollBy(0, (int)(mStartYR-event.getY()));  // 滚动目标视图
                        mStartYR=event.getY();
                        invalidate();
                    }
                    return true;
                }
                if (currentStroke == null) return true; // 不在绘制中，直接返回
                int dx0 = Math.abs(x - lastX);
                int dy0 = Math.abs(y - lastY);
                // A move counts only when x or y changed by 2 px or more. Example: from (100,100),
                // a move to (101,101) is ignored, but one to (102,100) is recorded.
                if (dx0 < MOVE_THROTTLE && dy0 < MOVE_THROTTLE) return true; // 点太接近，本次直接忽略
                // Each segment runs from the previous kept point to this one and snapshots the
                // controller's current eraser, color, width and translucent settings.
                Handwriting segment = new Handwriting(boardType, lastX, lastY, x, y, controller.isEraser() ? 1 : 0, controller.getColor(), controller.getWidth(), controller.isA());
                if (mTmIndex >= 0) {
                    segment.tmIndex = mTmIndex;
                }
                currentStroke.list.add(segment);
                if (currentPath == null) currentPath = new Path();
                currentPath.lineTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isMoveR=false;
                if (currentStroke != null) {
                    finalizeCurrentStroke();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
        // Pointer up and down fall through to the default handling after updating the gesture
        // flags.
        return super.onTouchEvent(event);
    }

    private void finalizeCurrentStroke() {
        // addStroke already caches the stroke; the second cacheStroke call builds the same path
        // and bounds again.
        controller.addStroke(currentStroke);
        controller.cacheStroke(currentStroke);
        currentStroke = null;
        currentPath = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controller == null) return;

        // Visible area in content coordinates. Example: offset 300 and height 800 give 300..1100,
        // so a stroke whose bounds start at y 1200 is skipped.
        visibleContentRect.set(0, scrollOffsetY, getWidth(), scrollOffsetY + getHeight());

        List<Handwritings> active = controller.getActiveStrokesForType(boardType);
        for (Handwritings hw : active) {
            RectF bounds = controller.getCachedBounds(hw);
            if (!RectF.intersects(bounds, visibleContentRect)) continue;
            // A whole stroke is drawn with the style of its first segment.
            applyPaint(hw.list.get(0));
            canvas.save();
            canvas.translate(0, -scrollOffsetY);
            canvas.drawPath(controller.getCachedPath(hw), paint);
            canvas.restore();
        }
        // 绘制当前正在书写的实时预览笔画
        if (currentStroke != null && currentStroke.list != null && !currentStroke.list.isEmpty()) {
            applyPaint(currentStroke.list.get(0));
            canvas.save();
            canvas.translate(0, -scrollOffsetY);
            canvas.drawPath(currentPath, paint);
            canvas.restore();
        }
        // Clears the xfermode after drawing, so a CLEAR mode left by an eraser stroke does not
        // carry over to later draws.
        paint.setXfermode(null);
    }

    /** 根据笔画样式配置画笔（橡皮擦 / 普通笔迹）。 */
    private void applyPaint(Handwriting hw) {
        // Eraser segments use a fixed 30 px width and keep the last color. setAlpha comes after
        // setColor because setColor also sets the alpha; 60 out of 255 makes translucent strokes
        // faint.
        paint.setStrokeWidth(hw.width);
        if (hw.isEraser == 1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(30f);
        } else {
            paint.setXfermode(null);
            paint.setColor(hw.color);
        }
        if (hw.isA) {
            paint.setAlpha(60);
        } else {
            paint.setAlpha(255);
        }
    }


    /** 根据线段端点计算最小包围盒，留出线宽 padding。 */
    private static RectF segmentRect(Handwriting hw) {
        RectF r = new RectF(
                Math.min(hw.x, hw.x1),
                Math.min(hw.y, hw.y1),
                Math.max(hw.x, hw.x1),
                Math.max(hw.y, hw.y1)
        );
        r.inset(-hw.width - 2, -hw.width - 2);
        return r;
    }
}
