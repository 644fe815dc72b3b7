/*
 * Phone layout variant of the AI grading result panel. The base toggle treats it specially and
 * collapses tvContent to 20dp on the first tap.
 */
package cn.li4.zhentibanlv.view.translate

import android.content.Context
import android.util.AttributeSet

import cn.li4.zhentibanlv.R

/**
 * AI批改翻译题结果页面 - 手机试题模式
 */
class TranslateAnswerPhoneAiResultView(
    context: Context,
    attrs: AttributeSet? = null,
) : TranslateAnswerAiResultBaseView(context, attrs) {
    
    override fun getLayoutId(): Int {
        return R.layout.view_translate_answer_phone_ai_result
    }
}
