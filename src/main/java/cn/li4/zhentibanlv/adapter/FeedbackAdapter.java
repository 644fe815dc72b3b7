/*
 * Shows a list of feedback questions, one row per JSONObject carrying only its "title" text.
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

public class FeedbackAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;
    public FeedbackAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new adapter_feedback row, so the row's other views keep their
        // layout defaults.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_feedback, parent, false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        // A missing "title" throws JSONException, which is printed, and the row is returned with
        // tv_question left unchanged.
        try {
            String title = jsonObject.getString("title");

            TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
            tv_question.setText(title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
