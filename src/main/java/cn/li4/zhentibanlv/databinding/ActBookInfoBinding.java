/*
 * Keeps final references to the views of the act_book_info layout: a title bar, a frame around a
 * cover image, a sliding tab strip, a view pager and a rounded text view. The protected
 * constructor only stores the views a subclass hands it. Each static inflate and bind overload
 * ends in ViewDataBinding, which creates or finds the binding for R.layout.act_book_info.
 * Overloads without a component use DataBindingUtil's default one.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import cn.li4.lib_base.widget.CornersTextView;
import cn.li4.lib_base.widget.TitleBar;
import cn.li4.zhentibanlv.R;

import com.flyco.tablayout.SlidingTabLayout;

public abstract class ActBookInfoBinding extends ViewDataBinding {
  @NonNull
  public final CornersTextView actionBtn;

  @NonNull
  public final FrameLayout flBookCover;

  @NonNull
  public final AppCompatImageView ivBookCover;

  @NonNull
  public final SlidingTabLayout tabBook;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ViewPager vpBook;

  /**
   * Views are kept by position, so a subclass must pass them in exactly this order.
   */
  protected ActBookInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CornersTextView actionBtn, FrameLayout flBookCover, AppCompatImageView ivBookCover,
      SlidingTabLayout tabBook, TitleBar titleBar, ViewPager vpBook) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBtn = actionBtn;
    this.flBookCover = flBookCover;
    this.ivBookCover = ivBookCover;
    this.tabBook = tabBook;
    this.titleBar = titleBar;
    this.vpBook = vpBook;
  }

  @NonNull
  public static ActBookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActBookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false uses root only for layout parameters.
    return ViewDataBinding.<ActBookInfoBinding>inflateInternal(inflater, R.layout.act_book_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActBookInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActBookInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No root and no attaching, so the result is a parentless view.
    return ViewDataBinding.<ActBookInfoBinding>inflateInternal(inflater, R.layout.act_book_info, null, false, component);
  }

  public static ActBookInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActBookInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from act_book_info; the cast throws ClassCastException on another
    // binding type.
    return (ActBookInfoBinding)bind(component, view, R.layout.act_book_info);
  }
}
