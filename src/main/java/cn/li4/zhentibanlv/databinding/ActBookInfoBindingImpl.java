/*
 * Fills the views of ActBookInfoBinding from an inflated act_book_info root and tracks pending
 * rebinds with one flag. mapBindings places the root at slot 0 and each id from sViewsWithIds at
 * its slot. The constructor passes those up, tags the root and requests a rebind. executeBindings
 * only clears the flag.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ActBookInfoBindingImpl extends ActBookInfoBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Six ids use slots 1 to 6 and the root slot 0, so seven slots are requested below. For example,
   * R.id.vp_book maps to slot 5 and becomes vpBook.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.fl_book_cover, 2);
    sViewsWithIds.put(R.id.iv_book_cover, 3);
    sViewsWithIds.put(R.id.tab_book, 4);
    sViewsWithIds.put(R.id.vp_book, 5);
    sViewsWithIds.put(R.id.action_btn, 6);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActBookInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActBookInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Order follows the superclass parameters: actionBtn first, read from slot 6.
    super(bindingComponent, root, 0
        , (cn.li4.lib_base.widget.CornersTextView) bindings[6]
        , (android.widget.FrameLayout) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (com.flyco.tablayout.SlidingTabLayout) bindings[4]
        , (cn.li4.lib_base.widget.TitleBar) bindings[1]
        , (androidx.viewpager.widget.ViewPager) bindings[5]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The one state bit set to 1 means a rebind is pending until executeBindings sets it to 0.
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
    // No observed fields are registered, so this always reports no change.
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
