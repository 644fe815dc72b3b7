/*
 * Renders each JSONObject as one row of the right-hand major list, labelled with its code in
 * parentheses before its name and styled by its "isSelect" flag. Items are only read here;
 * selection changes come from the list owner updating "isSelect" and refreshing.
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

public class MajorListRightAdapter extends ArrayAdapter {
    private Context mContext;

    public MajorListRightAdapter(Context context, int textViewResourceId,
                                 List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_major_list_right,
                parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);

        //控件枚举
        TextView tvMajor = view.findViewById(R.id.tv_major);

        try {
            // Both keys are read before setText runs, so a missing "code" or "name" leaves the
            // layout's default text. For code "A1" and name "B" the label is "(A1)B".
            tvMajor.setText("("+jsonObject.getString("code")+")"+jsonObject.getString("name"));

            // Each branch sets both the background drawable and the text colour, so the two states
            // never mix.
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
