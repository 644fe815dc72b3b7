/*
 * Base ViewModel that launches coroutines in viewModelScope on the main thread, on the main thread
 * after a delay, or on IO. Every launch shares one exception handler, which forwards failures to
 * the overridable coroutineError. Each new job is recorded so that cancel(), dispose() and
 * onCleared() can stop the tracked jobs.
 */
package cn.li4.lib_base.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Unfinished jobs started by the process methods are kept here so cancel() can stop them all at once.
     */
    private var jobCoroutineList = ArrayList<Job>()
    companion object{
        const val EVENT_SUCCESS = 0x9999

        const val EVENT_FAIL = 0x3333
    }

    /**
     * Failures are posted to the main looper before coroutineError runs, so overrides run on the
     * main thread even when processIO fails.
     */
    private val exceptionHandler = CoroutineExceptionHandlerImpl{context, exception ->
        coroutineError(context, exception)
    }

    /**
     * 协程launch Main 线程执行
     * block 在协程Main线程中执行的代码블록
     */
    fun processMain(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(exceptionHandler) {
            block()
        }.run {
            // Finished jobs are pruned before each add, so the list grows only with jobs that were
            // still tracked as unfinished.
            jobCoroutineList.removeAll { it.isCompleted }
            jobCoroutineList.add(this)
        }
    }

    /**
     * 协程launch Main 线程延迟执行
     * block 在延迟delayTime后执行的代码블록
     */
    fun processDelay(delayTime: Long, block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(exceptionHandler) {
            // delay suspends without blocking the main thread, and cancelling during the wait
            // means block never runs.
            delay(delayTime)
            block()
        }.run {
            jobCoroutineList.removeAll { it.isCompleted }
            jobCoroutineList.add(this)
        }
    }

    /**
     * 协程launch IO线程执行
     * block 在协程IO线程中执行的代码블록
     */
    fun processIO(block: suspend CoroutineScope.() -> Unit) {
        // Adding Dispatchers.IO overrides the main dispatcher of viewModelScope while keeping the
        // shared handler.
        viewModelScope.launch(context = Dispatchers.IO + exceptionHandler) {
            block()
        }.run {
            jobCoroutineList.removeAll { it.isCompleted }
            jobCoroutineList.add(this)
        }
    }

    fun application() = getApplication<Application>()

    fun getString(strId: Int) = application().getString(strId)

    /**
     * 协程发生错误,这里进行统一的处理
     */
    open fun coroutineError(context: CoroutineContext, throwable: Throwable) {

    }

    open fun cancel() {
        try {
            jobCoroutineList.forEach {
                it.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 释放资源
     */
    open fun dispose() {
        // Lets callers stop tracked jobs before the ViewModel is cleared.
        cancel()
    }

    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
