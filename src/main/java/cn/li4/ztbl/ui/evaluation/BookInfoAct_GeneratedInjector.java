/*
 * Declares the injection method through which a BookInfoAct instance receives its dependencies.
 */
package cn.li4.ztbl.ui.evaluation;

public interface BookInfoAct_GeneratedInjector {
  void injectBookInfoAct(BookInfoAct bookInfoAct);
}
