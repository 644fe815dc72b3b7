/*
 * Class tag that can serve directly as a flyco tab entry, titled by its tagname.
 */
package cn.li4.ztbl.data

import com.flyco.tablayout.listener.CustomTabEntity

data class ZiXunClassData(
    val id: Int,
    val tagname: String?,
    val classtype: Int,
    val issync: Int,
    val note: String?,
    val showgroup: Int,
    val order: Int
) : CustomTabEntity {
    override fun getTabTitle(): String? = tagname

    /**
     * Both icon getters return zero, so tabs show only a title.
     */
    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
