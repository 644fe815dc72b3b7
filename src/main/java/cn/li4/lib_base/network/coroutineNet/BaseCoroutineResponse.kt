package cn.li4.lib_base.network.coroutineNet

/**
 * What a coroutine request result tells: whether it succeeded, its code, data and message.
 */
abstract class BaseCoroutineResponse<T> {
    abstract fun isSuccess(): Boolean
    abstract fun getResponseCode(): Int
    abstract fun getResponseData(): T?
    abstract fun getResponseMsg(): String?
}
