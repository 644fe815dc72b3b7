/*
 * Maps a zero-based index to an uppercase letter by adding it to code 65, so 0 gives "A" and 2
 * gives "C".
 */
package cn.li4.zhentibanlv.utils;

public class Num2CharUtil {

    public static String num2char(int position) {
        Integer num = 65+position;
        char charnum = (char) num.intValue();
        return String.valueOf(charnum);
    }
}
