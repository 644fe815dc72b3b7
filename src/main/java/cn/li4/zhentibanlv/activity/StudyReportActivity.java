/*
 * Shows a study report screen and can send a screenshot of it to a WeChat chat. onCreate binds
 * views through annotations, registers for events and starts four form posts in getInfo; their
 * callbacks fill the header, the counters, the profile and the chart block. The statistics
 * response is kept in mData, so the day, week and total tabs can redraw the pie chart, the plan
 * grid and the bar chart through switchTabData without another request. shareWx switches to the
 * share layout and captures mLayout after a delay, and afterShare, run on a WxShareEvent, either
 * finishes the screen or restores the normal layout.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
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
 * The layout id in this annotation is applied by AnnotationUtils.injectActivity, which must run
 * before any annotated field is read.
 */
@ViewAnnotation(layoutId = R.layout.activity_study_report)
public class StudyReportActivity extends AppCompatActivity {

    /**
     * Root layout whose drawing becomes the shared image, so every view that should appear in the
     * screenshot must be inside it.
     */
    @ViewAnnotation(viewId = R.id.study_report_layout)
    private LinearLayout mLayout;
    @ViewAnnotation(viewId = R.id.btn_title_back)
    private View mBtnBack;
    @ViewAnnotation(viewId = R.id.btn_go_share)
    private TextView mBtnGoShare;
    /**
     * Grid for the per-plan rows built in setPlanListData; it uses two columns on the day tab and
     * three otherwise.
     */
    @ViewAnnotation(viewId = R.id.layout_plan)
    private NoScrollGridView mGridView;

    //顶部个人信息
    @ViewAnnotation(viewId = R.id.img_head)
    private ImageView mImgHead;
    @ViewAnnotation(viewId = R.id.tv_username)
    private TextView mTvUsername;
    @ViewAnnotation(viewId = R.id.study_report_year)
    private TextView mTvYear;
    @ViewAnnotation(viewId = R.id.study_report_day)
    private TextView mTvDay;
    /**
     * The views ending in Share are filled with the same avatar and nickname as the normal header,
     * because shareWx shows a separate header block for the screenshot.
     */
    @ViewAnnotation(viewId = R.id.img_head_share)
    private ImageView mImgHeadShare;
    @ViewAnnotation(viewId = R.id.tv_username_share)
    private TextView mTvUsernameShare;

    @ViewAnnotation(viewId = R.id.tv_study_report_data1)
    private TextView mTvReportData1;  //连续学习天数
    @ViewAnnotation(viewId = R.id.tv_study_report_data2)
    private TextView mTvReportData2;  //背单词
    @ViewAnnotation(viewId = R.id.tv_study_report_data3)
    private TextView mTvReportData3;
    @ViewAnnotation(viewId = R.id.tv_study_report_data4)
    private TextView mTvReportData4;

    //学习概览
    @ViewAnnotation(viewId = R.id.study_time_today)
    private TextView mTvStudyTimeToday;  //今日学习时长
    @ViewAnnotation(viewId = R.id.study_time_week)
    private TextView mTvStudyTimeWeek;  //本周学习时长
    @ViewAnnotation(viewId = R.id.study_time_total)
    private TextView mTvStudyTimeTotal;  //累计学习天数
    /**
     * Taken from total_study_days and used as the divisor for the average on the total tab; zero
     * gives an average of zero.
     */
    private int mStudyDayNum;  //累计学习天数

    //zhuzhuangtu
    @ViewAnnotation(viewId = R.id.study_report_barchart)
    private BarChart mBarChart;  //柱状图
    @ViewAnnotation(viewId = R.id.label_study_report2)
    private ImageView mLabel2;  //柱状图标签所在
    @ViewAnnotation(viewId = R.id.value_study_report2)
    private TextView mBarChartDate;  //柱状图对应的日期
    /**
     * The column_chart object from the statistics response, holding a 30days series and a weeks
     * series; setBarChartData picks one by tab.
     */
    private JSONObject mBarChartData;  //柱状图数据

    //bingtu
    @ViewAnnotation(viewId = R.id.pie_chart)
    private PieChart mPieChart;  //饼图

