package cn.li4.zhentibanlv.event;

/**
 * Tick of a countdown: action names the timer, arg1 holds the seconds left.
 */
public class CountDownEvent {
    private String action;
    private int arg1;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }
}
