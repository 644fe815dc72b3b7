/*
 * Fills a navigation list where each row shows an item's "title" and its "cinum" count with a unit
 * suffix, and highlights the whole row when "isSelected" is true. The key here is "isSelected",
 * unlike the "isSelect" used by the major lists.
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

public class NavAdapter extends ArrayAdapter {

    private List<JSONObject> list;

    private Context mContext;

    public NavAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_nav, parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            String title = jsonObject.getString("title");
            String cinum = jsonObject.getString("cinum");

            TextView tvTitle = view.findViewById(R.id.tv_nav_title);
            tvTitle.setText(title);
            TextView tvWordNum = view.findViewById(R.id.tv_word_num);
            // "cinum" is read as a string, so a value such as 120 is shown as "120" plus the
            // suffix, with no reformatting.
            tvWordNum.setText(cinum+"词");

            // The colour goes on the row root, not just the title, so both text views sit on the
            // chosen background.
            if(jsonObject.getBoolean("isSelected")){
                view.setBackgroundColor(Color.parseColor("#FFDA5B"));
            }
            else{
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
