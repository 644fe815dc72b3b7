/*
 * Pad layout of one answered item. setData writes the item number, fills four hidden text lines
 * from the "&"-separated "daanfy" string, and colors the option labels red for the stored answer
 * and green for zhengque. setFyState shows or hides the four lines as a group. The check button
 * sends either the stored data or the index from setIndex to the matching screen, so both should
 * be set before a tap. The four TextSelectView option views receive empty listeners and are
 * exposed through getters.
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
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewWxtkPad extends LinearLayout {

    private Context mContext;
    /**
     * Index handed to ExamPhoneActivity.openSubjectDetailDialog; it is 0 until setIndex sets it.
     */
    private int index = 0;


    public SubjectViewWxtkPad(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SubjectViewWxtkPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Text is not touched here; the lines keep what setData last wrote into them.
     */
    public void setFyState(boolean vis) {
        TextView tv_fy1 = findViewById(R.id.tv_fy1);
        TextView tv_fy2 = findViewById(R.id.tv_fy2);
        TextView tv_fy3 = findViewById(R.id.tv_fy3);
        TextView tv_fy4 = findViewById(R.id.tv_fy4);
        if (vis) {
            tv_fy1.setVisibility(View.VISIBLE);
            tv_fy2.setVisibility(View.VISIBLE);
            tv_fy3.setVisibility(View.VISIBLE);
            tv_fy4.setVisibility(View.VISIBLE);
        } else {
            tv_fy1.setVisibility(View.GONE);
            tv_fy2.setVisibility(View.GONE);
            tv_fy3.setVisibility(View.GONE);
            tv_fy4.setVisibility(View.GONE);
        }
    }

    /**
     * Last item passed to setData, which the pad path of the check button sends on; it is null
     * before setData.
     */
    private JSONObject data;
    public void setData(JSONObject data) {
        this.data = data;
        TextView tv_subject_no = findViewById(R.id.tv_subject_no);
        TextView tv_option_name1 = findViewById(R.id.tv_option_name1);
        TextView tv_option_name2 = findViewById(R.id.tv_option_name2);
        TextView tv_option_name3 = findViewById(R.id.tv_option_name3);
        TextView tv_option_name4 = findViewById(R.id.tv_option_name4);
        TextView tv_fy1 = (TextView) findViewById(R.id.tv_fy1);
        TextView tv_fy2 = (TextView) findViewById(R.id.tv_fy2);
        TextView tv_fy3 = (TextView) findViewById(R.id.tv_fy3);
        TextView tv_fy4 = (TextView) findViewById(R.id.tv_fy4);
        // Each setData hides the lines again, so a caller that wants them shown must call
        // setFyState after it.
        tv_fy1.setVisibility(View.GONE);
        tv_fy2.setVisibility(View.GONE);
        tv_fy3.setVisibility(View.GONE);
        tv_fy4.setVisibility(View.GONE);
        try {
            // Any JSONException stops the remaining steps; for example, a missing "daan" leaves
            // the number and lines filled but the labels uncolored.
            tv_subject_no.setText(data.getInt("num") + ".");
            String fy = data.getString("daanfy");
            String[] fys = fy.split("&");
            // A string with fewer than four parts leaves the old line texts in place, and extra
            // parts are ignored; "x&y&z" changes none of them.
            if (fys.length >= 4) {
                tv_fy1.setText(fys[0]);
                tv_fy2.setText(fys[1]);
                tv_fy3.setText(fys[2]);
                tv_fy4.setText(fys[3]);
            }

            JSONObject daan = data.getJSONObject("daan");
            int zhengque = daan.getInt("zhengque");
            // Both colorings sit inside this check, so an unanswered item shows neither red nor
            // green.
            if (!data.isNull("user_answer")) {
                String user_answerStr = data.getString("user_answer");
                // The 0-based stored answer is shifted to the 1-based scale of zhengque; "0"
                // becomes 1 and marks the first label.
                int user_answer = Integer.valueOf(user_answerStr) + 1;
                //判断是否错误选项
                if (user_answer == 1) {
                    tv_option_name1.setBackgroundResource(R.drawable.round_red);
                } else if (user_answer == 2) {
                    tv_option_name2.setBackgroundResource(R.drawable.round_red);
                } else if (user_answer == 3) {
                    tv_option_name3.setBackgroundResource(R.drawable.round_red);
                } else if (user_answer == 4) {
                    tv_option_name4.setBackgroundResource(R.drawable.round_red);
                }
                //标出正确选项
                if (zhengque == 1) {
                    // Green is set after red, so a right answer leaves only green on its label;
                    // zhengque outside 1 to 4 marks nothing green.
                    tv_option_name1.setBackgroundResource(R.drawable.round_green);
                } else if (zhengque == 2) {
                    tv_option_name2.setBackgroundResource(R.drawable.round_green);
                } else if (zhengque == 3) {
                    tv_option_name3.setBackgroundResource(R.drawable.round_green);
                } else if (zhengque == 4) {
                    tv_option_name4.setBackgroundResource(R.drawable.round_green);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The inflated children are attached to this view, and every findViewById call in this
        // class depends on that.
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_wxtk_pad, this, true);
        //查看解析
        findViewById(R.id.btn_check).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from CommentAppUtil.isVip1 makes the tap do nothing.
                if (!CommentAppUtil.isVip1(mContext)) {
                    return;
                }
                String currentWindowName = CommentAppUtil.currentWindowName(mContext);
                // The phone name is tested first here, and any other name casts mContext to
                // ExamPadActivity and passes the stored data.
                if (currentWindowName.contains("ExamPhoneActivity")) {
                    ((ExamPhoneActivity) mContext).openSubjectDetailDialog(index);
                } else {
                    ((ExamPadActivity) mContext).openTmAnaWxtk(data);
                }
            }
        });
        // tv_option1 to tv_option4 map to textSelectView2 to textSelectView5 in order, and each
        // listener below has an empty body.
        textSelectView2 = (TextSelectView) findViewById(R.id.tv_option1);
        textSelectView3 = (TextSelectView) findViewById(R.id.tv_option2);
        textSelectView4 = (TextSelectView) findViewById(R.id.tv_option3);
        textSelectView5 = (TextSelectView) findViewById(R.id.tv_option4);
        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float startX, float startY, float offsetX, float offsetY, List<Word> selectWordList) {

            }
        });
        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float startX, float startY, float offsetX, float offsetY, List<Word> selectWordList) {

            }
        });
        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float startX, float startY, float offsetX, float offsetY, List<Word> selectWordList) {

            }
        });
        textSelectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float startX, float startY, float offsetX, float offsetY, List<Word> selectWordList) {

            }
        });
    }
    /**
     * Gives the view for tv_option1; getters 3, 4 and 5 give tv_option2 to tv_option4.
     */
    public TextSelectView getTextSelectView2() {
        return textSelectView2;
    }

    public TextSelectView getTextSelectView3() {
        return textSelectView3;
    }

    public TextSelectView getTextSelectView4() {
        return textSelectView4;
    }

    public TextSelectView getTextSelectView5() {
        return textSelectView5;
    }

    /**
     * These are set once in initView, so the getters keep returning the same views.
     */
    private TextSelectView textSelectView2,textSelectView3,textSelectView4,textSelectView5;

}
