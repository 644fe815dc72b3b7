/*
 * Draws a selectable list of word JSONObjects. Each row shows the "word" and a selected or
 * unselected check icon taken from that item's isSelect flag. The adapter only reads the data, so
 * whatever toggles isSelect must call notifyDataSetChanged for the icon to change.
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointWordCollectAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;

    public PointWordCollectAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.adapter_point_word_collect, parent, false);
        JSONObject obj = (JSONObject) getItem(position);
        try {

            TextView tvWord = view1.findViewById(R.id.tv_word);
            tvWord.setText(obj.getString("word"));


            ImageView imgCheck = view1.findViewById(R.id.img_check);

            // getBoolean throws if isSelect is absent; the exception is caught below, and the row
            // keeps the layout's default icon.
            if (obj.getBoolean("isSelect")) {
                imgCheck.setImageResource(R.drawable.yellow_selected);
            } else {
                imgCheck.setImageResource(R.drawable.unselected);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view1;
    }

}
