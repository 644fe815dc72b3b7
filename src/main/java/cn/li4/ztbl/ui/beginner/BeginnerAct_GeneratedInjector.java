/*
 * Declares the injection method through which a BeginnerAct instance receives its dependencies.
 */
package cn.li4.ztbl.ui.beginner;

public interface BeginnerAct_GeneratedInjector {
  void injectBeginnerAct(BeginnerAct beginnerAct);
}
