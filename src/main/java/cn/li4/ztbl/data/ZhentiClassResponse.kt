/*
 * Pairs the available years with the class tags; either list may be null.
 */
package cn.li4.ztbl.data

data class ZhentiClassResponse(
    val yearslist: List<YearData>?,
    val classlist: List<ZiXunClassData>?
)
