/*
 * Shows a translation question's numbered stem and the learner's written translation, falling back
 * to a fixed placeholder when none was given. setData stores the question object, and the check
 * button hands it to the pad activity. On any other activity the button opens a detail dialog at
 * the index set through setIndex.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewTranslate extends LinearLayout {

    private Context mContext;
    private int index=0;
    /**
     * Null until setData runs, so a click before that passes null to the pad activity.
     */
    private JSONObject data;

    public SubjectViewTranslate(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public SubjectViewTranslate(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    public void setIndex(int index) {
        this.index=index;
    }

    public void setData(JSONObject TiMu){
        data=TiMu;
        TextView tvTiGan=findViewById(R.id.tv_tigan);
        TextView tvFy=findViewById(R.id.tv_fy);
        try {
            tvTiGan.setText(TiMu.getInt("num")+". "+TiMu.getString("tigan"));
            // A missing key, a JSON null and an empty string all show the same placeholder.
            if(!TiMu.isNull("user_answer")) {
                String fy=TiMu.getString("user_answer");
                if (fy.equals(""))
                    fy="未填写";
                tvFy.setText(fy);
            }else {
                tvFy.setText("未填写");
            }
        } catch (JSONException e) {
            // Parse failures are only logged; the view stays usable with whatever text was set
            // before the failure.
            e.printStackTrace();
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_translate,this,true);
        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip1(mContext))
                    return;
                // Any activity whose window name lacks the pad name is treated as the phone
                // activity and cast to it.
                if (CommentAppUtil.currentWindowName(mContext).contains("ExamPadActivity")) {
                    ((ExamPadActivity) mContext).openTmAnaTranslate(data);
                }else {
                    ((ExamPhoneActivity) mContext).openSubjectDetailDialog(index);
                }
            }
        });
    }

}
