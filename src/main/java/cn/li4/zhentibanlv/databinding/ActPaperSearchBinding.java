/*
 * Gives typed access to the ten views of the act_paper_search layout: a search EditText with a
 * clear icon and a cancel text, a history area with a FlexboxLayout and a clear-history icon, and
 * a result list with a count TextView and a RecyclerView. Static inflate and bind methods build
 * the binding from the layout id or from an existing root. The overloads without a component
 * forward DataBindingUtil's default component to the deprecated ones, which reach ViewDataBinding.
 * A subclass fills the final fields once through the protected constructor.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.li4.zhentibanlv.R;

import com.google.android.flexbox.FlexboxLayout;

public abstract class ActPaperSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FlexboxLayout flexBox;

  @NonNull
  public final AppCompatImageView ivClearInput;

  @NonNull
  public final LinearLayoutCompat parentList;

  @NonNull
  public final ConstraintLayout parentSearch;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView textSearch;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatImageView tvClearHistory;

  @NonNull
  public final TextView tvPaperCount;

  /**
   * Parameters follow field-name order. ivClearInput and tvClearHistory are both
   * AppCompatImageView, and textSearch and tvPaperCount are both TextView, so swapping either pair
   * would still compile.
   */
  protected ActPaperSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearch, FlexboxLayout flexBox, AppCompatImageView ivClearInput,
      LinearLayoutCompat parentList, ConstraintLayout parentSearch, RecyclerView rvContent,
      TextView textSearch, AppCompatTextView tvCancel, AppCompatImageView tvClearHistory,
      TextView tvPaperCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.flexBox = flexBox;
    this.ivClearInput = ivClearInput;
    this.parentList = parentList;
    this.parentSearch = parentSearch;
    this.rvContent = rvContent;
    this.textSearch = textSearch;
    this.tvCancel = tvCancel;
    this.tvClearHistory = tvClearHistory;
    this.tvPaperCount = tvPaperCount;
  }

  @NonNull
  public static ActPaperSearchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Uses the default component; attachToParent decides whether LayoutInflater adds the root to
    // parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPaperSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The layout id is fixed to act_paper_search; component may be null.
    return ViewDataBinding.<ActPaperSearchBinding>inflateInternal(inflater, R.layout.act_paper_search, parent, attachToParent, component);
  }

  @NonNull
  public static ActPaperSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPaperSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root has no container layout params and is left detached.
    return ViewDataBinding.<ActPaperSearchBinding>inflateInternal(inflater, R.layout.act_paper_search, null, false, component);
  }

  @NonNull
  public static ActPaperSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPaperSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of an inflated act_paper_search layout; the library's binding is cast
    // to this class.
    return (ActPaperSearchBinding)bind(component, view, R.layout.act_paper_search);
  }
}
