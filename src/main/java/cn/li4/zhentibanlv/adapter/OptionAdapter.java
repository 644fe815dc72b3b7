package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionAdapter extends ArrayAdapter {
    private Context mContext;

    public OptionAdapter(@NonNull Context context, int resource, @NonNull List list) {
        super(context, resource, list);
        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.adapter_option, parent, false);
        // The cast runs outside the try block, which catches only JSONException, so any
        // non-JSONObject element fails here.
        JSONObject object = (JSONObject) getItem(position);
        try {
            TextView tv1 = layout.findViewById(R.id.tv1);
            TextView tv2 = layout.findViewById(R.id.tv2);

            tv1.setText(object.getString("pos"));
            tv2.setText(object.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layout;
    }
}
