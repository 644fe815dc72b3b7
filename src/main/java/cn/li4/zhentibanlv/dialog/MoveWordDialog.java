/*
 * Bottom sheet that lets the user pick a target list for a word and reports the choice through
 * OnConfirmOnclickListener. The caller sets the word's current list with setData and then shows
 * the dialog. onCreate runs initSet (window and layout), initView (close and confirm handlers) and
 * initOptions (the three choices), in that order. Tapping an option stores its key in wordFrom.
 * Confirm passes that key to the listener only once an option has been picked.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

/**
 * 移动单词dialog
 */

public class MoveWordDialog extends Dialog {

    /**
     * Key of the chosen target list. It stays empty until an option is tapped, and the confirm
     * button ignores taps while it is empty.
     */
    private String wordFrom = "";
    private Context mContext;
    /**
     * Key of the list the word is in now, set by setData. initOptions calls equals on it, so
     * setData must run before the dialog is first shown.
     */
    private String currentWordFrom;

    public MoveWordDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(String currentWordFrom) {
        this.currentWordFrom = currentWordFrom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initSet sets the content view, so it has to run before initView and initOptions; their
        // findViewById calls would find nothing before that.
        initSet();
        initView();
        initOptions();
    }

    private void initOptions() {
        final LinearLayout btn_1 = findViewById(R.id.btn_1);
        final LinearLayout btn_2 = findViewById(R.id.btn_2);
        final LinearLayout btn_3 = findViewById(R.id.btn_3);

        final TextView tv_type1 = findViewById(R.id.tv_type1);
        final TextView tv_type2 = findViewById(R.id.tv_type2);
        final TextView tv_type3 = findViewById(R.id.tv_type3);

        final ImageView img_check = findViewById(R.id.img_check);
        final ImageView img_check1 = findViewById(R.id.img_check1);
        final ImageView img_check2 = findViewById(R.id.img_check2);

        // Hides the option for the current list. With "Unlearn" the first button is hidden; with
        // "Remembe" the second is hidden and the third is made visible. Any other value keeps the
        // layout's own visibility.
        if (currentWordFrom.equals("Unlearn")) {
            btn_1.setVisibility(View.GONE);
        } else if (currentWordFrom.equals("Remembe")) {
            btn_2.setVisibility(View.GONE);
            btn_3.setVisibility(View.VISIBLE);
        }

        // The first option marks its own label and check, clears those of both other options, and
        // then stores "Unlearn".
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type1.setTextColor(Color.parseColor("#272625"));
                tv_type2.setTextColor(Color.parseColor("#8C9095"));
                tv_type3.setTextColor(Color.parseColor("#8C9095"));

                img_check.setVisibility(View.VISIBLE);
                img_check1.setVisibility(View.GONE);
                img_check2.setVisibility(View.GONE);

                wordFrom = "Unlearn";
            }
        });

        // The second and third options clear only the first option's label and check before
        // storing their own key.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type2.setTextColor(Color.parseColor("#272625"));
                tv_type1.setTextColor(Color.parseColor("#8C9095"));

                img_check1.setVisibility(View.VISIBLE);
                img_check.setVisibility(View.GONE);

                wordFrom = "Remembe";
            }
        });

        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_type3.setTextColor(Color.parseColor("#272625"));
                tv_type1.setTextColor(Color.parseColor("#8C9095"));

                img_check2.setVisibility(View.VISIBLE);
                img_check.setVisibility(View.GONE);

                wordFrom = "UnReviewed";
            }
        });
    }

    /**
     * Wires the panel and buttons. The panel gets an empty click handler so taps on it are
     * consumed and never reach root_layout, whose handler closes the dialog on taps outside the
     * panel.
     */
    private void initView() {
        // 不做点击
        findViewById(R.id.real_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //点击屏幕空白关闭
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveWordDialog.this.dismiss();
            }
        });

        // 确定操作
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Confirm does nothing until an option is picked. Otherwise it closes the dialog
                // first and then passes the key, so a listener must already be set through
                // setConfirmOnclickListener.
                if (wordFrom.equals("")) {
                } else {
                    MoveWordDialog.this.dismiss();
                    mConfirmOnclickListener.onConfirm(wordFrom);
                }
            }
        });

        // 取消操作
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel only closes the dialog; the listener is not called, so the caller gets no
                // result.
                MoveWordDialog.this.dismiss();
            }
        });
    }


    /**
     * Receives the chosen key on confirm. It is null until setConfirmOnclickListener is called.
     */
    private MoveWordDialog.OnConfirmOnclickListener mConfirmOnclickListener;

    public void setConfirmOnclickListener(MoveWordDialog.OnConfirmOnclickListener listener) {
        mConfirmOnclickListener = listener;
    }


    public interface OnConfirmOnclickListener {
        void onConfirm(String wordFrom);
    }


    private void initSet() {

        // The title feature must be requested before setContentView adds content, which is why
        // this step comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);//背景透明度
        setContentView(R.layout.dialog_move_word);
        changeDialogStyle();
    }

    /**
     * 设置弹出层样式
     */

    private void changeDialogStyle() {
        // Stretches the window to full width at its content height and anchors it to the bottom of
        // the screen.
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
}
