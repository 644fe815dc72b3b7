/*
 * Shows a paginated news list for the classId given in the intent, titled by the "tagname" extra.
 * getData posts page, a fixed pages value of "10" and classid, then appends the results and
 * advances mPage. A scroll listener calls getData again when scrolling stops on the last row, and
 * the loading flag stops overlapping requests. Tapping a row opens ZixunActivity with the item's
 * id and its JSON as "param".
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.ZixunListActivityAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_zixun_list)
public class ZixunListActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;
    /**
     * Grows across pages and is never cleared, so every loaded page stays in the list.
     */
    private List<JSONObject> list = new ArrayList<>();
    private ZixunListActivityAdapter zixunListActivityAdapter;
    /**
     * Next page to request; it starts at 1 and advances only after a successful response.
     */
    int mPage = 1;
    /**
     * Set before a request and cleared when its callback runs, so scroll events during a fetch do
     * nothing.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //沉浸式状态栏导入
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        tvTitle.setText(getIntent().getStringExtra("tagname"));
        zixunListActivityAdapter = new ZixunListActivityAdapter(this, R.layout.adapter_zixun_list_activity, list);
        listView.setAdapter(zixunListActivityAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ZixunListActivity.this, ZixunActivity.class);
                try {
                    // The click position indexes list directly; ZixunActivity reads the "id" extra
                    // as an int.
                    intent.putExtra("id", list.get(position).getInt("id"));
                    intent.putExtra("param", list.get(position).toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling has stopped and the last row is visible, e.g.
                // with 10 rows loaded, last visible position 9 requests page 2.
                if (scrollState == SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 滑动到底部，加载下一页
                    getData();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        getData();
    }

    private void getData() {
        if (loading) {
            return;
        }
        loading = true;
        Map params = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        int classId = bundle.getInt("classId");
        params.put("page",String.valueOf(mPage));
        params.put("pages","10");
        params.put("classid", String.valueOf(classId));
        OkHttpRequestUtil.getInstance().formPost(this, "Zixun/getzixunlist", params, json -> {
            // Cleared before parsing, so a failed or rejected response still allows a retry on the
            // next scroll to the bottom.
            loading = false;
            try {
                if (json.getInt("success") == 1) {
                    // The items sit two levels deep, under data.data.
                    JSONArray jsonArray = json.getJSONObject("data").getJSONArray("data");
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        list.add(jsonArray.getJSONObject(i));
                    }
                    zixunListActivityAdapter.notifyDataSetChanged();
                    // Advances even when the page came back empty, so later scrolls ask for pages
                    // beyond it.
                    mPage++;
                }

            } catch (Exception e) {
                // Errors are only logged; the page number stays put, so the same page is requested
                // again next time.
                e.printStackTrace();
            }
        });
    }


    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View v) {
        finish();
    }
}
