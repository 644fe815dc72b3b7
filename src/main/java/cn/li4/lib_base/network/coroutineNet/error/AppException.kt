/*
 * Carries an error code, message and log text, built either from explicit values or from an Error
 * entry and its cause.
 */
package cn.li4.lib_base.network.coroutineNet.error

class AppException : Exception {
    var errorMsg: String
    var errCode: Int
    var errorLog: String?
    var throwable: Throwable?

    constructor(errCode: Int, error: String?, errorLog: String? = "", throwable: Throwable? = null) : super(error) {
        this.errorMsg = error ?: "error"
        this.errCode = errCode
        // A null log falls back to the message, so (1000, null, null) gives "error" for both.
        this.errorLog = errorLog ?: this.errorMsg
        this.throwable = throwable
    }

    constructor(error: Error, e: Throwable?) : super() {
        errCode = error.key
        errorMsg = error.value
        errorLog = e?.message
        throwable = e
    }
}
