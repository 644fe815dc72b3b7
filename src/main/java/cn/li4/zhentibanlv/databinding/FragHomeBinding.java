/*
 * Holds typed, final references to the views of R.layout.frag_home and offers static ways to
 * obtain them: the inflate overloads build the view tree from that layout, while bind wraps a tree
 * that already exists. Every overload without a component argument forwards to its deprecated twin
 * with DataBindingUtil.getDefaultComponent(), and those twins call ViewDataBinding's
 * inflateInternal or bind with the layout id. The class is abstract. Its constructor receives
 * views that FragHomeBindingImpl has already found and cast, and it stores each one in its field.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.li4.lib_base.widget.CornersTextView;
import cn.li4.lib_base.widget.SelfScrollHorizontalRecyclerView;
import cn.li4.lib_base.widget.StatusBarView;
import cn.li4.zhentibanlv.R;

import com.youth.banner.Banner;

public abstract class FragHomeBinding extends ViewDataBinding {
  /**
   * Set once by the constructor; FragHomeBindingImpl passes bindings[19], the view it found under
   * R.id.banner.
   */
  @NonNull
  public final Banner banner;

  @NonNull
  public final CornersTextView ctvCapture;

  @NonNull
  public final CornersTextView ctvSearch;

  @NonNull
  public final CornersTextView ctvToolMryw;

  @NonNull
  public final CornersTextView ctvToolSajy;

  @NonNull
  public final CornersTextView ctvToolZlpc;

  @NonNull
  public final CornersTextView ctvToolZwpg;

  @NonNull
  public final CornersTextView ctvToolZxdy;

  /**
   * The holder fields map the same way: holderImg2 is bindings[10] from R.id.holder_img_2 and
   * holderIv1 is bindings[14] from R.id.holder_iv_1.
   */
  @NonNull
  public final AppCompatImageView holderImg2;

  @NonNull
  public final AppCompatImageView holderIv1;

  @NonNull
  public final AppCompatTextView holderText1;

  @NonNull
  public final TextView holderTextTool;

  /**
   * Typed as a RelativeLayout rather than an image view; it is bindings[5], found under
   * R.id.iv_home_message.
   */
  @NonNull
  public final RelativeLayout ivHomeMessage;

  @NonNull
  public final AppCompatImageView ivHomeRili;

  @NonNull
  public final AppCompatImageView ivHomeSetting;

  @NonNull
  public final AppCompatImageView ivHomeShare;

  @NonNull
  public final ConstraintLayout parentBeidanci;

  @NonNull
  public final ConstraintLayout parentShuati;

  @NonNull
  public final ProgressBar pbProgress;

  /**
   * A SelfScrollHorizontalRecyclerView, unlike rvShuati, which is a plain RecyclerView, so code
   * using this field can reach that widget's own methods.
   */
  @NonNull
  public final SelfScrollHorizontalRecyclerView rvBeidanci;

  @NonNull
  public final RecyclerView rvShuati;

  @NonNull
  public final StatusBarView statusBar;

  @NonNull
  public final TextView tvBeidanci;

  @NonNull
  public final AppCompatTextView tvDays;

  @NonNull
  public final AppCompatTextView tvEntranceBkmj;

  @NonNull
  public final AppCompatTextView tvEntranceHzjl;

  @NonNull
  public final AppCompatTextView tvEntranceXsc;

  @NonNull
  public final AppCompatTextView tvEntranceZlk;

  @NonNull
  public final AppCompatTextView tvEntranceZtxz;

  @NonNull
  public final CornersTextView tvLookMore;

  @NonNull
  public final AppCompatTextView tvPlanCount;

  @NonNull
  public final AppCompatTextView tvPlanDoneCount;

  @NonNull
  public final TextView tvShuati;

  @NonNull
  public final CornersTextView tvSignInCount;

  @NonNull
  public final TextView tvUnreadNum;

  @NonNull
  public final AppCompatTextView tvYear;

  /**
   * _localFieldCount is the number of observable fields the base class tracks, and
   * FragHomeBindingImpl passes 0. The 36 views follow the order of the fields, not the order of
   * their slots, so a view added here must go in the same position in the subclass's super call.
   */
  protected FragHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner banner, CornersTextView ctvCapture, CornersTextView ctvSearch,
      CornersTextView ctvToolMryw, CornersTextView ctvToolSajy, CornersTextView ctvToolZlpc,
      CornersTextView ctvToolZwpg, CornersTextView ctvToolZxdy, AppCompatImageView holderImg2,
      AppCompatImageView holderIv1, AppCompatTextView holderText1, TextView holderTextTool,
      RelativeLayout ivHomeMessage, AppCompatImageView ivHomeRili, AppCompatImageView ivHomeSetting,
      AppCompatImageView ivHomeShare, ConstraintLayout parentBeidanci,
      ConstraintLayout parentShuati, ProgressBar pbProgress,
      SelfScrollHorizontalRecyclerView rvBeidanci, RecyclerView rvShuati, StatusBarView statusBar,
      TextView tvBeidanci, AppCompatTextView tvDays, AppCompatTextView tvEntranceBkmj,
      AppCompatTextView tvEntranceHzjl, AppCompatTextView tvEntranceXsc,
      AppCompatTextView tvEntranceZlk, AppCompatTextView tvEntranceZtxz, CornersTextView tvLookMore,
      AppCompatTextView tvPlanCount, AppCompatTextView tvPlanDoneCount, TextView tvShuati,
      CornersTextView tvSignInCount, TextView tvUnreadNum, AppCompatTextView tvYear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.ctvCapture = ctvCapture;
    this.ctvSearch = ctvSearch;
    this.ctvToolMryw = ctvToolMryw;
    this.ctvToolSajy = ctvToolSajy;
    this.ctvToolZlpc = ctvToolZlpc;
    this.ctvToolZwpg = ctvToolZwpg;
    this.ctvToolZxdy = ctvToolZxdy;
    this.holderImg2 = holderImg2;
    this.holderIv1 = holderIv1;
    this.holderText1 = holderText1;
    this.holderTextTool = holderTextTool;
    this.ivHomeMessage = ivHomeMessage;
    this.ivHomeRili = ivHomeRili;
    this.ivHomeSetting = ivHomeSetting;
    this.ivHomeShare = ivHomeShare;
    this.parentBeidanci = parentBeidanci;
    this.parentShuati = parentShuati;
    this.pbProgress = pbProgress;
    this.rvBeidanci = rvBeidanci;
    this.rvShuati = rvShuati;
    this.statusBar = statusBar;
    this.tvBeidanci = tvBeidanci;
    this.tvDays = tvDays;
    this.tvEntranceBkmj = tvEntranceBkmj;
    this.tvEntranceHzjl = tvEntranceHzjl;
    this.tvEntranceXsc = tvEntranceXsc;
    this.tvEntranceZlk = tvEntranceZlk;
    this.tvEntranceZtxz = tvEntranceZtxz;
    this.tvLookMore = tvLookMore;
    this.tvPlanCount = tvPlanCount;
    this.tvPlanDoneCount = tvPlanDoneCount;
    this.tvShuati = tvShuati;
    this.tvSignInCount = tvSignInCount;
    this.tvUnreadNum = tvUnreadNum;
    this.tvYear = tvYear;
  }

  @NonNull
  public static FragHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the new tree is added to root; when it is false, root only
    // supplies layout parameters for the tree's top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.frag_home through the data binding library and returns the
    // binding it builds for that layout, typed as this class.
    return ViewDataBinding.<FragHomeBinding>inflateInternal(inflater, R.layout.frag_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null root and attachToRoot false, the tree stands alone and its top view gets no
    // layout parameters from the layout file until a parent gives it some.
    return ViewDataBinding.<FragHomeBinding>inflateInternal(inflater, R.layout.frag_home, null, false, component);
  }

  public static FragHomeBinding bind(@NonNull View view) {
    // Wraps a tree already inflated from R.layout.frag_home, supplying the default component in
    // the same way inflate does.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding for the view under R.layout.frag_home, and the
    // result is cast down to this type.
    return (FragHomeBinding)bind(component, view, R.layout.frag_home);
  }
}
