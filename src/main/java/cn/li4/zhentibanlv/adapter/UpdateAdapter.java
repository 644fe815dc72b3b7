/*
 * Shows update notes as expandable rows, each with a title, HTML content and a date. Tapping a row
 * toggles the content and swaps the arrow icon. The expanded state lives only in the view. Every
 * bind inflates a new row, so after scrolling or a data change the content returns to the layout's
 * default visibility.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAdapter extends ArrayAdapter {

    /**
     * list holds the same objects, but getView reads rows through getItem.
     */
    private List<JSONObject> list;
    private Context mContext;
    public UpdateAdapter(@NonNull Context context, int resource, @NonNull List objects) {
        super(context, resource, objects);
        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_update, parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tvUpdateTitle = view.findViewById(R.id.tv_update_title);
            tvUpdateTitle.setText(jsonObject.getString("title"));
            TextView tvUpdateInfo = view.findViewById(R.id.tv_update_info);
            // Html.fromHtml turns the markup in content into styled text for the TextView.
            tvUpdateInfo.setText(Html.fromHtml(jsonObject.getString("content")));
            // s_time is in seconds. Multiplying by 1000 gives the milliseconds Date expects, which
            // are then formatted as yyyy-MM-dd in the device's default time zone.
            long time = jsonObject.getLong("s_time") * 1000;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String timeStr = format.format(new Date(time));
            TextView tvUpdateTime = view.findViewById(R.id.tv_update_time);
            tvUpdateTime.setText(timeStr);
            ImageView imgUpdateArrow = view.findViewById(R.id.img_update_arrow);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the current visibility rather than any stored flag, so each
                    // tap flips the content and its arrow together.
                    if (tvUpdateInfo.getVisibility() == View.VISIBLE) {
                        tvUpdateInfo.setVisibility(View.GONE);
                        imgUpdateArrow.setImageResource(R.drawable.icon_arrow_down);
                    } else {
                        tvUpdateInfo.setVisibility(View.VISIBLE);
                        imgUpdateArrow.setImageResource(R.drawable.icon_arrow_up);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
