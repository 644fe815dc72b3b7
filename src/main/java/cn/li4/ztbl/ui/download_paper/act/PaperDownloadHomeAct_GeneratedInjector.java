/*
 * Declares the injection method through which a PaperDownloadHomeAct instance receives its
 * dependencies.
 */
package cn.li4.ztbl.ui.download_paper.act;

public interface PaperDownloadHomeAct_GeneratedInjector {
  void injectPaperDownloadHomeAct(PaperDownloadHomeAct paperDownloadHomeAct);
}
