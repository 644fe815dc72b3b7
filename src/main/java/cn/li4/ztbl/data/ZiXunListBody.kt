/*
 * Request body asking for one page of a category's items.
 */
package cn.li4.ztbl.data

import cn.li4.ztbl.base.AuthBody

/**
 * Generated equals and hashCode compare only these three properties, not anything inherited from
 * AuthBody.
 */
data class ZiXunListBody (
    val classid: Int,
    val page: Int,
    val pages: Int
) : AuthBody()
