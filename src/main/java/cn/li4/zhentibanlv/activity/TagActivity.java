/*
 * Shows the questions filed under one tag (tag and parent id come from the intent extras) as a
 * paged list that loads ten rows at a time from Tmlist/getPzListByTag. onCreate wires the back
 * button, the list adapter and two listeners, then fetches the first page. getData appends each
 * accepted page to the list the adapter reads and refreshes the header stats. The shared page
 * counter and the noMore flag link the scroll listener to getData: page moves forward only when a
 * response is accepted, and noMore stops further fetches once a short page arrives.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.TagAdapter;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagActivity extends AppCompatActivity {
    private ListView listView;
    /**
     * Backing rows for tagAdapter; getData only appends to it, so rows accumulate across pages and
     * positions here match list positions in onItemClick.
     */
    private List<JSONObject> list = new ArrayList<>();
    private TagAdapter tagAdapter;
    /**
     * Next page to ask for, starting at 1; advanced only inside an accepted response, not when a
     * request is sent.
     */
    private int page = 1;
    /**
     * Set once a page comes back with fewer than 10 rows and never cleared, so scroll paging stops
     * for good after that.
     */
    private boolean noMore = false;
    private String tagStr;
    private String pid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_tag);

        // Both extras are read straight from getExtras, so the launching screen must supply a
        // bundle; tagStr is both the tag filter sent to the server and the text shown as title and
        // label.
        tagStr = getIntent().getExtras().getString("tagStr");
        pid = getIntent().getExtras().getString("pid");
        TextView tvTile = (TextView) findViewById(R.id.tv_title);
        tvTile.setText(tagStr);

        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        tagAdapter = new TagAdapter(this,R.layout.adapter_tag,list);
        listView.setAdapter(tagAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling comes to rest with the last row visible, not on
                // every scroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!noMore && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject jsonObject = list.get(position);

                    Intent intent;
                    // newtypes 5 opens a listening screen, which also needs the audio id; every
                    // other type opens the plain exam screen, and in both branches
                    // DensityUtil.isPad picks the pad or phone screen.
                    if (jsonObject.getInt("newtypes") == 5) {
                        if (DensityUtil.isPad(TagActivity.this)) {
                            intent = new Intent(TagActivity.this, ExamListenActivity.class);
                        } else {
                            intent = new Intent(TagActivity.this, ExamListenPhoneActivity.class);
                        }
                        intent.putExtra("audioId", String.valueOf(jsonObject.getInt("audio_id")));
                        intent.putExtra("pzId",jsonObject.getInt("id"));
                    } else {
                        if (DensityUtil.isPad(TagActivity.this)) {
                            intent = new Intent(TagActivity.this, ExamPadActivity.class);
                        } else {
                            intent = new Intent(TagActivity.this, ExamPhoneActivity.class);
                        }
                        intent.putExtra("pzId",jsonObject.getInt("id"));
                    }
                    // year and pid are sent as strings even though they are read as ints, while
                    // pzId stays an int; suit and month are added only when the row has a suit
                    // key.
                    intent.putExtra("year",String.valueOf(jsonObject.getInt("years")));
                    intent.putExtra("pid",String.valueOf(jsonObject.getInt("pid")));
                    if (jsonObject.has("suit")) {
                        intent.putExtra("suit",String.valueOf(jsonObject.getInt("suit")));
                        intent.putExtra("month",String.valueOf(jsonObject.getInt("month")));
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    // A missing or non-integer field aborts the launch; the error is only printed.
                    e.printStackTrace();
                }
            }
        });

        getData();
    }

    private void getData () {
        // Captures the page this request is for, so a late response can be recognised in the
        // callback.
        final int requestPage = page;
        Map<String,String> data = new HashMap<>();
        data.put("tag",tagStr);
        data.put("tagtypes","40");
        data.put("page",String.valueOf(page));
        // The 10 sent as pages is the same number the short-page check below compares against;
        // keep the two equal.
        data.put("pages","10");
        data.put("pid",pid);
        OkHttpRequestUtil.getInstance().formPost(this,"Tmlist/getPzListByTag",data,object -> {
            try {
                // A response is used only if page still equals the captured value. Example: two
                // requests for page 1 go out before either answers; the first answer moves page to
                // 2, so the second is dropped instead of adding the same rows twice.
                if (object.getInt("success") == 1 && requestPage == page) {
                    page ++;
                    ((TextView)findViewById(R.id.tv_label)).setText(tagStr);
                    JSONArray jsonArray = object.getJSONObject("data").getJSONObject("data").getJSONArray("data");
                    JSONObject tagexinfo = object.getJSONObject("data").getJSONObject("tagexinfo");
                    JSONObject taginfo = object.getJSONObject("data").getJSONObject("taginfo");

                    int year3testnum = tagexinfo.getInt("year3testnum");
                    String avgndz = tagexinfo.getString("avgndz");
                    int currentuserisdonenumm = tagexinfo.getInt("currentuserisdonenumm");
                    int totaltmnum = tagexinfo.getInt("totaltmnum");
                    ((TextView)findViewById(R.id.tv_year_num)).setText("近三年考察频次："+year3testnum+"次");
                    ((TextView)findViewById(R.id.tv_difficult)).setText("平均难度值："+avgndz);
                    ((TextView)findViewById(R.id.tv_progress)).setText("刷题进度："+currentuserisdonenumm+"/"+totaltmnum);

                    ((TextView) findViewById(R.id.tv_tag_info)).setText(Html.fromHtml(taginfo.getString("content")));

                    for (int i = 0 ; i < jsonArray.length(); i ++) {
                        list.add(jsonArray.getJSONObject(i));
                    }
                    // A short page marks the end: with 23 rows, pages hold 10, 10 and 3, and the
                    // third sets noMore. With exactly 20, a third request returns 0 rows and sets
                    // it then.
                    if (jsonArray.length() < 10) {
                        noMore = true;
                    }
                    tagAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // A missing key or wrong type ends the update where it failed; page has already
                // advanced by then.
                e.printStackTrace();
            }
        });
    }

}
