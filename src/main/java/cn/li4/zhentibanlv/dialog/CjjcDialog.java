/*
 * Shows one essay-correction entry as a bottom sheet. The constructor stores the WriteResultItem,
 * and onCreate styles the window and then copies the item's four contents into the four text
 * views. The item must be non-null, because onCreate reads it without a check.
 */
package cn.li4.zhentibanlv.dialog;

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
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.WriteResultItem;

/**
 * One marked error of an essay: the sentence (【原句】), the error (【错误内容】), the fix (【修改后】)
 * and the explanation (【修改解析】), opened by tapping the marked sentence of the corrected essay.
 */
public class CjjcDialog extends Dialog {

    private WriteResultItem mItem;

    public CjjcDialog(Context context, WriteResultItem item) {
        super(context);
        mItem = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, since a window feature must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);

        setContentView(R.layout.dialog_cjjc);

        // These are set after setContentView so the sheet spans the screen width, takes its
        // content's height and sits on the bottom edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        ((TextView) findViewById(R.id.tv1)).setText(mItem.getContent1());
        ((TextView) findViewById(R.id.tv2)).setText(mItem.getContent2());
        ((TextView) findViewById(R.id.tv3)).setText(mItem.getContent3());
        ((TextView) findViewById(R.id.tv4)).setText(mItem.getContent4());
        // Closing only dismisses; nothing is reported back to the caller.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
