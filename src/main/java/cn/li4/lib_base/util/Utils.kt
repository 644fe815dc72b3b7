package cn.li4.lib_base.util

import android.app.Application
import android.content.Context

/**
 * Keeps the application context for the lib_base helpers (ScreenUtils); init once from the
 * Application.
 */
object Utils {
    private lateinit var app: Context

    @JvmStatic
    fun init(context: Context) {
        app = context.applicationContext ?: context
    }

    @JvmStatic
    fun getApp(): Context = app
}
