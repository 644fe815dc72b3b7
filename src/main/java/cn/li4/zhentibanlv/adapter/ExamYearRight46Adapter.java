/*
 * Builds expandable groups: each JSONObject is one group whose header shows "suit" and whose
 * "data" array holds the papers listed in a nested NoScrollListView. Tapping the header flips the
 * group's "isExpand" flag in the item itself and calls notifyDataSetChanged, so the whole list
 * redraws and getView restyles the header and shows or hides the nested list from that flag. Each
 * nested list gets its own ExamYearRightAdapter carrying this adapter's year. Tapping a paper
 * starts an exam activity chosen by paper type and by DensityUtil.isPad, with the paper's
 * identifiers as extras.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamYearRight46Adapter extends ArrayAdapter {
    private Context mContext;
    private int year;

    /**
     * The value is copied into each nested ExamYearRightAdapter when a row is built, so a change
     * shows only in rows drawn after it.
     */
    public void setYear(int year) {
        this.year = year;
    }

    public ExamYearRight46Adapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_exam_year_right_46,parent,false);

        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            LinearLayout layout_nav=(LinearLayout)view.findViewById(R.id.layout_nav);

            TextView tv=(TextView)view.findViewById(R.id.tv);
            tv.setText(jsonObject.getString("suit"));

            NoScrollListView list_view=(NoScrollListView)view.findViewById(R.id.list_view);

            ImageView img =(ImageView)view.findViewById(R.id.img);
            // A missing "isExpand" throws here, and the catch then leaves the header unstyled and
            // skips wiring the click and the nested list.
            if(jsonObject.getBoolean("isExpand")){
                img.setImageResource(R.drawable.arrow_up);
                tv.setTextColor(Color.parseColor("#272625"));
                layout_nav.setBackgroundResource(R.drawable.round_textview_comm_btn);
                list_view.setVisibility(View.VISIBLE);
            }else{
                img.setImageResource(R.drawable.arrow_down);
                tv.setTextColor(Color.parseColor("#8C9095"));
                layout_nav.setBackgroundResource(R.drawable.round_gray_circle);
                list_view.setVisibility(View.GONE);
            }

            // The flag is read again at click time rather than captured, so each tap toggles the
            // current stored value; a JSONException here is rethrown as a RuntimeException instead
            // of being printed like the others.
            layout_nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean isExpand = jsonObject.getBoolean("isExpand");
                        jsonObject.put("isExpand",!isExpand);
                        // Redrawing the whole list is how the new flag reaches the header style
                        // and the nested list's visibility.
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });

            // The "data" array is copied into a List that backs the nested adapter and is also
            // used by the click listener, so a tapped position maps to the same paper.
            List<JSONObject> list = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for(int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i));
            }

            // A new nested adapter is built each time the row is drawn, so the nested list is
            // rebuilt after every expand or collapse.
            ExamYearRightAdapter adapter = new ExamYearRightAdapter(mContext,R.layout.adapter_exam_year_right,list);
            adapter.setYear(year);
            list_view.setAdapter(adapter);
            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.log(""+position);
                    JSONObject jb = list.get(position);
                    Intent intent = null;
                    try {
                        // Papers with newtypes 5 open ExamListenActivity or
                        // ExamListenPhoneActivity, and they need a nested "data" array whose first
                        // element supplies audio_id (sent as a String) and id (sent as an int
                        // pzId). Other papers open ExamPadActivity or ExamPhoneActivity and send
                        // their own id as pzId.
                        if(jb.getInt("newtypes")==5) {
                            if(DensityUtil.isPad(mContext))
                                intent = new Intent(mContext, ExamListenActivity.class);
                            else
                                intent = new Intent(mContext, ExamListenPhoneActivity.class);
                            intent.putExtra("audioId",String.valueOf(jb.getJSONArray("data").getJSONObject(0).getInt("audio_id")));
                            intent.putExtra("pzId", jb.getJSONArray("data").getJSONObject(0).getInt("id"));
                        }else {
                            if (DensityUtil.isPad(getContext()))
                                intent = new Intent(mContext, ExamPadActivity.class);
                            else
                                intent = new Intent(mContext, ExamPhoneActivity.class);
                            intent.putExtra("pzId", jb.getInt("id"));
                        }

                        // years, pid, suit and month are read as ints and sent as Strings; if any
                        // is missing or not numeric, JSONException skips startActivity, so the tap
                        // does nothing.
                        intent.putExtra("year",String.valueOf(jb.getInt("years")));
                        intent.putExtra("pid",String.valueOf(jb.getInt("pid")));
                        intent.putExtra("suit",String.valueOf(jb.getInt("suit")));
                        intent.putExtra("month",String.valueOf(jb.getInt("month")));
                        mContext.startActivity(intent);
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
