/*
 * Translation answer view for the pad exam layout. setData fills in the question text on top of
 * the base setup. After a successful save, it may move the hosting ExamPadActivity to another tab.
 */
package cn.li4.zhentibanlv.view.translate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.activity.ExamPadActivity

import org.json.JSONObject

/**
 * 翻译题答题view - 平板试题模式
 */
class TranslateAnswerPadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TranslateAnswerBaseView(context, attrs) {

    override val layoutId: Int
        get() = R.layout.view_translate_answer_pad

    private val tvTiganTranslate by lazy { findViewById<TextView>(R.id.tv_tigan_translate) }

    override fun setData(tmObj: JSONObject, index: Int) {
        super.setData(tmObj, index)
        if (!tmObj.isNull("tigan")) {
            val tigan = tmObj.getString("tigan")
            // In phone read mode the text gets the "num" field as a prefix, so num 3 and tigan
            // "Translate this" give "3. Translate this"; getInt throws if "num" is absent.
            if (isPhoneModel && isReadModel) {
                val num = tmObj.getInt("num")
                tvTiganTranslate.text = "$num. $tigan"
            } else {
                tvTiganTranslate.text = tigan
            }
            tvTiganTranslate.visibility = View.VISIBLE
        } else {
            tvTiganTranslate.visibility = View.GONE
        }
    }

    override fun onSaveAnswerSaveSuccess() {
        super.onSaveAnswerSaveSuccess()
        // Tab switching only happens when mTmId is -1 and the host is an ExamPadActivity;
        // otherwise only the base behaviour runs.
        if (mTmId != -1) return
        val activity = examActivity as? ExamPadActivity ?: return
        // A getChapterType() of 8 goes to the answer-writing tab, and any other value goes to the
        // read tab.
        if (activity.getChapterType() == 8) {
            activity.switchTabAnswerWriting()
        } else {
            activity.switchTabRead()
        }
    }
}
