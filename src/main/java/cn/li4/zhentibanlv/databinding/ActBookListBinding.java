/*
 * Keeps final references to the views of the act_book_list layout: a title bar, a container
 * holding a banner and its rounded indicator, a horizontal scroll view around a tab strip, and a
 * list. A subclass supplies the views to the protected constructor, which just stores them. All
 * static inflate and bind overloads end in ViewDataBinding, which creates or looks up the binding
 * for R.layout.act_book_list. Overloads without a component fall back to DataBindingUtil's
 * default.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.li4.lib_base.widget.TitleBar;
import cn.li4.lib_base.widget.indicator.RoundRectIndicator;
import cn.li4.zhentibanlv.R;

import com.flyco.tablayout.CommonTabLayout;
import com.youth.banner.Banner;

public abstract class ActBookListBinding extends ViewDataBinding {
  @NonNull
  public final Banner banner;

  @NonNull
  public final ConstraintLayout flBookCover;

  @NonNull
  public final RoundRectIndicator indicator;

  @NonNull
  public final HorizontalScrollView parentTab;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final CommonTabLayout tabBook;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The seven views are stored by position, so the subclass call must match this order exactly.
   */
  protected ActBookListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner banner, ConstraintLayout flBookCover, RoundRectIndicator indicator,
      HorizontalScrollView parentTab, RecyclerView rvContent, CommonTabLayout tabBook, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.flBookCover = flBookCover;
    this.indicator = indicator;
    this.parentTab = parentTab;
    this.rvContent = rvContent;
    this.tabBook = tabBook;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to root; with false root only provides layout
    // parameters.
    return ViewDataBinding.<ActBookListBinding>inflateInternal(inflater, R.layout.act_book_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActBookListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching.
    return ViewDataBinding.<ActBookListBinding>inflateInternal(inflater, R.layout.act_book_list, null, false, component);
  }

  public static ActBookListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActBookListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from act_book_list; another binding type makes the cast throw
    // ClassCastException.
    return (ActBookListBinding)bind(component, view, R.layout.act_book_list);
  }
}
