package cn.li4.lib_base.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment

/**
 * Dialog fragment on a data-binding layout: the subclass names the layout, the window style and
 * the window parameters, and fills the views in initView.
 */
abstract class BaseDialogBindingFragment<T : ViewDataBinding> : DialogFragment() {
    lateinit var mDataBind: T

    /** Theme of the dialog window (R.style.*). */
    abstract fun setDialogStyle(): Int

    /** Adjusts the dialog window (gravity, size) once it is shown. */
    open fun setParams() {}

    abstract fun setLayoutId(): Int

    abstract fun initView(v: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, setDialogStyle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDataBind = DataBindingUtil.inflate(inflater, setLayoutId(), container, false)
        mDataBind.lifecycleOwner = viewLifecycleOwner
        return mDataBind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        setParams()
    }
}
