package cn.li4.zhentibanlv.event;

/**
 * The answer sheet was cleared; the exam screen drops its answers.
 */
public class ClearAnswerSheetEvent {
}
