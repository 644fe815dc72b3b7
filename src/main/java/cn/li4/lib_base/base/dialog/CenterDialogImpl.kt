/*
 * Shows a data-binding dialog fragment centred on screen over a transparent window background with
 * the loading-dialog style; subclasses supply the layout and views.
 */
package cn.li4.lib_base.base.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.databinding.ViewDataBinding
import cn.li4.lib_base.R
import cn.li4.lib_base.util.ScreenUtils

/**
 *@desc 中心弹窗
 */
abstract class CenterDialogImpl<T : ViewDataBinding> : BaseDialogBindingFragment<T>() {
    override fun setDialogStyle(): Int {
        return R.style.dlg_LoadingDialog
    }

    override fun setParams() {
        val window = this.dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        // Width is 80 percent of the screen width, truncated: a 1080-pixel screen gives 864.
        layoutParams?.width = (ScreenUtils.getScreenWidth() * 0.8f).toInt()
        window?.attributes = layoutParams
    }
}
