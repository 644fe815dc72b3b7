/*
 * Exposes the avatar ImageView, a RatingBar from cn.li4.lib_base and three TextViews of
 * R.layout.item_pingjia as final fields, together with static factories for that layout. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent() on to the component-taking
 * overloads. Those route through ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.item_pingjia, and ItemPingjiaBindingImpl then supplies the mapped views to the
 * protected constructor.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import cn.li4.lib_base.widget.ratingbar.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public abstract class ItemPingjiaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivItemAvatar;

  /**
   * This is cn.li4.lib_base.widget.ratingbar.RatingBar, not android.widget.RatingBar, so its API
   * is that library's own.
   */
  @NonNull
  public final RatingBar rbPingfen;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemPingjia;

  @NonNull
  public final TextView tvItemTime;

  /**
   * The parameters follow the alphabetical field order, not the order of the slots;
   * ItemPingjiaBindingImpl translates between the two.
   */
  protected ItemPingjiaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivItemAvatar, RatingBar rbPingfen, TextView tvItemName, TextView tvItemPingjia, TextView tvItemTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemAvatar = ivItemAvatar;
    this.rbPingfen = rbPingfen;
    this.tvItemName = tvItemName;
    this.tvItemPingjia = tvItemPingjia;
    this.tvItemTime = tvItemTime;
  }

  @NonNull
  public static ItemPingjiaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout params and the caller adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPingjiaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPingjiaBinding>inflateInternal(inflater, R.layout.item_pingjia, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPingjiaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root view is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPingjiaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemPingjiaBinding>inflateInternal(inflater, R.layout.item_pingjia, null, false, component);
  }

  public static ItemPingjiaBinding bind(@NonNull View view) {
    // Attaches to a view that already has this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPingjiaBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from R.layout.item_pingjia.
    return (ItemPingjiaBinding)bind(component, view, R.layout.item_pingjia);
  }
}
