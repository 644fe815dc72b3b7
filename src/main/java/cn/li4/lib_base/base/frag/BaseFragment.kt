/*
 * Base fragment that inflates its layout, through data binding by default, and turns lifecycle and
 * hide/show events into lazy-load hooks. onAttach stores the host, and onCreateView inflates or
 * reuses the bound root. The first onResume calls onLazyLoad once; later resumes and un-hiding
 * call onRefreshLoad, while hiding and onStop call onPauseLoad. Coroutines launched on
 * lifecycleScope send failures to coroutineError, which hides loading and shows a tip.
 */
package cn.li4.lib_base.base.frag

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.li4.lib_base.base.CoroutineExceptionHandlerImpl
import cn.li4.lib_base.base.act.BaseActivity
import cn.li4.lib_base.ktx.L
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

abstract class BaseFragment<T: ViewDataBinding>: Fragment() {
    lateinit var dataBind: T
    private var rootView: View? = null
    /**
     * True only between onResume and onPause; it gates the refresh when the fragment is shown
     * again.
     */
    private var isRunning = false
    /**
     * Set on the first onResume, so onLazyLoad runs at most once per instance, and hide/show
     * events before that are ignored.
     */
    private var isLoaded = false
    private var savedInstanceState: Bundle? = null
    private var unPopThisFragment = false

    /**
     * Open so subclasses can replace the default of hiding loading and showing the throwable's
     * message.
     */
    open fun coroutineError(context: CoroutineContext, throwable: Throwable) {
        hideLoading()
        tip(throwable.message)
    }

    private val exceptionHandler = CoroutineExceptionHandlerImpl { context, exception ->
        coroutineError(context, exception)
    }

    lateinit var mContext: Context
    lateinit var mActivity: AppCompatActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                        savedInstanceState: Bundle?): View? {
        if (isUseDataBind()) {
            L.i("BaseFragmentX mDatabind=" + (::dataBind.isInitialized))
            // A recreated view reuses the existing binding while rootView is kept; onDetach clears
            // rootView, so the next attach inflates afresh.
            if (!::dataBind.isInitialized || rootView == null) {
                dataBind = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
                rootView = dataBind.root
            }
            this.savedInstanceState = savedInstanceState
            return rootView
        } else {
            this.savedInstanceState = savedInstanceState
            return inflater.inflate(getLayoutId(), container, false)
        }
    }

    protected abstract fun getLayoutId(): Int    //子类必须实现，设置界面的

    protected abstract fun onLazyLoad()      //首次可见时加载数据，子类实现

    /**
     * 隐藏时调用 onPauseLoad，重新显示时调用 onRefreshLoad
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isLoaded) {
            return
        }
        if (hidden) {
            onPauseLoad()
        } else {
            // Refresh only while resumed and the host is not finishing.
            if (!mActivity.isFinishing() && isRunning) {
                onRefreshLoad()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isRunning = true
        if (!isLoaded) {
            isLoaded = true
            // isLoaded is already true here, so a finishing host skips onLazyLoad for good.
            if (mActivity.isFinishing()) {
                return
            }
            onLazyLoad()
        } else if (isVisible) {
            onRefreshLoad()
        }
    }

    override fun onPause() {
        super.onPause()
        isRunning = false
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, so hiding and then stopping calls onPauseLoad twice.
        onPauseLoad()
    }

    fun showLoading(){
    }

    fun hideLoading(){
    }

    fun setLoadingText(txt: String) {
    }

    fun setLoadingText(resId: Int) {
    }

    open fun onRefreshLoad() {}

    protected open fun onPauseLoad() {}

    /**
     * 返回键处理，子类可重写
     *
     * @return true：已消费；false：不消费
     */
    open fun onBackPressed(): Boolean {
        return false
    }

    override fun onDetach() {
        super.onDetach()
        rootView = null
    }

    protected open fun isUseDataBind(): Boolean{
        return true
    }

    fun processDelay(delayTime: Long, block: suspend CoroutineScope.()->Unit) {
        lifecycleScope.launch(exceptionHandler) {
            // Only the wait runs on IO; block then runs in lifecycleScope, on the main dispatcher,
            // and is cancelled when the fragment is destroyed.
            withContext(Dispatchers.IO) {
                kotlinx.coroutines.delay(delayTime)
            }
            block()
        }
    }

    fun processMain(block: suspend CoroutineScope.() -> Unit) {
        lifecycleScope.launch(exceptionHandler) {
            block()
        }
    }

    fun getStringEx(resId: Int): String {
        // Returns an empty string once the host is finishing or destroyed.
        return if (!mActivity.isFinishing && !mActivity.isDestroyed) {
            mActivity.getString(resId)
        } else {
            ""
        }
    }

    /**
     * A BaseActivity host shows the tip itself; any other host falls back to a short Toast.
     */
    fun tip(msg: String?) {
        (mActivity as? BaseActivity<*>)?.tip(msg) ?: Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
    }
}
