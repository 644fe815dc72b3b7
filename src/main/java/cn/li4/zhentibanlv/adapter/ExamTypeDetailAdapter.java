/*
 * Lists individual exam papers from JSONObjects: each row shows a composed title, a difficulty
 * value, how many users finished the paper, and a status badge for the current user. Required keys
 * are read with get* calls, so a missing one stops filling at that point, while "month" and "suit"
 * are optional. The list given to the constructor is also kept in a field next to ArrayAdapter's
 * own reference.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamTypeDetailAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;

    public ExamTypeDetailAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_exam_type_detail, parent, false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            int years = jsonObject.getInt("years");
            String pidName = jsonObject.getString("pidname");
            String title = jsonObject.getString("title");

            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            // optString returns an empty string for an absent key, which TextUtils.isEmpty then
            // treats as leaving that part out of the title.
            String month = jsonObject.optString("month");
            String suit = jsonObject.optString("suit");
            StringBuilder sb = new StringBuilder();
            // With month "6" and suit "2" the title reads years+"年 6月 2套 "+pidname+" "+title; a
            // blank month or suit drops that part together with its leading space.
            sb.append(years).append("年");
            if (!TextUtils.isEmpty(month))
                sb.append(" ").append(month).append("月");
            if (!TextUtils.isEmpty(suit))
                sb.append(" ").append(suit).append("套");
            sb.append(" ").append(pidName).append(" ").append(title);
            tv_title.setText(sb);

            TextView tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
            // getDouble prints with Java's double formatting, so a stored value of 3 shows as 3.0.
            tv_sub_title.setText("难度：" + jsonObject.getDouble("ndz"));

            int isDoneUserNum = jsonObject.getInt("isdoneusernum");
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_num.setText(isDoneUserNum + "人完成");
            TextView tv_state = (TextView) view.findViewById(R.id.tv_state);

            // A value of -1 hides the badge, 0 shows the grey 未完成 badge, and any other value,
            // including other negatives, shows the #FFAA17 已完成 badge. Each branch sets visibility
            // explicitly, so the badge never depends on the layout default.
            int grade = jsonObject.getInt("currentuserisdone");
            if (grade == -1) {
                tv_state.setVisibility(View.GONE);
            } else if (grade == 0) {
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setTextColor(Color.parseColor("#999999"));
                tv_state.setBackgroundResource(R.drawable.round_color2);
                tv_state.setText("未完成");
            } else {
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setTextColor(Color.parseColor("#FFAA17"));
                tv_state.setBackgroundResource(R.drawable.round_color1);
                tv_state.setText("已完成");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
