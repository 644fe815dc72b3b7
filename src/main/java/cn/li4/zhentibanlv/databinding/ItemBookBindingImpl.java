/*
 * Sets up the book item binding by gathering six child views and the ConstraintLayout root into an
 * array once, then casting them into the base fields. The dirty flag is set by invalidateAll in
 * the constructor, so the first pass is pending from the start. Each pass clears the flag without
 * touching views, as the layout declares no variables or observed fields.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ItemBookBindingImpl extends ItemBookBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots: picture 1, title 2, description 3, price 4, sale count 5, iv_item_no 6; slot 0 is
        // the root.
        sViewsWithIds.put(R.id.iv_item_pic, 1);
        sViewsWithIds.put(R.id.tv_item_title, 2);
        sViewsWithIds.put(R.id.tv_item_desc, 3);
        sViewsWithIds.put(R.id.tv_item_price, 4);
        sViewsWithIds.put(R.id.tv_item_sale_count, 5);
        sViewsWithIds.put(R.id.iv_item_no, 6);
    }
    
    private long mDirtyFlags = -1L;
            
    /**
     * Kept only so its tag can be cleared.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout  mboundView0;
    
    public ItemBookBindingImpl(DataBindingComponent bindingComponent, View root) {
                // Seven slots: the root plus six mapped ids.
                this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemBookBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
                // Arguments follow the base field order, so slot 6 feeds ivItemNo and slot 2 feeds
                // tvItemTitle. Adding a view means updating both sViewsWithIds and this list.
                super(bindingComponent, root, 0
,(AppCompatImageView) bindings[6]
,(AppCompatImageView) bindings[1]
,(AppCompatTextView) bindings[3]
,(AppCompatTextView) bindings[4]
,(AppCompatTextView) bindings[5]
,(AppCompatTextView) bindings[2]
                );
            this.mboundView0 = ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]) ;
        // The root's tag is cleared, then setRootTag attaches this binding to it and invalidateAll
        // requests the first rebind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Locked because hasPendingBindings and executeBindings read and write the flag under the same
     * monitor.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                    mDirtyFlags = 1L;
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every local field id falls to the default, so no change is handled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist; every id returns true with no effect.
        boolean variableSet = true;
        
        return variableSet;
    }
}
