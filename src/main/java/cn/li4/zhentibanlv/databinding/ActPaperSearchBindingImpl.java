/*
 * Concrete binding for act_paper_search. Ten view ids are given array slots. mapBindings collects
 * the views into an 11-entry array, which the constructor casts and hands to the parent fields.
 * Pending-rebind state lives in one flag that is read and written under the instance lock. Since
 * no variables or observed fields exist, a rebind just clears that flag.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ActPaperSearchBindingImpl extends ActPaperSearchBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts.
    sIncludes = null;
    // Slot 0 is reserved for the root. For example, et_search maps to 1, tv_paper_count to 9 and
    // rv_content to 10.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.et_search, 1);
    sViewsWithIds.put(R.id.tv_cancel, 2);
    sViewsWithIds.put(R.id.iv_clear_input, 3);
    sViewsWithIds.put(R.id.parent_search, 4);
    sViewsWithIds.put(R.id.text_search, 5);
    sViewsWithIds.put(R.id.tv_clear_history, 6);
    sViewsWithIds.put(R.id.flex_box, 7);
    sViewsWithIds.put(R.id.parent_list, 8);
    sViewsWithIds.put(R.id.tv_paper_count, 9);
    sViewsWithIds.put(R.id.rv_content, 10);
  }

  // views
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

  public ActPaperSearchBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 is the root plus the ten ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ActPaperSearchBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are read out of order to match field names. etSearch takes slot 1, flexBox takes slot
    // 7, and tvPaperCount, passed last, takes slot 9. A view whose class differs from its cast
    // throws ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[1]
        , (com.google.android.flexbox.FlexboxLayout) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[10]
        , (android.widget.TextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (android.widget.TextView) bindings[9]
        );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    // Clears the root's plain tag and then records this binding on root, so binding the same view
    // again returns this instance.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // A flag of 1 means dirty; requestRebind lets ViewDataBinding schedule executeBindings.
          mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction or invalidateAll until executeBindings has reset the flag.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable ids are handled; true is returned for every id and value.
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
      // No views are updated; the rebind only marks the binding clean.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
