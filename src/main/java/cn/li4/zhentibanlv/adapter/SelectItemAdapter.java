/*
 * Lists selectable choices, showing each JSON object's name field in a row inflated anew for every
 * position.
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

import org.json.JSONException;
import org.json.JSONObject;

public class SelectItemAdapter extends ArrayAdapter {


    private Context mContext;

    public SelectItemAdapter(Context context, int resourceId, List list) {
        super(context, resourceId, list);
        mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         // convertView is ignored, so each call creates a fresh view. A missing name only logs the
         // JSONException and returns the row with its layout's default text.
         View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_select_item,parent,false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try{
            TextView textView = view.findViewById(R.id.tv);
            textView.setText(jsonObject.getString("name"));

        }catch (JSONException e){
            e.printStackTrace();
        }


        return view;

    }
}
