/*
 * Immutable pair of non-null strings linking a urlkey to its url.
 */
package cn.li4.ztbl.data

data class IndexUrlsData(
    val urlkey: String,
    val url: String
)
