package cn.li4.zhentibanlv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.AboutUsActivity;
import cn.li4.zhentibanlv.activity.FeedbackListActivity;
import cn.li4.zhentibanlv.activity.GuideActivity;
import cn.li4.zhentibanlv.activity.LoginActivity;
import cn.li4.zhentibanlv.activity.MsgActivity;
import cn.li4.zhentibanlv.activity.OldNewActivity;
import cn.li4.zhentibanlv.activity.OrderListActivity;
import cn.li4.zhentibanlv.activity.SettingActivity;
import cn.li4.zhentibanlv.activity.ShopActivity;
import cn.li4.zhentibanlv.activity.ToDoList1Activity;
import cn.li4.zhentibanlv.activity.ToDoListActivity;
import cn.li4.zhentibanlv.activity.UserInfoActivity;
import cn.li4.zhentibanlv.bean.TodoItem;
import cn.li4.zhentibanlv.dialog.CompletePlanNowDialog;
import cn.li4.zhentibanlv.dialog.DownloadDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.event.RefreshTaskEvent;
import cn.li4.zhentibanlv.event.RefreshUserInfoFragmentEvent;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DateUtils;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpDownloadUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PercentFormat;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.zhentibanlv.view.CircleProgressView;
import cn.li4.zhentibanlv.view.ImageUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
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

