/*
 * Shows one combined translation text with a check button. For isVip1 users, the button opens the
 * single-translation analysis on the pad exam activity, and otherwise the detail dialog at index 0
 * on the phone activity.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;

public class SubjectViewTranslateSingle extends LinearLayout {

    private Context mContext;

    public SubjectViewTranslateSingle(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public SubjectViewTranslateSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    public void setData(String fyHebing){
        TextView tvFy=findViewById(R.id.tv_fy);
        // Null or empty input leaves whatever tv_fy already shows, whether layout text or an
        // earlier value.
        if (!TextUtils.isEmpty(fyHebing))
            tvFy.setText(fyHebing);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_translate_single,this,true);
        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip1(mContext))
                    return;
                // The phone branch always opens index 0, since this view keeps no index of its
                // own.
                if (CommentAppUtil.currentWindowName(mContext).contains("ExamPadActivity")) {
                    ((ExamPadActivity) mContext).openTmAnaTranslateSingle();
                }else {
                    ((ExamPhoneActivity) mContext).openSubjectDetailDialog(0);
                }

            }
        });
    }
}
