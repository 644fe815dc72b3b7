package cn.li4.lib_base.util

/**
 * Screen size in pixels (needs Utils.init).
 */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = Utils.getApp().resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Utils.getApp().resources.displayMetrics.heightPixels
}
