/*
 * Bottom sheet that builds one TextView per string in dataList, marks a tapped option by
 * recolouring it, and on confirm reports that option's index. setDataList must be called before
 * show(), because onCreate reads title and iterates dataList, and a null list throws
 * NullPointerException.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.DensityUtil;

import java.util.List;

/**
 * Bottom picker of the past-paper download list (年份 or 科目). A tap marks an option; confirm
 * dismisses and reports the marked index, and does nothing while none is marked.
 */
public class SelectYearsSubjectDialog extends Dialog {

    private Context mContext;

    private List<String> dataList;

    private String title;

    /**
     * -1 means nothing is chosen yet. Otherwise it is an index into dataList; for example, tapping
     * the third option sets 2.
     */
    private int checkIndex = -1;

    private OnConfirmOnclickListener mConfirmOnclickListener;

    public SelectYearsSubjectDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setDataList(List<String> list, String title1) {
        dataList = list;
        title = title1;
    }

    public void setConfirmOnclickListener(OnConfirmOnclickListener confirmOnclickListener) {
        mConfirmOnclickListener = confirmOnclickListener;
    }

    public interface OnConfirmOnclickListener {

        void onYesClick(int which);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_bottom_check);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        ((TextView) findViewById(R.id.title)).setText(title);
        final LinearLayout optionList = findViewById(R.id.layout_option_list);
        for (int i = 0; i < dataList.size(); i++) {
            TextView tvOption = new TextView(mContext);
            // Each option fills the width and is 48dp tall, converted to pixels for the screen
            // density.
            tvOption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(mContext, 48)));
            tvOption.setGravity(Gravity.CENTER);
            tvOption.setTextSize(15);
            tvOption.setTextColor(Color.parseColor("#8C9095"));
            tvOption.setText(dataList.get(i));
            // A final copy so each listener keeps its own option's index.
            final int index = i;
            tvOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkIndex = index;
                    // The cast and the j == index test rely on layout_option_list holding only the
                    // option views added by this loop, in the same order.
                    for (int j = 0; j < optionList.getChildCount(); j++) {
                        ((TextView) optionList.getChildAt(j)).setTextColor(Color.parseColor(j == index ? "#272625" : "#8C9095"));
                    }
                }
            });
            optionList.addView(tvOption);
        }

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is ignored until an option has been tapped, so the listener never
                // receives -1.
                if (checkIndex < 0) {
                    return;
                }
                // Dismissed before the callback; the index refers to the same position in the list
                // given to setDataList.
                dismiss();
                if (mConfirmOnclickListener != null) {
                    mConfirmOnclickListener.onYesClick(checkIndex);
                }
            }
        });
    }
}
