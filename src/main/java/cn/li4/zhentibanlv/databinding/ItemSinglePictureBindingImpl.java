/*
 * Builds an ItemSinglePictureBinding from an inflated item_single_picture hierarchy by mapping it
 * into two slots: the root ConstraintLayout in slot 0 and the image view in slot 1. The image view
 * goes to the base class and the root is kept here. invalidateAll at the end of construction sets
 * the dirty flag and requests a rebind. executeBindings only clears the flag, which is what
 * hasPendingBindings reads.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

/**
 * The layout declares no variables or observed fields, so this class only wires views and tracks
 * one dirty bit.
 */
public class ItemSinglePictureBindingImpl extends ItemSinglePictureBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // mapBindings uses this table to place the image view in slot 1.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, which has no id.
        sViewsWithIds.put(R.id.iv_item_pic, 1);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts at -1, is set to 1 in the constructor and becomes 0 once a rebind has run.
     */
    private long mDirtyFlags = -1L;

    public ItemSinglePictureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is slot 0 for the root plus slot 1 for the image view; a count of 1 would leave no
        // room for bindings[1].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemSinglePictureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(androidx.appcompat.widget.AppCompatImageView) bindings[1]
                );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag after mapping, and setRootTag then stores this binding on
        // the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting the flag under the lock keeps it from racing with the reset in
            // executeBindings.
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
            // No view gets a value here, because the layout binds nothing, so only the flag
            // changes.
            mDirtyFlags = 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing is observed.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports true for any id while ignoring the value.
        return true;
    }
}
