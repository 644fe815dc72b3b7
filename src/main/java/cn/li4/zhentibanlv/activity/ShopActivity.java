package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.adapter.ShopBookAdapter;
import cn.li4.zhentibanlv.adapter.ShopImgAdapter;
import cn.li4.zhentibanlv.adapter.ShopSubjectAdapter;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.ImageUtil;
import cn.li4.zhentibanlv.view.NoScrollListView;

import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ViewAnnotation(layoutId = R.layout.activity_shop)
public class ShopActivity extends AppCompatActivity {

    @ViewAnnotation(viewId = R.id.tv_username) private TextView tvUsername;
    @ViewAnnotation(viewId = R.id.tv_vip_days_pre) private TextView tvVipDaysPre;
    @ViewAnnotation(viewId = R.id.tv_vip_days) private TextView tvVipDays;
    @ViewAnnotation(viewId = R.id.btn_get_vip_top) private TextView btnGetVipTop;
    @ViewAnnotation(viewId = R.id.btn_get_vip_bottom) private TextView btnGetVipBottom;

    @ViewAnnotation(viewId = R.id.img_avatar) private ImageView imgAvatar;
    @ViewAnnotation(viewId = R.id.img_vip) private ImageView imgVip;
    @ViewAnnotation(viewId = R.id.img_no_vip) private ImageView imgNoVip;

    @ViewAnnotation(viewId = R.id.tv_unread_num) private TextView tvUnreadNum;
    @ViewAnnotation(viewId = R.id.tv_phone) private TextView tvPhone;

    @ViewAnnotation(viewId = R.id.layout_had_vip) private LinearLayout layoutHadVip;
    @ViewAnnotation(viewId = R.id.layout_no_vip) private LinearLayout layoutNoVip;
    @ViewAnnotation(viewId = R.id.list_view) private NoScrollListView listView;

    private ShopSubjectAdapter shopSubjectAdapter;
    private ShopBookAdapter shopBookAdapter;
    private ShopImgAdapter shopImgAdapter;

    private List<TextView> tabTvList = new ArrayList<>();
    private List<View> tabBvList = new ArrayList<>();

    @ViewAnnotation(viewId = R.id.shop_tab1) private LinearLayout btnTab1;
    @ViewAnnotation(viewId = R.id.shop_tab2) private LinearLayout btnTab2;
    @ViewAnnotation(viewId = R.id.shop_tab3) private LinearLayout btnTab3;

    @ViewAnnotation(viewId = R.id.shop_tab_tv1) private TextView btnTabTv1;
    @ViewAnnotation(viewId = R.id.shop_tab_tv2) private TextView btnTabTv2;
    @ViewAnnotation(viewId = R.id.shop_tab_tv3) private TextView btnTabTv3;

    @ViewAnnotation(viewId = R.id.shop_tab_line1) private View btnTabLine1;
    @ViewAnnotation(viewId = R.id.shop_tab_line2) private View btnTabLine2;
    @ViewAnnotation(viewId = R.id.shop_tab_line3) private View btnTabLine3;

    private List<JSONObject> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Fields and click handlers are bound here, so this has to run before any code below
        // touches a view.
        AnnotationUtils.injectActivity(this);
        // Its response callback writes into injected views, so it is started only after injection.
        getUserInfo();
        // Both lists must be filled in matching order before onPageChange(0), which indexes them
        // by position.
        tabTvList.add(btnTabTv1);
        tabTvList.add(btnTabTv2);
        tabTvList.add(btnTabTv3);


        tabBvList.add(btnTabLine1);
        tabBvList.add(btnTabLine2);
        tabBvList.add(btnTabLine3);
        // Selects the first tab and loads its goods as the initial page.
        onPageChange(0);

