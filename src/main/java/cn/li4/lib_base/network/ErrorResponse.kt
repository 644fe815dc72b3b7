/*
 * Holds four integer fields read from an error body.
 */
package cn.li4.lib_base.network

data class ErrorResponse(
    val login: Int,
    val success: Int,
    val session_key: Int,
    val msg: Int
)
