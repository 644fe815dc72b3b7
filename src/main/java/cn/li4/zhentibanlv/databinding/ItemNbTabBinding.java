/*
 * Holds the image view and the two text views of R.layout.item_nb_tab as final fields and provides
 * static factories that either inflate the layout or attach to an existing view of it. The
 * overloads without a component supply DataBindingUtil.getDefaultComponent() and forward to the
 * component-taking overloads. Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.item_nb_tab, and the subclass passes the views it finds to the protected
 * constructor.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public abstract class ItemNbTabBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivItemPic;

  @NonNull
  public final TextView tvItemTitle;

  @NonNull
  public final TextView tvItemViewCount;

  /**
   * Receives the views from the subclass in the order image, title, view count and stores each one
   * as passed.
   */
  protected ItemNbTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivItemPic, TextView tvItemTitle, TextView tvItemViewCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemPic = ivItemPic;
    this.tvItemTitle = tvItemTitle;
    this.tvItemViewCount = tvItemViewCount;
  }

  @NonNull
  public static ItemNbTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated root to root at once; false uses root only for layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNbTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemNbTabBinding>inflateInternal(inflater, R.layout.item_nb_tab, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNbTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemNbTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemNbTabBinding>inflateInternal(inflater, R.layout.item_nb_tab, null, false, component);
  }

  public static ItemNbTabBinding bind(@NonNull View view) {
    // Binds a view that already holds this layout, using the default component, instead of
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNbTabBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemNbTabBinding)bind(component, view, R.layout.item_nb_tab);
  }
}
