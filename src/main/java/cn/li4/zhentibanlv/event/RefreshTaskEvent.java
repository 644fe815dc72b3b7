package cn.li4.zhentibanlv.event;

/**
 * A study plan changed; the to-do lists reload.
 */
public class RefreshTaskEvent {
}
