/*
 * Holds final references to fifteen views of R.layout.frag_nb and supplies inflate and bind
 * factories for that layout. The overloads without a component forward to their deprecated twins
 * with DataBindingUtil.getDefaultComponent(). Those twins call ViewDataBinding's inflateInternal
 * or bind with R.layout.frag_nb. The views arrive already found and cast, from the constructor
 * call in FragNbBindingImpl.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.li4.lib_base.widget.CornersTextView;
import cn.li4.lib_base.widget.SelfScrollHorizontalRecyclerView;
import cn.li4.lib_base.widget.StatusBarView;
import cn.li4.zhentibanlv.R;

import com.flyco.tablayout.CommonTabLayout;

public abstract class FragNbBinding extends ViewDataBinding {
  @NonNull
  public final CornersTextView ctvSearch;

  @NonNull
  public final CornersTextView ctvToolMryw;

  @NonNull
  public final CornersTextView ctvToolSajy;

  @NonNull
  public final CornersTextView ctvToolZlpc;

  /**
   * Set once by the constructor; FragNbBindingImpl passes bindings[9], the view found under
   * R.id.holder_img_1.
   */
  @NonNull
  public final AppCompatImageView holderImg1;

  @NonNull
  public final RelativeLayout ivHomeMessage;

  @NonNull
  public final AppCompatImageView ivHomeSetting;

  @NonNull
  public final AppCompatImageView ivHomeShare;

  /**
   * A SelfScrollHorizontalRecyclerView, while rvNews is a plain RecyclerView; FragNbBindingImpl
   * passes bindings[8] from R.id.rv_milestone.
   */
  @NonNull
  public final SelfScrollHorizontalRecyclerView rvMilestone;

  @NonNull
  public final RecyclerView rvNews;

  @NonNull
  public final StatusBarView statusBar;

  /**
   * A CommonTabLayout from the flyco tablayout library, passed as bindings[14] from R.id.tab_nb.
   */
  @NonNull
  public final CommonTabLayout tabNb;

  @NonNull
  public final AppCompatTextView tvDays;

  @NonNull
  public final TextView tvUnreadNum;

  @NonNull
  public final AppCompatTextView tvYear;

  /**
   * FragNbBindingImpl passes 0 for _localFieldCount. The fifteen views follow field order, so a
   * view added here must go in the same position in that subclass's super call.
   */
  protected FragNbBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CornersTextView ctvSearch, CornersTextView ctvToolMryw, CornersTextView ctvToolSajy,
      CornersTextView ctvToolZlpc, AppCompatImageView holderImg1, RelativeLayout ivHomeMessage,
      AppCompatImageView ivHomeSetting, AppCompatImageView ivHomeShare,
      SelfScrollHorizontalRecyclerView rvMilestone, RecyclerView rvNews, StatusBarView statusBar,
      CommonTabLayout tabNb, AppCompatTextView tvDays, TextView tvUnreadNum,
      AppCompatTextView tvYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctvSearch = ctvSearch;
    this.ctvToolMryw = ctvToolMryw;
    this.ctvToolSajy = ctvToolSajy;
    this.ctvToolZlpc = ctvToolZlpc;
    this.holderImg1 = holderImg1;
    this.ivHomeMessage = ivHomeMessage;
    this.ivHomeSetting = ivHomeSetting;
    this.ivHomeShare = ivHomeShare;
    this.rvMilestone = rvMilestone;
    this.rvNews = rvNews;
    this.statusBar = statusBar;
    this.tabNb = tabNb;
    this.tvDays = tvDays;
    this.tvUnreadNum = tvUnreadNum;
    this.tvYear = tvYear;
  }

  @NonNull
  public static FragNbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the tree is added to root; when it is false, root only lends
    // layout parameters to the top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragNbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.frag_nb through the data binding library and returns its
    // binding typed as this class.
    return ViewDataBinding.<FragNbBinding>inflateInternal(inflater, R.layout.frag_nb, root, attachToRoot, component);
  }

  @NonNull
  public static FragNbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragNbBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the tree's top view gets no layout parameters from the layout file.
    return ViewDataBinding.<FragNbBinding>inflateInternal(inflater, R.layout.frag_nb, null, false, component);
  }

  public static FragNbBinding bind(@NonNull View view) {
    // Wraps a tree already inflated from R.layout.frag_nb, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragNbBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind finds the binding for the view under R.layout.frag_nb, and the result
    // is cast down to this type.
    return (FragNbBinding)bind(component, view, R.layout.frag_nb);
  }
}
