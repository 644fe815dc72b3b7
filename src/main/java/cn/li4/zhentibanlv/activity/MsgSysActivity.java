/*
 * Lists system messages page by page, either all of them via Innermsg/getUserMsgListByType or
 * those matching the search box via Innermsg/searchUserMsg. Both loaders share mPage and list:
 * each request sends the current page, and a successful response appends its items and advances
 * mPage, while a page-1 response first clears the list. Pressing Enter resets to page 1 and picks
 * the loader from the box's text, and scrolling to the last row loads the next page the same way.
 * Tapping a message marks it read on the server and opens the screen for its msgclass; a button
 * marks all system messages read.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.MsgSysAdapter;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息-系统消息
 */
public class MsgSysActivity extends AppCompatActivity {

    private EditText etSearch;
    private ListView listView;

    private MsgSysAdapter msgAdapter;

    /**
     * Rows shown by msgAdapter; each change here is followed by notifyDataSetChanged so the list
     * view redraws.
     */
    private List<JSONObject> list = new ArrayList<>();

    /**
     * Next page to request, starting at 1; it advances only after a successful response, so a
     * failed page is asked for again on the next scroll to the bottom.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_msg_sys);

        etSearch = findViewById(R.id.et_search_msg_other);
        listView = findViewById(R.id.list_view);

        msgAdapter = new MsgSysAdapter(this, R.layout.adapter_msg_sys, list);
        listView.setAdapter(msgAdapter);

        //获取消息列表
        getMsgList();

        //根据输入内容搜索消息
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Checking ACTION_DOWN makes one Enter press act once rather than again on its
                // ACTION_UP.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The reset and clear let the screen switch between search results and the
                    // full list, which share mPage and list; e.g. after three pages of the full
                    // list mPage is 4, and a new search would otherwise start at page 4.
                    mPage = 1;
                    String stext = etSearch.getText().toString();

                    list.clear();
                    msgAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(stext)) {
                        searchMsg(stext);
                    } else {
                        getMsgList();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still receives
                // it.
                return false;
            }
        });


        //返回
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, String> map = new HashMap<>();
                map.put("actiontype", "SINGLE");
                try {
                    // If the row has no int id, the map gets no "id" entry and the request is
                    // still sent with only actiontype.
                    map.put("id", String.valueOf(list.get(i).getInt("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The mark-read result is ignored, and the navigation below does not wait for it.
                OkHttpRequestUtil.getInstance().formPost(MsgSysActivity.this, "Innermsg/setMsgIsread", map, result -> {
                });

                JSONObject msgInfo = list.get(i);
                try {
                    // msgclass 2 opens the feedback detail with objectid as its "id" extra, 3
                    // opens the order list, and any other class does nothing beyond the mark-read
                    // request.
                    if (msgInfo.getInt("msgclass") == 2) {
                        //反馈回复 2；
                        Intent intent = new Intent(MsgSysActivity.this, MsgFeedbackActivity.class);
                        intent.putExtra("id", msgInfo.getInt("objectid"));
                        startActivity(intent);
                    } else if (msgInfo.getInt("msgclass") == 3) {
                        //订单更新 3；
                        Intent intent = new Intent(MsgSysActivity.this, OrderListActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        //下拉分页查询消息列表
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Fires when scrolling stops with the last row on screen.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    // The loader follows the box's current text even if it changed without Enter
                    // being pressed, while mPage keeps counting from whichever list was loaded
                    // last.
                    String stext = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(stext)) {
                        searchMsg(stext);
                    } else {
                        getMsgList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        //一键已读 全部系统消息
        findViewById(R.id.btn_read_all_sys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> map = new HashMap<>();
                map.put("actiontype", "SYSTEM");
                // Only a failure is reported, as a toast with the server's msg; success shows
                // nothing.
                OkHttpRequestUtil.getInstance().formPost(MsgSysActivity.this, "Innermsg/setMsgIsread", map, result -> {
                        try {
                            if (result.getInt("success") != 1) {
                                ToastUtil.toast(MsgSysActivity.this, result.getString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                });
            }
        });
    }

    /**
     * 根据关键字搜索系统消息
     */
    private void searchMsg(String stext) {
        // Same query as getMsgList: pages fixed at 20, newest c_time first, msgbaseclass 1, with
        // stext adding the search term.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("pages", String.valueOf(20));
        map.put("ordertype", "c_time");
        map.put("order", "desc");
        map.put("msgbaseclass", "1");
        map.put("stext", stext);

        // A response for a page that is no longer the next one is dropped, so a repeated request
        // for the same page does not append its messages twice.
        final int page = mPage;
        OkHttpRequestUtil.getInstance().formPost(this, "Innermsg/searchUserMsg", map, result -> {
                try {
                    if (page != mPage) {
                        return;
                    }
                    if (result.getInt("success") == 1) {
                        // A page-1 response replaces the list's contents, e.g. rows appended by
                        // another page-1 response that arrived first after Enter cleared the list.
                        if (mPage == 1) {
                            list.clear();
                        }
                        JSONObject data = result.getJSONObject("data");
                        JSONArray aryMsgs = data.getJSONArray("data");

                        for (int i = 0; i < aryMsgs.length(); i++) {
                            list.add(aryMsgs.getJSONObject(i));
                        }

                        msgAdapter.notifyDataSetChanged();
                        mPage++;
                    } else {
                        ToastUtil.toast(MsgSysActivity.this, result.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
        });
    }

    /**
     * 获取消息列表
     */
    private void getMsgList() {
        // Same parameters and response handling as searchMsg except for stext, so the stale-page
        // guard and page advance behave identically.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("pages", String.valueOf(20));
        map.put("ordertype", "c_time");
        map.put("order", "desc");
        map.put("msgbaseclass", "1");

        final int page = mPage;
        OkHttpRequestUtil.getInstance().formPost(this, "Innermsg/getUserMsgListByType", map, result -> {
                try {
                    if (page != mPage) {
                        return;
                    }
                    if (result.getInt("success") == 1) {
                        if (mPage == 1) {
                            list.clear();
                        }
                        JSONObject data = result.getJSONObject("data");
                        JSONArray aryMsgs = data.getJSONArray("data");

                        for (int i = 0; i < aryMsgs.length(); i++) {
                            list.add(aryMsgs.getJSONObject(i));
                        }

                        msgAdapter.notifyDataSetChanged();
                        // mPage moves on only here, so a response with an empty data array still
                        // advances it and the next scroll asks for the page after.
                        mPage++;
                    } else {
                        ToastUtil.toast(MsgSysActivity.this, result.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
        });
    }
}
