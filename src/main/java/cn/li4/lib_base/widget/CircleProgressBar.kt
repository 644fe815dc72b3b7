/*
 * Draws a progress ring sized to the view. onDraw fits an oval inside the bounds, paints the full
 * grey track, then a round-capped arc whose sweep is progress over max. Setting max or progress
 * redraws the view.
 */
package cn.li4.lib_base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring showing progress out of max: a grey track and a coloured arc from the top, clockwise.
 */
class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * This is 4dp in pixels; the oval is inset by half of it so the stroke, which is centred on
     * the path, stays inside the view.
     */
    private val ringWidth = 4 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = Color.parseColor("#E6E6E6")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#2F6BFF")
    }
    private val oval = RectF()

    var max = 100
        set(value) {
            field = value
            invalidate()
        }

    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        oval.set(ringWidth / 2, ringWidth / 2, width - ringWidth / 2, height - ringWidth / 2)
        canvas.drawOval(oval, trackPaint)
        if (max > 0) {
            // The sweep starts at -90° (the top) and runs clockwise, with progress clamped to
            // 0..max. For example, progress 30 of 120 sweeps 90°. A max of 0 or below skips the
            // arc, avoiding a division by zero.
            canvas.drawArc(oval, -90f, 360f * progress.coerceIn(0, max) / max, false, progressPaint)
        }
    }
}
