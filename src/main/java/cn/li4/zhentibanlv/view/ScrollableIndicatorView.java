/*
 * Draws a horizontal row of itemCount filled dots, centred in the view. The dot at currentItem is
 * blue and the rest are gray. Each setter stores its value and calls invalidate, so onDraw
 * repaints the row with the new count or position.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScrollableIndicatorView extends View {

    private int currentItem = 0;
    private int itemCount = 1;

    public ScrollableIndicatorView(Context context) {
        super(context);
    }

    public ScrollableIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 设置项目数
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        invalidate();
    }

    // 设置当前项
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int radius = 10;
        int gap = 50;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Left edge of the row, with itemCount*gap pixels centred in the width; the division is
        // integer before conversion to float. With width 300 and itemCount 3: (300-150)/2 = 75.
        float l =(width-(itemCount*gap))/2;

        for (int i = 0; i < itemCount; i++) {
            // Only the index equal to currentItem turns blue; a currentItem outside 0..itemCount-1
            // leaves every dot gray.
            if (i == currentItem) {
                paint.setColor(Color.BLUE);
            } else {
                paint.setColor(Color.GRAY);
            }
            // Each dot is centred in its own gap-wide slot. With l = 75 and gap 50, the centres
            // fall at 100, 150 and 200.
            canvas.drawCircle(l+(gap/2)+(i*(gap)), height / 2, radius, paint);
        }
    }
}
