/*
 * Renders each JSON item as a row. The row shows a header built from year, title and count, an
 * optional stem line, and a nested non-scrolling list of answer options passed to
 * WrongSubjectOptionAdapter. A tap on the row opens one of two screens through CommentAppUtil,
 * depending on the item's audio_id. Every call inflates a new row and ignores convertView. A JSON
 * read failure during binding is printed, and the row is returned only partly filled.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSubjectSubAdapter extends ArrayAdapter {

    private Context mContext;

    private List<JSONObject> mList;

    /**
     * mList keeps the same list, but getView reads rows through getItem.
     */
    public TagSubjectSubAdapter(@NonNull Context context, int resource, @NonNull List objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.mList = objects;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_tag_subject_sub, parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv2 = view.findViewById(R.id.tv2);
            // For example, years 2020, title "X" and num 5 give " 【2020】X 5 题".
            tv1.setText(" 【" + jsonObject.getInt("years") + "】" + jsonObject.getString("title") + " " + jsonObject.getInt("num") + " 题");
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // hides the stem line.
            if (jsonObject.isNull("tigan")) {
                tv2.setVisibility(View.GONE);
            } else {
                tv2.setText(jsonObject.getString("tigan"));
            }
            List<String> list = new ArrayList<>();
            NoScrollListView listView = view.findViewById(R.id.list_view);
            // Options are read from "daan" then "danan". Each becomes "name.subject", so name "A"
            // and subject "apple" give "A.apple".
            JSONArray jsonArray1 = jsonObject.getJSONObject("daan").getJSONArray("danan");
            for (int i = 0; i < jsonArray1.length(); ++i) {
                list.add(jsonArray1.getJSONObject(i).getString("name") + "." + jsonArray1.getJSONObject(i).getString("subject"));
            }
            WrongSubjectOptionAdapter adapter = new WrongSubjectOptionAdapter(mContext, R.layout.adapter_wrong_subject_option, list);
            listView.setAdapter(adapter);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An audio_id of 0 routes to goExam with only pzid. Any other value routes
                        // to goListen with the whole object. A JSON error here is rethrown
                        // unchecked, unlike in the binding path.
                        if (jsonObject.getInt("audio_id") == 0) {
                            CommentAppUtil.goExam(mContext, jsonObject.getInt("pzid"));
                        } else {
                            CommentAppUtil.goListen(mContext, jsonObject);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
