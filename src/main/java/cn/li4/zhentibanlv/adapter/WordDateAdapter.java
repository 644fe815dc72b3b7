/*
 * Lists dated groups of words, each with a header, an optional nested WordSubAdapter list, and
 * buttons to select or deselect the whole day. Each row's state is kept on its JSON object under
 * isShowList, isShowCheckBox, isShowSelectDay and words. Every change is written there and
 * followed by notifyDataSetChanged, so the next bind redraws from it. When a day's words array is
 * empty, tapping the header or the select button posts params plus date_time to the word-by-date
 * endpoint, stores the result on the object and fills the nested list. setParams must be called
 * before any row with words is bound or any fetch runs, because params is read without a null
 * check.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordDateAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * These request params are shared with every nested adapter and gain a date_time entry on each
     * fetch, so the most recently fetched day stays in the map.
     */
    private HashMap<String , String> params;

    public WordDateAdapter(@NonNull Context context, int resource, @NonNull List objects) {
        super(context, resource, objects);
        this.mContext = context;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_word_date, parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tvTitle = view.findViewById(R.id.tv1);
            String daytime = jsonObject.getString("date_time");
            tvTitle.setText(daytime);
            NoScrollListView listView = view.findViewById(R.id.list_view);
            List<JSONObject> list = new ArrayList<>();
            boolean isShowCheckBox = false;
            // Each flag defaults to false when its key is absent from the row object.
            if (jsonObject.has("isShowCheckBox")) {
                isShowCheckBox = jsonObject.getBoolean("isShowCheckBox");
            }
            boolean isShowList = false;
            if (jsonObject.has("isShowList")) {
                isShowList = jsonObject.getBoolean("isShowList");
            }
            JSONArray jsonArray = jsonObject.getJSONArray("words");
            // The nested list is filled only when the day has words and isShowList is set;
            // otherwise it keeps its layout visibility. Each word is tagged with the day's
            // checkbox flag before the nested adapter reads it.
            if (jsonArray.length() > 0 && isShowList) {
                listView.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    jsonObject1.put("isShowCheckBox", isShowCheckBox);
                    list.add(jsonObject1);
                }
                WordSubAdapter adapter = new WordSubAdapter(mContext, R.layout.adapter_word_sub, list);
                adapter.setWordFrom(params.get("wordfrom"));
                adapter.setCsId(params.get("cs_id"));
                adapter.setParams(params);
                listView.setAdapter(adapter);
            }

            TextView btnSelectDay = view.findViewById(R.id.btn_select_day);
            TextView btnSelectDayCancel = view.findViewById(R.id.btn_select_day_cancel);
            boolean isShowSelectDay = false;
            if (jsonObject.has("isShowSelectDay")) {
                isShowSelectDay = jsonObject.getBoolean("isShowSelectDay");
            }
            // With checkboxes shown, exactly one of the two buttons is visible: isShowSelectDay
            // true shows select, and false shows cancel. Without checkboxes, both are hidden.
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
            // Copied into an effectively final local so the request callback below can capture it.
            boolean finalIsShowCheckBox = isShowCheckBox;
            btnSelectDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clearing isShowSelectDay makes the rebind triggered next show the cancel
                        // button instead of select.
                        jsonObject.put("isShowSelectDay", false);
                        notifyDataSetChanged();
                        JSONArray jsonArray1 = jsonObject.getJSONArray("words");
                        if (jsonArray1.length() > 0) {
                            List<JSONObject> list1 = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); ++j) {
                                JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                // Marks every cached word as selected. The word objects are the
                                // ones inside the row's words array, so the flag persists into
                                // later binds.
                                jsonObject2.put("isSelect", true);
                                list1.add(jsonObject2);
                            }
                            WordSubAdapter wordSubAdapter = new WordSubAdapter(mContext, R.layout.adapter_word_sub, list1);
                            wordSubAdapter.setWordFrom(params.get("wordfrom"));
                            wordSubAdapter.setCsId(params.get("cs_id"));
                            wordSubAdapter.setParams(params);
                        } else {
                            // With no cached words, the day is fetched first. Each fetched word
                            // then gets the day's checkbox flag and is marked selected.
                            params.put("date_time", daytime);
                            OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Reciteword2023/getscbwfdate", params, response -> {
                                try {
                                    if (response.getInt("success") == 1) {
                                        JSONArray jsonArray2 = response.getJSONArray("data");
                                        // Storing the array and setting isShowList lets later
                                        // binds rebuild the list from the cache without another
                                        // request.
                                        jsonObject.put("words", jsonArray2);
                                        jsonObject.put("isShowList", true);
                                        List<JSONObject> list2 = new ArrayList<>();
                                        for (int k = 0; k < jsonArray2.length(); ++k) {
                                            JSONObject jsonObject3 = jsonArray2.getJSONObject(k);
                                            jsonObject3.put("isShowCheckBox", finalIsShowCheckBox);
                                            jsonObject3.put("isSelect", true);
                                            list2.add(jsonObject3);
                                        }
                                        notifyDataSetChanged();
                                        WordSubAdapter wordSubAdapter = new WordSubAdapter(mContext, R.layout.adapter_word_sub, list2);
                                        wordSubAdapter.setWordFrom(params.get("wordfrom"));
                                        wordSubAdapter.setCsId(params.get("cs_id"));
                                        wordSubAdapter.setParams(params);
                                        // The fetched list is also attached directly to this row's
                                        // list view, so it shows without waiting for a rebind.
                                        listView.setAdapter(wordSubAdapter);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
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
                        // Mirrors select-day: it restores the select button and clears isSelect on
                        // the cached words. When no words are cached, nothing is fetched.
                        jsonObject.put("isShowSelectDay", true);
                        notifyDataSetChanged();
                        JSONArray jsonArray1 = jsonObject.getJSONArray("words");
                        if (jsonArray1.length() > 0) {
                            List<JSONObject> list1 = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); ++j) {
                                JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                jsonObject2.put("isSelect", false);
                                list1.add(jsonObject2);
                            }
                            WordSubAdapter wordSubAdapter = new WordSubAdapter(mContext, R.layout.adapter_word_sub, list1);
                            wordSubAdapter.setWordFrom(params.get("wordfrom"));
                            wordSubAdapter.setCsId(params.get("cs_id"));
                            wordSubAdapter.setParams(params);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            boolean finalIsShowCheckBox1 = isShowCheckBox;
            view.findViewById(R.id.layout_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header toggles the nested list. Collapsing records isShowList false and
                    // rebinds, so the collapsed state survives scrolling.
                    if (listView.getVisibility() == View.VISIBLE) {
                        listView.setVisibility(View.GONE);
                        try {
                            jsonObject.put("isShowList", false);
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A JSON error on collapse is rethrown unchecked, unlike everywhere
                            // else in this adapter.
                            throw new RuntimeException(e);
                        }
                    } else {
                        try {
                            // With words already cached, the flag is set and a rebind fills the
                            // list from them.
                            if (jsonObject.getJSONArray("words").length() != 0) {
                                jsonObject.put("isShowList", true);
                                listView.setVisibility(View.VISIBLE);
                                notifyDataSetChanged();
                            } else {
                                // get data
                                params.put("date_time", daytime);
                                // Same request as select-day, except that fetched words get the
                                // day's checkbox flag but no isSelect value.
                                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Reciteword2023/getscbwfdate", params, response -> {
                                    try {
                                        if (response.getInt("success") == 1) {
                                            JSONArray jsonArray1 = response.getJSONArray("data");
                                            jsonObject.put("words", jsonArray1);
                                            jsonObject.put("isShowList", true);
                                            notifyDataSetChanged();
                                            List<JSONObject> list1 = new ArrayList<>();
                                            for (int j = 0; j < jsonArray1.length(); ++j) {
                                                JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                                jsonObject2.put("isShowCheckBox", finalIsShowCheckBox1);
                                                list1.add(jsonObject2);
                                            }
                                            WordSubAdapter wordSubAdapter = new WordSubAdapter(mContext, R.layout.adapter_word_sub, list1);
                                            wordSubAdapter.setWordFrom(params.get("wordfrom"));
                                            wordSubAdapter.setCsId(params.get("cs_id"));
                                            wordSubAdapter.setParams(params);
                                            listView.setAdapter(wordSubAdapter);
                                            listView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
