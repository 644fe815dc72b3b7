/*
 * Gives activities a data-binding setup and coroutine helpers tied to the activity lifecycle.
 * onCreate fills context and activity, then createDataBind tries DataBindingUtil.setContentView
 * and falls back to manual inflation and binding if that throws. loadData runs only once a binding
 * exists. processMain and processDelay launch in lifecycleScope with one shared handler, so
 * uncaught failures reach coroutineError, which by default shows the message as a toast.
 */
package cn.li4.lib_base.base.act

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import cn.li4.lib_base.base.CoroutineExceptionHandlerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity<T : ViewDataBinding> : AppCompatActivity() {
    lateinit var context: Context
    lateinit var activity: AppCompatActivity
    lateinit var dataBind: T

    private val exceptionHandler = CoroutineExceptionHandlerImpl { context, throwable ->
        coroutineError(context, throwable)
    }

    /**
     * Subclasses can override this; the default passes the throwable's message, which may be null,
     * to tip.
     */
    open fun coroutineError(context: CoroutineContext, throwable: Throwable) {
        tip(throwable.message)
    }

    protected abstract fun getLayoutId(): Int


    protected abstract fun loadData(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These must be set before createDataBind, because the fallback inflater reads context.
        activity = this
        context = this

        createDataBind()
        // loadData is skipped when a failed bind has called finish() and left dataBind
        // uninitialized.
        if (!this::dataBind.isInitialized) return
        loadData(savedInstanceState)
    }

    protected open fun createDataBind() {
        try {
            dataBind = DataBindingUtil.setContentView(this, getLayoutId())
            // With a lifecycle owner set, LiveData bound in the layout updates only while the
            // activity is active.
            dataBind.setLifecycleOwner(this) //绑定页面的生命周期
        } catch (e: java.lang.Exception) {
            // Any exception from the first attempt goes to the fallback, which asks getLayoutId
            // again.
            createDataBind2()
        }
    }

    // Fallback: inflate the layout manually and bind the resulting view
    private fun createDataBind2() {
        try {
            val view = LayoutInflater.from(context).inflate(getLayoutId(), null)
            setContentView(view)
            val bind: T? = DataBindingUtil.bind(view)
            if (bind == null) {
                // bind gives null when the inflated view is not a data-binding layout, so the
                // activity finishes with dataBind unset.
                finish()
            } else {
                dataBind = bind
                dataBind.setLifecycleOwner(this) //绑定页面的生命周期
            }
        } catch (ex: java.lang.Exception) {
            finish()
        }

    }


    /**
     * The block runs after delayTime milliseconds, and lifecycleScope cancels it if the activity
     * is destroyed first.
     */
    fun processDelay(delayTime: Long, block: suspend CoroutineScope.() -> Unit) {
        lifecycleScope.launch(exceptionHandler) {
            delay(delayTime)
            block.invoke(this)
        }
    }

    fun processMain(block: suspend CoroutineScope.() -> Unit) {
        lifecycleScope.launch(exceptionHandler) {
            block.invoke(this)
        }
    }

    fun tip(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

}
