/*
 * Hosts the main screen, where a four-tab bottom bar swaps fragments inside one container. On
 * creation it asks the server for an ad setting. For users who are neither VIP nor guest, it then
 * starts the ad SDK and opens the splash screen. It also sets up analytics and calls init. init
 * either logs in as a guest or loads VIP status, the fragments and a group-buy invite check, and
 * in every case checks for a forced update. fragmentList slots 0 to 3 line up by index with the
 * tab icon, label and background lists, and tabIndex records the slot on screen.
 */
package cn.li4.zhentibanlv.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.annotation.ViewAnnotation;
import cn.li4.zhentibanlv.dialog.DownloadDialog;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.dialog.TipGroupInviteDialog;
import cn.li4.zhentibanlv.event.AgreeEvent;
import cn.li4.zhentibanlv.event.RefreshCommEvent;
import cn.li4.zhentibanlv.fragment.HomeFragment;
import cn.li4.zhentibanlv.fragment.HomePadFragment;
import cn.li4.zhentibanlv.fragment.MineFragment;
import cn.li4.zhentibanlv.fragment.StudyFragment;
import cn.li4.zhentibanlv.utils.AnnotationUtils;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DensityUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpDownloadUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.PercentFormat;
import cn.li4.zhentibanlv.utils.StorageUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;
import cn.li4.ztbl.ui.tab_nb.NbFrag;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;
import dagger.hilt.android.AndroidEntryPoint;

/**
 * Extends Hilt_MainActivity, the base class Hilt supplies for the AndroidEntryPoint annotation.
 * The annotated view fields below hold nothing until AnnotationUtils.injectActivity runs in
 * onCreate.
 */
@AndroidEntryPoint(AppCompatActivity.class)
@ViewAnnotation(layoutId = R.layout.activity_main)
public class MainActivity extends Hilt_MainActivity {
    /**
     * Tab icons, labels and tappable backgrounds (the bv fields) come in the order home, nb,
     * study, mine. That order matches fragment slots 0 to 3, and each bv id is the click target of
     * one switchTab method.
     */
    @ViewAnnotation(viewId = R.id.img_tab1)
    private ImageView imgTabHome;
    @ViewAnnotation(viewId = R.id.img_tab_nb)
    private ImageView imgTabNb;
    @ViewAnnotation(viewId = R.id.img_tab_study)
    private ImageView imgTabStudy;
    @ViewAnnotation(viewId = R.id.img_tab2)
    private ImageView imgTabMine;
    @ViewAnnotation(viewId = R.id.tv_tab1)
    private TextView tvTabHome;
    @ViewAnnotation(viewId = R.id.tv_tab_nb)
    private TextView tvTabNb;
    @ViewAnnotation(viewId = R.id.tv_tab_study)
    private TextView tvTabStudy;
    @ViewAnnotation(viewId = R.id.tv_tab2)
    private TextView tvTabMine;
    @ViewAnnotation(viewId = R.id.bv_tab1)
    private View bvTabHome;
    @ViewAnnotation(viewId = R.id.bv_tab_nb)
    private View bvTabNb;
    @ViewAnnotation(viewId = R.id.bv_tab_study)
    private View bvTabStudy;

    @ViewAnnotation(viewId = R.id.bv_tab2)
    private View bvTabMine;
    @ViewAnnotation(viewId = R.id.fragment_container)
    private FrameLayout fragmentContainer;

