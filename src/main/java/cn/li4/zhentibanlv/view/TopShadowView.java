/*
 * Draws a white rounded card with a blurred, semi-transparent shadow shifted upward, leaving empty
 * space above the card so the shadow stays visible. init and the setters turn dp values into
 * pixels and rebuild the paints. onDraw then paints the shadow and the card inside one layer. Each
 * setter invalidates, so the change shows on the next draw.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TopShadowView extends View {
    private Paint cardPaint;
    private Paint shadowPaint;

    private float cornerRadiusPx;
    private float shadowBlurPx;
    private float shadowOffsetYPx;
    /**
     * With the default 14dp blur and 6dp offset, this is 14 + 6 × 0.8 = 18.8dp.
     */
    private float topSpacePx;   // 顶部额外空间，防止阴影被裁

    private int cardColor = 0xFFFFFFFF;        // 卡片背景色（白）
    private int shadowColor = 0x33000000;      // 阴影颜色（半透明黑）

    public TopShadowView(Context context) {
        super(context);
        init(context);
    }

    public TopShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        cornerRadiusPx = dp2px(6, context);
        shadowBlurPx = dp2px(14, context);
        // Negative so the shadow is drawn above the card instead of below it.
        shadowOffsetYPx = -dp2px(6, context);
        topSpacePx = shadowBlurPx + Math.abs(shadowOffsetYPx) * 0.8f;

        setLayerType(LAYER_TYPE_SOFTWARE, null); // 让 BlurMaskFilter 正常工作

        cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cardPaint.setStyle(Paint.Style.FILL);
        cardPaint.setColor(cardColor);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowBlurPx, BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * Uses the display density; at density 2.0, 6dp gives 12px.
     */
    private float dp2px(float dp, Context ctx) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // Skips drawing before layout has given the view a size.
        if (w <= 0 || h <= 0) return;

        // 卡片布局区（顶部空出 topSpacePx）
        float left = 0 + getPaddingLeft();
        // The card starts below topSpacePx, so the padding adds to this space rather than
        // replacing it.
        float top = topSpacePx + getPaddingTop();
        float right = w - getPaddingRight();
        float bottom = h - getPaddingBottom();

        RectF cardRect = new RectF(left, top, right, bottom);

        // 创建一个透明局部图层（用于模糊混合）
        int save = canvas.saveLayer(0, -shadowBlurPx, w, h, null);

        // 阴影向上偏移 + 模糊
        canvas.translate(0, shadowOffsetYPx);
        canvas.drawRoundRect(cardRect, cornerRadiusPx, cornerRadiusPx, shadowPaint);

        // 回到卡片位置绘制卡片本体
        canvas.translate(0, -shadowOffsetYPx);
        // The card is painted after the shadow so it covers the shadow's centre, leaving only the
        // blurred edge showing.
        canvas.drawRoundRect(cardRect, cornerRadiusPx, cornerRadiusPx, cardPaint);

        // 恢复图层
        canvas.restoreToCount(save);
    }


    /** 设置阴影参数（单位：dp）*/
    public void setShadowDp(float blurDp, float offsetYDp) {
        // The offset's sign is dropped with Math.abs, so the shadow always shifts upward.
        shadowBlurPx = dp2px(blurDp, getContext());
        shadowOffsetYPx =  -dp2px(Math.abs(offsetYDp), getContext());
        // Recomputed with the same formula as init, so the card moves down when the blur or offset
        // grows.
        topSpacePx = shadowBlurPx + Math.abs(shadowOffsetYPx) * 0.8f;
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowBlurPx, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    /** 设置阴影颜色（含透明度，如 0x33000000 为 20% 黑色）*/
    public void setShadowColor(int color) {
        shadowColor = color;
        shadowPaint.setColor(shadowColor);
        invalidate();
    }

    /** 设置圆角（单位：dp）*/
    public void setCornerDp(float cornerDp) {
        // Only the radius changes; the top space stays the same.
        cornerRadiusPx = dp2px(cornerDp, getContext());
        invalidate();
    }

    /** 设置卡片背景色 */
    public void setCardColor(int color) {
        cardColor = color;
        cardPaint.setColor(cardColor);
        invalidate();
    }
}
