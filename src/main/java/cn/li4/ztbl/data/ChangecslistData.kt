/*
 * Immutable record of id, name, desc, image path and an Int status, none of them nullable.
 */
package cn.li4.ztbl.data

data class ChangecslistData(
    val id: Int,
    val name: String,
    val desc: String,
    val learnimgpath: String,
    val status: Int
)
