/*
 * Describes one plan row for a user, with ids, times, a status code and nullable display names.
 */
package cn.li4.ztbl.data

data class UserPlanData(
    val id: Int,
    val pid: Int,
    val user_id: Int,
    val name: String,
    val classid: Int,
    val classtype: Int,
    val plan_time: Int,
    val study_time: Int,
    val status: Int,
    val c_time: Long,
    val classname: String?,
    val classtypename: String?,
    val statusname: String?
) {
    /**
     * Only status 3 counts as completed; any other code, including 0, gives false.
     */
    val isCompleted: Boolean get() = status == 3
}
