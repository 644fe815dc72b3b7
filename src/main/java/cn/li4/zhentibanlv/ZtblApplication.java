/*
 * Application subclass that publishes itself through a static field in onCreate and registers an
 * AppLifecycleCallback. It then sets up SpManager, a custom decrypt engine, Utils, UMConfigure
 * pre-init and the TTAdSdk ad SDK, in that order. The Bugly crash reporter starts through
 * initThirdSdk only when the stored "is_agree" value is non-empty. topActivity is a plain field
 * read and written through its accessors.
 */
package cn.li4.zhentibanlv;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import cn.li4.lib_base.util.DecryptTool;
import cn.li4.lib_base.util.SpManager;
import cn.li4.lib_base.util.Utils;
import cn.li4.zhentibanlv.utils.AppLifecycleCallback;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.DecryptEngineImpl;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.StorageUtil;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp(Application.class)
public class ZtblApplication extends Hilt_ZtblApplication {
    /**
     * Assigned in onCreate, so getApplication returns null before that point.
     */
    private static ZtblApplication application;
    private Activity topActivity;

    public static ZtblApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(new AppLifecycleCallback());

        //友盟相关====================================================
        UMConfigure.setLogEnabled(true);
        //SP相关
        SpManager.INSTANCE.init(this);
        //注册自定义解密引擎
        DecryptTool.INSTANCE.registerDecryptEngine(new DecryptEngineImpl());


        Utils.init(this);

        //友盟初始化
        UMConfigure.preInit(this, CommentAppUtil.UM_APP_KEY, "Umeng");

        // The ad SDK is initialised on every start, unlike the crash reporter, which waits for the
        // consent check below.
        TTAdSdk.init(this,
            new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .appName("真题伴侣")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .addExtra("interest_category", "短视频,电商") // 用户可对聚合内广告行业类型进行偏好
                .keywords("短视频,电商,英语,考研,四级,六级") // 关键词偏好
                .build());
        //用户同意后才初始化第三方SDK
        if (!StorageUtil.get(this, "is_agree").equals("")) {
            // StorageUtil.get must return a non-null String here, or equals throws. Any non-empty
            // stored value enables the crash reporter.
            initThirdSdk();
        }

    }

    //屏幕旋转
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.log("newConfig: " + newConfig);
        LogUtil.log("屏幕方向------------------------------------------------" + newConfig.orientation);
    }

    public void initThirdSdk() {
        // Being public, this method can also be called from outside this class, not only from
        // onCreate.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    //用于获取Activity
    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * Overwrites any earlier value without checks, and passing null clears it.
     */
    public void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }

}
