/*
 * Declares the injection method through which a BookListAct instance receives its dependencies.
 */
package cn.li4.ztbl.ui.evaluation;

public interface BookListAct_GeneratedInjector {
  void injectBookListAct(BookListAct bookListAct);
}
