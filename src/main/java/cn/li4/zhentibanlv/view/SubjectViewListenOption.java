/*
 * Shows a listening question for review: four option rows with their texts and translations, an
 * analysis panel, a collect button, and red and green marks for the saved and the correct answer.
 * initView inflates the layout, caches the option views and the option name backgrounds, and wires
 * the toggle for the analysis panel. setData then fills everything from one question object,
 * restoring the cached backgrounds first so a reused view starts unmarked. setFyVisible shows or
 * hides all four translation lines together. The getters expose the TextSelectView option texts to
 * the host.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.examview.TextSelectView;
import cn.li4.zhentibanlv.examview.Word;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewListenOption extends LinearLayout {
    private Context mContext;
    private JSONObject data;
    private String mPzId;
    private TextSelectView textSelectView1;
    private TextSelectView textSelectView2;
    private TextSelectView textSelectView3;
    private TextSelectView textSelectView4;
    private TextView tvFy1;
    private TextView tvFy2;
    private TextView tvFy3;
    private TextView tvFy4;
    private int index = 0;
    /**
     * Default backgrounds of the four option name views as inflated. They are taken once in
     * initView because setData later replaces them with red or green resources.
     */
    private final Drawable[] optionNameBgs = new Drawable[4];

    public SubjectViewListenOption(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SubjectViewListenOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Looks the translation views up by id again; they are the same views held in the tvFy fields,
     * and the setting applies to all four at once.
     */
    public void setFyVisible(boolean isVisible) {
        final TextView tvFy1 = findViewById(R.id.tv_fy1);
        final TextView tvFy2 = findViewById(R.id.tv_fy2);
        final TextView tvFy3 = findViewById(R.id.tv_fy3);
        final TextView tvFy4 = findViewById(R.id.tv_fy4);
        if (isVisible) {
            tvFy1.setVisibility(View.VISIBLE);
            tvFy2.setVisibility(View.VISIBLE);
            tvFy3.setVisibility(View.VISIBLE);
            tvFy4.setVisibility(View.VISIBLE);
        } else {
            tvFy1.setVisibility(View.GONE);
            tvFy2.setVisibility(View.GONE);
            tvFy3.setVisibility(View.GONE);
            tvFy4.setVisibility(View.GONE);
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_listen_option, this, true);

        textSelectView1 = (TextSelectView) findViewById(R.id.tv_option1);
        textSelectView2 = (TextSelectView) findViewById(R.id.tv_option2);
        textSelectView3 = (TextSelectView) findViewById(R.id.tv_option3);
        textSelectView4 = (TextSelectView) findViewById(R.id.tv_option4);

        tvFy1 = (TextView) findViewById(R.id.tv_fy1);
        tvFy2 = (TextView) findViewById(R.id.tv_fy2);
        tvFy3 = (TextView) findViewById(R.id.tv_fy3);
        tvFy4 = (TextView) findViewById(R.id.tv_fy4);

        int[] nameIds = {R.id.tv_option_name1, R.id.tv_option_name2, R.id.tv_option_name3, R.id.tv_option_name4};
        for (int i = 0; i < 4; i++) {
            // Each entry keeps the Drawable object itself, so setData puts back that same
            // instance.
            optionNameBgs[i] = findViewById(nameIds[i]).getBackground();
        }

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


        // Tapping the analysis button switches layout_ana between VISIBLE and GONE. Any state
        // other than VISIBLE, including INVISIBLE, becomes VISIBLE.
        findViewById(R.id.btn_check_ana).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = findViewById(R.id.layout_ana);
                if (layout.getVisibility() == View.VISIBLE) {
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * data must hold num, daan.xx.conts with at least four entries, jiexi, collect and id. The
     * first missing key ends setup there and the exception is only printed, so later parts keep
     * whatever they showed before.
     */
    public void setData(JSONObject data, String pzId) {
        this.mPzId = pzId;
        this.data = data;
        final TextView tvOptionName1 = findViewById(R.id.tv_option_name1);
        final TextView tvOptionName2 = findViewById(R.id.tv_option_name2);
        final TextView tvOptionName3 = findViewById(R.id.tv_option_name3);
        final TextView tvOptionName4 = findViewById(R.id.tv_option_name4);
        final TextView tvAna = findViewById(R.id.tv_ana);
        final TextView tvSubjectNo = findViewById(R.id.tv_subject_no);
        final ImageView btnCollect = findViewById(R.id.img_collect);
        // Restoring the saved backgrounds clears red and green marks left by an earlier setData
        // call on this view.
        tvOptionName1.setBackground(optionNameBgs[0]);
        tvOptionName2.setBackground(optionNameBgs[1]);
        tvOptionName3.setBackground(optionNameBgs[2]);
        tvOptionName4.setBackground(optionNameBgs[3]);

        try {
            tvSubjectNo.setText("Q" + data.getInt("num"));

            JSONObject daan = data.getJSONObject("daan");
            JSONObject xx = daan.getJSONObject("xx");

            // The daanzcont text of each conts entry fills the translation line of the option at
            // the same position, with index 0 going to the first option.
            JSONArray jsonArray = xx.getJSONArray("conts");
            JSONObject childData1 = jsonArray.getJSONObject(0);
            String dataName1 = childData1.getString("daanzcont");
            tvFy1.setText(dataName1);
            JSONObject childData2 = jsonArray.getJSONObject(1);
            String dataName2 = childData2.getString("daanzcont");
            tvFy2.setText(dataName2);
            JSONObject childData3 = jsonArray.getJSONObject(2);
            String dataName3 = childData3.getString("daanzcont");
            tvFy3.setText(dataName3);
            JSONObject childData4 = jsonArray.getJSONObject(3);
            String dataName4 = childData4.getString("daanzcont");
            tvFy4.setText(dataName4);

            // jiexi is parsed as HTML, so its tags format the analysis text instead of appearing
            // literally.
            tvAna.setText(Html.fromHtml(data.getString("jiexi")));

            int collect = data.getInt("collect");
            // The plain icon is set first so an earlier collected state does not carry over.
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
                    // A reply data.collect of 2 shows the active icon and stores 2; any other
                    // value shows the plain icon and stores 1.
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

            int zhengque = daan.getInt("zhengque");
            // Only the letters A to D mark the saved answer red; unlike the answering view, digit
            // forms are ignored here.
            if (!data.isNull("zimu")) {
                String zimu = data.getString("zimu");
                if (zimu.equals("A")) {
                    tvOptionName1.setBackgroundResource(R.drawable.round_red);
                } else if (zimu.equals("B")) {
                    tvOptionName2.setBackgroundResource(R.drawable.round_red);
                } else if (zimu.equals("C")) {
                    tvOptionName3.setBackgroundResource(R.drawable.round_red);
                } else if (zimu.equals("D")) {
                    tvOptionName4.setBackgroundResource(R.drawable.round_red);
                }
            }

            // zhengque is 1-based, so 1 is the first option. Green is applied after red, so a
            // correct saved answer ends green. Example: zimu "B" with zhengque 2 gives a green
            // second option, while zimu "B" with zhengque 3 leaves B red and C green.
            if (zhengque == 1) {
                tvOptionName1.setBackgroundResource(R.drawable.round_green);
            } else if (zhengque == 2) {
                tvOptionName2.setBackgroundResource(R.drawable.round_green);
            } else if (zhengque == 3) {
                tvOptionName3.setBackgroundResource(R.drawable.round_green);
            } else if (zhengque == 4) {
                tvOptionName4.setBackgroundResource(R.drawable.round_green);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * These getters hand the hosting activity the four option text views built in initView.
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
