/*
 * Bottom sheet where the user picks a value from a scrolling picker and confirms it. onCreate
 * fills the picker with twelve values in steps of five. The confirm button reports the picked
 * value to the listener as a number. The dialog does not close itself on confirm.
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
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.EasyPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 暂停学习
 */

public class PauseStudyDialog extends Dialog {

    private EasyPickerView easyPickerView;
    /**
     * Picker labels "5" to "60". It is null until onCreate runs, so getList returns null before
     * the first show.
     */
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    private TextView yes;

    public PauseStudyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);//背景透明度
        setContentView(R.layout.dialog_pause_study);

        changeDialogStyle();
        // initView must run before initEvent, because initEvent sets a handler on the yes view
        // that initView looks up.
        initView();
        initEvent();

        easyPickerView = findViewById(R.id.pickerView);

        list = new ArrayList<>();
        // For i from 1 to 12 this adds 5*i as text: "5", "10", and so on up to "60".
        for (int i = 1; i <= 12; i++) {
            list.add(5*i+"");
        }
        easyPickerView.setDataList(list);
    }

    /**
     * 设置弹出层样式
     */

    private void changeDialogStyle() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
            }
        }
    }


    private void initEvent() {

        /**
         * 确定
         */
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmOnclickListener != null) {
                    // Rebuilds the value from the picker index rather than the label: index 0
                    // gives (0+1)*5 = 5 and index 11 gives 60, matching the list entries. Nothing
                    // happens if no listener is set.
                    mConfirmOnclickListener.onYesClick( (easyPickerView.getCurIndex()+1)*5);

                }
            }
        });
    }

    private void initView() {
        yes = findViewById(R.id.yes);
    }

    public interface OnConfirmOnclickListener {
        /**
         * Receives the picked value, one of 5, 10 … 60, not the picker index.
         */
        void onYesClick(int index);
    }

    private OnConfirmOnclickListener mConfirmOnclickListener;

    public void setConfirmOnclickListener(OnConfirmOnclickListener listener) {
        mConfirmOnclickListener = listener;

    }
}
