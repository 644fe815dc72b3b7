/*
 * Holds an untyped nullable list plus three Int fields for notice and completion.
 */
package cn.li4.ztbl.data

data class StudyPlanData(
    val data: List<Any>?,
    val notice_is_open: Int,
    val done_num: Int,
    val all_done: Int
)
