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

public class OrderListAdapter extends ArrayAdapter {
    private List<JSONObject> list;
    private Context mContext;

    public OrderListAdapter(@NonNull Context context, int resource, @NonNull List objects) {
        super(context, resource, objects);
        this.list = objects;
        this.mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.adapter_order, parent, false);
        JSONObject object = (JSONObject) getItem(position);
        try {
            TextView tv_order_id = layout.findViewById(R.id.tv_order_id);
            TextView tv_order_state = layout.findViewById(R.id.tv_order_state);
            TextView tv_order_title = layout.findViewById(R.id.tv_order_title);
            TextView tv_order_time = layout.findViewById(R.id.tv_order_time);
            TextView tv_order_desc = layout.findViewById(R.id.tv_order_desc);
            TextView tv_price = layout.findViewById(R.id.tv_price);
            TextView tv_real_price = layout.findViewById(R.id.tv_real_price);
            TextView tv_order_num = layout.findViewById(R.id.tv_order_num);

            String orderNo = object.getString("ztbl_order");
            tv_order_id.setText(orderNo);
            String statusName = object.getString("statusname");
            tv_order_state.setText(statusName);
            String gCtitle = object.getString("ge_titie");
            String title = object.getString("goods_name");
            // The title wraps ge_titie in corner brackets ahead of goods_name: ge_titie VIP with
            // goods_name Year shows 【VIP】Year.
            tv_order_title.setText("【" + gCtitle + "】" + title);
            String checkTime = object.getString("check_time");
            tv_order_time.setText("下单时间：" + checkTime);
            String gCcontent = object.getString("ge_content");
            // ge_content is placed between the period label and the day suffix without parsing, so
            // any string the server sends is shown as-is.
            tv_order_desc.setText("会员周期：" + gCcontent + "天");
            String price = object.getString("price");
            tv_price.setText("单价 ￥" + price);
            String realPriceStr = object.getString("s_pamount");
            // price carries the unit-price label, while s_pamount is shown with only the currency
            // sign as the amount actually paid.
            tv_real_price.setText("￥" + realPriceStr);
            String theUnit = object.getString("unit");
            tv_order_num.setText(theUnit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layout;
    }
}
