/*
 * Shows each JSONObject item as a title above a non-scrolling grid built from the objects in its
 * "list" array. Every call inflates a fresh row and sets the title. It then copies the array
 * element by element into a List<JSONObject> and hands that list to a GridWordShareAdapter that
 * uses the grid cell layout.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordShareAdapter extends ArrayAdapter {

    private Context mContext;
    private List<JSONObject> list;

    public WordShareAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.adapter_word_share, parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tvTitle = itemLayout.findViewById(R.id.tv_title);
            tvTitle.setText(jsonObject.getString("title"));

            JSONArray jsonArray = jsonObject.getJSONArray("list");
            // This local list shadows the field of the same name and holds only the current row's
            // grid entries.
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i<jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i));
            }

            NoScrollGridView gridView = itemLayout.findViewById(R.id.grid_view);
            GridWordShareAdapter gridAdapter = new GridWordShareAdapter(mContext, R.layout.collect_word_share_view, list);
            gridView.setAdapter(gridAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemLayout;
    }
}
