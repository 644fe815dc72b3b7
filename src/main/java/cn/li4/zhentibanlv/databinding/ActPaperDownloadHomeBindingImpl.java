/*
 * Concrete binding for act_paper_download_home. It collects the layout's tagged views into an
 * array and passes them to the parent constructor as typed fields. It tracks pending work in a
 * single dirty-flag field. No variables or observed fields are handled, so executeBindings only
 * clears the dirty state. The constructor ends with invalidateAll, which marks the binding dirty
 * and asks ViewDataBinding to schedule a rebind.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ActPaperDownloadHomeBindingImpl extends ActPaperDownloadHomeBinding {

  /**
   * Always null here: no other layouts are included.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array, where slot 0 is the root. For example,
    // title_bar goes to bindings[1] and rv_content to bindings[6].
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.top_bg, 2);
    sViewsWithIds.put(R.id.ctv_search, 3);
    sViewsWithIds.put(R.id.action_picker_year, 4);
    sViewsWithIds.put(R.id.action_picker_subject, 5);
    sViewsWithIds.put(R.id.rv_content, 6);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActPaperDownloadHomeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 is the array size: the root plus the six ids in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActPaperDownloadHomeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The observed-field count is 0. Each cast must match the view type in the layout, or a
    // ClassCastException is thrown. bindings[5], action_picker_subject, comes first because
    // arguments follow field names.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (cn.li4.lib_base.widget.CornersTextView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (cn.li4.lib_base.widget.TitleBar) bindings[1]
        , (android.view.View) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's plain tag, then setRootTag ties this binding to root so a later bind on
    // that view returns this instance.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that invalidateAll and executeBindings write it under, so
    // it sees their latest value.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
   
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Nothing is applied to the views. Running the rebind only marks the binding clean, after
    // which hasPendingBindings returns false.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
