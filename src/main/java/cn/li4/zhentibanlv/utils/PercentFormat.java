/*
 * Formats a float to exactly two decimal places without adding a percent sign, for example 7.5f
 * becomes "7.50".
 */
package cn.li4.zhentibanlv.utils;

import java.util.Formatter;

public class PercentFormat {

    /**
     * 格式百分比
     *
     * @param num 百分之几的数
     * @return 百分之num.00
     */
    public static String formatPercent(float num) {
        Formatter formatter = new Formatter();
        formatter.format("%.2f", num);
        return formatter.toString();
    }
}
