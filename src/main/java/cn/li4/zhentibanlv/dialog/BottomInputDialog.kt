/*
 * Shows a full-width dialog pinned to the bottom of the screen that edits a string, starting from
 * initialText, and passes the typed text to onConfirm. The Dialog base runs onCreate on the first
 * show, and onCreate sets up the layout and listeners. show() then reshapes the window, and the
 * companion show builds and displays the dialog in one call. The window is not dimmed and lets
 * outside touches through to the windows beneath, so the screen behind stays usable while the
 * dialog is open.
 */
package cn.li4.zhentibanlv.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.utils.SoftKeyboardUtil

class BottomInputDialog(
    private val context: Context,
    private val title: String = "",
    private val initialText: String = "",
    private val onConfirm: (String) -> Unit
) : Dialog(context) {

    private lateinit var editText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.dialog_bottom_input)
        
        editText = findViewById(R.id.editText)
        val btnConfirm = findViewById<TextView>(R.id.btnConfirm)
        
        // The title view is only changed when title is non-empty; otherwise it keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.title).apply {
                visibility = View.VISIBLE
                text = title
            }
        }
        
        editText.setText(initialText)
        // Puts the cursor after the last character, so initialText "abc" places it at 3 and an
        // empty text at 0.
        editText.setSelection(editText.text?.length ?: 0)
        
        btnConfirm.setOnClickListener {
            // The text is read before the keyboard is hidden, and onConfirm runs before dismiss,
            // so the callback runs while the dialog is still showing.
            val content = editText.text.toString()
            SoftKeyboardUtil.hide(editText, context)
            onConfirm(content)
            dismiss()
        }
        
        setCanceledOnTouchOutside(false)
        
        // Show keyboard
        setOnShowListener {
            // The 100 ms delay lets the newly shown window settle before the keyboard is
            // requested.
            editText.postDelayed({
                SoftKeyboardUtil.showInput(editText, context)
            }, 100)
        }
    }

    override fun show() {
        super.show()
        // These changes come after super.show(), which has already run onCreate on the first call;
        // reassigning attributes at the end applies the new width, height and gravity.
        window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            
            // 关键设置：不阻止外部交互
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // 移除背景遮暗
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) // 外部触摸事件传递给下层窗口
            addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) // 允许监听外部触摸
            
            attributes = params
        }
    }

    companion object {
        fun show(
            context: Context,
            title: String = "",
            initialText: String = "",
            onConfirm: (String) -> Unit
        ): BottomInputDialog {
            val dialog = BottomInputDialog(context, title, initialText, onConfirm)
            dialog.show()
            return dialog
        }
    }
}