    /**
     * Kept as a field so the download progress listener can update and dismiss the dialog that the
     * update confirm button created.
     */
    private DownloadDialog downloadDialog;
    /**
     * These five lists run in parallel, indexed by tab position, and are filled in onCreate.
     * onPageChange walks them together, so they must keep the same order and length.
     */
    private List<ImageView> tabImgList = new ArrayList<>();
    private List<TextView> tabTvList = new ArrayList<>();
    private List<View> tabBvList = new ArrayList<>();
    private List<Integer> imgActiveResIdList = new ArrayList<>();
    private List<Integer> imgNormalResIdList = new ArrayList<>();
    /**
     * Slot currently shown. The switch methods hide fragmentList.get(tabIndex) before showing the
     * new tab, and refreshViewPager shows it again after a rotation.
     */
    private int tabIndex = 0;
    /**
     * Time in milliseconds of the last back press that only showed the exit toast. It starts at 0,
     * so the first press always shows the toast.
     */
    private long firstTime = 0;
    /**
     * Slot 0 is the phone or pad home, 1 is NbFrag, 2 is StudyFragment and 3 is MineFragment. The
     * list stays empty until initViewPager runs, so every tab handler and refreshViewPager return
     * early while it is empty.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    FragmentManager fragmentManager;
    /**
     * These flags record whether slots 1 to 3 have already been added to the container, so each is
     * added once, on its first tap. Slot 0 needs no flag because initViewPager adds it.
     */
    private boolean isFragment2 = false;
    private boolean isFragment3 = false;
    private boolean isFragment4 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up, where setStatusBarColor exists, the layout is drawn under a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before the lists below are filled; the add calls copy the current field values,
        // so running it later would store nulls.
        AnnotationUtils.injectActivity(this);
        // Registers so that onAgree and doNothing receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        fragmentManager = getSupportFragmentManager();


        // The add order here fixes each tab's index for onPageChange and the switch methods.
        tabImgList.add(imgTabHome);
        tabImgList.add(imgTabNb);
        tabImgList.add(imgTabStudy);
        tabImgList.add(imgTabMine);

        //初始化,添加到list容器里，方便操作
        tabTvList.add(tvTabHome);
        tabTvList.add(tvTabNb);
        tabTvList.add(tvTabStudy);
        tabTvList.add(tvTabMine);

        tabBvList.add(bvTabHome);
        tabBvList.add(bvTabNb);
        tabBvList.add(bvTabStudy);
        tabBvList.add(bvTabMine);

        // Selected and unselected icons share each tab's index; for example, index 1 uses the two
        // nb mipmaps.
        imgActiveResIdList.add(R.drawable.icon_home_active);
        imgActiveResIdList.add(R.mipmap.icon_home_nb_check);
        imgActiveResIdList.add(R.drawable.study);
        imgActiveResIdList.add(R.drawable.icon_mine_active);

        imgNormalResIdList.add(R.drawable.icon_home_normal);
        imgNormalResIdList.add(R.mipmap.icon_home_nb);
        imgNormalResIdList.add(R.drawable.study_no);
        imgNormalResIdList.add(R.drawable.icon_mine_normal);

        // Alias for the activity, needed inside the anonymous TTAdSdk.Callback, where this refers
        // to the callback.
        MainActivity context = this;

