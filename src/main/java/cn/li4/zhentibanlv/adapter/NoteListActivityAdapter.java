/*
 * Binds JSON note-list items to rows, each row showing a note count, a title, a completion status
 * with elapsed time, a percentage and an image loaded through ImageUtil. Each list element is cast
 * to JSONObject, so the list must hold only such objects.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.ImageUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteListActivityAdapter extends ArrayAdapter {
    private Context mContext;
    private int year;

    public NoteListActivityAdapter(@NonNull Context context, int resource, @NonNull List list) {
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
                .inflate(R.layout.adapter_note_list_activity, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            TextView tv1 = layout.findViewById(R.id.tv1);
            TextView tv2 = layout.findViewById(R.id.tv2);
            TextView tv3 = layout.findViewById(R.id.tv3);
            TextView tv4 = layout.findViewById(R.id.tv4);

            tv1.setText(object.getInt("notecount") + "条笔记");
            tv2.setText(object.getString("pz_title"));
            // usetimes is formatted as seconds. Below 60 it stays plain, otherwise it becomes
            // minutes plus the remainder: 125 gives 2m5s and 60 gives 1m0s.
            int usetimes = object.getInt("usetimes");
            String zhzStr = usetimes + "s";
            if (usetimes >= 60)
                zhzStr = usetimes/60 + "m" + usetimes%60 + "s";
            // Only userdonstatus equal to 1 shows the completed label followed by the time. Any
            // other value shows the not-finished label and drops the time.
            tv3.setText(object.getInt("userdonstatus") == 1 ? "已完成，"+zhzStr : "未完成");
            tv4.setText(object.getInt("userdonrate") + "%");

            ImageView img = layout.findViewById(R.id.img);
            String pic = object.getString("pz_image");
            ImageUtil.loadImage(mContext, pic, img, 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layout;
    }
}
