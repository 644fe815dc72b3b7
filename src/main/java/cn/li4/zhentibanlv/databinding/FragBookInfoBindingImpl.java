/*
 * Concrete binding for frag_book_info whose root is a NestedScrollView: it finds the twelve id'd
 * views in one tree walk, passes them to the parent constructor, and keeps the dirty flag the base
 * class reads when scheduling rebinds. The layout has no variables or observed fields, so
 * executing bindings only clears that flag. Construction goes mapBindings, cast and store, root
 * tagging, then a first rebind request.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class FragBookInfoBindingImpl extends FragBookInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_zuozhe, 1);
        sViewsWithIds.put(R.id.tv_chubanshe, 2);
        sViewsWithIds.put(R.id.tv_sssj, 3);
        sViewsWithIds.put(R.id.tv_shoujia, 4);
        sViewsWithIds.put(R.id.tv_xiaoliang, 5);
        sViewsWithIds.put(R.id.iv_book_cover, 6);
        sViewsWithIds.put(R.id.holder_text, 7);
        sViewsWithIds.put(R.id.wv_jieshao, 8);
        sViewsWithIds.put(R.id.holder_text_2, 9);
        sViewsWithIds.put(R.id.action_download, 10);
        sViewsWithIds.put(R.id.parent_pdfView, 11);
        sViewsWithIds.put(R.id.pdfView, 12);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragBookInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The walk places a view with id R.id.tv_zuozhe in slot 1, and the constructor below
        // passes bindings[1] in the tvZuozhe position, second to last.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragBookInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order while the indices follow the layout's
        // order, so adding or moving a view means updating both the id table and this list.
        super(bindingComponent, root, 0
            , (cn.li4.lib_base.widget.CornersTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[11]
            , (cn.li4.lib_base.widget.PdfViewImpl) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.webkit.WebView) bindings[8]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Removes the tag the root carried from the layout; setRootTag then ties the root to this
        // binding so it can be found again.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and schedules the first executeBindings.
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

    /**
     * Returns true for every id without storing anything, because no variable is declared.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is nothing whose change could require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clearing the flags here turns hasPendingBindings false; nothing is written to
            // the views.
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set, but the constructor's invalidateAll runs after this initializer and
     * leaves just 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
