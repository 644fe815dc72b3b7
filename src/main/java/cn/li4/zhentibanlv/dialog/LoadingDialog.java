/*
 * Shares one loading dialog through a static field. getInstance reuses it for the same Context;
 * for any other Context it dismisses the old one if it is showing and builds a new one. hidden()
 * only dismisses it, while destroy() also clears the field.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import cn.li4.zhentibanlv.R;

/**
 * The app-wide loading spinner: one dialog at a time, made again when another screen asks for it.
 * hidden() closes it, destroy() also forgets it (called from onDestroy).
 */
public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;
    private final Context mContext;

    private LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    public static LoadingDialog getInstance(Context context) {
        // The comparison is by reference, so a different Context object, such as another Activity,
        // always gets a fresh dialog bound to it.
        if (instance == null || instance.mContext != context) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);
        // Outside taps are ignored, but the back key can still cancel it, because setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
    }

    public static void hidden() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    public static void destroy() {
        hidden();
        // Clearing the field drops the stored Context, so the next getInstance builds a new
        // dialog.
        instance = null;
    }
}
