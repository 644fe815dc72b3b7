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

public class PointListenDialogAdapter extends ArrayAdapter {
    private List<JSONObject> list;
    private OnDeleteClick onDeleteClick;
    private Context mContext;

    public PointListenDialogAdapter(@NonNull Context context, int resource, @NonNull List objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.list = objects;
    }

    /**
     * Each click reads this field when it happens, so a callback set after rows are built still
     * receives their taps.
     */
    public void setOnDeleteClick(OnDeleteClick onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.adapter_point_listen_dialog, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            String content = object.getString("content");
            String translate = object.getString("translate");
            TextView tv1 = layout.findViewById(R.id.tv1);
            TextView tv2 = layout.findViewById(R.id.tv2);
            tv1.setText(content);
            tv2.setText(translate);

            // The listener is attached only after both keys are read, so a row whose JSON lacks
            // content or translate gets no delete handler.
            layout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no registered callback the tap does nothing. Otherwise it passes the
                    // adapter position this row was built for.
                    if (onDeleteClick != null)
                        onDeleteClick.onDelete(position);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layout;
    }

    /**
     * Implemented by the host to handle removal of the item at the given adapter position.
     */
    public interface OnDeleteClick{
        void onDelete(int position);
    }
}
