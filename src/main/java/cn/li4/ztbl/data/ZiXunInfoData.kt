/*
 * Holds one news item as parsed from JSON, with a small and a large list image and a content
 * image, each carrying its own width and height.
 */
package cn.li4.ztbl.data

import java.io.Serializable

/**
 * Java serialization needs every property type to be serializable, which Int, Long and String are.
 */
data class ZiXunInfoData (
    val id: Int,
    val title: String?,
    val source: String?,        // 信息来源

    val classtype: Int,         // 分类ID
    val content: String?,       // 内容

    val listlimg: String?,      // 图片小
    val isnotice: Int,
    val order: Int,
    val contentimg: String?,
    val innerurl: String?,
    val interurl: String?,
    val readnum: Int,
    val pushtime: Long,
    val pushtitle: String?,
    val subtitle: String?,
    val showgroup: Int,
    val tag: String?,
    val listbimg: String?,      // 图片大
    val listlimgwidth: Int,
    val listlimgheight: Int,
    val listbimgwidth: Int,
    val listbimgheight: Int,
    val contentimgwidth: Int,
    val contentimgheight: Int,
    val classtypename: String
) : Serializable
