/*
 * Declares an empty final class in the activity package, with no members.
 */
package cn.li4.zhentibanlv.activity;

public final class ExamActivity$88$$ExternalSyntheticBackport0 {}
