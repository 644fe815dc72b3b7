/*
 * Banner indicator that reads everything from the BaseIndicator config: count, current position,
 * widths, spacing, height and colours. onMeasure sizes the row to fit one selected bar plus the
 * normal bars and their gaps. onDraw paints the bars left to right with the shared paint. The two
 * properties only write into config, so requestLayoutP is needed afterwards to measure and draw
 * again.
 */
package cn.li4.lib_base.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator

/**
 * Banner indicator of rounded bars: the current page's bar is wider and in the selected colour.
 */
class RoundRectIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseIndicator(context, attrs, defStyleAttr) {
    private val rect = RectF()

    var indicatorSelectedWidth: Int
        get() = config.selectedWidth
        set(value) {
            config.setSelectedWidth(value)
        }

    var indicatorHeight: Int
        get() = config.height
        set(value) {
            config.setHeight(value)
        }

    /** Measures and draws again after the config changed. */
    fun requestLayoutP() {
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = config.indicatorSize
        // With one page or none, the indicator takes no space and draws nothing.
        if (count <= 1) {
            setMeasuredDimension(0, 0)
            return
        }
        // For example, 4 pages with normal width 10, space 6 and selected width 24 give 3 * (6 +
        // 10) + 24 = 72 pixels.
        val width = (count - 1) * (config.indicatorSpace + config.normalWidth) + config.selectedWidth
        setMeasuredDimension(width, config.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        if (count <= 1) return
        // A corner radius of half the height gives each bar pill-shaped ends.
        val radius = config.height / 2f
        var left = 0f
        for (i in 0 until count) {
            val selected = i == config.currentPosition
            val width = if (selected) config.selectedWidth else config.normalWidth
            mPaint.color = if (selected) config.selectedColor else config.normalColor
            rect.set(left, 0f, left + width, config.height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, mPaint)
            // The next bar starts after this bar's own width, so the wider selected bar pushes the
            // following bars right.
            left += width + config.indicatorSpace
        }
    }
}
