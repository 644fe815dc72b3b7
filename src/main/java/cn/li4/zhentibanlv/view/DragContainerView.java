/*
 * Floating container the user drags inside its parent, kept a margin away from every edge, that
 * slides horizontally to the nearer side when released. The parent's size is read after
 * attachment; touch events move the view with setX/setY, and an OverScroller drives the slide, its
 * position applied frame by frame in computeScroll. A release without dragging counts as a click.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

public class DragContainerView extends FrameLayout {
    /**
     * Defaults to 10 dp converted to pixels; setEdgeMarginDp replaces it.
     */
    private float edgeMarginPx;
    private int parentWidth, parentHeight;
    private OverScroller scroller;

    private float lastX, lastY;
    private boolean isDragging;

    public DragContainerView(Context context) {
        super(context);
        init(context);
    }

    public DragContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new OverScroller(context);
        setClickable(true);
        edgeMarginPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                getResources().getDisplayMetrics()
        );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting waits until layout has sized the parent; until then both sizes are 0, and the
        // clamps pin any drag to the margin.
        post(() -> {
            if (getParent() instanceof View) {
                View parent = (View) getParent();
                parentWidth = parent.getWidth();
                parentHeight = parent.getHeight();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                // Raw pixels. lastX/lastY only advance once dragging starts, so the 5 px test
                // measures total movement from the down point.
                if (Math.abs(dx) > 5 || Math.abs(dy) > 5) isDragging = true;
                if (isDragging) {
                    float newX = getX() + dx;
                    float newY = getY() + dy;

                    // Example: parent 1080 px wide, view 200 px, margin 30 px keeps x within 30 to
                    // 850.
                    newX = Math.max(edgeMarginPx, Math.min(newX, parentWidth - getWidth() - edgeMarginPx));
                    newY = Math.max(edgeMarginPx, Math.min(newY, parentHeight - getHeight() - edgeMarginPx));

                    setX(newX);
                    setY(newY);

                    lastX = x;
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) autoStickToEdge();
                else performClick();
                break;
        }
        // Every event is consumed, so children and the parent never see these touches.
        return true;
    }

    private void autoStickToEdge() {
        float centerX = getX() + getWidth() / 2.0F;
        // The centre is compared with half the parent width. Example: x 400 and width 200 give
        // centre 500, not above 540, so the target is the left margin.
        float targetX = centerX <= parentWidth / 2.0F ? edgeMarginPx : parentWidth - getWidth() - edgeMarginPx;
        // Only x moves (dy 0) over 300 ms, starting from the rounded current position.
        scroller.startScroll((int) getX(), (int) getY(), (int) (targetX - getX()), 0, 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Called during drawing; keeps requesting animation frames until the scroller finishes,
        // applying its position each time.
        if (scroller.computeScrollOffset()) {
            setX(scroller.getCurrX());
            setY(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    public void setEdgeMarginDp(float dp) {
        this.edgeMarginPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()
        );
    }
}
