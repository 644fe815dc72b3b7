/*
 * Bottom sheet that sets the word count and order for a memorising session. Each option group
 * updates its field and recolours the group when tapped. Confirm dismisses the sheet and then
 * passes both values to the listener. The defaults "20" and "1" match the options highlighted at
 * the end of initView's setup.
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

/**
 * 背词设置dialog：本次背多少个单词（wordnum）、按什么顺序背（ordertype "1" 顺序，"2" 乱序）
 */

public class RememberWordDialog extends Dialog {

    /**
     * This default must match nums[1], which initView highlights; the highlight only recolours and
     * does not set the field.
     */
    private String wordNum = "20";
    private String orderType = "1";

    public RememberWordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);//背景透明度
        setContentView(R.layout.dialog_remember_word);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        initView();
    }

    private void initView() {
        // nums and numValues are parallel arrays. For example, tapping tv_word_num_30 (index 2)
        // sets wordNum to "30", so both arrays must keep the same order and length.
        final TextView[] nums = {findViewById(R.id.tv_word_num_10), findViewById(R.id.tv_word_num_20),
                findViewById(R.id.tv_word_num_30), findViewById(R.id.tv_word_num_50)};
        final String[] numValues = {"10", "20", "30", "50"};
        for (int i = 0; i < nums.length; i++) {
            // Copied into a per-iteration final local so each lambda captures its own value.
            final String value = numValues[i];
            nums[i].setOnClickListener(v -> {
                wordNum = value;
                select(nums, v);
            });
        }
        select(nums, nums[1]);

        final TextView[] orders = {findViewById(R.id.tv_order_type_1), findViewById(R.id.tv_order_type_2)};
        for (int i = 0; i < orders.length; i++) {
            // The value comes from the position: index 0 gives "1" (in order) and index 1 gives
            // "2" (shuffled).
            final String value = String.valueOf(i + 1);
            orders[i].setOnClickListener(v -> {
                orderType = value;
                select(orders, v);
            });
        }
        select(orders, orders[0]);

        // This empty listener consumes taps on the panel so they do not fall through to
        // root_layout's dismiss.
        findViewById(R.id.real_layout).setOnClickListener(v -> {
        });
        findViewById(R.id.root_layout).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The sheet is dismissed before the callback, which receives the values last tapped,
            // or the defaults.
            dismiss();
            if (mConfirmOnclickListener != null) {
                mConfirmOnclickListener.onConfirm(wordNum, orderType);
            }
        });
    }

    private void select(TextView[] options, View selected) {
        for (TextView option : options) {
            // Compared by reference to the tapped view. The chosen option turns dark and all the
            // others turn grey.
            option.setTextColor(Color.parseColor(option == selected ? "#272625" : "#8C9095"));
        }
    }

    private OnConfirmOnclickListener mConfirmOnclickListener;

    public void setConfirmOnclickListener(OnConfirmOnclickListener listener) {
        mConfirmOnclickListener = listener;
    }

    /**
     * wordNum 本次背词数量，orderType "1" 顺序 "2" 乱序
     */
    public interface OnConfirmOnclickListener {
        void onConfirm(String wordNum, String orderType);
    }
}
