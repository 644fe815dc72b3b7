/*
 * Gives typed access to the two views of the item_banner layout and turns that layout into a
 * binding, either by inflating it or by attaching to a view already inflated from it. Every
 * inflate and bind overload ends in the data binding library with the layout id fixed, so callers
 * never pass it. The overloads without a component fill in the library default.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.RoundConstraintLayout;
import cn.li4.zhentibanlv.R;

public abstract class ItemBannerBinding extends ViewDataBinding {
  @NonNull
  public final RoundConstraintLayout ctvSearch;

  @NonNull
  public final AppCompatImageView ivItemImage;

  /**
   * Takes the views a subclass has already located and stores them once in the final fields;
   * _localFieldCount, the number of observed fields, goes straight to the superclass.
   */
  protected ItemBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundConstraintLayout ctvSearch, AppCompatImageView ivItemImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctvSearch = ctvSearch;
    this.ivItemImage = ivItemImage;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the inflated view is
   * also added to root.
   */
  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBannerBinding>inflateInternal(inflater, R.layout.item_banner, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view comes back detached and without parent layout parameters.
    return ViewDataBinding.<ItemBannerBinding>inflateInternal(inflater, R.layout.item_banner, null, false, component);
  }

  /**
   * Use on a view inflated from item_banner to get its binding without inflating again.
   */
  public static ItemBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBannerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBannerBinding)bind(component, view, R.layout.item_banner);
  }
}
