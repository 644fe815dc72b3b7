/*
 * Finds the views of R.layout.frag_home and gives them to FragHomeBinding. A static table assigns
 * 36 view ids to the slots 1 to 36, and mapBindings walks the inflated tree into a 37-slot array
 * with the root ConstraintLayout in slot 0. The private constructor casts each slot to the type
 * its field expects. There are no variables or observable fields, so the binding cycle only sets
 * and clears one dirty flag: invalidateAll marks it and asks for a rebind, executeBindings resets
 * it, and hasPendingBindings reads it.
 */
package cn.li4.zhentibanlv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class FragHomeBindingImpl extends FragHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots must be unique and below 37 because the constructor reads them by number; e.g.
        // R.id.ctv_tool_mryw is slot 34 and reaches ctvToolMryw as bindings[34].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.status_bar, 1);
        sViewsWithIds.put(R.id.iv_home_rili, 2);
        sViewsWithIds.put(R.id.tv_sign_in_count, 3);
        sViewsWithIds.put(R.id.iv_home_setting, 4);
        sViewsWithIds.put(R.id.iv_home_message, 5);
        sViewsWithIds.put(R.id.tv_unread_num, 6);
        sViewsWithIds.put(R.id.iv_home_share, 7);
        sViewsWithIds.put(R.id.holder_text1, 8);
        sViewsWithIds.put(R.id.tv_look_more, 9);
        sViewsWithIds.put(R.id.holder_img_2, 10);
        sViewsWithIds.put(R.id.tv_plan_done_count, 11);
        sViewsWithIds.put(R.id.tv_plan_count, 12);
        sViewsWithIds.put(R.id.pb_progress, 13);
        sViewsWithIds.put(R.id.holder_iv_1, 14);
        sViewsWithIds.put(R.id.tv_year, 15);
        sViewsWithIds.put(R.id.tv_days, 16);
        sViewsWithIds.put(R.id.ctv_search, 17);
        sViewsWithIds.put(R.id.ctv_capture, 18);
        sViewsWithIds.put(R.id.banner, 19);
        sViewsWithIds.put(R.id.tv_entrance_xsc, 20);
        sViewsWithIds.put(R.id.tv_entrance_bkmj, 21);
        sViewsWithIds.put(R.id.tv_entrance_ztxz, 22);
        sViewsWithIds.put(R.id.tv_entrance_hzjl, 23);
        sViewsWithIds.put(R.id.tv_entrance_zlk, 24);
        sViewsWithIds.put(R.id.parent_shuati, 25);
        sViewsWithIds.put(R.id.tv_shuati, 26);
        sViewsWithIds.put(R.id.rv_shuati, 27);
        sViewsWithIds.put(R.id.parent_beidanci, 28);
        sViewsWithIds.put(R.id.tv_beidanci, 29);
        sViewsWithIds.put(R.id.rv_beidanci, 30);
        sViewsWithIds.put(R.id.holder_text_tool, 31);
        sViewsWithIds.put(R.id.ctv_tool_sajy, 32);
        sViewsWithIds.put(R.id.ctv_tool_zwpg, 33);
        sViewsWithIds.put(R.id.ctv_tool_mryw, 34);
        sViewsWithIds.put(R.id.ctv_tool_zlpc, 35);
        sViewsWithIds.put(R.id.ctv_tool_zxdy, 36);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 is the root slot 0 plus the 36 ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private FragHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow FragHomeBinding's parameter order, not slot order, so banner comes
        // first yet reads bindings[19]. A cast throws ClassCastException if the layout gives one
        // of these ids to a view of another class.
        super(bindingComponent, root, 0
            , (com.youth.banner.Banner) bindings[19]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[18]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[17]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[34]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[32]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[35]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[33]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[36]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.widget.TextView) bindings[31]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.ProgressBar) bindings[13]
            , (cn.li4.lib_base.widget.SelfScrollHorizontalRecyclerView) bindings[30]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (cn.li4.lib_base.widget.StatusBarView) bindings[1]
            , (android.widget.TextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.widget.TextView) bindings[26]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            );
        // Slot 0 is the root view, which has no field in FragHomeBinding; here it is used only to
        // clear its tag.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The mDirtyFlags initializer has run by now, so this replaces its all-ones value with 1
        // and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from invalidateAll until executeBindings runs, since after
            // construction only those two methods write the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; any id and value is accepted and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so no change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are evaluated and no view is written; a pending rebind only clears
            // the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
