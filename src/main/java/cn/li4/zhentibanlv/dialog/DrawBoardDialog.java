/*
 * A banner anchored to the top of the screen that leaves the screen beneath it usable. onCreate
 * inflates the layout, looks up the two controls, wires their clicks and only then adjusts the
 * window parameters. One control persists a flag before closing; the other only closes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.StorageUtil;

/**
 * 进入绘图板阶段的时候弹出此页面，做一个帮助指引
 */
public class DrawBoardDialog extends Dialog {

    private TextView yes;
    private LinearLayout no;

    public DrawBoardDialog(Context context) {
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

        setContentView(R.layout.dialog_draw_board);
        // Touching outside never closes the banner. Together with FLAG_NOT_TOUCH_MODAL below,
        // those outside touches are delivered to the activity instead, so the user can keep
        // working while it stays open.
        setCanceledOnTouchOutside(false);

        initView();
        initEvent();
        changeDialogStyle();
    }

    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
                // window reach the activity behind.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
                window.setAttributes(params);
            }
        }
    }

    /**
     * initView has to run first, because both listeners are attached to the views it looks up.
     */
    private void initEvent() {

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "1" under the key "no_more_tip_draw_board" through StorageUtil before
                // dismissing; the other control dismisses without writing anything.
                StorageUtil.put(getContext(), "no_more_tip_draw_board", "1");
                dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initView() {
        yes = (TextView) findViewById(R.id.yes);
        no = (LinearLayout) findViewById(R.id.no);

    }

}
