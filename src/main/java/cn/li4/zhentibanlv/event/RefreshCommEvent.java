package cn.li4.zhentibanlv.event;

/**
 * Asks the home tab to load its data again.
 */
public class RefreshCommEvent {
}
