/*
 * Shows one row per JSON entry with a banner image, a title built from years, pidname and title,
 * the ndz value, and a count of users who finished. A state label is shown only while
 * currentuserisdone is 0. Rows are display only.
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
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TagAdapter extends ArrayAdapter {
    private List<JSONObject> list;
    private Context mContext;

    public TagAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_tag, parent, false);
        JSONObject item = (JSONObject) getItem(position);

        try {
            // A missing or mistyped key here or below throws, and the catch returns the row with
            // only the fields set before that point.
            String url = item.getString("banner");
            ImageView imageView = view.findViewById(R.id.img_tag);
            ImageUtil.loadImage(mContext, url, imageView, 10);

            int year = item.getInt("years");
            String pidName = item.getString("pidname");
            String title = item.getString("title");

            TextView tvTitle = view.findViewById(R.id.tv_title);
            // For example, years 2021 with pidname P and title T shows "2021年 P T".
            tvTitle.setText(year + "年 " + pidName + " " + title);

            TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);
            tvSubTitle.setText("难度：" + item.getInt("ndz"));

            int isdoneusernum = item.getInt("isdoneusernum");

            TextView tvNum = view.findViewById(R.id.tv_num);
            tvNum.setText(isdoneusernum + "人完成");

            TextView tvState = view.findViewById(R.id.tv_state);

            // The label is visible only for 0, and any other value hides it.
            if (item.getInt("currentuserisdone") == 0) {
                tvState.setVisibility(View.VISIBLE);

            } else {
                tvState.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
