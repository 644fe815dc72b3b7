/*
 * Same shape as RememberTextParam, but its lines are examview WordLine objects. Both public fields
 * can also be set through setters.
 */
package cn.li4.zhentibanlv.bean;

import java.util.List;

public class SelectTextParam {
    public List<cn.li4.zhentibanlv.examview.WordLine> lineList;
    public int height;

    public void setLineList(List<cn.li4.zhentibanlv.examview.WordLine> lineList) { this.lineList = lineList; }
    public void setHeight(int height) { this.height = height; }
}
