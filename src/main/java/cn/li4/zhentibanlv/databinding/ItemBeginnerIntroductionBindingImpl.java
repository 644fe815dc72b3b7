/*
 * Finds the four views of the introduction item once and hands them to the base class, keeping the
 * ConstraintLayout root privately. After construction, the class only tracks whether a rebind is
 * pending. A pass clears the flag and writes nothing, since no variable or observed field exists.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.RoundImageView;
import cn.li4.zhentibanlv.R;

public class ItemBeginnerIntroductionBindingImpl extends ItemBeginnerIntroductionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        // Slots by id: cover 1, title 2, subtitle 3, read count 4; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_item_cover, 1);
        sViewsWithIds.put(R.id.tv_item_title, 2);
        sViewsWithIds.put(R.id.tv_item_subtitle, 3);
        sViewsWithIds.put(R.id.tv_item_read_count, 4);
    }
    
    /**
     * A nonzero value means a pass is pending; the constructor's invalidateAll turns the initial
     * -1 into 1, and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;
        
    private final androidx.constraintlayout.widget.ConstraintLayout  mboundView0;
    
    public ItemBeginnerIntroductionBindingImpl(DataBindingComponent bindingComponent, View root) {
                // Requests 5 slots, one for the root and one for each mapped id.
                this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemBeginnerIntroductionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
                // Slots are reordered to match the base parameters; for example, the read count
                // comes from slot 4 and the title from slot 2.
                super(bindingComponent, root, 0
,(RoundImageView) bindings[1]
,(TextView) bindings[4]
,(TextView) bindings[3]
,(TextView) bindings[2]
                );
            this.mboundView0 = ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]) ;
        // Clears the root's tag, then setRootTag stores this binding on it and invalidateAll
        // schedules the first pass.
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
     * Any nonzero flag value counts as pending.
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
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so nothing here triggers a rebind.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and keeps nothing.
        boolean variableSet = true;
        
        return variableSet;
    }
}
