/*
 * Feeds VideoApplication's activity tracking from the framework's activity lifecycle events.
 * Created and destroyed activities enter and leave the shared stack, each resume becomes the
 * current activity, and start and stop events keep a running count of visible activities. When
 * that count rises from zero, an "app_start_action" broadcast is sent, flagged with whether the
 * starting activity is NewMultiViewActivity.
 */
package com.tutk.kalay.bean;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.utils.LogUtils;

class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final VideoApplication application;

    AppLifecycleCallbacks(VideoApplication application){
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        VideoApplication.activityStack.add(0,activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        VideoApplication.activityStack.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        application.setCurrentActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Zero means no other activity is started, which includes the very first launch, so the
        // broadcast fires on every return to the foreground.
        if (application.startedCount == 0) {
            LogUtils.I("SaisiApplication", ">>>>>>>>>>>>>>>>>>>App切到前台");
            Intent appToFrontIntent = new Intent("app_start_action");
            if (activity.getClass().equals(NewMultiViewActivity.class))
                appToFrontIntent.putExtra("isMainActy",true);
            else
                appToFrontIntent.putExtra("isMainActy",false);
            application.sendBroadcast(appToFrontIntent);
        }
        application.startedCount++;

    }

    @Override
    public void onActivityStopped(Activity activity) {
        application.startedCount--;
        if (application.startedCount == 0) {
            LogUtils.I("SaisiApplication", ">>>>>>>>>>>>>>>>>>>App切到后台");
        }
    }
}
