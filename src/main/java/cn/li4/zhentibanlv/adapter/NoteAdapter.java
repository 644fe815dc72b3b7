/*
 * Lists the user's notes in the exam screens. Each row shows the note text, a citation line built
 * from "duan" and the labels parsed out of "tagtext", and edit and delete buttons. Both buttons
 * hand the note to the host screen: on a tablet through ExamPadActivity's operation view, on a
 * phone through ExamPhoneActivity. The adapter's context must therefore be whichever of those
 * matches the device.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamPadActivity;
import cn.li4.zhentibanlv.activity.ExamPhoneActivity;
import cn.li4.zhentibanlv.utils.DensityUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteAdapter extends ArrayAdapter {

    private List<JSONObject> list;

    private Context mContext;

    public NoteAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_note, parent, false);
        final JSONObject jsonObject = (JSONObject) getItem(position);

        try {
            TextView tvContent = view.findViewById(R.id.tv_content);
            tvContent.setText(jsonObject.getString("content"));
            TextView tvTips = view.findViewById(R.id.tv_tips);
            // With tagtext "a_b_c" the citation line ends in " ——b ".
            tvTips.setText("引用：" + jsonObject.getString("duan") + " ——" + tagText(jsonObject.getString("tagtext")));

            // The host receives the same JSONObject held in this adapter's list, not a copy made
            // here.
            view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DensityUtil.isPad(mContext)) {
                        ((ExamPadActivity) mContext).getPopOperationView().editNote(jsonObject, true);
                    } else {
                        ((ExamPhoneActivity) mContext).editNote(jsonObject, true);
                    }
                }
            });

            view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A missing "id" is only logged, and no delete call is made.
                        if (DensityUtil.isPad(mContext)) {
                            ((ExamPadActivity) mContext).getPopOperationView().deleteNote(String.valueOf(jsonObject.getInt("id")), true);
                        } else {
                            ((ExamPhoneActivity) mContext).deleteNote(String.valueOf(jsonObject.getInt("id")), true);
                        }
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

    /**
     * Tags are separated by "&,&" and each tag's fields by "_". The second-to-last field of every
     * tag with at least three fields is appended with a trailing space. For "a_b_c&,&d_e_f_g" the
     * result is "b f "; a tag like "x_y" is skipped, and null or empty input returns "".
     */
    private String tagText(String tagText) {
        StringBuilder text = new StringBuilder("");
        if (TextUtils.isEmpty(tagText)) {
            return "";
        }
        String[] tagArray = tagText.split("&,&");
        for (int i = 0; i < tagArray.length; i++) {
            String[] tagSubArray = tagArray[i].split("_");
            if (tagSubArray != null && tagSubArray.length > 2) {
                if (tagSubArray[tagSubArray.length - 2] != null) {
                    text.append(tagSubArray[tagSubArray.length - 2] + " ");
                }
            }
        }
        return text.toString();
    }
}
