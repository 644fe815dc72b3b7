package cn.li4.zhentibanlv.event;

/**
 * The key-word highlight setting changed.
 */
public class RefreshPointWordLightEvent {
}
