/*
 * Renders a question with seven or eight options from a JSON object. setData writes the numbered
 * stem and each option's subject text and letter. It hides the eighth row when fewer than eight
 * options arrive, then colours the learner's letter red and the correct letter green. For users
 * passing isVip1 inside the pad exam activity, the check button passes the index set through
 * setIndex to the left panel.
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
import cn.li4.zhentibanlv.utils.CommentAppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewNt5 extends LinearLayout {

    private Context mContext;
    /**
     * tv8 and tvOption8 are filled only when daan.xx has exactly eight entries.
     */
    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8;
    private TextView tvTigan;
    private TextView tvOption1,tvOption2,tvOption3,tvOption4,tvOption5,tvOption6,tvOption7,tvOption8;
    private int index=0;

    public SubjectViewNt5(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public SubjectViewNt5(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so the lookups below find its children and must
        // follow this call.
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_nt5,this,true);
        tvTigan=findViewById(R.id.tv_tigan);
        tv1=findViewById(R.id.tv_option_1);
        tv2=findViewById(R.id.tv_option_2);
        tv3=findViewById(R.id.tv_option_3);
        tv4=findViewById(R.id.tv_option_4);
        tv5=findViewById(R.id.tv_option_5);
        tv6=findViewById(R.id.tv_option_6);
        tv7=findViewById(R.id.tv_option_7);
        tv8=findViewById(R.id.tv_option_8);

        tvOption1=findViewById(R.id.tv_option_name1);
        tvOption2=findViewById(R.id.tv_option_name2);
        tvOption3=findViewById(R.id.tv_option_name3);
        tvOption4=findViewById(R.id.tv_option_name4);
        tvOption5=findViewById(R.id.tv_option_name5);
        tvOption6=findViewById(R.id.tv_option_name6);
        tvOption7=findViewById(R.id.tv_option_name7);
        tvOption8=findViewById(R.id.tv_option_name8);
        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommentAppUtil.isVip1(mContext))
                    return;
                // Unlike the seven-option translation view, only the left panel is notified here;
                // nothing is written to the right panel's index.
                if (CommentAppUtil.currentWindowName(mContext).contains("ExamPadActivity")) {
                    ((ExamPadActivity) mContext).examLeftView.examLeftContentView.onClickNtSubjectNum(index);
                }
            }
        });
    }

    public void setIndex(int index) {
        this.index=index;
    }

    /**
     * Requires at least seven entries in daan.xx, each with subject and name, plus num, tigan and
     * daan.zhengque. Anything less throws JSONException, which is rethrown unchecked.
     */
    public void setData(JSONObject TiMu){
        try {
            String tigan= TiMu.getString("tigan");
            tvTigan.setText(TiMu.getInt("num")+"."+tigan);

            JSONArray dd=TiMu.getJSONObject("daan").getJSONArray("xx");
            tv1.setText(dd.getJSONObject(0).getString("subject"));
            tv2.setText(dd.getJSONObject(1).getString("subject"));
            tv3.setText(dd.getJSONObject(2).getString("subject"));
            tv4.setText(dd.getJSONObject(3).getString("subject"));
            tv5.setText(dd.getJSONObject(4).getString("subject"));
            tv6.setText(dd.getJSONObject(5).getString("subject"));
            tv7.setText(dd.getJSONObject(6).getString("subject"));
            // Only an array of exactly eight fills the eighth row; a ninth or later entry is never
            // read.
            if (dd.length()==8)
                tv8.setText(dd.getJSONObject(7).getString("subject"));


            tvOption1.setText(dd.getJSONObject(0).getString("name")+".");
            tvOption2.setText(dd.getJSONObject(1).getString("name")+".");
            tvOption3.setText(dd.getJSONObject(2).getString("name")+".");
            tvOption4.setText(dd.getJSONObject(3).getString("name")+".");
            tvOption5.setText(dd.getJSONObject(4).getString("name")+".");
            tvOption6.setText(dd.getJSONObject(5).getString("name")+".");
            tvOption7.setText(dd.getJSONObject(6).getString("name")+".");
            if (dd.length()==8)
                tvOption8.setText(dd.getJSONObject(7).getString("name")+".");
            // With seven entries the whole eighth row is removed from the layout instead of
            // showing empty text.
            if (dd.length()<8){
                findViewById(R.id.layout_8).setVisibility(GONE);
            }

            int answer=  TiMu.getJSONObject("daan").getInt("zhengque");
            if(!TiMu.isNull("user_answer")) {
                // The zero-based string answer becomes one-based; for example "7" becomes 8 and
                // marks the eighth letter red.
                int index=Integer.valueOf(TiMu.getString("user_answer"))+1;
                if(index==1) {
                    tvOption1.setBackgroundResource(R.drawable.round_red);
                }else if(index==2) {
                    tvOption2.setBackgroundResource(R.drawable.round_red);
                }else if(index==3) {
                    tvOption3.setBackgroundResource(R.drawable.round_red);
                }else if(index==4) {
                    tvOption4.setBackgroundResource(R.drawable.round_red);
                }else if(index==5) {
                    tvOption5.setBackgroundResource(R.drawable.round_red);
                }else if(index==6) {
                    tvOption6.setBackgroundResource(R.drawable.round_red);
                }else if(index==7) {
                    tvOption7.setBackgroundResource(R.drawable.round_red);
                }else if(index==8) {
                    tvOption8.setBackgroundResource(R.drawable.round_red);
                }

                // Green is set after red, so when the learner's pick equals zhengque that letter
                // ends green.
                if(answer==1) {
                    tvOption1.setBackgroundResource(R.drawable.round_green);
                }else if(answer==2) {
                    tvOption2.setBackgroundResource(R.drawable.round_green);
                }else if(answer==3) {
                    tvOption3.setBackgroundResource(R.drawable.round_green);
                }else if(answer==4) {
                    tvOption4.setBackgroundResource(R.drawable.round_green);
                }else if(answer==5) {
                    tvOption5.setBackgroundResource(R.drawable.round_green);
                }else if(answer==6) {
                    tvOption6.setBackgroundResource(R.drawable.round_green);
                }else if(answer==7) {
                    tvOption7.setBackgroundResource(R.drawable.round_green);
                }else if(answer==8) {
                    tvOption8.setBackgroundResource(R.drawable.round_green);
                }
            }
        }catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
