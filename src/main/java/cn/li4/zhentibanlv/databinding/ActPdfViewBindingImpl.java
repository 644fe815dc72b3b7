/*
 * Concrete binding for act_pdf_view. Four tagged views get array slots, which mapBindings fills
 * and the constructor casts into the parent's fields. A single locked dirty flag records whether a
 * rebind is pending. Having no variables, a rebind only clears that flag.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ActPdfViewBindingImpl extends ActPdfViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root ConstraintLayout, so status_bar_view takes 1 and pdfView takes 4.
    sViewsWithIds.put(R.id.status_bar_view, 1);
    sViewsWithIds.put(R.id.title_bar, 2);
    sViewsWithIds.put(R.id.parent_pdfView, 3);
    sViewsWithIds.put(R.id.pdfView, 4);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActPdfViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 5 slots: the root plus four ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActPdfViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Passed in field-name order: slot 3 (parent_pdfView) first, slot 2 (title_bar) last.
    super(bindingComponent, root, 0
        , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[3]
        , (cn.li4.lib_base.widget.PdfViewImpl) bindings[4]
        , (cn.li4.lib_base.widget.StatusBarView) bindings[1]
        , (cn.li4.lib_base.widget.TitleBar) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Drops the root's plain tag; setRootTag then records this binding on root for later bind
    // calls.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // 0x1 marks the binding dirty; requestRebind asks ViewDataBinding to run
          // executeBindings.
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
      // With nothing to apply, this only clears the flag, so hasPendingBindings then returns
      // false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
