/*
 * Gives typed access to the item_download_paper layout's name and download-count texts and its
 * subject CornersTextView. It creates the binding either by inflation or from an existing view.
 * All overloads call into the data binding library with the layout id fixed, using the default
 * component when none is passed.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.CornersTextView;
import cn.li4.zhentibanlv.R;

public abstract class ItemDownloadPaperBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvItemDownloadCount;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final CornersTextView tvItemSubject;

  /**
   * The three views are located by a subclass and arrive in field-name order, so the download
   * count, slot 3 there, is the first view argument.
   */
  protected ItemDownloadPaperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvItemDownloadCount, TextView tvItemName, CornersTextView tvItemSubject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvItemDownloadCount = tvItemDownloadCount;
    this.tvItemName = tvItemName;
    this.tvItemSubject = tvItemSubject;
  }

  /**
   * root gives layout parameters; attachToRoot decides whether the view is also added to it.
   */
  @NonNull
  public static ItemDownloadPaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDownloadPaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDownloadPaperBinding>inflateInternal(inflater, R.layout.item_download_paper, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDownloadPaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDownloadPaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view is returned unattached.
    return ViewDataBinding.<ItemDownloadPaperBinding>inflateInternal(inflater, R.layout.item_download_paper, null, false, component);
  }

  /**
   * Returns the binding of a view previously inflated from item_download_paper.
   */
  public static ItemDownloadPaperBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDownloadPaperBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemDownloadPaperBinding)bind(component, view, R.layout.item_download_paper);
  }
}
