/*
 * Shows a splash ad in the adsFl frame, built from the "spaceid" intent extra and a 5000 ms total
 * time, then finishes with RESULT_OK. A load failure finishes the page at once, while a close goes
 * through jumpWhenCanClick. canJumpImmediately ties ad callbacks to the lifecycle: onPause clears
 * it and onResume sets it, so a close that arrives while paused only arms the flag and the finish
 * waits for the next resume. onDestroy releases the ad.
 */
package com.fennebex.hubad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;

/**
 * 开屏广告页面
 */
public class SplashActivity extends Activity{
    private SplashAd splashAd;
    private FrameLayout adsParent;

    private View mSkipView;
    //开屏设置的总时长，单位ms
    private int mTotalTime = 5000;

    /**
     * 是否可以立即跳转；页面暂停期间为false，恢复后为true
     */
    public boolean canJumpImmediately = false;

    public boolean isBarDarkFont() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // If the extra is absent this is null and is passed to SplashAd unchanged.
        String spaceId = getIntent().getStringExtra("spaceid");
        //获取 开屏的父View
        adsParent = (FrameLayout)findViewById(R.id.adsFl);
        //----------Step 1 创建开屏实例--------------
        splashAd = new SplashAd(this, adsParent, null, spaceId, new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.i("BeiZisDemo", "onAdLoaded");
            }

            @Override
            public void onAdShown() {
                Log.i("BeiZisDemo", "onAdShown");

            }

            @Override
            public void onAdFailedToLoad(int code) {
                Log.i("BeiZisDemo", "onAdFailedToLoad:" + code);
                // Failure ends the page without checking canJumpImmediately, even while paused.
                close();
            }

            @Override
            public void onAdClosed() {
                Log.i("BeiZisDemo", "onAdClosed");
                // The flag decides the outcome: while resumed it is true, so the page finishes
                // now, and while paused it is false, so the close is deferred.
                jumpWhenCanClick();
            }

            @Override
            public void onAdTick(long l) {
                Log.i("BeiZisDemo", "onAdTick millisUnitFinished == " + l);
            }

            @Override
            public void onAdClicked() {
                Log.i("BeiZisDemo", "onAdClick");
            }
        },mTotalTime);
        //-----------END Step 1 --------------------
        //-----------Step 2 设置点睛开屏的ClickEyeListener-------------
        splashAd.setSplashClickEyeListener(new SplashAd.SplashClickEyeListener() {

            @Override
            public void onSplashClickEyeAnimationFinish() {
                Log.i("BeiZisDemo","onSplashClickEyeAnimationFinish");
            }

            @Override
            public void isSupportSplashClickEye(boolean isSupport) {
                Log.i("BeiZisDemo","isSupportSplashClickEye isSupport == " + isSupport);
            }
        });
        //-----------END Step 2 --------------------

    }
    public void close(){
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 可以跳转时结束页面，否则标记为下次可跳转
     */
    private void jumpWhenCanClick() {
        Log.d("BeiZisDemo", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        // Example: paused (false), ad closes, so the flag becomes true; onResume then sees true
        // and calls back here, which finishes.
        if(canJumpImmediately){
            setResult(RESULT_OK);
            finish();
        }else {
            canJumpImmediately = true;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BeiZisDemo", "onResume canJumpImmediately== " + canJumpImmediately);
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("BeiZisDemo", "onPause canJumpImmediately== " + canJumpImmediately);
        canJumpImmediately = false;
    }
    @Override
    protected void onDestroy(){

        // Release the ad before the superclass tears the activity down.
        if(splashAd != null){
            //----------Step 3 释放开屏广告--------------
            splashAd.cancel(this);
            //----------END Step 3 --------------
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true consumes these keys, so back cannot leave the splash before the ad ends.
        if (keyCode == KeyEvent.KEYCODE_BACK  || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }
}
