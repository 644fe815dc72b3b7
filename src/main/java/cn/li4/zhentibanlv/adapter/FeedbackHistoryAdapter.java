/*
 * Lists feedback history entries from JSONObjects, showing each title and "addtime" as stored and
 * one of two status labels chosen by the "zt" field.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHistoryAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;
    public FeedbackHistoryAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_feedback_history,parent,false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
            tv_title.setText(jsonObject.getString("title"));
            TextView tv_time=(TextView)view.findViewById(R.id.tv_time);
            // "addtime" is shown exactly as the stored string; no date parsing or formatting
            // happens here.
            tv_time.setText(jsonObject.getString("addtime"));
            TextView tv_state1=(TextView)view.findViewById(R.id.tv_state1);
            TextView tv_state2=(TextView)view.findViewById(R.id.tv_state2);
            // Only the exact string 已处理 shows tv_state1; any other value, including an empty one,
            // shows tv_state2. A missing "zt" throws before either is set, leaving both labels at
            // layout defaults.
            if(jsonObject.getString("zt").equals("已处理")){
                tv_state1.setVisibility(View.VISIBLE);
                tv_state2.setVisibility(View.GONE);
            }else{
                tv_state2.setVisibility(View.VISIBLE);
                tv_state1.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
