/*
 * Lists study plan entries, each drawn as a colored marker next to a label and a value. The
 * adapter works directly on the caller's List, so the count and the items follow that list, and
 * each id equals its position.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.StudyPlanItem;

import java.util.ArrayList;
import java.util.List;

public class StudyPlanAdapter extends BaseAdapter{
    /**
     * The constructor overwrites this with its argument, so the adapter works on the caller's list
     * object itself.
     */
    List<StudyPlanItem> list = new ArrayList<>();
    private LayoutInflater layoutInflater;
    public StudyPlanAdapter(Context context, List<StudyPlanItem> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = layoutInflater.inflate(R.layout.adapter_study_plan, parent, false);

        StudyPlanItem studyPlanItem = (StudyPlanItem) getItem(position);
        
        TextView tv_plan_item_point = view.findViewById(R.id.tv_plan_item_point);
        // Color.parseColor expects a form such as "#RRGGBB" and throws IllegalArgumentException
        // for text it cannot parse.
        int color = Color.parseColor(studyPlanItem.getColor());
        // A rounded rectangle with 10px corners, filled and outlined with a 2px stroke in the same
        // color, so the outline blends into the fill.
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setColor(color);
        bgShape.setCornerRadius(10);

        bgShape.setGradientType(GradientDrawable.RECTANGLE);
        bgShape.setStroke(2, color);

        tv_plan_item_point.setBackground(bgShape);

        TextView tv_plan_item_label = view.findViewById(R.id.tv_plan_item_label);
        TextView tv_plan_item_value = view.findViewById(R.id.tv_plan_item_value);
        tv_plan_item_label.setText(studyPlanItem.getLabel());
        tv_plan_item_value.setText(studyPlanItem.getValue());

        return view;
    }
}