        OkHttpRequestUtil.getInstance().formPost(this,
                "vip/getvipacset",
                new HashMap<String, String>(),
                object -> {
                    try {
                        // The ad path runs only when success is 1, data.status is 1, isVip1 is
                        // false and stored is_youke is not "true". is_youke defaults to "false"
                        // when unset, so a user who never logged in as a guest counts as
                        // non-guest.
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            int status = data.getInt("status");
                            if (status == 1) {
                                // 判断是否是vip
                                {
                                    if (!CommentAppUtil.isVip1(context)) {
                                        String is_youke = StorageUtil.get(context, "is_youke", "false");
                                        // 判断是否是游客
                                        if (!is_youke.equals("true")) {

                                            // The splash activity opens only if the SDK both
                                            // reports success and says it is ready; a failure is
                                            // just logged.
                                            TTAdSdk.start(new TTAdSdk.Callback() {
                                                @Override
                                                public void success() {
                                                    if (TTAdSdk.isSdkReady()) {
                                                        startActivity(new Intent(context, SplashActivity.class));

                                                    }
                                                }

                                                @Override
                                                public void fail(int code, String msg) {
                                                    //初始化失败回调
                                                    LogUtil.log("TTAdSdk.start.fail:" + msg);
                                                }
                                            });


                                        }

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A missing key or wrong type in the response lands here, and the ad step
                        // is skipped.
                        e.printStackTrace();
                    }
                });

        UMConfigure.init(this, CommentAppUtil.UM_APP_KEY, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);

        // Page views are collected automatically instead of being reported by hand per page.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);


        // init runs after the ad request is queued; its callback may arrive later.
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press to exit. A press at 10000 ms stores firstTime and consumes the event with a
        // toast. A press at 11500 ms gives 1500 < 2000, so it calls finish. A press at 12500 ms
        // would give 2500, show the toast again and reset firstTime.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime < 2000) {
                finish();
            } else {
                firstTime = System.currentTimeMillis();
                ToastUtil.toast(this, "再按一次返回键退出");
                return true;
            }
        }
        // Other keys, and the back press that finished the activity, fall through to default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the guide when is_guide is empty, a session key exists and the user is not a guest.
     * Without a session key it logs in as a guest, whose callback builds the fragments; otherwise
     * it loads VIP data, fragments and the invite check. The update check runs in both cases, and
     * onAgree calls init again.
     */
    private void init() {
        String isGuide = StorageUtil.get(this, "is_guide");
        String sessionKey = StorageUtil.get(this, "session_key");
        String isYouke = StorageUtil.get(this, "is_youke");
        if ((isGuide.equals("")) && (!sessionKey.equals("")) && (!isYouke.equals("true"))) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        if (StorageUtil.get(this, "session_key").equals("")) {
            ykLogin();
        } else {
            isVip();
            initViewPager();
            isInvite();
        }
        getUpdateInfo();
    }

    /**
     * Delivered on the main thread. Reruns init, so initViewPager rebuilds fragmentList with a
     * fresh home fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgree(AgreeEvent event) {
        init();
    }

    /**
     * Posts to User/index. It stores userid, which ModifyBindPhoneActivity later sends as userid,
     * and sets it as the Bugly crash user id. It also stores the vip object as JSON text and sets
     * isVip to "true" for any non-zero days: days 30 gives "true" and days 0 gives "false".
     */
    private void isVip() {
        OkHttpRequestUtil.getInstance().formPost(
                this,
                "User/index",
                new HashMap<String, String>(),
                object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            StorageUtil.put(this, "userId", data.getString("userid"));
                            CrashReport.setUserId(data.getString("userid"));
                            StorageUtil.put(this, "vipInfo", data.getJSONObject("vip").toString());
                            if (data.getInt("days") != 0) {
                                StorageUtil.put(this, "isVip", "true");
                            } else {
                                StorageUtil.put(this, "isVip", "false");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Guest login. The loading dialog is hidden on every response. On success it stores is_youke,
     * session_key and user_token, then builds the fragments; isVip and isInvite are not called on
     * this path. On failure it toasts the server msg.
     */
    private void ykLogin() {
        OkHttpRequestUtil.getInstance().formPost(this,
                "Login/yk_login",
                new HashMap<String, String>(),
                object -> {
                    LoadingDialog loadingDialog = LoadingDialog.getInstance(this);
                    loadingDialog.hidden();
                    try {
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            StorageUtil.put(this, "is_youke", "true");
                            StorageUtil.put(this, "session_key", data.getString("session_key"));
                            StorageUtil.put(this, "user_token", data.getString("user_token"));
                            initViewPager();
                        } else {
                            ToastUtil.toast(MainActivity.this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Called only for configuration changes the activity declares it handles, so the activity is
     * not recreated. The home fragment is rebuilt here to match the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.log("onConfigurationChanged:" + newConfig.orientation);
        refreshViewPager();
    }

    /**
     * Replaces slot 0 with the fragment for the current orientation, then hides all four slots and
     * shows tabIndex, all in one transaction. It returns early while fragmentList is empty, before
     * login has built it.
     */
    private void refreshViewPager() {
        if (fragmentList.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragmentList.get(0));
        if (DensityUtil.isLandscapeOrientation(this)) {
            fragmentList.set(0, new HomePadFragment());
        } else {
            fragmentList.set(0, new HomeFragment());
        }
        // The new home fragment is added and then hidden; the final show of tabIndex makes it
        // visible again only when tabIndex is 0.
        transaction.add(R.id.fragment_container, fragmentList.get(0));
        transaction.hide(fragmentList.get(0));
        transaction.hide(fragmentList.get(1));
        transaction.hide(fragmentList.get(2));
        transaction.hide(fragmentList.get(3));
        transaction.show(fragmentList.get(tabIndex));
        transaction.commit();
    }

    /**
     * Rebuilds all four slots, choosing HomePadFragment in landscape. Only slot 0 is added to the
     * container; the switch methods add the others when first tapped.
     */
    private void initViewPager() {
        fragmentList.clear();
        if (DensityUtil.isLandscapeOrientation(this)) {
            fragmentList.add(new HomePadFragment());
        } else {
            fragmentList.add(new HomeFragment());
        }
        fragmentList.add(new NbFrag());
        fragmentList.add(new StudyFragment());
        fragmentList.add(new MineFragment());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragmentList.get(0));
        transaction.commit();
    }

    /**
     * Posts to Userorder/getStatus. When ptstatus is 3 it shows the group invite dialog, whose
     * confirm button opens GroupBuyActivity. A response without success toasts the server msg.
     */
    private void isInvite() {
        OkHttpRequestUtil.getInstance().formPost(this,
                "Userorder/getStatus",
                new HashMap<String, String>(),
                object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            if (data.getInt("ptstatus") == 3) {
                                TipGroupInviteDialog tipGroupInviteDialog = new TipGroupInviteDialog(this);
                                tipGroupInviteDialog.setConfirmOnclickListener(new TipGroupInviteDialog.OnConfirmOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        startActivity(new Intent(MainActivity.this, GroupBuyActivity.class));
                                    }
                                });
                                tipGroupInviteDialog.show();
                            }
                        } else {
                            ToastUtil.toast(MainActivity.this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });


    }

    /**
     * Sets tabIndex and restyles every tab. For position 2, index 2 gets the study icon, text
     * #272625 and alpha 1, and the other tabs get normal icons, #B8B8B8 and alpha 0. The switch
     * methods call it after their transaction, because that transaction reads the old tabIndex to
     * hide the previous slot.
     */
    private void onPageChange(int position) {
        //重置所有文本的选中状态
        tabIndex = position;
        for (int i = 0; i < tabImgList.size(); i++) {
            if (position == i) {
                tabImgList.get(i).setImageResource(imgActiveResIdList.get(i));
                tabTvList.get(i).setTextColor(Color.parseColor("#272625"));
                tabBvList.get(i).setAlpha(1f);
            } else {
                tabImgList.get(i).setImageResource(imgNormalResIdList.get(i));
                tabTvList.get(i).setTextColor(Color.parseColor("#B8B8B8"));
                tabBvList.get(i).setAlpha(0f);
            }
        }

        // Each tab change checks the session again.
        getUserInfo();
    }

    /**
     * Posts to the same User/index endpoint, but only checks for an expired session. When success
     * is not 1 and session_key equals 0, it toasts and opens LoginActivity. If session_key is
     * absent, getInt throws and the exception is printed.
     */
    private void getUserInfo() {
        OkHttpRequestUtil.getInstance().formPost(
                this,
                "User/index",
                new HashMap<String, String>(),
                object -> {
                    try {
                        if (object.getInt("success") != 1) {
                            if (object.getInt("session_key") == 0) {
                                ToastUtil.toast(MainActivity.this, "请重新登录");
                                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Home needs no add flag because initViewPager already added slot 0. Tapping the current tab
     * hides and then shows the same fragment in one transaction, which leaves it visible. Posts
     * RefreshCommEvent after the switch.
     */
    @ViewAnnotation(onclick = R.id.bv_tab1)
    public void switchTabHome(View view) {
        if (fragmentList.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragmentList.get(tabIndex));
        transaction.show(fragmentList.get(0));
        transaction.commit();

        onPageChange(0);
        EventBus.getDefault().post(new RefreshCommEvent());
    }

    /**
     * The first tap adds NbFrag to the container and sets isFragment2; later taps only hide and
     * show.
     */
    @ViewAnnotation(onclick = R.id.bv_tab_nb)
    public void switchTabNb(View view) {
        if (fragmentList.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!isFragment2) {
            transaction.add(R.id.fragment_container, fragmentList.get(1));
            isFragment2 = true;
        }
        transaction.hide(fragmentList.get(tabIndex));
        transaction.show(fragmentList.get(1));
        transaction.commit();
        onPageChange(1);
    }

    /**
     * Same lazy add as the nb tab, for StudyFragment in slot 2, tracked by isFragment3.
     */
    @ViewAnnotation(onclick = R.id.bv_tab_study)
    public void switchTabStudy(View view) {
        if (fragmentList.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!isFragment3) {
            transaction.add(R.id.fragment_container, fragmentList.get(2));
            isFragment3 = true;
        }
        transaction.hide(fragmentList.get(tabIndex));
        transaction.show(fragmentList.get(2));
        transaction.commit();
        onPageChange(2);
    }

    /**
     * Same lazy add for MineFragment in slot 3, tracked by isFragment4.
     */
    @ViewAnnotation(onclick = R.id.bv_tab2)
    public void switchTabMine(View view) {
        if (fragmentList.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!isFragment4) {
            transaction.add(R.id.fragment_container, fragmentList.get(3));
            isFragment4 = true;
        }
        transaction.hide(fragmentList.get(tabIndex));
        transaction.show(fragmentList.get(3));
        transaction.commit();
        onPageChange(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives RefreshCommEvent, including the one switchTabHome posts, and does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doNothing(RefreshCommEvent event) {
    }

    /**
     * Sends system_type 1 and opens the update dialog when the server ver is above the installed
     * versionCode and force_update is non-zero. Example: ver 120, installed 118, force_update 1
     * opens it; with force_update 0 nothing happens.
     */
    private void getUpdateInfo() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("system_type", "1");
        OkHttpRequestUtil.getInstance().formPost(
                this,
                "Syscontent/getAppForceupdate",
                paramsMap,
                object -> {
                    try {
                        if (object.getInt("success") == 1) {
                            JSONObject data = object.getJSONObject("data");
                            int ver = data.getInt("ver");
                            int force_update = data.getInt("force_update");
                            int verCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;//版本号
                            if (ver > verCode && force_update != 0) {
                                openUpdateDialog(data.getString("path"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The confirm button closes the tip, shows a DownloadDialog and starts the download. Progress
     * updates that dialog, and the download response launches the package installer for the saved
     * file.
     */
    private void openUpdateDialog(String downloadUrl) {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setMessage("重要版本更新，伴侣君已为你修复了若干重大BUG，请更新后继续使用哦！");
        tipDialog.setConfirmOnclickListener("更新", new TipDialog.OnConfirmOnclickListener() {
            @Override
            public void onYesClick() {
                tipDialog.dismiss();
                downloadDialog = new DownloadDialog(MainActivity.this);
                downloadDialog.show();
                OkHttpDownloadUtil.getInstance().download(
                        MainActivity.this,
                        downloadUrl,
                        new OkHttpDownloadUtil.ProgressListener() {
                            @Override
                            public void onProgress(long currentBytes, long totalBytes, boolean done) {
                                // Example: 512 of 2048 bytes gives 0.25, which becomes 25 before
                                // formatPercent and the added percent sign.
                                float progress = ((float) currentBytes / totalBytes);
                                downloadDialog.setProgress(PercentFormat.formatPercent(progress * 100) + "%");
                                // The dialog closes once the listener reports done.
                                if (done) {
                                    downloadDialog.dismiss();
                                }
                            }
                        },
                        new OkHttpDownloadUtil.ICallBack() {
                            @Override
                            public void onResponse(JSONObject result) {
                                LogUtil.log(result.toString());
                                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    String filePath = result.getString("path");
                                    File file = new File(filePath);
                                    Uri uri;
                                    // From API 24 the installer must get a content URI from
                                    // FileProvider under the authority package name +
                                    // ".fileprovider", with a read grant. Older versions use a
                                    // plain file URI.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", file);
                                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    } else {
                                        uri = Uri.parse("file://" + file.toString());
                                    }

                                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    startActivity(installIntent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
            }
        });
        tipDialog.show();
    }
}
