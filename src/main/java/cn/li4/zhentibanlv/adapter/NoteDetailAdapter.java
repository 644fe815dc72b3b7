/*
 * Shows notes grouped by position type as collapsible sections: each item's "markpostype" is the
 * header, and its "data" array becomes an embedded list drawn by NoteDetailSubAdapter. The open or
 * closed state lives in the item itself under "isExpand". Tapping a header writes the flipped
 * value back and calls notifyDataSetChanged, which redraws every section from its stored state.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteDetailAdapter extends ArrayAdapter {

    private Context mContext;
    private String searchKey = "";
    private String type = "";

    private HashMap<String, String> params;

    public NoteDetailAdapter(Context context, int textViewResourceId,
                             List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_note_detail,
                parent, false);
        final JSONObject jsonObject = (JSONObject) getItem(position);
        try {

            //控件枚举
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(jsonObject.getString("markpostype"));

            NoScrollListView listView = view.findViewById(R.id.list_view);

            // A fresh list is built from "data" on every draw, and the sub-adapter shares this
            // list, not the JSONArray.
            final List list = new ArrayList<JSONObject>();
            JSONArray array = jsonObject.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
            // The layout id passed here only reaches ArrayAdapter; NoteDetailSubAdapter.getView
            // inflates its own row layout.
            NoteDetailSubAdapter adapter = new NoteDetailSubAdapter(mContext,
                    R.layout.adapter_pz_sub, list);
            listView.setAdapter(adapter);

            ImageView imgArrow = view.findViewById(R.id.img_arrow);

            final boolean isExpand;
            // Items without the key start collapsed.
            if(jsonObject.has("isExpand")){
                isExpand = jsonObject.getBoolean("isExpand");
            }else{
                isExpand = false;
            }


            if (isExpand) {
                listView.setVisibility(View.VISIBLE);
                imgArrow.setImageResource(R.drawable.icon_arrow_up);

            } else {
                listView.setVisibility(View.GONE);
                imgArrow.setImageResource(R.drawable.icon_arrow_down);
            }

            view.findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // isExpand is the value captured when this row was bound. Every tap
                        // triggers a redraw that rebinds it, so writing its negation always
                        // toggles the current state.
                        jsonObject.put("isExpand", !isExpand);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
