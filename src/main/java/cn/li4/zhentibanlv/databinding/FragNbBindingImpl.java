/*
 * Finds the fifteen views of R.layout.frag_nb that carry ids and passes them to FragNbBinding.
 * mapBindings fills a 16-slot array from the static table, with the root ConstraintLayout in slot
 * 0. The constructor then casts each slot, in the order of FragNbBinding's parameters. With no
 * variables or observable fields, invalidateAll, executeBindings and hasPendingBindings only set,
 * clear and read one dirty flag.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class FragNbBindingImpl extends FragNbBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 15 must stay unique and below 16; e.g. R.id.ctv_search is slot 10 and becomes
        // ctvSearch through bindings[10].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.status_bar, 1);
        sViewsWithIds.put(R.id.iv_home_setting, 2);
        sViewsWithIds.put(R.id.iv_home_message, 3);
        sViewsWithIds.put(R.id.tv_unread_num, 4);
        sViewsWithIds.put(R.id.iv_home_share, 5);
        sViewsWithIds.put(R.id.tv_days, 6);
        sViewsWithIds.put(R.id.tv_year, 7);
        sViewsWithIds.put(R.id.rv_milestone, 8);
        sViewsWithIds.put(R.id.holder_img_1, 9);
        sViewsWithIds.put(R.id.ctv_search, 10);
        sViewsWithIds.put(R.id.ctv_tool_sajy, 11);
        sViewsWithIds.put(R.id.ctv_tool_mryw, 12);
        sViewsWithIds.put(R.id.ctv_tool_zlpc, 13);
        sViewsWithIds.put(R.id.tab_nb, 14);
        sViewsWithIds.put(R.id.rv_news, 15);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragNbBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the root slot 0 plus the fifteen ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragNbBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows FragNbBinding's parameters, not slots: ctvToolMryw is second yet reads
        // bindings[12]. A cast throws ClassCastException if an id sits on a view of another class.
        super(bindingComponent, root, 0
            , (cn.li4.lib_base.widget.CornersTextView) bindings[10]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[12]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[11]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (cn.li4.lib_base.widget.SelfScrollHorizontalRecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (cn.li4.lib_base.widget.StatusBarView) bindings[1]
            , (com.flyco.tablayout.CommonTabLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag; setRootTag then ties root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so it replaces the all-ones value with 1 and schedules
        // the first rebind.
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
            // The flag is nonzero from invalidateAll until executeBindings clears it.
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
        // No field is observed, since the local field count passed to the superclass is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This is all a rebind does; no view is changed.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
