/*
 * A full-width dialog anchored to the bottom that shows a caller-supplied time string and a single
 * continue button. onCreate styles the window, then initView looks up the views and initEvent
 * wires the button to the caller's listener. The button never dismisses the dialog itself, so
 * closing it is left to the listener or to the user.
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

public class GoonStudyDialog extends Dialog {

    private TextView yes;
    /**
     * 还需阅读时间
     */
    private TextView mGoonTimeTv;

    private OnConfirmOnclickListener mConfirmOnclickListener;

    public GoonStudyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_goon_study);

        changeDialogStyle();
        initView();
        initEvent();
    }

    /**
     * mGoonTimeTv is only assigned in initView during onCreate, which Dialog runs on the first
     * show. This therefore has to be called after the dialog has been shown. The string is
     * displayed exactly as given.
     */
    public void setTime(String time) {
        mGoonTimeTv.setText(time);
    }

    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // Written back through setAttributes, these values make the dialog span the width,
                // fit its content height and sit at the bottom edge.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 此处为点击继续学习
                if (null != mConfirmOnclickListener) {
                    mConfirmOnclickListener.onYesClick();
                }
            }
        });

    }

    private void initView() {
        mGoonTimeTv = (TextView) findViewById(R.id.tv_goon_time);
        yes = (TextView) findViewById(R.id.yes);
    }

    public void setConfirmOnclickListener(GoonStudyDialog.OnConfirmOnclickListener onConfirmOnclickListener) {
        mConfirmOnclickListener = onConfirmOnclickListener;
    }

    public interface OnConfirmOnclickListener {
        void onYesClick();
    }
}
