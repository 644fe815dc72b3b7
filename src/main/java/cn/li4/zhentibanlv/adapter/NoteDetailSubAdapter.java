/*
 * Lists individual notes inside one expanded section, showing the note text and a citation line,
 * with a delete button on each row. Deleting posts the note id to "Userstunote/delNotes". Only
 * when the reply's "success" is 1 does it drop the note from the shared list, tell
 * NoteDetailActivity through deleteNote, and refresh; otherwise it shows the reply's "msg" as a
 * toast.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.NoteDetailActivity;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteDetailSubAdapter extends ArrayAdapter {

    private Context mContext;
    /**
     * The same list object is handed to ArrayAdapter, so removing from it here changes what
     * getCount and getItem return after notifyDataSetChanged.
     */
    private List<JSONObject> list;
    private int year;

    public NoteDetailSubAdapter(Context context, int textViewResourceId,
                                List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.list = objects;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_note_detail_sub,
                parent, false);

        final JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            TextView tv1 = view.findViewById(R.id.tv1);
            tv1.setText(jsonObject.getString("content"));

            TextView tv2 = view.findViewById(R.id.tv2);
            // If "content", "duan" or "makktext" is missing, the exception also skips wiring the
            // delete button below, since it sits in the same try block.
            tv2.setText("引用 " + jsonObject.getString("duan") + "--" + jsonObject.getString("makktext"));

            ImageView btnDel = view.findViewById(R.id.btn_delete);
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Map<String, String> params = new HashMap<>();
                        final int id = jsonObject.getInt("id");
                        params.put("ids", String.valueOf(id));
                        // The context is cast to Activity here and to NoteDetailActivity in the
                        // callback, so this adapter needs to be created with that activity.
                        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Userstunote/delNotes", params, response -> {
                            try {
                                if (response.getInt("success") == 1) {
                                    // Removal uses the captured object rather than the position,
                                    // so the right note is dropped even if earlier rows were
                                    // deleted before this reply arrived.
                                    list.remove(jsonObject);
                                    ((NoteDetailActivity) mContext).deleteNote(id);
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtil.toast(mContext, response.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