        initBanner();
        getUnreadMsgNum();
    }

    private void getUnreadMsgNum() {
        // No message request is made in this case, and the badge keeps its layout default.
        if (CommentAppUtil.isYouke(this)) {
            return;
        }
        // Sends an empty form, so the user is identified only by whatever the request helper adds.
        OkHttpRequestUtil.getInstance().formPost(this, "Innermsg/getUserMsg", new HashMap<>(), object -> {
            try {
                if (object.getInt("success") == 1) {
                    int unread = object.getJSONObject("data").getInt("total_unread");
                    // A count of zero hides the badge instead of showing "0".
                    if (unread == 0) {
                        tvUnreadNum.setVisibility(View.GONE);
                    } else {
                        tvUnreadNum.setVisibility(View.VISIBLE);
                        tvUnreadNum.setText(String.valueOf(unread));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @ViewAnnotation(onclick = R.id.shop_btn_msg)
    public void openMsg(View view) {
        startActivity(new Intent(this, MsgActivity.class));
    }

    @ViewAnnotation(onclick = R.id.img_custom)
    public void openCustom(View view) {
        CommentAppUtil.openCustomWeb(this, "4");
    }

    @ViewAnnotation(onclick = R.id.img_setting)
    public void openSetting(View view) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @ViewAnnotation(onclick = R.id.shop_act_close)
    public void closeAct(View view) {
        finish();
    }

    private void getUserInfo() {

        OkHttpRequestUtil.getInstance().formPost(this, "User/index", new HashMap<>(), object -> {
            try {
                if (object.getInt("success") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    // 头像
                    ImageUtil.loadImage(this, data.getString("headimg"), imgAvatar, 30, "#FFFFFF", 2);
                    // 名称
                    tvUsername.setText(data.getString("nickname"));
                    //电话
                    String phone = data.getString("phone");
                    // Expects a phone of at least 11 characters and keeps the first 3 and the last
                    // 4, so "13812345678" becomes "138****5678". Anything shorter throws into the
                    // catch below, and the membership fields are then never set.
                    String show_phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
                    tvPhone.setText(show_phone);

                    // 会员状态
                    int days = data.getInt("days");
                    JSONObject vipObject = data.getJSONObject("vip");//包含会员类型
                    StorageUtil.put(ShopActivity.this, "vipInfo", vipObject.toString());

                    // Member state is assumed first; each branch below that finds no nonzero count
                    // switches back to the non-member layout.
                    showHasVip(true);
                    // Keys "2" and "4" hold remaining days for the 考研 and 四六级 memberships. When
                    // both exist and differ, a zero on one side shows the other side. Otherwise
                    // the smaller count is shown: {"2":30,"4":10} shows 10 with the 四六级 label.
                    // Equal counts show the separate "days" field under the 大会员 label.
                    if (vipObject.has("2") && vipObject.has("4")) {
                        int vType2 = vipObject.getInt("2");
                        int vType4 = vipObject.getInt("4");
                        if (vType2 == vType4) {
                            tvVipDaysPre.setText("您的大会员还有");
                            tvVipDays.setText(String.valueOf(days));

                        } else if (vType2 > vType4) {
                            if (vType4 == 0) {
                                tvVipDays.setText(String.valueOf(vType2));
                                tvVipDaysPre.setText("您的考研会员还有");
                            } else {
                                tvVipDays.setText(String.valueOf(vType4));
                                tvVipDaysPre.setText("您的四六级会员还有");
                            }
                        } else if (vType2 < vType4) {
                            if (vType2 == 0) {
                                tvVipDays.setText(String.valueOf(vType4));
                                tvVipDaysPre.setText("您的四六级会员还有");
                            } else {
                                tvVipDays.setText(String.valueOf(vType2));
                                tvVipDaysPre.setText("您的考研会员还有");
                            }
                        } else if (vType2 == 0 && vType4 == 0) {
                            showHasVip(false);
                        }
                    } else if (vipObject.has("2") && !vipObject.has("4")) {
                        if (vipObject.getInt("2") != 0) {
                            tvVipDays.setText(String.valueOf(vipObject.getInt("2")));
                            tvVipDaysPre.setText("您的考研会员还有");
                        } else {
                            showHasVip(false);
                        }
                    } else if (!vipObject.has("2") && vipObject.has("4")) {
                        if (vipObject.getInt("4") != 0) {
                            tvVipDays.setText(String.valueOf(vipObject.getInt("4")));
                            tvVipDaysPre.setText("您的四六级会员还有");
                        } else {
                            showHasVip(false);
                        }
                    } else {
                        showHasVip(false);
                    }


                } else {
                    // A session_key of 0 sends the user to log in again; any other value shows the
                    // server message. If the key is absent, getInt throws and nothing is shown.
                    if (object.getInt("session_key") == 0) {
                        ToastUtil.toast(ShopActivity.this, "请重新登录");
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        ToastUtil.toast(ShopActivity.this, object.getString("msg"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showHasVip(boolean flag) {
        if (flag) {
            imgVip.setVisibility(View.VISIBLE);
            imgNoVip.setVisibility(View.GONE);
            layoutHadVip.setVisibility(View.VISIBLE);
            layoutNoVip.setVisibility(View.GONE);
            btnGetVipTop.setText("立即续费");
            btnGetVipBottom.setText("立即续费");

        } else {
            imgVip.setVisibility(View.GONE);
            imgNoVip.setVisibility(View.VISIBLE);
            layoutHadVip.setVisibility(View.GONE);
            layoutNoVip.setVisibility(View.VISIBLE);
            btnGetVipTop.setText("开通会员");
            btnGetVipBottom.setText("开通会员");
        }
    }

    private void onPageChange(int i) {
        // The selected tab gets dark 18sp text and a visible underline. The others get grey 15sp
        // text with the underline INVISIBLE, not GONE, so the tab heights stay equal.
        for (int j = 0; j < tabTvList.size(); j++) {
            if (i == j) {
                tabTvList.get(j).setTextColor(Color.parseColor("#272625"));
                tabTvList.get(j).setTextSize(18);
                tabBvList.get(j).setVisibility(View.VISIBLE);
            } else {
                tabTvList.get(j).setTextColor(Color.parseColor("#8C9095"));
                tabTvList.get(j).setTextSize(15);
                tabBvList.get(j).setVisibility(View.INVISIBLE);

            }
        }
        Map<String, String> params = new HashMap<>();
        // Tabs are zero-based but goodstype is one-based: tab 0 requests goodstype "1".
        params.put("goodstype", String.valueOf(i + 1));
        OkHttpRequestUtil.getInstance().formPost(this, "Goods/getgoodslist", params, object -> {
            try {

                if (object.getInt("success") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray dataArr = data.getJSONArray("data");
                    // A fresh list replaces the previous tab's list. The adapter chosen below must
                    // match the tab index that made this request.
                    list = new ArrayList<>();
                    for (int j = 0; j < dataArr.length(); j++) {
                        list.add(dataArr.getJSONObject(j));
                    }
                    if (i == 0) {
                        initListView1();
                    } else if (i == 1) {
                        initListView2();

                    } else if (i == 2) {
                        initListView3();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }

    private void initListView1() {
        shopSubjectAdapter = new ShopSubjectAdapter(ShopActivity.this, R.layout.adapter_shop_subject, list);
        listView.setAdapter(shopSubjectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is read at click time, so this always indexes whichever goods list was
                // loaded last.
                JSONObject item = list.get(position);
                try {
                    goGoodsAct(item.getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the full detail before opening the page. The detail is stored as "goods_info", and its
     * fields are also passed as extras.
     */
    private void goGoodsAct(int cid) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(cid));
        OkHttpRequestUtil.getInstance().formPost(this, "Goods/getgoodsdetail", params, object -> {
            try {
                if (object.getInt("success") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    StorageUtil.put(ShopActivity.this, "goods_info", data.toString());
                    Intent intent = new Intent(ShopActivity.this, GoodsSubjectActivity.class);
                    intent.putExtra("id", data.getInt("id"));
                    intent.putExtra("imgPath", data.getString("detailimgpath"));
                    intent.putExtra("groupPrice", data.getString("tuanprice"));
                    // A JSON null qyweixin is passed as an empty string rather than the text
                    // "null".
                    intent.putExtra("qyweixin", data.isNull("qyweixin") ? "" : data.getString("qyweixin"));
                    intent.putExtra("groupNum", data.getInt("tuanpeonum"));
                    intent.putExtra("price", data.getString("price"));
                    intent.putExtra("title", data.getString("name"));
                    intent.putExtra("isGroup", data.getInt("istuan"));
                    startActivity(intent);
                } else {
                    ToastUtil.toast(ShopActivity.this, object.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initListView2() {
        //如果是0删除
        try {
            // Walks backwards so that removing an entry does not shift the next one into the index
            // just checked. Only the exact text "0.00" is dropped, so "0" or "0.0" stay. A missing
            // "price" aborts the whole tab with a RuntimeException.
            for (int j = list.size() - 1; j >= 0; j--) {
                if (list.get(j).getString("price").equals("0.00")) {
                    list.remove(j);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The adapter gets the filtered list. The click listener reads the same field, so click
        // positions line up with the rows shown.
        shopBookAdapter = new ShopBookAdapter(ShopActivity.this, R.layout.adapter_shop_book, list);
        listView.setAdapter(shopBookAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Book items open directly from the list entry, with no detail request. The entry
                // is stored under the same "goods_info" key as subject goods.
                JSONObject item = list.get(position);
                StorageUtil.put(ShopActivity.this, "goods_info", item.toString());
                Intent intent = new Intent(ShopActivity.this, GoodsBookActivity.class);
                try {
                    intent.putExtra("id", item.getInt("id"));
                    intent.putExtra("imgPath", item.getString("detailimgpath"));
                    intent.putExtra("qyweixin", item.isNull("qyweixin") ? "" : item.getString("qyweixin"));
                    intent.putExtra("price", item.getString("price"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListView3() {
        shopImgAdapter = new ShopImgAdapter(ShopActivity.this, R.layout.adapter_shop_img, list);
        listView.setAdapter(shopImgAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = null;
                try {
                    // detailurl goes to whatever app handles ACTION_VIEW. A missing key throws a
                    // RuntimeException instead of being logged.
                    uri = Uri.parse(list.get(position).getString("detailurl"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }
    //banner

    private void initBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("location", "APP_WODE_huiyuanshangcheng");
        OkHttpRequestUtil.getInstance().formPost(this, "Reciteword2023/getbanners", params, object -> {
            try {
                if (object.getInt("success") == 1) {
                    // This local array shadows the goods list field. The click handler indexes it
                    // by banner position, which matches imgPathList because both come from the
                    // same loop order.
                    JSONArray list = object.getJSONArray("data");
                    List<String> imgPathList = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        imgPathList.add(list.getJSONObject(i).getString("coverImgUrl"));
                    }
                    Banner banner = findViewById(R.id.shop_banner);
                    banner.setAdapter(new BannerImageAdapter<String>(imgPathList) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                            //图片加载自己实现
                            ImageUtil.loadImageBanner(ShopActivity.this, data, (ImageView) holder.itemView, 20);
                        }
                    }).addBannerLifecycleObserver(this) // 添加生命周期观察者
                            .setIndicator(new CircleIndicator(this))
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(Object data, int position) {
                                    try {
                                        JSONObject item = list.getJSONObject(position);
                                        // The analytics event is sent before dispatch, so it is
                                        // recorded even if a later field lookup throws.
                                        Map<String, Object> eventMap = new HashMap<>();
                                        eventMap.put("id", String.valueOf(item.getInt("id")));
                                        MobclickAgent.onEventObject(getApplicationContext(), "bannerShop", eventMap);
                                        // 7 opens trade-in, 8 opens group buying, 2 opens outUrl
                                        // in an external viewer, and 4 opens a mini program. Every
                                        // other value opens an in-app article identified by
                                        // innerUrl.
                                        int targetType = item.getInt("targetType");  //跳转类型
                                        if (targetType == 7) {  //7=以旧换新
                                            startActivity(new Intent(ShopActivity.this, OldNewBuyActivity.class));
                                        } else if (targetType == 8) { //8=拼团
                                            startActivity(new Intent(ShopActivity.this, GroupBuyActivity.class));
                                        } else if (targetType == 2) { //2=外部链接
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getString("outUrl")));
                                            startActivity(intent);
                                        } else if (targetType == 4) { //4=小程序
                                            CommentAppUtil.openMiniProgram(ShopActivity.this, item.getString("miniProgramId"), item.getString("miniProgramUrl"));
                                        } else {//innerUrl
                                            Intent intent = new Intent(ShopActivity.this, ImgArticleActivity.class);
                                            intent.putExtra("id", item.getString("innerUrl"));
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

        });

    }

    @ViewAnnotation(onclick = R.id.shop_tab1)
    public void switchTab1(View v) {
        onPageChange(0);
    }

    @ViewAnnotation(onclick = R.id.shop_tab2)
    public void switchTab2(View v) {
        onPageChange(1);
    }

    @ViewAnnotation(onclick = R.id.shop_tab3)
    public void switchTab3(View v) {
        onPageChange(2);
    }

    @ViewAnnotation(onclick = R.id.btn_pay_top)
    public void btnPayTop(View v) {
        goPay();
    }

    @ViewAnnotation(onclick = R.id.btn_pay_bottom)
    public void btnPayBottom(View v) {
        goPay();
    }

    /**
     * Both pay buttons open the first goods of goodstype "1". An empty list throws into the catch,
     * and nothing opens.
     */
    private void goPay() {
        Map<String, String> params = new HashMap<>();
        params.put("goodstype", "1");
        OkHttpRequestUtil.getInstance().formPost(this, "Goods/getgoodslist", params, object -> {
            try {
                if (object.getInt("success") == 1) {
                    JSONObject data = object.getJSONObject("data");
                    JSONArray dataArr = data.getJSONArray("data");
                    JSONObject item = (JSONObject) dataArr.get(0);
                    // Unlike goGoodsAct, this passes no title or isGroup extras and stores no
                    // "goods_info".
                    Intent intent = new Intent(ShopActivity.this, GoodsSubjectActivity.class);
                    try {
                        intent.putExtra("id", item.getInt("id"));
                        intent.putExtra("imgPath", item.getString("detailimgpath"));
                        intent.putExtra("groupPrice", item.getString("tuanprice"));
                        intent.putExtra("qyweixin", item.isNull("qyweixin") ? "" : item.getString("qyweixin"));
                        intent.putExtra("groupNum", item.getInt("tuanpeonum"));
                        intent.putExtra("price", item.getString("price"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initViewPager() {}
}
