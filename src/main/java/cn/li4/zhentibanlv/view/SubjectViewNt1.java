/*
 * Renders a question with seven options from a JSON object. setData writes the numbered stem, each
 * option's letter and its translation line, then colours the letter backgrounds: red for the
 * learner's pick and green for the correct one. setFyState shows or hides all seven translation
 * lines together. setData gives the seven selectable option views no-op listeners, and getters
 * hand those views out. For users passing the isVip1 check inside the pad exam activity, the check
 * button pushes this question's index to that activity's right and left panels.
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
import cn.li4.zhentibanlv.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewNt1 extends LinearLayout {

    private Context mContext;
    private TextSelectView tv1,tv2,tv3,tv4,tv5,tv6,tv7;
    private TextView tvTigan;
    private TextView tvOption1,tvOption2,tvOption3,tvOption4,tvOption5,tvOption6,tvOption7;
    private TextView tvFy1,tvFy2,tvFy3,tvFy4,tvFy5,tvFy6,tvFy7;
    /**
     * Position of this question as given by setIndex; the check button forwards it, and it stays 0
     * until set.
     */
    private int index=0;

    public SubjectViewNt1(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public SubjectViewNt1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true makes this LinearLayout the parent of the layout's
        // views, so every findViewById below searches those children and must run after this line.
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_nt1,this,true);
        tvTigan=findViewById(R.id.tv_tigan);
        tv1=findViewById(R.id.tv_option_1);
        tv2=findViewById(R.id.tv_option_2);
        tv3=findViewById(R.id.tv_option_3);
        tv4=findViewById(R.id.tv_option_4);
        tv5=findViewById(R.id.tv_option_5);
        tv6=findViewById(R.id.tv_option_6);
        tv7=findViewById(R.id.tv_option_7);

        tvFy1=findViewById(R.id.tv_fy_1);
        tvFy2=findViewById(R.id.tv_fy_2);
        tvFy3=findViewById(R.id.tv_fy_3);
        tvFy4=findViewById(R.id.tv_fy_4);
        tvFy5=findViewById(R.id.tv_fy_5);
        tvFy6=findViewById(R.id.tv_fy_6);
        tvFy7=findViewById(R.id.tv_fy_7);

        tvOption1=findViewById(R.id.tv_option_name1);
        tvOption2=findViewById(R.id.tv_option_name2);
        tvOption3=findViewById(R.id.tv_option_name3);
        tvOption4=findViewById(R.id.tv_option_name4);
        tvOption5=findViewById(R.id.tv_option_name5);
        tvOption6=findViewById(R.id.tv_option_name6);
        tvOption7=findViewById(R.id.tv_option_name7);
        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isVip1 returns false the click does nothing; the check is repeated on each
                // click rather than once at construction.
                if (!CommentAppUtil.isVip1(mContext))
                    return;
                LogUtil.log(CommentAppUtil.currentWindowName(mContext));
                // The cast below is guarded only by this window-name check, so any other hosting
                // activity gets nothing beyond the log line. The right panel's mTmIndex is written
                // before the left panel's onClickNtSubjectNum runs.
                if (CommentAppUtil.currentWindowName(mContext).contains("ExamPadActivity")) {
                    ((ExamPadActivity) mContext).examRightView.examRightAnaSubjectView.mTmIndex = index;
                    ((ExamPadActivity) mContext).examLeftView.examLeftContentView.onClickNtSubjectNum(index);
                }
            }
        });
    }

    public void setIndex(int index) {
        this.index=index;
    }

    public void setFyState(boolean show){
        // GONE rather than INVISIBLE, so hidden translation lines take no space in the layout.
        int visible=View.GONE;
        if(show) {
            visible=View.VISIBLE;
        }
        tvFy1.setVisibility(visible);
        tvFy2.setVisibility(visible);
        tvFy3.setVisibility(visible);
        tvFy4.setVisibility(visible);
        tvFy5.setVisibility(visible);
        tvFy6.setVisibility(visible);
        tvFy7.setVisibility(visible);
    }

    /**
     * Needs num, tigan and daan, with daan.xx holding at least seven objects that each have fanyi
     * and name, plus daan.zhengque. A missing key or a shorter array throws JSONException, which
     * is rethrown unchecked. Text already set before the failing read stays on screen.
     */
    public void setData(JSONObject TiMu){
        try {
            String tigan= TiMu.getString("tigan");
            // For example, num 12 is shown as "12." directly followed by the stem, with no space.
            tvTigan.setText(TiMu.getInt("num")+"."+tigan);
            JSONArray dd=TiMu.getJSONObject("daan").getJSONArray("xx");
            // Each call replaces the option views' listeners with ones that ignore selection events.
            tv1.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float x, float y, float rx, float ry, List<Word> offets) {

                }
            });
            tv2.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float x, float y, float rx, float ry, List<Word> offets) {

                }
            });
            tv3.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float x, float y, float rx, float ry, List<Word> offets) {

                }
            });
            tv4.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float x, float y, float rx, float ry, List<Word> offets) {

                }
            });
            tv5.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float x, float y, float rx, float ry, List<Word> offets) {

                }
            });
            tv6.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float x, float y, float rx, float ry, List<Word> offets) {

                }
            });
            tv7.setEventListener(new TextSelectView.EventListener() {
                @Override
                public void onEvent(int action, float x, float y, float rx, float ry, List<Word> offets) {

                }
            });

            // Array position decides the row: xx[0] fills row 1 and xx[6] fills row 7; entries
            // after the seventh are never read.
            tvFy1.setText(dd.getJSONObject(0).getString("fanyi"));
            tvFy2.setText(dd.getJSONObject(1).getString("fanyi"));
            tvFy3.setText(dd.getJSONObject(2).getString("fanyi"));
            tvFy4.setText(dd.getJSONObject(3).getString("fanyi"));
            tvFy5.setText(dd.getJSONObject(4).getString("fanyi"));
            tvFy6.setText(dd.getJSONObject(5).getString("fanyi"));
            tvFy7.setText(dd.getJSONObject(6).getString("fanyi"));

            // Each letter gets a trailing dot, so a name of "A" shows as "A.".
            tvOption1.setText(dd.getJSONObject(0).getString("name")+".");
            tvOption2.setText(dd.getJSONObject(1).getString("name")+".");
            tvOption3.setText(dd.getJSONObject(2).getString("name")+".");
            tvOption4.setText(dd.getJSONObject(3).getString("name")+".");
            tvOption5.setText(dd.getJSONObject(4).getString("name")+".");
            tvOption6.setText(dd.getJSONObject(5).getString("name")+".");
            tvOption7.setText(dd.getJSONObject(6).getString("name")+".");

            // zhengque is compared against 1 to 7 as it stands, so it is one-based, while
            // user_answer is shifted by one before its comparison.
            int answer=  TiMu.getJSONObject("daan").getInt("zhengque");
            // With no user_answer key, or an explicit JSON null, neither red nor green is applied,
            // so an unanswered question shows no marking at all.
            if(!TiMu.isNull("user_answer")) {
                // user_answer arrives as a string holding a zero-based position: "2" becomes 3 and
                // marks the third letter. Results outside 1 to 7 mark nothing red.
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
                }

                // Green is applied after red, so a correct pick ends up green. For example,
                // user_answer "0" with zhengque 1 leaves option 1 green. A wrong pick leaves one
                // red letter and one green letter.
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
                }

            }
        }catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * These getters hand out the selectable option views. A listener attached through them before
     * setData is replaced by setData's no-op listener, so callers attach theirs after setData.
     */
    public TextSelectView getTextSelectView1() {
        return tv1;
    }

    public TextSelectView getTextSelectView2() {
        return tv2;
    }

    public TextSelectView getTextSelectView3() {
        return tv3;
    }

    public TextSelectView getTextSelectView4() {
        return tv4;
    }

    public TextSelectView getTextSelectView5() {
        return tv5;
    }

    public TextSelectView getTextSelectView6() {
        return tv6;
    }

    public TextSelectView getTextSelectView7() {
        return tv7;
    }
}
