/*
 * Turns a list of JSON question objects into rows, each with a number, four lettered options, four
 * answer buttons and a collect icon, and sends each tap to the server. getView fills a freshly
 * inflated row per position, and a tapped button is highlighted at once while setAnswer posts the
 * choice. user_answer is written into the item only when the response reports success 1. The
 * adapter and the field list share one List, so setAnswer's counts see every stored answer. When
 * the last unanswered question gets its answer, the hosting ExamPadActivity's onSubjectComplete is
 * called.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectAdapter extends ArrayAdapter {
    private List<JSONObject> list;
    /**
     * Picks the row layout. R.layout.adapter_subject_wxtk shows only the number, and any other
     * layout shows the number plus tigan. Each layout used must contain all the option, button and
     * collect ids looked up in getView.
     */
    private int mResource;
    private Context mContext;
    /**
     * Count of answered items, taken in setAnswer just before its request and read later in that
     * request's callback.
     */
    private int selectNum = 0;

    public SubjectAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused, so highlights and
        // listeners start from the layout defaults every time.
        View view = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        JSONObject item = (JSONObject) getItem(position);

        try {
            if (mResource == R.layout.adapter_subject_wxtk) {
                TextView tvTitle = view.findViewById(R.id.tv_subject_num);
                tvTitle.setText(item.getInt("num") + ".");

            } else {
                TextView tvTitle = view.findViewById(R.id.tv_tigan);
                tvTitle.setText(item.getInt("num") + "." + item.getString("tigan"));
            }

            // xx must have at least four entries at indexes 0 to 3. With fewer, getJSONObject
            // throws and the catch at the end returns the row part filled, with no click listeners
            // attached.
            JSONArray optionList = item.getJSONObject("daan").getJSONArray("xx");

            TextView tvA = view.findViewById(R.id.tv_option1);
            TextView tvB = view.findViewById(R.id.tv_option2);
            TextView tvC = view.findViewById(R.id.tv_option3);
            TextView tvD = view.findViewById(R.id.tv_option4);
            tvA.setText("A. " + optionList.getJSONObject(0).getString("subject"));
            tvB.setText("B. " + optionList.getJSONObject(1).getString("subject"));
            tvC.setText("C. " + optionList.getJSONObject(2).getString("subject"));
            tvD.setText("D. " + optionList.getJSONObject(3).getString("subject"));

            TextView btnA = view.findViewById(R.id.btn_option1);
            TextView btnB = view.findViewById(R.id.btn_option2);
            TextView btnC = view.findViewById(R.id.btn_option3);
            TextView btnD = view.findViewById(R.id.btn_option4);

            // The stored answer is the option index as a string, "0" to "3" for A to D. Any other
            // value leaves all buttons at the layout default. A missing key throws here, so none
            // of the listeners below get attached.
            String answer = item.getString("user_answer");
            if (answer.equals("0")) {
                btnA.setBackgroundResource(R.drawable.round_textview_comm_btn);

            } else if (answer.equals("1")) {
                btnB.setBackgroundResource(R.drawable.round_textview_comm_btn);

            } else if (answer.equals("2")) {
                btnC.setBackgroundResource(R.drawable.round_textview_comm_btn);

            } else if (answer.equals("3")) {
                btnD.setBackgroundResource(R.drawable.round_textview_comm_btn);
            }

            // Each button's listener repaints all four buttons, so only the tapped one keeps the
            // active drawable. The repaint happens before the request, and user_answer changes
            // only after the server accepts it, so a row rebuilt after a failed post shows the
            // stored answer again.
            btnA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnA.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnB.setBackgroundResource(R.drawable.round_gray_big);
                    btnC.setBackgroundResource(R.drawable.round_gray_big);
                    btnD.setBackgroundResource(R.drawable.round_gray_big);

                    setAnswer(item, 0);
                }
            });

            btnB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnA.setBackgroundResource(R.drawable.round_gray_big);
                    btnB.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnC.setBackgroundResource(R.drawable.round_gray_big);
                    btnD.setBackgroundResource(R.drawable.round_gray_big);

                    setAnswer(item, 1);
                }
            });

            btnC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnA.setBackgroundResource(R.drawable.round_gray_big);
                    btnB.setBackgroundResource(R.drawable.round_gray_big);
                    btnC.setBackgroundResource(R.drawable.round_textview_comm_btn);
                    btnD.setBackgroundResource(R.drawable.round_gray_big);

                    setAnswer(item, 2);
                }
            });

            btnD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnA.setBackgroundResource(R.drawable.round_gray_big);
                    btnB.setBackgroundResource(R.drawable.round_gray_big);
                    btnC.setBackgroundResource(R.drawable.round_gray_big);
                    btnD.setBackgroundResource(R.drawable.round_textview_comm_btn);

                    setAnswer(item, 3);
                }
            });

            ImageView btnCollect = view.findViewById(R.id.btn_collect);

            // Only the value 2 shows the active icon. Any other value keeps the icon from the
            // layout.
            if (item.getInt("collect") == 2) {
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            }

            int id = item.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");

                    // The cast requires the adapter's context to be an Activity. The toggle
                    // request sends the question id with types "1".
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", params, new OkHttpRequestUtil.requestDataListener() {
                        @Override
                        public void requestSuccess(JSONObject response) {
                            try {
                                if (response.getInt("success") == 1) {
                                    int state = response.getJSONObject("data").getInt("collect");

                                    if (state == 2) {
                                        btnCollect.setImageResource(R.drawable.icon_collect_active);

                                    } else {
                                        btnCollect.setImageResource(R.drawable.icon_collect);
                                    }

                                    // The returned state is stored in the shared item, and
                                    // notifyDataSetChanged rebuilds the rows, so the redrawn icon
                                    // comes from this value.
                                    item.put("collect", state);
                                    notifyDataSetChanged();

                                } else {
                                    ToastUtil.toast(mContext, response.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void setAnswer(JSONObject item, int option) {
        try {
            // The recount happens before the post, so selectNum reflects the answers before this
            // tap. For example, five items all answered and one changed gives selectNum 5, not 4,
            // so onSubjectComplete is not called a second time.
            selectNum = 0;
            for (JSONObject data : list) {
                if (!data.isNull("user_answer")) {
                    selectNum ++;
                }
            }

            Map<String, String> params = new HashMap<>();
            // pzid and id must both be ints. If either is missing, the exception is caught at the
            // end and no request is sent.
            params.put("pz_id", String.valueOf(item.getInt("pzid")));
            params.put("xtm_id", String.valueOf(item.getInt("id")));
            params.put("option", String.valueOf(option));
            CommentAppUtil.autoWrongParams(params, mContext);

            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Answer_Notes/add", params, new OkHttpRequestUtil.requestDataListener() {
                @Override
                public void requestSuccess(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
                            // The option is stored as a string so the equals checks in getView
                            // match it on the next rebuild.
                            item.put("user_answer", String.valueOf(option));

                            // This check runs after the write above, so the tapped item already
                            // counts as answered.
                            boolean isFinished = true;
                            for (JSONObject data : list) {
                                if (data.isNull("user_answer")) {
                                    isFinished = false;
                                }
                            }

                            if (isFinished) {
                                // The callback needs every item answered and all but one answered
                                // before this tap. For example, five items with four answered
                                // before the tap gives selectNum 4.
                                if (selectNum == list.size() - 1) {
                                    ((ExamPadActivity) mContext).onSubjectComplete();
                                }
                            }

                        } else {
                            ToastUtil.toast(mContext, response.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
