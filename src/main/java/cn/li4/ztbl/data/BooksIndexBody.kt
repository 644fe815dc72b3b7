/*
 * Extends AuthBody with one nullable booktag string, and null is accepted.
 */
package cn.li4.ztbl.data

import cn.li4.ztbl.base.AuthBody

data class BooksIndexBody(
    val booktag: String?
) : AuthBody()
