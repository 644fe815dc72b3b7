/*
 * One page of entries with its paging counters; data is non-null, unlike the lists in
 * ZhentiClassResponse.
 */
package cn.li4.ztbl.data

data class ZhentiListResponse(
    val total: Int,
    val per_page: Int,
    val current_page: Int,
    val last_page: Int,
    val data: List<ZhenTiData>
)
