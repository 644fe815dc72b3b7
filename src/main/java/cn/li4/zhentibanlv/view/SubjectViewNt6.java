/*
 * Renders a true/false question. setData gives the selectable stem view a no-op listener, fills
 * the stem translation and the two statement texts, and labels the rows "T." and "F.". It then
 * colours the learner's choice red and the correct one green. setFyState toggles the stem
 * translation, and getTvTigan exposes the stem view. For isVip1 users, the check button forwards
 * the index to the pad activity's right and left panels.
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
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewNt6 extends LinearLayout {

    private Context mContext;
    private TextSelectView tvTigan;
    private TextView tv1,tv2;
    private TextView tvTiganFy;
    private TextView tvOption1,tvOption2;
    private int index=0;

    public SubjectViewNt6(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public SubjectViewNt6(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_nt6,this,true);
        tvTigan=findViewById(R.id.tv_tigan);
        tvTiganFy=findViewById(R.id.tv_tigan_fy);
        tv1=findViewById(R.id.tv_option_1);
        tv2=findViewById(R.id.tv_option_2);
        tvOption1=findViewById(R.id.tv_option_name1);
        tvOption2=findViewById(R.id.tv_option_name2);
        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip1(mContext))
                    return;
                if (CommentAppUtil.currentWindowName(mContext).contains("ExamPadActivity")) {
                    ((ExamPadActivity) mContext).examRightView.examRightAnaSubjectView.mTmIndex = index;
                    ((ExamPadActivity) mContext).examLeftView.examLeftContentView.onClickNtSubjectNum(index);
                }
            }
        });
    }

    /**
     * GONE removes the translation line from the layout; passing true restores it.
     */
    public void setFyState(boolean open) {
        int fyState=GONE;
        if (open)
            fyState=VISIBLE;
        tvTiganFy.setVisibility(fyState);
    }

    public void setIndex(int index) {
        this.index=index;
    }

    public void setData(JSONObject TiMu){
        try {
            // Replaces any listener set through getTvTigan before this call, so callers attach
            // theirs afterwards.
            tvTigan.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float x, float y, float rx, float ry, List<Word> offets) {

                }
            });
            tvTiganFy.setText(TiMu.getString("tiganfy"));

            // Only xx[0] and xx[1] are read. Further entries are ignored, and fewer than two throw
            // a JSONException that is rethrown unchecked.
            JSONArray dd=TiMu.getJSONObject("daan").getJSONArray("xx");
            tv1.setText(dd.getJSONObject(0).getString("subject"));
            tv2.setText(dd.getJSONObject(1).getString("subject"));

            // Labels are fixed instead of read from name fields, so row 1 is always "T." and row 2
            // always "F.".
            tvOption1.setText("T.");
            tvOption2.setText("F.");

            int answer=  TiMu.getJSONObject("daan").getInt("zhengque");
            if(!TiMu.isNull("user_answer")) {
                // user_answer "0" marks T red and "1" marks F red. Green for zhengque 1 or 2 comes
                // afterwards and wins when both name the same row.
                int index=Integer.valueOf(TiMu.getString("user_answer"))+1;
                if(index==1) {
                    tvOption1.setBackgroundResource(R.drawable.round_red);
                }else if(index==2) {
                    tvOption2.setBackgroundResource(R.drawable.round_red);
                }
                if(answer==1) {
                    tvOption1.setBackgroundResource(R.drawable.round_green);
                }else if(answer==2) {
                    tvOption2.setBackgroundResource(R.drawable.round_green);
                }
            }
        }catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public TextSelectView getTvTigan() {
        return tvTigan;
    }
}
