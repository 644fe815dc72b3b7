/*
 * Shows a list of title-and-content items from JSONObjects, rendering the content as HTML and
 * letting each row fold or unfold its content with a pair of arrow images. The two images act as
 * one toggle: clicking the shown one hides itself, shows the other, and hides or shows tv_content
 * to match. The fold state lives only in the row's views, not in the JSONObject, so it is not
 * carried over when a row is rebuilt.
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EveryDayAnaAdapter extends ArrayAdapter {
    private Context mContext;

    public EveryDayAnaAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated fresh for each position, so each row opens with whatever visibility the layout
        // declares for the content and both images.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_every_day_ana, parent, false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

            ImageView img_expand_active=(ImageView)view.findViewById(R.id.img_expand_active);

            ImageView img_expand_no_active=(ImageView)view.findViewById(R.id.img_expand_no_active);

            tv_title.setText(jsonObject.getString("title"));
            // Html.fromHtml parses the "content" string as markup, so tags in it become styled
            // spans instead of raw text.
            tv_content.setText(Html.fromHtml(jsonObject.getString("content")));

            // collapse the content
            img_expand_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener swaps both images and the content together, keeping the two
                    // images' visibility opposite; the expand listener below is the mirror of this
                    // one.
                    img_expand_active.setVisibility(View.GONE);
                    img_expand_no_active.setVisibility(View.VISIBLE);

                    tv_content.setVisibility(View.GONE);
                }
            });
            // expand the content
            img_expand_no_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_expand_active.setVisibility(View.VISIBLE);
                    img_expand_no_active.setVisibility(View.GONE);

                    tv_content.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
