package cn.li4.zhentibanlv.event;

/**
 * Tick of a count-up timer: arg1 holds the seconds counted.
 */
public class CountUpEvent {
    private int arg1;

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }
}
