/*
 * Maps known request failures to numeric codes and short English messages.
 */
package cn.li4.lib_base.network.coroutineNet.error

enum class Error(val key: Int, val value: String) {
    UNKNOWN(1000, "request error"), /**请求错误： 1000*/

    TIMEOUT_ERROR(1006, "time out")/**网络超时 1006*/
}
