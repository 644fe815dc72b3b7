/*
 * Concrete binding for act_paper_download_info. A static table gives each of the eight tagged
 * views a slot. mapBindings fills an array from that table, and the constructor casts each slot to
 * its field type. One dirty-flag field under the instance lock records whether a rebind is
 * pending. With no variables to apply, executeBindings just resets that flag to zero.
 */
package cn.li4.zhentibanlv.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.R;

public class ActPaperDownloadInfoBindingImpl extends ActPaperDownloadInfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts, so there is nothing to map for them.
    sIncludes = null;
    // Slot numbers start at 1 because slot 0 holds the root LinearLayoutCompat.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_bar, 1);
    sViewsWithIds.put(R.id.tv_paper_name, 2);
    sViewsWithIds.put(R.id.tv_paper_download_count, 3);
    sViewsWithIds.put(R.id.tv_paper_info, 4);
    sViewsWithIds.put(R.id.holder_text_2, 5);
    sViewsWithIds.put(R.id.action_download, 6);
    sViewsWithIds.put(R.id.parent_pdfView, 7);
    sViewsWithIds.put(R.id.pdfView, 8);
  }

  // views
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

  public ActPaperDownloadInfoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 9 slots: the root plus eight ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActPaperDownloadInfoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow field names, not slot order. For example, tv_paper_name sits in slot 2 but
    // is passed last as tvPaperName, while action_download (slot 6) is passed first.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (cn.li4.lib_base.widget.RoundConstraintLayout) bindings[7]
        , (cn.li4.lib_base.widget.PdfViewImpl) bindings[8]
        , (cn.li4.lib_base.widget.TitleBar) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    // Removes the root's plain tag; setRootTag then records this binding on root so a later bind
    // of the same view reuses it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // Setting the flag to 1 and calling requestRebind makes hasPendingBindings true until
          // executeBindings runs.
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
    // Nothing is stored, and true is returned for any id and value, including null.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole rebind; no view is changed.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
