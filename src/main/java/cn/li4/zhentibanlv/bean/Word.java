/*
 * Plain data holder with two public fields and no logic.
 */
package cn.li4.zhentibanlv.bean;

public class Word {
    /**
     * 单个词的文本
     */
    public String text;
    /**
     * 单个词文本的所占宽度
     */
    public float width;


}
