package com.tutk.kalay;

/**
 * Sets the requested orientation to 7 (SCREEN_ORIENTATION_SENSOR_PORTRAIT) and marks live view as
 * open in the shared static flag.
 */
class LandscapeRunnable2 implements Runnable {
    final LiveViewActivity activity;

    LandscapeRunnable2(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setRequestedOrientation(7);
        NewMultiViewActivity.liveViewOpened = true;
    }
}
