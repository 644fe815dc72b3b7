package cn.li4.lib_base.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.li4.lib_base.R

class TitleBar : ConstraintLayout {

    private val mView: View
    private var mTvTitle: TextView? = null
    private var mTvEndText: TextView? = null
    private var mIvBack: ImageView? = null
    private var mFlBack: FrameLayout? = null

    private var mTitleText: String? = ""
    private var mEndText: String? = ""


    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // With attachToRoot true, inflate returns this TitleBar itself, so the child lookups below
        // search the inflated children.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)
        // Order matters: the views must be found before setTitle and setEndText, and the attributes
        // read before them, or the XML title and end text would not show.
        initView()
        getAttrs(context, attrs)
        setTitle(mTitleText)
        setEndText(mEndText)
        // The default back action finishes the hosting Activity, found under any context wrapper
        // (a themed parent gives one). setOnBackClickListener replaces it, because a view keeps
        // only one click listener.
        initListener(context)
    }

    private fun getAttrs(context: Context, attrs: AttributeSet?) {
        // getString returns null when an attribute is not set, so the title or end text then
        // shows empty.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        mTitleText = typeArray.getString(R.styleable.TitleBar_tb_title)
        mEndText = typeArray.getString(R.styleable.TitleBar_tb_end_text)
        typeArray.recycle()
    }

    private fun initView() {
        mIvBack = mView.findViewById(R.id.iv_back)
        mFlBack = mView.findViewById(R.id.fl_back)
        mTvTitle = mView.findViewById(R.id.tv_title)
        mTvEndText = mView.findViewById(R.id.tv_endText)
    }

    fun setTitle(title: String?) {
        this.mTitleText = title
        mTvTitle?.text = title
    }

    fun getTitle() = mTitleText

    fun setEndText(endText: String?) {
        this.mEndText = endText
        mTvEndText?.text = endText
    }

    fun setOnBackClickListener(listener: OnClickListener?) {
        mFlBack?.setOnClickListener(listener)
    }

    private fun initListener(context: Context) {
        mFlBack?.setOnClickListener {
            var c = context
            while (c !is Activity && c is ContextWrapper) c = c.baseContext
            (c as Activity).finish()
        }
    }
}
