/*
 * A titled dialog with a text field and confirm and cancel buttons that returns the typed text.
 * The title and the confirm label are stored by setTitle and setConfirmOnclickListener but only
 * applied in initData during onCreate, so both have to be set before the dialog is first shown.
 * initView must run before initData and initEvent, because both use the views it looks up.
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
import android.widget.EditText;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

public class InputDialog extends Dialog {

    private TextView titleTv;
    private EditText etInput;

    private TextView yes;

    private TextView no;
    private String noStr;
    private OnConfirmOnclickListener mConfirmOnclickListener;

    private String titleStr;
    private String yesStr;

    public InputDialog(Context context) {
        super(context);
    }

    /**
     * A null label keeps any earlier label and the layout's own text. The listener is replaced
     * even when it is null.
     */
    public void setConfirmOnclickListener(String str, OnConfirmOnclickListener onConfirmOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        mConfirmOnclickListener = onConfirmOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_input);
        // Outside taps do not close the dialog, so a stray touch cannot discard the typed text.
        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initEvent();
    }

    private void initEvent() {

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is passed as a String, which may be empty. The dialog closes
                // only when a listener exists; otherwise the tap does nothing.
                if (null != mConfirmOnclickListener) {
                    mConfirmOnclickListener.onYesClick(etInput.getText().toString());
                    dismiss();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initData() {

        if (null != titleStr) {
            titleTv.setText(titleStr);
        }

        if (null != yesStr) {
            yes.setText(yesStr);
        }

        // The cancel button is always made visible with a fixed label, whatever the layout
        // specifies.
        no.setVisibility(View.VISIBLE);
        no.setText("取消");
    }

    private void initView() {
        yes = (TextView) findViewById(R.id.yes);
        no = (TextView) findViewById(R.id.no);
        titleTv = (TextView) findViewById(R.id.title);
        etInput = (EditText) findViewById(R.id.edit);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence), so a String argument resolves here. It stores the
     * text for the layout's title view rather than the window title, which onCreate removes.
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface OnConfirmOnclickListener {
        void onYesClick(String input);
    }
}
