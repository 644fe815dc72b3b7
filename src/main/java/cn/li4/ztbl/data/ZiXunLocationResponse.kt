/*
 * Grouped items plus the category list; the JSON key class maps to cls.
 */
package cn.li4.ztbl.data

import com.google.gson.annotations.SerializedName

data class ZiXunLocationResponse (
    val data: List<ZiXunLocationData>?,

    @SerializedName("class")
    val cls: List<ZiXunClassData>
)
