/*
 * Holds final references to 48 views of R.layout.pad_home_fragment_layout, mixing platform
 * widgets, AppCompat and ConstraintLayout classes, the Banner and RectangleIndicator from
 * com.youth.banner, and custom widgets from cn.li4.lib_base.widget. The protected constructor
 * copies each view argument into the field of the same name. The static inflate and bind overloads
 * create a binding for this layout and fill in DataBindingUtil.getDefaultComponent() when no
 * component is passed. Callers reach every view of the screen through these fields.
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
 * Binding for R.layout.pad_home_fragment_layout, after the pattern of the other generated bindings: one field per
 * view with an id, assigned once in the constructor.
 */
public abstract class PadHomeFragmentLayoutBinding extends ViewDataBinding {
  /**
   * The Banner and its RectangleIndicator are held as two separate fields, and nothing in this
   * class connects them.
   */
  @NonNull
  public final com.youth.banner.Banner banner;

  @NonNull
  public final com.youth.banner.indicator.RectangleIndicator bannerIndicator;

  @NonNull
  public final android.view.View bg;

  /**
   * A CircleProgressBar from cn.li4.lib_base.widget; this class only holds the reference and sets
   * no progress.
   */
  @NonNull
  public final cn.li4.lib_base.widget.CircleProgressBar circleProgress;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout conBanner;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout conBook;

  @NonNull
  public final android.widget.LinearLayout conKey;

  /**
   * A Guideline is an invisible ConstraintLayout helper used only for positioning, so it draws
   * nothing and holds no content.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Guideline conLine;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout ctvCapture;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout ctvSearch;

  @NonNull
  public final android.widget.TextView dayNum;

  @NonNull
  public final cn.li4.lib_base.widget.CornersTextView dkNum;

  @NonNull
  public final android.widget.ImageView img;

  @NonNull
  public final android.widget.ImageView imgDay;

  @NonNull
  public final android.widget.ImageView imgMore;

  /**
   * Despite the iv prefix, this is a RelativeLayout, a container, so casting it to an ImageView
   * would fail.
   */
  @NonNull
  public final android.widget.RelativeLayout ivHomeMessage;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivHomeSetting;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivHomeShare;

  @NonNull
  public final android.widget.TextView kyDayNum;

  /**
   * llBanner and llCon are ConstraintLayouts, not LinearLayouts, regardless of the ll prefix they
   * share with llOp and llTools1 to llTools3.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout llBanner;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout llCon;

  @NonNull
  public final android.widget.LinearLayout llOp;

  @NonNull
  public final android.widget.LinearLayout llTools1;

  @NonNull
  public final android.widget.LinearLayout llTools2;

  @NonNull
  public final android.widget.LinearLayout llTools3;

  /**
   * moreTools1 to moreTools5 are five separate references, so code that treats them alike has to
   * touch each one.
   */
  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout moreTools1;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout moreTools2;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout moreTools3;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout moreTools4;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout moreTools5;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout parentInfo;

  /**
   * rvBeidanci and rvShuati are SelfScrollRecyclerView instances from cn.li4.lib_base.widget, and
   * this class configures neither.
   */
  @NonNull
  public final cn.li4.lib_base.widget.SelfScrollRecyclerView rvBeidanci;

  @NonNull
  public final cn.li4.lib_base.widget.SelfScrollRecyclerView rvShuati;

  @NonNull
  public final cn.li4.lib_base.widget.StatusBarView statusBar;

  @NonNull
  public final android.widget.TextView t1;

  @NonNull
  public final cn.li4.lib_base.widget.RoundConstraintLayout tabAll;

  @NonNull
  public final android.widget.TextView todayPlanNum;

  /**
   * todayPlanNum and todayPlanNum1 are two distinct TextViews; the suffix only keeps the field
   * names apart.
   */
  @NonNull
  public final android.widget.TextView todayPlanNum1;

  @NonNull
  public final android.widget.TextView todayPlanT;

  /**
   * The five tvEntrance fields are declared as AppCompatTextView, so the layout must produce that
   * class for these fields to be filled.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvEntranceBkmj;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvEntranceHzjl;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvEntranceXsc;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvEntranceZlk;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvEntranceZtxz;

  /**
   * tvLookMore and dkNum share the CornersTextView type from cn.li4.lib_base.widget, while the
   * other text fields are platform or AppCompat TextViews.
   */
  @NonNull
  public final cn.li4.lib_base.widget.CornersTextView tvLookMore;

  @NonNull
  public final android.widget.TextView tvShuati;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvUnreadNum;

