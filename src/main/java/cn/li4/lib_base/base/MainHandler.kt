/*
 * Supplies a Handler bound to the main looper; each call creates a new one.
 */
package cn.li4.lib_base.base

import android.os.Handler
import android.os.Looper

object MainHandler {
    fun getHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
