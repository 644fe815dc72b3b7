/*
 * Builds a study report screen from four server form posts issued in onCreate, which fill the
 * calendar, counters, profile and study-time views. The Userstuplan/getTJData response is kept in
 * mData and mBarChartData, so the today, week and total tabs (mTabIndex 1, 2, 3) redraw the pie
 * chart, plan grid and bar chart from that cached JSON without new requests. Sharing swaps the
 * header for a share variant, waits two seconds, renders mLayout into a bitmap and sends it
 * through IWXAPI as an image message to a chat session. A WxShareEvent received on the main thread
 * then either finishes the screen, when it was opened with isShare, or restores the normal layout.
 * The annotated fields and click handlers are bound by AnnotationUtils.injectActivity.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.lib_base.config.Constants;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.StudyPlanAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.bean.StudyPlanItem;
import cn.li4.zhentibanlv.bean.StudyReportBarChartItem;
import cn.li4.zhentibanlv.bean.StudyReportPercent;
import cn.li4.zhentibanlv.event.WxShareEvent;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.ByteUtil;
import cn.li4.zhentibanlv.utils.DateUtils;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PercentFormat;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.BarChart;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.NoScrollGridView;
import cn.li4.zhentibanlv.view.PieChart;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * Layout and view ids in these annotations are applied by AnnotationUtils.injectActivity in
 * onCreate, so none of the annotated fields can be used before that call.
 */
@ViewAnnotation(layoutId = R.layout.activity_study_report1)
public class StudyReport1Activity extends AppCompatActivity {
    @ViewAnnotation(viewId = R.id.btn_title_back)
    private View mBtnBack;

    /**
     * Data object of the getTJData response; it stays null until that request succeeds, and
     * switchTabData returns early while it is null.
     */
    private JSONObject mData;

    //日历数据
    @ViewAnnotation(viewId = R.id.study_report_year)
    private TextView mTvYear;
    @ViewAnnotation(viewId = R.id.study_report_day)
    private TextView mTvDay;
    //学习数据
    @ViewAnnotation(viewId = R.id.tv_study_report_data1)
    private TextView mTvReportData1;
    @ViewAnnotation(viewId = R.id.tv_study_report_data2)
    private TextView mTvReportData2;
    @ViewAnnotation(viewId = R.id.tv_study_report_data3)
    private TextView mTvReportData3;
    @ViewAnnotation(viewId = R.id.tv_study_report_data4)
    private TextView mTvReportData4;
    @ViewAnnotation(viewId = R.id.img_head)
    private ImageView mImgHead;
    @ViewAnnotation(viewId = R.id.tv_username)
    private TextView mTvUsername;
    @ViewAnnotation(viewId = R.id.study_time_today)
    private TextView mTvStudyTimeToday;
    @ViewAnnotation(viewId = R.id.study_time_week)
    private TextView mTvStudyTimeWeek;
    @ViewAnnotation(viewId = R.id.study_time_total)
    private TextView mTvStudyTimeTotal;

    //切换tab
    @ViewAnnotation(viewId = R.id.study_report_tab1)
    private TextView mTvTabDay;
    @ViewAnnotation(viewId = R.id.study_report_tab2)
    private TextView mTvTabWeek;
    @ViewAnnotation(viewId = R.id.study_report_tab3)
    private TextView mTvTabTotal;
    //饼图数据
    @ViewAnnotation(viewId = R.id.pie_chart)
    private PieChart mPieChart;
    @ViewAnnotation(viewId = R.id.total_study_time)
    private TextView mTvTotalStudyTime;
    @ViewAnnotation(viewId = R.id.total_study_time_average)
    private TextView mTvAverage;
    @ViewAnnotation(viewId = R.id.no_data)
    private TextView mTvNoData;

