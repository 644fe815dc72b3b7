/*
 * Pad layout variant of the AI grading result panel. All its behaviour comes from the base view,
 * including expanding tvContent on the first tap.
 */
package cn.li4.zhentibanlv.view.translate

import android.content.Context
import android.util.AttributeSet

import cn.li4.zhentibanlv.R

/**
 * AI批改翻译题结果页面 - pad试题模式
 */
class TranslateAnswerPadAiResultView(
    context: Context,
    attrs: AttributeSet? = null,
) : TranslateAnswerAiResultBaseView(context, attrs) {
    override fun getLayoutId(): Int {
        return R.layout.view_translate_answer_pad_ai_result
    }

}
