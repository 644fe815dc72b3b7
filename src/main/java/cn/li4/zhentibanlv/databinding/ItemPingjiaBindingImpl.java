/*
 * Builds an ItemPingjiaBinding from an inflated item_pingjia hierarchy by mapping five views into
 * slots 1 to 5 and keeping the root ConstraintLayout from slot 0. The slots are numbered in put
 * order, while the base constructor wants its views alphabetically, so the private constructor
 * reorders them when it calls super. Construction ends with invalidateAll. After that, the dirty
 * flag only tells whether executeBindings has run, because no expression binds data.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cn.li4.lib_base.widget.ratingbar.RatingBar;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ItemPingjiaBindingImpl extends ItemPingjiaBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers: iv_item_avatar 1, tv_item_name 2, rb_pingfen 3, tv_item_pingjia 4,
        // tv_item_time 5.
        sViewsWithIds.put(R.id.iv_item_avatar, 1);
        sViewsWithIds.put(R.id.tv_item_name, 2);
        sViewsWithIds.put(R.id.rb_pingfen, 3);
        sViewsWithIds.put(R.id.tv_item_pingjia, 4);
        sViewsWithIds.put(R.id.tv_item_time, 5);
    }
    
    /**
     * Nonzero means a rebind is pending; it starts at -1 and becomes 1 in the constructor.
     */
    private long mDirtyFlags = -1L;
            
    private final androidx.constraintlayout.widget.ConstraintLayout  mboundView0;
    
    public ItemPingjiaBindingImpl(DataBindingComponent bindingComponent, View root) {
                // 6 is the root plus the five ids.
                this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemPingjiaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
                // The base constructor takes rbPingfen before tvItemName, so slot 3 is read before
                // slot 2; swapping the two would cast a TextView to RatingBar and throw
                // ClassCastException.
                super(bindingComponent, root, 0
,(ImageView) bindings[1]
,(RatingBar) bindings[3]
,(TextView) bindings[2]
,(TextView) bindings[4]
,(TextView) bindings[5]
                );
            this.mboundView0 = ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]) ;
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, after the fields are set, so the first rebind request sees a complete
        // binding.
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
            // Only clears the flag, because no expression in the layout writes to these views;
            // their content is set directly through the fields.
            mDirtyFlags = 0L;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                // No field is observed, so this always returns false.
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and reports true without storing the value.
        boolean variableSet = true;
        
        return variableSet;
    }
}
