/*
 * Finds the views of its layout and hands them to FragBookPlBinding. A static table gives ten view
 * ids the slots 1 to 10, and the library's mapBindings walks the inflated tree into an 11-slot
 * array with the root NestedScrollView in slot 0. The private constructor then casts each slot to
 * its widget type before passing it to the superclass. The class has no variables or observable
 * fields, so the binding cycle only moves one dirty flag: invalidateAll sets it and asks for a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is still set.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class FragBookPlBindingImpl extends FragBookPlBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots must stay unique and below the 11 passed to mapBindings, because the constructor
        // reads the array by these numbers; e.g. R.id.rv_content is slot 10 and is cast to
        // RecyclerView as bindings[10].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.holder_zhdf, 1);
        sViewsWithIds.put(R.id.rb_zhdf, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.holder_nrdf, 4);
        sViewsWithIds.put(R.id.rb_nrdf, 5);
        sViewsWithIds.put(R.id.holder_ysdf, 6);
        sViewsWithIds.put(R.id.rb_ysdf, 7);
        sViewsWithIds.put(R.id.holder_youxiao, 8);
        sViewsWithIds.put(R.id.rb_youxiao, 9);
        sViewsWithIds.put(R.id.rv_content, 10);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragBookPlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root slot 0 plus the ten ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragBookPlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (cn.li4.lib_base.widget.ratingbar.RatingBar) bindings[5]
            , (cn.li4.lib_base.widget.ratingbar.RatingBar) bindings[9]
            , (cn.li4.lib_base.widget.ratingbar.RatingBar) bindings[7]
            , (cn.li4.lib_base.widget.ratingbar.RatingBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the layout's tag on the root view; setRootTag then records this binding on root
        // so the view can be traced back to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Instance initializers have run by now, so this replaces the all-ones starting value of
        // mDirtyFlags with 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Nothing is stored; every id and value is accepted and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag; no view is written, so a rebind leaves the views as the layout
        // built them.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
