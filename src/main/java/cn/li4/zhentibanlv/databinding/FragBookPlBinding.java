/*
 * Exposes the ten views with ids in the frag_book_pl layout: four TextView labels, four RatingBar
 * widgets, a plain View named divider and a RecyclerView. Static factories inflate frag_book_pl or
 * bind to a view already inflated from it, each ending in a ViewDataBinding helper that uses
 * DataBindingUtil and returns the subclass for that layout id. The constructor only stores the
 * references it receives, and overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent().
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

import cn.li4.lib_base.widget.ratingbar.RatingBar;
import cn.li4.zhentibanlv.R;

public abstract class FragBookPlBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView holderNrdf;

  @NonNull
  public final TextView holderYouxiao;

  @NonNull
  public final TextView holderYsdf;

  @NonNull
  public final TextView holderZhdf;

  @NonNull
  public final RatingBar rbNrdf;

  @NonNull
  public final RatingBar rbYouxiao;

  @NonNull
  public final RatingBar rbYsdf;

  @NonNull
  public final RatingBar rbZhdf;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * The subclass passes each view already cast; divider is typed only as View, so it exposes
   * nothing beyond base View methods.
   */
  protected FragBookPlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView holderNrdf, TextView holderYouxiao, TextView holderYsdf,
      TextView holderZhdf, RatingBar rbNrdf, RatingBar rbYouxiao, RatingBar rbYsdf,
      RatingBar rbZhdf, RecyclerView rvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.holderNrdf = holderNrdf;
    this.holderYouxiao = holderYouxiao;
    this.holderYsdf = holderYsdf;
    this.holderZhdf = holderZhdf;
    this.rbNrdf = rbNrdf;
    this.rbYouxiao = rbYouxiao;
    this.rbYsdf = rbYsdf;
    this.rbZhdf = rbZhdf;
    this.rvContent = rvContent;
  }

  /**
   * attachToRoot true adds the layout to root; false uses root only for layout parameters, and a
   * null root gives none.
   */
  @NonNull
  public static FragBookPlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragBookPlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragBookPlBinding>inflateInternal(inflater, R.layout.frag_book_pl, root, attachToRoot, component);
  }

  /**
   * Builds a parentless, unattached tree that the caller must add to the screen itself.
   */
  @NonNull
  public static FragBookPlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragBookPlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragBookPlBinding>inflateInternal(inflater, R.layout.frag_book_pl, null, false, component);
  }

  /**
   * Only a view inflated from frag_book_pl is valid here, since that layout id selects the binding
   * class.
   */
  public static FragBookPlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragBookPlBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragBookPlBinding)bind(component, view, R.layout.frag_book_pl);
  }
}