    //饼状图对应的右侧
    @ViewAnnotation(viewId = R.id.total_study_time)
    private TextView mTvTotalStudyTime;  //学习总计时长
    @ViewAnnotation(viewId = R.id.total_study_time_average)
    private TextView mTvAverage;  //平均每天学习时长
    @ViewAnnotation(viewId = R.id.no_data)
    private TextView mTvNoData;  //没有学习数据

    /**
     * Filled in place by setPlanListData, so the adapter created in initPlanList keeps the same
     * list and only needs notifyDataSetChanged.
     */
    private List<StudyPlanItem> mPlanList;
    private StudyPlanAdapter mStudyPlanAdapter;

    //分享区域拿数据
    @ViewAnnotation(viewId = R.id.layout_top_head)
    private RelativeLayout mLayoutTopHead;
    @ViewAnnotation(viewId = R.id.layout_top_info)
    private LinearLayout mLayoutTopInfo;
    @ViewAnnotation(viewId = R.id.layout_top_info_share)
    private RelativeLayout mLayoutTopInfoShare;
    @ViewAnnotation(viewId = R.id.tv_done_num)
    private TextView mTvDoneNum;
    @ViewAnnotation(viewId = R.id.layout_share_bottom)
    private LinearLayout mLayoutShareBottom;

    //tab相关
    @ViewAnnotation(viewId = R.id.study_report_tab1)
    private TextView mTvTabDay;
    @ViewAnnotation(viewId = R.id.study_report_tab2)
    private TextView mTvTabWeek;
    @ViewAnnotation(viewId = R.id.study_report_tab3)
    private TextView mTvTabTotal;

    /**
     * 1 is the day tab, 2 the week tab, 3 the total tab; the default of 1 matches the tab the
     * chart code draws before any tab is clicked.
     */
    private int mTabIndex = 1;
    /**
     * Stays null until the statistics request succeeds, and switchTabData does nothing while it is
     * null.
     */
    private JSONObject mData;

    /**
     * Reused for every pie chart redraw and cleared first, so slices from the previous tab never
     * remain.
     */
    private List<StudyReportPercent> mPercentList = new ArrayList<>();

