/*
 * Renders a navigation list of JSONObjects, each showing its "sub_title" and highlighted when its
 * "isSelect" flag is true. Selection is read from the item objects on every draw, so moving it
 * means editing those flags and redrawing the list.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamListenNavAdapter extends ArrayAdapter {
    private Context mContext;

    public ExamListenNavAdapter(Context context, int viewResourceId, List objects) {
        super(context, viewResourceId, objects);

        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_exam_listen_nav,parent,false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            LinearLayout layout_item = (LinearLayout)view.findViewById(R.id.layout_item);
            View v_left=(View)view.findViewById(R.id.v_left);

            TextView tv = (TextView)view.findViewById(R.id.tv);
            tv.setText(jsonObject.getString("sub_title"));

            // getBoolean throws if "isSelect" is absent or not convertible to a boolean, in which
            // case the catch leaves the row in its inflated look.
            if(jsonObject.getBoolean("isSelect")){
                layout_item.setBackgroundResource(R.drawable.round_white_left);
                v_left.setVisibility(View.VISIBLE);
            }else{
                // The unselected branch clears the background and uses INVISIBLE rather than GONE,
                // so the v_left marker still takes its space and the text does not shift between
                // states.
                layout_item.setBackground(null);
                v_left.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }
}
