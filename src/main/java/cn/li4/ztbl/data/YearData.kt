/*
 * Holds a single year value; ZhentiClassResponse lists these in yearslist.
 */
package cn.li4.ztbl.data

data class YearData(
    val years: Int
)
