/*
 * Shows a list of article categories for the location passed in the intent. getData binds the
 * adapter to mDataList before any data arrives, sets the title and header image from the location,
 * and then requests that location's categories and articles. The callback attaches each category's
 * articles to its category object and appends all categories to mDataList, which is the list the
 * adapter reads.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.NewsAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_point_news)
public class PointNewsActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.list_view)
    private NoScrollListView mListView;
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.img_detail)
    private ImageView imgDetail;
    private NewsAdapter mNewsAdapter;
    /**
     * Shared with mNewsAdapter and changed only by the single append in the response callback.
     */
    private List<JSONObject> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        getData();
    }

    private void getData() {
        // The location extra is required: when it is absent, location is null and the equals check
        // below throws.
        String location = getIntent().getStringExtra("location");
        mNewsAdapter = new NewsAdapter(this, R.layout.adapter_news, mDataList);
        mNewsAdapter.setLocation(location);
        mListView.setAdapter(mNewsAdapter);

        // Only "1" selects the first title and header image; any other value falls back to the
        // second pair.
        if (location.equals("1")) {
            tvTitle.setText("新手村");
            imgDetail.setImageResource(R.mipmap.img_newbie_top_bg);
        } else {
            tvTitle.setText("备考秘籍");
            imgDetail.setImageResource(R.drawable.bg_bkmj_top);
        }

        Map<String, String> params = new HashMap<>();
        params.put("location", location);
        OkHttpRequestUtil.getInstance().formPost(this, "Zixun/getzixunlocationlist", params, new OkHttpRequestUtil.PostDataCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    if (jsObj.getInt("success") == 1) {
                        JSONObject dataObj = jsObj.getJSONObject("data");
                        // class lists the categories, and data lists article groups, each tagged
                        // with a classtype.
                        JSONArray jsClassArray = dataObj.getJSONArray("class");
                        JSONArray jsListArray = dataObj.getJSONArray("data");

                        List<JSONObject> dataList = new ArrayList<>();
                        for (int i = 0; i < jsClassArray.length(); i++) {
                            JSONObject classObj = jsClassArray.getJSONObject(i);
                            // The first group whose classtype equals the category id is attached
                            // under the key data, and break stops at that match. For example,
                            // categories 3 and 5 with one group of classtype 5 give category 3
                            // without data and category 5 with that group's articles.
                            for (int j = 0; j < jsListArray.length(); j++) {
                                JSONObject listObj = jsListArray.getJSONObject(j);
                                if (classObj.getInt("id") == listObj.getInt("classtype")) {
                                    classObj.put("data", listObj.getJSONArray("data"));
                                    break;
                                }
                            }
                            // A category with no matching group is still added, and the response
                            // order is kept.
                            dataList.add(classObj);
                        }
                        // getData runs once from onCreate, so this append fills a list that starts
                        // empty.
                        mDataList.addAll(dataList);
                        mNewsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }

}
