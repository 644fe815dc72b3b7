/*
 * Adapts a lambda to CoroutineExceptionHandler and reposts each uncaught exception to the main
 * looper before calling it.
 */
package cn.li4.lib_base.base

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineExceptionHandlerImpl(var block: (context: CoroutineContext, exception: Throwable) -> Unit): CoroutineExceptionHandler {

    /**
     * Returning the standard handler key lets the coroutine context find this element as its
     * exception handler.
     */
    override val key: CoroutineContext.Key<*>
        get() = CoroutineExceptionHandler

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        MainHandler.getHandler().post {
            block(context, exception)
        }
    }
}
