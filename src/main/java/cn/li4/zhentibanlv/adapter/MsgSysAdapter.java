/*
 * Binds each system notice JSONObject to a row showing title, content, a class-specific icon and
 * status label, and the send time. Every field is read before any widget is touched, so one
 * missing key leaves the whole row at its layout defaults.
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

public class MsgSysAdapter extends ArrayAdapter {
    private Context mContext;

    public MsgSysAdapter(Context context, int textViewResourceId,
                         List objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_msg_sys,
                parent, false);
        JSONObject jsonObject = (JSONObject) getItem(position);
        try {
            //获取参数
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            int msgclass = jsonObject.getInt("msgclass");
            int c_time = jsonObject.getInt("c_time");

            //控件枚举
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvContent = view.findViewById(R.id.tv_content);
            ImageView imgIcon = view.findViewById(R.id.img_icon);
            TextView tvTime = view.findViewById(R.id.tv_time);
            TextView tvState = view.findViewById(R.id.tv_state);

            tvTitle.setText(title);
            tvContent.setText(content);
            // "msgclass" picks both the icon and the status text. Classes 1 and 3 share the same
            // status text but differ in icon, and other values change neither.
            if(msgclass==1){
                imgIcon.setImageResource(R.drawable.icon_msg1);
                tvState.setText("已处理");
            }else if(msgclass==2){
                imgIcon.setImageResource(R.drawable.icon_msg2);
                tvState.setText("已完成");
            }
            else if(msgclass==3){
                imgIcon.setImageResource(R.drawable.icon_msg3);
                tvState.setText("已处理");
            }
            // Seconds become milliseconds in long arithmetic. For example, 3,000,000 seconds
            // becomes 3,000,000,000 ms, which would not fit in an int.
            tvTime.setText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new java.util.Date((long)c_time*1000l)));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
