/*
 * Lays children out left to right and starts a new row when the next child would reach the usable
 * width, much like flow wrapping. onMeasure adds up row heights to size the view, and onLayout
 * repeats the walk using the measured sizes to place each child. Both spacings are dp values, 0
 * until their setters are called, and dip2px converts them at each use. They take effect on the
 * next measure and layout pass.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.li4.zhentibanlv.utils.LogUtil;

/**
 * 自动换行布局
 */
public class FlexBoxLayout extends ViewGroup {

    /**
     * Both spacings are held in dp and converted at each use.
     */
    private int horizontalSpace; // 每个子view水平方向间的距离
    private int verticalSpace; // 每个子view纵向间的距离
    /**
     * Used as the measured width whenever the width spec is not EXACTLY.
     */
    private int mScreenWidth;  // 屏幕宽度
    private float mDensity;


    public FlexBoxLayout(Context context) {
        this(context, null);
    }

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //屏幕宽度
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mDensity = context.getResources().getDisplayMetrics().density; // 屏幕密度

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size; setMeasuredDimension at the end replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount(); // 所包含子view的个数

        int width = getPaddingLeft(); // 当前行已占用的宽度
        int height = 0; // FlexBoxLayout的高度

        int accHeight = 0;	// 叠加高度
        int previousViewHeight = 0; // 前一个view所占的高度

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            int eachHeight = childView.getMeasuredHeight();

            // 水平方向上适配子view的总宽度和包含view的总宽度，如果子view的总宽度大于包含view的总宽度，就计算高度并换行排列
            width += (childView.getMeasuredWidth() + dip2px(horizontalSpace));

            // When the running width reaches the usable width the row is closed: its tallest
            // height plus the vertical gap goes into accHeight and the wrapping child opens the
            // next row after the left padding.
            if (width >= widthSize - getPaddingRight() - getPaddingLeft()) {
                // Example: widthSize 1000, no padding, spacing 0, children 400, 400 and 300 wide.
                // The running width goes 400, then 800, then 1100. 1100 is at least 1000, so the
                // row wraps: the width restarts at 300, and accHeight gains the first row's
                // height.
                width = getPaddingLeft() + childView.getMeasuredWidth() + dip2px(horizontalSpace);
                accHeight += (previousViewHeight + dip2px(verticalSpace));
                previousViewHeight = eachHeight;	// 重置previousViewHeight
                // height always holds the current row's height. It restarts with the wrapping
                // child and grows only when a taller child joins the row.
                height = eachHeight;
            } else { // 没有超过包含view的宽度，计算高度（取当前view和之前view的最大值来确定该子view的所在行的高度）
                if (eachHeight > previousViewHeight) {
                    height = childView.getMeasuredHeight();
                    previousViewHeight = height;
                }
            }
        }

        //  最终高度
        int sumHeight = accHeight + height;
        if (sumHeight != 0) {
            height = sumHeight;
        }

        int finalWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : mScreenWidth;
        // Without an EXACTLY height, the view's height is the sum of its rows plus its top and
        // bottom padding.
        int finalHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : height + getPaddingBottom() + getPaddingTop();



        LogUtil.log("height:-------------------"+finalHeight);

        setMeasuredDimension(finalWidth, finalHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child starts where the previous child ended plus the horizontal gap. A child that
        // would reach the right edge wraps to the left padding, and the top moves down by the
        // tallest height seen in the row plus the vertical gap.
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        int parentViewWidth = getWidth();
        int count = getChildCount(); // 所包含子view的个数

        int previousViewHeight = 0; // 前一个view所占的高度

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);

            // 仅第一个view不需前一个view的参数
            if (i > 0) {
                // Tracks the tallest child in the current row so far.
                previousViewHeight = (getChildAt(i - 1).getMeasuredHeight() > previousViewHeight) ? getChildAt(i - 1).getMeasuredHeight() : previousViewHeight;
                childLeft += (getChildAt(i - 1).getMeasuredWidth() + dip2px(horizontalSpace));

                if (childLeft + childView.getMeasuredWidth() >= parentViewWidth - getPaddingRight() - getPaddingLeft()) {
                    childLeft = getPaddingLeft(); // 重置childLeft
                    childTop += (dip2px(verticalSpace) + previousViewHeight);
                    // Cleared so the new row's height is counted from its own children.
                    previousViewHeight = 0; // 重置previousViewHeight
                }
            }

            childView.layout(childLeft, childTop, (childLeft + childView.getMeasuredWidth()), (childTop + childView.getMeasuredHeight()));

        }
    }


    /**
     * Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dip2px(float dpValue) {
        return (int) (dpValue * mDensity + 0.5f);
    }

    /**
     * Set in dp.
     */
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }


}
