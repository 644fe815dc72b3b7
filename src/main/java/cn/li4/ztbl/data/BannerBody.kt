/*
 * Carries one location string on top of AuthBody; data-class equality compares only location.
 */
package cn.li4.ztbl.data

import cn.li4.ztbl.base.AuthBody

data class BannerBody(
    val location: String
) : AuthBody()