public class MineFragment extends Fragment {
    private LinearLayout layoutUserInfo;
    private ImageView imgAvatar;
    private TextView tvUsername;
    private TextView tvUserId;
    private TextView tvPhone;
    private TextView tvVipTips;
    private TextView btnVip;
    private TextView tvUnreadNum;
    private DownloadDialog downloadDialog;
    private TextView tvStudyTimeToday, tvStudyTimeWeek, tvStudyTimeTotal;
    private TextView tvPlanNum;
    private CircleProgressView vState;
    private View vState1;
    private TextView tvPlanName;
    private TextView tvPlanLabel;
    private LinearLayout layoutPlan;
    private LinearLayout layoutNoPlan;
    private TextView btnCreatePlan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getUserInfo();
        getPlanData();
        getTaskListByDate();
        getUnreadMsgNum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        layoutUserInfo = view.findViewById(R.id.layout_userinfo);
        layoutUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(getContext())) {
                    return;
                }
                goUserInfo();
            }
        });
        imgAvatar = view.findViewById(R.id.img_avatar);
        tvUsername = view.findViewById(R.id.tv_username);
        tvUserId = view.findViewById(R.id.tv_userid);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvVipTips = view.findViewById(R.id.tv_vip_tips);
        btnVip = view.findViewById(R.id.btn_vip);
        tvStudyTimeToday = view.findViewById(R.id.tv_study_time_today);
        tvStudyTimeWeek = view.findViewById(R.id.tv_study_time_week);
        tvStudyTimeTotal = view.findViewById(R.id.tv_study_time_total);
        layoutPlan = view.findViewById(R.id.layout_had_plan);
        layoutNoPlan = view.findViewById(R.id.layout_no_plan);
        tvUnreadNum = view.findViewById(R.id.tv_unread_num);
        btnCreatePlan = view.findViewById(R.id.btn_create_plan);
        btnCreatePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DensityUtil.isPad(getContext())) {
                    Intent intent = new Intent(getActivity(), ToDoList1Activity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ToDoListActivity.class);
                    startActivity(intent);
                }
            }
        });
        layoutPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DensityUtil.isPad(getContext())) {
                    Intent intent = new Intent(getActivity(), ToDoList1Activity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ToDoListActivity.class);
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.btn_go_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MsgActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.layout_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommentAppUtil.isYouke(v.getContext())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.layout_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.layout_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackListActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OldNewActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.layout_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUpdateInfo();
            }
        });

        view.findViewById(R.id.layout_comment_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentAppUtil.shareExchange(getActivity());
            }
        });


        view.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onProfileSignOff();
                StorageUtil.remove(getActivity(), "session_key");
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.img_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        view.findViewById(R.id.layout_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GuideActivity.class));
            }
        });
        tvPlanNum = view.findViewById(R.id.tv_plan_num);
        vState = (CircleProgressView) view.findViewById(R.id.todo_state2);
        vState1 = view.findViewById(R.id.todo_state1);
        tvPlanLabel = view.findViewById(R.id.tv_plan_label);
        tvPlanName = view.findViewById(R.id.tv_plan_name);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getUnreadMsgNum();
        getPlanData();
        getTaskListByDate();
    }

    private void getUpdateInfo() {
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Syscontent/getappupdate",
                params, (response) -> {
                    try {
                        if (response.getInt("success") == 1) {
                            JSONArray jsonArr = response.getJSONObject("data").getJSONArray("data");
                            List<JSONObject> listTmp = new ArrayList<>();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonTmp = jsonArr.getJSONObject(i);
                                if (jsonTmp.getInt("system_type") != 2) {
                                    listTmp.add(jsonTmp);
                                    break;
                                }
                            }
                            if (listTmp.size() > 0) {
                                JSONObject jsonTmp = listTmp.get(0);
                                int updateVerCode = jsonTmp.getInt("ver");
                                int myVerCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                                if (updateVerCode > myVerCode) {
                                    openUpdateDialog(true, jsonTmp.getString("dl_path"));
                                } else {
                                    openUpdateDialog(false, null);
                                }
                            } else {
                                openUpdateDialog(false, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void openUpdateDialog(boolean flag, String url) {
        TipDialog tipDialog = new TipDialog(getContext());
        if (flag) {
            tipDialog.setMessage("有新版本，是否进行更新？");
            tipDialog.setConfirmOnclickListener("更新", new TipDialog.OnConfirmOnclickListener() {
                @Override
                public void onYesClick() {
                    tipDialog.dismiss();
                    downloadDialog = new DownloadDialog(getActivity());
                    downloadDialog.show();
                    OkHttpDownloadUtil.getInstance().download(getActivity(), url, new OkHttpDownloadUtil.ProgressListener() {
                        @Override
                        public void onProgress(long currentBytes, long totalBytes, boolean done) {
                            String progress = PercentFormat.formatPercent(((float) currentBytes / totalBytes) * 100);
                            downloadDialog.setProgress(progress + "%");
                            if (done) {
                                downloadDialog.dismiss();
                            }
                        }
                    }, new OkHttpDownloadUtil.ICallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            LogUtil.log(jsonObject.toString());
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                Uri uri;
                                String filePath = jsonObject.getString("path");
                                File file = new File(filePath);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//大于等于版本7.0
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                } else {//小于7.0
                                    uri = Uri.parse("file://" + file.toString());
                                }
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    tipDialog.dismiss();
                }
            });
        } else {
            tipDialog.setMessage("当前已经是最新版本");
            tipDialog.setConfirmOnclickListener("确定", new TipDialog.OnConfirmOnclickListener() {
                @Override
                public void onYesClick() {
                    tipDialog.dismiss();
                }
            });
        }
        tipDialog.show();
    }


    public void goUserInfo() {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(RefreshUserInfoFragmentEvent event) {
        getUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTask(RefreshTaskEvent event) {
        getTaskListByDate();
        getPlanData();
    }


    private void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "User/index",
                params, (response) -> {
                    try {
                        if (response.getInt("success") == 1) {
                            JSONObject jsonData = response.getJSONObject("data");
                            if (StorageUtil.get(getContext(), "is_youke").equals("true")) {
                                tvUsername.setText("游客");
                                tvUserId.setText("0");
                                tvPhone.setText("***********");
                                imgAvatar.setImageResource(R.drawable.ava);
                                tvVipTips.setText("开通上岸VIP，复习效率翻倍！");
                            } else {
                                String headImgUrl = jsonData.getString("headimg");
                                StorageUtil.put(getContext(), "headImgUrl", headImgUrl);
                                ImageUtil.loadImage(getActivity(), headImgUrl, imgAvatar, 30,
                                        "#FFFFFF", 2);
                                String nickName = jsonData.getString("nickname");
                                StorageUtil.put(getContext(), "nickname", nickName);
                                tvUsername.setText(nickName);
                                tvUserId.setText(jsonData.getString("userid"));
                                StorageUtil.put(getContext(), "userId", jsonData.getString("userid"));
                                String phonenumber = jsonData.getString("phone");
                                if (!phonenumber.equals("")) {
                                    phonenumber = phonenumber.substring(0, 3) + "****" + phonenumber.substring(7, 11);
                                    tvPhone.setText(phonenumber);
                                } else {
                                    tvPhone.setText("***********");
                                }
                                int diff = jsonData.getInt("days");
                                if (diff != 0) {
                                    String showText = "您的会员还有" + "<font color='red'>" + diff + "</font>天到期";
                                    tvVipTips.setText(Html.fromHtml(showText));
                                    btnVip.setText("立即续费");
                                }

                                JSONObject vip_info = jsonData.getJSONObject("vip");
                                StorageUtil.put(getContext(), "vipInfo", vip_info.toString());
                                if (vip_info.has("2") && vip_info.has("4")) {
                                    int vip_2 = vip_info.getInt("2");
                                    int vip_4 = vip_info.getInt("4");
                                    if (vip_2 == vip_4) {
                                        String showText = "您的大会员还有" + "<font color='red'>" + diff + "</font>天到期";
                                        tvVipTips.setText(Html.fromHtml(showText));
                                    } else {
                                        if (vip_2 > vip_4) {
                                            String showText;
                                            if (vip_4 == 0) {
                                                showText = "您的考研会员还有" + "<font color='red'>" + vip_2 + "</font>天到期";
                                                tvVipTips.setText(Html.fromHtml(showText));
                                            } else {
                                                showText = "您的四六级会员还有" + "<font color='red'>" + vip_4 + "</font>天到期";
                                                tvVipTips.setText(Html.fromHtml(showText));
                                            }
                                        } else if (vip_2 < vip_4) {
                                            String showText;
                                            if (vip_2 == 0) {
                                                showText = "您的四六级会员还有" + "<font color='red'>" + vip_4 + "</font>天到期";
                                                tvVipTips.setText(Html.fromHtml(showText));
                                            } else {
                                                showText = "您的考研会员还有" + "<font color='red'>" + vip_2 + "</font>天到期";
                                                tvVipTips.setText(Html.fromHtml(showText));
                                            }
                                        }
                                    }
                                } else {
                                    if (vip_info.has("2") && !vip_info.has("4")) {
                                        String showText;
                                        int vip_2 = vip_info.getInt("2");
                                        if (vip_2 != 0) {
                                            showText = "您的考研会员还有" + "<font color='red'>" + vip_info.getInt("2") + "</font>天到期";
                                            tvVipTips.setText(Html.fromHtml(showText));
                                        }
                                    } else {
                                        if (!vip_info.has("2") && vip_info.has("4")) {
                                            int vip_4 = vip_info.getInt("4");
                                            if (vip_4 != 0) {
                                                String showText = "您的四六级会员还有" + "<font color='red'>" + vip_info.getInt("4") + "</font>天到期";
                                                tvVipTips.setText(Html.fromHtml(showText));
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (response.getInt("session_key") == 0) {
                            ToastUtil.toast(getActivity(), "请重新登录");
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            ToastUtil.toast(getActivity(), response.getString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                });
    }

    private void getUnreadMsgNum() {
        Map<String, String> params = new HashMap<>();
        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Innermsg/getUserMsg",
                params, (response) -> {
                    try {
                        if (response.getInt("success") == 1) {
                            int num = response.getJSONObject("data").getInt("total_unread");
                            if (num == 0) {
                                tvUnreadNum.setVisibility(View.GONE);
                            } else {
                                tvUnreadNum.setVisibility(View.VISIBLE);
                                tvUnreadNum.setText(String.valueOf(num));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }


    private void getPlanData() {
        Map<String, String> params = new HashMap<>();
        String today = DateUtils.todayStr();
        params.put("currenttime", today);

        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Userstuplan/getTJData",
                params, (response) -> {
                    try {
                        if (response.getInt("success") == 1) {
                            JSONObject jsonData = response.getJSONObject("data");
                            int toDayStudyTime = jsonData.getInt("today_study_time");
                            tvStudyTimeToday.setText(DateUtils.time2str(toDayStudyTime));
                            int weekStudyTime = jsonData.getInt("week_study_time");
                            tvStudyTimeWeek.setText(DateUtils.time2str(weekStudyTime));
                            int totalStudyTime = jsonData.getInt("total_study_days");
                            tvStudyTimeTotal.setText(totalStudyTime + "天");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });


    }

    private void getTaskListByDate() {
        Map<String, String> params = new HashMap<>();
        String today = DateUtils.todayStr();
        String todayStr = DateUtils.formatDate(Integer.valueOf(DateUtils.getYear(today)),
                Integer.valueOf(DateUtils.getMonth(today)), Integer.valueOf(DateUtils.getDay(today)));
        params.put("day", todayStr);

        OkHttpRequestUtil.getInstance().formPost(getActivity(), "Userstuplan/getUserDayPlan",
                params, (response) -> {
                    try {
                        if (response.getInt("success") == 1) {
                            List<TodoItem> todoItemList = new ArrayList<>();
                            JSONArray jsonData = response.getJSONArray("data");
                            int doneNum = 0;
                            TodoItem itemShow = null;
                            for (int i = 0; i < jsonData.length(); i++) {
                                TodoItem itemTmp = new TodoItem();
                                JSONObject jsonTmp = jsonData.getJSONObject(i);
                                itemTmp.setId(jsonTmp.getInt("id"));
                                itemTmp.setState(jsonTmp.getInt("status"));
                                itemTmp.setLabelId(jsonTmp.getInt("classid"));
                                itemTmp.setPlanName(jsonTmp.getString("name"));
                                itemTmp.setLabelName(jsonTmp.getString("classname"));
                                itemTmp.setPlanTime(jsonTmp.getInt("plan_time"));
                                itemTmp.setStudyTime(jsonTmp.getInt("study_time"));
                                todoItemList.add(itemTmp);
                                if (itemTmp.getState() == 3) {
                                    doneNum++;
                                }
                                if (i == 0) {
                                    itemShow = itemTmp;
                                }
                                if (itemTmp.getState() != 3 && itemShow != null) {
                                    if (itemShow.getState() == 3) {
                                        itemShow = itemTmp;
                                    }
                                }
                            }
                            if (todoItemList.size() == 0) {
                                layoutNoPlan.setVisibility(View.VISIBLE);
                                layoutPlan.setVisibility(View.GONE);
                            } else {
                                layoutNoPlan.setVisibility(View.GONE);
                                layoutPlan.setVisibility(View.VISIBLE);
                                tvPlanNum.setText("今日学习计划 (" + doneNum + "/" + todoItemList.size() + ")");
                                tvPlanName.setText(itemShow.getPlanName());
                                tvPlanLabel.setText(itemShow.getLabelName());
                                if (itemShow.getState() == 3) {
                                    vState1.setVisibility(View.VISIBLE);
                                    vState.setVisibility(View.GONE);
                                    tvPlanName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    tvPlanName.getPaint().setAntiAlias(true);
                                    tvPlanName.setTextColor(Color.parseColor("#999999"));
                                } else {
                                    tvPlanName.getPaint().setFlags(0);
                                    tvPlanName.setTextColor(Color.parseColor("#8C9095"));
                                    vState1.setVisibility(View.GONE);
                                    vState.setVisibility(View.VISIBLE);
                                    int planTime = itemShow.getPlanTime();
                                    int studyTime = itemShow.getStudyTime();
                                    int percent = studyTime * 100 / planTime;
                                    vState.setData(4, percent > 100 ? 100 : percent);
                                    if (studyTime == 0) {
                                        TodoItem itemToComplete = itemShow;
                                        vState.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                int id = itemToComplete.getId();
                                                CompletePlanNowDialog dlg = new CompletePlanNowDialog(getContext());
                                                dlg.setPlanId(id);
                                                dlg.setConfirmOnclickListener(new CompletePlanNowDialog.OnConfirmOnclickListener() {
                                                    @Override
                                                    public void confirm(JSONObject jsonObject) {
                                                        try {
                                                            int timeCost = jsonObject.getInt("time");
                                                            int planId = jsonObject.getInt("planId");
                                                            completePlan(timeCost, planId);
                                                            dlg.dismiss();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                dlg.show();
                                            }
                                        });
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void completePlan(int studyTime, int planId) {
        Map<String, String> params = new HashMap<>();
        params.put("planid", String.valueOf(planId));
        int state = 3;
        params.put("status", String.valueOf(state));
        OkHttpRequestUtil.getInstance().formPost((Activity) getContext(), "Userstuplan/setUserPlanStatus",
                params, (response) -> {
                    try {
                        if (response.getInt("success") == 1) {
                            setStudyTime(studyTime, planId);
                        } else {
                            ToastUtil.toast(getContext(), response.getString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
    }

    private void setStudyTime(int studyTime, int planId) {
        Map<String, String> params = new HashMap<>();
        params.put("planid", String.valueOf(planId));
        params.put("study_time", String.valueOf(studyTime));
        OkHttpRequestUtil.getInstance().formPost((Activity) getContext(), "Userstuplan/setUserPlanStudyTime",
                params, (response) -> {
                    try {
                        if (response.getInt("success") == 1) {
                            getTaskListByDate();
                        } else {
                            ToastUtil.toast(getContext(), response.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
