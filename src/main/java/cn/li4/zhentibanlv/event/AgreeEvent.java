package cn.li4.zhentibanlv.event;

/**
 * The user accepted the privacy agreement; MainActivity runs its start-up again.
 */
public class AgreeEvent {
}
