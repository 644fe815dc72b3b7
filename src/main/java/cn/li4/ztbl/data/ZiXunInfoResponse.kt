/*
 * Wraps one page of items with paging counters; the JSON key class, a Kotlin keyword, is read into
 * cls.
 */
package cn.li4.ztbl.data

import com.google.gson.annotations.SerializedName

data class ZiXunInfoResponse(
    val total: Int,
    val per_page: String?,
    val current_page: Int,
    val last_page: Int,

    val data: List<ZiXunInfoData>?,

    @SerializedName("class")
    val cls: List<ZiXunClassData>
)
