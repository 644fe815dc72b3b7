/*
 * Forwards messages to android.util.Log at each level under one fixed tag. Filtering logcat by
 * that tag therefore shows every call.
 */
package cn.li4.lib_base.ktx

import android.util.Log

object L {

    private const val TAG = "ztbl"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    fun v(msg: String) {
        Log.v(TAG, msg)
    }
}
