/*
 * Groups three nullable strings, a Long addtime and three Float scores for one record.
 */
package cn.li4.ztbl.data

data class PingLunData(
    val headimg: String?,
    val nickname: String?,
    val zonghe: Float,
    val pingjia: String?,
    val addtime: Long,
    val yinshua: Float,
    val youxiao: Float
)
