/*
 * Tracks the foreground activity for ZtblApplication. Creation and resume both record the activity
 * as top, and every other lifecycle step does nothing. When the user goes back, the revealed
 * activity's resume makes it top again.
 */
package cn.li4.zhentibanlv.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.li4.zhentibanlv.ZtblApplication;

/**
 * Keeps ZtblApplication's top activity: the activity last created or resumed.
 */
public class AppLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recording at creation as well means the top activity is already known before onResume
        // runs.
        ZtblApplication.getApplication().setTopActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ZtblApplication.getApplication().setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
