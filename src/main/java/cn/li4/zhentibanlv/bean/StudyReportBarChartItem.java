package cn.li4.zhentibanlv.bean;

/**
 * One bar of the study report's bar chart: its label and the seconds studied.
 */
public class StudyReportBarChartItem {
    private final String date;
    private final int time;

    public StudyReportBarChartItem(String date, int time) {
        this.date = date;
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public int getTime() {
        return time;
    }
}
