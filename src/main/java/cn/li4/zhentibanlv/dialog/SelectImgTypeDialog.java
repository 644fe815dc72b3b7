/*
 * Bottom sheet with camera, gallery and cancel buttons. The two choice buttons go through select,
 * which dismisses the sheet and then passes 1 (camera) or 2 (gallery) to the listener. Cancel only
 * dismisses.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.li4.zhentibanlv.R;

/**
 * Bottom dialog choosing where a picture comes from: type 1 is the camera, type 2 the gallery.
 * A choice dismisses the dialog before the listener is called.
 */
public class SelectImgTypeDialog extends Dialog {

    /**
     * Optional; while it is null, a choice just closes the sheet.
     */
    private OnClickListener mOnClickListener;

    /**
     * The dialog's own listener; it hides the DialogInterface.OnClickListener a Dialog inherits.
     */
    public interface OnClickListener {
        void onClick(int type);
    }

    public SelectImgTypeDialog(Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The flag lets the window be laid out over the whole screen area.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_select_img_type);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        findViewById(R.id.btn_camera).setOnClickListener(v -> select(1));
        findViewById(R.id.btn_album).setOnClickListener(v -> select(2));
        // Cancel, like the back key or an outside tap, closes the sheet without calling the
        // listener, so the caller gets no callback in these cases.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    private void select(int type) {
        // Dismissing first means the sheet is already closing when the listener starts the camera
        // or gallery.
        dismiss();
        if (mOnClickListener != null) {
            mOnClickListener.onClick(type);
        }
    }
}
