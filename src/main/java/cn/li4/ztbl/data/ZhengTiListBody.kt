/*
 * Request body for a list query with nullable filters and page, extending AuthBody.
 */
package cn.li4.ztbl.data

import cn.li4.ztbl.base.AuthBody

data class ZhengTiListBody(
    val classid: Int?,
    val years: String?,
    val stext: String?,
    val page: Int?
) : AuthBody()
