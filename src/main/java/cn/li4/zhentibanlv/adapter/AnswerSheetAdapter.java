/*
 * Builds one answer-sheet row per group: the title from "pz", a grid of numbered cells for the
 * entries in "tmlist", and counts of answered and total entries. Each cell's background shows
 * whether that entry's useranswer is filled in.
 */
package cn.li4.zhentibanlv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerSheetAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;

    public AnswerSheetAdapter(@NonNull Context context, int textViewResourceId, @NonNull List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.list = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so cells from an
        // earlier group never remain in the grid.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.adapter_answer_sheet, parent, false);
        JSONObject itemData = this.list.get(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView tvY = (TextView) view.findViewById(R.id.tv_num1);
        TextView tvZ = (TextView) view.findViewById(R.id.tv_num2);
        FlexBoxLayout flexBoxLayout = (FlexBoxLayout) view.findViewById(R.id.flex_box);
        flexBoxLayout.setVerticalSpace(13);
        flexBoxLayout.setHorizontalSpace(14);
        try {
            title.setText(itemData.getJSONObject("pz").getString("title"));
            // This local array shadows the list field for the rest of the block.
            JSONArray list = itemData.getJSONArray("tmlist");
            tvZ.setText(String.valueOf(list.length()));
            int w = DensityUtil.dpToPx(mContext, 36);
            // A single 36dp-square LayoutParams object is shared by every cell in the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
            int count = 0;
            for (int i = 0; i < list.length(); i++) {
                JSONObject itemObj = list.getJSONObject(i);
                TextView textView = new TextView(mContext);
                textView.setText(String.valueOf(i + 1));
                // An empty useranswer marks the cell unanswered; anything else counts as answered.
                // Example: five entries with three answers filled in show 3 in tv_num1 and 5 in
                // tv_num2.
                if (itemObj.getString("useranswer").equals("")) {
                    textView.setBackgroundResource(R.drawable.icon_unanswer);
                } else {
                    count++;
                    textView.setBackgroundResource(R.drawable.icon_answered);
                }
                textView.setTextColor(Color.parseColor("#272625"));
                textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(layoutParams);
                flexBoxLayout.addView(textView);
            }
            tvY.setText(String.valueOf(count));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return view;
    }
}
