/*
 * Holds typed references to four views of the act_pdf_view layout: a StatusBarView, a TitleBar,
 * and a RoundConstraintLayout wrapping a PdfViewImpl. Static factories inflate the layout or bind
 * an existing root. The overloads without a component supply DataBindingUtil's default component
 * and forward to deprecated overloads that pass the layout id to ViewDataBinding. A subclass sets
 * the final fields once through the protected constructor.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.PdfViewImpl;
import cn.li4.lib_base.widget.RoundConstraintLayout;
import cn.li4.lib_base.widget.StatusBarView;
import cn.li4.lib_base.widget.TitleBar;
import cn.li4.zhentibanlv.R;

public abstract class ActPdfViewBinding extends ViewDataBinding {
  @NonNull
  public final RoundConstraintLayout parentPdfView;

  @NonNull
  public final PdfViewImpl pdfView;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Views arrive in field-name order, so parentPdfView comes before pdfView even though the layout
   * assigns its slots in a different order.
   */
  protected ActPdfViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundConstraintLayout parentPdfView, PdfViewImpl pdfView, StatusBarView statusBarView,
      TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentPdfView = parentPdfView;
    this.pdfView = pdfView;
    this.statusBarView = statusBarView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActPdfViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Uses the default component; with attachToParent true, LayoutInflater adds the new root to
    // parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPdfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActPdfViewBinding>inflateInternal(inflater, R.layout.act_pdf_view, parent, attachToParent, component);
  }

  @NonNull
  public static ActPdfViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPdfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the caller places the returned root itself.
    return ViewDataBinding.<ActPdfViewBinding>inflateInternal(inflater, R.layout.act_pdf_view, null, false, component);
  }

  @NonNull
  public static ActPdfViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPdfViewBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated act_pdf_view layout; the lookup result is cast to
    // ActPdfViewBinding.
    return (ActPdfViewBinding)bind(component, view, R.layout.act_pdf_view);
  }
}
