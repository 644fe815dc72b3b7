/*
 * Reports reaching the bottom from onScrollChanged. A single listener, replaced on each
 * registration, is called on every downward scroll step where the visible bottom reaches the first
 * child's measured height.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener each time it is scrolled to the bottom of its content.
 */
public class ScrollBottomScrollView extends ScrollView {
    private OnScrollBottomListener listener;

    public interface OnScrollBottomListener {
        void scrollToBottom();
    }

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        // Only downward moves count, so scrolling back up from the end does not report again.
        if (listener != null && content != null && t > oldt && t + getHeight() >= content.getMeasuredHeight()) {
            listener.scrollToBottom();
        }
    }
}
