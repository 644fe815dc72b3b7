/*
 * Groups wrong questions by day: each group row shows showday and, when expanded, an embedded
 * NoScrollListView of that day's items in a WrongSubjectSubAdapter. Items are loaded lazily: the
 * first header tap posts sday through the shared params map to Wrongtm2023/getWrongTMByDay and
 * caches the returned array on the group as data, and later taps only toggle isExpand. In
 * selection mode (isShowCheckBox) a pair of buttons sets isSelect on every loaded item of the day,
 * with isShowSelectDay deciding which button shows. All state lives in the group and sub
 * JSONObjects, and each change calls notifyDataSetChanged so rows are rebuilt from it.
 */
package cn.li4.zhentibanlv.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Map;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrongSubjectAdapter extends ArrayAdapter {
    private Context mContext;
    /**
     * Caller-owned map; each fetch writes sday into it, so setParams must be called before any
     * header tap that fetches, and the last fetched day stays in the map.
     */
    private Map<String, String> params;

    public WrongSubjectAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.mContext = context;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        @SuppressLint("ViewHolder") View view = mInflater.inflate(R.layout.adapter_sentence, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            ((TextView) view.findViewById(R.id.tv1)).setText(object.getString("showday"));
            NoScrollListView lv = view.findViewById(R.id.list_view);
            List<JSONObject> sublist = new ArrayList<>();
            // Absent flags default to false.
            boolean isShowCheckBox = object.has("isShowCheckBox") ? object.getBoolean("isShowCheckBox") : false;
            boolean isExpand = object.has("isExpand") ? object.getBoolean("isExpand") : false;
            // sublist is filled only when day data is cached and the group is expanded; otherwise
            // it stays empty.
            if (object.has("data")) {
                if (isExpand) {
                    lv.setVisibility(View.VISIBLE);
                    JSONArray subList = object.getJSONArray("data");
                    for (int j = 0;j < subList.length();j++) {
                        JSONObject sub = subList.getJSONObject(j);
                        // Writes into the cached child objects, so the current selection mode is
                        // pushed down to every item on each bind.
                        sub.put("isShowCheckBox", isShowCheckBox);
                        // getInt coerces a numeric string, so an id of "12" is stored back as the
                        // number 12.
                        sub.put("id", subList.getJSONObject(j).getInt("id"));
                        sublist.add(sub);
                    }
                    WrongSubjectSubAdapter lvAdapter = new WrongSubjectSubAdapter(mContext, R.layout.adapter_sentence_sub, sublist);
                    lv.setAdapter(lvAdapter);
                }
            }
            // 选且天
            TextView btnSelect = view.findViewById(R.id.btn_select_day);
            TextView btnCancel = view.findViewById(R.id.btn_select_day_cancel);
            boolean isShowSelectDay = object.has("isShowSelectDay") ? object.getBoolean("isShowSelectDay") : false;
            // In selection mode an absent or false isShowSelectDay shows the cancel button and
            // true shows the select button; outside selection mode both are hidden.
            if (isShowCheckBox) {
                if (isShowSelectDay) {
                    btnSelect.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);
                } else {
                    btnSelect.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                }
            } else {
                btnSelect.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
            }
            btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Set to false so the rebuilt row shows the cancel button instead.
                        object.put("isShowSelectDay", false);
                        notifyDataSetChanged();
                        if (object.has("data")) {
                            // Marks each loaded item of the day as selected before handing the
                            // list to a new sub adapter.
                            for (int i = 0; i < sublist.size(); i++) {
                                sublist.get(i).put("isSelect", true);
                            }

                            WrongSubjectSubAdapter lvAdapter = new WrongSubjectSubAdapter(mContext, R.layout.adapter_sentence_sub, sublist);
                            lv.setAdapter(lvAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Mirror of the select button: restores the select button and clears
                        // isSelect on each loaded item.
                        object.put("isShowSelectDay", true);
                        notifyDataSetChanged();
                        if (object.has("data")) {
                            for (int i = 0; i < sublist.size(); i++) {
                                sublist.get(i).put("isSelect", false);
                            }

                            WrongSubjectSubAdapter lvAdapter = new WrongSubjectSubAdapter(mContext, R.layout.adapter_sentence_sub, sublist);
                            lv.setAdapter(lvAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // sday is required; if it is missing, the header is left without a click listener.
            String sday = object.getString("sday");
            view.findViewById(R.id.layout_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // isExpand is the value captured at bind, which stays current because
                        // every toggle calls notifyDataSetChanged and rebinds the row.
                        if (isExpand) {
                            lv.setVisibility(View.GONE);
                            object.put("isExpand", false);
                            notifyDataSetChanged();
                        } else {
                            // Cached data skips the network, so only the first expansion of a day
                            // sends a request.
                            if (object.has("data")) {
                                lv.setVisibility(View.VISIBLE);
                                object.put("isExpand", true);
                                notifyDataSetChanged();
                            } else {
                                params.put("sday", sday);
                                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrongtm2023/getWrongTMByDay", params, response -> {
                                    try {
                                        // Any success value other than 1 is ignored; data is not
                                        // stored, so the group stays collapsed and the next tap
                                        // fetches again.
                                        if (response.getInt("success") == 1) {
                                            JSONArray subList = response.getJSONObject("data").getJSONArray("data");
                                            object.put("data", subList);
                                            // Cleared before refilling so the captured list holds
                                            // only this response's items.
                                            sublist.clear();
                                            for (int j = 0;j < subList.length();j++) {
                                                JSONObject sub = subList.getJSONObject(j);
                                                sub.put("isShowCheckBox", isShowCheckBox);
                                                sub.put("id", subList.getJSONObject(j).getInt("id"));
                                                sublist.add(sub);
                                            }
                                            WrongSubjectSubAdapter lvAdapter = new WrongSubjectSubAdapter(mContext, R.layout.adapter_sentence_sub, sublist);
                                            lv.setAdapter(lvAdapter);
                                            lv.setVisibility(View.VISIBLE);
                                            object.put("isExpand", true);
                                            notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // Errors in the tap handler are rethrown unchecked, unlike binding errors,
                        // which are only logged.
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
