/*
 * Renders one listening question with four lettered answer buttons, four option text views and a
 * collect button, and posts the picked option to the server. setData must be called before use: it
 * fills in the number, registers the options area with the hosting ExamListenActivity or
 * ExamListenPhoneActivity, marks any saved answer and wires the click handlers. A button tap goes
 * through resetBtnColor, which sends the answer with the stored pzId. Only after the server
 * accepts it does resetBtnColor ask the hosting activity to refresh and move the highlight to the
 * tapped button. The four TextSelectView children are created in initView and handed out through
 * getters.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamListenActivity;
import cn.li4.zhentibanlv.activity.ExamListenPhoneActivity;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewListen extends LinearLayout {
    private Context mContext;
    private JSONObject data;
    /**
     * The paper id passed to setData and sent as pz_id by resetBtnColor; it holds null until
     * setData runs.
     */
    private String mPzId;
    private TextSelectView textSelectView1;
    private TextSelectView textSelectView2;
    private TextSelectView textSelectView3;
    private TextSelectView textSelectView4;
    private int index = 0;

    public SubjectViewListen(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SubjectViewListen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_listen, this, true);


        // The casts assume the inflated layout declares a TextSelectView for each of these ids.
        textSelectView1 = (TextSelectView) findViewById(R.id.tv_option1);
        textSelectView2 = (TextSelectView) findViewById(R.id.tv_option2);
        textSelectView3 = (TextSelectView) findViewById(R.id.tv_option3);
        textSelectView4 = (TextSelectView) findViewById(R.id.tv_option4);

        textSelectView1.setEventListener(new TextSelectView.EventListener() {
            public void onEvent(int type, float x, float y, float px, float py, List<Word> words) {
            }
        });

        textSelectView2.setEventListener(new TextSelectView.EventListener() {
            public void onEvent(int type, float x, float y, float px, float py, List<Word> words) {
            }
        });

        textSelectView3.setEventListener(new TextSelectView.EventListener() {
            public void onEvent(int type, float x, float y, float px, float py, List<Word> words) {
            }
        });

        textSelectView4.setEventListener(new TextSelectView.EventListener() {
            public void onEvent(int type, float x, float y, float px, float py, List<Word> words) {
            }
        });

    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * data is the question object and needs the num, collect, id and daan keys. A missing key
     * stops setup at that point and the exception is only printed, so the buttons after it get no
     * click handler.
     */
    public void setData(JSONObject data, String pzId) {
        this.mPzId = pzId;
        this.data = data;
        final TextView tvOptionName1 = findViewById(R.id.btn_option1);
        final TextView tvOptionName2 = findViewById(R.id.btn_option2);
        final TextView tvOptionName3 = findViewById(R.id.btn_option3);
        final TextView tvOptionName4 = findViewById(R.id.btn_option4);
        final TextView tvSubjectNo = findViewById(R.id.tv_subject_no);
        final ImageView btnCollect = findViewById(R.id.img_collect);

        // Both instanceof checks run, so whichever of the two exam activities hosts this view
        // receives the options layout; any other host gets nothing.
        LinearLayout layout = findViewById(R.id.layout_options);
        if (mContext instanceof ExamListenActivity) {
            ((ExamListenActivity) mContext).addButtonAreaView(layout);
        }

        if (mContext instanceof ExamListenPhoneActivity) {
            ((ExamListenPhoneActivity) mContext).addButtonAreaView(layout);
        }

        try {
            tvSubjectNo.setText("Q" + data.getInt("num"));

            int collect = data.getInt("collect");
            // The plain icon is set first so a reused view does not keep the active icon from an
            // earlier question.
            btnCollect.setImageResource(R.drawable.icon_collect);
            if (collect == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            }

            final int id = data.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    // Unlike the single-choice item view, no types field is sent. The reply's
                    // data.collect decides the icon, and any value other than 2 is stored back as
                    // 1.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", map, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                int collect1 = response.getJSONObject("data").getInt("collect");
                                if (collect1 == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                    data.put("collect", 2);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                    data.put("collect", 1);
                                }
                            } else {
                                ToastUtil.toast(mContext, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            JSONObject daan = data.getJSONObject("daan");
            int zhengque = daan.getInt("zhengque");

            // zimu, the saved answer, may be a 0-based digit or a letter, so "1" and "B" both mark
            // the second button; any other value marks none.
            if (!data.isNull("zimu")) {
                String zimu = data.getString("zimu");
                if (zimu.equals("0") || zimu.equals("A")) {
                    tvOptionName1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (zimu.equals("1") || zimu.equals("B")) {
                    tvOptionName2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (zimu.equals("2") || zimu.equals("C")) {
                    tvOptionName3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                } else if (zimu.equals("3") || zimu.equals("D")) {
                    tvOptionName4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                }
            }

            // Each button passes its 0-based position as a string, which matches the digit form of
            // zimu.
            final int subId = id;

            tvOptionName1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBtnColor(subId, "0", tvOptionName1, tvOptionName2, tvOptionName3, tvOptionName4);
                }
            });

            tvOptionName2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBtnColor(subId, "1", tvOptionName1, tvOptionName2, tvOptionName3, tvOptionName4);
                }
            });

            tvOptionName3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBtnColor(subId, "2", tvOptionName1, tvOptionName2, tvOptionName3, tvOptionName4);
                }
            });

            tvOptionName4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetBtnColor(subId, "3", tvOptionName1, tvOptionName2, tvOptionName3, tvOptionName4);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * no is the 0-based option string "0" to "3". The tv arguments are the four buttons in order,
     * so tv1 belongs to "0".
     */
    private void resetBtnColor(int subId, String no, TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        Map<String, String> map = new HashMap<>();
        map.put("pz_id", mPzId);
        map.put("xtm_id", String.valueOf(subId));
        map.put("option", no);
        CommentAppUtil.autoWrongParams(map, mContext);
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", map, response -> {
            try {
                // Only a reply with success 1 changes anything; otherwise no message is shown and
                // the backgrounds stay as they were.
                if (response.getInt("success") == 1) {
                    // The host is chosen by screen size, not by instanceof. On a pad the context
                    // must be an ExamListenActivity and otherwise an ExamListenPhoneActivity, or
                    // the cast throws, the catch below prints the exception and the buttons are
                    // not recoloured.
                    if (DensityUtil.isPad(mContext)) {
                        ((ExamListenActivity) mContext).refreshData();
                    } else {
                        ((ExamListenPhoneActivity) mContext).refreshData();
                    }

                    // All four buttons go gray first, so exactly one is highlighted afterwards.
                    // Example: tapping the third button after the first turns tv1 back to gray and
                    // highlights tv3.
                    tv1.setBackgroundResource(R.drawable.round_gray_big);
                    tv2.setBackgroundResource(R.drawable.round_gray_big);
                    tv3.setBackgroundResource(R.drawable.round_gray_big);
                    tv4.setBackgroundResource(R.drawable.round_gray_big);

                    if (no.equals("0")) {
                        tv1.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    } else if (no.equals("1")) {
                        tv2.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    } else if (no.equals("2")) {
                        tv3.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    } else if (no.equals("3")) {
                        tv4.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * These getters let the hosting activity reach the four option text views directly.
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
}
