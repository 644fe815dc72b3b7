/*
 * Shows a paged list of exam papers that can be filtered by year and subject, and opens a paper's
 * download details when a row is tapped. onCreate binds the views, then requests page 1 through
 * getData and the filter choices through getSelectData. Scrolling to the bottom requests the next
 * page. Picking a year or subject in a dialog resets to page 1 and requests again. mPage, mClassId
 * and mYears are the state shared between the listeners and the reply handler, and getData
 * snapshots them so that only a reply for the current page and filter changes the rows.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.DownloadListAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.SelectYearsSubjectDialog;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.ztbl.ui.download_paper.act.PaperDownloadInfoAct;
import cn.li4.ztbl.ui.download_paper.act.PaperSearchAct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_download_paper_list)
public class DownloadListActivity extends AppCompatActivity {

    /**
     * The adapter is built over this same list, so the reply handler changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<JSONObject> list = new ArrayList<>();//ListView数据集合
    /**
     * Starts at 1 and is reset to 1 by each filter choice. It goes up by one after every
     * successful reply, including a reply with no rows.
     */
    int mPage = 1;//请求跳转的页码
    /**
     * -1 means no subject filter and is sent as an empty classid; otherwise it holds the id of the
     * chosen subject object.
     */
    int mClassId = -1;
    /**
     * -1 means no year filter and is sent as an empty years value.
     */
    int mYears = -1;
    private DownloadListAdapter downloadListAdapter;

    @ViewAnnotation(viewId = R.id.list_view)
    private ListView listView;

    private List<String> mYearList = new ArrayList<>();//选择的年份
    /**
     * Kept parallel to mSubjectNameList: index i picked in the dialog's names selects object i
     * here, so both lists must be appended together.
     */
    private List<JSONObject> mSubjectList = new ArrayList<>();//原始的科目数据
    private List<String> mSubjectNameList = new ArrayList<>();//选择的科目名字
    @ViewAnnotation(viewId = R.id.action_picker_year)
    private TextView tvYears;
    @ViewAnnotation(viewId = R.id.action_picker_subject)
    private TextView tvSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 21 the layout extends under the status bar, which is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before listView is used below, since nothing in this class assigns the
        // annotated view fields itself.
        AnnotationUtils.injectActivity(this);

        downloadListAdapter = new DownloadListAdapter(this, 0, list);
        listView.setAdapter(downloadListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DownloadListActivity.this, PaperDownloadInfoAct.class);
                try {
                    // A row without an integer id ends in a RuntimeException instead of opening
                    // the details screen.
                    intent.putExtra("key_id", list.get(position).getInt("id"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                DownloadListActivity.this.startActivity(intent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops with the last row visible. For example,
                // with 20 rows, a last visible position of 19 equals 20 - 1, so page mPage is
                // requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 到达底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Both requests start together. Until getSelectData's reply arrives, the year and subject
        // dialogs show empty lists.
        getData();
        getSelectData();
    }

    //打开弹窗，选择年份
    @ViewAnnotation(onclick = R.id.action_years)
    public void openSelectYears(View view) {
        SelectYearsSubjectDialog selectYearsSubjectDialog = new SelectYearsSubjectDialog(this);
        selectYearsSubjectDialog.setDataList(mYearList, "考试年份");
        selectYearsSubjectDialog.setConfirmOnclickListener(new SelectYearsSubjectDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick(int which) {
                // Resetting to page 1 makes the reply replace the rows instead of appending. The
                // entries of mYearList are built from integers, so valueOf parses them.
                mPage = 1;
                String str = mYearList.get(which);
                mYears = Integer.valueOf(str);
                tvYears.setText(str);
                getData();
            }
        });
        selectYearsSubjectDialog.show();
        LogUtil.log(mYearList.toString());
    }

    @ViewAnnotation(onclick = R.id.action_search)
    public void openSearch(View view){
        // 进入搜索界面
        startActivity(new Intent(this, PaperSearchAct.class));
    }

    //选择科目
    @ViewAnnotation(onclick = R.id.action_subject)
    public void openSelectSubject(View view) {
        SelectYearsSubjectDialog selectYearsSubjectDialog = new SelectYearsSubjectDialog(this);
        selectYearsSubjectDialog.setDataList(mSubjectNameList, "考试科目");
        selectYearsSubjectDialog.setConfirmOnclickListener(new SelectYearsSubjectDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick(int which) {
                try {
                    JSONObject jsonObject = mSubjectList.get(which);
                    // The subject object's id becomes the filter, and its tagname is shown on the
                    // picker.
                    mPage = 1;
                    mClassId = jsonObject.getInt("id");
                    tvSubject.setText(jsonObject.getString("tagname"));
                    getData();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        selectYearsSubjectDialog.show();
    }

    @ViewAnnotation(onclick = R.id.act_back)
    public void closeAct(View view) {
        finish();
    }

    private void getData() {
        // The page and filters are captured here and compared on reply. Example: a scroll request
        // for page 1 is in flight and a second one starts; the first reply moves mPage to 2, so
        // the second reply (requestPage 1) is dropped instead of appending page 1 twice. A year
        // change likewise drops any older reply, because mPage or mYears no longer match.
        final int requestPage = mPage;
        final int requestClassId = mClassId;
        final int requestYears = mYears;
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        // A fixed value of 10 is sent with every request.
        map.put("pages", "10");
        map.put("classid", mClassId == -1 ? "" : String.valueOf(mClassId));
        map.put("years", mYears == -1 ? "" : String.valueOf(mYears));
        OkHttpRequestUtil.getInstance().formPost(this, "Zhenti/getzhentilist", map, new OkHttpRequestUtil.ClientCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                // Only a reply for the current page and filter may change the rows.
                if (requestPage != mPage || requestClassId != mClassId || requestYears != mYears) {
                    return;
                }
                try {
                    if (response.getInt("success") == 1) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Page 1 replaces the rows; later pages append to them.
                        if (mPage == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.getJSONObject(i));
                        }
                        downloadListAdapter.notifyDataSetChanged();
                        mPage = mPage + 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取科目和年份的选择数据
    private void getSelectData() {
        Map<String, String> map = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(this, "Zhenti/getzhenticlass", map, new OkHttpRequestUtil.ClientCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        JSONArray yearsJSONArray = jsonObject.getJSONArray("yearslist");
                        JSONArray classJSONArray = jsonObject.getJSONArray("classlist");
                        for (int i = 0; i < yearsJSONArray.length(); i++) {
                            JSONObject jsonObject1 = yearsJSONArray.getJSONObject(i);
                            int years = jsonObject1.getInt("years");
                            // Entries with year 0 are skipped, and the years that are kept are
                            // then reversed from the server's order.
                            if (years != 0) {
                                mYearList.add(String.valueOf(years));
                            }
                        }
                        Collections.reverse(mYearList);

                        // Each subject goes into both lists in the same step to keep their indexes
                        // aligned. Nothing clears these lists; the only call is from onCreate.
                        for (int i = 0; i < classJSONArray.length(); i++) {
                            JSONObject classObj = classJSONArray.getJSONObject(i);
                            String tagname = classObj.getString("tagname");
                            mSubjectNameList.add(tagname);
                            mSubjectList.add(classObj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
