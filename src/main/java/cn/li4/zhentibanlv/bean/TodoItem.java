/*
 * A plain holder for one study plan, with getters and setters and no logic. Unset int fields read
 * 0 and unset strings read null.
 */
package cn.li4.zhentibanlv.bean;

/**
 * One study plan of the to-do list: ids, state, category, name, planned and studied minutes.
 */
public class TodoItem {
    private int id;
    /**
     * Nothing here limits the values state can take.
     */
    private int state;
    private int labelId;
    private String labelName;
    private String planName;
    private int planTime;
    /**
     * No check ties studyTime to planTime, so the studied time can exceed the plan.
     */
    private int studyTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getPlanTime() {
        return planTime;
    }

    public void setPlanTime(int planTime) {
        this.planTime = planTime;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }
}
