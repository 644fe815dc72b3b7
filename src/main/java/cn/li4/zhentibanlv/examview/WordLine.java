/*
 * Groups the words of one line and renders their texts as a single string.
 */
package cn.li4.zhentibanlv.examview;

import java.util.ArrayList;
import java.util.List;

public class WordLine {
    public List<Word> wordsData = new ArrayList<>();

    //获取当前行的数据
    public String getLineData() {
        String lineStr = "";
        // A null or empty list gives an empty string, so toString still works.
        if (wordsData == null || wordsData.size() == 0) return "";
        for (Word w : wordsData) {
            // Every word is followed by a space, so the result keeps a trailing space; e.g. words
            // a and b give "a b ".
            lineStr += w.text + " ";
        }
        return lineStr;
    }

    @Override
    public String toString() {
        return "ShowLine [Linedata=" + getLineData() + "]";
    }

}
