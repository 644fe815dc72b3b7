/*
 * Holds one word of text together with its width, its four corner points, and a set of boolean
 * flags and answer data, all as public mutable fields. The accessors at the end only read or write
 * those same fields, so callers can use either form; no method checks or derives a value. Corner
 * points start as null, the flags start false, and tmNum starts at zero until a caller sets them.
 */
package cn.li4.zhentibanlv.examview;

import android.graphics.Point;

public class Word {
    /*
     * 单词类型
     */
    public int wordType;

    /*
     * 单词内容
     * */
    public String text;


    /*
     * 单词索引
     * */
    public int index;
    public int pIndex;
    /**
     * Has a setter below but no matching getter, so readers use the field directly.
     */
    public int sentenceIndex;
    /*
     * 当前本单词的宽度
     * */
    public float width;

    // 单词文字的四点坐标信息
    public Point topLeftPosition = null;
    public Point topRightPosition = null;
    public Point bottomLeftPosition = null;
    public Point bottomRightPosition = null;

    //是否收藏
    public boolean isCollect = false;

    //是否属于重点
    public boolean isPoint = false;
    //是否有笔记
    public boolean isNote = false;
    //是否有标注
    public boolean isMark = false;

    //题目在卷子中的第几题
    public int tmNum = 0;
    //记录用户选择的哪个选项
    public String option = null;

    //是否答对了
    public boolean isRight = false;
    //是否属于答案
    public boolean isAnswer = false;

    //是否属于中文翻译
    public boolean isTranslate = false;

    //是否属于语法分析
    public boolean isYf = false;
    //是否属于关键语法
    public boolean isGn = false;

    // Accessors in the form ExamShareNewType3Activity calls them.
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getpIndex() { return pIndex; }
    public void setpIndex(int pIndex) { this.pIndex = pIndex; }
    public void setSentenceIndex(int sentenceIndex) { this.sentenceIndex = sentenceIndex; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public int getWordType() { return wordType; }
    public void setWordType(int wordType) { this.wordType = wordType; }
    /**
     * These setters drop the is prefix of their fields, so setCollect writes isCollect, setPoint
     * writes isPoint and so on; no getters are declared for these flags, so readers use the
     * fields.
     */
    public void setCollect(boolean collect) { isCollect = collect; }
    public void setPoint(boolean point) { isPoint = point; }
    public void setNote(boolean note) { isNote = note; }
    public void setMark(boolean mark) { isMark = mark; }
    public void setTmNum(int tmNum) { this.tmNum = tmNum; }
    public void setOption(String option) { this.option = option; }
    public void setRight(boolean right) { isRight = right; }
    /**
     * Shares its name with the field isAnswer, which Java allows because fields and methods live
     * in separate namespaces; it simply returns that field.
     */
    public boolean isAnswer() { return isAnswer; }
    public void setAnswer(boolean answer) { isAnswer = answer; }
}