  /**
   * Takes one argument per field, in the same alphabetical order as the fields. Several neighbours
   * share a type: llTools1, llTools2 and llTools3 are three adjacent LinearLayout parameters, so
   * passing them in the wrong order would still compile and silently mix up the views.
   */
  protected PadHomeFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.youth.banner.Banner banner,
      com.youth.banner.indicator.RectangleIndicator bannerIndicator,
      android.view.View bg,
      cn.li4.lib_base.widget.CircleProgressBar circleProgress,
      cn.li4.lib_base.widget.RoundConstraintLayout conBanner,
      cn.li4.lib_base.widget.RoundConstraintLayout conBook,
      android.widget.LinearLayout conKey,
      androidx.constraintlayout.widget.Guideline conLine,
      cn.li4.lib_base.widget.RoundConstraintLayout ctvCapture,
      cn.li4.lib_base.widget.RoundConstraintLayout ctvSearch,
      android.widget.TextView dayNum,
      cn.li4.lib_base.widget.CornersTextView dkNum,
      android.widget.ImageView img,
      android.widget.ImageView imgDay,
      android.widget.ImageView imgMore,
      android.widget.RelativeLayout ivHomeMessage,
      androidx.appcompat.widget.AppCompatImageView ivHomeSetting,
      androidx.appcompat.widget.AppCompatImageView ivHomeShare,
      android.widget.TextView kyDayNum,
      androidx.constraintlayout.widget.ConstraintLayout llBanner,
      androidx.constraintlayout.widget.ConstraintLayout llCon,
      android.widget.LinearLayout llOp,
      android.widget.LinearLayout llTools1,
      android.widget.LinearLayout llTools2,
      android.widget.LinearLayout llTools3,
      cn.li4.lib_base.widget.RoundConstraintLayout moreTools1,
      cn.li4.lib_base.widget.RoundConstraintLayout moreTools2,
      cn.li4.lib_base.widget.RoundConstraintLayout moreTools3,
      cn.li4.lib_base.widget.RoundConstraintLayout moreTools4,
      cn.li4.lib_base.widget.RoundConstraintLayout moreTools5,
      cn.li4.lib_base.widget.RoundConstraintLayout parentInfo,
      cn.li4.lib_base.widget.SelfScrollRecyclerView rvBeidanci,
      cn.li4.lib_base.widget.SelfScrollRecyclerView rvShuati,
      cn.li4.lib_base.widget.StatusBarView statusBar,
      android.widget.TextView t1,
      cn.li4.lib_base.widget.RoundConstraintLayout tabAll,
      android.widget.TextView todayPlanNum,
      android.widget.TextView todayPlanNum1,
      android.widget.TextView todayPlanT,
      androidx.appcompat.widget.AppCompatTextView tvEntranceBkmj,
      androidx.appcompat.widget.AppCompatTextView tvEntranceHzjl,
      androidx.appcompat.widget.AppCompatTextView tvEntranceXsc,
      androidx.appcompat.widget.AppCompatTextView tvEntranceZlk,
      androidx.appcompat.widget.AppCompatTextView tvEntranceZtxz,
      cn.li4.lib_base.widget.CornersTextView tvLookMore,
      android.widget.TextView tvShuati,
      android.widget.TextView tvTitle,
      android.widget.TextView tvUnreadNum) {
    // _localFieldCount goes to ViewDataBinding, which sizes its observed-field tracking from it.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignments with no casts or checks; every view arrives already typed.
    this.banner = banner;
    this.bannerIndicator = bannerIndicator;
    this.bg = bg;
    this.circleProgress = circleProgress;
    this.conBanner = conBanner;
    this.conBook = conBook;
    this.conKey = conKey;
    this.conLine = conLine;
    this.ctvCapture = ctvCapture;
    this.ctvSearch = ctvSearch;
    this.dayNum = dayNum;
    this.dkNum = dkNum;
    this.img = img;
    this.imgDay = imgDay;
    this.imgMore = imgMore;
    this.ivHomeMessage = ivHomeMessage;
    this.ivHomeSetting = ivHomeSetting;
    this.ivHomeShare = ivHomeShare;
    this.kyDayNum = kyDayNum;
    this.llBanner = llBanner;
    this.llCon = llCon;
    this.llOp = llOp;
    this.llTools1 = llTools1;
    this.llTools2 = llTools2;
    this.llTools3 = llTools3;
    this.moreTools1 = moreTools1;
    this.moreTools2 = moreTools2;
    this.moreTools3 = moreTools3;
    this.moreTools4 = moreTools4;
    this.moreTools5 = moreTools5;
    this.parentInfo = parentInfo;
    this.rvBeidanci = rvBeidanci;
    this.rvShuati = rvShuati;
    this.statusBar = statusBar;
    this.t1 = t1;
    this.tabAll = tabAll;
    this.todayPlanNum = todayPlanNum;
    this.todayPlanNum1 = todayPlanNum1;
    this.todayPlanT = todayPlanT;
    this.tvEntranceBkmj = tvEntranceBkmj;
    this.tvEntranceHzjl = tvEntranceHzjl;
    this.tvEntranceXsc = tvEntranceXsc;
    this.tvEntranceZlk = tvEntranceZlk;
    this.tvEntranceZtxz = tvEntranceZtxz;
    this.tvLookMore = tvLookMore;
    this.tvShuati = tvShuati;
    this.tvTitle = tvTitle;
    this.tvUnreadNum = tvUnreadNum;
  }

  @NonNull
  public static PadHomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot chooses whether the inflated root is added to root right away or whether root
    // only lends layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PadHomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate variant ends here, passing R.layout.pad_home_fragment_layout and the component
    // to ViewDataBinding.inflateInternal.
    return ViewDataBinding.<PadHomeFragmentLayoutBinding>inflateInternal(inflater, R.layout.pad_home_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PadHomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PadHomeFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PadHomeFragmentLayoutBinding>inflateInternal(inflater, R.layout.pad_home_fragment_layout, null, false, component);
  }

  public static PadHomeFragmentLayoutBinding bind(@NonNull View view) {
    // Binds an existing view of this layout instead of inflating, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PadHomeFragmentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of R.layout.pad_home_fragment_layout.
    return (PadHomeFragmentLayoutBinding)bind(component, view, R.layout.pad_home_fragment_layout);
  }
}
