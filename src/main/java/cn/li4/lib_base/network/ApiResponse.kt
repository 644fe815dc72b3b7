/*
 * Wraps a server reply in which success == 1 means success; the BaseCoroutineResponse accessors
 * map onto success, msg and data.
 */
package cn.li4.lib_base.network

import cn.li4.lib_base.network.coroutineNet.BaseCoroutineResponse

data class ApiResponse<T>(
    val success: Int = 0,
    var msg: String? = "",
    var olddata: ErrorResponse? = null,
    var data: T? = null
) : BaseCoroutineResponse<T>() {
    override fun isSuccess(): Boolean = success == 1
    override fun getResponseCode(): Int = success
    override fun getResponseData(): T? = data
    override fun getResponseMsg(): String? = msg
}
