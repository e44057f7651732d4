package com.tutk.kalay;

import android.content.pm.ActivityInfo;

/**
 * Sets the requested orientation to SCREEN_ORIENTATION_SENSOR_PORTRAIT and marks live view as
 * open in the shared static flag.
 */
class LandscapeRunnable2 implements Runnable {
    final LiveViewActivity activity;

    LandscapeRunnable2(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        NewMultiViewActivity.liveViewOpened = true;
    }
}
