/*
 * Wires the views of ActBookEvaluateBinding from an inflated act_book_evaluate root and keeps one
 * dirty flag for rebinds. mapBindings fills a 19-slot array, with the root in slot 0 and each id
 * listed in sViewsWithIds in its own slot. The constructor passes the slots up in superclass order
 * and then requests a rebind. No expressions exist, so running the bindings only resets the flag.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ActBookEvaluateBindingImpl extends ActBookEvaluateBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Eighteen ids take slots 1 to 18 and the root takes slot 0, hence 19 slots below. For example,
   * R.id.rb_zhdf maps to slot 8, which the constructor casts to RatingBar and passes as rbZhdf.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.iv_book_cover, 2);
    sViewsWithIds.put(R.id.tv_book_name, 3);
    sViewsWithIds.put(R.id.tv_book_zuozhe, 4);
    sViewsWithIds.put(R.id.tv_book_jieshao, 5);
    sViewsWithIds.put(R.id.parent_df, 6);
    sViewsWithIds.put(R.id.holder_zhdf, 7);
    sViewsWithIds.put(R.id.rb_zhdf, 8);
    sViewsWithIds.put(R.id.divider, 9);
    sViewsWithIds.put(R.id.holder_nrdf, 10);
    sViewsWithIds.put(R.id.rb_nrdf, 11);
    sViewsWithIds.put(R.id.holder_ysdf, 12);
    sViewsWithIds.put(R.id.rb_ysdf, 13);
    sViewsWithIds.put(R.id.holder_youxiao, 14);
    sViewsWithIds.put(R.id.rb_youxiao, 15);
    sViewsWithIds.put(R.id.divider_1, 16);
    sViewsWithIds.put(R.id.et_input, 17);
    sViewsWithIds.put(R.id.action_commit, 18);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActBookEvaluateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private ActBookEvaluateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Casts appear in superclass parameter order: actionCommit comes first and is read from slot
    // 18, R.id.action_commit.
    super(bindingComponent, root, 0
        , (cn.li4.lib_base.widget.CornersTextView) bindings[18]
        , (android.view.View) bindings[9]
        , (android.view.View) bindings[16]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[17]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (cn.li4.lib_base.widget.ratingbar.RatingBar) bindings[11]
        , (cn.li4.lib_base.widget.ratingbar.RatingBar) bindings[15]
        , (cn.li4.lib_base.widget.ratingbar.RatingBar) bindings[13]
        , (cn.li4.lib_base.widget.ratingbar.RatingBar) bindings[8]
        , (cn.li4.lib_base.widget.TitleBar) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Records this binding on the root so it can be retrieved from that view later.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting the single bit to 1 marks a rebind as pending; requestRebind then schedules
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
      // The layout declares no variables, so nothing is stored and every id gives true.
      boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The superclass received a local field count of 0, so no observed field exists and no change
    // triggers a rebind.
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
