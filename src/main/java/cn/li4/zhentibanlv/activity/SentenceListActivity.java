/*
 * Shows the user's collected sentences as a list fetched from the server, narrowed by three
 * filters: an order, a type code, and a third value whose label becomes the page title. Each
 * filter tap stores its value in a field and calls getData, which posts all three values and
 * refills the one list the adapter was built on. Batch mode is a flag plus two keys written into
 * every row object, and getData reapplies them after each refresh. Delete and both exports scan
 * the row objects for selected items, so they depend on selection marks being stored in those
 * objects. An export takes two requests: one returns a download id, and the second fetches a file
 * that openFile then offers to share.
 */
package cn.li4.zhentibanlv.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.SentenceAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout, and every field or method below tagged with ViewAnnotation, are wired by
 * AnnotationUtils.injectActivity, so these views are null until onCreate has called it.
 */
@ViewAnnotation(layoutId = R.layout.activity_sentence_list)
public class SentenceListActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;
    private SentenceAdapter sentenceAdapter;
    /**
     * Row objects are shared with the adapter by reference. getData clears and refills this same
     * instance instead of replacing it, so notifyDataSetChanged is enough to redraw.
     */
    private List<JSONObject> list = new ArrayList<>();

    @ViewAnnotation(viewId = R.id.layout_filter1)
    private LinearLayout layoutFilter1;

    @ViewAnnotation(viewId = R.id.layout_filter2)
    private LinearLayout layoutFilter2;

    @ViewAnnotation(viewId = R.id.layout_filter3)
    private LinearLayout layoutFilter3;

    @ViewAnnotation(viewId = R.id.btns_1)
    private LinearLayout layoutBtns1;

    @ViewAnnotation(viewId = R.id.btns_2)
    private LinearLayout layoutBtns2;

    @ViewAnnotation(viewId = R.id.tv_title)
    private TextView tvTitle;

    @ViewAnnotation(viewId = R.id.tv_select_1)
    private TextView tvSelect1;

    @ViewAnnotation(viewId = R.id.tv_select_2)
    private TextView tvSelect2;

    @ViewAnnotation(viewId = R.id.btn_confirm_export)
    private TextView btnConfirmExport;

    /**
     * The three request filters change only through selectOrder, filter and qx. The same values
     * are sent by getData and by both exports.
     */
    private String mExamType = "";
    private String mOrder = "";
    private String mQx = "";

    /**
     * True while the batch bar (layoutBtns2) is showing. getData reads it to mark freshly fetched
     * rows.
     */
    private boolean mIsPatchManage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and up the content is drawn behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Must come before init, which uses the injected listView.
        AnnotationUtils.injectActivity(this);

        init();
        getData();
    }

    private void init() {

        sentenceAdapter = new SentenceAdapter(this, R.layout.adapter_sentence, list);
        // The adapter starts with an empty parameter map. getData replaces it with the request map
        // after each successful fetch.
        sentenceAdapter.setParams(new HashMap<>());
        listView.setAdapter(sentenceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            }
        });

    }

    private void getData() {
        // The request map is built fresh on each call from the current filter fields. On success
        // it is also handed to the adapter, so the adapter holds the filters the shown rows were
        // fetched with.
        Map<String, String> params = new HashMap<>();
        params.put("types", "1");
        params.put("topic_type", mExamType);
        params.put("order", mOrder);
        params.put("qx", mQx);
        OkHttpRequestUtil.getInstance().formPost(SentenceListActivity.this, "Collect2023/getCollectJuziDayList", params,new OkHttpRequestUtil.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Any value other than success 1 leaves the list and the adapter untouched. If
                    // parsing fails after clear, the list keeps only the rows copied before the
                    // failure.
                    if (response.getInt("success") == 1) {
                        JSONArray contentList = response.getJSONObject("data").getJSONArray("list");
                        list.clear();
                        for (int i = 0; i < contentList.length(); i++) {
                            list.add(contentList.getJSONObject(i));
                        }
                        sentenceAdapter.setParams(params);
                        sentenceAdapter.notifyDataSetChanged();
                        // New row objects lack the batch keys, so they are written again while
                        // batch mode is on. When batch mode is off, the fetched rows have no such
                        // keys at all.
                        if (mIsPatchManage) {
                            switchCheckBoxVisible();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.img_qx)
    public void selectFilter3(View view) {
        // Unlike the other two panels, this one is always opened and is never toggled shut by a
        // second tap.
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.VISIBLE);
    }

    @ViewAnnotation(onclick = R.id.layout_select1)
    public void selectFilter1(View view) {
        // A second tap on the same selector closes its panel. Otherwise the panel opens and the
        // other two are hidden, so at most one panel shows.
        if (layoutFilter1.getVisibility() == View.VISIBLE) {
            layoutFilter1.setVisibility(View.GONE);
            return;
        }
        layoutFilter1.setVisibility(View.VISIBLE);
        layoutFilter2.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.layout_select2)
    public void selectFilter2(View view) {
        if (layoutFilter2.getVisibility() == View.VISIBLE) {
            layoutFilter2.setVisibility(View.GONE);
            return;
        }
        layoutFilter2.setVisibility(View.VISIBLE);
        layoutFilter1.setVisibility(View.GONE);
        layoutFilter3.setVisibility(View.GONE);
    }

    @ViewAnnotation(onclick = R.id.btn_patch_manage)
    public void patchManage(View view) {
        // Swaps the normal button bar for the batch bar, then marks every row. cancel reverses all
        // three steps, which also hides the export confirm button.
        layoutBtns1.setVisibility(View.GONE);
        layoutBtns2.setVisibility(View.VISIBLE);
        mIsPatchManage = true;
        switchCheckBoxVisible();
    }

    @ViewAnnotation(onclick = R.id.btn_cancel)
    public void cancel(View view) {
        layoutBtns1.setVisibility(View.VISIBLE);
        layoutBtns2.setVisibility(View.GONE);
        mIsPatchManage = false;
        switchCheckBoxVisible();
    }

    /**
     * Writes the batch-mode flags into every row object currently held, then redraws. Rows fetched
     * later by getData get these keys only while batch mode is on.
     */
    private void switchCheckBoxVisible() {
        // Each put overwrites the previous value, so repeated toggling never adds duplicate keys.
        // A failing put is printed and the loop moves on to the next row.
        for (int i = 0; i < list.size(); i++) {
            try {
                list.get(i).put("isShowCheckBox", mIsPatchManage);
                list.get(i).put("isShowSelectDay", mIsPatchManage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sentenceAdapter.notifyDataSetChanged();
        if (mIsPatchManage) {
            btnConfirmExport.setVisibility(View.VISIBLE);
        }else{
            btnConfirmExport.setVisibility(View.GONE);
        }
    }

    @ViewAnnotation(onclick = R.id.btn_patch_delete)
    public void patchDelete(View view) {
        // Collects the selected ids as a comma-terminated string. For example, selected items with
        // ids 5 and 9 give "5,9,". Items whose cont has no isSelect key count as unselected.
        String del_ids = "";
        try {
            for (int j = 0; j < list.size(); j++) {
                JSONObject jsonObject = list.get(j);
                if (jsonObject.has("juzidata")) {
                    JSONArray juziArray = jsonObject.getJSONArray("juzidata");

                    for (int i = 0; i < juziArray.length(); i++) {
                        JSONObject sentenceData = juziArray.getJSONObject(i);
                        // getJSONObject("cont") throws if an item has no cont object. That
                        // JSONException ends the whole scan, and any ids gathered before it are
                        // still sent.
                        if (sentenceData.getJSONObject("cont").has("isSelect")) {
                            if (sentenceData.getJSONObject("cont").getBoolean("isSelect")) {
                                del_ids += sentenceData.getInt("id") + ",";
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If nothing is selected, no request is made.
        if (del_ids.equals("")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ids", del_ids);
        OkHttpRequestUtil.getInstance().formPost(SentenceListActivity.this, "Collect2023/delete", params,new OkHttpRequestUtil.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        // Reloads with the current filters so the deleted rows disappear.
                        getData();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_export_with_ids)
    public void exportWidthIds(View view) {
        // Users who are not VIP get an immediate return, with nothing shown by this method.
        boolean isVip = CommentAppUtil.isVip1(this);
        if (!isVip) {
            return;
        }
        // Runs the same selection scan as patchDelete and builds the same comma-terminated id
        // string.
        String id_list = "";
        try {
            for (int j = 0; j < list.size(); j++) {
                JSONObject jsonObject = list.get(j);
                if (jsonObject.has("juzidata")) {
                    JSONArray juziArray = jsonObject.getJSONArray("juzidata");

                    for (int i = 0; i < juziArray.length(); i++) {
                        JSONObject sentenceData = juziArray.getJSONObject(i);
                        if (sentenceData.getJSONObject("cont").has("isSelect")) {
                            if (sentenceData.getJSONObject("cont").getBoolean("isSelect")) {
                                id_list += sentenceData.getInt("id") + ",";
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (id_list.equals("")) {
            return;
        }

        // Sends the current filters together with the chosen ids.
        Map<String, String> params = new HashMap<>();
        params.put("types", "1");
        params.put("topic_type", mExamType);
        params.put("order", mOrder);
        params.put("qx", mQx);
        params.put("ids", id_list);

        OkHttpRequestUtil.getInstance().formPost(SentenceListActivity.this, "Collect2023/export", params, new OkHttpRequestUtil.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {

                        // The first response only names a download id. The file comes from a
                        // second request to down_export keyed by that id.
                        int downloadId = response.getJSONObject("data").getInt("downloadid");

                        Map<String, String> params = new HashMap<>();
                        params.put("id",String.valueOf(downloadId));

                        OkHttpRequestUtil.getInstance().downloadWithParam(SentenceListActivity.this, "Collect2023/down_export",params, new OkHttpRequestUtil.Callback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // The downloadWithParam callback carries the local path of the
                                    // saved file, which openFile then shares.
                                    String path = response.getString("path");
                                    openFile(SentenceListActivity.this, new File(path));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @ViewAnnotation(onclick = R.id.btn_export)
    public void export(View view) {
        boolean isVip = CommentAppUtil.isVip1(this);
        if (!isVip) {
            return;
        }

        // The dialog stays up until the export response arrives. It is hidden first thing in
        // onSuccess, before the success check.
        LoadingDialog.getInstance(this).show();
        Map<String, String> params = new HashMap<>();
        params.put("types", "1");
        params.put("topic_type", mExamType);
        params.put("order", mOrder);
        params.put("qx", mQx);
        // Sends empty ids, unlike exportWidthIds, which returns early when nothing is selected.
        params.put("ids", "");

        OkHttpRequestUtil.getInstance().formPost(SentenceListActivity.this, "Collect2023/export", params, new OkHttpRequestUtil.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                LoadingDialog.getInstance(SentenceListActivity.this);
                LoadingDialog.hidden();
                try {
                    if (response.getInt("success") == 1) {

                        int downloadId = response.getJSONObject("data").getInt("downloadid");

                        Map<String, String> params = new HashMap<>();
                        params.put("id",String.valueOf(downloadId));

                        OkHttpRequestUtil.getInstance().downloadWithParam(SentenceListActivity.this, "Collect2023/down_export",params, new OkHttpRequestUtil.Callback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    String path = response.getString("path");
                                    openFile(SentenceListActivity.this, new File(path));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void openFile(Context context, File file) {
        try {
            // The authority is the package name plus ".fileprovider". It must match a FileProvider
            // declared in the manifest, and the file must lie under that provider's configured
            // paths. Otherwise getUriForFile throws IllegalArgumentException, which this catch
            // does not handle.
            String authority = getApplicationContext().getPackageName() + ".fileprovider";
            Uri uri = FileProvider.getUriForFile(context, authority, file);
            Intent share = new Intent(Intent.ACTION_SEND);
            // The MIME type comes from the provider and is based on the file's extension.
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
            String mime = context.getContentResolver().getType(uri);
            share.setDataAndType(uri, mime);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser lists apps that handle ACTION_SEND for this type. If none can, the
            // resulting ActivityNotFoundException leads to the toast.
            startActivity(Intent.createChooser(share, "分享文件"));
        } catch (ActivityNotFoundException ex) {
            ToastUtil.toast(context, "sorry附件不能打开，请下载相关软件！");
        }
    }

    @ViewAnnotation(onclick = R.id.txt_order1)
    public void selectOrder1(View view) {
        selectOrder("desc", "从近到远");
    }

    @ViewAnnotation(onclick = R.id.txt_order2)
    public void selectOrder2(View view) {
        selectOrder("asc", "从远到近");
    }

    /**
     * Closes the order panel, shows the chosen label in tvSelect1 and refetches. The passed value
     * is sent unchanged as the order parameter.
     */
    private void selectOrder(String order, String title) {
        layoutFilter1.setVisibility(View.GONE);
        tvSelect1.setText(title);
        this.mOrder = order;
        getData();
    }

    @ViewAnnotation(onclick = R.id.txt_filter1)
    public void filter1(View view) {
        filter("", "全部");
    }

    @ViewAnnotation(onclick = R.id.txt_filter2)
    public void filter2(View view) {
        filter("2", "完形填空");
    }

    @ViewAnnotation(onclick = R.id.txt_filter3)
    public void filter3(View view) {
        filter("1", "阅读理解");
    }

    @ViewAnnotation(onclick = R.id.txt_filter4)
    public void filter4(View view) {
        filter("9", "新题型");
    }

    @ViewAnnotation(onclick = R.id.txt_filter5)
    public void filter5(View view) {
        filter("4", "翻译");
    }

    @ViewAnnotation(onclick = R.id.txt_filter6)
    public void filter6(View view) {
        filter("6", "快速阅读");
    }

    @ViewAnnotation(onclick = R.id.txt_filter7)
    public void filter7(View view) {
        filter("7", "选词填空");
    }

    /**
     * Each type handler passes its own code and label. The code goes to the server unchanged as
     * topic_type.
     */
    private void filter(String type, String title) {
        layoutFilter2.setVisibility(View.GONE);
        tvSelect2.setText(title);
        this.mExamType = type;
        getData();
    }

    @ViewAnnotation(onclick = R.id.txt_qx1)
    public void qx1(View view) {
        // The label is read from the tapped TextView itself, so the title always matches the text
        // the user tapped.
        qx("", ((TextView) view).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.txt_qx2)
    public void qx2(View view) {
        qx("2", ((TextView) view).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.txt_qx3)
    public void qx3(View view) {
        qx("4", ((TextView) view).getText().toString());
    }

    @ViewAnnotation(onclick = R.id.txt_qx4)
    public void qx4(View view) {
        qx("6", ((TextView) view).getText().toString());
    }

    /**
     * Closes panel 3, puts the tapped label in the page title, then refetches with the new qx
     * value.
     */
    private void qx(String type, String tag) {
        layoutFilter3.setVisibility(View.GONE);
        tvTitle.setText(tag);
        this.mQx = type;
        getData();
    }

    @ViewAnnotation(onclick = R.id.btn_close)
    public void closeAct(View view){
        finish();
    }

}
