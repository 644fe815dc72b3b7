/*
 * Supplies option strings to a grid, one view per string, and reuses recycled views. The option
 * list is held by reference, not copied, so changes to it show only after the owner notifies the
 * adapter.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

/**
 * Option grid of BottomSelectInputDialog: each item is a LinearLayout whose first child is the
 * option's TextView, unselected at first (the dialog restyles the picked one).
 */
public class GridKyAdapter extends BaseAdapter {
    private final List<String> list;
    private final LayoutInflater layoutInflater;

    public GridKyAdapter(Context context, List<String> options) {
        layoutInflater = LayoutInflater.from(context);
        list = options;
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
        // The position doubles as the id, since the options carry no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given. attachToRoot is false because the grid
        // attaches the returned view itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_grid_ky, parent, false);
        }
        // Text is set on every call, because a recycled view still shows the text of the option it
        // held before.
        TextView tvOption = convertView.findViewById(R.id.tv_grid_ky_option);
        tvOption.setText(list.get(position));
        return convertView;
    }
}
