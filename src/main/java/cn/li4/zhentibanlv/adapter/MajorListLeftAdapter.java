/*
 * Renders each JSONObject in the list as one row of the left-hand major list, showing its "name"
 * and styling it by its "isSelect" flag. The adapter only reads the items; whoever owns the list
 * changes "isSelect" and calls notifyDataSetChanged to move the highlight.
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

public class MajorListLeftAdapter extends ArrayAdapter {
    private Context mContext;

    public MajorListLeftAdapter(Context context, int textViewResourceId,
                                List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every position, so styling set here never carries over from
        // another item.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_major_list_left,
                parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);

        //控件枚举

        try {
            TextView tvMajor = view.findViewById(R.id.tv_major);

            tvMajor.setText(jsonObject.getString("name"));

            // A missing "isSelect" key throws, so the row keeps its name but shows the layout's
            // default styling.
            if(jsonObject.getBoolean("isSelect")){
                tvMajor.setBackgroundResource(R.drawable.round_textview_comm_btn);
                tvMajor.setTextColor(Color.parseColor("#272625"));
            }
            else{
                tvMajor.setBackgroundResource(R.drawable.round_gray_big);
                tvMajor.setTextColor(Color.parseColor("#8C9095"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
