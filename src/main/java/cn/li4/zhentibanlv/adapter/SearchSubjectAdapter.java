/*
 * Binds each search-result question, a JSON object from the list, into a row showing its title,
 * stem text, optional tag, a nested list of answer options, a check button and a collect icon.
 * getView inflates a fresh row on every call and never reuses convertView, so every visibility
 * change starts from the layout's defaults. The check button opens an exam screen chosen by
 * question type and device size. The collect icon posts to the server and repaints itself from the
 * reply. A JSONException stops binding at the failing field, so widgets bound after that point
 * stay unbound.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamListenActivity;
import cn.li4.zhentibanlv.activity.ExamListenPhoneActivity;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSubjectAdapter extends ArrayAdapter {


    private Context mContext;

    private String searchKey = "";
    private String type = "";

    public SearchSubjectAdapter(Context context, int resourceId, List list) {
        super(context, resourceId, list);
        mContext = context;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_search_subject, parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv2 = view.findViewById(R.id.tv2);
            TextView tag = view.findViewById(R.id.tag);
            LinearLayout btnCheck = view.findViewById(R.id.btn_check);
            tv1.setText(jsonObject.getString("title"));
            if (jsonObject.isNull("tigan")) {
                tv2.setVisibility(View.GONE);
            }
            tv2.setText(jsonObject.getString("tigan"));
            //添加标签 判断后台是否返回标签tag
            if (!jsonObject.isNull("tag") && !jsonObject.getString("tag").equals("")) {
                tag.setText(jsonObject.getString("tag"));
            } else {
                tag.setVisibility(View.GONE);
            }

            // Each element of xuanxiang is a group, and each group is an array of objects with
            // name and pos. A group becomes one option whose label is the pos of its first entry
            // plus a dot, and whose text is every name followed by a space; for example, pos A
            // with names x and y gives "A." and "x y ".
            List xuanxiangList = new ArrayList();
            NoScrollListView listView = view.findViewById(R.id.list_view);
            JSONArray xuanxiangArray = jsonObject.getJSONArray("xuanxiang");
            for (int i = 0; i < xuanxiangArray.length(); i++) {
                JSONArray xuanxiang = xuanxiangArray.getJSONArray(i);

                String xuanxiangStr = "";
                for (int j = 0; j < xuanxiang.length(); j++) {
                    xuanxiangStr = xuanxiangStr + xuanxiang.getJSONObject(j).getString("name") + " ";
                }
                JSONObject item = new JSONObject();
                // An empty group throws here, and the outer catch only logs it, so the option
                // adapter, check button listener and collect icon are left unbound for this row.
                String pos = xuanxiang.getJSONObject(0).getString("pos");
                item.put("pos", pos + ".");
                item.put("name", xuanxiangStr);
                xuanxiangList.add(item);
                // A single group whose names are all blank hides the whole option list, and
                // nothing in this row makes it visible again.
                if (TextUtils.isEmpty(xuanxiangStr.trim())) {
                    listView.setVisibility(View.GONE);
                }

            }
            listView.setAdapter(new OptionAdapter(mContext, R.layout.adapter_option, xuanxiangList));


            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    try {

                        Intent intent;
                        // Both branches pass the item's pid as an int under pzId. Listening items
                        // also pass audio_id as a string.
                        if (jsonObject.getInt("types") == 5) {  //听力真题
                            if (DensityUtil.isPad(getContext())) {
                                intent = new Intent(mContext, ExamListenActivity.class);
                            } else {
                                intent = new Intent(mContext, ExamListenPhoneActivity.class);
                            }
                            intent.putExtra("audioId", String.valueOf(jsonObject.getInt("audio_id")));
                            intent.putExtra("pzId", jsonObject.getInt("pid"));
                        } else {
                            if (DensityUtil.isPad(mContext)) {
                                intent = new Intent(mContext, ExamPadActivity.class);
                            } else {
                                intent = new Intent(mContext, ExamPhoneActivity.class);

                            }
                            intent.putExtra("pzId", jsonObject.getInt("pid"));
                        }
                        // The pid extra carries the item's qx field rather than its pid, and all
                        // four extras here are sent as strings.
                        intent.putExtra("year", String.valueOf(jsonObject.getInt("years")));
                        intent.putExtra("pid", String.valueOf(jsonObject.getInt("qx")));
                        intent.putExtra("suit", String.valueOf(jsonObject.getInt("suit")));
                        intent.putExtra("month", String.valueOf(jsonObject.getInt("month")));
                        mContext.startActivity(intent);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // A collect value of 1 draws the active icon when the row is built; any other value
            // draws the plain icon.
            int isCollect = jsonObject.getInt("collect");
            ImageView imgCollect = view.findViewById(R.id.img_collect);
            if (isCollect == 1) {
                imgCollect.setImageResource(R.drawable.icon_collect_active);
            } else {
                imgCollect.setImageResource(R.drawable.icon_collect);
            }
            String id = String.valueOf(jsonObject.getInt("id"));
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the item id with types 1 to Wrong_words/add. mContext must be an
                    // Activity, or the cast below throws.
                    Map<String, String> param = new HashMap<>();
                    param.put("id", id);
                    param.put("types", "1");

                    // Inside this callback, jsonObject is the server reply, not the row item. Only
                    // success 1 changes the icon: a data.collect of 2 shows the active image, and
                    // any other value shows the plain one.
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Wrong_words/add", param, jsonObject -> {
                        try {
                            int code = jsonObject.getInt("success");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.getInt("collect") == 2) {
                                    imgCollect.setImageResource(R.drawable.icon_collect_active);
                                } else {

                                    imgCollect.setImageResource(R.drawable.icon_collect);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    });
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
