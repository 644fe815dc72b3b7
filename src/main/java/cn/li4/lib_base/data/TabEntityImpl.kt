/*
 * Adapts a title and two icon values to the FlycoTabLayout CustomTabEntity interface. Both icons
 * default to 0 when omitted, and the getters return the current fields.
 */
package cn.li4.lib_base.data

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntityImpl(var title: String, val selectedIcon: Int = 0, val unSelectedIcon: Int = 0) : CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

}
