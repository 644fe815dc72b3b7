/*
 * Renders each sentence entry, a JSONObject, as a row with a source header, the sentence text,
 * clickable tag chips and an optional selection checkbox. getView reads the object's fields and
 * binds click handlers. These handlers open another screen, toggle a selection flag kept in the
 * object itself, or post a delete request. Selection and deletion both change the shared objects
 * and then call notifyDataSetChanged, so every row is rebuilt from the updated data. The context
 * must be an Activity, because the delete request casts it to one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.SentenceDetailActivity;
import cn.li4.zhentibanlv.activity.TagSentenceActivity;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentenceSubAdapter extends ArrayAdapter {

    /**
     * Used for dp conversion, for building the tag views and for starting screens, and passed as
     * the Activity for the delete request.
     */
    private Context mContext;

    /**
     * The same List object handed to the superclass constructor; the delete callback removes
     * entries from it.
     */
    private List<JSONObject> list;

    public SentenceSubAdapter(Context context, int textViewResourceId,
                             List objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.adapter_sentence_sub,
                parent, false);

        final JSONObject jsonObject = (JSONObject) getItem(position);
        // All bindings share this one try, so a missing key such as "tag" or "isShowCheckBox"
        // throws JSONException and skips every later step, including the click handlers; the
        // partly filled row is still returned.
        try {
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv2 = view.findViewById(R.id.tv2);

            // For years 2020, ptitle "A", title "B", duanluo 3 and juxu 2, the header reads "
            // 【2020】A B P3 -S2".
            tv1.setText(" 【"+jsonObject.getInt("years")+"】"+ jsonObject.getString("ptitle") + " " +
                    jsonObject.getString("title") +
                    " P"+jsonObject.getInt("duanluo")+" -S"+jsonObject.getInt("juxu"));
            tv2.setText(jsonObject.getString("econt"));

            JSONArray tagArr = jsonObject.getJSONArray("tag");

            FlexBoxLayout layoutTags = view.findViewById(R.id.layout_tags);
            boolean isShowCheckBox = jsonObject.getBoolean("isShowCheckBox");

            LinearLayout layout_select = view.findViewById(R.id.layout_select);
            // Hiding the checkbox also clears "isSelect" in the data object, so leaving selection
            // mode drops any earlier selection of this row.
            if(isShowCheckBox){
                layout_select.setVisibility(View.VISIBLE);
            } else {
                layout_select.setVisibility(View.GONE);
                jsonObject.put("isSelect", false);
            }
            // Flips "isSelect" in the row's object, treating a missing key as false, then redraws
            // so the checkbox block below shows the new state.
            layout_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        boolean isSelect1 = false;
                        if (jsonObject.has("isSelect")) {
                            isSelect1 = jsonObject.getBoolean("isSelect");
                        }
                        jsonObject.put("isSelect", !isSelect1);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // checkbox_2 is shown only when "isSelect" is true; an absent key counts as not
            // selected and shows checkbox_1.
            boolean isSelect = false;
            if (jsonObject.has("isSelect")) {
                isSelect = jsonObject.getBoolean("isSelect");
            }
            if(isSelect) {
                view.findViewById(R.id.checkbox_1).setVisibility(View.GONE);
                view.findViewById(R.id.checkbox_2).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.checkbox_1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.checkbox_2).setVisibility(View.GONE);
            }

            // Chips are built only when the array has entries; an empty array leaves layout_tags
            // as inflated.
            if (tagArr.length() > 0) {
                layoutTags.removeAllViews();
                int textColor = Color.parseColor("#272625");
                int paddingH = DensityUtil.dpToPx(mContext, 10);
                // One LayoutParams instance, 25dp tall and as wide as its text, is shared by every
                // tag TextView of this row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(mContext, 25));
                for (int i = 0; i < tagArr.length(); i++) {
                    String tgStr = tagArr.getString(i);
                    // Empty tag strings are skipped, so ["a", "", "b"] yields two chips.
                    if (!tgStr.equals("")) {
                        LinearLayout linear_item = new LinearLayout(mContext);
                        // Each chip sits in its own LinearLayout, and that layout's 6dp right and
                        // bottom padding spaces the chips apart inside the FlexBoxLayout.
                        linear_item.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6),
                                DensityUtil.dpToPx(mContext, 6));
                        TextView tvTag = new TextView(mContext);
                        tvTag.setTextColor(textColor);
                        tvTag.setTextSize(12);
                        tvTag.setPadding(paddingH, 0, paddingH, 0);
                        tvTag.setGravity(Gravity.CENTER);
                        tvTag.setLayoutParams(layoutParams);
                        tvTag.setText(tgStr);
                        tvTag.setBackgroundResource(R.drawable.round_search_tag_bg);
                        tvTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The chip's displayed text is sent as "tagStr", so it equals the
                                // tag string from the array.
                                String tagStr = ((TextView) view).getText().toString();
                                Intent intent = new Intent(mContext, TagSentenceActivity.class);
                                intent.putExtra("tagStr", tagStr);
                                mContext.startActivity(intent);
                            }
                        });

                        linear_item.addView(tvTag);
                        layoutTags.addView(linear_item);
                    }
                }
            }

            // Opens the detail screen with id, pid, duanluo and juxu as strings in a HashMap,
            // which is Serializable and so fits in the Intent, plus the endpoint "Datas2/findJuZi"
            // and the int id; a missing key ends the click with a logged exception.
            view.findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int id = jsonObject.getInt("id");
                        int pid = jsonObject.getInt("pid");
                        int duanluo = jsonObject.getInt("duanluo");
                        int juxu = jsonObject.getInt("juxu");

                        Map<String, String> params = new HashMap<>();
                        Intent _intent = new Intent(mContext, SentenceDetailActivity.class);
                        params.put("id", String.valueOf(id));
                        params.put("pid", String.valueOf(pid));
                        params.put("duanluo", String.valueOf(duanluo));
                        params.put("juxu", String.valueOf(juxu));
                        _intent.putExtra("param", (Serializable) params);
                        _intent.putExtra("url", "Datas2/findJuZi");
                        _intent.putExtra("id", id);
                        mContext.startActivity(_intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Posts the id as "ids" to "Collect2023/delete". Only a response whose success equals
            // 1 removes this object from list and refreshes; otherwise the row stays.
            view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int id = jsonObject.getInt("id");
                        Map<String, String> params = new HashMap<>();
                        params.put("ids", String.valueOf(id));
                        OkHttpRequestUtil.getInstance().formPost((Activity)mContext, "Collect2023/delete", params, response -> {
                            try {
                                int success = response.getInt("success");
                                if (success == 1) {
                                    list.remove(jsonObject);
                                    notifyDataSetChanged();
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

        return view;
    }
}
