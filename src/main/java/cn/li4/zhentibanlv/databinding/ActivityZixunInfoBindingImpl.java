/*
 * Concrete binding for activity_zixun_info that finds its views in a single tree walk, passes them
 * to the parent constructor and tracks one dirty flag for the base class's rebind scheduling.
 * Since the layout declares no variables and observes nothing, a rebind only resets the flag and
 * changes no view. The constructor's order is mapBindings, casting and storing, tagging the root,
 * then requesting the first rebind.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ActivityZixunInfoBindingImpl extends ActivityZixunInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_info_cover, 1);
        sViewsWithIds.put(R.id.tv_info_title, 2);
        sViewsWithIds.put(R.id.tv_info_subtitle, 3);
        sViewsWithIds.put(R.id.tv_inf_tag_name, 4);
        sViewsWithIds.put(R.id.tv_info_source, 5);
        sViewsWithIds.put(R.id.tv_info_publish_date, 6);
        sViewsWithIds.put(R.id.wv_info_content, 7);
        sViewsWithIds.put(R.id.status_bar, 8);
        sViewsWithIds.put(R.id.action_back, 9);
        sViewsWithIds.put(R.id.action_share, 10);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityZixunInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // After the walk, a view with id R.id.tv_info_title sits in slot 2, which the constructor
        // below casts to TextView and passes as tvInfoTitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityZixunInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[9]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (cn.li4.lib_base.widget.StatusBarView) bindings[8]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.webkit.WebView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the layout tag the root carried and, through setRootTag, makes the root point back
        // to this binding for later lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, because the layout has nothing else that can become
                // dirty.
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

    /**
     * Returns true for any id while storing nothing, as the layout defines no variables.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered when the local field count is 0, so this never asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags makes hasPendingBindings return false; no view is updated.
            mDirtyFlags = 0;
        }
    }
    /**
     * Initialized to all ones, then set to 0x1 by the invalidateAll call in the constructor, which
     * runs after this initializer.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
