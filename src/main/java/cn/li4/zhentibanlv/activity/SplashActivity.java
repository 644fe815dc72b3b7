/*
 * Shows a full-screen splash ad at startup and then closes itself. If storage permission is not
 * granted, a dialog explains its use first: cancelling finishes the activity, and confirming goes
 * on to load the ad. initSplash loads an ad sized to the full screen width and four-fifths of the
 * screen height. A load failure finishes at once, while a render success shows the ad in the
 * container until it closes. A render failure, or an ad closing, calls goToMainActivity, which
 * only clears the container and finishes.
 */
package cn.li4.zhentibanlv.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.UIUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    LinearLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_splash);

        // The dialog only explains the permission; the ad SDK's requestPermissionIfNecessary is
        // called later, in initSplash.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final TipDialog tipDialog = new TipDialog(this);
            tipDialog.setMessage("手机存储使用权限说明：用于广告服务");
            tipDialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    tipDialog.dismiss();
                    finish();
                }
            });
            tipDialog.setConfirmOnclickListener("确定", new TipDialog.OnConfirmOnclickListener() {
                @Override
                public void onYesClick() {
                    tipDialog.dismiss();
                    initSplash();
                }
            });
            tipDialog.show();
        } else {
            initSplash();
        }
    }

    /**
     * Must run after setContentView, because it looks up the container that both the ad listener
     * and goToMainActivity dereference.
     */
    private void initSplash() {
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        ttAdManager.requestPermissionIfNecessary(this);
        TTAdNative mTTAdNative = ttAdManager.createAdNative(this);

        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        int imgWidth = UIUtils.getScreenWidthInPx(this);
        int screenHeight = UIUtils.getScreenHeight(this);
        float expressViewHeight = UIUtils.px2dip(this, screenHeight);
        // Example: a 2400 px tall screen gives imgHeight 1920 px; if px2dip turns 2400 px into 800
        // dp, the express height becomes 640 dp.
        int imgHeight = (int) (screenHeight * 4 / 5.0F);
        expressViewHeight = expressViewHeight * 4.0F / 5.0F;

        mSplashContainer = findViewById(R.id.splash_container);
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setImageAcceptedSize(imgWidth, imgHeight)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build(), new TTAdNative.CSJSplashAdListener() {
            // Loading alone shows nothing; the ad appears only after onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                LogUtil.log("onSplashLoadSuccess");
            }

            // Finishes directly, without clearing the container.
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                LogUtil.log("onSplashLoadFail:" + csjAdError.getMsg());
                finish();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                LogUtil.log("onSplashRenderSuccess");
                if (ad == null) {
                    return;
                }
                // If the activity is already finishing, the ad is not shown and the exit path runs
                // instead.
                if (mSplashContainer != null && !SplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    ad.showSplashView(mSplashContainer);
                } else {
                    goToMainActivity();
                }
                if (ad == null) {
                    goToMainActivity();
                    return;
                }
                ad.setAdInteractionListener(new TTAdInteractionListener() {
                    @Override
                    public void onAdEvent(int i, Map map) {
                        LogUtil.log("onAdEvent:" + i + " " + map.toString());
                    }
                });
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {

                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {

                    }

                    // Closing the ad, whatever the close type argument holds, is the normal exit
                    // from the splash screen.
                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                LogUtil.log("onSplashRenderFail:" + csjAdError.getMsg());
                goToMainActivity();
            }
        }, 3000);
    }

    /**
     * Only empties the splash container and finishes this activity; no other screen is started
     * here.
     */
    private void goToMainActivity() {
        mSplashContainer.removeAllViews();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as handled, so it cannot dismiss the splash. Other keys return
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
