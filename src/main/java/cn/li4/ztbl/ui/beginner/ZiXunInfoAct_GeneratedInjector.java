/*
 * Declares the injection method through which a ZiXunInfoAct instance receives its dependencies.
 */
package cn.li4.ztbl.ui.beginner;

public interface ZiXunInfoAct_GeneratedInjector {
  void injectZiXunInfoAct(ZiXunInfoAct ziXunInfoAct);
}
