/*
 * Binds the download paper item, whose root is a RoundConstraintLayout holding three identified
 * text views. Construction locates the views once, casts them into the base fields and keeps the
 * root privately. After that, only a dirty flag is kept, set by invalidateAll and cleared by
 * executeBindings, because nothing is bound to data.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.lib_base.widget.CornersTextView;
import cn.li4.zhentibanlv.R;

public class ItemDownloadPaperBindingImpl extends ItemDownloadPaperBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots: name 1, subject 2, download count 3; slot 0 is the root.
        sViewsWithIds.put(R.id.tv_item_name, 1);
        sViewsWithIds.put(R.id.tv_item_subject, 2);
        sViewsWithIds.put(R.id.tv_item_download_count, 3);
    }
    
    /**
     * Zero means up to date; the constructor's invalidateAll replaces the initial -1 with 1 until
     * a pass runs.
     */
    private long mDirtyFlags = -1L;
            
    private final cn.li4.lib_base.widget.RoundConstraintLayout  mboundView0;
    
    public ItemDownloadPaperBindingImpl(DataBindingComponent bindingComponent, View root) {
                // Four slots: the root plus three mapped views.
                this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDownloadPaperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
                // Slot 3 becomes tvItemDownloadCount and slot 1 becomes tvItemName, matching the
                // base parameter order.
                super(bindingComponent, root, 0
,(TextView) bindings[3]
,(TextView) bindings[1]
,(CornersTextView) bindings[2]
                );
            this.mboundView0 = ((cn.li4.lib_base.widget.RoundConstraintLayout) bindings[0]) ;
        // The tag is cleared first; setRootTag then stores this binding on the root, and
        // invalidateAll queues the first pass.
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
        // The pass consists only of clearing the flag.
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
     * Any id is accepted, nothing is stored, and true is returned.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        
        return variableSet;
    }
}
