/*
 * Binds the views of a home-screen layout to typed fields and runs no data expressions. A static
 * table maps view ids to slots in a 49-entry array. The public constructor has mapBindings fill
 * that array from the root view. The private constructor casts each slot to its view type and
 * hands it to the superclass, then keeps slot 0 as the root ConstraintLayout. With no layout
 * variables, setVariable stores nothing, onFieldChange never triggers a rebind, and
 * executeBindings only clears the dirty flag. That flag is read and written under
 * synchronized(this).
 */
package cn.li4.zhentibanlv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;

public class PadHomeFragmentLayoutBindingImpl extends PadHomeFragmentLayoutBinding  {

    /**
     * Null means no included layouts are merged, so mapBindings has no include entries to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are array slots, all distinct from 1 to 48; slot 0 is left
        // for the root. For example, R.id.banner maps to 13, so the view found with that id lands
        // in bindings[13] and is cast to Banner in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.status_bar, 1);
        sViewsWithIds.put(R.id.bg, 2);
        sViewsWithIds.put(R.id.ctv_search, 3);
        sViewsWithIds.put(R.id.ctv_capture, 4);
        sViewsWithIds.put(R.id.img, 5);
        sViewsWithIds.put(R.id.ll_op, 6);
        sViewsWithIds.put(R.id.iv_home_setting, 7);
        sViewsWithIds.put(R.id.iv_home_message, 8);
        sViewsWithIds.put(R.id.tv_unread_num, 9);
        sViewsWithIds.put(R.id.iv_home_share, 10);
        sViewsWithIds.put(R.id.ll_banner, 11);
        sViewsWithIds.put(R.id.con_banner, 12);
        sViewsWithIds.put(R.id.banner, 13);
        sViewsWithIds.put(R.id.banner_indicator, 14);
        sViewsWithIds.put(R.id.parent_info, 15);
        sViewsWithIds.put(R.id.day_num, 16);
        sViewsWithIds.put(R.id.t1, 17);
        sViewsWithIds.put(R.id.ky_day_num, 18);
        sViewsWithIds.put(R.id.dk_num, 19);
        sViewsWithIds.put(R.id.img_day, 20);
        sViewsWithIds.put(R.id.circle_progress, 21);
        sViewsWithIds.put(R.id.today_plan_t, 22);
        sViewsWithIds.put(R.id.today_plan_num, 23);
        sViewsWithIds.put(R.id.today_plan_num_1, 24);
        sViewsWithIds.put(R.id.tv_look_more, 25);
        sViewsWithIds.put(R.id.img_more, 26);
        sViewsWithIds.put(R.id.tab_all, 27);
        sViewsWithIds.put(R.id.tv_entrance_xsc, 28);
        sViewsWithIds.put(R.id.tv_entrance_bkmj, 29);
        sViewsWithIds.put(R.id.tv_entrance_ztxz, 30);
        sViewsWithIds.put(R.id.tv_entrance_hzjl, 31);
        sViewsWithIds.put(R.id.tv_entrance_zlk, 32);
        sViewsWithIds.put(R.id.ll_con, 33);
        sViewsWithIds.put(R.id.con_line, 34);
        sViewsWithIds.put(R.id.con_book, 35);
        sViewsWithIds.put(R.id.tv_shuati, 36);
        sViewsWithIds.put(R.id.rv_shuati, 37);
        sViewsWithIds.put(R.id.con_key, 38);
        sViewsWithIds.put(R.id.tv_title, 39);
        sViewsWithIds.put(R.id.rv_beidanci, 40);
        sViewsWithIds.put(R.id.ll_tools_1, 41);
        sViewsWithIds.put(R.id.more_tools_1, 42);
        sViewsWithIds.put(R.id.more_tools_2, 43);
        sViewsWithIds.put(R.id.ll_tools_2, 44);
        sViewsWithIds.put(R.id.more_tools_3, 45);
        sViewsWithIds.put(R.id.more_tools_4, 46);
        sViewsWithIds.put(R.id.ll_tools_3, 47);
        sViewsWithIds.put(R.id.more_tools_5, 48);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PadHomeFragmentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 49 covers slots 0 through 48, one more than the highest slot in the
        // table; a new id given slot 49 would also need this size raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    private PadHomeFragmentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of the casts must follow the superclass constructor's parameter order, not
        // slot order; the first view argument is bindings[13]. A slot cast to the wrong type fails
        // with ClassCastException when the binding is built. The 0 before the views is the count
        // of observed fields, which matches onFieldChange never reacting.
        super(bindingComponent, root, 0
            , (com.youth.banner.Banner) bindings[13]
            , (com.youth.banner.indicator.RectangleIndicator) bindings[14]
            , (android.view.View) bindings[2]
            , (cn.li4.lib_base.widget.CircleProgressBar) bindings[21]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[12]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[38]
            , (androidx.constraintlayout.widget.Guideline) bindings[34]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[4]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[19]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[47]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[42]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[43]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[45]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[46]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[48]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[15]
            , (cn.li4.lib_base.widget.SelfScrollRecyclerView) bindings[40]
            , (cn.li4.lib_base.widget.SelfScrollRecyclerView) bindings[37]
            , (cn.li4.lib_base.widget.StatusBarView) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[27]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (cn.li4.lib_base.widget.CornersTextView) bindings[25]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[9]
            );
        // The root is not in the id table; mapBindings places it at slot 0. Its tag is cleared
        // before setRootTag runs.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root view with this binding so the binding can be recovered from the view.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0, the single flag this binding uses. requestRebind is called
                // after the lock is released.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction, because the flags start as all ones, and after any
            // invalidateAll, until executeBindings clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The result is true for every variableId and the argument is ignored; nothing here stores
        // it.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means a change in an observed field never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, clearing the flags is the whole rebind;
        // hasPendingBindings then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