    /**
     * Created in onCreate and used by shareToWx to send the image request.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the content is drawn under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AnnotationUtils.injectActivity(this);
        // Registered before any share can start so the WxShareEvent that follows a share reaches
        // afterShare; onDestroy unregisters.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // The adapter must exist before getInfo, because a statistics response leads to
        // setPlanListData, which notifies it.
        initPlanList();
        getInfo();

        // When started with isShare set, the screen goes straight into share mode.
        if (getIntent().getBooleanExtra("isShare", false)) {
            shareWx();
        }
    }

    /**
     * Switches to the share layout: it hides the normal header and info, shows the share header
     * and bottom, hides the share button, and shows doneNum from the intent, 0 if absent.
     */
    private void shareWx() {
        mLayoutTopHead.setVisibility(View.INVISIBLE);
        mLayoutTopInfo.setVisibility(View.GONE);
        mLayoutTopInfoShare.setVisibility(View.VISIBLE);
        mBtnGoShare.setVisibility(View.GONE);
        mLayoutShareBottom.setVisibility(View.VISIBLE);
        mTvDoneNum.setText(String.valueOf(getIntent().getIntExtra("doneNum", 0)));

        // The two second delay lets the visibility changes be laid out and gives the pending
        // requests time to fill the views before capture; Bitmap.createBitmap throws if the
        // measured width or height is zero.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                captureWebView(getApplicationContext(), mLayout, "study_report.png");
            }
        }, 2000);
    }

    @ViewAnnotation(onclick = R.id.btn_title_back)
    public void closeAct(View view) {
        finish();
    }

    @ViewAnnotation(onclick = R.id.btn_go_share)
    public void goStudyReport(View view) {
        shareWx();
    }

    /**
     * Each tab handler sets mTabIndex first, because switchTabData and every chart method branch
     * on it.
     */
    @ViewAnnotation(onclick = R.id.study_report_tab1)
    public void switchTabDay(View view) {
        mTabIndex = 1;
        mTvTabDay.setBackgroundResource(R.drawable.bg_study_report_date);
        mTvTabWeek.setBackground(null);
        mTvTabTotal.setBackground(null);
        mBarChart.setVisibility(View.VISIBLE);
        mLabel2.setVisibility(View.VISIBLE);

        switchTabData();
    }

    @ViewAnnotation(onclick = R.id.study_report_tab2)
    public void switchTabWeek(View view) {
        mTabIndex = 2;
        mTvTabDay.setBackground(null);
        mTvTabWeek.setBackgroundResource(R.drawable.bg_study_report_date);
        mTvTabTotal.setBackground(null);
        mBarChart.setVisibility(View.VISIBLE);
        mLabel2.setVisibility(View.VISIBLE);

        switchTabData();
    }

    @ViewAnnotation(onclick = R.id.study_report_tab3)
    public void switchTabTotal(View view) {
        mTabIndex = 3;
        mTvTabDay.setBackground(null);
        mTvTabWeek.setBackground(null);
        mTvTabTotal.setBackgroundResource(R.drawable.bg_study_report_date);
        // The total tab has no bar chart series, so the chart and its date label are hidden.
        mBarChart.setVisibility(View.GONE);
        mLabel2.setVisibility(View.GONE);

        switchTabData();
    }

    private void initPlanList() {
        mPlanList = new ArrayList<>();
        mStudyPlanAdapter = new StudyPlanAdapter(this, mPlanList);
        mGridView.setAdapter(mStudyPlanAdapter);
    }

    /**
     * Starts four independent requests whose callbacks may arrive in any order; each checks
     * success == 1 and otherwise shows the server msg as a toast, and any JSON or other exception
     * in a callback is only printed.
     */
    private void getInfo() {
        //标题
        OkHttpRequestUtil.getInstance().formPost(this, "Index/index", new HashMap<>(), response -> {
            try {
                if (response.getInt("success") == 1) {
                    JSONObject data = response.getJSONObject("data");
                    mTvYear.setText(String.valueOf(data.getInt("year")));
                    mTvDay.setText(String.valueOf(data.getInt("day")));
                } else {
                    ToastUtil.toast(StudyReportActivity.this, response.getString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //学习报表
        Map<String, String> logRequestParams = new HashMap<>();
        // Sends device 2 when DensityUtil.isPad is true and 1 otherwise.
        logRequestParams.put("device", DensityUtil.isPad(StudyReportActivity.this) ? "2" : "1");
        OkHttpRequestUtil.getInstance().formPost(this, "Study/report", logRequestParams, response -> {
            try {
                if (response.getInt("success") == 1) {
                    JSONObject data = response.getJSONObject("data");
                    mTvReportData1.setText(String.valueOf(data.getInt("continuous_learning")));
                    mTvReportData2.setText(String.valueOf(data.getInt("recite_words")));
                    mTvReportData3.setText(String.valueOf(data.getInt("reading_topic")));
                    mTvReportData4.setText(String.valueOf(data.getInt("complete_topic")));
                } else {
                    ToastUtil.toast(StudyReportActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //个人信息
        OkHttpRequestUtil.getInstance().formPost(this, "User/index", new HashMap<>(), response -> {
            try {
                if (response.getInt("success") == 1) {
                    JSONObject data = response.getJSONObject("data");
                    ImageUtil.loadImage(StudyReportActivity.this, data.getString("headimg"), mImgHead, 30, "#FFFFFF", 2);
                    ImageUtil.loadImage(StudyReportActivity.this, data.getString("headimg"), mImgHeadShare, 30, "#FFFFFF", 2);
                    mTvUsername.setText(data.getString("nickname"));
                    mTvUsernameShare.setText(data.getString("nickname"));
                } else {
                    ToastUtil.toast(StudyReportActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //学习概览 柱状图 饼图
        Map<String, String> logRequestParams2 = new HashMap<>();
        // Sends today's date string as currenttime.
        logRequestParams2.put("currenttime", DateUtils.todayStr());
        OkHttpRequestUtil.getInstance().formPost(this, "Userstuplan/getTJData", logRequestParams2, response -> {
            try {
                if (response.getInt("success") == 1) {
                    JSONObject data = response.getJSONObject("data");
                    mTvStudyTimeToday.setText(DateUtils.time2str(data.getInt("today_study_time")));
                    mTvStudyTimeWeek.setText(DateUtils.time2str(data.getInt("week_study_time")));
                    // Stored before the pie chart is drawn, because the total tab's average
                    // divides by it.
                    mStudyDayNum = data.getInt("total_study_days");
                    mTvStudyTimeTotal.setText(mStudyDayNum + "天");

                    // Kept so that tab switches can redraw from this response.
                    mData = data;

                    // Draws the pie for the tab active when the response arrives, which can be a
                    // tab other than day if the user switched first.
                    if (mTabIndex == 1) {
                        initPieChartData(data.getJSONObject("day"));
                    } else if (mTabIndex == 2) {
                        initPieChartData(data.getJSONObject("week"));
                    } else if (mTabIndex == 3) {
                        initPieChartData(data.getJSONObject("total"));
                    }

                    mBarChartData = data.getJSONObject("column_chart");
                    setBarChartData();
                } else {
                    ToastUtil.toast(StudyReportActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds bar items from the 30days series on the day tab or the weeks series on the week tab,
     * then passes them to the chart and calls setRight on it; JSON errors are printed and leave
     * the chart unchanged.
     */
    private void setBarChartData() {
        try {
            List<StudyReportBarChartItem> dataList = new ArrayList<>();
            JSONArray data_arr = null;

            if (mTabIndex == 1) {
                JSONObject day_obj = mBarChartData.getJSONObject("30days");
                data_arr = day_obj.getJSONArray("data");
            } else if (mTabIndex == 2) {
                JSONObject week_obj = mBarChartData.getJSONObject("weeks");
                data_arr = week_obj.getJSONArray("data");
            }

            // The last entry is treated as the current period. For example, three weeks give
            // labels of the first week's start date, then 上周, then 本周.
            for (int i = 0; i < data_arr.length(); i++) {
                JSONObject object = data_arr.getJSONObject(i);

                if (mTabIndex == 1) {
                    // On the day tab the newest day is labelled 今天 and its month and day are also
                    // shown in the date text above the chart; older days use getMonthDay1 labels.
                    if (i == data_arr.length() - 1) {
                        mBarChartDate.setText(DateUtils.getMonthDay(object.getString("day")) + " 今天");
                        dataList.add(new StudyReportBarChartItem("今天", object.getInt("study_time")));
                    } else {
                        dataList.add(new StudyReportBarChartItem(DateUtils.getMonthDay1(object.getString("day")), object.getInt("study_time")));
                    }
                } else {
                    if (i == data_arr.length() - 1) {
                        // The date text shows the current week's start and end followed by 本周.
                        mBarChartDate.setText(DateUtils.getMonthDay(object.getString("weekstart")) + "-" + DateUtils.getMonthDay(object.getString("weekend")) + " 本周");
                        dataList.add(new StudyReportBarChartItem("本周", object.getInt("study_time")));
                    } else if (i == data_arr.length() - 2) {
                        dataList.add(new StudyReportBarChartItem("上周", object.getInt("study_time")));
                    } else {
                        dataList.add(new StudyReportBarChartItem(DateUtils.getMonthDay1(object.getString("weekstart")), object.getInt("study_time")));
                    }
                }
            }
            mBarChart.setData(dataList);
            mBarChart.setRight();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws from the stored response for the current tab without a network call; the bar chart
     * is rebuilt only for the day and week tabs, since it is hidden on the total tab.
     */
    private void switchTabData() {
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
     * Fills the summary text, the pie slices and the plan grid from one tab's object, which must
     * hold total_study_time and a data array.
     */
    private void initPieChartData(JSONObject object) throws JSONException {
        int total_study_time = object.getInt("total_study_time");

        if (mTabIndex == 1) {
            mTvTotalStudyTime.setText("今日学习总时长" + DateUtils.time2str(total_study_time));
            mTvAverage.setVisibility(View.GONE);
        } else if (mTabIndex == 2) {
            mTvTotalStudyTime.setText("本周学习总计" + DateUtils.time2str(total_study_time));
            mTvAverage.setVisibility(View.GONE);
        } else if (mTabIndex == 3) {
            mTvTotalStudyTime.setText("累计学习" + DateUtils.time2str(total_study_time));
            mTvAverage.setVisibility(View.VISIBLE);
            // Integer average over the total days, formatted by time2str; for example 3600 over 7
            // days gives 514, and zero days gives 0 instead of dividing.
            mTvAverage.setText("平均每天学习" + DateUtils.time2str(mStudyDayNum == 0 ? 0 : total_study_time / mStudyDayNum));
        }

        //判断是否有学习记录，显示或隐藏图标
        if (total_study_time == 0) {
            // With no study time the chart is replaced by the no-data text and the method returns
            // early; this also keeps total_study_time from being a zero divisor below, though the
            // plan grid then keeps its previous rows.
            mPieChart.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.VISIBLE);
            return;
        } else {
            mPieChart.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.GONE);
        }

        // Each entry's share is study_time / total_study_time * 100; for example 30 of 120 gives
        // 25.0.
        JSONArray data_arr = object.getJSONArray("data");
        mPercentList.clear();

        // Counts how often each classid has appeared so repeated classes on the day tab get
        // different shades.
        Map<String, Integer> studyTimeInfoMap = new HashMap<>();  //记录同名的studyTime，防止颜色完全相同

        for (int i = 0; i < data_arr.length(); i++) {
            JSONObject innerObject = data_arr.getJSONObject(i);

            //学习总时长不为0才计算百分比
            float percent = (float) innerObject.getInt("study_time") / total_study_time * 100;

            // The day tab labels slices with each entry's name and picks colours from
            // MORE_COLOR_ARR; other tabs use classname and one colour per class from COLOR_ARR.
            if (mTabIndex == 1) {
                int class_id = innerObject.getInt("classid");
                String color;

                // For a classid, the first entry takes shade 0 and later ones cycle through shades
                // 1, 2, 0 and so on; for example four entries with classid 2 get
                // MORE_COLOR_ARR[1][0], [1][1], [1][2], [1][0]. classid must be at least 1 and
                // within the array.
                if (studyTimeInfoMap.containsKey(String.valueOf(class_id))) {
                    int i_temp = studyTimeInfoMap.get(String.valueOf(class_id));
                    color = Constants.MORE_COLOR_ARR[class_id - 1][(i_temp + 1) % 3];
                    studyTimeInfoMap.put(String.valueOf(class_id), i_temp + 1);
                } else {
                    studyTimeInfoMap.put(String.valueOf(class_id), 0);
                    color = Constants.MORE_COLOR_ARR[class_id - 1][0];
                }

                String percentStr = PercentFormat.formatPercent(percent);
                // When the formatted percent contains 00, the text is cut at the decimal point, so
                // a text such as 25.00 becomes 25; this trim applies only on the day tab.
                if (percentStr.contains("00")) {
                    percentStr = percentStr.substring(0, percentStr.indexOf("."));
                }
                mPercentList.add(new StudyReportPercent(percent, innerObject.getString("name") + "，" + percentStr + "%", "", color));
            } else {
                mPercentList.add(new StudyReportPercent(percent, innerObject.getString("classname") + "，" + PercentFormat.formatPercent(percent) + "%", "",
                        Constants.COLOR_ARR[innerObject.getInt("classid") - 1]));
            }
            // Rebuilds the grid from the whole array inside the loop; setPlanListData clears the
            // list first, so the grid ends with one row per entry.
            setPlanListData(data_arr);
        }

        // The tab index is passed as the chart type before the data list.
        mPieChart.setType(mTabIndex);
        mPieChart.setDataList(mPercentList);
    }

    /**
     * Rebuilds the grid rows with label, formatted time and colour, using the same label fields
     * and colour rules as the pie slices so each row matches its slice.
     */
    private void setPlanListData(JSONArray arr) throws JSONException {
        mPlanList.clear();

        Map<String, Integer> colorInfoMap = new HashMap<>();  //记录同名的color，防止颜色相同

        for (int i = 0; i < arr.length(); i++) {
            StudyPlanItem studyPlanItem = new StudyPlanItem();
            JSONObject object = arr.getJSONObject(i);

            if (mTabIndex == 1) {
                studyPlanItem.setLabel(object.getString("name"));
            } else {
                studyPlanItem.setLabel(object.getString("classname"));
            }
            studyPlanItem.setValue(DateUtils.time2str(object.getInt("study_time")));

            if (mTabIndex != 1) {
                studyPlanItem.setColor(Constants.COLOR_ARR[object.getInt("classid") - 1]);
            } else {
                int class_id = object.getInt("classid");

                // Same shade cycling as the pie slices, with its own counter map, so the Nth entry
                // of a class gets the same colour as its slice.
                if (colorInfoMap.containsKey(String.valueOf(class_id))) {
                    int i_temp = colorInfoMap.get(String.valueOf(class_id));
                    studyPlanItem.setColor(Constants.MORE_COLOR_ARR[class_id - 1][(i_temp + 1) % 3]);
                    colorInfoMap.put(String.valueOf(class_id), i_temp + 1);
                } else {
                    colorInfoMap.put(String.valueOf(class_id), 0);
                    studyPlanItem.setColor(Constants.MORE_COLOR_ARR[class_id - 1][0]);
                }
            }

            mPlanList.add(studyPlanItem);
        }

        if (mTabIndex == 1) {
            mGridView.setNumColumns(2);
        } else {
            mGridView.setNumColumns(3);
        }

        // The adapter holds mPlanList itself, so notifying it is enough to show the rebuilt rows.
        mStudyPlanAdapter.notifyDataSetChanged();
    }

    /**
     * 将布局截图并分享到微信
     */
    public void captureWebView(Context context, ViewGroup webView, String fileName) {
        // Makes a bitmap of the view's measured size in ARGB_8888, draws the view into it through
        // a Canvas and passes it to shareToWx; the context and fileName arguments are not used
        // here.
        Bitmap bitmap = null;
        webView.setDrawingCacheEnabled(true);

        webView.buildDrawingCache();
        bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, webView.getMeasuredHeight(), paint);
        webView.draw(canvas);

        if (bitmap != null) {
            shareToWx(bitmap);
        } else {
            ToastUtil.toast(StudyReportActivity.this, "出错啦!");
        }
    }

    /**
     * Log tag for the messages from saveImageToGallery.
     */
    private String TAG = "test";

    /**
     * @title 保存图片到图库
     * @params [context, bmp
     * ] bmp 图片
     * fileName 文件名
     * isGallery 是否插入系统图库
     * @return 保存目录的路径，插入图库失败时返回空字符串
     */
    public String saveImageToGallery(Context context, Bitmap bmp, String fileName, boolean isGallery) {
        // 首先保存图片
        String storePath = this.getExternalFilesDir(null).getAbsolutePath() + "/study_report/";

        // The target folder is study_report under the app's external files directory and is
        // created if it does not exist.
        File appDir = new File(storePath);

        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        if (!appDir.exists()) {
            Log.e(TAG, "saveImageToGallery:文件不存在 " + appDir.getPath());

            try {
                appDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;

        try {
            // Writes the bitmap as a JPEG at quality 100 under the given file name, replacing any
            // file of that name; write errors are only logged, and the method goes on.
            fos = new FileOutputStream(appDir + "/" + fileName);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToGallery1: " + e.toString());
            e.printStackTrace();

        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery2: " + e.toString());
            e.printStackTrace();
        }

        // With isGallery set, the saved file is also inserted into the system image store and a
        // media scan broadcast is sent for it; if the insert throws FileNotFoundException the
        // method returns an empty string.
        if (isGallery) {
            // 其次把文件插入到系统图库
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), new File(appDir, fileName).getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "saveImageToGallery3: " + e.toString());
                e.printStackTrace();
                return "";
            }

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(appDir, fileName))));

        }

        // Returns the folder path, not the file path.
        return appDir.getPath();
    }

    /**
     * Wraps the bitmap in a WeChat image message with a 150 by 150 thumbnail and sends it through
     * api to a chat session.
     */
    private void shareToWx(Bitmap bitmap) {
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is scaled from the bitmap before recycle is called, since a recycled
        // bitmap can no longer be drawn from.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        msg.thumbData = ByteUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//分享到好友会话
        api.sendReq(req);
    }

    /**
     * Makes a request id by appending the current milliseconds to type, for example img followed
     * by the time, or just the milliseconds when type is null.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Runs on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterShare(WxShareEvent wxShareEvent) {
        // A screen opened only to share closes itself; otherwise every visibility change made in
        // shareWx is undone.
        if (getIntent().getBooleanExtra("isShare", false)) {
            finish();
        } else {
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
        // Unregisters so the bus stops delivering WxShareEvent to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
