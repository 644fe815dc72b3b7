/*
 * Declares the injection method through which a PaperDownloadInfoAct instance receives its
 * dependencies.
 */
package cn.li4.ztbl.ui.download_paper.act;

public interface PaperDownloadInfoAct_GeneratedInjector {
  void injectPaperDownloadInfoAct(PaperDownloadInfoAct paperDownloadInfoAct);
}
