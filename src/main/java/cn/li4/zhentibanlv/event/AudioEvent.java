package cn.li4.zhentibanlv.event;

/**
 * Tick of the listening screens while audio plays; the subscriber refreshes the progress.
 */
public class AudioEvent {
}
