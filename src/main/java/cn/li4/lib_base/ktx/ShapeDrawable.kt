/*
 * Builds GradientDrawable backgrounds from chained shape steps. The factory functions create
 * steps, and + links them into a singly linked list through next. toGradientDrawable and the
 * View.shape setter walk that list: a GradientState step creates the base drawable, and all other
 * steps are then applied to it in chain order. Colours may be given as an Int or as a String for
 * Color.parseColor.
 */
package cn.li4.lib_base.ktx

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * An Int is returned as is, so "#FF0000" and -65536 give the same colour; any other type throws.
 */
val Any.color: Int
    get() {
        return when (this) {
            is Int -> this
            is String -> Color.parseColor(this)
            else -> throw Exception("please input color")
        }
    }

fun solid(color: Any): ShapeDrawable.Solid {
    return ShapeDrawable.Solid(color)
}

fun corner(radius: Float): ShapeDrawable.Corner {
    return ShapeDrawable.Corner(radius)
}

/**
 * Radii go clockwise from top-left; Corner expands each one into the x/y pair GradientDrawable
 * expects.
 */
fun corner(
    topLeftRadius: Float,
    topRightRadius: Float,
    bottomRightRadius: Float,
    bottomLeftRadius: Float,
): ShapeDrawable.Corner {
    return ShapeDrawable.Corner(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
}

/**
 * 虚线
 */
fun stroke(
    strokeWidth: Int,
    dashColor: Any,
    dashWidth: Int = 0,
    dashGap: Int = 0,
    shapeType: Int = GradientDrawable.RECTANGLE
): ShapeDrawable.Stroke {
    // The shape type is also set on the drawable when this step is applied; a dashWidth of 0 draws
    // an unbroken line.
    return ShapeDrawable.Stroke(strokeWidth, dashColor, dashWidth, dashGap, shapeType)
}

/**
 * 渐变
 */
fun gradient(
    orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
    startColor: Any,
    endColor: Any,
): ShapeDrawable.GradientState {
    // Because only orientation has a default, callers must name startColor and endColor to omit
    // it.
    return ShapeDrawable.GradientState(orientation, startColor, endColor)
}

/**
 * 结果输出
 */
fun ShapeDrawable?.toGradientDrawable(): GradientDrawable {
    // A null receiver skips the loop and yields a plain GradientDrawable.
    var next: ShapeDrawable? = this
    // gradient支持渐变类型设置
    var startDrawable: GradientDrawable? = null
    // 其它属性
    val drawableList = mutableListOf<ShapeDrawable>()
    while (next != null) {
        if (next is ShapeDrawable.GradientState) {
            // Each GradientState makes a new drawable, so if a chain holds two, the later one is
            // used.
            startDrawable = next.box(null)
        } else {
            drawableList.add(next)
        }
        next = next.next
    }
    if (startDrawable == null) {
        startDrawable = GradientDrawable()
    }
    // Other steps are applied only after the base exists, so their order in the chain is kept, but
    // a gradient is always applied first.
    drawableList.forEach { drawable ->
        drawable.box(startDrawable)
    }
    return startDrawable
}

/**
 * Reading gives a fresh Empty every time; only the setter has effect, repeating
 * toGradientDrawable's walk and assigning the result as background.
 */
var View.shape: ShapeDrawable
    get() {
        return ShapeDrawable.Empty()
    }
    set(value) {
        var next: ShapeDrawable? = value
        // gradient支持渐变类型设置
        var startDrawable: GradientDrawable? = null
        // 其它属性
        val drawableList = mutableListOf<ShapeDrawable>()
        while (next != null) {
            if (next is ShapeDrawable.GradientState) {
                startDrawable = next.box(null)
            } else {
                drawableList.add(next)
            }
            next = next.next
        }
        if (startDrawable == null) {
            startDrawable = GradientDrawable()
        }
        drawableList.forEach { drawable ->
            drawable.box(startDrawable)
        }
        background = startDrawable
    }

/**
 * One step of a background shape. Steps are chained with `+` (`corner + stroke + solid`) and
 * applied in turn to one GradientDrawable by toGradientDrawable / View.shape.
 */
sealed class ShapeDrawable {
    /**
     * Link to the following step; null ends the chain.
     */
    var next: ShapeDrawable? = null

    /** Applies this step to [drawable]; a GradientState given null makes the drawable. */
    abstract fun box(drawable: GradientDrawable?): GradientDrawable?

    /** Appends [other] (and its chain) to the end of this chain. */
    operator fun plus(other: ShapeDrawable): ShapeDrawable {
        // This mutates the receiver's chain and returns its head. For a + b + c, a.next becomes b,
        // then b.next becomes c, and the result is a.
        var last: ShapeDrawable = this
        while (last.next != null) {
            last = last.next!!
        }
        last.next = other
        return this
    }

    class Solid(private val color: Any) : ShapeDrawable() {
        override fun box(drawable: GradientDrawable?): GradientDrawable? {
            // With a null drawable, nothing is set and null is returned.
            drawable?.setColor(color.color)
            return drawable
        }
    }

    class Corner private constructor(private val radius: Float, private val radii: FloatArray?) : ShapeDrawable() {
        constructor(radius: Float) : this(radius, null)
        /**
         * For example, corner(8f, 8f, 0f, 0f) gives [8,8,8,8,0,0,0,0], which rounds only the top
         * edge.
         */
        constructor(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) :
                this(0f, floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft))

        override fun box(drawable: GradientDrawable?): GradientDrawable? {
            // The per-corner array takes precedence whenever the four-radius constructor was used.
            if (radii != null) drawable?.cornerRadii = radii else drawable?.cornerRadius = radius
            return drawable
        }
    }

    class Stroke(
        private val strokeWidth: Int,
        private val dashColor: Any,
        private val dashWidth: Int,
        private val dashGap: Int,
        private val shapeType: Int
    ) : ShapeDrawable() {
        override fun box(drawable: GradientDrawable?): GradientDrawable? {
            drawable?.shape = shapeType
            drawable?.setStroke(strokeWidth, dashColor.color, dashWidth.toFloat(), dashGap.toFloat())
            return drawable
        }
    }

    class GradientState(
        private val orientation: GradientDrawable.Orientation,
        private val startColor: Any,
        private val endColor: Any
    ) : ShapeDrawable() {
        override fun box(drawable: GradientDrawable?): GradientDrawable? {
            val colors = intArrayOf(startColor.color, endColor.color)
            if (drawable == null) {
                // With no drawable yet, one is built directly from the orientation and both
                // colours.
                return GradientDrawable(orientation, colors)
            }
            drawable.orientation = orientation
            drawable.colors = colors
            return drawable
        }
    }

    /** A step that changes nothing (an unset colour). */
    class Empty : ShapeDrawable() {
        /**
         * Returns the input unchanged.
         */
        override fun box(drawable: GradientDrawable?): GradientDrawable? = drawable
    }
}
