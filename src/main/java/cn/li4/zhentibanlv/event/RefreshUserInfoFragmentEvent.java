package cn.li4.zhentibanlv.event;

/**
 * The user's profile changed; the Mine tab reloads it.
 */
public class RefreshUserInfoFragmentEvent {
}
