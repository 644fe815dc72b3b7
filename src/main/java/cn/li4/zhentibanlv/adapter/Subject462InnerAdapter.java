/*
 * Renders each answer option, a JSONObject, as a button showing its "name". The button gets a
 * highlighted background when "isActive" is true and a gray one otherwise. It holds no selection
 * state itself; the outer question adapter sets "isActive" on the options when it binds and when
 * an option is tapped.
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

public class Subject462InnerAdapter extends ArrayAdapter {

    private Context mContext;

    private List<JSONObject> list;

    public Subject462InnerAdapter(Context context, int textViewResourceId,
                             List objects) {
        super(context, textViewResourceId, objects);

        mContext = context;
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.adapter_subject_inner,
                parent, false);

        JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            TextView btn_option = view.findViewById(R.id.btn_option);
            String option = jsonObject.getString("name");
            btn_option.setText(option);

            // getBoolean throws when "isActive" is absent, which leaves the layout's default
            // background. Subject462Adapter sets the key on every option before it builds this
            // adapter.
            boolean isActive = jsonObject.getBoolean("isActive");
            if(isActive) {
                btn_option.setBackgroundResource(R.drawable.round_textview_comm_btn);
            } else {
                btn_option.setBackgroundResource(R.drawable.round_gray_big);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

}
