/*
 * AuthBody subclass carrying a single immutable id, with value equality from the data class.
 */
package cn.li4.ztbl.data

import cn.li4.ztbl.base.AuthBody

data class BooksShowBody(
    val id: Int
) : AuthBody()
