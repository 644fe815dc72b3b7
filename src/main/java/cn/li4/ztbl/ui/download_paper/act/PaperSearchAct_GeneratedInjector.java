/*
 * Declares the injection method through which a PaperSearchAct instance receives its dependencies.
 */
package cn.li4.ztbl.ui.download_paper.act;

public interface PaperSearchAct_GeneratedInjector {
  void injectPaperSearchAct(PaperSearchAct paperSearchAct);
}
