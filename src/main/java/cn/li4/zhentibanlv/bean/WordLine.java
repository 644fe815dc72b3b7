/*
 * Keeps the words of one text line and joins their text into a single string when asked.
 */
package cn.li4.zhentibanlv.bean;

import java.util.ArrayList;
import java.util.List;

public class WordLine {
    public List<Word> wordsData = new ArrayList<>();//存储文本行中的每个单词

    public WordLine() {
    }

    /**
     * 将每个词汇的内容拼接为文本行内容
     */
    public String getLineData() {
        String str = "";
        if (wordsData == null || wordsData.size() == 0) {
            return str;
        }
        for (Word wordData : wordsData) {
            // Each word is followed by one space, so words "a" and "b" give "a b " with a trailing
            // space. A null or empty list returns before the loop.
            str += wordData.text + " ";
        }
        return str;
    }

    @Override
    public String toString() {
        return "ShowLine [Linedata=" + getLineData() + "]";
    }


}
