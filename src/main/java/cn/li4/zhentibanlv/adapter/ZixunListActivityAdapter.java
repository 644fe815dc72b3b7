/*
 * Binds each JSON item to a row showing its title, source, publish date and an image. The title is
 * parsed as HTML. The image URL is passed to ImageUtil.loadImage together with the target view.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZixunListActivityAdapter extends ArrayAdapter {


    private Context mContext;

    private int year;

    public ZixunListActivityAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.mContext = context;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.adapter_zixun_list_activity,
                        parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);


        try {

            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            // Html.fromHtml turns tags in the title into styling instead of showing them as raw
            // text.
            tv1.setText(Html.fromHtml(jsonObject.getString("title")));

            TextView tv2 = (TextView) view.findViewById(R.id.tv2);
            tv2.setText(jsonObject.getString("source"));

            TextView tv3 = (TextView) view.findViewById(R.id.tv3);
            Long time =
                    jsonObject.getLong("pushtime");


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // pushtime is taken as seconds and multiplied by 1000 to get milliseconds, so 1000
            // becomes 1000000. It is formatted as year-month-day in the device's default time
            // zone.
            tv3.setText(sdf.format(time * 1000));


            ImageView img = (ImageView) view.findViewById(R.id.img);
            String imgUrl = jsonObject.getString("listlimg");
            ImageUtil.loadImage(mContext, imgUrl, img, 10);


        } catch (JSONException e) {
            // A missing key stops binding there, and the row is returned partly filled.
            e.printStackTrace();
        }


        return view;
    }


}
