/*
 * Shows one four-option question from a JSONObject. The constructor inflates subject_view and
 * saves each option label's starting background. setData restores those backgrounds, hides the
 * translation views, fills their texts, and marks the user's answer red and the correct one green.
 * setFyState shows or hides the same translation views. The check button passes index or data to
 * the hosting activity, so setIndex and setData should be called before it is tapped.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class SubjectView extends LinearLayout {

    private Context mContext;
    private TextSelectView textSelectView1, textSelectView2, textSelectView3, textSelectView4, textSelectView5;

    /**
     * Position handed to ExamPhoneActivity.openSubjectDetailDialog when the check button is
     * tapped; stays 0 until setIndex is called.
     */
    private int index = 0;
    private JSONObject data;
    /**
     * Starting backgrounds of the four option labels, filled in initView. setData puts them back
     * first so that red or green marks from earlier data do not carry over.
     */
    private Drawable[] optionBackgrounds;

    public SubjectView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * GONE removes the views from layout, so hiding them also collapses the space they took.
     */
    public void setFyState(boolean isShow) {
        TextView tv1 = findViewById(R.id.tv_tigan_fy);
        TextView tv_fy1 = findViewById(R.id.tv_fy1);
        TextView tv_fy2 = findViewById(R.id.tv_fy2);
        TextView tv_fy3 = findViewById(R.id.tv_fy3);
        TextView tv_fy4 = findViewById(R.id.tv_fy4);

        if (isShow) {
            tv1.setVisibility(View.VISIBLE);
            tv_fy1.setVisibility(View.VISIBLE);
            tv_fy2.setVisibility(View.VISIBLE);
            tv_fy3.setVisibility(View.VISIBLE);
            tv_fy4.setVisibility(View.VISIBLE);
        } else {
            tv1.setVisibility(View.GONE);
            tv_fy1.setVisibility(View.GONE);
            tv_fy2.setVisibility(View.GONE);
            tv_fy3.setVisibility(View.GONE);
            tv_fy4.setVisibility(View.GONE);
        }
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setData(JSONObject data) {
        this.data = data;

        TextView tv_option_name1 = findViewById(R.id.tv_option_name1);
        TextView tv_option_name2 = findViewById(R.id.tv_option_name2);
        TextView tv_option_name3 = findViewById(R.id.tv_option_name3);
        TextView tv_option_name4 = findViewById(R.id.tv_option_name4);
        tv_option_name1.setBackground(optionBackgrounds[0]);
        tv_option_name2.setBackground(optionBackgrounds[1]);
        tv_option_name3.setBackground(optionBackgrounds[2]);
        tv_option_name4.setBackground(optionBackgrounds[3]);

        TextView tv1 = findViewById(R.id.tv_tigan_fy);
        TextView tv_fy1 = findViewById(R.id.tv_fy1);
        TextView tv_fy2 = findViewById(R.id.tv_fy2);
        TextView tv_fy3 = findViewById(R.id.tv_fy3);
        TextView tv_fy4 = findViewById(R.id.tv_fy4);

        // Every setData call starts with the translations hidden, so setFyState(true) is needed
        // afterwards to show them.
        tv1.setVisibility(View.GONE);
        tv_fy1.setVisibility(View.GONE);
        tv_fy2.setVisibility(View.GONE);
        tv_fy3.setVisibility(View.GONE);
        tv_fy4.setVisibility(View.GONE);

        try {
            tv1.setText(data.getString("tiganfy"));

            // daanfy holds the four option translations joined by "&", e.g. "a&b&c&d" gives four
            // parts. With fewer than four parts none of the four texts change; parts past the
            // fourth are ignored.
            String fy = data.getString("daanfy");
            String[] fyArray = fy.split("&");
            if (fyArray.length >= 4) {
                tv_fy1.setText(fyArray[0]);
                tv_fy2.setText(fyArray[1]);
                tv_fy3.setText(fyArray[2]);
                tv_fy4.setText(fyArray[3]);
            }
            // A missing key throws JSONException, which skips the remaining steps. Texts already
            // set earlier in the try block stay.
            JSONObject daan = data.getJSONObject("daan");

            int zhengque = daan.getInt("zhengque");
            // Marking happens only when user_answer exists and is not JSON null. An unanswered
            // question keeps its default backgrounds, and the correct option is not shown either.
            if (!data.isNull("user_answer")) {
                // user_answer is a zero-based index in string form. Adding 1 matches the one-based
                // numbering of zhengque, so "2" becomes 3 and marks the third option.
                int choose = Integer.valueOf(data.getString("user_answer")).intValue() + 1;

                if (choose == 1) {
                    tv_option_name1.setBackgroundResource(R.drawable.round_red);
                } else if (choose == 2) {
                    tv_option_name2.setBackgroundResource(R.drawable.round_red);
                } else if (choose == 3) {
                    tv_option_name3.setBackgroundResource(R.drawable.round_red);
                } else if (choose == 4) {
                    tv_option_name4.setBackgroundResource(R.drawable.round_red);
                }

                // Green is applied after red, so when the user's choice equals zhengque that label
                // ends up green. Values outside 1..4 mark nothing.
                if (zhengque == 1) {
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
        LayoutInflater.from(mContext).inflate(R.layout.subject_view, this, true);
        // Captured right after inflation, before any setData call has changed the backgrounds.
        optionBackgrounds = new Drawable[] {
                findViewById(R.id.tv_option_name1).getBackground(),
                findViewById(R.id.tv_option_name2).getBackground(),
                findViewById(R.id.tv_option_name3).getBackground(),
                findViewById(R.id.tv_option_name4).getBackground()
        };
        View btnCheck = findViewById(R.id.btn_check);
        btnCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless CommentAppUtil.isVip1 returns true.
                if (!CommentAppUtil.isVip1(mContext)) return;

                // The hosting context is cast by window name. ExamPhoneActivity opens a dialog by
                // index; any other window is treated as ExamPadActivity and receives the whole
                // data object.
                if (CommentAppUtil.currentWindowName(mContext).contains("ExamPhoneActivity")) {
                    ((ExamPhoneActivity) mContext).openSubjectDetailDialog(index);
                } else {
                    ((ExamPadActivity) mContext).openTmAna(data);
                }
            }
        });

        textSelectView1 = (TextSelectView) findViewById(R.id.tv_tigan);
        textSelectView2 = (TextSelectView) findViewById(R.id.tv_option1);
        textSelectView3 = (TextSelectView) findViewById(R.id.tv_option2);
        textSelectView4 = (TextSelectView) findViewById(R.id.tv_option3);
        textSelectView5 = (TextSelectView) findViewById(R.id.tv_option4);

        textSelectView1.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float x, float y, float w, float h, List<Word> words) {

            }
        });

        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float x, float y, float w, float h, List<Word> words) {

            }
        });

        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float x, float y, float w, float h, List<Word> words) {

            }
        });

        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float x, float y, float w, float h, List<Word> words) {

            }
        });

        textSelectView5.setEventListener(new TextSelectView.EventListener() {
            @Override
            public void onEvent(int event, float x, float y, float w, float h, List<Word> words) {

            }
        });
    }

    /**
     * The numbering is shifted: view 1 is the stem tv_tigan, and views 2 to 5 are tv_option1 to
     * tv_option4.
     */
    public TextSelectView getTextSelectView1() {
        return textSelectView1;
    }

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

}
