/*
 * Binds each JSON item to a row that shows a title, the stem text, a sublist of answer options,
 * tags and a select box, and wires up the row's actions. Tapping the row or any option opens
 * either the exam screen or the listening screen, chosen by audio_id. The select box flips an
 * "isSelect" flag stored in the item's own JSONObject and then redraws, so the choice survives
 * rebinding. The delete button posts the item id to the server and, on success, removes the item
 * from the list the adapter shows.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.WrongSubjectListActivity;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrongSubjectSubAdapter extends ArrayAdapter {


    private Context mContext;

    /**
     * This is the same list object that is passed to the superclass, so removing an item from it
     * changes the rows shown once notifyDataSetChanged runs.
     */
    private List<JSONObject> mList;
    /**
     * objects must hold JSONObject items, because getView casts each item it gets.
     */
    public WrongSubjectSubAdapter(Context context, int resId, List objects) {
        super(context, resId, objects);

        this.mContext = context;

        this.mList = objects;

    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated and bound from scratch on every call, so nothing from a previously
        // bound item carries over into it.
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.adapter_wrong_subject_sub,
                        parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);


        try {
            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            TextView tv2 = (TextView) view.findViewById(R.id.tv2);
            LinearLayout btn_check = (LinearLayout) view.findViewById(R.id.btn_check);


            // Example: pz_years 10, pz_ptitle "X", pz_title "Y" and xtm_num 3 give " 【10】X Y 3 题".
            tv1.setText(" 【" + jsonObject.getInt("pz_years") + "】" + jsonObject.getString(
                    "pz_ptitle" +
                            "") + " " + jsonObject.getString("pz_title") + " " + jsonObject.getInt("xtm_num") + " 题");

            // isNull is true both for a JSON null and for a missing key, so either one hides the
            // stem line.
            if (jsonObject.isNull("xtm_tigan")) {
                tv2.setVisibility(View.GONE);
            } else {
                tv2.setText(jsonObject.getString("xtm_tigan"));

            }
            List listA = new ArrayList();


            NoScrollListView list_view = (NoScrollListView) view.findViewById(R.id.list_view);
            // Each answer entry is read with getString, so a number comes out as its text, and the
            // strings become the rows of WrongSubjectOptionAdapter.
            JSONArray examAnsArr = jsonObject.getJSONArray("xtm_daan");
            for (int m = 0; m < examAnsArr.length(); m++) {


                listA.add(examAnsArr.getString(
                        m));

            }
            WrongSubjectOptionAdapter wrongSubjectOptionAdapter = new WrongSubjectOptionAdapter(mContext,
                    R.layout.adapter_wrong_subject_option, listA);
            list_view.setAdapter(wrongSubjectOptionAdapter);

            // Tapping an option routes the same way as tapping the whole row. An audio_id of 0
            // opens the exam by pz_id, and any other value opens the listening screen with the
            // whole object. A bad field is rethrown unchecked.
            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        if (jsonObject.getInt("audio_id") == 0) {
                            CommentAppUtil.goExam(mContext, jsonObject.getInt("pz_id"));
                        } else {
                            CommentAppUtil.goListen(mContext, jsonObject);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });

            JSONArray tagArr = jsonObject.getJSONArray("tag");

            //标签作为一个整体，采用流布局
            FlexBoxLayout flexBoxLayout = (FlexBoxLayout) view.findViewById(R.id.layout_tags);


            //判断是否需要显示多选框
            boolean isShowCheckBox = jsonObject.getBoolean("isShowCheckBox");
            // getBoolean throws when isShowCheckBox is absent. The outer catch then skips the rest
            // of the binding, so the listeners and tags are never set.
            LinearLayout layout_select = (LinearLayout) view.findViewById(R.id.layout_select);

            if (isShowCheckBox) {
                layout_select.setVisibility(View.VISIBLE);
            } else {

                // Hiding the box also clears the flag, so leaving selection mode drops any earlier
                // choice the next time the row binds.
                layout_select.setVisibility(View.GONE);
                jsonObject.put("isSelect",false);

            }


            // The toggle is kept in the item rather than in the view. notifyDataSetChanged rebinds
            // the rows, and the code below turns the flag into which checkbox image shows. A
            // missing flag counts as false, so the first tap sets it to true.
            layout_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean isSelect = false;
                        if (jsonObject.has("isSelect")) {
                            isSelect = jsonObject.getBoolean("isSelect");
                        }
                        jsonObject.put("isSelect", !isSelect);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            boolean isSelect = false;
            if (jsonObject.has("isSelect")) {
                isSelect = jsonObject.getBoolean("isSelect");
            }

            // checkbox_2 marks a selected item and checkbox_1 an unselected one, and exactly one
            // of the two is visible.
            if (isSelect) {
                view.findViewById(R.id.checkbox_1).setVisibility(View.GONE);
                view.findViewById(R.id.checkbox_2).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.checkbox_1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.checkbox_2).setVisibility(View.GONE);
            }

            //有标签时显示标签
            if (tagArr.length() > 0) {


                // Clears the flow layout so that it holds only this item's tags.
                flexBoxLayout.removeAllViews();
                //动态设置标签的样式
                int color_blue = Color.parseColor("#272625");
                //设置标签的内边距
                int padding = DensityUtil.dpToPx(mContext, 10);
                // One params object is shared by every tag: wrap-content width and a fixed height
                // of 25dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        DensityUtil.dpToPx(mContext, 25));
                //遍历标签，非空的全部加入到布局中
                for (int index = 0; index < tagArr.length(); index++) {
                    String tagItem = tagArr.getString(index);
                    // Empty strings are skipped, so ["a", "", "b"] yields two tags.
                    if (!tagItem.equals("")) {
                        // Each tag sits in its own wrapper. The wrapper's 6dp right and bottom
                        // padding spaces the tags apart along a line and between wrapped lines.
                        LinearLayout linearLayout = new LinearLayout(mContext);
                        linearLayout.setPadding(0, 0, DensityUtil.dpToPx(mContext, 6),
                                DensityUtil.dpToPx(mContext, 6));

                        TextView tv1_ = new TextView(mContext);
                        tv1_.setTextColor(color_blue);
                        tv1_.setTextSize(12);

                        //设置标签的内边距
                        tv1_.setPadding(padding, 0, padding, 0);
                        tv1_.setGravity(Gravity.CENTER);

                        tv1_.setLayoutParams(layoutParams);

                        tv1_.setText(tagItem);
                        tv1_.setBackgroundResource(R.drawable.round_search_tag_bg);

                        tv1_.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        linearLayout.addView(tv1_);


                        flexBoxLayout.addView(linearLayout);

                    }

                }


            }

            // Posts this item's id as the ids form field. The list changes only inside the
            // response callback.
            view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int id = jsonObject.getInt("id");
                        Map<String, String> params = new HashMap<>();
                        params.put("ids", String.valueOf(id));

                        // mContext is cast here to Activity and below to WrongSubjectListActivity,
                        // so the adapter must be built with that activity as its context.
                        OkHttpRequestUtil.getInstance().formPost((Activity) mContext,
                                "Wrongtm2023/delete"
                                , params, response -> {

                                    try {

                                        if (response.getInt("success") == 1) {
                                            // Removes the item bound to this row, not by id, and
                                            // only when success is 1.
                                            mList.remove(jsonObject);

                                            notifyDataSetChanged();

                                            // After the local removal, the activity receives the
                                            // deleted id through deleteNullDate.
                                            ToastUtil.toast(mContext, "删除成功");
                                            ((WrongSubjectListActivity) mContext).deleteNullDate(id);
                                        }
                                    } catch (Exception e) {
                                        // A missing success field is only printed, and the list is
                                        // left as it was.
                                        e.printStackTrace();
                                    }

                                });


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Uses the same routing as an option tap, so a tap anywhere on the row opens the item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (jsonObject.getInt("audio_id") == 0) {
                            CommentAppUtil.goExam(mContext, jsonObject.getInt("pz_id"));
                        } else {
                            CommentAppUtil.goListen(mContext, jsonObject);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });


        } catch (JSONException e) {
            // A JSONException stops binding at that point, but the partly filled row is still
            // returned, so a malformed item shows with the layout's defaults.
            e.printStackTrace();
        }
        return view;
    }
}
