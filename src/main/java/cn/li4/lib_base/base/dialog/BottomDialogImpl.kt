/*
 * Makes a data-binding dialog fragment sit at the bottom of the screen at full screen width, over
 * a transparent window background, using the action-sheet style. Subclasses supply the layout and
 * views.
 */
package cn.li4.lib_base.base.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.databinding.ViewDataBinding
import cn.li4.lib_base.R
import cn.li4.lib_base.util.ScreenUtils

/**
 *@desc   底部对话框基类
 */
abstract class BottomDialogImpl<T : ViewDataBinding> :
    BaseDialogBindingFragment<T>() {

    override fun setDialogStyle(): Int {
        return R.style.dlg_ActionSheetDialogStyle
    }

    override fun setParams() {
        val window = this.dialog?.window
        // Clears the window's own background so only the layout's drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = ScreenUtils.getScreenWidth()
        window?.attributes = layoutParams
    }
}
