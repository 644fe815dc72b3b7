/*
 * Fills a two-line row per JSONObject: the "word" field on the first line, and the "cx" and "cy"
 * fields joined by a dot on the second.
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

public class EveryDayWordAdapter extends ArrayAdapter {
    private Context mContext;

    public EveryDayWordAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated on each call, so no text from another position can remain in
        // it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_every_day_word,parent,false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            TextView tv2 = (TextView) view.findViewById(R.id.tv2);

            tv1.setText(jsonObject.getString("word"));
            // For example, cx "a" and cy "b" display as "a.b"; if either key is missing,
            // JSONException skips this line and tv2 keeps its layout text.
            tv2.setText(jsonObject.getString("cx")+"."+jsonObject.getString("cy"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }
}
