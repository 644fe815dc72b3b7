/*
 * One AI translation result whose states field starts as in progress; getFormatResult renders the
 * loosely typed cjjc as text.
 */
package cn.li4.zhentibanlv.bean

data class TranslateAiResult(
    val id: Long = 0,
    val pzid: Long = 0,
    val user_id: Long = 0,
    val pid: Long = 0,
    val zwlx: Int = 0,
    val tmms: String = "",
    val zwnr: String = "",
    val cjjc: Any? = "",
    val defen: String = "",
    var states: Int = STATE_ING
){
    companion object{
        const val STATE_COMPLETE=1
        const val STATE_ING=2
        const val STATE_ERROR=3
    }

    /**
     * Lists and map values join with double HTML breaks, so [a, b] gives a<br/><br/>b; null gives
     * empty text.
     */
    fun getFormatResult():String{
        if (null==cjjc){
            return ""
        }
        if (cjjc is List<*>) {
            return cjjc.joinToString ("<br/><br/>")
        }
        if (cjjc is MutableMap<*, *>) {
            return cjjc.values.joinToString ("<br/><br/>")
        }

        return cjjc.toString()

    }
}
