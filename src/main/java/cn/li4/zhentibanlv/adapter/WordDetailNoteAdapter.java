/*
 * Renders each JSONObject item as a title with a nested, non-scrolling list of the strings in its
 * "content" array. The title goes into tv1. The content strings are copied into a List and given
 * to a plain ArrayAdapter that draws each one into the value text view of the sub layout.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordDetailNoteAdapter extends ArrayAdapter {
    private Context mContext;
    public WordDetailNoteAdapter(Context context, int resourceId, List objects) {
        super(context, resourceId, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row and no views are recycled or
        // cached.
        View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.adapter_word_detail_note, parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tv1 = itemLayout.findViewById(R.id.tv1);
            tv1.setText(jsonObject.getString("title"));

            NoScrollListView listView = itemLayout.findViewById(R.id.list_view);

            List<String> list = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("content");
            // An empty "content" array leaves the nested list without any adapter, so it shows
            // nothing. A missing "title" or "content" key throws JSONException, which is logged,
            // and the row is still returned as far as it was filled.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }

                ArrayAdapter subAdapter = new ArrayAdapter<>(mContext, R.layout.adapter_word_detail_sub, R.id.value, list);
                listView.setAdapter(subAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemLayout;
    }
}
