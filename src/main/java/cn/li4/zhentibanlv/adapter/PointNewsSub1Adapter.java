package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointNewsSub1Adapter extends ArrayAdapter {
    private Context mContext;
    public PointNewsSub1Adapter(@NonNull Context context, int resource, @NonNull List list) {
        super(context, resource, list);
        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.adapter_point_news_sub_1, parent, false);
        // Items are cast to JSONObject, so the constructor's list must hold only such objects.
        JSONObject object = (JSONObject) getItem(position);
        try {
            TextView tv1 = layout.findViewById(R.id.tv1);
            tv1.setText(object.getString("title"));

            ImageView img1 = layout.findViewById(R.id.img1);
            // The title is set before listlimg is read, so an item without an image field still
            // shows its title but no picture.
            String pic = object.getString("listlimg");
            ImageUtil.loadImageCircle(mContext, pic, img1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layout;
    }
}
