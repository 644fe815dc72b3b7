/*
 * Holds lines of bean WordLine objects along with an int height.
 */
package cn.li4.zhentibanlv.bean;

import java.util.List;

public class RememberTextParam {
    public List<WordLine> lineList;//每个文本行的内容
    public int height;
}
