package cn.li4.zhentibanlv.event;

/**
 * A word's memorisation colour changed: arg1 is the word id, object the colour.
 */
public class RefreshWordColorEvent {
    private int arg1;
    private Object object;

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
