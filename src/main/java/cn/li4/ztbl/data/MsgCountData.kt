/*
 * Carries a single unread-message total as one integer field.
 */
package cn.li4.ztbl.data

data class MsgCountData(
    val total_unread: Int
)
