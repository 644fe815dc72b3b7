package cn.li4.zhentibanlv.event;

/**
 * The user's profile changed; action names what changed.
 */
public class RefreshUserInfoEvent {
    private String action;

    public void setAction(String action) {
        this.action = action;
    }
}
