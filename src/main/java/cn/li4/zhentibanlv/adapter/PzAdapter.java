/*
 * Renders day groups of collected sentences. Each row shows the "showday" label over a nested
 * NoScrollListView of PzSubAdapter rows built from the group's juzidata. The row's isShowCheckBox
 * flag is copied into every sentence item, so one switch shows or hides the checkboxes for the
 * whole group. Select-day and cancel buttons flip isShowSelectDay and mark every sentence selected
 * or unselected. Tapping the header collapses the list, or fetches that day's sentences with the
 * map set through setParams and caches them in the row JSON.
 */
package cn.li4.zhentibanlv.adapter;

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

public class PzAdapter extends ArrayAdapter {
    private Context mContext;
    private String searchKey = "";
    private String type = "";
    /**
     * Shared map set by setParams; each header fetch puts its own daytime into it, replacing the
     * last one.
     */
    private Map<String, String> params;

    public PzAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.adapter_sentence, parent, false);
        JSONObject obj = (JSONObject) getItem(position);
        try {

            final TextView tv1 = view1.findViewById(R.id.tv1);
            // daytime is the key sent to the server; showday is only the displayed label.
            final String daytime = obj.getString("daytime");
            tv1.setText(obj.getString("showday"));

            final NoScrollListView scrollListView = view1.findViewById(R.id.list_view);
            final List subData = new ArrayList();


            // An absent isShowCheckBox counts as false, which hides both day buttons and every
            // sentence checkbox.
            boolean isShowCheckBox = false;
            if (obj.has("isShowCheckBox")) {
                isShowCheckBox = obj.getBoolean("isShowCheckBox");
            }
            final boolean isShowCheckBox2 = isShowCheckBox;

            // Each juzidata entry's "cont" object becomes a sentence row, and the entry's outer id
            // is stored as itemId, which PzSubAdapter sends when deleting.
            if (obj.has("juzidata")) {
                scrollListView.setVisibility(View.VISIBLE);
                JSONArray array = obj.getJSONArray("juzidata");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj1 = array.getJSONObject(j).getJSONObject("cont");
                    obj1.put("isShowCheckBox", isShowCheckBox2);
                    obj1.put("itemId", array.getJSONObject(j).getInt("id"));
                    subData.add(obj1);
                }
                PzSubAdapter subAdapter = new PzSubAdapter(mContext, R.layout.adapter_pz_sub, subData);
                scrollListView.setAdapter(subAdapter);
            }

            TextView btnSelectDay = view1.findViewById(R.id.btn_select_day);
            TextView btnSelectDayCancel = view1.findViewById(R.id.btn_select_day_cancel);
            boolean isShowSelectDay = false;
            if (obj.has("isShowSelectDay")) {
                isShowSelectDay = obj.getBoolean("isShowSelectDay");
            }
            // In checkbox mode, isShowSelectDay true shows select-day and false shows cancel. An
            // absent flag counts as false, so cancel shows first.
            if (isShowCheckBox) {
                if (isShowSelectDay) {
                    btnSelectDay.setVisibility(View.VISIBLE);
                    btnSelectDayCancel.setVisibility(View.GONE);
                } else {
                    btnSelectDay.setVisibility(View.GONE);
                    btnSelectDayCancel.setVisibility(View.VISIBLE);
                }
            } else {
                btnSelectDay.setVisibility(View.GONE);
                btnSelectDayCancel.setVisibility(View.GONE);
            }

            btnSelectDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // subData holds the same cont objects that sit inside juzidata, so the
                        // isSelect flags set here stay in the row JSON across redraws.
                        obj.put("isShowSelectDay", false);
                        notifyDataSetChanged();
                        if (obj.has("juzidata")) {
                            for(int i = 0; i < subData.size(); i++) {
                                ((JSONObject)subData.get(i)).put("isSelect", true);
                            }
                            PzSubAdapter subAdapter = new PzSubAdapter(mContext, R.layout.adapter_pz_sub, subData);
                            scrollListView.setAdapter(subAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Mirror of select-day: it restores the select button and clears isSelect on every
            // sentence of the day.
            btnSelectDayCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        obj.put("isShowSelectDay", true);
                        notifyDataSetChanged();
                        if (obj.has("juzidata")) {
                            for(int i = 0; i < subData.size(); i++) {
                                ((JSONObject)subData.get(i)).put("isSelect", false);
                            }
                            PzSubAdapter subAdapter = new PzSubAdapter(mContext, R.layout.adapter_pz_sub, subData);
                            scrollListView.setAdapter(subAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            final boolean isShowCheckBox3 = isShowCheckBox2;
            view1.findViewById(R.id.layout_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A visible list is collapsed. Otherwise cached juzidata is shown again
                    // without a request, and only an empty group asks the server.
                    if (scrollListView.getVisibility() == View.VISIBLE) {
                        scrollListView.setVisibility(View.GONE);
                    } else {
                        if (obj.has("juzidata")) {
                            scrollListView.setVisibility(View.VISIBLE);
                        } else {
                            // params must have been set through setParams before this header tap.
                            params.put("daytime", daytime);
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Collect2023/getCollectJuziByDay", params, response -> {
                                try {
                                    if (response.getInt("success") == 1) {
                                        JSONArray array = response.getJSONObject("data").getJSONArray("juzidata");
                                        // Caching the array in the row JSON lets later redraws
                                        // build the sentence list locally.
                                        obj.put("juzidata", array);

                                        final List subData2 = new ArrayList();
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject obj1 = array.getJSONObject(j).getJSONObject("cont");
                                            obj1.put("isShowCheckBox", isShowCheckBox3);
                                            obj1.put("itemId", array.getJSONObject(j).getInt("id"));
                                            subData2.add(obj1);
                                        }
                                        // Appending to subData lets the day select and cancel
                                        // buttons reach the fetched sentences too.
                                        subData.addAll(subData2);
                                        PzSubAdapter subAdapter = new PzSubAdapter(mContext, R.layout.adapter_pz_sub, subData2);
                                        scrollListView.setAdapter(subAdapter);
                                        scrollListView.setVisibility(View.VISIBLE);


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view1;
    }

}
