/*
 * Serializable pair of a nullable BookData and a nullable list of PingLunData.
 */
package cn.li4.ztbl.data

import java.io.Serializable

data class BooksShowResponse(
    val book: BookData?,
    val pinglun: List<PingLunData>?
) : Serializable
