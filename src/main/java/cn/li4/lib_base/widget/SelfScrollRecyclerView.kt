/*
 * A RecyclerView that records where a touch starts and compares the later movement along each
 * axis. Mostly vertical moves let the parent intercept again, and mostly horizontal moves are
 * refused in onTouchEvent.
 */
package cn.li4.lib_base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class SelfScrollRecyclerView(context: Context, attr: AttributeSet?) : RecyclerView(context, attr) {
    private var lastX = 0f
    private var lastY = 0f
    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_MOVE -> {
                // Distances are measured from the down point, not from the previous move. For
                // example, a down at (0,0) then a move to (5,20) counts as vertical.
                if (Math.abs(lastY - e.y) > Math.abs(lastX - e.x))
                    this.parent?.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_DOWN -> {
                lastX = e.x
                lastY = e.y
            }
        }
        return super.dispatchTouchEvent(e)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_MOVE) {
            if (Math.abs(lastX - ev.x) > Math.abs(lastY - ev.y)) {
                // Returning false declines this move event, so the list does not scroll for it.
                return false
            }
        }
        return super.onTouchEvent(ev)
    }

}
