/*
 * Exposes the avatar image and title text of the item_beginner_encourage layout as public fields
 * and creates the binding for it. Inflation goes through the data binding library with the layout
 * id fixed. Binding an existing view looks up the same layout, and the overloads without a
 * component use the library default.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public abstract class ItemBeginnerEncourageBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivItemAvatar;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Subclasses locate the views and pass them in; the fields are set once here and never change.
   */
  protected ItemBeginnerEncourageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivItemAvatar, TextView tvItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemAvatar = ivItemAvatar;
    this.tvItemTitle = tvItemTitle;
  }

  /**
   * Passing attachToRoot true adds the new view to root; false only borrows root's layout
   * parameters.
   */
  @NonNull
  public static ItemBeginnerEncourageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBeginnerEncourageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBeginnerEncourageBinding>inflateInternal(inflater, R.layout.item_beginner_encourage, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBeginnerEncourageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBeginnerEncourageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view is unattached.
    return ViewDataBinding.<ItemBeginnerEncourageBinding>inflateInternal(inflater, R.layout.item_beginner_encourage, null, false, component);
  }

  /**
   * For a view already inflated from item_beginner_encourage, returns its binding instead of
   * inflating.
   */
  public static ItemBeginnerEncourageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBeginnerEncourageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBeginnerEncourageBinding)bind(component, view, R.layout.item_beginner_encourage);
  }
}
