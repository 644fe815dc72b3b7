/*
 * Shows the questions linked to one tag and exam paper, loaded page by page from
 * "Tmlist/getTmlistByTag". Each reply appends its rows to a list shared with the adapter and
 * re-fills the header (difficulty icons, ten-year share, user accuracy, tag text and link button).
 * Scrolling to the bottom and stopping asks for the next page; a busy flag and a page limit keep
 * requests one at a time and within the last page. Tapping a row opens either the exam or the
 * listening screen, depending on its audio id.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.TagSubjectSubAdapter;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSubjectActivity extends AppCompatActivity {

    private String tagStr, pzId, type;
    private ListView listView;
    private TagSubjectSubAdapter tagSubjectSubAdapter;
    /**
     * Same list instance the adapter reads; rows are only ever appended, followed by
     * notifyDataSetChanged.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Last page the server confirmed loading; 0 means nothing loaded yet, and each request asks
     * for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Placeholder upper limit until the first reply replaces it with "last_page".
     */
    private int maxPage = 100;
    /**
     * True while a request is pending, so repeated bottom-of-list events cannot send overlapping
     * or duplicate page requests.
     */
    private boolean isDataRequestIng = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_tag_subject);

        // Extras must be present; the three strings become the tag, pzid and type request
        // parameters unchanged.
        tagStr = getIntent().getExtras().getString("tagStr");
        pzId = getIntent().getExtras().getString("pzId");
        type = getIntent().getExtras().getString("type");

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(tagStr);

        //返回键
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(R.id.list_view);
        tagSubjectSubAdapter = new TagSubjectSubAdapter(TagSubjectActivity.this, R.layout.adapter_sentence, list);
        listView.setAdapter(tagSubjectSubAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load more only when scrolling has stopped and the last row is visible, so one
                // fling sends at most one request.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 当不滚动时
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多功能的代码
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject object = list.get(position);
                    // An audio id of 0 marks a written question opened by its paper id; any other
                    // value is handed whole to the listening screen.
                    if (object.getInt("audio_id") == 0) {
                        /* 真题跳转*/
                        CommentAppUtil.goExam(TagSubjectActivity.this, object.getInt("pz_id"));
                    } else {
                        /* 音频跳转*/
                        CommentAppUtil.goListen(TagSubjectActivity.this, object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        getData();
    }

    private void getData() {
        if (isDataRequestIng) return;
        // After the last page is loaded, e.g. currentPage 3 with last_page 3, further scrolling
        // sends nothing.
        if (currentPage >= maxPage) return;
        Map<String, String> params = new HashMap<>();
        params.put("tag", tagStr);
        params.put("pzid", pzId);
        params.put("type", type);
        // Page numbers are 1-based: with currentPage 0 the first request asks for page 1.
        params.put("page", "" + (currentPage+1));
        isDataRequestIng = true;
        OkHttpRequestUtil.getInstance().formPost(TagSubjectActivity.this, "Tmlist/getTmlistByTag", params, root->{
            // The flag is cleared first, so even a failed or unsuccessful reply lets the next
            // scroll retry.
            isDataRequestIng = false;
            try {
                if (root.getInt("success") == 1) {
                    TextView tv_label = findViewById(R.id.tv_label);
                    tv_label.setText(tagStr);
                    JSONObject variables = root.getJSONObject("data").getJSONObject("data");
                    // With no "last_page" field the limit becomes 1, so only the first page is
                    // ever requested.
                    maxPage = variables.optInt("last_page",1);
                    JSONArray jsonArray = root.getJSONObject("data").getJSONObject("data").getJSONArray("data");
                    JSONObject tagexinfo;
                    tagexinfo = root.getJSONObject("data").getJSONObject("tagexinfo");

                    JSONObject taginfo;
                    // Unlike the sentence screen, taginfo is required here. currentPage only
                    // advances once the rows are appended, so if this or a later read throws,
                    // the next request asks for the same page again.
                    taginfo = root.getJSONObject("data").getJSONObject("taginfo");

                    // Here difficulty comes from taginfo as a string and is parsed, so a
                    // non-numeric value throws and skips the rest.
                    double difficult = Double.parseDouble(taginfo.getString("ndz"));
                    int lastYearTestNum = tagexinfo.getInt("lastyeartestnum");
                    int lastYearAllNum = tagexinfo.getInt("lastyearallnum");
                    int userRightNum = tagexinfo.getInt("userrightnum");
                    int userDoneNum = tagexinfo.getInt("userdonenum");

                    TextView tv_year_num = findViewById(R.id.tv_year_num);
                    // Both lines show raw counts as "part/total" text, without computing a
                    // percentage.
                    tv_year_num.setText("近十年考察占比：" + lastYearTestNum + "/" + lastYearAllNum);

                    TextView tv_progress = findViewById(R.id.tv_progress);
                    tv_progress.setText("你的正确率：" + userRightNum + "/" + userDoneNum);

                    TextView tvInfo = findViewById(R.id.tv_tag_info);
                    tvInfo.setText(Html.fromHtml(taginfo.getString("content")));

                    ImageView img_difficult, img_difficult1, img_difficult2, img_difficult3, img_difficult4;
                    img_difficult = findViewById(R.id.img_difficulty);
                    img_difficult1 = findViewById(R.id.img_difficulty1);
                    img_difficult2 = findViewById(R.id.img_difficulty2);
                    img_difficult3 = findViewById(R.id.img_difficulty3);
                    img_difficult4 = findViewById(R.id.img_difficulty4);

                    // Android's org.json getString turns a JSON null into the text "null", which
                    // is why that text, not only a Java null, hides the button.
                    String url = taginfo.getString("url");
                    final String urlType = taginfo.getString("urltype");

                    LogUtil.log("url:" + url);

                    if (url == null || url.equals("null")) {
                        findViewById(R.id.btn_jtjq).setVisibility(View.GONE);
                    }

                    findViewById(R.id.btn_jtjq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same link rule as the sentence screen: "HTTP" opens externally if an
                            // app can handle it, anything else is read as a numeric article id.
                            if (url != null && urlType != null && urlType.equals("HTTP")) {
                                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                if (web.resolveActivity(getPackageManager()) != null) {
                                    startActivity(web);
                                } else {
                                    ToastUtil.toast(TagSubjectActivity.this, "跳转链接错误");
                                }
                            } else if (url != null) {
                                Intent i = new Intent(TagSubjectActivity.this, ZixunActivity.class);
                                i.putExtra("id", Integer.valueOf(url));
                                startActivity(i);
                            } else {
                                ToastUtil.toast(TagSubjectActivity.this, "跳转链接错误");
                            }
                        }
                    });

                    LogUtil.log("difficult:" + difficult);

                    // One icon per whole step above 0: a difficulty of 3.2 passes 0, 1, 2 and 3
                    // and lights four icons.
                    if (difficult > 0)
                        img_difficult.setImageResource(R.drawable.icon_collect_active);
                    if (difficult > 1)
                        img_difficult1.setImageResource(R.drawable.icon_collect_active);
                    if (difficult > 2)
                        img_difficult2.setImageResource(R.drawable.icon_collect_active);
                    if (difficult > 3)
                        img_difficult3.setImageResource(R.drawable.icon_collect_active);
                    if (difficult > 4)
                        img_difficult4.setImageResource(R.drawable.icon_collect_active);

                    // Rows of each page are appended after the previous ones, keeping positions
                    // valid for the click handler.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.getJSONObject(i));
                    }

                    // Taken from the reply rather than incremented locally; if "current_page" is
                    // absent the counter stays and the next scroll requests the same page.
                    currentPage = variables.optInt("current_page", currentPage);

                    // Called after appending, on the same list the adapter holds, so new rows
                    // appear at the end.
                    tagSubjectSubAdapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                // Any parse error shows a load-failed toast; the rows and page counter stay as
                // they were.
                e.printStackTrace();
                ToastUtil.toast(TagSubjectActivity.this, "加载失败");
            }
        });

    }

}
