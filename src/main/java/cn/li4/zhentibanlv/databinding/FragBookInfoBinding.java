/*
 * Exposes the twelve views with ids in the frag_book_info layout, among them a WebView, a
 * PdfViewImpl inside a RoundConstraintLayout, and several AppCompatTextView fields. Static
 * factories either inflate frag_book_info or bind to a view already inflated from it, and all of
 * them end in ViewDataBinding, which goes through DataBindingUtil and returns the subclass for
 * this layout. The constructor just stores the view references passed in. Overloads without a
 * component argument delegate to the deprecated ones with DataBindingUtil.getDefaultComponent().
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.CornersTextView;
import cn.li4.lib_base.widget.PdfViewImpl;
import cn.li4.lib_base.widget.RoundConstraintLayout;
import cn.li4.zhentibanlv.R;

public abstract class FragBookInfoBinding extends ViewDataBinding {
  @NonNull
  public final CornersTextView actionDownload;

  @NonNull
  public final AppCompatTextView holderText;

  @NonNull
  public final AppCompatTextView holderText2;

  @NonNull
  public final AppCompatImageView ivBookCover;

  @NonNull
  public final RoundConstraintLayout parentPdfView;

  @NonNull
  public final PdfViewImpl pdfView;

  @NonNull
  public final AppCompatTextView tvChubanshe;

  @NonNull
  public final AppCompatTextView tvShoujia;

  @NonNull
  public final AppCompatTextView tvSssj;

  @NonNull
  public final AppCompatTextView tvXiaoliang;

  @NonNull
  public final AppCompatTextView tvZuozhe;

  @NonNull
  public final WebView wvJieshao;

  /**
   * A subclass supplies each view already cast to its field type; the parameters follow field
   * order, not the order in which the views sit in the layout, so each argument must match its
   * field by type and name.
   */
  protected FragBookInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CornersTextView actionDownload, AppCompatTextView holderText, AppCompatTextView holderText2,
      AppCompatImageView ivBookCover, RoundConstraintLayout parentPdfView, PdfViewImpl pdfView,
      AppCompatTextView tvChubanshe, AppCompatTextView tvShoujia, AppCompatTextView tvSssj,
      AppCompatTextView tvXiaoliang, AppCompatTextView tvZuozhe, WebView wvJieshao) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionDownload = actionDownload;
    this.holderText = holderText;
    this.holderText2 = holderText2;
    this.ivBookCover = ivBookCover;
    this.parentPdfView = parentPdfView;
    this.pdfView = pdfView;
    this.tvChubanshe = tvChubanshe;
    this.tvShoujia = tvShoujia;
    this.tvSssj = tvSssj;
    this.tvXiaoliang = tvXiaoliang;
    this.tvZuozhe = tvZuozhe;
    this.wvJieshao = wvJieshao;
  }

  /**
   * When attachToRoot is true the inflated tree is added to root; when false, root only provides
   * layout parameters, and with a null root there are none.
   */
  @NonNull
  public static FragBookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragBookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragBookInfoBinding>inflateInternal(inflater, R.layout.frag_book_info, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent or attachment; the caller has to place getRoot() in a view tree.
   */
  @NonNull
  public static FragBookInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragBookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragBookInfoBinding>inflateInternal(inflater, R.layout.frag_book_info, null, false, component);
  }

  /**
   * The view must have been inflated from frag_book_info, since that layout id decides which
   * binding class is created.
   */
  public static FragBookInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragBookInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragBookInfoBinding)bind(component, view, R.layout.frag_book_info);
  }
}
