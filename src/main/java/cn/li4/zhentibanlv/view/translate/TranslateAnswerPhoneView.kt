/*
 * Makes a tap on the answer field open a bottom input dialog and writes the dialog's result back
 * into the field. The dialog opens only when there is no AI result or the result is in the error
 * state, and not in read mode. The stored dialog reference also works as the in-progress flag that
 * isInputIng reads.
 */
package cn.li4.zhentibanlv.view.translate

import android.content.Context
import android.util.AttributeSet
import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.bean.TranslateAiResult
import cn.li4.zhentibanlv.dialog.BottomInputDialog

/**
 * 手机型-翻译作答
 */
class TranslateAnswerPhoneView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TranslateAnswerBaseView(context, attrs) {

    override val layoutId: Int get() = R.layout.view_translate_answer_phone

    private var mBottomInputDialog: BottomInputDialog? = null
    override fun initView() {
        super.initView()

        editAnswer.setOnClickListener {
            if ((mAiResult == null || mAiResult?.states == TranslateAiResult.STATE_ERROR) && !isReadModel) {
                // A tap while a dialog is already showing does nothing, so at most one dialog
                // exists at a time.
                if (mBottomInputDialog != null) {
                    return@setOnClickListener
                }
                mBottomInputDialog = BottomInputDialog.show(
                    examActivity, mData.optString("num"), editAnswer.text.toString()
                ) {
                    editAnswer.setText(it)

                }
                mBottomInputDialog?.setOnDismissListener {
                    mBottomInputDialog = null
                }
            }
        }
    }

    fun isInputIng() = mBottomInputDialog != null
}