    //分享
    @ViewAnnotation(viewId = R.id.layout_top_head)
    private RelativeLayout mLayoutTopHead;
    @ViewAnnotation(viewId = R.id.layout_top_info)
    private LinearLayout mLayoutTopInfo;
    @ViewAnnotation(viewId = R.id.layout_top_info_share)
    private RelativeLayout mLayoutTopInfoShare;
    @ViewAnnotation(viewId = R.id.img_head_share)
    private ImageView mImgHeadShare;
    @ViewAnnotation(viewId = R.id.tv_username_share)
    private TextView mTvUsernameShare;
    @ViewAnnotation(viewId = R.id.layout_share_bottom)
    private LinearLayout mLayoutShareBottom;
    @ViewAnnotation(viewId = R.id.tv_done_num)
    private TextView mTvDoneNum;

    //柱状图
    @ViewAnnotation(viewId = R.id.study_report_barchart)
    private BarChart mBarChart;
    @ViewAnnotation(viewId = R.id.value_study_report2)
    private TextView mBarChartDate;
    @ViewAnnotation(viewId = R.id.label_study_report2)
    private ImageView mLabel2;

    @ViewAnnotation(viewId = R.id.layout_plan)
    private NoScrollGridView mGridView;
    /**
     * Backing list handed to StudyPlanAdapter in initPlanList; setPlanListData clears and refills
     * this same instance before notifying the adapter, so the field must not be reassigned.
     */
    private List<StudyPlanItem> mPlanList = new ArrayList<>();
    private StudyPlanAdapter mStudyPlanAdapter;

    //当前tab页索引：1：今日；2：本周；3：累计
    private int mTabIndex = 1;
    //饼图各项数据集合
    private List<StudyReportPercent> mPercentList = new ArrayList<>();
    //累计学习天数，用于计算平均每天学习时长
    private int mStudyDayNum;

    @ViewAnnotation(viewId = R.id.study_report_layout)
    private LinearLayout mLayout;
    @ViewAnnotation(viewId = R.id.btn_go_share)
    private TextView mBtnGoShare;

