/*
 * Builds the home screen: inflates the layout, wires the fixed navigation clicks once, and on
 * every resume or RefreshCommEvent sends a batch of form POSTs through OkHttpRequestUtil whose
 * JSON replies fill views found through rootView. Each callback reads "data" only when "success"
 * equals 1, and prints and drops any exception so one bad reply leaves the other sections filling.
 * refreshData rebuilds the menu adapter with two fixed entries first, and two of the requests then
 * append server-driven entries to that same adapter. Two inner adapters render the study-book list
 * and the word-book row straight from JSONObjects, keeping each position as the item view's tag
 * for their click handlers. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package cn.li4.zhentibanlv.fragment;

import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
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
import cn.li4.zhentibanlv.activity.LoginActivity;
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

public class HomeFragment extends Fragment {
    /**
     * Set in onCreateView; every view lookup in this class, including those inside request
     * callbacks, goes through it, so initMoreMenuAdapter and the refresh calls need onCreateView
     * to have run first.
     */
    View rootView;
    /**
     * Replaced by a new adapter on every refresh; request callbacks keep their own local reference
     * to the instance that was current when they were issued.
     */
    MoreMenuAdapter moreMenuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime rather than per view, and removed again in
        // onDestroy so the bus keeps no reference to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initClickEvent();
        return rootView;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the view updates started by
     * refreshData run where Android requires them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshCommEvent event) {
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning from any activity opened here shows fresh
        // counts, plans, unread number, menus and lists.
        refreshData();
    }

    private void refreshData() {
        // This must run before getIndexUrls and getXcx. Their callbacks append to the moreMenuAdapter
        // that was current when they were issued,
        // and building a fresh adapter first keeps entries from the previous refresh from piling
        // up.
        initMoreMenuAdapter();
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
     * Builds a new list holding only the two fixed entries and sets a new adapter on
     * moreMenuRecyclerView, dropping any entries appended during an earlier refresh. Each click
     * callback returns a value; null is returned both on the early exit and after starting the
     * activity.
     */
    private void initMoreMenuAdapter() {
        List<MoreMenuModel> data = new ArrayList<>();
        // 增加作文批改
        MoreMenuModel model = new MoreMenuModel();
        model.setImageRes(R.mipmap.icon_home_tool_5);
        model.setText("作文批改");
        model.setOnClick((menuModel)->{
            // When CommentAppUtil.isYouke reports true the click does nothing further and no
            // activity starts.
            if (CommentAppUtil.isYouke(getContext())) return null;
            startActivity(new Intent(getActivity(), WriteTestPhoneActivity.class));
            return null;
        });
        data.add(model);
        // 增加测评
        MoreMenuModel model2 = new MoreMenuModel();
        model2.setImageRes(R.mipmap.icon_home_tool_3);
        model2.setText("资料测评");
        model2.setOnClick((menuModel) -> {
            if (CommentAppUtil.isYouke(getContext())) return null;
            startActivity(new Intent(getActivity(), BookListAct.class));
            return null;
        });
        data.add(model2);
        // The adapter owns this list; later addData calls from the request callbacks extend it
        // after these two entries.
        moreMenuAdapter = new MoreMenuAdapter(data, R.layout.item_main_more_menu_phone);
        RecyclerView moreMenuRecyclerView = rootView.findViewById(R.id.moreMenuRecyclerView);
        moreMenuRecyclerView.setAdapter(moreMenuAdapter);
    }

    /**
     * Runs once per inflated view. Every listener except the capture button first checks
     * CommentAppUtil.isYouke and returns without navigating when it is true.
     */
    private void initClickEvent(){
        rootView.findViewById(R.id.iv_home_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                Intent intent = new Intent(getActivity(), OldNewActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.iv_home_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                Intent intent = new Intent(getActivity(), MsgActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.iv_home_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.tv_look_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                if (DensityUtil.isPad(getContext())){
                    Intent intent = new Intent(getActivity(), ToDoList1Activity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), ToDoListActivity.class);
                    startActivity(intent);
                }
            }
        });
        rootView.findViewById(R.id.ctv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.ctv_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entrance only shows a toast and opens nothing, with no isYouke check.
                ToastUtil.toast(getContext(),"功能努力升级中！");
            }
        });
        rootView.findViewById(R.id.tv_entrance_xsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                Intent intent = new Intent(getActivity(), PointNewsActivity.class);
                // The xsc and bkmj entrances share PointNewsActivity and differ only in this
                // "location" extra, "1" here and "2" below.
                intent.putExtra("location","1");
                startActivity(intent);

            }
        });
        rootView.findViewById(R.id.tv_entrance_bkmj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                Intent intent = new Intent(getActivity(), PointNewsActivity.class);
                intent.putExtra("location","2");
                startActivity(intent);

            }
        });
        rootView.findViewById(R.id.tv_entrance_ztxz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                Intent intent = new Intent(getActivity(), DownloadListActivity.class);
                startActivity(intent);

            }
        });
        rootView.findViewById(R.id.tv_entrance_hzjl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                Intent intent = new Intent(getActivity(), ImgArticleActivity.class);
                // Opens the article screen with an empty id and type "hzjl"; the banner click
                // below reuses the same activity with type "banner" and a real id.
                intent.putExtra("id", "");
                intent.putExtra("type", "hzjl");
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.tv_entrance_zlk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) return;
                Intent intent = new Intent(getActivity(), DataBankActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends an empty form to "Sgin_In/index" and writes data.contincount into the sign-in label; a
     * contincount of 12 shows "累计打卡12天". Any other success value leaves the label unchanged.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Sgin_In/index", map, (JSONObject response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    JSONObject info = response.getJSONObject("data");
                    ((TextView) rootView.findViewById(R.id.tv_sign_in_count)).setText("累计打卡" + info.getInt("contincount") + "天");
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        });
    }


    private void getTaskListByDate() {
        Map<String, String> map = new HashMap<>();
        String today = DateUtils.todayStr();
        // Splits today's string into year, month and day, parses each with Integer.valueOf and
        // reformats them with DateUtils.formatDate as the "day" field. These parses run before the
        // request and outside the callback's try block.
        map.put("day", DateUtils.formatDate(Integer.valueOf(DateUtils.getYear(today)), Integer.valueOf(DateUtils.getMonth(today)), Integer.valueOf(DateUtils.getDay(today))));
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Userstuplan/getUserDayPlan", map, (JSONObject response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    JSONArray data = response.getJSONArray("data");
                    int doneTaskNum = 0;
                    // Counts items whose status is 3 and sets the total from the array length;
                    // five items with two at status 3 show "2" and "5", and an empty array shows
                    // "0" and "0".
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        //status 3 今日完成
                        if (item.getInt("status") == 3) {
                            doneTaskNum += 1;
                        }
                    }
                    ((TextView) rootView.findViewById(R.id.tv_plan_done_count)).setText(String.valueOf(doneTaskNum));
                    ((TextView) rootView.findViewById(R.id.tv_plan_count)).setText(String.valueOf(data.length()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    private void getLeftDays() {
        Map<String, String> map = new HashMap<>();
        // Sends an empty form and shows data.day as the countdown number and data.year inside the
        // "距离…考研" label; a missing key throws and both labels keep their old text.
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Index/index", map, (JSONObject response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    JSONObject info = response.getJSONObject("data");
                    ((TextView) rootView.findViewById(R.id.tv_days)).setText(String.valueOf(info.getInt("day")));
                    ((TextView) rootView.findViewById(R.id.tv_year)).setText("距离" + info.getInt("year") + "考研");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    private void getUnreadMsgNum() {
        // When CommentAppUtil.isYouke1 reports true no request is sent and the unread badge keeps
        // whatever state it already had.
        if (CommentAppUtil.isYouke1(getContext())) return;
        Map<String, String> map = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Innermsg/getUserMsg", map, (JSONObject response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    JSONObject info = response.getJSONObject("data");
                    int totalUnread = info.getInt("total_unread");

                    // A zero count uses GONE, so the badge is hidden and takes no layout space;
                    // any other value shows the badge with the number, for example 7 shows "7".
                    if (totalUnread == 0) {
                        rootView.findViewById(R.id.tv_unread_num).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.tv_unread_num).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.tv_unread_num)).setText(String.valueOf(totalUnread));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        });
    }

    private void getIndexUrls() {
        Map<String, String> map = new HashMap<>();
        MoreMenuAdapter menuAdapter = moreMenuAdapter;
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Urls/getIndexUrls", map, (JSONObject response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    //sajy-上岸经验， mryj-每日一句
                    JSONArray data = response.getJSONArray("data");
                    // Matches each entry by urlkey: "sajy" appends an entry opening its url in an
                    // ACTION_VIEW intent, "mryj" appends an entry opening EveryDayActivity, and
                    // other keys are skipped. A repeated key appends a second entry.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        // An entry without urlkey throws here; the catch below ends the loop, and
                        // entries already appended stay in the menu.
                        if (item.getString("urlkey").equals("sajy")) {
                            // Captured per iteration, so each appended entry's click opens the url
                            // of its own array element.
                            String url = item.getString("url");
                            MoreMenuModel model = new MoreMenuModel();
                            model.setImageRes(R.mipmap.icon_home_tool_1);
                            model.setText("上岸经验");
                            model.setOnClick((menuModel)->{
                                // This entry has no isYouke check and launches for every user.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return null;
                            });
                            menuAdapter.addData(model);
                        }else if (item.getString("urlkey").equals("mryj")) {
                            item.getString("url");
                            MoreMenuModel model = new MoreMenuModel();
                            model.setImageRes(R.mipmap.icon_home_tool_2);
                            model.setText("每日一句");
                            model.setOnClick((menuModel) -> {
                                // Unlike the sajy entry, this one is gated by
                                // CommentAppUtil.isYouke.
                                if (CommentAppUtil.isYouke(getContext())) return null;
                                startActivity(new Intent(getActivity(), EveryDayActivity.class));
                                return null;
                            });
                            menuAdapter.addData(model);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    private void getXcx() {
        Map<String, String> map = new HashMap<>();
        MoreMenuAdapter menuAdapter = moreMenuAdapter;
        // Each element of "data" becomes one menu entry with a remote image, its name and the new
        // flag, appended after the fixed and url-driven entries. All four fields must be present;
        // a missing one throws, ends the loop, and keeps the entries appended before it.
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "xcx/index", map, (JSONObject response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject xcxBlcokObj = data.getJSONObject(i);
                        String xcxId = xcxBlcokObj.getString("xcx_id");
                        String xcxUrl = xcxBlcokObj.getString("xcx_url");
                        String modelImage = xcxBlcokObj.getString("model_image");
                        String modelName = xcxBlcokObj.getString("model_name");

                        MoreMenuModel model = new MoreMenuModel();
                        model.setImageUrl(modelImage);
                        model.setText(modelName);
                        model.setNew(true);
                        model.setOnClick((menuModel) -> {
                            // xcxId and xcxUrl are locals of this iteration, so each entry opens
                            // its own mini program.
                            CommentAppUtil.openMiniProgram(getContext(), xcxId, xcxUrl);
                            return null;
                        });
                        menuAdapter.addData(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Remembers which Banner view already has the lifecycle observer, so refreshing again with the
     * same view does not add a second observer; a recreated view yields a new Banner that gets
     * registered once.
     */
    Banner observedBanner;

    private void getBanner() {
        Map<String, String> map = new HashMap<>();
        // The banner set is selected by this fixed location value sent to the server.
        map.put("location", "APP_SHUATI_INDEX");
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Reciteword2023/getbanners", map, (JSONObject response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    JSONArray data = response.getJSONArray("data");
                    List<String> images = new ArrayList<>();
                    // Images are collected in response order, so a banner position equals the
                    // index of its object in "data", which the click handler relies on.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        String coverImgUrl = item.getString("coverImgUrl");
                        images.add(coverImgUrl);
                    }
                    Banner banner = rootView.findViewById(R.id.banner);
                    // Clips the banner to a rectangle with 30-pixel rounded corners matching the
                    // view's current size.
                    banner.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30f);
                        }
                    });
                    banner.setClipToOutline(true);
                    // A new adapter is set on every successful refresh, replacing the previous
                    // image list.
                    banner.setAdapter(new BannerImageAdapter<String>(images) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                            //图片加载自己实现
                            ((ImageView) holder.itemView).setScaleType(ImageView.ScaleType.FIT_XY);
                            // Glide shows bg_login while loading and also when a load fails;
                            // FIT_XY above stretches the image to fill the item.
                            Glide.with(getContext())
                                    .load(data)
                                    .placeholder(R.drawable.bg_login)
                                    .error(R.drawable.bg_login)
                                    .into((ImageView) holder.itemView);
                        }
                    });
                    if (observedBanner != banner) {
                        banner.addBannerLifecycleObserver(this);//添加生命周期观察者
                        observedBanner = banner;
                    }
                    // setIndicator returns the banner, which lets the click listener be attached
                    // in the same chain; both are set again on each refresh.
                    banner.setIndicator(new CircleIndicator(getContext()))
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(Object item, int position) {
                                    try {
                                        // Looks the clicked item up in the captured "data" array
                                        // by position; this local shadows the outer banner view.
                                        JSONObject banner = data.getJSONObject(position);
                                        // event
                                        Map<String, Object> map = new HashMap<>();
                                        // Reports the banner id as a string in the
                                        // "bannerExamType" analytics event before any navigation.
                                        map.put("id", String.valueOf(banner.getInt("id")));
                                        MobclickAgent.onEventObject(getContext(), "bannerExamType", map);

                                        // Dispatches on targetType: 7 and 8 open fixed purchase
                                        // screens, 2 opens outUrl externally, 4 opens a mini
                                        // program, 6 opens a goods page from innerUrl, and any
                                        // other value such as 3 opens ImgArticleActivity with
                                        // innerUrl as the id.
                                        int targetType = banner.getInt("targetType");
                                        if (targetType == 7){
                                            startActivity(new Intent(getContext(), OldNewBuyActivity.class));
                                        }else if (targetType == 8){
                                            startActivity(new Intent(getContext(), GroupBuyActivity.class));
                                        }else if (targetType == 2){
                                            // For type 2 the target is "outUrl", which is read only
                                            // here; a banner of this type without it opens nothing.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getString("outUrl")));
                                            startActivity(intent);
                                        }else if (targetType == 4){
                                            CommentAppUtil.openMiniProgram(getContext(),banner.getString("miniProgramId"),banner.getString("miniProgramUrl"));
                                        } else if (targetType == 6) {
                                            // 打开商品详情
                                            CommentAppUtil.goGoodsAct(getContext(),banner.getString("innerUrl"));
                                        }else {
                                            Intent intent = new Intent(getContext(), ImgArticleActivity.class);
                                            intent.putExtra("id", banner.getString("innerUrl"));
                                            intent.putExtra("type", "banner");
                                            startActivity(intent);
                                        }

                                    }catch (JSONException jsonEx){
                                        // A missing field here is printed and nothing opens, so
                                        // the click has no visible effect.
                                        jsonEx.printStackTrace();
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }


    /**
     * On success shows every returned item in rv_shuati with a fresh vertical LinearLayoutManager
     * and adapter; any other success value opens LoginActivity instead.
     */
    private void getBookList() {
        Map<String, String> map = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Tmlist/gxst", map, (JSONObject response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    JSONArray data = response.getJSONArray("data");
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        list.add(data.getJSONObject(i));
                    }
                    RecyclerView rvShuati = rootView.findViewById(R.id.rv_shuati);
                    BookAdapter adapter = new BookAdapter(list);
                    rvShuati.setLayoutManager(new LinearLayoutManager(getContext()));
                    rvShuati.setAdapter(adapter);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Renders items from raw JSONObjects; the picture and the pid sent on click depend only on the
     * position, not on the item's contents.
     */
    public class BookAdapter extends RecyclerView.Adapter<BookAdapter.ViewHolder> {
        private List<JSONObject> mData;

        public BookAdapter(List<JSONObject> data) {
            this.mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shua_ti, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only positions 0 to 3 get an image; a later position keeps the layout default or
            // whatever image its recycled holder last showed.
            if (position == 0) {
                holder.img.setImageResource(R.mipmap.img_gxst_1);
            } else if (position == 1) {
                holder.img.setImageResource(R.mipmap.img_gxst_2);
            } else if (position == 2) {
                holder.img.setImageResource(R.mipmap.img_gxst_3);
            } else if (position == 3) {
                holder.img.setImageResource(R.mipmap.img_gxst_4);
            }
            // The position is stored as the tag so the shared click listener reads it back from
            // the clicked view.
            holder.itemView.setTag(position);
            try {
                JSONObject json = mData.get(position);
                holder.tvTitle.setText(json.getString("newtitle"));
                holder.tvDesc.setText(json.getString("subtitle"));
                // Shows "done/total" and sets the bar to the same numbers; done 3 and total 10
                // show "3/10" with the bar at 3 of a maximum of 10.
                holder.tvProgress.setText(json.getInt("done") + "/" + json.getInt("total"));
                holder.progressBar.setMax(json.getInt("total"));
                holder.progressBar.setProgress(json.getInt("done"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommentAppUtil.isYouke(getContext())) return;
                        int p = (int) v.getTag();
                        // Starts at "12" for position 0; positions 1, 2 and 3 map to "13", "14"
                        // and "15", each logging its own event. Any position past 3 keeps "12" and
                        // logs no event.
                        String pid = "12";
                        if (p == 0){
                            MobclickAgent.onEvent(getContext(),"book1");
                        }else if (p == 1){
                            pid = "13";
                            MobclickAgent.onEvent(getContext(),"book2");
                        }else if (p == 2){
                            pid = "14";
                            MobclickAgent.onEvent(getContext(),"book3");
                        }else if (p == 3){
                            pid = "15";
                            MobclickAgent.onEvent(getContext(),"book4");
                        }

                        Intent intent = new Intent(getActivity(), ExamNavActivity.class);
                        intent.putExtra("pid", pid);
                        startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                // A missing field is rethrown unchecked from binding instead of being printed as
                // in the request callbacks.
                throw new RuntimeException(e);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView img;
            public TextView tvTitle;
            public TextView tvDesc;
            public TextView tvProgress;
            public ProgressBar progressBar;

            public ViewHolder(View view) {
                super(view);
                this.img = view.findViewById(R.id.iv_item_pic);
                tvTitle = view.findViewById(R.id.tv_item_title);
                tvDesc = view.findViewById(R.id.tv_item_desc);
                tvProgress = view.findViewById(R.id.tv_progress);
                progressBar = view.findViewById(R.id.pb_item_progress);
            }
        }

    }


    /**
     * Keeps only books whose status is 1, in response order; statuses 1, 0, 1 give two books. The
     * new adapter replaces the one set by the previous refresh.
     */
    private void getWordBookList() {
        Map<String, String> map = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Reciteword2023/getchangecslist", map, (JSONObject response) -> {
            try {
                int success = response.getInt("success");
                if (success == 1) {
                    JSONArray data = response.getJSONArray("data");
                    List<JSONObject> wordBooks = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        if (jsonObject.getInt("status") == 1){
                            wordBooks.add(jsonObject);
                        }
                    }
                    SelfScrollHorizontalRecyclerView rvBeiDanCi = rootView.findViewById(R.id.rv_beidanci);
                    WordBookAdapter adapter = new WordBookAdapter(wordBooks);
                    rvBeiDanCi.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Shows one picture per word book; an id of 0 marks the entry with a local icon and a separate
     * list screen.
     */
    public class WordBookAdapter extends RecyclerView.Adapter<WordBookAdapter.ViewHolder> {
        private List<JSONObject> mData;


        public WordBookAdapter(List<JSONObject> data) {
            this.mData = data;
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
                // learnimgpath is read for every item, including id 0, so an item without it
                // throws before any image is set.
                String url = mData.get(position).getString("learnimgpath");
                if (mData.get(position).getInt("id") == 0){
                    holder.img.setImageResource(R.drawable.icon_my_word);
                }else {
                    // Loads the remote picture through ImageUtil.loadImage with 10 as its last
                    // argument.
                    ImageUtil.loadImage(getContext(), url, holder.img, 10);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // Stores the position so the click handler can fetch this item's JSONObject from
            // mData.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommentAppUtil.isYouke(getContext())) return;
                    int p = (int) v.getTag();
                    JSONObject jsonObject = mData.get(p);
                    try {
                        // Id 0 opens WordList1Activity with no extras; any other id opens
                        // WordOtherListActivity with the numeric id as "csId" and the book name as
                        // "title".
                        if (jsonObject.getInt("id") == 0){
                            Intent intent = new Intent(getActivity(), WordList1Activity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), WordOtherListActivity.class);
                            intent.putExtra("csId", jsonObject.getInt("id"));
                            intent.putExtra("title", jsonObject.getString("name"));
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

        public class ViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView img;

            public ViewHolder(View view) {
                super(view);
                this.img = view.findViewById(R.id.iv_item_pic);
            }
        }

    }




}
