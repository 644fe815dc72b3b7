/*
 * Converts between "yyyy-MM-dd" strings and Calendar fields and does day and month arithmetic in
 * the device's default time zone. Every string input passes through toCalendar, and every output
 * goes through a newly built formatter.
 */
package cn.li4.zhentibanlv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the plan, calendar and report screens pass them: "yyyy-MM-dd" strings, month 1..12.
 */
public class DateUtils {

    private static SimpleDateFormat ymd() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    private static Calendar toCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(ymd().parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    //今天 yyyy-MM-dd
    public static String todayStr() {
        return ymd().format(new Date());
    }

    //后一天
    public static String getNextDayDate(String date) {
        Calendar calendar = toCalendar(date);
        // Calendar.add carries over month and year ends, so the last day of a month yields the
        // first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return ymd().format(calendar.getTime());
    }

    //星期几 0=周一 … 6=周日，与创建计划弹窗的每周选项同序
    public static int getWeekOfDate(String date) {
        // DAY_OF_WEEK counts from Sunday as 1 to Saturday as 7. Adding 5 and taking mod 7 turns
        // Monday (2) into 0 and Sunday (1) into 6.
        return (toCalendar(date).get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public static String getYear(String date) {
        return String.valueOf(toCalendar(date).get(Calendar.YEAR));
    }

    public static String getMonth(String date) {
        // Calendar.MONTH is zero-based, hence the +1.
        return String.valueOf(toCalendar(date).get(Calendar.MONTH) + 1);
    }

    public static String getDay(String date) {
        return String.valueOf(toCalendar(date).get(Calendar.DAY_OF_MONTH));
    }

    public static String formatDate(int year, int month, int day) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }

    //下个月1号
    public static String getNextFirstMonthDate(String date) {
        Calendar calendar = toCalendar(date);
        // Moving to day 1 before adding the month makes the result the first of that month. Add
        // alone would keep the old day, clamped to the month's length.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        return ymd().format(calendar.getTime());
    }

    //上个月1号
    public static String getBeforeFirstMonthDate(String date) {
        Calendar calendar = toCalendar(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        return ymd().format(calendar.getTime());
    }

    //M月d日
    public static String getMonthDay(String date) {
        Calendar calendar = toCalendar(date);
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    //M/d 柱状图下的日期
    public static String getMonthDay1(String date) {
        Calendar calendar = toCalendar(date);
        return (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    //从今天起 days 天后的日期
    public static String calculateDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return ymd().format(calendar.getTime());
    }

    //秒级时间戳 -> yyyy-MM-dd
    public static String timestampToDateYmd(int timestamp) {
        // The 1000L factor makes the product a long, so second counts above about 2.1 million do
        // not overflow as int milliseconds.
        return ymd().format(new Date(timestamp * 1000L));
    }

    //学习时长（分钟，与计划的 plan_time、study_time 同单位） -> x小时y分钟
    public static String time2str(int minutes) {
        if (minutes >= 60) {
            // 125 minutes gives 2小时5分钟, and exactly 60 gives 1小时0分钟, while 59 stays 59分钟.
            return minutes / 60 + "小时" + minutes % 60 + "分钟";
        }
        return minutes + "分钟";
    }
}
