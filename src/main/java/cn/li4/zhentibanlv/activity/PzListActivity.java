/*
 * Lists the user's collected sentences, grouped into entries that each may hold a juzidata array,
 * loaded from "Collect2023/getCollectJuziDayList" with the current topic type, order and qx
 * values. The layout, views and click handlers are declared through ViewAnnotation instead of
 * setContentView and findViewById. Three dropdown panels each set one of those values and reload;
 * the values persist, so choices made in different panels combine in each request. Batch-manage
 * mode swaps the button rows and flags loaded entries so the adapter can show checkboxes, and
 * delete sends the ids of selected sentences, then reloads.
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
import cn.li4.zhentibanlv.adapter.PzAdapter;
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

/**
 * layoutId names the content view; no setContentView call appears in this class.
 */
@ViewAnnotation(layoutId = R.layout.activity_pz_list)
public class PzListActivity extends AppCompatActivity {
    /**
     * layoutBtns1 is the normal button row and layoutBtns2 the batch-manage row; patchManage and
     * cancel show exactly one of them.
     */
    @ViewAnnotation(viewId = R.id.btns_1)
    private LinearLayout layoutBtns1;
    @ViewAnnotation(viewId = R.id.btns_2)
    private LinearLayout layoutBtns2;
    /**
     * Dropdown panels: the first picks the order, the second the topic type, the third the qx
     * value whose label goes into the title.
     */
    @ViewAnnotation(viewId = R.id.layout_filter1)
    private LinearLayout layoutFilter1;
    @ViewAnnotation(viewId = R.id.layout_filter2)
    private LinearLayout layoutFilter2;
    @ViewAnnotation(viewId = R.id.layout_filter3)
    private LinearLayout layoutFilter3;

    @ViewAnnotation(viewId = R.id.tv_select_1)
    private TextView tvSelect1;
    @ViewAnnotation(viewId = R.id.tv_select_2)
    private TextView tvSelect2;
    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;

    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;

    private PzAdapter pzAdapter;
    /**
     * Backing list shared with pzAdapter; getData clears and refills it in place so the adapter
     * keeps the same reference.
     */
    private List<JSONObject> list = new ArrayList<>();

    private String mExamType = ""; // 题型筛选，空为全部
    private String mOrder = ""; // 排序 desc 从近到远，asc 从远到近
    private String mQx = ""; // 筛选值，空为全部

    private boolean mIsPatchManage = false; // 是否批量管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Assigns listView and the other annotated fields, which nothing else in this class sets,
        // so it must run before init.
        AnnotationUtils.injectActivity(this);

        init();

