/*
 * Turns an inflated item_shua_ti hierarchy into an ItemShuaTiBinding by mapping five views with
 * ids into slots 1 to 5 and keeping the root ConstraintLayout from slot 0. Construction ends with
 * invalidateAll, which sets mDirtyFlags to 1 and requests a rebind. executeBindings later resets
 * the flag to 0 and does nothing else, so hasPendingBindings only reports whether that reset has
 * happened.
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
public class ItemShuaTiBindingImpl extends ItemShuaTiBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, which has no id.
        sViewsWithIds.put(R.id.iv_item_pic, 1);
        // These slot numbers are the indexes the private constructor reads, so changing one means
        // changing the matching cast below.
        sViewsWithIds.put(R.id.tv_item_title, 2);
        sViewsWithIds.put(R.id.tv_item_desc, 3);
        sViewsWithIds.put(R.id.tv_progress, 4);
        sViewsWithIds.put(R.id.pb_item_progress, 5);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts at -1; any nonzero value counts as pending until executeBindings stores 0.
     */
    private long mDirtyFlags = -1L;

    public ItemShuaTiBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots are the root plus five ids; a smaller count would put bindings[5] out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemShuaTiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The progress bar comes from slot 5 and the description from slot 3 because the base
        // constructor takes its views alphabetically; a wrong index would show up here as a
        // ClassCastException.
        super(bindingComponent, root, 0
                ,(androidx.appcompat.widget.AppCompatImageView) bindings[1]
                ,(android.widget.ProgressBar) bindings[5]
                ,(android.widget.TextView) bindings[3]
                ,(android.widget.TextView) bindings[2]
                ,(android.widget.TextView) bindings[4]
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
            // The flag is set under the lock, and requestRebind is called after the lock is
            // released.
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
        // Returns false for every id, so no observable change ever marks this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports true for any variableId, while storing nothing.
        return true;
    }
}
