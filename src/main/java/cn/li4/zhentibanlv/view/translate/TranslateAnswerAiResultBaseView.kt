/*
 * Base class for the collapsible panel that shows an AI grading result for a translation answer.
 * Tapping the title or the arrow toggles the content height, and updateAiResult renders one of
 * three states into the state and content text views. Subclasses only supply the layout, which
 * init inflates into this view before it wires the click listeners. The view's own tag serves as a
 * hidden flag: hide() sets it, show() clears it, and both re-run updateAiResult with the last
 * stored result.
 */
package cn.li4.zhentibanlv.view.translate

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.li4.zhentibanlv.R
import cn.li4.zhentibanlv.bean.TranslateAiResult
import cn.li4.zhentibanlv.utils.UIUtils

/**
 * AI批改翻译题结果页面基础
 */
abstract class TranslateAnswerAiResultBaseView(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * The setter only swaps the content background. updateAiResult reads this flag to decide
     * whether the divider appears in the complete state, so set the flag before calling it.
     */
    var isReadModel: Boolean = false
        set(value) {
            field = value
            if(value){
                contentView.setBackgroundResource(R.drawable.round_white_r5_bottom)
            }else{
                contentView.setBackgroundResource(R.drawable.round_yellow_light_bottom)
            }
        }
    
    protected val tvTitle by  lazy {findViewById<TextView>(R.id.tv_title)}
    protected val ivArrow by lazy { findViewById<ImageView>(R.id.iv_arrow)}
    protected val tvState by lazy { findViewById<TextView>(R.id.tv_state) }
    protected val contentView by lazy { findViewById<View>(R.id.content_view) }
    protected val lineContent by lazy { findViewById<View>(R.id.line_content) }
    protected val tvContent by lazy { findViewById<TextView>(R.id.tv_content) }
    
    protected var mCallback: AiTranslateResultCallback? = null
    
    protected var mAiResult: TranslateAiResult? = null

    fun setCallback(callback: AiTranslateResultCallback) {
        mCallback = callback
    }

    /**
     * This block comes after the lazy view properties, so their delegates already exist when
     * initView uses them. It calls the abstract getLayoutId from the constructor, so a subclass
     * must return a value that needs none of its own state.
     */
    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        initView()
    }

    fun initView(){
        tvTitle.setOnClickListener {
            toggleContent()
        }
        ivArrow.setOnClickListener{
            toggleContent()
        }
    }
    
    /**
     * The arrow's tag records whether the number of taps so far is odd. In the phone view, the
     * first tap caps tvContent at 20dp and shows a down arrow, and the second tap lifts the cap.
     * In other subclasses, the first tap lifts the cap and shows an up arrow, and the second tap
     * caps it at 20dp again.
     */
    private fun toggleContent(){
        if(this@TranslateAnswerAiResultBaseView is TranslateAnswerPhoneAiResultView){
            val height = if(ivArrow.tag == null){
                ivArrow.tag = true
                ivArrow.setImageResource(R.drawable.icon_arrow_down_black)
                UIUtils.dp2px(context,20F)
            }else{
                ivArrow.tag = null
                ivArrow.setImageResource(R.drawable.icon_arrow_up_black)
                Int.MAX_VALUE
            }
            tvContent.maxHeight = height
        }else{
            val normalHeight = UIUtils.dp2px(context,20F)
            val height = if(ivArrow.tag == null){
                ivArrow.tag = true
                ivArrow.setImageResource(R.drawable.icon_arrow_up_black)
                Int.MAX_VALUE
            }else{
                ivArrow.tag = null
                ivArrow.setImageResource(R.drawable.icon_arrow_down_black)
                normalHeight
            }
            tvContent.maxHeight = height
        }
    }

    abstract fun getLayoutId(): Int
    
    fun updateAiResult(aiResult: TranslateAiResult?){
        mAiResult = aiResult
        // A null result or a non-null tag hides the whole view, but mAiResult is kept so that
        // show() can redraw it later.
        if(aiResult == null || tag != null){
            visibility = View.GONE
            return
        }
        // The colour, divider and arrow are reset first so each state starts from the same look. A
        // states value that matches none of the three constants leaves the previous state and
        // content text in place.
        visibility = View.VISIBLE
        tvState.setTextColor(Color.parseColor("#8C9095"))
        lineContent.visibility = View.GONE
        ivArrow.visibility = View.VISIBLE
        // states: 1 成功, 2 批改中, 3 失败
        when(aiResult.states){
            TranslateAiResult.STATE_ERROR -> {
                tvState.setTextColor(Color.parseColor("#FF3A3A"))
                tvState.text = "AI批改遇到一些问题，请稍后再试"
                tvContent.text = ""
            }
            TranslateAiResult.STATE_ING -> {
                ivArrow.visibility = View.GONE
                tvState.text = "正在努力批改中"
                tvContent.text = ""
            }
            TranslateAiResult.STATE_COMPLETE -> {
                tvState.text = "AI生成内容仅供参考"
                // The result of getFormatResult is parsed as HTML, so its markup is rendered
                // rather than shown as literal text.
                tvContent.text = Html.fromHtml(aiResult.getFormatResult())
                if(!isReadModel) lineContent.visibility = View.VISIBLE
            }
        }
    }


    fun show(){
        tag = null
        updateAiResult(mAiResult)
    }

    fun hide(){
        tag = true
        updateAiResult(mAiResult)
    }

}
