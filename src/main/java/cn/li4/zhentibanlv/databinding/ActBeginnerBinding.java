/*
 * Keeps final references to the views of the act_beginner layout: two title and description text
 * pairs, two lists, a status bar view and a title bar. A subclass hands the views to the protected
 * constructor, which only stores them. Every static inflate and bind overload ends in
 * ViewDataBinding, which builds or looks up the binding for R.layout.act_beginner. The overloads
 * without a component argument fill in DataBindingUtil's default component.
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
import androidx.recyclerview.widget.RecyclerView;

import cn.li4.lib_base.widget.StatusBarView;
import cn.li4.lib_base.widget.TitleBar;
import cn.li4.zhentibanlv.R;

public abstract class ActBeginnerBinding extends ViewDataBinding {
  @NonNull
  public final TextView holderDesc1;

  @NonNull
  public final TextView holderDesc2;

  @NonNull
  public final TextView holderTitle1;

  @NonNull
  public final TextView holderTitle2;

  @NonNull
  public final RecyclerView rvContent1;

  @NonNull
  public final RecyclerView rvContent2;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Views are stored strictly by position, so a subclass must pass them in this order; the four
   * TextView and two RecyclerView parameters would still compile if swapped.
   */
  protected ActBeginnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView holderDesc1, TextView holderDesc2, TextView holderTitle1, TextView holderTitle2,
      RecyclerView rvContent1, RecyclerView rvContent2, StatusBarView statusBarView,
      TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.holderDesc1 = holderDesc1;
    this.holderDesc2 = holderDesc2;
    this.holderTitle1 = holderTitle1;
    this.holderTitle2 = holderTitle2;
    this.rvContent1 = rvContent1;
    this.rvContent2 = rvContent2;
    this.statusBarView = statusBarView;
    this.titleBar = titleBar;
  }

  @NonNull
  public static ActBeginnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which stays null unless one was set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActBeginnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only lends layout
    // parameters, or none when it is null.
    return ViewDataBinding.<ActBeginnerBinding>inflateInternal(inflater, R.layout.act_beginner, root, attachToRoot, component);
  }

  @NonNull
  public static ActBeginnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActBeginnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and a false attach flag give a detached view with no parent layout parameters.
    return ViewDataBinding.<ActBeginnerBinding>inflateInternal(inflater, R.layout.act_beginner, null, false, component);
  }

  public static ActBeginnerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActBeginnerBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view already inflated from act_beginner; the cast throws ClassCastException if a
    // binding of another type comes back.
    return (ActBeginnerBinding)bind(component, view, R.layout.act_beginner);
  }
}
