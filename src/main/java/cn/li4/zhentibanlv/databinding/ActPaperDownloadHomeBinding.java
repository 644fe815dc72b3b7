/*
 * Holds typed references to six views of the act_paper_download_home layout: two picker text
 * views, a search CornersTextView, a RecyclerView, a TitleBar and a top background view. Static
 * factories either inflate that layout or attach to a view that is already inflated. The inflate
 * and bind overloads without a component pass DataBindingUtil's default component to the
 * deprecated overloads, which hand the layout id to ViewDataBinding. A subclass's constructor sets
 * the final fields once, using views it has already looked up.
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

import cn.li4.lib_base.widget.CornersTextView;
import cn.li4.lib_base.widget.TitleBar;
import cn.li4.zhentibanlv.R;

public abstract class ActPaperDownloadHomeBinding extends ViewDataBinding {
  @NonNull
  public final TextView actionPickerSubject;

  @NonNull
  public final TextView actionPickerYear;

  @NonNull
  public final CornersTextView ctvSearch;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final View topBg;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks. The views come in
   * field-name order, not in the order they appear in the layout.
   */
  protected ActPaperDownloadHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionPickerSubject, TextView actionPickerYear, CornersTextView ctvSearch,
      RecyclerView rvContent, TitleBar titleBar, View topBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionPickerSubject = actionPickerSubject;
    this.actionPickerYear = actionPickerYear;
    this.ctvSearch = ctvSearch;
    this.rvContent = rvContent;
    this.titleBar = titleBar;
    this.topBg = topBg;
  }

  @NonNull
  public static ActPaperDownloadHomeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root; if attachToParent is true, LayoutInflater also
    // adds the new root to parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPaperDownloadHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActPaperDownloadHomeBinding>inflateInternal(inflater, R.layout.act_paper_download_home, parent, attachToParent, component);
  }

  @NonNull
  public static ActPaperDownloadHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPaperDownloadHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the root gets no layout params from a container; the
    // caller must attach it.
    return ViewDataBinding.<ActPaperDownloadHomeBinding>inflateInternal(inflater, R.layout.act_paper_download_home, null, false, component);
  }

  @NonNull
  public static ActPaperDownloadHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActPaperDownloadHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of an inflated act_paper_download_home layout and casts the
    // library's result to this type.
    return (ActPaperDownloadHomeBinding)bind(component, view, R.layout.act_paper_download_home);
  }
}
