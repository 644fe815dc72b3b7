/*
 * A confirmation dialog whose title, message and button labels are stored by setters and only
 * copied into the views in onCreate. All setters must therefore be called before the dialog is
 * first shown. initData shapes the layout: the title appears only when set, and the no button
 * appears only when it has a label. Clicks go straight to the registered listeners, and neither
 * button dismisses the dialog itself.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

/**
 * 提示 Dialog
 */

public class TipDialog extends Dialog {

    private TextView yes,no;
    private OnConfirmOnclickListener mConfirmOnclickListener;
    private onNoOnclickListener noOnclickListener;
    private TextView titleTv,messageTv;
    private String titleStr,messageStr,noStr,yesStr;

    /**
     * A null label keeps any label set earlier, while the listener is always replaced. The label
     * is what makes the no button visible.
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

    public TipDialog(Context context) {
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
        setContentView(R.layout.dialog_tip);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the click does nothing and the dialog stays open.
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
        // Without a title, the title view keeps whatever visibility the layout gives it.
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
            // With no label, the no button is removed and the yes button's right margin is zeroed
            // so no gap is left beside it. The cast needs the yes button to sit in a LinearLayout.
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
     * Overloads Dialog.setTitle(CharSequence). A String argument resolves to this method, which
     * only stores the text for initData.
     */
    public void setTitle(String title) {
        titleStr=title;
    }

    public void setMessage(String message){
        messageStr=message;
    }
}
