package cn.li4.zhentibanlv.event;

/**
 * A setting that changes how exam text is shown changed; the exam screens reload.
 */
public class RefreshExamDataEvent {
}
