/*
 * Shows a note editor pinned to the bottom of the screen. The caller sets the starting text, the
 * hint text and a confirm listener, then shows the dialog. onCreate prepares the window and
 * content, resizes the panel with the soft keyboard, and calls init to wire the views before
 * changeDialogStyle positions the window. Confirm passes the edited text to the listener and
 * dismisses the dialog. A tap on the spacer area dismisses it without calling the listener.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.SoftKeyboardUtil;

public class AddNoteDialog extends Dialog  {
    private TextView btnConfirm;
    private EditText editText;
    private TextView tvTips;
    /**
     * Read only in init, which runs from onCreate, so it must be set before the dialog is first
     * shown to take effect.
     */
    private String content = "";
    private String markContent = "";
    private Context mContext;

    /**
     * Called directly on confirm, so it must be set before the confirm button can be pressed.
     */
    private OnConfirmOnclickListener mConfirmOnclickListener;

    private int mMinHeight = 0;

    public void setContent(String content) {
        this.content = content;
    }

    public void setMarkContent(String markContent) {
        this.markContent = markContent;
    }

    /**
     * The context is cast to Activity in onCreate, so it must be an Activity.
     */
    public AddNoteDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Dialog的标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //布局延伸到整个屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // The transparent window background lets the layout's own background show, and the 0.5 dim
        // shades the screen behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_add_note);

        // Outside touches do not cancel, but the layout_space view set up in init still dismisses
        // on tap.
        setCanceledOnTouchOutside(false);
        // Grows the panel by the keyboard's height so the input stays above it. For example, at
        // density 2, 136dp is 272px; with a 600px keyboard the height becomes 872px, and it
        // returns to 272px when hidden.
        SoftKeyboardUtil.observeSoftKeyboard(((Activity) mContext), new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                LinearLayout layout = findViewById(R.id.layout_add_note_dialog);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                if (!visible) {
                    layoutParams.height = DensityUtil.dpToPx(mContext, 136);
                } else {
                    layoutParams.height = DensityUtil.dpToPx(mContext, 136) + softKeybardHeight;
                }
                layout.setLayoutParams(layoutParams);
            }
        });
        // Must follow setContentView, because init looks its views up in the inflated layout.
        init();
        changeDialogStyle();
    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener confirmOnclickListener){
        mConfirmOnclickListener = confirmOnclickListener;
    }

    private void init(){
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = AddNoteDialog.this.findViewById(R.id.et_add_note);
                // The current text, possibly empty, goes to the listener before dismiss closes the
                // dialog.
                mConfirmOnclickListener.onConfirmClick(editText.getText().toString());
                dismiss();
            }
        });

        // Closes without reporting any text to the listener.
        findViewById(R.id.layout_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        editText = findViewById(R.id.et_add_note);
        // Prefills the editor with the content set before showing, or an empty string if none was
        // set.
        editText.setText(content);
        editText.requestFocus();

        tvTips = findViewById(R.id.tv_note_tips);

        // The hint text shown is markContent, empty unless it was set before showing.
        tvTips.setText(markContent);

    }

    private void changeDialogStyle(){
        Window win=getWindow();
        if(win==null) return;
        WindowManager.LayoutParams lp=win.getAttributes();
        if(lp ==null) return;
        // This adds to the existing window flags. FLAG_NOT_TOUCH_MODAL lets touches outside the
        // window reach the activity behind it.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Full width with wrapped height; combined with the gravity below, the panel hugs the
        // screen bottom.
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;

        lp.gravity= Gravity.BOTTOM;
        win.setAttributes(lp);

    }


    /**
     * Receives the editor's text when the confirm button is tapped.
     */
    public interface OnConfirmOnclickListener{
        void onConfirmClick(String content);
    }
}
