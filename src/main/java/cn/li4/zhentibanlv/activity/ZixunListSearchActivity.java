/*
 * Searches content by keyword and shows the results split into tabs, with a row of saved past
 * queries while the box is empty. Every search path goes through getData: the keyboard search key,
 * a history chip tap, scrolling to the last row, and the call at the end of onCreate. getData
 * saves the query to history, posts it, builds one tab per returned group and passes the chosen
 * group to setData. The adapter shares the list field, so setData refills it in place. selectedTab
 * and shownText carry the chosen tab across repeated runs of the same query.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.ZixunListActivityAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.FlexBoxLayout;
import cn.li4.zhentibanlv.view.SearchHistoryView;
import cn.li4.zhentibanlv.view.SearchTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_zixun_list_search)
public class ZixunListSearchActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.btn_clear)
    private ImageView btnClear;
    @ViewAnnotation(viewId = R.id.btn_delete)
    private ImageView btnDelete;
    @ViewAnnotation(viewId = R.id.et_search)
    private EditText etSearch;
    @ViewAnnotation(viewId = R.id.tabs)
    private LinearLayout layoutTabs;
    @ViewAnnotation(viewId = R.id.layout_history)
    private LinearLayout layoutHistory;
    @ViewAnnotation(viewId = R.id.flex_box)
    private FlexBoxLayout historyLayout;
    @ViewAnnotation(viewId = R.id.layout_list)
    private LinearLayout layoutList;
    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;
    /**
     * The adapter is built around this exact list object, so it must be cleared and refilled,
     * never reassigned, or the ListView would keep showing old rows.
     */
    private List<JSONObject> list = new ArrayList<>();
    private List<SearchTabView> tabViewList = new ArrayList<>();
    /**
     * Index of the tab last chosen. It is kept only when the next result is for the same text as
     * shownText and still has more groups than this index.
     */
    private int selectedTab = 0;
    /**
     * Query text of the results on screen. getData never sends empty text, so the first result
     * always starts on tab 0.
     */
    private String shownText = "";
    private ZixunListActivityAdapter zixunListActivityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在Android5.0及以上
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // 内容延伸到状态栏下，状态栏透明
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(0x00000000);
        }
        // The annotated view fields are assigned nowhere else in this class, so this call has to
        // come before anything below touches them.
        AnnotationUtils.injectActivity(this);
        //填充历史记录
        fillHistorys();
        //搜索按钮点击
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
                    getData();
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by typing or through clearInput (setText also fires this
                // watcher), hides the clear button and the results and brings the history back.
                // Nonempty text only shows the clear button; the results stay until a search runs.
                if (etSearch.getText().toString().length() > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    btnClear.setVisibility(View.GONE);
                    layoutList.setVisibility(View.GONE);
                    layoutHistory.setVisibility(View.VISIBLE);
                }
            }
        });
        zixunListActivityAdapter = new ZixunListActivityAdapter(ZixunListSearchActivity.this, R.layout.adapter_zixun_list_activity, list);
        listView.setAdapter(zixunListActivityAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the numeric id and the whole result object as a string. A
                // row without an int id throws here, rethrown unchecked.
                Intent intent = new Intent(ZixunListSearchActivity.this, ZixunActivity.class);
                try {
                    intent.putExtra("id", list.get(position).getInt("id"));
                    intent.putExtra("param", list.get(position).toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                startActivity(intent);
            }
        });
        // When scrolling stops on the last row, the current query is sent again. The request has
        // no page value, so the result replaces the list and the tab chosen for this query stays.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当滚动状态改变时触发
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 当滚动到底部时，重新加载数据
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Initial search; with an empty box this returns at once and the history stays shown.
        getData();
    }

    /**
     * Appends itemTitle to the comma-separated history string in storage and adds one chip for it,
     * unless it is already stored. Example: with "a,b" stored, itemTitle "b" returns without
     * writing or adding a chip, while "c" stores "a,b,c" and appends one chip. getData calls this
     * on every run, so repeated runs such as scroll reloads stop at the duplicate check.
     */
    private void saveHistory(String itemTitle) {
        String str = StorageUtil.get(this, "search_history");
        if (str.equals("")) {
            str += itemTitle;
        } else {
            String[] hisArr = str.split(",");
            for (int i = 0; i < hisArr.length; i++) {
                if (itemTitle.equals(hisArr[i])) {
                    return;
                }
            }
            str += ",";//分隔符
            str += itemTitle;
        }
        StorageUtil.put(this, "search_history", str);

        SearchHistoryView searchHistoryView = new SearchHistoryView(this);
        searchHistoryView.setData(itemTitle);
        searchHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = ((SearchHistoryView) v).getText();
                etSearch.setText(keyword);
                getData();
            }
        });
        historyLayout.addView(searchHistoryView);
    }

    /**
     * Rebuilds the chip row from storage, splitting on commas into one chip per entry in stored
     * order. An empty stored string returns before the row is cleared, so existing chips stay. A
     * chip tap writes its text into the box and searches again.
     */
    private void fillHistorys() {
        String hisStr = StorageUtil.get(this, "search_history");
        if (hisStr.equals("")) {
            return;
        }
        String[] hisArr = hisStr.split(",");
        historyLayout.removeAllViews();
        for (int i = 0; i < hisArr.length; i++) {
            SearchHistoryView searchHistoryView = new SearchHistoryView(this);
            searchHistoryView.setData(hisArr[i]);
            searchHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = ((SearchHistoryView) v).getText();
                    etSearch.setText(keyword);
                    getData();
                }
            });
            historyLayout.addView(searchHistoryView);
        }
    }

    /**
     * Posts the box text as "stext". Only a response with "success" 1 and a nonempty "data" array
     * rebuilds the tabs and shows a group. The query is saved to history before the request, so it
     * is stored even if the request fails. An empty array shows a toast and keeps the old tabs and
     * list; parse errors are only printed.
     */
    private void getData() {
        String text = etSearch.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("stext", text);
        saveHistory(text);
        OkHttpRequestUtil.getInstance().formPost(this, "Zixun/searchzixunindex", map, response -> {
            try {
                int code = response.getInt("success");
                if (code == 1) {
                    final JSONArray data = response.getJSONArray("data");
                    if (data.length() == 0) {
                        ToastUtil.toast(this, "没有搜索到相关内容");
                        return;
                    }
                    // Example: while "abc" is shown on tab 2, a new "abc" result with three groups
                    // keeps tab 2, one with two groups falls back to 0, and any other text starts
                    // at 0.
                    final int select = text.equals(shownText) && selectedTab < data.length() ? selectedTab : 0;
                    shownText = text;
                    selectedTab = select;
                    // Tabs and tabViewList are cleared together so each position in tabViewList
                    // matches its tab's index tag.
                    layoutTabs.removeAllViews();
                    tabViewList.clear();
                    for (int i = 0; i < data.length(); i++) {
                        SearchTabView searchTabView = new SearchTabView(this);
                        searchTabView.setData(data.getJSONObject(i).getString("tagname"));
                        searchTabView.setTag(i);
                        // The chosen tab starts selected to match setData(data, select) below.
                        if (i == select) {
                            searchTabView.setSelect(true);
                        }
                        searchTabView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Storing the tapped index in selectedTab lets a rerun of the same
                                // query, such as the scroll reload, reopen this tab. The handler
                                // shows groups from the data array of the response that built it.
                                int tag = (int) v.getTag();
                                selectedTab = tag;
                                for (int j = 0; j < tabViewList.size(); j++) {
                                    if (tag == j) {
                                        tabViewList.get(j).setSelect(true);
                                    } else {
                                        tabViewList.get(j).setSelect(false);
                                    }
                                }
                                try {
                                    setData(data, tag);
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        layoutTabs.addView(searchTabView);
                        tabViewList.add(searchTabView);
                    }
                    setData(data, select);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Replaces the shared list's contents with the items of group index and switches from history
     * to results. index must be below parentData.length(), or getJSONObject throws.
     */
    private void setData(JSONArray parentData, int index) throws JSONException {
        list.clear();
        JSONArray data = parentData.getJSONObject(index).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            list.add(data.getJSONObject(i));
        }
        zixunListActivityAdapter.notifyDataSetChanged();
        layoutList.setVisibility(View.VISIBLE);
        layoutHistory.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View v) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_clear)
    public void clearInput(View v) {
        // Setting empty text fires the watcher, which hides the clear button and the results and
        // shows the history.
        etSearch.setText("");
    }

    @ViewAnnotation(onclick = R.id.btn_delete)
    public void clearHistory(View v) {
        // Drops the stored history and every chip; the history section itself stays visible.
        StorageUtil.remove(this, "search_history");
        historyLayout.removeAllViews();
    }
}
