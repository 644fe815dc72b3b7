/*
 * Shows one titled entry whose HTML body can be collapsed and expanded. A caller constructs the
 * view, then calls init with a JSON object. init inflates the row layout into this view, fills the
 * title and body from the object, and wires two image buttons that swap with each other while
 * hiding or showing the body.
 */
package cn.li4.zhentibanlv.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EveryDayView extends LinearLayout {
    private JSONObject data;

    public void init(Context context, JSONObject data) {
        // Attaching to this view makes the inflated children searchable by findViewById below.
        LayoutInflater.from(context).inflate(R.layout.adapter_every_day_ana, this,true);
        try {
            final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            final TextView tvContent = (TextView) findViewById(R.id.tv_content);
            final ImageView btnActive = (ImageView) findViewById(R.id.img_expand_active);
            final ImageView btnNoActive = (ImageView) findViewById(R.id.img_expand_no_active);
            // getString throws if a key is missing. The catch only prints it, so when "title" is
            // absent neither text nor click listeners get set.
            tvTitle.setText(data.getString("title"));
            tvContent.setText(Html.fromHtml(data.getString("content")));
            // Collapse: swap to the other button and remove the body from layout.
            btnActive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnActive.setVisibility(GONE);
                    btnNoActive.setVisibility(VISIBLE);
                    tvContent.setVisibility(GONE);
                }
            });
            // Expand: the exact reverse of the collapse listener; the starting state comes from
            // the layout file.
            btnNoActive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnActive.setVisibility(VISIBLE);
                    btnNoActive.setVisibility(GONE);
                    tvContent.setVisibility(VISIBLE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither constructor inflates anything, so the view stays empty until init is called.
     */
    public EveryDayView(Context context) {
        super(context);
    }

    public EveryDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
