/*
 * Shows one question from a list of JSON question objects, with its stem, a grid of options and a
 * collect button, and reports each tapped option to the server. setData must run first: it stores
 * the list and the chosen item, builds the option grid and wires both click handlers. A tap in the
 * grid marks that option active, refreshes the adapter after a short delay and calls setAnswer.
 * setAnswer posts the answer and, once the server accepts it, writes user_answer back into the
 * item. When that answer fills the last gap in the list, the hosting phone or pad exam activity is
 * told the set is complete.
 */
package cn.li4.zhentibanlv.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.adapter.Subject462InnerAdapter;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectViewItem462 extends LinearLayout {
    private Context mContext;
    /**
     * The whole question set this view's item belongs to; setAnswer scans it to count answered
     * items.
     */
    private List<JSONObject> list;
    private JSONObject data;
    /**
     * Number of items already holding user_answer at the moment of a tap, counted before the
     * server reply arrives.
     */
    private int selectNum = 0;

    public SubjectViewItem462(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SubjectViewItem462(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.adapter_subject_462, this, true);
    }

    /**
     * index selects the item in list to show. A JSONException from a missing key is rethrown as a
     * RuntimeException instead of leaving the view half drawn.
     */
    public void setData(List<JSONObject> list, int index) {
        this.list = list;
        try {
            this.data = list.get(index);
            final TextView tvTigan = findViewById(R.id.tv_tigan);
            tvTigan.setText(this.data.getInt("num") + "." + this.data.getString("tigan"));
            final NoScrollGridView gridView = findViewById(R.id.option_gridview);
            final List<JSONObject> tmpList = new ArrayList<>();

            // -1 matches no option index, so with no saved answer every option starts inactive.
            int userAnswer = -1;
            if (!this.data.isNull("user_answer")) {
                // user_answer holds the 0-based option position as a decimal string, e.g. "2" for
                // the third option.
                userAnswer = Integer.valueOf(this.data.getString("user_answer"));
                // 已答题了
            }

            // 处理选项
            JSONObject daanJson = this.data.getJSONObject("daan");
            JSONArray options = daanJson.getJSONArray("xx");

            // The isActive flag is written into the option objects of the item itself, so the
            // flags stay with the shared data and the adapter reads them through tmpList.
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.getJSONObject(i);
                if (userAnswer == i) {
                    option.put("isActive", true);
                } else {
                    option.put("isActive", false);
                }
                tmpList.add(option);
            }


            final Subject462InnerAdapter subject462InnerAdapter = new Subject462InnerAdapter(mContext, R.layout.adapter_subject_inner, tmpList);
            gridView.setAdapter(subject462InnerAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Every flag is cleared before the tapped one is set, so at most one
                        // option is active.
                        for (int i = 0; i < tmpList.size(); i++) {
                            tmpList.get(i).put("isActive", false);
                        }
                        tmpList.get(position).put("isActive", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The refresh runs 300 ms later on the thread that created the Handler, while
                    // setAnswer below is called at once, so the request is sent before the grid
                    // redraws.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            subject462InnerAdapter.notifyDataSetChanged();
                        }
                    }, 300); // 延时300毫秒执行

                    setAnswer(data, position);
                }
            });

            // 收藏
            final ImageView btnCollect = findViewById(R.id.btn_collect);
            // A value of 2 means collected, and only then is the active icon set here.
            int collect = this.data.getInt("collect");
            if (collect == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            }

            final int id = this.data.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    // types "1" is sent with the id to Wrong_words/add. The reply's data.collect
                    // decides the icon and is copied into the item, so later reads see the new
                    // state.
                    map.put("types", "1");
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", map, response -> {
                        try {
                            if (response.getInt("success") == 1) {
                                int collect1 = response.getJSONObject("data").getInt("collect");
                                if (collect1 == 2) {
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                data.put("collect", collect1);
                            } else {
                                ToastUtil.toast(mContext, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * mContext must be an Activity because it is cast for formPost. index is the 0-based grid
     * position, sent as option.
     */
    private void setAnswer(final JSONObject data, final int index) {
        try {
            // Reset on each call because the field is reused across taps. Example: if the tapped
            // item was already answered and so was every other one, selectNum equals list.size()
            // and the completion check below does not fire again.
            selectNum = 0;

            for (JSONObject item : list) {
                if (!item.isNull("user_answer")) {
                    selectNum++;
                }
            }


            Map<String, String> map = new HashMap<>();
            // pz_id comes from the item's pzid and xtm_id from its id, so both keys must be
            // present or the JSONException skips the request.
            map.put("pz_id", String.valueOf(data.getInt("pzid")));
            map.put("xtm_id", String.valueOf(data.getInt("id")));
            map.put("option", String.valueOf(index));
            CommentAppUtil.autoWrongParams(map, mContext);

            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", map, response -> {
                try {
                    if (response.getInt("success") == 1) {
                        // user_answer is written only on success, so a failed request leaves the
                        // item counted as unanswered.
                        data.put("user_answer", String.valueOf(index));

                        boolean isComplete = true;
                        for (JSONObject item : list) {
                            if (item.isNull("user_answer")) {
                                isComplete = false;
                                break;
                            }
                        }

                        // Needs every question answered and all but one answered before this tap.
                        // The phone or the pad screen shows its completion tip. Example: 10
                        // questions with 9 done, answering the last fires it.
                        if (isComplete && selectNum == list.size() - 1) {
                            if (mContext instanceof ExamPhoneActivity) ((ExamPhoneActivity) mContext).onSubjectComplete();
                            else ((ExamPadActivity) mContext).onSubjectComplete();
                        }
                    } else {
                        // On failure the server's msg is shown, but the grid keeps the tapped
                        // option marked active.
                        ToastUtil.toast(mContext, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
