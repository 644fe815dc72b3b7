/*
 * Shows a list of plain strings, one per row, in tv_school of a freshly inflated
 * adapter_school_list layout. Every item must be a String, or the cast in getView throws.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

public class SchoolListAdapter extends ArrayAdapter {
    private Context mContext;

    public SchoolListAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.adapter_school_list, parent, false);
        String obj = (String) getItem(position);

        TextView tvSchool = view1.findViewById(R.id.tv_school);
        tvSchool.setText(obj);

        return view1;
    }

}
