/*
 * Drives WheelView with synthetic touch events and checks where it settles over ten items, with
 * and without looping. wheel builds a 600px-wide wheel of five visible rows and returns it with
 * its row height. drag feeds one gesture and then runs the main looper, so the settle animation
 * finishes before currentItem is read.
 */
package cn.li4.lib_base.widget

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import cn.li4.lib_base.widget.wheelview.adapter.WheelAdapter
import cn.li4.lib_base.widget.wheelview.view.WheelView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WheelViewTest {
    private val items = (2015..2024).map { it.toString() }

    private fun wheel(loop: Boolean): Pair<WheelView, Float> {
        val wheel = WheelView(RuntimeEnvironment.getApplication())
        wheel.setVisibleItems(5)
        wheel.setLoop(loop)
        wheel.adapter = object : WheelAdapter<String> {
            override fun getItemsCount() = items.size
            override fun getItem(pos: Int) = items[pos]
            override fun indexOf(o: String?) = items.indexOf(o)
        }
        // Height is left unspecified so the wheel sizes itself; one row is then taken as a fifth
        // of that height.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        wheel.layout(0, 0, 600, wheel.measuredHeight)
        return Pair(wheel, wheel.measuredHeight / 5f)
    }

    /** A slow drag upwards by [distance] pixels, then release. */
    private fun drag(wheel: WheelView, distance: Float) {
        val t = SystemClock.uptimeMillis()
        val steps = 20
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 500f, 0))
        for (i in 1..steps) {
            // Each of the 20 steps raises the finger by a twentieth of distance, so a positive
            // distance scrolls toward later items.
            wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 100L, MotionEvent.ACTION_MOVE, 300f, 500f - distance * i / steps, 0))
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + steps * 100L + 500, MotionEvent.ACTION_UP, 300f, 500f - distance, 0))
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
    }

    @Test
    fun dragSettlesOnTheNearestItemAndStopsAtTheEnds() {
        val (wheel, itemHeight) = wheel(loop = false)
        assertEquals(0, wheel.currentItem)
        // A drag of 2.6 rows settles on the nearest whole row, 3; 30 rows in either direction
        // stops at the last or the first index.
        drag(wheel, itemHeight * 2.6f)
        assertEquals(3, wheel.currentItem)
        drag(wheel, itemHeight * 30)
        assertEquals(items.size - 1, wheel.currentItem)
        drag(wheel, -itemHeight * 30)
        assertEquals(0, wheel.currentItem)
    }

    @Test
    fun loopingWheelGoesRoundFromTheFirstItemToTheLast() {
        val (wheel, itemHeight) = wheel(loop = true)
        // Dragging down two rows from index 0 wraps past the start: 10 minus 2 gives index 8.
        drag(wheel, -itemHeight * 2)
        assertEquals(items.size - 2, wheel.currentItem)
    }
}
