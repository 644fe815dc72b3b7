/*
 * Searches the user's notes by keyword and shows the results in a paged list that grows as the
 * user scrolls. Three triggers lead into getData: a search-key press, a RefreshNoteListEvent and
 * an idle scroll that stops on the last row. getData posts the keyword and mPage, then appends the
 * returned rows to list, which is the same list the adapter displays. mPage holds the next page to
 * request, and setting it back to 1 restarts the search. Tapping a row passes that row's pz_id to
 * CommentAppUtil.goExam.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.NoteSearchListActivityAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.event.RefreshNoteListEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_note_search_list)
public class NoteSearchListActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.et_search)
    private EditText etSearch;
    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;
    private NoteSearchListActivityAdapter noteSearchListActivityAdapter;
    private List<JSONObject> list = new ArrayList<>();
    /**
     * The next page to request starts at 1 and advances only after a response is accepted. A
     * failed or ignored response leaves it unchanged, so the next trigger asks for the same page
     * again.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the guard; the layout flag lets content
        // draw under the now transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // init reads etSearch and listView, so it runs after this injection call.
        AnnotationUtils.injectActivity(this);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshNoteListEvent refreshNoteListEvent) {
        // Resetting to 1 makes the response clear list instead of appending to old rows.
        mPage = 1;
        getData();
    }

    private void init() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state; the keyboard is open while the
                    // user types, so here it hides it.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mPage = 1;
                    getData();
                    // Returning true consumes the search action; any other action returns false
                    // and gets default handling.
                    handled = true;
                }
                return handled;
            }
        });
        noteSearchListActivityAdapter = new NoteSearchListActivityAdapter(this, R.layout.adapter_note_search_list_activity, list);
        listView.setAdapter(noteSearchListActivityAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i indexes list directly, because the adapter was built on this same
                    // list.
                    int id = list.get(i).getInt("pz_id");
                    CommentAppUtil.goExam(NoteSearchListActivity.this, id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The next page loads only when scrolling has stopped and the last row is visible.
                // For example, with 20 rows the last visible position 19 equals the count 20 minus
                // 1.
                if (i == SCROLL_STATE_IDLE) {
                    //判断是否到底部了
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void getData() {
        String key = etSearch.getText().toString();
        // An empty keyword sends nothing, which also stops scroll-triggered paging before any
        // search has been typed.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The page is captured here so the callback can tell whether mPage moved on while the
        // request was in flight.
        final int requestPage = mPage;
        Map<String, String> params = new HashMap<>();
        params.put("stext", key);
        params.put("page", String.valueOf(requestPage));
        params.put("pages", "20");
        OkHttpRequestUtil.getInstance().formPost(this, "Userstunote/searchMynotes", params, new OkHttpRequestUtil.PostDataCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                try {
                    // A response for a page that is no longer the next one is ignored.
                    if (jsObj.getInt("success") == 1 && requestPage == mPage) {
                        // Page 1 replaces the contents, so a new search or refresh never mixes
                        // with the old rows.
                        if (mPage == 1) {
                            list.clear();
                        }
                        JSONObject dataObj = jsObj.getJSONObject("data");
                        JSONArray jsonArray = dataObj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.getJSONObject(i));
                        }
                        // Called once after all rows are added, so the ListView redraws a single
                        // time.
                        noteSearchListActivityAdapter.notifyDataSetChanged();
                        mPage++;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Finishing leads to onDestroy, which unregisters from the bus.
     */
    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view) {
        finish();
    }


}
