/*
 * Shows the user's messages as a paged list of JSON objects, taken either from the full list or
 * from a text search, and asks for the next page when the list is scrolled to its end. getMsgList
 * and searchMsg share mPage, mRequestId and mLoading. Each request raises the id and sets the
 * loading flag, and its callback drops itself if a newer request has started. A successful page
 * appends rows and advances mPage. Tapping a row opens a screen chosen by msgclass and marks that
 * message read; a button marks all read, and the unread badge is refetched on every resume.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.MsgAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_msg)
public class MsgActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.et_search_msg)
    private EditText etSearch;
    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;
    @ViewAnnotation(viewId = R.id.tv_unread_num)
    private TextView tvUnreadNum;

    private MsgAdapter msgAdapter;
    /**
     * Backing list shared with msgAdapter by reference, so rows changed here are shown after
     * notifyDataSetChanged.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It is reset to 1 by an Enter search and advanced only
     * after a successful page, so a failed page is requested again on the next scroll to the end.
     */
    private int mPage = 1;
    /**
     * Id of the latest list or search request; responses carrying an older id are ignored.
     */
    private int mRequestId = 0;
    /**
     * True while the latest list or search request has not answered yet.
     */
    private boolean mLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);

        // The adapter is attached before the first load so the response has a list view to
        // refresh.
        msgAdapter = new MsgAdapter(MsgActivity.this, R.layout.adapter_msg, list);
        listView.setAdapter(msgAdapter);

        getMsgList();

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter passes, so one press reloads once rather than
                // again on key-up.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    // Resets paging and empties the visible rows at once. The new call raises
                    // mRequestId, which overrides any request in flight. Example: page 3 of the
                    // full list is loading as id 5 when the user searches. The search goes out as
                    // id 6, and when id 5 answers it is dropped instead of appending stale rows to
                    // the emptied list.
                    mPage = 1;
                    String searchText = etSearch.getText().toString();
                    list.clear();
                    msgAdapter.notifyDataSetChanged();
                    // Empty text goes back to the unfiltered list instead of searching for an
                    // empty string.
                    if (!TextUtils.isEmpty(searchText)) {
                        searchMsg(searchText);
                    } else {
                        getMsgList();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // A row without an int msgclass or objectid throws here, so nothing opens and
                    // no read request is sent.
                    JSONObject jsonObject = list.get(position);
                    int msgclass = jsonObject.getInt("msgclass");
                    int objectid = jsonObject.getInt("objectid");
                    // 消息类别：1跳资讯的objectid；2跳组图的objectid；3跳商品的objectid
                    if (msgclass == 1) {
                        // ZixunActivity receives the id as an int plus the whole message JSON as a
                        // string. ImgArticleActivity below gets the id as a string plus a type of
                        // msg.
                        Intent intent = new Intent(MsgActivity.this, ZixunActivity.class);
                        intent.putExtra("id", objectid);
                        intent.putExtra("param", list.get(position).toString());
                        startActivity(intent);
                    } else if (msgclass == 2) {
                        Intent intent = new Intent(MsgActivity.this, ImgArticleActivity.class);
                        intent.putExtra("id", String.valueOf(objectid));
                        intent.putExtra("type", "msg");
                        startActivity(intent);
                    } else if (msgclass == 3) {
                        // Goods need a detail lookup before a screen can be chosen, so that screen
                        // opens only when the response arrives. Any other msgclass opens nothing,
                        // but the message is still marked read.
                        goGoodsAct(objectid);
                    }

                    // The read request is sent right after navigation starts and does not wait for
                    // it.
                    Map<String, String> params = new HashMap<>();
                    params.put("actiontype", "SINGLE");
                    params.put("id", String.valueOf(list.get(position).getInt("id")));
                    OkHttpRequestUtil.getInstance().formPost(MsgActivity.this, "Innermsg/setMsgIsread", params, jsonObject1 -> {
                        try {
                            int success = jsonObject1.getInt("success");
                            if (success == 1) {
                                // The copy holds the same objects in the same order. The net
                                // effect is isread set to 1 on the tapped row, followed by a
                                // redraw.
                                List<JSONObject> newList = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    JSONObject jsonObject2 = list.get(i);
                                    if (i == position) {
                                        jsonObject2.put("isread", 1);
                                    }
                                    newList.add(jsonObject2);
                                }
                                list.clear();
                                list.addAll(newList);
                                msgAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.toast(MsgActivity.this, jsonObject1.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目则加载
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1 && !mLoading) {
                    // The branch is picked from the text box as it is now, the same way as for
                    // Enter. For example, with 20 rows loaded, a last visible position of 19
                    // equals the count minus 1, and the next page is requested. The mLoading check
                    // keeps repeated idle events from sending the same page twice.
                    String searchText = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(searchText)) {
                        searchMsg(searchText);
                    } else {
                        getMsgList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Fetches goods detail by id and opens one of three screens by goodstype. Type 1 gets the
     * group-buy extras, type 2 the book screen with its price, and any other value a screen given
     * the detail URL. A missing field in data throws, is printed, and no screen opens.
     */
    private void goGoodsAct(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpRequestUtil.getInstance().formPost(MsgActivity.this, "Goods/getgoodsdetail", params, jsonObject -> {
            try {
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    int goodstype = data.getInt("goodstype");
                    if (goodstype == 1) {
                        Intent intent = new Intent(MsgActivity.this, GoodsSubjectActivity.class);
                        intent.putExtra("id", data.getInt("id"));
                        intent.putExtra("imgPath", data.getString("detailimgpath"));
                        intent.putExtra("groupPrice", data.getString("tuanprice"));
                        // A null qyweixin becomes an empty string, here and in the two branches
                        // below, so that extra is always a String.
                        intent.putExtra("qyweixin", !data.isNull("qyweixin") ? data.getString("qyweixin") : "");
                        intent.putExtra("groupNum", data.getInt("tuanpeonum"));
                        intent.putExtra("price", data.getString("price"));
                        intent.putExtra("title", data.getString("name"));
                        intent.putExtra("isGroup", data.getInt("istuan"));
                        startActivity(intent);
                    } else if (data.getInt("goodstype") == 2) {
                        Intent intent = new Intent(MsgActivity.this, GoodsBookActivity.class);
                        intent.putExtra("id", data.getInt("id"));
                        intent.putExtra("imgPath", data.getString("detailimgpath"));
                        intent.putExtra("qyweixin", !data.isNull("qyweixin") ? data.getString("qyweixin") : "");
                        intent.putExtra("price", data.getString("price"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MsgActivity.this, GoodsOtherActivity.class);
                        intent.putExtra("title", data.getString("name"));
                        intent.putExtra("imgUrl", data.getString("detailimgpath"));
                        intent.putExtra("qyweixin", !data.isNull("qyweixin") ? data.getString("qyweixin") : "");
                        intent.putExtra("url", data.getString("detailurl"));
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.toast(MsgActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every return to the foreground, so the badge is fetched again after coming back
        // from another screen.
        getUnreadNum();
    }

    @ViewAnnotation(onclick = R.id.tv_read_all)
    public void readAll(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("actiontype", "ALL");
        OkHttpRequestUtil.getInstance().formPost(MsgActivity.this, "Innermsg/setMsgIsread", params, jsonObject -> {
            try {
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    tvUnreadNum.setVisibility(View.GONE);
                    List<JSONObject> newList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObject1 = list.get(i);
                        jsonObject1.put("isread", 1);
                        newList.add(jsonObject1);
                    }
                    list.clear();
                    list.addAll(newList);
                    msgAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toast(MsgActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.linear_notice)
    public void openSysMsg(View view) {
        Intent intent = new Intent(MsgActivity.this, MsgSysActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the same paging and response handling as getMsgList, against the search endpoint with
     * stext added. Both methods share mPage, mRequestId and mLoading.
     */
    private void searchMsg(String searchText) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("pages", String.valueOf(20));
        params.put("ordertype", "c_time");
        params.put("order", "desc");
        params.put("msgbaseclass", "2");
        params.put("stext", searchText);
        // The pre-incremented id is captured by the callback; starting any later list or search
        // request makes it stale.
        final int requestId = ++mRequestId;
        mLoading = true;
        OkHttpRequestUtil.getInstance().formPost(MsgActivity.this, "Innermsg/searchUserMsg", params, jsonObject -> {
            // A stale response returns before touching mLoading, so the flag follows only the
            // latest request.
            if (requestId != mRequestId) {
                return;
            }
            // Cleared before parsing, so an error or malformed response still lets the next scroll
            // retry.
            mLoading = false;
            try {
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    // Page 1 replaces the rows rather than appending to them. Example: mPage 2 and
                    // a 20-item answer grow the list to 40 rows and set mPage to 3.
                    if (mPage == 1) {
                        list.clear();
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray msgArr = data.getJSONArray("data");
                    for (int i = 0; i < msgArr.length(); i++) {
                        JSONObject jsonObject1 = msgArr.getJSONObject(i);
                        list.add(jsonObject1);
                    }
                    msgAdapter.notifyDataSetChanged();
                    mPage = mPage + 1;
                } else {
                    ToastUtil.toast(MsgActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Requests page mPage of the unfiltered list, newest c_time first, with msgbaseclass 2 and 20
     * under pages.
     */
    private void getMsgList() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("pages", String.valueOf(20));
        params.put("ordertype", "c_time");
        params.put("order", "desc");
        params.put("msgbaseclass", "2");
        final int requestId = ++mRequestId;
        mLoading = true;
        OkHttpRequestUtil.getInstance().formPost(MsgActivity.this, "Innermsg/getUserMsgListByType", params, jsonObject -> {
            if (requestId != mRequestId) {
                return;
            }
            mLoading = false;
            try {
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    if (mPage == 1) {
                        list.clear();
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray msgArr = data.getJSONArray("data");
                    for (int i = 0; i < msgArr.length(); i++) {
                        JSONObject jsonObject1 = msgArr.getJSONObject(i);
                        list.add(jsonObject1);
                    }
                    msgAdapter.notifyDataSetChanged();
                    // Advanced only here, after the rows were added. An error response or
                    // exception keeps mPage, so the same page is asked for next time.
                    mPage = mPage + 1;
                } else {
                    ToastUtil.toast(MsgActivity.this, jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends no parameters and shows system_unread on the badge, hiding it at 0. A response whose
     * success is not 1, or an exception, leaves the badge unchanged.
     */
    private void getUnreadNum() {
        OkHttpRequestUtil.getInstance().formPost(MsgActivity.this, "Innermsg/getUserMsg", new HashMap<>(), jsonObject -> {
            try {
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    int systemUnread = data.getInt("system_unread");
                    if (systemUnread == 0) {
                        tvUnreadNum.setVisibility(View.GONE);
                    } else {
                        tvUnreadNum.setVisibility(View.VISIBLE);
                        tvUnreadNum.setText(String.valueOf(systemUnread));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.img_close)
    public void closeAct(View view) {
        finish();
    }
}
