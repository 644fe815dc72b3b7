/*
 * Holds two mutable, non-null strings, xcx_id and xcx_url.
 */
package cn.li4.ztbl.data

data class XcxData(
    var xcx_id: String,
    var xcx_url: String

)
