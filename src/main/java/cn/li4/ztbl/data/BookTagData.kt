/*
 * Wraps one nullable tag name, so a null name still makes a valid instance.
 */
package cn.li4.ztbl.data

data class BookTagData(
    val tagname: String?
)
