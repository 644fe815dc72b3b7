/*
 * Fills the views of ActBeginnerBinding from an inflated act_beginner root and tracks whether a
 * rebind is pending. mapBindings walks the root and puts each view at the slot given in
 * sViewsWithIds, with the root at slot 0. The constructor hands those slots to the superclass,
 * then calls invalidateAll. The layout has no variables or expressions, so executeBindings only
 * clears the dirty flag.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ActBeginnerBindingImpl extends ActBeginnerBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the bindings array; slot 0 holds the root, so eight ids plus the
   * root need the nine slots requested below.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.status_bar_view, 1);
    sViewsWithIds.put(R.id.title_bar, 2);
    sViewsWithIds.put(R.id.holder_title_1, 3);
    sViewsWithIds.put(R.id.holder_desc_1, 4);
    sViewsWithIds.put(R.id.rv_content1, 5);
    sViewsWithIds.put(R.id.holder_title_2, 6);
    sViewsWithIds.put(R.id.holder_desc_2, 7);
    sViewsWithIds.put(R.id.rv_content2, 8);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActBeginnerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActBeginnerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order: holderDesc1 comes first but
    // is read from slot 4, R.id.holder_desc_1.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        , (cn.li4.lib_base.widget.StatusBarView) bindings[1]
        , (cn.li4.lib_base.widget.TitleBar) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Tags the root with this binding so it can later be found from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only one state bit is used: 1 marks a rebind as pending until executeBindings sets it to
        // 0 under the same lock.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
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
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
