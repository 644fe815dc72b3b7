/*
 * Holds the cover image and the title, subtitle and read-count texts of the
 * item_beginner_introduction layout. It offers two ways to obtain a binding: inflating the layout,
 * or binding to a view already inflated from it. Each overload reaches the data binding library
 * with this layout's id, and those without a component substitute the library default.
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

import cn.li4.lib_base.widget.RoundImageView;
import cn.li4.zhentibanlv.R;

public abstract class ItemBeginnerIntroductionBinding extends ViewDataBinding {
  @NonNull
  public final RoundImageView ivItemCover;

  @NonNull
  public final TextView tvItemReadCount;

  @NonNull
  public final TextView tvItemSubtitle;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * The four views arrive already located and cast by a subclass. Arguments are ordered
   * alphabetically by field name, which differs from the slot order the subclass uses.
   */
  protected ItemBeginnerIntroductionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RoundImageView ivItemCover, TextView tvItemReadCount,
      TextView tvItemSubtitle, TextView tvItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemCover = ivItemCover;
    this.tvItemReadCount = tvItemReadCount;
    this.tvItemSubtitle = tvItemSubtitle;
    this.tvItemTitle = tvItemTitle;
  }

  /**
   * root supplies layout parameters; the view is added to it only if attachToRoot is true.
   */
  @NonNull
  public static ItemBeginnerIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBeginnerIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBeginnerIntroductionBinding>inflateInternal(inflater, R.layout.item_beginner_introduction, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBeginnerIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBeginnerIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and a false attach flag give a detached view.
    return ViewDataBinding.<ItemBeginnerIntroductionBinding>inflateInternal(inflater, R.layout.item_beginner_introduction, null, false, component);
  }

  /**
   * Returns the binding for a view from item_beginner_introduction without inflating again.
   */
  public static ItemBeginnerIntroductionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBeginnerIntroductionBinding bind(@NonNull View view, @Nullable Object component)
  {
    return (ItemBeginnerIntroductionBinding)bind(component, view, R.layout.item_beginner_introduction);
  }
}
