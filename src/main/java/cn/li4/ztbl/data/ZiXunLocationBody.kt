/*
 * Request body with a single location value, built on AuthBody.
 */
package cn.li4.ztbl.data

import cn.li4.ztbl.base.AuthBody

data class ZiXunLocationBody (
    val location: Int
) : AuthBody()
