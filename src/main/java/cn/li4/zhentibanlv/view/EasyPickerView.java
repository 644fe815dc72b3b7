/*
 * Draws a list of strings as a vertical wheel. curIndex is the item in the middle, and offsetY is
 * the drag distance not yet turned into whole items. Touch moves change offsetY, and each half
 * item crossed shifts curIndex by one. On release offsetY drops to zero, so the chosen item jumps
 * back to the middle without animation. setDataList and moveTo reset the offset and redraw, and
 * getCurIndex reads the choice.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.li4.zhentibanlv.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows the chosen item in the middle with its neighbours above and below;
 * dragging moves the list and releasing settles on the nearest item.
 */
public class EasyPickerView extends View {
    private static final int VISIBLE_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> dataList = new ArrayList<>();
    private int curIndex = 0;
    private float offsetY = 0;
    private float lastY;

    public EasyPickerView(Context context) {
        this(context, null);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        curIndex = 0;
        offsetY = 0;
        invalidate();
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void moveTo(int index) {
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        curIndex = index;
        offsetY = 0;
        invalidate();
    }

    /**
     * One fifth of the view's height, so five rows fill it; before layout, while the height is
     * still 0, a 40dp row is used instead.
     */
    private float itemHeight() {
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_COUNT : DensityUtil.dpToPx(getContext(), 40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // Runs i from -3 to 3, one row more on each side than are visible, so rows sliding in
        // during a drag are already drawn; indexes outside the list are skipped.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int index = curIndex + i;
            if (index < 0 || index >= dataList.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offsetY;
            boolean center = i == 0;
            paint.setTextSize(DensityUtil.sp2px(getContext(), center ? 20 : 16));
            paint.setColor(center ? Color.parseColor("#272625") : Color.parseColor("#8C9095"));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs on y instead of placing
            // their baseline there.
            canvas.drawText(dataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the view claims no touches, so they fall through to the parent.
        if (dataList.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // Whole items dragged past the middle change the chosen index, stopping at both ends.
                while (offsetY > itemHeight / 2 && curIndex > 0) {
                    curIndex--;
                    offsetY -= itemHeight;
                }
                while (offsetY < -itemHeight / 2 && curIndex < dataList.size() - 1) {
                    curIndex++;
                    offsetY += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release only clears the leftover offset; curIndex already holds the nearest
                // item.
                offsetY = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
