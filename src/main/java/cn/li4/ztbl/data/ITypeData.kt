/*
 * Immutable six-field record, held as a nullable list in LeftDayResponse.itypes.
 */
package cn.li4.ztbl.data

data class ITypeData(
    val id: Int,
    val numbt: String,
    val title: String,
    val onesay: String,
    val syears: Int,
    val newtitle: String
)
