/*
 * Shows a rounded image banner above a list of question-type entries for the book whose id comes
 * in the pid argument, and opens another screen when either is tapped. The banner is requested
 * once when the view is created; the list is requested again on every resume, and each successful
 * reply replaces the list and builds a fresh adapter. Both requests go through
 * OkHttpRequestUtil.formPost and act only when the reply has success equal to 1; any other reply
 * leaves the views as they were. Banner taps dispatch on the item's targetType, while list taps
 * pass the entry id and mPid on.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ExamTypeActivity;
import cn.li4.zhentibanlv.activity.GroupBuyActivity;
import cn.li4.zhentibanlv.activity.ImgArticleActivity;
import cn.li4.zhentibanlv.activity.OldNewBuyActivity;
import cn.li4.zhentibanlv.activity.TagNewTypeActivity;
import cn.li4.zhentibanlv.adapter.ExamTypeAdapter;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;

import com.bumptech.glide.Glide;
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

public class ExamTypeFragment extends Fragment {

    /**
     * Entries of data.txlist from the last successful reply; null until the first one arrives, and
     * replaced rather than changed in place.
     */
    private List<JSONObject> list;
    private ExamTypeAdapter examTypeAdapter;
    private ListView listView;
    private View mFragmentView;
    /**
     * Pid from the arguments, kept so list taps can pass it on as bookId.
     */
    String mPid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_type, container, false);
        mFragmentView = view;
        // The banner is loaded only here, once per created view, unlike the list, which onResume
        // reloads.
        initBanner(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the view saved in onCreateView; onResume runs after it, so mFragmentView is set by
        // then.
        getData(mFragmentView);
    }

    private void getData(View view) {
        Map<String, String> param = new HashMap<>();
        // Requires arguments holding pid; a fragment created without arguments throws here.
        String pid = getArguments().getString("pid");
        param.put("pid", pid);
        mPid = pid;
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Tmlist/tmindex", param, res -> {
            try {
                if (res.getInt("success") == 1) {
                    JSONArray jsonArray = res.getJSONObject("data").getJSONArray("txlist");
                    // A new list is made per reply and initListView builds a new adapter for it,
                    // so coming back to the screen shows the fresh data.
                    list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.getJSONObject(i));
                    }
                    initListView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initBanner(View view) {
        Map<String, String> param = new HashMap<>();
        param.put("location", "APP_TIXING_INDEX");
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Reciteword2023/getbanners", param, res -> {
            try {
                if (res.getInt("success") == 1) {
                    // Here data is an array of banner objects, unlike the tmindex reply where data
                    // is an object.
                    JSONArray jsonArray = res.getJSONArray("data");
                    List<String> mDatas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // One image URL per banner item, in server order; the click handler relies
                        // on this order.
                        mDatas.add(jsonArray.getJSONObject(i).getString("coverImgUrl"));
                    }
                    Banner banner = (Banner) view.findViewById(R.id.banner);

                    // Tablets get setBannerGalleryEffect(200, 20); phones skip this call.
                    if (DensityUtil.isPad(getContext())) {
                        banner.setBannerGalleryEffect(200, 20);
                    }
                    //圆角
                    banner.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            // Radius 30 in pixels over the view's full bounds; e.g. a 1000x400
                            // view is drawn as a 1000x400 rectangle with rounded corners.
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
                        }
                    });
                    // Without clipping to the outline, the rounded shape would only shape the
                    // shadow, not the drawn images.
                    banner.setClipToOutline(true);
                    //轮播图适配器，holder.itemView为ImageView控件
                    banner.setAdapter(new BannerImageAdapter<String>(mDatas) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                            ((ImageView) holder.itemView).setScaleType(ImageView.ScaleType.FIT_XY);
                            // FIT_XY stretches each image to fill the item, ignoring its aspect
                            // ratio; bg_login shows while loading and when loading fails.
                            Glide.with(getContext()).load(data).placeholder(R.drawable.bg_login).error(R.drawable.bg_login).into(((ImageView) holder.itemView));
                        }
                    }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(getContext())).setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            try {
                                // position indexes jsonArray directly, which works because mDatas
                                // holds one entry per array item in the same order.
                                JSONObject jsonObject = jsonArray.getJSONObject(position);
                                Map<String, Object> map = new HashMap<>();
                                // The analytics event gets the banner id, converted to a string,
                                // under key id.
                                map.put("id", String.valueOf(jsonObject.getInt("id")));
                                MobclickAgent.onEventObject(getContext(), "bannerExamType", map);
                                int targetType = jsonObject.getInt("targetType");


                                // targetType picks the destination: 7 opens OldNewBuyActivity, 8
                                // GroupBuyActivity, 2 opens outUrl through ACTION_VIEW, 4 a mini
                                // program, 6 a goods page, and every other value
                                // ImgArticleActivity with innerUrl as id.
                                if (targetType == 7) {
                                    Intent intent = new Intent(getContext(), OldNewBuyActivity.class);
                                    startActivity(intent);
                                } else if (targetType == 8) {
                                    Intent intent = new Intent(getContext(), GroupBuyActivity.class);
                                    startActivity(intent);
                                } else if (targetType == 2) {
                                    // 2外部链接
                                    Uri uri = Uri.parse(jsonObject.getString("outUrl"));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }  else if (targetType == 4) {
                                    // 小程序
                                    CommentAppUtil.openMiniProgram(getContext(), jsonObject.getString("miniProgramId"), jsonObject.getString("miniProgramUrl"));
                                } else if (targetType == 6) {
                                    // 商品
                                    CommentAppUtil.goGoodsAct(getContext(), jsonObject.getString("innerUrl"));
                                } else {
                                    Intent intent = new Intent(getContext(), ImgArticleActivity.class);
                                    intent.putExtra("id", jsonObject.getString("innerUrl"));
                                    intent.putExtra("type", "banner");
                                    startActivity(intent);
                                }


                            } catch (JSONException e) {
                                // A missing id, targetType or target field ends the tap here after
                                // printing; because id is read first, a missing id also skips the
                                // analytics event.
                                e.printStackTrace();
                            }

                        }
                    });


                }
            } catch (Exception e) {
                // Any failure while handling the reply is only printed, and the banner is left
                // unconfigured.
                e.printStackTrace();
            }
        });
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        // The adapter gets the list itself, so the field and the adapter share one list per reply.
        examTypeAdapter = new ExamTypeAdapter(getContext(), R.layout.adapter_exam_type, list);
        listView.setAdapter(examTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(getActivity(), ExamTypeActivity.class);
                    // Entries named 新题型 go to TagNewTypeActivity instead; all others go to
                    // ExamTypeActivity, with the same extras.
                    if (list.get(position).getString("name").equals("新题型")) {
                        intent = new Intent(getActivity(), TagNewTypeActivity.class);
                    }
                    // txid is put as an int and bookId as the pid string.
                    intent.putExtra("txid", list.get(position).getInt("id"));
                    intent.putExtra("bookId", mPid);
                    startActivity(intent);
                } catch (JSONException e) {
                    // Unlike the banner handler, a missing name or id here is rethrown, so the tap
                    // crashes instead of being printed.
                    throw new RuntimeException(e);
                }
            }
        });

    }
}
