/*
 * Draws a circular progress ring: a full grey track circle, then a coloured arc that starts at the
 * top and sweeps clockwise by mProgress percent. setData and refreshProgress store new values and
 * call invalidate, which makes onDraw repaint with them.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private int mCircleWidth;
    private Paint mPaint;
    private int mStrokeWidth = 6;
    /**
     * Percent of the ring to fill, expected from 0 to 100.
     */
    private float mProgress = 0;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int strokeWidth, float progress) {
        this.mStrokeWidth = strokeWidth;
        this.mProgress = progress;
        invalidate();
    }

    public void refreshProgress(float progress) {
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Only the width is read, so the ring is drawn as a square whose side is the view's width.
        mCircleWidth = getMeasuredWidth();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint.setColor(Color.parseColor("#EDEFF1"));
        // The radius is half the width minus half the stroke, so the stroke stays inside the
        // bounds. With width 100 and stroke 6, the centre is 50 and the radius is 47 (integer
        // division).
        canvas.drawCircle(mCircleWidth / 2, mCircleWidth / 2, mCircleWidth / 2 - mStrokeWidth / 2, mPaint);

        RectF oval = new RectF(mStrokeWidth / 2, mStrokeWidth / 2, mCircleWidth - mStrokeWidth / 2, mCircleWidth - mStrokeWidth / 2);

        mPaint.setColor(Color.parseColor("#FFDA5B"));
        // -90 degrees starts the arc at twelve o'clock; the sweep is 360 * progress / 100, so a
        // progress of 25 draws 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360 * mProgress / 100, false, mPaint);
    }
}
