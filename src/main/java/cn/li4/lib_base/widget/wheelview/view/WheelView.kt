/*
 * Wheel picker that keeps a single scroll value, totalScrollY, and derives the centred item and
 * the draw offset from it. A drag moves the value directly. A release runs a fling on the
 * OverScroller and replaces it with a scroll to the nearest whole item, and computeScroll copies
 * the scroller's position back each frame. positionAt folds raw indexes into the adapter's range,
 * wrapping when loop is on and clamping otherwise, while scrollRange bounds drags and flings.
 * Setting the adapter or currentItem stops any running scroll.
 */
package cn.li4.lib_base.widget.wheelview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.OverScroller
import cn.li4.lib_base.widget.wheelview.adapter.WheelAdapter
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Wheel picker: shows visibleItems rows of the adapter, the middle row being the current item.
 * A drag or fling turns the wheel; on release it settles on the nearest item.
 */
class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class DividerType { FILL, NONE }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }
    private val dividerPaint = Paint().apply { color = Color.parseColor("#D5D5D5") }
    /**
     * Row height is 2.2 times the 18sp text size, so it follows the user's font scale; measuring,
     * scrolling and drawing all step by it.
     */
    private val itemHeight = textPaint.textSize * 2.2f
    private val scroller = OverScroller(context)
    private var velocityTracker: VelocityTracker? = null
    private var lastY = 0f

    /** Scroll distance of the wheel: item n is in the middle at n * itemHeight. */
    private var totalScrollY = 0f

    private var dividerType = DividerType.FILL
    private var visibleItems = 5
    private var loop = false
    private var label: String? = null
    private var centerLabel = true

    var adapter: WheelAdapter<*>? = null
        set(value) {
            field = value
            // A new adapter resets the wheel to the first item and remeasures, since the old
            // scroll value may point past the new item count.
            scroller.forceFinished(true)
            totalScrollY = 0f
            requestLayout()
            invalidate()
        }

    /** Position of the item in the middle (where the wheel settles while it still turns). */
    var currentItem: Int
        get() {
            // While the scroller runs, finalY is where it will stop, so the settled item is
            // reported rather than the one passing by.
            val scrollY = if (scroller.isFinished) totalScrollY else scroller.finalY.toFloat()
            // For example, itemHeight 100 and scrollY 240 round to index 2, which positionAt then
            // folds into range.
            return positionAt((scrollY / itemHeight).roundToInt())
        }
        set(value) {
            scroller.forceFinished(true)
            // The value is folded first, so currentItem = 7 with 5 items gives 4 without loop and
            // 2 with loop.
            totalScrollY = positionAt(value) * itemHeight
            invalidate()
        }

    fun setDividerType(dividerType: DividerType) {
        this.dividerType = dividerType
        invalidate()
    }

    /** Rows shown at once (odd numbers keep the current row in the middle). */
    fun setVisibleItems(visibleItems: Int) {
        this.visibleItems = visibleItems
        requestLayout()
    }

    /** Whether the wheel goes round from the last item to the first. */
    fun setLoop(loop: Boolean) {
        this.loop = loop
    }

    /** Text shown after the item, on the middle row only where centerLabel is set. */
    fun setLabel(label: String?) {
        this.label = label
        invalidate()
    }

    fun setCenterLabel(centerLabel: Boolean) {
        this.centerLabel = centerLabel
        invalidate()
    }

    private fun count() = adapter?.getItemsCount() ?: 0

    /** Position index taken round the wheel (loop) or held to the first/last item. */
    private fun positionAt(index: Int): Int {
        val count = count()
        if (count == 0) return 0
        // floorMod keeps negative indexes in range: index -1 with 5 items becomes 4 in loop mode,
        // while clamping gives 0.
        return if (loop) Math.floorMod(index, count) else index.coerceIn(0, count - 1)
    }

    private fun scrollRange(): Pair<Int, Int> =
        if (loop) Pair(Int.MIN_VALUE / 2, Int.MAX_VALUE / 2) else Pair(0, ((count() - 1).coerceAtLeast(0) * itemHeight).toInt())

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted height is visibleItems rows, and resolveSize lets an exact or smaller parent
        // limit win; the width is whatever the parent offers.
        val height = resolveSize((itemHeight * visibleItems).toInt(), heightMeasureSpec)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val count = count()
        val centerY = height / 2f
        // The two dividers frame the middle row, half a row above and below the centre.
        if (dividerType != DividerType.NONE) {
            canvas.drawLine(0f, centerY - itemHeight / 2, width.toFloat(), centerY - itemHeight / 2, dividerPaint)
            canvas.drawLine(0f, centerY + itemHeight / 2, width.toFloat(), centerY + itemHeight / 2, dividerPaint)
        }
        if (count == 0) return
        // first is the item at or above the centre line, and offset is how far the wheel has moved
        // past it. For example, totalScrollY 250 at height 100 gives first 2 and offset 50, so
        // item 2 is drawn 50 pixels above the centre.
        val first = floor(totalScrollY / itemHeight).toInt()
        val offset = totalScrollY - first * itemHeight
        // One row more than half the visible rows is drawn on each side, so partly visible rows at
        // the edges are painted too.
        val half = visibleItems / 2 + 1
        for (i in -half..half) {
            val index = first + i
            // Without loop, rows before the first item and after the last stay blank; with loop,
            // positionAt wraps them.
            if (!loop && (index < 0 || index >= count)) continue
            val y = centerY + i * itemHeight - offset
            val distance = abs(y - centerY)
            // A row counts as centred while its middle is within half a row of the view's centre;
            // only that row gets the dark colour and, when centerLabel is set, the label.
            val centered = distance < itemHeight / 2
            val text = adapter?.getItem(positionAt(index))?.toString() ?: ""
            val shownLabel = if (!centerLabel || centered) label.orEmpty() else ""
            textPaint.color = if (centered) Color.parseColor("#272727") else Color.parseColor("#A0A0A0")
            // Alpha fades with distance from the centre down to 20%, and it is set after color
            // because setting the color also overwrites alpha.
            textPaint.alpha = (255 * (1f - distance / (height / 2f + itemHeight)).coerceIn(0.2f, 1f)).toInt()
            // Shifting by half of ascent plus descent centres the text vertically on y instead of
            // placing its baseline there.
            val baseline = y - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(text + shownLabel, width / 2f, baseline, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The tracker is obtained on first touch and recycled on release, so each gesture starts
        // with fresh samples.
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scroller.forceFinished(true)
                lastY = event.y
                // Keeps a scrolling parent from taking over the vertical drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val (min, max) = scrollRange()
                // Moving the finger up (event.y falling) raises totalScrollY and brings later
                // items up; the result is clamped to scrollRange.
                totalScrollY = (totalScrollY + lastY - event.y).coerceIn(min.toFloat(), max.toFloat())
                lastY = event.y
                invalidate()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Units of 1000 give pixels per second. The sign is flipped for the fling because
                // a downward finger velocity must lower the scroll value.
                tracker.computeCurrentVelocity(1000)
                val velocity = tracker.yVelocity
                tracker.recycle()
                velocityTracker = null
                val (min, max) = scrollRange()
                scroller.fling(0, totalScrollY.toInt(), 0, -velocity.toInt(), 0, 0, min, max)
                // Settle where the fling would stop, on a whole item.
                val end = (scroller.finalY / itemHeight).roundToInt() * itemHeight
                // The fling only supplies its end point. It is stopped and replaced by a
                // startScroll from the current position to that whole-item position, which
                // computeScroll then plays out.
                scroller.forceFinished(true)
                scroller.startScroll(0, totalScrollY.toInt(), 0, (end - totalScrollY).toInt())
                invalidate()
            }
        }
        // Always consumes the event, so the later MOVE and UP events of the gesture arrive here.
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            totalScrollY = scroller.currY.toFloat()
            if (scroller.isFinished) {
                // On the last frame the value is snapped to a whole row, so integer rounding in
                // the scroller cannot leave the wheel a pixel off the item.
                totalScrollY = (totalScrollY / itemHeight).roundToInt() * itemHeight
            }
            invalidate()
        }
    }
}
