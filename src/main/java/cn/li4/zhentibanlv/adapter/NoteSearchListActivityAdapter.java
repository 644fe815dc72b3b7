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

public class NoteSearchListActivityAdapter extends ArrayAdapter {
    private Context mContext;
    private int year;

    public NoteSearchListActivityAdapter(@NonNull Context context, int resource, @NonNull List list) {
        super(context, resource, list);
        mContext = context;
    }

    public void setYear(int year){
        this.year = year;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.adapter_note_search_list_activity, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            TextView tv1 = layout.findViewById(R.id.tv1);
            TextView tv2 = layout.findViewById(R.id.tv2);
            TextView tv3 = layout.findViewById(R.id.tv3);

            tv1.setText(object.getString("title"));
            tv2.setText(object.getString("content"));
            // The quote line is the fixed prefix, a space, duan, a double dash, then makktext. For
            // duan 3 and makktext abc it ends in 3--abc.
            tv3.setText("引用 " + object.getString("duan") + "--" + object.getString("makktext"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layout;
    }
}
