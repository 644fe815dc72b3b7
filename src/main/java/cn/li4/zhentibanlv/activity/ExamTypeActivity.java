/*
 * Shows a paged list of question sets for one question type, picked by the int extra "txid", and
 * opens a matching exam screen when a row is tapped. getData posts the type id and the next page
 * number. It appends the returned rows to the list the adapter renders and rewrites the header
 * views from the reply's "txdata" block. It runs once from onCreate and again whenever scrolling
 * stops on the last row. The loading flag keeps requests one at a time. The page counter advances
 * only on a reply whose success is 1, so after any other reply the same page is asked for again on
 * the next scroll.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.ExamTypeDetailAdapter;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamTypeActivity extends AppCompatActivity {

    /**
     * Backing rows for the list view. This same instance is handed to ExamTypeDetailAdapter, so
     * appending here and then calling notifyDataSetChanged is what makes new rows appear. No
     * header views are added, so positions in this list equal the positions passed to onItemClick.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Held as a string because it is only sent as a form parameter.
     */
    private String txid;
    /**
     * Number of the next page to request, starting at 1.
     */
    private int page = 1;
    /**
     * True while a page request is in flight, so that only one page is requested at a time.
     */
    private boolean loading = false;
    private ExamTypeDetailAdapter examTypeDetailAdapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_tag);
        // getExtras() must be non-null here. Bundle.getInt returns 0 when the "txid" key is
        // absent, so a missing id turns into the request parameter "0" rather than an error.
        txid = String.valueOf(getIntent().getExtras().getInt("txid"));
        TextView tiltTv = findViewById(R.id.tv_title);
        tiltTv.setText("英语知识与运用");
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = findViewById(R.id.list_view);
        examTypeDetailAdapter = new ExamTypeDetailAdapter(this, R.layout.adapter_exam_type_detail, list);
        listView.setAdapter(examTypeDetailAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Loads the next page once scrolling stops with the last row on screen. getCount()
                // counts every loaded row, so this fires only at the true end, and each such stop
                // sends another request unless one is still in flight.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    JSONObject object = list.get(i);
                    Intent intent;
                    // newtypes 5 selects a listening screen, which also gets audio_id; every other
                    // value selects the regular exam screen. In both branches DensityUtil.isPad
                    // picks between the tablet and phone activity.
                    if (object.getInt("newtypes") == 5) {
                        if (DensityUtil.isPad(ExamTypeActivity.this)) {//平板
                            intent = new Intent(ExamTypeActivity.this, ExamListenActivity.class);
                        } else {
                            intent = new Intent(ExamTypeActivity.this, ExamListenPhoneActivity.class);
                        }
                        intent.putExtra("audioId", String.valueOf(object.getInt("audio_id")));
                        intent.putExtra("pzId", object.getInt("id"));
                    } else {
                        if (DensityUtil.isPad(ExamTypeActivity.this)) {//平板
                            intent = new Intent(ExamTypeActivity.this, ExamPadActivity.class);
                        } else {
                            intent = new Intent(ExamTypeActivity.this, ExamPhoneActivity.class);
                        }
                        intent.putExtra("pzId", object.getInt("id"));
                    }
                    // year and pid are sent for every row. suit and month are sent only when the
                    // row has a "suit" key, and then "month" must exist too.
                    intent.putExtra("year", String.valueOf(object.getInt("years")));
                    intent.putExtra("pid", String.valueOf(object.getInt("pid")));
                    if (object.has("suit")) {
                        intent.putExtra("suit", String.valueOf(object.getInt("suit")));
                        intent.putExtra("month", String.valueOf(object.getInt("month")));
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Loads page 1. Later pages come only from the scroll listener.
        getData();
    }

    private void getData() {
        // Stops overlapping requests, for example a scroll stop arriving while the first page is
        // still loading.
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("txid", txid);
        params.put("page", String.valueOf(page));
        // Page size: each request asks for up to 10 rows.
        params.put("pages", "10");
        OkHttpRequestUtil.getInstance().formPost(ExamTypeActivity.this, "Tmlist/getTmlistByTx", params, new OkHttpRequestUtil.OnHttpCallBack() {
            @Override
            public void httpCallBack(JSONObject object) {
                try {
                    int success = object.getInt("success");
                    if (success == 1) {
                        // Incremented before the body is parsed, so the next request asks for the
                        // following page even if parsing below throws.
                        page++;
                        JSONArray array = object.getJSONObject("data").getJSONObject("tmlist").getJSONArray("data");
                        JSONObject infoJson = object.getJSONObject("data").getJSONObject("txdata");
                        int userdone = infoJson.getInt("userdone");
                        int total = infoJson.getInt("total");
                        ((TextView) findViewById(R.id.tv_label)).setText(infoJson.getString("name"));
                        ((TextView) findViewById(R.id.tv_year_num)).setText("考试分值：" + infoJson.getString("fenzhi"));
                        ((TextView) findViewById(R.id.tv_difficult)).setText("建议答题时间：" + infoJson.getString("answertime"));
                        ((TextView) findViewById(R.id.tv_progress)).setText("刷题进度：" + userdone + "/" + total);
                        ((TextView) findViewById(R.id.tv_tag_info)).setText(Html.fromHtml(infoJson.getString("content")));
                        // A missing or JSON-null "taginfo" hides the extra button. If taginfo is
                        // present, org.json getString turns a JSON null url into the text "null",
                        // which also hides the button; any other url leaves its visibility
                        // unchanged and wires the click.
                        if(!object.getJSONObject("data").isNull("taginfo")){
                            JSONObject tagInfoJson = object.getJSONObject("data").getJSONObject("taginfo");
                            String url = tagInfoJson.getString("url");
                            String urlType = tagInfoJson.getString("urltype");
                            if(url==null||url.equals("null")){
                                findViewById(R.id.btn_jtjq).setVisibility(View.GONE);
                            }
                            findViewById(R.id.btn_jtjq).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(url!=null&&!url.equals("null")){
                                        // Only urltype "HTTP" opens the url in an external app.
                                        // Any other urltype treats url as a numeric id for
                                        // ZixunActivity, so url "42" opens it with id 42.
                                        if (urlType!=null&&!urlType.equals("null")&&urlType.equals("HTTP")) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            // resolveActivity is null when no installed app can
                                            // handle the link, so a toast is shown instead of
                                            // calling startActivity.
                                            if (intent.resolveActivity(getPackageManager()) != null) {
                                                startActivity(intent);
                                            } else {
                                                ToastUtil.toast(ExamTypeActivity.this,"跳转链接错误");
                                            }
                                        } else {
                                            Intent intent = new Intent(ExamTypeActivity.this, ZixunActivity.class);
                                            intent.putExtra("id", Integer.valueOf(url));
                                            startActivity(intent);
                                        }
                                    }else{
                                        ToastUtil.toast(ExamTypeActivity.this,"跳转链接错误");
                                    }
                                }
                            });
                        }else{
                            findViewById(R.id.btn_jtjq).setVisibility(View.GONE);
                            findViewById(R.id.btn_jtjq).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ToastUtil.toast(ExamTypeActivity.this,"跳转链接错误");
                                }
                            });
                        }

                        // Rows are appended and never replaced, so the list grows page by page,
                        // while the header views above are rewritten from every reply.
                        for (int i = 0; i < array.length(); i++) {
                            list.add((array.getJSONObject(i)));
                        }
                        examTypeDetailAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally so that a parse error in this reply does not block later
                    // page loads.
                    loading = false;
                }
            }
        });
    }
}
