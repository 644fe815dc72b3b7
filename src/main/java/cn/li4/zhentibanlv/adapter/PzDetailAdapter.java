/*
 * Shows paragraph rows that each expand to show HTML content. The title is built from the
 * position, so row 0 reads as paragraph 1. Tapping the title flips the row's isExpand flag and
 * redraws, and content shows only while isExpand is true. getList exposes the backing list, so the
 * expand state kept in each JSONObject is visible to the caller.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PzDetailAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;

    public List<JSONObject> getList() {
        return list;
    }

    public PzDetailAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.adapter_pz_detail, parent, false);
        JSONObject obj = (JSONObject) getItem(position);

        TextView tvTitle = view1.findViewById(R.id.tv_title);
        tvTitle.setText("第" + (position + 1) + "段");


        view1.findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An absent or null isExpand counts as collapsed, so the first tap expands the
                    // row.
                    if (obj.isNull("isExpand") || obj.getBoolean("isExpand") == false) {
                        obj.put("isExpand", true);
                    } else {
                        obj.put("isExpand", false);
                    }

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                // The redraw runs even if the flag update threw; in that case the row just redraws
                // in its current state.
                notifyDataSetChanged();
            }
        });

        TextView tvContent = view1.findViewById(R.id.tv_content);
        try {
            if (obj.isNull("isExpand") || obj.getBoolean("isExpand") == false) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
            }
            tvContent.setText(Html.fromHtml(obj.getString("content")));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view1;
    }

}
