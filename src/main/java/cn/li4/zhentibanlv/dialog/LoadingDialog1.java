package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import cn.li4.zhentibanlv.R;

/**
 * Loading spinner owned by one screen (the pad exam screen shows it while the paper loads).
 */
public class LoadingDialog1 extends Dialog {

    public LoadingDialog1(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
