/*
 * Shows one row per correction result: a numbered label, then the item's rawSegSent, correctedSent
 * and sentFeedback strings in three text views.
 */
package cn.li4.zhentibanlv.adapter;

import android.annotation.SuppressLint;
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

public class WritingResultAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;
    public WritingResultAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        @SuppressLint("ViewHolder") View view = mInflater.inflate(R.layout.adapter_writing_result, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            ((TextView) view.findViewById(R.id.tv_label)).setText("原句" + (position + 1));
            // All three strings are read before any is shown, so if one key is missing the
            // JSONException leaves only the label set and all three text views keep their layout
            // text.
            String rawSegSent = object.getString("rawSegSent");
            String correctedSent = object.getString("correctedSent");
            String sentFeedback = object.getString("sentFeedback");
            ((TextView) view.findViewById(R.id.tv_1)).setText(rawSegSent);
            ((TextView) view.findViewById(R.id.tv_2)).setText(correctedSent);
            ((TextView) view.findViewById(R.id.tv_3)).setText(sentFeedback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
