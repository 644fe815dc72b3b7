/*
 * Turns each JSONObject in the backing list into one download row, filling three text views from
 * its "name", "classname" and "shwodownnum" fields.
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

/**
 * Every item must be a JSONObject, because getView casts it directly and any other element type
 * throws ClassCastException.
 */
public class DownloadListAdapter extends ArrayAdapter {
    private Context mContext;

    public DownloadListAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, so every row starts from the layout's default state.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.download_list_item, parent, false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        // A missing key throws JSONException at that field; fields set before it keep their text,
        // later ones keep layout defaults, and the row is still returned.
        try {
            TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            TextView tv_item_subject = (TextView) view.findViewById(R.id.tv_item_subject);
            TextView tv_item_download_count = (TextView) view.findViewById(R.id.tv_item_download_count);
            tv_item_name.setText(jsonObject.getString("name"));
            tv_item_subject.setText(jsonObject.getString("classname"));
            tv_item_download_count.setText(jsonObject.getString("shwodownnum"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
