/*
 * Renders one collected-sentence row. It shows the heading line, the sentence, a banner image and
 * up to five star icons from "avg". It also has a selection checkbox, a content tap that opens the
 * exam for "id", and a delete button. Each item needs isShowCheckBox and itemId, which PzAdapter
 * adds. Selection lives in the item's isSelect flag and survives redraws. Delete removes the item
 * from the list and asks the host, cast to PzListActivity, to reload.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.PzListActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PzSubAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;

    public PzSubAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.adapter_pz_sub, parent, false);
        JSONObject obj = (JSONObject) getItem(position);
        try {

            TextView tv1 = view1.findViewById(R.id.tv1);
            TextView tv2 = view1.findViewById(R.id.tv2);
            // Example: years 2020, ptitle "A" and title "B" produce " 【2020】A B".
            tv1.setText(" 【" + obj.getInt("years") + "】" + obj.getString("ptitle") + " " + obj.getString("title"));
            tv2.setText(obj.getString("juzi"));


            ImageView img = view1.findViewById(R.id.img);
            ImageUtil.loadImage(mContext, obj.getString("banner"), img, 10);

            // Each threshold lights one more star. An avg of 3.5 passes 0, 1, 2 and 3 but not 4,
            // so four stars light; 0 lights none.
            double avg = obj.getDouble("avg");
            if (avg > 0) {
                ImageView img1 = view1.findViewById(R.id.img_score1);
                img1.setImageResource(R.drawable.icon_collect_active);
            }
            if (avg > 1) {
                ImageView img1 = view1.findViewById(R.id.img_score2);
                img1.setImageResource(R.drawable.icon_collect_active);
            }
            if (avg > 2) {
                ImageView img1 = view1.findViewById(R.id.img_score3);
                img1.setImageResource(R.drawable.icon_collect_active);
            }
            if (avg > 3) {
                ImageView img1 = view1.findViewById(R.id.img_score4);
                img1.setImageResource(R.drawable.icon_collect_active);
            }
            if (avg > 4) {
                ImageView img1 = view1.findViewById(R.id.img_score5);
                img1.setImageResource(R.drawable.icon_collect_active);
            }

            // The key is required; if it is missing, the rest of the row, listeners included, is
            // skipped.
            boolean isShowCheckBox = obj.getBoolean("isShowCheckBox");

            LinearLayout layoutSelect = view1.findViewById(R.id.layout_select);
            if (isShowCheckBox) {
                layoutSelect.setVisibility(View.VISIBLE);
            } else {
                layoutSelect.setVisibility(View.GONE);
                // When checkboxes are hidden, isSelect is forced false, so a hidden row never
                // counts as selected.
                obj.put("isSelect", false);
            }

            layoutSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An absent isSelect counts as false, so the first tap selects the row.
                    boolean isSelect = false;
                    try {
                        if (obj.has("isSelect")) {
                            isSelect = obj.getBoolean("isSelect");
                        }
                        obj.put("isSelect", !isSelect);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            boolean isSelect = false;
            if (obj.has("isSelect")) {
                isSelect = obj.getBoolean("isSelect");
            }
            // checkbox_2 is the view shown for a selected row and checkbox_1 for an unselected
            // one.
            if (isSelect) {
                view1.findViewById(R.id.checkbox_1).setVisibility(View.GONE);
                view1.findViewById(R.id.checkbox_2).setVisibility(View.VISIBLE);
            } else {
                view1.findViewById(R.id.checkbox_1).setVisibility(View.VISIBLE);
                view1.findViewById(R.id.checkbox_2).setVisibility(View.GONE);
            }


            view1.findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The content tap uses the sentence's own id, unlike delete, which uses
                        // the collect entry's itemId.
                        int id = obj.getInt("id");
                        CommentAppUtil.goExam(mContext, id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            view1.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int itemId = obj.getInt("itemId");
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("ids", String.valueOf(itemId));
                        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Collect2023/delete", params, response -> {
                            try {
                                if (response.getInt("success") == 1) {
                                    // On success this row's item is removed
                                    // from the list the adapter displays. The host must be a
                                    // PzListActivity, which is then asked to reload.
                                    list.remove(obj);
                                    notifyDataSetChanged();
                                    ((PzListActivity) mContext).getData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view1;
    }

}
