/*
 * A mutable holder for one correction row. Its four texts start null until set, and setClick
 * stores whether the row is selected.
 */
package cn.li4.zhentibanlv.bean;

/**
 * One row of a writing correction: the four texts of the row and whether it is selected.
 */
public class WriteResultItem {
    private String content1;
    private String content2;
    private String content3;
    private String content4;
    /**
     * Defaults to false, so a new row starts unselected until setClick(true) is called.
     */
    private boolean click;

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getContent4() {
        return content4;
    }

    public void setContent4(String content4) {
        this.content4 = content4;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
