/*
 * Draws a horizontally scrollable bar chart of StudyReportBarChartItem values. Each item gets a
 * 50dp column with a grey guide line, a rounded bar scaled to the largest time, and its date
 * beneath. mMoveValue is the horizontal offset shared by drawing and touch handling; a drag shifts
 * it within limits. A tap selects the column under the finger, which is then drawn with a larger
 * date and a bubble showing its time. setData replaces the list and redraws, and setRight scrolls
 * to the end.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.StudyReportBarChartItem;
import cn.li4.zhentibanlv.utils.DateUtils;
import cn.li4.zhentibanlv.utils.DensityUtil;

import java.util.List;

public class BarChart extends View {
    private Context mContext;

    private Paint mLinePaint;
    private Paint mBarPaint;
    private Paint dateTextPaint;
    private Paint mTodayTextPaint;
    private Paint mTimePaint;
    private Paint mImgPaint;
    private Bitmap mBubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_chart_bubble);

    private List<StudyReportBarChartItem> list;
    /**
     * Horizontal scroll offset in pixels; 0 puts the first column at the left edge, and dragging
     * never lets it go above 0.
     */
    private float mMoveValue = 0;

    private float mDownX;
    private float mOldMoveValue;
    private float mClickX = -1;
    private int mClickIndex = -1;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    public void setData(List<StudyReportBarChartItem> data) {
        list = data;
        invalidate();
    }

    private void initPaint() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setColor(Color.parseColor("#EAEAEA"));

        mBarPaint = new Paint();
        mBarPaint.setDither(true);
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setColor(Color.parseColor("#FFDA5B"));
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        // A 12dp stroke with round caps turns each vertical line into a bar with rounded ends; the
        // caps extend half the width past both end points.
        mBarPaint.setStrokeWidth(DensityUtil.dpToPx(mContext, 12));

        dateTextPaint = new Paint();
        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setTextSize(DensityUtil.sp2px(mContext, 9));
        dateTextPaint.setColor(Color.parseColor("#666666"));

        mTodayTextPaint = new Paint();
        mTodayTextPaint.setAntiAlias(true);
        mTodayTextPaint.setTextSize(DensityUtil.sp2px(mContext, 13));
        mTodayTextPaint.setColor(Color.parseColor("#101010"));

        mTimePaint = new Paint();
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTextSize(DensityUtil.sp2px(mContext, 12));
        mTimePaint.setColor(Color.parseColor("#343434"));

        mImgPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The value 40 is converted as dp to reserve the date strip at the bottom, and dates sit
        // on a baseline at that height. Bars and guide lines start a further 40 raw pixels above
        // that baseline.
        float textHeight = 40;

        // 高度
        int height = getMeasuredHeight() - DensityUtil.dpToPx(mContext, textHeight);

        // 单位宽度
        float unitWidth = DensityUtil.dpToPx(mContext, 50);

        // 气泡高度
        float bubbleHeight = DensityUtil.dpToPx(mContext, 30);

        if (list == null) {
            return;
        }

        // 单位高度
        float unitHeight = unitHeight(height, bubbleHeight);

        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            StudyReportBarChartItem item = list.get(i);
            // x is the centre of column i shifted by the scroll offset: with 100px columns, i = 3
            // and offset -150, x = 300 + 50 - 150 = 200.
            float x = i * unitWidth + unitWidth / 2 + mMoveValue;


            // 先画线
            canvas.drawLine(x, height - textHeight, x, 0, mLinePaint);

            // 画 柱形
            float barLimit = height - item.getTime() * unitHeight - textHeight;
            // A zero-length stroke with a round cap would still paint a dot, so items with zero
            // time get no bar.
            if (item.getTime() != 0) {
                canvas.drawLine(x, height - textHeight, x, barLimit, mBarPaint);
            }

            if (mClickIndex == i) {
                // 当前是选中的 情况
                // 画 今天
                canvas.drawText(item.getDate(), x - mTodayTextPaint.measureText(item.getDate()) / 2, height, mTodayTextPaint);

                // 画气泡
                Rect imgRect = new Rect(0, 0, mBubbleBitmap.getWidth(), mBubbleBitmap.getHeight());
                int bubbleLeft = (int) (x - unitWidth / 2);
                // The bubble is one column wide and bubbleHeight tall, and it ends 10px above the
                // bar top. For the largest time the bar top is bubbleHeight + 10, so the bubble's
                // top lands exactly at 0.
                int bubbleTop = (int) (barLimit - bubbleHeight - 10);
                Rect screenRect = new Rect(bubbleLeft, bubbleTop, (int) (bubbleLeft + unitWidth), (int) (barLimit - 10));
                canvas.drawBitmap(mBubbleBitmap, imgRect, screenRect, mImgPaint);
                canvas.drawText(DateUtils.time2str(item.getTime()), x - mTimePaint.measureText(DateUtils.time2str(item.getTime())) / 2, bubbleTop + DensityUtil.sp2px(mContext, 15), mTimePaint);
            } else {
                // 不是选中的 情况
                canvas.drawText(item.getDate(), x - mTimePaint.measureText(item.getDate()) / 2, height, mTimePaint);
            }

        }
    }

    public void setRight() {
        int measuredWidth = getMeasuredWidth();

        // Aligns the last column's right edge with the view's right edge: 10 items of 100px in a
        // 600px view give -400. It needs setData first, and the view must be measured; before
        // layout the width is 0.
        mMoveValue = -(DensityUtil.dpToPx(mContext, 50) * list.size() - measuredWidth);
        postInvalidate();
    }

    /**
     * 计算单位高度
     */
    private float unitHeight(int height, float bubbleHeight) {
        // 计算最大值
        int maxTime = 0;
        for (int i = 0; i < list.size(); i++) {
            StudyReportBarChartItem item = list.get(i);
            int time = item.getTime();
            if (time > maxTime) {
                maxTime = time;
            }
        }
        // Empty or all-zero data returns 0 instead of dividing by zero, so every bar has zero
        // height and is skipped.
        if (maxTime == 0) {
            return 0;
        }

        // Fits the largest time into the height minus the bubble and a 50px margin: height 520,
        // bubble 60 and max 100 give 4.1px per unit, so the top bar ends at 520 - 410 - 40 = 70.
        float unitHeight = (height - bubbleHeight - 50) / maxTime;
        return unitHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mClickX = mDownX = event.getX();
            mOldMoveValue = mMoveValue;

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 手指向左边滑动 mMoveValue的负数要持续增加
            mMoveValue = event.getX() - mDownX + mOldMoveValue;
            // The offset is the base at touch-down plus the finger's travel. It is clamped to at
            // most 0 and, once a list exists, to at least the view width minus the content width.
            if (mMoveValue > 0) {
                // 不能大于 0
                mMoveValue = 0;
            } else if (list != null && mMoveValue < getMeasuredWidth() - DensityUtil.dpToPx(mContext, 50) * list.size()) {
                mMoveValue = getMeasuredWidth() - DensityUtil.dpToPx(mContext, 50) * list.size();
            }

            //在View上显示出来
            postInvalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 如果 x轴方向上的 移动距离小于10 那就说明是点击
            if (Math.abs(event.getX() - mClickX) < 10) {
                mClickX = event.getX();
                // 单位宽度
                float unitWidth = DensityUtil.dpToPx(mContext, 50);

                for (int i = 0; list != null && i < list.size(); i++) {
                    if (mClickX != -1) {
                        // Column i spans from i*unitWidth + offset to (i+1)*unitWidth + offset,
                        // bounds excluded. With 100px columns and offset -150, a tap at 170
                        // selects column 3; a tap outside every column keeps the previous
                        // selection.
                        if (mClickX > i * unitWidth + mMoveValue && mClickX < (i + 1) * unitWidth + mMoveValue) {
                            mClickIndex = i;
                        }
                    }
                }

                postInvalidate();
            }

            return true;
        }

        return super.onTouchEvent(event);
    }

}
