/*
 * Describes one entry in a list page's data. Its Int years field matches the values YearData
 * carries.
 */
package cn.li4.ztbl.data

data class ZhenTiData(
    val id: Int,
    val name: String?,
    val classid: Int,
    val order: Any?,
    val filepath: String?,
    val falsedownnum: String?,
    val truedownnum: Int,
    val ishwotruenum: Int,
    val jionnewupdate: Int,
    val isaddseniorpic: String?,
    val seniorpic: String?,
    val c_time: Long?,
    val u_time: Long?,
    val years: Int,
    val shwodownnum: Int,
    val classname: String?,
    val filesize: String?,
    val source: String?
)
