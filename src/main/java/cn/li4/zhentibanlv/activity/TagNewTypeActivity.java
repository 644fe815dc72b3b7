/*
 * Lists the questions of one question type, given as txid, fetching ten rows per page from
 * Tmlist/getTmlistByTx, with a filter panel of subclasses and three tabs that narrow the list.
 * onCreate hides filters that do not apply to the bookId extra, wires filters, tabs, scrolling and
 * item clicks, then loads the first page. Filters and tabs go through filterGetData, which stores
 * the chosen subclass and tab in fields, empties the list and resets paging before calling
 * getData. Scroll paging calls getData with the stored subclass. requestSeq ties each response to
 * the filter state it was requested under, so answers for an older filter are ignored.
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
import android.widget.LinearLayout;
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

public class TagNewTypeActivity extends AppCompatActivity {
    private ListView listView;
    private List<JSONObject> list = new ArrayList<>();
    private ExamTypeDetailAdapter examTypeDetailAdapter;
    /**
     * Next page to request; reset to 1 by filterGetData and advanced only by an accepted response.
     */
    private int page = 1;
    private String txid;
    private LinearLayout layoutFilter;
    /**
     * Current subclass filter sent as subclassid; 0 means no subclass, and the parameter is then
     * left out.
     */
    private int type = 0;
    /**
     * Current tab filter sent as chtag: empty for the first tab, "1" or "2" for the others; empty
     * leaves the parameter out.
     */
    private String chTag = "";
    /**
     * Book id extra; only the values "12" and "13" change which filters appear and what the second
     * filter sends.
     */
    private String mBookId;
    /**
     * Bumped on each filter or tab change; a response whose captured value no longer matches is
     * discarded.
     */
    private int requestSeq = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_tag_new_type);
        // txid arrives as an int extra and is kept as a string only to go into the form data.
        txid = String.valueOf(getIntent().getExtras().getInt("txid"));
        mBookId = getIntent().getStringExtra("bookId");
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutFilter = (LinearLayout) findViewById(R.id.layout_filter);
        TextView tvTile = (TextView) findViewById(R.id.tv_title);
        // Tapping the title opens or closes the filter panel; choosing a filter closes it again in
        // filterGetData.
        tvTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutFilter.getVisibility() == View.VISIBLE) {
                    layoutFilter.setVisibility(View.GONE);
                } else {
                    layoutFilter.setVisibility(View.VISIBLE);
                }
            }
        });
        // For book "13" the fourth and sixth filters are hidden, and for book "12" the seventh, so
        // those subclass ids cannot be chosen there.
        if (mBookId.equals("13")) {
            findViewById(R.id.tv_filter4).setVisibility(View.GONE);
            findViewById(R.id.tv_filter6).setVisibility(View.GONE);
        }
        if (mBookId.equals("12")) {
            findViewById(R.id.tv_filter7).setVisibility(View.GONE);
        }
        // Each filter sends its subclass id and shows its own label as the title, keeping the
        // current tab. The ids run filter1 0, filter2 2, filter4 3, filter5 4, filter6 5, filter7
        // 6.
        findViewById(R.id.tv_filter1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGetData(0,chTag);
                tvTile.setText(((TextView)findViewById(R.id.tv_filter1)).getText().toString());
            }
        });
        findViewById(R.id.tv_filter2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second filter maps to subclass 2, except for book "12" where it maps to 1.
                int i = 2;
                if (mBookId.equals("12")) {
                    i = 1;
                }
                filterGetData(i,chTag);
                tvTile.setText(((TextView)findViewById(R.id.tv_filter2)).getText().toString());
            }
        });
        findViewById(R.id.tv_filter4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGetData(3,chTag);
                tvTile.setText(((TextView)findViewById(R.id.tv_filter4)).getText().toString());
            }
        });
        findViewById(R.id.tv_filter5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGetData(4,chTag);
                tvTile.setText(((TextView)findViewById(R.id.tv_filter5)).getText().toString());
            }
        });
        findViewById(R.id.tv_filter6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGetData(5,chTag);
                tvTile.setText(((TextView)findViewById(R.id.tv_filter6)).getText().toString());
            }
        });
        findViewById(R.id.tv_filter7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGetData(6,chTag);
                tvTile.setText(((TextView)findViewById(R.id.tv_filter7)).getText().toString());
            }
        });
        TextView tab1 = findViewById(R.id.tab1);
        TextView tab2 = findViewById(R.id.tab2);
        TextView tab3 = findViewById(R.id.tab3);

        // The tabs keep the current subclass and change only chtag, to "", "1" or "2"; the chosen
        // tab is drawn dark and the other two light grey.
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterGetData(type,"");
                tab1.setTextColor(Color.parseColor("#272625"));
                tab2.setTextColor(Color.parseColor("#cccccc"));
                tab3.setTextColor(Color.parseColor("#cccccc"));
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterGetData(type,"1");
                tab1.setTextColor(Color.parseColor("#cccccc"));
                tab2.setTextColor(Color.parseColor("#272625"));
                tab3.setTextColor(Color.parseColor("#cccccc"));
            }
        });
        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterGetData(type,"2");
                tab1.setTextColor(Color.parseColor("#cccccc"));
                tab2.setTextColor(Color.parseColor("#cccccc"));
                tab3.setTextColor(Color.parseColor("#272625"));
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        examTypeDetailAdapter = new ExamTypeDetailAdapter(this,R.layout.adapter_exam_type_detail,list);
        listView.setAdapter(examTypeDetailAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for the next page whenever scrolling comes to rest with the last row
                // visible, using the stored subclass; each such stop sends a request for the
                // current page value.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        getData(type);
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
                    // Same routing as the item click in TagActivity: newtypes 5 goes to a
                    // listening screen with audio_id, other types go to the exam screen, and
                    // DensityUtil.isPad picks pad or phone. suit and month are added only when the
                    // row has suit.
                    if (jsonObject.getInt("newtypes") == 5) {
                        if (DensityUtil.isPad(TagNewTypeActivity.this)) {
                            intent = new Intent(TagNewTypeActivity.this, ExamListenActivity.class);
                        } else {
                            intent = new Intent(TagNewTypeActivity.this, ExamListenPhoneActivity.class);
                        }
                        intent.putExtra("audioId", String.valueOf(jsonObject.getInt("audio_id")));
                        intent.putExtra("pzId",jsonObject.getInt("id"));
                    } else {
                        if (DensityUtil.isPad(TagNewTypeActivity.this)) {
                            intent = new Intent(TagNewTypeActivity.this, ExamPadActivity.class);
                        } else {
                            intent = new Intent(TagNewTypeActivity.this, ExamPhoneActivity.class);
                        }
                        intent.putExtra("pzId",jsonObject.getInt("id"));
                    }
                    intent.putExtra("year",String.valueOf(jsonObject.getInt("years")));
                    intent.putExtra("pid",String.valueOf(jsonObject.getInt("pid")));
                    if (jsonObject.has("suit")) {
                        intent.putExtra("suit",String.valueOf(jsonObject.getInt("suit")));
                        intent.putExtra("month",String.valueOf(jsonObject.getInt("month")));
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    // A missing or non-integer field stops the launch, and the error is only
                    // printed.
                    e.printStackTrace();
                }
            }
        });

        // Initial load with no subclass and no tab filter; requestSeq is still 0, so this response
        // is accepted unless a filter is chosen first.
        getData(0);
    }

    /**
     * Stores the filter in fields so scroll paging keeps using it, then clears the shared list so
     * the first page replaces the old rows. page restarts at 1 here.
     */
    private void filterGetData(int type, String chTag) {
        this.layoutFilter.setVisibility(View.GONE);
        this.type = type;
        this.chTag = chTag;
        this.list.clear();
        // Invalidates any request still in flight for the old filter. Example: if a page for
        // subclass 3 answers after a switch to subclass 4, its seq no longer matches and its rows
        // are kept out of the fresh list.
        requestSeq++;
        page = 1;
        // Passes the new type, which equals the field just set.
        getData(type);
    }

    private void getData (int type) {
        Map<String,String> data = new HashMap<>();
        data.put("txid", txid);
        data.put("page",String.valueOf(page));
        data.put("pages","10");
        // A zero type means all subclasses, so no subclassid is sent; likewise an empty chTag
        // sends no chtag.
        if (type != 0) {
            data.put("subclassid", String.valueOf(type));
        }
        if (!this.chTag.equals("")) {
            data.put("chtag", this.chTag);
        }

        // Captures requestSeq so the callback can tell whether a filter change happened since this
        // request was sent. Scroll requests do not bump it, so only filter and tab changes make a
        // response stale.
        final int seq = requestSeq;
        OkHttpRequestUtil.getInstance().formPost(this,"Tmlist/getTmlistByTx",data,object -> {
            try {
                // Stale or unsuccessful responses change nothing: page, list and header stay as
                // they were.
                if (seq == requestSeq && object.getInt("success") == 1) {
                    page ++;
                    // Rows sit under data.tmlist.data and the header fields under data.txdata; the
                    // header is rewritten on every accepted page, not only the first.
                    JSONArray jsonArray = object.getJSONObject("data").getJSONObject("tmlist").getJSONArray("data");

                    final JSONObject txData = object.getJSONObject("data").getJSONObject("txdata");
                    int userdone = txData.getInt("userdone");
                    int total = txData.getInt("total");
                    ((TextView)findViewById(R.id.tv_label)).setText(txData.getString("name"));
                    ((TextView)findViewById(R.id.tv_year_num)).setText("考试分值："+txData.getString("fenzhi"));
                    ((TextView)findViewById(R.id.tv_difficult)).setText("建议答题时间："+txData.getString("answertime"));
                    ((TextView)findViewById(R.id.tv_progress)).setText("刷题进度："+userdone+"/"+total);

                    ((TextView) findViewById(R.id.tv_tag_info)).setText(Html.fromHtml(txData.getString("content")));

                    // A JSON null taginfo hides the tips button and makes any tap show an error
                    // toast. Otherwise the button's visibility and target come from taginfo,
                    // replacing the handler set by the previous page.
                    if (!object.getJSONObject("data").isNull("taginfo")) {
                        final JSONObject taginfo = object.getJSONObject("data").getJSONObject("taginfo");
                        final String url = taginfo.getString("url");
                        // The text "null" is treated the same as no link, and the button is
                        // hidden.
                        if (url == null || url.equals("null")) {
                            findViewById(R.id.btn_jtjq).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.btn_jtjq).setVisibility(View.VISIBLE);
                        }
                        final String urlType = taginfo.getString("urltype");
                        findViewById(R.id.btn_jtjq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With urltype "HTTP" the url opens in an external viewer when
                                // some app can handle it. Any other urltype treats the url as a
                                // numeric article id for ZixunActivity, so it must parse as an
                                // integer.
                                if (url != null && urlType != null && urlType.equals("HTTP")) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    if (intent.resolveActivity(getPackageManager()) != null) {//验证是否有应用可处理该链接
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.toast(TagNewTypeActivity.this,"跳转链接错误");
                                    }
                                } else if (url != null) {
                                    Intent intent = new Intent(TagNewTypeActivity.this, ZixunActivity.class);
                                    intent.putExtra("id", Integer.valueOf(url));
                                    startActivity(intent);
                                } else {
                                    ToastUtil.toast(TagNewTypeActivity.this,"跳转链接错误");
                                }
                            }
                        });
                    } else {
                        findViewById(R.id.btn_jtjq).setVisibility(View.GONE);
                        findViewById(R.id.btn_jtjq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.toast(TagNewTypeActivity.this,"跳转链接错误");
                            }
                        });
                    }

                    // Appends after any rows already present; filterGetData empties the list
                    // first, so the first page after a filter change replaces the old rows.
                    for (int i = 0 ; i < jsonArray.length(); i ++) {
                        list.add(jsonArray.getJSONObject(i));
                    }
                    examTypeDetailAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // A missing key or wrong type ends the update where it failed; page may already
                // have been advanced by then.
                e.printStackTrace();
            }
        });
    }
}
