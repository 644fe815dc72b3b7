/*
 * Provides the item_book layout's two images and four texts as public fields, along with the
 * factory methods that produce the binding. The inflate overloads end in the data binding library
 * with item_book fixed, and bind wraps a view that was inflated from that layout. The short
 * overloads supply the library default component.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public abstract class ItemBookBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivItemNo;

  @NonNull
  public final AppCompatImageView ivItemPic;

  @NonNull
  public final AppCompatTextView tvItemDesc;

  @NonNull
  public final AppCompatTextView tvItemPrice;

  @NonNull
  public final AppCompatTextView tvItemSaleCount;

  @NonNull
  public final AppCompatTextView tvItemTitle;

  /**
   * Parameters come in field-name order while the subclass takes each from its own slot; ivItemNo,
   * the first view argument, comes from slot 6.
   */
  protected ItemBookBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivItemNo, AppCompatImageView ivItemPic, AppCompatTextView tvItemDesc,
      AppCompatTextView tvItemPrice, AppCompatTextView tvItemSaleCount,
      AppCompatTextView tvItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemNo = ivItemNo;
    this.ivItemPic = ivItemPic;
    this.tvItemDesc = tvItemDesc;
    this.tvItemPrice = tvItemPrice;
    this.tvItemSaleCount = tvItemSaleCount;
    this.tvItemTitle = tvItemTitle;
  }

  /**
   * If attachToRoot is true the view is added to root; otherwise root only provides layout
   * parameters.
   */
  @NonNull
  public static ItemBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBookBinding>inflateInternal(inflater, R.layout.item_book, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving the view detached.
    return ViewDataBinding.<ItemBookBinding>inflateInternal(inflater, R.layout.item_book, null, false, component);
  }

  /**
   * Obtains the binding of a view already inflated from item_book.
   */
  public static ItemBookBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same lookup as bind(view) with an explicit component; the result is cast to this type.
   */
  @Deprecated
  public static ItemBookBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBookBinding)bind(component, view, R.layout.item_book);
  }
}
