package cn.li4.zhentibanlv.event;

/**
 * Tick of the SMS-code timer of the register, reset-password and bind-phone screens: arg1 holds the seconds left, 0 when it ends.
 */
public class RegistCommEvent {
    private int arg1;

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }
}
