/*
 * Shows saved sentences grouped by day. Each item is a day object whose header shows showday and
 * whose nested list holds that day's sentences, built from juzidata when it is present. Tapping
 * the header collapses or expands the nested list; on the first expansion it fetches the day's
 * sentences from the server and caches them in the item as juzidata. In checkbox mode, the select
 * and cancel buttons flip an isShowSelectDay flag on the item and an isSelect flag on each
 * sentence, then redraw. setParams must be called before the header of an unloaded day is tapped,
 * and the context must be an Activity for the request.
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

public class SentenceAdapter extends ArrayAdapter {


    private Context mContext;

    /**
     * Request parameters shared by every header click. The daytime entry is overwritten with the
     * tapped day before each fetch, so the caller's map is modified.
     */
    private Map<String, String> params;
    private String searchKey = "";
    private String type = "";

    public SentenceAdapter(Context context, int resourceId, List list) {
        super(context, resourceId, list);
        mContext = context;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_sentence, parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tv1 = view.findViewById(R.id.tv1);
            String daytime = jsonObject.getString("daytime");
            tv1.setText(jsonObject.getString("showday"));
            NoScrollListView listView = view.findViewById(R.id.list_view);

            List list = new ArrayList();
            boolean isShowCheckBox = false;
            if (jsonObject.has("isShowCheckBox")) {
                isShowCheckBox = jsonObject.getBoolean("isShowCheckBox");
            }
            // Each juzidata entry contributes its cont object, modified in place to carry the
            // day's checkbox flag and the entry's id. Because the same objects stay inside
            // juzidata, flags written on them later survive a rebuild of the row.
            if (jsonObject.has("juzidata")) {
                listView.setVisibility(View.VISIBLE);
                JSONArray jsonArray = jsonObject.getJSONArray("juzidata");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.getJSONObject(i).getJSONObject("cont");
                    data.put("isShowCheckBox", isShowCheckBox);
                    data.put("id", jsonArray.getJSONObject(i).getInt("id"));
                    list.add(data);
                }
                listView.setAdapter(new SentenceSubAdapter(mContext, R.layout.adapter_sentence_sub, list));
            }

            TextView btnSelectDay = view.findViewById(R.id.btn_select_day);
            TextView btnSelectDayCancel = view.findViewById(R.id.btn_select_day_cancel);

            boolean isShowSelectDay = false;

            if (jsonObject.has("isShowSelectDay")) {
                isShowSelectDay = jsonObject.getBoolean("isShowSelectDay");
            }

            // With checkbox mode off, both buttons are hidden. With it on, exactly one shows:
            // isShowSelectDay true shows the select button, false shows the cancel button, and a
            // missing flag counts as false.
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
                public void onClick(View v) {
                    try {
                        // Setting the flag to false and notifying makes the rebuilt row show the
                        // cancel button. The isSelect values set below land on the cont objects
                        // stored in juzidata, so the rebuilt nested list sees them too.
                        jsonObject.put("isShowSelectDay", false);
                        SentenceAdapter.this.notifyDataSetChanged();
                        // For a day not yet loaded, the click only flips the flag, because there
                        // are no sentences to mark.
                        if (jsonObject.has("juzidata")) {
                            for (int j = 0; j < list.size(); j++) {
                                JSONObject juzi = (JSONObject) list.get(j);
                                juzi.put("isSelect", true);
                            }
                            SentenceSubAdapter adapter = new SentenceSubAdapter(mContext, R.layout.adapter_sentence_sub, list);
                            listView.setAdapter(adapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
            btnSelectDayCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Works like the select button in reverse: the flag goes back to true and
                        // every loaded sentence is marked unselected.
                        jsonObject.put("isShowSelectDay", true);
                        SentenceAdapter.this.notifyDataSetChanged();
                        if (jsonObject.has("juzidata")) {
                            for (int j = 0; j < list.size(); j++) {
                                JSONObject juzi = (JSONObject) list.get(j);
                                juzi.put("isSelect", false);
                            }
                            SentenceSubAdapter adapter = new SentenceSubAdapter(mContext, R.layout.adapter_sentence_sub, list);
                            listView.setAdapter(adapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // A copy is needed because isShowCheckBox is reassigned above, and the lambda below
            // may only capture an effectively final local.
            boolean finalIsShowCheckBox = isShowCheckBox;
            view.findViewById(R.id.layout_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A visible list simply collapses. A hidden list reopens from cached juzidata
                    // when present; otherwise it is fetched.
                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                    } else {
                        if (jsonObject.has("juzidata")) {
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            // params is null until setParams is called, so this line throws
                            // without it.
                            params.put("daytime", daytime);
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Collect2023/getCollectJuziByDay", params, result -> {
                                try {
                                    int code = result.getInt("success");
                                    // Only success 1 loads and shows the list; any other reply
                                    // leaves it hidden.
                                    if (code == 1) {
                                        JSONObject data = result.getJSONObject("data");
                                        JSONArray juzidata = data.getJSONArray("juzidata");
                                        // Storing the reply in the item means later expansions and
                                        // rebuilds of this row skip the request.
                                        jsonObject.put("juzidata", juzidata);
                                        // list is the same instance the select buttons iterate, so
                                        // refilling it in place keeps those buttons working on the
                                        // fetched sentences.
                                        list.clear();
                                        for (int i = 0; i < juzidata.length(); i++) {
                                            JSONObject obj = juzidata.getJSONObject(i).getJSONObject("cont");
                                            obj.put("isShowCheckBox", finalIsShowCheckBox);
                                            obj.put("id", juzidata.getJSONObject(i).getInt("id"));
                                            list.add(obj);
                                        }
                                        listView.setAdapter(new SentenceSubAdapter(mContext, R.layout.adapter_sentence_sub, list));
                                        listView.setVisibility(View.VISIBLE);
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

        return view;
    }
}
