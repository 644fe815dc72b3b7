/*
 * Binds each message JSONObject to one row of a message list: title, content, a type icon, a
 * formatted send time and an unread marker. All five fields are read before any widget is touched.
 * If any key is missing, the JSONException skips every widget update and the row shows its layout
 * defaults.
 */
package cn.li4.zhentibanlv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgAdapter extends ArrayAdapter {
    private Context mContext;

    public MsgAdapter(Context context, int textViewResourceId,
                      List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_msg,
                parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            //获取参数
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            int msgclass = jsonObject.getInt("msgclass");
            int c_time = jsonObject.getInt("c_time");
            int isread = jsonObject.getInt("isread");

            //控件枚举
            TextView tvTitle = view.findViewById(R.id.tv_title_other);
            TextView tvSubTitle = view.findViewById(R.id.tv_sub_title_other);
            ImageView imgIcon = view.findViewById(R.id.img_icon_other);
            TextView tvTime = view.findViewById(R.id.tv_time_other);
            //未读消息标识
            TextView tvIsRead = view.findViewById(R.id.tv_is_read);
            // An "isread" of 0 shows the unread marker; any other value hides it.
            if(isread==0){
                tvIsRead.setVisibility(View.VISIBLE);
            }
            else{
                tvIsRead.setVisibility(View.GONE);
            }

            tvTitle.setText(title==null?"":title);
            tvSubTitle.setText(content);
            // Only classes 1, 2 and 3 set an icon; any other value keeps whatever image the layout
            // declares.
            if(msgclass==1){
                imgIcon.setImageResource(R.drawable.icon_msg_other3);
            }else if(msgclass==2){
                imgIcon.setImageResource(R.drawable.icon_msg_other1);
            }
            else if(msgclass==3){
                imgIcon.setImageResource(R.drawable.icon_msg_other2);
            }
            // "c_time" holds seconds and is widened to long before multiplying by 1000, because an
            // int product would overflow for any value above 2,147,483. SimpleDateFormat formats
            // the result in the device's default time zone.
            tvTime.setText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new java.util.Date((long)c_time*1000l)));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
