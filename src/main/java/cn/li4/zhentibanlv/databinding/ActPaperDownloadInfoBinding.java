/*
 * Exposes typed references to the eight views of the act_paper_download_info layout: a download
 * LinearLayout, a placeholder AppCompatTextView, a RoundConstraintLayout wrapping a PdfViewImpl, a
 * TitleBar, and three TextViews for the paper's name, download count and info. Static inflate and
 * bind methods create an instance from the layout id or from an inflated root. The non-deprecated
 * overloads add DataBindingUtil's default component and forward to the deprecated ones, which call
 * into ViewDataBinding. The protected constructor stores each view once in a final field.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.PdfViewImpl;
import cn.li4.lib_base.widget.RoundConstraintLayout;
import cn.li4.lib_base.widget.TitleBar;
import cn.li4.zhentibanlv.R;

public abstract class ActPaperDownloadInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionDownload;

  @NonNull
  public final AppCompatTextView holderText2;

  @NonNull
  public final RoundConstraintLayout parentPdfView;

  @NonNull
  public final PdfViewImpl pdfView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvPaperDownloadCount;

  @NonNull
  public final TextView tvPaperInfo;

  @NonNull
  public final TextView tvPaperName;

  /**
   * The views arrive sorted by field name. A subclass must pass them in exactly this order, since
   * several share the TextView type and a swap would compile unnoticed.
   */
  protected ActPaperDownloadInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionDownload, AppCompatTextView holderText2,
      RoundConstraintLayout parentPdfView, PdfViewImpl pdfView, TitleBar titleBar,
      TextView tvPaperDownloadCount, TextView tvPaperInfo, TextView tvPaperName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionDownload = actionDownload;
    this.holderText2 = holderText2;
    this.parentPdfView = parentPdfView;
    this.pdfView = pdfView;
    this.titleBar = titleBar;
    this.tvPaperDownloadCount = tvPaperDownloadCount;
    this.tvPaperInfo = tvPaperInfo;
    this.tvPaperName = tvPaperName;
  }

  @NonNull
  public static ActPaperDownloadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Delegates with the default component. parent is annotated non-null here but may be null in
    // the overload it calls.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPaperDownloadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates act_paper_download_info and returns the binding; with attachToParent false, parent
    // is used only for the root's layout params.
    return ViewDataBinding.<ActPaperDownloadInfoBinding>inflateInternal(inflater, R.layout.act_paper_download_info, parent, attachToParent, component);
  }

  @NonNull
  public static ActPaperDownloadInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPaperDownloadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, with a null parent and attachToParent false.
    return ViewDataBinding.<ActPaperDownloadInfoBinding>inflateInternal(inflater, R.layout.act_paper_download_info, null, false, component);
  }

  @NonNull
  public static ActPaperDownloadInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPaperDownloadInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of this layout; the library result is cast to
    // ActPaperDownloadInfoBinding.
    return (ActPaperDownloadInfoBinding)bind(component, view, R.layout.act_paper_download_info);
  }
}
