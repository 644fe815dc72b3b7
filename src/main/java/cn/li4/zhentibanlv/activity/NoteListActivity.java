/*
 * Shows the user's notes from Userstunote/getMynotes, 20 per request. mPage names the next page: a
 * successful response appends its rows and advances it, and a page-1 response first clears the
 * list. Scrolling to the last row loads the next page, and a RefreshNoteListEvent, posted by
 * NoteDetailActivity after a deletion, restarts from page 1. Tapping a row opens
 * NoteDetailActivity with the row's pz_id and its full JSON, and the buttons open
 * NoteSearchListActivity or close the screen.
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

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.NoteListActivityAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.event.RefreshNoteListEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的笔记列表
 */
@ViewAnnotation(layoutId = R.layout.activity_note_list)
public class NoteListActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;

    private NoteListActivityAdapter noteListActivityAdapter;

    private List<JSONObject> list = new ArrayList<>();

    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        // Stays registered until onDestroy, so a deletion in NoteDetailActivity refreshes this
        // list while it waits on the back stack.
        EventBus.getDefault().register(this);
        init();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshNoteListEvent event) {
        // Old rows stay until the page-1 response clears them, and a page-2 response still in
        // flight is then dropped because its page no longer equals mPage.
        mPage = 1;
        getData();
    }

    private void init() {
        noteListActivityAdapter = new NoteListActivityAdapter(this, R.layout.adapter_sentence, list);
        listView.setAdapter(noteListActivityAdapter);

        //笔记详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NoteListActivity.this, NoteDetailActivity.class);
                try {
                    // If the row has no int pz_id, no "pid" extra is set and NoteDetailActivity
                    // reads getInt's default 0.
                    intent.putExtra("pid", list.get(i).getInt("pz_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole row travels as a JSON string; NoteDetailActivity parses it and reads
                // pz_title, notecount, usetimes, userdonstatus, userdonrate and pz_image from it.
                intent.putExtra("pzInfo", list.get(i).toString());
                startActivity(intent);
            }
        });

        //分页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Loads the next page when scrolling stops with the last row visible; further
                // stops before the response arrives send the same page again.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    /**
     * 获取我的笔记列表
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        final int page = mPage;
        map.put("page", String.valueOf(mPage));
        map.put("pages", "20");
        OkHttpRequestUtil.getInstance().formPost(this, "Userstunote/getMynotes", map, result -> {
                try {
                    // A response for a page that has already been applied is ignored.
                    if (page != mPage) {
                        return;
                    }
                    // Any other success value leaves list and mPage unchanged and shows nothing,
                    // so the next scroll asks for the same page.
                    if (result.getInt("success") == 1) {
                        if (mPage == 1) {
                            list.clear();
                        }
                        JSONObject data = result.getJSONObject("data");
                        JSONArray aryInfos = data.getJSONArray("data");

                        for (int i = 0; i < aryInfos.length(); i++) {
                            list.add(aryInfos.getJSONObject(i));
                        }

                        noteListActivityAdapter.notifyDataSetChanged();
                        mPage++;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
        });

    }

    @ViewAnnotation(onclick = R.id.btn_search)
    public void openSearch(View view) {
        Intent intent = new Intent(this, NoteSearchListActivity.class);
        startActivity(intent);
    }

    // 关闭页面
    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }
}
