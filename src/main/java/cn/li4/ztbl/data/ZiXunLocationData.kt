/*
 * One group of items sharing a classtype, with its count.
 */
package cn.li4.ztbl.data

data class ZiXunLocationData (
    val classtype: Int,
    val count: Int,
    val data: List<ZiXunInfoData>?
)
