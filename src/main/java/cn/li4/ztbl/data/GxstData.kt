/*
 * Immutable ten-field record; syears is an Int while eyears is a String.
 */
package cn.li4.ztbl.data

data class GxstData(
    val id: Int,
    val title: String,
    val numbt: String,
    val onesay: String,
    val syears: Int,
    val newtitle: String,
    val subtitle: String,
    val eyears: String,
    val total: Int,
    val done: Int
)
