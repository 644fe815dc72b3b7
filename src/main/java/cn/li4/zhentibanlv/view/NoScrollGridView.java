/*
 * A GridView measured with an AT_MOST height of Integer.MAX_VALUE >> 2, so it grows to fit all
 * rows and leaves scrolling to an enclosing container.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shift keeps the size inside the bits a MeasureSpec reserves for size, because its top
     * two bits hold the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置不滚动
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
