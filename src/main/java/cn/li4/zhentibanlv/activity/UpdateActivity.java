/*
 * Loads the change log once in onCreate from "Syscontent/getupdatelog" and shows it through
 * UpdateAdapter. The request sends system_type "1". The reply's entries are nested under data.data
 * and replace the contents of the list the adapter holds. The adapter is then notified so the rows
 * redraw.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.UpdateAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新日志: the change log opened from AboutUsActivity. Each entry has a title, HTML content and
 * s_time; UpdateAdapter shows them and expands a row on tap.
 */
public class UpdateActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Shared with the adapter by reference, so getUpdateList fills it in place and the adapter
     * sees the new entries.
     */
    private List<JSONObject> list = new ArrayList<>();
    private UpdateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_update);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        listView = findViewById(R.id.list_view);
        adapter = new UpdateAdapter(this, R.layout.adapter_update, list);
        listView.setAdapter(adapter);
        getUpdateList();
    }

    private void getUpdateList() {
        Map<String, String> map = new HashMap<>();
        // The form map takes only string values, so the type is sent as the text "1".
        map.put("system_type", "1");
        OkHttpRequestUtil.getInstance().formPost(this, "Syscontent/getupdatelog", map, jsonObject -> {
            try {
                if (jsonObject.getInt("success") == 1) {
                    // Entries are nested under data.data. A reply whose "data" is not an object
                    // throws into the catch and leaves the list empty on the first load.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.getJSONObject(i));
                    }
                    // Without this call the adapter would keep its old count and not draw the new
                    // entries.
                    adapter.notifyDataSetChanged();
                } else {
                    // Inside the lambda, this is the activity, since lambdas have no this of their
                    // own, so the toast gets a valid Context.
                    ToastUtil.toast(this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
