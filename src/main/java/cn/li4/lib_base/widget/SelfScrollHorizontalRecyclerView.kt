package cn.li4.lib_base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal counterpart of SelfScrollRecyclerView: keeps mostly horizontal drags for itself and
 * lets the parent take mostly vertical ones.
 */
class SelfScrollHorizontalRecyclerView(context: Context, attr: AttributeSet?) : RecyclerView(context, attr) {
    private var lastX = 0f
    private var lastY = 0f

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = e.x
                lastY = e.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE ->
                parent?.requestDisallowInterceptTouchEvent(Math.abs(lastX - e.x) >= Math.abs(lastY - e.y))
        }
        return super.dispatchTouchEvent(e)
    }
}
