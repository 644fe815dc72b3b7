/*
 * Wires the views of ActBookListBinding from an inflated act_book_list root and keeps a dirty flag
 * for rebinds. mapBindings puts the root at slot 0 and each listed id at its slot. The constructor
 * hands those slots up, tags the root and calls invalidateAll. There are no expressions to
 * evaluate.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ActBookListBindingImpl extends ActBookListBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Seven ids use slots 1 to 7 plus the root at 0, so eight slots are requested below. For
   * example, R.id.tab_book maps to slot 6 and is cast to CommonTabLayout as tabBook.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.fl_book_cover, 2);
    sViewsWithIds.put(R.id.banner, 3);
    sViewsWithIds.put(R.id.indicator, 4);
    sViewsWithIds.put(R.id.parent_tab, 5);
    sViewsWithIds.put(R.id.tab_book, 6);
    sViewsWithIds.put(R.id.rv_content, 7);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActBookListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActBookListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Order follows the superclass parameters: banner first, read from slot 3.
    super(bindingComponent, root, 0
        , (com.youth.banner.Banner) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (cn.li4.lib_base.widget.indicator.RoundRectIndicator) bindings[4]
        , (android.widget.HorizontalScrollView) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[7]
        , (com.flyco.tablayout.CommonTabLayout) bindings[6]
        , (cn.li4.lib_base.widget.TitleBar) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves the flag at 1, so hasPendingBindings is true until executeBindings runs.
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
    // Clearing the flag under the same lock as invalidateAll is the whole rebind, since no
    // expression exists.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
