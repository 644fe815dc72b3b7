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

public class NoteListenDialogAdapter extends ArrayAdapter {
    private List<JSONObject> list;
    private Context mContext;

    public NoteListenDialogAdapter(@NonNull Context context, int resource, @NonNull List objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.list = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.adapter_note_listen_dialog, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            // Both keys are read before any view is touched, so a missing key leaves both text
            // views unset rather than half-filled.
            String content = object.getString("content");
            String duan = object.getString("duan");
            TextView tv1 = layout.findViewById(R.id.tv1);
            TextView tv2 = layout.findViewById(R.id.tv2);
            tv1.setText(content);
            tv2.setText(duan);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layout;
    }
}
