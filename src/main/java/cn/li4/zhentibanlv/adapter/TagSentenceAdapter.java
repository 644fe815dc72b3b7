/*
 * Shows one sentence per row with a bracketed source title, the econt text, a collect icon and a
 * wrap of tag chips. Tapping the icon posts a collect toggle and writes the returned state back
 * into the item. Tapping a chip opens TagSentenceActivity with that chip's text. Each getView call
 * inflates a new row and builds its chips from the item's tag array.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.TagSentenceActivity;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSentenceAdapter extends ArrayAdapter {
    private List<JSONObject> list;
    private Context mContext;

    public TagSentenceAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_tag_sentence, parent, false);
        JSONObject item = (JSONObject) getItem(position);

        try {
            int year = item.getInt("years");
            String type = item.getString("types");
            String content = item.getString("econt");

            TextView tvTitle = view.findViewById(R.id.tv_title);
            // For example, years 2020, ptitle X, types Y, duanluo 3 and juxu 2 give " 【2020】X Y P3
            // -S2".
            tvTitle.setText(" 【" + item.getInt("years") + "】" + item.getString("ptitle") + " " + item.getString("types") +
                    " P" + item.getInt("duanluo") +" -S" + item.getInt("juxu"));

            TextView tvSubTitle = view.findViewById(R.id.tv_sub_title);
            tvSubTitle.setText(content);

            int collect = item.getInt("collect");

            ImageView imgCollect = view.findViewById(R.id.btn_collect_sentence);
            // Only 1 shows the inactive icon, and any other value shows the active one.
            if (collect == 1) {
                imgCollect.setImageResource(R.drawable.icon_collect);

            } else {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            }

            int id = item.getInt("id");
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(id));
                    map.put("types", "1");

                    // The cast requires the adapter's context to be an Activity. The request sends
                    // the sentence id with types "1".
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Collect2023/addcollect", map, new OkHttpRequestUtil.requestDataListener() {
                        @Override
                        public void requestSuccess(JSONObject response) {
                            try {
                                if (response.getInt("success") == 1) {
                                    int status = response.getJSONObject("data").getInt("state");
                                    // The item is normalised to 2 or 1 so the check in getView
                                    // matches after a rebuild. No notifyDataSetChanged is called
                                    // here, so only this icon changes in place.
                                    if (status == 2) {
                                        imgCollect.setImageResource(R.drawable.icon_collect_active);
                                        item.put("collect", status);
                                    } else {
                                        imgCollect.setImageResource(R.drawable.icon_collect);
                                        item.put("collect", 1);
                                    }

                                } else {
                                    ToastUtil.toast(mContext, response.getString("msg"));
                                }
                            } catch (Exception e) {
                               e.printStackTrace();
                            }
                        }
                    });
                }
            });

            JSONArray tagList = item.getJSONArray("tag");
            FlexBoxLayout tagLayout = view.findViewById(R.id.layout_tag);
            // This clears any children the layout declares, so only the chips built below are
            // shown.
            tagLayout.removeAllViews();

            for (int i = 0; i < tagList.length(); i++) {
                // Each chip sits in its own wrapper, and the wrapper's right padding spaces chips
                // apart inside the FlexBoxLayout.
                LinearLayout parentLayout = new LinearLayout(mContext);
                parentLayout.setPadding(0,0, DensityUtil.dpToPx(mContext, 6), 0);   // 左右间隔6

                TextView txtView = new TextView(mContext);
                txtView.setText(tagList.getString(i));
                txtView.setTextColor(Color.parseColor("#272625"));
                txtView.setTextSize(12);
                txtView.setGravity(Gravity.CENTER);
                txtView.setBackgroundResource(R.drawable.round_color1);
                txtView.setPadding(DensityUtil.dpToPx(mContext,10),0, DensityUtil.dpToPx(mContext, 10), 0);

                // The chip is a fixed 24dp high and as wide as its text, with a 5dp bottom margin
                // that separates wrapped lines.
                LinearLayout.LayoutParams genderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 24));
                genderParams.setMargins(0, 0, 0, DensityUtil.dpToPx(mContext, 5));
                txtView.setLayoutParams(genderParams);

                txtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is read back from the tapped view's text instead of from the
                        // loop index, so each listener needs no captured position.
                        String tagStr = ((TextView)v).getText().toString();
                        Intent intent = new Intent(mContext, TagSentenceActivity.class);
                        intent.putExtra("tagStr", tagStr);
                        mContext.startActivity(intent);
                    }
                });

                parentLayout.addView(txtView);
                tagLayout.addView(parentLayout);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
