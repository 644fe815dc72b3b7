/*
 * Exposes the single ImageView of R.layout.item_milestone_last_img as a final field and offers
 * static inflate and bind factories for that layout. Each overload that takes no component fills
 * in DataBindingUtil.getDefaultComponent() and forwards to the overload that takes one. Those
 * overloads pass the layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind, and a
 * subclass such as ItemMilestoneLastImgBindingImpl then hands the mapped view to the protected
 * constructor.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public abstract class ItemMilestoneLastImgBinding extends ViewDataBinding {
  /**
   * Set once by the constructor from the view mapped to R.id.iv_item_last_img, and final, so it
   * points at that view for the binding's whole life.
   */
  @NonNull
  public final ImageView ivItemLastImg;

  protected ItemMilestoneLastImgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivItemLastImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemLastImg = ivItemLastImg;
  }

  @NonNull
  public static ItemMilestoneLastImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params, and the caller must add the
    // returned binding's root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMilestoneLastImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMilestoneLastImgBinding>inflateInternal(inflater, R.layout.item_milestone_last_img, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMilestoneLastImgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller places the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMilestoneLastImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMilestoneLastImgBinding>inflateInternal(inflater, R.layout.item_milestone_last_img, null, false, component);
  }

  public static ItemMilestoneLastImgBinding bind(@NonNull View view) {
    // Wraps a view that already holds this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMilestoneLastImgBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemMilestoneLastImgBinding)bind(component, view, R.layout.item_milestone_last_img);
  }
}
