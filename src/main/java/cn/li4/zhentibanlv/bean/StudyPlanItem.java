package cn.li4.zhentibanlv.bean;

/**
 * One row of the plan legend of the study report: label, studied time and colour ("#RRGGBB").
 */
public class StudyPlanItem {
    private String label;
    private String value;
    private String color;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
