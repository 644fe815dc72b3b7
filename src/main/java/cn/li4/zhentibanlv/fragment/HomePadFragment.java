/*
 * Shows a home screen from layout fragment_home_pad and fills it from server responses.
 * onCreateView inflates the view and attaches the fixed click handlers once. Each onResume and
 * each RefreshCommEvent runs refreshData, which rebuilds the tool-menu adapter and then fires nine
 * form-post requests whose callbacks write into views found through rootView. getIndexUrls and
 * getXcx append entries to the adapter that initMoreMenuAdapter has just installed, so that method
 * must run first. Each callback acts only when the response has success == 1; it prints and
 * swallows any exception, so the affected view keeps its previous content.
 */
package cn.li4.zhentibanlv.fragment;

import android.content.Intent;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.li4.lib_base.widget.SelfScrollHorizontalRecyclerView;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.DataBankActivity;
import cn.li4.zhentibanlv.activity.DownloadListActivity;
import cn.li4.zhentibanlv.activity.EveryDayActivity;
import cn.li4.zhentibanlv.activity.ExamNavActivity;
import cn.li4.zhentibanlv.activity.GroupBuyActivity;
import cn.li4.zhentibanlv.activity.ImgArticleActivity;
import cn.li4.zhentibanlv.activity.MsgActivity;
import cn.li4.zhentibanlv.activity.OldNewActivity;
import cn.li4.zhentibanlv.activity.OldNewBuyActivity;
import cn.li4.zhentibanlv.activity.PointNewsActivity;
import cn.li4.zhentibanlv.activity.SearchActivity;
import cn.li4.zhentibanlv.activity.SettingActivity;
import cn.li4.zhentibanlv.activity.ToDoList1Activity;
import cn.li4.zhentibanlv.activity.ToDoListActivity;
import cn.li4.zhentibanlv.activity.WordList1Activity;
import cn.li4.zhentibanlv.activity.WordOtherListActivity;
import cn.li4.zhentibanlv.activity.WriteTestPhoneActivity;
import cn.li4.zhentibanlv.adapter.BannerImageAdapter;
import cn.li4.zhentibanlv.adapter.MoreMenuAdapter;
import cn.li4.zhentibanlv.adapter.MoreMenuModel;
import cn.li4.zhentibanlv.event.RefreshCommEvent;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DateUtils;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.ztbl.ui.evaluation.BookListAct;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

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

public class HomePadFragment extends Fragment {

