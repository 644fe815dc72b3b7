/*
 * Renders a fifteen-option question from a JSON question object. `setData` fills a numbered title
 * and fifteen translation lines, and once the user has answered it adds red and green markers on
 * the option labels. All views are looked up once in `initView` after inflating the layout.
 * `setData`, `setFyState` and the click handler then work on those cached fields, so the
 * constructors must run `initView` before anything else. The check button hands the stored JSON
 * and the index from `setIndex` to `ExamPadActivity` for analysis, gated by a VIP check. Getters
 * expose the fifteen selectable text views to callers.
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
import cn.li4.zhentibanlv.utils.CommentAppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectView461 extends LinearLayout {

    private Context mContext;
    /**
     * Selectable text views for options 1 to 15; field N is `tv_option_N`, and the matching
     * `tvFyN` and `tvOptionN` belong to the same option.
     */
    private TextSelectView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv15;
    /**
     * Translation lines, filled from the `fanyi` field of `daan.xx` entries 0 to 14 and shown or
     * hidden together by `setFyState`.
     */
    private TextView tvFy1, tvFy2, tvFy3, tvFy4, tvFy5, tvFy6, tvFy7, tvFy8, tvFy9, tvFy10, tvFy11, tvFy12, tvFy13, tvFy14, tvFy15;
    /**
     * Option label views whose background carries the answer markers; numbering is 1-based, so
     * `tvOption1` corresponds to `xx` entry 0.
     */
    private TextView tvOption1, tvOption2, tvOption3, tvOption4, tvOption5, tvOption6, tvOption7, tvOption8, tvOption9, tvOption10, tvOption11, tvOption12, tvOption13, tvOption14, tvOption15;
    private TextView tvTigan;
    /**
     * Question object last passed to `setData`; it is null until then and is handed as-is to the
     * analysis screen on click.
     */
    private JSONObject data;
    /**
     * Position of this question, set through `setIndex` and copied into the analysis view's
     * `mTmIndex` on click; 0 until set.
     */
    private int index = 0;

    public SubjectView461(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SubjectView461(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with `attachToRoot` true makes the layout's views children of this
        // `LinearLayout`, which is what lets the `findViewById` calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.subject_view_461, this, true);
        tvTigan = findViewById(R.id.tv_tigan);
        tv1 = findViewById(R.id.tv_option_1);
        tv2 = findViewById(R.id.tv_option_2);
        tv3 = findViewById(R.id.tv_option_3);
        tv4 = findViewById(R.id.tv_option_4);
        tv5 = findViewById(R.id.tv_option_5);
        tv6 = findViewById(R.id.tv_option_6);
        tv7 = findViewById(R.id.tv_option_7);
        tv8 = findViewById(R.id.tv_option_8);
        tv9 = findViewById(R.id.tv_option_9);
        tv10= findViewById(R.id.tv_option_10);
        tv11= findViewById(R.id.tv_option_11);
        tv12= findViewById(R.id.tv_option_12);
        tv13= findViewById(R.id.tv_option_13);
        tv14= findViewById(R.id.tv_option_14);
        tv15= findViewById(R.id.tv_option_15);

        tvFy1 = findViewById(R.id.tv_fy_1);
        tvFy2 = findViewById(R.id.tv_fy_2);
        tvFy3 = findViewById(R.id.tv_fy_3);
        tvFy4 = findViewById(R.id.tv_fy_4);
        tvFy5 = findViewById(R.id.tv_fy_5);
        tvFy6 = findViewById(R.id.tv_fy_6);
        tvFy7 = findViewById(R.id.tv_fy_7);
        tvFy8 = findViewById(R.id.tv_fy_8);
        tvFy9 = findViewById(R.id.tv_fy_9);
        tvFy10 = findViewById(R.id.tv_fy_10);
        tvFy11 = findViewById(R.id.tv_fy_11);
        tvFy12 = findViewById(R.id.tv_fy_12);
        tvFy13 = findViewById(R.id.tv_fy_13);
        tvFy14 = findViewById(R.id.tv_fy_14);
        tvFy15 = findViewById(R.id.tv_fy_15);

        tvOption1 = findViewById(R.id.tv_option_name1);
        tvOption2 = findViewById(R.id.tv_option_name2);
        tvOption3 = findViewById(R.id.tv_option_name3);
        tvOption4 = findViewById(R.id.tv_option_name4);
        tvOption5 = findViewById(R.id.tv_option_name5);
        tvOption6 = findViewById(R.id.tv_option_name6);
        tvOption7 = findViewById(R.id.tv_option_name7);
        tvOption8 = findViewById(R.id.tv_option_name8);
        tvOption9 = findViewById(R.id.tv_option_name9);
        tvOption10= findViewById(R.id.tv_option_name10);
        tvOption11= findViewById(R.id.tv_option_name11);
        tvOption12= findViewById(R.id.tv_option_name12);
        tvOption13= findViewById(R.id.tv_option_name13);
        tvOption14= findViewById(R.id.tv_option_name14);
        tvOption15= findViewById(R.id.tv_option_name15);

        findViewById(R.id.btn_check).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-VIP users get no response at all from the button.
                if (!CommentAppUtil.isVip1(mContext)) {
                    return;
                }
                String current = CommentAppUtil.currentWindowName(mContext);
                // Only the pad activity is handled, and in any other window the click does
                // nothing. The index is written to `mTmIndex` before `openTmAna461` runs, so it is
                // already in place when the analysis opens.
                if (current.contains("ExamPadActivity")) {
                    ((ExamPadActivity)mContext).examRightView.examRightAnaSubjectView.mTmIndex = index;
                    ((ExamPadActivity)mContext).openTmAna461(data);
                }
            }
        });

    }

    public void setIndex(int i) {
        index = i;
    }

    /**
     * Applies one visibility to all fifteen translation lines; GONE rather than INVISIBLE, so
     * hidden lines take no space.
     */
    public void setFyState(boolean showFy) {
        tvFy1.setVisibility(showFy ? VISIBLE : GONE);
        tvFy2.setVisibility(showFy ? VISIBLE : GONE);
        tvFy3.setVisibility(showFy ? VISIBLE : GONE);
        tvFy4.setVisibility(showFy ? VISIBLE : GONE);
        tvFy5.setVisibility(showFy ? VISIBLE : GONE);
        tvFy6.setVisibility(showFy ? VISIBLE : GONE);
        tvFy7.setVisibility(showFy ? VISIBLE : GONE);
        tvFy8.setVisibility(showFy ? VISIBLE : GONE);
        tvFy9.setVisibility(showFy ? VISIBLE : GONE);
        tvFy10.setVisibility(showFy ? VISIBLE : GONE);
        tvFy11.setVisibility(showFy ? VISIBLE : GONE);
        tvFy12.setVisibility(showFy ? VISIBLE : GONE);
        tvFy13.setVisibility(showFy ? VISIBLE : GONE);
        tvFy14.setVisibility(showFy ? VISIBLE : GONE);
        tvFy15.setVisibility(showFy ? VISIBLE : GONE);
    }

    /**
     * Expects `num` (int), `daan.xx` (at least 15 objects, each with `fanyi`), `daan.zhengque`
     * (1-based correct option) and an optional `user_answer` (a 0-based index as a numeric
     * string). A missing key, or an `xx` with fewer than 15 entries, throws `JSONException`. That
     * exception is rethrown unchecked after the earlier views have already been updated.
     */
    public void setData(JSONObject tm) {
        data = tm;
        try {
            int num = tm.getInt("num"); // 备选项
            // Example: num 46 gives the title "46.备选项".
            tvTigan.setText(num + ".备选项");
            JSONArray xx = tm.getJSONObject("daan").getJSONArray("xx");
            // Each `setData` call installs a fresh no-op listener on every one of the fifteen
            // selectable views.
            tv1.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv2.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv3.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv4.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv5.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv6.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv7.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv8.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv9.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv10.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv11.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv12.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv13.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv14.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            tv15.setEventListener((type, startX, startY, endX, endY, words) -> {

            });

            // Entry i of `xx` feeds translation line i+1; `getJSONObject` throws if `xx` has fewer
            // than 15 entries.
            tvFy1.setText(xx.getJSONObject(0).getString("fanyi"));
            tvFy2.setText(xx.getJSONObject(1).getString("fanyi"));
            tvFy3.setText(xx.getJSONObject(2).getString("fanyi"));
            tvFy4.setText(xx.getJSONObject(3).getString("fanyi"));
            tvFy5.setText(xx.getJSONObject(4).getString("fanyi"));
            tvFy6.setText(xx.getJSONObject(5).getString("fanyi"));
            tvFy7.setText(xx.getJSONObject(6).getString("fanyi"));
            tvFy8.setText(xx.getJSONObject(7).getString("fanyi"));
            tvFy9.setText(xx.getJSONObject(8).getString("fanyi"));
            tvFy10.setText(xx.getJSONObject(9).getString("fanyi"));
            tvFy11.setText(xx.getJSONObject(10).getString("fanyi"));
            tvFy12.setText(xx.getJSONObject(11).getString("fanyi"));
            tvFy13.setText(xx.getJSONObject(12).getString("fanyi"));
            tvFy14.setText(xx.getJSONObject(13).getString("fanyi"));
            tvFy15.setText(xx.getJSONObject(14).getString("fanyi"));

            // `zhengque` is read even when there is no user answer, so a missing value fails the
            // whole bind.
            int cp = tm.getJSONObject("daan").getInt("zhengque");
            // Markers appear only once an answer exists; with `user_answer` null or absent, no
            // option is colored, not even the correct one.
            if (!tm.isNull("user_answer")) {
                // `user_answer` is 0-based, so "2" becomes choice 3 and marks `tvOption3`. Values
                // that map outside 1 to 15 mark nothing. A non-numeric string throws
                // `NumberFormatException`, which the `JSONException` handler below does not catch.
                int myChioce = Integer.valueOf(tm.getString("user_answer")) + 1;

                if (myChioce == 1) {
                    tvOption1.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 2) {
                    tvOption2.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 3) {
                    tvOption3.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 4) {
                    tvOption4.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 5) {
                    tvOption5.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 6) {
                    tvOption6.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 7) {
                    tvOption7.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 8) {
                    tvOption8.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 9) {
                    tvOption9.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 10) {
                    tvOption10.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 11) {
                    tvOption11.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 12) {
                    tvOption12.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 13) {
                    tvOption13.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 14) {
                    tvOption14.setBackgroundResource(R.drawable.round_red);
                } else if (myChioce == 15) {
                    tvOption15.setBackgroundResource(R.drawable.round_red);
                }

                // Green is set after red, so when the user picked the correct option the label
                // ends green. For example, `user_answer` "2" and `zhengque` 3 both point at
                // `tvOption3`, which goes red and then green. A `cp` outside 1 to 15 marks
                // nothing.
                if (cp == 1) {
                    tvOption1.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 2) {
                    tvOption2.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 3) {
                    tvOption3.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 4) {
                    tvOption4.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 5) {
                    tvOption5.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 6) {
                    tvOption6.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 7) {
                    tvOption7.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 8) {
                    tvOption8.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 9) {
                    tvOption9.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 10) {
                    tvOption10.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 11) {
                    tvOption11.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 12) {
                    tvOption12.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 13) {
                    tvOption13.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 14) {
                    tvOption14.setBackgroundResource(R.drawable.round_green);
                } else if (cp == 15) {
                    tvOption15.setBackgroundResource(R.drawable.round_green);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The fifteen getters return the cached selectable views; `setData` sets its no-op listeners
     * on these same instances each time it runs.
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

    public TextSelectView getTextSelectView8() {
        return tv8;
    }

    public TextSelectView getTextSelectView9() {
        return tv9;
    }

    public TextSelectView getTextSelectView10() {
        return tv10;
    }

    public TextSelectView getTextSelectView11() {
        return tv11;
    }

    public TextSelectView getTextSelectView12() {
        return tv12;
    }

    public TextSelectView getTextSelectView13() {
        return tv13;
    }

    public TextSelectView getTextSelectView14() {
        return tv14;
    }

    public TextSelectView getTextSelectView15() {
        return tv15;
    }
}
