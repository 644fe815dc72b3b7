/*
 * Builds the encourage item binding from a layout whose root is a ConstraintLayout with two
 * identified children. The views are gathered into an array once and cast into the base fields,
 * and the root is kept privately. After that, only a dirty flag is tracked, because there are no
 * variables or observed fields to push into views.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ItemBeginnerEncourageBindingImpl extends ItemBeginnerEncourageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        // The avatar takes slot 1 and the title slot 2; slot 0 is reserved for the root.
        sViewsWithIds.put(R.id.iv_item_avatar, 1);
        sViewsWithIds.put(R.id.tv_item_title, 2);
    }
    
    /**
     * Zero means up to date and anything else means pending; invalidateAll in the constructor
     * overwrites the initial -1 with 1.
     */
    private long mDirtyFlags = -1L;
            
    /**
     * Root view, used here only to clear its tag.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout  mboundView0;
    
    public ItemBeginnerEncourageBindingImpl(DataBindingComponent bindingComponent, View root) {
                // Three slots: the root plus the two mapped views.
                this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBeginnerEncourageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
                super(bindingComponent, root, 0
,(AppCompatImageView) bindings[1]
,(TextView) bindings[2]
                );
            this.mboundView0 = ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]) ;
        // The root's tag is cleared before setRootTag attaches this binding to the root.
        // invalidateAll then marks the binding dirty and asks for a rebind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                    mDirtyFlags = 1L;
                }
        requestRebind();
    }

    /**
     * Reads the flag under the same lock that invalidateAll and executeBindings take.
     */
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
    protected void executeBindings() {
        // Clearing the flag is the whole pass.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    /**
     * No variable is declared, so any id is accepted without effect and true is returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        
        return variableSet;
    }
}