    /**
     * Set in onCreateView and used by every click handler and response callback to look up views.
     */
    View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, which is longer than the view's life;
        // onDestroy removes it so the bus stops calling refreshData on this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_pad, container, false);
        initClickEvent();
        return rootView;
    }

    /**
     * Replaced on every refresh. getIndexUrls and getXcx read this field when they are called, not
     * when their responses arrive.
     */
    MoreMenuAdapter moreMenuAdapter;
    /**
     * Builds a new adapter with the two fixed entries and installs it on moreMenuRecyclerView. The
     * entries appended by earlier responses are dropped, so repeated refreshes do not stack
     * duplicates. Each click first calls CommentAppUtil.isYouke and starts nothing when it returns
     * true. The lambdas return null as the callback's result value.
     */
    private void initMoreMenuAdapter(){
        List<MoreMenuModel> datas = new ArrayList<>();
        MoreMenuModel menuModel;

        menuModel = new MoreMenuModel();
        menuModel.setImageRes(R.mipmap.icon_home_tool_5);
        menuModel.setText("作文批改");
        menuModel.setOnClick((model)->{
            if (CommentAppUtil.isYouke(getContext())){
                return null;
            }

            Intent intent = new Intent(getActivity(), WriteTestPhoneActivity.class);
            startActivity(intent);
            return null;
        });
        datas.add(menuModel);

        menuModel = new MoreMenuModel();
        menuModel.setImageRes(R.mipmap.icon_home_tool_3);
        menuModel.setText("资料测评");
        menuModel.setOnClick((model)->{
            if (CommentAppUtil.isYouke(getContext())){
                return null;
            }

            Intent intent = new Intent(getActivity(), BookListAct.class);
            startActivity(intent);
            return null;
        });
        datas.add(menuModel);

        moreMenuAdapter = new MoreMenuAdapter(datas,R.layout.item_main_more_menu);
        RecyclerView recyclerView = rootView.findViewById(R.id.moreMenuRecyclerView);
        recyclerView.setAdapter(moreMenuAdapter);
    }

    /**
     * Because ThreadMode.MAIN is set, EventBus delivers the event on the main thread, where the
     * view updates in refreshData can run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshCommEvent event) {
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every section each time the fragment resumes, so returning from any of the
        // launched activities refreshes the counts, plans and lists.
        refreshData();
    }

    private void refreshData() {
        // Must come before getIndexUrls and getXcx. Both capture moreMenuAdapter when they are
        // called, and this call gives them the newly installed adapter instead of the replaced
        // one.
        initMoreMenuAdapter();

        // The requests are independent, and nothing here orders their responses. The order of the
        // menu entries appended by getIndexUrls and getXcx follows the order in which their
        // responses are handled.
        getData();
        getTaskListByDate();
        getLeftDays();
        getUnreadMsgNum();
        getIndexUrls();
        getXcx();
        getBanner();
        getBookList();
        getWordBookList();
    }

    /**
     * Called once for each view inflation. Most handlers return early when CommentAppUtil.isYouke
     * is true. The capture button only shows a toast.
     */
    private void initClickEvent() {
        //分享
        rootView.findViewById(R.id.iv_home_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }

                Intent intent = new Intent(getActivity(), OldNewActivity.class);
                startActivity(intent);
            }
        });

        //消息
        rootView.findViewById(R.id.iv_home_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }

                Intent intent = new Intent(getActivity(), MsgActivity.class);
                startActivity(intent);
            }
        });

        //设置
        rootView.findViewById(R.id.iv_home_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }

                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        //查看更多
        rootView.findViewById(R.id.tv_look_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }

                if (DensityUtil.isPad(getContext())){
                    Intent intent = new Intent(getActivity(), ToDoList1Activity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), ToDoListActivity.class);
                    startActivity(intent);
                }
            }
        });

        //搜索
        rootView.findViewById(R.id.ctv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        //拍照搜
        rootView.findViewById(R.id.ctv_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.toast(getContext(),"功能努力升级中！");
            }
        });

        //新闻热点
        rootView.findViewById(R.id.tv_entrance_xsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }

                Intent intent = new Intent(getActivity(), PointNewsActivity.class);
                // PointNewsActivity is shared with the next entry. The "location" extra ("1" here,
                // "2" there) is the only thing that tells them apart.
                intent.putExtra("location", "1");
                startActivity(intent);
            }
        });

        //报考面经
        rootView.findViewById(R.id.tv_entrance_bkmj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }
                Intent intent = new Intent(getActivity(), PointNewsActivity.class);
                intent.putExtra("location", "2");
                startActivity(intent);
            }
        });

        //专题下载
        rootView.findViewById(R.id.tv_entrance_ztxz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }

                Intent intent = new Intent(getActivity(), DownloadListActivity.class);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.tv_entrance_hzjl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }

                //图文详情页，id传空，type为hzjl
                Intent intent = new Intent(getActivity(), ImgArticleActivity.class);
                intent.putExtra("id","");
                intent.putExtra("type", "hzjl");
                startActivity(intent);
            }
        });

        //资料库
        rootView.findViewById(R.id.tv_entrance_zlk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())){
                    return;
                }

                Intent intent = new Intent(getActivity(), DataBankActivity.class);
                startActivity(intent);
            }
        });
    }

    // 获取累计打卡天数
    private void getData() {
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Sgin_In/index", params, new OkHttpRequestUtil.OnOkRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        ((TextView)rootView.findViewById(R.id.tv_sign_in_count)).setText("累计打卡"+data.getInt("contincount")+"天");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取计划任务数量：今日完成的，和全部的
    private void getTaskListByDate() {
        Map<String, String> params = new HashMap<>();
        // Splits today's date string into year, month and day, parses each as an Integer and
        // reformats it with DateUtils.formatDate for the "day" parameter. This parsing runs before
        // the request, outside the callback's try block.
        String currentTime = DateUtils.todayStr();
        String ymd = DateUtils.formatDate(Integer.valueOf(DateUtils.getYear(currentTime)), Integer.valueOf(DateUtils.getMonth(currentTime)), Integer.valueOf(DateUtils.getDay(currentTime)));
        params.put("day", ymd);
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Userstuplan/getUserDayPlan", params, new OkHttpRequestUtil.OnOkRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        int completeNum = 0;
                        // Counts the items whose status is 3 and shows that count next to the
                        // array length. For example, five plans with two at status 3 show "2" done
                        // and "5" in total.
                        for (int i=0;i<data.length();i++){
                            JSONObject item = data.getJSONObject(i);
                            if (item.getInt("status")==3){
                                completeNum++;
                            }
                        }

                        //设置完成的数量
                        ((TextView)rootView.findViewById(R.id.tv_plan_done_count)).setText(String.valueOf(completeNum));
                        //设置总数
                        ((TextView)rootView.findViewById(R.id.tv_plan_count)).setText(String.valueOf(data.length()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取考研剩余天
    private void getLeftDays() {
        // Sends an empty form. On success it shows data.day in tv_days and data.year in the label
        // tv_year.
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Index/index", params, new OkHttpRequestUtil.OnOkRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success")==1){
                        JSONObject data = jsonObject.getJSONObject("data");
                        ((TextView)rootView.findViewById(R.id.tv_days)).setText(String.valueOf(data.getInt("day")));
                        ((TextView)rootView.findViewById(R.id.tv_year)).setText("距离" + data.getInt("year") + "考研");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取未读消息数量
    private void getUnreadMsgNum() {
        // This check uses isYouke1, not the isYouke used by the click handlers. When it returns
        // true, no request is sent and the unread badge keeps its current visibility and text.
        if (CommentAppUtil.isYouke1(getContext())) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Innermsg/getUserMsg", params, new OkHttpRequestUtil.OnOkRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int count = data.getInt("total_unread");
                        // A count of zero hides the badge. Any other value shows it with the
                        // number, so total_unread 4 displays "4".
                        if (count == 0) {
                            rootView.findViewById(R.id.tv_unread_num).setVisibility(View.GONE);
                        } else {
                            rootView.findViewById(R.id.tv_unread_num).setVisibility(View.VISIBLE);
                            ((TextView) rootView.findViewById(R.id.tv_unread_num)).setText(String.valueOf(count));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void getIndexUrls(){
        Map<String, String> params = new HashMap<>();
        // Captured now so that the response appends to the adapter this refresh installed. If
        // another refresh replaces the field first, the items go into the older adapter, which is
        // no longer attached to the RecyclerView.
        MoreMenuAdapter menuAdapter = moreMenuAdapter;
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Urls/getIndexUrls", params, new OkHttpRequestUtil.OnOkRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success")==1){
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i=0;i<data.length();i++){
                            JSONObject jsonItem = data.getJSONObject(i);
                            // Only urlkey "sajy" and "mryj" produce entries, and other keys are
                            // ignored. A key that repeats adds another entry. If a field is
                            // missing, getString throws, the loop stops, and entries already
                            // appended stay in the adapter.
                            if (jsonItem.getString("urlkey").equals("sajy")){
                                String url = jsonItem.getString("url");
                                MoreMenuModel menuModel = new MoreMenuModel();
                                menuModel.setImageRes(R.mipmap.icon_home_tool_1);
                                menuModel.setText("上岸经验");
                                menuModel.setOnClick((model)->{
                                    // Opens the server-supplied url with ACTION_VIEW. Unlike the
                                    // other entries, this one has no isYouke check.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                    return null;
                                });
                                menuAdapter.addData(menuModel);
                            }else if (jsonItem.getString("urlkey").equals("mryj")){
                                // The "mryj" entry opens EveryDayActivity without passing any URL.
                                jsonItem.getString("url");
                                MoreMenuModel menuModel = new MoreMenuModel();
                                menuModel.setImageRes(R.mipmap.icon_home_tool_2);
                                menuModel.setText("每日一句");
                                menuModel.setOnClick((model)->{
                                    if (CommentAppUtil.isYouke(getContext())){
                                        return null;
                                    }

                                    Intent intent = new Intent(getActivity(),EveryDayActivity.class);
                                    startActivity(intent);
                                    return null;
                                });
                                menuAdapter.addData(menuModel);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取小程序
    private void getXcx() {
        Map<String, String> params = new HashMap<>();
        // Captured at call time for the same reason as in getIndexUrls.
        MoreMenuAdapter menuAdapter = moreMenuAdapter;
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "xcx/index", params, new OkHttpRequestUtil.OnOkRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i=0;i<data.length();i++){
                            JSONObject item = data.getJSONObject(i);
                            // All four fields are read before the entry is built. A missing one
                            // throws, which skips this item and every later item.
                            String xcxId = item.getString("xcx_id");
                            String xcxUrl = item.getString("xcx_url");
                            String image = item.getString("model_image");
                            String text  = item.getString("model_name");

                            MoreMenuModel menuModel = new MoreMenuModel();
                            menuModel.setImageUrl(image);
                            menuModel.setText(text);
                            // Each entry uses a remote image through setImageUrl instead of a
                            // resource id and is flagged with setNew(true). Its click opens the
                            // mini program using the id and URL captured from this item.
                            menuModel.setNew(true);
                            menuModel.setOnClick((menu)->{
                                CommentAppUtil.openMiniProgram(getContext(),xcxId,xcxUrl);
                                return null;
                            });
                            menuAdapter.addData(menuModel);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Remembers which Banner this fragment is already registered on as a lifecycle observer.
     * Repeated getBanner calls on the same view then register only once, and a Banner from a newly
     * inflated view differs from it and gets registered.
     */
    Banner observedBanner;

    private void getBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("location", "APP_SHUATI_INDEX");
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Reciteword2023/getbanners", params, new OkHttpRequestUtil.OnOkRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<String> bannerUrls = new ArrayList<>();
                        // Cover URLs are kept in array order, so a banner position is also an
                        // index into data, which the click handler depends on.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            bannerUrls.add(item.getString("coverImgUrl"));
                        }
                        Banner banner = rootView.findViewById(R.id.banner);
                        // 设置圆角
                        banner.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                // Rounds the corners with a 30-pixel radius.
                                // setClipToOutline(true) is what makes the child images follow
                                // that shape.
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
                            }
                        });
                        banner.setClipToOutline(true);

                        banner.setAdapter(new BannerImageAdapter<String>(bannerUrls) {
                                    @Override
                                    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                                        // Shows bg_login while the image loads and also when
                                        // loading fails.
                                        Glide.with(getContext())
                                                .load(data)
                                                .placeholder(R.drawable.bg_login) // 占位符图片
                                                .error(R.drawable.bg_login) // 错误图片
                                                .into((ImageView) holder.itemView);
                                    }
                                });
                        if (observedBanner != banner) {
                            banner.addBannerLifecycleObserver(HomePadFragment.this);
                            observedBanner = banner;
                        }
                        // The indicator and click listener are set again on every successful
                        // response. The listener holds this response's data array.
                        banner.setIndicator(new CircleIndicator(getContext()))
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object o, int position) {
                                        JSONObject item = null;
                                        try {
                                            // position indexes the same JSONArray that supplied
                                            // the cover URLs, so the click resolves to the item
                                            // behind that image.
                                            item = data.getJSONObject(position);

                                            // The analytics event is sent only after id has been
                                            // read. outUrl is read only for targetType 2.
                                            Map<String, Object> jsonMap = new HashMap<>();
                                            jsonMap.put("id", String.valueOf(item.getInt("id")));
                                            MobclickAgent.onEventObject(getContext(), "bannerExamType", jsonMap);

                                            // Dispatches on targetType. 7 opens OldNewBuyActivity,
                                            // 8 opens GroupBuyActivity, 2 opens outUrl externally,
                                            // 4 opens a mini program, and 6 opens the goods page
                                            // with innerUrl. Any other value, for example 3, opens
                                            // ImgArticleActivity with innerUrl as the id and type
                                            // "banner".
                                            int targetType = item.getInt("targetType");
                                            if (targetType == 7) {
                                                Intent intent = new Intent(getContext(), OldNewBuyActivity.class);
                                                startActivity(intent);
                                            } else if (targetType == 8) {
                                                Intent intent = new Intent(getContext(), GroupBuyActivity.class);
                                                startActivity(intent);
                                            } else if (targetType == 2) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getString("outUrl")));
                                                startActivity(intent);
                                            } else if (targetType == 4) {
                                                CommentAppUtil.openMiniProgram(getContext(), item.getString("miniProgramId")
                                                        , item.getString("miniProgramUrl"));
                                            } else if (targetType == 6) {//商品
                                                CommentAppUtil.goGoodsAct(getContext(), item.getString("innerUrl"));
                                            } else {
                                                Intent intent = new Intent(getContext(), ImgArticleActivity.class);
                                                intent.putExtra("id",
                                                        item.getString("innerUrl"));
                                                intent.putExtra("type", "banner");
                                                startActivity(intent);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each successful response builds a new LinearLayoutManager and BookAdapter, replacing the
     * earlier ones on rv_shuati.
     */
    private void getBookList(){
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Tmlist/gxst", params, new OkHttpRequestUtil.OnOkRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray arr = jsonObject.getJSONArray("data");
                        List<JSONObject> datas = new ArrayList<>();
                        for (int i=0;i<arr.length();i++){
                            datas.add(arr.getJSONObject(i));
                        }

                        RecyclerView rvShuati = rootView.findViewById(R.id.rv_shuati);
                        BookAdapter bookAdapter = new BookAdapter(datas);
                        rvShuati.setLayoutManager(new LinearLayoutManager(getContext()));
                        rvShuati.setAdapter(bookAdapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This is an inner class, not a static nested one, so its handlers can call the fragment's
     * getContext, getActivity and startActivity. The list it receives is the one built in
     * getBookList.
     */
    public class BookAdapter extends RecyclerView.Adapter<BookAdapter.ViewHolder> {
        private List<JSONObject> mData;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView img;
            /**
             * Read in the constructor, before any bind replaces the image. This keeps the drawable
             * from the item layout so that recycled holders at positions beyond 3 can be restored
             * to it.
             */
            public Drawable defaultImg;

            public TextView tvTitle;
            public TextView tvDesc;
            public TextView tvProgress;
            public ProgressBar progressBar;

            public ViewHolder(View view) {
                super(view);
                img =  view.findViewById(R.id.iv_item_pic);
                defaultImg = img.getDrawable();
                tvTitle = view.findViewById(R.id.tv_item_title);
                tvDesc = view.findViewById(R.id.tv_item_desc);
                tvProgress = view.findViewById(R.id.tv_progress);
                progressBar = view.findViewById(R.id.pb_item_progress);
            }
        }

        public BookAdapter(List<JSONObject> data) {
            mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shua_ti, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed icons are set only for positions 0–3. Later positions get the holder's original image.
            if (position==0){
                holder.img.setImageResource(R.drawable.icon_book1);
            }else if (position==1){
                holder.img.setImageResource(R.drawable.icon_book2);
            }else if (position==2){
                holder.img.setImageResource(R.drawable.icon_book3);
            }else if (position==3){
                holder.img.setImageResource(R.drawable.icon_book4);
            }else {
                holder.img.setImageDrawable(holder.defaultImg);
            }


            // The click listener reads the position back from this tag and does not capture the
            // bind-time position parameter.
            holder.itemView.setTag(position);

            try {
                JSONObject item = mData.get(position);
                holder.tvTitle.setText(item.getString("newtitle"));
                holder.tvDesc.setText(item.getString("subtitle"));
                // Progress comes from done and total. For example, done 3 and total 10 shows
                // "3/10" with a bar whose max is 10 and whose progress is 3.
                holder.tvProgress.setText(item.getInt("done") + "/" + item.getInt("total"));
                holder.progressBar.setMax(item.getInt("total"));
                holder.progressBar.setProgress(item.getInt("done"));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommentAppUtil.isYouke(getContext())){
                            return;
                        }

                        int pos = (int) v.getTag();

                        // Positions 0 to 3 map to pid "12" to "15" and each sends its own
                        // analytics event. A later position keeps the default "12" and sends no
                        // event. For example, position 2 sends "book3" and opens with pid "14".
                        String pid = "12";
                        if (pos == 0){
                            MobclickAgent.onEvent(getContext(), "book1");
                            pid = "12";
                        }else if (pos == 1) {
                            MobclickAgent.onEvent(getContext(), "book2");
                            pid = "13";
                        }else if (pos == 2) {
                            MobclickAgent.onEvent(getContext(), "book3");
                            pid = "14";
                        }else if (pos == 3) {
                            MobclickAgent.onEvent(getContext(), "book4");
                            pid = "15";
                        }

                        Intent intent = new Intent(getActivity(), ExamNavActivity.class);
                        intent.putExtra("pid", pid);
                        startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                // A missing field in a book item is rethrown unchecked here, unlike the request
                // callbacks, which print and continue.
                throw new RuntimeException(e);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }


    /**
     * Keeps only the items with status 1 and shows them in a vertical grid of 4 columns. Each
     * response replaces the layout manager and the adapter.
     */
    private void getWordBookList(){
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Reciteword2023/getchangecslist", params, new OkHttpRequestUtil.OnOkRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray arr = jsonObject.getJSONArray("data");
                        List<JSONObject> datas = new ArrayList<>();
                        for (int i=0;i<arr.length();i++){
                            JSONObject item = arr.getJSONObject(i);
                            if (item.getInt("status")==1){
                                datas.add(item);
                            }
                        }

                        SelfScrollHorizontalRecyclerView rvBeidanci = rootView.findViewById(R.id.rv_beidanci);
                        rvBeidanci.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
                        rvBeidanci.setAdapter(new WordBookAdapter(datas));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An inner class, like BookAdapter, so its click handler can start activities from the
     * fragment. It displays only the filtered list passed in by getWordBookList.
     */
    public class WordBookAdapter extends RecyclerView.Adapter<WordBookAdapter.ViewHolder> {

        private List<JSONObject> mData;
        public class ViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView img;

            public ViewHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.iv_item_pic);
            }
        }

        public WordBookAdapter(List<JSONObject> data) {
            mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_single_picture, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // learnimgpath is read before the id is checked, so every item must have it,
                // including id 0 items, which never use it. A missing field is rethrown as a
                // RuntimeException.
                String icon = mData.get(position).getString("learnimgpath");
                // An id of 0 shows the bundled icon_my_word drawable. Any other id loads
                // learnimgpath through ImageUtil.loadImage.
                if (mData.get(position).getInt("id")==0){
                    holder.img.setImageResource(R.drawable.icon_my_word);
                }else {
                    ImageUtil.loadImage(getContext(), icon, holder.img,   10);
                }

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            holder.itemView.setTag(Integer.valueOf(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommentAppUtil.isYouke(getContext())){
                        return;
                    }

                    // The position comes back from the tag set just above. An id of 0 opens
                    // WordList1Activity. Any other id opens WordOtherListActivity with csId as an
                    // int and the item's name as the title.
                    int pos = (int) v.getTag();
                    JSONObject item = mData.get(pos);
                    try {
                        if (item.getInt("id")==0){
                            Intent intent = new Intent(getActivity(), WordList1Activity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), WordOtherListActivity.class);
                            intent.putExtra("csId", item.getInt("id"));
                            intent.putExtra("title", item.getString("name"));
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