        getData();
    }

    private void init() {
        pzAdapter = new PzAdapter(this, R.layout.adapter_sentence, list);
        Map<String, String> params = new HashMap<>();
        // Starts with an empty map; each successful getData hands the adapter the map that request
        // used.
        pzAdapter.setParams(params);

        listView.setAdapter(pzAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /**
     * @description: 获取
     */
    public void getData() {
        // Sends all three filter fields as they stand, so a filter chosen earlier still applies
        // after a different one changes.
        HashMap<String, String> params = new HashMap<>();
        params.put("types", "2");
        params.put("topic_type", mExamType);
        params.put("order", mOrder);
        params.put("qx", mQx);
        OkHttpRequestUtil.getInstance().formPost(this, "Collect2023/getCollectJuziDayList", params, data -> {
            try {
                // Success clears and refills the list; any other success value leaves the old rows
                // and shows no message.
                if (data.getInt("success") == 1) {
                    JSONObject jsonData = data.getJSONObject("data");

                    JSONArray array = jsonData.getJSONArray("list");
                    list.clear();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                    pzAdapter.setParams(params);
                    pzAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Unlike the other two buttons, this one only opens its panel; a second tap leaves it open.
     */
    @ViewAnnotation(onclick = R.id.btn_qx)
    public void selectFilter3(View v) {
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.VISIBLE);
    }

    @ViewAnnotation(onclick = R.id.btn_select1)
    public void selectFilter1(View v) {
        // A second tap on the open panel closes it; otherwise this panel opens and the other two
        // close.
        if (layoutFilter1.getVisibility() == View.VISIBLE) {
            layoutFilter1.setVisibility(View.GONE);
            return;
        }
        layoutFilter1.setVisibility(View.VISIBLE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.btn_select2)
    public void selectFilter2(View v) {
        if (layoutFilter2.getVisibility() == View.VISIBLE) {
            layoutFilter2.setVisibility(View.GONE);
            return;
        }
        layoutFilter2.setVisibility(View.VISIBLE);
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.btn_patch_manage)
    public void patchManage(View v) {
        layoutBtns1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.VISIBLE);
        mIsPatchManage = true;

        // Runs only over entries already loaded.
        switchCheckBoxVisible();
    }

    @ViewAnnotation(onclick = R.id.btn_cancel)
    public void cancel(View v) {
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        mIsPatchManage = false;

        switchCheckBoxVisible();
    }

    /**
     * @description:切换显示，隐藏CheckBox
     */
    private void switchCheckBoxVisible() {
        // Writes both flags into each loaded JSON entry, where the adapter reads them; entries
        // fetched later by getData do not carry them.
        for (int i = 0; i < list.size(); i++) {
            try {
                list.get(i).put("isShowCheckBox", mIsPatchManage);
                list.get(i).put("isShowSelectDay", mIsPatchManage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        pzAdapter.notifyDataSetChanged();
    }

    @ViewAnnotation(onclick = R.id.btn_delete)
    public void patchDelete(View v) {
        // Builds a comma-separated id list with a trailing comma. Example: selected sentences 5
        // and 9 give "5,9,". Entries without juzidata and sentences whose cont lacks isSelect are
        // skipped; a JSONException, such as one from a missing cont, ends the scan but keeps the
        // ids gathered so far.
        String ids = "";
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = list.get(i);
                if (!jsonObject.has("juzidata")) {
                    continue;
                }
                JSONArray juziArray = jsonObject.getJSONArray("juzidata");
                for (int j = 0; j < juziArray.length(); j++) {
                    JSONObject juziObje = juziArray.getJSONObject(j);
                    if (!juziObje.getJSONObject("cont").has("isSelect")) {
                        continue;
                    }
                    if (juziObje.getJSONObject("cont").getBoolean("isSelect")) {
                        ids += juziObje.getInt("id") + ",";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With nothing selected, no request is sent.
        if (ids.equals("")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        // Success reloads with the current filters; failure is silent and the list stays as it
        // was.
        OkHttpRequestUtil.getInstance().formPost(this, "Collect2023/delete", params, data -> {
            try {
                if (data.getInt("success") == 1) {
                    getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.tv_select1_1)
    public void selectOrder1(View v) {
        selectOrder("desc", "从近到远");
    }

    @ViewAnnotation(onclick = R.id.tv_select1_2)
    public void selectOrder2(View v) {
        selectOrder("asc", "从远到近");
    }

    /**
     * Closes the order panel, shows the chosen label and reloads with the new order.
     */
    private void selectOrder(String order, String text) {
        layoutFilter1.setVisibility(View.GONE);
        tvSelect1.setText(text);

        mOrder = order;
        getData();
    }

    @ViewAnnotation(onclick = R.id.tv_select2_1)
    public void filter1(View v) {
        filter("", "全部");
    }

    @ViewAnnotation(onclick = R.id.tv_select2_2)
    public void filter2(View v) {
        filter("2", "完形填空");
    }

    @ViewAnnotation(onclick = R.id.tv_select2_3)
    public void filter3(View v) {
        filter("1", "阅读理解");
    }

    @ViewAnnotation(onclick = R.id.tv_select2_4)
    public void filter4(View v) {
        filter("9", "新题型");
    }

    @ViewAnnotation(onclick = R.id.tv_select2_5)
    public void filter5(View v) {
        filter("4", "翻译");
    }

    @ViewAnnotation(onclick = R.id.tv_select2_6)
    public void filter6(View v) {
        filter("6", "快速阅读");
    }

    @ViewAnnotation(onclick = R.id.tv_select2_7)
    public void filter7(View v) {
        filter("7", "选词填空");
    }

    /**
     * Closes the topic panel and reloads; the label shown is the text passed in, not read from the
     * tapped view.
     */
    private void filter(String topicType, String text) {
        layoutFilter2.setVisibility(View.GONE);
        tvSelect2.setText(text);

        mExamType = topicType;
        getData();
    }

    @ViewAnnotation(onclick = R.id.qx1)
    public void qx1(View v) {
        // The title takes the tapped view's own text, which is why v is cast to TextView; each
        // handler passes its fixed qx code.
        TextView tv = (TextView) v;
        qx("", tv.getText().toString());
    }

    @ViewAnnotation(onclick = R.id.qx2)
    public void qx2(View v) {
        TextView tv = (TextView) v;
        qx("2", tv.getText().toString());
    }

    @ViewAnnotation(onclick = R.id.qx3)
    public void qx3(View v) {
        TextView tv = (TextView) v;
        qx("4", tv.getText().toString());
    }

    @ViewAnnotation(onclick = R.id.qx4)
    public void qx4(View v) {
        TextView tv = (TextView) v;
        qx("6", tv.getText().toString());
    }

    /**
     * Unlike the order and topic filters, this one writes its label into the page title.
     */
    private void qx(String qx, String text) {
        layoutFilter3.setVisibility(View.GONE);
        tvTitle.setText(text);

        mQx = qx;
        getData();
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View v) {
        finish();
    }
}
