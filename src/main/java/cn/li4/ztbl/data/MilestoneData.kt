/*
 * Holds one milestone entry: text, link, display order, year tag and a month-day range.
 */
package cn.li4.ztbl.data

data class MilestoneData(
    val id: Int,
    val month: String?,
    val content: String?,
    val linkurl: String?,
    val showorder: Int,
    val yeartag: Int,
    val s_month: Int,
    val e_month: Int,
    val s_day: Int,
    val e_day: Int,
    val isshow: Int
) {
    /**
     * Keeps only the id; every string becomes empty and every number zero.
     */
    constructor(id: Int) : this(id, "", "", "", 0, 0, 0, 0, 0, 0, 0)
}
