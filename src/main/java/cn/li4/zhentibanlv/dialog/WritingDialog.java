/*
 * Shows a modal confirm dialog: a half-dimmed window with no title that a touch outside cannot
 * close. Its confirm button calls the registered listener and then dismisses.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

public class WritingDialog extends Dialog {

    private TextView btnConfirm;

    /**
     * Called on confirm without a null check, so setConfirmOnclickListener must run before the
     * button is tapped.
     */
    private OnConfirmOnclickListener mConfirmOnclickListener;

    public interface OnConfirmOnclickListener {
        void onConfirmClick();
    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener confirmOnclickListener) {
        this.mConfirmOnclickListener = confirmOnclickListener;
    }

    public WritingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lays the window out against the whole screen, and the transparent background lets only
        // the layout's content draw over the 0.5 dim.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);


        setContentView(R.layout.dialog_writing);
        setCanceledOnTouchOutside(false);

        init();
    }

    private void init() {
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing while it
                // executes.
                mConfirmOnclickListener.onConfirmClick();
                dismiss();
            }
        });
    }


}
