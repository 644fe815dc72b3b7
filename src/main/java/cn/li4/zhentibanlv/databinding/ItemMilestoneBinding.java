/*
 * A typed handle on the views of the item_milestone layout, with static methods that inflate that
 * layout or bind a view already inflated. Each public field is one view with an id in the layout.
 * The subclass's constructor fills these fields once, and they are final. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated ones. So every path ends
 * in ViewDataBinding's inflateInternal or bind with R.layout.item_milestone.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import cn.li4.lib_base.widget.CornersTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public abstract class ItemMilestoneBinding extends ViewDataBinding {
  @NonNull
  public final CornersTextView holderCycle;

  @NonNull
  public final ImageView ivItemWalk;

  @NonNull
  public final TextView tvItemMonth;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final CornersTextView viewEnd;

  @NonNull
  public final View viewMiddle;

  @NonNull
  public final View viewMiddle1;

  @NonNull
  public final View viewMiddle2;

  @NonNull
  public final CornersTextView viewStart;

  /**
   * The views come in already found and cast by the subclass. _localFieldCount is the number of
   * observed fields, which the subclass passes as 0.
   */
  protected ItemMilestoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CornersTextView holderCycle, ImageView ivItemWalk, TextView tvItemMonth, TextView tvItemName, CornersTextView viewEnd, View viewMiddle, View viewMiddle1, View viewMiddle2, CornersTextView viewStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.holderCycle = holderCycle;
    this.ivItemWalk = ivItemWalk;
    this.tvItemMonth = tvItemMonth;
    this.tvItemName = tvItemName;
    this.viewEnd = viewEnd;
    this.viewMiddle = viewMiddle;
    this.viewMiddle1 = viewMiddle1;
    this.viewMiddle2 = viewMiddle2;
    this.viewStart = viewStart;
  }

  /**
   * root supplies the layout params. attachToRoot true also adds the inflated view into root.
   */
  @NonNull
  public static ItemMilestoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMilestoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMilestoneBinding>inflateInternal(inflater, R.layout.item_milestone, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMilestoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMilestoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and no attach, so no parent layout params are applied to the new
    // view.
    return ViewDataBinding.<ItemMilestoneBinding>inflateInternal(inflater, R.layout.item_milestone, null, false, component);
  }

  /**
   * Wraps a view that is already inflated rather than creating a new one.
   */
  public static ItemMilestoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMilestoneBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_milestone.
    return (ItemMilestoneBinding)bind(component, view, R.layout.item_milestone);
  }
}
