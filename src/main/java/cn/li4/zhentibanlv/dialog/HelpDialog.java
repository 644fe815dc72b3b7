/*
 * Shows the help layout in a dialog with no title and a transparent background; its close button
 * dismisses it.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.li4.zhentibanlv.R;

/**
 * 做题页顶部的帮助按钮：说明做题页的用法（阅读/答题模式、查词、划线和笔记、重点词句、答题卡、画板）。
 */
public class HelpDialog extends Dialog {

    public HelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which is the order the window requires for a feature
        // request.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_help);
        // This is the only way out besides the back key and an outside tap, which stay at the
        // Dialog defaults.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
