/*
 * Request body that names a single entry by id, extending AuthBody.
 */
package cn.li4.ztbl.data

import cn.li4.ztbl.base.AuthBody

data class ZhengTiDetailBody(
    val id: Int
) : AuthBody()
