/*
 * Immutable book record that implements Serializable; its text fields are nullable, so readers
 * must handle null, while the Int and Float fields always hold a value, and equality compares all
 * nineteen properties.
 */
package cn.li4.ztbl.data

import java.io.Serializable

data class BookData(
         val id:Int,
         val cover:String?,
         val title:String?,
         val upyear:String?,
         val zuozhe:String?,
         val xiaoliang:String?,
         val price:Int,
         val chubanshe:String?,
         val buyurltype:Int,
         val miniprogramid:String?,
         val buyurl:String?,
         val pdfurl:String?,
         val previewurl:String?,
         val zonghe:Int,
         val neirong:Int,
         val shiyong:Int,
         val jieshao:String?,
         val yinshua:Float,
         val youxiao:Float
) : Serializable
