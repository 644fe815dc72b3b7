/*
 * Lists the user's orders, fetched once in onCreate from "Userorder/getorderlist". Rows are plain
 * JSONObjects in a list shared by reference with OrderListAdapter. The response callback refills
 * that list in place and notifies the adapter. No row click handler is set, so tapping a row does
 * nothing here.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.OrderListAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单: the user's orders, newest first. Started from Mine, the new shop and order-update messages.
 */
public class OrderListActivity extends AppCompatActivity {

    private OrderListAdapter orderListAdapter;
    /**
     * The adapter reads this same instance, so it is only cleared and refilled, never replaced.
     */
    private List<JSONObject> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_order_list);

        ListView listView = findViewById(R.id.list_view);
        orderListAdapter = new OrderListAdapter(this, R.layout.adapter_order, list);
        listView.setAdapter(orderListAdapter);

        findViewById(R.id.btn_title_back).setOnClickListener(view -> finish());

        getOrderList();
    }

    private void getOrderList() {
        OkHttpRequestUtil.getInstance().formPost(this, "Userorder/getorderlist", new HashMap<>(), object -> {
            try {
                if (object.getInt("success") == 1) {
                    // The orders sit two levels deep, under data.data, unlike the flat "data"
                    // array of the feedback lists. If the outer "data" is not an object,
                    // getJSONObject throws, and the catch leaves the previous rows shown.
                    JSONArray orders = object.getJSONObject("data").getJSONArray("data");
                    // Clearing before adding keeps each load from adding a second copy of the
                    // orders.
                    list.clear();
                    for (int i = 0; i < orders.length(); i++) {
                        list.add(orders.getJSONObject(i));
                    }
                    orderListAdapter.notifyDataSetChanged();
                } else {
                    // A success value other than 1 shows the server's "msg"; if "msg" is missing,
                    // that throws and nothing is shown.
                    ToastUtil.toast(OrderListActivity.this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
