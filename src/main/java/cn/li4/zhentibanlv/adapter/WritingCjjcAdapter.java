/*
 * Fills one row per WriteResultItem with its second, third and fourth text fields, and gives
 * clicked items a highlight background. Every call inflates a fresh row and reads the item from
 * the list passed to the constructor.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.bean.WriteResultItem;

import java.util.List;

public class WritingCjjcAdapter extends ArrayAdapter {
    private Context mContext;
    private List<WriteResultItem> list;

    public WritingCjjcAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.adapter_writing_cjjc, parent, false);
        // Reads the field rather than calling getItem; both index the same list object.
        WriteResultItem resultItem = list.get(position);

        TextView tv2 = itemLayout.findViewById(R.id.tv2);
        tv2.setText(resultItem.getContent2());

        TextView tv3 = itemLayout.findViewById(R.id.tv3);
        tv3.setText(resultItem.getContent3());

        TextView tv4 = itemLayout.findViewById(R.id.tv4);
        tv4.setText(resultItem.getContent4());

        // No branch resets the background. Because every call inflates a new row, an item that was
        // not clicked always shows the layout's default background.
        if (resultItem.isClick()) {
            View item = itemLayout.findViewById(R.id.item);
            item.setBackgroundResource(R.drawable.change_bg_color_h);
        }
        return itemLayout;
    }
}
