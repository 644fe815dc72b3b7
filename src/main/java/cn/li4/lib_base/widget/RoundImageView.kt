/*
 * An image view that clips its drawn content to a rounded rectangle with four corner radii taken
 * from XML attributes. Radii are read once in the constructor, each defaulting to 8dp. onDraw then
 * rebuilds one reused Path from them, clips the canvas and lets the superclass draw the image.
 * Corners are quadratic curves rather than circular arcs.
 */
package cn.li4.lib_base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.annotation.FloatRange
import androidx.appcompat.widget.AppCompatImageView
import cn.li4.lib_base.R
import cn.li4.lib_base.ktx.dp

class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Lazy, so the dp conversion runs on first use in init. Truncated to whole pixels so it
     * compares equal with the integer attribute reads below.
     */
    private val defaultRadius by lazy { 8f.dp.toInt() }
    private var radius = 0f
    private var leftTopRadius = 0f
    private var rightTopRadius = 0f
    private var rightBottomRadius = 0f
    private var leftBottomRadius = 0f
    private val path = Path()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
        radius = array
            .getDimensionPixelOffset(R.styleable.RoundImageView_riv_radius, defaultRadius)
            .toFloat()
        leftTopRadius = array.getDimensionPixelOffset(
            R.styleable.RoundImageView_riv_left_top_radius,
            defaultRadius
        ).toFloat()
        rightTopRadius = array.getDimensionPixelOffset(
            R.styleable.RoundImageView_riv_right_top_radius,
            defaultRadius
        ).toFloat()
        rightBottomRadius = array.getDimensionPixelOffset(
            R.styleable.RoundImageView_riv_right_bottom_radius,
            defaultRadius
        ).toFloat()
        leftBottomRadius = array.getDimensionPixelOffset(
            R.styleable.RoundImageView_riv_left_bottom_radius,
            defaultRadius
        ).toFloat()
        array.recycle()

        // Corners left at the default fall back to the uniform radius
        if (defaultRadius == leftTopRadius.toInt()) leftTopRadius = radius
        // The check compares values, so a corner explicitly set to exactly the 8dp default is also
        // treated as unset and takes radius.
        if (defaultRadius == rightTopRadius.toInt()) rightTopRadius = radius
        if (defaultRadius == rightBottomRadius.toInt()) rightBottomRadius = radius
        if (defaultRadius == leftBottomRadius.toInt()) leftBottomRadius = radius
    }

    /**
     * Overwrites the four corner radii but not radius. It calls no invalidate, so the new value
     * shows on the next draw.
     */
    fun setAllRadius(@FloatRange(from = 0.0) radius: Float) {
        leftTopRadius = radius
        rightTopRadius = radius
        rightBottomRadius = radius
        leftBottomRadius = radius
    }

    override fun onDraw(canvas: Canvas) {
        // Reset on every draw so the outline follows the current width, height and radii.
        path.reset()
        path.moveTo((leftTopRadius), 0f)
        path.lineTo((width - rightTopRadius), 0f)
        // Using the corner itself as the control point bends one edge into the next. For example,
        // width 100 and radius 10 curve from (90,0) to (100,10).
        path.quadTo(width.toFloat(), 0f, width.toFloat(), rightTopRadius)
        path.lineTo(width.toFloat(), height - rightBottomRadius)
        path.quadTo(
            width.toFloat(),
            height.toFloat(),
            width - rightBottomRadius,
            height.toFloat()
        )
        path.lineTo(leftBottomRadius, height.toFloat())
        path.quadTo(0f, height.toFloat(), 0f, height - leftBottomRadius)
        path.lineTo(0f, (leftTopRadius))
        path.quadTo(0f, 0f, (leftTopRadius), 0f)
        // Clipping before super.onDraw confines the image's pixels to the rounded outline.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
