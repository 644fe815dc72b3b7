/*
 * Shows the user's wrong-question groups fetched from the server and lets the user sort them,
 * filter them by exam type and by a qx value, and delete selected items in a batch. Three fields,
 * mExamType, mOrder and mQx, hold the current choices. Each selector handler updates one of them,
 * closes its dropdown and calls getData, which sends all three and replaces the list contents.
 * Batch-manage mode sets a flag that is copied into every group object as isShowCheckBox and
 * isShowSelectDay. patchDelete collects the ids marked isSelect, posts them and then reloads the
 * list.
 */
package cn.li4.zhentibanlv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.WrongSubjectAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_wrong_subject_list)
public class WrongSubjectListActivity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.btns_1)
    private LinearLayout layoutBtns1; //按钮组
    @ViewAnnotation(viewId = R.id.btns_2)
    private LinearLayout layoutBtns2; //按钮组
    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;
    @ViewAnnotation(viewId = R.id.tv_select_1)
    private TextView tvSelect1;
    @ViewAnnotation(viewId = R.id.tv_select_2)
    private TextView tvSelect2;
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;
    @ViewAnnotation(viewId = R.id.layout_filter1)
    private LinearLayout layoutFilter1;
    @ViewAnnotation(viewId = R.id.layout_filter2)
    private LinearLayout layoutFilter2;
    @ViewAnnotation(viewId = R.id.layout_filter3)
    private LinearLayout layoutFilter3;

    /**
     * Backing list handed to the adapter: each entry is a date-group JSONObject whose optional
     * "data" array holds question items. The code changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<JSONObject> list = new ArrayList<>();
    private WrongSubjectAdapter wrongSubjectAdapter;
    /**
     * Current filter values sent on every fetch; an empty string is what the 全部 option and the
     * first qx option send.
     */
    private String mExamType = "";
    private String mOrder = "";
    private String mQx = "";
    /**
     * True while batch-manage mode is on; every group loaded by getData and every group touched by
     * switchCheckBoxVisible is stamped with this value.
     */
    private boolean mIsPatchManage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor only exists from API 21, so the transparent status bar is applied only
        // on Lollipop and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //沉浸式状态栏导入
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before init and getData, because both dereference injected view fields such as
        // listView, which are null until then.
        AnnotationUtils.injectActivity(this);
        init();
        getData();
    }

    private void init() {
        wrongSubjectAdapter = new WrongSubjectAdapter(this, R.layout.adapter_sentence, list);
        Map params = new HashMap<>();
        // Starts with empty params; after each successful fetch, getData replaces them with the
        // params of that request.
        wrongSubjectAdapter.setParams(params);
        listView.setAdapter(wrongSubjectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void getData() {
        Map params = new HashMap<>();
        params.put("type", mExamType);
        params.put("order", mOrder);
        params.put("qx", mQx);
        // Only a response with success == 1 changes the list; any other response leaves the
        // previous contents on screen.
        OkHttpRequestUtil.getInstance().formPost(this, "Wrongtm2023/getWrongTMDayList", params, json -> {
            try {
                if (json.getInt("success") == 1) {
                    JSONArray data = json.getJSONArray("data");
                    // Cleared before refilling, so each fetch replaces the groups instead of
                    // appending to them.
                    list.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        // Only the group at index 0 gets isExpand=true, so the first group opens
                        // expanded.
                        if(i==0) item.put("isExpand",true);
                        // Copies the current mode into reloaded groups, so reloading during batch
                        // mode (for example after a delete) keeps the checkboxes visible.
                        item.put("isShowCheckBox", mIsPatchManage);
                        item.put("isShowSelectDay", mIsPatchManage);
                        list.add(item);
                    }
                    wrongSubjectAdapter.setParams(params);
                    wrongSubjectAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // A parse error is only logged, and the list keeps whatever was added before the
                // exception.
                e.printStackTrace();
            }
        });
    }

    /**
     * 删除指定id的错题，并移除已空的日期分组
     *
     * @param i 错题id
     */
    public void deleteNullDate(int i) {
        // Walks the groups from the end so that removing one does not shift indices still to be
        // visited. In each group it removes the first matching item found scanning backwards. A
        // group whose array is empty after that scan is removed, and the whole loop stops.
        // Example: groups A{5,7} and B{9} with i=9: B empties, is removed, and the list becomes
        // [A].
        try {
            for (int j = list.size() - 1; j >= 0; j--) {
                if (!list.get(j).has("data")) continue;
                JSONArray data = list.get(j).getJSONArray("data");
                for (int k = data.length() - 1; k >= 0; k--) {
                    JSONObject item = data.getJSONObject(k);
                    if (item.getInt("id") == i) {
                        data.remove(k);
                        break;
                    }
                }
                if (data.length() == 0) {
                    list.remove(j);
                    break;
                }
            }
            wrongSubjectAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // JSON errors are rethrown unchecked, which ends the call without refreshing the
            // adapter.
            throw new RuntimeException(e);
        }

    }

    @ViewAnnotation(onclick = R.id.a3_close_btn)
    public void selectFilter3(View v) {
        // Tapping the opener of a visible panel closes it; otherwise this panel opens and the
        // other two are hidden, so only one dropdown shows at a time.
        if (layoutFilter3.getVisibility() == View.VISIBLE) {
            layoutFilter3.setVisibility(View.GONE);
        } else {
            layoutFilter1.setVisibility(View.GONE);
            layoutFilter2.setVisibility(View.GONE);
            layoutFilter3.setVisibility(View.VISIBLE);
        }
    }

    @ViewAnnotation(onclick = R.id.a1_select)
    public void selectFilter1(View v) {
        // Same toggle as selectFilter3, for the order dropdown.
        if (layoutFilter1.getVisibility() == View.VISIBLE) {
            layoutFilter1.setVisibility(View.GONE);
        } else {
            layoutFilter1.setVisibility(View.VISIBLE);
            layoutFilter2.setVisibility(View.GONE);
            layoutFilter3.setVisibility(View.GONE);
        }
    }

    @ViewAnnotation(onclick = R.id.a2_select)
    public void selectFilter2(View v) {
        // Same toggle, for the exam-type dropdown.
        if (layoutFilter2.getVisibility() == View.VISIBLE) {
            layoutFilter2.setVisibility(View.GONE);
        } else {
            layoutFilter2.setVisibility(View.VISIBLE);
            layoutFilter1.setVisibility(View.GONE);
            layoutFilter3.setVisibility(View.GONE);
        }
    }

    @ViewAnnotation(onclick = R.id.a8_patch)
    public void patchManage(View v) {
        // Swaps the normal button row for the batch-action row before the checkboxes are shown.
        layoutBtns1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.VISIBLE);
        mIsPatchManage = true;
        switchCheckBoxVisible();
    }

    @ViewAnnotation(onclick = R.id.a2b4_cancel)
    public void cancel(View v) {
        // Restores the normal button row and hides the checkboxes; isSelect marks on items are
        // left as they were.
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        mIsPatchManage = false;
        switchCheckBoxVisible();
    }

    /**
     * 切换显示批量管理下复选框
     */
    private void switchCheckBoxVisible() {
        // Only the top-level group objects are updated; the item objects inside each "data" array
        // are not touched.
        for (int i = 0; i < list.size(); i++) {
            try {
                list.get(i).put("isShowCheckBox", mIsPatchManage);
                list.get(i).put("isShowSelectDay", mIsPatchManage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        wrongSubjectAdapter.notifyDataSetChanged();
    }

    @ViewAnnotation(onclick = R.id.a2b3_delete)
    public void patchDelete(View v) {
        // ids is built as a comma-separated string with a trailing comma, e.g. selected items 5
        // and 9 give "5,9,".
        String ids = "";
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.get(i);
                if (item.has("data")) {
                    JSONArray data = item.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {
                        JSONObject item1 = data.getJSONObject(j);
                        // An item counts as selected only when isSelect is present and true.
                        if (item1.has("isSelect") && item1.getBoolean("isSelect")) {
                            ids += item1.getInt("id") + ",";
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the scan, but any ids gathered before it are still sent.
            e.printStackTrace();
        }
        // With nothing selected, no request is made.
        if (ids.equals("")) return;
        Map params = new HashMap<>();
        params.put("ids", ids);
        OkHttpRequestUtil.getInstance().formPost(this, "Wrongtm2023/delete", params, json -> {
            try {
                if (json.getInt("success") == 1) {
                    // After a successful delete, the whole list is refetched with the current
                    // filters instead of being edited locally.
                    getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.b1_item_1)
    public void selectOrder1(View v) {
        selectOrder("desc", "从近到远");
    }

    @ViewAnnotation(onclick = R.id.b1_item_2)
    public void selectOrder2(View v) {
        selectOrder("asc", "从远到近");
    }

    /**
     * The order string is sent to the server as is; "desc" is the option labelled 从近到远 and "asc"
     * the one labelled 从远到近.
     */
    private void selectOrder(String order, String title) {
        layoutFilter1.setVisibility(View.GONE);
        tvSelect1.setText(title);
        mOrder = order;
        getData();
    }

    @ViewAnnotation(onclick = R.id.a2_item_1)
    public void filter1(View v) {
        filter("", "全部");
    }

    @ViewAnnotation(onclick = R.id.a2_item_2)
    public void filter2(View v) {
        filter("2", "完形填空");
    }

    @ViewAnnotation(onclick = R.id.a2_item_3)
    public void filter3(View v) {
        filter("1", "阅读理解");
    }

    @ViewAnnotation(onclick = R.id.a2_item_4)
    public void filter4(View v) {
        filter("9", "新题型");
    }

    @ViewAnnotation(onclick = R.id.a2_item_5)
    public void filter5(View v) {
        filter("4", "翻译");
    }

    @ViewAnnotation(onclick = R.id.a2_item_6)
    public void filter6(View v) {
        filter("6", "快速阅读");
    }

    @ViewAnnotation(onclick = R.id.a2_item_7)
    public void filter7(View v) {
        filter("7", "选词填空");
    }


    /**
     * Closes the type dropdown, shows the chosen label and refetches using the given type code.
     */
    private void filter(String type, String title) {
        layoutFilter2.setVisibility(View.GONE);
        tvSelect2.setText(title);
        mExamType = type;
        getData();
    }

    @ViewAnnotation(onclick = R.id.a3i1)
    public void qx1(View v) {
        // The label comes from the tapped view's own text, so each a3i view must be a TextView or
        // the cast throws.
        qx("", ((TextView) v).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.a3i2)
    public void qx2(View v) {
        qx("2", ((TextView) v).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.a3i3)
    public void qx3(View v) {
        qx("4", ((TextView) v).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.a3i4)
    public void qx4(View v) {
        qx("6", ((TextView) v).getText().toString());
    }

    private void qx(String qx, String title) {
        layoutFilter3.setVisibility(View.GONE);
        // The chosen qx label replaces the screen title rather than a filter label.
        tvTitle.setText(title);
        mQx = qx;
        getData();
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View v) {
        finish();
    }
}
