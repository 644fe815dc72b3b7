/*
 * Shows a modal invitation prompt. onCreate removes the window title, makes the background
 * transparent, dims what lies behind by half, and stops a tap outside from closing it. The caller
 * sets the listener before show(). The no button only dismisses; the yes button dismisses and then
 * notifies the listener.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import cn.li4.zhentibanlv.R;

/**
 * Tells the user that a friend invited them to a group buy (MainActivity, ptstatus 3). Both
 * buttons close it; 去拼团 then calls the confirm listener.
 */
public class TipGroupInviteDialog extends Dialog {

    /**
     * Null until setConfirmOnclickListener runs; until then yes only closes the dialog.
     */
    private OnConfirmOnclickListener mConfirmOnclickListener;

    public interface OnConfirmOnclickListener {
        void onYesClick();
    }

    public TipGroupInviteDialog(Context context) {
        super(context);
    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener onConfirmOnclickListener) {
        this.mConfirmOnclickListener = onConfirmOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_tip_group_invite);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.no).setOnClickListener(v -> dismiss());
        findViewById(R.id.yes).setOnClickListener(v -> {
            // Dismissing first lets the listener open another screen without this dialog staying
            // on top of it.
            dismiss();
            if (mConfirmOnclickListener != null) {
                mConfirmOnclickListener.onYesClick();
            }
        });
    }
}
