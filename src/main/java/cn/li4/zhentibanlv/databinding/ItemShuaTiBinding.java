/*
 * Gives typed access to the image view, the progress bar and the three text views of
 * R.layout.item_shua_ti, and provides static inflate and bind factories for that layout. Overloads
 * without a component fill in DataBindingUtil.getDefaultComponent() and forward. The
 * component-taking overloads hand the layout id to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind, which yield the subclass that feeds the mapped views to the protected
 * constructor.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

/**
 * Binding for R.layout.item_shua_ti, after the pattern of the other generated bindings: one field per
 * view with an id, assigned once in the constructor.
 */
public abstract class ItemShuaTiBinding extends ViewDataBinding {
  /**
   * Typed as AppCompatImageView, not ImageView, so if the layout held a plain ImageView the cast
   * in ItemShuaTiBindingImpl would throw.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivItemPic;

  /**
   * executeBindings in ItemShuaTiBindingImpl writes to no view, so nothing in these bindings sets
   * this bar's progress.
   */
  @NonNull
  public final android.widget.ProgressBar pbItemProgress;

  @NonNull
  public final android.widget.TextView tvItemDesc;

  @NonNull
  public final android.widget.TextView tvItemTitle;

  @NonNull
  public final android.widget.TextView tvProgress;

  /**
   * The parameters are in alphabetical field order, so ItemShuaTiBindingImpl passes bindings[1],
   * [5], [3], [2], [4] to line up with its slot numbers.
   */
  protected ItemShuaTiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView ivItemPic,
      android.widget.ProgressBar pbItemProgress,
      android.widget.TextView tvItemDesc,
      android.widget.TextView tvItemTitle,
      android.widget.TextView tvProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemPic = ivItemPic;
    this.pbItemProgress = pbItemProgress;
    this.tvItemDesc = tvItemDesc;
    this.tvItemTitle = tvItemTitle;
    this.tvProgress = tvProgress;
  }

  @NonNull
  public static ItemShuaTiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new root joins root right away or only borrows its layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShuaTiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemShuaTiBinding>inflateInternal(inflater, R.layout.item_shua_ti, root, attachToRoot, component);
  }

  @NonNull
  public static ItemShuaTiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller attaches the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemShuaTiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemShuaTiBinding>inflateInternal(inflater, R.layout.item_shua_ti, null, false, component);
  }

  public static ItemShuaTiBinding bind(@NonNull View view) {
    // Binds an already inflated view of this layout with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemShuaTiBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemShuaTiBinding)bind(component, view, R.layout.item_shua_ti);
  }
}
