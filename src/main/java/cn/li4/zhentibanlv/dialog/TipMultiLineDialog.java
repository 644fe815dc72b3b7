/*
 * Runs the same confirm-or-cancel flow as the group invite prompt, using a multi-line layout and a
 * window laid out against the full screen. onCreate finishes the window setup before
 * setContentView and blocks closing by an outside tap. It wires no to dismiss, and yes to dismiss
 * and then notify the listener given to setConfirmOnclickListener.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.li4.zhentibanlv.R;

/**
 * 多行提示 Dialog: the last warning before the account is deleted. Cancel only closes it; confirm
 * closes it and calls the listener.
 */
public class TipMultiLineDialog extends Dialog {

    private OnConfirmOnclickListener mConfirmOnclickListener;

    public interface OnConfirmOnclickListener {
        void onYesClick();
    }

    public TipMultiLineDialog(Context context) {
        super(context);
    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener onConfirmOnclickListener) {
        this.mConfirmOnclickListener = onConfirmOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // FLAG_LAYOUT_IN_SCREEN sizes the window against the entire screen rather than the area
        // the system bars leave.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_tip_multi_line);
        // Only an outside tap is blocked; the back key still cancels the dialog, and cancelling
        // calls no listener.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.no).setOnClickListener(v -> dismiss());
        findViewById(R.id.yes).setOnClickListener(v -> {
            dismiss();
            // With no listener set, confirm acts exactly like cancel.
            if (null != mConfirmOnclickListener) {
                mConfirmOnclickListener.onYesClick();
            }
        });
    }
}
