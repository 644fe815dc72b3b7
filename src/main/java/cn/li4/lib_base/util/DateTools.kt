/*
 * Converts between Date, epoch milliseconds and strings, building a new SimpleDateFormat with
 * Locale.CHINA on each call; parse failures give null, or 0 from stringToLong, instead of
 * exceptions.
 */
package cn.li4.lib_base.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTools {

    const val FORMAT_TYPE_Y_M_D = "yyyy-MM-dd"
    const val FORMAT_TYPE_Y_M_D_H_M = "yyyy-MM-dd HH:mm"
    const val FORMAT_TYPE_Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss"
    const val FORMAT_TYPE_Y_M_D_H_M_S_S = "yyyy-MM-dd HH:mm:ss.SSS"

    fun dateToString(data: Date, formatType: String): String? {
        return SimpleDateFormat(formatType, Locale.CHINA).format(data)
    }

    /**
     * Formats the truncated Date again, so the text equals formatting currentTime directly.
     */
    fun longToString(currentTime: Long, formatType: String): String? {
        val date = longToDate(currentTime, formatType)
        return if (date != null) dateToString(date, formatType) else null
    }

    /**
     * Formats and then reparses with the pattern, dropping any field the pattern lacks: with
     * yyyy-MM-dd the result is local midnight of that day.
     */
    fun longToDate(currentTime: Long, formatType: String): Date? {
        return try {
            val sd = dateToString(Date(currentTime), formatType)
            sd?.let { stringToDate(it, formatType) }
        } catch (e: Exception) {
            null
        }
    }

    fun stringToDate(strTime: String, formatType: String): Date? {
        return try {
            val formatter = SimpleDateFormat(formatType, Locale.CHINA)
            formatter.parse(strTime)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * An unparsable string gives 0, the same value as the epoch itself.
     */
    fun stringToLong(strTime: String, formatType: String): Long {
        return try {
            val date = stringToDate(strTime, formatType)
            date?.let { dateToLong(it) } ?: 0
        } catch (e: Exception) {
            0
        }
    }

    fun dateToLong(date: Date): Long {
        return date.time
    }

    /**
     * 获取当前日期
     * @param pattern
     */
    fun getToday(pattern: String = "yyyy-MM-dd"): String {
        val dt = Date()
        val sdf = SimpleDateFormat(pattern, Locale.CHINA)
        return sdf.format(dt)
    }

}
