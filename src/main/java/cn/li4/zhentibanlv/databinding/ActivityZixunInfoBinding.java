/*
 * Gives typed access to the ten views with ids in the activity_zixun_info layout, together with
 * static factories that inflate that layout or bind to a view already inflated from it. Every
 * factory ends in a ViewDataBinding helper that works through DataBindingUtil and returns the
 * subclass chosen for this layout id. The constructor does nothing but store the references it
 * receives. The overloads with no component argument delegate to the deprecated ones, filling in
 * DataBindingUtil.getDefaultComponent().
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.CornersTextView;
import cn.li4.lib_base.widget.RoundConstraintLayout;
import cn.li4.lib_base.widget.StatusBarView;
import cn.li4.zhentibanlv.R;

public abstract class ActivityZixunInfoBinding extends ViewDataBinding {
  @NonNull
  public final RoundConstraintLayout actionBack;

  @NonNull
  public final RoundConstraintLayout actionShare;

  @NonNull
  public final AppCompatImageView ivInfoCover;

  @NonNull
  public final StatusBarView statusBar;

  @NonNull
  public final CornersTextView tvInfTagName;

  @NonNull
  public final TextView tvInfoPublishDate;

  @NonNull
  public final TextView tvInfoSource;

  @NonNull
  public final TextView tvInfoSubtitle;

  @NonNull
  public final TextView tvInfoTitle;

  @NonNull
  public final WebView wvInfoContent;

  /**
   * Called only by a subclass that has already located and cast each view; because the fields are
   * final, callers may keep these references for as long as they keep the binding.
   */
  protected ActivityZixunInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundConstraintLayout actionBack, RoundConstraintLayout actionShare,
      AppCompatImageView ivInfoCover, StatusBarView statusBar, CornersTextView tvInfTagName,
      TextView tvInfoPublishDate, TextView tvInfoSource, TextView tvInfoSubtitle,
      TextView tvInfoTitle, WebView wvInfoContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBack = actionBack;
    this.actionShare = actionShare;
    this.ivInfoCover = ivInfoCover;
    this.statusBar = statusBar;
    this.tvInfTagName = tvInfTagName;
    this.tvInfoPublishDate = tvInfoPublishDate;
    this.tvInfoSource = tvInfoSource;
    this.tvInfoSubtitle = tvInfoSubtitle;
    this.tvInfoTitle = tvInfoTitle;
    this.wvInfoContent = wvInfoContent;
  }

  /**
   * If attachToRoot is true the new layout is added to root; if false, root is used only for
   * layout parameters, and a null root gives none.
   */
  @NonNull
  public static ActivityZixunInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityZixunInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityZixunInfoBinding>inflateInternal(inflater, R.layout.activity_zixun_info, root, attachToRoot, component);
  }

  /**
   * Produces an unattached view tree with no parent, so the caller is responsible for adding
   * getRoot() somewhere.
   */
  @NonNull
  public static ActivityZixunInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityZixunInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityZixunInfoBinding>inflateInternal(inflater, R.layout.activity_zixun_info, null, false, component);
  }

  /**
   * Expects a view inflated from activity_zixun_info; the layout id passed on selects the binding
   * class that is built.
   */
  public static ActivityZixunInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityZixunInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityZixunInfoBinding)bind(component, view, R.layout.activity_zixun_info);
  }
}
