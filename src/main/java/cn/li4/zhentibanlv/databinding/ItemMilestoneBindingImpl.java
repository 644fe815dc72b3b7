/*
 * The concrete binding for item_milestone. It finds its ten views once and has no expressions to
 * update. sViewsWithIds maps each view id to a slot in the array that mapBindings fills from the
 * view tree. The private constructor casts each slot and passes the views to the parent in its
 * parameter order. The dirty-flag methods take part in the rebind cycle, but executeBindings only
 * clears the flag.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cn.li4.lib_base.widget.CornersTextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ItemMilestoneBindingImpl extends ItemMilestoneBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        // Slot numbers must match the indexes cast in the constructor. For example,
        // R.id.tv_item_month maps to slot 1, which is passed on as tvItemMonth. Slot 0 is the
        // root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_item_month, 1);
        sViewsWithIds.put(R.id.view_middle, 2);
        sViewsWithIds.put(R.id.view_middle1, 3);
        sViewsWithIds.put(R.id.view_middle2, 4);
        sViewsWithIds.put(R.id.view_start, 5);
        sViewsWithIds.put(R.id.view_end, 6);
        sViewsWithIds.put(R.id.holder_cycle, 7);
        sViewsWithIds.put(R.id.iv_item_walk, 8);
        sViewsWithIds.put(R.id.tv_item_name, 9);
    }
    
    /**
     * Starts at -1, which is nonzero and so means pending; invalidateAll in the constructor then
     * sets it to 1.
     */
    private long mDirtyFlags = -1L;
            
    private final androidx.constraintlayout.widget.ConstraintLayout  mboundView0;
    
    public ItemMilestoneBindingImpl(DataBindingComponent bindingComponent, View root) {
                // 10 is the array size: the root at slot 0, plus nine ids in slots 1 to 9.
                this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemMilestoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
                // 0 local fields, because nothing here is observed for changes.
                super(bindingComponent, root, 0
,(CornersTextView) bindings[7]
,(ImageView) bindings[8]
,(TextView) bindings[1]
,(TextView) bindings[9]
,(CornersTextView) bindings[6]
,(View) bindings[2]
,(View) bindings[3]
,(View) bindings[4]
,(CornersTextView) bindings[5]
                );
            this.mboundView0 = ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]) ;
        // The root's tag is cleared before setRootTag(root) stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                    mDirtyFlags = 1L;
                }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock guards mDirtyFlags, which invalidateAll and executeBindings also write.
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
            // With nothing to bind, the only work is to clear the flag so hasPendingBindings
            // returns false.
            mDirtyFlags = 0L;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every change is reported as not handled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        
        return variableSet;
    }
}
