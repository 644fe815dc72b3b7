/*
 * Typed binding for the single-wheel dialog layout, exposing its title text, confirm text and
 * wheel as final fields. It offers inflate and bind factories. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent() on to the deprecated overloads. Those hand
 * R.layout.dialog_single_wheel to ViewDataBinding.inflateInternal or bind, and the mapper then
 * builds DialogSingleWheelBindingImpl.
 */
package cn.li4.lib_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.R;
import cn.li4.lib_base.widget.wheelview.view.WheelView;

/**
 * Binding for R.layout.dialog_single_wheel: title, confirm button and the wheel.
 */
public abstract class DialogSingleWheelBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WheelView wheelView;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the subclass passes 0
   * because the layout declares no variables.
   */
  protected DialogSingleWheelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvConfirm, TextView tvTitle, WheelView wheelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
    this.wheelView = wheelView;
  }

  @NonNull
  public static DialogSingleWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSingleWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated root is added to root; with false, root only
    // supplies the layout params.
    return ViewDataBinding.<DialogSingleWheelBinding>inflateInternal(inflater, R.layout.dialog_single_wheel, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSingleWheelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSingleWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent.
    return ViewDataBinding.<DialogSingleWheelBinding>inflateInternal(inflater, R.layout.dialog_single_wheel, null, false, component);
  }

  public static DialogSingleWheelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSingleWheelBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root carrying its layout tag, otherwise the lib_base mapper
    // throws; the cast relies on the mapper returning this type for this layout id.
    return (DialogSingleWheelBinding)bind(component, view, R.layout.dialog_single_wheel);
  }
}
