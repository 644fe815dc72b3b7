package cn.li4.zhentibanlv.event;

/**
 * Asks the 上岸 tab to load its data again.
 */
public class RefreshShangAnEvent {
}
