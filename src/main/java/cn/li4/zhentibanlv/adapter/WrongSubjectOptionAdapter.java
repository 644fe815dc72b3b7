/*
 * Shows each option as HTML-rendered text in its own freshly inflated row. Every item must be a
 * String, since getItem is cast directly and any other type throws ClassCastException while the
 * row is bound.
 */
package cn.li4.zhentibanlv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

public class WrongSubjectOptionAdapter extends ArrayAdapter {
    private Context mContext;
    public WrongSubjectOptionAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        @SuppressLint("ViewHolder") View view = mInflater.inflate(R.layout.adapter_wrong_subject_option, parent, false);
        String opt = (String) getItem(position);
        TextView tv = view.findViewById(R.id.tv);
        // The single-argument Html.fromHtml turns the option's markup into styled text instead of
        // showing the raw tags.
        tv.setText(Html.fromHtml(opt));
        return view;
    }
}
