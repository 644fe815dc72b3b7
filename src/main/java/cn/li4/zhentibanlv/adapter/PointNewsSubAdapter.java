package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class PointNewsSubAdapter extends ArrayAdapter {
    private Context mContext;
    private String location;
    public PointNewsSubAdapter(@NonNull Context context, int resource, @NonNull List list) {
        super(context, resource, list);
        mContext = context;
    }

    public void setLocation(String location){
        this.location = location;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.adapter_point_news_sub, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            // isNull is checked first because getString on a JSON null yields the text null
            // instead of failing. A missing key also counts as null, so both cases give an empty
            // subtitle.
            String subtitle = object.isNull("subtitle") ? "" : object.getString("subtitle");
            TextView tv1 = layout.findViewById(R.id.tv1);
            TextView tv2 = layout.findViewById(R.id.tv2);
            TextView tv3 = layout.findViewById(R.id.tv3);
            tv1.setText(object.getString("title"));
            // GONE rather than INVISIBLE frees the subtitle's space so the row closes up. The else
            // branch sets VISIBLE explicitly so text shows regardless of the layout default.
            if (TextUtils.isEmpty(subtitle)){
                tv2.setVisibility(View.GONE);
            }else {
                tv2.setVisibility(View.VISIBLE);
                tv2.setText(subtitle);
            }
            // readnum is converted with String.valueOf because setText with a bare int is taken as
            // a string resource id and would fail or show the wrong text.
            tv3.setText(String.valueOf(object.getInt("readnum")));

            ImageView img = layout.findViewById(R.id.img);
            String pic = object.getString("listlimg");
            ImageUtil.loadImage(mContext, pic, img, 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layout;
    }
}
