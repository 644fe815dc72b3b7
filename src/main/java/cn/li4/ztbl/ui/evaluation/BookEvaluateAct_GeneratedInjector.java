/*
 * Declares the injection method through which a BookEvaluateAct instance receives its
 * dependencies.
 */
package cn.li4.ztbl.ui.evaluation;

public interface BookEvaluateAct_GeneratedInjector {
  void injectBookEvaluateAct(BookEvaluateAct bookEvaluateAct);
}
