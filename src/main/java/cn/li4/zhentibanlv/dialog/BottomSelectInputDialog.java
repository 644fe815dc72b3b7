/*
 * Shows a dimmed bottom sheet with a grid of options, rendered by GridKyAdapter, and a text field
 * below it. A grid tap stores the position and restyles the visible cells. Confirm requires a
 * selection, plus either non-empty text or the last option selected; it then dismisses the dialog
 * and passes the index and the raw text to the listener. `setData` must run before the dialog is
 * first shown.
 */
package cn.li4.zhentibanlv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.GridKyAdapter;

import java.util.List;

public class BottomSelectInputDialog extends Dialog {

    private Context mContext;

    private String title;

    private List<String> options;

    private EditText etBottom;

    public BottomSelectInputDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setData(String title1, List<String> options1) {
        title = title1;
        options = options1;
    }

    /**
     * -1 until a grid item is tapped; confirm does nothing while it stays -1.
     */
    private int checkIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSet();
        initView();
    }

    private void initView() {
        etBottom = findViewById(R.id.et_bottom);
        ((TextView) findViewById(R.id.title)).setText(title);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = etBottom.getText().toString();
                // Example with 4 options (last index 3): index 3 with empty text passes and
                // reports (3, ""); index 1 with empty text does nothing; any text with no
                // selection returns at the -1 check. With no options, size-1 is -1, so only the -1
                // check stops it.
                if (!TextUtils.isEmpty(input) || checkIndex == (options.size() - 1)) {
                    if (checkIndex == -1) {
                        return;
                    }
                    dismiss();
                    mConfirmOnclickListener.onConfirm(checkIndex, input);
                }
            }
        });
        GridKyAdapter adapter = new GridKyAdapter(mContext, options);
        GridView gridView = findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before restyling, so confirm sees it even if a cell's
                // layout differs.
                checkIndex = position;
                int count = parent.getChildCount();
                int first = parent.getFirstVisiblePosition();
                for (int i = 0; i < count; i++) {
                    // getChildAt counts only laid-out children from the first visible one.
                    // Positions are offset by the first visible position. Each item is expected to
                    // be a LinearLayout with a TextView first.
                    LinearLayout ll = (LinearLayout) parent.getChildAt(i);
                    TextView tv = (TextView) ll.getChildAt(0);

                    // Example: with `first=4`, child 2 stands for position 6 and is highlighted if
                    // that was tapped.
                    if (first + i == position) {
                        tv.setBackgroundResource(R.drawable.round_textview_comm_btn);
                        tv.setTextColor(Color.parseColor("#272625"));
                    } else {
                        tv.setBackgroundResource(R.drawable.round_gray_big);
                        tv.setTextColor(Color.parseColor("#8C9095"));
                    }
                }

            }
        });
    }

    private OnConfirmOnclickListener mConfirmOnclickListener;

    public void setConfirmOnclickListener(OnConfirmOnclickListener confirmOnclickListener) {
        mConfirmOnclickListener = confirmOnclickListener;
    }

    public interface OnConfirmOnclickListener {

        /**
         * `content` is the raw text field value; it can be empty when the last option was chosen.
         */
        void onConfirm(int index, String content);
    }

    private void initSet() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Same window setup as the list dialog: no title, laid out in the screen, transparent
        // background, 0.5 dim.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.5f);
        setContentView(R.layout.dialog_bottom_check_input);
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
