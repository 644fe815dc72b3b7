/*
 * A text view whose background shape is built from XML attributes and rebuilt whenever a refresh
 * method changes a color or stroke. The constructor reads the styleable values into fields.
 * innerRefresh then composes corner, stroke, solid and gradient pieces from the ktx helpers and
 * assigns their sum to shape. Zero means unset for every color, so transparent black cannot be
 * chosen as a fill, stroke or gradient color. A solid fill suppresses the gradient, and any
 * per-corner radius overrides the uniform radius.
 */
package cn.li4.lib_base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import cn.li4.lib_base.R
import cn.li4.lib_base.ktx.ShapeDrawable
import cn.li4.lib_base.ktx.corner
import cn.li4.lib_base.ktx.gradient
import cn.li4.lib_base.ktx.shape
import cn.li4.lib_base.ktx.solid
import cn.li4.lib_base.ktx.stroke

class CornersTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var textColorPaper = Color.WHITE
    private var cornersOrientation:GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM

    private var solidColorInt = 0
    private var cornersRadius = 0f
    private var cornersBottomLeftRadius = 0f
    private var cornersBottomRightRadius = 0f
    private var cornersTopLeftRadius = 0f
    private var cornersTopRightRadius = 0f
    private var cornersStrokeColor = 0
    /**
     * Stored in pixels: XML supplies a pixel size, and refreshStroke converts from dp before
     * storing.
     */
    private var cornersStrokeWidth = 0
    private var cornersStartColor = 0
    private var cornersEndColor = 0

    init {
        val tarr =
            context.obtainStyledAttributes(attrs, R.styleable.CornersTextView)
        solidColorInt =
            tarr.getColor(R.styleable.CornersTextView_ctv_solidColor, 0)
        cornersRadius =
            tarr.getDimension(R.styleable.CornersTextView_ctv_radius, 0f)
        cornersBottomLeftRadius =
            tarr.getDimension(R.styleable.CornersTextView_ctv_bottomLeftRadius, 0f)
        cornersBottomRightRadius =
            tarr.getDimension(R.styleable.CornersTextView_ctv_bottomRightRadius, 0f)
        cornersTopLeftRadius =
            tarr.getDimension(R.styleable.CornersTextView_ctv_topLeftRadius, 0f)
        cornersTopRightRadius =
            tarr.getDimension(R.styleable.CornersTextView_ctv_topRightRadius, 0f)
        cornersStrokeColor =
            tarr.getColor(R.styleable.CornersTextView_ctv_strokeColor, 0)
        cornersStrokeWidth =
            tarr.getDimensionPixelSize(R.styleable.CornersTextView_ctv_strokeWidth, 0)
        cornersStartColor =
            tarr.getColor(R.styleable.CornersTextView_ctv_startColor, 0)
        cornersEndColor =
            tarr.getColor(R.styleable.CornersTextView_ctv_endColor, 0)
        // The XML int indexes the enum's declaration order, so 0 selects TOP_BOTTOM. An index
        // outside the enum's range throws.
        cornersOrientation =
            GradientDrawable.Orientation.values()[tarr.getInt(
                R.styleable.CornersTextView_ctv_orientation,
                0
            )]
        // Recycled only after every attribute has been read, since the typed array must not be
        // touched afterwards.
        tarr.recycle()

        // Builds the first background here, so XML attributes take effect without any refresh
        // call.
        innerRefresh()
    }

    private fun getRealSolidColor() = solidColorInt
    private fun getRealStrokeColor() = cornersStrokeColor
    private fun getRealStartColor() = cornersStartColor
    private fun getRealEndColor() = cornersEndColor

    /**
     * A nonzero color hides any stored gradient on the rebuild. Passing 0 removes the fill and
     * lets a stored gradient show again.
     */
    fun refreshSolid(@ColorInt color: Int) {
        solidColorInt = color
        innerRefresh()
    }

    /**
     * The gradient is drawn only when both colors are nonzero and no solid color is set.
     * Orientation resets to TOP_BOTTOM unless one is passed.
     */
    fun refreshGradient(startColor: Int, endColor: Int, orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM) {
        cornersStartColor = startColor
        cornersEndColor = endColor
        cornersOrientation = orientation
        innerRefresh()
    }

    /**
     * Width is converted with display density and truncated, so 1.5dp at density 2.0 gives 3px.
     * The color defaults to the current one, and a zero color still drops the stroke whatever the
     * width.
     */
    fun refreshStroke(strokeWidthDp:Float, strokeColor: Int = cornersStrokeColor) {
        cornersStrokeColor = strokeColor
        cornersStrokeWidth = (strokeWidthDp * resources.displayMetrics.density).toInt()

        innerRefresh()
    }

    /**
     * Runs after every state change and recreates the whole shape from the fields rather than
     * patching the previous one.
     */
    private fun innerRefresh() {
        // Per-corner radii take precedence over the uniform radius when any is set
        val useOwnCornersRadius = floatArrayOf(
            cornersTopLeftRadius,
            cornersTopRightRadius,
            cornersBottomLeftRadius,
            cornersBottomRightRadius
        ).let {
            // A single positive corner switches modes, and the other corners then stay at 0
            // instead of borrowing cornersRadius. For example, topLeft=8 alone rounds only the
            // top-left corner.
            var flag = false
            for (i in 0 until it.size) {
                if (it[i] > 0f) {
                    flag = true
                    break
                }
            }
            flag
        }
        // Arguments go top-left, top-right, bottom-right, bottom-left, which is not the order of
        // the array above.
        val cor = if (useOwnCornersRadius) corner(
            cornersTopLeftRadius,
            cornersTopRightRadius,
            cornersBottomRightRadius,
            cornersBottomLeftRadius
        )
        else corner(cornersRadius)
        val stroke = if (getRealStrokeColor() == 0) ShapeDrawable.Empty()
        else stroke(cornersStrokeWidth, getRealStrokeColor())
        val solid = if (getRealSolidColor() == 0) ShapeDrawable.Empty()
        else solid(getRealSolidColor())
        // Relies on solid being computed first, because its Empty type decides whether the
        // gradient is built.
        val gradient = if (solid is ShapeDrawable.Empty &&
            getRealStartColor() != 0 &&
            getRealEndColor() != 0
        ) gradient(cornersOrientation, getRealStartColor(), getRealEndColor())
        else ShapeDrawable.Empty()

        shape = cor + stroke + solid + gradient
    }

}
