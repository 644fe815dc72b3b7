/*
 * Shows a fixed purchase-prompt layout with no title bar on a transparent background over a
 * half-dimmed screen, and adds no behaviour of its own.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

/**
 * 购买提示 Dialog
 */

public class TipBuyDialog extends Dialog {
    private TextView tvAccount;

    public TipBuyDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must precede setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_tip_buy);
        // Unlike the other tip dialogs here, a tap outside the window cancels it.
        setCanceledOnTouchOutside(true);
    }
}
