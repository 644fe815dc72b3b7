/*
 * Lists day cells from JSON objects. The cell whose xday equals the index given at construction is
 * highlighted, and the rest are marked by whether isstudy is 1.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DaysAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> list;
    private int currentIndex;

    public DaysAdapter(Context context, List<JSONObject> list, int index) {
        this.context = context;
        this.list = list;
        this.currentIndex = index;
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
        // Rows are recycled. Every branch below sets the background and both marker visibilities,
        // so no state carries over from a reused row.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.days_view, null);
        }
        LinearLayout layout = convertView.findViewById(R.id.days_item);
        TextView txt = convertView.findViewById(R.id.num);
        ImageView img = convertView.findViewById(R.id.img_active);
        View img2 = convertView.findViewById(R.id.img_no_active);
        JSONObject jsonObject = this.list.get(position);
        try {
            int x = jsonObject.getInt("xday");
            txt.setText(String.valueOf(x));
            // currentIndex is matched against the xday value, not the adapter position. Example:
            // with index 3, the entry whose xday is 3 gets the button background and active icon
            // even if isstudy is 0. Another entry with isstudy 1 gets the active icon on the
            // yellow-bordered background, and the rest show the inactive marker on plain white.
            if (this.currentIndex == x) {
                layout.setBackgroundResource(R.drawable.round_textview_comm_btn);
                img.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
            } else {
                if (jsonObject.getInt("isstudy") == 1) {
                    img.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.GONE);
                    layout.setBackgroundResource(R.drawable.round_white_yellow_border);
                } else {
                    img.setVisibility(View.GONE);
                    img2.setVisibility(View.VISIBLE);
                    layout.setBackgroundResource(R.drawable.round_white_r20);
                }
            }
        } catch (JSONException e) {
            // A missing xday or isstudy is rethrown unchecked and crashes the list.
            throw new RuntimeException(e);
        }
        return convertView;
    }
}
