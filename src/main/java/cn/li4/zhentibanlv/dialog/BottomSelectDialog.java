/*
 * Shows a single-choice list as a dimmed bottom sheet, with one row built in code for each string
 * in `options`. `setData` must run before the dialog is first shown, since `onCreate` reads the
 * title and options. Tapping a row stores its position in `checkIndex`, turns that row's text dark
 * with a check icon, and greys all the others. Confirm dismisses the dialog and passes
 * `checkIndex` to the listener, which must be set before confirm is pressed; the value is -1 if no
 * row was tapped.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import cn.li4.zhentibanlv.utils.DensityUtil;

import java.util.List;

public class BottomSelectDialog extends Dialog {

    private Context mContext;

    private String title;

    private List<String> options;

    public BottomSelectDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(String title1, List<String> options1) {
        title = title1;
        options = options1;
    }

    /**
     * -1 means no option was tapped; it is passed to the listener unchanged.
     */
    private int checkIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `initSet` requests no title and sets the content view; only after that can `initView`
        // and `initOptions` find their views.
        initSet();
        initView();
        initOptions();
    }


    /**
     * 用代码生成选项
     */
    private void initOptions() {
        final LinearLayout linearLayout = findViewById(R.id.layout_option_list);
        // These parameter objects are shared by every row. The text gets weight 1 in width 0, so
        // it fills what the 20dp icon leaves. The icon's 20dp top margin places it within the
        // 58dp-tall row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpGroup = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(mContext, 58));
        LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dpToPx(mContext, 20), DensityUtil.dpToPx(mContext, 20));
        lpIv.setMargins(0, DensityUtil.dpToPx(mContext, 20), 0, 0);
        // The divider is 1 pixel high, not 1 dp.
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < options.size(); i++) {
            LinearLayout llOption = new LinearLayout(mContext);
            llOption.setLayoutParams(lp);
            llOption.setOrientation(LinearLayout.VERTICAL);
            // The tag holds the row's position. Each row is a vertical layout of a horizontal
            // group [text, icon] and a divider; the click handler depends on this structure.
            llOption.setTag(i);
            llOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is styled through `v`, and each other row is looked up as
                    // child i of the list. This relies on child i being option i. Example: with 3
                    // options, tapping row 1 darkens it and shows its icon, while rows 0 and 2 go
                    // grey and lose theirs.
                    int index = (int) v.getTag();
                    checkIndex = index;
                    for (int i = 0; i < options.size(); i++) {
                        if (i == index) {
                            LinearLayout ll = (LinearLayout) ((LinearLayout) v).getChildAt(0);
                            TextView tv = (TextView) ll.getChildAt(0);
                            tv.setTextColor(Color.parseColor("#272625"));
                            ll.getChildAt(1).setVisibility(View.VISIBLE);
                        } else {
                            LinearLayout ll = (LinearLayout) linearLayout.getChildAt(i);
                            LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
                            TextView tv = (TextView) ll2.getChildAt(0);
                            tv.setTextColor(Color.parseColor("#8C9095"));
                            ll2.getChildAt(1).setVisibility(View.GONE);
                        }
                    }
                }
            });

            LinearLayout l2 = new LinearLayout(mContext);
            l2.setLayoutParams(lpGroup);
            l2.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvOption = new TextView(mContext);
            tvOption.setLayoutParams(lpTv);
            tvOption.setGravity(Gravity.CENTER_VERTICAL);
            tvOption.setTextColor(Color.parseColor("#8C9095"));
            tvOption.setTextSize(15);
            tvOption.setTypeface(Typeface.DEFAULT_BOLD);
            tvOption.setText(options.get(i));
            l2.addView(tvOption);
            ImageView imgIv = new ImageView(mContext);

            imgIv.setLayoutParams(lpIv);
            imgIv.setImageResource(R.drawable.yellow_selected);
            imgIv.setVisibility(View.GONE);
            l2.addView(imgIv);
            llOption.addView(l2);

            //设置分割线
            View view = new View(mContext);
            view.setLayoutParams(lpLine);
            view.setBackgroundColor(Color.parseColor("#E9EDF1"));
            llOption.addView(view);
            linearLayout.addView(llOption);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(title);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed before the listener runs.
                mConfirmOnclickListener.onConfirm(checkIndex);
            }
        });
    }

    private OnConfirmOnclickListener mConfirmOnclickListener;

    public void setConfirmOnclickListener(OnConfirmOnclickListener confirmOnclickListener) {
        mConfirmOnclickListener = confirmOnclickListener;
    }

    public interface OnConfirmOnclickListener {

        /**
         * Receives the tapped position, or -1 when nothing was chosen.
         */
        void onConfirm(int index);
    }

    private void initSet() {
        // `requestFeature` has to come before `setContentView`.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_bottom_check);
        changeDialogStyle();
    }

    /**
     * 设置Dialog的位置和宽高
     */
    private void changeDialogStyle() {
        // 获取Dialog所在的窗体
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // 获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                // Unlike the other dialogs here, this leaves the window flags as set in `initSet`.
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // 靠底部
                lp.gravity = Gravity.BOTTOM;
                //将设置好的属性set回去
                dialogWindow.setAttributes(lp);
            }
        }
    }
}
