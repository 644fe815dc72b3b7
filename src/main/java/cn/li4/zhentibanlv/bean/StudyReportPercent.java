package cn.li4.zhentibanlv.bean;

/**
 * One slice of the study report's pie chart: its share (0..1), name, studied time and colour.
 */
public class StudyReportPercent {
    private final float percent;
    private final String name;
    private final String time;
    private final String color;

    public StudyReportPercent(float percent, String name, String time, String color) {
        this.percent = percent;
        this.name = name;
        this.time = time;
        this.color = color;
    }

    public float getPercent() {
        return percent;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getColor() {
        return color;
    }
}
