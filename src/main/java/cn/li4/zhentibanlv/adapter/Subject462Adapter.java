/*
 * Renders a list of multiple-choice questions, each a JSONObject, with its stem, a grid of options
 * and a collect button. Tapping an option highlights it through a nested Subject462InnerAdapter,
 * and setAnswer then posts the choice. Only on success is "user_answer" written back into the
 * question, and when that answer completes the set the hosting ExamPadActivity is told. The
 * collect button posts to the server and copies the returned "collect" value into the question.
 * The context must be an ExamPadActivity.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subject462Adapter extends ArrayAdapter {

    private Context mContext;

    /**
     * The number of questions that already had "user_answer" when setAnswer last ran; the response
     * callback compares it with the list size.
     */
    private int selectNum = 0;

    /**
     * The same List object handed to the superclass constructor; setAnswer reads its items and
     * updates them.
     */
    private List<JSONObject> list;

    public Subject462Adapter(Context context, int textViewResourceId,
                             List objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.adapter_subject_462,
                parent, false);

        final JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            TextView tvTigan = view.findViewById(R.id.tv_tigan);
            int num = jsonObject.getInt("num");
            String tigan = jsonObject.getString("tigan");
            tvTigan.setText(num + "." + tigan);

            NoScrollGridView grdview = (NoScrollGridView) view.findViewById(R.id.option_gridview);

            List<JSONObject> tmpList = new ArrayList<>();

            // "user_answer" holds the chosen option's index as a string. -1 stands for no answer
            // and matches no option index, so no option starts active.
            int userAnswer = -1;
            if (!jsonObject.isNull("user_answer")) {
                userAnswer = Integer.valueOf(jsonObject.getString("user_answer"));
            }
            JSONObject jObjAnswer = jsonObject.getJSONObject("daan");
            JSONArray jArrOptions = jObjAnswer.getJSONArray("xx");
            // "isActive" is rewritten on every option at each bind from the saved answer, so a
            // tap's highlight lasts across redraws only once the post succeeds and stores
            // "user_answer". For example, user_answer "2" with four options marks only the third
            // one active.
            for (int i = 0; i < jArrOptions.length(); i++) {
                JSONObject jObjItem = jArrOptions.getJSONObject(i);
                if(userAnswer == i){
                    jObjItem.put("isActive", true);
                } else {
                    jObjItem.put("isActive", false);
                }
                tmpList.add(jObjItem);
            }
            // Each bind builds a new inner adapter over the option objects held in "daan.xx".
            Subject462InnerAdapter subject462InnerAdapter = new Subject462InnerAdapter(mContext, R.layout.adapter_subject_inner, tmpList);
            grdview.setAdapter(subject462InnerAdapter);

            grdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Clears every option and then marks the tapped one, so exactly one option
                        // is active.
                        for(int i=0; i<tmpList.size(); i++){
                            JSONObject jObjItem = tmpList.get(i);
                            jObjItem.put("isActive", false);
                        }
                        JSONObject jsonObject = tmpList.get(position);
                        jsonObject.put("isActive", true);
                    } catch(JSONException e){
                        e.printStackTrace();
                    }

                    // The option grid redraws 300 ms later through a Handler on the current
                    // thread's Looper.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            subject462InnerAdapter.notifyDataSetChanged();
                        }
                    }, 300);

                    // Here jsonObject is the question from getView, because the one declared in
                    // the try above is out of scope. position is the tapped option's index in the
                    // grid.
                    setAnswer(jsonObject, position);
                }
            });

            ImageView btnCollect = view.findViewById(R.id.btn_collect);
            // A collect value of 2 shows the active icon; any other value keeps the icon the
            // layout supplies.
            int collect = jsonObject.getInt("collect");
            if(collect == 2){
                btnCollect.setImageResource(R.drawable.icon_collect_active);
            }

            int id = jsonObject.getInt("id");
            btnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", String.valueOf(id));
                    params.put("types", "1");
                    // Sends the question id with types "1". On success the icon follows the
                    // returned collect value, which is stored in the question so later binds show
                    // the same icon. On failure the server's "msg" is shown as a toast.
                    OkHttpRequestUtil.getInstance().formPost((Activity)mContext, "Wrong_words/add", params, response -> {
                        try {
                            int success = response.getInt("success");
                            if (success == 1) {
                                JSONObject data = response.getJSONObject("data");
                                int collect = data.getInt("collect");
                                if(collect == 2){
                                    btnCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {
                                    btnCollect.setImageResource(R.drawable.icon_collect);
                                }
                                jsonObject.put("collect",collect);
                                notifyDataSetChanged();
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
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Posts option index p for the question to "Answer_Notes/add" with pz_id and xtm_id, after
     * passing the map through CommentAppUtil.autoWrongParams.
     */
    private void setAnswer(JSONObject jsonObjectSub, int p){
        try {
            // selectNum is counted before the request and before this answer is stored. With 5
            // questions and 4 answered, selectNum is 4, which equals 5 - 1, so answering the fifth
            // calls onSubjectComplete. Changing an answer once all 5 are answered gives selectNum
            // 5, so the call is not repeated.
            selectNum =0;
            for (JSONObject item: list) {
                if(!item.isNull("user_answer")){
                    selectNum++;
                }
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("pz_id", String.valueOf(jsonObjectSub.getInt("pzid")));
            params.put("xtm_id", String.valueOf(jsonObjectSub.getInt("id")));
            params.put("option", String.valueOf(p));

            CommentAppUtil.autoWrongParams(params, mContext);

            OkHttpRequestUtil.getInstance().formPost((Activity)mContext, "Answer_Notes/add", params, response -> {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        boolean isAll = true;
                        // isAll is read for each item after that item's answer is updated, so
                        // the question answered now counts as answered.
                        for (JSONObject item: list) {
                            // Questions are matched by "id", so every item with that id receives
                            // the answer.
                            if(item.getInt("id")==jsonObjectSub.getInt("id")){
                                item.put("user_answer",String.valueOf(p));
                            }
                            if(item.isNull("user_answer")){
                                isAll =false;
                            }
                        }

                        // Completion is reported only when every item has an answer now and all
                        // but one had one before this request.
                        if (isAll && selectNum==list.size() - 1){
                            ((ExamPadActivity)mContext).onSubjectComplete();
                        }
                    } else {
                        // On failure "user_answer" is left as it was, so the tapped highlight
                        // gives way to the saved answer on the next bind.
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
