package cn.li4.ztbl.base

import android.app.Application
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import cn.li4.lib_base.network.ApiResponse

open class BaseRepository constructor(
    val application: Application
) {

    fun getString(resId: Int): String = application.getString(resId)

    /** 执行请求，出错时返回 null */
    suspend fun <T> request(tag: String, block: suspend () -> ApiResponse<T>): ApiResponse<T>? {
        // A null result means block threw an Exception other than cancellation. Cancellation and
        // errors that are not Exceptions still propagate to the caller.
        return try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(tag, "request failed", e)
            null
        }
    }

    /** 执行请求，出错时返回 null */
    suspend fun <T> request2(tag: String, block: suspend () -> T): T? {
        // Same contract as request, for calls that do not return an ApiResponse.
        return try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(tag, "request failed", e)
            null
        }
    }

}
