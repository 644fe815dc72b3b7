/*
 * Floating button the finger moves by shifting its translation, while a short tap with little
 * movement opens url through an ACTION_VIEW intent started from the construction context. setUrl
 * must be called before any tap.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import cn.li4.zhentibanlv.utils.LogUtil;

public class DragFloatActionButton extends LinearLayout {

    /**
     * Raw screen position of the previous event, refreshed after every event so each move adds
     * only the step since then.
     */
    private int mLastX;
    private int mLastY;
    private int mDownX;
    private int mDownY;
    long downTime = 0;
    private String url = null;
    private boolean isPad = false;
    Activity activity;
    private Context mContext;

    public DragFloatActionButton(Context context) {
        super(context);
        mContext = context;
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    public void setActivity(Activity activity, boolean isPad) {
        this.activity = activity;
        this.isPad = isPad;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates do not change when the view's own translation changes, so the
        // deltas stay stable while it moves.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Because mLastX/mLastY are also set at the end of DOWN, the first move's delta is
                // measured from the down point.
                int deltaX = x - mLastX;// 偏移量x
                int deltaY = y - mLastY;// 偏移量y
                float translationX = getTranslationX() + deltaX;
                float translationY = getTranslationY() + deltaY;
                setTranslationX(translationX);
                setTranslationY(translationY);
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.log(String.valueOf((System.currentTimeMillis()-downTime)));
                // A tap is judged by duration and by staying within the touch slop, so a quick drag
                // does not open the link. url must be set first, since Uri.parse needs a non-null string.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (System.currentTimeMillis()-downTime < 200
                        && Math.abs(x - mDownX) < slop && Math.abs(y - mDownY) < slop) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                }
                break;
        }
        // Updated for every action, including UP, so a new gesture starts from its own DOWN
        // position.
        mLastX = x;
        mLastY = y;
        return true;
    }

}
