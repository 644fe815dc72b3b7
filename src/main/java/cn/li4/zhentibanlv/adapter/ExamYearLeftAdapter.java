/*
 * Draws a column of year entries from JSONObjects, showing each "year" as text and styling the
 * entry as selected or not from its "isSelect" flag.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamYearLeftAdapter extends ArrayAdapter {
    private Context mContext;

    public ExamYearLeftAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_exam_year_left,parent,false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        // getString turns a numeric "year" into its text form, so the field may hold either a
        // number or a string.
        try {
            TextView tv = (TextView)view.findViewById(R.id.tv);
            tv.setText(jsonObject.getString("year"));
            // Both branches set the background and the text colour, so a row's look depends only
            // on its own flag: a selected row gets round_textview_comm_btn with #272625 text, the
            // others get round_gray_big with #8C9095.
            if(jsonObject.getBoolean("isSelect")){
                tv.setBackgroundResource(R.drawable.round_textview_comm_btn);
                tv.setTextColor(Color.parseColor("#272625"));
            }else{
                tv.setBackgroundResource(R.drawable.round_gray_big);
                tv.setTextColor(Color.parseColor("#8C9095"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
