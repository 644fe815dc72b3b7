/*
 * The same stored-text, listener-driven confirmation prompt, but drawn as a full-width strip
 * pinned to the top of the screen. Title, message and labels set through the setters are copied
 * into the views in onCreate, so they must be set before the first show. The no button appears
 * only when given a label. changeDialogStyle reshapes the window after the content is set and
 * makes it non-modal while the dialog itself stays open.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

/**
 * 提示 Dialog
 */

public class TipTopDialog extends Dialog {

    private TextView yes,no;
    private OnConfirmOnclickListener mConfirmOnclickListener;
    private onNoOnclickListener noOnclickListener;
    private TextView titleTv,messageTv;
    private String titleStr,messageStr,noStr,yesStr;

    /**
     * A null label keeps the previous one, and the listener is replaced either way.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str!=null) {
            noStr=str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }
    public void setConfirmOnclickListener(String str, OnConfirmOnclickListener onConfirmOnclickListener) {
        if (str!=null) {
            yesStr=str;
        }
        this.mConfirmOnclickListener = onConfirmOnclickListener;
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface OnConfirmOnclickListener {
        void onYesClick();
    }

    public TipTopDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_tip_top);
        // Runs after setContentView and before the views are looked up; it changes only window
        // attributes.
        changeDialogStyle();
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    /**
     * 修改提示框的style
     */
    private void changeDialogStyle() {
        // Returns quietly if the window or its attributes are missing, leaving the window's size
        // and position unchanged.
        Window window = getWindow();
        if(null == window){
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if(null == layoutParams) {
            return;
        }

        // FLAG_NOT_TOUCH_MODAL is added to the flags set in onCreate, so touches outside the
        // window reach the activity behind.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Content height with full width and TOP gravity makes a banner across the top edge. The
        // changes only take effect once passed back through setAttributes.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;

        window.setAttributes(layoutParams);
    }
    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog, so the listener has to call dismiss if it
                // should close.
                if (null != mConfirmOnclickListener) {
                    mConfirmOnclickListener.onYesClick();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != noOnclickListener) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    private void initData() {
        if (titleStr != null) {
            titleTv.setText(titleStr);
            titleTv.setVisibility(View.VISIBLE);
        }
        if (messageStr!=null){
            messageTv.setText(messageStr);
        }
        if (yesStr!=null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setVisibility(View.VISIBLE);
            no.setText(noStr);
        }else {
            // Hiding the no button also zeroes the yes button's right margin so it is not offset.
            // The cast assumes its parent is a LinearLayout.
            no.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) yes.getLayoutParams();
            layoutParams.rightMargin = 0;
            yes.setLayoutParams(layoutParams);
        }
    }
    private void initView() {
        yes= (TextView) this.findViewById(R.id.yes);
        no= (TextView) this.findViewById(R.id.no);
        titleTv=findViewById(R.id.title);
        messageTv=findViewById(R.id.message);
    }

    /**
     * Overload of Dialog.setTitle(CharSequence) that only stores the text. initData shows it and
     * makes the title view visible.
     */
    public void setTitle(String title) {
        titleStr=title;
    }

    public void setMessage(String message){
        messageStr=message;
    }
}
