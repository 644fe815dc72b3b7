/*
 * Exposes the single AppCompatImageView of R.layout.item_single_pad_picture and the static
 * factories that create a binding for that layout. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and forward. The component-taking overloads hand
 * R.layout.item_single_pad_picture to ViewDataBinding.inflateInternal or ViewDataBinding.bind, and
 * the subclass then passes the mapped view into the protected constructor.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

/**
 * Binding for R.layout.item_single_pad_picture, after the pattern of the other generated bindings: one field per
 * view with an id, assigned once in the constructor.
 */
public abstract class ItemSinglePadPictureBinding extends ViewDataBinding {
  /**
   * Typed as AppCompatImageView, so the layout must produce that class for the cast in
   * ItemSinglePadPictureBindingImpl to succeed.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivItemPic;

  /**
   * Stores the one view as passed; the subclass has already cast it.
   */
  protected ItemSinglePadPictureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatImageView ivItemPic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemPic = ivItemPic;
  }

  @NonNull
  public static ItemSinglePadPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false leaves root as a source of layout params only.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSinglePadPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSinglePadPictureBinding>inflateInternal(inflater, R.layout.item_single_pad_picture, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSinglePadPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSinglePadPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSinglePadPictureBinding>inflateInternal(inflater, R.layout.item_single_pad_picture, null, false, component);
  }

  public static ItemSinglePadPictureBinding bind(@NonNull View view) {
    // Wraps an existing view of this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSinglePadPictureBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.item_single_pad_picture.
    return (ItemSinglePadPictureBinding)bind(component, view, R.layout.item_single_pad_picture);
  }
}
