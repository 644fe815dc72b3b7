/*
 * Fills the banner binding by finding the layout's views once, at construction, and then keeping
 * only a dirty flag. The flag is set by invalidateAll and cleared by executeBindings. No view is
 * ever written, as the layout has no variables or observed fields.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.RoundConstraintLayout;
import cn.li4.zhentibanlv.R;

public class ItemBannerBindingImpl extends ItemBannerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array: iv_item_image goes to slot 1, and slot 0 is
     * the root.
     */
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_item_image, 1);
    }
    
    /**
     * Any nonzero value means a rebind is pending; the initial -1 is replaced by 1 when the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    
    public ItemBannerBindingImpl(DataBindingComponent bindingComponent, View root) {
                // Asks for 2 slots, the root at 0 and the image at 1, as set in sViewsWithIds.
                this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
                super(bindingComponent, root, 0
,(RoundConstraintLayout) bindings[0]
,(AppCompatImageView) bindings[1]
                );
            // The root itself is exposed as ctvSearch. Its tag is cleared before setRootTag stores
            // this binding on it, and invalidateAll then schedules the first pass.
            this.ctvSearch.setTag(null);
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
            // Only clears the flag; no view is written here.
            mDirtyFlags = 0L;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local field is observed, so every change is reported as unhandled.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and stores nothing; true is returned either way.
        boolean variableSet = true;
        
        return variableSet;
    }
}