    /**
     * The column_chart object from getTJData, whose 30days and weeks arrays are read by
     * setBarChartData.
     */
    private JSONObject mBarChartData;
    /**
     * Created in onCreate and used by shareToWx to send the captured report.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the version check; the content is laid
        // out beneath a transparent status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Binding must precede initPlanList and getInfo, which use mGridView and the bound text
        // views.
        AnnotationUtils.injectActivity(this);
        // Registration lets afterShare receive WxShareEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // The adapter is attached before any request is sent, so setPlanListData can notify it
        // when data arrives.
        initPlanList();
        getInfo();

        // When opened with isShare the share starts at once; the capture itself runs two seconds
        // later, drawing whatever the responses have filled in by then.
        boolean isShare = getIntent().getBooleanExtra("isShare", false);
        if(isShare){
            shareWx();
        }
    }

    /**
     * Switches to the share look: the back header goes INVISIBLE so its space is kept, the profile
     * block is replaced by its share variant, the share button is hidden and the bottom panel
     * shows doneNum from the intent, 0 when absent. afterShare reverses these same five visibility
     * changes.
     */
    private void shareWx(){
        mLayoutTopHead.setVisibility(View.INVISIBLE);
        mLayoutTopInfo.setVisibility(View.GONE);
        mLayoutTopInfoShare.setVisibility(View.VISIBLE);
        mBtnGoShare.setVisibility(View.GONE);
        mLayoutShareBottom.setVisibility(View.VISIBLE);
        mTvDoneNum.setText(String.valueOf(getIntent().getIntExtra("doneNum", 0)));
        // A no-argument Handler uses the current thread's Looper, so the delayed capture runs on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                captureWebView(getApplicationContext(), mLayout, "study_report.png");
            }
        }, 2000);
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View v) {
        finish();
    }

    /**
     * Share button handler; since the intent has no isShare flag here, afterShare restores the
     * normal layout instead of finishing.
     */
    @ViewAnnotation(onclick = R.id.btn_go_share)
    public void goStudyReport(View v) {
        shareWx();
    }

    /**
     * Each tab handler sets mTabIndex first because switchTabData, initPieChartData,
     * setBarChartData and setPlanListData all branch on it; the chosen tab gets the highlight
     * background and the other two are cleared.
     */
    @ViewAnnotation(onclick = R.id.study_report_tab1)
    public void switchTabDay(View v) {
        mTabIndex = 1;
        mTvTabDay.setBackgroundResource(R.drawable.bg_study_report_date);
        mTvTabWeek.setBackground(null);
        mTvTabTotal.setBackground(null);
        mBarChart.setVisibility(View.VISIBLE);
        mLabel2.setVisibility(View.VISIBLE);
        switchTabData();
    }

    @ViewAnnotation(onclick = R.id.study_report_tab2)
    public void switchTabWeek(View v) {
        mTabIndex = 2;
        mTvTabDay.setBackground(null);
        mTvTabWeek.setBackgroundResource(R.drawable.bg_study_report_date);
        mTvTabTotal.setBackground(null);
        mBarChart.setVisibility(View.VISIBLE);
        mLabel2.setVisibility(View.VISIBLE);
        switchTabData();
    }

    /**
     * The total tab hides the bar chart and its label, and switchTabData skips setBarChartData for
     * index 3 because that method reads only the 30days and weeks arrays.
     */
    @ViewAnnotation(onclick = R.id.study_report_tab3)
    public void switchTabTotal(View v) {
        mTabIndex = 3;
        mTvTabDay.setBackground(null);
        mTvTabWeek.setBackground(null);
        mTvTabTotal.setBackgroundResource(R.drawable.bg_study_report_date);
        mBarChart.setVisibility(View.GONE);
        mLabel2.setVisibility(View.GONE);
        switchTabData();
    }

    private void initPlanList() {
        mStudyPlanAdapter = new StudyPlanAdapter(this, mPlanList);
        mGridView.setAdapter(mStudyPlanAdapter);
    }

    /**
     * Sends four independent form posts. Each callback fills views when success is 1, otherwise
     * shows msg as a toast; any JSON error is printed and the views keep their previous text.
     */
    private void getInfo() {
        OkHttpRequestUtil.getInstance().formPost(this, "Index/index", new HashMap<String, String>(),
                object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            mTvYear.setText(String.valueOf(data.getInt("year")));
                            mTvDay.setText(String.valueOf(data.getInt("day")));
                        } else {
                            ToastUtil.toast(this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

        Map<String, String> map1 = new HashMap<>();
        // device is sent as 2 on a tablet and 1 otherwise, as decided by DensityUtil.isPad.
        map1.put("device", DensityUtil.isPad(this) ? "2" : "1");
        OkHttpRequestUtil.getInstance().formPost(this, "Study/report", map1,
                object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            mTvReportData1.setText(String.valueOf(data.getInt("continuous_learning")));
                            mTvReportData2.setText(String.valueOf(data.getInt("recite_words")));
                            mTvReportData3.setText(String.valueOf(data.getInt("reading_topic")));
                            mTvReportData4.setText(String.valueOf(data.getInt("complete_topic")));
                        } else {
                            ToastUtil.toast(this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        OkHttpRequestUtil.getInstance().formPost(this, "User/index", new HashMap<String, String>(),
                object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            // Avatar and nickname go to both the normal and the share header so
                            // either can be shown later.
                            ImageUtil.loadImage(this, data.getString("headimg"), mImgHead, 30, "#FFFFFF", 2);
                            ImageUtil.loadImage(this, data.getString("headimg"), mImgHeadShare, 30, "#FFFFFF", 2);
                            mTvUsername.setText(data.getString("nickname"));
                            mTvUsernameShare.setText(data.getString("nickname"));
                        } else {
                            ToastUtil.toast(this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

        Map<String, String> map = new HashMap<>();
        // currenttime is today's date string from DateUtils.todayStr.
        map.put("currenttime", DateUtils.todayStr());
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/getTJData", map,
                object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            mTvStudyTimeToday.setText(DateUtils.time2str(data.getInt("today_study_time")));
                            mTvStudyTimeWeek.setText(DateUtils.time2str(data.getInt("week_study_time")));
                            // Kept for the per-day average computed on the total tab in
                            // initPieChartData.
                            mStudyDayNum = data.getInt("total_study_days");
                            mTvStudyTimeTotal.setText(mStudyDayNum + "天");
                            // Cached before the charts are drawn so later tab switches can reuse
                            // it; the pie chart is drawn for whichever tab is active when this
                            // response arrives.
                            mData = data;
                            if (mTabIndex == 1) {
                                initPieChartData(data.getJSONObject("day"));
                            } else if (mTabIndex == 2) {
                                initPieChartData(data.getJSONObject("week"));
                            } else if (mTabIndex == 3) {
                                initPieChartData(data.getJSONObject("total"));
                            }

                            // Kept separately so setBarChartData can reread it on each tab switch.
                            mBarChartData = data.getJSONObject("column_chart");
                            setBarChartData();
                        } else {
                            ToastUtil.toast(this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * 设置柱状图数据
     */
    private void setBarChartData() {
        // Builds one bar per element of the active tab's array. On tab 1 the last element is
        // labeled 今天 and sets the header to its month-day, earlier ones use getMonthDay1 of day.
        // On tab 2 the last is 本周 with the header set to weekstart-weekend, the one before it 上周,
        // and earlier ones their weekstart; for three weeks the labels run weekstart of the first,
        // 上周, 本周. A JSON error is printed and leaves the chart unchanged.
        try {
            List<StudyReportBarChartItem> barChartDataList = new ArrayList<>();
            JSONArray barChartData = null;
            if (mTabIndex == 1) {
                barChartData = mBarChartData.getJSONObject("30days").getJSONArray("data");
            } else if (mTabIndex == 2) {
                barChartData = mBarChartData.getJSONObject("weeks").getJSONArray("data");
            }
            for (int i = 0; i < barChartData.length(); i++) {
                JSONObject object = barChartData.getJSONObject(i);
                if (mTabIndex == 1) {
                    if (i == barChartData.length() - 1) {
                        mBarChartDate.setText(DateUtils.getMonthDay(object.getString("day")) + " 今天");
                        barChartDataList.add(new StudyReportBarChartItem("今天", object.getInt("study_time")));
                    } else {
                        barChartDataList.add(new StudyReportBarChartItem(DateUtils.getMonthDay1(object.getString("day")),
                                object.getInt("study_time")));
                    }
                } else {
                    if (i == barChartData.length() - 1) {
                        mBarChartDate.setText(DateUtils.getMonthDay(object.getString("weekstart")) + "-"
                                + DateUtils.getMonthDay(object.getString("weekend")) + " 本周");
                        barChartDataList.add(new StudyReportBarChartItem("本周", object.getInt("study_time")));
                    } else if (i == barChartData.length() - 2) {
                        barChartDataList.add(new StudyReportBarChartItem("上周",
                                object.getInt("study_time")));
                    } else {
                        barChartDataList.add(new StudyReportBarChartItem(DateUtils.getMonthDay1(object.getString("weekstart")),
                                object.getInt("study_time")));
                    }

                }
            }
            mBarChart.setData(barChartDataList);
            mBarChart.setRight();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 切换tab数据
     */
    private void switchTabData() {
        // Returns before the getTJData response is cached; the tab styling set by the caller
        // remains, and the charts follow later because that response's callback reads mTabIndex.
        if (mData == null) {
            return;
        }
        try {
            if (mTabIndex == 1) {
                initPieChartData(mData.getJSONObject("day"));
                setBarChartData();
            } else if (mTabIndex == 2) {
                initPieChartData(mData.getJSONObject("week"));
                setBarChartData();
            } else if (mTabIndex == 3) {
                initPieChartData(mData.getJSONObject("total"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the header text for the active tab; on tab 3 it also shows the daily average as the
     * total divided by mStudyDayNum with integer division, or 0 when no days are recorded, so 7200
     * over 3 days gives 2400.
     */
    private void initPieChartData(JSONObject object) throws JSONException {
        int totalStudyTime = object.getInt("total_study_time");
        if (mTabIndex == 1) {
            mTvTotalStudyTime.setText("今日学习总时长" + DateUtils.time2str(totalStudyTime));
            mTvAverage.setVisibility(View.GONE);
        } else if (mTabIndex == 2) {
            mTvTotalStudyTime.setText("本周学习总计" + DateUtils.time2str(totalStudyTime));
            mTvAverage.setVisibility(View.GONE);
        } else if (mTabIndex == 3) {
            mTvTotalStudyTime.setText("累计学习" + DateUtils.time2str(totalStudyTime));
            mTvAverage.setVisibility(View.VISIBLE);
            mTvAverage.setText("平均每天学习" + DateUtils.time2str(mStudyDayNum == 0 ? 0 : totalStudyTime / mStudyDayNum));
        }
        // With a zero total the pie is replaced by the no-data text and neither the slices nor the
        // plan grid are rebuilt, which also keeps the percentage division below from dividing by
        // zero.
        if (totalStudyTime == 0) {
            mPieChart.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            return;
        } else {
            mPieChart.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
        }
        JSONArray data = object.getJSONArray("data");
        mPercentList.clear();
        Map<String, Integer> mapColor = new HashMap<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // Each slice's share is study_time over the total times 100 as a float; 1800 of 7200
            // gives 25.0.
            float v = (float) item.getInt("study_time") / totalStudyTime * 100;
            // Tab 1 lists named plans and repeated classid values get rotating shades from row
            // classid - 1 of MORE_COLOR_ARR. The stored counter goes 0, 1, 2, 3 and the column is
            // (counter + 1) % 3 after the first, so occurrences take columns 0, 1, 2, 0, 1.
            if (mTabIndex == 1) {
                int classId = item.getInt("classid");
                String color;
                if (mapColor.containsKey(String.valueOf(classId))) {
                    int colorIndex = mapColor.get(String.valueOf(classId));
                    color = Constants.MORE_COLOR_ARR[classId - 1][(colorIndex + 1) % 3];
                    mapColor.put(String.valueOf(classId), ++colorIndex);
                } else {
                    mapColor.put(String.valueOf(classId), 0);
                    color = Constants.MORE_COLOR_ARR[classId - 1][0];
                }
                String vs = PercentFormat.formatPercent(v);
                // Drops the decimal part when the formatted text contains 00, so a value formatted
                // as 25.00 shows as 25.
                if (vs.contains("00")) {
                    vs = vs.substring(0, vs.indexOf("."));
                }
                mPercentList.add(new StudyReportPercent(v, item.getString("name") + "，" + vs + "%", "", color));
            } else {
                // Tabs 2 and 3 use classname and one color per class from COLOR_ARR, indexed by
                // classid - 1.
                mPercentList.add(new StudyReportPercent(v, item.getString("classname") + "，" + PercentFormat.formatPercent(v) + "%", "",
                        Constants.COLOR_ARR[item.getInt("classid") - 1]));
            }
            // setPlanListData clears mPlanList before refilling it from the whole array, so the
            // grid ends with one entry per element of data.
            setPlanListData(data);
        }
        mPieChart.setType(mTabIndex);
        mPieChart.setDataList(mPercentList);
    }

    /**
     * Builds one grid item per element with its label, formatted time and a color picked by the
     * same rules as the pie slices, so grid entries and slices match in color; the grid has two
     * columns on tab 1 and three otherwise.
     */
    private void setPlanListData(JSONArray data) throws JSONException {
        mPlanList.clear();
        Map<String, Integer> mapColor = new HashMap<>();
        for (int i = 0; i < data.length(); i++) {
            StudyPlanItem item = new StudyPlanItem();
            JSONObject object = data.getJSONObject(i);
            if (mTabIndex == 1) {
                item.setLabel(object.getString("name"));
            } else {
                item.setLabel(object.getString("classname"));
            }
            item.setValue(DateUtils.time2str(object.getInt("study_time")));
            if (mTabIndex != 1) {
                item.setColor(Constants.COLOR_ARR[object.getInt("classid") - 1]);
            } else {
                int classId = object.getInt("classid");
                if (mapColor.containsKey(String.valueOf(classId))) {
                    int colorIndex = mapColor.get(String.valueOf(classId));
                    item.setColor(Constants.MORE_COLOR_ARR[classId - 1][(colorIndex + 1) % 3]);
                    mapColor.put(String.valueOf(classId), ++colorIndex);
                } else {
                    mapColor.put(String.valueOf(classId), 0);
                    item.setColor(Constants.MORE_COLOR_ARR[classId - 1][0]);
                }
            }
            mPlanList.add(item);
        }

        if (mTabIndex == 1) {
            mGridView.setNumColumns(2);
        } else {
            mGridView.setNumColumns(3);
        }
        mStudyPlanAdapter.notifyDataSetChanged();
    }


    /**
     * Renders the layout into an ARGB_8888 bitmap of its measured size by drawing it onto a
     * Canvas, then hands the bitmap to shareToWx, which recycles it. The view must already be
     * measured, because a zero width or height makes createBitmap throw.
     */
    public void captureWebView(Context context, ViewGroup layout, String name) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, layout.getMeasuredHeight(), paint);
        layout.draw(canvas);
        if(bitmap != null){
            shareToWx(bitmap);
        }else {
            ToastUtil.toast(this,"出错啦!");
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to study_report/name under the app's external files
     * directory and returns the directory path, or an empty string when the directory cannot be
     * made or the gallery insert fails. Write errors are logged and the path is still returned.
     * With hint true the file is also inserted into MediaStore and a media scanner broadcast is
     * sent for it.
     */
    public String saveImageToGallery(Context context, Bitmap bp, String name, boolean hint) {
        String path = getExternalFilesDir(null).getAbsolutePath() + "/study_report/";
        File file = new File(path);
        // mkdirs creates any missing parents; the second exists check detects when that failed.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + file.getPath());
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }
        try {
            FileOutputStream fos = new FileOutputStream(file + "/" + name);
            bp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }
        if (hint) {
            // 其次把文件插入到系统图库
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        new File(file, name).getAbsolutePath(), name, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }
            // 最后通知图库更新
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(new File(file, name))));
        }
        return file.getPath();
    }

    /**
     * Log tag used by saveImageToGallery.
     */
    private static final String TAG = "test";

    /**
     * Wraps the full bitmap in an image message with a 150x150 thumbnail, scaled with filtering
     * and without keeping the aspect ratio, turned into bytes by ByteUtil, and sends it to a chat
     * session. The full bitmap is recycled right after scaling, so callers must not use it
     * afterwards.
     */
    private void shareToWx(Bitmap bitmap) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current millis, for example img12345; a
        // null type gives the millis alone.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Runs on the main thread for each WxShareEvent posted while registered. A share started by an
     * isShare launch closes the screen; otherwise the five visibility changes made by shareWx are
     * undone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterShare(WxShareEvent event){
        if(getIntent().getBooleanExtra("isShare", false)){
            finish();
        }else {
            mLayoutTopHead.setVisibility(View.VISIBLE);
            mLayoutTopInfo.setVisibility(View.VISIBLE);
            mLayoutTopInfoShare.setVisibility(View.GONE);
            mBtnGoShare.setVisibility(View.VISIBLE);
            mLayoutShareBottom.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops afterShare from receiving events once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
