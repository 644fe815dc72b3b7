/*
 * A FrameLayout that paints a translucent black rectangle over its children during the foreground
 * pass while drawMask is true.
 */
package cn.li4.lib_base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

class MaskViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Changing this does not invalidate the view, so the change appears only on the next redraw.
     */
    var drawMask = true

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // A FrameLayout is marked as not drawing by default. Clearing that flag makes the
        // framework run this view's own drawing.
        setWillNotDraw(false)

        paint.color = Color.parseColor("#5C000000")
    }

    override fun onDrawForeground(canvas: Canvas?) {
        super.onDrawForeground(canvas)
        if (drawMask && canvas != null) {
            canvas.drawRect(
                0f,
                0f,
                right.toFloat(),
                bottom.toFloat(),
                paint
            )
        }
    }

}
