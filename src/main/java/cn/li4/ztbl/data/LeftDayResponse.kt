package cn.li4.ztbl.data

/**
 * 剩余天数 数据
 */
data class LeftDayResponse(
    /**
     * 一句话
     */
    val onesay: String,
    val last_time: String,
    val year: Int,
    /**
     * 天数
     */
    val day: Int,

    val itypes: List<ITypeData>?
)
