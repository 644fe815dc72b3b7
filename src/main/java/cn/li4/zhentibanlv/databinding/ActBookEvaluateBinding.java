/*
 * Keeps final references to the views of the act_book_evaluate layout: a title bar, a cover image,
 * three text views beside it, four rating bars each with a text label, two plain dividers, an edit
 * field and a rounded text view at the bottom. A subclass passes the views into the protected
 * constructor, which stores them and nothing more. The static inflate and bind overloads all end
 * in ViewDataBinding, which builds or looks up the binding for R.layout.act_book_evaluate.
 * Overloads without a component argument supply DataBindingUtil's default component.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.CornersTextView;
import cn.li4.lib_base.widget.TitleBar;
import cn.li4.lib_base.widget.ratingbar.RatingBar;
import cn.li4.zhentibanlv.R;

public abstract class ActBookEvaluateBinding extends ViewDataBinding {
  @NonNull
  public final CornersTextView actionCommit;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final TextView holderNrdf;

  @NonNull
  public final TextView holderYouxiao;

  @NonNull
  public final TextView holderYsdf;

  @NonNull
  public final TextView holderZhdf;

  @NonNull
  public final AppCompatImageView ivBookCover;

  @NonNull
  public final ConstraintLayout parentDf;

  @NonNull
  public final RatingBar rbNrdf;

  @NonNull
  public final RatingBar rbYouxiao;

  @NonNull
  public final RatingBar rbYsdf;

  @NonNull
  public final RatingBar rbZhdf;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvBookJieshao;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvBookZuozhe;

  /**
   * Eighteen views are stored purely by position, so a subclass must keep this order. The seven
   * TextView, four RatingBar and two View parameters share types, so a swapped pair would compile
   * and wire the wrong view to the field.
   */
  protected ActBookEvaluateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CornersTextView actionCommit, View divider, View divider1, AppCompatEditText etInput,
      TextView holderNrdf, TextView holderYouxiao, TextView holderYsdf, TextView holderZhdf,
      AppCompatImageView ivBookCover, ConstraintLayout parentDf, RatingBar rbNrdf,
      RatingBar rbYouxiao, RatingBar rbYsdf, RatingBar rbZhdf, TitleBar titleBar,
      TextView tvBookJieshao, TextView tvBookName, TextView tvBookZuozhe) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionCommit = actionCommit;
    this.divider = divider;
    this.divider1 = divider1;
    this.etInput = etInput;
    this.holderNrdf = holderNrdf;
    this.holderYouxiao = holderYouxiao;
    this.holderYsdf = holderYsdf;
    this.holderZhdf = holderZhdf;
    this.ivBookCover = ivBookCover;
    this.parentDf = parentDf;
    this.rbNrdf = rbNrdf;
    this.rbYouxiao = rbYouxiao;
    this.rbYsdf = rbYsdf;
    this.rbZhdf = rbZhdf;
    this.titleBar = titleBar;
    this.tvBookJieshao = tvBookJieshao;
    this.tvBookName = tvBookName;
    this.tvBookZuozhe = tvBookZuozhe;
  }

  @NonNull
  public static ActBookEvaluateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which is null unless one was set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActBookEvaluateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view joins root; with false, root only supplies layout
    // parameters, and a null root supplies none.
    return ViewDataBinding.<ActBookEvaluateBinding>inflateInternal(inflater, R.layout.act_book_evaluate, root, attachToRoot, component);
  }

  @NonNull
  public static ActBookEvaluateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActBookEvaluateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and no attaching, so the returned view has no parent.
    return ViewDataBinding.<ActBookEvaluateBinding>inflateInternal(inflater, R.layout.act_book_evaluate, null, false, component);
  }

  public static ActBookEvaluateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActBookEvaluateBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from act_book_evaluate; if a binding of another type is returned, the
    // cast throws ClassCastException.
    return (ActBookEvaluateBinding)bind(component, view, R.layout.act_book_evaluate);
  }
}
