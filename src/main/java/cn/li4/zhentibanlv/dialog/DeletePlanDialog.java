/*
 * A full-width dialog anchored to the bottom of the screen, with two delete choices and a cancel
 * button. onCreate styles the window, inflates the layout and then wires the buttons. Each delete
 * button reports a numeric type to the caller's OnClickListener and then dismisses the dialog.
 * Cancel only dismisses. The listener is read at click time, so setOnClickListener may be called
 * before or after show.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

public class DeletePlanDialog extends Dialog {

    private TextView mDeleteFutureDayPlan;
    private TextView mBtnCancel;
    private TextView mDeleteCurrDayPlan;

    public DeletePlanDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView installs the content, which
        // is why the title bar is removed first.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // A transparent window background lets the layout's own shapes show without the default
        // dialog frame, and a dim amount of 0.5 half-darkens the screen behind.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_delete_plan);
        changeDialogStyle();
        initView();
    }

    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (window != null) {
            // The changed parameters only take effect once written back with setAttributes; the
            // dialog then spans the screen width, fits its content height and sits at the bottom
            // edge.
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    private void initView() {
        mDeleteCurrDayPlan = (TextView) findViewById(R.id.btn_delete_current_plan);
        mDeleteCurrDayPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap on either delete button does nothing at all, not even
                // dismiss. With a listener, type 1 is sent for the current-day button and type 2
                // for the future-days button.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(1);
                    DeletePlanDialog.this.dismiss();
                }
            }
        });

        mDeleteFutureDayPlan = (TextView) findViewById(R.id.btn_delete_future_plan);
        mDeleteFutureDayPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(2);
                    DeletePlanDialog.this.dismiss();
                }
            }
        });

        mBtnCancel = (TextView) findViewById(R.id.btn_delete_plan_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeletePlanDialog.this.dismiss();
            }
        });
    }

    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        public void onClick(int type);

    }
}
